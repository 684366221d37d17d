/*
 * Gives typed access to a layout whose LinearLayout root holds a title bar and a scroll view
 * containing a text view and two list views. The constructor maps six slots in one scan of the
 * root and calls invalidateAll. That call sets the dirty mask to 0x2L and requests a rebind. The
 * view model is observed as local field 0; a whole-object change ORs 0x1L into the same mask under
 * the instance lock and returns true. executeBindings takes and clears the mask under that lock.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.uilibrary.R;
import com.zaltario.viewmodel.SynchCloudGroupsViewModel;
import com.zaltario.widget.ListViewForScrollView;
import com.zaltario.widget.TitleBar;

public class ActivitySynchCloudgroupsBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Slots 1 to 5 follow the root at slot 0; the array size passed to mapBindings must be 6 to
     * hold them.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.monitor_setting_titlebar, 1);
        viewsWithIds.put(R.id.layout_scrollview, 2);
        viewsWithIds.put(R.id.layout_top, 3);
        viewsWithIds.put(R.id.local_listview, 4);
        viewsWithIds.put(R.id.cloud_listview, 5);
    }
    // views
    @NonNull
    public final ListViewForScrollView cloudListView;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView topText;
    @NonNull
    public final ListViewForScrollView localListView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TitleBar titleBar;
    // variables
    @Nullable
    private SynchCloudGroupsViewModel viewModel;

    public ActivitySynchCloudgroupsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 declares one observed local field, index 0, handled by onViewModelChanged.
        super(bindingComponent, root, 1);
        // Six slots: the root and the five ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds);
        // Each index must equal the slot given to its id above, and each cast must match the
        // layout's view type, or construction throws ClassCastException.
        this.cloudListView = (com.zaltario.widget.ListViewForScrollView) bindings[5];
        this.scrollView = (android.widget.ScrollView) bindings[2];
        this.topText = (android.widget.TextView) bindings[3];
        this.localListView = (com.zaltario.widget.ListViewForScrollView) bindings[4];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag after mapping; setRootTag then attaches this binding to the
        // root.
        this.rootLayout.setTag(null);
        this.titleBar = (com.zaltario.widget.TitleBar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask with the single 0x2L flag before requesting a rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings zeroes the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is accepted; a value of another type fails the cast.
        if (5 == variableId) {
            setViewModel((SynchCloudGroupsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable SynchCloudGroupsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field; other indexes return false.
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((SynchCloudGroupsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(SynchCloudGroupsViewModel ViewModel, int fieldId) {
        // Only field id 0, the library's all-properties id, marks the binding dirty.
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and reset happen under one lock, so a flag set concurrently is kept for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
