/*
 * Binds the user editor screen, finding a title bar and a clearable edit text by id into a 3-slot
 * array, with the root in slot 0, and casting them into fields. The dirty-flag handling, view
 * model variable id 5 and locking follow the detail screen binding's pattern. invalidateAll sets
 * 0x2, a view model field 0 change ORs in 0x1, and executeBindings clears the mask.
 */
package com.example.uilibrary.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lornevan.edr.R;

public class ActivityUserediterBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
    static {
        viewIdMap.put(R.id.nav_title_bar, 1);
        // This id comes from the module's own R class, named in full, while the other comes from
        // the imported R. ev_content lands in slot 2, which becomes contentEditText.
        viewIdMap.put(com.example.uilibrary.R.id.ev_content, 2);
    }
    // views
    @NonNull
    public final com.zaltario.widget.ClearEditText contentEditText;
    @Nullable
    private com.zaltario.viewmodel.UserEditorViewModel viewModel;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final com.zaltario.widget.TitleBar titleBar;
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    public ActivityUserediterBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Three slots hold the root, titleBar and contentEditText, so any slot number of 3 or more
        // in viewIdMap would not fit.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap);
        this.contentEditText = (com.zaltario.widget.ClearEditText) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleBar = (com.zaltario.widget.TitleBar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // binding variable id of the view model
        if (5 == variableId) {
            // Stores the editor model. A value of another type throws ClassCastException, and ids
            // other than 5 return false.
            setViewModel((com.zaltario.viewmodel.UserEditorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.zaltario.viewmodel.UserEditorViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((com.zaltario.viewmodel.UserEditorViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(com.zaltario.viewmodel.UserEditorViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the mask under the lock. The taken value is not used further.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
