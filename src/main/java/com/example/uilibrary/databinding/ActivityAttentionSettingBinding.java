/*
 * Binds the attention settings layout. The constructor takes four view slots from mapBindings,
 * casts the title bar, switch and list into public fields, and schedules a first rebind. Pending
 * work lives in one dirtyFlags word guarded by synchronized(this): invalidateAll sets it,
 * hasPendingBindings tests it, and executeBindings snapshots and clears it. No observed fields are
 * passed to the superclass, so onFieldChange reports nothing.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.AttentionSettingViewModel;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.TitleBar;

public class ActivityAttentionSettingBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sparseViewIds;
    static {
        // Each value is that view's index in the mapped array. Index 0 is the root, so titlebar is
        // 1, master_swith is 2 and monitor_setting_recycler is 3, four slots in all.
        sparseViewIds = new SparseIntArray();
        sparseViewIds.put(R.id.titlebar, 1);
        sparseViewIds.put(com.example.uilibrary.R.id.master_swith, 2);
        sparseViewIds.put(com.example.uilibrary.R.id.monitor_setting_recycler, 3);
    }

    private long dirtyFlags = -1;

    @Nullable
    private AttentionSettingViewModel viewModel;

    @NonNull public final SlideSwitch masterSwitch;
    @NonNull public final ListView monitorSettingRecycler;
    @NonNull public final TitleBar titleBar;

    @NonNull
    private final LinearLayout rootLayout;

    public ActivityAttentionSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, sparseViewIds);
        // These slot numbers must match sparseViewIds. A mismatch would cast the wrong view and
        // throw ClassCastException.
        this.masterSwitch = (SlideSwitch) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.monitorSettingRecycler = (ListView) bindings[3];
        this.titleBar = (TitleBar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 5 is recognised. Other ids leave the view model untouched and return
        // false, so the caller knows the value was ignored.
        if (5 == variableId) {
            setViewModel((AttentionSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable AttentionSettingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock. Afterwards hasPendingBindings returns
        // false until something sets a bit again.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
