/*
 * Binds a layout rooted in a DrawerLayout, whose LinearLayout at slot 1 includes the common title
 * bar, alongside a FrameLayout and a WebView. The included title bar has its own
 * CommonTitleBarBinding, registered with setContainedBinding. Every invalidation, pending check,
 * lifecycle owner and bindings pass is forwarded to that binding. Two observables are tracked: the
 * title bar as local field 0, which sets bit 0x1, and the view model as local field 1, which sets
 * 0x2. invalidateAll uses 0x4.
 */
package com.example.uilibrary.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.example.uilibrary.R;
import com.zaltario.viewmodel.CommenForCompanyViewModel;

public class ActivityCommenCompanyBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    static {
        // There are five binding slots in total. setIncludes says the view at slot 1, the
        // LinearLayout, contains one common_title_bar include, whose binding goes in slot 2.
        includedLayouts = new ViewDataBinding.IncludedLayouts(5);
        includedLayouts.setIncludes(1, 
            new String[] {"common_title_bar"},
            new int[] {2},
            new int[] {R.layout.common_title_bar});
    }
    @Nullable
    private static final SparseIntArray sparseViewIds;
    static {
        sparseViewIds = new SparseIntArray();
        // Slots 3 and 4 come after the include's slot 2; slot 0 is the DrawerLayout root.
        sparseViewIds.put(com.lornevan.edr.R.id.commen_container, 3);
        sparseViewIds.put(R.id.sideslip_webview, 4);
    }

    private long dirtyFlags = -1;

    @Nullable
    private CommenForCompanyViewModel viewModel;

    /**
     * Binding object of the included title bar, taken from slot 2 instead of a plain view.
     */
    @Nullable public final CommonTitleBarBinding commonTitleBar;
    @NonNull public final FrameLayout commenContainer;
    @NonNull public final DrawerLayout drawerLayout;
    @NonNull public final WebView sideslipWebView;

    @NonNull
    private final LinearLayout rootLayout;

    public ActivityCommenCompanyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // There are two observed local fields: 0 for the title bar binding and 1 for the view
        // model.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, sparseViewIds);
        this.commenContainer = (FrameLayout) bindings[3];
        this.drawerLayout = (DrawerLayout) bindings[0];
        this.drawerLayout.setTag(null);
        // The DrawerLayout root and the LinearLayout holding the include both have their tags
        // cleared, but only the DrawerLayout is exposed publicly.
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.sideslipWebView = (WebView) bindings[4];
        this.commonTitleBar = (CommonTitleBarBinding) bindings[2];
        // Registers the included title bar binding as a child of this binding.
        setContainedBinding(this.commonTitleBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is set only by invalidateAll; bits 0x1 and 0x2 come from the two field
                // observers.
                dirtyFlags = 0x4L;
        }
        // The child is invalidated as well, so a full refresh also reaches the title bar.
        commonTitleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included title bar counts as pending here, even when this binding's
        // own flags are zero.
        if (commonTitleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setViewModel((CommenForCompanyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable CommenForCompanyViewModel viewModel) {
        this.viewModel = viewModel;
    }
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.commonTitleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onCommonTitleBarChanged((CommonTitleBarBinding) object, fieldId);
            case 1 :
                return onViewModelChanged((CommenForCompanyViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onCommonTitleBarChanged(CommonTitleBarBinding object, int fieldId) {
        // Only a whole-object change of the title bar binding, fieldId 0, sets 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onViewModelChanged(CommenForCompanyViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // After clearing its own flags, this binding runs the title bar's pending bindings in the
        // same pass.
        executeBindingsOn(commonTitleBar);
    }
}
