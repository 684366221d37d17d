/*
 * Shows search results as a list of rows, each with a keyword-highlighted name, a status tag, a
 * logo, a detail line, labels and a match snippet, and lets the user add or remove each result
 * from one group. The owner fills the list with setData, sets the target group with setParamBean,
 * and gets row clicks through setOnItemClickListener and setItemClick. The follow and unfollow
 * buttons call addGroupItems or deleteGroupItems. These send a network request and, on success,
 * adjust the group's total in the shared Constants.optionalGroups list and in SQLite. They then
 * flip the entity's isAddFlag and switch the row's buttons if the holder still shows that entity.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.LabelColorItemEntity;
import com.elmeto.model.LabelItemEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.elmeto.model.SearchEntity;
import com.example.uilibrary.R;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.treelibrary.treeviewlibrary.widget.LineBreakLayout;
import com.zaltario.utils.Constants;
import com.zaltario.utils.JsonParseUtil;
import com.zaltario.utils.Utils;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.GroupDetailActivity;
import com.zaltario.view.activity.GroupSelectingActivityDialog;
import com.zaltario.view.activity.SubjectDetailActivity;
import com.zaltario.viewmodel.MonitorSearchViewModel;
import com.zaltario.widget.ChrysanthemumLoadingView;
import com.zaltario.widget.TextBorder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MonitorSearchAdapter extends RecyclerView.Adapter<MonitorSearchAdapter.SearchViewHolder> {
    private Context mContext = null;
    /**
     * Stays null until the first setData call, so getItemCount reports 0 before any results
     * arrive.
     */
    public ArrayList<SearchEntity> groupInfos = null;
    /**
     * The group that both follow and unfollow target; it must be set before a button is tapped,
     * because its group id is read to build the request.
     */
    public OptionalGroupEntity bean = null;
    private String key;
    private LoadingDialog loading = null;
    private MonitorSearchViewModel viewModel = null;

    public MonitorSearchAdapter(Context context, MonitorSearchViewModel viewModel) {
        this.mContext = context;
        loading = new LoadingDialog(context);
        this.viewModel = viewModel;
    }

    /**
     * Empties the list in place and refreshes. With a non-null list, getItemCount then still
     * reports 1, the trailing empty row.
     */
    public void clearData() {
        if (groupInfos != null) {
            groupInfos.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces and does not notify, so a new search needs clearData first and
     * a notify call afterwards for the rows to appear.
     */
    public void setData(ArrayList<SearchEntity> result) {
        if (groupInfos == null) {
            groupInfos = new ArrayList<>();
        }
        groupInfos.addAll(result);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setParamBean(OptionalGroupEntity bean) {
        this.bean = bean;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new SearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.monitor_search_recyclerview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder holder, final int position) {
        final SearchEntity entity = getData(position);
        // the trailing position getItemCount adds has no entity: an empty row
        holder.itemView.setVisibility(entity == null ? View.GONE : View.VISIBLE);
        if (entity == null) return;
        // Each key found in the name is coloured with the search-key red. Only its first
        // occurrence is coloured, because indexOf searches from the start of the name.
        String[] keys = entity.getKeys();
        String name = entity.getName();
        String statue_name = entity.getStatus().getName();
        String statue_color = entity.getStatus().getColor();
        SpannableStringBuilder style = new SpannableStringBuilder(name);
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                // Example: name "Apple Tree Co" and key "Tree" give start 6 and end 10. A missing
                // key gives start -1, and an empty key gives start == end.
                int start = style.toString().indexOf(keys[i]);
                int end = start + keys[i].length();
                // This check drops both the missing-key and empty-key cases, so no span is set
                // with a negative or empty range.
                if (start >= 0 && end > start) {
                    style.setSpan(
                            new ForegroundColorSpan(
                                    mContext.getResources().getColor(
                                            R.color.color_red_search_key)),
                            start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        // Status name is appended and drawn as a bordered tag
        if (statue_color != null && statue_name != null) {
            style.append(statue_name);
            TextBorder span = new TextBorder();
            span.setCornerRadius(8);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the status colour must be a valid colour string.
            span.setBackgroundColor(Color.parseColor(statue_color));
            span.setMargin(new Rect(20, 2, 20, 2));
            span.setPadding(new Rect(8, 2, 8, 2));
            span.setmTextSize(ScreenUtils.dp2px(mContext, 12.0F));
            span.setmTextColor(Color.parseColor(statue_color));
            // The span covers exactly the appended text. For example, name "Acme" (4 chars) plus
            // status "Active" (6 chars) gives the range 4 to 10.
            style.setSpan(span, style.length() - statue_name.length(), style.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.searchResultName.setText(style);
        // Holders are recycled, so the previous row's logo text and background are cleared before
        // this entity's logo is applied.
        holder.tv_logo.setText("");
        holder.tv_logo.setBackgroundDrawable(null);
        if (entity.getLogo() != null) {
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setCornerRadius(6);
            // With an empty logo name, the drawable gets only a corner radius and no fill colour,
            // so the logo shows blank.
            if (entity.getLogo().getName() != null && !entity.getLogo().getName().equals("")) {
                holder.tv_logo.setText(entity.getLogo().getName());
                myGrad.setColor(Color.parseColor(entity.getLogo().getColor()));
                myGrad.setShape(GradientDrawable.RECTANGLE);
            }
            holder.tv_logo.setBackgroundDrawable(myGrad);
        }
        StringBuffer detail = new StringBuffer();
        String reg = "";
        // If several capital-type details exist, the last non-empty one wins. Holder-type values
        // are appended back to back with no separator.
        if (entity.getDetails() != null && entity.getDetails().size() > 0) {
            for (int i = 0; i < entity.getDetails().size(); i++) {
                LabelItemEntity item = entity.getDetails().get(i);
                if (Constants.capitalType.equals(item.getKey())) {
                    if (!TextUtils.isEmpty(item.getLabel()) && !TextUtils.isEmpty(item.getValue())) {
                        reg = item.getValue();
                    }
                }


                if (Constants.holderType.equals(item.getKey())) {
                    if (!TextUtils.isEmpty(item.getLabel()) && !TextUtils.isEmpty(item.getValue())) {
                        detail.append(item.getValue());
                    }
                }

            }
        }

        // Only companies add capital and date, joined with " | ". Holder "H", capital "C" and date
        // "D" give "H | C | D", and no holder gives "C | D". Other types show holder values only.
        if (entity.getType().equals("company")) {
            if (!TextUtils.isEmpty(reg)) {
                if (detail.toString() != null && !detail.toString().equals("")) {
                    detail.append(" | " + reg);
                } else {
                    detail.append(reg);
                }
            }
            if (entity.getDate() != null && !entity.getDate().equals("")) {
                if (detail.toString() != null && !detail.toString().equals("")) {
                    detail.append(" | " + entity.getDate());
                } else {
                    detail.append(entity.getDate());
                }
            }
        }

        // An empty detail line is hidden instead of shown blank, so the row collapses.
        if (detail.toString() != null && !detail.toString().equals("")) {
            holder.tv_detail.setText(detail.toString());
            holder.tv_detail.setVisibility(View.VISIBLE);
        } else {
            holder.tv_detail.setVisibility(View.GONE);
        }
        // 添加标签
        holder.layout_label.removeAllViews();
        if (entity.getLabel() != null && entity.getLabel().size() > 0) {
            holder.layout_label.setVisibility(View.VISIBLE);
            // One LayoutParams object is shared by every label view in the row. Each pass sets the
            // same margins on it, so all labels end up with identical spacing.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < entity.getLabel().size(); i++) {
                // Labels with empty names are skipped. If every name is empty, the label area
                // stays visible but holds no views.
                if (entity.getLabel().get(i).getName() != null && !entity.getLabel().get(i).getName().equals("")) {
                    TextView tv = new TextView(mContext);
                    GradientDrawable gd = new GradientDrawable();
                    gd.setCornerRadius(6);
                    gd.setStroke(2, Color.parseColor(entity.getLabel().get(i).getColor()));//设置边框的大小的颜色
                    gd.setShape(GradientDrawable.RECTANGLE);
                    lp.setMargins(0, 6, 0, 6);
                    tv.setPadding(20, 0, 0, 4);
                    tv.setBackground(gd);
                    tv.setText(entity.getLabel().get(i).getName());
                    tv.setTextSize(12);
                    tv.setTextColor(Color.parseColor(entity.getLabel().get(i).getColor()));
                    tv.setGravity(Gravity.CENTER);
                    tv.setLayoutParams(lp);
                    holder.layout_label.addView(tv);
                }
            }
        } else {
            holder.layout_label.setVisibility(View.GONE);
        }
        // 加入匹配结果
        if (entity.getMatch() != null && !entity.getMatch().equals("")) {
            holder.layout_match.setVisibility(View.VISIBLE);
            holder.tv_match.setVisibility(View.VISIBLE);
            StringBuffer buffer = new StringBuffer("");
            if (keys != null && keys.length > 0) {
                ArrayList<String> lists = new ArrayList<>();
                for (int i = 0; i < keys.length; i++) {
                    lists.add(keys[i]);
                }
                // The keys are handed to Utils.highlightMatches with an empty buffer, and the
                // buffer it returns is rendered as HTML. The highlight markup therefore comes from
                // that helper.
                StringBuffer buffer1 = Utils.highlightMatches(entity.getMatch(), lists, buffer);
                holder.tv_match.setText(Html.fromHtml(buffer1.toString()));
            } else {
                // Without keys there is nothing to highlight, so the match text is shown as plain
                // text, not parsed as HTML.
                holder.tv_match.setText(entity.getMatch());
            }

        } else {
            holder.layout_match.setVisibility(View.GONE);
            holder.tv_match.setVisibility(View.GONE);
        }

        holder.no_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, GroupSelectingActivityDialog.class);
                intent.putExtra("isSingle", true);
                intent.putExtra("type", getData(position).getType());
                intent.putExtra("code", getData(position).getCode());
                intent.putExtra("item", JsonParseUtil.itemToJson(getData(position)));
                intent.putExtra("frompager", GroupSelectingActivityDialog.OTHER_PAGER);
                mContext.startActivity(intent);

            }
        });

        // A flag of "1" marks the entity as already in the group and shows the attention view. Any
        // other value shows the add button with its spinner hidden.
        if (entity.getIsAddFlag().equals("1")) {
            holder.attention.setVisibility(View.VISIBLE);
            holder.layout_noattention.setVisibility(View.GONE);
        } else {
            holder.attention.setVisibility(View.GONE);
            holder.layout_noattention.setVisibility(View.VISIBLE);
            holder.no_attention.setVisibility(View.VISIBLE);
            holder.iconLoading.setVisibility(View.GONE);
        }

        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap records search history on the view model and raises the static change
                // flag read by GroupDetailActivity before the request is sent.
                viewModel.saveHistory();
                // position is the value captured when this row was bound. The callbacks compare it
                // against the holder's current position before touching any views.
                int pos = position;
                GroupDetailActivity.isGroupItemsChanged = true;
                deleteGroupItems(bean, getData(pos), pos, holder);
            }
        });

        holder.no_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.saveHistory();
                int pos = position;
                GroupDetailActivity.isGroupItemsChanged = true;
                // The button becomes INVISIBLE, not GONE, so the spinner replaces it without the
                // row's layout shifting while the request runs.
                holder.iconLoading.setVisibility(View.VISIBLE);
                holder.no_attention.setVisibility(View.INVISIBLE);
                addGroupItems(bean, getData(pos), pos, holder);

            }
        });
    }

    /**
     * Entities whose type contains "subject" open the subject screen. Every other case opens the
     * company screen, including a null entity or a null type, with the entity passed as the "bean"
     * extra.
     */
    public void setItemClick(int position) {
        SearchEntity entity = getData(position);
        Intent intent = new Intent();
        if (entity != null && entity.getType() != null && entity.getType().contains("subject")) {
            intent.putExtra("bean", entity);
            intent.setClass(mContext, SubjectDetailActivity.class);
            mContext.startActivity(intent);
        } else {
            intent.putExtra("bean", entity);
            intent.setClass(mContext, CompanyDetailActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // The count is one more than the result count: 3 results give positions 0 to 3, and
        // position 3 has no entity.
        return groupInfos == null ? 0 : groupInfos.size() + 1;
    }

    /**
     * Any position at or past the list's size returns null. onBindViewHolder relies on this to
     * hide the trailing row.
     */
    public SearchEntity getData(int position) {
        SearchEntity entity = null;
        if (position < groupInfos.size())
            entity = groupInfos.get(position);
        return entity;
    }

    public ArrayList<SearchEntity> getDataList() {
        return groupInfos;
    }

    public void setOnItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    private ItemClickListener mItemClickListener = null;

    /**
     * Caches the row's child views once per inflated layout so onBindViewHolder can fill them
     * without repeated lookups.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView searchResultName;
        public TextView tv_logo;
        public TextView attention;
        public RelativeLayout layout_noattention;
        public TextView no_attention;
        public ChrysanthemumLoadingView iconLoading;
        public TextView tv_detail;
        public LineBreakLayout layout_label;
        public LinearLayout layout_match;
        public TextView tv_match;

        public SearchViewHolder(View v) {
            super(v);
            // The whole row is clickable, and taps are forwarded with the holder's current adapter
            // position, not the position from binding.
            v.setOnClickListener(this);
            searchResultName = (TextView) v.findViewById(R.id
                    .search_result_name);
            tv_logo = v.findViewById(R.id.tv_logo);
            attention = v.findViewById(R.id.attention);
            layout_noattention = v.findViewById(R.id.layout_noattention);
            no_attention = v.findViewById(R.id.no_attention);
            iconLoading = v.findViewById(R.id.icon_loading);
            tv_detail = v.findViewById(R.id.tv_detail);
            layout_label = v.findViewById(R.id.layout_label);
            layout_match = v.findViewById(R.id.layout_match);
            tv_match = v.findViewById(R.id.tv_match);

        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until a listener is registered.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Sends an add request for one entity to groupBean. Without a connection, it shows the network
     * tip and returns before any request or state change.
     */
    public void addGroupItems(final OptionalGroupEntity groupBean, final SearchEntity item, final int pos, final SearchViewHolder holder) {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorTip);
            return;
        }
        // These shared static values are written before the request is sent, so they hold this
        // group even if the request later fails.
        Constants.selectedGroup = groupBean;
        Constants.isPollingEnabled = true;
        RetrofitServiceImpl.getInstance(mContext).addGroupItem(new Observer<Result<OptionalGroupEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<OptionalGroupEntity> result) {
                // A return code of "0" counts as success. Any other code takes the failure branch
                // below.
                if (result != null && result.getReturncode().equals("0")) {
                    GroupDetailActivity.isGroupItemsChanged = true;
                    OptionalGroupEntity data = null;
                    // Only the first group in the cached list with a matching id is updated. Its
                    // total is raised by one and written to SQLite so the stored count stays in
                    // step with memory.
                    for (int i = 0; i < Constants.optionalGroups.size(); i++) {
                        if (Constants.optionalGroups.get(i).getGroupId().equals(groupBean.getGroupId())) {
                            data = result.getData();
                            Constants.optionalGroups.get(i).setTotal(Constants.optionalGroups.get(i).getTotal() + 1);
                            SqliteDataManager.getInstance(mContext).updateGroupTotal(Constants.userId, Constants.optionalGroups.get(i));
                            SqliteDataManager.getInstance(mContext).close();
                            break;
                        }
                    }
                    // The flag check keeps the row from being switched again if it is already
                    // marked as added. The views change only while the holder still shows this
                    // item; its adapter position counts the list's header, hence the minus one.
                    if (!item.getIsAddFlag().equals("1")) {
                        item.setIsAddFlag("1");
                        if (holder.getAdapterPosition() - 1 == pos && getData(pos) == item) {
                            holder.layout_noattention.setVisibility(View.GONE);
                            holder.no_attention.setVisibility(View.VISIBLE);
                            holder.iconLoading.setVisibility(View.GONE);
                            holder.attention.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // On failure the spinner is hidden and the add button comes back, so the user
                    // can try again.
                    holder.iconLoading.setVisibility(View.GONE);
                    holder.no_attention.setVisibility(View.VISIBLE);
                    // Code "202" shows the upgrade-tips dialog with the server's info text instead
                    // of a toast.
                    if (result.getReturncode().equals("202")) {
                        holder.iconLoading.setVisibility(View.GONE);
                        holder.no_attention.setVisibility(View.VISIBLE);
                        if (result != null && result.getInfo() != null) {
                            DialogManager.getInstance().showUpgradeTips(result.getInfo());
                        }
                    } else if (result != null && !result.getInfo().equals("")) {
                        // Other failure codes are toasted only when the server sent a non-empty
                        // message.
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport error restores the add button and shows the same network tip as the
                // offline check.
                holder.iconLoading.setVisibility(View.GONE);
                holder.no_attention.setVisibility(View.VISIBLE);
                EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorTip);
            }

            @Override
            public void onComplete() {

            }
        }, Constants.userId, Constants.userToken, groupBean.getGroupId(), JsonParseUtil.itemToJson(item));
    }

    /**
     * Mirrors addGroupItems for removal. It sends a remove request, lowers the group's total by
     * one on success and clears the entity's flag, but serialises the item with EdrDataManger and
     * not JsonParseUtil.
     */
    public void deleteGroupItems(final OptionalGroupEntity groupBean, final SearchEntity item, final int pos, final SearchViewHolder holder) {
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorTip);
            return;
        }
        Constants.selectedGroup = groupBean;
        Constants.isPollingEnabled = true;
        RetrofitServiceImpl.getInstance(mContext).removeGroupItem(new Observer<Result<OptionalGroupEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<OptionalGroupEntity> result) {
                if (result != null && result.getReturncode().equals("0")) {
                    GroupDetailActivity.isGroupItemsChanged = true;
                    // Like the add path, only the first matching group is changed and its new
                    // total is saved to SQLite.
                    for (int i = 0; i < Constants.optionalGroups.size(); i++) {
                        if (Constants.optionalGroups.get(i).getGroupId().equals(groupBean.getGroupId())) {
                            Constants.optionalGroups.get(i).setTotal(Constants.optionalGroups.get(i).getTotal() - 1);
                            SqliteDataManager.getInstance(mContext).updateGroupTotal(Constants.userId, Constants.optionalGroups.get(i));
                            SqliteDataManager.getInstance(mContext).close();
                            break;
                        }
                    }
                    // The flag is reset to "0" only if it was "1". The row then shows the add
                    // button again if the holder still displays this entity.
                    if (item.getIsAddFlag().equals("1")) {
                        item.setIsAddFlag("0");
                        if (holder.getAdapterPosition() - 1 == pos && getData(pos) == item) {
                            holder.attention.setVisibility(View.GONE);
                            holder.layout_noattention.setVisibility(View.VISIBLE);
                            holder.no_attention.setVisibility(View.VISIBLE);
                            holder.iconLoading.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A failed removal leaves the row and the flag unchanged and shows the
                    // server's message when one is present.
                    if (result != null && !result.getInfo().equals("")) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        }, Constants.userId, Constants.userToken, groupBean.getGroupId(), EdrDataManger
                .getInstance().itemToJson(item));
    }

}
