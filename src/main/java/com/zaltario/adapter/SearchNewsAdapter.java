/*
 * Binds search result news into a RecyclerView list, where each row shows a keyword-highlighted
 * title with an optional subtitle prefix, a colored tag, the source and a relative time, a
 * collapsible summary, wrapped rows of related-name chips and a collect toggle. Rows are read from
 * the list given to setData or notifyDataSetChanged(list). The flags isShowRelated and
 * isShowNewsContent and the keyword are read at bind time, so changes to them show on the next
 * bind. Row taps go to an ItemClickListener, and chip taps open a subject or company detail
 * screen. The collect toggle calls the Retrofit service, updates the icon and the local SQLite
 * store on success, and reports each outcome to the Handler given at construction as a Message.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.Functions;
import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.ClipboardUtil;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.utils.Utils;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.SubjectDetailActivity;
import com.zaltario.view.activity.WebViewNewsActivity;
import com.zaltario.widget.ColorTextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 搜索新闻适配器
 */

public class SearchNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean isShowRelated = true;              //是否展示关联机构
    private boolean isShowNewsContent = false;         //是否展示新闻摘要
    /**
     * Compared to "all" while binding: only then does a subtitle other than 快讯 get put in front of
     * the title.
     */
    private String newsType;
    /**
     * Passed to StringUtils.highlightWords for the title and the summary, and sent as the keyword
     * extra to the news detail screen.
     */
    private String keyword = "";
    /**
     * Subtracted from the remaining line width after each chip in setContent, as the gap reserved
     * before the next chip on the same line.
     */
    private final int itemMargins = 20;
    /**
     * Top margin in pixels for each chip line that setContent creates after the first one, applied
     * through lineParams.
     */
    private final int lineMargins = 20;
    /**
     * Null until a list is given; getContentItemCount treats null and empty alike as zero rows.
     */
    private ArrayList<MonitorNewsEntity> mDataList = null;
    private ItemClickListener mItemClickListener = null;
    private Context mContext;
    private View mRootView;
    /**
     * Receives the outcome of the collect and uncollect calls as Messages; it may be null, and
     * each send checks for that first.
     */
    private Handler mHandler;

    /**
     * The Context is used to inflate chips, read resources and colors, start the detail activities
     * and reach the network, database and Retrofit helpers.
     */
    public SearchNewsAdapter(Context context, View rootView, Handler handler) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mHandler = handler;
    }

    /**
     * A null or empty list is ignored and the previous rows stay, so emptying the adapter goes
     * through clearData or notifyDataSetChanged(list).
     */
    public void setData(ArrayList<MonitorNewsEntity> dataList) {
        if (dataList != null && dataList.size() != 0) {
            this.mDataList = dataList;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the held list itself, so changes the caller makes to it appear on the next bind.
     */
    public ArrayList<MonitorNewsEntity> getDataList() {
        return mDataList;
    }

    /**
     * The list must be set and position must lie in 0..getItemCount()-1, since the list is read
     * directly.
     */
    public MonitorNewsEntity getData(int position) {
        return mDataList.get(position);
    }

    /**
     * Unlike setData, this accepts any list, null and empty included, and always refreshes the
     * whole view.
     */
    public void notifyDataSetChanged(ArrayList<MonitorNewsEntity> dataList) {
        this.mDataList = dataList;
        super.notifyDataSetChanged();
    }

    /**
     * Clears the held list in place, so a caller still holding the same list sees it emptied too;
     * nothing happens while no list is set.
     */
    public void clearData() {
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public boolean isShowRelated() {
        return isShowRelated;
    }

    public void setShowRelated(boolean showRelated) {
        isShowRelated = showRelated;
    }

    public boolean isShowNewsContent() {
        return isShowNewsContent;
    }

    /**
     * Copies the flag onto every item, so switching it off also closes summaries that were opened
     * one by one; no refresh is sent, so rows already on screen change only when they are bound
     * again.
     */
    public void setShowNewsContent(boolean showNewsContent) {
        isShowNewsContent = showNewsContent;
        if (mDataList != null && mDataList.size() > 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                mDataList.get(i).setShowContent(isShowNewsContent);
            }
        }

    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One row layout serves every position, and viewType is not read.
        return new SearchNewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.monitornews_recyclelist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Marks the holder as not recyclable, so RecyclerView does not place it back into its pool
        // for reuse by other rows.
        holder.setIsRecyclable(false);
        final SearchNewsViewHolder viewHolder = (SearchNewsViewHolder) holder;
        final MonitorNewsEntity searchNews = getData(position);
        // Three title forms: subtitle 快讯 always gets the prefix "快讯 | ", any other subtitle is
        // used as a prefix only when newsType is "all", and a null or empty subtitle shows the
        // title alone. Example: subtitle 公告 with newsType "all" gives "公告 | " followed by the
        // highlighted title.
        String titleStrHighlights = StringUtils.highlightKeywords(searchNews.getTitle());
        if (searchNews.getSubtitle() != null && !searchNews.getSubtitle().equals("")) {
            if (searchNews.getSubtitle().equals("快讯")) {
                String titleWithSubtitle = "快讯 | " + titleStrHighlights;
                viewHolder.newstitle.setText(Html.fromHtml(titleWithSubtitle));
            } else if ((newsType != null) && (newsType.equals(""+"all"))) {
                String titleWithSubtitle = searchNews.getSubtitle() + " | " + titleStrHighlights;
                viewHolder.newstitle.setText(Html.fromHtml(titleWithSubtitle));
            } else {
                viewHolder.newstitle.setText(Html.fromHtml(titleStrHighlights));
            }
        } else {
            viewHolder.newstitle.setText(Html.fromHtml(titleStrHighlights));
        }

        //标题关键词高亮处理
        String titleStrRemoveHighlights = Html.fromHtml(titleStrHighlights).toString();
        // The title is turned back into plain text, which drops the markup of the first
        // highlighting, and is then highlighted again for the keyword. Only the title goes in, so
        // a non-empty result replaces the text set above, including any subtitle prefix.
        String name = StringUtils.highlightWords(titleStrRemoveHighlights, keyword);
        if (!TextUtils.isEmpty(name)) {
            viewHolder.newstitle.setText(Html.fromHtml(name));
        }

        // The tag shows only when its name is non-empty. A non-empty color string goes to
        // Color.parseColor, which throws on text it cannot parse, and an empty color falls back to
        // R.color.dark.
        if (searchNews.getTag() != null && !TextUtils.isEmpty(searchNews.getTag().getName())) {
            if (!TextUtils.isEmpty(searchNews.getTag().getColor())) {
                viewHolder.risktype.setmTitleText(searchNews.getTag().getName(), Color.parseColor(searchNews.getTag().getColor()));
            } else {
                int color = mContext.getResources().getColor(R.color.dark);
                viewHolder.risktype.setmTitleText(searchNews.getTag().getName(), color);
            }
            viewHolder.risktype.setVisibility(View.VISIBLE);
        } else {
            viewHolder.risktype.setVisibility(View.GONE);
        }

        // The summary goes through the same two highlighting steps as the title, after
        // Utils.removeWhitespace. With null or empty content, the summary text is not set.
        if (searchNews.getContent() != null && !searchNews.getContent().equals("")) {
            String contentStr = searchNews.getContent();
            String contentStrHighlights = StringUtils.highlightKeywords(Utils.removeWhitespace(contentStr));
            viewHolder.news_content.setText(Html.fromHtml(contentStrHighlights));

            String contentStrRemoveHighlights = Html.fromHtml(contentStrHighlights).toString();
            String contentStrHighlightWords = StringUtils.highlightWords(contentStrRemoveHighlights, keyword);
            if (!TextUtils.isEmpty(contentStrHighlightWords)) {
                viewHolder.news_content.setText(Html.fromHtml(contentStrHighlightWords));
            }
        }

        // The global flag forces the summary open. Otherwise the item's own isShowContent flag,
        // which the arrow toggles, decides.
        if (isShowNewsContent) {
            viewHolder.layout_news_content.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layout_news_content.setVisibility(View.GONE);
            if (searchNews.isShowContent()) {
                viewHolder.layout_news_content.setVisibility(View.VISIBLE);
            } else {
                viewHolder.layout_news_content.setVisibility(View.GONE);
            }
        }

        // A date of at least 19 characters is read with the pattern yyyy-MM-dd HH:mm:ss, which is
        // exactly 19 characters long, and shown as relative time through Functions.getTimeAgo.
        // Shorter dates are shown as given. A non-empty source is joined in front with " · ".
        if (searchNews.getDate() != null && searchNews.getDate().length() >= 19) {
            if (searchNews.getSource() != null && !searchNews.getSource().equals("")) {
                viewHolder.news_resource_time.setText(searchNews.getSource() + " · " + Functions.getTimeAgo(searchNews.getDate(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                viewHolder.news_resource_time.setText(Functions.getTimeAgo(searchNews.getDate(), "yyyy-MM-dd HH:mm:ss"));
            }
        } else {
            if (searchNews.getSource() != null && !searchNews.getSource().equals("")) {
                viewHolder.news_resource_time.setText(searchNews.getSource() + " · " + searchNews.getDate());
            } else {
                viewHolder.news_resource_time.setText(searchNews.getDate());
            }
        }


        // Old chips are removed before setContent builds new ones, so binding this holder again
        // does not stack a second set. With related display off, the container is hidden.
        if (isShowRelated) { //是否显示关联机构
            if (searchNews.getRelatedList() != null && searchNews.getRelatedList().size() > 0) {
                viewHolder.layout_relatedins.removeAllViews();
                setContent(viewHolder.layout_relatedins, searchNews.getRelatedList(), searchNews.getColor());
            } else {
                viewHolder.layout_relatedins.removeAllViews();
            }
        } else {
            viewHolder.layout_relatedins.setVisibility(View.GONE);
        }

        //是否收藏
        if (mDataList.get(position).getCollection() != null && mDataList.get(position).getCollection().equals("1")) {
            // A collection value of "1" marks the news as collected, and the selected state picks
            // the icon that is shown.
            viewHolder.iv_house.setSelected(true);
        } else {
            viewHolder.iv_house.setSelected(false);
        }

        //监听收缩摘要布局伸缩的时候，箭头的变换
        if (viewHolder.layout_news_content.getVisibility() == View.VISIBLE) {
            // Reads the visibility set just above, so it must run after that step: the retract
            // icon while the summary is open, and the expand icon while it is closed.
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_news_retract);
            viewHolder.iv_dispatch.setImageDrawable(drawable);
        } else if (viewHolder.layout_news_content.getVisibility() == View.GONE) {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_news_expand);
            viewHolder.iv_dispatch.setImageDrawable(drawable);
        }

        // A long press copies the title as displayed, as plain text without the HTML markup. The
        // press counts as handled only when ClipboardUtil reports success.
        final TextView newstitle = viewHolder.newstitle;
        if (newstitle != null) {
            newstitle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String value = newstitle.getText().toString();
                    if (!TextUtils.isEmpty(value)) {
                        return ClipboardUtil.copyToClipboard(value);
                    }
                    return false;
                }
            });
        }

        // Flips the item's isShowContent flag and updates the summary and the icon in place, with
        // no rebind. The flag lives on the entity, so it holds on later binds until
        // setShowNewsContent overwrites it.
        viewHolder.iv_dispatch_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchNews.isShowContent()){
                    searchNews.setShowContent(false);
                    viewHolder.layout_news_content.setVisibility(View.GONE);
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_news_expand);
                    viewHolder.iv_dispatch.setImageDrawable(drawable);
                }else {
                    searchNews.setShowContent(true);
                    viewHolder.layout_news_content.setVisibility(View.VISIBLE);
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search_news_retract);
                    viewHolder.iv_dispatch.setImageDrawable(drawable);
                }
            }
        });

        // Reads the collection state from the list at tap time: "1" calls deleteHouseMonitorNew
        // and any other value calls addHouseMonitorNew, both with the item's id and type. The
        // holder goes along so the icon can change once the server answers.
        viewHolder.iv_house_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //收藏或取消收藏
                boolean isCollect = false; //false表示收藏,值为true表示取消收藏
                if (mDataList.get(position).getCollection() != null && mDataList.get(position).getCollection().equals("1")) {
                    isCollect = true;
                } else {
                    isCollect = false;
                }
                if (isCollect) {
                    deleteHouseMonitorNew(mDataList.get(position).getId(), mDataList.get(position).getType(), viewHolder);
                } else {
                    addHouseMonitorNew(mDataList.get(position).getId(), mDataList.get(position).getType(), viewHolder);
                }
            }
        });

        // The title and the whole row report the same bound position to the listener; with no
        // listener set, taps do nothing.
        viewHolder.newstitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            }
        });
    }

    /**
     * Lays the related names out as chips in lines that wrap like text. The usable width is the
     * screen width less space_toleftScreen on both sides, and a chip's width is its name measured
     * at the chip's text size plus the chip's left and right padding. Example: width 1000, padding
     * 20+20 and a name measuring 100 give 140; since 1000 > 140 the chip stays on the line, and
     * (int)(1000-140+0.5) is 860, less itemMargins 20, which leaves 840.
     */
    public void setContent(ViewGroup layoutItem, ArrayList<ItemEntity> relateList, String color) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int screenWidthCount = ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.space_toleftScreen) * 2;
        Paint mPaint = new Paint();
        LinearLayout lineItem = null;
        int allLineLeft = screenWidthCount;

        // This chip is inflated only to read its padding and text size for measuring, and it is
        // never added to the layout.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_iconfont_textview, null);
        int padding_left = itemView.getPaddingLeft();
        int padding_right = itemView.getPaddingRight();
        int itemWidth = padding_left + padding_right;

        ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView mCompanyName = (TextView) itemView.findViewById(R.id.tv_name);
        float companyNameSize = mCompanyName.getTextSize();
        mPaint.setTextSize(companyNameSize);

        // The first line is attached at once and has no top margin; later lines use lineParams.
        lineItem = new LinearLayout(mContext);
        lineItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        lineItem.setOrientation(LinearLayout.HORIZONTAL);
        layoutItem.addView(lineItem);

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParams.setMargins(0, lineMargins, 0, 0);

        // A null short name ends the method at once, so the names after it are skipped and the
        // final margin reset does not run.
        for (int i = 0; i < relateList.size(); i++) {
            String companyName = relateList.get(i).getShortname();
            if (null == companyName) {
                return;
            }
            float lengthTmp = mPaint.measureText(companyName);
            lengthTmp += itemWidth;
            // The test is strictly greater, so a chip exactly as wide as the space left starts a
            // new line.
            if (allLineLeft > lengthTmp) {       //可以放在本行
                addItemView(inflater, lineItem, itemParams, companyName, relateList.get(i), color);
            } else {                            //需要换行
                lineItem = new LinearLayout(mContext);
                lineItem.setLayoutParams(lineParams);
                lineItem.setOrientation(LinearLayout.HORIZONTAL);
                // A new line gets the full width back. The chip is added to the line before the
                // line is attached to the container.
                allLineLeft = screenWidthCount;
                addItemView(inflater, lineItem, itemParams, companyName, relateList.get(i), color);
                layoutItem.addView(lineItem);
            }
            // Adding 0.5 before the int cast rounds the remaining width to the nearest pixel when
            // it is positive; then the gap for the next chip is taken off.
            allLineLeft = (int) (allLineLeft - lengthTmp + 0.5f) - itemMargins;
        }
        // Only the last line gets its last chip reset.
        if (null != lineItem) {
            resetTextViewMarginsRight(lineItem);
        }
    }

    /**
     * Gives the last child new wrap-content LinearLayout params, which drops any margins it had.
     * The parent must have at least one child.
     */
    private void resetTextViewMarginsRight(ViewGroup parent) {
        View viewPreviou = parent.getChildAt(parent.getChildCount() - 1);
        viewPreviou.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Inflates one chip, sets its name and icon label, wires its tap to a detail screen and adds
     * it to parent with the shared wrap-content params p.
     */
    private void addItemView(LayoutInflater inflater, ViewGroup parent, ViewGroup.LayoutParams p, String name, final ItemEntity bean, String color) {
        View mView = inflater.inflate(R.layout.layout_iconfont_textview, null);
        final ColorTextView tv_icon = (ColorTextView) mView.findViewById(R.id.tv_icon);
        final TextView tv_name = (TextView) mView.findViewById(R.id.tv_name);
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A type containing "subject" opens SubjectDetailActivity. Any other type, a null
                // type or a null bean opens CompanyDetailActivity. In each case the bean is passed
                // as the "bean" extra.
                if (bean != null && bean.getType() != null) {
                    if (bean.getType().contains("subject")) {
                        intent.setClass(mContext, SubjectDetailActivity.class);
                        intent.putExtra("bean", bean);
                        mContext.startActivity(intent);
                    } else {
                        intent.setClass(mContext, CompanyDetailActivity.class);
                        intent.putExtra("bean", bean);
                        mContext.startActivity(intent);
                    }
                } else {
                    intent.setClass(mContext, CompanyDetailActivity.class);
                    intent.putExtra("bean", bean);
                    mContext.startActivity(intent);
                }
            }
        });
        // Indirect "1" shows "关联" and "2" shows "穿透" in the given color, or in dark when it is
        // empty. The color is parsed only in these two cases, and any other value hides the label.
        if (bean.getIndirect() != null) {
            if (bean.getIndirect().equals("1")) {
                tv_icon.setmTitleTextColor(MonitorNewsAdapter.parseNewsColor(mContext, color));
                tv_icon.setmTitleText("关联", MonitorNewsAdapter.parseNewsColor(mContext, color));
                tv_icon.setAlpha(30);
                tv_icon.setVisibility(View.VISIBLE);
            } else if (bean.getIndirect().equals("2")) {
                tv_icon.setmTitleTextColor(MonitorNewsAdapter.parseNewsColor(mContext, color));
                tv_icon.setmTitleText("穿透", MonitorNewsAdapter.parseNewsColor(mContext, color));
                tv_icon.setAlpha(30);
                tv_icon.setVisibility(View.VISIBLE);
            } else {
                tv_icon.setVisibility(View.GONE);
            }
        } else {
            tv_icon.setVisibility(View.GONE);
        }
        // The name comes from setContent, which takes it from the bean's short name.
        tv_name.setText(name);
        parent.addView(mView, p);
    }

    /**
     * 跳转到资讯详情页
     */
    private void tpWebViewNewsActivity(int position) {
        // Does nothing when the list is unset or empty, or when position is past the last index.
        // Otherwise it opens WebViewNewsActivity with the item's type, id, collection state and
        // risk code, the related items joined by Utils.buildItemCodes, the app version and the
        // current keyword.
        if (mDataList != null && mDataList.size() > 0 && (mDataList.size() - 1) >= position) {
            String type = mDataList.get(position).getType();
            String id = mDataList.get(position).getId();
            String collection = mDataList.get(position).getCollection();
            ArrayList<ItemEntity> relatedList = mDataList.get(position).getRelatedList();
            String mRiskcode = mDataList.get(position).getRiskcode();
            String itemArr = Utils.buildItemCodes(relatedList);
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("id", id);
            intent.putExtra("collection", collection);
            intent.putExtra("itemArr", itemArr);
            intent.putExtra("version", Constants.appVersion);
            intent.putExtra("keyword", keyword);
            intent.putExtra("riskcode", mRiskcode);
            intent.setClass(mContext, WebViewNewsActivity.class);
            mContext.startActivity(intent);
        }

    }


    /**
     * Public entry that opens the news detail screen for the item at position, using the range
     * check in tpWebViewNewsActivity.
     */
    public void setItemClick(int position) {
        //跳转到新闻详情页
        tpWebViewNewsActivity(position);
    }


    @Override
    public int getItemCount() {
        return getContentItemCount();
    }

    /**
     * Zero for a null or empty list; otherwise the list size.
     */
    public int getContentItemCount() {
        if (mDataList == null || mDataList.size() == 0) {
            return 0;
        }
        return mDataList.size();
    }

    /**
     * item click
     */
    public interface ItemClickListener {
        /**
         * Receives the row's item view and the position that row was bound at.
         */
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Looks up the row views once in the constructor. The adapter reads the fields directly while
     * binding and in the collect callbacks.
     */
    public class SearchNewsViewHolder extends RecyclerView.ViewHolder {
        TextView newstitle; //新闻标题
        ColorTextView risktype; //新闻类型
        TextView newsresource; //新闻来源
        TextView news_resource_time; //新闻来源和时间
        TextView news_content; //新闻摘要
        LinearLayout layout_relatedins; //关联机构
        LinearLayout iv_dispatch_layout; //箭头布局
        ImageView iv_dispatch; //箭头图标
        RelativeLayout layout_news_content; //新闻摘要布局
        LinearLayout iv_house_layout;
        ImageView iv_house;

        public SearchNewsViewHolder(View itemView) {
            super(itemView);
            newstitle = (TextView) itemView.findViewById(R.id.monitor_newstitle);
            risktype = (ColorTextView) itemView.findViewById(R.id.monitor_risktype);
            news_resource_time = (TextView) itemView.findViewById(R.id.news_resource_time);
            layout_relatedins = (LinearLayout) itemView.findViewById(R.id.layout_relatedins);
            iv_house_layout = (LinearLayout) itemView.findViewById(R.id.iv_house_layout);
            iv_dispatch_layout = (LinearLayout) itemView.findViewById(R.id.iv_dispatch_layout);
            iv_dispatch = (ImageView) itemView.findViewById(R.id.iv_dispatch);
            iv_house = (ImageView) itemView.findViewById(R.id.iv_house);
            news_content = (TextView) itemView.findViewById(R.id.news_content);
            layout_news_content = (RelativeLayout) itemView.findViewById(R.id.layout_news_content);
        }
    }

    //收藏资讯
    public void addHouseMonitorNew(final String newsId, final String newsType, final SearchNewsViewHolder viewHolder) {
        // Offline: sends an empty message with what 0 and makes no request.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {  //当手机无法连接互联网
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
            return;
        }

        // Only onNext and onError act; the subscription and completion callbacks are left empty.
        Observer<Result> observer = new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result result) {
                // A null result sends nothing. Return code "0" means success: the icon is
                // selected, the news is saved to the local store for Constants.userId, and what is
                // -2. Codes "100", "200" and "400" map to what -4, -5 and -6. The Bundle carries
                // the type, the id and the whole Result, which putSerializable requires to be
                // Serializable.
                if (result != null) {
                    Message msg = new Message();
                    if (result.getReturncode().equals("0")) {
                        msg.what = -2;
                        viewHolder.iv_house.setSelected(true);

                        // The store instance from getInstance is closed right after the save.
                        SqliteDataManager.getInstance(mContext).saveCollectedNews(newsId, newsType, Constants.userId);
                        SqliteDataManager.getInstance(mContext).close();
                    } else if (result.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        msg.what = -6;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("type", newsType);
                    bundle.putString("id", newsId);
                    bundle.putSerializable("result", result);
                    msg.obj = bundle;
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(-8);
                }
            }

            @Override
            public void onComplete() {

            }
        };

        // The user id and token come from the global Constants rather than from this adapter.
        RetrofitServiceImpl.getInstance(mContext).addCollection(observer, Constants.userId, Constants.userToken, newsType, newsId);
    }

    //取消收藏资讯
    public void deleteHouseMonitorNew(final String newsId, final String newsType, final SearchNewsViewHolder childViewHolder) {
        // Works the same way as addHouseMonitorNew, but through deleteCollection. On success it
        // unselects the icon, removes the news from the local store and sends what -3. The other
        // codes, the offline case and errors send the same messages as in addHouseMonitorNew.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {  //当手机无法连接互联网
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
            return;
        }

        Observer<Result> observer = new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result result) {
                if (result != null) {
                    Message msg = new Message();
                    if (result.getReturncode().equals("0")) {
                        msg.what = -3;
                        childViewHolder.iv_house.setSelected(false);

                        SqliteDataManager.getInstance(mContext).deleteCollectedNews(newsId, newsType, Constants.userId);
                        SqliteDataManager.getInstance(mContext).close();
                    } else if (result.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        msg.what = -6;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("type", newsType);
                    bundle.putString("id", newsId);
                    bundle.putSerializable("result", result);
                    msg.obj = bundle;
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(-8);
                }
            }

            @Override
            public void onComplete() {

            }
        };
        // Uses the same global user id and token as the collect request.
        RetrofitServiceImpl.getInstance(mContext).deleteCollection(observer, Constants.userId, Constants.userToken, newsType, newsId);
    }

}
