// Stand-in for the highlight library (not served here): shows a title and a description for a
// view of the activity, once, in a small dialog over the screen that a tap closes.
package org.puder.highlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class HighlightManager {
    private final Activity activity;

    public HighlightManager(Activity activity) {
        this.activity = activity;
    }

    public void reshowAllHighlights() {
    }

    public Highlight addView(int viewId) {
        return new Highlight();
    }

    public class Highlight {
        private int titleId;

        public Highlight setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Highlight setDescriptionId(int descriptionId) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity).setTitle(titleId).setMessage(descriptionId)
                            .setPositiveButton(android.R.string.ok, null).show();
                }
            });
            return this;
        }
    }
}
