/*
 * Binds the views of a group-selecting dialog to final fields and tracks whether a
 * GroupSelectingViewModel needs rebinding. The static id table tells mapBindings which array slot
 * each view fills, and the constructor casts those slots into the fields before calling
 * invalidateAll. The methods share mDirtyFlags under this object's lock: invalidateAll and
 * onChangeViewModel set bits, hasPendingBindings reads them, and executeBindings takes and clears
 * them.
 */
package com.example.uilibrary.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.GroupSelectingViewModel;

public class DialogGroupselectBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because this layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Each value is the slot that mapBindings fills for that view id; slot 0 is taken by the
        // root, so these run from 1 to 5 and the constructor asks for 6 slots.
        sViewsWithIds.put(R.id.icon_close, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.add_group_layout, 3);
        sViewsWithIds.put(com.example.uilibrary.R.id.group_selecting_recyclerView, 4);
        sViewsWithIds.put(R.id.btn_confirm, 5);
    }
    // views
    @NonNull
    public final LinearLayout addGroupLayout;
    @NonNull
    public final TextView btnConfirm;
    @NonNull
    public final RecyclerView groupSelectingRecyclerView;
    @NonNull
    public final RelativeLayout iconClose;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView title;
    // variables
    @Nullable
    private GroupSelectingViewModel mViewModel;

    public DialogGroupselectBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 1 is the number of observed local fields; the view model is local field 0, the
        // only id that onFieldChange accepts.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.addGroupLayout = (LinearLayout) bindings[3];
        this.btnConfirm = (TextView) bindings[5];
        this.groupSelectingRecyclerView = (RecyclerView) bindings[4];
        this.iconClose = (RelativeLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (TextView) bindings[2];
        setRootTag(root);
        // The field initializer has already set mDirtyFlags to all ones, and this call replaces
        // that with 0x2 and schedules a rebind.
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
            // This takes the same lock as the writers, so a bit set on another thread is seen; any
            // set bit counts as pending, such as 0x2 right after construction.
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
            setViewModel((GroupSelectingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable GroupSelectingViewModel viewModel) {
        // This only assigns the field; it sets no dirty bit and requests no rebind.
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((GroupSelectingViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(GroupSelectingViewModel ViewModel, int fieldId) {
        // field id 0 stands for all properties
        if (fieldId == 0) {
            synchronized (this) {
                // This ORs in bit 0x1 with whatever is already set, so 0x2 left by invalidateAll
                // becomes 0x3; returning true reports the change as handled.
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
            // Clearing under the lock makes hasPendingBindings return false until the next
            // invalidateAll or view model change.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
