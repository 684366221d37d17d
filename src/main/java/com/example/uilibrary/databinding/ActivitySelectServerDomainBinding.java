/*
 * Gives typed access to a layout with a LinearLayout root holding a title bar, two edit texts, two
 * image views and two spinners, and keeps one view-model variable. The constructor maps all views
 * in one scan of the root and then marks the binding dirty through invalidateAll. Unlike a binding
 * with no observers, it declares one observed field: when the library reports a whole-object
 * change on local field 0, the change sets bit 0x1L in the shared dirty mask under the instance
 * lock and returns true so a rebind follows.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.SelectServerDomainViewModel;
import com.zaltario.widget.TitleBar;

public class ActivitySelectServerDomainBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Slot numbers here index the array from mapBindings; slot 0 is the root and has no entry.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.nav_title_bar, 1);
        // Ids come from two resource classes, the imported R and the fully qualified uilibrary R;
        // each must resolve to the id the layout really uses, or that slot stays null.
        viewsWithIds.put(com.example.uilibrary.R.id.server_domain, 2);
        viewsWithIds.put(R.id.iv_server_domain_cancel, 3);
        viewsWithIds.put(R.id.server_spinner, 4);
        viewsWithIds.put(com.example.uilibrary.R.id.websocket_domain, 5);
        viewsWithIds.put(R.id.iv_websocket_domain_cancel, 6);
        viewsWithIds.put(R.id.websocket_spinner, 7);
    }
    // views
    @NonNull
    public final ImageView serverDomainCancel;
    @NonNull
    public final ImageView websocketDomainCancel;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TitleBar navTitleBar;
    @NonNull
    public final EditText serverDomainEdit;
    @NonNull
    public final Spinner serverSpinner;
    @NonNull
    public final EditText websocketDomainEdit;
    @NonNull
    public final Spinner websocketSpinner;
    // variables
    @Nullable
    private SelectServerDomainViewModel viewModel;

    public ActivitySelectServerDomainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 declares one local observed field, index 0, which onFieldChange routes to the view
        // model handler.
        super(bindingComponent, root, 1);
        // Eight slots: the root plus the seven ids in the table, matching the casts that follow.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includedLayouts, viewsWithIds);
        this.serverDomainCancel = (android.widget.ImageView) bindings[3];
        this.websocketDomainCancel = (android.widget.ImageView) bindings[6];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag after mapping; setRootTag below then links this binding to
        // the root view.
        this.rootLayout.setTag(null);
        this.navTitleBar = (com.zaltario.widget.TitleBar) bindings[1];
        this.serverDomainEdit = (android.widget.EditText) bindings[2];
        this.serverSpinner = (android.widget.Spinner) bindings[4];
        this.websocketDomainEdit = (android.widget.EditText) bindings[5];
        this.websocketSpinner = (android.widget.Spinner) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 5; for any other id it returns false so the caller can tell the
        // variable is not part of this layout.
        if (5 == variableId) {
            setViewModel((SelectServerDomainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable SelectServerDomainViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any local field index other than 0 falls through and reports no change.
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((SelectServerDomainViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(SelectServerDomainViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the library's all-properties id; any other field id returns false and
            // leaves the mask as it is.
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy is taken and the mask zeroed inside one lock so no flag set by
            // onViewModelChanged is lost between the read and the reset.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
