/*
 * Feeds a PinnedHeaderExpandableListView with news-flash entries grouped by day. A list of group
 * entities gives the day headers, and a map from group position to entity lists gives each group's
 * rows. setData stores both, expands every group and refreshes. The list view then pulls group
 * rows from getGroupView, item rows from getChildView, and the pinned header's content and state
 * from configureHeader and getHeaderState. Item rows use a hot layout for entities flagged ishot
 * and a recyclable plain layout otherwise, and both share setImage for thumbnails and setContent
 * for related-item tags.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.utils.Functions;
import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.common.utils.SharedPrefsUtil;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.NewsFlashEntity;
import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.HotTopChangedEvent;
import com.zaltario.utils.EdrPopupUtil;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.SubjectDetailActivity;
import com.zaltario.view.activity.WebViewActivity;
import com.zaltario.view.clip.PreviewActivity;
import com.zaltario.view.fragment.NewsFlashViews.PinnedHeaderExpandableListView;
import com.zaltario.viewmodel.NewsItemViewModel;
import com.zaltario.widget.IconFontTextview;
import com.zaltario.widget.MyRelativeLayout;
import com.zaltario.widget.StretchyTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as both the list adapter and the pinned-header source. It keeps the list view itself
 * because setData expands groups through it and getHeaderState asks it whether a group is
 * expanded.
 */
