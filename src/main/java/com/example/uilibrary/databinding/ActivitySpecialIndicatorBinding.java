/*
 * Binds a layout whose LinearLayout root holds an included title-bar layout and a frame layout
 * container, and keeps one view-model variable. The include is described in a static table so
 * mapBindings inflates it as a nested CommonTitleBarBinding at slot 1; the constructor then
 * registers that nested binding as contained. The outer binding forwards its calls to the nested
 * one: invalidateAll and setLifecycleOwner, hasPendingBindings, which also checks the nested
 * binding, and executeBindings, which runs the nested bindings. Two observed fields share the
 * dirty mask: the nested binding sets bit 0x1L and the view model sets bit 0x2L.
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
import com.zaltario.viewmodel.SpecialIndicatorViewModel;

public class ActivitySpecialIndicatorBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    static {
        // Size 3 must equal the binding array size passed to mapBindings.
        includedLayouts = new ViewDataBinding.IncludedLayouts(3);
        // Declares that the view at slot 0, the root, holds an include tagged common_title_bar
        // whose binding goes to slot 1 and whose layout is common_title_bar.
        includedLayouts.setIncludes(0, 
            new String[] {"common_title_bar"},
            new int[] {1},
            new int[] {R.layout.common_title_bar});
    }
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Slot 2 follows the include's slot 1; the id comes from a different R class than the
        // include's layout.
        viewsWithIds.put(com.lornevan.edr.R.id.commen_container, 2);
    }
    // views
    @NonNull
    public final FrameLayout commonContainer;
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    public final CommonTitleBarBinding commonTitleBar;
    // variables
    @Nullable
    private SpecialIndicatorViewModel viewModel;

    public ActivitySpecialIndicatorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 declares two observed local fields: index 0 for the title-bar binding and index 1
        // for the view model.
        super(bindingComponent, root, 2);
        // Three slots: the root, the included title bar and the container.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds);
        this.commonContainer = (android.widget.FrameLayout) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 1 holds a binding object, not a view, because the include table put it there.
        this.commonTitleBar = (CommonTitleBarBinding) bindings[1];
        // Registers the nested binding with this one, so the nested binding is tied to this
        // binding rather than standing alone.
        setContainedBinding(this.commonTitleBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The "null" flag here is 0x4L, because bits 0x1L and 0x2L belong to the two
                // observed fields.
                mDirtyFlags = 0x4L;
        }
        // Without this the nested title bar would keep its old bindings after a full invalidation.
        commonTitleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending for the whole layout.
        if (commonTitleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is accepted; other ids return false.
        if (5 == variableId) {
            setViewModel((SpecialIndicatorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable SpecialIndicatorViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The nested binding gets the same owner so its lifecycle-aware data follows the same
        // lifecycle.
        commonTitleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Index 0 is the nested binding and index 1 the view model, matching the count passed to
        // the constructor.
        switch (localFieldId) {
            case 0 :
                return onCommonTitleBarChanged((CommonTitleBarBinding) object, fieldId);
            case 1 :
                return onViewModelChanged((SpecialIndicatorViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onCommonTitleBarChanged(CommonTitleBarBinding CommonTitleBar, int fieldId) {
        switch (fieldId) {
            case 0 :
                // A whole-object change in the nested binding sets bit 0x1L.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onViewModelChanged(SpecialIndicatorViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    // A whole-object change in the view model sets bit 0x2L, kept apart from the
                    // title bar's bit.
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the mask under the lock before delegating, so new flags wait for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The nested binding is run from here, after the mask is reset.
        executeBindingsOn(commonTitleBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commonTitleBar
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
