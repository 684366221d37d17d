/*
 * Puts a refresh header in front of an inner RecyclerView adapter and a load-more footer after it.
 * Every position-based call is shifted by one before it reaches the inner adapter, and the inner
 * adapter's change events are shifted the other way before being re-posted. The header and footer
 * views are set from outside and wrapped in a private holder type, which is how recycling tells
 * them apart from the inner adapter's holders.
 */
package com.zaltario.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wraps a list's adapter for LRecyclerView: position 0 is the pull-to-refresh header, the
 * wrapped adapter's items follow from position 1, and the load-more footer comes last. An item's
 * adapter position is therefore its index in the wrapped adapter plus one. The wrapped adapter's
 * notifications are passed on with that shift.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both values must differ from every view type the inner adapter returns, because those are
     * passed through unchanged and these two are routed to the header and footer.
     */
    public static final int TYPE_REFRESH_HEADER = 10000;
    public static final int TYPE_FOOTER_VIEW = 10001;

    private final RecyclerView.Adapter mInnerAdapter;
    private View mRefreshHeader;
    private View mFooterView;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.mInnerAdapter = innerAdapter;
        // Registered once in the constructor, so every change the inner adapter reports is
        // re-posted here with its start moved by one for the header.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full data change instead of a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Set by LRecyclerView.setAdapter.
     */
    public void setRefreshHeader(View refreshHeader) {
        mRefreshHeader = refreshHeader;
    }

    /**
     * Set by LRecyclerView.setAdapter.
     */
    public void setLoadMoreFooter(View footerView) {
        mFooterView = footerView;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public boolean isRefreshHeader(int position) {
        return position == 0;
    }

    public boolean isFooter(int position) {
        // The last position is the footer. With an empty inner adapter the count is 2, so position
        // 0 is the header and position 1 the footer.
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // One extra position for the header and one for the footer; for example, 3 inner items
        // give 5 positions.
        return mInnerAdapter.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (isRefreshHeader(position)) {
            return TYPE_REFRESH_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER_VIEW;
        }
        // Position 3 maps to inner index 2, since position 0 is the header.
        return mInnerAdapter.getItemViewType(position - 1);
    }

    @Override
    public long getItemId(int position) {
        if (isRefreshHeader(position) || isFooter(position)) {
            // Header and footer have no stable id.
            return RecyclerView.NO_ID;
        }
        return mInnerAdapter.getItemId(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            // The same header view object is reused, so detached first takes it out of any parent
            // it still has.
            return new ViewHolder(detached(mRefreshHeader, parent));
        }
        if (viewType == TYPE_FOOTER_VIEW) {
            return new ViewHolder(detached(mFooterView, parent));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * The view itself, free of a former parent; a plain empty view while LRecyclerView has not
     * given one yet.
     */
    private static View detached(View view, ViewGroup parent) {
        if (view == null) {
            view = new View(parent.getContext());
        }
        // A view can have only one parent, so any earlier parent must let go before the new holder
        // takes the view.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Layout params are only added when the view has none, so params the caller set are kept.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders show the given views as they are, so there is nothing to bind.
        if (isRefreshHeader(position) || isFooter(position)) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (isRefreshHeader(position) || isFooter(position)) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - 1, payloads);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Header and footer holders are this class's private ViewHolder, so only holders made by
        // the inner adapter are passed on to it.
        if (!(holder instanceof ViewHolder)) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
