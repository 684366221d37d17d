/*
 * Binds the phone-number change screen's layout to typed fields. The layout has two parallel
 * sections: one for the current number, mapped to slots 2 to 8, and one for the new number, mapped
 * to slots 9 to 15. Each section has a phone field, a code input, a get-code button, a speech-code
 * view and gray and blue confirm views. The constructor has mapBindings fill a sixteen-slot array
 * from the static table, then casts each entry. A lock-guarded dirty bitmask tracks pending
 * rebinds: invalidateAll and view-model callbacks set it, and executeBindings clears it without
 * updating views.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.UserPhoneEditorViewModel;
import com.zaltario.widget.TitleBar;

/**
 * 修改手机号
 */

public class ActivityUpdatephoneBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the title bar. Slots 2 to 8 hold the current-number section in the order
        // container, phone, code, get-code, speech, gray confirm and blue confirm. Slots 9 to 15
        // repeat that order for the new number. The IDs come from two R classes.
        sViewsWithIds.put(R.id.nav_title_bar, 1);
        sViewsWithIds.put(com.example.uilibrary.R.id.layout_unbinding, 2);
        sViewsWithIds.put(com.example.uilibrary.R.id.old_phone, 3);
        sViewsWithIds.put(com.example.uilibrary.R.id.old_verificationcode, 4);
        sViewsWithIds.put(R.id.old_getVerification, 5);
        sViewsWithIds.put(R.id.btn_old_speech_verification, 6);
        sViewsWithIds.put(com.example.uilibrary.R.id.old_confirm_gray, 7);
        sViewsWithIds.put(R.id.old_confirm_blue, 8);
        sViewsWithIds.put(com.example.uilibrary.R.id.layout_binding, 9);
        sViewsWithIds.put(com.example.uilibrary.R.id.new_phone, 10);
        sViewsWithIds.put(com.example.uilibrary.R.id.new_verificationcode, 11);
        sViewsWithIds.put(R.id.new_getVerification, 12);
        sViewsWithIds.put(R.id.btn_new_speech_verification, 13);
        sViewsWithIds.put(com.example.uilibrary.R.id.new_confirm_gray, 14);
        sViewsWithIds.put(R.id.new_confirm_blue, 15);
    }

    @NonNull
    public final TextView btnNewSpeechVerification;
    @NonNull
    public final TextView btnOldSpeechVerification;
    /**
     * Set to -1 in the constructor after super, so all bits read as pending until the first
     * rebind.
     */
    private long mDirtyFlags;
    @NonNull
    public final LinearLayout layoutBinding;
    @NonNull
    public final LinearLayout layoutUnbinding;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TitleBar navTitleBar;
    @NonNull
    public final TextView newConfirmBlue;
    @NonNull
    public final TextView newConfirmGray;
    @NonNull
    public final Button newGetVerification;
    @NonNull
    public final EditText newPhone;
    @NonNull
    public final EditText newVerificationcode;
    @NonNull
    public final TextView oldConfirmBlue;
    @NonNull
    public final TextView oldConfirmGray;
    @NonNull
    public final Button oldGetVerification;
    @NonNull
    public final TextView oldPhone;
    @NonNull
    public final EditText oldVerificationcode;
    @Nullable
    private UserPhoneEditorViewModel viewModel;

    public ActivityUpdatephoneBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves one observed local field, slot 0, which holds the view model.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Sixteen slots: the root at 0 plus fifteen mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        // The two sections differ in one type: oldPhone is cast to TextView, while newPhone and
        // both code fields are EditText. A wrong type in a cast fails when the binding is built.
        this.btnNewSpeechVerification = (TextView) bindings[13];
        this.btnOldSpeechVerification = (TextView) bindings[6];
        this.layoutBinding = (LinearLayout) bindings[9];
        this.layoutUnbinding = (LinearLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag after mapping; setRootTag then binds this object to the
        // root view.
        this.rootLayout.setTag(null);
        this.navTitleBar = (TitleBar) bindings[1];
        this.newConfirmBlue = (TextView) bindings[15];
        this.newConfirmGray = (TextView) bindings[14];
        this.newGetVerification = (Button) bindings[12];
        this.newPhone = (EditText) bindings[10];
        this.newVerificationcode = (EditText) bindings[11];
        this.oldConfirmBlue = (TextView) bindings[8];
        this.oldConfirmGray = (TextView) bindings[7];
        this.oldGetVerification = (Button) bindings[5];
        this.oldPhone = (TextView) bindings[3];
        this.oldVerificationcode = (EditText) bindings[4];
        setRootTag(root);
        // Requests the first rebind with only the full-invalidation bit set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2 replaces whatever was there, so the initial -1 is dropped.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero mask means a rebind is still owed, such as 1 after a view-model change
            // or 3 after that plus invalidateAll.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 5 is taken; for any other id the method returns false and stores nothing.
        switch (variableId) {
            case 5:
                setViewModel((UserPhoneEditorViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Holds the view model without flagging a change or scheduling a rebind.
     */
    public void setViewModel(@Nullable UserPhoneEditorViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((UserPhoneEditorViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(UserPhoneEditorViewModel viewModel, int fieldId) {
        // Only a whole-object change (field id 0) ORs in bit 1 and returns true to request a
        // rebind. Any other field id is ignored.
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
        // Snapshots and zeroes the mask inside the lock, so bits set by a concurrent change after
        // this point survive for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
