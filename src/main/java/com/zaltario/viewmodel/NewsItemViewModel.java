/*
 * Drives a news-flash list screen. It fetches news lists and sends bookmark changes through
 * Retrofit, and reports each outcome to the preview handler as a Message. The Message's what code
 * is picked from the server return code, and the Result travels in a Bundle set as msg.obj. The
 * inner adapter draws date groups in an expandable list with a pinned header, and draws each child
 * as one of three layouts: a time-limited activity banner, a hot item or a normal news row. Child
 * rows call back into collectNews and uncollectNews, which update that row's bookmark icon and the
 * local SQLite record on success. Group rows, the pinned header and every instance of this class
 * share the isShowingNegative preference and the static newsShowingListeners list.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.utils.Functions;
import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.common.utils.SharedPrefsUtil;
import com.common.utils.TimeUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.NewsFlashEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentNewflashListviewBinding;
import com.zaltario.interfaces.eventbus.ActivityAdChangedEvent;
import com.zaltario.interfaces.eventbus.HotTopChangedEvent;
import com.zaltario.net.http.RetrofitHelper;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.ClipboardUtil;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EdrPopupUtil;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.SubjectDetailActivity;
import com.zaltario.view.activity.WebViewActivity;
import com.zaltario.view.activity.WebViewNewsActivity;
import com.zaltario.view.clip.PreviewActivity;
import com.zaltario.view.fragment.NewsFlashViews.NewsItemFragment;
import com.zaltario.view.fragment.NewsFlashViews.PinnedHeaderExpandableListView;
import com.zaltario.widget.IconFontTextview;
import com.zaltario.widget.MyRelativeLayout;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.SlideSwitch.OnStateChangedListener;
import com.zaltario.widget.StretchyTextView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class NewsItemViewModel extends BaseObservable {

    /**
     * Used for preferences, Glide, SQLite, network checks and starting activities;
     * getOrCreateAdapter hands this same context to the adapter.
     */
    private Context context;
    public FragmentNewflashListviewBinding binding;
    /**
     * Built lazily by getOrCreateAdapter and then kept; getAdapter returns null until that first
     * call.
     */
    private PinnedHeaderExpandableAdapter adapter = null;
    /**
     * Receives request outcomes as Messages. It stays null until setPreviewHandler is called, and
     * the offline paths and every handleResult check it before sending.
     */
    private NewsItemFragment.PreviewHandler previewHandler = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Callback run whenever the isShowingNegative choice is flipped, either by a group row's slide
     * switch or by setSlideSwitchStatus. It runs before the new preference value is saved.
     */
    public interface NewsShowingChangedListener {
        public void onNewsShowingChanged();
    }
    /**
     * Static, so one list is shared by every instance in the process. Entries are registered from
     * outside this class and are called in index order.
     */
    public static ArrayList<NewsShowingChangedListener> newsShowingListeners = new ArrayList<NewsShowingChangedListener>();

    /**
     * Page opened in WebViewActivity, with a needUserToken flag, when the activity banner is
     * tapped.
     */
    private String activityAdUrl = "";
    /**
     * Start and end of the banner window. They are compared with System.currentTimeMillis()/1000,
     * so they must be given in seconds. If both stay at 0, any current time is past the end and
     * the banner stays hidden.
     */
    private long activityAdStartTime = 0;
    private long activityAdEndTime = 0;
    private String activityAdImageUrl = "";

    /**
     * Stores the context and binding and builds the loading dialog; the adapter is made later by
     * getOrCreateAdapter.
     */
    public NewsItemViewModel(Context context, FragmentNewflashListviewBinding binding){
        this.context = context;
        this.binding = binding;
        loadingDialog = new LoadingDialog(context);
    }

    public void setPreviewHandler(NewsItemFragment.PreviewHandler handler) {
        previewHandler = handler;
    }

    /**
     * Creates the adapter on the first call only. Later calls return that same adapter and ignore
     * their listView argument, so the adapter stays tied to the first list view.
     */
    public PinnedHeaderExpandableAdapter getOrCreateAdapter(PinnedHeaderExpandableListView listView) {
        if (adapter == null) {
            adapter = new PinnedHeaderExpandableAdapter(context, listView, this);
        }
        return adapter;
    }

    public PinnedHeaderExpandableAdapter getAdapter() {
        return adapter;
    }

    public void setActivityAdStartTime(long activityAdStartTime) {
        this.activityAdStartTime = activityAdStartTime;
    }

    public void setActivityAdEndTime(long activityAdEndTime) {
        this.activityAdEndTime = activityAdEndTime;
    }

    public void setActivityAdUrl(String activityAdUrl) {
        this.activityAdUrl = activityAdUrl;
    }

    public void setActivityAdImageUrl(String activityAdImageUrl) {
        this.activityAdImageUrl = activityAdImageUrl;
    }

    /**
     * Decides whether the activity banner shows. A stored close flag is cleared first once the
     * current second passes ksActivityCloseNextTime, so a banner the user closed comes back after
     * that time. Example: with start 1000, end 2000, now 1500 and no close flag, the view gets a
     * fixed 136dp height, its background image is loaded and the container is shown; at now 2500
     * the container is set to GONE.
     */
    private void updateActivityAdVisibility(View activityView, RelativeLayout activityAdContainer) {
        // Seconds, to match the banner window fields and the stored close time.
        long currentTimeStamp = System.currentTimeMillis()/1000;
        // If the close time was stored as 0, any positive current time clears the flag at once.
        if (currentTimeStamp > SharedPrefsUtil.getLong2(context, "ksActivityCloseNextTime", 0)) {
            SharedPrefsUtil.saveBoolean(context, "ksActivityClose", false);
        }
        boolean bIsClose = SharedPrefsUtil.getBoolean2(context, "ksActivityClose", false);
        if (currentTimeStamp < activityAdStartTime || currentTimeStamp > activityAdEndTime || bIsClose) {
            activityAdContainer.setVisibility(View.GONE);
        } else {
            activityView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 136)));
            loadBackgroundImage(context, activityView, activityAdImageUrl);
            activityAdContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads imageUrl as a Bitmap with Glide and sets it as the view's background when ready. The
     * method is static, so it needs no adapter, and the anonymous target captures the view it
     * paints.
     */
    public static void loadBackgroundImage(Context context, final View view, String imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        showBackground((Bitmap) resource, glideAnimation);
                    }

                    public void showBackground(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable db = new BitmapDrawable(resource);
                        view.setBackground(db);
                    }
                });
    }

    /**
     * Feeds the pinned-header expandable list. Groups come from groupList by index and children
     * from childItemsByGroup keyed by the same index, so the two structures passed to setData must
     * line up: the children of groupList entry n sit under key n.
     */
    public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter
            implements PinnedHeaderExpandableListView.HeaderAdapter {
        private ArrayList<NewsFlashEntity> groupList = new ArrayList<NewsFlashEntity>();
        private HashMap<Integer, ArrayList<NewsFlashEntity>> childItemsByGroup = new HashMap<Integer, ArrayList<NewsFlashEntity>>();
        final int maxRelatedItems = 20;
        final int maxGroupItems = 20;
        public Context context;
        private PinnedHeaderExpandableListView listView;
        public NewsItemViewModel viewModel;
        /**
         * Pixel size of the square thumbnail requested on the Wi-Fi-only path of loadPicture; set
         * once by initHeaderHeight.
         */
        private int headerHeight = 0;
        /**
         * Per-group click status kept for the list view; a group that was never set reads back as
         * 0.
         */
        private SparseIntArray groupClickStatus = new SparseIntArray();
        private LayoutInflater inflater;

        public PinnedHeaderExpandableAdapter(Context context, PinnedHeaderExpandableListView listView, NewsItemViewModel viewModel) {
            this.viewModel = viewModel;
            this.context = context;
            this.listView = listView;
            inflater = LayoutInflater.from(context);
            initHeaderHeight(context);
        }

        /**
         * Keeps the caller's list and map themselves, not copies, so a later clear() also empties
         * the caller's collections. Every group is expanded before notifyDataSetChanged so all
         * children show at once. The group indicator is removed inside the loop, so with zero
         * groups it is left as it was.
         */
        public void setData(HashMap<Integer, ArrayList<NewsFlashEntity>> data, ArrayList<NewsFlashEntity> groups) {
            groupList = groups;
            childItemsByGroup = data;
            for (int i = 0; i < getGroupCount(); i++) {
                this.listView.expandGroup(i);
                this.listView.setGroupIndicator(null);
            }
            notifyDataSetChanged();
        }

        public void clear() {
            groupList.clear();
            childItemsByGroup.clear();
            notifyDataSetChanged();
        }

        /**
         * Routes a news link. A url containing newsDetail.html opens WebViewNewsActivity with the
         * decoded url and its type, id, itemArr and riskcode query values. It also passes
         * collection "1" or "0" from the local SQLite record for that id, type and current user.
         * Any other url opens WebViewActivity with the raw, undecoded url, and a null url does
         * nothing.
         */
        private void openLink(String url) {
            if (url != null) {
                String linkUrl = null;
                try {
                    // UTF-8 is always supported in Java, so the first catch is not expected to
                    // run. If it did, linkUrl would stay null. A malformed escape keeps the raw url.
                    linkUrl = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    linkUrl = url;
                }
                // The match is tested on the raw url while query values are read from the decoded
                // one, so percent-encoded query text still yields its parameters.
                if (url.contains("newsDetail.html")) {
                    Uri uri = Uri.parse(linkUrl);
                    String type = uri.getQueryParameter("type");
                    String id = uri.getQueryParameter("id");
                    String itemArr = uri.getQueryParameter("itemArr");
                    String riskcode = uri.getQueryParameter("riskcode");

                    Intent intent = new Intent();
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("type", type);
                    intent.putExtra("id", id);
                    intent.putExtra("itemArr", itemArr);
                    intent.putExtra("riskcode", riskcode);

                    // The data manager is closed right after this one lookup, the same pattern
                    // collectNews and uncollectNews follow after writing.
                    boolean isCollected = SqliteDataManager.getInstance(context).isNewsCollected(id, type, Constants.userId);
                    SqliteDataManager.getInstance(context).close();
                    if (isCollected){
                        intent.putExtra("collection", "1");
                    } else {
                        intent.putExtra("collection", "0");
                    }
                    intent.setClass(context, WebViewNewsActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.setClass(context, WebViewActivity.class);
                    context.startActivity(intent);
                }

            }
        }

        /**
         * Children are read straight from childItemsByGroup in this adapter, so this and
         * getChildId return fixed values.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * Builds one of three layouts for a child, picked from the entity's flags in order:
         * activity ad first, then hot, else a normal row. Only normal rows reuse convertView, and
         * only when its tag is a ChildViewHolder. Ad and hot views carry no tag and are inflated
         * anew on every call, so a recycled ad or hot view is never bound as a normal row.
         * Listeners are set again on each call because they capture this call's group and child
         * positions.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View curView = convertView;
            // The ad and hot tests fetch the entity at childPosition, so the group's list must
            // hold that index when the list asks for this view.
            if (childItemsByGroup != null && childItemsByGroup.get(groupPosition) != null &&
                    childItemsByGroup.get(groupPosition).get(childPosition).isActivityAd()) {
                final OperationalActivitieViewHolder activityHolder;
                activityHolder = new OperationalActivitieViewHolder();
                curView = newActivityAdView();
                activityHolder.activityAdContainer = (RelativeLayout) curView.findViewById(R.id.layout_activity_ad);
                activityHolder.activityView = curView.findViewById(R.id.layout_activity);

                // Applies the time window and the close flag before the view is returned, so an
                // expired or dismissed banner is bound as GONE.
                updateActivityAdVisibility(activityHolder.activityView, activityHolder.activityAdContainer);

                // The tap reads activityAdUrl when the tap happens, so a url set after binding is
                // the one opened.
                activityHolder.activityView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("url", activityAdUrl);
                        intent.putExtra("version", Constants.appVersion);
                        intent.putExtra("needUserToken", true);
                        intent.setClass(context, WebViewActivity.class);
                        context.startActivity(intent);
                    }
                });

                activityHolder.cancelButton = (ImageView) curView.findViewById(R.id.iv_activity_cancel);
                // Hides the banner at once and stores a close flag that lasts until the time
                // TimeUtils derives for tomorrow's date. It then removes the entity from this
                // group's list and posts an ActivityAdChangedEvent with a copy of it.
                activityHolder.cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityHolder.activityAdContainer.setVisibility(View.GONE);
                        // Tomorrow's date in yyyyMMdd is handed to parseToTimestamp with a
                        // yyyyMMddHHmmss pattern. A null or empty result leaves closeNextTime at
                        // 0, which lets the next visibility check clear the flag straight away.
                        String date = TimeUtils.formatTomorrow("yyyyMMdd");
                        String time = TimeUtils.parseToTimestamp(date, "yyyyMMddHHmmss");

                        long closeNextTime = 0;
                        if (time != null && !time.equals("")) {
                            closeNextTime = Long.valueOf(time);
                        }
                        SharedPrefsUtil.saveBoolean(context, "ksActivityClose", true);
                        SharedPrefsUtil.saveLong(context, "ksActivityCloseNextTime", closeNextTime);
                        // The entity is cloned before removal so the event carries its own copy;
                        // if cloning fails, the event is posted with null.
                        NewsFlashEntity entity = null;
                        try {
                            entity = (NewsFlashEntity) childItemsByGroup.get(groupPosition).get(childPosition).clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        childItemsByGroup.get(groupPosition).remove(childPosition);
                        EventBus.getDefault().post(new ActivityAdChangedEvent(entity));
                    }
                });
            } else if (childItemsByGroup != null && childItemsByGroup.get(groupPosition) != null && childItemsByGroup.get(groupPosition).get(childPosition).ishot()) {
                // Hot rows get a fresh holder and view on every bind, so none of their state
                // carries over from another item.
                final HotViewHolder hotHolder;
                hotHolder = new HotViewHolder();
                curView = newHotView();

                hotHolder.relatedContainer = (ViewGroup) curView.findViewById(R.id.layout_relatedins);
                hotHolder.contentView = (StretchyTextView) curView.findViewById(R.id.news_st);
                hotHolder.linkView = (TextView) curView.findViewById(R.id.newslink);
                hotHolder.dispatchIcon = (ImageView) curView.findViewById(R.id.iv_dispatch);
                hotHolder.houseIcon = (ImageView) curView.findViewById(R.id.iv_house);
                hotHolder.hotCancelIcon = (ImageView) curView.findViewById(R.id.iv_hot_cancel);
                hotHolder.image = (ImageView) curView.findViewById(R.id.image);
                hotHolder.imageLayout = (MyRelativeLayout) curView.findViewById(R.id.image_layout);

                hotHolder.contentView.setContentTextColor(context.getResources().getColor(R.color.color_gray_pop_text));

                // Text shows only when a title is set: the title is wrapped in full-width brackets
                // and passed with the content, limited to four lines, at the fontSize preference
                // (default 15). An item with no title hides both the text and the link row.
                if (childItemsByGroup.get(groupPosition).get(childPosition).getTitle() != null &&
                        !childItemsByGroup.get(groupPosition).get(childPosition).getTitle().equals("")) {
                    hotHolder.contentView.setVisibility(View.VISIBLE);
                    hotHolder.contentView.setMaxLineCount(4);
                    hotHolder.contentView.setContentTextSize(SharedPrefsUtil.getInt2(context, "fontSize", 15));
                    hotHolder.contentView.setContent("【" + childItemsByGroup.get(groupPosition).get(childPosition).getTitle() + "】", childItemsByGroup.get(groupPosition).get(childPosition).getContent());
                    // Status 2 hides the link; any other status leaves the link at its visibility
                    // from the freshly inflated layout.
                    if (hotHolder.contentView.getStatus() == 2) {
                        hotHolder.linkView.setVisibility(View.GONE);
                    }
                } else {
                    hotHolder.contentView.setVisibility(View.GONE);
                    hotHolder.linkView.setVisibility(View.GONE);
                }

                // Each tap calls setStatus(false) and asks for a new layout, then reads the status
                // again. At status 2 the link is hidden; otherwise it is shown only when the item
                // has a non-empty link url.
                hotHolder.contentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hotHolder.contentView.setStatus(false);
                        hotHolder.contentView.requestLayout();
                        if (hotHolder.contentView.getStatus() == 2) {
                            hotHolder.linkView.setVisibility(View.GONE);
                        } else {
                            if (childItemsByGroup.get(groupPosition).get(childPosition).getLinkurl() != null &&
                                    !childItemsByGroup.get(groupPosition).get(childPosition).getLinkurl().equals("")) {
                                hotHolder.linkView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

                // Copies the shown text. The long click counts as handled only when
                // ClipboardUtil.copyText returns true, and empty text returns false so the event
                // is not consumed.
                hotHolder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        String copyCon = hotHolder.contentView.getText();
                        if (!TextUtils.isEmpty(copyCon)) {
                            return ClipboardUtil.copyText(copyCon);
                        }
                        return false;
                    }
                });

                hotHolder.linkView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLink(childItemsByGroup.get(groupPosition).get(childPosition).getLinkurl());
                    }
                });

                // Removes the hot item from its group's list and posts a HotTopChangedEvent with a
                // clone, or with null if cloning fails. Removal shifts later children of that list
                // down by one index.
                hotHolder.hotCancelIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsFlashEntity entity = null;
                        try {
                            entity = (NewsFlashEntity) childItemsByGroup.get(groupPosition).get(childPosition).clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        childItemsByGroup.get(groupPosition).remove(childPosition);
                        EventBus.getDefault().post(new HotTopChangedEvent(entity));
                    }
                });

                // The bookmark icon is selected only when the item's collection field is exactly
                // "1"; null or any other value leaves it unselected.
                if (childItemsByGroup.get(groupPosition).get(childPosition).getCollection() != null &&
                        childItemsByGroup.get(groupPosition).get(childPosition).getCollection().equals("1")) {
                    hotHolder.houseIcon.setSelected(true);
                } else {
                    hotHolder.houseIcon.setSelected(false);
                }

                // The picture area appears only when pictUrl is not blank. The thumbnail is loaded
                // from shortPictUrl, while a tap previews the full pictUrl.
                if (!Functions.isBlank(childItemsByGroup.get(groupPosition).get(childPosition)
                        .getPictUrl())) {
                    loadPicture(hotHolder, childItemsByGroup.get(groupPosition).get(childPosition).getShortPictUrl(),
                            childItemsByGroup.get(groupPosition).get(childPosition).getPictUrl());
                    hotHolder.imageLayout.setVisibility(View.VISIBLE);
                } else {
                    hotHolder.imageLayout.setVisibility(View.GONE);
                }

                // The container is emptied in both branches before any new tags are added, since
                // addRelatedItems only appends rows.
                NewsFlashEntity info = childItemsByGroup.get(groupPosition).get(childPosition);
                if (info.getRelated() != null && info.getRelated().size() > 0) {
                    hotHolder.relatedContainer.removeAllViews();
                    addRelatedItems(hotHolder.relatedContainer, info.getRelated());
                } else {
                    hotHolder.relatedContainer.removeAllViews();
                }

                // Flips the bookmark by the item's current collection value: "1" calls
                // uncollectNews and anything else calls collectNews. A hot row passes its holder
                // as hotHolder and null for childHolder, so the callback updates only this row's
                // icon.
                curView.findViewById(R.id.iv_house_layout).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = childItemsByGroup.get(groupPosition).get(childPosition).getType();
                        String id = childItemsByGroup.get(groupPosition).get(childPosition).getId();
                        String collection = childItemsByGroup.get(groupPosition).get(childPosition).getCollection();
                        boolean bHasCollect = (collection != null) && collection.equals("1");
                        if (bHasCollect) {
                            viewModel.uncollectNews(Constants.userId, Constants.userToken, type, id,
                                    hotHolder, null, groupPosition, childPosition);
                        } else {
                            viewModel.collectNews(Constants.userId, Constants.userToken, type, id,
                                    hotHolder, null, groupPosition, childPosition);
                        }
                    }
                });

                // Opens the share popup anchored on the list view, with the item's type, id and
                // the entity itself.
                curView.findViewById(R.id.iv_dispatch_layout).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = childItemsByGroup.get(groupPosition).get(childPosition).getType();
                        String id = childItemsByGroup.get(groupPosition).get(childPosition).getId();
                        NewsFlashEntity entity = childItemsByGroup.get(groupPosition).get(childPosition);
                        EdrPopupUtil.createNewsFlashSharePopup(context, listView, type, id, entity);
                    }
                });
            } else {
                // Takes the holder from a recycled normal row, or inflates news_recyclelist_item
                // and tags it with a new holder. A reused view still shows its previous item, so
                // every field below is set on each bind.
                final ChildViewHolder childHolder;
                if (curView != null && curView.getTag() instanceof ChildViewHolder) {
                    childHolder = (ChildViewHolder) curView.getTag();
                } else {
                    curView = newChildView();
                    childHolder = new ChildViewHolder();

                    childHolder.relatedContainer = (ViewGroup) curView.findViewById(R.id.layout_relatedins);
                    childHolder.timeView = (TextView) curView.findViewById(R.id.tv_current_time);
                    childHolder.image = (ImageView) curView.findViewById(R.id.image);
                    childHolder.imageLayout = (MyRelativeLayout) curView.findViewById(R.id.image_layout);
                    childHolder.contentView = (StretchyTextView) curView.findViewById(R.id.news_st);
                    childHolder.linkView = (TextView) curView.findViewById(R.id.newslink);
                    childHolder.dispatchIcon = (ImageView) curView.findViewById(R.id.iv_dispatch);
                    childHolder.houseIcon = (ImageView) curView.findViewById(R.id.iv_house);

                    curView.setTag(childHolder);
                }

                childHolder.timeView.setText(childItemsByGroup.get(groupPosition).get(childPosition).getCurrentTime());
                childHolder.timeView.setVisibility(View.VISIBLE);
                // Text colour is reset to gray before the importance check, so a reused row that
                // showed an importance-3 item in red turns gray again. Both 3 and -3 give red,
                // since the absolute value is tested.
                childHolder.timeView.setTextColor(this.context.getResources().getColor(R.color.color_gray_pop_text));
                childHolder.contentView.setContentTextColor(this.context.getResources().getColor(R.color.color_gray_pop_text));

                if (Math.abs(childItemsByGroup.get(groupPosition).get(childPosition).getImportance()) == 3) {
                    childHolder.contentView.setContentTextColor(this.context.getResources().getColor(R.color.color_red_text));
                }

                if (childItemsByGroup.get(groupPosition).get(childPosition).getTitle() != null &&
                        !childItemsByGroup.get(groupPosition).get(childPosition).getTitle().equals("")) {
                    childHolder.contentView.setVisibility(View.VISIBLE);
                    childHolder.contentView.setMaxLineCount(4);
                    childHolder.contentView.setContentTextSize(SharedPrefsUtil.getInt2(context, "fontSize", 15));
                    childHolder.contentView.setContent("【" + childItemsByGroup.get(groupPosition).get(childPosition)
                            .getTitle() + "】", childItemsByGroup.get(groupPosition).get(childPosition).getContent());
                    // When the content view reports status 2, or the item has no link, the link
                    // row is hidden. Otherwise the link keeps whatever visibility the reused view
                    // had.
                    if (childHolder.contentView.getStatus() == 2
                            || childItemsByGroup.get(groupPosition).get(childPosition).getLinkurl() == null
                            || childItemsByGroup.get(groupPosition).get(childPosition).getLinkurl().equals("")) {
                        childHolder.linkView.setVisibility(View.GONE);
                    }
                } else {
                    childHolder.contentView.setVisibility(View.GONE);
                    childHolder.linkView.setVisibility(View.GONE);
                }

                // Same tap handling as the hot row, bound to this holder and these positions.
                childHolder.contentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        childHolder.contentView.setStatus(false);
                        childHolder.contentView.requestLayout();
                        if (childHolder.contentView.getStatus() == 2) {
                            childHolder.linkView.setVisibility(View.GONE);
                        } else {
                            if (childItemsByGroup.get(groupPosition).get(childPosition)
                                    .getLinkurl() != null &&
                                    !childItemsByGroup.get(groupPosition).get(childPosition)
                                            .getLinkurl().equals("")) {
                                childHolder.linkView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

                // The listener captures the content view in a final local, so the callback keeps
                // the view it was bound to.
                if (childHolder.contentView != null) {
                    final StretchyTextView contentView = childHolder.contentView;
                    contentView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            String copyCon = contentView.getText();
                            if (!TextUtils.isEmpty(copyCon)) {
                                return ClipboardUtil.copyText(copyCon);
                            }
                            return false;
                        }
                    });
                }

                childHolder.linkView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLink(childItemsByGroup.get(groupPosition).get(childPosition).getLinkurl());
                    }
                });

                // loadPicture first clears the holder's earlier request, which matters here
                // because normal holders are reused across items.
                if (!Functions.isBlank(childItemsByGroup.get(groupPosition).get(childPosition).getPictUrl())) {
                    loadPicture(childHolder, childItemsByGroup.get(groupPosition).get(childPosition).getShortPictUrl(),
                            childItemsByGroup.get(groupPosition).get(childPosition).getPictUrl());
                    childHolder.imageLayout.setVisibility(View.VISIBLE);
                } else {
                    childHolder.imageLayout.setVisibility(View.GONE);
                }

                // Both states are set explicitly, so a reused row never keeps the previous item's
                // bookmark state.
                if (childItemsByGroup.get(groupPosition).get(childPosition).getCollection() != null &&
                        childItemsByGroup.get(groupPosition).get(childPosition).getCollection().equals("1")) {
                    childHolder.houseIcon.setSelected(true);
                } else {
                    childHolder.houseIcon.setSelected(false);
                }

                // Clearing in both branches keeps a reused row from showing the previous item's
                // related tags.
                NewsFlashEntity info = childItemsByGroup.get(groupPosition).get(childPosition);
                if (info.getRelated() != null && info.getRelated().size() > 0) {
                    childHolder.relatedContainer.removeAllViews();
                    addRelatedItems(childHolder.relatedContainer, info.getRelated());
                } else {
                    childHolder.relatedContainer.removeAllViews();
                }

                // Same bookmark flip as the hot row, but passes this holder as childHolder and
                // null for hotHolder.
                curView.findViewById(R.id.iv_house_layout).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = childItemsByGroup.get(groupPosition).get(childPosition).getType();
                        String id = childItemsByGroup.get(groupPosition).get(childPosition).getId();
                        String collection = childItemsByGroup.get(groupPosition).get(childPosition).getCollection();
                        boolean bHasCollect = (collection != null) && collection.equals("1");
                        if (bHasCollect) {
                            viewModel.uncollectNews(Constants.userId, Constants.userToken, type, id,
                                    null, childHolder, groupPosition, childPosition);
                        } else {
                            viewModel.collectNews(Constants.userId, Constants.userToken, type, id,
                                    null, childHolder, groupPosition, childPosition);
                        }
                    }
                });

                curView.findViewById(R.id.iv_dispatch_layout).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = childItemsByGroup.get(groupPosition).get(childPosition).getType();
                        String id = childItemsByGroup.get(groupPosition).get(childPosition).getId();
                        NewsFlashEntity entity = childItemsByGroup.get(groupPosition).get(childPosition);
                        EdrPopupUtil.createNewsFlashSharePopup(context, listView, type, id, entity);
                    }
                });
            }
            return curView;
        }

        /**
         * Returns 0 when the map is empty or has no list for this group, so such a group still
         * draws its header with no children.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if (childItemsByGroup.size() > 0 && childItemsByGroup.get(groupPosition) != null) {
                return childItemsByGroup.get(groupPosition).size();
            }
            return 0;
        }

        /**
         * Hot and activity-ad groups return null here, though getGroupCount still counts them and
         * getGroupView still draws them.
         */
        @Override
        public Object getGroup(int groupPosition) {
            if (groupList.get(groupPosition).ishot() || groupList.get(groupPosition).isActivityAd()) return null;
            return groupList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        /**
         * Inflates a new group row on every call, ignoring convertView, and binds the date,
         * weekday, a day icon and the negative-news switch. Hot and activity-ad groups get a
         * 1px-high layout so only normal date groups show a visible header; the rest get 25dp.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            View curView = newGroupView();
            boolean isShowingNegative = false;
            GroupViewHolder holder = new GroupViewHolder();
            holder.iconView = (IconFontTextview) curView.findViewById(R.id.tv_icon);
            holder.dateView = (TextView) curView.findViewById(R.id.tv_date);
            holder.weekView = (TextView) curView.findViewById(R.id.tv_week);
            holder.layoutGroup = (LinearLayout) curView.findViewById(R.id.layout_group);
            final SlideSwitch slideSwitch = (SlideSwitch) curView.findViewById(R.id.slide_switch);
            // The switch starts from the stored preference, default false, so every group row
            // shows the same state.
            isShowingNegative = SharedPrefsUtil.getBoolean2(context, "isShowingNegative", false);
            slideSwitch.setOpened(isShowingNegative);
            // Both directions notify every registered listener first, and only then save the new
            // isShowingNegative value and set the switch. So a listener that reads the preference
            // during its callback sees the old value. The null check on the static list covers the
            // save as well.
            slideSwitch.setOnStateChangedListener(new OnStateChangedListener(){
                @Override
                public void toggleToOn(SlideSwitch ss) {
                    if (newsShowingListeners != null) {
                        for (int i = 0; i < newsShowingListeners.size(); i++) {
                            newsShowingListeners.get(i).onNewsShowingChanged();
                        }
                        SharedPrefsUtil.saveBoolean(context, "isShowingNegative", true);
                        slideSwitch.setOpened(true);
                    }
                }

                @Override
                public void toggleToOff(SlideSwitch ss) {
                    if (newsShowingListeners != null) {
                        for (int i = 0; i < newsShowingListeners.size(); i++) {
                            newsShowingListeners.get(i).onNewsShowingChanged();
                        }
                        SharedPrefsUtil.saveBoolean(context, "isShowingNegative", false);
                        slideSwitch.setOpened(false);
                    }
                }
            });

            holder.weekView.setText(groupList.get(groupPosition).getGroupWeek());
            holder.dateView.setText(groupList.get(groupPosition).getGroupDate());
            // The icon index comes from characters 6 and 7 (0-based) of the group's date string.
            // For a string whose seventh and eighth characters are "07", dateInt is 7 and icon
            // code index 6 is shown. With no date, dateInt stays 2 and index 1 is used. A non-null
            // date must be at least 8 characters, and those two characters must form a number from
            // 1 up to the icon array's length.
            int dateInt = 2;
            if (groupList.get(groupPosition).getDate() != null) {
                dateInt = Integer.valueOf(groupList.get(groupPosition).getDate().substring(6,8));
            }
            holder.iconView.setText(Functions.getIconCodes()[dateInt - 1]);
            if (groupList.get(groupPosition).ishot() || groupList.get(groupPosition).isActivityAd()) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                holder.layoutGroup.setLayoutParams(p);
            } else {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context,25));
                holder.layoutGroup.setLayoutParams(p);
            }
            return curView;
        }

        /**
         * Lays out related tags in rows that wrap by measured width. Available width is the screen
         * width minus 145dp, and each tag's width is its text measured at the tag layout's text
         * size plus the tag's left and right padding. Example: a 1080px screen at density 3 leaves
         * 1080 - 435 = 645px. A tag of 100px text and 30px padding fits (645 > 130) and leaves
         * (int)(645 - 130 + 0.5) = 515px.
         */
        public void addRelatedItems(ViewGroup parent, ArrayList<ItemEntity> datas) {
            LayoutInflater inflater = LayoutInflater.from(context);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            //for screenspace
            int avaliableWidth = screenWidth - ScreenUtils.dp2px(context, 145);
            int leftWidth = avaliableWidth;
            int childIconfontPadding = 0;
            Paint paint = new Paint();

            // One tag layout is inflated only to read its padding and text size for measuring; it
            // is never added to the list.
            View child = LayoutInflater.from(context).inflate(R.layout.layout_iconfont_textview, null);
            childIconfontPadding = child.getPaddingLeft() + child.getPaddingRight();
            ViewGroup.LayoutParams childLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView childTv = (TextView) child.findViewById(R.id.tv_name);
            paint.setTextSize(childTv.getTextSize());

            // The first row has no top margin, while rows added later use llp with a 20px top
            // margin.
            LinearLayout ly = new LinearLayout(context);
            ly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ly.setOrientation(LinearLayout.HORIZONTAL);
            parent.addView(ly);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 20, 0, 0);
            for (int i = 0; i < datas.size(); i++) {
                String t = datas.get(i).getShortname();
                // A null short name returns at once, so later items are dropped and
                // adjustLastChildLayout is skipped.
                if (t == null) return;
                float currentWidth = paint.measureText(t) + childIconfontPadding;
                // The strict > means a tag exactly as wide as the space left starts a new row. If
                // the very first tag is wider than the whole available width, the first row stays
                // empty and that tag opens a second row.
                if (leftWidth > currentWidth) {
                    addRelatedTag(inflater, ly, childLp, t, datas.get(i));
                } else {
                    ly = new LinearLayout(context);
                    ly.setLayoutParams(llp);
                    ly.setOrientation(LinearLayout.HORIZONTAL);
                    leftWidth = avaliableWidth;
                    addRelatedTag(inflater, ly, childLp, t, datas.get(i));
                    parent.addView(ly);
                }
                // Width is subtracted after the tag is placed in either branch; on a wrap it
                // counts down from the reset full width.
                leftWidth = (int) (leftWidth - currentWidth + 0.5f);
            }
            // Only the last tag of the last row gets new params; earlier tags keep the shared
            // childLp.
            adjustLastChildLayout(ly);
        }

        /**
         * Expects the row to hold at least one child; addRelatedItems reaches this only after
         * placing a tag in the current row.
         */
        private void adjustLastChildLayout(ViewGroup parent) {
            LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.getChildAt(parent.getChildCount() - 1).setLayoutParams(lpChild);
        }

        /**
         * Inflates one tag with its own views. Tapping the name opens SubjectDetailActivity when
         * the item type contains "subject", and CompanyDetailActivity otherwise, with the item as
         * the "bean" extra. The icon label shows one fixed text for indirect "1" and another for
         * "2", and is hidden for null or any other value.
         */
        private void addRelatedTag(LayoutInflater inflater, ViewGroup parent, ViewGroup.LayoutParams lp, String text, final ItemEntity item) {
            View child = inflater.inflate(R.layout.layout_iconfont_textview, null);
            TextView tvIcon = (TextView) child.findViewById(R.id.tv_icon);
            TextView tvName = (TextView) child.findViewById(R.id.tv_name);
            tvName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if (item.getType() != null && item.getType().contains("subject")) {
                        intent.setClass(context, SubjectDetailActivity.class);
                        intent.putExtra("bean", item);
                        context.startActivity(intent);
                    } else {
                        intent.setClass(context, CompanyDetailActivity.class);
                        intent.putExtra("bean", item);
                        context.startActivity(intent);
                    }
                }
            });
            if (item.getIndirect() != null) {
                if (item.getIndirect().equals("1")) {
                    tvIcon.setText("关联");
                    tvIcon.setVisibility(View.VISIBLE);
                } else if (item.getIndirect().equals("2")) {
                    tvIcon.setText("穿透");
                    tvIcon.setVisibility(View.VISIBLE);
                } else {
                    tvIcon.setVisibility(View.GONE);
                }
            } else {
                tvIcon.setVisibility(View.GONE);
            }
            tvName.setText(text);
            parent.addView(child, lp);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * The four inflaters pass a null parent, so each view gets its layout params from its
         * parent when added.
         */
        private View newChildView() {
            return inflater.inflate(R.layout.news_recyclelist_item, null);
        }

        private View newHotView() {
            return inflater.inflate(R.layout.layout_hotnews_item, null);
        }

        private View newGroupView() {
            return inflater.inflate(R.layout.news_recyclelist_group, null);
        }

        private View newActivityAdView() {
            return inflater.inflate(R.layout.layout_operational_activities_item, null);
        }

        /**
         * Returns 2 for the last child of a group, 0 for a collapsed group's own row
         * (childPosition -1), and 1 otherwise. The last-child test runs first, so a group with no
         * children gives 2 for its group row even when collapsed, because -1 equals 0 - 1.
         * Example: with 3 children, childPosition 2 gives 2 and childPosition 1 gives 1.
         */
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1
                    && !listView.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Binds the pinned header to the group at groupPosition the same way getGroupView binds a
         * row, reading the switch state from the preference. A groupPosition of -1 leaves the
         * header unchanged. The hot/ad branch also asks for a new layout and redraw, while the
         * normal branch only sets the params.
         */
        @Override
        public void configureHeader(View header, int groupPosition,
                                    int childPosition, int alpha) {
            if (groupPosition == -1) return;
            NewsFlashEntity groupData = groupList.get(groupPosition);
            ((TextView) header.findViewById(R.id.tv_date)).setText(groupData.getGroupDate());
            ((TextView) header.findViewById(R.id.tv_week)).setText(groupData.getGroupWeek());
            int dateInt = 2;
            if (groupList.get(groupPosition).getDate() != null) {
                dateInt = Integer.valueOf(groupList.get(groupPosition).getDate().substring(6,8));
            }
            ((TextView) header.findViewById(R.id.tv_icon)).setText(Functions.getIconCodes()[dateInt - 1]);
            ((SlideSwitch) header.findViewById(R.id.slide_switch)).setOpened(SharedPrefsUtil.getBoolean2(context, "isShowingNegative", false));
            LinearLayout ll = (LinearLayout) header.findViewById(R.id.layout_group);
            if (groupData.ishot() || groupData.isActivityAd()) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                ll.setLayoutParams(p);
                ll.requestLayout();
                ll.invalidate();
            } else {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context,25));
                ll.setLayoutParams(p);
            }
        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            groupClickStatus.put(groupPosition, status);
        }

        /**
         * The key check returns 0 for groups that were never set.
         */
        @Override
        public int getGroupClickStatus(int groupPosition) {
            if (groupClickStatus.indexOfKey(groupPosition) >= 0) {
                return groupClickStatus.get(groupPosition);
            } else {
                return 0;
            }
        }

        /**
         * Flips the stored isShowingNegative value: it notifies every listener, then saves the
         * opposite of the value it read. Unlike the row switch, it does not set the header's
         * SlideSwitch; configureHeader picks up the new value on its next call.
         */
        @Override
        public void setSlideSwitchStatus(View header, int groupPosition,
                                         int childPosition) {
            if (header == null) return;
            boolean isShowingNegative = SharedPrefsUtil.getBoolean2(context, "isShowingNegative", false);
            if (isShowingNegative) {
                if (newsShowingListeners != null) {
                    for (int i = 0; i < newsShowingListeners.size(); i++) {
                        newsShowingListeners.get(i).onNewsShowingChanged();
                    }
                    SharedPrefsUtil.saveBoolean(context, "isShowingNegative", false);
                }
            } else {
                if (newsShowingListeners != null) {
                    for (int i = 0; i < newsShowingListeners.size(); i++) {
                        newsShowingListeners.get(i).onNewsShowingChanged();
                    }
                    SharedPrefsUtil.saveBoolean(context, "isShowingNegative", true);
                }
            }
        }

        /**
         * Binds a thumbnail to a holder. Any request from the holder's earlier bind is cleared
         * first so a late image cannot land on a reused row, and the background, tap handler and
         * placeholder are reset. With the onlyWIFIForLoadDown preference on and no Wi-Fi, nothing
         * loads and the row keeps its placeholder with no tap handler. Otherwise shortPictUrl
         * becomes the background and a tap previews picUrl.
         */
        private void loadPicture(final ViewHolder holder, String shortPictUrl, final String picUrl) {
            if (holder.imageTarget != null) {
                Glide.clear(holder.imageTarget);
                holder.imageTarget = null;
            }
            holder.imageLayout.setBackground(null);
            holder.imageLayout.setOnClickListener(null);
            holder.image.setVisibility(View.VISIBLE);
            if (SharedPrefsUtil.getBoolean2(context, "onlyWIFIForLoadDown", false)) {
                if (NetworkUtils.isWifi(context)) {
                    // The Wi-Fi path asks for a square bitmap of headerHeight pixels per side; the
                    // other path gives no size.
                    holder.imageTarget = Glide
                            .with(context)
                            .load(shortPictUrl)
                            .asBitmap()
                            .into(new SimpleTarget(headerHeight, headerHeight) {
                                @Override
                                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                    showBitmap((Bitmap) resource, glideAnimation);
                                }

                                // The placeholder ImageView is hidden only once the bitmap has
                                // arrived.
                                public void showBitmap(Bitmap resource, GlideAnimation glideAnimation) {
                                    BitmapDrawable db = new BitmapDrawable(resource);
                                    holder.imageLayout.setBackground(db);
                                    holder.image.setVisibility(View.GONE);
                                }
                            });
                    holder.imageLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreviewActivity.showImagePreview(context, picUrl, true);
                        }
                    });
                }
            } else {
                holder.imageTarget = Glide
                        .with(context)
                        .load(shortPictUrl)
                        .asBitmap()
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                showBitmap((Bitmap) resource, glideAnimation);
                            }

                            public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                BitmapDrawable db = new BitmapDrawable(resource);
                                holder.imageLayout.setBackground(db);
                                holder.image.setVisibility(View.GONE);
                            }
                        });
                holder.imageLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreviewActivity.showImagePreview(context, picUrl, true);
                    }
                });
            }
        }

        /**
         * Called from the constructor while headerHeight is still 0, so a non-null context always
         * takes the h_150 dimension in pixels. Only a null context, or a later call once the value
         * is set, gives 200.
         */
        private void initHeaderHeight(Context context) {
            if(context != null && headerHeight == 0) {
                headerHeight = (int)context.getResources().getDimension(R.dimen.h_150);
            } else {
                headerHeight = 200;
            }
        }

        /**
         * Base for the hot and normal holders so loadPicture can take either. imageTarget keeps
         * the pending Glide target so the next bind can clear it.
         */
        class ViewHolder {
            SimpleTarget<Bitmap> imageTarget;
            MyRelativeLayout imageLayout;
            ImageView image;
        }

        class ChildViewHolder extends ViewHolder {
            ViewGroup relatedContainer;
            TextView timeView;
            StretchyTextView contentView;
            TextView linkView;
            ImageView dispatchIcon;
            ImageView houseIcon;
        }

        class HotViewHolder extends ViewHolder {
            ViewGroup relatedContainer;
            StretchyTextView contentView;
            TextView linkView;
            ImageView dispatchIcon;
            ImageView houseIcon;
            ImageView hotCancelIcon;
        }

        /**
         * Activity banner rows are never reused, so this holder is never stored as a tag.
         */
        class OperationalActivitieViewHolder {
            ImageView cancelButton;
            RelativeLayout activityAdContainer;
            View activityView;
        }

        class GroupViewHolder {
            IconFontTextview iconView;
            LinearLayout layoutGroup;
            TextView dateView;
            TextView weekView;
        }

    }

    /**
     * Without a network connection, message 0 is sent and no request is made. A request error
     * sends message -8.
     */
    public void requestNewsFlashList(String userId, String userToken, String type,
                                   int vnumd, String begintime, String endtime,
                                   String keyword, String importance) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (previewHandler != null) {
                previewHandler.sendEmptyMessage(0);
            }
            return;
        }
        // The request runs on the io scheduler and results come back on the main thread, where
        // handleResult builds and sends the Message. Return code "0" maps to -1, "100" to -4,
        // "200" to -5, "400" to -6, and Constants.codeRedirect to 300. Any other code leaves what
        // at the Message default of 0, the same value sent when offline, though this message still
        // carries the result. The handler gets the Result inside a Bundle set as msg.obj, not
        // through setData.
        RetrofitHelper.getInstance(context).getService().getNewsFlashList(userId, userToken, type, vnumd, begintime, endtime, keyword, importance, Constants.appVersion).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer() {
                    @Override
                    public void onNext(Object value) {
                        Result<ArrayList<NewsFlashEntity>> result = (Result<ArrayList<NewsFlashEntity>>) value;
                        handleResult(result);
                    }

                    public void handleResult(Result<ArrayList<NewsFlashEntity>> result) {
                        if (result != null) {
                            Message msg = new Message();
                            if (result.getReturncode().equals("0")) {
                                msg.what = -1;
                            } else if (result.getReturncode().equals("100")) {
                                msg.what = -4;
                            } else if (result.getReturncode().equals("200")) {
                                msg.what = -5;
                            } else if (result.getReturncode().equals("400")) {
                                msg.what = -6;
                            } else if (result.getReturncode().equals(String.valueOf(Constants.codeRedirect))) {
                                msg.what = 300;
                            }
                            Bundle data = new Bundle();
                            data.putSerializable("result", result);
                            msg.obj = data;
                            if (previewHandler != null) {
                                previewHandler.sendMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (previewHandler != null) {
                            previewHandler.sendEmptyMessage(-8);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Same offline rule as requestNewsFlashList. Request errors are ignored.
     */
    public void requestNewsFlash(String userId, String userToken) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (previewHandler != null) {
                previewHandler.sendEmptyMessage(0);
            }
            return;
        }
        // Success here maps to 1, unlike -1 in requestNewsFlashList, and there is no redirect
        // case. The other codes and the Bundle in msg.obj follow the same pattern, and any
        // unlisted code leaves what at 0.
        RetrofitServiceImpl.getInstance(context).fetchNewsFlashes(new Observer() {
            @Override
            public void onNext(Object value) {
                Result<ArrayList<NewsFlashEntity>> result = (Result<ArrayList<NewsFlashEntity>>) value;
                handleResult(result);
            }

            public void handleResult(Result<ArrayList<NewsFlashEntity>> result) {
                if (result != null) {
                    Message msg = new Message();
                    if (result.getReturncode().equals("0")) {
                        msg.what = 1;
                    } else if (result.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        msg.what = -6;
                    }
                    Bundle data = new Bundle();
                    data.putSerializable("result", result);
                    msg.obj = data;
                    if (previewHandler != null) {
                        previewHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        }, userId, userToken, Constants.appVersion);
    }

    /**
     * Adds a bookmark on the server. On code "0" it sends -2, selects the icon of whichever holder
     * was given, and records id and type under Constants.userId in SQLite, so a later openLink
     * reports the item as collected. Codes 100, 200 and 400 give -4, -5 and -6. The Bundle also
     * carries type and id for the handler.
     */
    public void collectNews(String userId, String userToken, final String type, final String id,
                            final PinnedHeaderExpandableAdapter.HotViewHolder hotHolder,
                            final PinnedHeaderExpandableAdapter.ChildViewHolder childHolder,
                            final int hotGroupPos, final int hotPos) {
        // Offline, message 0 is sent and no request is made.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (previewHandler != null) {
                previewHandler.sendEmptyMessage(0);
            }
            return;
        }
        RetrofitServiceImpl.getInstance(context).addCollection(new Observer() {
            @Override
            public void onNext(Object value) {
                Result result = (Result) value;
                handleResult(result);
            }

            public void handleResult(Result result) {
                if (result != null) {
                    Message msg = new Message();
                    if (result.returncode.equals("0")) {
                        msg.what = -2;
                        if (hotHolder != null) {
                            hotHolder.houseIcon.setSelected(true);
                        }
                        if (childHolder != null) {
                            childHolder.houseIcon.setSelected(true);
                        }
                        SqliteDataManager.getInstance(context).saveCollectedNews(id, type, Constants.userId);
                        SqliteDataManager.getInstance(context).close();
                    } else if (result.returncode.equals("100")) {
                        msg.what = -4;
                    } else if (result.returncode.equals("200")) {
                        msg.what = -5;
                    } else if (result.returncode.equals("400")) {
                        msg.what = -6;
                    }
                    Bundle data = new Bundle();
                    data.putSerializable("result", result);
                    data.putString("type", type);
                    data.putString("id", id);
                    msg.obj = data;
                    if (previewHandler != null) {
                        previewHandler.sendMessage(msg);
                    }
                }
            }

            // A failed request sends -8, as requestNewsFlashList does.
            @Override
            public void onError(Throwable e) {
                previewHandler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        }, userId, userToken, type, id);
    }

    /**
     * Removes a bookmark on the server. On code "0" it sends -3, clears the given holder's icon,
     * and deletes the SQLite record under Constants.userId, so openLink then reports "0". Other
     * codes map as in collectNews, and the Bundle again carries type and id.
     */
    public void uncollectNews(String userId, String userToken, final String type, final String id,
                              final PinnedHeaderExpandableAdapter.HotViewHolder hotHolder,
                              final PinnedHeaderExpandableAdapter.ChildViewHolder childHolder,
                              final int hotGroupPos, final int hotPos) {
        // Offline, message 0 is sent and no request is made.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (previewHandler != null) {
                previewHandler.sendEmptyMessage(0);
            }
            return;
        }
        RetrofitServiceImpl.getInstance(context).removeCollection(new Observer() {
            @Override
            public void onNext(Object value) {
                Result result = (Result) value;
                handleResult(result);
            }

            public void handleResult(Result result) {
                if (result != null) {
                    Message msg = new Message();
                    if (result.returncode.equals("0")) {
                        msg.what = -3;
                        if (hotHolder != null) {
                            hotHolder.houseIcon.setSelected(false);
                        }
                        if (childHolder != null) {
                            childHolder.houseIcon.setSelected(false);
                        }
                        SqliteDataManager.getInstance(context).deleteCollectedNews(id, type, Constants.userId);
                        SqliteDataManager.getInstance(context).close();
                    } else if (result.returncode.equals("100")) {
                        msg.what = -4;
                    } else if (result.returncode.equals("200")) {
                        msg.what = -5;
                    } else if (result.returncode.equals("400")) {
                        msg.what = -6;
                    }
                    Bundle data = new Bundle();
                    data.putSerializable("result", result);
                    data.putString("type", type);
                    data.putString("id", id);
                    msg.obj = data;
                    if (previewHandler != null) {
                        previewHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request sends -8.
                previewHandler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        }, userId, userToken, type, id);
    }


}
