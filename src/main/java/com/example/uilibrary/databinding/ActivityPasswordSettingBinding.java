/*
 * Binds a password-setting form layout with phone, verification-code and password inputs, their
 * cancel icons, verification buttons and two submit views. The constructor maps twelve slots once
 * through mapBindings and casts each slot into a field. Pending work is kept as bits in dirtyFlags
 * under the instance lock. invalidateAll sets 0x2, a change to field id 0 of the view model sets
 * 0x1, and executeBindings takes both and clears them.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.PasswrodSettingViewModel;

public class ActivityPasswordSettingBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 1 to 11 come from view ids in two R classes, which is why mapBindings is asked for 12
   * slots.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.nav_title_bar, 1);
    sViewsWithIds.put(com.example.uilibrary.R.id.phone, 2);
    sViewsWithIds.put(R.id.iv_phone_cancel, 3);
    sViewsWithIds.put(com.example.uilibrary.R.id.verificationcode, 4);
    sViewsWithIds.put(R.id.iv_verificationcode_cancel, 5);
    sViewsWithIds.put(R.id.getVerification, 6);
    sViewsWithIds.put(R.id.btn_speech_verification, 7);
    sViewsWithIds.put(com.example.uilibrary.R.id.password, 8);
    sViewsWithIds.put(R.id.iv_pw_cancel, 9);
    sViewsWithIds.put(com.example.uilibrary.R.id.submit_gray, 10);
    sViewsWithIds.put(R.id.submit_blue, 11);
  }
  @NonNull
  public final android.widget.TextView speechVerificationText;
  @NonNull
  public final android.widget.Button getVerificationButton;
  @NonNull
  public final android.widget.ImageView phoneCancel;
  @NonNull
  public final android.widget.ImageView passwordCancel;
  @NonNull
  public final android.widget.ImageView verificationCodeCancel;
  /**
   * Set through setVariable with id 5, or directly through setViewModel. It may be null.
   */
  @Nullable
  private PasswrodSettingViewModel viewModel;
  @NonNull
  private final android.widget.LinearLayout rootLayout;
  @NonNull
  public final com.zaltario.widget.TitleBar titleBar;
  @NonNull
  public final android.widget.EditText passwordInput;
  @NonNull
  public final android.widget.EditText phoneInput;
  /**
   * -1 keeps every bit set until the constructor's invalidateAll replaces the value with 0x2.
   */
  private long dirtyFlags = -1;
  @NonNull
  public final android.widget.TextView submitBlue;
  @NonNull
  public final android.widget.TextView submitGray;
  @NonNull
  public final android.widget.EditText verificationCodeInput;

  public ActivityPasswordSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Reserves one observed local field, and onFieldChange handles it as slot 0.
    super(bindingComponent, root, 1);
    // Each cast below depends on the layout's view types, and a mismatch throws a
    // ClassCastException.
    final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
    this.speechVerificationText = (android.widget.TextView) bindings[7];
    this.getVerificationButton = (android.widget.Button) bindings[6];
    this.phoneCancel = (android.widget.ImageView) bindings[3];
    this.passwordCancel = (android.widget.ImageView) bindings[9];
    this.verificationCodeCancel = (android.widget.ImageView) bindings[5];
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // Clears the root's plain tag before setRootTag ties this binding to the root.
    this.rootLayout.setTag(null);
    this.titleBar = (com.zaltario.widget.TitleBar) bindings[1];
    this.passwordInput = (android.widget.EditText) bindings[8];
    this.phoneInput = (android.widget.EditText) bindings[2];
    this.submitBlue = (android.widget.TextView) bindings[11];
    this.submitGray = (android.widget.TextView) bindings[10];
    this.verificationCodeInput = (android.widget.EditText) bindings[4];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces any pending 0x1 with 0x2 rather than combining them, then requests the rebind
        // once the lock is released.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 5 is the only id accepted, and null clears the view model. Other ids return false.
    if (5 == variableId) {
      setViewModel((PasswrodSettingViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable PasswrodSettingViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local fields other than slot 0 report no change.
    switch (localFieldId) {
      case 0: {
        return onViewModelChanged((PasswrodSettingViewModel) object, fieldId);
      }
    }
    return false;
  }

  private boolean onViewModelChanged(PasswrodSettingViewModel viewModel, int fieldId) {
    // Field id 0 ORs in 0x1, so flags of 0x2 become 0x3, and the method returns true. Any other
    // field id returns false.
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
    // Copying and clearing in one locked block keeps a concurrent 0x1 from falling between the
    // read and the reset.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
  }
}
