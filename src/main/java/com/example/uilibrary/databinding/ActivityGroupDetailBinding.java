/*
 * Binds a group screen to typed view fields; the screen is rooted at a CoordinatorLayout with an
 * app bar, a tab strip and a pager. The static table gives each of its 27 id'd views a slot from 2
 * to 28. The constructor reads a 29-slot array from mapBindings, where slots 0 and 1 are the
 * coordinator root and an inner LinearLayout that the id table does not list. Change tracking uses
 * a small mask under the instance lock: bit 1 is set when the observed view model changes and bit
 * 2 by invalidateAll, while executeBindings only clears it.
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
import com.zaltario.viewmodel.GroupDetailViewModel;
import com.zaltario.widget.MarketViewPager;
import com.zaltario.widget.RoundImageView;
import com.zaltario.widget.horizontaltablayout.TabLayout;

public class ActivityGroupDetailBinding extends ViewDataBinding {

    /**
     * Null because no layouts are included, so mapBindings handles only the views in this tree.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Filled in the static block; mapBindings uses it to place the views it finds by id into their
     * slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final RoundImageView groupHeadImage;
    @NonNull
    public final TextView groupItemsNum;
    @NonNull
    public final TextView groupRemarker;
    @NonNull
    public final ImageView iconPushStatus;
    @NonNull
    public final RelativeLayout ivIconLeft;
    @NonNull
    public final RelativeLayout ivIconMore;
    @NonNull
    public final RelativeLayout ivIconShaixuan;
    @NonNull
    public final RelativeLayout layoutAdditems;
    @NonNull
    public final LinearLayout layoutContent;
    @NonNull
    public final LinearLayout layoutGroupName;
    @NonNull
    public final ImageView layoutGroupTypeIcon;
    @NonNull
    public final RelativeLayout layoutPush;
    @NonNull
    public final LinearLayout layoutShare;
    @NonNull
    public final LinearLayout layoutShareGray;
    /**
     * Typed as a plain View, so callers must cast it to use anything beyond View methods.
     */
    @Nullable
    public final View layoutSpecial;
    @NonNull
    public final ImageView listviewHeadimage;
    @NonNull
    public final Toolbar monitorSettingTitlebar;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final RelativeLayout titleLayout;
    @NonNull
    public final TextView tvGroupName;
    @NonNull
    public final RelativeLayout tvIconShaixuan;
    @NonNull
    public final ImageView tvMore;
    @NonNull
    public final TextView tvPushStatus;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final MarketViewPager viewPager;

    @NonNull
    private final CoordinatorLayout coordinatorRoot;
    @NonNull
    private final LinearLayout linearRoot;

    @Nullable
    private GroupDetailViewModel viewModel;
    /**
     * Starts at -1, so every bit is set and hasPendingBindings is true until the first
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    static {
        // The ids come from two resource classes. Each slot number here must match the index the
        // constructor casts; for example R.id.viewPager at 28 is read back as the MarketViewPager.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.layout_special, 2);
        sViewsWithIds.put(R.id.appbar, 3);
        sViewsWithIds.put(com.example.uilibrary.R.id.collapsingToolbar, 4);
        sViewsWithIds.put(com.example.uilibrary.R.id.listview_headimage, 5);
        sViewsWithIds.put(R.id.layout_content, 6);
        sViewsWithIds.put(R.id.groupHeadImage, 7);
        sViewsWithIds.put(com.example.uilibrary.R.id.groupRemarker, 8);
        sViewsWithIds.put(R.id.layout_additems, 9);
        sViewsWithIds.put(com.example.uilibrary.R.id.groupItemsNum, 10);
        sViewsWithIds.put(R.id.layout_push, 11);
        sViewsWithIds.put(R.id.icon_push_status, 12);
        sViewsWithIds.put(com.example.uilibrary.R.id.tv_push_status, 13);
        sViewsWithIds.put(R.id.layout_share, 14);
        sViewsWithIds.put(R.id.layout_share_gray, 15);
        sViewsWithIds.put(R.id.tv_icon_shaixuan, 16);
        sViewsWithIds.put(com.example.uilibrary.R.id.monitor_setting_titlebar, 17);
        sViewsWithIds.put(R.id.iv_icon_left, 18);
        sViewsWithIds.put(R.id.title_layout, 19);
        sViewsWithIds.put(R.id.tv_title, 20);
        sViewsWithIds.put(com.example.uilibrary.R.id.layout_group_name, 21);
        sViewsWithIds.put(com.example.uilibrary.R.id.layout_groupType_icon, 22);
        sViewsWithIds.put(com.example.uilibrary.R.id.tvGroupName, 23);
        sViewsWithIds.put(R.id.tv_more, 24);
        sViewsWithIds.put(R.id.iv_icon_shaixuan, 25);
        sViewsWithIds.put(R.id.iv_icon_more, 26);
        sViewsWithIds.put(R.id.tabLayout, 27);
        sViewsWithIds.put(R.id.viewPager, 28);
    }

    public ActivityGroupDetailBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View view) {
        // One observed local field, id 0, which onFieldChange maps to the view model.
        super(dataBindingComponent, view, 1);
        // 29 is the slot count: the two root layouts at 0 and 1 plus slots 2 to 28 from the table.
        Object[] objArr = mapBindings(dataBindingComponent, view, 29, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) objArr[3];
        this.collapsingToolbar = (CollapsingToolbarLayout) objArr[4];
        this.groupHeadImage = (RoundImageView) objArr[7];
        this.groupItemsNum = (TextView) objArr[10];
        this.groupRemarker = (TextView) objArr[8];
        this.iconPushStatus = (ImageView) objArr[12];
        this.ivIconLeft = (RelativeLayout) objArr[18];
        this.ivIconMore = (RelativeLayout) objArr[26];
        this.ivIconShaixuan = (RelativeLayout) objArr[25];
        this.layoutAdditems = (RelativeLayout) objArr[9];
        this.layoutContent = (LinearLayout) objArr[6];
        this.layoutGroupName = (LinearLayout) objArr[21];
        this.layoutGroupTypeIcon = (ImageView) objArr[22];
        this.layoutPush = (RelativeLayout) objArr[11];
        this.layoutShare = (LinearLayout) objArr[14];
        this.layoutShareGray = (LinearLayout) objArr[15];
        this.layoutSpecial = (View) objArr[2];
        this.listviewHeadimage = (ImageView) objArr[5];
        // Slot 0 is the root passed in; its tag is cleared once mapping has used it.
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) objArr[0];
        this.coordinatorRoot = coordinatorLayout;
        coordinatorLayout.setTag(null);
        // The inner LinearLayout at slot 1 has its tag cleared the same way as the root's.
        LinearLayout linearLayout = (LinearLayout) objArr[1];
        this.linearRoot = linearLayout;
        linearLayout.setTag(null);
        this.monitorSettingTitlebar = (Toolbar) objArr[17];
        this.tabLayout = (TabLayout) objArr[27];
        this.titleLayout = (RelativeLayout) objArr[19];
        this.tvGroupName = (TextView) objArr[23];
        this.tvIconShaixuan = (RelativeLayout) objArr[16];
        this.tvMore = (ImageView) objArr[24];
        this.tvPushStatus = (TextView) objArr[13];
        this.tvTitle = (TextView) objArr[20];
        this.viewPager = (MarketViewPager) objArr[28];
        // setRootTag links the root view back to this binding; invalidateAll then schedules the
        // first bind once every field is set.
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Only property id 0, meaning the whole object changed, sets bit 1; a change to a single
     * property returns false.
     */
    private boolean onViewModelChanged(GroupDetailViewModel groupDetailViewModel, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing under the lock means a flag raised after this point survives until the next
            // pass.
            long j = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True whenever any bit is set; this layout has no included bindings to consult.
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 2 overwrites any pending bits with the full-refresh bit, which keeps
            // hasPendingBindings true until executeBindings runs.
            this.dirtyFlags = 2L;
        }
        // requestRebind schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Only local field 0 is observed; any other id returns false, so no rebind follows.
        if (i != 0) {
            return false;
        }
        return onViewModelChanged((GroupDetailViewModel) obj, i2);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Accepts only variable id 5; a false return for any other id signals that the variable is
        // not part of this layout.
        if (5 != i) {
            return false;
        }
        setViewModel((GroupDetailViewModel) obj);
        return true;
    }

    public void setViewModel(@Nullable GroupDetailViewModel groupDetailViewModel) {
        // Stores the reference only; it neither sets a dirty bit nor registers for change
        // notifications.
        this.viewModel = groupDetailViewModel;
    }
}
