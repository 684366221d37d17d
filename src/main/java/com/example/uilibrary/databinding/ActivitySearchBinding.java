/*
 * Binds the search layout. The constructor maps sixteen views by ID in one walk of the view tree,
 * covering the input row, history views, lists, and the no-network and tip panels, then starts the
 * first rebind. The view model is the only observed field; a change with fieldId 0 sets bit 0x1 of
 * mDirtyFlags, invalidateAll sets 0x2, and executeBindings reads and clears both under the
 * object's lock. The root here is a RelativeLayout.
 */
package com.example.uilibrary.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.SearchViewModel;
import com.zaltario.widget.recyclerview.LRecyclerView;

public class ActivitySearchBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps IDs to slots 1 to 16; the root is slot 0. Example: R.id.btn_close maps to 5, and
     * bindings[5] is cast to TextView for btnClose despite the btn prefix.
     */
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();

    static {
        viewsWithIds.put(R.id.search_layout, 1);
        viewsWithIds.put(com.example.uilibrary.R.id.inputEt_layout, 2);
        viewsWithIds.put(R.id.inputEtView, 3);
        viewsWithIds.put(R.id.searchstock_cancel, 4);
        viewsWithIds.put(R.id.btn_close, 5);
        viewsWithIds.put(R.id.layout_history_search, 6);
        viewsWithIds.put(com.example.uilibrary.R.id.layout_relationship, 7);
        viewsWithIds.put(R.id.recycle_searches, 8);
        viewsWithIds.put(R.id.layout_history_delete, 9);
        viewsWithIds.put(com.example.uilibrary.R.id.history_search_recyclerView, 10);
        viewsWithIds.put(R.id.tv_search_deleted, 11);
        viewsWithIds.put(com.example.uilibrary.R.id.layout_recyclerview, 12);
        viewsWithIds.put(com.example.uilibrary.R.id.monitor_search_recyclerView, 13);
        viewsWithIds.put(R.id.layout_nonet, 14);
        viewsWithIds.put(R.id.layout_tips0, 15);
        viewsWithIds.put(R.id.tv_feedback, 16);
    }

    // views
    @NonNull
    public final TextView btnClose;
    /**
     * RecyclerView from history_search_recyclerView at slot 10.
     */
    @NonNull
    public final android.support.v7.widget.RecyclerView historySearchRecyclerView;
    @NonNull
    public final android.widget.LinearLayout inputEtLayout;
    @NonNull
    public final android.widget.EditText inputEtView;
    @NonNull
    public final android.widget.RelativeLayout layoutHistoryDelete;
    /**
     * A LinearLayout from R.id.layout_history_search, not a binding of the layout_history_search
     * layout included by ActivityRelationDiagramBinding.
     */
    @NonNull
    public final android.widget.LinearLayout layoutHistorySearch;
    @NonNull
    public final android.widget.LinearLayout layoutNoNet;
    @NonNull
    public final android.widget.RelativeLayout layoutRecyclerView;
    @NonNull
    public final android.widget.LinearLayout layoutRelationship;
    @NonNull
    public final android.widget.LinearLayout layoutTips0;
    /**
     * An LRecyclerView at slot 13, unlike recycleSearches at slot 8, which is a plain
     * RecyclerView.
     */
    @NonNull
    public final LRecyclerView monitorSearchRecyclerView;
    @NonNull
    public final android.support.v7.widget.RecyclerView recycleSearches;
    @NonNull
    public final android.widget.RelativeLayout searchLayout;
    @NonNull
    public final android.widget.ImageView searchStockCancel;
    @NonNull
    public final android.widget.TextView tvFeedback;
    @NonNull
    public final android.widget.TextView tvSearchDeleted;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @Nullable
    private SearchViewModel viewModel;
    /**
     * -1 sets every bit, so the binding reads as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public ActivitySearchBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable field: local field 0 is the view model.
        super(bindingComponent, root, 1);
        // Length 17 is the root plus the 16 mapped IDs.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, includedLayouts, viewsWithIds);
        this.btnClose = (TextView) bindings[5];
        this.historySearchRecyclerView = (android.support.v7.widget.RecyclerView) bindings[10];
        this.inputEtLayout = (android.widget.LinearLayout) bindings[2];
        this.inputEtView = (android.widget.EditText) bindings[3];
        this.layoutHistoryDelete = (android.widget.RelativeLayout) bindings[9];
        this.layoutHistorySearch = (android.widget.LinearLayout) bindings[6];
        this.layoutNoNet = (android.widget.LinearLayout) bindings[14];
        this.layoutRecyclerView = (android.widget.RelativeLayout) bindings[12];
        this.layoutRelationship = (android.widget.LinearLayout) bindings[7];
        this.layoutTips0 = (android.widget.LinearLayout) bindings[15];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to recognise the root view.
        this.rootLayout.setTag(null);
        this.monitorSearchRecyclerView = (LRecyclerView) bindings[13];
        this.recycleSearches = (android.support.v7.widget.RecyclerView) bindings[8];
        this.searchLayout = (android.widget.RelativeLayout) bindings[1];
        this.searchStockCancel = (android.widget.ImageView) bindings[4];
        this.tvFeedback = (android.widget.TextView) bindings[16];
        this.tvSearchDeleted = (android.widget.TextView) bindings[11];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-invalidate bit, above the view model bit 0x1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 5 is accepted; other ids return false, and a value of another type throws
        // ClassCastException.
        if (5 == variableId) {
            setViewModel((SearchViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the reference only, without setting a dirty bit or requesting a rebind.
     */
    public void setViewModel(@Nullable SearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, so any other id returns false.
        switch (localFieldId) {
            case 0:
                return onViewModelChanged((SearchViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onViewModelChanged(SearchViewModel ViewModel, int fieldId) {
        // Only fieldId 0 sets 0x1 and returns true to request a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags in one locked step; bits set later wait for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewModel
    flag mapping end*/
}
