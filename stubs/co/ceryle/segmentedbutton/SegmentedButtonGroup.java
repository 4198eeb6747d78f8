// Stand-in for the SegmentedButton library (not served here): a horizontal LinearLayout whose
// children are the segments. Tapping child i marks it selected, the others not, and reports i to
// the listener. The first child starts selected.
package co.ceryle.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SegmentedButtonGroup extends LinearLayout {
    public interface OnClickedButtonListener {
        void onClickedButton(int position);
    }

    private OnClickedButtonListener listener;

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> {
                for (int j = 0; j < getChildCount(); j++) getChildAt(j).setSelected(j == position);
                if (listener != null) listener.onClickedButton(position);
            });
        }
        if (getChildCount() > 0) getChildAt(0).setSelected(true);
    }

    public void setOnClickedButtonListener(OnClickedButtonListener listener) {
        this.listener = listener;
    }
}
