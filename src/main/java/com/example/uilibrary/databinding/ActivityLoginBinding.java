/*
 * Exposes the views of a login screen, including inputs, tabs, a pager and buttons, as public
 * typed fields. One mapBindings pass over the inflated root fills a sixteen-slot array keyed by
 * sViewsWithIds, and the constructor casts each slot, with the root at slot 0. A login view model
 * may be attached through setVariable. Its change events mark a dirty bit, which
 * hasPendingBindings reports until executeBindings clears the flags.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.uilibrary.R;
import com.zaltario.viewmodel.LoginViewModel;
import com.zaltario.widget.viewpager.NoScrollViewPager;

public class ActivityLoginBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView blueLoginButton;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView passwordCancelIcon;
    @NonNull
    public final EditText phoneNumInput;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final TextView grayLoginButton;
    @NonNull
    public final TabLayout tabLayout;
    @Nullable
    private LoginViewModel viewModel;
    @NonNull
    public final TextView weixinButton;
    @NonNull
    public final TextView forgetPasswordText;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final TextView registerText;
    @NonNull
    public final FrameLayout headLayout;
    @NonNull
    public final NoScrollViewPager viewPager;
    @NonNull
    public final ImageView phoneCancelIcon;
    @NonNull
    public final ImageView headImage;
    @NonNull
    public final TextView qqButton;
    private long mDirtyFlags;

    public ActivityLoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable local field slot is reserved, and onFieldChange routes slot 0 to
        // onViewModelChange.
        super(bindingComponent, root, 1);
        // All bits are set until invalidateAll below narrows the value to 2.
        this.mDirtyFlags = -1L;
        // Slots 1 to 15 come from sViewsWithIds, so adding a view at a higher index means raising
        // 16 past it.
        Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.forgetPasswordText = (TextView)bindings[10];
        this.phoneCancelIcon = (ImageView)bindings[7];
        this.passwordCancelIcon = (ImageView)bindings[9];
        this.blueLoginButton = (TextView)bindings[12];
        this.grayLoginButton = (TextView)bindings[11];
        this.headLayout = (FrameLayout)bindings[1];
        this.headImage = (ImageView)bindings[2];
        this.rootLayout = (LinearLayout)bindings[0];
        // The root's plain tag is cleared here, ahead of setRootTag attaching this binding to
        // root.
        this.rootLayout.setTag(null);
        this.logoImage = (ImageView)bindings[3];
        this.passwordInput = (EditText)bindings[8];
        this.phoneNumInput = (EditText)bindings[6];
        this.registerText = (TextView)bindings[13];
        this.qqButton = (TextView)bindings[15];
        this.tabLayout = (TabLayout)bindings[4];
        this.viewPager = (NoScrollViewPager)bindings[5];
        this.weixinButton = (TextView)bindings[14];
        this.setRootTag(root);
        // This runs last, after every field is assigned, because it asks the base class to
        // schedule a rebind.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this){
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        // The result is true for any non-zero mask: 1 after a view-model change, 2 after
        // invalidateAll, and 3 for both.
        synchronized(this){
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (5 == variableId) {
            this.setViewModel((LoginViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(@Nullable LoginViewModel viewModel) {
        // Only the reference is stored. No dirty bit is set and no rebind is requested, so the
        // views are not touched by this call.
        this.viewModel = viewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                // Slot 0 is the only local field. Other slots return false, so the base class does
                // not rebind for them.
                return this.onViewModelChange((LoginViewModel)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onViewModelChange(LoginViewModel ViewModel, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    // OR keeps a pending invalidateAll bit, so 2 | 1 gives 3.
                    this.mDirtyFlags |= 1L;
                }

                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        synchronized(this) {
            // Capturing and zeroing under one lock keeps a concurrent change bit from being lost
            // between the read and the reset.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // Keys come from two R classes. Each must equal the id on the inflated view, or
        // mapBindings leaves that slot null and the field cast from it is null.
        sViewsWithIds.put(R.id.login_head_layout, 1);
        sViewsWithIds.put(R.id.login_headimage, 2);
        sViewsWithIds.put(com.lornevan.edr.R.id.login_logoimage, 3);
        sViewsWithIds.put(R.id.tablayout, 4);
        sViewsWithIds.put(R.id.view_pager, 5);
        sViewsWithIds.put(com.lornevan.edr.R.id.login_phonenum, 6);
        sViewsWithIds.put(com.lornevan.edr.R.id.iv_phone_cancel, 7);
        sViewsWithIds.put(com.lornevan.edr.R.id.login_password, 8);
        sViewsWithIds.put(com.lornevan.edr.R.id.iv_pw_cancel, 9);
        sViewsWithIds.put(com.lornevan.edr.R.id.forgetpw, 10);
        sViewsWithIds.put(R.id.login_gray, 11);
        sViewsWithIds.put(R.id.login_blue, 12);
        sViewsWithIds.put(com.lornevan.edr.R.id.login_register, 13);
        sViewsWithIds.put(com.lornevan.edr.R.id.weixin, 14);
        sViewsWithIds.put(com.lornevan.edr.R.id.qq, 15);
    }
}
