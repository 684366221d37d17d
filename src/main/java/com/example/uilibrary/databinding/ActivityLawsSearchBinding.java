/*
 * Binds a search screen to typed fields. The screen has an input row, a SmartRefreshLayout holding
 * an app bar with a sort toolbar and a result list, a history section, and further linear layouts.
 * The constructor reads 23 slots from mapBindings, with the root in slot 0 and the id'd views from
 * the static table in slots 1 to 22. No fields are observed: onFieldChange always returns false,
 * so the lock-guarded dirty mask changes only through invalidateAll and executeBindings.
 * setVariable stores the view model for variable id 3.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevan.edr.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltario.mvvm.viewmodel.SearchLawsViewModel;
import com.zaltario.widget.FilterMenuListView;

public class ActivityLawsSearchBinding extends ViewDataBinding {
    /**
     * Null because nothing is included, so mapBindings sees only this tree.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final TextView btnClose;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final FilterMenuListView filterSortList;
    @NonNull
    public final ImageView historySearchDelete;
    @NonNull
    public final RecyclerView historySearchList;
    @NonNull
    public final LinearLayout inputEtLayout;
    @NonNull
    public final EditText inputEtView;
    @NonNull
    public final ImageView ivWholeContract;
    @NonNull
    public final RelativeLayout layoutHistoryDelete;
    @NonNull
    public final LinearLayout layoutHistorySearch;
    @NonNull
    public final LinearLayout layoutNonet;
    @NonNull
    public final LinearLayout layoutTips0;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final ImageView searchCancel;
    @NonNull
    public final RelativeLayout searchLayout;
    @NonNull
    public final TextView searchNewsLength;
    @NonNull
    public final TextView searchNewsSort;
    @NonNull
    public final RecyclerView searchResultList;
    @NonNull
    public final Toolbar sortToolbar;
    @NonNull
    public final TextView sortToolbarTitle;
    @NonNull
    public final TextView tvFeedback;
    @Nullable
    private SearchLawsViewModel viewModel;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 sets every bit, so a bind is pending from construction. Later only invalidateAll (setting
     * 2) and executeBindings (setting 0) change it.
     */
    private long dirtyFlags = -1L;

    static {
        // Twenty-two ids are mapped to slots 1 to 22, drawn from two resource classes. Each slot
        // must equal the index the constructor casts; for example tv_feedback at 22 becomes
        // tvFeedback.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.search_layout, 1);
        sViewsWithIds.put(com.example.uilibrary.R.id.inputEt_layout, 2);
        sViewsWithIds.put(R.id.inputEtView, 3);
        sViewsWithIds.put(R.id.search_cancel, 4);
        sViewsWithIds.put(R.id.btn_close, 5);
        sViewsWithIds.put(R.id.refreshLayout, 6);
        sViewsWithIds.put(R.id.coordinatorlayout, 7);
        sViewsWithIds.put(R.id.appBarLayout, 8);
        sViewsWithIds.put(R.id.sort_toolbar, 9);
        sViewsWithIds.put(R.id.sortToolbar_title, 10);
        sViewsWithIds.put(R.id.filter_sort_list, 11);
        sViewsWithIds.put(R.id.search_news_length, 12);
        sViewsWithIds.put(R.id.search_news_sort, 13);
        sViewsWithIds.put(R.id.iv_whole_contract, 14);
        sViewsWithIds.put(R.id.search_result_list, 15);
        sViewsWithIds.put(R.id.layout_history_search, 16);
        sViewsWithIds.put(R.id.layout_history_delete, 17);
        sViewsWithIds.put(R.id.history_search_delete, 18);
        sViewsWithIds.put(R.id.history_search_list, 19);
        sViewsWithIds.put(R.id.layout_nonet, 20);
        sViewsWithIds.put(R.id.layout_tips0, 21);
        sViewsWithIds.put(R.id.tv_feedback, 22);
    }

    public ActivityLawsSearchBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Zero observed local fields, which is why onFieldChange has nothing to route.
        super(dataBindingComponent, view, 0);
        // 23 is the root slot plus the 22 table entries.
        Object[] objArr = mapBindings(dataBindingComponent, view, 23, sIncludes, sViewsWithIds);
        this.appBarLayout = (AppBarLayout) objArr[8];
        this.btnClose = (TextView) objArr[5];
        this.coordinatorLayout = (CoordinatorLayout) objArr[7];
        this.filterSortList = (FilterMenuListView) objArr[11];
        this.historySearchDelete = (ImageView) objArr[18];
        this.historySearchList = (RecyclerView) objArr[19];
        this.inputEtLayout = (LinearLayout) objArr[2];
        this.inputEtView = (EditText) objArr[3];
        this.ivWholeContract = (ImageView) objArr[14];
        this.layoutHistoryDelete = (RelativeLayout) objArr[17];
        this.layoutHistorySearch = (LinearLayout) objArr[16];
        this.layoutNonet = (LinearLayout) objArr[20];
        this.layoutTips0 = (LinearLayout) objArr[21];
        LinearLayout linearLayout = (LinearLayout) objArr[0];
        this.rootLayout = linearLayout;
        // The root's tag is cleared after mapping is done with it.
        linearLayout.setTag(null);
        this.refreshLayout = (SmartRefreshLayout) objArr[6];
        this.searchCancel = (ImageView) objArr[4];
        this.searchLayout = (RelativeLayout) objArr[1];
        this.searchNewsLength = (TextView) objArr[12];
        this.searchNewsSort = (TextView) objArr[13];
        this.searchResultList = (RecyclerView) objArr[15];
        this.sortToolbar = (Toolbar) objArr[9];
        this.sortToolbarTitle = (TextView) objArr[10];
        this.tvFeedback = (TextView) objArr[22];
        // Links the root view to this binding, then schedules the first bind once every field is
        // set.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long j = this.dirtyFlags;
            // Reset under the lock; a bit set after this line is handled on the next pass.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // With no included bindings, pending work depends on this mask alone.
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single full-refresh bit, replacing whatever was pending.
            this.dirtyFlags = 2L;
        }
        // Schedules executeBindings rather than running it during this call.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // With no observed fields, every change notification is declined and none leads to a
        // rebind.
        return false;
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Unlike the other bindings here, this one accepts variable id 3; any other id, including
        // 5, returns false.
        if (3 != i) {
            return false;
        }
        setViewModel((SearchLawsViewModel) obj);
        return true;
    }

    public void setViewModel(@Nullable SearchLawsViewModel searchLawsViewModel) {
        // Only the reference is kept; nothing is marked dirty and no rebind is requested.
        this.viewModel = searchLawsViewModel;
    }
}
