/*
 * Displays eight fixed bond metrics as label/value cells. setData rounds each value from a
 * BondInfoEntity with Utils.roundDown and stores it in a map keyed by the same label strings that
 * bondType lists. onBindViewHolder then looks each cell up by bondType[position]. The count cell
 * shows a whole number with "只" and forwards taps to BondCountCallback, the cost cell gets "%",
 * and the rest get "亿". Missing or near-zero values show "-".
 */
package com.zaltario.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeto.model.BondInfoEntity;
import com.example.uilibrary.R;
import com.zaltario.utils.Utils;

import java.util.HashMap;

/**
 * 描述：债券信息适配器
 */
public class CompanyBondInfoAdapter extends RecyclerView.Adapter<CompanyBondInfoAdapter.CompanyBonInfobondViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private static String bondBalance = "债券余额：";
    private static String bondCount = "债券只数：";
    private static String guarantee = "对外债券担保：";
    private static String bondCost = "加权发债成本：";
    private static String usedCreditQuota = "授信额度已用：";
    private static String unuseedCreditQuota = "授信余额：";
    private static String useedRegisteredQuota = "注册额度已用：";
    private static String unusedRegisteredQuota = "注册余额：";
    /**
     * Keyed by the label constants, so a lookup with a bondType entry finds the matching value. It
     * stays empty until setData is first called.
     */
    private HashMap<String, Double> map = new HashMap<>();
    /**
     * Sets both the cell order and the item count of eight; setData fills a value for each of
     * these keys.
     */
    private static String[] bondType = {bondBalance, bondCount, guarantee, bondCost, usedCreditQuota, unuseedCreditQuota, useedRegisteredQuota, unusedRegisteredQuota};
    private BondCountCallback mBondCountCallback;

    public void setData(BondInfoEntity bondInfoEntity) {
        // Cleared and then refilled with all eight keys, so values from an earlier entity never
        // linger.
        map.clear();
        map.put(bondBalance, Utils.roundDown(bondInfoEntity.getBondBalance()));
        map.put(bondCount, Utils.roundDown(bondInfoEntity.getBondCount()));
        map.put(guarantee, Utils.roundDown(bondInfoEntity.getGuarantee()));
        map.put(bondCost, Utils.roundDown(bondInfoEntity.getBondCost()));

        map.put(usedCreditQuota, Utils.roundDown(bondInfoEntity.getUsedCreditQuota()));
        map.put(unuseedCreditQuota, Utils.roundDown(bondInfoEntity.getUnuseedCreditQuota()));
        map.put(useedRegisteredQuota, Utils.roundDown(bondInfoEntity.getUseedRegisteredQuota()));
        map.put(unusedRegisteredQuota, Utils.roundDown(bondInfoEntity.getUnusedRegisteredQuota()));
        notifyDataSetChanged();
    }

    public CompanyBondInfoAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public CompanyBonInfobondViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompanyBonInfobondViewHolder(inflater.inflate(R.layout.grid_debt_issuer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CompanyBonInfobondViewHolder holder, final int position) {
        holder.tv_type.setText(bondType[position]);
        // Rows are recycled, so a listener left over from an earlier count cell is dropped before
        // deciding whether this cell is clickable.
        holder.tv_par_value.setOnClickListener(null);
        if (map != null) {
            // Before setData the map is empty, and only the label text is set on the cell.
            if (map.size() > 0) {
                // Values within 0.000001 of zero count as absent and display "-", as does a
                // missing key.
                if (map.get(bondType[position]) != null && Math.abs(map.get(bondType[position])) > 0.000001) {
                    if (bondType[position].equals(bondCount)) {
                        holder.par_value_more.setVisibility(View.VISIBLE);
                        // intValue truncates, so a stored 12.0 shows as "12只".
                        holder.tv_par_value.setText(map.get(bondType[position]).intValue() + "只");
                        holder.tv_par_value.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue_tv));
                        holder.tv_par_value.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mBondCountCallback != null) {
                                    mBondCountCallback.onBondCountClick();
                                }
                            }
                        });
                    } else if (bondType[position].equals(bondCost)) {
                        holder.par_value_more.setVisibility(View.GONE);
                        // String.valueOf prints the rounded double in Java's default form, e.g.
                        // 3.5 becomes "3.5%".
                        holder.tv_par_value.setText(String.valueOf(map.get(bondType[position])) + "%");
                        holder.tv_par_value.setTextColor(ContextCompat.getColor(mContext, R.color.recyclelist_item_title_text_color));
                    } else {
                        holder.par_value_more.setVisibility(View.GONE);
                        holder.tv_par_value.setText(String.valueOf(map.get(bondType[position])) + "亿");
                        holder.tv_par_value.setTextColor(ContextCompat.getColor(mContext, R.color.recyclelist_item_title_text_color));
                    }
                } else {
                    holder.par_value_more.setVisibility(View.GONE);
                    holder.tv_par_value.setText("-");
                    holder.tv_par_value.setTextColor(ContextCompat.getColor(mContext, R.color.recyclelist_item_title_text_color));
                }
            }
        }


    }

    @Override
    public int getItemCount() {
        // Always eight, the length of bondType, whether or not data has been set.
        return bondType.length;
    }

    public class CompanyBonInfobondViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_type;

        public TextView tv_par_value;

        /**
         * Made visible only on a count cell with a non-zero value, the one cell that gets a click
         * listener.
         */
        private ImageView par_value_more;

        public CompanyBonInfobondViewHolder(View view) {
            super(view);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_par_value = (TextView) view.findViewById(R.id.tv_par_value);
            par_value_more = (ImageView) view.findViewById(R.id.par_value_more);
        }

    }

    public void setOnBondCountCallback(BondCountCallback bondCountCallback) {
        mBondCountCallback = bondCountCallback;
    }

    /**
     * Invoked when a non-zero count cell is tapped.
     */
    public interface BondCountCallback {
        public void onBondCountClick();
    }

}
