/*
 * A RecyclerView that shows a separate view while its adapter has no items and hides it otherwise.
 * setAdapter moves a shared observer from the previous adapter to the new one. The item count is
 * rechecked on setAdapter, on setEmptyView and on full data-change notifications.
 */
package io.dcloud.yg.pf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    public EmptyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Full-change notifications and setAdapter update the empty view. Range inserts and removals
     * do not trigger it.
     */
    AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyState();
        }
    };

    public final void updateEmptyState() {
        // With no empty view or no adapter there is nothing to toggle, so the check returns early.
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        // Zero items shows the empty view; one or more hides it with GONE.
        emptyView.setVisibility(getAdapter().getItemCount(  )>0 ? GONE : VISIBLE);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // Unregistering first stops a replaced adapter's notifications from toggling this list's
        // empty view.
        if (oldAdapter != null){
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null){
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyState();
    }
}
