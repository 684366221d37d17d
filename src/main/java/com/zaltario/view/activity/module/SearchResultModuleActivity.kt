/*
 * Runs a report search screen that switches between four panels: search history, live suggestions,
 * the paged report results and an empty-result panel. Each text edit restarts a 500 ms countdown.
 * When it ends, an empty query shows history, a query flagged by type "search_result" runs a full
 * report search, and any other text asks for suggestions. Full searches reuse one shared parameter
 * map, map_eq, which carries paging, sort, text, credentials and chosen filters to
 * getReportContent. Replies come back through the public Father... methods, which fill the
 * adapters and switch panels, while isFresh and skip decide whether a page replaces or extends the
 * list.
 */
package com.zaltario.view.activity.module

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

import com.elmeto.datamanager.SearchHistoryManager
import com.elmeto.model.FilterContentBean
import com.elmeto.model.RelationHistoryEntity
import com.elmeto.model.ReportAggsBean
import com.elmeto.model.ReportContentBean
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
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.Constants
import com.zaltario.utils.EdrPopupUtil
import com.zaltario.view.activity.BaseActivity
import com.zaltario.view.activity.ChatActivity
import com.zaltario.view.activity.HtmlWebViewActivity
import com.zaltario.view.activity.WebViewNewsActivity
import com.zaltario.widget.recyclerview.AppBarStateChangeListener
import kotlinx.android.synthetic.main.activity_report_search.*

/**
 * Report search screen; subclasses perform the actual search requests.
 */
abstract class SearchResultModuleActivity : BaseActivity(), View.OnClickListener {
    // Shows the filter groups in list_aggs; its click callback rebuilds every filter map from the
    // options' states and reruns the search.
    private var searchResultModuleAdapter: SearchResultModuleAdapter? = null
    private var filterHomeContentAdapter: FilterHomeContentAdapter? = null
    // Suggestion rows from list_base_search, shown in recycle_result; picking one turns it into a
    // full search.
    private var baseSearchAdapter: BaseSearchAdapter? = null
    private var baseSearchHistoryAdapter: BaseSearchHistoryAdapter? = null
    // Current result rows, shared by filterHomeContentAdapter, the load-more offset (skip equals
    // its size) and the show-content toggle.
    private var list_content = ArrayList<FilterContentBean>()
    // True when the next reply should replace list_content and reset the no-more-data state; only
    // load-more sets it to false.
    private var isFresh = true
    private var skip = 0
    // The one map passed to every getReportContent call; keys persist between calls, so a filter
    // key stays until the filter callback removes it or the clear button wipes the map.
    private var map_eq = HashMap<String, String>()
    // Group key to chosen option key; used to mark the matching options with states "2" again when
    // a fresh aggs list arrives.
    private var map_filter = HashMap<String, String>()
    // Group index to chosen option label, read only when building the compact toolbar title.
    private var map_filter_choose = HashMap<Int, String>()
    // Sent as the "sort" parameter; the sort button toggles it between "score" and "time".
    private var sort = "score"
    private var list_his = ArrayList<RelationHistoryEntity>()
    private var list_base_search = ArrayList<SearchEntity>()
    // Mode flag read when the timer finishes: "search_result" makes that finish run a full search,
    // after which it becomes "search_bao" so later typing goes back to suggestions.
    private var type = ""
    private var list_aggs = ArrayList<ReportAggsBean>()

    // True while results are ordered by "time"; drives the sort button toggle.
    private var isShowTime = false
    // True while every row is set to states "2"; drives the expand-all toggle and its icon.
    private var isShowcontent = false

    override fun getLayoutView(): Int = R.layout.activity_report_search

