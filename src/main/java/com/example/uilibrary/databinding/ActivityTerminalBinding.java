/*
 * Binds the terminal screen's layout, with its account and type labels, group-sync and
 * delete-binding text views, an introduction section and a web view, to public fields. The static
 * block builds an ID-to-slot table. The constructor passes it to mapBindings for an eight-slot
 * array and casts each entry into its field. A dirty bitmask under the object's lock records
 * pending work: invalidateAll sets it, view-model change callbacks add to it, and executeBindings
 * clears it, updating no views.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.TerminalViewModel;
import com.zaltario.widget.TitleBar;

public class ActivityTerminalBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 7 follow the order in which the constructor casts them. Some IDs come from
        // one R class and some from another, so the owning class matters when editing.
        sViewsWithIds.put(R.id.nav_title_bar, 1);
        sViewsWithIds.put(com.example.uilibrary.R.id.termial_account, 2);
        sViewsWithIds.put(com.example.uilibrary.R.id.account_type, 3);
        sViewsWithIds.put(R.id.syn_groups, 4);
        sViewsWithIds.put(R.id.deletebinding, 5);
        sViewsWithIds.put(R.id.layout_introducing, 6);
        sViewsWithIds.put(com.example.uilibrary.R.id.webView, 7);
    }

    @NonNull
    public final TextView accountType;
    @NonNull
    public final TextView deleteBinding;
    /**
     * Left at 0 until the constructor sets it to -1 after super; from then on every bit counts as
     * pending.
     */
    private long mDirtyFlags;
    @NonNull
    public final RelativeLayout layoutIntroducing;
    @NonNull
    public final TextView synGroups;
    @NonNull
    public final TextView termialAccount;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TitleBar navTitleBar;
    @Nullable
    private TerminalViewModel viewModel;
    @NonNull
    public final WebView webView;

    public ActivityTerminalBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 1 reserves a single observed local field, slot 0, for the view model.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Eight slots: index 0 is the root and 1 to 7 are the views in sIncludes' companion table
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.accountType = (TextView) bindings[3];
        this.deleteBinding = (TextView) bindings[5];
        this.layoutIntroducing = (RelativeLayout) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag mapBindings used on the root; setRootTag afterwards ties this binding to
        // that view.
        this.rootLayout.setTag(null);
        this.navTitleBar = (TitleBar) bindings[1];
        this.synGroups = (TextView) bindings[4];
        this.termialAccount = (TextView) bindings[2];
        this.webView = (WebView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with 2, the full-invalidation bit, so -1 becomes 2 before the
            // rebind request.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The test and the return both stay inside the lock, so the answer matches the flags
            // at one moment.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 5 is accepted. Any other id leaves the state as it was and returns false, so the
        // caller can tell the variable belongs elsewhere.
        switch (variableId) {
            case 5:
                setViewModel((TerminalViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Keeps the reference only; no bit is set and no rebind is requested.
     */
    public void setViewModel(@Nullable TerminalViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((TerminalViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(TerminalViewModel viewModel, int fieldId) {
        // Only a whole-object change (field id 0) matters. It ORs in 1, so flags at 2 become 3,
        // and returning true tells the base class to rebind.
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
        // Takes and zeroes the flags under the lock, so a value of 3 becomes 0 and later changes
        // start from a clean mask.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
