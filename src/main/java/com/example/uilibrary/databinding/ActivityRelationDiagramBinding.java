/*
 * Binds the relation-diagram layout, which includes layout_history_search inside a FrameLayout.
 * The constructor maps six views by ID plus the frame and the included binding, registers the
 * child, and starts the first rebind. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings forward to that child, so both refresh together. Local field 0 (the child
 * binding) and local field 1 (the view model) set bits 0x1 and 0x2 of mDirtyFlags, and
 * invalidateAll sets 0x4.
 */
package com.example.uilibrary.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zaltario.viewmodel.RelationDiagramViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.TitleBar;

public class ActivityRelationDiagramBinding extends ViewDataBinding {
    /**
     * Declares the include inside the view at slot 1, the FrameLayout, not inside the root. The
     * child binding goes to slot 2, and the array has 9 slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(9);
        includedLayouts.setIncludes(1, new String[]{"layout_history_search"}, new int[]{2}, new int[]{com.example.uilibrary.R.layout.layout_history_search});
    }

    /**
     * IDs take slots 3 to 8, after the root, the frame and the include. Example: ralation_webview
     * maps to 8, so bindings[8] becomes ralationWebView.
     */
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(com.lornevan.edr.R.id.nav_title_bar, 3);
        viewsWithIds.put(com.lornevan.edr.R.id.tv_first_key, 4);
        viewsWithIds.put(com.lornevan.edr.R.id.tv_second_key, 5);
        viewsWithIds.put(com.lornevan.edr.R.id.tv_search, 6);
        viewsWithIds.put(com.lornevan.edr.R.id.blanktip_recyclerView, 7);
        viewsWithIds.put(com.example.uilibrary.R.id.ralation_webview, 8);
    }

    // views
    @NonNull
    public final MonitorListView blanktipRecyclerView;
    /**
     * Found at slot 1 without an ID entry, as the parent of the include.
     */
    @NonNull
    private final android.widget.FrameLayout frameLayout;
    /**
     * Child binding from the include; invalidateAll, hasPendingBindings, setLifecycleOwner and
     * executeBindings call it directly.
     */
    @Nullable
    public final LayoutHistorySearchBinding layoutHistorySearchBinding;
    @NonNull
    public final TitleBar navTitleBar;
    @NonNull
    public final android.webkit.WebView ralationWebView;
    @NonNull
    public final android.widget.TextView tvFirstKey;
    @NonNull
    public final android.widget.TextView tvSearch;
    @NonNull
    public final android.widget.TextView tvSecondKey;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @Nullable
    private RelationDiagramViewModel viewModel;
    /**
     * -1 sets every bit, so the binding reads as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public ActivityRelationDiagramBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable fields: local field 0 is the history-search binding and local field 1 is
        // the view model.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds);
        this.blanktipRecyclerView = (MonitorListView) bindings[7];
        this.frameLayout = (android.widget.FrameLayout) bindings[1];
        // Clears the frame's binding tag, just as the root's tag is cleared below.
        this.frameLayout.setTag(null);
        this.layoutHistorySearchBinding = (LayoutHistorySearchBinding) bindings[2];
        // Registers the included binding as a child of this one.
        setContainedBinding(layoutHistorySearchBinding);
        this.navTitleBar = (TitleBar) bindings[3];
        this.ralationWebView = (android.webkit.WebView) bindings[8];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvFirstKey = (android.widget.TextView) bindings[4];
        this.tvSearch = (android.widget.TextView) bindings[6];
        this.tvSecondKey = (android.widget.TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-invalidate bit, above field bits 0x1 and 0x2.
            mDirtyFlags = 0x4L;
        }
        // Invalidates the child so its views are refreshed in the same pass.
        layoutHistorySearchBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child also counts as pending here.
        if (layoutHistorySearchBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 5 is accepted; other ids return false, and a value of another type throws
        // ClassCastException.
        if (5 == variableId) {
            setViewModel((RelationDiagramViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the reference only, without setting a dirty bit or requesting a rebind.
     */
    public void setViewModel(@Nullable RelationDiagramViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the included layout observes the same lifecycle.
        layoutHistorySearchBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids other than 0 and 1 return false, meaning no change is reported.
        switch (localFieldId) {
            case 0:
                return onLayoutHistorySearchChanged((LayoutHistorySearchBinding) object, fieldId);
            case 1:
                return onViewModelChanged((RelationDiagramViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onLayoutHistorySearchChanged(LayoutHistorySearchBinding LayoutHistorySearch, int fieldId) {
        // Only fieldId 0 sets 0x1 and returns true to request a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule as onLayoutHistorySearchChanged, but it sets bit 0x2.
     */
    private boolean onViewModelChanged(RelationDiagramViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags in one locked step; bits set later wait for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings after this binding's flags are cleared.
        executeBindingsOn(layoutHistorySearchBinding);
    } /* flag mapping
        flag 0 (0x1L): layoutHistorySearch
        flag 1 (0x2L): viewModel
    flag mapping end*/
}
