/*
 * Binds the company monitor notice screen's inflated views to typed final fields, with no included
 * layouts. mapBindings fills a 12-slot array from viewIdMap, and the constructor casts each slot
 * into a field. A view model change sets bit 0x1 and invalidateAll sets 0x2; executeBindings only
 * takes and clears those bits, so no view is written during a bind pass.
 */
package com.example.uilibrary.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.CompanyMonitorNoticeViewModel;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zaltario.widget.refreshlayout.EmptyLayout;

public class ActivityCompanyMonitornoticeBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIdMap;

    static {
        // No include tags in this layout, so mapBindings receives null for the include table.
        includedLayouts = null;
        // Slots 1 to 11 come from ids in two R classes; slot 0 is the root, found by its layout
        // tag. The count of 12 passed in the constructor is the highest index plus one.
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.nav_title_bar, 1);
        viewIdMap.put(com.example.uilibrary.R.id.empty_layout, 2);
        viewIdMap.put(com.example.uilibrary.R.id.monitor_Recycler, 3);
        viewIdMap.put(R.id.layout_bottom, 4);
        viewIdMap.put(com.example.uilibrary.R.id.diliver_line, 5);
        viewIdMap.put(R.id.btn_allselect, 6);
        viewIdMap.put(R.id.btn_cancle_select, 7);
        viewIdMap.put(R.id.btn_read, 8);
        viewIdMap.put(R.id.btn_allread, 9);
        viewIdMap.put(R.id.btn_delete, 10);
        viewIdMap.put(com.example.uilibrary.R.id.btn_gray_delete, 11);
    }

    /**
     * Bit 0x1 is a view model change and 0x2 is a full invalidate; -1 sets every bit until the
     * first pass.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final TextView btnAllRead;
    @NonNull
    public final TextView btnAllSelect;
    @NonNull
    public final TextView btnCancelSelect;
    @NonNull
    public final TextView btnDelete;
    @NonNull
    public final TextView btnGrayDelete;
    @NonNull
    public final TextView btnRead;
    @NonNull
    public final View diliverLine;
    @NonNull
    public final EmptyLayout emptyLayout;
    @NonNull
    public final LinearLayout layoutBottom;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final SwipeMenuRecyclerView monitorRecycler;
    @NonNull
    public final TitleBar navTitleBar;
    @Nullable
    private CompanyMonitorNoticeViewModel viewModel;

    public ActivityCompanyMonitornoticeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Only one observed local field, the view model, at id 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 12,
                includedLayouts, viewIdMap);
        this.btnAllRead = (TextView) bindings[9];
        this.btnAllSelect = (TextView) bindings[6];
        this.btnCancelSelect = (TextView) bindings[7];
        this.btnDelete = (TextView) bindings[10];
        this.btnGrayDelete = (TextView) bindings[11];
        this.btnRead = (TextView) bindings[8];
        this.diliverLine = (View) bindings[5];
        this.emptyLayout = (EmptyLayout) bindings[2];
        this.layoutBottom = (LinearLayout) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.monitorRecycler = (SwipeMenuRecyclerView) bindings[3];
        // A plain view cast from slot 1, not a child binding, so nothing is forwarded to it.
        this.navTitleBar = (TitleBar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces a pending 0x1 with the single invalidate bit; with no child binding, only
            // this mask is reset.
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
        // Only variable id 5 is accepted; other ids return false, and a value of the wrong type
        // throws ClassCastException.
        if (5 == variableId) {
            setViewModel((CompanyMonitorNoticeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable CompanyMonitorNoticeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Id 0 is the view model; any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0:
                return onViewModelChanged((CompanyMonitorNoticeViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onViewModelChanged(CompanyMonitorNoticeViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Set only for fieldId 0; returning true makes the base class request a rebind.
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock; once cleared, hasPendingBindings returns false until
        // a new bit is set.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
