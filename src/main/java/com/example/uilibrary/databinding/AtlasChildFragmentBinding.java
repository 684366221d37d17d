/*
 * Binds the atlas child fragment layout. It has a collapsing toolbar area with a sort title and
 * filter list, a container with a no-data tip, and a bottom bar of rank checkboxes and confirm
 * buttons. viewIdMap sends 17 view ids to slots 1 to 17. The constructor fills an 18-entry array
 * through mapBindings, with the root in slot 0, and casts each entry into a field. A
 * StockHolderViewModel can be set through setVariable or setViewModel, and its field 0 changes and
 * invalidateAll feed the synchronized dirtyFlags mask that executeBindings clears.
 */
package com.example.uilibrary.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.uilibrary.R;

public class AtlasChildFragmentBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
    static {
        // baseline is slot 1 and is kept as a plain View, so any view class in the layout fits
        // that cast.
        viewIdMap.put(R.id.baseline, 1);
        viewIdMap.put(com.lornevan.edr.R.id.coordinatorlayout, 2);
        viewIdMap.put(com.lornevan.edr.R.id.appBarLayout, 3);
        viewIdMap.put(R.id.collapsingToolbarLayout, 4);
        viewIdMap.put(R.id.sortToolbar, 5);
        viewIdMap.put(com.lornevan.edr.R.id.sortToolbar_title, 6);
        // filter_sort_list goes to slot 7 and is cast to FilterMenuListView, so changing that
        // view's class in the layout means changing the cast too.
        viewIdMap.put(com.lornevan.edr.R.id.filter_sort_list, 7);
        viewIdMap.put(com.lornevan.edr.R.id.container, 8);
        viewIdMap.put(R.id.layout_nodata, 9);
        viewIdMap.put(com.lornevan.edr.R.id.tip_info, 10);
        viewIdMap.put(com.lornevan.edr.R.id.layout_bottom, 11);
        viewIdMap.put(com.lornevan.edr.R.id.cb_all_rank, 12);
        viewIdMap.put(com.lornevan.edr.R.id.cb_first_rank, 13);
        viewIdMap.put(com.lornevan.edr.R.id.btn_selectNum, 14);
        // Both confirm buttons are mapped, the gray one at 15 and the normal one at 16, and both
        // are held as TextViews.
        viewIdMap.put(R.id.btn_confirm_gray, 15);
        viewIdMap.put(com.lornevan.edr.R.id.btn_confirm, 16);
        // Slot 17 is the highest, one below the 18 passed to mapBindings.
        viewIdMap.put(com.lornevan.edr.R.id.btn_onekey_control, 17);
    }
    // views
    @NonNull
    public final android.support.design.widget.AppBarLayout appBarLayout;
    @NonNull
    public final android.view.View baselineView;
    @NonNull
    public final android.widget.TextView confirmButton;
    @NonNull
    public final android.widget.TextView confirmGrayButton;
    @NonNull
    public final android.widget.CheckBox oneKeyControlCheckBox;
    @NonNull
    public final android.widget.TextView selectNumButton;
    @NonNull
    public final android.widget.CheckBox allRankCheckBox;
    @NonNull
    public final android.widget.CheckBox firstRankCheckBox;
    @NonNull
    public final android.support.design.widget.CollapsingToolbarLayout collapsingToolbarLayout;
    @NonNull
    public final android.widget.RelativeLayout containerLayout;
    @NonNull
    public final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    @NonNull
    public final com.zaltario.widget.FilterMenuListView filterSortList;
    @NonNull
    public final android.widget.RelativeLayout bottomLayout;
    @Nullable
    private com.zaltario.viewmodel.StockHolderViewModel viewModel;
    @NonNull
    public final android.widget.LinearLayout noDataLayout;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.Toolbar sortToolbar;
    @NonNull
    public final android.widget.TextView sortToolbarTitle;
    @NonNull
    public final android.widget.TextView tipInfoText;
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    public AtlasChildFragmentBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Each index below matches a slot from viewIdMap; for example, bindings[12] is cb_all_rank
        // and becomes allRankCheckBox.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, includedLayouts, viewIdMap);
        this.appBarLayout = (android.support.design.widget.AppBarLayout) bindings[3];
        this.baselineView = (android.view.View) bindings[1];
        this.confirmButton = (android.widget.TextView) bindings[16];
        this.confirmGrayButton = (android.widget.TextView) bindings[15];
        this.oneKeyControlCheckBox = (android.widget.CheckBox) bindings[17];
        this.selectNumButton = (android.widget.TextView) bindings[14];
        this.allRankCheckBox = (android.widget.CheckBox) bindings[12];
        this.firstRankCheckBox = (android.widget.CheckBox) bindings[13];
        this.collapsingToolbarLayout = (android.support.design.widget.CollapsingToolbarLayout) bindings[4];
        this.containerLayout = (android.widget.RelativeLayout) bindings[8];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[2];
        this.filterSortList = (com.zaltario.widget.FilterMenuListView) bindings[7];
        this.bottomLayout = (android.widget.RelativeLayout) bindings[11];
        this.noDataLayout = (android.widget.LinearLayout) bindings[9];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag tags the root with this binding.
        this.rootLayout.setTag(null);
        this.sortToolbar = (android.support.v7.widget.Toolbar) bindings[5];
        this.sortToolbarTitle = (android.widget.TextView) bindings[6];
        this.tipInfoText = (android.widget.TextView) bindings[10];
        setRootTag(root);
        // Called after every field is assigned. It narrows the all-ones starting mask to 0x2 and
        // asks for a rebind.
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts only id 5, cast to StockHolderViewModel. Other ids return false and leave
        // viewModel unchanged.
        boolean variableSet = true;
        // binding variable id of the view model
        if (5 == variableId) {
            setViewModel((com.zaltario.viewmodel.StockHolderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.zaltario.viewmodel.StockHolderViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The object is cast to StockHolderViewModel, so local field 0 must only be
                // registered with that type or a ClassCastException follows.
                return onViewModelChanged((com.zaltario.viewmodel.StockHolderViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(com.zaltario.viewmodel.StockHolderViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the view model dirty, and returning true tells the caller a
            // rebind is due.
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
        // Reading and zeroing the mask together under the lock means hasPendingBindings reports
        // false once this returns, until a new change or invalidateAll.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
