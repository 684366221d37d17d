/*
 * Backs a company search screen. searchLore and searchRelations each check connectivity, remember
 * the query in currentName and start a Retrofit request. Each request's Observer turns the
 * returned Result into a Message for the Handler given to the constructor. saveHistory later
 * stores the remembered name under the same key that the lazily built HistorySearchAdapter reads.
 * The nested SearchAdapter renders SearchEntity rows inside an LRecyclerViewAdapter wrapper,
 * choosing a full company row, a title row or a feedback footer from its type string and list
 * size. Row clicks go to a listener set by the caller, while the noAttention view, the footer and
 * openDetail start other screens themselves.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.elmeto.datamanager.SearchHistoryManager;
import com.elmeto.model.LabelItemEntity;
import com.elmeto.model.RelationHistoryEntity;
import com.elmeto.model.Result;
import com.elmeto.model.SearchEntity;
import com.example.uilibrary.R;
import com.zaltario.adapter.HistorySearchAdapter;
import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.treelibrary.treeviewlibrary.widget.LineBreakLayout;
import com.zaltario.utils.Constants;
import com.zaltario.utils.JsonParseUtil;
import com.zaltario.utils.Utils;
import com.zaltario.view.activity.ChatActivity;
import com.zaltario.view.activity.GroupSelectingActivityDialog;
import com.zaltario.view.activity.WebViewForDiagramActivity;
import com.zaltario.widget.TextBorder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Runs the company searches and reports each outcome to the handler given here as a Message.
 * what=0 means no network or a failed request, and also any return code not mapped below. -1 is code "0", -4 is "100",
 * -5 is "200" and -6 is "400". For a response, obj is the raw Result.
 */
public class EnterpriseLoreDiagramViewModel extends BaseObservable {
    private Context context;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private SearchAdapter searchAdapter;
    private HistorySearchAdapter historyAdapter;
    /**
     * Set only after the network check passes, so a search stopped for lack of network keeps the
     * previous name; saveHistory stores whatever is here, which is null if no search has got past
     * the check.
     */
    private String currentName = null;
    /**
     * The no-network and onError paths check this for null before sending.
     */
    private Handler handler = null;

