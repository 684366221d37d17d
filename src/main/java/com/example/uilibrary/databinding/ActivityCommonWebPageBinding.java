/*
 * Binds a layout whose LinearLayout root includes the common title bar and holds a FrameLayout
 * container. The title bar's own CommonTitleBarBinding is registered as a contained binding.
 * Invalidation, pending checks, the lifecycle owner and each bindings pass are passed on to it. In
 * one dirtyFlags word guarded by synchronized(this), title bar changes set bit 0x1, view model
 * changes set 0x2 and invalidateAll sets 0x4.
 */
package com.example.uilibrary.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.example.uilibrary.R;
import com.zaltario.viewmodel.CommonWebPageViewModel;

public class ActivityCommonWebPageBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    static {
        // There are three slots. setIncludes places one common_title_bar include inside the root
        // at slot 0 and puts its binding in slot 1, which leaves slot 2 for commen_container.
        includedLayouts = new ViewDataBinding.IncludedLayouts(3);
        includedLayouts.setIncludes(0, 
            new String[] {"common_title_bar"},
            new int[] {1},
            new int[] {R.layout.common_title_bar});
    }
    @Nullable
    private static final SparseIntArray sparseViewIds;
    static {
        sparseViewIds = new SparseIntArray();
        sparseViewIds.put(com.lornevan.edr.R.id.commen_container, 2);
    }

    /**
     * Begins with every bit set; the constructor's invalidateAll replaces the value with 0x4.
     */
    private long dirtyFlags = -1;

    @Nullable
    private CommonWebPageViewModel viewModel;

    @Nullable public final CommonTitleBarBinding commonTitleBar;
    @NonNull public final FrameLayout commenContainer;

    @NonNull
    private final LinearLayout rootLayout;

    public ActivityCommonWebPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observed local fields, matching cases 0 (title bar) and 1 (view model) in
        // onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, sparseViewIds);
        this.commenContainer = (FrameLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The include slot holds a CommonTitleBarBinding rather than a View, which is why it is
        // cast to the binding type.
        this.commonTitleBar = (CommonTitleBarBinding) bindings[1];
        setContainedBinding(this.commonTitleBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
        }
        // Invalidates the title bar too, so both bindings are pending when requestRebind schedules
        // the pass.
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
        // Pending work in the title bar alone is enough to make this return true.
        if (commonTitleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is accepted; every other id returns false.
        if (5 == variableId) {
            setViewModel((CommonWebPageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable CommonWebPageViewModel viewModel) {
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
                return onViewModelChanged((CommonWebPageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onCommonTitleBarChanged(CommonTitleBarBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onViewModelChanged(CommonWebPageViewModel object, int fieldId) {
        // A whole-object change of the view model, fieldId 0, sets 0x2 and asks for a rebind;
        // other field ids return false.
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
        // Local flags are reset first, then the included title bar runs its own pending bindings.
        executeBindingsOn(commonTitleBar);
    }
}
