/*
 * Gives typed access to the views of a loading-ad screen and tracks whether a rebind is pending.
 * The constructor scans the inflated tree once with mapBindings, which puts each view whose id is
 * listed in sViewsWithIds into that slot of a six-entry array, and then casts the slots into
 * fields. Dirty bits live in mDirtyFlags and are guarded by the instance lock. invalidateAll and
 * view-model change events set them, and executeBindings reads and clears them.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.StartLoadingAdViewModel;

public class ActivityLoadingAdBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView adPictureView;
    @NonNull
    public final LinearLayout advertisementLabelLayout;
    @NonNull
    public final RelativeLayout logoLayout;
    @NonNull
    public final LinearLayout skipLayout;
    @Nullable
    private StartLoadingAdViewModel viewModel;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView secondsText;
    private long mDirtyFlags;

    public ActivityLoadingAdBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // The root layout comes from slot 0, which no sViewsWithIds entry uses. The size 6 has to
        // stay above the largest mapped index, 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.adPictureView = (ImageView)bindings[1];
        this.advertisementLabelLayout = (LinearLayout)bindings[4];
        this.logoLayout = (RelativeLayout)bindings[5];
        this.skipLayout = (LinearLayout)bindings[2];
        this.rootLayout = (RelativeLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.secondsText = (TextView)bindings[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this){
            // This assigns rather than ORs, so a pending bit 0 is replaced by bit 1. The result is
            // non-zero either way, which is what hasPendingBindings checks.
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
        // Any id other than 5 returns false and changes nothing. A non-null value of the wrong
        // type for id 5 throws ClassCastException at the cast.
        if (5 == variableId) {
            this.setViewModel((StartLoadingAdViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(@Nullable StartLoadingAdViewModel viewModel) {
        this.viewModel = viewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onViewModelChange((StartLoadingAdViewModel)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onViewModelChange(StartLoadingAdViewModel ViewModel, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) { 
                    // Bit 0 records a view-model change. If bit 1 is still pending from
                    // invalidateAll, the flags become 2 | 1 = 3.
                    this.mDirtyFlags |= 1L;
                }

                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Reading and resetting happen under one lock, so a bit set concurrently by
            // onViewModelChange is either captured here or kept for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_ad_picture, 1);
        sViewsWithIds.put(R.id.layout_skip, 2);
        sViewsWithIds.put(com.example.uilibrary.R.id.tv_second, 3);
        sViewsWithIds.put(com.example.uilibrary.R.id.layout_advertisement_label, 4);
        sViewsWithIds.put(com.example.uilibrary.R.id.layout_logo, 5);
    }
}
