/*
 * Holds direct references to the views of an inflated search layout and tracks whether a rebind is
 * pending for one view-model variable. The constructor has mapBindings walk the view tree once
 * into an array, where slot 0 is the root and slots 1 to 12 follow sViewsWithIds, then casts each
 * slot into a field. invalidateAll, hasPendingBindings and executeBindings share the dirtyFlags
 * bit set under the instance lock: invalidation writes it, the query reads it, and executeBindings
 * takes it and clears it.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.example.uilibrary.R;
import com.zaltario.amap.viewmodel.SearchNavigateCompanyViewModel;

public class ActivityNavigateSearchBinding extends ViewDataBinding {
  /**
   * No included layouts carry their own bindings, so mapBindings receives null for them.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view resource id to its slot in the bindings array. The ids come from two R classes,
   * and the highest slot, 12, is why the constructor asks for an array of 13.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navigate_search_layout, 1);
    sViewsWithIds.put(R.id.ll_navigate_inputEt, 2);
    sViewsWithIds.put(com.lornevan.edr.R.id.navigate_inputEtView, 3);
    sViewsWithIds.put(com.lornevan.edr.R.id.iv_navigate_search_cancel, 4);
    sViewsWithIds.put(com.lornevan.edr.R.id.navigate_search_btn_close, 5);
    sViewsWithIds.put(com.lornevan.edr.R.id.navigate_refreshlayout, 6);
    sViewsWithIds.put(com.lornevan.edr.R.id.navigate_search_result_list, 7);
    sViewsWithIds.put(com.lornevan.edr.R.id.ll_navigate_historysearch, 8);
    sViewsWithIds.put(R.id.rl_navigate_historydelete, 9);
    sViewsWithIds.put(com.lornevan.edr.R.id.iv_navigate_historysearch_delete, 10);
    sViewsWithIds.put(com.lornevan.edr.R.id.rv_navigate_historysearch_list, 11);
    sViewsWithIds.put(com.lornevan.edr.R.id.blanktip_recyclerView, 12);
  }
  @NonNull
  public final com.zaltario.widget.MonitorListView blankTipRecyclerView;
  @NonNull
  public final android.widget.ImageView historySearchDeleteIcon;
  @NonNull
  public final android.widget.ImageView searchCancelIcon;
  @NonNull
  public final android.widget.LinearLayout historySearchLayout;
  @NonNull
  public final android.widget.LinearLayout inputEtLayout;
  /**
   * Set only through setVariable or setViewModel, and may be null.
   */
  @Nullable
  private SearchNavigateCompanyViewModel viewModel;
  @NonNull
  private final android.widget.LinearLayout rootLayout;
  @NonNull
  public final android.widget.EditText inputEtView;
  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
  /**
   * Bit set of pending work. Starting at -1 sets every bit, so the binding counts as pending until
   * the constructor's invalidateAll replaces it with 0x2.
   */
  private long dirtyFlags = -1;
  @NonNull
  public final android.widget.TextView searchCloseButton;
  @NonNull
  public final android.widget.RelativeLayout searchLayout;
  @NonNull
  public final android.support.v7.widget.RecyclerView searchResultList;
  @NonNull
  public final android.widget.RelativeLayout historyDeleteLayout;
  @NonNull
  public final android.support.v7.widget.RecyclerView historySearchList;

  public ActivityNavigateSearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The last argument, 0, is the number of observed local fields, which matches onFieldChange
    // reacting to none.
    super(bindingComponent, root, 0);
    // The size 13 must exceed every slot in sViewsWithIds as well as the root's slot 0. Each cast
    // below must match the view type in the layout, or it throws a ClassCastException.
    final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
    this.blankTipRecyclerView = (com.zaltario.widget.MonitorListView) bindings[12];
    this.historySearchDeleteIcon = (android.widget.ImageView) bindings[10];
    this.searchCancelIcon = (android.widget.ImageView) bindings[4];
    this.historySearchLayout = (android.widget.LinearLayout) bindings[8];
    this.inputEtLayout = (android.widget.LinearLayout) bindings[2];
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // Clears the root's plain tag, and setRootTag then attaches this binding to the root view.
    this.rootLayout.setTag(null);
    this.inputEtView = (android.widget.EditText) bindings[3];
    this.refreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[6];
    this.searchCloseButton = (android.widget.TextView) bindings[5];
    this.searchLayout = (android.widget.RelativeLayout) bindings[1];
    this.searchResultList = (android.support.v7.widget.RecyclerView) bindings[7];
    this.historyDeleteLayout = (android.widget.RelativeLayout) bindings[9];
    this.historySearchList = (android.support.v7.widget.RecyclerView) bindings[11];
    setRootTag(root);
    // Marks the binding dirty so that a first bind is scheduled right after construction.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Overwrites any earlier bits with 0x2 under the lock, and the rebind request is made after
    // the lock is released.
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads under the same lock that the writers hold, so a value written on another thread is
    // seen here.
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 4 is accepted. A value of another type under that id fails the cast, and null clears
    // the view model. Any other id returns false, so the caller knows it was not handled.
    if (4 == variableId) {
      setViewModel((SearchNavigateCompanyViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable SearchNavigateCompanyViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed local fields, no field change ever marks this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and zeroing in one locked block means no flag can be set between the two steps and
    // then lost. Afterwards hasPendingBindings returns false until a bit is set again.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
  }
}
