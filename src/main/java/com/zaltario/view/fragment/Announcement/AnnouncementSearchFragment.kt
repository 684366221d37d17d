/*
 * Runs an announcement search screen that switches between three panels by visibility: saved
 * history, quick suggestions and paged full results. Each edit restarts a 500 ms timer. When it
 * fires, the trimmed text either fetches suggestions through searchBase or, if a suggestion or
 * history pick has set type, runs a full query. Full queries go through loadHomeContent with the
 * shared map_eq, which keeps paging, sort, text, credentials and facet filters between calls. The
 * presenter answers through the view callbacks below, and isFresh and skip, set before each
 * request, decide whether a page replaces or extends the results.
 */
package com.zaltario.view.fragment.Announcement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.alibaba.android.arouter.launcher.ARouter
import com.elmeto.datamanager.SearchHistoryManager
import com.elmeto.model.AnnounceHomeContentBean
import com.elmeto.model.FilterContentBean
import com.elmeto.model.RelationHistoryEntity
import com.elmeto.model.ReportAggsBean
import com.elmeto.model.SearchEntity
import com.example.uilibrary.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zaltario.adapter.BaseSearchAdapter
import com.zaltario.adapter.BaseSearchHistoryAdapter
import com.zaltario.adapter.FilterHomeContentAdapter
import com.zaltario.adapter.SearchResultModuleAdapter
import com.zaltario.manager.DialogManager
import com.zaltario.mvp.Present.AnnounceSearchPresent
import com.zaltario.mvp.contract.AnnounceSearchContract
import com.zaltario.net.http.RxClient
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.Constants
import com.zaltario.utils.EdrPopupUtil
import com.zaltario.view.activity.ChatActivity
import com.zaltario.view.activity.WebViewNewsActivity
import com.zaltario.view.fragment.BaseFragment
import com.zaltario.widget.recyclerview.AppBarStateChangeListener
import kotlinx.android.synthetic.main.fragment_announcement_search.*

class AnnouncementSearchFragment : BaseFragment(), View.OnClickListener, AnnounceSearchContract.mView {

