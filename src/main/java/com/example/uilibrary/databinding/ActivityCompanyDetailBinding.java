/*
 * Binds the company detail screen's inflated view tree to typed final fields and passes binding
 * work on to the included title bar. The static tables tell mapBindings which array slot each view
 * goes into, and the constructor casts each slot once, so callers reach views without lookups. A
 * bit mask records what is stale: a title bar change sets 0x1, a view model change sets 0x2, and
 * invalidateAll sets 0x4. executeBindings takes and clears that mask under the lock, then runs the
 * title bar's pending bindings; no view of this layout is written from the view model here.
 */
package com.example.uilibrary.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltario.treelibrary.treeviewlibrary.widget.LineBreakLayout;
import com.zaltario.viewmodel.CompanyDetailViewModel;
import com.zaltario.widget.GridViewForScrollView;
import com.zaltario.widget.MarketViewPager;
import com.zaltario.widget.MySwiperefreshlayout;
import com.zaltario.widget.RedTipTextView;
import com.zaltario.widget.StretchyTextView;
import com.zaltario.widget.horizontaltablayout.TabLayout;

public class ActivityCompanyDetailBinding extends android.databinding.ViewDataBinding {

    /**
     * Describes the layouts pulled in with include tags; built once in the static block and read
     * only by the constructor's mapBindings call.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Gives each view resource id its fixed slot in the array that mapBindings returns.
     */
    @Nullable
    private static final android.util.SparseIntArray viewIdMap;

    static {
        // 52 is the slot count: slot 0 is the root and the highest index used below is 51, so a
        // new view needs a new index and a larger count here and in the constructor.
        includedLayouts = new android.databinding.ViewDataBinding.IncludedLayouts(52);
        // The company_title_bar layout is included inside the view at slot 1 (titleBarContainer),
        // and its binding goes into slot 4, which the constructor reads as titleBar.
        includedLayouts.setIncludes(1,
                new String[]{"company_title_bar"},
                new int[]{4},
                new int[]{com.example.uilibrary.R.layout.company_title_bar});
        // Ids come from two R classes and each maps to its own slot; for example, appbar goes to
        // 5, which the constructor casts to AppBarLayout for appBar. Slots 0, 1, 2 and 4 are
        // absent here because mapBindings fills them from layout tags and the include table.
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(com.lornevan.edr.R.id.layout_special, 3);
        viewIdMap.put(com.lornevan.edr.R.id.appbar, 5);
        viewIdMap.put(com.example.uilibrary.R.id.collapsingToolbar, 6);
        viewIdMap.put(com.example.uilibrary.R.id.company_head_layout, 7);
        viewIdMap.put(com.lornevan.edr.R.id.companyName, 8);
        viewIdMap.put(com.lornevan.edr.R.id.addtomonitor, 9);
        viewIdMap.put(com.example.uilibrary.R.id.detail_company, 10);
        viewIdMap.put(com.example.uilibrary.R.id.bond_status, 11);
        viewIdMap.put(com.example.uilibrary.R.id.detail_bond, 12);
        viewIdMap.put(com.example.uilibrary.R.id.lable_status, 13);
        viewIdMap.put(com.example.uilibrary.R.id.bond_root_layout, 14);
        viewIdMap.put(com.lornevan.edr.R.id.bond_layout, 15);
        viewIdMap.put(com.example.uilibrary.R.id.tv_bond_rate, 16);
        viewIdMap.put(com.example.uilibrary.R.id.iv_bond_more, 17);
        viewIdMap.put(com.example.uilibrary.R.id.bond_root_gridview, 18);
        viewIdMap.put(com.lornevan.edr.R.id.bond_root_info, 19);
        viewIdMap.put(com.example.uilibrary.R.id.company_stock_layout, 20);
        viewIdMap.put(com.lornevan.edr.R.id.company_stock_info, 21);
        viewIdMap.put(com.example.uilibrary.R.id.company_stock_name, 22);
        viewIdMap.put(com.example.uilibrary.R.id.stock_price_chg_pct, 23);
        viewIdMap.put(com.example.uilibrary.R.id.stock_info_more, 24);
        viewIdMap.put(com.example.uilibrary.R.id.stock_info_layout, 25);
        viewIdMap.put(com.example.uilibrary.R.id.stock_info_list, 26);
        viewIdMap.put(com.example.uilibrary.R.id.company_bond_layout, 27);
        viewIdMap.put(com.lornevan.edr.R.id.company_debt_issuer, 28);
        viewIdMap.put(com.example.uilibrary.R.id.debt_issuer, 29);
        viewIdMap.put(com.lornevan.edr.R.id.bond_rate_info, 30);
        viewIdMap.put(com.example.uilibrary.R.id.bond_info_more, 31);
        viewIdMap.put(com.example.uilibrary.R.id.bond_info_layout, 32);
        viewIdMap.put(com.example.uilibrary.R.id.bond_info_list, 33);
        viewIdMap.put(com.example.uilibrary.R.id.bond_info_coarse_line, 34);
        viewIdMap.put(com.example.uilibrary.R.id.bond_info_fine_line, 35);
        viewIdMap.put(com.example.uilibrary.R.id.company_root_gridview, 36);
        viewIdMap.put(com.lornevan.edr.R.id.company_root_info, 37);
        viewIdMap.put(com.example.uilibrary.R.id.aggregate_debt_layout, 38);
        viewIdMap.put(com.example.uilibrary.R.id.aggregate_debt_list, 39);
        viewIdMap.put(com.example.uilibrary.R.id.ll_center_diliver, 40);
        viewIdMap.put(com.lornevan.edr.R.id.rl_f9_tupu_btn, 41);
        viewIdMap.put(com.example.uilibrary.R.id.iv_f9_tupu, 42);
        viewIdMap.put(com.example.uilibrary.R.id.tv_f9_tupu, 43);
        viewIdMap.put(com.lornevan.edr.R.id.layout_peripheral_info, 44);
        viewIdMap.put(com.example.uilibrary.R.id.iv_peripheral_info, 45);
        viewIdMap.put(com.example.uilibrary.R.id.examine_peripheral, 46);
        viewIdMap.put(com.lornevan.edr.R.id.rl_reginal_economy, 47);
        viewIdMap.put(com.example.uilibrary.R.id.tv_reginal_tips, 48);
        viewIdMap.put(com.example.uilibrary.R.id.tv_reginal, 49);
        viewIdMap.put(com.lornevan.edr.R.id.tab_nav, 50);
        viewIdMap.put(com.lornevan.edr.R.id.base_viewPager, 51);
    }

