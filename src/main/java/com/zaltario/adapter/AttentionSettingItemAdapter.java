/*
 * Shows a list of push-notification items as buttons that toggle each item's "0"/"1" selected
 * flag, and reports each toggle to a listener so the owning screen can update its master switch.
 * The list is taken from the entity passed to setData. A click has two paths depending on
 * PlanSettingActivity.paramBean. With no plan or the "default" plan, the flag is flipped locally
 * at once and PlanSettingActivity.isEdited is set. For any other plan, the change goes to the view
 * model along with myhandler, and the row changes only if the handler later receives a -2 message.
 * setItemPushStatusListener must be called before any row can change, because both paths call the
 * listener without a null check.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.model.FilterItemEntity;
import com.elmeto.model.FilterSettingEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.PlanSettingActivity;
import com.zaltario.viewmodel.AttentionItemSettingViewModel;

import java.util.ArrayList;

public class AttentionSettingItemAdapter extends RecyclerView.Adapter<AttentionSettingItemAdapter.SettingViewHolder> {
    /**
     * Holds whatever filterBean.getSet_item() returned in setData, and stays null until setData
     * runs.
     */
    private ArrayList<FilterItemEntity> dataList = null;
    private FilterSettingEntity bean = null;
    private AttentionItemSettingViewModel viewModel;
    private ItemPushStatusListener itemPushStatusListener;
    private Context mContext;
    /**
     * Built without a Looper, so it runs on the looper of the thread that constructs the adapter.
     * It receives the replies to the submitSetting calls made from the click handler.
     */
    Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast runs before the switch for every message, so msg.obj must be a Result or
            // null whatever msg.what is.
            Result resultInfo = (Result) msg.obj;
            switch (msg.what) {
                default:
                    break;
                // The server accepted the change. Flip the flag of the row in msg.arg1, redraw it,
                // and let the listener update the master switch. "0" becomes "1"; any other value
                // becomes "0".
                case -2://改变按钮状态
                    int position = msg.arg1;
                    dataList.get(position).setSelected(dataList.get(position).getSelected().equals("0") ? "1" : "0");
                    notifyItemChanged(position);
                    itemPushStatusListener.notifyMasterSwich();
                    break;
                // Codes -4 and -5 only show the server's message, and do nothing when no Result
                // came with it.
                case -4:
                    if (resultInfo != null) {
                        EDRApplication.getInstance().toastUtils.showToast(resultInfo.getInfo());
                    }
                    break;
                case -5:
                    if (resultInfo != null) {
                        EDRApplication.getInstance().toastUtils.showToast(resultInfo.getInfo());
                    }
                    break;
                // Code -6 passes the server's message to forceLogout, with the adapter's context.
                case -6:
                    if (resultInfo != null) {
                        EdrDataManger.getInstance().forceLogout(mContext, resultInfo.getInfo());
                    }
                    break;
                case 0://网络错误
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    break;
            }
        }
    };

    public AttentionSettingItemAdapter(Context mContext, AttentionItemSettingViewModel viewModel) {
        super();
        this.mContext = mContext;
        this.viewModel = viewModel;
    }

    public void clear() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    /**
     * filterBean must not be null. The whole list is redrawn, not just the changed rows.
     */
    public void setData(FilterSettingEntity filterBean) {
        this.bean = filterBean;
        this.dataList = filterBean.getSet_item();
        notifyDataSetChanged();
    }

    /**
     * Marks every row "1" and redraws the list. It does nothing until setData has run.
     */
    public void setAllSelect() {
        if (dataList == null) return;
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelected("1");
        }
        notifyDataSetChanged();
    }

    public void setAllUnSelect() {
        if (dataList == null) return;
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelected("0");
        }
        notifyDataSetChanged();
    }


    /**
     * Returns false for a missing or empty list, and true only when no row holds "0". Any value
     * other than "0" counts as selected, so ["1","1"] gives true and ["1","0"] gives false.
     */
    public boolean isAllSecleted() {
        if (this.dataList == null || this.dataList.size() == 0) {
            return false;
        }
        for (int i = 0; i < this.dataList.size(); i++) {
            if (this.dataList.get(i).getSelected().equals("0")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.attention_itemsetting_recyclelist, parent, false));
    }

    @Override
    public void onBindViewHolder(final SettingViewHolder holder, final int position) {
        // itembean and position are captured by the click listener below, so a click always acts
        // on the row as it was bound.
        final FilterItemEntity itembean = getData(position);
        holder.settingTypeName.setText(itembean.getName());
        // Only "0" draws the outlined "推送" style. Any other value draws the filled "已推送" style
        // with white text.
        if (itembean.getSelected().equals("0")) {
            holder.btn_push.setText("推送");
            holder.btn_push.setBackgroundResource(R.drawable.shape_push_rect_stroke);
            holder.btn_push.setTextColor(mContext.getResources().getColor(R.color.color_push_switch));
        } else {
            holder.btn_push.setText("已推送");
            holder.btn_push.setBackgroundResource(R.drawable.shape_push_rect_bg);
            holder.btn_push.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        holder.btn_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null paramBean takes the same local path as the "default" plan.
                if (PlanSettingActivity.paramBean == null || PlanSettingActivity.paramBean.getPlanid().equals("default")) {
                    //模板栏目设置
                    PlanSettingActivity.isEdited = true;
                    // Flips the flag in place, so the change shows at once with no server round
                    // trip.
                    if (itembean.getSelected().equals("0")) {
                        getData(position).setSelected("1");
                    } else {
                        getData(position).setSelected("0");
                    }
                    itemPushStatusListener.notifyMasterSwich();
                    notifyItemChanged(position);

                } else {
                    //自定义栏目设置
                    if (itembean.getSelected().equals("0")) {
                        // Sends the opposite of the current flag: a row at "0" asks for "1", and
                        // any other value asks for "0". Nothing changes here; the row is updated
                        // when the handler gets a -2 reply.
                        viewModel.submitSetting(bean, itembean, position, "push", "1", null, PlanSettingActivity.paramBean.getPlanid(), myhandler);
                    } else {
                        viewModel.submitSetting(bean, itembean, position, "push", "0", null, PlanSettingActivity.paramBean.getPlanid(), myhandler);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Throws if setData has not run, or if position is outside the list.
     */
    public FilterItemEntity getData(int position) {
        return this.dataList.get(position);
    }

    /**
     * 监听推送
     */
    public interface ItemPushStatusListener {
        /**
         * Called after a row's flag has changed, on the local path and on a -2 reply.
         */
        void notifyMasterSwich();
    }

    public void setItemPushStatusListener(ItemPushStatusListener itemPushStatusListener) {
        this.itemPushStatusListener = itemPushStatusListener;
    }

    /**
     * Looks up the name label and push button once for each inflated row.
     */
    public class SettingViewHolder extends RecyclerView.ViewHolder {
        public TextView settingTypeName;
        public Button btn_push;

        public SettingViewHolder(View view) {
            super(view);
            this.settingTypeName = (TextView) view.findViewById(R.id.settingTypeName);
            this.btn_push = (Button) view.findViewById(R.id.btn_push);
        }
    }
}
