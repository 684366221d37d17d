/*
 * Shows a laws-and-regulations home screen made of a horizontal topic strip, a horizontal row of
 * filter tabs and a paged vertical result list. On create it asks the presenter for the filter
 * definitions and the first page of results. The presenter answers through the mView callbacks,
 * which fill the shared lists and refresh the adapters. Filter popups write the chosen keys into
 * three partial maps, and these are merged into map_eq, the single query map sent with every
 * search. skip and isFresh decide whether a result page replaces the list or is added to it, and
 * Point_Collect links each collection reply to the row that sent it.
 */
package com.zaltario.view.activity.laws

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmeto.model.LawHomeFilterBean
import com.elmeto.model.LawHomeListBean
import com.example.uilibrary.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zaltario.adapter.LawsHomeContentAdapter
import com.zaltario.adapter.LawsHomeTitleAdapter
import com.zaltario.adapter.LawsHomeTopAdapter
import com.zaltario.mvp.Present.LawHomePresent
import com.zaltario.mvp.contract.LawtHomeContract
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.Constants
import com.zaltario.utils.EdrPopupUtil
import com.zaltario.utils.LogUtils
import com.zaltario.utils.SpaceItemDecorationHorizon
import com.zaltario.view.activity.BaseActivity
import com.zaltario.view.activity.WebViewNewsActivity
import com.zaltario.view.popwindow.LawPopupWindow
import com.zaltario.widget.refreshlayout.ClassicsHeader
import kotlinx.android.synthetic.main.activity_lays_home.*
import com.alibaba.android.arouter.facade.annotation.Route

/**
 *法律法规
 *
 */
@Route(path = "/yjt/laws/home")
class LawHomeActivity : BaseActivity(),View.OnClickListener, LawtHomeContract.mView {


    /**
     * Assigned only through set(). onCreate uses it straight after constructing LawHomePresent, so
     * set() must have run by then, or the lateinit access throws.
     */
    internal lateinit var mPresent: LawtHomeContract.Presenter
    /**
     * Adapter for the filter tab row. Each confirm or dismiss callback calls notifyDataSetChanged
     * on it after changing a tab's states.
     */
    internal lateinit var lawsHomeTitleAdaptert: LawsHomeTitleAdapter
    private lateinit var lawsHomeTopAdapter: LawsHomeTopAdapter
    private lateinit var lawsHomeContentAdapter: LawsHomeContentAdapter
    /**
     * Offset of the first result to request. It is reset to 0 for a new query and set to the
     * number of rows already loaded when loading more.
     */
    internal var skip: Int = 0//分页跳入
    /**
     * Holds every filter group whose key is not "topic". Each entry becomes one tab, and its list
     * holds that tab's option groups.
     */
    internal var list_filter = ArrayList<LawHomeFilterBean>()//筛选列表
    private var list_zt = ArrayList<LawHomeFilterBean.ListBean>()//专题数据
    private var list_content = ArrayList<LawHomeListBean>()//搜索列表
    /**
     * The query actually sent to searchLaw. After each confirm it is rebuilt from map_first,
     * map_second and map_third, plus pagesize and skip.
     */
    internal var map_eq: HashMap<String, String> = HashMap()//网络筛选
    /**
     * Holds only the "bizCodes" selection, written by that tab's confirm callback.
     */
    internal var map_first: HashMap<String, String> = HashMap()//网络筛选1
    /**
     * Holds only the "unitCodes" selection, written by that tab's confirm callback.
     */
    internal var map_second: HashMap<String, String> = HashMap()//网络筛选2
    /**
     * Holds a single entry keyed by the option group confirmed last in the "filter" tab. It is
     * cleared first, so an earlier group's entry is dropped.
     */
    internal var map_third: HashMap<String, String> = HashMap()//网络筛选3
    /**
     * When true, the next getSearchLawSuccess replaces list_content. When false, it appends. Every
     * new query sets it to true and only load-more sets it to false.
     */
    internal var isFresh = true
    /**
     * Index in list_content of the row whose collect or uncollect request was sent last. Only one
     * index is kept, and the success callbacks update that row.
     */
    private var Point_Collect: Int = 0//选中收藏的选项
    /**
     * Key of the first filter entry returned by the server. It is passed along when a topic is
     * opened.
     */
    private var key_top: String = ""//上部分专题筛选key

