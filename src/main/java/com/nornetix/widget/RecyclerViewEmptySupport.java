/*
 * A RecyclerView that swaps visibility with a separate empty view, depending on whether its
 * adapter has any items, and that damps vertical flings. The observer is registered on every
 * adapter passed to setAdapter and checks again on full changes, inserts and removals.
 */
package com.nornetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEmptySupport extends RecyclerView {
    private View emptyView;

    // shows the empty view instead of the list while the adapter has no items
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            // Nothing changes without an adapter or an empty view, so call setEmptyView before
            // setAdapter to get the right state straight away.
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    setVisibility(GONE);
                } else {
                    emptyView.setVisibility(GONE);
                    setVisibility(VISIBLE);
                }
            }

        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Vertical fling speed is cut to 70%, so 2000 becomes 1400. Horizontal speed is unchanged.
        return super.fling(velocityX, (int) (velocityY * 0.7));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Runs the check at once, because attaching an adapter does not itself notify the
        // observer.
        dataObserver.onChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }
}
