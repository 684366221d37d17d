/*
 * Backs a screen that lists company monitoring notices. It requests the notices over the network
 * and turns the server return code into a Handler message code. The inner DataAdapter shows each
 * notice with a read dot, its related groups and clickable related entities. The view model and
 * its adapter share selectedCount and collectionId, and the adapter reports each change in the
 * count through SelectsChangedListener. getAdapter must run before setData or refreshData, because
 * both use the adapter field directly. Outside select mode, tapping a notice marks it read in
 * SQLite and opens it in WebViewNewsActivity.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.Functions;
import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.CompanyMessage;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityCompanyMonitornoticeBinding;
import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.utils.Utils;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.SubjectDetailActivity;
import com.zaltario.view.activity.WebViewNewsActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

public class CompanyMonitorNoticeViewModel extends BaseObservable {
    private Context context;
    private DataAdapter adapter = null;
    private ActivityCompanyMonitornoticeBinding binding;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private Handler handler;
    /**
     * Sent as the "collection" extra when a notice is opened; nothing in this class changes it
     * from "0".
     */
    private String collectionId ="0";
    /**
     * Shared with the inner adapter: resetSelection sets it to zero, each toggle moves it by one,
     * and onItemClick reports it to the listener.
     */
    private int selectedCount =0;

    public CompanyMonitorNoticeViewModel(Context context, ActivityCompanyMonitornoticeBinding binding, Handler handler){
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }

    /**
     * Created lazily, so the first call fixes which context the adapter uses for inflating rows
     * and starting activities.
     */
    public DataAdapter getAdapter() {
        if(adapter == null){
            adapter = new DataAdapter(context,this);
        }
        return adapter;
    }

    /**
     * Goes through setMessages, which clears every checked flag and the selection; throws
     * NullPointerException if getAdapter has not been called yet.
     */
    public void setData(ArrayList<CompanyMessage> data){
        adapter.setMessages(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike setData, this leaves checkedStates and the selection untouched, so checked flags stay
     * tied to row positions rather than to messages.
     */
    public void refreshData(ArrayList<CompanyMessage> data){
        adapter.replaceMessages(data);
    }

    public SelectsChangedListener listener;

    public void setListener(SelectsChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the total number of selected notices after each toggle in select mode.
     */
    public interface SelectsChangedListener {
        public void selectChanged(int count);
    }

    /**
     * Reports through the handler only: 0 for no network, -8 for a failed request, or the mapped
     * return code with the Result attached.
     */
    public void requestNotices() {
        //检测网络情况
        if(!NetworkUtils.isNetworkAvailable(context)){
            // Sent before any request is made, so the screen can show an offline state without
            // waiting.
            handler.sendEmptyMessage(0);
            return;
        }
        // A raw Observer is used, so onNext has to cast the emitted object to the expected Result
        // type itself.
        Observer observer = new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object obj) {
                handleResult((Result<ArrayList<CompanyMessage>>)obj);
            }

            @Override
            public void onError(Throwable e) {
                handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {

            }
            // Maps "0" to -1, "100" to -4, "200" to -5 and "400" to -6. Any other code leaves what
            // at 0, the same value as the no-network message: a result with code "500" arrives as
            // what 0 with the Result in obj. A null result sends nothing.
            public void handleResult(Result<ArrayList<CompanyMessage>> result) {
                if(result != null){
                    String code = result.getReturncode();
                    Message msg = new Message();
                    if(code.equals("0")){
                        msg.what = -1;
                    }else if(code.equals("100")){
                        msg.what = -4;
                    }else if(code.equals("200")){
                        msg.what = -5;
                    }else if(code.equals("400")){
                        msg.what = -6;
                    }
                    msg.obj=result;
                    handler.sendMessage(msg);
                }
            }
        };

        // The request is authenticated with the global user id and token held in Constants.
        RetrofitServiceImpl.getInstance(context).fetchCompanyMessages(observer,Constants.userId,Constants.userToken);
    }

    public class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Filled only by setAllMessages and read only through getAllMessages; the rows shown come
         * from messages.
         */
        private ArrayList<CompanyMessage> allMessages = new ArrayList<>();
        private ArrayList<CompanyMessage> messages = new ArrayList<>();// 用于数据显示的list
        private LayoutInflater inflater;
        public Context context;
        private CompanyMonitorNoticeViewModel viewModel;
        /**
         * Keyed by row position, not by message. Every position needs an entry before a row is
         * bound in select mode, because the Boolean is unboxed directly.
         */
        private LinkedHashMap<Integer, Boolean> checkedStates = null;// 用于选项状态管理

        final int pageSize = 20;
        final int pageLimit = 20;

        /**
         * Holds clone() results rather than the row objects, so onItemClick finds entries to
         * remove by matching id and type, not by identity.
         */
        public ArrayList<CompanyMessage> selectedMessages = null;
        private boolean selectMode = false;

        public DataAdapter(Context context,CompanyMonitorNoticeViewModel viewModel) {
            this.context = context;
            this.viewModel = viewModel;
            inflater = LayoutInflater.from(this.context);
            checkedStates = new LinkedHashMap<Integer, Boolean>();
            selectedMessages = new ArrayList<CompanyMessage>();
        }

        /* 重置选中状态 */
        public void resetChecks() {
            // Clears first, then writes false for each position. For example, 3 rows leave keys 0,
            // 1 and 2 all false, which bindItem and onItemClick rely on.
            resetSelection();
            for (int i = 0; i < messages.size(); i++) {
                checkedStates.put(i, false);
            }
        }

        /* 全选*/
        public void selectAll() {
            // Afterwards selectedCount equals messages.size(); with 5 rows it ends at 5. Neither
            // the listener nor the RecyclerView is notified here.
            resetSelection();
            for (int i = 0; i < messages.size(); i++) {
                selectedCount++;
                checkedStates.put(i, true);
                try {
                    // If clone throws, the row is still counted and checked but is missing from
                    // selectedMessages.
                    selectedMessages.add((CompanyMessage) messages.get(i).clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        /* 清空*/
        public void clearSelection() {
            resetSelection();
            // With no rows, checkedStates is left empty, and onItemClick then ignores taps in
            // select mode.
            for (int i = 0; i < messages.size(); i++) {
                checkedStates.put(i, false);
                selectedMessages.clear();
            }
        }

        public ArrayList<CompanyMessage> getSelectedMessages() {
            return selectedMessages;
        }

        public void setSelectMode(boolean isSelectMode) {
            // Switching the mode either way drops the whole selection. No refresh happens here, so
            // the caller must redraw the list to show or hide the checkboxes.
            this.selectMode = isSelectMode;
            resetChecks();
        }

        public boolean isSelectMode() {
            return selectMode;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new ContentViewHolder(
                    inflater.inflate(R.layout.activity_monitornotices_recyclerview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
            ContentViewHolder holder = (ContentViewHolder) holder1;
            bindItem(holder, position);
        }

        /**
         * Every view is set in both branches because holders are recycled and would otherwise show
         * values from an earlier row.
         */
        private void bindItem(ContentViewHolder holder, final int position) {
            // 已读状态
            if (messages.get(position).isReadstatus()) {
                holder.redPoint.setVisibility(View.GONE);
            } else {
                holder.redPoint.setVisibility(View.VISIBLE);
            }

            // 处理选择模式
            if (selectMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // Unboxes the stored flag, so it depends on resetChecks or setMessages having
                // filled an entry for this position.
                if (checkedStates.get(position)) {
                    holder.checkBox.setBackgroundResource(R.drawable.icon_checkbox_press);
                } else {
                    holder.checkBox.setBackgroundResource(R.drawable.icon_checkbox_normal);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // 绑定事件
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, which holds until the next
                    // notifyDataSetChanged rebinds the row.
                    onItemClick(position);
                }
            });
            final CompanyMessage message = messages.get(position);
            holder.titleText.setText(message.getTitle().trim());
            String timeStr = message.getDate();
            timeStr = Functions.formatDateShort(timeStr);
            holder.timeText.setText(timeStr);
            // Joins group names with "、" after the label, so groups A and B give the label
            // followed by "A、B".
            if (message.getRelated_sub() != null && message.getRelated_sub().size() > 0) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("涉及组合：");
                for (int i =0;i < message.getRelated_sub().size();i++){
                    if (i == (message.getRelated_sub().size()-1)){
                        buffer.append(message.getRelated_sub().get(i).getGroupName());
                    }else {
                        buffer.append(message.getRelated_sub().get(i).getGroupName());
                        buffer.append("、");
                    }
                }
                holder.relatedGroupsText.setText(buffer.toString());
            } else {
                holder.relatedGroupsText.setText("");
            }
            if (message.getRelated() != null && message.getRelated().size() > 0) {

                // The circle shows the first character of the first related entity's name.
                holder.circleText.setText(message.getRelated().get(0).getName().substring(0,1));
                // 设置关联机构
                if (message.getRelated() != null && message.getRelated().size() > 0) {

                    // Each related name becomes one clickable span covering the whole name, and
                    // names are separated by three tab characters.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    for (int i = 0; i < message.getRelated().size(); i++) {
                        SpannableString spannableString = new SpannableString(
                                message.getRelated().get(i).getName());
                        // Copied into a final local so each span opens the entity it was built
                        // for, not the last value of i.
                        final int itemIndex = i;
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View view) {
                                Intent tarIntent = new Intent();
                                // A type containing "subject" opens SubjectDetailActivity. Any
                                // other type, including null, opens CompanyDetailActivity. Both
                                // get the related entry as the "bean" extra.
                                if(message.getRelated().get(itemIndex) != null && message.getRelated().get(itemIndex).getType() != null
                                        && message.getRelated().get(itemIndex).getType().contains("subject")){
                                    tarIntent.setClass(context, SubjectDetailActivity.class);
                                    tarIntent.putExtra("bean",message.getRelated().get(itemIndex));
                                    context.startActivity(tarIntent);
                                }else {
                                    tarIntent.setClass(context, CompanyDetailActivity.class);
                                    tarIntent.putExtra("bean", message.getRelated().get(itemIndex));
                                    context.startActivity(tarIntent);
                                }
                            }
                        }, 0, message.getRelated().get(i).getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(spannableString).append("\t\t\t");
                    }
                    holder.relatedInstitutionsText.setText(builder);
                    // Without LinkMovementMethod, ClickableSpan taps are not delivered to the
                    // TextView.
                    holder.relatedInstitutionsText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {
                holder.circleText.setText("");
                holder.relatedInstitutionsText.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return null == messages ? 0 : messages.size();
        }

        /**
         * 处理卡片点击事件
         *
         * @param position
         */
        public void onItemClick(int position) {
            if (isSelectMode()) {
                // Guards the case where no checks have been recorded, such as an empty list, so no
                // null flag gets unboxed.
                if( checkedStates == null || checkedStates.size() == 0){
                    return;
                }
                if (checkedStates.get(position)) {
                    selectedCount--;
                    checkedStates.put(position, false);
                    // Removes selected clones whose id and type both match the tapped row's
                    // message.
                    for (int i = 0; i < selectedMessages.size(); i++) {
                        if (selectedMessages.get(i).getId().equals(messages.get(position).getId()) &&
                                selectedMessages.get(i).getType().equals(messages.get(position).getType())) {
                            selectedMessages.remove(i);
                        }
                    }
                } else {
                    selectedCount++;
                    checkedStates.put(position, true);
                    try {
                        selectedMessages.add((CompanyMessage) messages.get(position).clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                // A listener must already be set; a null listener throws here on the first tap in
                // select mode.
                listener.selectChanged(selectedCount);

                // A full refresh redraws the checkbox icon of the row just toggled.
                notifyDataSetChanged();
            } else {
                final CompanyMessage message = messages.get(position);
                //将已读状态改成true,并更新与保存到数据库中
                message.setReadstatus(true);
                SqliteDataManager.getInstance(context).updateCompanyNotice(Constants.userId,message);
                SqliteDataManager.getInstance(context).close();

                // Codes built from the related entities reach the news page as "itemArr", along
                // with type, id and riskcode.
                String itemArr = Utils.buildItemCodes(message.getRelated());
                Intent tarIntent = new Intent();
                tarIntent.putExtra("type",message.getType());
                tarIntent.putExtra("id",message.getId());
                tarIntent.putExtra("collection", collectionId);
                tarIntent.putExtra("itemArr",itemArr);
                tarIntent.putExtra("riskcode", message.getRiskcode());
                tarIntent.setClass(context, WebViewNewsActivity.class);
                context.startActivity(tarIntent);
            }
        }

        public ArrayList<CompanyMessage> getMessages() {
            return messages;
        }

        public ArrayList<CompanyMessage> getAllMessages() {
            return allMessages;
        }

        public void setAllMessages(ArrayList<CompanyMessage> allMessages) {
            // Copies into the existing list, so a list obtained earlier from getAllMessages stays
            // the same object.
            this.allMessages.clear();
            this.allMessages.addAll(allMessages);
        }

        public void setMessages(Collection<CompanyMessage> messages) {
            this.messages.clear();
            this.messages.addAll(messages);
            // Resets the checks only after the new rows are in, so the false entries match the new
            // row count.
            resetChecks();
            this.notifyDataSetChanged();
        }

        public void replaceMessages(Collection<CompanyMessage> messages){
            this.messages.clear();
            this.messages.addAll(messages);
            this.notifyDataSetChanged();
        }

        /* 以下为VH的方式执行加载 */
        public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * Looked up once per holder and reused on each bind.
             */
            LinearLayout layoutItem;
            ImageView checkBox;
            TextView circleText;
            TextView relatedInstitutionsText;
            ImageView redPoint;
            TextView timeText;
            TextView titleText;
            TextView relatedGroupsText;

            public ContentViewHolder(View itemView) {
                super(itemView);
                layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
                checkBox = (ImageView) itemView.findViewById(R.id.iv_select);
                circleText = (TextView) itemView.findViewById(R.id.tv_circle);
                relatedInstitutionsText = (TextView) itemView.findViewById(R.id.layout_relatedins);
                redPoint = (ImageView) itemView.findViewById(R.id.redpoint);
                timeText = (TextView) itemView.findViewById(R.id.tv_notice_time);
                titleText = (TextView) itemView.findViewById(R.id.monitor_title);
                relatedGroupsText = (TextView) itemView.findViewById(R.id.related_groups);
            }
            @Override
            public void onClick(View v) {
                // Uses the adapter position at click time rather than a position captured at bind
                // time.
                onItemClick(getAdapterPosition());
            }
        }

        /**
         * 重置选中状态
         */
        public void resetSelection() {
            checkedStates.clear();
            selectedMessages.clear();
            selectedCount =0;
        }
    }
}