    /**
     * Left empty. This activity inflates its layout in onCreate through setContentView(layoutView)
     * instead.
     */
    override fun onCreateBinding() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(layoutView)
        // The dialog is dismissed by the filter and search callbacks. Both requests below are sent
        // while it is showing.
        dialog.show()
        val iv_title = findViewById(R.id.iv_title) as TextView
        iv_title.text = getString(R.string.laystitle)
        val rl_back = findViewById(R.id.rl_back) as RelativeLayout
        rl_back.setOnClickListener(this)
        val ll_home_search = findViewById(R.id.ll_home_search) as LinearLayout
        ll_home_search.setOnClickListener(this)

        // The presenter is expected to hand itself back through set(), which fills mPresent for
        // the next lines.
        LawHomePresent(this)//初始化
        // The first search sends pagesize and no skip. Later queries always set skip explicitly.
        map_eq["pagesize"] = "15"
        mPresent.loadLawFilter(Constants.userId, Constants.userToken, map_eq)
        mPresent.searchLaw(Constants.userId, Constants.userToken, map_eq)

        /**
         * 专题推荐
         */
        lawsHomeTopAdapter = LawsHomeTopAdapter(list_zt, { position ->
            val key = list_zt[position].key//类型
            // Tapping a topic opens the type screen by route, passing the topic's key and name and
            // the screen-level key_top.
            val value = list_zt[position].value//类型名称
            ARouter.getInstance().build("/yjt/laws/type")
                .withString("type", key)
                .withString("name", value)
                .withString("key_top", key_top)
                .navigation()
        })
        val recycle_top_lay = findViewById(R.id.recycle_top_lay) as RecyclerView

