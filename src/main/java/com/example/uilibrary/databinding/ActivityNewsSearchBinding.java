/*
 * Binds a news search screen of 29 named views plus the root, and tracks pending rebinds for one
 * observed view-model variable. The constructor maps the tree once with mapBindings, casts each
 * slot into a field and calls invalidateAll. Two bits in dirtyFlags record pending work:
 * invalidateAll sets 0x2, and a change to field id 0 of the view model sets 0x1 through
 * onFieldChange and onViewModelChanged. executeBindings takes the combined value and clears it.
 * Every read and write of the flags holds the instance lock, because change callbacks and rebinds
 * may run on different threads.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.SearchNewsViewModel;

public class ActivityNewsSearchBinding extends ViewDataBinding {
  /**
   * No included layouts carry their own bindings, so mapBindings receives null here.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Gives slots 1 to 29 to view ids drawn from two R classes. The constructor's array size of 30
   * has to be one more than the highest slot.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.search_layout, 1);
    sViewsWithIds.put(com.example.uilibrary.R.id.inputEt_layout, 2);
    sViewsWithIds.put(R.id.inputEtView, 3);
    sViewsWithIds.put(R.id.searchstock_cancel, 4);
    sViewsWithIds.put(R.id.btn_close, 5);
    sViewsWithIds.put(com.example.uilibrary.R.id.layout_keyword_search, 6);
    sViewsWithIds.put(com.example.uilibrary.R.id.keyword_search_result, 7);
    sViewsWithIds.put(R.id.layout_seach_result, 8);
    sViewsWithIds.put(R.id.coordinatorlayout, 9);
    sViewsWithIds.put(R.id.appBarLayout, 10);
    sViewsWithIds.put(R.id.sort_toolbar, 11);
    sViewsWithIds.put(R.id.sortToolbar_title, 12);
    sViewsWithIds.put(R.id.filter_sort_list, 13);
    sViewsWithIds.put(R.id.search_news_length, 14);
    sViewsWithIds.put(R.id.search_news_sort, 15);
    sViewsWithIds.put(R.id.show_news_title, 16);
    sViewsWithIds.put(R.id.search_result_list, 17);
    sViewsWithIds.put(com.example.uilibrary.R.id.layout_nodata, 18);
    sViewsWithIds.put(R.id.tip_info, 19);
    sViewsWithIds.put(R.id.layout_history_search, 20);
    sViewsWithIds.put(com.example.uilibrary.R.id.layout_hot_search, 21);
    sViewsWithIds.put(com.example.uilibrary.R.id.hot_search_flowlayout, 22);
    sViewsWithIds.put(R.id.layout_history_delete, 23);
    sViewsWithIds.put(R.id.history_search_delete, 24);
    sViewsWithIds.put(R.id.history_search_list, 25);
    sViewsWithIds.put(R.id.tv_deleted, 26);
    sViewsWithIds.put(R.id.layout_nonet, 27);
    sViewsWithIds.put(R.id.layout_tips0, 28);
    sViewsWithIds.put(R.id.tv_feedback, 29);
  }
  @NonNull
  public final android.support.design.widget.AppBarLayout appBarLayout;
  @NonNull
  public final android.widget.TextView searchCloseButton;
  @NonNull
  public final android.support.design.widget.CoordinatorLayout coordinatorLayout;
  @NonNull
  public final com.zaltario.widget.FilterMenuListView filterSortList;
  @NonNull
  public final android.widget.ImageView historySearchDelete;
  @NonNull
  public final android.support.v7.widget.RecyclerView historySearchRecyclerList;
  @NonNull
  public final com.zaltario.widget.flowlayout.TagFlowLayout hotSearchFlowLayout;
  @NonNull
  public final android.widget.LinearLayout inputEtLayout;
  @NonNull
  public final android.widget.EditText inputEtView;
  @NonNull
  public final com.zaltario.widget.recyclerview.LRecyclerView keywordSearchResult;
  @NonNull
  public final android.widget.RelativeLayout historyDeleteLayout;
  @NonNull
  public final android.widget.LinearLayout historySearchLayout;
  @NonNull
  public final android.widget.LinearLayout hotSearchLayout;
  @NonNull
  public final android.widget.RelativeLayout keywordSearchLayout;
  @NonNull
  public final android.widget.LinearLayout noDataLayout;
  @NonNull
  public final android.widget.LinearLayout noNetLayout;
  @NonNull
  public final android.widget.LinearLayout searchResultLayout;
  @NonNull
  public final android.widget.LinearLayout tipsLayout;
  /**
   * Replaced by setViewModel, and may be null. It is the only object that onFieldChange treats as
   * a watched field.
   */
  @Nullable
  private SearchNewsViewModel viewModel;
  @NonNull
  private final android.widget.LinearLayout rootLayout;
  @NonNull
  public final android.widget.RelativeLayout searchLayout;
  @NonNull
  public final android.widget.TextView searchNewsLength;
  @NonNull
  public final android.widget.TextView searchNewsSort;
  @NonNull
  public final com.zaltario.widget.recyclerview.LRecyclerView searchResultList;
  /**
   * Starts with all bits set, so the binding is pending before the constructor's invalidateAll
   * leaves only 0x2.
   */
  private long dirtyFlags = -1;
  @NonNull
  public final android.widget.ImageView searchCancelIcon;
  @NonNull
  public final android.widget.ImageView showNewsTitle;
  @NonNull
  public final android.widget.TextView sortToolbarTitle;
  @NonNull
  public final android.widget.TextView tipInfo;
  @NonNull
  public final android.support.v7.widget.Toolbar sortToolbar;
  @NonNull
  public final android.widget.TextView deletedText;
  @NonNull
  public final android.widget.TextView feedbackText;

  public ActivityNewsSearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The third argument, 1, reserves one observed local field. onFieldChange treats that field as
    // slot 0.
    super(bindingComponent, root, 1);
    // Slot 0 is the root and the rest follow sViewsWithIds. Each cast below must match the
    // layout's view type, or it throws a ClassCastException.
    final Object[] bindings = mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds);
    this.appBarLayout = (android.support.design.widget.AppBarLayout) bindings[10];
    this.searchCloseButton = (android.widget.TextView) bindings[5];
    this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[9];
    this.filterSortList = (com.zaltario.widget.FilterMenuListView) bindings[13];
    this.historySearchDelete = (android.widget.ImageView) bindings[24];
    this.historySearchRecyclerList = (android.support.v7.widget.RecyclerView) bindings[25];
    this.hotSearchFlowLayout = (com.zaltario.widget.flowlayout.TagFlowLayout) bindings[22];
    this.inputEtLayout = (android.widget.LinearLayout) bindings[2];
    this.inputEtView = (android.widget.EditText) bindings[3];
    this.keywordSearchResult = (com.zaltario.widget.recyclerview.LRecyclerView) bindings[7];
    this.historyDeleteLayout = (android.widget.RelativeLayout) bindings[23];
    this.historySearchLayout = (android.widget.LinearLayout) bindings[20];
    this.hotSearchLayout = (android.widget.LinearLayout) bindings[21];
    this.keywordSearchLayout = (android.widget.RelativeLayout) bindings[6];
    this.noDataLayout = (android.widget.LinearLayout) bindings[18];
    this.noNetLayout = (android.widget.LinearLayout) bindings[27];
    this.searchResultLayout = (android.widget.LinearLayout) bindings[8];
    this.tipsLayout = (android.widget.LinearLayout) bindings[28];
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // Clears the root's plain tag so that setRootTag can then attach this binding to the root.
    this.rootLayout.setTag(null);
    this.searchLayout = (android.widget.RelativeLayout) bindings[1];
    this.searchNewsLength = (android.widget.TextView) bindings[14];
    this.searchNewsSort = (android.widget.TextView) bindings[15];
    this.searchResultList = (com.zaltario.widget.recyclerview.LRecyclerView) bindings[17];
    this.searchCancelIcon = (android.widget.ImageView) bindings[4];
    this.showNewsTitle = (android.widget.ImageView) bindings[16];
    this.sortToolbar = (android.support.v7.widget.Toolbar) bindings[11];
    this.sortToolbarTitle = (android.widget.TextView) bindings[12];
    this.tipInfo = (android.widget.TextView) bindings[19];
    this.deletedText = (android.widget.TextView) bindings[26];
    this.feedbackText = (android.widget.TextView) bindings[29];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning 0x2 discards any 0x1 already set, so a full invalidation replaces a pending
        // field change instead of adding to it.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit, 0x1 or 0x2, counts as pending.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 5 is handled, and null clears the view model. For any other id the method returns
    // false and changes nothing.
    if (5 == variableId) {
      setViewModel((SearchNewsViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable SearchNewsViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0 is handled. Any other slot returns false, which means no rebind is
    // needed.
    switch (localFieldId) {
      case 0: {
        return onViewModelChanged((SearchNewsViewModel) object, fieldId);
      }
    }
    return false;
  }

  private boolean onViewModelChanged(SearchNewsViewModel viewModel, int fieldId) {
    // For example, field id 0 turns flags of 0x2 into 0x3 and returns true, while field id 7
    // leaves the flags alone and returns false.
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The snapshot and the reset happen in one locked block, so a 0x1 set by a concurrent field
    // change is either in this snapshot or set again after the reset. It is never lost in between.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
  }
}
