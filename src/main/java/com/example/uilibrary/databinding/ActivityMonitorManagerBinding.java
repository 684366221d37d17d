/*
 * Wraps the monitor-manager screen's title bar and its local and cloud groups, each a layout
 * holding a label and a swipe-menu list, as typed fields. mapBindings fills an eight-slot array
 * once, and the constructor casts every slot. No observable local fields are tracked, so only
 * invalidateAll sets dirty bits, and executeBindings clears them.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.uilibrary.R;
import com.zaltario.viewmodel.MonitorSettingViewModel;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuRecyclerView;

public class ActivityMonitorManagerBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout cloudLayout;
    @NonNull
    public final SwipeMenuRecyclerView cloudRecyclerView;
    @NonNull
    public final SwipeMenuRecyclerView localRecyclerView;
    @Nullable
    private MonitorSettingViewModel viewModel;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView localGroupLabel;
    @NonNull
    public final TextView cloudGroupLabel;
    @NonNull
    public final LinearLayout localLayout;
    @NonNull
    public final TitleBar titleBar;
    private long mDirtyFlags;

    public ActivityMonitorManagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local observable fields are reserved, matching onFieldChange below, which ignores
        // every event.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Index 0 is the root and sViewsWithIds maps to 1 through 7, so the size is 8.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.cloudGroupLabel = (TextView)bindings[6];
        this.cloudLayout = (LinearLayout)bindings[5];
        this.cloudRecyclerView = (SwipeMenuRecyclerView)bindings[7];
        this.localGroupLabel = (TextView)bindings[3];
        this.localLayout = (LinearLayout)bindings[2];
        this.localRecyclerView = (SwipeMenuRecyclerView)bindings[4];
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.titleBar = (TitleBar)bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this){
            // Bit 1 is the only bit this class ever sets, since no field change reaches the flags.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this){
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 5 carries the view model. For any other id the method reports false and leaves state
        // alone.
        if (5 == variableId) {
            this.setViewModel((MonitorSettingViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(@Nullable MonitorSettingViewModel viewModel) {
        // The reference is stored without observation or a rebind, and with zero local fields
        // nothing watches it for changes.
        this.viewModel = viewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.mDirtyFlags;
            // Clearing under the lock makes hasPendingBindings return false until invalidateAll
            // runs again.
            this.mDirtyFlags = 0L;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // Each value is the slot the constructor reads. The local label and list use 3 and 4, and
        // the cloud pair uses 6 and 7.
        sViewsWithIds.put(R.id.monitor_setting_titlebar, 1);
        sViewsWithIds.put(R.id.local_layout, 2);
        sViewsWithIds.put(R.id.localGroup, 3);
        sViewsWithIds.put(R.id.local_recycler, 4);
        sViewsWithIds.put(R.id.cloud_layout, 5);
        sViewsWithIds.put(R.id.cloudGroup, 6);
        sViewsWithIds.put(R.id.cloud_recycler, 7);
    }
}
