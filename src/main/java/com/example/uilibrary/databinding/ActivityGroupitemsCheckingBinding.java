/*
 * Binds a RelativeLayout screen to typed fields; the screen has a title bar, two list views and a
 * bottom row of text views. mapBindings fills an 11-slot array once in the constructor: slot 0 is
 * the root and slots 1 to 10 are the id'd views from the static table. A dirty-flag mask, guarded
 * by the instance lock, tracks view-model changes (bit 1) and full refreshes (bit 2) until
 * executeBindings clears it.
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
import android.widget.TextView;

import com.example.uilibrary.R;
import com.zaltario.viewmodel.GroupItemsCheckingViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.recyclerview.LRecyclerView;

public class ActivityGroupitemsCheckingBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final RelativeLayout addInstitution;
    @NonNull
    public final MonitorListView blanktipRecyclerView;
    @NonNull
    public final TextView btnAllSelect;
    @NonNull
    public final TextView btnDelete;
    @NonNull
    public final TitleBar groupitemsCheckingTitlebar;
    @NonNull
    public final LinearLayout layoutBottom;
    @NonNull
    public final RelativeLayout layoutContent;
    @NonNull
    public final LinearLayout layoutTop;
    @NonNull
    public final View middleDiliver;
    @NonNull
    public final LRecyclerView monitorEditorOptionalRecyclerView;
    @Nullable
    private GroupItemsCheckingViewModel viewModel;
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * -1 sets every bit, so a pending bind is reported from construction until the first
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    static {
        // Slot numbers run from 1 to 10 and must agree with the casts in the constructor; the ids
        // come from two resource classes.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.layout_top, 1);
        sViewsWithIds.put(R.id.groupitems_checking_titlebar, 2);
        sViewsWithIds.put(com.lornevan.edr.R.id.add_institution, 3);
        sViewsWithIds.put(com.lornevan.edr.R.id.layout_content, 4);
        sViewsWithIds.put(R.id.monitor_editor_optional_recyclerView, 5);
        sViewsWithIds.put(com.lornevan.edr.R.id.layout_bottom, 6);
        sViewsWithIds.put(com.lornevan.edr.R.id.btn_allSelect, 7);
        sViewsWithIds.put(R.id.middle_diliver, 8);
        sViewsWithIds.put(com.lornevan.edr.R.id.btn_delete, 9);
        sViewsWithIds.put(com.lornevan.edr.R.id.blanktip_recyclerView, 10);
    }

    public ActivityGroupitemsCheckingBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View view) {
        // One observed local field, which onFieldChange routes to onViewModelChanged.
        super(dataBindingComponent, view, 1);
        // 11 slots: the root at 0 plus the ten id'd views.
        Object[] objArr = mapBindings(dataBindingComponent, view, 11, sIncludes, sViewsWithIds);
        this.addInstitution = (RelativeLayout) objArr[3];
        this.blanktipRecyclerView = (MonitorListView) objArr[10];
        this.btnAllSelect = (TextView) objArr[7];
        this.btnDelete = (TextView) objArr[9];
        this.groupitemsCheckingTitlebar = (TitleBar) objArr[2];
        this.layoutBottom = (LinearLayout) objArr[6];
        this.layoutContent = (RelativeLayout) objArr[4];
        this.layoutTop = (LinearLayout) objArr[1];
        RelativeLayout relativeLayout = (RelativeLayout) objArr[0];
        this.rootLayout = relativeLayout;
        // Clears the root's tag once mapping has used it.
        relativeLayout.setTag(null);
        this.middleDiliver = (View) objArr[8];
        this.monitorEditorOptionalRecyclerView = (LRecyclerView) objArr[5];
        setRootTag(view);
        // Called after all fields are assigned, so the scheduled first bind sees a fully built
        // object.
        invalidateAll();
    }

    /**
     * Property id 0 means the whole object changed and sets bit 1; any other id is ignored and
     * returns false.
     */
    private boolean onViewModelChanged(GroupItemsCheckingViewModel groupItemsCheckingViewModel, int i) {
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
            // Cleared under the lock; a bit raised after this line waits for the next pass.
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
            // Overwrites the mask with the full-refresh bit 2: a pending 1 becomes 2, which is
            // still non-zero.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        if (i != 0) {
            return false;
        }
        return onViewModelChanged((GroupItemsCheckingViewModel) obj, i2);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Only variable id 5 is taken; any other id returns false.
        if (5 != i) {
            return false;
        }
        setViewModel((GroupItemsCheckingViewModel) obj);
        return true;
    }

    public void setViewModel(@Nullable GroupItemsCheckingViewModel groupItemsCheckingViewModel) {
        // Just keeps the reference; no bit is set and no rebind is requested.
        this.viewModel = groupItemsCheckingViewModel;
    }
}
