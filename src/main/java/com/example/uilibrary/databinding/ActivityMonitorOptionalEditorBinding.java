/*
 * Binds the monitor editor's views to typed fields: a title bar, inputs with status icons, a push
 * switch, selection rows and lists. The constructor runs mapBindings over the inflated root into a
 * twenty-four-slot array and casts each slot, reading them out of index order, so only the slot
 * numbers tie a field to its view. No observable local fields are declared, so field-change events
 * never touch the dirty flags. The only pending work is the bit set by invalidateAll.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.MonitorEditorOpitonalViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.TitleBar;

public class ActivityMonitorOptionalEditorBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout addInstitutionLayout;

    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final TextView groupNameTitle;
    @NonNull
    public final ImageView pictureIcon;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final TextView deleteGroupButton;
    @NonNull
    public final RecyclerView optionalRecyclerView;
    @NonNull
    public final MonitorListView blankTipList;
    @NonNull
    public final RelativeLayout pictureLayout;
    @NonNull
    public final EditText groupNameInput;
    @NonNull
    public final TextView selectedPlanNameText;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final RelativeLayout checkItemLayout;
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final SlideSwitch groupPushSwitch;
    @NonNull
    public final ImageView groupNameStatusIcon;
    @NonNull
    public final TextView remarkLabel;
    @NonNull
    public final RelativeLayout editSelectedPlanLayout;
    @NonNull
    public final LinearLayout selectingPushPlanLayout;
    @Nullable
    private MonitorEditorOpitonalViewModel viewModel;
    @NonNull
    public final EditText remarkInput;
    @NonNull
    public final ImageView remarkStatusIcon;
    @NonNull
    public final TextView objectsNumText;
    @NonNull
    public final TextView pictureLabel;
    private long mDirtyFlags;

    public ActivityMonitorOptionalEditorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No local observable fields are reserved, which is why onFieldChange has nothing to
        // dispatch.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Slot 0 is the root and sViewsWithIds runs from 1 to 23, so 24 is the smallest array that
        // fits.
        Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
        // Assignment order differs from slot order. What matters is that each cast type matches
        // the view carrying the id mapped to that slot, or a ClassCastException is thrown here.
        this.addInstitutionLayout = (LinearLayout)bindings[23];
        this.remarkLabel = (TextView)bindings[14];
        this.blankTipList = (MonitorListView) bindings[5];
        this.deleteGroupButton = (TextView)bindings[4];
        this.editSelectedPlanLayout = (RelativeLayout)bindings[20];
        this.groupNameTitle = (TextView)bindings[8];
        this.groupNameInput = (EditText)bindings[9];
        this.groupNameStatusIcon = (ImageView)bindings[10];
        this.groupPushSwitch = (SlideSwitch)bindings[17];
        this.pictureIcon = (ImageView)bindings[13];
        this.bottomLayout = (LinearLayout)bindings[3];
        this.checkItemLayout = (RelativeLayout)bindings[21];
        this.contentLayout = (RelativeLayout)bindings[1];
        this.topLayout = (LinearLayout)bindings[6];
        this.pictureLayout = (RelativeLayout)bindings[11];
        this.rootLayout = (RelativeLayout)bindings[0];
        // The root's own tag is reset to null before setRootTag stores the binding on root.
        this.rootLayout.setTag(null);
        this.optionalRecyclerView = (RecyclerView)bindings[2];
        this.titleBar = (TitleBar)bindings[7];
        this.objectsNumText = (TextView)bindings[22];
        this.remarkInput = (EditText)bindings[15];
        this.remarkStatusIcon = (ImageView)bindings[16];
        this.selectedPlanNameText = (TextView)bindings[19];
        this.selectingPushPlanLayout = (LinearLayout)bindings[18];
        this.pictureLabel = (TextView)bindings[12];
        this.setRootTag(root);
        // This is the last step, so the first rebind request is made only after every field is
        // set.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this){
            // This overwrites rather than ORs. Since no other bit is ever set in this class, the
            // outcome is the same.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this){
            // The mask is non-zero from construction until the first executeBindings, because the
            // constructor ends with invalidateAll.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 5 is the sole variable. A non-null object of the wrong type fails at the cast, and
        // other ids give false.
        if (5 == variableId) {
            this.setViewModel((MonitorEditorOpitonalViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(@Nullable MonitorEditorOpitonalViewModel viewModel) {
        // Keeps the reference only. It neither marks the flags dirty nor requests a rebind.
        this.viewModel = viewModel;
    }

    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.mDirtyFlags;
            // The mask is captured and zeroed in one locked step, after which hasPendingBindings
            // reports false.
            this.mDirtyFlags = 0L;
        }

    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields no event is relevant, so false tells the base class not to
        // rebind.
        return false;
    }

    static {
        // Keys come from both R classes, and values are the array slots cast in the constructor. A
        // renumbered slot must be changed in both places.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_content, 1);
        sViewsWithIds.put(com.example.uilibrary.R.id.monitor_editor_optional_recyclerView, 2);
        sViewsWithIds.put(R.id.layout_bottom, 3);
        sViewsWithIds.put(com.example.uilibrary.R.id.btn_delGroup, 4);
        sViewsWithIds.put(R.id.blanktip_recyclerView, 5);
        sViewsWithIds.put(com.example.uilibrary.R.id.layout_top, 6);
        sViewsWithIds.put(com.example.uilibrary.R.id.monitor_editor_optional_titlebar, 7);
        sViewsWithIds.put(com.example.uilibrary.R.id.gN, 8);
        sViewsWithIds.put(R.id.groupName, 9);
        sViewsWithIds.put(com.example.uilibrary.R.id.groupName_status_icon, 10);
        sViewsWithIds.put(com.example.uilibrary.R.id.layout_tupian, 11);
        sViewsWithIds.put(com.example.uilibrary.R.id.tupian, 12);
        sViewsWithIds.put(com.example.uilibrary.R.id.iv_picture, 13);
        sViewsWithIds.put(com.example.uilibrary.R.id.beizhu, 14);
        sViewsWithIds.put(com.example.uilibrary.R.id.remarkers, 15);
        sViewsWithIds.put(com.example.uilibrary.R.id.remarkers_status_icon, 16);
        sViewsWithIds.put(com.example.uilibrary.R.id.group_push_swith, 17);
        sViewsWithIds.put(R.id.selecting_push_plan, 18);
        sViewsWithIds.put(com.example.uilibrary.R.id.selected_plan_name, 19);
        sViewsWithIds.put(R.id.edit_selected_plan, 20);
        sViewsWithIds.put(R.id.layout_checkitem, 21);
        sViewsWithIds.put(com.example.uilibrary.R.id.objects_num, 22);
        sViewsWithIds.put(R.id.add_institution, 23);
    }
}
