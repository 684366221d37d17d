/*
 * Binds the "more" company detail screen's views to typed fields and passes binding work on to an
 * included common title bar. mapBindings fills a 7-slot array from the static tables, and the
 * constructor casts each slot into a field. Bits 0x1 (title bar change), 0x2 (view model change)
 * and 0x4 (full invalidate) mark what is stale. executeBindings clears them and runs only the
 * title bar's bindings.
 */
package com.example.uilibrary.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltario.viewmodel.CompanyDetailMoreViewModel;
import com.zaltario.widget.horizontaltablayout.TabLayout;

public class ActivityCompanyDetailMoreBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIdMap;

    static {
        // Seven slots: root at 0, the include at 1 and mapped views at 2 to 6; a new view needs a
        // higher count here and in the constructor.
        includedLayouts = new android.databinding.ViewDataBinding.IncludedLayouts(7);
        // The common_title_bar include sits directly in the root (slot 0), and its binding is
        // stored in slot 1.
        includedLayouts.setIncludes(0,
                new String[]{"common_title_bar"},
                new int[]{1},
                new int[]{com.example.uilibrary.R.layout.common_title_bar});
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(com.lornevan.edr.R.id.tab_nav, 2);
        viewIdMap.put(com.lornevan.edr.R.id.tab_expand, 3);
        viewIdMap.put(com.example.uilibrary.R.id.iv_expand, 4);
        viewIdMap.put(com.lornevan.edr.R.id.tab_layout, 5);
        viewIdMap.put(com.example.uilibrary.R.id.more_detail_recyclerview, 6);
    }

    /**
     * Starts at -1 so every bit is set; the constructor's invalidateAll narrows it to 0x4.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final ImageView expandIcon;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView moreDetailRecyclerView;
    @NonNull
    public final RelativeLayout tabExpandLayout;
    @NonNull
    public final FrameLayout tabLayoutFrame;
    @NonNull
    public final TabLayout tabNav;
    /**
     * Included binding from slot 1; invalidate, pending checks, lifecycle owner and execute passes
     * are all forwarded to it.
     */
    @Nullable
    public final CommonTitleBarBinding titleBar;
    @Nullable
    private CompanyDetailMoreViewModel viewModel;

    public ActivityCompanyDetailMoreBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 observed local fields, matching onFieldChange ids 0 and 1.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 7,
                includedLayouts, viewIdMap);
        this.expandIcon = (ImageView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that mapBindings used to find the root container.
        this.rootLayout.setTag(null);
        this.moreDetailRecyclerView = (RecyclerView) bindings[6];
        this.tabExpandLayout = (RelativeLayout) bindings[3];
        this.tabLayoutFrame = (FrameLayout) bindings[5];
        this.tabNav = (TabLayout) bindings[2];
        this.titleBar = (CommonTitleBarBinding) bindings[1];
        setContainedBinding(this.titleBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending 0x1 or 0x2 bits with the single full-invalidate bit.
            dirtyFlags = 0x4L;
        }
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 5 is accepted; any other id returns false, and a value of the wrong type throws
        // ClassCastException.
        if (5 == variableId) {
            setViewModel((CompanyDetailMoreViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable CompanyDetailMoreViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the included title bar on the same lifecycle owner as this binding.
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // 0 routes to the title bar and 1 to the view model; in both, only fieldId 0 sets a bit
        // and returns true, which makes the base class request a rebind.
        switch (localFieldId) {
            case 0:
                return onTitleBarChanged((CommonTitleBarBinding) object, fieldId);
            case 1:
                return onViewModelChanged((CompanyDetailMoreViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onTitleBarChanged(CommonTitleBarBinding TitleBar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onViewModelChanged(CompanyDetailMoreViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Cleared under the lock, so a change made during the pass sets bits for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(titleBar);
    }
}
