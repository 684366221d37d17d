/*
 * Binds the special indicator page layout, whose only identified view is a WebView in slot 1 under
 * a FrameLayout root in slot 0. A dirty-flag word shared under the object's lock tracks pending
 * work. invalidateAll sets it and asks for a rebind, onFieldChange marks a view model change, and
 * executeBindings clears it. setVariable stores the view model for id 5.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.example.uilibrary.R;
import com.zaltario.viewmodel.SpecialIndicatorSubDetailViewModel;

/**
 * Holds the web view of one special indicator page.
 */
public class FragmentSpecialIndicatorSubDetailBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the web view has an id entry, so the mapBindings array has two slots: the root at 0
        // and the web view at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webView, 1);
    }

    @NonNull
    public final WebView webView;
    @NonNull
    private final FrameLayout rootLayout;
    @Nullable
    private SpecialIndicatorSubDetailViewModel viewModel;
    /** Bit 0: view model changed; bit 1: full rebind. */
    private long dirtyFlags = -1L;

    public FragmentSpecialIndicatorSubDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable local field is declared, the one onFieldChange checks as localFieldId 0.
        super(bindingComponent, root, 1);
        // The root takes slot 0 and the identified views slots 1 to 1.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.webView = (WebView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        // Drops the inflation-time binding tag from the root once mapping is done.
        this.rootLayout.setTag(null);
        // Puts this binding on the root as its tag for later lookup from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 1 alone, which stands for a full rebind, and replaces any pending bit 0.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Starts true: -1L has every bit set until invalidateAll stores 2.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 5 is the binding variable id of the view model.
        if (5 == variableId) {
            // Throws ClassCastException if id 5 carries another type.
            setViewModel((SpecialIndicatorSubDetailViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable SpecialIndicatorSubDetailViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the single observed field, and property id 0 means all of its properties
        // changed; true makes the base class schedule a rebind.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resets the flags to zero, so no rebind is pending.
            dirtyFlags = 0L;
        }
    }
}
