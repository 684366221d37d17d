/*
 * Builds one child view per adapter item and turns taps on those views into selection changes,
 * limited by the max_select attribute. The selection is kept twice: as each child's selected flag
 * and as positions in mSelectedView, and doSelect updates both together. changeAdapter rebuilds
 * all children; setAdapter and the adapter's notifyDataChanged (through onChanged) both clear the
 * selection first, because the new views start unselected.
 */
package com.zaltario.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.example.uilibrary.R;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * FlowLayout whose tags come from a TagAdapter and can be selected by tapping. A selected tag is
 * marked with View.setSelected, so a selector background shows it.
 * max_select: -1 (default) any number, 0 none (taps are only reported), 1 one at a time (a tap on
 * another tag moves the selection), n a cap (taps beyond it are ignored).
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter mTagAdapter;
    /**
     * Replaced in the constructor by max_select, which also defaults to -1.
     */
    private int mSelectedMax = -1;
    /** Selected positions, in the order they were selected. */
    private Set<Integer> mSelectedView = new LinkedHashSet<Integer>();

    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        mSelectedMax = ta.getInt(R.styleable.TagFlowLayout_max_select, -1);
        ta.recycle();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    /** Replaces all tags with the adapter's views; the selection starts empty. */
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // The adapter holds a single listener, so if it is set on several layouts, only the last
        // one is rebuilt by notifyDataChanged.
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Default params only when the adapter's view has none, so params from an inflated
            // layout are kept.
            if (tagView.getLayoutParams() == null) {
                tagView.setLayoutParams(generateDefaultLayoutParams());
            }
            addView(tagView);
            // The position is also the child index here, which lets doSelect find an earlier
            // selection with getChildAt.
            final int position = i;
            tagView.setClickable(true);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated before the tag listener runs, so the listener sees the
                    // new selected state.
                    doSelect(v, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void doSelect(View view, int position) {
        // With 0 the selection never changes, but onClick still reports the tap.
        if (mSelectedMax == 0) {
            return;
        }
        // The view's own selected flag decides whether this tap selects or unselects.
        if (!view.isSelected()) {
            // Example with max 1: {2} is selected and 5 is tapped, so child 2 is unselected and
            // the set becomes {5}.
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                Integer pre = mSelectedView.iterator().next();
                getChildAt(pre).setSelected(false);
                mSelectedView.remove(pre);
            } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                return;
            }
            view.setSelected(true);
            mSelectedView.add(position);
        } else {
            view.setSelected(false);
            mSelectedView.remove(position);
        }
        if (mOnSelectListener != null) {
            // The listener gets a copy, so changing it leaves the selection intact; the copy does
            // not keep selection order.
            mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedView));
        }
    }

    @Override
    public void onChanged() {
        mSelectedView.clear();
        changeAdapter();
    }
}
