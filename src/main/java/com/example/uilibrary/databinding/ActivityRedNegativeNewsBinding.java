/*
 * Binds the negative-news layout, which includes enterprise_map_title_bar as a child binding. The
 * constructor maps six views by ID and the included binding, registers that child, and triggers
 * the first rebind. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each
 * forward to the child, so parent and child refresh together. Two observed fields, the title bar
 * binding and the view model, set bits 0x1 and 0x2 of mDirtyFlags through onFieldChange.
 */
package com.example.uilibrary.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zaltario.viewmodel.RedNegativeNewsViewModel;

public class ActivityRedNegativeNewsBinding extends ViewDataBinding {
    /**
     * Declares an include inside the root at slot 0. The title bar's binding is placed at slot 1
     * of the bindings array, and 8 is the array length.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(8);
        includedLayouts.setIncludes(0, new String[]{"enterprise_map_title_bar"}, new int[]{1}, new int[]{com.example.uilibrary.R.layout.enterprise_map_title_bar});
    }

    /**
     * Maps IDs to slots 2 to 7, after the root at 0 and the include at 1. Example:
     * news_detail_list maps to 7, so bindings[7] becomes newsDetailList. The IDs come from two R
     * classes.
     */
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(com.example.uilibrary.R.id.layout_red_point_company, 2);
        viewsWithIds.put(com.example.uilibrary.R.id.red_point_company_name, 3);
        viewsWithIds.put(com.lornevan.edr.R.id.red_point_company_more, 4);
        viewsWithIds.put(com.lornevan.edr.R.id.refreshLayout, 5);
        viewsWithIds.put(com.example.uilibrary.R.id.empty_layout, 6);
        viewsWithIds.put(com.example.uilibrary.R.id.news_detail_list, 7);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final com.zaltario.widget.refreshlayout.EmptyLayout emptyLayout;
    @NonNull
    public final android.widget.LinearLayout layoutRedPointCompany;
    @NonNull
    public final android.support.v7.widget.RecyclerView newsDetailList;
    @NonNull
    public final android.widget.ImageView redPointCompanyMore;
    @NonNull
    public final android.widget.TextView redPointCompanyName;
    @NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    /**
     * Child binding built from the included title bar; invalidateAll, hasPendingBindings,
     * setLifecycleOwner and executeBindings call it directly.
     */
    @Nullable
    public final EnterpriseMapTitleBarBinding titleBarBinding;
    @Nullable
    private RedNegativeNewsViewModel viewModel;
    /**
     * -1 sets every bit, so the binding reads as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public ActivityRedNegativeNewsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable fields: local field 0 is the title bar binding and local field 1 is the
        // view model, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includedLayouts, viewsWithIds);
        this.emptyLayout = (com.zaltario.widget.refreshlayout.EmptyLayout) bindings[6];
        this.layoutRedPointCompany = (android.widget.LinearLayout) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to recognise the root view.
        this.rootLayout.setTag(null);
        this.newsDetailList = (android.support.v7.widget.RecyclerView) bindings[7];
        this.redPointCompanyMore = (android.widget.ImageView) bindings[4];
        this.redPointCompanyName = (android.widget.TextView) bindings[3];
        this.refreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[5];
        this.titleBarBinding = (EnterpriseMapTitleBarBinding) bindings[1];
        // Registers the included binding as a child of this one.
        setContainedBinding(titleBarBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-invalidate bit, one above the two field bits 0x1 and 0x2.
            mDirtyFlags = 0x4L;
        }
        // Invalidates the child too, so its views are refreshed in the same pass.
        titleBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child also counts as pending for this binding.
        if (titleBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 5 is accepted; other ids return false, and a value of another type throws
        // ClassCastException.
        if (5 == variableId) {
            setViewModel((RedNegativeNewsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the reference only, without setting a dirty bit or requesting a rebind.
     */
    public void setViewModel(@Nullable RedNegativeNewsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the included title bar observes the same lifecycle as this
        // binding.
        titleBarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any local field id other than 0 or 1 returns false, meaning no change is reported.
        switch (localFieldId) {
            case 0:
                return onTitleBarBindingChanged((EnterpriseMapTitleBarBinding) object, fieldId);
            case 1:
                return onViewModelChanged((RedNegativeNewsViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onTitleBarBindingChanged(EnterpriseMapTitleBarBinding TitleBarBinding, int fieldId) {
        // Only fieldId 0 sets the bit. Returning true tells the base class a rebind is needed; any
        // other fieldId is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule as onTitleBarBindingChanged, but it sets bit 0x2.
     */
    private boolean onViewModelChanged(RedNegativeNewsViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags in one locked step, so hasPendingBindings turns false here;
        // bits set later stay for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings after this binding's own flags have been cleared.
        executeBindingsOn(titleBarBinding);
    } /* flag mapping
        flag 0 (0x1L): titleBar
        flag 1 (0x2L): viewModel
    flag mapping end*/
}
