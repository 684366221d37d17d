/*
 * Runs the report search screen. Typing is debounced by a half-second timer, which then does one
 * of two things: it calls loadReportContent with a fresh map and shows the refreshLayout_bao area,
 * or, when type is "search_result" after a list or history row was picked, it runs loadBaseSearch
 * with map_eq. Pressing Enter runs loadBaseSearch at once and stores the text in search history.
 * Every new search, sort change or filter change reuses the shared map_eq, resetting skip to 0 and
 * isFresh to true; load-more sets skip to the rows already shown and isFresh to false. The
 * ReportSearchContract callbacks then refill list_base_search, the result rows and the three
 * filter label lists, and switch which of the history, result and empty layouts is visible, while
 * filter changes arrive as SearchNewsFiltersChanged events through EventBus.
 */
package com.zaltario.view.activity.report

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
import com.elmeto.model.LabelItemEntity
import com.elmeto.model.RelationHistoryEntity
import com.elmeto.model.ReportContentBean
import com.elmeto.model.SearchEntity
import com.elmeto.model.SearchNewsFilterEntiy
import com.example.uilibrary.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zaltario.adapter.BaseSearchAdapter
import com.zaltario.adapter.BaseSearchHistoryAdapter
import com.zaltario.adapter.FilterHomeContentAdapter
import com.zaltario.adapter.FilterMenuAdapter
import com.zaltario.interfaces.eventbus.SearchNewsFiltersChanged
import com.zaltario.manager.DialogManager
import com.zaltario.mvp.Present.ReportSearchPresent
import com.zaltario.mvp.contract.ReportSearchContract
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.Constants
import com.zaltario.utils.EdrPopupUtil
import com.zaltario.view.activity.BaseActivity
import com.zaltario.view.activity.ChatActivity
import com.zaltario.view.activity.HtmlWebViewActivity
import com.zaltario.view.activity.WebViewNewsActivity
import com.zaltario.widget.recyclerview.AppBarStateChangeListener

import kotlinx.android.synthetic.main.activity_report_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/yjt/report_search")
class ReportSearchActivity : BaseActivity(), View.OnClickListener, ReportSearchContract.mView {

    /**
     * Assigned only through set(); every search call uses !! on it, so set must have run before
     * the first timer finish, Enter key or filter event.
     */
    private var mPresent: ReportSearchContract.Presenter? = null
    private var baseSearchAdapter: BaseSearchAdapter? = null
    private var baseSearchHistoryAdapter: BaseSearchHistoryAdapter? = null
    private var filterHomeContentAdapter: FilterHomeContentAdapter? = null
    /**
     * True while results are sorted by "time"; toggled by search_news_sort together with sort.
     */
    private var isShowTime = false
    /**
     * True while every result row's states is "2"; toggled by iv_whole_contract.
     */
    private var isShowcontent = false
    /**
     * Paging offset sent as "skip": 0 for a fresh search, list_content.size for load-more.
     */
    private var skip = 0
    private var list_his = ArrayList<RelationHistoryEntity>()
    /**
     * Query parameters shared by every loadBaseSearch call. It keeps text, sort, skip and the
     * filter keys between calls, so a sort or filter change re-runs the last search text. The base
     * keys pagesize, user and token are put at the end of onCreate and again when iv_close clears
     * the map.
     */
    private var map_eq = HashMap<String, String>()
    private var mFilterAdapter: FilterMenuAdapter? = null
    private var filterList = ArrayList<SearchNewsFilterEntiy>()
    /**
     * Rows of the result list; getReportContentSuccess replaces them on a fresh load and appends
     * to them on load-more.
     */
    private var list_content = ArrayList<FilterContentBean>()
    /**
     * Tells getReportContentSuccess and getReportContentFailed whether the response starts a new
     * list (true) or is a further page (false).
     */
    private var isFresh = true
    /**
     * Rows of recycle_result, replaced by getBaseSearchSuccess and cleared on failure or on empty
     * input.
     */
    private var list_base_search = ArrayList<SearchEntity>()
    /**
     * Sort value sent with the query, either "score" or "time".
     */
    private var sort = "score"
    /**
     * Decides what the debounce timer does with non-empty text. "search_result", set when a list
     * or history row is picked, makes it run loadBaseSearch and then switch to "search_bao". Any
     * other value makes it call loadReportContent.
     */
    private var type = ""
    /**
     * Keys of the chosen filters. getReportContentSuccess uses them to mark the matching label as
     * selected again after the label lists are rebuilt; an empty value means no filter of that
     * kind.
     */
    private var itcode = ""
    private var trcode = ""
    private var authors = ""
    /**
     * Filter options taken from the response aggs; a label whose states is "2" counts as selected
     * when a filter event arrives.
     */
    private var list_itcode = ArrayList<LabelItemEntity>()
    private var list_co = ArrayList<LabelItemEntity>()
    private var list_authors = ArrayList<LabelItemEntity>()

