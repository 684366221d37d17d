/*
 * Renders a stock quote header with refresh time, exchange and name, and the price with either its
 * change or a suspension tag, coloured by direction. It also derives four figures from a
 * StockInfoEntity that become CompanyStockInfoItem children. The tree library passes the entity to
 * initChildList, which formats each figure behind its title from stockInfoType and hands the
 * strings to ItemHelperFactory. onBindViewHolder reads the same entity through data. Strings and
 * colours come from ViewManager's current activity, so binding needs one to be available.
 */
package com.zaltario.adapter.companystockinfoitem;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.elmeto.model.StockInfoEntity;
import com.example.uilibrary.R;
import com.zaltario.manager.ViewManager;
import com.zaltario.treelibrary.treerecyclerview.base.ViewHolder;
import com.zaltario.treelibrary.treerecyclerview.factory.ItemHelperFactory;
import com.zaltario.treelibrary.treerecyclerview.item.TreeItem;
import com.zaltario.treelibrary.treerecyclerview.item.TreeItemGroup;
import com.zaltario.utils.Constants;
import com.zaltario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 沪深报价 title 布局
 */

public class CompanyStockInfoParent extends TreeItemGroup<StockInfoEntity> {

    private static String circulationCapitalTitle = "\u6d41\u901a\u80a1\u672c\uff1a";
    private static String marketCirculationTitle = "\u6d41\u901a\u5e02\u503c\uff1a";
    private static String priceearningRatioTitle = "\u5e02  \u76c8  \u7387\uff1a";
    private static String priceearningValueTitle = "\u5e02  \u51c0  \u7387\uff1a";
    /**
     * Order matters: initChildList pairs indexes 0 to 3 of this array with the four computed
     * values, so reordering the titles mislabels the figures.
     */
    private static String[] stockInfoType = {circulationCapitalTitle,
            marketCirculationTitle, priceearningRatioTitle, priceearningValueTitle};
    /**
     * Filled by initChildList and passed whole to the factory, which turns each string into one
     * child item.
     */
    private ArrayList<String> stockInfoList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.grid_stock_info_head_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        // The fallback is the refresh-time label followed by "-", kept when the entity's refresh
        // time is null or empty, as TextUtils.isEmpty checks.
        String quoteRefreshtimeStr = ViewManager.getInstance().getCurrentActivity()
                .getResources()
                .getString(R.string.stock_refresh_time)
                + "-";
        if (!TextUtils.isEmpty(data.getStockRefreshTiem())) {
            quoteRefreshtimeStr = ViewManager.getInstance().getCurrentActivity()
                    .getResources()
                    .getString(R.string.stock_refresh_time)
                    + data.getStockRefreshTiem();
        }
        holder.setText(
                R.id.quote_refresh_time,
                quoteRefreshtimeStr);
        holder.setText(R.id.stock_type,
                data.getExchange() + ": " + data.getsName());

