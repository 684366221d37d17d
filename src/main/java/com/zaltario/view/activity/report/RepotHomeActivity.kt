/*
 * Shows a filterable, paged list of reports. A presenter fills three lists through the view
 * callbacks: a top row of topic chips, a horizontal bar of filter groups, and a vertical content
 * list. All requests share one mutable parameter map, map_eq. It holds paging (page size 15 and
 * skip), user and token, an optional topic scope from the launch intent, and the keys of filter
 * options in state "2". Filter groups open either a popup or, for alphabetOrder groups, a separate
 * page whose result comes back in onActivityResult; both paths reset skip to 0 and reload. The
 * isFresh flag, set before each request, tells the content callbacks whether to replace the list
 * or append a page.
 */
package com.zaltario.view.activity.report

import android.content.Intent
import android.os.Bundle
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
import com.zaltario.adapter.FilterHomeTitleAdapter
import com.zaltario.adapter.FilterHomeTopAdapter
import com.zaltario.manager.DialogManager
import com.zaltario.mvp.Present.ReportHomePresent
import com.zaltario.mvp.contract.ReportHomeContract
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.Constants
import com.zaltario.utils.EdrPopupUtil
import com.zaltario.utils.LogUtils
import com.zaltario.utils.SpaceItemDecorationHorizon
import com.zaltario.view.activity.BaseActivity
import com.zaltario.view.activity.WebViewNewsActivity
import com.zaltario.view.popwindow.FilterPopupWindow
import com.zaltario.widget.refreshlayout.ClassicsHeader
import kotlinx.android.synthetic.main.activity_moudle_fiter.*

import java.util.HashMap
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * This screen is registered under the same path that the topic row navigates to, so each topic tap
 * stacks a new instance of this screen.
 */
@Route(path = "/yjt/report_home")
class RepotHomeActivity : BaseActivity(), View.OnClickListener, ReportHomeContract.mView {
    override fun onCreateBinding() {
    }
    /**
     * Failures of the module request are ignored, so the topic row and the filter bar keep what
     * they showed before.
     */
    override fun getReportFailed(code: String) {

    }
    /**
     * Splits the module list by position. The entries of the first module become the topic row,
     * and its key is kept as key_top. Every later module becomes one filter group. The list must
     * hold at least one element, because list[0] is read before the loop. For example, four
     * modules give one topic row and three filter groups.
     */
    override fun getReportSuccess(list: List<FilterMoudleBean>) {
        // The lists are cleared in place because the adapters were built over these same list
        // objects, and notifying them keeps them in step.
        list_filter.clear()
        list_zt.clear()
        key_top=list[0].key
        for (index in list.indices) {
            if (index == 0) {
                list_zt.addAll(list[index].list)

            } else {
                list_filter.add(list[index])
            }
        }
        filterHomeTopAdapter?.notifyDataSetChanged()
        filterHomeTitleAdapter?.notifyDataSetChanged()
    }

