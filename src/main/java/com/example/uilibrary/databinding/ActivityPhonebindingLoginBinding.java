/*
 * Binds a phone-binding login form: new phone, verification code, password and invitation-code
 * inputs, their cancel icons, a title bar, verification buttons and two confirm views. The
 * constructor has mapBindings walk the tree once into 14 slots, casts each slot into a field and
 * calls invalidateAll. dirtyFlags carries the pending state under the instance lock. invalidateAll
 * writes 0x2, a change to field id 0 of the view model ORs in 0x1, and executeBindings takes and
 * clears the result, after which hasPendingBindings returns false.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.UserPhoneBindingLoginViewModel;

public class ActivityPhonebindingLoginBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Gives slots 1 to 13 to view ids from two R classes, with slot 0 left for the root. That is why
   * the constructor asks for 14 slots.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.nav_title_bar, 1);
    sViewsWithIds.put(com.example.uilibrary.R.id.new_phone, 2);
    sViewsWithIds.put(R.id.iv_phone_cancel, 3);
    sViewsWithIds.put(com.example.uilibrary.R.id.new_verificationcode, 4);
    sViewsWithIds.put(R.id.iv_verificationcode_cancel, 5);
    sViewsWithIds.put(R.id.new_getVerification, 6);
    sViewsWithIds.put(R.id.btn_speech_verification, 7);
    sViewsWithIds.put(com.example.uilibrary.R.id.new_pw, 8);
    sViewsWithIds.put(R.id.iv_pw_cancel, 9);
    sViewsWithIds.put(com.example.uilibrary.R.id.invitation_code, 10);
    sViewsWithIds.put(R.id.iv_invitationcode_cancel, 11);
    sViewsWithIds.put(com.example.uilibrary.R.id.confirm_gray, 12);
    sViewsWithIds.put(R.id.confirm_blue, 13);
  }
  @NonNull
  public final android.widget.TextView speechVerificationText;
  @NonNull
  public final android.widget.TextView confirmBlue;
  @NonNull
  public final android.widget.TextView confirmGray;
  @NonNull
  public final android.widget.EditText invitationCodeInput;
  @NonNull
  public final android.widget.ImageView invitationCodeCancel;
  @NonNull
  public final android.widget.ImageView phoneCancel;
  @NonNull
  public final android.widget.ImageView passwordCancel;
  @NonNull
  public final android.widget.ImageView verificationCodeCancel;
  /**
   * Set through setVariable with id 5, or through setViewModel, and may be null.
   */
  @Nullable
  private UserPhoneBindingLoginViewModel viewModel;
  @NonNull
  private final android.widget.LinearLayout rootLayout;
  @NonNull
  public final com.zaltario.widget.TitleBar titleBar;
  @NonNull
  public final android.widget.Button getVerificationButton;
  @NonNull
  public final android.widget.EditText newPhoneInput;
  @NonNull
  public final android.widget.EditText newPasswordInput;
  /**
   * -1 means every bit is pending until the constructor's invalidateAll sets exactly 0x2.
   */
  private long dirtyFlags = -1;
  @NonNull
  public final android.widget.EditText newVerificationCodeInput;

  public ActivityPhonebindingLoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // One observed local field is reserved, and onFieldChange knows it as slot 0.
    super(bindingComponent, root, 1);
    // The casts below assume the layout's view types, and a mismatch throws a ClassCastException.
    final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
    this.speechVerificationText = (android.widget.TextView) bindings[7];
    this.confirmBlue = (android.widget.TextView) bindings[13];
    this.confirmGray = (android.widget.TextView) bindings[12];
    this.invitationCodeInput = (android.widget.EditText) bindings[10];
    this.invitationCodeCancel = (android.widget.ImageView) bindings[11];
    this.phoneCancel = (android.widget.ImageView) bindings[3];
    this.passwordCancel = (android.widget.ImageView) bindings[9];
    this.verificationCodeCancel = (android.widget.ImageView) bindings[5];
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // Clears the root's plain tag so that setRootTag can then store this binding on the root.
    this.rootLayout.setTag(null);
    this.titleBar = (com.zaltario.widget.TitleBar) bindings[1];
    this.getVerificationButton = (android.widget.Button) bindings[6];
    this.newPhoneInput = (android.widget.EditText) bindings[2];
    this.newPasswordInput = (android.widget.EditText) bindings[8];
    this.newVerificationCodeInput = (android.widget.EditText) bindings[4];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the flags, so a pending 0x1 is folded into this full invalidation. The rebind
        // request is made after the lock is released.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Either bit, 0x1 or 0x2, counts as pending.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 5 sets the view model, and null clears it. Any other id returns false and leaves the
    // binding as it was.
    if (5 == variableId) {
      setViewModel((UserPhoneBindingLoginViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable UserPhoneBindingLoginViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only slot 0 is watched, and other slots return false.
    switch (localFieldId) {
      case 0: {
        return onViewModelChanged((UserPhoneBindingLoginViewModel) object, fieldId);
      }
    }
    return false;
  }

  private boolean onViewModelChanged(UserPhoneBindingLoginViewModel viewModel, int fieldId) {
    // With flags at 0x2, a change to field id 0 yields 0x3 and returns true. Any other field id
    // leaves the flags as they are.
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
    long dirtyFlags = 0;
    // The copy and the reset share one lock so that a 0x1 set by a concurrent change cannot slip
    // between them.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
  }
}
