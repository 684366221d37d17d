/*
 * Binds a selection screen to typed fields: a title bar, a RecyclerView in a RelativeLayout
 * container, and one more RelativeLayout. The constructor takes a 5-slot array from mapBindings,
 * with the root in slot 0. A lock-guarded dirty mask uses bit 1 for a view-model change and bit 2
 * for a full refresh, and executeBindings clears it.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.uilibrary.R;
import com.zaltario.viewmodel.GroupsSelectingViewModel;
import com.zaltario.widget.TitleBar;

public class ActivityGroupsSelectingBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final RecyclerView groupsSelectingRecyclerview;
    @NonNull
    public final TitleBar groupsSelectingTitlebar;
    @NonNull
    public final RelativeLayout layoutRecyclerview;
    @NonNull
    public final RelativeLayout newgroup;
    @NonNull
    private final RelativeLayout rootLayout;
    @Nullable
    private GroupsSelectingViewModel viewModel;
    /**
     * -1 has every bit set, so hasPendingBindings is true until the first pass.
     */
    private long dirtyFlags = -1L;

    static {
        // Slots 1 to 4; each must match the index the constructor casts.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.groups_selecting_titlebar, 1);
        sViewsWithIds.put(R.id.layout_recyclerview, 2);
        sViewsWithIds.put(R.id.groups_selecting_recyclerview, 3);
        sViewsWithIds.put(R.id.newgroup, 4);
    }

    public ActivityGroupsSelectingBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View view) {
        // A single observed local field, id 0.
        super(dataBindingComponent, view, 1);
        // 5 slots: the root plus the four id'd views.
        Object[] objArr = mapBindings(dataBindingComponent, view, 5, sIncludes, sViewsWithIds);
        this.groupsSelectingRecyclerview = (RecyclerView) objArr[3];
        this.groupsSelectingTitlebar = (TitleBar) objArr[1];
        this.layoutRecyclerview = (RelativeLayout) objArr[2];
        RelativeLayout relativeLayout = (RelativeLayout) objArr[0];
        this.rootLayout = relativeLayout;
        // The root's tag is cleared after mapping has used it.
        relativeLayout.setTag(null);
        this.newgroup = (RelativeLayout) objArr[4];
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Only property id 0, a whole-object change, sets bit 1; any other id returns false.
     */
    private boolean onViewModelChanged(GroupsSelectingViewModel groupsSelectingViewModel, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long j = this.dirtyFlags;
            // Reset under the lock, so flags set later survive for the next pass.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any bits with the full-refresh bit; the mask stays non-zero until
            // executeBindings.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        if (i != 0) {
            return false;
        }
        return onViewModelChanged((GroupsSelectingViewModel) obj, i2);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Variable id 5 is the only one accepted.
        if (5 != i) {
            return false;
        }
        setViewModel((GroupsSelectingViewModel) obj);
        return true;
    }

    public void setViewModel(@Nullable GroupsSelectingViewModel groupsSelectingViewModel) {
        // Stores the reference without marking anything dirty or requesting a rebind.
        this.viewModel = groupsSelectingViewModel;
    }
}
