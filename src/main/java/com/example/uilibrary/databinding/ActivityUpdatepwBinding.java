/*
 * Binds the password change screen's layout to typed fields. The layout has three password inputs,
 * each followed by a cancel icon in the next slot, plus gray and blue submit views. The static
 * table gives each view ID a slot. The constructor passes it to mapBindings for a ten-slot array
 * and casts the entries. A dirty bitmask under the object's lock is set by invalidateAll and
 * view-model callbacks and cleared by executeBindings, which writes to no views.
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
import android.widget.TextView;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.UserPwEditorViewModel;
import com.zaltario.widget.TitleBar;

/**
 * 修改密码
 */
public class ActivityUpdatepwBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each input sits one slot before its cancel icon: 2 and 3, 4 and 5, 6 and 7. The submit
        // views take 8 and 9. The IDs come from two R classes.
        sViewsWithIds.put(R.id.nav_title_bar, 1);
        sViewsWithIds.put(com.example.uilibrary.R.id.oldpw, 2);
        sViewsWithIds.put(R.id.iv_oldpw_cancel, 3);
        sViewsWithIds.put(com.example.uilibrary.R.id.newpw, 4);
        sViewsWithIds.put(R.id.iv_newpw_cancel, 5);
        sViewsWithIds.put(com.example.uilibrary.R.id.renewpw, 6);
        sViewsWithIds.put(R.id.iv_renewpw_cancel, 7);
        sViewsWithIds.put(com.example.uilibrary.R.id.submit_gray, 8);
        sViewsWithIds.put(R.id.submit_blue, 9);
    }

    @NonNull
    public final ImageView ivNewpwCancel;
    @NonNull
    public final ImageView ivOldpwCancel;
    @NonNull
    public final ImageView ivRenewpwCancel;
    /**
     * Given -1 in the constructor after super, so every bit reads as pending before invalidateAll
     * runs.
     */
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TitleBar navTitleBar;
    @NonNull
    public final EditText newpw;
    @NonNull
    public final EditText oldpw;
    @NonNull
    public final EditText renewpw;
    @NonNull
    public final TextView submitBlue;
    @NonNull
    public final TextView submitGray;
    @Nullable
    private UserPwEditorViewModel viewModel;

    public ActivityUpdatepwBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field, index 0, is reserved for the view model.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Ten slots: the root at 0 and nine mapped views at 1 to 9.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        // The casts must match the layout's view types: slots 3, 5 and 7 are ImageView, 2, 4 and 6
        // are EditText, and 8 and 9 are TextView.
        this.ivNewpwCancel = (ImageView) bindings[5];
        this.ivOldpwCancel = (ImageView) bindings[3];
        this.ivRenewpwCancel = (ImageView) bindings[7];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the root's layout tag after mapping; setRootTag then links this binding to the
        // root view.
        this.rootLayout.setTag(null);
        this.navTitleBar = (TitleBar) bindings[1];
        this.newpw = (EditText) bindings[4];
        this.oldpw = (EditText) bindings[2];
        this.renewpw = (EditText) bindings[6];
        this.submitBlue = (TextView) bindings[9];
        this.submitGray = (TextView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the mask to exactly 2, discarding the initial -1 and any bit 1.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work while any bit is set, reading the mask under the same lock as
            // its writers.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 5 stores the view model; any other id returns false and changes nothing.
        switch (variableId) {
            case 5:
                setViewModel((UserPwEditorViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Only keeps the reference; no dirty bit is set and no rebind is requested.
     */
    public void setViewModel(@Nullable UserPwEditorViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((UserPwEditorViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(UserPwEditorViewModel viewModel, int fieldId) {
        // Field id 0, a whole-object change, ORs in bit 1 (2 becomes 3) and returns true so a
        // rebind is scheduled. Any other id returns false.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing in one locked step leaves the mask at 0, so hasPendingBindings
        // returns false until the next invalidation or change.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
