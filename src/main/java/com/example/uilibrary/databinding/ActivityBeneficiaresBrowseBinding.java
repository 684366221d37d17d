/*
 * Binds a layout with a title row above a WebView, and observes the view model as local field 0.
 * The constructor casts five mapped slots into fields, clears the root's tag and schedules a
 * rebind. dirtyFlags, guarded by synchronized(this), collects bit 0x1 from view model changes and
 * bit 0x2 from invalidateAll. hasPendingBindings reads the word and executeBindings empties it.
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
import com.zaltario.viewmodel.BeneficiaresBrowseViewModel;

public class ActivityBeneficiaresBrowseBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sparseViewIds;
    static {
        // Slot indices for mapBindings are iv_icon_left 1, title_layout 2, tv_title 3 and webView
        // 4, with the root in 0, which gives an array of five.
        sparseViewIds = new SparseIntArray();
        sparseViewIds.put(R.id.iv_icon_left, 1);
        sparseViewIds.put(R.id.title_layout, 2);
        sparseViewIds.put(R.id.tv_title, 3);
        sparseViewIds.put(com.example.uilibrary.R.id.webView, 4);
    }

    /**
     * -1 sets all 64 bits, so the binding counts as pending even before the constructor's
     * invalidateAll lowers the value to 0x2.
     */
    private long dirtyFlags = -1;

    @Nullable
    private BeneficiaresBrowseViewModel viewModel;

    @NonNull public final RelativeLayout iconLeftLayout;
    @NonNull public final RelativeLayout titleLayout;
    @NonNull public final TextView titleText;
    @NonNull public final WebView webView;

    @NonNull
    private final LinearLayout rootLayout;

    public ActivityBeneficiaresBrowseBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, sparseViewIds);
        this.iconLeftLayout = (RelativeLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared here, and setRootTag then links root back to this binding.
        this.rootLayout.setTag(null);
        this.titleLayout = (RelativeLayout) bindings[2];
        this.titleText = (TextView) bindings[3];
        this.webView = (WebView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Variable id 5 selects the view model. The cast throws ClassCastException if another type
        // is passed under that id.
        if (5 == variableId) {
            setViewModel((BeneficiaresBrowseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only the reference is stored. No dirty bit is set here, so this call alone does not make
     * hasPendingBindings true.
     */
    public void setViewModel(@Nullable BeneficiaresBrowseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((BeneficiaresBrowseViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(BeneficiaresBrowseViewModel object, int fieldId) {
        // Only fieldId 0, a whole-object change, sets 0x1. The bit is merged with OR, so a pending
        // 0x2 stays set.
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