    // One-shot debounce: each text change cancels and restarts this 500 ms timer, and onTick does
    // nothing, so only onFinish matters. Typing three characters 200 ms apart fires once, 500 ms
    // after the third.
    private val timer = object : CountDownTimer(500, 500) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            // A blank or whitespace-only query returns to the history panel and empties the
            // suggestion list.
            if (TextUtils.isEmpty(edit_search.text.toString().trim())) {
                layout_seach_result.visibility = View.GONE
                ll_history.visibility = View.VISIBLE
                refreshLayout_bao.visibility = View.GONE
                layout_accident.visibility = View.GONE
                list_base_search.clear()
                baseSearchAdapter?.notifyDataSetChanged()
            } else {
                // Reached after a suggestion or history pick, which sets the text (restarting this
                // timer) and the flag; the flag is already set by the time onFinish runs 500 ms
                // later.
                if (type == "search_result") {
                    // Resets paging so the reply replaces the result list rather than appending to
                    // it.
                    isFresh = true
                    skip = 0
                    map_eq.put("skip", skip.toString())
                    dialog.show()
                    Log.i("TEST", "搜索--=--==-》")
                    map_eq.put("text", edit_search.text.toString().trim())
                    map_eq.put("sort", sort)
                    getReportContent(map_eq)
                    // Clears the flag so the next edit shows suggestions instead of running
                    // another full search.
                    type = "search_bao"
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        currentFocus.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                } else {
                    // Suggestions use their own fresh map with a fixed pagesize, so filters, sort
                    // and skip from map_eq are never sent with them.
                    val map = HashMap<String, String>()
                    map.put("user", Constants.userId)
                    map.put("token", Constants.userToken)
                    map.put("text", edit_search.text.toString().trim())
                    map.put("pagesize", "15")
                    getBaseSearch(map)
                    // Suggestions live inside refreshLayout_bao, whose pull-to-refresh and
                    // load-more are turned off in onCreate.
                    layout_seach_result.visibility = View.GONE
                    ll_history.visibility = View.GONE
                    refreshLayout_bao.visibility = View.VISIBLE
                    layout_accident.visibility = View.GONE
                }
            }
        }
    }


    // Wires every listener and adapter, loads stored history, and only at the end seeds map_eq
    // with pagesize and credentials; no search can fire before onCreate returns.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutView())
        tv_close.setOnClickListener(this)
        tv_search_deleted.setOnClickListener(this)
        iv_delete_all.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        iv_whole_contract.setOnClickListener(this)

        search_news_sort.setOnClickListener(this)

        // The colored part of this text is the tappable link; any tap on the view opens
        // ChatActivity.
        tv_feedback.text = Html.fromHtml("或<font color='#1482f0'>反馈我们</font>")
        tv_feedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(context, ChatActivity::class.java)
                startActivity(intent)
            }
        })

        // Enter runs a full search directly, skipping the debounce; it acts only on ACTION_UP so
        // one key press gives one search, and it also saves the query to history.
        edit_search.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event!!.action == KeyEvent.ACTION_UP) {
                        val imm =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(
                            currentFocus.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                        dialog.show()
                        Log.i("TEST", "搜索--=--==-》")
                        // Switches to the results panel before the reply arrives, so the loading
                        // dialog shows over it.
                        layout_seach_result.visibility = View.VISIBLE
                        ll_history.visibility = View.GONE
                        refreshLayout_bao.visibility = View.GONE

                        isFresh = true
                        skip = 0
                        map_eq.put("skip", skip.toString())
                        map_eq.put("text", edit_search.text.toString().trim())
                        map_eq.put("sort", sort)
                        getReportContent(map_eq)
                        saveSearchLawHistoryDatas(edit_search.text.toString().trim())
                    }
                }
                // Returning false leaves the key event to the view's normal handling as well.
                return false
            }

        })


        // For entries of type "co", only the part of the name before the first "(" is used, so
        // "ABC(x)" becomes "ABC"; setText then restarts the debounce, which runs the full search.
        baseSearchAdapter = BaseSearchAdapter(list_base_search, { position ->
            val key: String
            if (list_base_search[position].type == "co") {
                key = list_base_search[position].name.substringBefore("(")
            } else
                key = list_base_search[position].name
            edit_search.setText(key)
            edit_search.setSelection(key.length)
            type = "search_result"
            saveSearchLawHistoryDatas(key)
        })
        recycle_result.layoutManager = LinearLayoutManager(recycle_result.context)
        recycle_result.addItemDecoration(
            DividerItemDecoration(
                recycle_result.context,
                DividerItemDecoration.VERTICAL
            )
        )
        recycle_result.adapter = baseSearchAdapter
        // Fires for user typing and for programmatic setText alike, so every text change restarts
        // the debounce.
        edit_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                oncancel()
                restart()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Rebuilds filters from scratch: for each group i, an option with states "2" is written
        // into map_eq and map_filter under the group key, with its label under i. If several
        // options in a group are "2", the last one wins. Groups with none lose their key from
        // map_eq, and then a fresh search starts at skip 0.
        searchResultModuleAdapter =
            SearchResultModuleAdapter(list_aggs, { position ->
                map_filter.clear()
                map_filter_choose.clear()
                for (i in 0..(list_aggs.size - 1)) {
                    var isChoose = false
                    for (j in 0..(list_aggs[i].list.size - 1)) {
                        if (!TextUtils.isEmpty(list_aggs[i].list[j].states)) {
                            if (list_aggs[i].list[j].states == "2") {
                                map_eq.put(list_aggs[i].key, list_aggs[i].list[j].key)
                                map_filter.put(list_aggs[i].key, list_aggs[i].list[j].key)
                                map_filter_choose.put(i, list_aggs[i].list[j].label)
                                isChoose = true
                            }
                        }
                    }
                    if (!isChoose) {
                        map_eq.remove(list_aggs[i].key)
                        map_filter.remove(list_aggs[i].key)
                    }
                }
                isFresh = true
                skip = 0
                map_eq.put("skip", skip.toString())
                getReportContent(map_eq)
            })
        filter_sort_list.layoutManager = LinearLayoutManager(filter_sort_list.context)
        filter_sort_list.adapter = searchResultModuleAdapter

        // This layout only hosts suggestions, so both listeners just finish at once.
        refreshLayout_bao.setEnableRefresh(false)
        refreshLayout_bao.setEnableLoadMore(false)
        refreshLayout_bao.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout_bao.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                refreshLayout_bao.finishRefresh()
            }
        })
        refreshLayout_bao.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                refreshLayout_bao.finishLoadMore()
            }
        })
        // Tag 1 picks a history entry: it flags a full search, shows the dialog ahead of the
        // debounced search and opens the keyboard. Tag 2 deletes the entry. The lambda's type
        // shadows the field, hence this.type.
        baseSearchHistoryAdapter =
            BaseSearchHistoryAdapter(list_his, { position, type ->
                if (type == 1) {
                    this.type = "search_result"
                    dialog.show()
                    edit_search.setText(list_his[position].name)
                    edit_search.setSelection(list_his[position].name.length)
                    //加载虚拟键盘
                    val inputManager: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.showSoftInputFromInputMethod(currentFocus!!.windowToken, 0)
                    inputManager.toggleSoftInput(
                        0,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )

                } else if (type == 2) {
                    handleRemove(position)
                }
            })
        recycle_history.layoutManager = LinearLayoutManager(recycle_history.context)
        recycle_history.addItemDecoration(
            DividerItemDecoration(
                recycle_history.context,
                DividerItemDecoration.VERTICAL
            )
        )
        recycle_history.adapter = baseSearchHistoryAdapter
        // Loads stored history once at creation; the null and size checks leave list_his untouched
        // when nothing is stored.
        if (null != SearchHistoryManager.getInstance()
                .getHistory(this, Constants.searchReportHistoryKey, RelationHistoryEntity::class.java) &&
            SearchHistoryManager.getInstance()
                .getHistory(this, Constants.searchReportHistoryKey, RelationHistoryEntity::class.java).size > 0
        ) {
            val list: List<RelationHistoryEntity> =
                SearchHistoryManager.getInstance()
                    .getHistory(this, Constants.searchReportHistoryKey, RelationHistoryEntity::class.java) as List<RelationHistoryEntity>
            Log.i("TEST", " list_his.size-=-=--=>" + list_his.size)
            list_his.clear()
            list_his.addAll(list)
            baseSearchHistoryAdapter?.notifyDataSetChanged()
        }

        // When collapsed, the compact sort toolbar replaces the filter list; expanded and
        // in-between states show the filter list.
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state === State.EXPANDED) {
                    sort_toolbar.visibility = View.INVISIBLE
                    filter_sort_list.visibility = View.VISIBLE
                } else if (state === State.COLLAPSED) {
                    sort_toolbar.visibility = View.VISIBLE
                    filter_sort_list.visibility = View.INVISIBLE
                } else {
                    sort_toolbar.visibility = View.INVISIBLE
                    filter_sort_list.visibility = View.VISIBLE
                }
            }
        })
        // Tapping the compact title expands the app bar again and scrolls the results back to the
        // first row.
        sortToolbar_title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                appBarLayout.setExpanded(true)
                sort_toolbar.visibility = View.GONE
                filter_sort_list.visibility = View.VISIBLE
                search_result_list.scrollToPosition(0)
            }
        })

        // Tag 1 opens the row: a non-empty path opens in HtmlWebViewActivity, otherwise a detail
        // URL built from id and type opens in WebViewNewsActivity. Tag 2 opens the share popup.
        filterHomeContentAdapter = FilterHomeContentAdapter(
            "report_layoyt_two", list_content,
            { position, type ->
                when (type) {
                    1 -> {
                        if (!TextUtils.isEmpty(list_content[position].path)) {
                            val outUrl: String = list_content[position].path
                            val intent: Intent = Intent()
                            intent.putExtra("param", outUrl)
                            intent.putExtra("title", "研报")
                            intent.putExtra("type", "outurl")
                            intent.setClass(context, HtmlWebViewActivity::class.java)
                            context.startActivity(intent)
                        } else {
                            val detailUrl = Constants.currentBaseUrl + Constants.reportDetailPage +
                                    "?id=" + list_content[position].id + "&type=" + list_content[position].type
                            val intent = Intent()
                            intent.putExtra("url", detailUrl)
                            intent.putExtra("type", list_content[position].type)
                            intent.putExtra("id", list_content[position].id)
                            intent.setClass(context, WebViewNewsActivity::class.java)
                            context.startActivity(intent)
                        }
                    }
                    2 -> {
                        // The shared link carries the user id as a query parameter,
                        // unlike the one opened by a tap.
                        val detailUrl = Constants.currentBaseUrl + Constants.reportDetailPage +
                                "?id=" + list_content[position].id +
                                "&user=" + Constants.userId
                        EdrPopupUtil.createNewsSharePopup(
                            this@SearchResultModuleActivity,
                            ll_root, list_content[position].type,
                            list_content[position].id, "", detailUrl
                        )
                    }
                    else -> {
                    }
                }
            }
        )
        val divider = DividerItemDecoration(
            this.context,
            DividerItemDecoration.VERTICAL
        )
        divider.setDrawable(
            this.resources.getDrawable(
                R.drawable.item_efefef,
                null
            )
        )
        search_result_list.layoutManager = LinearLayoutManager(search_result_list.context)
        search_result_list.addItemDecoration(divider)
        search_result_list.adapter = filterHomeContentAdapter
        // Only load-more is enabled here; the refresh listener stays but pull-to-refresh is
        // disabled.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                isFresh = true
                skip = 0
                map_eq.put("skip", skip.toString())
                getReportContent(map_eq)
                refreshLayout.finishRefresh()
            }
        })
        // The offset is the current row count: with 30 rows loaded, skip is 30 and pagesize 15
        // requests the next 15. finishLoadMore is called before the reply arrives; the
        // no-more-data state is set later by the success handler.
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                isFresh = false
                skip = list_content.size
                map_eq.put("skip", skip.toString())
                getReportContent(map_eq)
                refreshLayout.finishLoadMore()
            }
        })

        // These base keys are also restored by the clear button after it empties map_eq.
        map_eq.put("pagesize", "15")
        map_eq.put("user", Constants.userId)
        map_eq.put("token", Constants.userToken)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_close -> {
                finish()
            }
            // Clearing the text triggers the debounce, which shows history. Emptying map_eq drops
            // filters, text and sort, so they are re-added only by later searches. The fields sort
            // and map_filter keep their values.
            R.id.iv_close -> {
                edit_search.setText("")
                map_eq.clear()
                map_eq.put("pagesize", "15")
                map_eq.put("user", Constants.userId)
                map_eq.put("token", Constants.userToken)
                isFresh = true
                skip = 0
                map_eq.put("skip", skip.toString())
            }
            // Both clear buttons wipe the stored history under the same key and empty the visible
            // list.
            R.id.tv_search_deleted -> {
                SearchHistoryManager.getInstance().clearHistory(this, Constants.searchReportHistoryKey)
                list_his.clear()
                baseSearchHistoryAdapter?.notifyDataSetChanged()
            }
            R.id.iv_delete_all -> {
                SearchHistoryManager.getInstance().clearHistory(this, Constants.searchReportHistoryKey)
                list_his.clear()
                baseSearchHistoryAdapter?.notifyDataSetChanged()
            }
            // Flips between "score" and "time" and reruns the search from offset 0; the button
            // label tracks the current order.
            R.id.search_news_sort -> {
                isFresh = true
                skip = 0
                map_eq.put("skip", skip.toString())
                if (isShowTime) {
                    isShowTime = false
                    sort = "score"
                    search_news_sort.text = "按相关度"
                    map_eq.put("sort", sort)
                    getReportContent(map_eq)
                } else {
                    isShowTime = true
                    search_news_sort.text = "按时间"
                    sort = "time"
                    map_eq.put("sort", sort)
                    getReportContent(map_eq)
                }
            }
            // Sets states on every row already loaded ("1" for titles only, "2" for full content)
            // and swaps the icon; rows added by later pages keep the states from their reply.
            R.id.iv_whole_contract -> {
                if (isShowcontent) {
                    isShowcontent = false
                    val drawable = ContextCompat.getDrawable(
                        this.context,
                        R.drawable.only_show_title
                    )
                    iv_whole_contract.setImageDrawable(drawable)
                    for (i in 0..list_content.size - 1) {
                        list_content[i].states = "1"
                    }
                    filterHomeContentAdapter?.notifyDataSetChanged()
                } else {
                    isShowcontent = true
                    val drawable = ContextCompat.getDrawable(
                        this.context,
                        R.drawable.news_show_content
                    )
                    iv_whole_contract.setImageDrawable(drawable)
                    for (i in 0..list_content.size - 1) {
                        list_content[i].states = "2"
                    }
                    filterHomeContentAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    // Stores the query under searchReportHistoryKey; list_his is not updated here, so the entry
    // appears only once history is loaded again.
    private fun saveSearchLawHistoryDatas(str: String) {
        val newHistory = RelationHistoryEntity()
        newHistory.name = str
        SearchHistoryManager.getInstance()
            .addHistory(
                this,
                newHistory,
                Constants.searchReportHistoryKey,
                RelationHistoryEntity::class.java
            )
    }

    // Removes the entry from the store first, because that call reads list_his at this position;
    // it is then removed from the list at the same index.
    fun handleRemove(currentPosition: Int) {
        SearchHistoryManager.getInstance()
            .removeHistory(
                this,
                list_his.get(currentPosition),
                Constants.searchReportHistoryKey,
                RelationHistoryEntity::class.java
            )
        list_his.removeAt(currentPosition)
    }

    abstract fun getBaseSearch(map: HashMap<String, String>)

    abstract fun getReportContent(map: HashMap<String, String>)

    // Applies a report reply: it re-marks chosen filters in the new aggs, refreshes the filter
    // list and compact title, switches to the results panel, shows the total count and fills or
    // extends the rows.
    fun FathergetReportContentSuccess(reportContentBean: ReportContentBean) {
        if (reportContentBean.aggs != null) {
            // For each group whose key is in map_filter, the option whose key matches the stored
            // value gets states "2", so a selection survives the new aggs list. An empty aggs list
            // gives the empty range 0..-1.
            for (i in 0..reportContentBean.aggs?.size?.minus(1)!!) {
                for ((key, value) in map_filter) {
                    if (reportContentBean.aggs?.get(i)!!.key == key) {
                        for (j in 0..(reportContentBean.aggs?.get(i)!!.list.size - 1)) {
                            if (reportContentBean.aggs?.get(i)!!.list[j].key == value)
                                reportContentBean.aggs?.get(i)!!.list[j].states = "2"
                        }
                    }
                }
            }
            list_aggs.clear()
            list_aggs.addAll(reportContentBean.aggs!!)
            searchResultModuleAdapter?.notifyDataSetChanged()
            // Builds one segment per group, each followed by "·": the chosen label, or the
            // fallback text when none is chosen. Three groups with only group 1 chosen as "X" give
            // fallback·X·fallback after the last separator is cut.
            val buffer = StringBuffer()
            for (i in 0..(list_aggs.size - 1)) {
                if (map_filter_choose.size > 0) {
                    var isChoose = false
                    for ((key, value) in map_filter_choose) {
                        if (key == i) {
                            buffer.append(value + "·")
                            isChoose = true
                        }
                    }
                    if (!isChoose)
                        buffer.append("不限·")
                } else
                    buffer.append("不限·")
            }
            // The buffer is empty only when list_aggs is empty, and then the title keeps its
            // previous text.
            if (buffer.toString() != null && buffer.toString().length > 0) {
                val timestr = buffer.toString().substring(0, buffer.toString().length - 1)
                sortToolbar_title.text = timestr
            }
        }

        layout_seach_result.visibility = View.VISIBLE
        ll_history.visibility = View.GONE
        refreshLayout_bao.visibility = View.GONE
        layout_accident.visibility = View.GONE
        // The total from reportContentBean.length is shown with the number in red.
        var title = "共<font color=\"#F13435\">"
        title += reportContentBean.length
        title += "</font>条数据"
        search_news_length.text = Html.fromHtml(title)
        val list = reportContentBean.list
        // A reply shorter than the requested pagesize of 15 (including an empty one) calls
        // refreshLayout.finishLoadMoreWithNoMoreData(). A fresh load replaces the list; a later page is appended.
        if (isFresh) {
            if (list.size < 1) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                // Only a fresh load clears the no-more-data flag, so load-more works again after
                // an earlier result set ran out.
                refreshLayout.setNoMoreData(false)
                if (list.size < 15) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            list_content.clear()
            list_content.addAll(list)
        } else {
            if (list.size < 15) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            list_content.addAll(list)
        }
        filterHomeContentAdapter?.notifyDataSetChanged()
        dialog.dismiss()
    }

    // A code containing "100" on a fresh load clears the results and shows the empty-result panel;
    // on load-more the rows stay. A code containing "202" shows its text after the first four
    // characters in a dialog, and any other code is toasted. The dialog is dismissed in every
    // case.
    fun FathergetReportContentFailed(code: String) {
        if (code.contains("100")) {
            if (isFresh) {
                list_content.clear()
                filterHomeContentAdapter?.notifyDataSetChanged()
                refreshLayout.finishLoadMoreWithNoMoreData()
                layout_seach_result.visibility = View.GONE
                ll_history.visibility = View.GONE
                refreshLayout_bao.visibility = View.GONE
                layout_accident.visibility = View.VISIBLE
            }
        } else if (code.contains("202")) {
            val tips = code.substring(4)
            DialogManager.getInstance().showUpgradeTipsWithContext(tips, this)
        } else {
            ComplexUtils.showToast(this, code)
        }
        dialog.dismiss()
    }

    // Replaces the suggestion rows with the new list and redraws them.
    fun FathergetBaseSearchSuccess(list: ArrayList<SearchEntity>) {
        list_base_search.clear()
        list_base_search.addAll(list)
        baseSearchAdapter?.notifyDataSetChanged()
    }

    fun FathergetBaseSearchFailed(code: String) {

    }

    // Cancelling before each start is what gives the debounce; restart alone would rely on start's
    // own reset.
    fun oncancel() {
        timer.cancel()
    }

    fun restart() {
        timer.start()
    }

    // Hands out the same debounce timer the text watcher restarts.
    fun getTimer(): CountDownTimer {
        return timer
    }

    override fun onCreateBinding() {
    }

    // Cancels a pending countdown so onFinish cannot touch the views after the screen is
    // destroyed.
    override fun onDestroy() {
        oncancel()
        super.onDestroy()
    }
}