        // Adds horizontal spacing of 10 between topic items. The unit is whatever
        // SpaceItemDecorationHorizon expects.
        val spaceItemDecorationHorizon = SpaceItemDecorationHorizon(10)
        recycle_top_lay.addItemDecoration(spaceItemDecorationHorizon)
        val linearLayoutManage = LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)//水平
        recycle_top_lay.layoutManager = linearLayoutManage
        recycle_top_lay.adapter = lawsHomeTopAdapter

        /**
         * 筛选项
         */
        lawsHomeTitleAdaptert = LawsHomeTitleAdapter(list_filter, { position ->
            val headerHeight = ComplexUtils.dpToPx(this, 100f)
            // Stops any fling in the result list, so the list does not keep scrolling the app bar
            // while it is being collapsed.
            recycle_content.stopScroll()
            val behavior = (app_bar_layout.layoutParams as CoordinatorLayout.LayoutParams).behavior
            if (behavior != null) {
                // Feeds a nested pre-scroll of headerHeight with zero horizontal offset into the
                // behavior. The consumed array is a throwaway.
                behavior.onNestedPreScroll(findViewById(R.id.coordinatorlayout),  findViewById(R.id.app_bar_layout),  findViewById(R.id.ll_filter), 0, headerHeight, intArrayOf(0, 0), 0)
            }
            // view_layout is shown while a popup is open. Each popup's dismiss callback hides it
            // again.
            view_layout.visibility = View.VISIBLE
            // Tabs are handled by key. "filter" groups hold their options in list, while
            // "bizCodes" and "unitCodes" groups hold them in children. Any other key only shows
            // view_layout and opens no popup.
            when (list_filter[position].key) {
                "filter" -> {
                    var list = list_filter[position].list
                    // The first lambda runs when the popup is dismissed, the second when the
                    // confirm button is pressed with the index of the option group to apply.
                    LawPopupWindow.getPopFilter(list, this, recycle_filter, {
                        //选项消失
                        view_layout.visibility = View.GONE
                        var isSelect = false
                        // Searches every option in every group of this tab for one whose states is
                        // "2". The labelled break leaves both loops at the first match.
                        pos1@ for(i in 0 until list_filter[position].list.size){
                            var bean1 = list_filter[position].list[i]
                            for(ii in 0 until bean1.list.size){
                                if (bean1.list[ii].states != null){
                                    if (bean1.list[ii].states.equals("2")) {
                                        isSelect = true
                                        break@pos1
                                    }
                                }
                            }
                        }
                        // On dismiss, a tab with nothing chosen is reset to "1". A tab with a
                        // choice keeps its current states.
                        if (!isSelect) {
                            list_filter[position].states = "1"
                        }
                        lawsHomeTitleAdaptert.notifyDataSetChanged()
                    }, { int ->
                        //确定按钮
                        var isSelect = false
                        // Repeats the same "2" search as on dismiss, because confirm sets the tab
                        // state from it.
                        pos@ for (m in 0 until list_filter[position].list.size) {
                            var bean1 = list_filter[position].list[m]
                            for (mm in 0 until bean1.list.size) {
                                if (bean1.list[mm].states != null) {
                                    if (bean1.list[mm].states.equals("2")) {
                                        isSelect = true
                                        break@pos
                                    }
                                }
                            }
                        }
                        // The tab is marked "3" when any option in any of its groups is chosen,
                        // and "1" otherwise.
                        if (isSelect) {
                            list_filter[position].states = "3"
                        } else {
                            list_filter[position].states = "1"
                        }
                        lawsHomeTitleAdaptert.notifyDataSetChanged()
                        // Builds a comma list from the chosen options of group int only. Chosen
                        // options in other groups of this tab are not sent.
                        var key_loop_third = ""
                        for (i in 0 until list_filter[position].list[int].list.size) {
                            var bean = list_filter[position].list[int].list[i]
                            if (bean.states == "2") {
                                key_loop_third += (bean.key + ",")
                            }
                        }
                        // Drops the trailing comma. For example, chosen keys a and b give "a,b,"
                        // and then "a,b". With nothing chosen the string stays empty and is still
                        // sent.
                        var str_key = if (!TextUtils.isEmpty(key_loop_third)) key_loop_third.subSequence(0, key_loop_third.length - 1).toString() else key_loop_third
                        map_third.clear()
                        map_third.put(list_filter[position].list[int].key, str_key)
                        // Rebuilds the query from all three partial maps, so choices made in the
                        // other tabs are kept. A key present in a later map overwrites the same
                        // key from an earlier one.
                        map_eq.clear()
                        map_eq.putAll(map_first)
                        map_eq.putAll(map_second)
                        map_eq.putAll(map_third)//筛选
                        map_eq["pagesize"] = "15"
                        // A changed filter always restarts at the first page and replaces the list
                        // through isFresh.
                        skip = 0
                        map_eq["skip"] = skip.toString()
                        LogUtils.logTest(map_eq.toString())
                        dialog.show()
                        isFresh = true
                        mPresent.searchLaw(Constants.userId, Constants.userToken, map_eq)
                    })
                }
                "bizCodes" -> {
                    var list = list_filter[position].list
                    // Uses getPop instead of getPopFilter, because the options of these groups sit
                    // in children rather than list.
                    LawPopupWindow.getPop(list, this, recycle_filter, {
                        //选项消失
                        view_layout.visibility = View.GONE
                        var isSelect = false
                        pos1@ for(i in 0 until list_filter[position].list.size){
                            var bean1 = list_filter[position].list[i]
                            // children may still be null here only if getLawFilterSuccess has not
                            // filled it. That method replaces null children with empty lists.
                            if (bean1.children != null){
                                for(ii in 0 until bean1.children.size){
                                    if (bean1.children[ii].states != null){
                                        if (bean1.children[ii].states.equals("2")) {
                                            isSelect = true
                                            break@pos1
                                        }
                                    }
                                }
                            }
                        }
                        // Same rule as the "filter" tab: with no child chosen, the tab goes back
                        // to "1" when the popup closes.
                        if (!isSelect) {
                            list_filter[position].states = "1"
                        }
                        lawsHomeTitleAdaptert.notifyDataSetChanged()
                    }, { int ->
                        //确定按钮
                        var isSelect = false
                        pos@ for (m in 0 until list_filter[position].list.size) {
                            var bean1 = list_filter[position].list[m]
                            if (bean1.children != null){
                                for(ii in 0 until bean1.children.size){
                                    if (bean1.children[ii].states != null){
                                        if (bean1.children[ii].states.equals("2")) {
                                            isSelect = true
                                            break@pos
                                        }
                                    }
                                }
                            }
                        }
                        if (isSelect) {
                            list_filter[position].states = "3"
                        } else {
                            list_filter[position].states = "1"
                        }
                        lawsHomeTitleAdaptert.notifyDataSetChanged()
                        // Only the children of group int are joined. With "a" and "c" chosen the
                        // value becomes "a,c".
                        var key_loop_third = ""
                        for (i in 0 until list_filter[position].list[int].children.size) {
                            var bean = list_filter[position].list[int].children[i]
                            if (bean.states == "2") {
                                key_loop_third += (bean.key + ",")
                            }
                        }
                        var str_key = if (!TextUtils.isEmpty(key_loop_third)) key_loop_third.subSequence(0, key_loop_third.length - 1).toString() else key_loop_third
                        // The bizCodes value is stored under a fixed key, unlike the "filter" tab,
                        // which uses the group's own key.
                        map_first.clear()
                        map_first.put("bizCodes", str_key)
                        map_eq.clear()
                        map_eq.putAll(map_first)
                        map_eq.putAll(map_second)
                        map_eq.putAll(map_third)//筛选
                        map_eq["pagesize"] = "15"
                        skip = 0
                        map_eq["skip"] = skip.toString()
                        LogUtils.logTest(map_eq.toString())
                        dialog.show()
                        isFresh = true
                        mPresent.searchLaw(Constants.userId, Constants.userToken, map_eq)
                    })
                }
                "unitCodes" -> {
                    var list = list_filter[position].list
                    // Same flow as "bizCodes". The only difference is that the result is stored in
                    // map_second under "unitCodes".
                    LawPopupWindow.getPop(list, this, recycle_filter, {
                        //选项消失
                        view_layout.visibility = View.GONE
                        var isSelect = false
                        pos1@ for(i in 0 until list_filter[position].list.size){
                            var bean1 = list_filter[position].list[i]
                            if (bean1.children != null){
                                for(ii in 0 until bean1.children.size){
                                    if (bean1.children[ii].states != null){
                                        if (bean1.children[ii].states.equals("2")) {
                                            isSelect = true
                                            break@pos1
                                        }
                                    }
                                }
                            }
                        }
                        if (!isSelect) {
                            list_filter[position].states = "1"
                        }
                        lawsHomeTitleAdaptert.notifyDataSetChanged()
                    }, { int ->
                        //确定按钮
                        var isSelect = false
                        pos@ for (m in 0 until list_filter[position].list.size) {
                            var bean1 = list_filter[position].list[m]
                            if (bean1.children != null){
                                for(ii in 0 until bean1.children.size){
                                    if (bean1.children[ii].states != null){
                                        if (bean1.children[ii].states.equals("2")) {
                                            isSelect = true
                                            break@pos
                                        }
                                    }
                                }
                            }
                        }
                        if (isSelect) {
                            list_filter[position].states = "3"
                        } else {
                            list_filter[position].states = "1"
                        }
                        lawsHomeTitleAdaptert.notifyDataSetChanged()
                        var key_loop_third = ""
                        for (i in 0 until list_filter[position].list[int].children.size) {
                            var bean = list_filter[position].list[int].children[i]
                            if (bean.states == "2") {
                                key_loop_third += (bean.key + ",")
                            }
                        }
                        var str_key = if (!TextUtils.isEmpty(key_loop_third)) key_loop_third.subSequence(0, key_loop_third.length - 1).toString() else key_loop_third
                        // Replacing map_second leaves map_first and map_third as they were, so all
                        // three selections combine in map_eq.
                        map_second.clear()
                        map_second.put("unitCodes", str_key)
                        map_eq.clear()
                        map_eq.putAll(map_first)
                        map_eq.putAll(map_second)
                        map_eq.putAll(map_third)//筛选
                        map_eq["pagesize"] = "15"
                        skip = 0
                        map_eq["skip"] = skip.toString()
                        LogUtils.logTest(map_eq.toString())
                        dialog.show()
                        isFresh = true
                        mPresent.searchLaw(Constants.userId, Constants.userToken, map_eq)
                    })
                }
            }
        })
        val layoutManager_filter = LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)//水平
        recycle_filter.layoutManager = layoutManager_filter
        recycle_filter.adapter = lawsHomeTitleAdaptert

        /**
         * 法律法规列表
         */
        lawsHomeContentAdapter = LawsHomeContentAdapter(list_content, { int: Int, type: Int ->
            when (type){
                1->{//item
                    // The detail URL is built from the base URL, the law page path, and the row's
                    // id and type as query parameters.
                    val url = Constants.currentBaseUrl + Constants.lawPage + "?id=" + list_content[int].id + "&type=" + list_content[int].type
                    var intent = Intent()
                    intent.putExtra("url", url)
                    intent.putExtra("type", list_content[int].type)
                    intent.putExtra("id", list_content[int].id)
                    intent.setClass(context, WebViewNewsActivity::class.java)
                    context.startActivity(intent)
                }
                2->{//分享
                    // The share URL carries the current user id in place of the type.
                    val url = Constants.currentBaseUrl + Constants.lawPage + "?id=" + list_content[int].id + "&user=" + Constants.userId
                    EdrPopupUtil.createNewsSharePopup(this, ll_root, list_content[int].type, list_content[int].id, "", url)
                }
                3->{//收藏
                    // Records the row, so the matching success callback knows which item's
                    // collection flag to change.
                    Point_Collect = int
                    mPresent.addCollection(Constants.userId,Constants.userToken,list_content[int].type,list_content[int].id)
                }
                4->{//取消收藏
                    Point_Collect = int
                    mPresent.deleteCollection(Constants.userId,Constants.userToken,list_content[int].type,list_content[int].id)
                }
            }
        })
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // Rows are separated by the item_efefef drawable instead of the default divider.
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.item_efefef))
        recycle_content.layoutManager = LinearLayoutManager(recycle_content.getContext())
        recycle_content.addItemDecoration(dividerItemDecoration)
        recycle_content.adapter = lawsHomeContentAdapter
        /**
         * 刷新
         */
        refreshLayout.setRefreshHeader(ClassicsHeader(this, LawHomeActivity::class.java.simpleName))
        // Pull-down refresh is turned off here. Only pull-up load-more is enabled.
        refreshLayout!!.setEnableRefresh(false)//是否启用下拉刷新功能
        refreshLayout!!.setEnableLoadMore(true)//是否启用上拉加载功能
        refreshLayout!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Restarts from the first page with the current filters and replaces the list on
                // reply.
                isFresh = true
                skip = 0
                map_eq["skip"] = skip.toString()
                mPresent.searchLaw(Constants.userId, Constants.userToken, map_eq)
                // The refresh indicator is closed at once, without waiting for the reply.
                refreshLayout.finishRefresh()
            }
        })
        refreshLayout!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                isFresh = false
                // The next page starts after the rows already shown. After two full pages of 15,
                // skip becomes 30.
                skip = list_content.size
                map_eq["skip"] = skip.toString()
                mPresent.searchLaw(Constants.userId, Constants.userToken, map_eq)
                // Closes the load-more indicator at once. getSearchLawSuccess may later mark that
                // no more data exists.
                refreshLayout.finishLoadMore()
            }
        })
    }

    /**
     * Supplies the layout that onCreate passes to setContentView.
     */
    override fun getLayoutView(): Int = R.layout.activity_lays_home

    override fun onClick(v: View?) {
        // The back row closes the screen, and the search row opens the laws search screen by
        // route.
        when (v?.getId()) {
            R.id.rl_back -> finish()
            R.id.ll_home_search -> {//搜索
                ARouter.getInstance().build("/yjt/lawssearch").navigation()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view from the presenter after the activity is destroyed.
        mPresent.detach()
    }

    /**
     * 筛选 数据回调成功
     */
    override fun getLawFilterSuccess(list: MutableList<out LawHomeFilterBean>) {

        // Reads the first entry's key, so the reply must hold at least one entry.
        key_top = list[0].key//最上部分前筛选条件
        // Both lists are cleared before refilling, so a repeated reply does not create duplicate
        // tabs or topics.
        list_filter.clear()
        list_zt.clear()
        var list_children: List<LawHomeFilterBean.ChildrenBean>
        for (i in 0 until list.size) {
            // Options of the "topic" entry feed the top strip. Every other entry becomes a filter
            // tab.
            if (list[i].key == "topic") {
                list_zt.addAll(list[i].list)
            } else {
                list_filter.add(list[i])
            }
        }
        //循环添加
        for (i in 0 until list_filter.size) {
            // Replaces null children with empty lists, so the popup and confirm loops of bizCodes
            // and unitCodes can read their size.
            for (j in 0 until list_filter[i].list.size) {
                if (list_filter[i].list[j].children == null) {
                    list_children = ArrayList()
                    list_filter[i].list[j].children = list_children
                }
            }
        }
        // Both adapters reuse the same list objects, so notifying them is enough to show the new
        // data.
        lawsHomeTopAdapter.notifyDataSetChanged()
        lawsHomeTitleAdaptert.notifyDataSetChanged()
        dialog.dismiss()
    }

    override fun getLawFilterFailed(code: String) {
        // The failure code is shown to the user as a toast.
        ComplexUtils.showToast(this, code)
        dialog.dismiss()
    }

    /**
     * 列表搜索 数据回调成功
     */
    override fun getSearchLawSuccess(list: MutableList<out LawHomeListBean>) {
        // The empty-state view is hidden first, and shown again below only when a fresh query
        // returns no rows.
        ll_accident.visibility = View.GONE
        if (isFresh) {
            // An empty fresh reply shows the empty state and turns off further load-more.
            if (list.size < 1) {
                ll_accident.visibility = View.VISIBLE
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                // A non-empty fresh reply clears any earlier "no more data" state. Fewer than 15
                // rows, for example 7, means this was the last page.
                refreshLayout.setNoMoreData(false)//恢复上拉状态
                if (list.size < 15) {
                    refreshLayout.finishLoadMoreWithNoMoreData()//直接显示没有更多数据
                }
            }
            // A fresh reply replaces the rows, whatever was loaded before.
            list_content.clear()
            list_content.addAll(list)
        } else {
            // An appended page of fewer than 15 rows ends paging. A full page of 15 leaves
            // load-more on.
            if (list.size < 15) {
                refreshLayout.finishLoadMoreWithNoMoreData()//直接显示没有更多数据
            }
            list_content.addAll(list)
        }
        lawsHomeContentAdapter.notifyDataSetChanged()
        dialog.dismiss()
    }

    override fun getSearchLawFailed(code: String) {
        // Codes containing "100" on a fresh query empty the list and show the empty state. Any
        // other code is shown as a toast, and the list is not changed.
        if (code.contains("100")) {
            if (isFresh) {
                list_content.clear()
                lawsHomeContentAdapter.notifyDataSetChanged()
                ll_accident.visibility = View.VISIBLE
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        } else {
            ComplexUtils.showToast(this, code)
        }
        // The dialog is dismissed on every failure path.
        dialog.dismiss()
    }

    /**
     * 添加收藏 数据回调成功
     */
    override fun getAddCollectionSuccess() {
        LogUtils.logInfo("TEST","收藏成功-=-=-=》")
        // Sets the collected row's flag to "1" and redraws it. The row is found through the index
        // stored when the request was sent.
        list_content[Point_Collect].collection = "1"
        lawsHomeContentAdapter.notifyDataSetChanged()
    }

    override fun getAddCollectionFailed(code: String) {
        // A failed collect is only logged, and the row is not changed.
        LogUtils.logInfo("TEST","失败收藏-=-=-=》$code")
    }

    /**
     * 取消收藏 数据回调成功
     */
    override fun deleteCollectionSuccess() {
        LogUtils.logInfo("TEST","收藏取消-=-=-=》")
        // Sets the row's flag back to "0" after a successful uncollect.
        list_content[Point_Collect].collection = "0"
        lawsHomeContentAdapter.notifyDataSetChanged()
    }

    override fun deleteCollectionFailed(code: String) {
        // A failed uncollect is only logged.
        LogUtils.logInfo("TEST","收藏取消-=-=-=》$code")
    }

    /**
     * The presenter hands itself to the view here. Every later mPresent call depends on this
     * having run.
     */
    override fun set(presenter: LawtHomeContract.Presenter) {
        this.mPresent = presenter
    }
}
