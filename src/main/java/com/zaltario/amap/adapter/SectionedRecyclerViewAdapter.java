/*
 * Flattens sections into adapter positions, where each section has a header, its items and an
 * optional footer. ensureIndices builds per-position lookup arrays from the subclass's counts, and
 * every position-based method reads those arrays. A data observer on this adapter marks the arrays
 * stale after every notify call, so they are rebuilt lazily on next use. Data changes therefore
 * have to be followed by a notify call, or positions stay mapped to the old layout.
 */
package com.zaltario.amap.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter over sections: each section shows a header, its items and, when
 * hasFooterInSection says so, a footer. Subclasses give the counts and make and bind the three
 * kinds of holder: H for headers, VH for items, F for footers. Positions are worked out again
 * after every notify call.
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative values, passed unchanged to the subclass create methods, so a subclass sees which
     * kind of holder to make.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /** For each adapter position: its section, its index in the section (-1 for header and footer) and its kind. */
    private int[] sectionForPosition = null;
    private int[] positionWithinSection = null;
    private boolean[] isHeader = null;
    private boolean[] isFooter = null;
    /**
     * Total number of positions, valid only while indicesValid is true.
     */
    private int count = 0;
    /**
     * Starts false, so the first call that needs positions builds the arrays.
     */
    private boolean indicesValid = false;

    public SectionedRecyclerViewAdapter() {
        super();
        // Observes this adapter itself, so any notify call, even a range change, marks the arrays
        // for a full rebuild.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                indicesValid = false;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                indicesValid = false;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                indicesValid = false;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                indicesValid = false;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                indicesValid = false;
            }
        });
    }

    private void ensureIndices() {
        if (indicesValid) {
            return;
        }
        int sections = getSectionCount();
        int total = 0;
        // The first pass only counts positions so that the arrays can be sized exactly. The counts
        // must not change between the two passes, since the second pass fills arrays of this size.
        for (int s = 0; s < sections; s++) {
            total += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        sectionForPosition = new int[total];
        positionWithinSection = new int[total];
        isHeader = new boolean[total];
        isFooter = new boolean[total];

        int index = 0;
        // Example: section 0 with 2 items and a footer, and section 1 with 1 item and no footer,
        // give 6 positions: 0 header s0, 1 and 2 items 0 and 1 of s0, 3 footer s0, 4 header s1, 5
        // item 0 of s1.
        for (int s = 0; s < sections; s++) {
            // Headers and footers store -1 as their in-section index.
            setPrecomputedItem(index++, true, false, s, -1);
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                setPrecomputedItem(index++, false, false, s, i);
            }
            if (hasFooterInSection(s)) {
                setPrecomputedItem(index++, false, true, s, -1);
            }
        }
        count = total;
        indicesValid = true;
    }

    private void setPrecomputedItem(int index, boolean header, boolean footer, int section, int position) {
        isHeader[index] = header;
        isFooter[index] = footer;
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
    }

    @Override
    public int getItemCount() {
        ensureIndices();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        ensureIndices();
        // Unlike isSectionHeaderPosition, there is no range check, so a position outside 0 to
        // count-1 throws ArrayIndexOutOfBoundsException.
        if (isHeader[position]) {
            return TYPE_SECTION_HEADER;
        } else if (isFooter[position]) {
            return TYPE_SECTION_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked casts below hold because onCreateViewHolder picked the factory from the
        // same header or footer flags that getItemViewType read.
        ensureIndices();
        int section = sectionForPosition[position];
        int index = positionWithinSection[position];
        if (isHeader[position]) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (isFooter[position]) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, index);
        }
    }

    public boolean isSectionHeaderPosition(int position) {
        ensureIndices();
        // Returns false for any position outside the current count, instead of throwing.
        return position >= 0 && position < count && isHeader[position];
    }

    public boolean isSectionFooterPosition(int position) {
        ensureIndices();
        return position >= 0 && position < count && isFooter[position];
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