public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    /**
     * Right margin in pixels between related-item tags; resetTextViewMarginsRight clears it again
     * for the last tag placed.
     */
    final int itemMargins = 20;
    /**
     * Top margin in pixels for each extra line of tags that setContent starts when a tag does not
     * fit on the first line.
     */
    final int lineMargins = 20;

    /**
     * 装载group数据列表
     */
    private ArrayList<NewsFlashEntity> groupData = new ArrayList<>();

    /**
     * 装载child数据
     */
    private HashMap<Integer, ArrayList<NewsFlashEntity>> childrenData = new HashMap<>();

    public Context mContext;

    private LayoutInflater inflater;
    public NewsItemViewModel viewModel;

    /**
     * Side length in pixels of the bitmap requested under the Wi-Fi-only setting; it is 0 until
     * initImageSize runs in the constructor.
     */
    private int rectSize = 0;
    /**
     * Per-group click status written through setGroupClickStatus; a group that was never set reads
     * back as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    private PinnedHeaderExpandableListView listView;


    /**
     * Stores both collections by reference, not as copies, so later changes made by the caller
     * show through here. Groups are expanded through the list view before notifyDataSetChanged, so
     * every day starts open. The indicator call inside the loop repeats the same setting once per
     * group, and with zero groups it is never made.
     */
    public void setData(HashMap<Integer, ArrayList<NewsFlashEntity>> childrenData, ArrayList<NewsFlashEntity> groupData) {

        this.groupData = groupData;
        this.childrenData = childrenData;

        //默认全部展开，并去掉分组指示图标
        for (int i = 0; i < getGroupCount(); i++) {
            listView.expandGroup(i);
            listView.setGroupIndicator(null);
        }

        notifyDataSetChanged();
    }


    /**
     * 清除数据
     */
    public void clearData() {
        // Clears the held collections in place rather than replacing them, so the collections
        // passed to setData are emptied as well.
        groupData.clear();
        childrenData.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it reach the adapter directly.
     */
    public ArrayList<NewsFlashEntity> getGroupData() {
        return groupData;
    }

    public HashMap<Integer, ArrayList<NewsFlashEntity>> getChildrenData() {
        return childrenData;
    }

    /**
     * 构造函数：进行初始化
     */
    public PinnedHeaderExpandableAdapter(Context context, PinnedHeaderExpandableListView pinnedHeaderExpandableListView, NewsItemViewModel viewModel) {
        this.viewModel = viewModel;
        mContext = context;
        listView = pinnedHeaderExpandableListView;
        inflater = LayoutInflater.from(mContext);
        // Runs after mContext is set because it reads a dimension through the context.
        initImageSize(mContext);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // 返回父列表个数
    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    // 返回子列表个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 both for an empty map and for a group position with no entry, so such a group
        // shows only its header row.
        if (childrenData.size() > 0 && childrenData.get(groupPosition) != null) {
            return childrenData.get(groupPosition).size();
        }
        return 0;
    }

    // 获取当前父item的数据
    @Override
    public Object getGroup(int groupPosition) {
        // Hot groups report null here even though their entity sits in groupData.
        return groupData.get(groupPosition).ishot() ? null : groupData.get(groupPosition);
    }

    // 获取当前母item中指定的子item的数据
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 取得用于显示给定分组的视图. 这个方法仅返回分组的视图对象
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new group view and holder are inflated on every call and convertView is ignored, so
        // group rows are never recycled and the holder is never stored as a tag.
        View rootView = createGroupView();
        GroupViewHolder holder = new GroupViewHolder();
        holder.icon_calendar = (IconFontTextview) rootView.findViewById(R.id.tv_icon);
        holder.date_tv = (TextView) rootView.findViewById(R.id.tv_date);
        holder.week_tv = (TextView) rootView.findViewById(R.id.tv_week);
        holder.layout_group = (LinearLayout) rootView.findViewById(R.id.layout_group);

        holder.week_tv.setText(groupData.get(groupPosition).getGroupWeek());
        holder.date_tv.setText(groupData.get(groupPosition).getGroupDate());
        // Day icon: characters 6 and 7 of the date string give the day, and the icon table is
        // indexed by day minus 1, so "15" at those positions gives index 14. Without a date,
        // d_icon stays 2 and icon index 1 is used. A date shorter than 8 characters, or with
        // non-digits there, throws.
        int d_icon = 2;
        if (groupData.get(groupPosition).getDate() != null) {
            String date = groupData.get(groupPosition).getDate().substring(6, 8);
            d_icon = Integer.valueOf(date);
        }
        holder.icon_calendar.setText(Functions.getDayIcons()[d_icon - 1]);

        // Hot groups squeeze the date bar to 1 pixel high, so they show no visible day heading;
        // other groups get a 25dp bar.
        if (groupData.get(groupPosition).ishot()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            holder.layout_group.setLayoutParams(lp);
        } else {
            int day_height = ScreenUtils.dp2px(mContext, 25.0F);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, day_height);
            holder.layout_group.setLayoutParams(lp);
        }

        return rootView;
    }

    /**
     * Filled afresh in each getGroupView call; imageView and context are never assigned there.
     */
    static class GroupViewHolder {
        IconFontTextview icon_calendar;
        TextView date_tv;
        TextView week_tv;
        ImageView imageView;
        Context context;
        LinearLayout layout_group;
    }


    /**
     * Builds an item row in one of two layouts, chosen by the entity's ishot flag. Hot rows are
     * inflated fresh each time and carry no tag. Plain rows reuse convertView only when its tag is
     * a ChildViewHolder, so a recycled hot row is never treated as a plain one. Both branches
     * rebind every field and reattach every listener, so a reused plain row does not keep another
     * entry's state.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View rootView;

        // The null check on the group's list only guards the hot test. The else branch reads the
        // same list without a check, so it expects to be asked only for children that
        // getChildrenCount reported.
        if (childrenData != null && childrenData.get(groupPosition) != null
                && childrenData.get(groupPosition).get(childPosition).ishot()) {
            rootView = createHotNewsView();

            final HotViewHolder finalChildViewHolder = new HotViewHolder();

            finalChildViewHolder.layout_relatedins = (ViewGroup) rootView.findViewById(R.id.layout_relatedins);
            finalChildViewHolder.news = (StretchyTextView) rootView.findViewById(R.id.news_st);

            finalChildViewHolder.newsLink = (TextView) rootView.findViewById(R.id.newslink);
            finalChildViewHolder.iv_dispatch = (ImageView) rootView.findViewById(R.id.iv_dispatch);
            finalChildViewHolder.iv_house = (ImageView) rootView.findViewById(R.id.iv_house);
            finalChildViewHolder.iv_hot_cancel = (ImageView) rootView.findViewById(R.id.iv_hot_cancel);
            finalChildViewHolder.image = (ImageView) rootView.findViewById(R.id.image);
            finalChildViewHolder.image_layout = (MyRelativeLayout) rootView.findViewById(R.id.image_layout);

            finalChildViewHolder.news.setContentTextColor(mContext.getResources().getColor(R.color.color_gray_pop_text));
            // Text is capped at 4 lines, and its size comes from the "fontSize" preference,
            // falling back to 15.
            finalChildViewHolder.news.setMaxLineCount(4);
            //字号调整:15为默认大小
            finalChildViewHolder.news.setContentTextSize(SharedPrefsUtil.getInt2(mContext, "fontSize", 15));
            // The title is wrapped in corner brackets and passed separately from the body text.
            finalChildViewHolder.news.setContent("【" + childrenData.get(groupPosition).get(childPosition).getTitle() + "】",
                    childrenData.get(groupPosition).get(childPosition).getContent());

            //如果是展开行,无论是否有linkurl都不显示查看全文
            if (finalChildViewHolder.news.getStatus() == StretchyTextView.STATUS_SHRINK) {
                finalChildViewHolder.newsLink.setVisibility(View.GONE);
            }

            //展开收缩方法
            finalChildViewHolder.news.setOnClickListener(new View.OnClickListener() {

                // After setStatus(false) and a relayout, the link follows the resulting status. It
                // is hidden when the text is shrunk, and shown only when the entry has a non-empty
                // link url.
                @Override
                public void onClick(View v) {
                    // 收缩状态改变后，显示线更新
                    finalChildViewHolder.news.setStatus(false);
                    finalChildViewHolder.news.requestLayout();

                    if (finalChildViewHolder.news.getStatus() == StretchyTextView.STATUS_SHRINK) {
                        finalChildViewHolder.newsLink.setVisibility(View.GONE);
                    } else {
                        if (childrenData.get(groupPosition).get(childPosition).getLinkurl() != null
                                && !childrenData.get(groupPosition).get(childPosition).getLinkurl().equals("")) {
                            finalChildViewHolder.newsLink.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            finalChildViewHolder.newsLink.setOnClickListener(new View.OnClickListener() {

                // Opens WebViewActivity with the entry's link under the "url" extra. The entry is
                // looked up by position when the tap happens.
                @Override
                public void onClick(View v) {
                    //打开Web页面
                    Intent intent = new Intent();
                    intent.putExtra("url", childrenData.get(groupPosition).get(childPosition).getLinkurl());
                    intent.setClass(mContext, WebViewActivity.class);
                    mContext.startActivity(intent);
                }
            });

            finalChildViewHolder.iv_hot_cancel.setOnClickListener(new View.OnClickListener() {
                // Clones the entry before removing it from the group's list, so the posted
                // HotTopChangedEvent still carries the entry's data. If cloning throws, the event
                // carries null, and the removal still happens.
                @Override
                public void onClick(View v) {
                    NewsFlashEntity temp = null;
                    try {
                        temp = (NewsFlashEntity) childrenData.get(groupPosition).get(childPosition).clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    childrenData.get(groupPosition).remove(childPosition);
                    EventBus.getDefault().post(new HotTopChangedEvent(temp));
                }
            });

            //判断是否被收藏
            if (childrenData.get(groupPosition).get(childPosition).getCollection() != null
                    && childrenData.get(groupPosition).get(childPosition).getCollection().equals("1"))
                finalChildViewHolder.iv_house.setSelected(true);
            else
                finalChildViewHolder.iv_house.setSelected(false);

            // A thumbnail is requested only when the full picture url is non-blank. The short url
            // is the one loaded, and the full one is kept for the preview on tap.
            if (!Functions.isBlank(childrenData.get(groupPosition).get(childPosition).getPictUrl())) {
                setImage(finalChildViewHolder, childrenData.get(groupPosition).get(childPosition).getShortPictUrl(), childrenData.get(groupPosition).get(childPosition).getPictUrl());
                finalChildViewHolder.image_layout.setVisibility(View.VISIBLE);
            } else
                finalChildViewHolder.image_layout.setVisibility(View.GONE);


            //关联子行业
            NewsFlashEntity info = childrenData.get(groupPosition).get(childPosition);
            // Tags are removed before rebuilding so repeated binding does not stack them. An entry
            // without related items leaves the container empty.
            if (null != info.getRelated() && info.getRelated().size() > 0) {
                finalChildViewHolder.layout_relatedins.removeAllViews();
                setContent(finalChildViewHolder.layout_relatedins, info.getRelated());
            } else {
                finalChildViewHolder.layout_relatedins.removeAllViews();
            }

            //底部系列点击事件
            rootView.findViewById(R.id.iv_house_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childrenData.get(groupPosition).get(childPosition).getType();
                    childrenData.get(groupPosition).get(childPosition).getId();
                    String collection = childrenData.get(groupPosition).get(childPosition).getCollection();
                    if (collection != null) {
                        collection.equals("1");
                    }
                }
            });

            // Opens the share popup anchored on the list view, passing the entry's type, its id
            // and the entity itself.
            rootView.findViewById(R.id.iv_dispatch_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = childrenData.get(groupPosition).get(childPosition).getType();
                    String itemId = childrenData.get(groupPosition).get(childPosition).getId();
                    NewsFlashEntity itemBean = childrenData.get(groupPosition).get(childPosition);
                    EdrPopupUtil.createNewsFlashSharePopup(mContext, listView, type, itemId, itemBean);
                }
            });
        } else {
            final ChildViewHolder finalChildViewHolder;
            // A view reused from convertView already holds its child views in the tag, so the
            // lookups below are skipped for it.
            if (convertView != null && convertView.getTag() instanceof ChildViewHolder) {
                finalChildViewHolder = (ChildViewHolder) convertView.getTag();
                rootView = convertView;
            } else {
                rootView = createChildrenView();

                finalChildViewHolder = new ChildViewHolder();
                finalChildViewHolder.layout_relatedins = (ViewGroup) rootView.findViewById(R.id.layout_relatedins);
                finalChildViewHolder.tv_current_time = (TextView) rootView.findViewById(R.id.tv_current_time);
                finalChildViewHolder.image = (ImageView) rootView.findViewById(R.id.image);
                finalChildViewHolder.image_layout = (MyRelativeLayout) rootView.findViewById(R.id.image_layout);
                finalChildViewHolder.news = (StretchyTextView) rootView.findViewById(R.id.news_st);
                finalChildViewHolder.newsLink = (TextView) rootView.findViewById(R.id.newslink);
                finalChildViewHolder.iv_dispatch = (ImageView) rootView.findViewById(R.id.iv_dispatch);
                finalChildViewHolder.iv_house = (ImageView) rootView.findViewById(R.id.iv_house);
                // The holder is stored as the tag here, and this tag is what the reuse check above
                // tests for.
                rootView.setTag(finalChildViewHolder);
            }

            // The time text and its visibility are set on every bind, since a reused row may come
            // from any earlier entry.
            finalChildViewHolder.tv_current_time.setText(childrenData.get(groupPosition).get(childPosition).getCurrentTime());
            finalChildViewHolder.tv_current_time.setVisibility(View.VISIBLE);
            finalChildViewHolder.tv_current_time.setTextColor(mContext.getResources().getColor(R.color.color_gray_pop_text));
            // Text colour is reset to gray on every bind before the importance check, so a reused
            // row that was red for an earlier entry does not stay red.
            finalChildViewHolder.news.setContentTextColor(mContext.getResources().getColor(R.color.color_gray_pop_text));
            // The absolute value is compared, so importance 3 and -3 both turn the text red.
            if (Math.abs(childrenData.get(groupPosition).get(childPosition).getImportance()) == 3)
                finalChildViewHolder.news.setContentTextColor(mContext.getResources().getColor(R.color.color_red_text));
            finalChildViewHolder.news.setMaxLineCount(4);
            //字号调整:15为默认大小
            finalChildViewHolder.news.setContentTextSize(SharedPrefsUtil.getInt2(mContext, "fontSize", 15));
            // Same 4-line cap, preference font size and bracketed title as the hot row.
            finalChildViewHolder.news.setContent("【" + childrenData.get(groupPosition).get(childPosition).getTitle() + "】",
                    childrenData.get(groupPosition).get(childPosition).getContent());

            //如果是展开行,无论是否有linkurl都不显示查看全文
            if (finalChildViewHolder.news.getStatus() == StretchyTextView.STATUS_SHRINK
                    || childrenData.get(groupPosition).get(childPosition).getLinkurl() == null
                    || childrenData.get(groupPosition).get(childPosition).getLinkurl().equals(""))
                finalChildViewHolder.newsLink.setVisibility(View.GONE);

            //展开收缩方法
            finalChildViewHolder.news.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 收缩状态改变后，显示线更新
                    finalChildViewHolder.news.setStatus(false);
                    finalChildViewHolder.news.requestLayout();

                    if (finalChildViewHolder.news.getStatus() == StretchyTextView.STATUS_SHRINK) {
                        finalChildViewHolder.newsLink.setVisibility(View.GONE);
                    } else {
                        if (childrenData.get(groupPosition).get(childPosition).getLinkurl() != null
                                && !childrenData.get(groupPosition).get(childPosition).getLinkurl().equals("")) {
                            finalChildViewHolder.newsLink.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Reattached on each bind, so a reused row opens the link of the entry it now shows.
            finalChildViewHolder.newsLink.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //打开Web页面
                    Intent intent = new Intent();
                    intent.putExtra("url", childrenData.get(groupPosition).get(childPosition).getLinkurl());
                    intent.setClass(mContext, WebViewActivity.class);
                    mContext.startActivity(intent);
                }
            });

            // Goes through the same setImage path as hot rows; setImage cancels whatever load the
            // reused holder still had running.
            if (!Functions.isBlank(childrenData.get(groupPosition).get(childPosition).getPictUrl())) {
                setImage(finalChildViewHolder, childrenData.get(groupPosition).get(childPosition).getShortPictUrl(), childrenData.get(groupPosition).get(childPosition).getPictUrl());
                finalChildViewHolder.image_layout.setVisibility(View.VISIBLE);
            } else
                finalChildViewHolder.image_layout.setVisibility(View.GONE);


            if (childrenData.get(groupPosition).get(childPosition).getCollection() != null
                    && childrenData.get(groupPosition).get(childPosition).getCollection().equals("1"))
                finalChildViewHolder.iv_house.setSelected(true);
            else
                finalChildViewHolder.iv_house.setSelected(false);


            // Same tag rebuild as the hot row; clearing first matters more here because a reused
            // row still holds the previous entry's tags.
            NewsFlashEntity info = childrenData.get(groupPosition).get(childPosition);
            if (null != info.getRelated() && info.getRelated().size() > 0) {
                finalChildViewHolder.layout_relatedins.removeAllViews();
                setContent(finalChildViewHolder.layout_relatedins, info.getRelated());
            } else {
                finalChildViewHolder.layout_relatedins.removeAllViews();
            }

            //底部系列点击事件
            rootView.findViewById(R.id.iv_house_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childrenData.get(groupPosition).get(childPosition).getType();
                    childrenData.get(groupPosition).get(childPosition).getId();
                    String collection = childrenData.get(groupPosition).get(childPosition).getCollection();
                    if (collection != null) {
                        collection.equals("1");
                    }
                }
            });

            // Share popup set up the same way as for hot rows, using the positions from this bind.
            rootView.findViewById(R.id.iv_dispatch_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = childrenData.get(groupPosition).get(childPosition).getType();
                    String itemId = childrenData.get(groupPosition).get(childPosition).getId();
                    NewsFlashEntity itemBean = childrenData.get(groupPosition).get(childPosition);
                    EdrPopupUtil.createNewsFlashSharePopup(mContext, listView, type, itemId, itemBean);
                }
            });
        }

        return rootView;
    }

    //操作行业来源
    public void setContent(ViewGroup rowContainer, ArrayList<ItemEntity> list) {
        // Lays out tags for related items. The container is measured with no constraint, and that
        // measured width is the budget for a line. A Paint set to the template TextView's text
        // size measures the name, and the template's left and right compound padding is added to
        // it. Only the list's first entry is placed, so the list must be non-empty, which both
        // callers check.
        rowContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);//wrap_content
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int rowWidth = rowContainer.getMeasuredWidth();
        Paint paint = new Paint();
        TextView tempView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_textview, null);
        int padding = tempView.getCompoundPaddingLeft() + tempView.getCompoundPaddingRight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, itemMargins, 0);

        paint.setTextSize(tempView.getTextSize());
        LinearLayout line = new LinearLayout(mContext);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        line.setLayoutParams(lineParams);
        line.setOrientation(LinearLayout.HORIZONTAL);
        rowContainer.addView(line);
        LinearLayout.LayoutParams lineFeedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineFeedParams.setMargins(0, lineMargins, 0, 0);

        // A null short name returns here, after the first, still empty line has already been added
        // to the container.
        String itemName = list.get(0).getShortname();

        if (itemName == null) {
            return;
        }

        //判断能否置于此行，不能则换行
        if (rowWidth > paint.measureText(itemName) + padding)
            addItemView(inflater, line, lp, itemName, list.get(0));
        else {
            // Example: with a measured width of 300 and padding of 40, a name measuring 250 needs
            // 290 and fits on the first line. A name measuring 270 needs 310, so it goes onto this
            // new line with a lineMargins top margin, and line is pointed at it.
            LinearLayout feed = new LinearLayout(mContext);
            feed.setLayoutParams(lineFeedParams);
            feed.setOrientation(LinearLayout.HORIZONTAL);
            addItemView(inflater, feed, lp, itemName, list.get(0));
            rowContainer.addView(feed);
            line = feed;
        }

        // Runs on whichever line received the tag, so that tag ends up without a right margin.
        resetTextViewMarginsRight(line);
    }

    // 把最后一个标签的right margin 设为0
    private void resetTextViewMarginsRight(ViewGroup line) {
        // Needs at least one child on the line, which holds because addItemView always runs first.
        // Replacing the params with fresh wrap-content ones drops the itemMargins right margin.
        TextView lastTextView = (TextView) line.getChildAt(line.getChildCount() - 1);
        lastTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    //动态加载行业子项目
    private void addItemView(LayoutInflater inflater, ViewGroup parent, LinearLayout.LayoutParams lp, final String itemName, final ItemEntity bean) {
        // Inflated from the same template that setContent measured, so the text size and padding
        // used there come from this layout.
        TextView item = (TextView) inflater.inflate(R.layout.layout_textview, null);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A type containing "subject" opens SubjectDetailActivity. Anything else,
                // including a null bean or type, opens CompanyDetailActivity. Both receive the
                // bean under the "bean" extra.
                if (bean != null && bean.getType() != null && bean.getType().contains("subject")) {
                    intent.putExtra("bean", bean);
                    intent.setClass(mContext, SubjectDetailActivity.class);
                    mContext.startActivity(intent);
                } else {
                    intent.putExtra("bean", bean);
                    intent.setClass(mContext, CompanyDetailActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        item.setText(itemName);
        parent.addView(item, lp);
    }

    private View createChildrenView() {
        // Inflated without a parent; the list view attaches the returned row itself.
        return inflater.inflate(R.layout.news_recyclelist_item, null);
    }

    private View createHotNewsView() {
        return inflater.inflate(R.layout.layout_hotnews_item, null);
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.news_recyclelist_group, null);
    }

    //返回指定位置的头部状态
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Checks run in this order: the last child of a group gives 2, a collapsed group's own row
        // (childPosition -1) gives 0, and anything else gives 1. For a group with no children the
        // count is 0, so -1 equals count minus 1 and the group row gets 2 even when it is
        // collapsed.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        }
        if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {// 判断是否已经关闭的组
            return 0;
        }
        return 1;
    }

    //更新悬停头部的显示内容
    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {

        // -1 means there is no group to show, and the header is left as it was.
        if (groupPosition == -1) return;

        NewsFlashEntity item = groupData.get(groupPosition);

        // For hot groups the header's bar shrinks to 1 pixel, and its texts stay as the previous
        // group left them. Other groups get a 25dp bar plus the same date, week and day-icon
        // values as getGroupView.
        if (item.ishot()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            ((LinearLayout) header.findViewById(R.id.layout_group)).setLayoutParams(lp);
        } else {
            int day_height = ScreenUtils.dp2px(mContext, 25.0F);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, day_height);
            ((LinearLayout) header.findViewById(R.id.layout_group)).setLayoutParams(lp);

            ((TextView) header.findViewById(R.id.tv_date)).setText(item.getGroupDate());
            ((TextView) header.findViewById(R.id.tv_week)).setText(item.getGroupWeek());
            // Same defaults as getGroupView: with no date the day is 2, so icon index 1 is used.
            int d = 2;
            if (groupData.get(groupPosition).getDate() != null) {
                String date = groupData.get(groupPosition).getDate().substring(6, 8);
                d = Integer.valueOf(date);
            }
            ((TextView) header.findViewById(R.id.tv_icon)).setText(Functions.getDayIcons()[d - 1]);
        }
    }


    /**
     * Does nothing; the header has no slide switch to update.
     */
    @Override
    public void setSlideSwitchStatus(View header, int groupPosition, int alpha) {
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // The indexOfKey check makes the default explicit: a group never set returns 0.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    public int getItemCount() {
        // Sums row counts over keys 0 to size-1, including hot rows. A gap in the keys or a null
        // list would throw here, so keys are expected to run from 0 without holes.
        int count = 0;
        if (childrenData != null) {
            for (int i = 0; i < childrenData.size(); i++) {
                count += childrenData.get(i).size();
            }
        }
        return count;
    }

    class ViewHolder {
        /**
         * Kept on the holder so that setImage can cancel this holder's previous load before
         * starting a new one.
         */
        SimpleTarget<Bitmap> imageTarget;
        ImageView image;
        MyRelativeLayout image_layout;
    }

    /**
     * Holder for plain rows; it is stored as the view tag so that getChildView can reuse it.
     */
    class ChildViewHolder extends ViewHolder {
        ViewGroup layout_relatedins;
        TextView tv_current_time;
        StretchyTextView news;
        TextView newsLink;
        ImageView iv_dispatch;
        ImageView iv_house;
    }

    /**
     * Holder for hot rows. It is never stored as a tag, so only the listeners that capture it keep
     * it alive.
     */
    class HotViewHolder extends ViewHolder {
        ViewGroup layout_relatedins;
        StretchyTextView news;
        TextView newsLink;
        ImageView iv_dispatch;
        ImageView iv_house;
        ImageView iv_hot_cancel;
    }

    private void setImage(final ViewHolder holder, String imgUrl, final String realURL) {
        // Cancels any earlier load first, so a slow load from an earlier binding cannot set its
        // bitmap on a reused row.
        if (holder.imageTarget != null) {
            Glide.clear(holder.imageTarget);
            holder.imageTarget = null;
        }
        // Clears the background and the click, and shows the placeholder ImageView, until a new
        // bitmap arrives.
        holder.image_layout.setBackground(null);
        holder.image_layout.setOnClickListener(null);
        holder.image.setVisibility(View.VISIBLE);
        // The "onlyWIFIForLoadDown" preference defaults to false. When it is set and Wi-Fi is not
        // connected, nothing is loaded and no preview click is attached, so the placeholder stays
        // visible.
        if (SharedPrefsUtil.getBoolean2(mContext, "onlyWIFIForLoadDown", false)) {
            /*wifi 下才下载图片*/
            if (NetworkUtils.isWifiConnected(mContext)) {
                // Under the Wi-Fi-only setting the target asks for a rectSize by rectSize bitmap.
                holder.imageTarget = Glide.with(mContext)
                        .load(imgUrl)
                        .asBitmap().into(new SimpleTarget<Bitmap>(rectSize, rectSize) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap becomes the background of image_layout, and the placeholder
                        // image is hidden.
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        holder.image_layout.setBackground(drawable);
                        holder.image.setVisibility(View.GONE);
                    }
                });

                // A tap opens the preview with the full url rather than the short one that was
                // loaded.
                holder.image_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreviewActivity.showImagePreview(mContext, realURL, true);
                    }
                });
            }
        } else {
            // Without the Wi-Fi-only setting the image loads on any network, into a SimpleTarget
            // built with no size arguments.
            holder.imageTarget = Glide.with(mContext).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    BitmapDrawable drawable = new BitmapDrawable(resource);
                    holder.image_layout.setBackground(drawable);
                    holder.image.setVisibility(View.GONE);
                }
            });

            holder.image_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreviewActivity.showImagePreview(mContext, realURL, true);
                }
            });
        }
    }

    //初始化图片大小
    private void initImageSize(Context context) {
        // The constructor calls this while rectSize is still 0. A non-null context therefore gets
        // the h_150 dimension truncated to whole pixels, and a null context gets 200.
        if (context != null && rectSize == 0)
            rectSize = (int) context.getResources().getDimension(R.dimen.h_150);
        else
            rectSize = 200;
    }

}
