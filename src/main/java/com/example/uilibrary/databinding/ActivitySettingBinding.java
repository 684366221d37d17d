/*
 * Gives typed access to a settings-style layout: a LinearLayout root with a title bar, several
 * relative and linear layouts, text views and image views, nineteen mapped views in all besides
 * the root. The constructor has the base class scan the root once, casts each of the twenty slots
 * to its field, and calls invalidateAll. One view-model field is observed at local index 0; a
 * whole-object change on it ORs 0x1L into the dirty mask, and executeBindings later copies and
 * clears that mask under the instance lock. Variable id 5 is the only variable it accepts.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.UserSettingViewModel;
import com.zaltario.widget.TitleBar;

public class ActivitySettingBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Each id gets a fixed slot from 1 to 19; slot 0 is the root, so mapBindings must be called
     * with an array size of 20.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.nav_title_bar, 1);
        viewsWithIds.put(R.id.layout_clearcache, 2);
        // Ids here mix the imported R and the fully qualified uilibrary R; a wrong class would
        // give an id that no view carries, leaving that slot null.
        viewsWithIds.put(com.example.uilibrary.R.id.cachesize, 3);
        viewsWithIds.put(com.example.uilibrary.R.id.ico_wode_zhankai0, 4);
        viewsWithIds.put(com.example.uilibrary.R.id.agreement_layout, 5);
        viewsWithIds.put(com.example.uilibrary.R.id.contactUs_layout, 6);
        viewsWithIds.put(com.example.uilibrary.R.id.layout_version, 7);
        viewsWithIds.put(R.id.app_version, 8);
        viewsWithIds.put(com.example.uilibrary.R.id.ico_wode_zhankai1, 9);
        viewsWithIds.put(R.id.layout_enterprise_database, 10);
        viewsWithIds.put(com.example.uilibrary.R.id.enterprise_database, 11);
        viewsWithIds.put(com.example.uilibrary.R.id.ic_enterprise_database, 12);
        viewsWithIds.put(R.id.layout_enterprise_link_diagram, 13);
        viewsWithIds.put(com.example.uilibrary.R.id.enterprise_link_diagram, 14);
        viewsWithIds.put(com.example.uilibrary.R.id.ic_enterprise_link_diagram, 15);
        viewsWithIds.put(R.id.layout_three_dimensional_monitoring, 16);
        viewsWithIds.put(com.example.uilibrary.R.id.three_dimensional_monitoring, 17);
        viewsWithIds.put(com.example.uilibrary.R.id.ic_three_dimensional_monitoring, 18);
        // The highest slot, 19, sets the minimum array size passed to mapBindings.
        viewsWithIds.put(R.id.logout, 19);
    }
    // views
    @NonNull
    public final RelativeLayout agreementLayout;
    @NonNull
    public final TextView appVersion;
    @NonNull
    public final TextView cacheSize;
    @NonNull
    public final RelativeLayout contactUsLayout;
    @NonNull
    public final TextView enterpriseDatabase;
    @NonNull
    public final TextView enterpriseLinkDiagram;
    @NonNull
    public final ImageView enterpriseDatabaseIcon;
    @NonNull
    public final ImageView enterpriseLinkDiagramIcon;
    @NonNull
    public final ImageView threeDimensionalMonitoringIcon;
    /**
     * Filled from slot 4, the ico_wode_zhankai0 id.
     */
    @NonNull
    public final ImageView expandIcon0;
    /**
     * Filled from slot 9, the ico_wode_zhankai1 id.
     */
    @NonNull
    public final ImageView expandIcon1;
    @NonNull
    public final RelativeLayout clearCacheLayout;
    @NonNull
    public final LinearLayout enterpriseDatabaseLayout;
    @NonNull
    public final LinearLayout enterpriseLinkDiagramLayout;
    @NonNull
    public final LinearLayout threeDimensionalMonitoringLayout;
    @NonNull
    public final RelativeLayout versionLayout;
    @NonNull
    public final TextView logout;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TitleBar navTitleBar;
    @NonNull
    public final TextView threeDimensionalMonitoring;
    // variables
    @Nullable
    private UserSettingViewModel viewModel;

    public ActivitySettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 declares one observed local field, index 0, handled by onViewModelChanged.
        super(bindingComponent, root, 1);
        // Twenty slots: the root plus the nineteen ids above; a smaller size would leave higher
        // slots unmapped.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, includedLayouts, viewsWithIds);
        // Each index below must be the slot given to that id in viewsWithIds, and each cast must
        // match the layout's view type, or the constructor throws ClassCastException.
        this.agreementLayout = (android.widget.RelativeLayout) bindings[5];
        this.appVersion = (android.widget.TextView) bindings[8];
        this.cacheSize = (android.widget.TextView) bindings[3];
        this.contactUsLayout = (android.widget.RelativeLayout) bindings[6];
        this.enterpriseDatabase = (android.widget.TextView) bindings[11];
        this.enterpriseLinkDiagram = (android.widget.TextView) bindings[14];
        this.enterpriseDatabaseIcon = (android.widget.ImageView) bindings[12];
        this.enterpriseLinkDiagramIcon = (android.widget.ImageView) bindings[15];
        this.threeDimensionalMonitoringIcon = (android.widget.ImageView) bindings[18];
        this.expandIcon0 = (android.widget.ImageView) bindings[4];
        this.expandIcon1 = (android.widget.ImageView) bindings[9];
        this.clearCacheLayout = (android.widget.RelativeLayout) bindings[2];
        this.enterpriseDatabaseLayout = (android.widget.LinearLayout) bindings[10];
        this.enterpriseLinkDiagramLayout = (android.widget.LinearLayout) bindings[13];
        this.threeDimensionalMonitoringLayout = (android.widget.LinearLayout) bindings[16];
        this.versionLayout = (android.widget.RelativeLayout) bindings[7];
        this.logout = (android.widget.TextView) bindings[19];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag after mapping; the binding itself is attached by setRootTag
        // next.
        this.rootLayout.setTag(null);
        this.navTitleBar = (com.zaltario.widget.TitleBar) bindings[1];
        this.threeDimensionalMonitoring = (android.widget.TextView) bindings[17];
        setRootTag(root);
        // Runs last so all fields are set before a rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the whole mask with the single 0x2L flag rather than adding to it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set; after construction the 0x2L flag stays until
            // executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is taken; a value that is not the expected view-model type fails the
        // cast.
        if (5 == variableId) {
            setViewModel((UserSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable UserSettingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one declared; other indexes report no change.
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((UserSettingViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(UserSettingViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only field id 0, the library's all-properties id, marks the binding dirty and
            // returns true.
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and zeroes the mask in one locked step so changes reported during binding are
            // kept.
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