    /**
     * Applies one page of content. On a refresh (isFresh true) the list is replaced, and on a
     * load-more the page is appended. Pages hold 15 items, so a refresh with fewer than 15 ends
     * paging at once. For example, 9 items give a final page, while 15 items leave load-more open.
     */
    override fun getReportContentSuccess(list: List<FilterContentBean>) {
        // The empty view is hidden first and shown again only when a refresh returns nothing.
        ll_accident.visibility=View.GONE
        if (isFresh){
            refreshLayout.finishRefresh()
            if (list.size<1){
                ll_accident.visibility=View.VISIBLE
                refreshLayout.finishLoadMoreWithNoMoreData()
            }else{
                // Clears a no-more-data flag left from an earlier query, before the page-size
                // check can set it again.
                refreshLayout.setNoMoreData(false)
                if (list.size<15){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            list_content.clear()
            list_content.addAll(list)
        }else{
            refreshLayout.finishLoadMore()
            if (list.size==0){
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            list_content.addAll(list)
        }
        filterHomeContentAdapter?.notifyDataSetChanged()
        // Hides the loading dialog that is shown in onCreate and before each filter reload.
        dialog.dismiss()
    }

    /**
     * Ends whichever refresh or load-more is running, then branches on the text of the code.
     */
    override fun getReportContentFailed(code: String) {
        if (isFresh){
            refreshLayout.finishRefresh()
        }else{
            refreshLayout.finishLoadMore()
        }
        // A code starting with "100" is treated like an empty result, but only on a refresh: the
        // list is cleared and the empty view is shown. On a load-more the list stays as it is.
        if (code.startsWith("100")){
            if (isFresh){
                list_content.clear()
                filterHomeContentAdapter?.notifyDataSetChanged()
                ll_accident.visibility=View.VISIBLE
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }else if (code.contains("202")){
            // Any other code containing "202" carries a message after its first four characters.
            // For "2020text", the tip shows "text".
            val str = code.substring(4)
            DialogManager.getInstance().showUpgradeTipsWithContext(str,this)
        }else{
            // All remaining codes are shown verbatim as a toast.
            ComplexUtils.showToast(this,code)
        }
        dialog.dismiss()
    }
    /**
     * This is the only place mPresent is assigned. Because it is lateinit, this must run before
     * the first request in onCreate or before any listener fires.
     */
    override fun set(presenter: ReportHomeContract.Presenter) {
        mPresent=presenter
    }
    /**
     * Builds the screen in a fixed order. The presenter is created first. The launch extras then
     * choose between the full screen and a topic-scoped screen. Next the adapters and refresh
     * listeners are wired. Finally the base parameters are set and both initial loads start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutView)
        // The instance is not kept in a field here; mPresent is filled only through set.
        ReportHomePresent(this)
        // getStringExtra gives null when the extra is missing, which is why these fields are
        // nullable and the check below uses TextUtils.isEmpty.
        type= intent.getStringExtra("type")
        name= intent.getStringExtra("name")
        key_top_type= intent.getStringExtra("key_top_type")
        // A non-empty type means the screen was opened from a topic. The title shows the topic
        // name, search and the topic row are hidden, and the type goes into map_eq under
        // key_top_type so every request is scoped to it. This mode also needs key_top_type, or the
        // !! throws.
        if (!TextUtils.isEmpty(type)){
            tv_title.text=name
            ll_layout_search.visibility=View.GONE
            recycle_top_lay.visibility=View.GONE
            map_eq.put(key_top_type!!,type!!)
        }else{
            tv_title.text=getString(R.string.reporttitle)
            ll_layout_search.visibility=View.VISIBLE
            recycle_top_lay.visibility=View.VISIBLE
        }
        dialog.show()
        rl_back.setOnClickListener(this)
        ll_home_search.setOnClickListener(this)
        ll_home_search_top.setOnClickListener(this)
        // The offset i is 0 when the app bar is fully expanded and grows more negative as it
        // collapses. Past 55dp of collapse, the title is swapped for the compact search bar. At a
        // density of 3 the threshold is -165px, so an offset of -100 keeps the title and -200
        // shows the search bar.
        app_bar_layout.addOnOffsetChangedListener { appBarLayout, i ->
            if (i > -ComplexUtils.dpToPx(this, 55f)) {
                ll_home_search_top.visibility = View.GONE
                tv_title.visibility = View.VISIBLE
            } else {
                ll_home_search_top.visibility = View.VISIBLE
                tv_title.visibility = View.GONE
            }
            LogUtils.logTest(i.toString())
        }
        // Tapping a topic opens this same route with the topic key as type, its value as the
        // title, and key_top as the parameter name. It then marks the tapped item "2"; onResume
        // sets every topic back to "1" when this screen returns.
        filterHomeTopAdapter= FilterHomeTopAdapter("",list_zt){
            position ->
            val key = list_zt[position].key
            val value = list_zt[position].value
            ARouter.getInstance()
                .build("/yjt/report_home")
                .withString("type", key)
                .withString("name", value)
                .withString("key_top_type",key_top)
                .navigation()
            list_zt[position].states="2"
            filterHomeTopAdapter?.notifyDataSetChanged()
        }
        recycle_top_lay.addItemDecoration(SpaceItemDecorationHorizon(10))
        recycle_top_lay.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycle_top_lay.adapter = filterHomeTopAdapter
        // Each filter group opens according to its listDepth. Depth "1" groups with the
        // alphabetOrder layout open a separate page, and other depth "1" groups open a one-level
        // popup. Depth "2" groups open a two-level popup whose options have children. Any other
        // depth does nothing.
        filterHomeTitleAdapter= FilterHomeTitleAdapter(list_filter){
            position ->
            when(list_filter[position].listDepth){
                "1" -> {
                    if (list_filter[position].layout=="alphabetOrder"){
                        // Opens the alphabetical filter page for a result with request code 0X00A,
                        // which onActivityResult handles. The group's key is kept in filter_itname
                        // as the parameter name for the returned selection.
                        ARouter.getInstance()
                            .build("/yjt/report_char_filter")
                            .withSerializable("FilterMoudleBean", list_filter[position])
                            .navigation(this, 0X00A);
                        filter_itname=list_filter[position].key
                    }else{
                        // Before the popup opens, content scrolling is stopped. A 100dp nested
                        // pre-scroll is then fed straight into the app bar's behavior, pushing the
                        // app bar up so that ll_filter, which anchors the popup, sits near the
                        // top.
                        val withPx = ComplexUtils.dpToPx(this,100f)
                        recycle_content.stopScroll()
                        val layoutParams:  CoordinatorLayout.LayoutParams=app_bar_layout.layoutParams as CoordinatorLayout.LayoutParams
                        val behavior =layoutParams.behavior
                        behavior?.onNestedPreScroll(coordinatorlayout, app_bar_layout, ll_filter, 0,
                            withPx, intArrayOf(0, 0), 0)
                        // view_layout stays visible while the popup is open; the first callback
                        // hides it again.
                        view_layout.visibility = View.VISIBLE
                        val list: List<FilterMoudleFirstBean> = list_filter[position].list
                        FilterPopupWindow.getFilterOne(list, this, ll_filter,
                            {
                                // In the first callback, if no option of this group is in state
                                // "2", the group goes back to "1"; otherwise it keeps its current
                                // state.
                                view_layout.visibility=View.GONE
                                var noS=false
                                for (j in 0 until  list_filter[position].list.size) {
                                    if (list_filter[position].list[j].states!=null){
                                        if (list_filter[position].list[j].states=="2"){
                                            noS=true
                                            break
                                        }
                                    }
                                }
                                if (!noS){
                                    list_filter[position].states="1"
                                }
                                filterHomeTitleAdapter?.notifyDataSetChanged()
                            },
                            {
                                // The second callback marks the group "3" when any option is in
                                // state "2", and "1" otherwise. It then rebuilds map_eq from every
                                // group and reloads from the first page.
                                var isS=false
                                for (j in 0 until  list_filter[position].list.size) {
                                    if (list_filter[position].list[j].states!=null){
                                        if (list_filter[position].list[j].states=="2"){
                                            isS=true
                                            break
                                        }
                                    }
                                }
                                if (isS){
                                    list_filter[position].states="3"
                                }else{
                                    list_filter[position].states="1"
                                }
                                filterHomeTitleAdapter?.notifyDataSetChanged()
                                // map_eq is cleared and rebuilt from scratch, so paging, user,
                                // token, the topic scope and the alphabetical selection must all
                                // be put back below.
                                map_eq.clear()
                                for (i in 0 until list_filter.size) {
                                    // For a depth "1" group, the keys of its "2" options are
                                    // joined by commas under the group key; for example, options a
                                    // and c selected give "a,c". For other groups, each option's
                                    // "2" children are joined under that option's own key, falling
                                    // back to the group key when the option key is empty.
                                    if (list_filter[i].listDepth=="1"){
                                        var itcode=""
                                        for (j in 0 until  list_filter[i].list.size) {
                                            if (list_filter[i].list[j].states=="2"){
                                                val key = list_filter[i].list[j].key
                                                itcode+="$key,"
                                            }
                                        }
                                        if (!TextUtils.isEmpty(itcode)){
                                            // Drops the trailing comma left by the join loop.
                                            itcode=itcode.subSequence(0,itcode.length-1).toString()
                                            map_eq.put(list_filter[i].key,itcode)
                                        }
                                    }else{
                                        for (j in 0 until  list_filter[i].list.size) {
                                            var urgent =""
                                            var key=""
                                            for (k in 0 until  list_filter[i].list[j].children.size) {
                                                if (list_filter[i].list[j].children[k].states=="2"){
                                                    key=list_filter[i].list[j].key
                                                    val key2 = list_filter[i].list[j].children[k].key
                                                    urgent+="$key2,"
                                                }
                                            }
                                            if (!TextUtils.isEmpty(urgent)){
                                                urgent=urgent.subSequence(0,urgent.length-1).toString()
                                                if (TextUtils.isEmpty(key)){
                                                    map_eq.put(list_filter[i].key,urgent)
                                                }else{
                                                    map_eq.put(key,urgent)
                                                }
                                            }
                                        }
                                    }
                                }
                                // Starts a fresh first page: isFresh makes the result replace the
                                // list, and skip returns to 0.
                                isFresh=true
                                dialog.show()
                                map_eq["pagesize"]="15"
                                map_eq["user"]=Constants.userId
                                map_eq["token"]= Constants.userToken
                                skip=0
                                map_eq["skip"]=skip.toString()
                                // Puts back the topic scope that the clear above removed.
                                if (type!=null){
                                    map_eq[key_top_type!!]=type!!;
                                }
                                // Here itcode is the field, not the loop-local above. It holds the
                                // last selection returned by the alphabetical page and is re-added
                                // under filter_itname, so that selection survives the rebuild.
                                if (!TextUtils.isEmpty(itcode)){
                                    map_eq[filter_itname!!]=itcode;
                                }
                                mPresent.loadReportModules(map_eq)
                            })
                    }
                }
                "2" -> {
                    // Collapses the app bar and shows the overlay, the same way as for the
                    // one-level popup, before opening the two-level popup.
                    val withPx = ComplexUtils.dpToPx(this,100f)
                    recycle_content.stopScroll()
                    val layoutParams:  CoordinatorLayout.LayoutParams=app_bar_layout.layoutParams as CoordinatorLayout.LayoutParams
                    val behavior =layoutParams.behavior
                    behavior?.onNestedPreScroll(coordinatorlayout, app_bar_layout, ll_filter, 0,
                        withPx, intArrayOf(0, 0), 0)
                    view_layout.visibility = View.VISIBLE
                    val list: List<FilterMoudleFirstBean> = list_filter[position].list
                    FilterPopupWindow.getFilterTwo(list, this, ll_filter,
                        {
                            view_layout.visibility=View.GONE
                            // As in the one-level case, except that the search for state "2" looks
                            // at each option's children, and the outer break stops at the first
                            // match.
                            var noS=false
                            for (j in 0 until  list_filter[position].list.size) {
                                if (list_filter[position].list[j].children!=null){
                                    for (k in 0 until list_filter[position].list[j].children.size) {
                                        if (list_filter[position].list[j].children[k].states!=null){
                                            if (list_filter[position].list[j].children[k].states=="2"){
                                                noS=true
                                                break
                                            }
                                        }
                                    }
                                }
                                if (noS){
                                    break
                                }
                            }
                            if (!noS){
                                list_filter[position].states="1"
                            }
                            filterHomeTitleAdapter?.notifyDataSetChanged()
                        },
                        {
                            // Marks the group "3" if any child is in state "2", and "1" otherwise.
                            // It then rebuilds map_eq with the same rules as the one-level popup
                            // and reloads page one.
                            var isS=false
                            for (j in 0 until  list_filter[position].list.size) {
                                if (list_filter[position].list[j].children!=null){
                                    for (k in 0 until list_filter[position].list[j].children.size) {
                                        if (list_filter[position].list[j].children[k].states!=null){
                                            if (list_filter[position].list[j].children[k].states=="2"){
                                                isS=true
                                                break
                                            }
                                        }
                                    }
                                }
                                if (isS){
                                    break
                                }
                            }
                            if (isS){
                                list_filter[position].states="3"
                            }else{
                                list_filter[position].states="1"
                            }
                            filterHomeTitleAdapter?.notifyDataSetChanged()
                            map_eq.clear()
                            for (i in 0 until list_filter.size) {
                                if (list_filter[i].listDepth=="1"){
                                    var itcode=""
                                    for (j in 0 until  list_filter[i].list.size) {
                                        if (list_filter[i].list[j].states=="2"){
                                            val key = list_filter[i].list[j].key
                                            itcode+="$key,"
                                        }
                                    }
                                    if (!TextUtils.isEmpty(itcode)){
                                        itcode=itcode.subSequence(0,itcode.length-1).toString()
                                        map_eq.put(list_filter[i].key,itcode)
                                    }
                                }else{
                                    for (j in 0 until  list_filter[i].list.size) {
                                        var urgent =""
                                        var key=""
                                        for (k in 0 until  list_filter[i].list[j].children.size) {
                                            if (list_filter[i].list[j].children[k].states=="2"){
                                                key=list_filter[i].list[j].key
                                                val key2 = list_filter[i].list[j].children[k].key
                                                urgent+="$key2,"
                                            }
                                        }
                                        if (!TextUtils.isEmpty(urgent)){
                                            urgent=urgent.subSequence(0,urgent.length-1).toString()
                                            if (TextUtils.isEmpty(key)){
                                                map_eq.put(list_filter[i].key,urgent)
                                            }else{
                                                map_eq.put(key,urgent)
                                            }
                                        }
                                    }
                                }
                            }
                            isFresh=true
                            dialog.show()
                            map_eq["pagesize"]="15"
                            map_eq["user"]=Constants.userId
                            map_eq["token"]= Constants.userToken
                            skip=0
                            map_eq["skip"]=skip.toString()
                            if (type!=null){
                                map_eq[key_top_type!!]=type!!;
                            }
                            if (!TextUtils.isEmpty(itcode)){
                                map_eq[filter_itname!!]=itcode;
                            }
                            mPresent.loadReportModules(map_eq)
                        })
                }
            }
        }
        recycle_filter.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycle_filter.adapter = filterHomeTitleAdapter
        // The content adapter reports a position and an action. Action 1 opens the item's detail
        // page in WebViewNewsActivity with the built URL, type and id. Action 2 opens the share
        // popup over ll_root.
        filterHomeContentAdapter= com.zaltario.adapter.FilterHomeContentAdapter("newstype_report", list_content
        ) { position, type ->
            when(type){
                1->{
                    // The detail URL joins the base URL and the detail page path, with the item's
                    // id and type as query parameters.
                    val url ="${Constants.currentBaseUrl}${Constants.newsDetailPage}?id=${list_content[position].id}&type=${list_content[position].type}"
                    val intent = Intent()
                    intent.putExtra("url", url)
                    intent.putExtra("type", list_content[position].type)
                    intent.putExtra("id", list_content[position].id)
                    intent.setClass(this.context, WebViewNewsActivity::class.java)
                    this.context.startActivity(intent)
                }
                2->{
                    // The share link carries the current user id as a query parameter.
                    val url ="${Constants.currentBaseUrl}${Constants.newsDetailPage}id=${list_content[position].id}&user=${Constants.userId}"
                    EdrPopupUtil.createNewsSharePopup(this,
                        ll_root,list_content[position].type,
                        list_content[position].id, "",url)
                }
            }
        }
        // Rows are separated by a vertical divider drawn with the item_efefef drawable.
        val mDividerItemDecoration= DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL)
        mDividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.item_efefef))
        recycle_content.layoutManager = LinearLayoutManager(recycle_content.context)
        recycle_content.addItemDecoration(mDividerItemDecoration)
        recycle_content.adapter = filterHomeContentAdapter
        val classicsHeader=  ClassicsHeader(this,RepotHomeActivity::class.java.simpleName)
        refreshLayout.setRefreshHeader(classicsHeader)
        // Load-more stays off while the list does not fill the screen. Once no more data is
        // flagged, the footer follows the last item.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        // Pull-to-refresh reuses the current map_eq, so active filters and the topic scope stay;
        // only skip goes back to 0.
        refreshLayout.setOnRefreshListener { refresh ->
            isFresh=true
            skip=0
            map_eq["skip"]=skip.toString()
            mPresent.loadReportModules(map_eq)
        }
        // Load-more uses the number of items already shown as the offset. With 30 items loaded,
        // the next request asks for skip 30, and the result is appended because isFresh is false.
        refreshLayout.setOnLoadMoreListener { refreshlayout ->
            isFresh=false
            skip=list_content.size
            map_eq["skip"]=skip.toString()
            mPresent.loadReportModules(map_eq)
        }
        // These are the base parameters every request carries. skip is not set yet; the refresh,
        // load-more and filter paths add it later.
        map_eq["pagesize"]="15"
        map_eq["user"]=Constants.userId
        map_eq["token"]= Constants.userToken
        // Both initial requests go out with the same base map and no filter keys.
        mPresent.loadReportContent(map_eq)
        mPresent.loadReportModules(map_eq)
    }
    private var filterHomeContentAdapter: com.zaltario.adapter.FilterHomeContentAdapter? =null
    var filterHomeTitleAdapter: FilterHomeTitleAdapter? =null
    private var filterHomeTopAdapter: FilterHomeTopAdapter? =null
    lateinit var mPresent:ReportHomeContract.Presenter
    /**
     * Offset of the next page: 0 for a refresh, and list_content.size for a load-more.
     */
    var skip=0
    /**
     * The single request parameter map shared by every load. It is changed in place and never
     * replaced.
     */
    var map_eq =HashMap<String, String>()
    /**
     * Entries of the first module, shown in the topic row.
     */
    private var list_zt = ArrayList<FilterMoudleFirstBean>()
    /**
     * Filter groups, one for each module after the first, each with its own state string and
     * options.
     */
    var list_filter = ArrayList<FilterMoudleBean>()
    /**
     * Content items gathered across all loaded pages.
     */
    private var list_content = ArrayList<FilterContentBean>()
    /**
     * Key of the first module, sent as key_top_type when a topic opens a scoped copy of this
     * screen.
     */
    private var key_top=""
    override fun getLayoutView(): Int = R.layout.activity_moudle_fiter

    /**
     * The back button closes the screen; both the expanded and the collapsed search bars open the
     * search page.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_back -> {
                finish()
            }
            R.id.ll_home_search,
            R.id.ll_home_search_top -> {
                ARouter.getInstance().build(
                    "/yjt/report_search"
                ).navigation()
            }
        }
    }
    /**
     * Resets every topic item to state "1", so an item marked "2" when tapped is back in its base
     * state when the scoped screen returns.
     */
    override fun onResume() {
        super.onResume()
        for (i in 0 until list_zt.size) {
            list_zt[i].states="1"
            filterHomeTopAdapter?.notifyDataSetChanged()
        }

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // result of the alphabetical filter page opened from the filter bar
        if (requestCode==0X00A){
            // Returns early when there is no data or no itcode extra, leaving filters and map_eq
            // untouched.
            val s2 = data?.getStringExtra("itcode") ?: return
            itcode=s2
            // An empty itcode clears the selection: every option of the first filter group, and
            // the group itself, go back to "1".
            if (TextUtils.isEmpty(itcode)){
                for (i in 0 until list_filter[0].list.size) {
                    list_filter[0].list[i].states="1"
                }
                list_filter[0].states="1"
            }else{
                // The returned keys are comma-separated. All options of the first group are reset
                // to "1", once for each key, and each option whose key appears is then set to "2".
                // For "a,c" over options a, b and c, a and c become "2", b stays "1", and the
                // group becomes "2".
                val split = itcode.split(",")
                for (i in split.indices) {
                    for (j in 0 until  list_filter[0].list.size) {
                        list_filter[0].list[j].states="1"
                    }
                }
                var isS=false
                for (i in split.indices) {
                    for (j in 0 until  list_filter[0].list.size) {
                        if (split[i]==list_filter[0].list[j].key){
                            list_filter[0].list[j].states="2"
                            isS=true
                        }
                    }
                }
                // If none of the returned keys match an option, the group state is left as it was.
                if (isS){
                    list_filter[0].states="2"
                }
            }
            filterHomeTitleAdapter?.notifyDataSetChanged()
            isFresh=true
            skip=0
            map_eq["skip"]=skip.toString()
            // The selection is stored under filter_itname, or removed from map_eq when it is
            // empty. Unlike the popup paths, the rest of map_eq is kept.
            if (!TextUtils.isEmpty(itcode)){
                map_eq[filter_itname!!]=itcode;
            }else{
                map_eq.remove(filter_itname!!)
            }
            mPresent.loadReportModules(map_eq)
        }
    }
    /**
     * True when the next result should replace the list rather than be appended; set before every
     * request.
     */
    var isFresh=true
    /**
     * Topic key from the launch intent; non-empty only on a topic-scoped screen.
     */
    var type: String? =""
    private var name: String? =""
    /**
     * Parameter name for the alphabetical selection, taken from the group key when that page is
     * opened.
     */
    var filter_itname: String? =""
    var key_top_type: String? =""
    /**
     * Last comma-separated selection from the alphabetical page; the popup callbacks re-add it
     * after they clear map_eq.
     */
    var itcode=""
}
