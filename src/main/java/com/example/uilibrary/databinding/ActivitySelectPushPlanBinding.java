/*
 * Gives typed access to the views of a layout with a LinearLayout root: a title bar, a slide
 * switch, a relative layout and a swipe-menu recycler view, plus one view-model variable. The
 * constructor has the data binding base class scan the root once with the static id table, then
 * casts each returned slot to its field. It ends by calling invalidateAll. Dirty state is one long
 * bitmask guarded by the instance lock: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.uilibrary.R;
import com.zaltario.viewmodel.PushPlanSelectingViewModel;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuRecyclerView;

public class ActivitySelectPushPlanBinding extends ViewDataBinding {

    /**
     * The layout has no include tags, so mapBindings gets no included-layout table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps each view id to its slot in the array mapBindings returns; slot 0 is the root, so the
     * ids start at 1.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.plan_selecte_titlebar, 1);
        viewsWithIds.put(R.id.group_push_swith, 2);
        viewsWithIds.put(R.id.layout_plan, 3);
        viewsWithIds.put(R.id.push_plan_list, 4);
    }
    // views
    @NonNull
    public final SlideSwitch groupPushSwitch;
    @NonNull
    public final RelativeLayout layoutPlan;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TitleBar planTitleBar;
    @NonNull
    public final SwipeMenuRecyclerView pushPlanList;
    // variables
    @Nullable
    private PushPlanSelectingViewModel viewModel;

    public ActivitySelectPushPlanBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class this binding observes no fields, which matches onFieldChange
        // returning false for every input.
        super(bindingComponent, root, 0);
        // Size 5 covers the root plus the four ids above; each cast below must match the view type
        // at that slot, or construction fails with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds);
        this.groupPushSwitch = (com.zaltario.widget.SlideSwitch) bindings[2];
        this.layoutPlan = (android.widget.RelativeLayout) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.planTitleBar = (com.zaltario.widget.TitleBar) bindings[1];
        this.pushPlanList = (com.zaltario.widget.recyclerview.swipe.SwipeMenuRecyclerView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits are replaced by the single 0x2L
                // flag before the rebind request.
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
        // Only variable id 5 is accepted; any other id returns false and changes nothing, while a
        // value of another type fails the cast.
        if (5 == variableId) {
            setViewModel((PushPlanSelectingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable PushPlanSelectingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the mask under the lock keeps a flag that is set while this pass
            // runs for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
