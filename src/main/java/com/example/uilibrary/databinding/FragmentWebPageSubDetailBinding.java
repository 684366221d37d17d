/*
 * Data-binding class for a layout with a FrameLayout root, a WebView and a placeholder view. The
 * constructor asks mapBindings to find the views listed in sViewsWithIds, keeps them in fields and
 * calls invalidateAll, which sets a dirty bit and schedules a rebind. The view model arrives
 * through setVariable or setViewModel. A change reported for it through onFieldChange sets another
 * dirty bit. executeBindings only takes and clears the dirty bits and writes no value to any view.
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

import com.lornevan.edr.R;
import com.zaltario.viewmodel.CommonWebPageSubDetailViewModel;

public class FragmentWebPageSubDetailBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    public final WebView newWebView;
    @Nullable
    public final View layoutBlank;

    @Nullable
    private CommonWebPageSubDetailViewModel viewModel;

    @NonNull
    private final FrameLayout container;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The numbers are slots in the array mapBindings returns; slot 0 is kept for the root.
        sViewsWithIds.put(R.id.layout_blank, 1);
        sViewsWithIds.put(com.example.uilibrary.R.id.new_webView, 2);
    }

    public FragmentWebPageSubDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable fields, which is why onFieldChange has one case, for
        // field 0.
        super(bindingComponent, root, 1);
        // 3 slots: the root plus the two ids in the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.layoutBlank = (View) bindings[1];
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.newWebView = (WebView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than adding to them, so a pending 0x1 from
            // onViewModelChanged is dropped.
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
            if (5 == variableId) {
                setViewModel((CommonWebPageSubDetailViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setViewModel(@Nullable CommonWebPageSubDetailViewModel ViewModel) {
        // Only stores the reference: no dirty bit is set and no rebind is requested.
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((CommonWebPageSubDetailViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(CommonWebPageSubDetailViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the data-binding id for a change to all properties.
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing in one locked step means a bit set afterwards by another thread
            // waits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
