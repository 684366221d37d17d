/*
 * Base screen for a filterable, paged content list. It leaves the request itself to subclasses
 * through attach_getReportContent. FathergetReportSuccess splits the filter definitions it
 * receives into a row of top chips and a row of filter titles. Choices made in filter popups or on
 * the alphabet picker page become entries in map_eq, and each change resets paging before map_eq
 * is handed to attach_getReportContent. FathergetReportContentSuccess and
 * FathergetReportContentFailed use isFresh to decide whether to replace or append list_content.
 * newstype, set through FathergetNewsType, selects titles, routes and which row actions do
 * anything.
 */
package com.zaltario.view.activity.module

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.elmeto.model.FilterContentBean
import com.elmeto.model.FilterMoudleBean
import com.elmeto.model.FilterMoudleFirstBean
import com.example.uilibrary.R
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zaltario.adapter.FilterHomeContentAdapter
import com.zaltario.adapter.FilterHomeTitleAdapter
import com.zaltario.adapter.FilterHomeTopAdapter
import com.zaltario.manager.DialogManager
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.Constants
import com.zaltario.utils.EdrPopupUtil
import com.zaltario.utils.SpaceItemDecorationHorizon
import com.zaltario.view.activity.BaseActivity
import com.zaltario.view.activity.WebViewNewsActivity
import com.zaltario.view.popwindow.FilterPopupWindow
import com.zaltario.widget.refreshlayout.ClassicsHeader
import kotlinx.android.synthetic.main.activity_moudle_fiter.*

abstract class FilterModuleActivity : BaseActivity(), View.OnClickListener {

    // Offset sent as "skip". It is 0 on a fresh load and the current size of list_content on
    // load-more.
    private var skip: Int = 0
    // Query parameters shared by every content request. Confirming a filter popup rebuilds it from
    // scratch, while paging and the alphabet picker result patch it in place. It is not private,
    // so subclasses can reach it too.
    var map_eq: HashMap<String, String> = HashMap()
    private var filterHomeTopAdapter: FilterHomeTopAdapter? = null
    private var filterHomeTitleAdapter: FilterHomeTitleAdapter? = null
    private var filterHomeContentAdapter: FilterHomeContentAdapter? = null
    // Chips of the top row, taken from the first definition passed to FathergetReportSuccess. A
    // chip's states becomes "2" when it is tapped and goes back to "1" in onResume.
    private var list_zt: ArrayList<FilterMoudleFirstBean> = ArrayList()
    // Filter titles, taken from every definition after the first. With listDepth "1" the options
    // are read from list; with any other depth they are read from each option's children.
    private var list_filter: ArrayList<FilterMoudleBean> = ArrayList()
    // Rows of the content list. A fresh load replaces them and a load-more appends to them.
    private var list_content: ArrayList<FilterContentBean> = ArrayList()
    // Key of the first filter definition, forwarded as key_top_type when a top chip opens a page.
    private var key_top: String = ""
    // True when the next content result should replace the list, false when it should be appended.
    private var isFresh: Boolean = true
    // type, name and key_top_type come from the Intent. A non-empty type puts the screen in a
    // narrowed mode that sends the pair key_top_type to type with every request.
    private var type: String? = ""
    private var name: String? = ""
    // Key under which itcode goes into map_eq. It is set when an alphabetOrder title is tapped and
    // is dereferenced with !! wherever itcode is used.
    private var filter_itname: String? = ""
    private var key_top_type: String? = ""
    private var newstype: String = "";//newstype_law newstype_report newstype_reput
    //筛选高度
    private var layout_top: Int = 50
    //字母排序筛选页返回的itcode
    private var itcode: String = ""

    override fun getLayoutView(): Int {
        return R.layout.activity_moudle_fiter
    }

    override fun onCreateBinding() {

    }

    // Returning from a page opened by a top chip clears the highlight on every chip by setting its
    // states back to "1".
    override fun onResume() {
        super.onResume()
        for (i in 0 until list_zt.size) {
            list_zt[i].states = "1"
            filterHomeTopAdapter?.notifyDataSetChanged()
        }
    }

