/*
 * Binds the plan-setting layout. The constructor walks the inflated view tree once, keeps eight
 * views in public final fields, and starts the rebind cycle. mDirtyFlags is the only mutable
 * state, and invalidateAll, hasPendingBindings and executeBindings each read or write it under the
 * object's lock. No observable fields are tracked, so onFieldChange never marks anything dirty.
 * setViewModel only keeps the view model and does not schedule a rebind.
 */
package com.example.uilibrary.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.PlanSettingViewModel;
import com.zaltario.widget.verticaltablayout.VerticalTabLayout;
import com.zaltario.widget.viewpager.VerticalViewPager;

public class ActivityPlanSettingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps each view ID to its slot in the array that mapBindings fills; slot 0 is the root, so
     * the IDs take 1 to 8. Example: R.id.tv_title maps to 3, so bindings[3] becomes tvTitle. IDs
     * come from two R classes and must match the ids in the layout.
     */
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
    static {
        viewsWithIds.put(R.id.titlebar, 1);
        viewsWithIds.put(R.id.iv_icon_left, 2);
        viewsWithIds.put(R.id.tv_title, 3);
        viewsWithIds.put(R.id.tv_right, 4);
        viewsWithIds.put(com.example.uilibrary.R.id.et_planname, 5);
        viewsWithIds.put(R.id.layout_content, 6);
        viewsWithIds.put(com.example.uilibrary.R.id.tablayout, 7);
        viewsWithIds.put(com.example.uilibrary.R.id.verticalviewpager, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.EditText etPlanName;
    @NonNull
    public final android.widget.ImageView ivIconLeft;
    @NonNull
    public final android.widget.LinearLayout layoutContent;
    @NonNull
    public final VerticalTabLayout tablayout;
    @NonNull
    public final android.widget.LinearLayout titleBar;
    @NonNull
    public final android.widget.TextView tvRight;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final VerticalViewPager verticalViewPager;
    // variables
    @Nullable
    private PlanSettingViewModel viewModel;
    /**
     * Starts at -1, with every bit set, so the binding reads as pending even before the
     * constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public ActivityPlanSettingBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observable fields this binding tracks; there are none here.
        super(bindingComponent, root, 0);
        // Length 9 is one slot for the root plus the eight mapped IDs; an ID missing from the
        // layout leaves its slot null, and the cast then stores null.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds);
        this.etPlanName = (android.widget.EditText) bindings[5];
        this.ivIconLeft = (android.widget.ImageView) bindings[2];
        this.layoutContent = (android.widget.LinearLayout) bindings[6];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to recognise the root view.
        this.rootLayout.setTag(null);
        this.tablayout = (VerticalTabLayout) bindings[7];
        this.titleBar = (android.widget.LinearLayout) bindings[1];
        this.tvRight = (android.widget.TextView) bindings[4];
        this.tvTitle = (android.widget.TextView) bindings[3];
        this.verticalViewPager = (VerticalViewPager) bindings[8];
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Sets the dirty flag and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidate bit; any nonzero value keeps hasPendingBindings true
                // until executeBindings zeroes it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is accepted; other ids return false to report that this layout has no
        // such variable, and a value of another type throws ClassCastException.
        if (5 == variableId) {
            setViewModel((PlanSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference; it sets no dirty bit and does not call requestRebind.
     */
    public void setViewModel(@Nullable PlanSettingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step, so hasPendingBindings returns false
        // afterwards and a bit set later waits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
