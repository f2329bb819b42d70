// Stand-in for the sticky-headers library (com.yuyang.stickyheaders): a LinearLayoutManager that raises the section header
// (a StickyHeaderModel item) while it is the topmost item and reports it to the listener.
package com.yuyang.stickyheaders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StickyLinearLayoutManager extends LinearLayoutManager {
    public interface StickyHeaderListener {
        void headerAttached(View headerView, int adapterPosition);

        void headerDetached(View headerView, int adapterPosition);
    }

    private final AdapterDataProvider provider;
    private StickyHeaderListener listener;
    private int elevationDp;
    private View header;
    private int headerPosition = RecyclerView.NO_POSITION;

    public StickyLinearLayoutManager(Context context, AdapterDataProvider provider) {
        super(context);
        this.provider = provider;
    }

    public void setStickyHeaderListener(StickyHeaderListener listener) { this.listener = listener; }

    public void elevateHeaders(int dp) {
        elevationDp = dp;
        if (header != null) raise(header);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        updateHeader();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        updateHeader();
        return scrolled;
    }

    private void raise(View view) {
        view.setElevation(elevationDp * view.getResources().getDisplayMetrics().density);
    }

    /**
     * The library pins the current section's header at the top while its rows scroll beneath; this
     * stub only raises the topmost child when it is itself a header, so none shows once a
     * section's rows reach the top.
     */
    private void updateHeader() {
        View top = getChildCount() > 0 ? getChildAt(0) : null;
        int position = top != null ? getPosition(top) : RecyclerView.NO_POSITION;
        List<?> data = provider.getAdapterData();
        View now = position >= 0 && position < data.size() && data.get(position) instanceof StickyHeaderModel ? top : null;
        if (now == header && position == headerPosition) return;
        if (header != null) {
            header.setElevation(0f);
            if (listener != null) listener.headerDetached(header, headerPosition);
        }
        header = now;
        headerPosition = now != null ? position : RecyclerView.NO_POSITION;
        if (now != null) {
            raise(now);
            if (listener != null) listener.headerAttached(now, position);
        }
    }
}
