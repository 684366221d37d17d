/*
 * Binds the map screen layout to Java fields. The constructor gets three view slots from
 * mapBindings, casts them into the fields and schedules a first rebind. One dirtyFlags word,
 * guarded by synchronized(this), records pending work: invalidateAll sets it, hasPendingBindings
 * reads it and executeBindings takes and clears it. The view model arrives through setVariable or
 * setViewModel and is held as a plain reference.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.MapView;
import com.lornevan.edr.R;
import com.zaltario.amap.viewmodel.AMapMainViewModel;

public class ActivityAmapmainBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sparseViewIds;
    static {
        // Values are slot indices into the array mapBindings returns. Slot 0 is the root layout,
        // so amap_search_layout lands in slot 1 and mv_map in slot 2.
        sparseViewIds = new SparseIntArray();
        sparseViewIds.put(R.id.amap_search_layout, 1);
        sparseViewIds.put(R.id.mv_map, 2);
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll narrows it to 0x2, so a new
     * binding reports pending work until the first executeBindings.
     */
    private long dirtyFlags = -1;

    @Nullable
    private AMapMainViewModel viewModel;

    @NonNull public final RelativeLayout amapSearchLayout;
    @NonNull public final MapView mapView;

    @NonNull
    private final LinearLayout rootLayout;

    public ActivityAmapmainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, sparseViewIds);
        this.amapSearchLayout = (RelativeLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mapView = (MapView) bindings[2];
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
        // Only variable id 1 is accepted, and any other id returns false. A value of another type
        // passed under id 1 throws ClassCastException at the cast.
        if (1 == variableId) {
            setViewModel((AMapMainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable AMapMainViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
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
