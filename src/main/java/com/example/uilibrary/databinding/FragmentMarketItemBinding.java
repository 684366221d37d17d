/*
 * Binds the views of a list fragment to fields and keeps dirty flags for a MonitorNewsViewModel.
 * The views are a SmartRefreshLayout, an EmptyLayout, a RecyclerView and three floating reward
 * views, all inside a FrameLayout root. mapBindings fills seven slots from the static table, the
 * constructor casts them, and invalidateAll marks the binding dirty. Later view model changes add
 * a bit, and executeBindings takes and clears every bit under the lock that hasPendingBindings
 * also uses.
 */
package com.example.uilibrary.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornevan.edr.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltario.viewmodel.MonitorNewsViewModel;
import com.zaltario.widget.refreshlayout.EmptyLayout;

public class FragmentMarketItemBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because the layout has no included layouts.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The values 1 to 6 are slots in the mapped array, with slot 0 being the root; keys are
        // drawn from both R classes.
        sViewsWithIds.put(R.id.refreshLayout, 1);
        sViewsWithIds.put(com.example.uilibrary.R.id.empty_layout, 2);
        sViewsWithIds.put(com.example.uilibrary.R.id.monitor_recyclerView, 3);
        sViewsWithIds.put(R.id.fab_reward_activity, 4);
        sViewsWithIds.put(R.id.fab_reward_picture, 5);
        sViewsWithIds.put(R.id.fab_reward_close, 6);
    }
    // views
    @NonNull
    public final EmptyLayout emptyLayout;
    @NonNull
    public final LinearLayout fabRewardActivity;
    @NonNull
    public final ImageButton fabRewardClose;
    @NonNull
    public final ImageView fabRewardPicture;
    @NonNull
    public final RecyclerView monitorRecyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    private final FrameLayout rootLayout;
    // variables
    @Nullable
    private MonitorNewsViewModel mViewModel;

    public FragmentMarketItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field, the view model, which onFieldChange sees as local field 0.
        super(bindingComponent, root, 1);
        // Seven slots, made up of the root at 0 plus the six ids in the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.emptyLayout = (EmptyLayout) bindings[2];
        this.fabRewardActivity = (LinearLayout) bindings[4];
        this.fabRewardClose = (ImageButton) bindings[6];
        this.fabRewardPicture = (ImageView) bindings[5];
        this.rootLayout = (FrameLayout) bindings[0];
        // This clears the tag on the root view after its slot is read.
        this.rootLayout.setTag(null);
        this.monitorRecyclerView = (RecyclerView) bindings[3];
        this.refreshLayout = (SmartRefreshLayout) bindings[1];
        setRootTag(root);
        // This overwrites the all-ones value set by the field initializer with 0x2 and schedules a
        // rebind.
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
            // The read takes the same lock as the writers; a value of 0x1, 0x2 or 0x3 all report
            // pending work.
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
            setViewModel((MonitorNewsViewModel) variable);
        } else {
            // An unknown variable id returns false and leaves the view model field as it was.
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable MonitorNewsViewModel viewModel) {
        // This sets only the field; no dirty bit or rebind follows.
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((MonitorNewsViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(MonitorNewsViewModel ViewModel, int fieldId) {
        // field id 0 stands for all properties
        if (fieldId == 0) {
            synchronized (this) {
                // This sets 0x1 on top of any pending bits, e.g. 0x2 becomes 0x3; other field ids
                // return false without touching the flags.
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
            // Copying and zeroing the flags in one locked step leaves hasPendingBindings false
            // until the next change.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