    public EnterpriseLoreDiagramViewModel(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Builds the SearchAdapter and its wrapper once; type matters only on that first call, and
     * later calls return the same wrapper whatever type they pass.
     */
    public LRecyclerViewAdapter getRecyclerViewAdapter(String type) {
        if (recyclerViewAdapter == null || searchAdapter == null) {
            searchAdapter = new SearchAdapter(context, type);
            recyclerViewAdapter = new LRecyclerViewAdapter(searchAdapter);
        }
        return recyclerViewAdapter;
    }

    /**
     * Null until getRecyclerViewAdapter has run.
     */
    public SearchAdapter getSearchAdapter() {
        return searchAdapter;
    }

    public HistorySearchAdapter getHistoryAdapter() {
        if (historyAdapter == null) {
            // Uses Constants.searchHistoryKey, the same key saveHistory writes to, so this list
            // reads the names saved there.
            historyAdapter = new HistorySearchAdapter(context, Constants.searchHistoryKey);
        }
        return historyAdapter;
    }

    /**
     * Wraps currentName in a RelationHistoryEntity and hands it to SearchHistoryManager, so call
     * it after a search has set the name.
     */
    public void saveHistory() {
        RelationHistoryEntity bean = new RelationHistoryEntity();
        bean.setName(currentName);
        SearchHistoryManager.getInstance().addHistory(context, bean, Constants.searchHistoryKey, RelationHistoryEntity.class);
    }

    /**
     * model 里联网请检索信息
     */
    public void searchLore(String name, int from, int to) {
        // The connectivity check comes first, so with no network the method returns before
        // touching currentName or the network layer.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }
        currentName = name;
        // A new Observer is built for each call, so overlapping searches each report to the same
        // handler, in the order their responses arrive.
        Observer<Result<ArrayList<SearchEntity>>> observer = new Observer<Result<ArrayList<SearchEntity>>>() {


            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<ArrayList<SearchEntity>> value) {
                handleSearchResult(value);
            }

            // Builds a new Message and compares the return code with each mapped value in turn;
            // obj carries the whole Result so the receiver can read both data and code. A null
            // Result sends nothing.
            public void handleSearchResult(Result<ArrayList<SearchEntity>> result) {
                if (result != null) {
                    Message message = new Message();
                    if (result.getReturncode().equals("0")) {
                        message.what = -1;
                    } else if (result.getReturncode().equals("100")) {
                        message.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        message.what = -6;
                    }
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

            // An error sends what=0. Completion sends nothing.
            @Override
            public void onError(Throwable e) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onComplete() {

            }
        };

        // The name, from and to are passed unchanged along with the stored user id and token; the
        // two null arguments sit between the name and the range.
        RetrofitServiceImpl.getInstance(context).fetchSearchResults(observer, Constants.userId, Constants.userToken,
                name, null, null, from, to);
    }

    /**
     * 关系查询企业
     */
    public void searchRelations(String name, int from, int to) {
        // Same flow as searchLore; only the service call at the end differs.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }
        currentName = name;
        Observer<Result<ArrayList<SearchEntity>>> observer = new Observer<Result<ArrayList<SearchEntity>>>() {


            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<ArrayList<SearchEntity>> value) {
                handleSearchResult(value);
            }

            public void handleSearchResult(Result<ArrayList<SearchEntity>> result) {
                if (result != null) {
                    Message message = new Message();
                    if (result.getReturncode().equals("0")) {
                        message.what = -1;
                    } else if (result.getReturncode().equals("100")) {
                        message.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        message.what = -6;
                    }
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onComplete() {

            }
        };

        // Calls the paged search endpoint, which takes the name and range without the two extra
        // arguments that searchLore passes as null.
        RetrofitServiceImpl.getInstance(context).fetchPagedSearch(observer, Constants.userId, Constants.userToken,
                name, from, to);
    }

    /**
     * Holds the SearchEntity rows plus a footer slot for short result lists; the type string set
     * at construction decides whether rows use the full company layout or the title-only layout,
     * and where openDetail navigates.
     */
    public static class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public interface ItemClickListener {
            void onItemClick(View view, int postion);
        }

        private Context context;
        /**
         * Null until the first addItems; getDataCount and getItemCount treat null and empty the
         * same way.
         */
        public ArrayList<SearchEntity> entities = null;
        /**
         * Defaults to msgTypeThird; the constructor replaces it only with a non-null, non-empty
         * value.
         */
        private String type = Constants.msgTypeThird;
        /**
         * Number of extra rows getItemCount adds for the footer while getDataCount is between 1
         * and 10.
         */
        public int pageSize = 1;

        private ItemClickListener itemClickListener = null;
        private String query;

        public SearchAdapter(Context context, String type) {
            this.context = context;
            if (type != null && !type.equals("")) {
                this.type = type;
            }
        }

        /**
         * Appends to the existing list rather than replacing it, creating the list on first use;
         * it does not call notifyDataSetChanged, so the caller signals the change after adding.
         */
        public void addItems(ArrayList<SearchEntity> entities) {
            if (this.entities == null) {
                this.entities = new ArrayList<>();
            }
            this.entities.addAll(entities);
        }

        /**
         * Empties the list in place and refreshes the view; on an adapter that was never filled it
         * does nothing.
         */
        public void clearItems() {
            if (entities != null) {
                entities.clear();
                notifyDataSetChanged();
            }
        }

        public void setQuery(String query) {
            this.query = query;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type codes come from getItemViewType: 1 is the full row, 2 the title row and 3
            // the footer; any other code returns null.
            if (viewType == 1) {
                return new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.search_recyclerview_item,
                        parent, false));
            } else if (viewType == 2) {
                return new SearchViewHolder2(LayoutInflater.from(context).inflate(R.layout.layout_search_title_item,
                        parent, false));
            } else if (viewType == 3) {
                return new BottomLessViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_tipofless,
                        parent, false), context);
            }
            return null;
        }

        /**
         * @param holder   The ViewHolder to bind the adapter to.
         * @param position The position of the item within the adapter's data set.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof SearchViewHolder) {
                SearchViewHolder viewHolder = (SearchViewHolder) holder;
                SearchEntity searchEntity = getItem(position);
                if (searchEntity == null) {
                    return;
                }
                String[] keys = searchEntity.getKeys();
                String name = searchEntity.getName();
                String status = searchEntity.getStatus().getName();
                String statusColor = searchEntity.getStatus().getColor();
                SpannableStringBuilder ssbuilder = new SpannableStringBuilder(name);
                if (keys != null && keys.length > 0) {
                    for (int i = 0; i < keys.length; i++) {
                        // Only the first occurrence of each key is coloured. indexOf gives -1 for
                        // a missing key, and an empty key gives end equal to index, so both fail
                        // the check. For the name ABCAB and the key AB, the span covers 0 to 2 and
                        // the second AB stays plain.
                        int index = ssbuilder.toString().indexOf(keys[i]);
                        int end = index + keys[i].length();
                        if (index >= 0 && end > index) {//计算关键字位置
                            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color
                                    .color_red_search_key));
                            ssbuilder.setSpan(span, index, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
                if (statusColor != null && status != null) {
                    ssbuilder.append(status);
                    TextBorder textBorder = new TextBorder();
                    textBorder.setCornerRadius(8);//border的角度
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so statusColor must be a colour string it accepts.
                    textBorder.setBackgroundColor(Color.parseColor(statusColor));//背景色
                    Rect margin = new Rect(20, 6, 20, 6);//可以限制border背景大小
                    textBorder.setMargin(margin);
                    Rect padding = new Rect(10, 2, 10, 2);
                    textBorder.setPadding(padding);
                    // The 12 here is in dp and is converted to pixels before it reaches the border
                    // span.
                    textBorder.setmTextSize(ScreenUtils.dp2px(context, 12f));
                    textBorder.setmTextColor(Color.parseColor(statusColor));
                    // The status is appended after the name, and this span covers only the
                    // appended characters: a 5-character name with a 2-character status gets the
                    // span from 5 to 7.
                    ssbuilder.setSpan(textBorder, ssbuilder.length() - status.length(), ssbuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                viewHolder.name.setText(ssbuilder);

                //=======================搜索项.第一行====================================================================

                if (searchEntity.getLogo() != null) {
                    // Only a non-empty logo name sets text, colour and shape; the rounded drawable
                    // becomes the background either way.
                    GradientDrawable gradientDrawable1 = new GradientDrawable();//创建drawable
                    gradientDrawable1.setCornerRadius(6);
                    if (searchEntity.getLogo().getName() != null && !searchEntity.getLogo().getName().equals("")) {
                        viewHolder.logo.setText(searchEntity.getLogo().getName());
                        gradientDrawable1.setColor(Color.parseColor(searchEntity.getLogo().getColor()));
                        gradientDrawable1.setShape(GradientDrawable.RECTANGLE);
                    }
                    viewHolder.logo.setBackgroundDrawable(gradientDrawable1);
                }

                //==========================搜索项.第二行=================================================================
                LabelItemEntity tp;
                String capital = "";//资本
                // Each detail entry needs a non-empty label and value. Holder values are joined
                // with no separator, and if several capital entries match, the last one wins.
                StringBuffer holderBuffer = new StringBuffer();
                if (searchEntity.getDetails() != null && searchEntity.getDetails().size() > 0) {
                    for (int i = 0; i < searchEntity.getDetails().size(); i++) {
                        tp = searchEntity.getDetails().get(i);
                        if (Constants.capitalType.equals(tp.getKey()) && !TextUtils.isEmpty(tp.getLabel()) && !TextUtils.isEmpty(tp.getValue())) {
                            capital = tp.getValue();
                        }
                        //股东
                        if (Constants.holderType.equals(tp.getKey()) && !TextUtils.isEmpty(tp.getLabel()) && !TextUtils.isEmpty(tp.getValue())) {
                            holderBuffer.append(tp.getValue());
                        }
                    }
                }
                // Capital and date are added only for entities of type company, each joined with "
                // | " when text is already there. Holders H, capital C and date D give "H | C |
                // D"; with no holder the result is "C | D".
                if (searchEntity.getType().equals("company")) {
                    if (!TextUtils.isEmpty(capital)) {
                        if (holderBuffer.toString() != null && !holderBuffer.toString().equals("")) {
                            holderBuffer.append(" | " + capital);
                        } else {
                            holderBuffer.append(capital);
                        }
                    }
                    if (searchEntity.getDate() != null && !searchEntity.getDate().equals("")) {
                        if (holderBuffer.toString() != null && !holderBuffer.toString().equals("")) {
                            holderBuffer.append(" | " + searchEntity.getDate());
                        } else {
                            holderBuffer.append(searchEntity.getDate());
                        }
                    }
                }

                // An empty line hides the detail view, so a recycled row does not show another
                // entity's text.
                if (holderBuffer.toString() != null && !holderBuffer.toString().equals("")) {
                    viewHolder.detail.setText(holderBuffer.toString());
                    viewHolder.detail.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.detail.setVisibility(View.GONE);
                }

                //=======================搜索项.第三行(标签)===============================================================

                //移除可能存在的synonymTextView，避免设置颜色效果时候出现重复的情况
                viewHolder.labelLayout.removeAllViews();

                if (searchEntity.getLabel() != null && searchEntity.getLabel().size() > 0) {
                    viewHolder.labelLayout.setVisibility(View.VISIBLE);
                    // One LayoutParams object is shared by every label view, and setMargins writes
                    // the same values on each pass.
                    LinearLayout.LayoutParams synonymLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                            .LayoutParams
                            .WRAP_CONTENT);
                    for (int i = 0; i < searchEntity.getLabel().size(); i++) {
                        if (searchEntity.getLabel().get(i).getName() != null && !searchEntity.getLabel().get(i)
                                .getName().equals("")) {
                            TextView synonymTextView = new TextView(context);
                            GradientDrawable gradientDrawable2 = new GradientDrawable();//创建drawable
                            gradientDrawable2.setCornerRadius(6);
                            // Both the border and the text take the label's colour, which must be
                            // a string Color.parseColor accepts.
                            gradientDrawable2.setStroke(2, Color.parseColor(searchEntity.getLabel().get(i).getColor
                                    ()));
                            gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
                            synonymLayoutParams.setMargins(0, 6, 0, 6);
                            synonymTextView.setPadding(20, 0, 0, 4);
                            synonymTextView.setBackground(gradientDrawable2);
                            synonymTextView.setText(searchEntity.getLabel().get(i).getName());
                            // setTextSize with a single argument is read in sp.
                            synonymTextView.setTextSize(12);
                            synonymTextView.setTextColor(Color.parseColor(searchEntity.getLabel().get(i).getColor()));
                            synonymTextView.setGravity(Gravity.CENTER);
                            synonymTextView.setLayoutParams(synonymLayoutParams);
                            viewHolder.labelLayout.addView(synonymTextView);
                        }
                    }
                } else {
                    viewHolder.labelLayout.setVisibility(View.GONE);
                }
                //===============================第四行===================================================================
                if (searchEntity.getMatch() != null && !searchEntity.getMatch().equals("")) {
                    // Shown only for non-empty match text. When keys exist, the string built by
                    // Utils.highlightMatches is rendered as HTML; otherwise the text is shown as
                    // it is.
                    viewHolder.matchLayout.setVisibility(View.VISIBLE);
                    viewHolder.matchText.setVisibility(View.VISIBLE);
                    StringBuffer stringBuffer = new StringBuffer("");
                    if (keys != null && keys.length > 0) {
                        ArrayList<String> keysList = new ArrayList<String>();
                        for (int i = 0; i < keys.length; i++) {
                            keysList.add(keys[i]);
                        }
                        StringBuffer html = Utils.highlightMatches(searchEntity.getMatch(), keysList, stringBuffer);
                        viewHolder.matchText.setText(Html.fromHtml(html.toString()));
                    } else {
                        viewHolder.matchText.setText(searchEntity.getMatch());
                    }
                } else {
                    viewHolder.matchLayout.setVisibility(View.GONE);
                    viewHolder.matchText.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind and reads the entity at the bound
                // position when clicked. It opens GroupSelectingActivityDialog in single mode with
                // the entity's type, code and JSON form.
                viewHolder.noAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("isSingle", true);
                        intent.putExtra("type", getItem(position).getType());
                        intent.putExtra("code", getItem(position).getCode());
                        intent.putExtra("item", JsonParseUtil.itemToJson(getItem(position)));
                        intent.putExtra("frompager", GroupSelectingActivityDialog.OTHER_PAGER);
                        intent.setClass(context, GroupSelectingActivityDialog.class);
                        context.startActivity(intent);
                    }
                });
            } else if (holder instanceof SearchViewHolder2) {
                // Title rows get the same first-occurrence key highlighting as full rows, but no
                // status, detail, labels or match text.
                SearchViewHolder2 viewHolder = (SearchViewHolder2) holder;
                SearchEntity searchEntity = getItem(position);
                if (searchEntity == null) {
                    return;
                }

                String[] keys = searchEntity.getKeys();
                String name = searchEntity.getName();

                SpannableStringBuilder ssbuilder = new SpannableStringBuilder(name);
                if (keys != null && keys.length > 0) {
                    for (int i = 0; i < keys.length; i++) {
                        int index = ssbuilder.toString().indexOf(keys[i]);
                        int end = index + keys[i].length();
                        if (index >= 0 && end > index) {//计算关键字位置
                            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color
                                    .color_red_search_key));
                            ssbuilder.setSpan(span, index, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
                viewHolder.title.setText(ssbuilder);
            } else if (holder instanceof BottomLessViewHolder) {
                // the footer needs no binding
            }
        }

        /**
         * Routes by adapter type: msgTypeThird opens the diagram web view with the whole entity,
         * msgTypeFourth opens the beneficiaries page with just the name, and any other type does
         * nothing.
         */
        public void openDetail(int position) {
            SearchEntity searchEntity = getItem(position);
            if (Constants.msgTypeThird.equals(type)) {
                ARouter.getInstance().build("/yjt/webview_diagram").withString("pagertype", WebViewForDiagramActivity
                        .PAGER_TUPU).withSerializable("bean", searchEntity).navigation();
            } else if (Constants.msgTypeFourth.equals(type)) {
                ARouter.getInstance().build("/yjt/beneficiares_browse").withSerializable("name", searchEntity.getName()).navigation();
            }
        }

        /**
         * Looks up each view of the full row once; the whole item view forwards clicks to
         * itemClickListener.
         */
        public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView name;
            public TextView attention;
            public TextView noAttention;
            public TextView logo;
            public TextView detail;
            public LineBreakLayout labelLayout;
            public LinearLayout matchLayout;
            public TextView matchText;
            public TextView legalRepresentative;
            public TextView selectPeopleButton;
            public TextView selectPeopleButtonAlt;

            public SearchViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                name = itemView.findViewById(R.id.search_result_name);

                logo = itemView.findViewById(R.id.tv_logo);
                attention = itemView.findViewById(R.id.attention);
                noAttention = itemView.findViewById(R.id.no_attention);
                detail = itemView.findViewById(R.id.tv_detail);

                labelLayout = itemView.findViewById(R.id.layout_label);
                matchLayout = itemView.findViewById(R.id.layout_match);
                matchText = itemView.findViewById(R.id.tv_match);
                selectPeopleButton = itemView.findViewById(R.id.btn_select_people);
                legalRepresentative = itemView.findViewById(R.id.tv_legal_representative);
                selectPeopleButtonAlt = itemView.findViewById(R.id.btn_select_people);
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the adapter
                    // has pending changes, so the listener can receive -1.
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            }
        }

        /**
         * Holder for the title row; its clicks reach the same listener as full rows.
         */
        public class SearchViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView title;
            public ImageView logo;

            public SearchViewHolder2(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                title = itemView.findViewById(R.id.tv_title);
                logo = itemView.findViewById(R.id.tv_logo);
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            }
        }

        public class BottomLessViewHolder extends RecyclerView.ViewHolder {
            public TextView feedbackText;

            /**
             * The footer text is set once here from an HTML string with a coloured part, and
             * tapping it opens ChatActivity through the context passed in.
             */
            public BottomLessViewHolder(View itemView, Context context) {
                super(itemView);
                feedbackText = itemView.findViewById(R.id.tv_feedback0);
                feedbackText.setText(Html.fromHtml("没有找到相应机构？<font color='#1482f0'>点击反馈</font>"));
                feedbackText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, ChatActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
        }

        /**
         * Returns the result of clone() on the stored entity, not the list element itself. If
         * cloning throws CloneNotSupportedException, the trace is printed and null comes back,
         * which both bind branches treat as nothing to bind.
         */
        public SearchEntity getItem(int position) {
            try {
                return (SearchEntity) entities.get(position).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns the live list, not a copy; changes made through it skip the adapter's
         * notifications.
         */
        public ArrayList<SearchEntity> getItems() {
            return entities;
        }


        /**
         * Only one listener is kept: a later call replaces it, and null turns row clicks off.
         */
        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * With 3 entities, getDataCount() is 4 and the count is 3 + 1 = 4. Position 3
         * is the footer. With 10 or more entities the count is size. An empty or null list gives
         * 0.
         */
        @Override
        public int getItemCount() {
            if (getDataCount() >= 1 && getDataCount() <= 10) {
                return entities == null ? 0 : entities.size() + pageSize;
            } else {
                return entities == null || entities.size() == 0 ? 0 : entities.size();
            }
        }

        /**
         * Positions below the entity count get the row type for this adapter. The position just
         * past them becomes the footer only while the list has 1 to 9 entities. With type
         * msgTypeFourth and 12 entities, getDataCount is 13, so positions 0 to 11 return 2 and
         * there is no footer. A type that matches neither constant falls through to 1.
         */
        @Override
        public int getItemViewType(int position) {
            //点击搜索时，有内容的情况：标题、结束；或者   无内容的情况
            if (position < getDataCount() - 1) {
                if (type.equals(Constants.msgTypeThird)) {
                    return 1;
                } else if (type.equals(Constants.msgTypeFourth)) {
                    return 2;
                }
            } else if (getDataCount() >= 1 && getDataCount() <= 10) {
                return 3;
            }
            return 1;
        }

        /**
         * Counts the entities plus one slot for the footer, or 0 for a null or empty list; 9
         * entities give 10, the largest count that still adds a footer.
         */
        public int getDataCount() {
            return (entities == null || entities.size() == 0) ? 0 : entities.size() + 1;
        }
    }
}