        // Rounded with Utils.roundDown before both the threshold test and the display, so the
        // shown number is the rounded one.
        double price = Utils.roundDown(data.getRealTimePrice());
        String strPrice = "-";
        // When the status equals Constants.STOCK_STATUS_SUSPENDED, the suspension label replaces
        // the change percentage and the text stays black.
        if (data.getStockStatus() != null && data.getStockStatus().equals(Constants.STOCK_STATUS_SUSPENDED)) {
            // A price at or below 0.000001 leaves "-"; a suspended stock priced 12.5 shows 12.5
            // followed by the suspension label in parentheses.
            if (price > 0.000001) {
                strPrice = price + " (" + ViewManager.getInstance().getCurrentActivity().getResources().getString(R.string.stock_suspension_status) + ")";
            }
            holder.setTextColor(R.id.stock_par_value, ContextCompat.getColor(ViewManager.getInstance().getCurrentActivity(), R.color.color_black_pop_title_text));
        } else {
            if (price > 0.000001) {
                strPrice = price + " (" + data.getChg_pct() + "%" + ")";
            }
            // The colour follows the sign of chg_pct with a 0.000001 tolerance: 1.2 gives red,
            // -0.8 gives green and 0.0 stays black, even when the price text is "-".
            if (data.getChg_pct() > 0.000001) {
                holder.setTextColor(R.id.stock_par_value, ContextCompat.getColor(ViewManager.getInstance().getCurrentActivity(), R.color.color_stock_chg_red));
            } else if (data.getChg_pct() < -0.000001) {
                holder.setTextColor(R.id.stock_par_value, ContextCompat.getColor(ViewManager.getInstance().getCurrentActivity(), R.color.color_stock_chg_green));
            } else {
                holder.setTextColor(R.id.stock_par_value, ContextCompat.getColor(ViewManager.getInstance().getCurrentActivity(), R.color.color_black_pop_title_text));
            }
        }
        holder.setText(R.id.stock_par_value, strPrice);
    }

    /**
     * 子title 布局
     */
    @Nullable
    @Override
    protected List<TreeItem> initChildList(StockInfoEntity stockInfoEntity) {
        // A null entity skips every calculation and hands the list as it stands to the factory.
        if (stockInfoEntity != null) {
            // float_equity is divided by 10000.0 before display, so 50000 becomes 5.0; a magnitude
            // of at most 0.000001 shows "-".
            double floatEquity = stockInfoEntity.getFloat_equity() / 10000.0;
            String equity1 = "-";
            if (Math.abs(floatEquity) > 0.000001) {
                equity1 = String.valueOf(Utils.roundDown(floatEquity)) + "\u4ebf";
            }
            // Uses the scaled value, so price 10 and float_equity 50000 give 10 × 5.0 = 50.0
            // before rounding and the suffix.
            double marketValue = stockInfoEntity.getRealTimePrice() * floatEquity;
            String equity2 = "-";
            if (Math.abs(marketValue) > 0.000001) {
                equity2 = String.valueOf(Utils.roundDown(marketValue)) + "\u4ebf";
            }
            String totalCapitalizationstr = "-";
            double earningsRatio;
            // The zero check guards the division: with no net profit the ratio is 0 and the text
            // stays "-". Price 10, total_equity 200 and net_profit 100 give 20.0.
            if (Math.abs(stockInfoEntity.getNet_profit()) > 0.000001) {
                earningsRatio = stockInfoEntity.getRealTimePrice() * stockInfoEntity.getTotal_equity() / stockInfoEntity.getNet_profit();
            } else {
                earningsRatio = 0.0;
            }
            if (earningsRatio > 0.000001) {
                totalCapitalizationstr = String.valueOf(Utils.roundDown(earningsRatio)) + "\u500d";
            } else if (earningsRatio < -0.000001) {
                totalCapitalizationstr = "\u4e8f\u635f";
            }
            String ratio = "-";
            double bookRatio = 0.0;
            // Same formula as the earnings ratio but divided by shar_profit; because only the
            // magnitude is tested below, a negative result is shown as a number.
            if (Math.abs(stockInfoEntity.getShar_profit()) > 0.000001) {
                bookRatio = stockInfoEntity.getRealTimePrice() * stockInfoEntity.getTotal_equity() / stockInfoEntity.getShar_profit();
            }
            if (Math.abs(bookRatio) > 0.000001) {
                ratio = String.valueOf(Utils.roundDown(bookRatio)) + "\u500d";
            }
            // Each entry joins a title with its value, for example title 0 followed by the rounded
            // float equity and its suffix.
            stockInfoList.add(0, stockInfoType[0] + equity1);
            stockInfoList.add(1, stockInfoType[1] + equity2);
            stockInfoList.add(2, stockInfoType[2] + totalCapitalizationstr);
            stockInfoList.add(3, stockInfoType[3] + ratio);
        }
        // Each string becomes a CompanyStockInfoItem whose parent is this group.
        return ItemHelperFactory.createItems(stockInfoList, CompanyStockInfoItem.class, this);
    }
}
