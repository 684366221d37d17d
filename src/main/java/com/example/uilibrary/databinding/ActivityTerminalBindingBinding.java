/*
 * Binds the terminal binding screen's layout, with account and password inputs, a submit text
 * view, an introduction section and a web view, to typed fields. The static table assigns each
 * view ID a slot. The constructor has the base class fill a seven-slot array from the root and
 * casts the entries into fields. Rebind state is one bitmask under the object's lock, set by
 * invalidateAll and view-model callbacks and cleared by executeBindings, which updates no views.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.TerminalBindingViewModel;
import com.zaltario.widget.TitleBar;

public class ActivityTerminalBindingBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indices 1 to 6 must agree with the casts in the constructor; for example, slot 2 is cast
        // to EditText, and slot 4 to TextView.
        sViewsWithIds.put(R.id.nav_title_bar, 1);
        sViewsWithIds.put(com.example.uilibrary.R.id.termial_account, 2);
        sViewsWithIds.put(com.example.uilibrary.R.id.termial_password, 3);
        sViewsWithIds.put(R.id.binding_blue, 4);
        sViewsWithIds.put(R.id.layout_introducing, 5);
        sViewsWithIds.put(com.example.uilibrary.R.id.webView, 6);
    }

    @NonNull
    public final TextView bindingBlue;
    /**
     * Set to -1 in the constructor, after super returns, so the binding reports pending work from
     * the start.
     */
    private long mDirtyFlags;
    @NonNull
    public final RelativeLayout layoutIntroducing;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TitleBar navTitleBar;
    @Nullable
    private TerminalBindingViewModel viewModel;
    @NonNull
    public final EditText termialAccount;
    @NonNull
    public final EditText termialPassword;
    @NonNull
    public final WebView webView;

    public ActivityTerminalBindingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field is reserved, index 0, which onFieldChange treats as the view
        // model.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Seven slots: the root at 0 and the six listed views at 1 to 6.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.bindingBlue = (TextView) bindings[4];
        this.layoutIntroducing = (RelativeLayout) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the root's layout tag once mapping is done; setRootTag then records this binding
        // on the root.
        this.rootLayout.setTag(null);
        this.navTitleBar = (TitleBar) bindings[1];
        this.termialAccount = (EditText) bindings[2];
        this.termialPassword = (EditText) bindings[3];
        this.webView = (WebView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than merges: -1 becomes 2, the full-invalidation bit.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checked and answered under the same lock as every writer of the flags.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 5 is the view model; other ids are refused with false and leave the state
        // unchanged.
        switch (variableId) {
            case 5:
                setViewModel((TerminalBindingViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Assigning the view model does not mark the binding dirty or request a rebind.
     */
    public void setViewModel(@Nullable TerminalBindingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((TerminalBindingViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(TerminalBindingViewModel viewModel, int fieldId) {
        // Returns false for any field id except 0. For id 0, bit 1 is ORed in, turning 2 into 3,
        // and true triggers a rebind.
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
        // Resets the mask to 0 in the same locked step that reads it, so hasPendingBindings is
        // false right after a rebind.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
