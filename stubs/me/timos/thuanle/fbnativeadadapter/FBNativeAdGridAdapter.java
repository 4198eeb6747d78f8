// Stand-in for the FB native ad adapter library's grid form (not served here): as FBNativeAdAdapter,
// every row passes through to the wrapped adapter, since no native ad fills; with no ad rows there
// is no row to span across the grid.
package me.timos.thuanle.fbnativeadadapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("rawtypes")
public class FBNativeAdGridAdapter extends FBNativeAdAdapter {
    private FBNativeAdGridAdapter(RecyclerView.Adapter inner) {
        super(inner);
    }

    public static class Builder extends FBNativeAdAdapter.Builder {
        private Builder(RecyclerView.Adapter inner) {
            super(inner);
        }

        public static Builder with(String placementId, RecyclerView.Adapter inner) {
            return new Builder(inner);
        }

        public Builder enableSpanRow(GridLayoutManager layoutManager) {
            return this;
        }

        @Override
        public FBNativeAdGridAdapter build() {
            return new FBNativeAdGridAdapter(inner);
        }
    }
}
