/*
 * Binds a layout whose root is a SmartRefreshLayout holding an EmptyLayout and a RecyclerView, and
 * tracks dirty state for a MonitorNewsHouseViewModel. The root itself takes slot 0, so only the
 * two inner views need table entries and mapBindings fills three slots. After the fields are cast,
 * invalidateAll sets the dirty flags. onChangeViewModel adds a bit, hasPendingBindings reads the
 * flags, and executeBindings clears them, all under this object's lock.
 */
package com.example.uilibrary.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.uilibrary.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltario.viewmodel.MonitorNewsHouseViewModel;
import com.zaltario.widget.refreshlayout.EmptyLayout;

public class FragmentMonitornewsHouseRecyclerBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because no included layouts are mapped.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // There are only two ids, because the refresh layout is the root at slot 0 and needs no
        // entry.
        sViewsWithIds.put(R.id.empty_layout, 1);
        sViewsWithIds.put(R.id.monitor_recyclerView, 2);
    }
    // views
    @NonNull
    public final EmptyLayout emptyLayout;
    @NonNull
    public final RecyclerView monitorRecyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    // variables
    @Nullable
    private MonitorNewsHouseViewModel mViewModel;

    public FragmentMonitornewsHouseRecyclerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field, handled as local field 0 in onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.emptyLayout = (EmptyLayout) bindings[1];
        this.monitorRecyclerView = (RecyclerView) bindings[2];
        this.refreshLayout = (SmartRefreshLayout) bindings[0];
        // Here the root view is also a public field; its tag is cleared once the slot is read.
        this.refreshLayout.setTag(null);
        setRootTag(root);
        // This replaces the all-ones initial flags with 0x2 and asks for a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, e.g. 0x2 right after construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 5 is the binding variable id of the view model
        if (5 == variableId) {
            setViewModel((MonitorNewsHouseViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable MonitorNewsHouseViewModel viewModel) {
        // Assigns the field only, with no dirty bit and no rebind.
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((MonitorNewsHouseViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(MonitorNewsHouseViewModel ViewModel, int fieldId) {
        // field id 0 stands for all properties
        if (fieldId == 0) {
            synchronized (this) {
                // This ORs 0x1 into the flags, so a pending 0x2 becomes 0x3; a fieldId other than
                // 0 returns false.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing under the lock means hasPendingBindings reports false until the flags are
            // set again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
