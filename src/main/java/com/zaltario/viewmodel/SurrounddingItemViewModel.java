/*
 * Fetches surrounding-news and monitor-news lists, and adds or removes news from the user's
 * collection over the network, then renders grouped news in a pinned-header expandable list. Each
 * request first checks connectivity, then passes a raw Observer to RetrofitServiceImpl. Its
 * handleResult turns the server's returncode string into a negative Message.what and wraps the
 * Result in a Bundle for a Handler, which does the UI work. The inner adapter is created lazily by
 * getAdapter and reads the outer pagerType to switch between surround and pivotal layouts. Its
 * child rows call back into collectNews and uncollectNews, which also update the selected icon and
 * the local SQLite record.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.Result;
import com.elmeto.model.SurroundNewsEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.FragmentSurroundItemBinding;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EdrPopupUtil;
import com.zaltario.utils.Utils;
import com.zaltario.view.activity.AtlasChildActivity;
import com.zaltario.view.activity.CommenForCompanyActivity;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.SubjectDetailActivity;
import com.zaltario.view.activity.SurrounddingNewsActivity;
import com.zaltario.view.activity.WebViewNewsActivity;
import com.zaltario.view.fragment.NewsFlashViews.PinnedHeaderExpandableListView;
import com.zaltario.widget.ColorTextView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Viewmodel代理类。对应子标签内容页处理类
 */
public class SurrounddingItemViewModel extends BaseObservable {
    private Context context;
    /**
     * Receives every status message from collectNews, uncollectNews and loadSurroundNews.
     * collectNews and uncollectNews check it for null before sending on their offline and result
     * paths.
     */
    private Handler handler = null;
    private CommenDetailExpandableAdapter commenAdapter = null;
    /**
     * Set by each getAdapter call and read by the inner adapter when it chooses between the
     * surround-page footer and empty tip and the pivotal-page empty view.
     */
    private String pagerType = null;
    /**
     * Its root view is the anchor for the share popup opened from a child row.
     */
    public FragmentSurroundItemBinding binding;

    /**
     * 构造函数
     */
    public SurrounddingItemViewModel(Context context, FragmentSurroundItemBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }

    /**
     *
     * @param pinnedListView list view
     * @param pagerType pageType string
     * @return  CommenDetailExpandableAdapter
     */
    public CommenDetailExpandableAdapter getAdapter(PinnedHeaderExpandableListView pinnedListView, String pagerType) {
        // pagerType is overwritten on every call, even when the adapter already exists, so a later
        // call changes how the cached adapter counts and draws children.
        this.pagerType = pagerType;
        // Only the first call builds the adapter; later calls return the same instance and ignore
        // their pinnedListView argument.
        if(commenAdapter == null){
            commenAdapter = new CommenDetailExpandableAdapter(context, pinnedListView, this);
        }
        return commenAdapter;
    }
    /* ------------------ 数据处理  ------------------ */

