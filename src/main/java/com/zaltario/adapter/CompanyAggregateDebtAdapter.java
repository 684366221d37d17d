/*
 * Shows companies with a short bond-rate line. When more than three are supplied, the list starts
 * collapsed to the first three plus a footer row that expands it to the full list. setData builds
 * two private copies, each ending with a sentinel CompanyEntity whose name is the footer label,
 * and passes one to setHideList. setHideList, setOpenList and setRealList each swap the backing
 * list and set the isHide/isOpen pair before notifying. getItemViewType reads those flags to draw
 * the last row as the footer. The footer's click swaps between the two prepared lists and reports
 * the change through HideOrShowCallBack, while item rows report their position through
 * OnItemClickListener.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeto.model.BondRateEntity;
import com.elmeto.model.CompanyEntity;
import com.elmeto.model.LabelItemEntity;
import com.example.uilibrary.R;

import java.util.ArrayList;

/**
 * 描述：融资综合还款计划适配器
 */
public class CompanyAggregateDebtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row view types returned by getItemViewType: TYPE_FOOTER marks the trailing sentinel row in
     * collapsed or expanded mode, and TYPE_ITEM covers every other row.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int MORE = 3;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The list being rendered, which getItemCount and binding both index into. It is one of the
     * two prepared copies, or the caller's own list when set through setRealList.
     */
    ArrayList<CompanyEntity> aggregateDebtList;
    /**
     * Collapsed copy: the first three entries plus a sentinel carrying the text_examine_more
     * label, four rows in all.
     */
    ArrayList<CompanyEntity> aggregateDebtHideList = new ArrayList<>();
    /**
     * Expanded copy: every entry plus a sentinel carrying the text_close_more label.
     */
    ArrayList<CompanyEntity> aggregateDebtOpenList = new ArrayList<>();
    private HideOrShowCallBack hideOrShowCallBack;
    /**
     * The setters always write both flags, so at most one is true. Both false means a plain list
     * with no footer row.
     */
    private boolean isHide = false;
    private boolean isOpen = false;
    private OnItemClickListener mItemClickListener;

    public CompanyAggregateDebtAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Example: given five companies, the collapsed list holds entries 0–2 plus its sentinel (4
     * rows, footer at index 3), and the expanded list holds all five plus its sentinel (6 rows,
     * footer at index 5). Both are new ArrayLists, so adding the sentinels never changes the
     * caller's list.
     */
    public void setData(ArrayList<CompanyEntity> list) {
        if (list != null && list.size() > 3) {
            aggregateDebtHideList = new ArrayList<>(list.subList(0, 3));
            CompanyEntity companyEntity = new CompanyEntity();
            companyEntity.setName(mContext.getResources().getString(R.string.text_examine_more));
            aggregateDebtHideList.add(companyEntity);
            aggregateDebtOpenList = new ArrayList<>(list.subList(0, list.size()));
            CompanyEntity companyEntity1 = new CompanyEntity();
            companyEntity1.setName(mContext.getResources().getString(R.string.text_close_more));
            aggregateDebtOpenList.add(companyEntity1);
            setHideList(aggregateDebtHideList);
        } else {
            // A null list or one with at most three entries is shown as given, with no footer;
            // null yields zero rows.
            setRealList(list);
        }
    }

    /***
     * 设置隐藏list数据源
     */
    public void setHideList(ArrayList<CompanyEntity> list) {
        aggregateDebtList = list;
        // Collapsed mode: the last row becomes the footer, and a footer click will expand.
        isHide = true;
        isOpen = false;
        notifyDataSetChanged();
    }

    /***
     * 设置完整list数据源
     */
    public void setOpenList(ArrayList<CompanyEntity> list) {
        aggregateDebtList = list;
        // Expanded mode: the last row is still the footer, but a click now collapses.
        isOpen = true;
        isHide = false;
        notifyDataSetChanged();
    }

    /***
     * 设置实际datalayer数据源
     */
    public void setRealList(ArrayList<CompanyEntity> list) {
        // The list is kept by reference, so a later clearData empties the caller's list as well.
        aggregateDebtList = list;
        isHide = false;
        isOpen = false;
        notifyDataSetChanged();
    }

    public ArrayList<CompanyEntity> getAggregateDebtList() {
        return aggregateDebtList;
    }

    /**
     * Empties whichever list is on display, in place, and leaves the isHide/isOpen flags as they
     * were.
     */
    public void clearData() {
        if (aggregateDebtList != null) {
            aggregateDebtList.clear();
            notifyDataSetChanged();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type gets null; getItemViewType only produces the two handled here.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new CompanyAggregateDebtViewHolder(inflater.inflate(R.layout.aggregate_debt_content_item, parent, false));
                break;
            case TYPE_FOOTER:
                holder = new MoreViewHodler(inflater.inflate(R.layout.aggregate_debt_footer_item, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                if (holder instanceof CompanyAggregateDebtViewHolder) {
                    CompanyAggregateDebtViewHolder vh = (CompanyAggregateDebtViewHolder) holder;
                    if (aggregateDebtList != null && aggregateDebtList.size() > 0) {
                        vh.company_name.setText(aggregateDebtList.get(position).getName());
                        /****
                         * 获取债券融资列表里债券rate、forecast、itname
                         */
                        BondRateEntity bondRateEntity = getBondRateEntity(aggregateDebtList.get(position).getDetails());
                        // Builds the rate line from the entry's details. The third part is passed
                        // empty, so the line holds at most rate and forecast; for example, rate
                        // "A" and forecast "B" give "A/B".
                        vh.bond_rate_info.setText(getBondRate(bondRateEntity.getRate(), bondRateEntity.getForecast(), ""));
                        // In collapsed or expanded mode the last index is the footer, so an item
                        // row hides its divider only when the plain list is shown.
                        if (position == aggregateDebtList.size() - 1) {
                            vh.footer_dividing_line.setVisibility(View.GONE);
                        } else {
                            vh.footer_dividing_line.setVisibility(View.VISIBLE);
                        }
                        // The bound position is captured here. A new listener is set on every
                        // bind, so a recycled row reports its current index.
                        vh.aggregate_debt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mItemClickListener != null) {
                                    mItemClickListener.onItemClick(position);
                                }
                            }
                        });
                    }
                }
                break;
            case TYPE_FOOTER:
                if (holder instanceof MoreViewHodler) {
                    final MoreViewHodler hodler = (MoreViewHodler) holder;
                    // The footer text is the sentinel's name: the text_examine_more string when
                    // collapsed and text_close_more when expanded.
                    hodler.examine_more.setText(aggregateDebtList.get(position).getName());
                    hodler.examine_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isOpen is tested first. In plain mode no footer row exists, so this
                            // click cannot arrive with both flags false.
                            if (isOpen) {//收起列表
                                setHideList(aggregateDebtHideList);
                                if (hideOrShowCallBack != null) {
                                    hideOrShowCallBack.hide();
                                }
                            } else if (isHide) {//查看完整
                                setOpenList(aggregateDebtOpenList);
                                if (hideOrShowCallBack != null) {
                                    hideOrShowCallBack.open();
                                }
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: in the four-row collapsed list, position 3 is the footer and positions 0–2 are
        // items. With both flags false, every row is an item.
        return (isHide || isOpen) && position == aggregateDebtList.size() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return null == aggregateDebtList ? 0 : aggregateDebtList.size();
    }


    /**
     * Holder for a company row: its name, its rate line, the divider below it and the clickable
     * container.
     */
    public class CompanyAggregateDebtViewHolder extends RecyclerView.ViewHolder {

        public TextView company_name;
        public TextView bond_rate_info;
        public View footer_dividing_line;
        public RelativeLayout aggregate_debt;

        public CompanyAggregateDebtViewHolder(View view) {
            super(view);
            company_name = (TextView) view.findViewById(R.id.company_name);
            bond_rate_info = (TextView) view.findViewById(R.id.bond_rate_info);
            footer_dividing_line = view.findViewById(R.id.footer_dividing_line);
            aggregate_debt = (RelativeLayout) view.findViewById(R.id.aggregate_debt_item);
        }
    }

    /**
     * Holder for the footer row, whose single text view shows and receives the expand/collapse
     * toggle.
     */
    public class MoreViewHodler extends RecyclerView.ViewHolder {

        public TextView examine_more;

        public MoreViewHodler(View view) {
            super(view);
            examine_more = (TextView) view.findViewById(R.id.examine_more);
        }
    }

    /**********
     * 获取债券融资数组rate,forecast,itname
     */

    private static String rateKey = "rate";
    private static String forecastKey = "forecast";
    private static String itnameKey = "itname";

    /**
     * Scans the details for the "rate", "forecast" and "itname" keys, and takes a value only when
     * both its label and value are non-empty. A later matching entry overwrites an earlier one,
     * and a missing key stays an empty string. A null or empty list therefore returns an entity
     * with three empty fields, never null.
     */
    private BondRateEntity getBondRateEntity(ArrayList<LabelItemEntity> list) {
        String rate = "";
        String forecast = "";
        String itname = "";
        BondRateEntity bondRateEntity = new BondRateEntity();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LabelItemEntity labelItemEntity = list.get(i);
                if (rateKey.equals(labelItemEntity.getKey()) && !TextUtils.isEmpty(labelItemEntity.getLabel()) && !TextUtils.isEmpty(labelItemEntity.getValue())) {
                    rate = labelItemEntity.getValue();
                }
                if (forecastKey.equals(labelItemEntity.getKey()) && !TextUtils.isEmpty(labelItemEntity.getLabel()) && !TextUtils.isEmpty(labelItemEntity.getValue())) {
                    forecast = labelItemEntity.getValue();
                }
                if (itnameKey.equals(labelItemEntity.getKey()) && !TextUtils.isEmpty(labelItemEntity.getLabel()) && !TextUtils.isEmpty(labelItemEntity.getValue())) {
                    itname = labelItemEntity.getValue();
                }
            }
        }
        bondRateEntity.setRate(rate);
        bondRateEntity.setForecast(forecast);
        bondRateEntity.setItname(itname);
        return bondRateEntity;
    }

    /**
     * Applies the same joining rules as the string overload to an entity's three fields; a null
     * entity gives an empty string.
     */
    private String getBondRate(BondRateEntity bondRateEntity) {
        String bond = "";
        if (bondRateEntity != null) {
            if (!TextUtils.isEmpty(bondRateEntity.getRate())) {
                if (!TextUtils.isEmpty(bondRateEntity.getForecast())) {
                    if (!TextUtils.isEmpty(bondRateEntity.getItname())) {
                        bond = bondRateEntity.getRate() + "/" + bondRateEntity.getForecast() + "/" + bondRateEntity.getItname();
                    } else {
                        bond = bondRateEntity.getRate() + "/" + bondRateEntity.getForecast();
                    }
                } else if (!TextUtils.isEmpty(bondRateEntity.getItname())) {
                    bond = bondRateEntity.getRate() + "/" + bondRateEntity.getItname();
                } else {
                    bond = bondRateEntity.getRate();
                }
            } else if (!TextUtils.isEmpty(bondRateEntity.getForecast())) {
                if (!TextUtils.isEmpty(bondRateEntity.getItname())) {
                    bond = bondRateEntity.getForecast() + "/" + bondRateEntity.getItname();
                } else {
                    bond = bondRateEntity.getForecast();
                }
            } else if (!TextUtils.isEmpty(bondRateEntity.getItname())) {
                bond = bondRateEntity.getItname();
            }
        }
        return bond;
    }


    /**
     * Joins the non-empty parts with "/" in the fixed order rate, forecast, itname and skips empty
     * ones. For example, "A", "", "C" gives "A/C", and all-empty input gives "".
     */
    private String getBondRate(String rate, String forecast, String itname) {
        String bond = "";
        if (!TextUtils.isEmpty(rate)) {
            if (!TextUtils.isEmpty(forecast)) {
                if (!TextUtils.isEmpty(itname)) {
                    bond = rate + "/" + forecast + "/" + itname;
                } else {
                    bond = rate + "/" + forecast;
                }
            } else if (!TextUtils.isEmpty(itname)) {
                bond = rate + "/" + itname;
            } else {
                bond = rate;
            }
        } else if (!TextUtils.isEmpty(forecast)) {
            if (!TextUtils.isEmpty(itname)) {
                bond = forecast + "/" + itname;
            } else {
                bond = forecast;
            }
        } else if (!TextUtils.isEmpty(itname)) {
            bond = itname;
        }
        return bond;
    }

    /**
     * Notified after the footer has switched lists: open() after expanding, hide() after
     * collapsing.
     */
    public interface HideOrShowCallBack {
        void open();

        void hide();
    }

    public void setHideOrShowCallBack(HideOrShowCallBack hideOrShowCallBack) {
        this.hideOrShowCallBack = hideOrShowCallBack;
    }

    /**
     * Receives the adapter position of a tapped company row; footer taps never reach it.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
