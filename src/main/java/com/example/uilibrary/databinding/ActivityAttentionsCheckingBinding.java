/*
 * Binds the attention checking layout and watches one observable, the view model, registered with
 * the superclass as local field 0. The constructor fills the recycler and title bar fields from
 * three mapped slots and schedules a rebind. onViewModelChanged sets bit 0x1 in dirtyFlags and
 * invalidateAll sets bit 0x2. executeBindings takes and clears the whole word under
 * synchronized(this).
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.AttentionCheckingViewModel;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.recyclerview.LRecyclerView;

public class ActivityAttentionsCheckingBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sparseViewIds;
    static {
        // These are slots 1 and 2 of the three-slot array; slot 0 is the root LinearLayout.
        sparseViewIds = new SparseIntArray();
        sparseViewIds.put(R.id.nav_title_bar, 1);
        sparseViewIds.put(com.example.uilibrary.R.id.attention_checking_recyclerView, 2);
    }

    private long dirtyFlags = -1;

    @Nullable
    private AttentionCheckingViewModel viewModel;

    @NonNull public final LRecyclerView attentionCheckingRecyclerView;
    @NonNull public final TitleBar titleBar;

    @NonNull
    private final LinearLayout rootLayout;

    public ActivityAttentionsCheckingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument, 1, is the number of observed local fields, matching the single case
        // in onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, sparseViewIds);
        this.attentionCheckingRecyclerView = (LRecyclerView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleBar = (TitleBar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags with 0x2 instead of OR-ing, so an earlier 0x1 bit is overwritten.
        // requestRebind then schedules executeBindings.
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
        if (5 == variableId) {
            setViewModel((AttentionCheckingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable AttentionCheckingViewModel viewModel) {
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
        // Local field 0 is the view model. Any other id returns false, meaning no rebind is
        // needed.
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((AttentionCheckingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(AttentionCheckingViewModel object, int fieldId) {
        // fieldId 0 means the whole object changed: bit 0x1 is set and returning true asks for a
        // rebind. A change reported for any specific property returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