    // Wires up the chip row, the title row, the content list and the refresh layout. onCreate
    // itself sends no content request.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutView)

        // getStringExtra gives null for an absent extra, so all three fields may be null.
        type = intent.getStringExtra("type")
        name = intent.getStringExtra("name")
        key_top_type = intent.getStringExtra("key_top_type")
        // In narrowed mode the page shows name as its title and hides the search bar and chip row.
        // It seeds map_eq so the first request is already narrowed, which means key_top_type must
        // be present or !! throws.
        if (!TextUtils.isEmpty(type)) {
            tv_title.text = name
            ll_layout_search.visibility = View.GONE
            recycle_top_lay.visibility = View.GONE
            map_eq.put(key_top_type!!, type!!)
        } else {
            ll_layout_search.visibility = View.VISIBLE
            recycle_top_lay.visibility = View.VISIBLE
            // newstype is read here and handed by value to the adapters below, so
            // FathergetNewsType has to be called before this point. An unknown value leaves the
            // title unchanged.
            when (newstype) {
                "newstype_law" -> {
                    tv_title.text = this.getString(R.string.laystitle)
                    tv_search_hint.hint = "请输入标题、发文字号等关键字"
                    tv_search_title.hint = "请输入标题、发文字号等关键字"
                }
                "newstype_report" -> {
                    tv_title.text = this.getString(R.string.reporttitle)
                }
                "newstype_reput" -> {
                    tv_title.text = this.getString(R.string.reput_title)
                }
            }
        }
        rl_back.setOnClickListener(this)
        ll_home_search.setOnClickListener(this)
        ll_home_search_top.setOnClickListener(this)
        // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
        // collapses. Once it passes dpToPx(55), the compact search bar replaces the title.
        app_bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset > -ComplexUtils.dpToPx(this, 55f)) {
                //完全展开
                ll_home_search_top.visibility = View.GONE
                tv_title.visibility = View.VISIBLE
            } else {
                //滑动
                ll_home_search_top.visibility = View.VISIBLE
                tv_title.visibility = View.GONE
            }
        })

        //置顶列表
        filterHomeTopAdapter =
            FilterHomeTopAdapter(newstype, list_zt) { i: Int ->
                val key = list_zt[i].key
                val value = list_zt[i].value
                // Only the law and report kinds open a page on a chip tap. They pass the type,
                // name and key_top_type extras that onCreate reads back, so the chip's key becomes
                // the opened page's type. The chip stays marked "2" until onResume resets it.
                when (newstype) {
                    "newstype_law" -> {
                        ARouter.getInstance()
                            .build("/yjt/laws/home")
                            .withString("type", key)
                            .withString("name", value)
                            .withString("key_top_type", key_top)
                            .navigation()
                        list_zt[i].states = "2"
                        filterHomeTopAdapter?.notifyDataSetChanged()
                    }
                    "newstype_report" -> {
                        ARouter.getInstance()
                            .build("/yjt/report_home")
                            .withString("type", key)
                            .withString("name", value)
                            .withString("key_top_type", key_top)
                            .navigation()
                        list_zt[i].states = "2"
                        filterHomeTopAdapter?.notifyDataSetChanged()
                    }
                    else -> {

                    }
                }
            }
        recycle_top_lay.addItemDecoration(SpaceItemDecorationHorizon(10))
        recycle_top_lay.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycle_top_lay.adapter = filterHomeTopAdapter

        //筛选标题列表
        filterHomeTitleAdapter =
            FilterHomeTitleAdapter(list_filter) { i: Int ->
                val listDepth = list_filter[i].listDepth
                // A listDepth of "1" opens a single-level popup, or the alphabet picker page when
                // layout is "alphabetOrder". A depth of "2" opens a two-level popup, and any other
                // depth does nothing on tap.
                when (listDepth) {
                    //一级
                    "1" -> {
                        // The picker is started with request code 10, which onActivityResult
                        // handles. filter_itname is assigned right after the navigation call,
                        // before any result can be delivered.
                        if (list_filter[i].layout == "alphabetOrder") {
                            //字母排序筛选页，结果在onActivityResult中处理
                            ARouter.getInstance().build("/yjt/report_char_filter").withSerializable("FilterMoudleBean", list_filter[i]).navigation(this, 10)
                            //筛选项的key
                            filter_itname = list_filter[i].key
                        } else {
                            // layout_top plus 55 gives 105 for every kind FathergetNewsType knows.
                            // That distance is given to the app bar's behavior as a nested
                            // pre-scroll, so the bar collapses toward ll_filter before the popup
                            // is anchored to it.
                            val distance = ComplexUtils.dpToPx(this, (layout_top + 55).toFloat())
                            recycle_content.stopScroll()
                            val layoutParams = app_bar_layout.layoutParams as CoordinatorLayout.LayoutParams
                            val behavior = layoutParams.behavior
                            behavior?.onNestedPreScroll(coordinatorlayout, app_bar_layout, ll_filter, 0, distance, intArrayOf(0, 0), 0)
                            // view_layout stays visible while the popup is open, and the dismiss
                            // callback hides it.
                            view_layout.visibility = View.VISIBLE
                            FilterPopupWindow.getFilterOne(
                                list_filter[i].list,
                                this,
                                ll_filter, {
                                    // Dismiss callback: if no option under this title has states
                                    // "2", the title returns to "1"; otherwise it keeps its
                                    // current state.
                                    view_layout.visibility = View.GONE
                                    var itemstates = false
                                    for (x in 0 until list_filter[i].list.size) {
                                        if (list_filter[i].list[x].states != null) {
                                            if (list_filter[i].list[x].states == "2") {
                                                itemstates = true
                                                break
                                            }
                                        }
                                    }
                                    if (!itemstates) {
                                        list_filter[i].states = "1"
                                    }
                                    filterHomeTitleAdapter?.notifyDataSetChanged()
                                }, fun() {
                                    // Confirm callback: the title becomes "3" when at least one
                                    // option is chosen and "1" otherwise. Then map_eq is rebuilt
                                    // from every filter title, not only this one.
                                    var itemstates = false
                                    for (x in 0 until list_filter[i].list.size) {
                                        if (list_filter[i].list[x].states != null) {
                                            if (list_filter[i].list[x].states == "2") {
                                                itemstates = true
                                                break
                                            }
                                        }
                                    }
                                    if (itemstates) {
                                        list_filter[i].states = "3"
                                    } else {
                                        list_filter[i].states = "1"
                                    }
                                    filterHomeTitleAdapter?.notifyDataSetChanged()
                                    // Clearing removes the paging values, the user values, the
                                    // narrowing type and itcode, which is why all of them are put
                                    // back below.
                                    map_eq.clear()
                                    for (n in 0 until list_filter.size) {
                                        if (list_filter[n].listDepth == "1") {
                                            // For a single-level title, the chosen option keys are
                                            // joined with commas under the title's key. For
                                            // example, options a, b and c with b and c chosen give
                                            // "b,c," trimmed to "b,c". A title with no choice gets
                                            // no entry.
                                            var typeRoot = ""
                                            for (w in 0 until list_filter[n].list.size) {
                                                if (list_filter[n].list[w].states == "2") {
                                                    typeRoot = typeRoot + list_filter[n].list[w].key + ","
                                                }
                                            }
                                            if (!TextUtils.isEmpty(typeRoot)) {
                                                typeRoot = typeRoot.subSequence(0, typeRoot.length - 1).toString()
                                                map_eq.put(list_filter[n].key, typeRoot)
                                            }
                                        } else {
                                            // For a two-level title, each parent gets its own
                                            // entry holding its chosen child keys. For example,
                                            // parent p with children x and y chosen gives p to
                                            // "x,y". The title's key is used only when the
                                            // parent's key is empty, and parents sharing a key
                                            // overwrite each other in the HashMap.
                                            for (v in 0 until list_filter[n].list.size) {
                                                var type_level1 = ""
                                                var typeLeaf = ""
                                                for (x in 0 until list_filter[n].list[v].children.size) {
                                                    if (list_filter[n].list[v].children[x].states == "2") {
                                                        typeLeaf = typeLeaf + list_filter[n].list[v].children[x].key + ","
                                                        type_level1 = list_filter[n].list[v].key
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(typeLeaf)) {
                                                    typeLeaf = typeLeaf.subSequence(0, typeLeaf.length - 1).toString()
                                                    if (TextUtils.isEmpty(type_level1)) {
                                                        map_eq.put(list_filter[n].key, typeLeaf)
                                                    } else {
                                                        map_eq.put(type_level1, typeLeaf)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // A confirmed filter always starts over: isFresh means the
                                    // list is replaced and skip is 0. The page size of 15 matches
                                    // the size check in FathergetReportContentSuccess.
                                    isFresh = true
                                    dialog.show()
                                    map_eq.put("pagesize", "15")
                                    map_eq.put("user", Constants.userId)
                                    map_eq.put("token", Constants.userToken)
                                    skip = 0
                                    map_eq.put("skip", skip.toString())
                                    // type is put back only when it is non-null; an empty type is
                                    // still written under key_top_type.
                                    if (type != null) {
                                        map_eq.put(key_top_type!!, type!!)
                                    }
                                    // itcode from the alphabet picker survives the clear only
                                    // through this put, keyed by filter_itname.
                                    if (!TextUtils.isEmpty(itcode)) {
                                        map_eq.put(filter_itname!!, itcode)
                                    }
                                    attach_getReportContent(map_eq)
                                })
                        }
                    }
                    //二级
                    "2" -> {
                        // Same pre-scroll and overlay as in the single-level case, this time
                        // before the two-level popup opens.
                        val distance = ComplexUtils.dpToPx(this, (layout_top + 55).toFloat())
                        recycle_content.stopScroll()
                        val layoutParams = app_bar_layout.layoutParams as CoordinatorLayout.LayoutParams
                        val behavior = layoutParams.behavior
                        behavior?.onNestedPreScroll(coordinatorlayout, app_bar_layout, ll_filter, 0, distance, intArrayOf(0, 0), 0)
                        view_layout.visibility = View.VISIBLE
                        FilterPopupWindow.getFilterTwo(
                            list_filter[i].list,
                            this,
                            ll_filter, {
                                // Dismiss callback: the title returns to "1" only if no child of
                                // any option has states "2". Options whose children is null are
                                // skipped in this check.
                                view_layout.visibility = View.GONE
                                var itemstates = false
                                for (x in 0 until list_filter[i].list.size) {
                                    if (list_filter[i].list[x].children != null) {
                                        for (y in 0 until list_filter[i].list[x].children.size) {
                                            if (list_filter[i].list[x].children[y].states != null) {
                                                if (list_filter[i].list[x].children[y].states == "2") {
                                                    itemstates = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!itemstates) {
                                    list_filter[i].states = "1"
                                }
                                filterHomeTitleAdapter?.notifyDataSetChanged()
                            }, fun(_: Int) {
                                // Confirm callback: the popup's Int argument is ignored. The title
                                // state and the map_eq rebuild follow the same rules as the
                                // single-level confirm.
                                var itemstates = false
                                for (x in 0 until list_filter[i].list.size) {
                                    if (list_filter[i].list[x].children != null) {
                                        for (y in 0 until list_filter[i].list[x].children.size) {
                                            if (list_filter[i].list[x].children[y].states != null) {
                                                if (list_filter[i].list[x].children[y].states == "2") {
                                                    itemstates = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                                if (itemstates) {
                                    list_filter[i].states = "3"
                                } else {
                                    list_filter[i].states = "1"
                                }
                                filterHomeTitleAdapter?.notifyDataSetChanged()
                                map_eq.clear()
                                for (n in 0 until list_filter.size) {
                                    if (list_filter[n].listDepth == "1") {
                                        var typeRoot = ""
                                        for (w in 0 until list_filter[n].list.size) {
                                            if (list_filter[n].list[w].states == "2") {
                                                typeRoot = typeRoot + list_filter[n].list[w].key + ","
                                            }
                                        }
                                        if (!TextUtils.isEmpty(typeRoot)) {
                                            typeRoot = typeRoot.subSequence(0, typeRoot.length - 1).toString()
                                            map_eq.put(list_filter[n].key, typeRoot)
                                        }
                                    } else {
                                        for (v in 0 until list_filter[n].list.size) {
                                            var type_level1 = ""
                                            var typeLeaf = ""
                                            for (x in 0 until list_filter[n].list[v].children.size) {
                                                if (list_filter[n].list[v].children[x].states == "2") {
                                                    typeLeaf = typeLeaf + list_filter[n].list[v].children[x].key + ","
                                                    type_level1 = list_filter[n].list[v].key
                                                }
                                            }
                                            if (!TextUtils.isEmpty(typeLeaf)) {
                                                typeLeaf = typeLeaf.subSequence(0, typeLeaf.length - 1).toString()
                                                if (TextUtils.isEmpty(type_level1)) {
                                                    map_eq.put(list_filter[n].key, typeLeaf)
                                                } else {
                                                    map_eq.put(type_level1, typeLeaf)
                                                }
                                            }
                                        }
                                    }
                                }
                                isFresh = true
                                dialog.show()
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
                                attach_getReportContent(map_eq)
                            })
                    }
                }
            }
        recycle_filter.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycle_filter.adapter = filterHomeTitleAdapter


        //内容列表
        val mDividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        mDividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.item_efefef))
        // Here type is the action kind passed by the adapter, and inside this block it shadows the
        // type field.
        filterHomeContentAdapter =
            FilterHomeContentAdapter(newstype, list_content) { mPos: Int, type: Int ->
                when (type) {
                    //详情页
                    1 -> {
                        // Detail URLs are built from the base URL plus a page path chosen by
                        // newstype, with id and type as query parameters. Kinds other than law and
                        // report ignore the tap.
                        if (newstype == "newstype_law") {
                            val s = Constants.currentBaseUrl + Constants.lawPage + "?id=" + list_content[mPos].id + "&type=" + list_content[mPos].type
                            val mIntent = Intent()
                            mIntent.putExtra("url", s)
                            mIntent.putExtra("type", list_content[mPos].type)
                            mIntent.putExtra("id", list_content[mPos].id)
                            mIntent.setClass(context, WebViewNewsActivity::class.java)
                            context.startActivity(mIntent)
                        } else if (newstype == "newstype_report") {
                            val s = Constants.currentBaseUrl + Constants.newsDetailPage + "?id=" + list_content[mPos].id + "&type=" + list_content[mPos].type
                            val mIntent = Intent()
                            mIntent.putExtra("url", s)
                            mIntent.putExtra("type", list_content[mPos].type)
                            mIntent.putExtra("id", list_content[mPos].id)
                            mIntent.setClass(context, WebViewNewsActivity::class.java)
                            context.startActivity(mIntent)
                        }
                    }
                    //分享
                    2 -> {
                        if (newstype == "newstype_report") {
                            // A report share URL includes the type, while a law share URL carries
                            // only the id.
                            val src = Constants.currentBaseUrl + Constants.newsDetailPage + "?id=" + list_content[mPos].id + "&type=${list_content[mPos].type}"
                            EdrPopupUtil.createNewsSharePopup(this, ll_root, list_content[mPos].type, list_content[mPos].id, "", src)
                        } else if (newstype == "newstype_law") {
                            val src = Constants.currentBaseUrl + Constants.lawPage + "?id=" + list_content[mPos].id
                            EdrPopupUtil.createNewsSharePopup(this, ll_root, list_content[mPos].type, list_content[mPos].id, "", src)
                        }
                    }
                    //添加收藏
                    3 -> {
                        // Collection changes go through the subclass hooks. The mPos passed here
                        // is the index that FathergetAddCollectionSuccess and
                        // FatherdeleteCollectionSuccess later use in list_content.
                        if (newstype == "newstype_law") {
                            getAddCollection(mPos, list_content[mPos].type, list_content[mPos].id)
                        }
                    }
                    //去除收藏
                    4 -> {
                        if (newstype == "newstype_law") {
                            deleteCollection(mPos, list_content[mPos].type, list_content[mPos].id)
                        }
                    }
                }
            }
        recycle_content.layoutManager = LinearLayoutManager(recycle_content.context)
        recycle_content.adapter = filterHomeContentAdapter

        // Pull-to-refresh is switched off, so load-more is the only gesture here. In this code,
        // fresh loads are started by a filter confirm or by the picker result.
        val header = ClassicsHeader(this, FilterModuleActivity::class.java.simpleName)
        refreshLayout.setRefreshHeader(header)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        // A refresh keeps every filter already in map_eq and resets only skip.
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            isFresh = true
            skip = 0
            map_eq.put("skip", skip.toString())
            attach_getReportContent(map_eq)
        })
        // Load-more uses the number of rows already held as the offset. For example, after two
        // full pages of 15, skip becomes 30.
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            isFresh = false
            skip = list_content.size
            map_eq.put("skip", skip.toString())
            attach_getReportContent(map_eq)
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_back -> {
                finish()
            }
            // Both the expanded search bar and the compact one shown on collapse open the same
            // search route for the current newstype.
            R.id.ll_home_search, R.id.ll_home_search_top -> {

                when (newstype) {
                    "newstype_law" -> {
                        ARouter.getInstance().build("/yjt/lawssearch").navigation()
                    }
                    "newstype_report" -> {
                        ARouter.getInstance().build("/yjt/report_search").navigation()
                    }
                    else -> {

                    }
                }
            }


            else -> {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request code 10 is the alphabet picker started from the title row. If the data
            // Intent or its itcode extra is missing, itcode is left unchanged and the method
            // returns without reloading.
            10 -> {
                itcode = data?.getStringExtra("itcode") ?: return
                // This branch works on list_filter[0], so the picker's title must be the first
                // filter title. An empty itcode clears all of its options and its title state.
                if (TextUtils.isEmpty(itcode)) {
                    for (i in 0 until list_filter[0].list.size) {
                        list_filter[0].list[i].states = "1"
                    }
                    list_filter[0].states = "1"
                } else {
                    // itcode is a comma-separated list of keys. Every option is reset to "1", then
                    // each option whose key appears is marked "2"; for example, "a,c" marks
                    // options a and c. The title becomes "2" only if at least one key matched, and
                    // otherwise keeps its previous state.
                    val mlist = itcode.split(",")
                    for (i in mlist.indices) {
                        for (w in 0 until list_filter[0].list.size) {
                            list_filter[0].list[w].states = "1"
                        }
                    }
                    var selectState = false
                    for (i in mlist.indices) {
                        for (w in 0 until list_filter[0].list.size) {
                            if (mlist[i] == list_filter[0].list[w].key) {
                                list_filter[0].list[w].states = "2"
                                selectState = true
                            }
                        }
                    }
                    if (selectState) {
                        list_filter[0].states = "2"
                    }
                }
                filterHomeTitleAdapter?.notifyDataSetChanged()
                // Unlike a popup confirm, map_eq is patched rather than rebuilt, so other filters
                // stay in place. An empty itcode removes its key instead of writing it.
                isFresh = true
                skip = 0
                map_eq.put("skip", skip.toString())
                if (!TextUtils.isEmpty(itcode)) {
                    map_eq.put(filter_itname!!, itcode)
                }else{
                    map_eq.remove(filter_itname!!)
                }
                attach_getReportContent(map_eq)
            }
            else -> {

            }
        }
    }

    // Subclass hook that sends the content request with the given parameters.
    // FathergetReportContentSuccess and FathergetReportContentFailed read isFresh, so they pair
    // with the request last sent here.
    abstract fun attach_getReportContent(map_eq: HashMap<String, String>)
    // Hooks for toggling a row's collection, where position is the row's index in list_content.
    abstract fun getAddCollection(position: Int, type: String, id: String)
    abstract fun deleteCollection(position: Int, type: String, id: String)

    // Stores the kind that selects titles, routes and row actions. layout_top is 50 for all three
    // known kinds and left unchanged for any other. onCreate reads newstype, so this has to be
    // called before that.
    open fun FathergetNewsType(newstype: String) {
        this.newstype = newstype
        when (newstype) {
            "newstype_law" -> {
                layout_top = 50
            }
            "newstype_report" -> {
                layout_top = 50
            }
            "newstype_reput" -> {
                layout_top = 50
            }
        }
    }

    // Expects at least one definition, since list[0] is read first. The first definition supplies
    // key_top and the top chips, and each later one becomes a filter title.
    open fun FathergetReportSuccess(list: List<FilterMoudleBean>) {
        key_top = list[0].key
        list_filter.clear()
        list_zt.clear()
        for (i in list.indices) {
            if (i == 0) {
                list_zt.addAll(list[i].list)
            } else {
                list_filter.add(list[i])
            }
        }
        filterHomeTopAdapter?.notifyDataSetChanged()
        filterHomeTitleAdapter?.notifyDataSetChanged()
    }

    fun FathergetReportFailed(code: String) {

    }

    // On a fresh load, an empty result shows ll_accident and stops load-more. A result under 15
    // rows also stops it (9 rows means no further pages), while a full 15 leaves it enabled. On
    // load-more, only an empty page stops it.
    fun FathergetReportContentSuccess(list: List<FilterContentBean>) {
        ll_accident.visibility = View.GONE
        if (isFresh) {
            refreshLayout.finishRefresh()
            if (list.size < 1) {
                ll_accident.visibility = View.VISIBLE
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.setNoMoreData(false)
                if (list.size < 15) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            list_content.clear()
            list_content.addAll(list)
        } else {
            refreshLayout.finishLoadMore()
            if (list.size == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            list_content.addAll(list)
        }
        filterHomeContentAdapter?.notifyDataSetChanged()
        dialog.dismiss()
    }

    // The refresh or load-more indicator that matches isFresh is stopped first. A code starting
    // with "100" on a fresh load empties the list and shows ll_accident. A code containing "202"
    // passes its text after the first four characters to showUpgradeTipsWithContext, and any other
    // code is shown as a toast.
    fun FathergetReportContentFailed(code: String) {
        if (isFresh) {
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
        if (code.startsWith("100")) {
            if (isFresh) {
                list_content.clear()
                filterHomeContentAdapter?.notifyDataSetChanged()
                ll_accident.visibility = View.VISIBLE
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        } else if (code.contains("202")) {
            val msg = code.substring(4)
            DialogManager.getInstance().showUpgradeTipsWithContext(msg, this)
        } else {
            ComplexUtils.showToast(this, code)
        }
        dialog.dismiss()
    }

    // Sets the row's collection to "1"; FatherdeleteCollectionSuccess sets it to "0". In both,
    // position must be a valid index in list_content.
    fun FathergetAddCollectionSuccess(position: Int) {
        list_content[position].collection = "1"
        filterHomeContentAdapter?.notifyDataSetChanged()
    }

    fun FathergetAddCollectionFailed() {

    }

    fun FatherdeleteCollectionSuccess(position: Int) {
        list_content[position].collection = "0"
        filterHomeContentAdapter?.notifyDataSetChanged()
    }

    fun FatherdeleteCollectionFailedF() {

    }
}
