/*
 * Binds the group-items checking screen's layout to typed view fields and tracks when that binding
 * needs to run again. The constructor has the base class walk the root view once. It uses the
 * ID-to-index table from the static block to fill a six-slot array, and then casts each slot into
 * a field. A dirty bitmask, guarded by the object's lock, is set by invalidateAll and by
 * view-model change callbacks. executeBindings clears it when the scheduled rebind runs, and
 * writes to no view.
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

import com.example.uilibrary.R;
import com.zaltario.viewmodel.SynCloudGroupItemsCheckingViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.recyclerview.LRecyclerView;

public class ActivitySyncloudGroupitemsCheckingBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.layout_top, 1);
        viewsWithIds.put(R.id.groupitems_checking_titlebar, 2);
        viewsWithIds.put(com.lornevan.edr.R.id.layout_content, 3);
        viewsWithIds.put(R.id.monitor_editor_optional_recyclerView, 4);
        viewsWithIds.put(com.lornevan.edr.R.id.blanktip_recyclerView, 5);
    }

    // views
    @NonNull
    public final MonitorListView blanktipRecyclerView;
    @NonNull
    public final TitleBar groupitemsCheckingTitlebar;
    @NonNull
    public final RelativeLayout layoutContent;
    @NonNull
    public final LinearLayout layoutTop;
    @NonNull
    public final LRecyclerView monitorEditorOptionalRecyclerView;
    // variables
    @Nullable
    private SynCloudGroupItemsCheckingViewModel viewModel;
    /**
     * Starts with every bit set, so hasPendingBindings reports true from construction onward. Bit
     * 0x1 marks a view-model change and bit 0x2 a full invalidation.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivitySyncloudGroupitemsCheckingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument is the number of observed local fields; slot 0 is the only one
        // onFieldChange handles.
        super(bindingComponent, root, 1);
        // Index 0 holds the root, and indices 1 to 5 hold the views listed in viewsWithIds, hence
        // a size of 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds);
        this.blanktipRecyclerView = (MonitorListView) bindings[5];
        this.groupitemsCheckingTitlebar = (TitleBar) bindings[2];
        this.layoutContent = (RelativeLayout) bindings[3];
        this.layoutTop = (LinearLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's layout tag now that mapBindings has read it; setRootTag below then
        // attaches this binding to the root view.
        this.rootLayout.setTag(null);
        this.monitorEditorOptionalRecyclerView = (LRecyclerView) bindings[4];
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier bits are dropped; after construction the
            // value goes from -1 to 0x2.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 5 is the id of the view model variable
        if (5 == variableId) {
            setViewModel((SynCloudGroupItemsCheckingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only stores the reference; it sets no dirty bit and requests no rebind.
     */
    public void setViewModel(@Nullable SynCloudGroupItemsCheckingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SynCloudGroupItemsCheckingViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 means the whole view model changed. ORing in 0x1 turns 0x2 into 0x3, and
     * returning true asks the base class to rebind. Any other field id changes nothing and returns
     * false.
     */
    private boolean onChangeViewModel(SynCloudGroupItemsCheckingViewModel viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and zeroes the flags in one locked step, so a change arriving during the rebind
        // sets fresh bits instead of being lost. After this, hasPendingBindings is false until the
        // next change.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
