/*
 * Binds the views of a monitor list fragment to fields and tracks dirty state for a
 * MonitorViewModel. The views are a search bar, a layout shown without a network, a
 * SmartRefreshLayout around an expandable list, and floating reward views, all under a FrameLayout
 * root. The constructor casts the ten slots that mapBindings fills from the static id table, then
 * calls invalidateAll. invalidateAll and onChangeViewModel set bits in mDirtyFlags,
 * hasPendingBindings tests them, and executeBindings clears them, each under this object's lock.
 */
package com.example.uilibrary.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornevan.edr.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltario.view.fragment.NewsFlashViews.PinnedHeaderExpandableListView;
import com.zaltario.viewmodel.MonitorViewModel;

public class FragmentMainMonitorListviewBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because no included layouts are mapped.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // These ids fill slots 1 to 9, with slot 0 holding the root; the keys mix two R classes,
        // and only the values pick slots.
        sViewsWithIds.put(R.id.search_layout, 1);
        sViewsWithIds.put(com.example.uilibrary.R.id.layout_search, 2);
        sViewsWithIds.put(R.id.edit_search, 3);
        sViewsWithIds.put(R.id.no_net_layout, 4);
        sViewsWithIds.put(R.id.refreshLayout, 5);
        sViewsWithIds.put(com.example.uilibrary.R.id.main_monitor_listview, 6);
        sViewsWithIds.put(R.id.fab_reward_activity, 7);
        sViewsWithIds.put(R.id.fab_reward_picture, 8);
        sViewsWithIds.put(R.id.fab_reward_close, 9);
    }
    // views
    @NonNull
    public final EditText editSearch;
    @NonNull
    public final LinearLayout fabRewardActivity;
    @NonNull
    public final ImageButton fabRewardClose;
    @NonNull
    public final ImageView fabRewardPicture;
    @NonNull
    public final RelativeLayout layoutSearch;
    @NonNull
    public final PinnedHeaderExpandableListView mainMonitorListview;
    /**
     * Private, so other code gets the root view through getRoot from the base class.
     */
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final LinearLayout noNetLayout;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final RelativeLayout searchLayout;
    // variables
    @Nullable
    private MonitorViewModel mViewModel;

    public FragmentMainMonitorListviewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 1 matches the single observed field, the view model at local field 0.
        super(bindingComponent, root, 1);
        // Ten slots, made up of the root plus the nine ids above; a smaller count would leave no
        // room for the higher slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.editSearch = (EditText) bindings[3];
        this.fabRewardActivity = (LinearLayout) bindings[7];
        this.fabRewardClose = (ImageButton) bindings[9];
        this.fabRewardPicture = (ImageView) bindings[8];
        this.layoutSearch = (RelativeLayout) bindings[2];
        this.mainMonitorListview = (PinnedHeaderExpandableListView) bindings[6];
        this.rootLayout = (FrameLayout) bindings[0];
        // This clears the root view's tag once it has been cast.
        this.rootLayout.setTag(null);
        this.noNetLayout = (LinearLayout) bindings[4];
        this.refreshLayout = (SmartRefreshLayout) bindings[5];
        this.searchLayout = (RelativeLayout) bindings[1];
        setRootTag(root);
        // This replaces the all-ones initial flags with 0x2 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full invalidation, while 0x1 is left for view model changes.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, from either source, counts as a pending binding.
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
            setViewModel((MonitorViewModel) variable);
        } else {
            // Ids other than the view model's return false and change nothing.
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable MonitorViewModel viewModel) {
        // The reference is assigned with no change to mDirtyFlags.
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((MonitorViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(MonitorViewModel ViewModel, int fieldId) {
        // field id 0 stands for all properties
        if (fieldId == 0) {
            synchronized (this) {
                // ORing keeps earlier bits, so 0x2 plus this change gives 0x3; only fieldId 0 is
                // acted on.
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
            // The flags are read and zeroed together under the lock, so no bit set by another
            // thread is lost between the two steps.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
