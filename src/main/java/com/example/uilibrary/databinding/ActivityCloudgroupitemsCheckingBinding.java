/*
 * Binds a screen with a top bar holding a title and an item count, a content area with an
 * LRecyclerView and a MonitorListView, and a bottom strip with two TextViews used as buttons. The
 * constructor receives ten slots from mapBindings, casts nine of them into public fields plus the
 * private RelativeLayout root, and schedules a rebind. The view model is observed as local field
 * 0, and its whole-object changes set bit 0x1. invalidateAll sets 0x2, and executeBindings clears
 * both under synchronized(this).
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.uilibrary.R;
import com.zaltario.viewmodel.CloudGroupItemsCheckingViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.recyclerview.LRecyclerView;

public class ActivityCloudgroupitemsCheckingBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sparseViewIds;
    static {
        // Ids come from two R classes, this library's and com.lornevan.edr's. Values 1 through 9
        // are array slots and slot 0 is the root, which is why mapBindings is asked for ten.
        sparseViewIds = new SparseIntArray();
        sparseViewIds.put(R.id.layout_top, 1);
        sparseViewIds.put(R.id.groupitems_checking_titlebar, 2);
        sparseViewIds.put(R.id.items_count, 3);
        sparseViewIds.put(com.lornevan.edr.R.id.layout_content, 4);
        sparseViewIds.put(R.id.monitor_editor_optional_recyclerView, 5);
        sparseViewIds.put(com.lornevan.edr.R.id.layout_bottom, 6);
        sparseViewIds.put(R.id.btn_synGroup, 7);
        sparseViewIds.put(R.id.btn_cancelSynGroup, 8);
        sparseViewIds.put(com.lornevan.edr.R.id.blanktip_recyclerView, 9);
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long dirtyFlags = -1;

    @Nullable
    private CloudGroupItemsCheckingViewModel viewModel;

    @NonNull public final MonitorListView blanktipRecyclerView;
    @NonNull public final TextView cancelSynGroupButton;
    @NonNull public final TextView synGroupButton;
    @NonNull public final TitleBar groupItemsCheckingTitleBar;
    @NonNull public final TextView itemsCount;
    @NonNull public final FrameLayout bottomLayout;
    @NonNull public final RelativeLayout contentLayout;
    @NonNull public final LinearLayout topLayout;
    @NonNull public final LRecyclerView monitorEditorOptionalRecyclerView;

    @NonNull
    private final RelativeLayout rootLayout;

    public ActivityCloudgroupitemsCheckingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // There is one observed local field, the view model, which onFieldChange handles as case
        // 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, includedLayouts, sparseViewIds);
        // Each cast follows the slot numbers in sparseViewIds. If a view's type changes in the
        // layout but its cast here does not, construction fails with ClassCastException.
        this.blanktipRecyclerView = (MonitorListView) bindings[9];
        this.cancelSynGroupButton = (TextView) bindings[8];
        this.synGroupButton = (TextView) bindings[7];
        this.groupItemsCheckingTitleBar = (TitleBar) bindings[2];
        this.itemsCount = (TextView) bindings[3];
        this.bottomLayout = (FrameLayout) bindings[6];
        this.contentLayout = (RelativeLayout) bindings[4];
        this.topLayout = (LinearLayout) bindings[1];
        // Unlike the other views, the root is kept private, and its tag is cleared once it has
        // been mapped.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.monitorEditorOptionalRecyclerView = (LRecyclerView) bindings[5];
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
        // Accepts only id 5. Any other id returns false, so callers can tell the variable was not
        // applied.
        if (5 == variableId) {
            setViewModel((CloudGroupItemsCheckingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable CloudGroupItemsCheckingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and the reset share the lock used by every flag writer in this class, so no
            // bit can be set between the read and the reset.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((CloudGroupItemsCheckingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(CloudGroupItemsCheckingViewModel object, int fieldId) {
        // fieldId 0 stands for a change to the whole object. Bit 0x1 is OR-ed in and true is
        // returned so a rebind follows; specific field ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
