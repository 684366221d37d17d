/*
 * Binds the registration layout. The constructor finds eighteen views by ID in one walk of the
 * inflated tree, exposes them as public final fields, then calls invalidateAll to start the first
 * rebind. The view model is the only observed field; a change with fieldId 0 sets bit 0x1 of
 * mDirtyFlags, and invalidateAll sets 0x2. executeBindings takes and clears those flags under the
 * object's lock.
 */
package com.example.uilibrary.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.RegisterViewModel;
import com.zaltario.widget.TitleBar;

public class ActivityRegisterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps 18 view IDs to slots 1 to 18 of the bindings array; slot 0 is the root. Example:
     * R.id.getVerification maps to 9, so bindings[9] is cast to Button for btnGetVerification. A
     * wrong slot number here would cast a view to the wrong field type and throw
     * ClassCastException in the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();

    static {
        viewsWithIds.put(R.id.nav_title_bar, 1);
        viewsWithIds.put(com.example.uilibrary.R.id.register_head_layout, 2);
        viewsWithIds.put(com.example.uilibrary.R.id.register_headimage, 3);
        viewsWithIds.put(com.example.uilibrary.R.id.register_logoimage, 4);
        viewsWithIds.put(com.example.uilibrary.R.id.register_phonenum, 5);
        viewsWithIds.put(R.id.iv_phone_cancel, 6);
        viewsWithIds.put(com.example.uilibrary.R.id.verificationcode, 7);
        viewsWithIds.put(R.id.iv_verificationcode_cancel, 8);
        viewsWithIds.put(R.id.getVerification, 9);
        viewsWithIds.put(R.id.btn_speech_verification, 10);
        viewsWithIds.put(com.example.uilibrary.R.id.register_password, 11);
        viewsWithIds.put(R.id.iv_pw_cancel, 12);
        viewsWithIds.put(com.example.uilibrary.R.id.invitation_code, 13);
        viewsWithIds.put(R.id.iv_invitationcode_cancel, 14);
        viewsWithIds.put(com.example.uilibrary.R.id.register_gray, 15);
        viewsWithIds.put(R.id.register_blue, 16);
        viewsWithIds.put(R.id.tip, 17);
        viewsWithIds.put(R.id.userAgreement, 18);
    }

    // views
    @NonNull
    public final android.widget.Button btnGetVerification;
    @NonNull
    public final android.widget.EditText etInvitationCode;
    @NonNull
    public final android.widget.EditText etRegisterPassword;
    @NonNull
    public final android.widget.EditText etRegisterPhoneNum;
    @NonNull
    public final android.widget.EditText etVerificationCode;
    @NonNull
    public final android.widget.ImageView ivInvitationCodeCancel;
    @NonNull
    public final android.widget.ImageView ivPhoneCancel;
    @NonNull
    public final android.widget.ImageView ivPwCancel;
    @NonNull
    public final android.widget.ImageView ivVerificationCodeCancel;
    /**
     * TitleBar from R.id.nav_title_bar at slot 1.
     */
    @NonNull
    public final TitleBar navTitleBar;
    @NonNull
    public final android.widget.FrameLayout registerHeadLayout;
    @NonNull
    public final android.widget.ImageView registerHeadImage;
    @NonNull
    public final android.widget.ImageView registerLogoImage;
    /**
     * Comes from R.id.register_blue at slot 16, while tvRegisterGray comes from register_gray at
     * slot 15.
     */
    @NonNull
    public final android.widget.TextView tvRegisterBlue;
    @NonNull
    public final android.widget.TextView tvRegisterGray;
    @NonNull
    public final android.widget.TextView tvSpeechVerification;
    @NonNull
    public final android.widget.TextView tvTip;
    @NonNull
    public final android.widget.TextView tvUserAgreement;
    /**
     * The root LinearLayout at slot 0 is public in this binding.
     */
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @Nullable
    private RegisterViewModel viewModel;
    /**
     * -1 sets every bit, so the binding counts as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public ActivityRegisterBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable field: local field 0 is the view model.
        super(bindingComponent, root, 1);
        // Length 19 is the root plus the 18 mapped IDs; an ID absent from the layout leaves its
        // field null.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, includedLayouts, viewsWithIds);
        this.btnGetVerification = (android.widget.Button) bindings[9];
        this.etInvitationCode = (android.widget.EditText) bindings[13];
        this.etRegisterPassword = (android.widget.EditText) bindings[11];
        // The phone-number EditText comes from register_phonenum at slot 5.
        this.etRegisterPhoneNum = (android.widget.EditText) bindings[5];
        this.etVerificationCode = (android.widget.EditText) bindings[7];
        this.ivInvitationCodeCancel = (android.widget.ImageView) bindings[14];
        this.ivPhoneCancel = (android.widget.ImageView) bindings[6];
        this.ivPwCancel = (android.widget.ImageView) bindings[12];
        this.ivVerificationCodeCancel = (android.widget.ImageView) bindings[8];
        this.navTitleBar = (TitleBar) bindings[1];
        this.registerHeadLayout = (android.widget.FrameLayout) bindings[2];
        this.registerHeadImage = (android.widget.ImageView) bindings[3];
        this.registerLogoImage = (android.widget.ImageView) bindings[4];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to recognise the root view.
        this.rootLayout.setTag(null);
        this.tvRegisterBlue = (android.widget.TextView) bindings[16];
        this.tvRegisterGray = (android.widget.TextView) bindings[15];
        this.tvSpeechVerification = (android.widget.TextView) bindings[10];
        this.tvTip = (android.widget.TextView) bindings[17];
        this.tvUserAgreement = (android.widget.TextView) bindings[18];
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Sets the full-invalidate flag and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-invalidate bit, one above the view model bit 0x1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 5 is accepted; other ids return false, and a value of another type throws
        // ClassCastException.
        if (5 == variableId) {
            setViewModel((RegisterViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the reference only, without setting a dirty bit or calling requestRebind.
     */
    public void setViewModel(@Nullable RegisterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, so any other id returns false.
        switch (localFieldId) {
            case 0:
                return onViewModelChanged((RegisterViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onViewModelChanged(RegisterViewModel ViewModel, int fieldId) {
        // Only fieldId 0 sets 0x1 and returns true to request a rebind; other field ids are
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags in one locked step, so hasPendingBindings turns false and
        // later bits wait for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewModel
    flag mapping end*/
}
