/*
 * Backs a RecyclerView list of search results. It keeps a list of SearchEntity, picks one of three
 * content layouts for every entry from the search type given to the constructor, and adds a
 * feedback footer row when there are 1 to 9 entries. onBindViewHolder reads each entry through
 * getData, which returns a clone. It then builds highlighted names, logo badges, a detail line,
 * tag chips and match text. In the relation layout it compares codes with selectedEntity to show a
 * selected or an unselected button, and it reports taps on unselected buttons to
 * SelectBtnClickListener. Row taps go to ItemClickListener, setItemClick opens a detail screen,
 * and data is appended, replaced or cleared through setData, notifyDataSetChanged(list) and
 * clearData.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.LabelColorItemEntity;
import com.elmeto.model.LabelItemEntity;
import com.elmeto.model.PersonRelationEntity;
import com.elmeto.model.SearchEntity;
import com.example.uilibrary.R;
import com.zaltario.treelibrary.treeviewlibrary.widget.LineBreakLayout;
import com.zaltario.utils.Constants;
import com.zaltario.utils.JsonParseUtil;
import com.zaltario.utils.Utils;
import com.zaltario.view.activity.ChatActivity;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.GroupSelectingActivityDialog;
import com.zaltario.view.activity.SubjectDetailActivity;
import com.zaltario.widget.TextBorder;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Stays null until setData or notifyDataSetChanged(list) runs, so every count and getter
     * checks for null first. It is public and getDataList hands out this same object, so callers
     * and the adapter share one list.
     */
    public ArrayList<SearchEntity> groupInfos = null;

    private Context mContext;
    private String key;
    /**
     * getItemViewType compares it with msgTypeFirst, msgTypeSecond and msgTypeFifth to choose the
     * layout for all non-footer rows. Any other value falls back to ITEM_TYPE_CONTENT.
     */
    private String currentSearchType = Constants.msgTypeFirst;//当前搜索类型标记(搜索、关联、新闻众筹)
    /**
     * Only the relation layout reads it: a person or company whose code equals this entity's code
     * is shown as already chosen. With null, every row shows its unselected buttons.
     */
    private ItemEntity selectedEntity = null;//已经选择的相应目标
    /**
     * 底部相关
     */
    public int mBottomCount = 1;//底部个数
    /**
     * 几种视图
     */
    public static final int ITEM_TYPE_CONTENT = 1;//正常内容
    public static final int ITEM_TYPE_CONTENT_2 = 2;//正常内容2
    public static final int ITEM_TYPE_CONTENT_NEWSKEY = 3;//新闻众筹关键词
    public static final int ITEM_TYPE_BOTTOM_LESS = 4;//提示到底&反馈问题
    /**
     * 点击事件监听
     */
    private ItemClickListener mItemClickListener = null;
    private SelectBtnClickListener mSelectBtnClickListener = null;

    /**
     * 构造函数
     * @param context
     */
    public SearchAdapter(Context context, String currentSearchType, ItemEntity selectedEntityBean) {
        // The context is kept for inflating layouts, reading resources and starting activities.
        // selectedEntityBean may be null.
        this.mContext = context;
        // A null or empty type keeps the default msgTypeFirst.
        if (currentSearchType != null && !currentSearchType.equals("")) {
            this.currentSearchType = currentSearchType;
        }
        this.selectedEntity = selectedEntityBean;
    }

    /**
     * Appends instead of replacing, so repeated calls stack pages onto the list, which is created
     * on the first call. Once the total reaches 10, the footer row stops being counted.
     */
    public void setData(ArrayList<SearchEntity> list){
        if (groupInfos == null) {
            groupInfos = new ArrayList<SearchEntity>();
        }
        groupInfos.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to it show
     * after the next notify. Passing null makes the count 0.
     */
    public void notifyDataSetChanged(ArrayList<SearchEntity> l){
        groupInfos = l;
        this.notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so a list that was passed to notifyDataSetChanged(list) or taken
     * from getDataList is emptied too. Nothing happens while the list is still null.
     */
    public void clearData(){
        if (groupInfos != null) {
            groupInfos.clear();
            this.notifyDataSetChanged();
        }
    }

    public void setKey(String key){
        this.key = key;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to its own layout and holder, and any other type returns null. The
        // footer holder is given the context because it wires its own click once, at creation.
        if (viewType == ITEM_TYPE_CONTENT) {
            return new SearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_recyclerview_item, parent, false));
        }else if (viewType == ITEM_TYPE_CONTENT_2) {
            return new SearchViewHolder2(LayoutInflater.from(mContext).inflate(R.layout.search_recyclerview_relation_item, parent, false));
        }else if (viewType == ITEM_TYPE_CONTENT_NEWSKEY) {
            return new SearchNewsKeyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_recyclerview_newskey_item, parent, false));
        }else if(viewType == ITEM_TYPE_BOTTOM_LESS) {
            return new BottomLessViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_tipofless, parent, false), mContext);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's class decides how it is bound. The footer holder matches none of the checks
        // here or in the later separate check, so its content comes only from its constructor.
        if (holder instanceof SearchViewHolder) {
            SearchViewHolder searchViewHolder = (SearchViewHolder) holder;

            // getData returns a clone, so nothing done to searchBean reaches the stored list. A
            // null clone ends binding early.
            final SearchEntity searchBean = getData(position);
            if (searchBean == null) {
                return;
            }
            String[]  keys = searchBean.getKeys();
            String name = searchBean.getName();
            // getStatus() is called without a null check, so every entry shown in this layout
            // needs a status object.
            String status = searchBean.getStatus().getName();
            String status_color = searchBean.getStatus().getColor();

            // Only the first occurrence of each key in the name turns red. For the name "Alpha
            // Beta" and the key "Beta", indexOf gives 6 and end is 10, so characters 6 to 9 are
            // colored.
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            //被匹配关键词个数
            if (keys != null && keys.length > 0) {
                int start = 0;
                int end = 0;
                for (int i = 0; i < keys.length; i++) {
                    String keyword = keys[i];
                    // indexOf is case-sensitive. A missing key gives start -1, which fails the
                    // start >= 0 test. An empty key gives start 0 and end 0, which fails end >
                    // start, so neither case adds a span.
                    start = style.toString().indexOf(keyword);
                    end = keyword.length() + start;
                    if (start >= 0 && end > start) {
                        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red_search_key));
                        style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
            //状态样式
            if (status_color != null && status != null) {
                // The status is appended straight after the name, and the TextBorder span covers
                // exactly the appended characters. For the name "Acme" and the status "Open", the
                // span runs from 4 to 8. Color.parseColor throws IllegalArgumentException for a
                // color string it cannot parse.
                style.append(status);
                TextBorder textBorder = new TextBorder();
                textBorder.setCornerRadius(8);
                textBorder.setBackgroundColor(Color.parseColor(status_color));
                textBorder.setMargin(new Rect(20, 6, 20, 6));
                textBorder.setPadding(new Rect(10, 2, 10, 2));
                // Converts 12dp to pixels for the badge text.
                textBorder.setmTextSize(ScreenUtils.dp2px(mContext, 12.0F));
                textBorder.setmTextColor(Color.parseColor(status_color));

                style.setSpan(textBorder, style.length() - status.length(), style.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            searchViewHolder.searchResultName.setText(style);

            // Holders are recycled, so the logo text and background are reset before binding.
            // Without this, a row with no logo would show the previous row's badge.
            searchViewHolder.tv_logo.setText("");
            searchViewHolder.tv_logo.setBackgroundDrawable(null);
            if (searchBean.getLogo() != null) {
                //logo名字和背景色
                GradientDrawable shape = new GradientDrawable();
                // If the logo name is empty, the shape keeps only its corner radius and gets no
                // color, yet it is still set as the background.
                shape.setCornerRadius(6);
                if (searchBean.getLogo().getName() != null && !searchBean.getLogo().getName().equals("")) {
                    searchViewHolder.tv_logo.setText(searchBean.getLogo().getName());

                    shape.setColor(Color.parseColor(searchBean.getLogo().getColor()));
                    shape.setShape(GradientDrawable.RECTANGLE);
                }
                searchViewHolder.tv_logo.setBackgroundDrawable(shape);
            }

            //注册资本和法人
            String capital_str = "";
            // Collects the detail line: legal-person values first, then capital and founding date
            // for companies, joined by " | ". For the values A, B and C the line is "A | B | C".
            // With no legal person it is "B | C".
            StringBuffer buffer = new StringBuffer();
            if (searchBean.getDetails() != null && searchBean.getDetails().size() > 0) {
                for (int i = 0; i < searchBean.getDetails().size(); i++) {
                    LabelItemEntity labelItem = searchBean.getDetails().get(i);
                    //取出注册资本数据
                    if (Constants.capitalType.equals(labelItem.getKey())) {
                        if (!TextUtils.isEmpty(labelItem.getLabel()) && !TextUtils.isEmpty(labelItem.getValue())) {
                            capital_str = labelItem.getValue();
                        }
                    }
                    //取出法人数据
                    if (Constants.holderType.equals(labelItem.getKey())) {
                        if (!TextUtils.isEmpty(labelItem.getLabel()) && !TextUtils.isEmpty(labelItem.getValue())) {
                            buffer.append(labelItem.getValue());
                        }
                    }
                }
            }
            //如果是公司，且有注册资本字段：设置注册资本（公司有）和成立时间（公司有）
            if (searchBean.getType().equals("company")) {
                //设置注册资本（公司有）
                if (!TextUtils.isEmpty(capital_str)) {
                    // toString() on a StringBuffer never returns null, so this test only decides
                    // whether a separator goes in front.
                    if (buffer.toString() != null && !buffer.toString().equals("")) {
                        buffer.append(" | " + capital_str);
                    }else {
                        buffer.append(capital_str);
                    }
                }
                //设置成立时间（公司有）
                if (searchBean.getDate() != null && !searchBean.getDate().equals("")) {
                    if (buffer.toString() != null && !buffer.toString().equals("")) {
                        buffer.append(" | " + searchBean.getDate());
                    }else {
                        buffer.append(searchBean.getDate());
                    }
                }
            }

            //法人
            if (buffer.toString() != null && !buffer.toString().equals("")) {
                // Shows the detail line only when something was collected, and otherwise hides it.
                searchViewHolder.tv_detail.setText(buffer.toString());
                searchViewHolder.tv_detail.setVisibility(View.VISIBLE);
            }else {
                searchViewHolder.tv_detail.setVisibility(View.GONE);
            }

            // Clears chips left from the last row this recycled holder showed.
            searchViewHolder.layout_label.removeAllViews();
            //标签
            if (searchBean.getLabel() != null && searchBean.getLabel().size() > 0) {
                searchViewHolder.layout_label.setVisibility(View.VISIBLE);
                // One LayoutParams object is shared by every chip in this row. setMargins sets the
                // same values on it in each loop pass.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < searchBean.getLabel().size(); i++) {
                    // Labels with an empty name are skipped. A label's color must parse, or
                    // Color.parseColor throws.
                    if (searchBean.getLabel().get(i).getName() != null && !searchBean.getLabel().get(i).getName().equals("")) {
                        TextView textView = new TextView(mContext);

                        GradientDrawable shape = new GradientDrawable();
                        shape.setCornerRadius(6);
                        shape.setStroke(2, Color.parseColor(searchBean.getLabel().get(i).getColor()));
                        shape.setShape(GradientDrawable.RECTANGLE);

                        params.setMargins(0, 6, 0, 6);
                        // Padding is in pixels, while setTextSize(12) uses sp, the default unit of
                        // TextView.setTextSize.
                        textView.setPadding(20, 0, 0, 4);
                        textView.setBackground(shape);

                        textView.setText(searchBean.getLabel().get(i).getName());
                        textView.setTextSize(12);
                        textView.setTextColor(Color.parseColor(searchBean.getLabel().get(i).getColor()));
                        textView.setGravity(Gravity.CENTER);

                        textView.setLayoutParams(params);
                        searchViewHolder.layout_label.addView(textView);
                    }

                }
            }else {
                searchViewHolder.layout_label.setVisibility(View.GONE);
            }

            //描述
            if (searchBean.getMatch() != null && !searchBean.getMatch().equals("")) {
                // When keys exist, they are copied into a list and passed with an empty buffer to
                // Utils.highlightMatches, and the returned buffer is rendered as HTML. Without
                // keys the match text is set as plain text.
                searchViewHolder.layout_match.setVisibility(View.VISIBLE);
                searchViewHolder.tv_match.setVisibility(View.VISIBLE);
                StringBuffer sb = new StringBuffer("");
                if (keys != null && keys.length > 0) {
                    ArrayList<String> keyList = new ArrayList<>();
                    for (int i = 0; i < keys.length; i++) {
                        keyList.add(keys[i]);
                    }
                    StringBuffer sb2 = Utils.highlightMatches(searchBean.getMatch(), keyList, sb);
                    searchViewHolder.tv_match.setText(Html.fromHtml(sb2.toString()));
                }else {
                    searchViewHolder.tv_match.setText(searchBean.getMatch());
                }
            }else {
                searchViewHolder.layout_match.setVisibility(View.GONE);
                searchViewHolder.tv_match.setVisibility(View.GONE);
            }

            // Opens GroupSelectingActivityDialog for one item, passing its type, code and JSON
            // form. The click re-reads getData with the position captured at bind time, so each
            // tap works on a fresh clone of whatever entry is at that index then.
            searchViewHolder.no_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();

                    intent.putExtra("isSingle", true);
                    intent.putExtra("type", getData(position).getType());
                    intent.putExtra("code", getData(position).getCode());
                    intent.putExtra("item", JsonParseUtil.itemToJson(getData(position)));
                    intent.putExtra("frompager", GroupSelectingActivityDialog.OTHER_PAGER);

                    intent.setClass(mContext, GroupSelectingActivityDialog.class);
                    mContext.startActivity(intent);
                }
            });
        }else if (holder instanceof SearchViewHolder2) {
            // Binding for the relation layout: highlighted name, logo, first person, and select
            // buttons for the person and for the company.
            SearchViewHolder2 searchViewHolder2 = (SearchViewHolder2) holder;
            final SearchEntity searchBean = getData(position);
            if (searchBean == null) {
                return;
            }
            String keys[] = searchBean.getKeys();
            // Cleared first so an entry with an empty name shows blank text instead of the
            // recycled row's name.
            searchViewHolder2.searchResultName.setText("");
            //名字
            if (searchBean.getName() != null && !searchBean.getName().equals("")) {
                StringBuffer sb = new StringBuffer("");
                if (keys != null && keys.length > 0) {
                    ArrayList<String> keyList = new ArrayList<>();
                    for (int i = 0; i < keys.length; i++) {
                        keyList.add(keys[i]);
                    }
                    StringBuffer sb2 = Utils.highlightMatches(searchBean.getName(), keyList, sb);
                    searchViewHolder2.searchResultName.setText(Html.fromHtml(sb2.toString()));
                }else {
                    searchViewHolder2.searchResultName.setText(searchBean.getName());
                }
            }

            searchViewHolder2.tv_logo.setText("");
            // Reset for recycled holders in the same way as the first layout's logo.
            searchViewHolder2.tv_logo.setBackgroundDrawable(null);
            if (searchBean.getLogo() != null) {
                //logo名字和背景色
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(6);
                if (searchBean.getLogo().getName() != null && !searchBean.getLogo().getName().equals("")) {
                    searchViewHolder2.tv_logo.setText(searchBean.getLogo().getName());

                    shape.setColor(Color.parseColor(searchBean.getLogo().getColor()));
                    shape.setShape(GradientDrawable.RECTANGLE);
                }
                searchViewHolder2.tv_logo.setBackgroundDrawable(shape);
            }

            //法人
            if (searchBean.getPersons() != null && searchBean.getPersons().size() > 0) {
                String representativeStr = "";
                // Only the first person is used. Its position is wrapped in a grey font tag and
                // placed before the name.
                String frStr = "<font color='#8C8C8C'>" + searchBean.getPersons().get(0).getPosition()+": </font>";

                if (searchBean.getPersons().get(0).getName() != null && !searchBean.getPersons().get(0).getName().equals("")) {
                    representativeStr = searchBean.getPersons().get(0).getName();
                }else {
                    // A missing name shows as "--".
                    representativeStr = "--";
                }
                if (representativeStr != null && !representativeStr.equals("")) {
                    StringBuffer sb = new StringBuffer("");
                    if (keys != null && keys.length > 0) {
                        ArrayList keyList = new ArrayList<>();
                        for (int i = 0; i < keys.length; i++) {
                            keyList.add(keys[i]);
                        }
                        StringBuffer sb2 = Utils.highlightMatches(representativeStr, keyList, sb);
                        // Label and highlighted name are joined into one HTML string, which is
                        // then rendered.
                        frStr = frStr + sb2;
                        searchViewHolder2.tv_legal_representative.setText(Html.fromHtml(frStr.toString()));
                    } else {
                        frStr = frStr + representativeStr;
                        searchViewHolder2.tv_legal_representative.setText(frStr);
                    }
                }

                /**
                 * 人步骤
                 */
                if (searchBean.getPersons().get(0).getCode() != null && !"".equals(searchBean.getPersons().get(0).getCode())) {
                    //选择人操作
                    if (selectedEntity != null && selectedEntity.getCode().equals(searchBean.getPersons().get(0).getCode())) {
                        // The person counts as chosen when selectedEntity's code equals the first
                        // person's code. That comparison calls getCode() on selectedEntity, so a
                        // non-null selectedEntity must have a code.
                        searchViewHolder2.btn_unselect_people.setVisibility(View.GONE);
                        searchViewHolder2.btn_select_people.setVisibility(View.VISIBLE);
                    }else {
                        searchViewHolder2.btn_unselect_people.setVisibility(View.VISIBLE);
                        searchViewHolder2.btn_select_people.setVisibility(View.GONE);
                        // The listener is set only when the unselected button is visible, and a
                        // tap reports the first person as the chosen entity.
                        searchViewHolder2.btn_unselect_people.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mSelectBtnClickListener != null) {
                                    mSelectBtnClickListener.onBtnClick(searchBean.getPersons().get(0));
                                }
                            }
                        });
                    }
                }else {
                    //没有相应人数据
                    searchViewHolder2.btn_unselect_people.setVisibility(View.GONE);
                    // A person without a code gets neither button.
                    searchViewHolder2.btn_select_people.setVisibility(View.GONE);
                }
            }else {
                // Resets text and buttons for entries with no persons, so nothing carries over
                // from a recycled row.
                searchViewHolder2.tv_legal_representative.setText("");
                searchViewHolder2.btn_unselect_people.setVisibility(View.GONE);
                searchViewHolder2.btn_select_people.setVisibility(View.GONE);
            }

            /**
             * 相应公司步骤：选择公司操作
             */
            if (selectedEntity != null && selectedEntity.getCode().equals(searchBean.getCode())) {
                // The company counts as selected when its code matches selectedEntity's code.
                // Otherwise a tap on the unselected button reports this entry's clone.
                searchViewHolder2.btn_unselect_company.setVisibility(View.GONE);
                searchViewHolder2.btn_select_company.setVisibility(View.VISIBLE);
            }else {
                searchViewHolder2.btn_unselect_company.setVisibility(View.VISIBLE);
                searchViewHolder2.btn_select_company.setVisibility(View.GONE);
                searchViewHolder2.btn_unselect_company.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelectBtnClickListener != null) {
                            mSelectBtnClickListener.onBtnClick(searchBean);
                        }
                    }
                });
            }
        }

        // A separate if rather than else-if, but holders bound above fail this instanceof, so each
        // holder is bound at most once.
        if (holder instanceof SearchNewsKeyViewHolder) {
            SearchNewsKeyViewHolder searchNewsKeyViewHolder = (SearchNewsKeyViewHolder) holder;

            final SearchEntity searchBean = getData(position);
            if (searchBean == null) {
                return;
            }
            String[]  keys = searchBean.getKeys();
            String name = searchBean.getName();

            // Same first-occurrence red highlighting as the first layout, with no status badge,
            // logo or detail line.
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            //被匹配关键词个数
            if (keys != null && keys.length > 0) {
                int start = 0;
                int end = 0;
                for (int i = 0; i < keys.length; i++) {
                    String keyword = keys[i];
                    start = style.toString().indexOf(keyword);
                    end = keyword.length() + start;
                    if (start >= 0 && end > start) {
                        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_red_search_key));
                        style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
            searchNewsKeyViewHolder.searchResultName.setText(style);

            //描述
            if (searchBean.getMatch() != null && !searchBean.getMatch().equals("")) {
                // Match text follows the same rule as the first layout: HTML from highlightMatches
                // when keys exist, plain text otherwise.
                searchNewsKeyViewHolder.tv_match.setVisibility(View.VISIBLE);
                StringBuffer sb = new StringBuffer("");
                if (keys != null && keys.length > 0) {
                    ArrayList<String> keyList = new ArrayList<>();
                    for (int i = 0; i < keys.length; i++) {
                        keyList.add(keys[i]);
                    }
                    StringBuffer sb2 = Utils.highlightMatches(searchBean.getMatch(), keyList, sb);
                    searchNewsKeyViewHolder.tv_match.setText(Html.fromHtml(sb2.toString()));
                }else {
                    searchNewsKeyViewHolder.tv_match.setText(searchBean.getMatch());
                }
            }else {
                searchNewsKeyViewHolder.tv_match.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Entries whose type contains "subject" open SubjectDetailActivity. Everything else opens
     * CompanyDetailActivity, including a null bean or a null type. The extra is the clone from
     * getData.
     */
    public void setItemClick(int position){
        SearchEntity bean = getData(position);
        Intent intent = new Intent();
        if (bean != null && bean.getType() != null && bean.getType().contains("subject")) {
            intent.putExtra("bean", bean);
            intent.setClass(mContext, SubjectDetailActivity.class);
            mContext.startActivity(intent);
        }else {
            intent.putExtra("bean", bean);
            intent.setClass(mContext, CompanyDetailActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * With n entries, getContentItemCount() is n + 1. For 1 to 9 entries the count is n +
     * mBottomCount, so 5 entries give 6 rows. For 10 or more entries it is n, so 12
     * entries give 12 rows. No entries give 0.
     */
    @Override
    public int getItemCount() {
        // contentSize is one more than the entry count, or 0 when the list is empty.
        int contentSize = getContentItemCount();
        if (contentSize < 1 || contentSize > 10) {
            if (groupInfos == null || groupInfos.size() == 0) {
                return 0;
            }else {
                return groupInfos.size();
            }
        }else {
            if (groupInfos != null) {
                return groupInfos.size() + mBottomCount;
            }
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // size is n + 1 here, so positions 0 to n - 1 are entries, typed by currentSearchType.
        // With 5 entries, position 5 falls into the bottom branch. An unmatched search
        // type falls through to ITEM_TYPE_CONTENT.
        int size = getContentItemCount();
        if (position < size - 1) {
            if (currentSearchType.equals(Constants.msgTypeFirst)) {
                return ITEM_TYPE_CONTENT;
            }else if(currentSearchType.equals(Constants.msgTypeSecond)) {
                return ITEM_TYPE_CONTENT_2;
            }else if (currentSearchType.equals(Constants.msgTypeFifth)) {
                return ITEM_TYPE_CONTENT_NEWSKEY;
            }
        }else {
            // The upper bound 10 matches getItemCount. With 10 or more entries no position reaches
            // size - 1, so every row is content; with 10 entries, positions 0 to 9 are all below
            // 10.
            if (size >= 1 && size <= 10) {//只有一条提示信息
                return ITEM_TYPE_BOTTOM_LESS;
            }
        }
        return ITEM_TYPE_CONTENT;
    }

    /**
     * 获取数据个数
     * @return
     */
    public int getContentItemCount(){
        // Deliberately one more than the entry count. getItemCount and getItemViewType rely on
        // that extra 1 in their bounds.
        if (groupInfos == null || groupInfos.size() == 0) {
            return 0;
        }else {
            return groupInfos.size() + 1;
        }
    }

    /**
     * 获取某一项的数据
     * @param position
     * @return
     */
    public SearchEntity getData(int position) {
        // The position must lie in 0 to n - 1 of a non-null list, since only
        // CloneNotSupportedException is caught here. In that case null is returned, and binding
        // skips the row.
        try {
            return (SearchEntity) groupInfos.get(position).clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取所有的数据
     * @return
     */
    public ArrayList<SearchEntity> getDataList() {
        // Returns the live list, so changes made through it show up on the next notify.
        return groupInfos;
    }

    /**
     * Holder for the main result layout. A tap anywhere on the row forwards the current adapter
     * position to mItemClickListener.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{
        public TextView searchResultName;
        public TextView tv_logo;
        public TextView attention;//关注

        public TextView no_attention;//加入群组
        public TextView tv_detail;//法人
        public TextView tv_match;//描述
        public TextView btn_select_company;//选择公司
        public TextView tv_legal_representative;//法人
        public TextView btn_select_people;//选择人

        public LineBreakLayout layout_label;//标签
        public LinearLayout layout_match;//描述

        public SearchViewHolder(View convertView) {
            super(convertView);
            // getAdapterPosition is read at click time, so it follows moves since binding.
            // RecyclerView gives NO_POSITION (-1) while an update is pending.
            convertView.setOnClickListener(this);
            searchResultName = (TextView) convertView.findViewById(R.id.search_result_name);
            tv_logo = (TextView) convertView.findViewById(R.id.tv_logo);
            attention = (TextView) convertView.findViewById(R.id.attention);
            no_attention = (TextView) convertView.findViewById(R.id.no_attention);
            tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            layout_label = (LineBreakLayout) convertView.findViewById(R.id.layout_label);
            layout_match = (LinearLayout) convertView.findViewById(R.id.layout_match);
            tv_match = (TextView) convertView.findViewById(R.id.tv_match);
            btn_select_company = (TextView) convertView.findViewById(R.id.btn_select_people);
            tv_legal_representative = (TextView) convertView.findViewById(R.id.tv_legal_representative);
            btn_select_people = (TextView) convertView.findViewById(R.id.btn_select_people);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Holder for the relation layout. It sets no row click, so only the select buttons react.
     */
    public class SearchViewHolder2 extends RecyclerView.ViewHolder{
        public TextView searchResultName;
        public TextView tv_logo;
        public TextView btn_select_company;
        public TextView btn_unselect_company;
        public TextView tv_legal_representative;
        public TextView btn_unselect_people;
        public TextView btn_select_people;

        public SearchViewHolder2(View convertView) {
            super(convertView);
            searchResultName = (TextView) convertView.findViewById(R.id.search_result_name);
            tv_logo = (TextView) convertView.findViewById(R.id.tv_logo);
            btn_select_company = (TextView) convertView.findViewById(R.id.btn_select_company);
            btn_unselect_company = (TextView) convertView.findViewById(R.id.btn_unselect_company);
            tv_legal_representative = (TextView) convertView.findViewById(R.id.tv_legal_representative);
            btn_unselect_people = (TextView) convertView.findViewById(R.id.btn_unselect_people);
            btn_select_people = (TextView) convertView.findViewById(R.id.btn_select_people);
        }
    }

    /**
     * 新闻众筹关键词
     */
    public class SearchNewsKeyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView searchResultName;
        public TextView tv_logo;
        public ImageView iv_logo;
        public TextView tv_match;

        public SearchNewsKeyViewHolder(View itemView) {
            super(itemView);
            // Row taps forward the current adapter position, as in SearchViewHolder.
            itemView.setOnClickListener(this);
            searchResultName = (TextView) itemView.findViewById(R.id.search_result_name);
            tv_logo = (TextView) itemView.findViewById(R.id.tv_logo);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            tv_match = (TextView) itemView.findViewById(R.id.tv_match);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Footer row. Its text and click are set once here, because onBindViewHolder binds nothing for
     * this holder.
     */
    public class BottomLessViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_feedback;

        public BottomLessViewHolder(View itemView,final Context context) {
            super(itemView);
            tv_feedback = (TextView) itemView.findViewById(R.id.tv_feedback0);
            // Renders the prompt with its trailing link-style text in blue. A tap opens
            // ChatActivity with no extras.
            tv_feedback.setText(Html.fromHtml("没有找到相应机构？<font color='#1482f0'>点击反馈</font>"));
            tv_feedback.setOnClickListener(new View.OnClickListener() {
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
     * 设置item点击事件
     * @param listener
     */
    public void setOnItemClickListener(ItemClickListener listener){
        // Read at click time, so it can be set or replaced after rows exist. With null, row taps
        // are ignored.
        this.mItemClickListener = listener;
    }

    /**
     * Read when a select button is tapped. With null, those taps are ignored.
     */
    public void setmSelectBtnClickListener(SelectBtnClickListener l){
        this.mSelectBtnClickListener = l;
    }

    /**
     * 定义Item点击事件接口
     */
    public interface ItemClickListener{
        /**
         * position comes from getAdapterPosition at the time of the tap.
         */
        void onItemClick(View view, int position);
    }

    public interface SelectBtnClickListener{
        /**
         * Receives either the company entry's clone or the first person of that entry.
         */
        void onBtnClick(ItemEntity bean);
    }
}
