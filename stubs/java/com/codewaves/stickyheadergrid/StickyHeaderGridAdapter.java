// Stand-in for the Codewaves sticky-header-grid library, which is not served here: a sectioned
// RecyclerView adapter. Sections are flattened into adapter positions: each section is one
// header followed by its items. Subclasses only deal in (section, offset).
package com.codewaves.stickyheadergrid;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StickyHeaderGridAdapter
        extends RecyclerView.Adapter<StickyHeaderGridAdapter.ViewHolder> {

    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder holder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder holder, int section, int offset);

    @Override
    public final int getItemCount() {
        int count = 0;
        for (int s = 0, n = getSectionCount(); s < n; s++) {
            count += 1 + getSectionItemCount(s);
        }
        return count;
    }

    /** Returns {section, offset}, where offset -1 means the section's header. */
    final int[] locate(int position) {
        int start = 0;
        for (int s = 0, n = getSectionCount(); s < n; s++) {
            int size = 1 + getSectionItemCount(s);
            if (position < start + size) {
                return new int[] {s, position - start - 1};
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("No item at position " + position);
    }

    public boolean isHeader(int position) {
        return locate(position)[1] < 0;
    }

    @Override
    public final int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is always passed here, whereas the library hands on the header and item view
        // types its adapter reports per section and offset.
        return viewType == TYPE_HEADER
                ? onCreateHeaderViewHolder(parent, 0)
                : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, at[0]);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, at[0], at[1]);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