    /**
     * Dirty bits are 0x1 for the title bar, 0x2 for the view model and 0x4 for a full invalidate.
     * Starting at -1 sets every bit, so the binding counts as stale from creation until the first
     * execute pass clears it.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final RelativeLayout addToMonitorLayout;
    @NonNull
    public final LinearLayout aggregateDebtLayout;
    @NonNull
    public final RecyclerView aggregateDebtList;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final MarketViewPager marketViewPager;
    @NonNull
    public final View bondInfoCoarseLine;
    @NonNull
    public final View bondInfoFineLine;
    @NonNull
    public final LinearLayout bondInfoLayout;
    @NonNull
    public final RecyclerView bondInfoList;
    @NonNull
    public final ImageView bondInfoMore;
    @NonNull
    public final LinearLayout bondLayout;
    @NonNull
    public final TextView bondRateInfo;
    @NonNull
    public final LinearLayout bondRootGridLayout;
    @NonNull
    public final GridViewForScrollView bondRootInfo;
    @NonNull
    public final LinearLayout bondRootLayout;
    @NonNull
    public final LinearLayout bondStatusLayout;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final LinearLayout companyBondLayout;
    @NonNull
    public final LinearLayout companyDebtIssuer;
    @NonNull
    public final LinearLayout companyHeadLayout;
    @NonNull
    public final TextView companyName;
    @NonNull
    public final LinearLayout companyRootGridLayout;
    @NonNull
    public final GridViewForScrollView companyRootInfo;
    @NonNull
    public final LinearLayout companyStockInfo;
    @NonNull
    public final LinearLayout companyStockLayout;
    @NonNull
    public final TextView companyStockName;
    @NonNull
    public final TextView debtIssuer;
    @NonNull
    public final StretchyTextView detailBond;
    @NonNull
    public final StretchyTextView detailCompany;
    @NonNull
    public final RedTipTextView examinePeripheral;
    @NonNull
    public final ImageView bondMoreIcon;
    @NonNull
    public final ImageView f9TupuIcon;
    @NonNull
    public final ImageView peripheralInfoIcon;
    @NonNull
    public final LineBreakLayout lableStatus;
    @NonNull
    public final LinearLayout layoutPeripheralInfo;
    @Nullable
    public final View specialLayout;
    @NonNull
    public final LinearLayout centerDeliverLayout;
    /**
     * Slot 1, the view that holds the included title bar; in this class it is used only in the
     * constructor to clear its tag.
     */
    @NonNull
    private final LinearLayout titleBarContainer;
    @NonNull
    private final LinearLayout contentContainer;
    @NonNull
    public final LinearLayout f9TupuButton;
    @NonNull
    public final RelativeLayout reginalEconomyLayout;
    @NonNull
    public final LinearLayout stockInfoLayout;
    @NonNull
    public final RecyclerView stockInfoList;
    @NonNull
    public final ImageView stockInfoMore;
    @NonNull
    public final TextView stockPriceChgPct;
    @NonNull
    public final MySwiperefreshlayout swipeRefreshLayout;
    @NonNull
    public final TabLayout tabNav;
    /**
     * Binding of the included company_title_bar layout from slot 4; invalidateAll,
     * hasPendingBindings, setLifecycleOwner and executeBindings all forward to it.
     */
    @Nullable
    public final CompanyTitleBarBinding titleBar;
    @NonNull
    public final TextView bondRate;
    @NonNull
    public final TextView f9TupuText;
    @NonNull
    public final TextView reginalText;
    @NonNull
    public final TextView reginalTipsText;

