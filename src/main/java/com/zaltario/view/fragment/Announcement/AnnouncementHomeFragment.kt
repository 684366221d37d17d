/*
 * Shows a paged list of announcements with a horizontal row of filter headings above it, so the
 * user can narrow the list by picking options in popups. In onViewCreated the fragment creates
 * AnnounceHomePresent, asks it for the filter headings (loadNoticeFilter) and the first page of
 * content (loadHomeContent), and gets the results back through the AnnounceHomeContract.mView
 * callbacks. Filter choices are stored as states on the FilterMoudleBean tree held in list_filter.
 * Confirming a popup rebuilds map_eq from that tree and reloads from the first page. map_eq is
 * shared by the filter, refresh and load-more paths, and isFresh tells the content callbacks
 * whether to replace list_content or append to it.
 */
package com.zaltario.view.fragment.Announcement

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.elmeto.model.AnnounceHomeContentBean
import com.elmeto.model.FilterContentBean
import com.elmeto.model.FilterMoudleBean
import com.elmeto.model.FilterMoudleFirstBean
import com.elmeto.model.FilterMoudleSecondBean
import com.example.uilibrary.R
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zaltario.adapter.FilterHomeContentAdapter
import com.zaltario.adapter.FilterHomeTitleAdapter
import com.zaltario.adapter.FilterHomeTopAdapter
import com.zaltario.manager.DialogManager
import com.zaltario.mvp.Present.AnnounceHomePresent
import com.zaltario.mvp.contract.AnnounceHomeContract
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.Constants
import com.zaltario.view.activity.module.FilterModuleActivity
import com.zaltario.view.fragment.BaseFragment
import com.zaltario.view.popwindow.FilterPopupWindow
import com.zaltario.widget.refreshlayout.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_announcement_home.*

/**
 * @Description: 公告首页
 */
class AnnouncementHomeFragment : BaseFragment(), View.OnClickListener, AnnounceHomeContract.mView {
    // The adapters are built in onViewCreated. The ?. calls elsewhere skip the notification if an
    // adapter was never built.
    private var filterHomeContentAdapter: FilterHomeContentAdapter? = null
    private var filterHomeTitleAdapter: FilterHomeTitleAdapter? = null
    private var filterHomeTopAdapter: FilterHomeTopAdapter? = null
    // Assigned only in set(). Any use before set() has run throws
    // UninitializedPropertyAccessException.
    private lateinit var mPresent: AnnounceHomeContract.Presenter
    // 内容列表的获取
    private var skip = 0  // 分页字段
    // Query parameters for loadHomeContent. They are cleared and rebuilt when a filter popup is
    // confirmed, while refresh and load-more only overwrite "skip" and send the other entries
    // unchanged.
    var map_eq = HashMap<String, String>()
    // 筛选列表的获取
    var map_filter = HashMap<String, String>()                           //过滤请求参数
    private var list_zt = ArrayList<FilterMoudleFirstBean>()
    // Filter headings from getNoticeFilterSuccess. Each entry's listDepth picks the one-level or
    // two-level popup, and its states, together with the states of its options, record what is
    // selected.
    private var list_filter = ArrayList<FilterMoudleBean>()
    //筛选内容
    private var list_content = ArrayList<FilterContentBean>()
    private var key_top = ""
    // When true, the next content result replaces list_content and resets the no-more-data flag.
    // When false, the result is appended as a further page.
    private var isFresh = true         // 是否刷新

    private var type: String? = ""                         //请求大分类的type
    private var name = ""            //请求大分类的name
    // Set to a heading's key when the alphabet-order screen is opened. It is then used as the
    // map_eq key for itcode.
    private var filter_itname: String? = ""               //请求筛选条件字段名称

