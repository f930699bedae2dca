// Stand-in for the Codewaves sticky-header-grid library, which is not served here: a vertical
// GridLayoutManager where section headers span the whole row and items take one span each. The
// current section's header is drawn pinned at the top (drawn only; it takes no touches).
package com.codewaves.stickyheadergrid;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderGridLayoutManager extends GridLayoutManager {

    private StickyHeaderGridAdapter adapter;
    private final PinnedHeader pinnedHeader = new PinnedHeader();

    public StickyHeaderGridLayoutManager(int spanCount) {
        // GridLayoutManager's (Context, int, int, boolean) constructor does not use the context.
        super(null, spanCount, VERTICAL, false);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items always take one span here; the library lets its own SpanSizeLookup give
                // span sizes by section and position.
                return adapter != null && adapter.isHeader(position) ? getSpanCount() : 1;
            }
        });
    }

    private void useAdapter(RecyclerView.Adapter<?> newAdapter) {
        adapter = newAdapter instanceof StickyHeaderGridAdapter
                ? (StickyHeaderGridAdapter) newAdapter : null;
        pinnedHeader.holder = null;
        getSpanSizeLookup().invalidateSpanIndexCache();
        getSpanSizeLookup().invalidateSpanGroupIndexCache();
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        useAdapter(newAdapter);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        useAdapter(view.getAdapter());
        view.removeItemDecoration(pinnedHeader);
        view.addItemDecoration(pinnedHeader);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(pinnedHeader);
        super.onDetachedFromWindow(view, recycler);
    }

    /** Draws the header of the section at the top, pushed up by the next section's header. */
    private class PinnedHeader extends RecyclerView.ItemDecoration {
        StickyHeaderGridAdapter.HeaderViewHolder holder;

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (adapter == null || parent.getChildCount() == 0) return;
            int top = parent.getChildAdapterPosition(parent.getChildAt(0));
            if (top == RecyclerView.NO_POSITION || top >= adapter.getItemCount()) return;
            int section = adapter.locate(top)[0];
            if (holder == null) holder = adapter.onCreateHeaderViewHolder(parent, 0);
            adapter.onBindHeaderViewHolder(holder, section);
            View header = holder.itemView;
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            int offset = 0;
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position > top && position != RecyclerView.NO_POSITION
                        && position < adapter.getItemCount() && adapter.isHeader(position)) {
                    offset = Math.min(0, child.getTop() - header.getHeight());
                    break;
                }
            }
            c.save();
            c.translate(0, offset);
            header.draw(c);
            c.restore();
        }
    }
}