    /**
     * Set through setVariable or setViewModel; executeBindings does not read it.
     */
    @Nullable
    private CompanyDetailViewModel viewModel;

    /**
     * root must be the inflated company detail layout, because each cast below assumes a view
     * class at its slot; a mismatch throws ClassCastException during construction.
     */
    public ActivityCompanyDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observed local fields, matching onFieldChange's ids 0 (title bar)
        // and 1 (view model).
        super(bindingComponent, root, 2);
        // Walks root once and returns the 52-slot array, placing each view by viewIdMap or by its
        // layout tag and creating the included binding at slot 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 52,
                includedLayouts, viewIdMap);
        this.addToMonitorLayout = (RelativeLayout) bindings[9];
        this.aggregateDebtLayout = (LinearLayout) bindings[38];
        this.aggregateDebtList = (RecyclerView) bindings[39];
        this.appBar = (AppBarLayout) bindings[5];
        this.marketViewPager = (MarketViewPager) bindings[51];
        this.bondInfoCoarseLine = (View) bindings[34];
        this.bondInfoFineLine = (View) bindings[35];
        this.bondInfoLayout = (LinearLayout) bindings[32];
        this.bondInfoList = (RecyclerView) bindings[33];
        this.bondInfoMore = (ImageView) bindings[31];
        this.bondLayout = (LinearLayout) bindings[15];
        this.bondRateInfo = (TextView) bindings[30];
        this.bondRootGridLayout = (LinearLayout) bindings[18];
        this.bondRootInfo = (GridViewForScrollView) bindings[19];
        this.bondRootLayout = (LinearLayout) bindings[14];
        this.bondStatusLayout = (LinearLayout) bindings[11];
        this.collapsingToolbar = (CollapsingToolbarLayout) bindings[6];
        this.companyBondLayout = (LinearLayout) bindings[27];
        this.companyDebtIssuer = (LinearLayout) bindings[28];
        this.companyHeadLayout = (LinearLayout) bindings[7];
        this.companyName = (TextView) bindings[8];
        this.companyRootGridLayout = (LinearLayout) bindings[36];
        this.companyRootInfo = (GridViewForScrollView) bindings[37];
        this.companyStockInfo = (LinearLayout) bindings[21];
        this.companyStockLayout = (LinearLayout) bindings[20];
        this.companyStockName = (TextView) bindings[22];
        this.debtIssuer = (TextView) bindings[29];
        this.detailBond = (StretchyTextView) bindings[12];
        this.detailCompany = (StretchyTextView) bindings[10];
        this.examinePeripheral = (RedTipTextView) bindings[46];
        this.bondMoreIcon = (ImageView) bindings[17];
        this.f9TupuIcon = (ImageView) bindings[42];
        this.peripheralInfoIcon = (ImageView) bindings[45];
        this.lableStatus = (LineBreakLayout) bindings[13];
        this.layoutPeripheralInfo = (LinearLayout) bindings[44];
        this.specialLayout = (View) bindings[3];
        this.centerDeliverLayout = (LinearLayout) bindings[40];
        this.titleBarContainer = (LinearLayout) bindings[1];
        // Clears the tag that mapBindings used to find this container, so it is not left on the
        // view.
        this.titleBarContainer.setTag(null);
        this.contentContainer = (LinearLayout) bindings[2];
        this.contentContainer.setTag(null);
        this.f9TupuButton = (LinearLayout) bindings[41];
        this.reginalEconomyLayout = (RelativeLayout) bindings[47];
        this.stockInfoLayout = (LinearLayout) bindings[25];
        this.stockInfoList = (RecyclerView) bindings[26];
        this.stockInfoMore = (ImageView) bindings[24];
        this.stockPriceChgPct = (TextView) bindings[23];
        // Slot 0 is the root view itself.
        this.swipeRefreshLayout = (MySwiperefreshlayout) bindings[0];
        this.swipeRefreshLayout.setTag(null);
        this.tabNav = (TabLayout) bindings[50];
        this.titleBar = (CompanyTitleBarBinding) bindings[4];
        // Registers the include as a child binding of this one.
        setContainedBinding(this.titleBar);
        this.bondRate = (TextView) bindings[16];
        this.f9TupuText = (TextView) bindings[43];
        this.reginalText = (TextView) bindings[49];
        this.reginalTipsText = (TextView) bindings[48];
        // Stores this binding on the root so it can be fetched from the view again.
        setRootTag(root);
        // Marks everything stale and schedules the first bind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so pending 0x1 and 0x2 bits collapse into the single
        // full-invalidate bit 0x4.
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        // The included binding is invalidated too, so its views are rebound in the next pass.
        titleBar.invalidateAll();
        // Schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Locked because field-change callbacks write the same mask.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Also reports true when only the title bar has work: own flags 0 with a dirty title bar
        // still returns true.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 5 is accepted; any other id returns false, which tells the caller that
        // this layout lacks that variable. A value of another type throws ClassCastException in
        // the cast.
        if (5 == variableId) {
            setViewModel((CompanyDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable CompanyDetailViewModel viewModel) {
        // Only stores the reference; it neither sets a dirty bit nor requests a rebind.
        this.viewModel = viewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included title bar observes with the same owner as this binding.
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId selects the observed object: 0 is the title bar and 1 is the view model.
        // Any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0:
                return onTitleBarChanged((CompanyTitleBarBinding) object, fieldId);
            case 1:
                return onViewModelChanged((CompanyDetailViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onTitleBarChanged(CompanyTitleBarBinding TitleBar, int fieldId) {
        // Only fieldId 0 counts; any other property id returns false and leaves the flags
        // unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                // The OR keeps bits already set; for example, a mask of 0x2 becomes 0x3.
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onViewModelChanged(CompanyDetailViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Adds 0x2 to the existing bits; returning true makes the base class request a
                // rebind.
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears it under the lock, so a change that arrives during binding
        // sets fresh bits for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the included title bar's pending bindings; no other view in this layout is written
        // here.
        executeBindingsOn(titleBar);
    }
}