    private var key_top_type: String? = ""     //顶部筛选请求key值
    // Base offset in dp. Before conversion 55 is added, so a popup opening pushes the app bar by
    // dpToPx(50 + 55 = 105) pixels.
    private var layout_top = 50
    // Added to map_eq under filter_itname only when it is not empty.
    private var itcode = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_announcement_home
    }

    // Listeners and adapters are wired before the two initial requests are sent, so results that
    // arrive later find the adapters in place.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 构造时由 presenter 通过 set() 回传自身
        AnnounceHomePresent(this)
        tv_senior.setOnClickListener(this)
        ll_home_search.setOnClickListener(this)
        // 筛选布局的点击
        //筛选的大标题
        filterHomeTitleAdapter = FilterHomeTitleAdapter( list_filter,{position ->
            //筛选条件的层级
            when (list_filter[position].listDepth) {
                "1" -> {
                    // Headings with alphabet order open a separate route with request code 10
                    // instead of a popup. All other one-level headings use getFilterOne.
                    if (list_filter[position].layout == "alphabetOrder") {
                        // 字母的特殊化
                        ARouter.getInstance()
                                .build("/yjt/report_char_filter")
                                .withSerializable("FilterMoudleBean", list_filter[position])
                                .navigation(activity, 10)
                        // Remembered so that a later itcode value is sent under this heading's
                        // key.
                        filter_itname = list_filter[position].key
                    } else {
                        // This local shadows the field and holds the pixel value of layout_top +
                        // 55 dp, for example 50 + 55 = 105 dp. The field itself stays at 50.
                        var layout_top = ComplexUtils.dpToPx(activity, layout_top + 55)
                        // Stopping the list's fling first keeps it from working against the forced
                        // app-bar scroll below.
                        recycle_content.stopScroll()
                        var appBarLayoutParams = app_bar_layout.layoutParams as CoordinatorLayout.LayoutParams
                        var appBarBehavior = appBarLayoutParams.behavior as CoordinatorLayout.Behavior<AppBarLayout>?
                        if (appBarBehavior != null) {
                            // Feeds the behavior a pre-scroll of layout_top pixels, as if
                            // ll_filter had scrolled. This pushes the app bar up before the popup
                            // is anchored to ll_filter. If the layout has no behavior, this step
                            // is skipped.
                            appBarBehavior.onNestedPreScroll(coordinatorlayout, app_bar_layout, ll_filter, 0, layout_top, intArrayOf(0, 0), 0)
                        }
                        // The dim overlay is shown while the popup is open and is hidden again
                        // only in the first callback below.
                        view_layout.visibility = View.VISIBLE
                        // The first callback only handles the case where the heading has no
                        // selection left. The second callback sets the heading state and also
                        // rebuilds and sends the request.
                        FilterPopupWindow.getFilterOne(list_filter[position].list, activity!!, ll_filter, {
                            view_layout.visibility = View.GONE
                            var size = list_filter[position].list.size
                            var ishave = false
                            for (poit in 0 until size) {
                                if (list_filter[position].list[poit].states != null) {
                                    if (list_filter[position].list[poit].states == "2") {
                                        ishave = true
                                        break
                                    }
                                }
                            }
                            // The heading is only downgraded to "1" when no option is marked "2".
                            // This path never sets "3", so a heading that still has choices keeps
                            // its earlier state.
                            if (!ishave) {
                                list_filter[position].states = "1"
                            }
                            filterHomeTitleAdapter?.notifyDataSetChanged()
                        }, {
                            // 点击item后判断有无筛选条件
                            var size = list_filter[position].list.size
                            // Scans this heading's options for any "2". A null state counts as not
                            // selected.
                            var ishave = false
                            for (poit in 0 until size) {
                                if (list_filter[position].list[poit].states != null) {
                                    if (list_filter[position].list[poit].states == "2") {
                                        ishave = true
                                        break
                                    }
                                }
                            }
                            // "3" marks a heading that has active choices and "1" marks one
                            // without, for the title adapter that is refreshed next.
                            if (ishave) {
                                list_filter[position].states = "3"
                            } else {
                                list_filter[position].states = "1"
                            }
                            filterHomeTitleAdapter?.notifyDataSetChanged()
                            // 赋值map_eq
                            map_eq.clear()
                            // Every heading's selection is rebuilt, not just this one, so choices
                            // made in other popups stay in the query.
                            var first_size = list_filter.size
                            for (typePoint in 0 until first_size) {
                                // One-level headings join the keys of their selected options under
                                // the heading key. For example, options a and c selected give
                                // "a,c,", which is trimmed to "a,c".
                                if (list_filter[typePoint].listDepth == "1") {
                                    var second_size = list_filter[typePoint].list.size
                                    var id = ""
                                    for (second in 0 until second_size) {
                                        if (list_filter[typePoint].list[second].states == "2") {
                                            id += list_filter[typePoint].list[second].key + ","
                                        }
                                    }
                                    if (!TextUtils.isEmpty(id)) {
                                        var new_id = id.subSequence(0, id.length - 1).toString()
                                        map_eq.put(list_filter[typePoint].key, new_id)
                                    }
                                } else {
                                    // 二层全部
                                    var second_size = list_filter[typePoint].list.size
                                    for (second in 0 until second_size) {
                                        // Two-level headings are read group by group, and each
                                        // group's selected children become one comma-separated
                                        // list. Children are cast to FilterMoudleSecondBean, so
                                        // any other element type throws ClassCastException.
                                        var third_size = list_filter[typePoint].list[second].children.size    // 三层List的数量
                                        var id = ""
                                        var key = ""
                                        for (third in 0 until third_size) {
                                            var single = list_filter[typePoint].list[second].children[third] as FilterMoudleSecondBean
                                            if (single.states == "2") {
                                                id += single.key + ","
                                                // key is set only when a child is selected, and it
                                                // takes the group's own key. If that key is empty
                                                // the list goes under the heading key instead.
                                                // Groups that share a key overwrite each other in
                                                // map_eq.
                                                key = list_filter[typePoint].list[second].key
                                            }
                                        }
                                        if (!TextUtils.isEmpty(id)) {
                                            var new_id = id.subSequence(0, id.length - 1).toString()
                                            if (TextUtils.isEmpty(key)) {
                                                map_eq.put(list_filter[typePoint].key, new_id)
                                            } else {
                                                map_eq.put(key, new_id)
                                            }
                                        }
                                    }
                                }
                            }
                            // A filter change always loads a fresh first page: isFresh makes the
                            // result replace the list, and skip restarts at 0.
                            isFresh = true
                            loading.show()
                            // map_eq was cleared above, so paging, user and token must be put
                            // back. A page of 15 matches the size check in
                            // getAnnouncehomeContentSuccess.
                            map_eq.put("pagesize", "15")
                            map_eq.put("user", Constants.userId)
                            map_eq.put("token", Constants.userToken)
                            skip = 0
                            map_eq.put("skip", skip.toString())
                            if (type != null) {
                                map_eq.put(key_top_type!!, type!!)
                            }
                            if (!TextUtils.isEmpty(itcode)) {
                                map_eq.put(filter_itname!!, itcode)
                            }
                            mPresent.loadHomeContent(map_eq)
                        })
                    }
                }
                "2" -> {
                    // The same app-bar push as in the one-level popup, repeated for two-level
                    // headings.
                    var layout_top = ComplexUtils.dpToPx(activity, layout_top + 55)
                    recycle_content.stopScroll()
                    var appBarLayoutParams = app_bar_layout.layoutParams as CoordinatorLayout.LayoutParams
                    var appBarBehavior = appBarLayoutParams.behavior as CoordinatorLayout.Behavior<AppBarLayout>?
                    if (appBarBehavior != null) {
                        appBarBehavior.onNestedPreScroll(coordinatorlayout, app_bar_layout, ll_filter, 0, layout_top, intArrayOf(0, 0), 0)
                    }
                    view_layout.visibility = View.VISIBLE
                    // 点击确定后的数据修改并筛选
                    FilterPopupWindow.getFilterTwo(list_filter[position].list, activity!!, ll_filter, {
                        // Unlike the one-level check, groups whose children list is null are
                        // skipped. break@outer stops at the first selected child in any group.
                        view_layout.visibility = View.GONE
                        var size = list_filter[position].list.size
                        var ishave = false
                        outer@ for (second in 0 until size) {
                            if (list_filter[position].list[second].children != null) {
                                var psize = list_filter[position].list[second].children.size
                                for (ppoint in 0 until psize) {
                                    var sized = list_filter[position].list[second].children[ppoint] as FilterMoudleSecondBean
                                    if (sized.states != null) {
                                        if (sized.states == "2") {
                                            ishave = true
                                            break@outer
                                        }
                                    }
                                }
                            }
                        }

                        // The same downgrade-only rule as the one-level dismiss path.
                        if (!ishave) {
                            list_filter[position].states = "1"
                        }
                        filterHomeTitleAdapter?.notifyDataSetChanged()
                    }, {
                        var size = list_filter[position].list.size
                        var ishave = false
                        outer@ for (second in 0 until size) {
                            if (list_filter[position].list[second].children != null) {
                                var psize = list_filter[position].list[second].children.size
                                for (point2 in 0 until psize) {
                                    var sized = list_filter[position].list[second].children[point2] as FilterMoudleSecondBean
                                    if (sized.states != null) {
                                        if (sized.states == "2") {
                                            ishave = true
                                            break@outer
                                        }
                                    }
                                }
                            }
                        }

                        // The heading state is taken from the children only; a group's own state
                        // is not read here.
                        if (ishave) {
                            list_filter[position].states = "3"
                        } else {
                            list_filter[position].states = "1"
                        }
                        filterHomeTitleAdapter?.notifyDataSetChanged()
                        // 赋值map_eq
                        map_eq.clear()
                        // This rebuild matches the one in the one-level popup, so both paths give
                        // the same map_eq for the same selections. A change to one needs the same
                        // change in the other.
                        var first_size = list_filter.size
                        for (typePoint in 0 until first_size) {
                            if (list_filter[typePoint].listDepth == "1") {
                                var second_size = list_filter[typePoint].list.size
                                var id = ""
                                for (second in 0 until second_size) {
                                    if (list_filter[typePoint].list[second].states == "2") {
                                        id += list_filter[typePoint].list[second].key + ","
                                    }
                                }
                                if (!TextUtils.isEmpty(id)) {
                                    var new_id = id.subSequence(0, id.length - 1).toString()
                                    map_eq.put(list_filter[typePoint].key, new_id)
                                }
                            } else {
                                // 二层全部
                                var second_size = list_filter[typePoint].list.size
                                for (second in 0 until second_size) {
                                    var third_size = list_filter[typePoint].list[second].children.size    // 三层List的数量
                                    var id = ""
                                    var key = ""
                                    for (third in 0 until third_size) {
                                        var single = list_filter[typePoint].list[second].children[third] as FilterMoudleSecondBean
                                        if (single.states == "2") {
                                            id += single.key + ","
                                            key = list_filter[typePoint].list[second].key
                                        }
                                    }
                                    if (!TextUtils.isEmpty(id)) {
                                        var new_id = id.subSequence(0, id.length - 1).toString()
                                        if (TextUtils.isEmpty(key)) {
                                            map_eq.put(list_filter[typePoint].key, new_id)
                                        } else {
                                            map_eq.put(key, new_id)
                                        }
                                    }
                                }
                            }
                        }
                        isFresh = true
                        loading.show()
                        map_eq.put("pagesize", "15")
                        map_eq.put("user", Constants.userId)
                        map_eq.put("token", Constants.userToken)
                        skip = 0
                        map_eq.put("skip", skip.toString())
                        if (type != null) {
                            map_eq.put(key_top_type!!, type!!)
                        }
                        if (!TextUtils.isEmpty(itcode)) {
                            map_eq.put(filter_itname!!, itcode)
                        }
                        mPresent.loadHomeContent(map_eq)
                    })
                }
            }
        })
        // 筛选横向列表
        recycle_filter.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // The title adapter reads list_filter directly, so getNoticeFilterSuccess only has to
        // refill that list and notify.
        recycle_filter.adapter = filterHomeTitleAdapter
        // 公告内容的列表
        filterHomeContentAdapter = FilterHomeContentAdapter("newstype_notice", list_content, { post, position ->
        })
        // 设置分割线
        var divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        divider.setDrawable(resources.getDrawable(R.drawable.item_efefef))
        recycle_content.apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter shares list_content, which the content callbacks clear or extend in
            // place before notifying.
            adapter = filterHomeContentAdapter
        }
        var smartRefreshHeader = ClassicsHeader(activity!!,FilterModuleActivity::class.java.simpleName)
        refreshLayout.setRefreshHeader(smartRefreshHeader)
        // Pull-to-refresh is turned off while load-more stays on. The refresh listener below still
        // resets paging to 0 if a refresh does run.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener(OnRefreshListener { refreshlayout ->
            isFresh = true
            skip = 0
            map_eq.put("skip", skip.toString())
            mPresent.loadHomeContent(map_eq)

        })
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener { refreshlayout ->
            isFresh = false
            // The offset is the number of rows already shown. For example, after two full pages of
            // 30 rows, the next request sends skip=30. map_eq keeps the current filters, so the
            // extra pages stay within the same selection.
            skip = list_content.size
            map_eq.put("skip", skip.toString())
            mPresent.loadHomeContent(map_eq)
        })
        // 请求筛选项数据
        map_filter.put("user", Constants.userId)
        // The filter request uses its own parameter map and does not depend on map_eq.
        map_filter.put("token", Constants.userToken)
        map_filter.put("type", "notice_stock")
        mPresent.loadNoticeFilter(map_filter)
        // 请求接口
        map_eq.put("user", Constants.userId)
        map_eq.put("token", Constants.userToken)
        map_eq.put("skip", skip.toString())
        // The initial query has empty text and skip 0. No pagesize is sent until a filter popup is
        // confirmed.
        map_eq.put("text", "")
        mPresent.loadHomeContent(map_eq)
    }

    // Handles only the two views registered in onViewCreated: tv_senior shows a toast, and
    // ll_home_search opens the search route.
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_senior -> {
                ComplexUtils.showToast(mContext,"sfsdfsd")
            }
            R.id.ll_home_search -> {
                ARouter.getInstance().build("/yjt/announce_search").navigation()
            }
        }
    }


    // A failure to load filters is ignored, so the title row stays as it was, which is empty on
    // the first load.
    override fun getNoticeFilterFailed(code: String) {
    }

    // 获取内容
    override fun getAnnouncehomeContentSuccess(bean: AnnounceHomeContentBean) {
        // The empty-state view is hidden first and is only shown again for an empty first page.
        ll_accident.visibility = View.GONE
        var list = bean.list
        if (isFresh) {
            refreshLayout.finishRefresh()
            // On a fresh load, fewer than 15 rows means the last page. With 0 rows the empty view
            // is shown. With 1 to 14 rows the data is shown but load-more stops. With 15 or more
            // rows the no-more flag is reset, so paging continues.
            if (list.size < 1) {
                // 显示空布局
                ll_accident.visibility = View.VISIBLE
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.setNoMoreData(false)
                if (list.size < 15) {
                    // 此时没有更多数据
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            // 清楚原来的数据，放入最新的数据
            list_content.clear()
            list_content.addAll(list)
        } else {
            refreshLayout.finishLoadMore()
            // A later page ends paging only when it is completely empty. A short page, such as 7
            // rows, still allows one more load-more request.
            if (list.size == 0) {
                // 没有更多数据
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            // 添加数据
            list_content.addAll(list)

        }
        // 刷新适配器
        filterHomeContentAdapter?.notifyDataSetChanged()
    }

    //  获取内容失败
    override fun getAnnouncehomeContentFailed(code: String) {
        // Whichever indicator isFresh says is running is ended before the code is handled, so the
        // indicator stops on every failure.
        if (isFresh) {
            refreshLayout.finishRefresh()        // 若请求失败
        } else {
            refreshLayout.finishLoadMore()
        }
        // Codes that begin with "100" are treated as no data. A fresh load empties the list and
        // shows the empty view, while a failed later page leaves the existing rows as they are.
        if (code.startsWith("100")) {
            // 数据为空
            if (isFresh) {
                list_content.clear()
                filterHomeContentAdapter?.notifyDataSetChanged()
                ll_accident.visibility = View.VISIBLE
                //   无数据时，不能再加载更多了（refreshLayout.finishLoadMoreWithNoMoreData()）
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        } else if (code.contains("202")) {
            // This is checked after the "100" prefix test and matches "202" anywhere in code. The
            // first four characters are dropped and the rest becomes the dialog text.
            var upgradeContent = code.substring(4)
            DialogManager.getInstance().showUpgradeTipsWithContext(upgradeContent, activity)
        } else {
            // Any other code is shown as it is in a toast.
            ComplexUtils.showToast(activity, code)
        }
    }

    // 获取内容筛选条件成功
    override fun getNoticeFilterSuccess(list:ArrayList<FilterMoudleBean>) {
        // The headings are replaced in place so the adapter, which holds list_filter, sees the new
        // list. Selections stored in the old beans are lost.
        list_filter.clear()
        list_filter.addAll(list)
        filterHomeTitleAdapter?.notifyDataSetChanged()
    }

    // The only place mPresent is assigned. It must run before the load calls in onViewCreated.
    override fun set(presenter: AnnounceHomeContract.Presenter) {
        mPresent = presenter

    }

    // Detaches after super.onDestroy(). mPresent must have been set by then, or lateinit throws.
    override fun onDestroy() {
        super.onDestroy()
        mPresent.detach()
    }

}