    /**
     * 收藏新闻
     *
     * @param newstype 新闻  type
     * @param newsid 新闻 id
     */
    public void collectNews(String token, String airpwd, final String newstype, final String newsid, final CommenDetailExpandableAdapter.ChildViewHolder houseViewHolder) {
        // With no network no request is made; the handler gets what 0 instead.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if(handler != null){
                handler.sendEmptyMessage(0);
            }
            return ;
        }

        RetrofitServiceImpl.getInstance(context).addToCollection(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(Object o) {
                // The Observer is raw, so the emitted object is cast to Result here before it is
                // mapped.
                Result result = (Result)o;
                handleResult(result);
            }
            @Override
            public void onError(Throwable e) {
                // Any transport or parsing failure reaches the handler as what -8, with no bundle
                // attached.
                handler.sendEmptyMessage(-8);
            }
            @Override
            public void onComplete() {
            }

            private void handleResult(Result result){
                if(result != null){
                    Message msg = new Message();
                    // Mapping: "0" gives -2 (collected), "100" gives -4, "200" gives -5 and "400"
                    // gives -6. Any other code leaves what at Message's default 0, the same value
                    // used for the offline case, though the bundle is still sent.
                    if (result.returncode.equals("0")) {
                        msg.what = -2;
                        if (houseViewHolder != null){
                            // Marks the row's house icon as collected straight away, so the row
                            // shows the new state without a reload.
                            houseViewHolder.houseIcon.setSelected(true);
                        }
                        // 保存到数据库中
                        SqliteDataManager.getInstance(context).saveCollectedNews(newsid, newstype, Constants.userId);
                        SqliteDataManager.getInstance(context).close();
                    } else if (result.returncode.equals("100")) {
                        msg.what = -4;
                    } else if (result.returncode.equals("200")) {
                        msg.what = -5;
                    } else if (result.returncode.equals("400")) {
                        msg.what = -6;
                    }
                    // The bundle carries the Result plus the news type and id, so the receiver can
                    // tell which item changed even for unmapped return codes.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", result);
                    bundle.putString("type", newstype);
                    bundle.putString("id", newsid);

                    msg.obj = bundle;
                    if(handler != null){
                        handler.sendMessage(msg);
                    }
                }
            }
        }, token, airpwd, newstype, newsid);
    }
    /**
     * 取消收藏一条新闻
     *
     * @param newstype 新闻  type
     * @param newsid 新闻 id
     */
    public void uncollectNews(String token, String airpwd, final String newstype, final String newsid, final CommenDetailExpandableAdapter.ChildViewHolder houseViewHolder) {
        // Same offline short-circuit as collectNews: what 0 and no request.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if(handler != null){
                handler.sendEmptyMessage(0);
            }
            return ;
        }

        RetrofitServiceImpl.getInstance(context).removeFromCollection(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(Object o) {
                Result result = (Result)o;
                handleResult(result);
            }
            @Override
            public void onError(Throwable e) {
                // Failures are reported as what -8, as in collectNews.
                handler.sendEmptyMessage(-8);
            }
            @Override
            public void onComplete() {
            }
            private void handleResult(Result result){
                if(result != null){
                    Message msg = new Message();
                    // Same mapping as collectNews except that success is -3, the icon is
                    // deselected and the local record is deleted.
                    if (result.returncode.equals("0")) {
                        msg.what = -3;
                        if (houseViewHolder != null){
                            houseViewHolder.houseIcon.setSelected(false);
                        }
                        // 从数据库中删除
                        SqliteDataManager.getInstance(context).deleteCollectedNews(newsid, newstype, Constants.userId);
                        SqliteDataManager.getInstance(context).close();
                    } else if (result.returncode.equals("100")) {
                        msg.what = -4;
                    } else if (result.returncode.equals("200")) {
                        msg.what = -5;
                    } else if (result.returncode.equals("400")) {
                        msg.what = -6;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", result);
                    bundle.putString("type", newstype);
                    bundle.putString("id", newsid);
                    msg.obj = bundle;
                    if(handler != null){
                        handler.sendMessage(msg);
                    }
                }
            }
        }, token, airpwd, newstype, newsid);
    }

    /**
     * 加载周边新闻信息
     */
    public void loadSurroundNews(MonitorNewsParamEntity param) {
        // Offline: what 0 is sent and the request is skipped.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            handler.sendEmptyMessage(0);
            return ;
        }

        // Results go to the handler passed to the constructor.
        RetrofitServiceImpl.getInstance(context).fetchSurroundNews(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(Object o) {
                Result result = (Result) o;
                handleResult(result);
            }
            @Override
            public void onError(Throwable e) {
                handler.sendEmptyMessage(-8);
            }
            @Override
            public void onComplete() {
            }

            private void handleResult(Result<ArrayList<SurroundNewsEntity>> result) {
                if (result != null) {
                    Message msg = new Message();
                    // A null returncode is tolerated here: what stays 0 and the bundle is still
                    // sent. Mapping: "0" gives -1, "100" gives -4, "200" gives -5, "400" gives -6,
                    // "201" gives -11, "103" gives -9 and "102" gives -7.
                    if (result.getReturncode() != null) {
                        if (result.getReturncode().equals("0")) {
                            msg.what = -1;
                        } else if (result.getReturncode().equals("100")) {
                            msg.what = -4;
                        } else if (result.getReturncode().equals("200")) {
                            msg.what = -5;
                        } else if (result.getReturncode().equals("400")) {
                            msg.what = -6;
                        } else if (result.getReturncode().equals("201")) {
                            msg.what = -11;
                        } else if (result.getReturncode().equals("103")) {
                            msg.what = -9;
                        } else if (result.getReturncode().equals("102")) {
                            msg.what = -7;
                        }
                    }
                    Bundle bundle = new Bundle();
                    // Only the Result is bundled; the receiver unpacks the SurroundNewsEntity list
                    // from it.
                    bundle.putSerializable("result", result);
                    msg.obj = bundle;
                    handler.sendMessage(msg);
                }
            }
        }, param);
    }
    /**
     * 加载监控新闻数据
     */
    public void loadMonitorNews(MonitorNewsParamEntity param, final Handler handler) {
        // The handler parameter shadows the field, so every message from this method, offline,
        // error or result, goes to the caller's handler and not to the constructor's.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            handler.sendEmptyMessage(0);
            return ;
        }

        RetrofitServiceImpl.getInstance(context).fetchMonitorNewsByRelation(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(Object o) {
                Result result = (Result)o;
                handleResult(result);
            }
            @Override
            public void onError(Throwable e) {
                handler.sendEmptyMessage(-8);
            }
            @Override
            public void onComplete() {
            }

            private void handleResult(Result<ArrayList<MonitorNewsEntity>> result) {
                if (result != null) {
                    Message msg = new Message();
                    // Uses the same return-code-to-what table as loadSurroundNews, so receivers
                    // can share one switch for both lists.
                    if (result.getReturncode().equals("0")) {
                        msg.what = -1;
                    } else if (result.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        msg.what = -6;
                    } else if (result.getReturncode().equals("201")) {
                        msg.what = -11;
                    } else if (result.getReturncode().equals("103")) {
                        msg.what = -9;
                    } else if (result.getReturncode().equals("102")) {
                        msg.what = -7;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", result);

                    msg.obj = bundle;
                    handler.sendMessage(msg);
                }
            }
        }, param);
    }

    /**
     * 自定义二级展开列表适配器
     */
    public class CommenDetailExpandableAdapter extends BaseExpandableListAdapter
            implements PinnedHeaderExpandableListView.HeaderAdapter {
        private LayoutInflater inflater;
        public Context context;
        public SurrounddingItemViewModel viewModel;
        // 一级适配数据
        private ArrayList<AtlasTreeNode> groupNodes = new ArrayList<>();
        // 二级子列表数据
        private HashMap<Integer, ArrayList<MonitorNewsEntity>> childrenMap = new HashMap<Integer, ArrayList<MonitorNewsEntity>>();

        /**
         * Per-group status written by the pinned-header list through setGroupClickStatus; groups
         * never written read back as 0.
         */
        private SparseIntArray groupClickStates = new SparseIntArray();
        private PinnedHeaderExpandableListView listView;
        /**
         * Only the value "all" changes rendering: it adds non-flash subtitles as a title prefix.
         */
        private String subtitleFilter = null;

        /**
         * Both spacings are raw pixel values used by addRelatedItems. The horizontal one is
         * subtracted from the remaining row width after each tag, and the vertical one is the top
         * margin of each wrapped row.
         */
        final int horizontalSpacing = 20;   // 水平间距
        final int verticalSpacing = 20;   // 垂直间距

        public CommenDetailExpandableAdapter(Context context, PinnedHeaderExpandableListView listView, SurrounddingItemViewModel viewModel) {
            this.viewModel = viewModel;
            this.context = context;
            this.listView = listView;
            // The inflater comes from the adapter's own context field, which shadows the outer
            // class's context.
            this.inflater = LayoutInflater.from(this.context);
        }

        /**
         * Replaces both collections by reference, with no copy, and expands every group so all
         * children show without a tap. The collections must line up by index, because child
         * lookups use the group position as the map key.
         */
        public void setData(HashMap<Integer, ArrayList<MonitorNewsEntity>> map, ArrayList<AtlasTreeNode> groupNodes) {
            this.groupNodes = groupNodes;
            this.childrenMap = map;
            for (int i = 0; i < getGroupCount(); i++) {
                this.listView.expandGroup(i);
                this.listView.setGroupIndicator(null);
            }
            notifyDataSetChanged();

        }

        public void setSubtitleFilter(String filter){
            this.subtitleFilter = filter;
        }

        @Override
        public int getGroupCount() {
            return groupNodes.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 1 even when a group has no news, so getChildView is still asked for position
            // 0 and can draw the empty tip.
            if (childrenMap == null || childrenMap.size() == 0 || childrenMap.get(groupPosition) == null || childrenMap.get(groupPosition).size() == 0) {
                return 1;
            }
            // Example: on the surround page a group with exactly 3 items reports 4 children, and
            // position 3 becomes the "查看更多" footer. With 2 or 5 items the count is just the size
            // and no footer appears.
            if (childrenMap.get(groupPosition).size() == 3 &&
                    SurrounddingNewsActivity.PAGER_SURROUND.equals(pagerType)) {
                int itemCount = childrenMap.get(groupPosition).size();
                return itemCount + 1; // 显示查看更多
            }else{
                return childrenMap.get(groupPosition).size();
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupNodes.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // No child objects are handed out; the view and click code read childrenMap directly
            // by position.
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
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Positions outside groupNodes yield a null view.
            if (groupNodes != null && groupPosition <= (groupNodes.size() - 1)) {
                final GroupViewHolder viewHodler = new GroupViewHolder();
                // A new group view is inflated on every call; the recycled convertView is not
                // reused.
                convertView = createGroupView();
                viewHodler.groupLayout = (RelativeLayout)convertView.findViewById(R.id.layout_group);
                viewHodler.titleChecking = (TextView)convertView.findViewById(R.id.title_checking);
                viewHodler.tabTitle = (TextView)convertView.findViewById(R.id.tab_title);
                viewHodler.titleChecking.setText("查"+ groupNodes.get(groupPosition).getRelativedName());
                // The row title joins the name and its relation mark, while the link text is "查"
                // plus the name only.
                viewHodler.tabTitle.setText(groupNodes.get(groupPosition).getRelativedName() + groupNodes.get(groupPosition).getRelation_mark());
                // Groups without a URL hide their whole header layout, which also removes the
                // click target that opens the detail page.
                if (groupNodes.get(groupPosition).getRelativedUrl() == null || groupNodes.get(groupPosition).getRelativedUrl().equals("")){
                    viewHodler.groupLayout.setVisibility(View.GONE);
                }else{
                    viewHodler.groupLayout.setVisibility(View.VISIBLE);
                }

                // 跳转到查看详情
                viewHodler.groupLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();

                        // Looks up the node with the same relativedType in the top
                        // CompanyDetailActivity's tree and stamps it with that activity's current
                        // company code and type. If nothing matches, a null "param" is sent to
                        // AtlasChildActivity.
                        AtlasTreeNode curNode = findTreeNode(groupNodes.get(groupPosition));

                        if (curNode != null){
                            curNode.setParentCode(CompanyDetailActivity.getTopInstance().getCurCompanyCode());
                            curNode.setParentType(CompanyDetailActivity.getTopInstance().getCurCompanyType());
                        }

                        intent.putExtra("param", curNode);
                        intent.putExtra("canselect", false);
                        intent.setClass(context, AtlasChildActivity.class);
                        context.startActivity(intent);
                    }
                });
                return convertView;
            }else{
                return null;
            }
        }

        // 空view
        private View createBlankView(){
            return inflater.inflate(R.layout.layout_blanktip_monitor, null);
        }

        // UI中显示空
        private View createEmptyView(){
            return inflater.inflate(R.layout.layout_blanktip_monitor, null);
        }

        // 页脚尾部
        private View createFooterView(){
            return inflater.inflate(R.layout.rv_footer, null);
        }
        private View createChildView(){
            return inflater.inflate(R.layout.monitornews_recyclelist_item, null);
        }
        private View createGroupView(){
            return inflater.inflate(R.layout.commen_sub_group, null);
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // 当数组为空或者null时，显示提示
            if (childrenMap == null || childrenMap.get(groupPosition) == null ||
                    childrenMap.get(groupPosition).size() == 0) {

                // Surround pages show the tip layout with the picture hidden, the spacer shown and
                // Constants.noNewsMsg as text. Pivotal pages show the bare layout. For any other
                // pagerType, including null, the convertView passed in is returned as it is.
                if(SurrounddingNewsActivity.PAGER_SURROUND.equals(pagerType)){
                    convertView = createBlankView();
                    convertView.findViewById(R.id.iv_pic).setVisibility(View.GONE);
                    convertView.findViewById(R.id.spaceView).setVisibility(View.VISIBLE);
                    ((TextView)convertView.findViewById(R.id.tip_info)).setText(Constants.noNewsMsg);
                }else if(SurrounddingNewsActivity.PAGER_PIVOTAL.equals(pagerType)){
                    convertView = createEmptyView();

                }
                return convertView;
            }
            // 周边动态只显示3个，第4个为查看更多

            if (childrenMap.get(groupPosition).size() == 3 &&
                    childPosition == 3
                    && SurrounddingNewsActivity.PAGER_SURROUND.equals(pagerType)) {
                // 显示查看更多
                FooterChildViewHolder footViewHolder = new FooterChildViewHolder();
                // Reached only for position 3 of a 3-item group on the surround page, the extra
                // slot added by getChildrenCount.
                convertView = createFooterView();

                footViewHolder.spaceView = convertView.findViewById(R.id.spaceView);
                footViewHolder.spaceView.setVisibility(View.VISIBLE);
                footViewHolder.footerText  = (TextView)convertView.findViewById(R.id.tv_footer);
                footViewHolder.footerText.setText("查看更多");
                footViewHolder.checkAllLayout = (RelativeLayout)convertView.findViewById(R.id.layout_checkall);

                footViewHolder.checkAllLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("frompager", "relation");
                        intent.putExtra("currentType", groupNodes.get(groupPosition).getRelativedType());
                        intent.setClass(context, CommenForCompanyActivity.class);
                        // Started from the activity in front, with startActivityForResult, so its
                        // result returns under SurrounddingNewsActivity.ACTIVITY_REQUESTCODE. The
                        // group's relativedType tells the new page which category to list.
                        ViewManager.getInstance().getCurrentActivity().startActivityForResult(intent, SurrounddingNewsActivity.ACTIVITY_REQUESTCODE);
                    }
                });
            }else{
                // Guards positions beyond the group's list, which has no entry for them.
                if (childrenMap.get(groupPosition).size() - 1 < childPosition) {
                    return null;
                }
                final ChildViewHolder viewHodler = new ChildViewHolder();
                convertView = createChildView();

                viewHodler.titleView = (TextView)convertView.findViewById(R.id.monitor_newstitle);
                viewHodler.relatedLayout = (ViewGroup)convertView.findViewById(R.id.layout_relatedins);
                viewHodler.timeView =  (TextView)convertView.findViewById(R.id.news_resource_time);
                viewHodler.dispatchIcon = (ImageView)convertView.findViewById(R.id.iv_dispatch);
                viewHodler.houseIcon = (ImageView)convertView.findViewById(R.id.iv_house);
                viewHodler.riskView = (ColorTextView) convertView.findViewById(R.id.monitor_risktype);

                convertView.setTag(viewHodler);

                // Only a collection value of "1" counts as collected; null or any other value
                // shows the icon unselected.
                if (childrenMap.get(groupPosition).get(childPosition).getCollection() != null && childrenMap.get(groupPosition).get(childPosition).getCollection().equals("1")){
                    viewHodler.houseIcon.setSelected(true);
                }else{
                    viewHodler.houseIcon.setSelected(false);
                }
                // 事件分发---分享或收藏
                convertView.findViewById(R.id.iv_dispatch_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The entity is read again when clicked, not when bound, so a later
                        // setData is seen. A null entity sends empty strings for type, id and item
                        // codes.
                        MonitorNewsEntity news = childrenMap.get(groupPosition).get(childPosition);
                        String newstype = "";
                        String newsid = "";
                        String itemArr = "";
                        if(news != null){
                            newstype  = news.getType();
                            newsid = news.getId();
                            itemArr = Utils.buildItemCodes(news.getRelatedList());
                        }
                        EdrPopupUtil.createNewsSharePopup(context ,binding.getRoot(), newstype, newsid, itemArr);
                    }
                });
                // 事件分发---收藏或取消收藏
                convertView.findViewById(R.id.iv_house_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Chooses the action from the entity's collection flag: "1" calls
                        // uncollectNews, anything else calls collectNews. Constants.userId is
                        // passed in the token position and Constants.userToken in the airpwd
                        // position.
                        String type = childrenMap.get(groupPosition).get(childPosition).getType();
                        String id = childrenMap.get(groupPosition).get(childPosition).getId();
                        boolean isCollect = false;
                        if(childrenMap.get(groupPosition).get(childPosition).getCollection() != null && childrenMap.get(groupPosition).get(childPosition).getCollection().equals("1")){
                            isCollect = true; // 已经收藏
                        }

                        if(isCollect){
                            uncollectNews(Constants.userId, Constants.userToken, type, id, viewHodler);
                        }else{
                            collectNews(Constants.userId, Constants.userToken, type, id, viewHodler);
                        }
                    }
                });
                // 标题点击事件
                viewHodler.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the article page with the entity's type, id, collection flag, risk
                        // code and the item codes built from its related list.
                        MonitorNewsEntity entity = childrenMap.get(groupPosition).get(childPosition);
                        String itemArr = Utils.buildItemCodes(entity.getRelatedList());
                        Intent intent = new Intent();
                        intent.putExtra("type", entity.getType());
                        intent.putExtra("id", entity.getId());
                        intent.putExtra("collection", entity.getCollection());
                        intent.putExtra("itemArr", itemArr);
                        intent.putExtra("riskcode", entity.getRiskcode());
                        intent.setClass(context, WebViewNewsActivity.class);
                        context.startActivity(intent);
                    }
                });

                MonitorNewsEntity currentMonitor = childrenMap.get(groupPosition).get(childPosition);

                // 关联主体
                if (currentMonitor.getRelatedList() != null && currentMonitor.getRelatedList().size() > 0) {
                    // Related entities are drawn as wrapping tags, tinted with the news color.
                    viewHodler.relatedLayout.removeAllViews();
                    addRelatedItems(viewHodler.relatedLayout, currentMonitor.getRelatedList(), currentMonitor.getColor());
                }else{
                    viewHodler.relatedLayout.removeAllViews();
                }

                // 文章标题
                if(currentMonitor.getSubtitle() != null && !currentMonitor.getSubtitle().equals("")){

                    // The title prefix depends on the subtitle. "快讯" is always prefixed, for
                    // example "快讯 | T". Any other subtitle is prefixed only when subtitleFilter is
                    // "all", so subtitle "S" and title "T" give "S | T" under "all" and just "T"
                    // otherwise.
                    if(currentMonitor.getSubtitle().equals("快讯")){
                        viewHodler.titleView.setText("快讯" + " | " + currentMonitor.getTitle());
                    }else if (this.subtitleFilter != null && this.subtitleFilter.equals("all")){
                        viewHodler.titleView.setText(currentMonitor.getSubtitle() + " | " + currentMonitor.getTitle());
                    }else{
                        viewHodler.titleView.setText(currentMonitor.getTitle());
                    }

                }else{
                    viewHodler.titleView.setText(currentMonitor.getTitle());
                }

                // 风险类型
                if(currentMonitor.getRisk() == null || currentMonitor.getRisk().equals("")){
                    viewHodler.riskView.setVisibility(View.GONE);
                }else{
                    if(currentMonitor.getColor() == null || currentMonitor.getColor().equals("")){
                        viewHodler.riskView.setmTitleText(currentMonitor.getRisk(), context.getResources().getColor(R.color.dark));

                    }else{
                        viewHodler.riskView.setmTitleText(currentMonitor.getRisk(), Color.parseColor(currentMonitor.getColor()));
                    }
                    viewHodler.riskView.setVisibility(View.VISIBLE);
                }
                // 时间
                if(currentMonitor.getDate() == null || currentMonitor.getDate().length() < 14){
                    if(currentMonitor.getSource() == null || currentMonitor.getSource().equals("")){
                        viewHodler.timeView.setText(currentMonitor.getDate());
                    }else{
                        viewHodler.timeView.setText(currentMonitor.getSource() + " · " + currentMonitor.getDate());
                    }
                }else{
                    if(currentMonitor.getSource() == null || currentMonitor.getSource().equals("")){
                        viewHodler.timeView.setText(Functions.getTimeAgo(currentMonitor.getDate(), "yyyyMMddHHmmss"));
                    }else{
                        viewHodler.timeView.setText(currentMonitor.getSource() + " · " + Functions.getTimeAgo(currentMonitor.getDate(), "yyyyMMddHHmmss"));
                    }
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        // 二级列表视图构建
        class ChildViewHolder {
            // 新闻标题
            TextView titleView;
            // 关联主体
            ViewGroup relatedLayout;
            // 时间
            TextView timeView;
            // 房子图标
            ImageView houseIcon;
            // 分发图标
            ImageView dispatchIcon;
            // 风险类型
            ColorTextView riskView;

        }

        // 二级列表视图footer构建
        class FooterChildViewHolder {
            TextView footerText;
            RelativeLayout checkAllLayout;
            View spaceView;
        }

        // 一级列表视图构建
        class GroupViewHolder {
            TextView tabTitle;
            TextView titleChecking;
            RelativeLayout groupLayout;
        }

        @Override
        public void setSlideSwitchStatus(View view, int groupPosition, int childPosition) {
        }

        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            // Returns 2 for the last child of a group, 0 for a group header (childPosition -1)
            // whose group is collapsed, and 1 otherwise. Example: a surround group with 3 items
            // has 4 children, so childPosition 3 returns 2.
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

        @Override
        public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
            // Group -1 means no group is under the pinned header, so nothing is bound.
            if(groupPosition == -1){
                return ;
            }
            AtlasTreeNode groupData = groupNodes.get(groupPosition);

            // The pinned header's title bar has a fixed height of 25dp, converted to pixels for
            // the current screen.
            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 25.0f));//创建LayoutParams对象
            RelativeLayout rlTitle = (RelativeLayout) header.findViewById(R.id.layout_group);
            rlTitle.setLayoutParams(titleLayoutParams);//设置标题布局

            TextView tabTitle = (TextView) header.findViewById(R.id.tab_title);
            TextView titleChecking = (TextView) header.findViewById(R.id.title_checking);
            RelativeLayout groupLayout = (RelativeLayout)header.findViewById(R.id.layout_group);

            // Unlike the group row, the pinned title leaves out the relation mark. Only the "查"
            // text is clickable, and it launches the same detail page as the group row.
            tabTitle.setText(groupData.getRelativedName());
            titleChecking.setText("查"+ groupData.getRelativedName());
            // 跳转到查看详情
            titleChecking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();

                    AtlasTreeNode curNode = findTreeNode(groupNodes.get(groupPosition));
                    if (curNode != null){
                        curNode.setParentCode(CompanyDetailActivity.getTopInstance().getCurCompanyCode());
                        curNode.setParentType(CompanyDetailActivity.getTopInstance().getCurCompanyType());
                    }
                    intent.putExtra("param", curNode);
                    intent.putExtra("canselect", false);
                    intent.setClass(context, AtlasChildActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        /**
         * A linear scan by relativedType over the top CompanyDetailActivity's tree. If several
         * nodes match, the last one wins; if none does, it returns null.
         */
        private AtlasTreeNode findTreeNode(AtlasTreeNode selTreeNode) {
            AtlasTreeNode rootNode = null;

            ArrayList<AtlasTreeNode> treeNodes = CompanyDetailActivity.getTopInstance().getTreeNodes();
            for(int i = 0; i < treeNodes.size(); i++){
                if(selTreeNode.getRelativedType().equals(treeNodes.get(i).getRelativedType())){
                    rootNode = treeNodes.get(i);
                }
            }
            return rootNode;
        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            groupClickStates.put(groupPosition, status);
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            // The key is checked first, so groups never recorded return 0 explicitly.
            if (groupClickStates.indexOfKey(groupPosition) >= 0) {
                return groupClickStates.get(groupPosition);
            } else {
                return 0;
            }
        }
        /**
         * Lays tags out in rows like word wrap. Each tag's width is its measured text plus the
         * template view's horizontal padding. A tag that does not fit the remaining width starts a
         * new row with the vertical spacing as top margin. Example with maxWidth 1000: tags of 400
         * and 500 share row one (1000-400-20=580, then 580-500-20=60), and a third tag of 100
         * wraps, because 60 is not above 100, leaving 1000-100-20=880.
         */
        public void addRelatedItems(ViewGroup relatedLayout, ArrayList<ItemEntity> entitys, String color) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The usable width is the screen width minus the left-edge margin dimension on both
            // sides.
            int maxWidth = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.space_toleftScreen) * 2;

            Paint textPaint = new Paint();
            View textV = LayoutInflater.from(context).inflate(R.layout.layout_iconfont_textview, null);
            int itemPaddingWith = textV.getPaddingLeft() + textV.getPaddingRight();

            ViewGroup.LayoutParams itemChildParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv_name = (TextView)textV.findViewById(R.id.tv_name);
            // Measuring with the template's own text size keeps the computed widths consistent
            // with the tags actually drawn.
            textPaint.setTextSize(tv_name.getTextSize());

            // 创建线性布局
            LinearLayout horizontalLayout = new LinearLayout(context);
            LinearLayout.LayoutParams partParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,

                    ViewGroup.LayoutParams.WRAP_CONTENT);

            horizontalLayout.setLayoutParams(partParams);
            horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

            // The first row is attached at once, with no top margin; later rows get
            // rowLayoutParams, which adds verticalSpacing above them.
            relatedLayout.addView(horizontalLayout);

            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLayoutParams.setMargins(0, verticalSpacing, 0, 0);
            // 当前宽度
            int curWidth = maxWidth;
            for (int i = 0; i < entitys.size(); i++) {
                String itemname = entitys.get(i).getShortname();
                // A tag with a null short name stops the whole layout: later tags are skipped and
                // so is the final resetLastChildParams call.
                if(itemname == null){
                    return ;
                }
                float itemWidth  = textPaint.measureText(itemname) + itemPaddingWith;
                if(curWidth > itemWidth){
                    addItemView(inflater, horizontalLayout, itemChildParams, itemname, entitys.get(i), color);
                }else{
                    // 换行
                    // 创建线性布局
                    horizontalLayout = new LinearLayout(context);
                    horizontalLayout.setLayoutParams(rowLayoutParams);
                    horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                    curWidth = maxWidth;
                    addItemView(inflater, horizontalLayout, itemChildParams, itemname, entitys.get(i), color);
                    relatedLayout.addView(horizontalLayout);
                }
                // The remaining width is rounded to the nearest pixel before the gap is
                // subtracted, so it can go negative and force the next tag onto a new row.
                curWidth = (int) (curWidth - itemWidth + 0.5f) - horizontalSpacing;
            }
            resetLastChildParams(horizontalLayout);

        }

        // 修改每行的最后一列中子tab item的width
        private void resetLastChildParams(ViewGroup parentH) {
            // Only the last tag of the final row gets new wrap-content LinearLayout params; it is
            // reached through the last horizontalLayout handed in by addRelatedItems.
            View childV = parentH.getChildAt(parentH.getChildCount() - 1);
            childV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private void addItemView(LayoutInflater inflater, ViewGroup parentH, ViewGroup.LayoutParams childParam, String itemname, final ItemEntity item, String color) {
            // Each tag inflates its own copy of the icon-and-name template; the name text and the
            // optional tag icon come from it.
            View view = inflater.inflate(R.layout.layout_iconfont_textview, null);
            ColorTextView textIcon = (ColorTextView) view.findViewById(R.id.tv_icon);

            TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Items whose type contains "subject" open SubjectDetailActivity; any other
                    // item, including one with a null type, opens CompanyDetailActivity. Both pass
                    // the item as "bean".
                    if(item != null && item.getType() != null && item.getType().contains("subject")){
                        intent.putExtra("bean", item);
                        intent.setClass(context, SubjectDetailActivity.class);
                        context.startActivity(intent);
                    }else{
                        intent.putExtra("bean", item);
                        intent.setClass(context, CompanyDetailActivity.class);
                        context.startActivity(intent);
                    }
                }
            });

            // Only indirect values "1" and "2" show the tag, and both need a color that
            // Color.parseColor accepts, or none (then R.color.dark). The tag is drawn with that
            // color at alpha 30.
            if (item.getIndirect() != null && item.getIndirect().equals("1")){
                textIcon.setmTitleTextColor(MonitorNewsAdapter.parseNewsColor(context, color));
                textIcon.setmTitleText("关联", MonitorNewsAdapter.parseNewsColor(context, color));
                textIcon.setAlpha(30);
                textIcon.setVisibility(View.VISIBLE);
            }else if (item.getIndirect() != null && item.getIndirect().equals("2")){
                textIcon.setmTitleTextColor(MonitorNewsAdapter.parseNewsColor(context, color));
                textIcon.setmTitleText("穿透", MonitorNewsAdapter.parseNewsColor(context, color));
                textIcon.setAlpha(30);
                textIcon.setVisibility(View.VISIBLE);
            }else{
                textIcon.setVisibility(View.GONE);
            }


            tv_name.setText(itemname);
            // Every tag is added with the same shared wrap-content params, so it keeps its natural
            // size within the row.
            parentH.addView(view, childParam);
        }
    }
}
