/*
 * Binds the company detail news layout. The constructor takes the refresh layout, the detail
 * RecyclerView and the empty layout from slots 1 to 3 of the mapBindings array, with the
 * FrameLayout root in slot 0. One dirty-flag word, read and written under the object's lock,
 * records pending work. invalidateAll and onFieldChange set it and request a rebind, and
 * executeBindings clears it. setVariable stores the view model.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import com.example.uilibrary.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltario.viewmodel.CompanySubDetailViewModel;
import com.zaltario.widget.refreshlayout.EmptyLayout;

/**
 * Holds one company detail news page: the refresh layout around the list, and the empty layout.
 */
public class FragmentSubDetailBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The slot numbers here decide which array element each constructor cast reads, so a
        // change to one must be made in both places.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refreshLayout, 1);
        sViewsWithIds.put(R.id.detail_recyclerView, 2);
        sViewsWithIds.put(R.id.emptyLayout, 3);
    }

    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView detailRecyclerView;
    @NonNull
    public final EmptyLayout emptyLayout;
    @NonNull
    private final FrameLayout rootLayout;
    @Nullable
    private CompanySubDetailViewModel viewModel;
    /** Bit 0: view model changed; bit 1: full rebind. */
    private long dirtyFlags = -1L;

    public FragmentSubDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Declares one observable local field, matching localFieldId 0 in onFieldChange.
        super(bindingComponent, root, 1);
        // The root takes slot 0 and the identified views slots 1 to 3.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.refreshLayout = (SmartRefreshLayout) bindings[1];
        this.detailRecyclerView = (RecyclerView) bindings[2];
        this.emptyLayout = (EmptyLayout) bindings[3];
        this.rootLayout = (FrameLayout) bindings[0];
        // The tag data binding set at inflation is removed from the root after mapping.
        this.rootLayout.setTag(null);
        // Records this binding as the root's tag, letting callers get the binding back from the
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR: bit 1 means full rebind and subsumes bit 0.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Guarded by the same lock as every writer of dirtyFlags, and true from construction,
            // since -1L sets every bit.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 5 is the binding variable id of the view model.
        if (5 == variableId) {
            // Only id 5 is known here; a non-CompanySubDetailViewModel value for it throws
            // ClassCastException.
            setViewModel((CompanySubDetailViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable CompanySubDetailViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Property id 0 stands for all properties of the observed field; only that case sets bit 0
        // and returns true, which makes the base class request a rebind.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Zeroing the flags ends the pending state reported by hasPendingBindings.
            dirtyFlags = 0L;
        }
    }
}
