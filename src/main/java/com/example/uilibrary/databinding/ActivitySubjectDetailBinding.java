/*
 * Gives typed access to a collapsing-header layout with a CoordinatorLayout root: an app bar, a
 * collapsing toolbar, a header image, a toolbar with title and icon areas, a tab layout and a view
 * pager. The constructor maps eighteen slots in one scan of the root, clears the tags of the two
 * views that have no id, and then calls invalidateAll. One observed field, the view model at local
 * index 0, ORs bit 0x1L into the dirty mask on a whole-object change. executeBindings copies and
 * clears that mask under the instance lock.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.SubjectDetailViewModel;
import com.zaltario.widget.MarketViewPager;
import com.zaltario.widget.horizontaltablayout.TabLayout;

public class ActivitySubjectDetailBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Ids start at 2 because slot 0 is the root and slot 1 is the root's content layout, which is
     * mapped without an id.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Ids mix the imported R and the fully qualified uilibrary R; each must match the id the
        // layout uses, or that slot stays null.
        viewsWithIds.put(R.id.layout_special, 2);
        viewsWithIds.put(R.id.appbar, 3);
        viewsWithIds.put(com.example.uilibrary.R.id.collapsingToolbar, 4);
        viewsWithIds.put(com.example.uilibrary.R.id.listview_headimage, 5);
        viewsWithIds.put(R.id.layout_content, 6);
        viewsWithIds.put(R.id.subject_title, 7);
        viewsWithIds.put(R.id.subject_mark, 8);
        viewsWithIds.put(com.example.uilibrary.R.id.subject_titlebar, 9);
        viewsWithIds.put(R.id.iv_icon_left, 10);
        viewsWithIds.put(R.id.title_layout, 11);
        viewsWithIds.put(R.id.tv_title, 12);
        viewsWithIds.put(R.id.rl_more, 13);
        viewsWithIds.put(R.id.iv_icon_more, 14);
        viewsWithIds.put(com.example.uilibrary.R.id.tab_nav_Layout, 15);
        viewsWithIds.put(R.id.tabLayout, 16);
        viewsWithIds.put(R.id.viewPager, 17);
    }
    // views
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final RelativeLayout iconLeftLayout;
    @NonNull
    public final ImageView moreIcon;
    @NonNull
    public final LinearLayout contentLayout;
    /**
     * Typed as a plain View and nullable, so code using it must cast and null-check it.
     */
    @Nullable
    public final View specialLayout;
    @NonNull
    public final ImageView headImage;
    @NonNull
    private final CoordinatorLayout rootLayout;
    /**
     * Mapped from slot 1, which has no id entry; the library finds it by its layout tag instead.
     */
    @NonNull
    private final LinearLayout rootContentLayout;
    @NonNull
    public final RelativeLayout moreLayout;
    @NonNull
    public final TextView subjectMark;
    @NonNull
    public final TextView subjectTitle;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final RelativeLayout tabNavLayout;
    @NonNull
    public final RelativeLayout titleLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final MarketViewPager viewPager;
    // variables
    @Nullable
    private SubjectDetailViewModel viewModel;

    public ActivitySubjectDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 declares one observed local field, index 0, the view model.
        super(bindingComponent, root, 1);
        // Eighteen slots: the root, the untagged content layout at slot 1 and the sixteen ids from
        // 2 to 17.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, includedLayouts, viewsWithIds);
        this.appBar = (android.support.design.widget.AppBarLayout) bindings[3];
        this.collapsingToolbar = (android.support.design.widget.CollapsingToolbarLayout) bindings[4];
        this.iconLeftLayout = (android.widget.RelativeLayout) bindings[10];
        this.moreIcon = (android.widget.ImageView) bindings[14];
        this.contentLayout = (android.widget.LinearLayout) bindings[6];
        // Read as a generic View, so any view type at that slot passes the cast.
        this.specialLayout = (android.view.View) bindings[2];
        this.headImage = (android.widget.ImageView) bindings[5];
        this.rootLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Both views without ids have their plain tags cleared after mapping; the root then gets
        // the binding through setRootTag.
        this.rootContentLayout = (android.widget.LinearLayout) bindings[1];
        this.rootContentLayout.setTag(null);
        this.moreLayout = (android.widget.RelativeLayout) bindings[13];
        this.subjectMark = (android.widget.TextView) bindings[8];
        this.subjectTitle = (android.widget.TextView) bindings[7];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[9];
        this.tabLayout = (com.zaltario.widget.horizontaltablayout.TabLayout) bindings[16];
        this.tabNavLayout = (android.widget.RelativeLayout) bindings[15];
        this.titleLayout = (android.widget.RelativeLayout) bindings[11];
        this.titleText = (android.widget.TextView) bindings[12];
        this.viewPager = (com.zaltario.widget.MarketViewPager) bindings[17];
        // Links this binding to the root before invalidateAll schedules the first rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the 0x2L flag, replacing any earlier bits.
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
        // Only variable id 5 is accepted; other ids return false and leave state unchanged.
        if (5 == variableId) {
            setViewModel((SubjectDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable SubjectDetailViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field; other indexes report no change.
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((SubjectDetailViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(SubjectDetailViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the library's all-properties id; only that id sets 0x1L and returns
            // true.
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
            // Copies and zeroes the mask in one locked step so flags set during binding are not
            // lost.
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
