/*
 * Binds a layout made of a title bar area and a MonitorListView. The constructor caches five views
 * found by ID and starts the first rebind. The only observed field is an AtlasHomeViewModel; a
 * change with fieldId 0 sets bit 0x1 of mDirtyFlags, invalidateAll sets 0x2, and executeBindings
 * reads and clears them under the object's lock.
 */
package com.example.uilibrary.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.AtlasHomeViewModel;
import com.zaltario.widget.MonitorListView;

public class ActivityRelativedCompanyBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps IDs to slots 1 to 5; the root is slot 0. Example: R.id.listview maps to 5, so
     * bindings[5] becomes listView.
     */
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();

    static {
        viewsWithIds.put(R.id.show_tv_title, 1);
        viewsWithIds.put(R.id.iv_icon_left, 2);
        viewsWithIds.put(R.id.tv_title, 3);
        viewsWithIds.put(R.id.tv_title_sub, 4);
        viewsWithIds.put(R.id.listview, 5);
    }

    // views
    @NonNull
    public final android.widget.ImageView ivIconLeft;
    @NonNull
    public final MonitorListView listView;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.RelativeLayout showTvTitle;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.TextView tvTitleSub;
    @Nullable
    private AtlasHomeViewModel viewModel;
    /**
     * -1 sets every bit, so the binding reads as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public ActivityRelativedCompanyBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable field: local field 0 is the view model.
        super(bindingComponent, root, 1);
        // Length 6 is the root plus five mapped IDs.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds);
        this.ivIconLeft = (android.widget.ImageView) bindings[2];
        this.listView = (MonitorListView) bindings[5];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to recognise the root view.
        this.rootLayout.setTag(null);
        this.showTvTitle = (android.widget.RelativeLayout) bindings[1];
        this.tvTitle = (android.widget.TextView) bindings[3];
        this.tvTitleSub = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-invalidate bit, above the view model bit 0x1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 5 is accepted; other ids return false, and a value of another type throws
        // ClassCastException.
        if (5 == variableId) {
            setViewModel((AtlasHomeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the reference only, without setting a dirty bit or requesting a rebind.
     */
    public void setViewModel(@Nullable AtlasHomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onViewModelChanged((AtlasHomeViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onViewModelChanged(AtlasHomeViewModel ViewModel, int fieldId) {
        // Only fieldId 0 sets 0x1 and returns true to request a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags in one locked step, so hasPendingBindings turns false.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewModel
    flag mapping end*/
}