    companion object {
        // Filter type names. They match both the aggs keys and the map_eq parameter names used for
        // the three filters.
        val itcodeFilterType = "itcode"
        val coFilterType = "trcode"
        val authorsFilterType = "authors"
    }

    /**
     * Debounce for typing. afterTextChanged cancels and restarts it, so onFinish runs only once
     * the text has stayed unchanged for 500 ms; only onFinish does any work.
     */
    val timer = object : CountDownTimer(500, 500) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            // Whitespace-only input counts as empty and falls to the history branch.
            val s = edit_search.getText().toString().trim()
            if (!TextUtils.isEmpty(s)) {
                if (type.equals("search_result")) {
                    // Full search from offset 0 with the current sort. type becomes "search_bao"
                    // afterwards, so later typing goes to the other branch until a row is picked
                    // again.
                    isFresh = true
                    skip = 0
                    map_eq.put("skip", skip.toString())
                    dialog.show()
                    Log.i("TEST", "搜索--=--==-》")
                    map_eq.put("text", s)
                    map_eq.put("sort", sort)
                    mPresent!!.loadBaseSearch(map_eq)
                    type = "search_bao"
                    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(getCurrentFocus()!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
                } else {
                    // Built fresh instead of reusing map_eq, so sort, skip and filter keys are not
                    // sent with this request.
                    val reportSearchMap = HashMap<String, String>()
                    reportSearchMap.put("user", Constants.userId)
                    reportSearchMap.put("token", Constants.userToken)
                    reportSearchMap.put("text", s)
                    reportSearchMap.put("pagesize", "15")
                    mPresent!!.loadReportContent(reportSearchMap)
                    layout_seach_result.setVisibility(View.GONE)
                    ll_history.setVisibility(View.GONE)
                    refreshLayout_bao.setVisibility(View.VISIBLE)
                    layout_accident.setVisibility(View.GONE)
                }

            } else {
                // Empty input brings back the history list and clears the list_base_search rows.
                layout_seach_result.setVisibility(View.GONE)
                ll_history.setVisibility(View.VISIBLE)
                refreshLayout_bao.setVisibility(View.GONE)
                layout_accident.setVisibility(View.GONE)
                list_base_search.clear()
                baseSearchAdapter?.notifyDataSetChanged()
            }

        }

    }

    override fun getLayoutView(): Int {
        return R.layout.activity_report_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutView())
        // The presenter is not kept here; mPresent is filled only when set() is called.
        ReportSearchPresent(this)
        tv_close.setOnClickListener(this)
        tv_search_deleted.setOnClickListener(this)
        iv_delete_all.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        iv_whole_contract.setOnClickListener(this)
        search_news_sort.setOnClickListener(this)
        EventBus.getDefault().register(this)
        // Html.fromHtml renders the colored part of the text; tapping the view opens ChatActivity.
        tv_feedback.setText(Html.fromHtml("或<font color='#1482f0'>反馈我们</font>"))
        tv_feedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent()
                intent.setClass(context, ChatActivity::class.java)
                startActivity(intent)
            }
        })
        edit_search.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Acts only on key release, so one Enter press searches once; returning false
                // leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event?.getAction() == KeyEvent.ACTION_UP) {
                    //隐藏软键盘
                    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(getCurrentFocus()!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
                    dialog.show()
                    Log.i("TEST", "搜索--=--==-》")
                    layout_seach_result.setVisibility(View.VISIBLE)
                    ll_history.setVisibility(View.GONE)
                    refreshLayout_bao.setVisibility(View.GONE)
                    val s = edit_search.getText().toString().trim()
                    // Same reset as the timer branch: start from page 0 with the current text and
                    // sort, then store the text in history.
                    isFresh = true
                    skip = 0
                    map_eq.put("skip", skip.toString())
                    map_eq.put("text", s)
                    map_eq.put("sort", sort)
                    mPresent!!.loadBaseSearch(map_eq)
                    saveSearchLawHistoryDatas(s)
                }
                return false
            }
        })
        // Picking a row fills the search box. setText fires afterTextChanged, which restarts the
        // timer, and type is set to "search_result" right after, before the 500 ms pass, so the
        // timer then runs loadBaseSearch. For rows of type "co" only the part before "(" is used,
        // e.g. "Name(Code)" becomes "Name"; a name without "(" is kept whole.
        baseSearchAdapter = BaseSearchAdapter(list_base_search) { position ->
            var s = ""
            if (list_base_search.get(position).type.equals("co")) {
                s = list_base_search.get(position).name.substringBefore("(")
            } else {
                s = list_base_search.get(position).name
            }
            edit_search.setText(s)
            edit_search.setSelection(s.length)
            type = "search_result"
            saveSearchLawHistoryDatas(s)
        }
        recycle_result.setLayoutManager(LinearLayoutManager(recycle_result.getContext()))
        recycle_result.addItemDecoration(DividerItemDecoration(recycle_result.getContext(), DividerItemDecoration.VERTICAL))
        recycle_result.setAdapter(baseSearchAdapter)
        edit_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                oncancel()
                restart()
            }

        })
        // Both refresh and load-more are turned off for this layout; its listeners only close the
        // indicator.
        refreshLayout_bao.setEnableRefresh(false);
        refreshLayout_bao.setEnableLoadMore(false);
        refreshLayout_bao.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout_bao.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshLayout_bao.finishRefresh()
            }

        })
        refreshLayout_bao.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshLayout_bao.finishLoadMore()
            }

        })
        baseSearchHistoryAdapter = BaseSearchHistoryAdapter(list_his) { position, type ->
            if (type == 1) {
                this@ReportSearchActivity.type = "search_result"
                dialog.show()
                edit_search.setText(list_his.get(position).name)
                edit_search.setSelection(list_his.get(position).name.length)
                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.showSoftInputFromInputMethod(getCurrentFocus()!!.getWindowToken(), 0)
                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)

            } else if (type == 2) {
                handleRemove(position)
            }

        }
        recycle_history.setLayoutManager(LinearLayoutManager(recycle_history.getContext()))
        recycle_history.addItemDecoration(DividerItemDecoration(recycle_history.getContext(), DividerItemDecoration.VERTICAL))
        recycle_history.setAdapter(baseSearchHistoryAdapter)

        // Stored history is read three times; list_his is replaced only when the stored list is
        // non-null and non-empty.
        if (SearchHistoryManager.getInstance().getHistory(this, Constants.searchReportHistoryKey, RelationHistoryEntity::class.java) != null
                && SearchHistoryManager.getInstance().getHistory(this, Constants.searchReportHistoryKey, RelationHistoryEntity::class.java).size > 0) {
            val arrayList = SearchHistoryManager.getInstance().getHistory(this, Constants.searchReportHistoryKey, RelationHistoryEntity::class.java) as List<RelationHistoryEntity>
            Log.i("TEST", " list_his.size-=-=--=>" + list_his.size)
            list_his.clear();
            list_his.addAll(arrayList)
            baseSearchHistoryAdapter?.notifyDataSetChanged()
        }
        //init toolbar
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            // Expanded and in-between states show the filter list and hide the compact toolbar.
            // Only the collapsed state shows the toolbar, with getFilters() as a one-line summary
            // of the chosen filters.
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state == State.EXPANDED) {
                    //展开状态
                    sortToolbar_title.setText("")
                    sort_toolbar.setVisibility(View.INVISIBLE)
                    filter_sort_list.setVisibility(View.VISIBLE)


                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    sortToolbar_title.setText(getFilters())
                    sort_toolbar.setVisibility(View.VISIBLE)
                    filter_sort_list.setVisibility(View.INVISIBLE)


                } else {
                    //中间状态
                    sortToolbar_title.setText("")
                    sort_toolbar.setVisibility(View.INVISIBLE)
                    filter_sort_list.setVisibility(View.VISIBLE)
                }
            }
        });
        sortToolbar_title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // Tapping the summary expands the bar and scrolls the results to the top, so the
                // full filter list is back in view.
                appBarLayout.setExpanded(true)
                sort_toolbar.setVisibility(View.GONE)
                filter_sort_list.setVisibility(View.VISIBLE)
                search_result_list.scrollToPosition(0)

            }

        })


        // Built with a null second argument; getFilters reads this adapter's selections for the
        // toolbar summary.
        mFilterAdapter = FilterMenuAdapter(this, null)
        // Row callback: type 1 opens the report and type 2 opens the share popup.
        filterHomeContentAdapter = FilterHomeContentAdapter("report_layoyt_two", list_content) { position, type ->
            when (type) {
                1 -> {
                    val path = list_content.get(position).getPath()
                    // A non-empty path is opened directly as an outside URL. Otherwise a detail
                    // page URL is built from the base URL with the row's id and type.
                    if (!TextUtils.isEmpty(path)) {
                        val intent = Intent()
                        intent.putExtra("param", path)
                        intent.putExtra("title", "研报")
                        intent.putExtra("type", "outurl")
                        intent.setClass(context, HtmlWebViewActivity::class.java)
                        context.startActivity(intent)
                    } else {
                        val curPath = Constants.currentBaseUrl + Constants.reportDetailPage + "?id=" + list_content.get(position).getId() + "&type=" + list_content.get(position).getType()
                        val intent1 = Intent()
                        intent1.putExtra("url", curPath)
                        intent1.putExtra("type", list_content.get(position).getType())
                        intent1.putExtra("id", list_content.get(position).getId())
                        intent1.setClass(context, WebViewNewsActivity::class.java)
                        context.startActivity(intent1)
                    }
                }
                2 -> {
                    // The share link carries the user id as well as the item id, unlike
                    // the detail URL opened on tap.
                    val curPath = Constants.currentBaseUrl + Constants.reportDetailPage + "?id=" + list_content.get(position).getId() + "&user=" + Constants.userId
                    EdrPopupUtil.createNewsSharePopup(this@ReportSearchActivity, ll_root, list_content.get(position).getType(), list_content.get(position).getId(), "", curPath)
                }
            }

        }
        val myDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        myDecoration.setDrawable(resources.getDrawable(R.drawable.item_efefef))
        search_result_list.setLayoutManager(LinearLayoutManager(search_result_list.getContext()))
        search_result_list.addItemDecoration(myDecoration)
        search_result_list.setAdapter(filterHomeContentAdapter)

        // Pull-to-refresh is turned off, so in practice only load-more fires; the refresh listener
        // would restart from offset 0.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                isFresh = true
                skip = 0
                map_eq.put("skip", skip.toString())
                mPresent!!.loadBaseSearch(map_eq)
                refreshLayout.finishRefresh()
            }

        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                isFresh = false
                // The next page starts after the rows already shown, e.g. 30 rows loaded gives
                // skip "30". The indicator is closed right away, not when the response arrives.
                skip = list_content.size
                map_eq.put("skip", skip.toString())
                mPresent!!.loadBaseSearch(map_eq)
                refreshLayout.finishLoadMore()
            }

        })

        // Base parameters sent with every loadBaseSearch call; iv_close puts the same three back
        // after clearing the map.
        map_eq.put("pagesize", "15")
        map_eq.put("user", Constants.userId)
        map_eq.put("token", Constants.userToken)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_close -> {
                finish()
            }
            R.id.iv_close -> {
                // Clearing the text restarts the debounce timer, whose empty branch shows the
                // history list. The map and all filter selections go back to the base parameters.
                edit_search.setText("")
                map_eq.clear()
                map_eq.put("pagesize", "15")
                map_eq.put("user", Constants.userId)
                map_eq.put("token", Constants.userToken)
                isFresh = true
                skip = 0
                map_eq.put("skip", skip.toString())
                list_co.clear()
                list_authors.clear()
                list_itcode.clear()
                itcode = ""
                trcode = ""
                authors = ""
            }
            // Both buttons wipe the stored history and the shown list.
            R.id.tv_search_deleted, R.id.iv_delete_all -> {
                SearchHistoryManager.getInstance().clearHistory(this, Constants.searchReportHistoryKey);
                list_his.clear()
                baseSearchHistoryAdapter?.notifyDataSetChanged()
            }
            R.id.iv_whole_contract -> {

                // Toggles between title-only rows (states "1") and rows with content (states "2")
                // and swaps the icon to match. Rows added later are not changed by this toggle.
                if (isShowcontent) {
                    isShowcontent = false
                    val drawable = ContextCompat.getDrawable(context, R.drawable.only_show_title)
                    iv_whole_contract!!.setImageDrawable(drawable)
                    for (i in 0..list_content.size - 1) {
                        list_content.get(i).setStates("1")
                    }
                    filterHomeContentAdapter?.notifyDataSetChanged()
                } else {
                    isShowcontent = true
                    val drawable = ContextCompat.getDrawable(context, R.drawable.news_show_content)
                    iv_whole_contract!!.setImageDrawable(drawable)
                    for (i in 0..list_content.size - 1) {
                        list_content.get(i).setStates("2")
                    }
                    filterHomeContentAdapter?.notifyDataSetChanged()
                }

            }
            R.id.search_news_sort -> {
                // A sort change restarts from offset 0 with the same text and filters. isShowTime
                // true means "time"; false means "score".
                isFresh = true
                skip = 0
                map_eq.put("skip", skip.toString())
                if (isShowTime) {
                    isShowTime = false
                    sort = "score"
                    search_news_sort.setText("按相关度")
                    map_eq.put("sort", sort)
                    mPresent!!.loadBaseSearch(map_eq)
                } else {
                    isShowTime = true
                    search_news_sort.setText("按时间")
                    sort = "time"
                    map_eq.put("sort", sort)
                    mPresent!!.loadBaseSearch(map_eq)
                }
            }
        }

    }

    fun oncancel() {

        timer.cancel()
    }

    fun restart() {

        timer.start()
    }

    /**
     * Handles a filter change. For each label list, the key of a label whose states is "2" is
     * written to map_eq and to the matching field; if several are marked, the last one wins. A
     * kind with no marked label has its field cleared and its key dropped from map_eq, so the
     * request carries no such filter. The search then restarts from offset 0.
     */
    @Subscribe
    fun onEventMainThread(info: SearchNewsFiltersChanged) {
        dialog.show()
        var isTrue: Boolean = false
        for (i in 0..list_itcode.size - 1) {
            if (list_itcode.get(i)?.states == "2") {
                map_eq.put("itcode", list_itcode.get(i)?.key!!)
                itcode = list_itcode.get(i)?.key!!
                isTrue = true
            }
        }
        var isUserd: Boolean = false
        for (i in 0..list_co.size - 1) {
            if (list_co.get(i)?.states == "2") {
                map_eq.put("trcode", list_co.get(i)?.key!!)
                trcode = list_co.get(i)?.key!!
                isUserd = true
            }
        }

        var userdAu: Boolean = false
        for (i in 0..list_authors.size - 1) {
            if (list_authors.get(i)?.states == "2") {
                map_eq.put("authors", list_authors.get(i)?.key!!)
                authors = list_authors.get(i)?.key!!
                userdAu = true
            }
        }
        // The put followed by remove leaves the key absent from the map.
        if (!isTrue) {
            itcode = ""
            map_eq.put("itcode", "")
            map_eq.remove("itcode")
        }
        if (!isUserd) {
            trcode = ""
            map_eq.put("trcode", "")
            map_eq.remove("trcode")
        }
        if (!userdAu) {
            authors = ""
            map_eq.put("authors", "")
            map_eq.remove("authors")
        }

        isFresh = true
        skip = 0
        map_eq.put("skip", skip.toString())
        mPresent!!.loadBaseSearch(map_eq)
    }

    /**
     * Saves the text as a new history entry; how duplicates or limits are handled is up to
     * SearchHistoryManager.
     */
    private fun saveSearchLawHistoryDatas(s: String) {
        val histroyEntiy = RelationHistoryEntity()
        histroyEntiy.setName(s)
        SearchHistoryManager.getInstance().addHistory(this, histroyEntiy, Constants.searchReportHistoryKey, RelationHistoryEntity::class.java)

    }

    /**
     * Removes the entry from storage and from list_his at the same index.
     */
    fun handleRemove(position: Int) {

        SearchHistoryManager.getInstance().removeHistory(this, list_his.get(position), Constants.searchReportHistoryKey, RelationHistoryEntity::class.java)
        list_his.removeAt(position)
    }

    /**
     * Builds the collapsed-toolbar summary. Each filter entry adds its selected condition at index
     * 2, or "不限" if that is null or empty, followed by "·", and the trailing "·" is dropped. E.g.
     * one entry with "X" and one with nothing give "X·不限"; no adapter or an empty map gives "".
     */
    fun getFilters(): String {
        var filter = ""
        var content: StringBuffer? = StringBuffer()
        if (mFilterAdapter != null) {
            val adapterList = mFilterAdapter!!.getAdapterList()
            if (adapterList != null) {
                if (adapterList.size > 0) {
                    var entrys = adapterList.entries
                    for ((key, value) in entrys) {
                        val selectedCondition = value.getSelectedCondition()
                        if (selectedCondition.get(2) != null && !selectedCondition.get(2)!!.equals("")) {
                            content!!.append(selectedCondition.get(2) + "·")
                        } else {
                            content!!.append("不限" + "·")
                        }
                    }
                }
            }
        }
        filter = content.toString()
        if (!filter.isEmpty()) {
            if (filter.endsWith("·")) {
                filter = filter.substring(0, filter.length - 1)
            }
        }
        return filter
    }

    /**
     * Applies a result page. When aggs is present, the three label lists are rebuilt from the
     * entries keyed "itcode", "trcode" and "authors". The label matching each kept key is marked
     * "2" again so the current choice survives the rebuild. The filter menu then gets the lists in
     * the order trcode, itcode, authors, and the result layout shows the total from length.
     */
    override fun getReportContentSuccess(reportContentBean: ReportContentBean) {
        if (reportContentBean.aggs != null) {
            for (i in 0..reportContentBean.aggs!!.size - 1) {
                if (reportContentBean.aggs!!.get(i).key == "itcode") {
                    list_itcode.clear()

                    list_itcode.addAll(reportContentBean.aggs!!.get(i).list!!)
                }
                if (reportContentBean.aggs!!.get(i).key == "trcode") {
                    list_co.clear()

                    list_co.addAll(reportContentBean.aggs!!.get(i).list!!)
                }
                if (reportContentBean.aggs!!.get(i).key == "authors") {
                    list_authors.clear()

                    list_authors.addAll(reportContentBean.aggs!!.get(i).list!!)
                }
            }


            if (!TextUtils.isEmpty(itcode)) {
                for (i in 0..list_itcode.size - 1) {
                    if (list_itcode.get(i).key == itcode) {
                        list_itcode.get(i).states = "2"
                    }
                }
            }

            if (!TextUtils.isEmpty(trcode)) {
                for (i in 0..list_co.size - 1) {
                    if (list_co.get(i).key == trcode) {
                        list_co.get(i).states = "2"
                    }
                }
            }


            if (!TextUtils.isEmpty(authors)) {
                for (i in 0..list_authors.size - 1) {
                    if (list_authors.get(i).key == authors) {
                        list_authors.get(i).states = "2"
                    }
                }
            }

            filterList.clear()
            val entiy = SearchNewsFilterEntiy()
            entiy.setType(coFilterType)
            entiy.setName("相关证券")
            entiy.setSelectList(list_co)
            filterList.add(entiy)
            val entiy1 = SearchNewsFilterEntiy()
            entiy1.setType(itcodeFilterType)
            entiy1.setName("研究机构")
            entiy1.setSelectList(list_itcode)
            filterList.add(entiy1)
            val entiy2 = SearchNewsFilterEntiy()
            entiy2.setType(authorsFilterType)
            entiy2.setName("研究员")
            entiy2.setSelectList(list_authors)
            filterList.add(entiy2)
            mFilterAdapter?.setDataList(filterList, itcode, trcode, authors, FilterMenuAdapter.REPORT_SEARCH)
        }
        layout_seach_result.setVisibility(View.VISIBLE)
        ll_history.setVisibility(View.GONE)
        refreshLayout_bao.setVisibility(View.GONE)
        layout_accident.setVisibility(View.GONE)
        val home_title_report = "共<font color=\"#F13435\">" + reportContentBean.length + "</font>条数据"
        search_news_length.setText(Html.fromHtml(home_title_report))
        // Pages hold up to 15 rows, matching pagesize, so a shorter page means no more data. A
        // fresh load of 7 rows fills the list and stops load-more, while a fresh load of 15
        // re-enables it. A later page is appended to the existing rows.
        if (isFresh) {
            if (reportContentBean.list.size < 1) {
                refreshLayout.finishLoadMoreWithNoMoreData()

            } else {
                refreshLayout.setNoMoreData(false)
                if (reportContentBean.list.size < 15) {

                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            list_content.clear()
            list_content.addAll(reportContentBean.list)
        } else {
            if (reportContentBean.list.size < 15) {

                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            list_content.addAll(reportContentBean.list)
        }
        filterHomeContentAdapter?.notifyDataSetChanged()
        dialog.dismiss()
    }

    /**
     * An error code containing "100" on a fresh load empties the results and shows
     * layout_accident; on load-more it only closes the dialog. A code containing "202" shows an
     * upgrade tip with the text after its first four characters, and any other code is shown as a
     * toast. "100" is checked first.
     */
    override fun getReportContentFailed(errorCode: String) {

        if (errorCode.contains("100")) {
            if (isFresh) {
                list_content.clear()
                filterHomeContentAdapter?.notifyDataSetChanged()
                refreshLayout.finishLoadMoreWithNoMoreData()
                layout_seach_result.setVisibility(View.GONE)
                ll_history.setVisibility(View.GONE)
                refreshLayout_bao.setVisibility(View.GONE)
                layout_accident.setVisibility(View.VISIBLE)
            }

        } else if (errorCode.contains("202")) {
            val message = errorCode.substring(4)
            DialogManager.getInstance().showUpgradeTipsWithContext(message, this)
        } else {
            ComplexUtils.showToast(this, errorCode)
        }
        dialog.dismiss()
    }

    /**
     * Replaces the list_base_search rows with the new ones.
     */
    override fun getBaseSearchSuccess(list: ArrayList<SearchEntity>) {
        list_base_search.clear()
        list_base_search.addAll(list)
        baseSearchAdapter?.notifyDataSetChanged()
    }

    /**
     * A failure empties the list instead of keeping the old rows.
     */
    override fun getBaseSearchFailed(errorCode: String) {
        list_base_search.clear()
        baseSearchAdapter?.notifyDataSetChanged()
    }

    /**
     * The only place mPresent is assigned.
     */
    override fun set(present: ReportSearchContract.Presenter) {
        mPresent = present
    }

    override fun onCreateBinding() {
    }

    /**
     * Cancelling the timer keeps a pending onFinish from touching views or the presenter after
     * destroy; unregistering balances the register in onCreate.
     */
    override fun onDestroy() {
        timer.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
