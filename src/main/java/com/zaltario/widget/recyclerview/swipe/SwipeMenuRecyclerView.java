/*
 * Two inner helpers do the work, reading this view's listener and flag fields when events happen.
 * TouchCallback answers the ItemTouchHelper attached in the constructor. SwipeAdapterWrapper sits
 * between the list and the caller's adapter and forwards the caller's data notifications while
 * attached. It lets the caller's adapter create each holder, then swaps that holder's itemView for
 * a SwipeMenuView holding the original view as its first child. Menus are rebuilt on every bind,
 * so a creator set after rows are bound applies only once they are bound again, and the row click
 * listener is attached only to rows bound while one is set.
 */
package com.zaltario.widget.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltario.widget.recyclerview.SwipeMenuView;
import com.zaltario.widget.recyclerview.swipe.touch.OnItemMoveListener;
import com.zaltario.widget.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.lang.reflect.Field;
import java.util.List;

/**
 * RecyclerView whose rows can slide open a menu on their right, and be reordered by dragging.
 * <p>
 * setAdapter wraps the given adapter: every row it creates is put into a SwipeMenuView, and at
 * each bind the SwipeMenuCreator fills that row's menu (a row with an empty menu does not slide).
 * A click on a menu button goes to the SwipeMenuItemClickListener with a SwipeMenuBridge, a click
 * on the row to the SwipeItemClickListener. The rows stay the given adapter's own view holders,
 * so their adapter positions are the given adapter's positions.
 * <p>
 * Dragging (long press, or startDrag) and swipe-to-dismiss run through an ItemTouchHelper that
 * reports to the OnItemMoveListener (onItemMove, onItemDismiss) and to the
 * OnItemStateChangedListener (drag/swipe started, and idle again when the row is let go).
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    /**
     * Read at every bind; when null, every menu stays empty and no row slides.
     */
    private SwipeMenuCreator mSwipeMenuCreator;
    /**
     * Read at click time, so it may be set or replaced after rows are bound.
     */
    private SwipeMenuItemClickListener mSwipeMenuItemClickListener;
    private SwipeItemClickListener mSwipeItemClickListener;
    private OnItemMoveListener mOnItemMoveListener;
    private OnItemStateChangedListener mOnItemStateChangedListener;
    /**
     * Both are off by default. The ItemTouchHelper asks for them through TouchCallback on each
     * gesture, so a change takes effect on the next one.
     */
    private boolean mLongPressDragEnabled = false;
    private boolean mItemViewSwipeEnabled = false;
    private final ItemTouchHelper mItemTouchHelper;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The callback is an inner class reading this view's fields; attaching hooks the helper's
        // touch handling into this list.
        mItemTouchHelper = new ItemTouchHelper(new TouchCallback());
        mItemTouchHelper.attachToRecyclerView(this);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        mSwipeMenuCreator = swipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        mSwipeMenuItemClickListener = listener;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        mSwipeItemClickListener = listener;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        mOnItemMoveListener = listener;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        mOnItemStateChangedListener = listener;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        mLongPressDragEnabled = enabled;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        mItemViewSwipeEnabled = enabled;
    }

    /**
     * Starts dragging the row, as a long press would.
     */
    public void startDrag(ViewHolder viewHolder) {
        // getMovementFlags always allows dragging up and down, so any row can be started this way
        // even with long-press drag off.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Rows above the adapter's own rows: this list adds none.
     */
    public int getHeaderItemCount() {
        return 0;
    }

    /**
     * Slides open the menu of the row at the adapter position, if it is on screen.
     */
    public void smoothOpenRightMenu(int position) {
        // The position is the caller's adapter position, since the wrapper adds no rows.
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null && holder.itemView instanceof SwipeMenuView) {
            ((SwipeMenuView) holder.itemView).smoothOpenMenu();
        }
    }

    /**
     * Slides shut every open menu.
     */
    public void smoothCloseMenu() {
        // Walks only the attached child views; a recycled row is reset to closed when it is next
        // bound.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuView && ((SwipeMenuView) child).isMenuOpen()) {
                ((SwipeMenuView) child).smoothCloseMenu();
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A new wrapper is made on every call, so passing the same adapter again still swaps in a
        // fresh wrapper.
        super.setAdapter(adapter == null ? null : new SwipeAdapterWrapper(adapter));
    }

    private class TouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            // A grid may drag in all four directions, any other layout only up and down.
            // Horizontal swipe is offered everywhere but acts only while isItemViewSwipeEnabled
            // returns true.
            int dragFlags;
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return mLongPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return mItemViewSwipeEnabled;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            // Without a listener the move is refused and the rows stay in place; otherwise the
            // listener's answer tells ItemTouchHelper whether the row moved.
            return mOnItemMoveListener != null && mOnItemMoveListener.onItemMove(viewHolder, target);
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            if (mOnItemMoveListener != null) {
                // The row was swiped out in either direction; the direction is not passed on.
                mOnItemMoveListener.onItemDismiss(viewHolder);
            }
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // ItemTouchHelper reports the end of a drag with no row; clearView reports it with one
            if (mOnItemStateChangedListener != null && viewHolder != null) {
                mOnItemStateChangedListener.onSelectedChanged(viewHolder, actionState);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            // Runs when the row has been let go, so the listener sees ACTION_STATE_IDLE together
            // with the row that was dragged or swiped.
            super.clearView(recyclerView, viewHolder);
            if (mOnItemStateChangedListener != null) {
                mOnItemStateChangedListener.onSelectedChanged(viewHolder, OnItemStateChangedListener.ACTION_STATE_IDLE);
            }
        }
    }

    /**
     * Hands every call to the given adapter, and puts each row it creates into a SwipeMenuView.
     */
    private class SwipeAdapterWrapper extends Adapter<ViewHolder> {

        /**
         * The caller's adapter, kept raw so any holder type can pass through.
         */
        private final Adapter mAdapter;
        private final AdapterDataObserver mObserver;

        @SuppressWarnings("unchecked")
        SwipeAdapterWrapper(Adapter adapter) {
            mAdapter = adapter;
            // Copied before any observer is registered, because RecyclerView refuses to change
            // stable ids while an adapter has observers.
            setHasStableIds(adapter.hasStableIds());
            // Re-announces each change of the caller's adapter as a change of the wrapper, which
            // is the adapter the list observes; positions pass through unchanged.
            mObserver = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A range move is sent as itemCount single moves, position by position: two
                    // items from 2 to 5 become moves 2 to 5 and 3 to 6.
                    for (int i = 0; i < itemCount; i++) {
                        notifyItemMoved(fromPosition + i, toPosition + i);
                    }
                }
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Observing only while attached means a detached wrapper is no longer reached through
            // this observer.
            mAdapter.registerAdapterDataObserver(mObserver);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The caller's adapter builds the holder and its view first; the view is then moved
            // into the swipe row.
            ViewHolder holder = mAdapter.onCreateViewHolder(parent, viewType);
            View content = holder.itemView;
            SwipeMenuView swipeMenuView = new SwipeMenuView(parent.getContext());
            ViewGroup.LayoutParams contentParams = content.getLayoutParams();
            // The content keeps its own height but is made full width; a view without layout
            // params gets its content height.
            int contentHeight = contentParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : contentParams.height;
            swipeMenuView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
            // The swipe row gets RecyclerView layout params: full width, and as tall as it
            // measures.
            swipeMenuView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The swap happens before the holder is returned, since from then on the list lays out
            // and recycles holder.itemView.
            replaceItemView(holder, swipeMenuView);
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            // The menu is rebuilt before the caller's bind, so the caller binds a row whose menu
            // already matches the position.
            if (holder.itemView instanceof SwipeMenuView) {
                bindMenu(holder, (SwipeMenuView) holder.itemView, position);
            }
            mAdapter.onBindViewHolder(holder, position, payloads);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Sends the plain bind through the payload path with no payloads, so both paths
            // rebuild the menu.
            onBindViewHolder(holder, position, java.util.Collections.emptyList());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            mAdapter.onViewRecycled(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            mAdapter.onViewAttachedToWindow(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            mAdapter.onViewDetachedFromWindow(holder);
        }

        /**
         * Rebuilds the row's menu for its position and wires the clicks.
         */
        private void bindMenu(final ViewHolder holder, final SwipeMenuView swipeMenuView, int position) {
            // A recycled row still carries the menu of its last position, so every child after the
            // content at index 0 is removed.
            while (swipeMenuView.getChildCount() > 1) {
                swipeMenuView.removeViewAt(1);
            }
            // Closes the row without animation, so a recycled row never appears with its previous
            // menu open.
            swipeMenuView.scrollTo(0, 0);
            final SwipeMenu menu = new SwipeMenu(SwipeMenu.RIGHT_DIRECTION);
            if (mSwipeMenuCreator != null) {
                // The creator fills a fresh menu on every bind and receives the bind position.
                mSwipeMenuCreator.onCreateMenu(menu, position);
            }
            for (SwipeMenuItem item : menu.getMenuItems()) {
                // Each item's width and height become the button's layout size, which
                // SwipeMenuView reads when measuring.
                swipeMenuView.addView(createMenuItemView(item), new ViewGroup.LayoutParams(item.getWidth(), item.getHeight()));
            }
            // Buttons are wired after all of them are added. The bridge gets this row and the
            // position read at click time, so a row moved since binding reports where it is now.
            for (int i = 1; i < swipeMenuView.getChildCount(); i++) {
                swipeMenuView.getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSwipeMenuItemClickListener != null) {
                            mSwipeMenuItemClickListener.onItemClick(new SwipeMenuBridge(swipeMenuView,
                                    menu.getDirection(), holder.getAdapterPosition() - getHeaderItemCount()));
                        }
                    }
                });
            }
            // A row with no buttons cannot slide, and setSwipeEnable(false) also snaps it shut.
            swipeMenuView.setSwipeEnable(menu.hasMenuItems());
            View content = swipeMenuView.getChildAt(0);
            // Unlike the menu listener, this one is read at bind time; with none set, the content
            // keeps whatever click listener it already had.
            if (mSwipeItemClickListener != null) {
                content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION while the list
                        // has pending updates.
                        mSwipeItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition() - getHeaderItemCount());
                    }
                });
            }
        }

        private View createMenuItemView(SwipeMenuItem item) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(item.getText());
            view.setTextColor(item.getTextColor());
            // The size is in sp, so the text scales with the user's font setting.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
            Drawable background = item.getBackground();
            if (background != null) {
                // A null background leaves the TextView's default.
                view.setBackground(background);
            }
            view.setClickable(true);
            return view;
        }
    }

    /**
     * ViewHolder.itemView is final; the row must stay the adapter's own holder (its adapter
     * position is read by the adapter's listeners), so its view is swapped for the SwipeMenuView.
     */
    private static void replaceItemView(ViewHolder holder, View itemView) {
        try {
            // getDeclaredField looks only in the class it is called on, so the lookup uses
            // ViewHolder.class, where the field is declared, not the holder's subclass.
            Field field = ViewHolder.class.getDeclaredField("itemView");
            // itemView is final, so access must be opened before set can write it.
            field.setAccessible(true);
            field.set(holder, itemView);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A row that could not be swapped is not returned; the failure surfaces as an
            // exception from onCreateViewHolder.
            throw new IllegalStateException("cannot put the row into its swipe menu", e);
        }
    }
}