    // Suggestion list adapter, backed by list_base_search and shown inside refreshLayout_bao.
    private var baseSearchAdapter: BaseSearchAdapter? = null
    private var baseSearchHistoryAdapter: BaseSearchHistoryAdapter? = null
    private var filterHomeContentAdapter: FilterHomeContentAdapter? = null
    // True while sort is "time". Flipped only by the search_news_sort click.
    private var isShowTime: Boolean = false
    // Tracks the full-content toggle. Each flip writes "1" or "2" into the states of every loaded
    // item.
    private var isShowcontent: Boolean = false
    // Filled only through set(). Every request uses a safe call, so any request made before set()
    // runs sends nothing.
    private var mPresent: AnnounceSearchContract.Presenter? = null
    private var searchResultModuleAdapter: SearchResultModuleAdapter?=null
    // Offset sent as "skip": 0 for a fresh query, refresh, sort or facet change, and
    // list_content.size for load more.
    private var skip: Int = 0
    // Results shown in search_result_list. The success callback replaces or extends it depending
    // on isFresh.
    private var list_content = arrayListOf<FilterContentBean>()
    private var isFresh: Boolean = true
    // Parameters for every loadHomeContent call. Entries persist between calls until iv_close
    // rebuilds the map, so a new keyword keeps the current sort and facet filters.
    private var map_eq = HashMap<String, String>()
    // Facet key mapped to the chosen option key. On each response, options that match an entry
    // here get states "2" again.
    private var map_filter = HashMap<String, String>()
    // Facet group index mapped to the chosen label, used for the collapsed toolbar title. Because
    // it is keyed by position in list_aggs, it relies on groups keeping their order across
    // responses.
    private var map_filter_choose = HashMap<Int, String>()
    // Either "score" or "time". It is put into map_eq as "sort" by the Enter key, the timer's
    // full-query branch and the sort toggle.
    private var sort: String = "score"
    private var list_his = arrayListOf<RelationHistoryEntity>()
    private var list_base_search = arrayListOf<SearchEntity>()
    // When it equals "search_result", the next timer fire runs a full query instead of fetching
    // suggestions. Suggestion and history picks set it, and the full query sets it back to
    // "search_bao".
    private var type = ""
    // Facet groups from the latest response. Each option carries states, and "2" marks the chosen
    // one.
    private var list_aggs = arrayListOf<ReportAggsBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_announcement_search
    }

    // Wires every listener and adapter, loads saved history, and finally seeds map_eq with
    // pagesize 15, user and token. Listeners only fire on later user events, so every request made
    // through them already carries those seeds.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the presenter is built here. mPresent is assigned when set() is called.
        AnnounceSearchPresent(this)
        tv_senior.setOnClickListener(this)
        tv_search_deleted.setOnClickListener(this)
        iv_delete_all.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        iv_whole_contract.setOnClickListener(this)
        search_news_sort.setOnClickListener(this)
        tv_feedback.text = Html.fromHtml("或<font color='#1482f0'>反馈我们</font>")
        tv_feedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(flg: View?) {
                val intent = Intent()
                intent.setClass(context, ChatActivity::class.java)
                startActivity(intent)
            }
        })
        // Enter runs a full query right away, bypassing the timer. Acting only on ACTION_UP means
        // one press sends one request instead of two. Returning false lets the key still reach the
        // EditText.
        edit_search.setOnKeyListener(object :View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_ENTER){
                    if (event.action == KeyEvent.ACTION_UP){
                        val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as
                                InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(
                            activity!!.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                        Log.i("TEST","搜索--=--==-》")
                        // The results panel is shown even for blank input. Only a non-empty
                        // keyword shows loading and sends a request.
                        layout_seach_result.setVisibility(View.VISIBLE)
                        ll_history.setVisibility(View.GONE)
                        refreshLayout_bao.setVisibility(View.GONE)
                        var key_word = edit_search.text.toString().trim()
                        if (!TextUtils.isEmpty(key_word)){
                            loading.show()

                            isFresh=true
                            skip=0
                            map_eq.put("skip",skip.toString())
                            // The keyword is wrapped for both title and content. For example,
                            // "abc" gives "title:-;abc;-,content:-;abc;-".
                            map_eq.put("text", "title:-;$key_word;-,content:-;$key_word;-")
                            map_eq.put("sort", sort)
                            saveSearchLawHistoryDatas(key_word)
                            mPresent?.loadHomeContent(map_eq)

                        }

                    }
                }
                return false
            }

        })
        // For entries of type "co", the name is cut before the first "(", so "Name(Extra)" becomes
        // "Name". A name without "(" is kept whole. setText then fires afterTextChanged, and
        // because type is now "search_result", the timer runs a full query rather than new
        // suggestions.
        baseSearchAdapter= BaseSearchAdapter(list_base_search, fun(position: Int) {
            var key_word = ""
            if (list_base_search.get(position).type == "co"){
                key_word = list_base_search.get(position).name.substringBefore("(")
            } else{
                key_word = list_base_search.get(position).name
            }

            edit_search.setText(key_word)
            edit_search.setSelection(key_word.length)
            type = "search_result"
            saveSearchLawHistoryDatas(key_word)
        })
        recycle_result.layoutManager = LinearLayoutManager(recycle_result.context)
        recycle_result.addItemDecoration(DividerItemDecoration(recycle_result.context, DividerItemDecoration.VERTICAL))
        recycle_result.adapter = baseSearchAdapter

        // Debounce: each edit cancels and restarts the 500 ms timer, so only the last edit in a
        // burst reaches onFinish. For example, three characters typed 200 ms apart trigger one
        // fire, 500 ms after the third.
        edit_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                oncancel()
                restart()
            }
        })

        // Rebuilds the filter maps from the states of every group in list_aggs. A group with an
        // option in state "2" writes its key into map_eq and map_filter, and a group with none
        // removes it. If several options in one group are "2", the last one wins because put
        // overwrites.
        searchResultModuleAdapter= SearchResultModuleAdapter(list_aggs,fun(position:Int){

            map_filter.clear()
            map_filter_choose.clear()

            for (i in 0 .. list_aggs.size-1){
               var flag = false
                for (j in 0 .. list_aggs.get(i).list.size-1){
                    if (!TextUtils.isEmpty(list_aggs.get(i).list.get(j).states)){
                        if (list_aggs.get(i).list.get(j).states == "2"){
                            flag = true
                            map_eq.put(list_aggs.get(i).key,list_aggs.get(i).list.get(j).key)
                            map_filter.put(list_aggs.get(i).key,list_aggs.get(i).list.get(j).key)
                            map_filter_choose.put(i,list_aggs.get(i).list.get(j).label)
                        }
                    }
                }
                if (!flag){
                    map_eq.remove(list_aggs.get(i).key)
                    map_filter.remove(list_aggs.get(i).key)
                }
            }

            // One part per group, with "不限" where nothing is chosen. Example: 3 groups and label "X" chosen in
            // group 1 gives "不限·X·不限" after the trailing "·" is cut.
            var builder = StringBuffer()
            for (i in 0 .. list_aggs.size-1){
                builder.append((map_filter_choose.get(i) ?: "不限") + "·")
            }
            // The builder is empty only when list_aggs is empty, and then the title is left
            // unchanged.
            if (builder.toString().length > 0) {
                var strContent = builder.toString().substring(0, builder.toString().length - 1)
                sortToolbar_title.setText(strContent)
            }
            // Any facet change restarts from the first page with the updated map_eq.
            isFresh = true
            skip = 0
            map_eq.put("skip",skip.toString())
            mPresent?.loadHomeContent(map_eq)
        })
        filter_sort_list.layoutManager=LinearLayoutManager(filter_sort_list.context)
        filter_sort_list.adapter=searchResultModuleAdapter

        // The suggestion panel has both pull gestures turned off. Its listeners only close the
        // gesture.
        refreshLayout_bao.setEnableRefresh(false)
        refreshLayout_bao.setEnableLoadMore(false)
        refreshLayout_bao.setEnableLoadMoreWhenContentNotFull(false)

        refreshLayout_bao.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                //刷新操作
                refreshLayout_bao.finishRefresh()
            }
        })

        refreshLayout_bao.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                refreshLayout_bao.finishLoadMore()
            }
        })
        // int2 of 1 means the row was picked and 2 means delete. A pick fills the box and sets
        // type, so the debounced timer runs the full query. The loading shown here is dismissed by
        // the presenter callbacks. view!! throws if no view has focus.
        baseSearchHistoryAdapter = BaseSearchHistoryAdapter(list_his, { int1: Int, int2: Int ->
            if (int2 == 1) {

                type = "search_result"
                loading.show()
                edit_search.setText(list_his.get(int1).name)
                edit_search.setSelection(list_his.get(int1).name.length)
                val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as
                        InputMethodManager
                val view = activity!!.getCurrentFocus()
                inputMethodManager.showSoftInputFromInputMethod(view!!.windowToken, 0)
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            } else if (int2 == 2) {
                handleRemove(int1)
            }
        })
        recycle_history.layoutManager = LinearLayoutManager(recycle_history.context)
        recycle_history.addItemDecoration(DividerItemDecoration(recycle_history.context, DividerItemDecoration.VERTICAL))
        recycle_history.adapter = baseSearchHistoryAdapter

        // History is read from storage only here. Later searches are saved to storage but are not
        // added to list_his.
        val list = SearchHistoryManager.getInstance().getHistory(activity, Constants.searchAnnounceHistoryKey, RelationHistoryEntity::class.java)
        if (list != null && list.size > 0) {
            Log.i("TEST"," list_his.size-=-=--=>" +list_his.size)
            list_his.clear()
            list_his.addAll(list as List<RelationHistoryEntity>)
            baseSearchHistoryAdapter?.notifyDataSetChanged()
        }

        // A collapsed app bar swaps the facet list for the compact sort_toolbar, which shows the
        // one-line filter summary. Expanded and intermediate states show the full list.
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state === State.EXPANDED) {
                    sort_toolbar.setVisibility(View.INVISIBLE)
                    filter_sort_list.setVisibility(View.VISIBLE)
                } else if (state === State.COLLAPSED) {
                    sort_toolbar.setVisibility(View.VISIBLE)
                    filter_sort_list.setVisibility(View.INVISIBLE)
                } else {
                    sort_toolbar.setVisibility(View.INVISIBLE)
                    filter_sort_list.setVisibility(View.VISIBLE)
                }
            }
        })

        // Tapping the summary re-expands the bar and scrolls the results back to the top, so the
        // facet list is visible again.
        sortToolbar_title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                appBarLayout.setExpanded(true)
                sort_toolbar.setVisibility(View.GONE)
                filter_sort_list.setVisibility(View.VISIBLE)
                search_result_list.scrollToPosition(0)
            }
        })

        // Row actions: 1 opens the item detail page in WebViewNewsActivity, and 2 opens the share
        // popup anchored on ll_root.
        filterHomeContentAdapter = FilterHomeContentAdapter("newstype_notice_search", list_content, { int1: Int, int2: Int ->
            when(int2){
                1->{
                    // Opening a detail passes id and type. The share link below carries id plus
                    // user instead.
                    var url=Constants.currentBaseUrl+Constants.reportDetailPage+"?id="+list_content.get(int1).id+"&type="+list_content.get(int1).type

                    val intent= Intent()
                    intent.putExtra("url",url)
                    intent.putExtra("type", list_content.get(int1).type)
                    intent.putExtra("id", list_content.get(int1).id)
                    intent.setClass(context, WebViewNewsActivity::class.java)
                    activity!!.startActivity(intent)
                }
                2->{
                    var url = (Constants.currentBaseUrl + Constants.reportDetailPage + "?id="
                            + list_content.get(int1).id + "&user=" + Constants.userId)
                    EdrPopupUtil.createNewsSharePopup(activity!!,ll_root, list_content.get(int1).type, list_content.get(int1).id, "", url)
                }
            }
        })

        val divider = DividerItemDecoration(context,  DividerItemDecoration.VERTICAL)
        divider.setDrawable(resources.getDrawable(R.drawable.item_efefef, null))
        search_result_list.layoutManager = LinearLayoutManager(search_result_list.context)
        search_result_list.addItemDecoration(divider)
        search_result_list.adapter = filterHomeContentAdapter

        // The results list allows only the load-more gesture, and paging is driven by skip.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)

        // This listener resets to the first page, but the refresh gesture is disabled above.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                //刷新操作
                isFresh = true
                skip = 0
                map_eq.put("skip",skip.toString())
                mPresent?.loadHomeContent(map_eq)
                refreshLayout.finishRefresh()
            }
        })

        // Load more asks for the next page from the current count. For example, 30 loaded items
        // give skip 30 and, with pagesize 15, items 31 to 45. finishLoadMore is called at once,
        // before the response arrives.
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                //加载更多操作
                isFresh = false
                skip = list_content.size
                map_eq.put("skip",skip.toString())
                mPresent?.loadHomeContent(map_eq)
                refreshLayout.finishLoadMore()
            }
        })

        map_eq.put("pagesize", 15.toString())
        map_eq.put("user", Constants.userId)
        map_eq.put("token", Constants.userToken)
    }

    // Dispatches the header controls. tv_search_deleted and iv_delete_all both clear stored and
    // on-screen history.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_search_deleted -> {
                val manager = SearchHistoryManager.getInstance()
                manager.clearHistory(activity!!, Constants.searchAnnounceHistoryKey);
                list_his.clear()
                baseSearchHistoryAdapter?.notifyDataSetChanged()
            }
            R.id.tv_senior -> {
                ARouter.getInstance().build("/yjt/announce_senior_search").navigation()
            }

            R.id.iv_delete_all -> {
                val manager = SearchHistoryManager.getInstance()
                manager.clearHistory(activity!!, Constants.searchAnnounceHistoryKey);
                list_his.clear()
                baseSearchHistoryAdapter?.notifyDataSetChanged()

            }

            // Clearing the text also restarts the timer, which then shows the history panel.
            // map_eq goes back to only its seeds and skip, so filters, text and sort are dropped
            // until the next query puts them again. The sort field and list_aggs keep their
            // values.
            R.id.iv_close -> {
                edit_search.setText("")

                map_filter.clear()
                map_filter_choose.clear()
                map_eq.clear()
                map_eq.put("pagesize", 15.toString())
                map_eq.put("user", Constants.userId)
                map_eq.put("token", Constants.userToken)
                isFresh = true
                skip = 0
                map_eq.put("skip",skip.toString())
            }
            // Only the items loaded now are switched. Items loaded later keep whatever states the
            // response gives them.
            R.id.iv_whole_contract -> {
                if (isShowcontent){
                    isShowcontent=false
                    /* 不显示全文*/
                    val drawable = ContextCompat.getDrawable(activity!!, R.drawable.only_show_title)
                    iv_whole_contract.setImageDrawable(drawable)
                    for (i in 0.. list_content.size-1){
                        list_content.get(i).states="1"
                    }
                    filterHomeContentAdapter?.notifyDataSetChanged()
                } else {
                    isShowcontent=true
                    /* 显示全文*/
                    val drawable = ContextCompat.getDrawable(activity!!, R.drawable.news_show_content)
                    iv_whole_contract.setImageDrawable(drawable)
                    for (i in 0.. list_content.size-1){
                        list_content.get(i).states="2"
                    }
                    filterHomeContentAdapter?.notifyDataSetChanged()
                }
            }
            // Toggles between "score" and "time", updates the label and reloads from the first
            // page with the current keyword and filters.
            R.id.search_news_sort -> {
                isFresh = true
                skip = 0
                map_eq.put("skip",skip.toString())
                if (isShowTime){
                    isShowTime=false
                    sort = "score"
                    search_news_sort.setText("按相关度")
                    map_eq.put("sort",sort)
                    mPresent?.loadHomeContent(map_eq)
                }else {
                    isShowTime=true
                    search_news_sort.setText("按时间")
                    sort = "time"
                    map_eq.put("sort",sort)
                    mPresent?.loadHomeContent(map_eq)
                }
            }
        }
    }

    // Stores the keyword under the announcement history key. Whether duplicates are merged is up
    // to SearchHistoryManager.
    private fun saveSearchLawHistoryDatas(trim: String?) {
        val relationHistoryEntity = RelationHistoryEntity()
        relationHistoryEntity.name = trim
        SearchHistoryManager.getInstance().addHistory(activity, relationHistoryEntity,
                Constants.searchAnnounceHistoryKey, RelationHistoryEntity::class.java);
    }

    // Removes the stored entry first, then the in-memory row at the same index. position must be
    // valid for list_hist.
    fun handleRemove(position: Int) {
        SearchHistoryManager.getInstance().removeHistory(activity, list_his.get(position), Constants.searchAnnounceHistoryKey, RelationHistoryEntity::class.java);
        list_his.removeAt(position)
    }

    // Cancels any pending debounce fire.
    fun oncancel() {
        timer.cancel()
    }

    // Starts a fresh 500 ms countdown. Used right after oncancel, so only one countdown is
    // pending.
    fun restart() {
        timer.start()
    }

    // Cancels the timer before the views go away, so onFinish cannot reach synthetic views of a
    // destroyed layout.
    override fun onDestroyView() {
        timer.cancel()
        super.onDestroyView()
    }

    // A single 500 ms countdown, with an interval equal to the total, so only onFinish does work.
    // It is a property initialized at construction, so it exists before onViewCreated attaches the
    // text watcher.
    val timer: CountDownTimer = object : CountDownTimer(500, 500) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            var key_word = edit_search.text.toString().trim()
            if (!TextUtils.isEmpty(key_word)) {
                // Set by a suggestion or history pick, this branch runs the full query and then
                // sets type to "search_bao", so the next typed edit goes back to suggestions.
                if (type == "search_result") {

                    //结果直接显示
                    isFresh=true
                    skip=0
                    map_eq.put("skip",skip.toString())
                    loading.show()
                    Log.i("TEST","搜索--=--==-》")
                    map_eq.put("text", "title:-;$key_word;-,content:-;$key_word;-")
                    map_eq.put("sort", sort)
                    mPresent?.loadHomeContent(map_eq)
                    type = "search_bao"
                    val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as
                            InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        activity!!.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    // Suggestions use a separate map rather than map_eq, so paging, sort and facet
                    // filters are not sent. The suggestion panel replaces results, history and
                    // layout_accident.
                    val mapParam = HashMap<String, String>()
                    mapParam.put("user",Constants.userId)
                    mapParam.put("token",Constants.userToken)
                    mapParam.put("text", key_word)
                    mapParam.put("pagesize", 15.toString())
                    mPresent?.searchBase(mapParam)
                    layout_seach_result.setVisibility(View.GONE)
                    ll_history.setVisibility(View.GONE)
                    refreshLayout_bao.setVisibility(View.VISIBLE)
                    layout_accident.setVisibility(View.GONE)
                }
            }else{
                // Empty text returns to the history panel and empties the suggestion list.
                layout_seach_result.setVisibility(View.GONE)
                ll_history.setVisibility(View.VISIBLE)
                refreshLayout_bao.setVisibility(View.GONE)
                layout_accident.setVisibility(View.GONE)
                list_base_search.clear()
                baseSearchAdapter?.notifyDataSetChanged()
            }

        }
    }

    // Because each response brings a new aggs list, options matching map_filter are marked "2"
    // again before the list is shown, which keeps the chosen filters highlighted across pages and
    // re-queries.
    override fun getAnnouncehomeContentSuccess(announceBean: AnnounceHomeContentBean) {
        val list_aggs_temp = announceBean.aggs
        if (list_aggs_temp != null){
            for (i in 0 .. list_aggs_temp.size-1){
                for((key,value) in map_filter) {
                    if (list_aggs_temp.get(i).key== key){
                        for (j in 0 .. list_aggs_temp.get(i).list.size-1){
                            if (list_aggs_temp.get(i).list.get(j).key == value){
                                list_aggs_temp.get(i).list.get(j).states="2"
                            }
                        }
                    }
                }
            }


            list_aggs.clear()
            list_aggs.addAll(list_aggs_temp)
            searchResultModuleAdapter?.notifyDataSetChanged()
            var builder = StringBuffer()
            for (i in 0 .. list_aggs.size-1){
                // Uses the same per-group rule as the facet click. When no filters are chosen,
                // every group shows "不限".
                if (map_filter_choose.size > 0){
                    builder.append((map_filter_choose.get(i) ?: "不限") + "·")
                } else{
                    builder.append("不限" + "·")
                }
            }
            if (builder.toString().length > 0) {
                var strContent = builder.toString().substring(0, builder.toString().length - 1)
                sortToolbar_title.setText(strContent)
            }
        }

        layout_seach_result.setVisibility(View.VISIBLE)
        ll_history.setVisibility(View.GONE)
        refreshLayout_bao.setVisibility(View.GONE)
        layout_accident.setVisibility(View.GONE)
        // The total count comes from announceBean.length. list.size only counts the current page.
        search_news_length.setText(Html.fromHtml("共<font color=\"#F13435\">" + announceBean.length + "</font>条数据"))

        val list_temp = announceBean.list
        // isFresh decides whether the page replaces the list (new query, refresh, sort) or is
        // appended (load more). A page with fewer than 15 items, the page size sent, triggers
        // refreshLayout.finishLoadMoreWithNoMoreData().
        if (isFresh){
            // An empty fresh page means no more data. Otherwise the no-more flag left by an
            // earlier short page is cleared, for example after a sort change on a short previous
            // result.
            if (list_temp.size < 1) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.setNoMoreData(false)
                if (list_temp.size < 15) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            list_content.clear()
            list_content.addAll(list_temp)
        }else{
            if (list_temp.size < 15) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            list_content.addAll(list_temp)
        }

        filterHomeContentAdapter?.notifyDataSetChanged()
        loading.dismiss()

    }

    // A code containing "100" during a fresh query empties the results and shows layout_accident.
    // During load more, the loaded items stay. A code containing "202" passes the text after its
    // first four characters to the dialog. Any other code is shown as a toast. Loading is
    // dismissed in every case.
    override fun getAnnouncehomeContentFailed(code: String) {

        if (code.contains("100")){
            if (isFresh){
                list_content.clear()
                filterHomeContentAdapter?.notifyDataSetChanged()
                refreshLayout.finishLoadMoreWithNoMoreData()
                layout_seach_result.setVisibility(View.GONE)
                ll_history.setVisibility(View.GONE)
                refreshLayout_bao.setVisibility(View.GONE)
                layout_accident.setVisibility(View.VISIBLE)
            }
        }else if(code.contains("202")){
            val text = code.substring(4)
            DialogManager.getInstance().showUpgradeTipsWithContext(text, activity)
        }
        else{
            ComplexUtils.showToast(activity,code)
        }
        loading.dismiss()
    }

    // Suggestions are replaced wholesale on each response. No paging is kept here.
    override fun getBaseSearchSuccess(list: java.util.ArrayList<SearchEntity>) {
        list_base_search.clear()
        list_base_search.addAll(list)
        baseSearchAdapter?.notifyDataSetChanged()
    }

    // On failure, the suggestion list is emptied so earlier suggestions do not linger.
    override fun getBaseSearchFailed(code: String) {
        list_base_search.clear()
        baseSearchAdapter?.notifyDataSetChanged()
    }

    // Stores the presenter that every request goes through. Until this runs, mPresent is null.
    override fun set(presenter: AnnounceSearchContract.Presenter) {
        this.mPresent = presenter
    }
}
