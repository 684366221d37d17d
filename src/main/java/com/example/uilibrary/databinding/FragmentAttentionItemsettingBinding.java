/*
 * Binds the views of a settings fragment, rooted in a ScrollView, to final fields and keeps dirty
 * flags for an AttentionItemSettingViewModel. mapBindings fills a six-slot array from the static
 * id table, the constructor casts each slot into its field, and invalidateAll then marks the whole
 * binding dirty. A change reported on local field 0 sets a further bit, and executeBindings takes
 * and clears all bits under the same lock that hasPendingBindings reads them with.
 */
package com.example.uilibrary.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.example.uilibrary.R;
import com.zaltario.viewmodel.AttentionItemSettingViewModel;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.recyclerview.LRecyclerView;

/**
 * 关注设置
 */
public class FragmentAttentionItemsettingBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // All ids here come from the imported R; the values 1 to 5 are array slots, with slot 0
        // kept for the ScrollView root.
        sViewsWithIds.put(R.id.allopen_switch, 1);
        sViewsWithIds.put(R.id.layout_recyclerview, 2);
        sViewsWithIds.put(R.id.attention_setting_recyclerView, 3);
        sViewsWithIds.put(R.id.layout_importance, 4);
        // Slot 5 is cast to importantSwitch in the constructor; the pairing is by slot number, not
        // by name.
        sViewsWithIds.put(R.id.important_swith, 5);
    }
    // views
    @NonNull
    public final SlideSwitch allopenSwitch;
    @NonNull
    public final LRecyclerView attentionSettingRecyclerView;
    @NonNull
    public final SlideSwitch importantSwitch;
    @NonNull
    public final LinearLayout layoutImportance;
    @NonNull
    public final RelativeLayout layoutRecyclerview;
    @NonNull
    public final ScrollView rootScrollView;
    // variables
    @Nullable
    private AttentionItemSettingViewModel mViewModel;

    public FragmentAttentionItemsettingBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field, the view model, handled as local field 0 in onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.allopenSwitch = (SlideSwitch) bindings[1];
        this.attentionSettingRecyclerView = (LRecyclerView) bindings[3];
        this.importantSwitch = (SlideSwitch) bindings[5];
        this.layoutImportance = (LinearLayout) bindings[4];
        this.layoutRecyclerview = (RelativeLayout) bindings[2];
        this.rootScrollView = (ScrollView) bindings[0];
        // This clears the root view's tag once its slot has been read.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        // This replaces the all-ones initial value of mDirtyFlags with 0x2 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks a full invalidation and is kept apart from bit 0x1, which
            // onChangeViewModel sets.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, e.g. 0x1, 0x2 or both together.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 5 is the binding variable id of the view model
        if (5 == variableId) {
            setViewModel((AttentionItemSettingViewModel) variable);
        } else {
            // An unknown id leaves the view model untouched and returns false.
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable AttentionItemSettingViewModel viewModel) {
        // A direct assignment, with no dirty bit set and no rebind requested.
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((AttentionItemSettingViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(AttentionItemSettingViewModel ViewModel, int fieldId) {
        // field id 0 stands for all properties
        if (fieldId == 0) {
            synchronized (this) {
                // The OR keeps any earlier bit, so a pending 0x2 becomes 0x3, and true tells the
                // caller the change was handled.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and zeroed in one locked step, so a bit set during this call is
            // either taken here or left for the next pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
