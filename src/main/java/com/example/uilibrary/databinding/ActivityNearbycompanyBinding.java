/*
 * Caches typed references to the seven views of a nearby-company list layout and keeps a
 * pending-rebind flag for one view-model variable. The constructor maps the view tree once through
 * mapBindings, using the slots in sViewsWithIds. It then casts each slot into a field and calls
 * invalidateAll. dirtyFlags is shared by invalidateAll, hasPendingBindings and executeBindings,
 * and every access to it is made under the instance lock.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lornevan.edr.R;
import com.zaltario.amap.viewmodel.NearbyCompanyViewModel;

public class ActivityNearbycompanyBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Assigns slots 1 to 6 to view ids, with slot 0 left for the root. This is why the constructor
   * asks mapBindings for an array of 7.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.nearby_company_recycle_filter, 1);
    sViewsWithIds.put(R.id.tv_list_totalnum, 2);
    sViewsWithIds.put(R.id.blanktip_recyclerView, 3);
    sViewsWithIds.put(R.id.sl_nearbycompany_refreshlayout, 4);
    sViewsWithIds.put(R.id.nearby_company_recycle_list, 5);
    sViewsWithIds.put(R.id.view_layout, 6);
  }
  @NonNull
  public final com.zaltario.widget.MonitorListView blankTipRecyclerView;
  @NonNull
  private final android.widget.LinearLayout rootLayout;
  @NonNull
  public final android.support.v7.widget.RecyclerView filterList;
  /**
   * Replaced by setViewModel, and may be null.
   */
  @Nullable
  private NearbyCompanyViewModel viewModel;
  @NonNull
  public final android.support.v7.widget.RecyclerView companyList;
  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
  /**
   * -1 sets all bits, so the binding reads as pending until invalidateAll narrows the value to
   * 0x2.
   */
  private long dirtyFlags = -1;
  @NonNull
  public final android.widget.TextView totalNumText;
  @NonNull
  public final android.view.View viewLayout;

  public ActivityNearbycompanyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The third argument, 0, means no local fields are observed, so onFieldChange never runs any
    // logic.
    super(bindingComponent, root, 0);
    // Each slot below is cast to the view type expected in the layout, and a mismatch throws a
    // ClassCastException.
    final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
    this.blankTipRecyclerView = (com.zaltario.widget.MonitorListView) bindings[3];
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // Clears the root's plain tag before setRootTag stores this binding on the root.
    this.rootLayout.setTag(null);
    this.filterList = (android.support.v7.widget.RecyclerView) bindings[1];
    this.companyList = (android.support.v7.widget.RecyclerView) bindings[5];
    this.refreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[4];
    this.totalNumText = (android.widget.TextView) bindings[2];
    this.viewLayout = (android.view.View) bindings[6];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the flags instead of OR-ing into them, and the rebind is requested outside
        // the lock.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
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
    // Only id 3 is handled; null clears the view model. Any other id returns false.
    if (3 == variableId) {
      setViewModel((NearbyCompanyViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable NearbyCompanyViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes a snapshot of the flags and zeroes them atomically, so hasPendingBindings reports
    // false until the next invalidation.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
  }
}
