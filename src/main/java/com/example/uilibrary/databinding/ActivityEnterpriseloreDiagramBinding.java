/*
 * Binds a view tree rooted at a LinearLayout to typed fields and tracks when it needs rebinding.
 * The tree holds a title bar, a search input row, two list views and an included history-search
 * layout. The constructor calls mapBindings once to fill an 11-slot array, then copies each slot
 * into a field; the slot numbers come from the static tables. A dirty-flag mask, guarded by the
 * instance lock, records what changed. onFieldChange routes observed changes to two handlers that
 * set bits, invalidateAll sets the full-refresh bit and schedules a rebind, and executeBindings
 * clears the mask and runs the included binding's pending work.
 */
package com.example.uilibrary.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.uilibrary.R;
import com.zaltario.viewmodel.EnterpriseLoreDiagramViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.recyclerview.LRecyclerView;

public class ActivityEnterpriseloreDiagramBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final MonitorListView blanktipRecyclerView;
    @Nullable
    public final LayoutHistorySearchBinding historySearchBinding;
    @NonNull
    public final ImageView iconSearch;
    @NonNull
    public final LinearLayout inputEtLayout;
    @NonNull
    public final EditText inputEtView;
    @NonNull
    public final RelativeLayout layoutRecyclerview;
    @NonNull
    public final LRecyclerView monitorSearchRecyclerView;
    @NonNull
    public final TitleBar navTitleBar;
    @NonNull
    public final ImageView searchstockCancel;
    @Nullable
    private EnterpriseLoreDiagramViewModel viewModel;
    @NonNull
    private final FrameLayout rootFrame;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Bit 1 marks a history-search change, bit 2 a view-model change and bit 4 a full refresh.
     * Starting at -1 sets every bit, so hasPendingBindings reports true before the first
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    static {
        // The eleven slots are the root (0), the frame (1), the include (2) and the eight views
        // with ids (3 to 10). The include is registered under parent slot 1, so the history-search
        // layout inside the FrameLayout lands in slot 2 as its own binding object.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(11);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(1, new String[]{"layout_history_search"}, new int[]{2}, new int[]{R.layout.layout_history_search});
        // Maps each view id to the slot mapBindings stores it in. The constructor reads the same
        // slot numbers back, so a change here must be matched there. The ids come from two
        // resource classes.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(com.lornevan.edr.R.id.nav_title_bar, 3);
        sViewsWithIds.put(R.id.inputEt_layout, 4);
        sViewsWithIds.put(com.lornevan.edr.R.id.inputEtView, 5);
        sViewsWithIds.put(com.lornevan.edr.R.id.searchstock_cancel, 6);
        sViewsWithIds.put(R.id.icon_search, 7);
        sViewsWithIds.put(R.id.layout_recyclerview, 8);
        sViewsWithIds.put(R.id.monitor_search_recyclerView, 9);
        sViewsWithIds.put(com.lornevan.edr.R.id.blanktip_recyclerView, 10);
    }

    public ActivityEnterpriseloreDiagramBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View view) {
        // The 2 is the number of observed local fields, matching ids 0 and 1 handled in
        // onFieldChange.
        super(dataBindingComponent, view, 2);
        Object[] objArr = mapBindings(dataBindingComponent, view, 11, sIncludes, sViewsWithIds);
        this.blanktipRecyclerView = (MonitorListView) objArr[10];
        this.iconSearch = (ImageView) objArr[7];
        this.inputEtLayout = (LinearLayout) objArr[4];
        this.inputEtView = (EditText) objArr[5];
        LayoutHistorySearchBinding layoutHistorySearchBinding = (LayoutHistorySearchBinding) objArr[2];
        this.historySearchBinding = layoutHistorySearchBinding;
        // Registering the included binding as contained makes its rebind requests pass up to this
        // binding.
        setContainedBinding(layoutHistorySearchBinding);
        this.layoutRecyclerview = (RelativeLayout) objArr[8];
        LinearLayout linearLayout = (LinearLayout) objArr[0];
        this.rootLayout = linearLayout;
        // Clears the binding marker on the view now that mapping has used it.
        linearLayout.setTag(null);
        FrameLayout frameLayout = (FrameLayout) objArr[1];
        this.rootFrame = frameLayout;
        frameLayout.setTag(null);
        this.monitorSearchRecyclerView = (LRecyclerView) objArr[9];
        this.navTitleBar = (TitleBar) objArr[3];
        this.searchstockCancel = (ImageView) objArr[6];
        // Links the root view back to this binding so it can be found again from that view.
        setRootTag(view);
        // Runs last, so every field is assigned before a rebind is scheduled.
        invalidateAll();
    }

    /**
     * Only property id 0, a change of the whole observed object, sets bit 1. Any other property id
     * returns false and leaves the mask untouched.
     */
    private boolean onHistorySearchChanged(LayoutHistorySearchBinding layoutHistorySearchBinding, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    private boolean onViewModelChanged(EnterpriseLoreDiagramViewModel enterpriseLoreDiagramViewModel, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The mask is read and reset under the lock, so a flag set after the reset survives
            // for the next pass.
            long j = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // The included binding is executed here, so both bindings update in the same pass.
        ViewDataBinding.executeBindingsOn(this.historySearchBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // With no bits of its own set, pending work in the included binding still counts: a mask
        // of 0 with a dirty child returns true.
        return this.historySearchBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing replaces any earlier bits with the single full-refresh
            // bit 4, which still keeps hasPendingBindings true.
            this.dirtyFlags = 4L;
        }
        // The child is invalidated too, so its views refresh along with this layout's.
        this.historySearchBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Local field 0 is the included binding and field 1 the view model; any other id returns
        // false, so no rebind follows.
        if (i == 0) {
            return onHistorySearchChanged((LayoutHistorySearchBinding) obj, i2);
        }
        if (i != 1) {
            return false;
        }
        return onViewModelChanged((EnterpriseLoreDiagramViewModel) obj, i2);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed down so the included layout observes with the same lifecycle owner.
        this.historySearchBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Variable id 5 is the only one handled; returning false for any other id tells the caller
        // the variable does not belong to this layout.
        if (5 != i) {
            return false;
        }
        setViewModel((EnterpriseLoreDiagramViewModel) obj);
        return true;
    }

    public void setViewModel(@Nullable EnterpriseLoreDiagramViewModel enterpriseLoreDiagramViewModel) {
        // Only stores the reference; no dirty bit is set and no rebind is requested.
        this.viewModel = enterpriseLoreDiagramViewModel;
    }
}
