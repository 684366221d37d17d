/*
 * Binds the system notice screen's layout, which has a title bar, a refresh container, an
 * empty-state view and a message list, to typed fields. The constructor lets the base class scan
 * the root once with the static ID table, then casts the five-slot result into fields. All state
 * lives in a dirty bitmask under the object's lock. invalidateAll and the view-model callback set
 * bits, hasPendingBindings tests them, and executeBindings clears them without touching any view.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.lornevan.edr.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltario.viewmodel.SystemNoticeViewModel;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.refreshlayout.EmptyLayout;

/**
 * 系统通知
 */
public class ActivitySystemnoticeBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.nav_title_bar, 1);
        viewsWithIds.put(R.id.refreshLayout, 2);
        viewsWithIds.put(com.example.uilibrary.R.id.emptyLayout, 3);
        viewsWithIds.put(com.example.uilibrary.R.id.rv_system_message, 4);
    }

    // views
    @NonNull
    public final EmptyLayout emptyLayout;
    @NonNull
    public final TitleBar navTitleBar;
    @NonNull
    public final RecyclerView rvSystemMessage;
    // variables
    @Nullable
    private SystemNoticeViewModel viewModel;
    /**
     * -1 sets all bits, so the binding counts as pending before invalidateAll has run.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    public ActivitySystemnoticeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Registers one observable local field, which is the view model in slot 0.
        super(bindingComponent, root, 1);
        // Five slots: the root at 0 plus the four mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds);
        this.emptyLayout = (EmptyLayout) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the root's layout tag after mapping. setRootTag then stores this binding on the
        // root view.
        this.rootLayout.setTag(null);
        this.navTitleBar = (TitleBar) bindings[1];
        this.refreshLayout = (SmartRefreshLayout) bindings[2];
        this.rvSystemMessage = (RecyclerView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with the full-invalidation bit alone, turning the initial -1
            // into 0x2.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True whenever any bit remains, whether 0x1 from a view-model change or 0x2 from
            // invalidateAll.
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
            setViewModel((SystemNoticeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the reference without marking anything dirty.
     */
    public void setViewModel(@Nullable SystemNoticeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SystemNoticeViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Only field id 0, the whole-object change, sets bit 0x1 and returns true so a rebind is
     * scheduled. Other ids return false with the flags unchanged.
     */
    private boolean onChangeViewModel(SystemNoticeViewModel viewModel, int fieldId) {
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
        // The swap under the lock leaves the flags at 0, so a pending 0x3 becomes 0 and
        // hasPendingBindings turns false.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
