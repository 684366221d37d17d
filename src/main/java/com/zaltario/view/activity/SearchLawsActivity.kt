/*
 * Runs a law search screen: a keyboard search, a tap on a history item, a sort toggle, a filter
 * change or a scroll to the end each build a paged request and send it through
 * SearchLawsViewModel, tagged "new", "filter_changed" or "history". LiveData observers take the
 * replies, and a success goes through handleSearchResult, which rebuilds the filter menu from the
 * aggregates and merges rows into searchList, the list the result adapter shows. Add and delete
 * collection replies post a MonitorHouseChangedEvent on EventBus, and this activity's own
 * subscriber then updates the matching rows and the SQLite copy. Replies that are not a success go
 * to MyHandler.
 */
package com.zaltario.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import application.EDRApplication

import com.elmeto.datamanager.SearchHistoryManager
import com.elmeto.datamanager.SqliteDataManager
import com.elmeto.model.LabelItemEntity
import com.elmeto.model.LawHomeListBean
import com.elmeto.model.RelationHistoryEntity
import com.elmeto.model.Result
import com.elmeto.model.SearchNewsEntity
import com.elmeto.model.SearchNewsFilterEntiy
import com.elmeto.model.SearchNewsParamEntity
import com.example.uilibrary.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.zaltario.adapter.FilterMenuAdapter
import com.zaltario.adapter.HistorySearchAdapter
import com.zaltario.adapter.SearchLawsAdapter
import com.zaltario.interfaces.eventbus.MonitorHouseChangedEvent
import com.zaltario.interfaces.eventbus.SearchNewsFiltersChanged
import com.zaltario.manager.EdrDataManger
import com.zaltario.mvvm.viewmodel.SearchLawsViewModel
import com.zaltario.mvvm.viewmodel.ViewModelProviders
import com.zaltario.utils.Constants
import com.zaltario.widget.FilterMenuListView
import com.zaltario.widget.recyclerview.AppBarStateChangeListener

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 法条搜索页面
 */
@Route(path = "/yjt/lawssearch")
class SearchLawsActivity :BaseActivity(), View.OnClickListener {
    /**
     * Simple class name, sent as the source of every MonitorHouseChangedEvent this page posts.
     */
    private val TAG = this.javaClass.simpleName

    /**
     * Assigned in initView; any adapter action or subscriber that reaches it before initView runs
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SearchLawsViewModel

    private lateinit var  mHistoryListAdapter: HistorySearchAdapter
    private lateinit var mFilterListAdapter: FilterMenuAdapter

    /**
     * True only between onResume and onPause; collection results show a toast only while this is
     * true.
     */
    private var isResume = false

    /**
     * Rows shown by mSearchLawsAdapter, which gets this instance when it is built. The code here
     * changes it only in place, through clear, addAll, add and row fields, and then notifies the
     * adapter.
     */
    private var searchList = ArrayList<LawHomeListBean>()

    override fun getLayoutView() = R.layout.activity_laws_search

    /**
     * EventBus registration comes before init so both subscribers are live once the view model
     * starts sending results; onDestroy unregisters it.
     */
    override fun onCreateBinding() {
        setContentView(getLayoutView())
        EventBus.getDefault().register(this)
        init()

    }
    fun init(){
        initView()
        initListener()
    }



    /**
     * Every view wired here calls back into onClick, which chooses the action by view id.
     */
    fun initListener() {
        var searchCancel  = findViewById<ImageView>(R.id.search_cancel)
        searchCancel.setOnClickListener(this)

        var btnClose = findViewById<TextView>(R.id.btn_close)
        btnClose.setOnClickListener(this)

        var historySearchDelete  = findViewById<ImageView>(R.id.history_search_delete)
        historySearchDelete.setOnClickListener(this)

        var searchNewsSort = findViewById<TextView>(R.id.search_news_sort)
        searchNewsSort.setOnClickListener(this)

        var ivWholeContract = findViewById<ImageView>(R.id.iv_whole_contract)
        ivWholeContract.setOnClickListener(this)

        var tvFeedback = findViewById<TextView>(R.id.tv_feedback)
        tvFeedback.setOnClickListener(this)
    }


    /**
     * Aggregate lists from the last successful result that had aggs; a result without aggs keeps
     * the previous lists, and they are used again to build the filter menu.
     */
    private var effectS: ArrayList<LabelItemEntity>? = null
    private var unitS: ArrayList<LabelItemEntity>? = null

    /**
     * Holds timeSort or scoreSort once initView has set it; the sort button switches between the
     * two.
     */
    private var sortType = ""
    private val timeSort = "time"
    private val scoreSort = "score"

    /**
     * Built while the fields are set up, holding this activity; initView gives it to the view
     * model, and the observers send it every reply that is not handled directly.
     */
    private var mhandler = MyHandler(this@SearchLawsActivity)

    /**
     * Row action codes: 5 hides the body, 4 shows it, 3 removes the collection, 2 adds it and 1
     * opens the detail page; any other code does nothing.
     */
    val mSearchLawsAdapter: SearchLawsAdapter by lazy {
        SearchLawsAdapter(searchList
        ) { position, action ->
            if(action == 5){//隐藏正文
                // Only this row's flag changes; isShowNewsContent stays as it is, so the next
                // whole-page toggle or a newly loaded page sets the flag again.
                searchList[position].showContent=false

            }else if(action == 4){//展开全文
                searchList[position].showContent=true
            }else if(action == 3){
                // The tapped row is stored before the request. The result observer posts its id and
                // type, and this page's own subscriber marks the matching rows.
                collectItem = searchList[position]
                viewModel.deleteCollection(searchList[position].id, searchList[position].type)

            }else if(action == 2){
                // Same order as removal: the row is stored first so the add observer can post its
                // id and type with Constants.statusOn.
                collectItem = searchList[position]
                viewModel.addCollection(searchList[position].id, searchList[position].type)

            }else if(action == 1){//点击item
                tpWebViewNewsActivity(position)
            }
        }
    }

    //webview打开新闻的详情页面。
    internal fun tpWebViewNewsActivity(position: Int) {
        // Upper bound check on the position; with three rows, positions 0 to 2 open a page and
        // position 3 is ignored.
        if (searchList.size > 0 && searchList.size - 1 >= position) {
            val model = searchList[position]
            val intent = Intent()
            intent.putExtra("type", model.type)
            intent.putExtra("id", model.id)
            // The keyword is whatever the input box holds now, which can differ from the query
            // that produced the rows if the text was edited afterwards.
            intent.putExtra("keyword", findViewById<EditText>(R.id.inputEtView).text.toString())
            intent.setClass(NewMainActivity.mContext, WebViewNewsActivity::class.java)
            NewMainActivity.mContext.startActivity(intent)
        }
    }


    /**
     * Selected filter codes. A keyboard search clears them, getFilters fills them, and
     * history-item searches, load more and sort changes send them again unchanged.
     */
    private var effect = ""
    private var unit = ""

    fun initView() {
        viewModel = ViewModelProviders.of(this).get(SearchLawsViewModel::class.java)
        // The handler is passed in before the observers are attached, so the view model can
        // already send messages when the first result arrives.
        viewModel.setHandler(mhandler)
        subscribeToModel(viewModel)

        var tvFeedback = findViewById<TextView>(R.id.tv_feedback)
        tvFeedback.text = Html.fromHtml("或<font color='#1482f0'>反馈我们</font>")

        // Starts with relevance sorting and the title-only icon, which matches isShowNewsContent
        // starting as false.
        sortType = scoreSort
        val searchNewsSort = findViewById<TextView>(R.id.search_news_sort)
        searchNewsSort!!.text = this.resources.getString(R.string.news_relevant_degree)

        val front = ContextCompat.getDrawable(context, R.drawable.only_show_title)
        findViewById<ImageView>(R.id.iv_whole_contract).setImageDrawable(front)

        // Only the search action starts a request, but the listener returns true for every action,
        // so the editor never passes an action on.
        findViewById<EditText>(R.id.inputEtView).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                // Any non-empty text searches, including spaces only; history is saved further
                // down only when the trimmed text is non-empty, so a query of two spaces runs but
                // is not stored.
                if (findViewById<EditText>(R.id.inputEtView).text.toString() != null && !findViewById<EditText>(R.id.inputEtView).text.toString().equals("")) {

                    // A typed search drops both filter codes and starts at offset 0 as "new", so
                    // the filter menu is rebuilt with no selection.
                    effect = ""
                    unit = ""
                    dialog.show()
                    viewModel.searchNews(getSearchNewsParam(0, effect, unit, sortType), "new")
                    //隐藏输入法
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus!!
                            .windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                    val searchtext = findViewById<EditText>(R.id.inputEtView).text.toString()
                    if (searchtext.trim().toString() != "") {
                        viewModel.saveSearchHistory(findViewById<EditText>(R.id.inputEtView).text.toString())//保存历史搜索信息

                    }

                }

                return@OnEditorActionListener true
            }
            true
        })
        // When fully collapsed, the compact toolbar shows viewModel.selectedConditions and hides
        // the filter list; when expanded or mid-scroll, the filter list is shown and the toolbar
        // hidden.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    findViewById<TextView>(R.id.sortToolbar_title).text = ""
                    findViewById<Toolbar>(R.id.sort_toolbar).visibility = View.INVISIBLE
                    findViewById<FilterMenuListView>(R.id.filter_sort_list).visibility = View.VISIBLE
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    findViewById<TextView>(R.id.sortToolbar_title).text = viewModel.selectedConditions
                    findViewById<Toolbar>(R.id.sort_toolbar).visibility = View.VISIBLE//进入阅读状态，显示工具栏，过滤列表隐藏
                    findViewById<FilterMenuListView>(R.id.filter_sort_list).visibility = View.INVISIBLE

                } else {
                    findViewById<TextView>(R.id.sortToolbar_title).text = ""//正在滑动过程中，工具栏隐藏
                    findViewById<Toolbar>(R.id.sort_toolbar).visibility = View.INVISIBLE
                    findViewById<FilterMenuListView>(R.id.filter_sort_list).visibility = View.VISIBLE
                }
            }
        })
        // Tapping the compact title expands the bar, removes the toolbar from layout with GONE and
        // scrolls the results back to the first row.
        findViewById<TextView>(R.id.sortToolbar_title).setOnClickListener(View.OnClickListener {
            findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true)
            findViewById<Toolbar>(R.id.sort_toolbar).visibility = View.GONE
            findViewById<FilterMenuListView>(R.id.filter_sort_list).visibility = View.VISIBLE

            //点击使recyclerview 滑动到顶部
            findViewById<RecyclerView>(R.id.search_result_list).scrollToPosition(0)
        })


        // Menu adapter comes from the view model; getFilters later reads the user's choices back
        // through viewModel.getFilterMenuAdapter().
        mFilterListAdapter = viewModel.obtainFilterMenuAdapter(null)
        findViewById<FilterMenuListView>(R.id.filter_sort_list).adapter = mFilterListAdapter

        mHistoryListAdapter = viewModel.getHistorySearchAdapter()
        //历史搜索列表相关
        val historySearchList = findViewById<RecyclerView>(R.id.history_search_list)
        historySearchList.layoutManager = LinearLayoutManager(historySearchList.context)
        historySearchList.adapter = mHistoryListAdapter
        // History is read once here under Constants.searchLawHistoryKey; new searches saved later
        // show only when the page is opened again.
        mHistoryListAdapter.setData(SearchHistoryManager.getInstance().getHistory(
                context,Constants.searchLawHistoryKey,SearchLawsActivity::class.java) as MutableList<RelationHistoryEntity>?)
        mHistoryListAdapter.setOnItemClickListener(object : HistorySearchAdapter.ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                //查询该关键词
                findViewById<EditText>(R.id.inputEtView).setText(viewModel.getHistorySearchAdapter().getData(position).name)
                //设置光标位置
                val searchContent = findViewById<EditText>(R.id.inputEtView).text.toString().trim().length
                // Cursor goes to the trimmed length, so with trailing spaces it sits before them.
                findViewById<EditText>(R.id.inputEtView).setSelection(searchContent)

                dialog.show()
                viewModel.searchNews(getSearchNewsParam(0, effect, unit, sortType), "new")
            }
        })

        //资讯搜索
        val searchResult = findViewById<RecyclerView>(R.id.search_result_list)
        searchResult.layoutManager = LinearLayoutManager(searchResult.context)
        searchResult.adapter = mSearchLawsAdapter
        // Pull-to-refresh is off and only load more is enabled. Each load asks from offset
        // searchList.size, so with 20 rows loaded the next request uses skip 20, and the "history"
        // tag makes handleNewsList append the rows.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                viewModel.searchNews(getSearchNewsParam(searchList!!.size, effect, unit, sortType), "history")
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Read by the collection observers and handleHandlerMsg to decide whether feedback is
        // shown.
        isResume = true
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    /**
     * The query text is read from the input box each time this runs, so every page and filter
     * request uses the text currently in the box.
     */
    private fun getSearchNewsParam(skip: Int, effectCode: String, unitCode: String, sort: String): SearchNewsParamEntity {
        val param = SearchNewsParamEntity()
        param.user = Constants.userId
        param.token = Constants.userToken
        param.text = findViewById<EditText>(R.id.inputEtView).text.toString()
        param.pagesize = Constants.pageSizeDefault
        param.skip = skip
        param.effectCode = effectCode
        param.unitCode = unitCode
        param.sort = sort
        return param
    }

    private fun subscribeToModel(model: SearchLawsViewModel) {


        // Observe monitor search result
        model.searchResult.observe(this, object : android.arch.lifecycle.Observer<Result<SearchNewsEntity>> {
            override fun onChanged(newsResult: Result<SearchNewsEntity>?) {
                // The progress dialog is closed for every reply, before the return code is
                // checked.
                dialog.dismiss()
                if (newsResult == null) throw NullPointerException()
                // Integer.valueOf throws NumberFormatException if returncode is not numeric. Only
                // the code equal to Constants.codeSuccess fills the list. codeOk only switches
                // the visible layouts, and every other code goes through the handler.
                if (Integer.valueOf(newsResult.returncode) == Constants.codeSuccess) {
                    // newsResult.option is the tag that handleSearchResult and handleNewsList
                    // compare with "new", "history" and "filter_changed".
                    model.searchResultField.set(newsResult)
                    handleSearchResult(newsResult, newsResult.option)
                } else if (Integer.valueOf(newsResult.returncode) == Constants.codeOk) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layout_tips0).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_nonet).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_history_search).visibility = View.GONE
                } else {
                    // what keeps its default of 0, so MyHandler treats this as the not-logged-in
                    // case only if Constants.errorCodeNotLogin is 0; otherwise handleHandlerMsg
                    // checks the returncode.
                    val msg1 = Message()
                    msg1.obj = newsResult
                    mhandler.sendMessage(msg1)
                }
            }
        })

        // Observe the add-collection result
        model.addCollectionLiveData.observe(this, object : android.arch.lifecycle.Observer<Result<Any>> {
            override fun onChanged(result: Result<Any>?) {
                if (result == null) throw NullPointerException()
                // On success the reply is stored in the view model's field, a toast is shown if
                // the page is resumed and info is present, and then the change is posted.
                if (Integer.valueOf(result.returncode) == Constants.codeSuccess) {
                    model.addCollectionField.set(result)

                    if (isResume && result.info != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.info)
                    }
                    //通知收藏状态变化

                    collectItem?.let { EventBus.getDefault().post(MonitorHouseChangedEvent(TAG,it.id,it.type,Constants.statusOn)) }


                } else {
                    val msg = Message()
                    msg.obj = result
                    mhandler.sendMessage(msg)
                }
            }
        })

        // Observe the delete-collection result
        model.deleteCollectionLiveData.observe(this, object : android.arch.lifecycle.Observer<Result<Any>> {
            override fun onChanged(result: Result<Any>?) {
                if (result == null) throw NullPointerException()
                // Same path as adding, but the posted status is Constants.statusOff.
                if (Integer.valueOf(result.returncode) == Constants.codeSuccess) {
                    model.deleteCollectionField.set(result)

                    if (isResume && result.info != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.info)
                    }

                    //通知收藏状态变化
                    collectItem?.let { EventBus.getDefault().post(MonitorHouseChangedEvent(TAG,it.id,it.type,Constants.statusOff)) }

                } else {
                    val msg = Message()
                    msg.obj = result
                    mhandler.sendMessage(msg)
                }
            }
        })
    }

    /**
     * Accessors for the aggregate lists that handleSearchResult keeps.
     */
    fun getEffectS(): ArrayList<LabelItemEntity>? {
        return effectS
    }

    fun setEffectS(effectS: ArrayList<LabelItemEntity>?) {
        this.effectS = effectS
    }

    fun getUnitS(): ArrayList<LabelItemEntity>? {
        return unitS
    }

    fun setUnitS(unitS: ArrayList<LabelItemEntity>?) {
        this.unitS = unitS
    }


    /**
     * Order matters: aggregates update the menu first, then the count label, then the rows, and
     * the visible layouts are chosen last from the size of searchList after the merge.
     */
    @Synchronized
    fun handleSearchResult(newsResult: Result<SearchNewsEntity>, requestType: String) {

        val SearchNewsEntityData = newsResult.data

        // Aggregate index 0 is read as the effect level list and index 1 as the issuing unit list.
        if (SearchNewsEntityData!!.aggs != null) {
            effectS = SearchNewsEntityData!!.aggs!![0].list
        }
        if (SearchNewsEntityData!!.aggs != null) {
            unitS = SearchNewsEntityData!!.aggs!![1].list
        }

        // The filter list is empty when both aggregate lists are null or empty, and then the menu
        // is left as it was; "history" replies never touch the menu.
        val searchNewsFilter = getSearchNewsFilter(effectS, unitS)
        if (searchNewsFilter != null && searchNewsFilter.size > 0) {
            if (requestType == "new") {
                // A new search resets the menu with empty selections, while "filter_changed" below
                // passes the current effect and unit so the chosen options stay marked.
                mFilterListAdapter.setDataList(searchNewsFilter, "", "", "", FilterMenuAdapter.LAW_SEARCH)

            } else if (requestType == "filter_changed") {
                // Filter and sort replies also set the content icon again so it matches
                // isShowNewsContent.
                if (!isShowNewsContent) {
                    val front = ContextCompat.getDrawable(context, R.drawable.only_show_title)
                    findViewById<ImageView>(R.id.iv_whole_contract).setImageDrawable(front)
                } else {
                    val front = ContextCompat.getDrawable(context, R.drawable.news_show_content)
                    findViewById<ImageView>(R.id.iv_whole_contract).setImageDrawable(front)
                }

                mFilterListAdapter.setDataList(searchNewsFilter, effect, unit, "", FilterMenuAdapter.LAW_SEARCH)
            }
        }

        //标签部分
        val length = SearchNewsEntityData.length

        setSearchNewsLength(length)


        val listData = SearchNewsEntityData.list
        handleNewsList(listData, requestType)//列表部分数据

        if (requestType == "new") {
            // Only a new search expands the app bar again; paging and filter changes keep the
            // current scroll state.
            findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true)
        }
        // An empty list after the merge shows the no-result layout; otherwise the result list is
        // shown. Either way the no-network and history layouts are hidden.
        if (searchList.size > 0) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_tips0).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_nonet).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_history_search).visibility = View.GONE
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_tips0).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_nonet).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_history_search).visibility = View.GONE

        }

    }

    /**
     * Wraps the count in a colored font tag and renders it with Html.fromHtml.
     */
    private fun setSearchNewsLength(length: String) {
        val result = "共<font color=\"#F13435\">"  + length  + "</font>条数据"
        findViewById<TextView>(R.id.search_news_length).text = Html.fromHtml(result)
    }

    /**
     * Row whose collection request is pending; the observers read it to post the change event.
     */
    private var collectItem: LawHomeListBean? = null
    /**
     * Merges one page into searchList by tag: "new" and "filter_changed" replace the list and
     * "history" appends to it. An empty page clears the list only for the replacing tags, and it
     * returns before any load-more state change.
     */
    fun handleNewsList(list: ArrayList<LawHomeListBean>?, requestType: String) {
        if (list == null || list.size == 0) {
            // 新搜索或筛选没有结果时清空旧结果
            if (requestType == "new" || requestType == "filter_changed") {
                searchList.clear()
                mSearchLawsAdapter.notifyDataSetChanged()
            }
            return
        }
        val listTemp = list
        val count = listTemp.size
        // Each incoming row takes the page-wide content flag, so new pages match the current
        // toggle.
        for (i in 0 until count) {
            list!![i].showContent = isShowNewsContent
        }
        if (list!!.size > 0 && (requestType == "new" || requestType == "filter_changed")) {
            searchList!!.clear()
            searchList!!.addAll(listTemp)

        } else if (list!!.size > 0 && requestType == "history") {
            // Appending skips rows whose id and type match a row already loaded, so overlapping
            // pages do not show duplicates.
            if (searchList!!.size == 0) {
                searchList!!.addAll(listTemp)
            } else {
                for (temp in listTemp) {
                    if (!searchList!!.any { it.id == temp.id && it.type == temp.type }) {
                        searchList!!.add(temp)
                    }
                }
            }
        }
        // Setting the data to the recyclerview
        if (list!!.size < Constants.pageSizeDefault) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)//传入true表示加载成功
        }
        // The adapter gets the current input text as its keyword before redrawing.
        mSearchLawsAdapter.keyword = findViewById<EditText>(R.id.inputEtView).text.toString()
        mSearchLawsAdapter.notifyDataSetChanged()

    }




    @Synchronized
    fun changeCollectionStatus(id: String, type: String, collectedStatus: String) {
        for (i in searchList!!.indices) {
            if (searchList!![i].id == id && searchList!![i].type == type) {
                searchList!![i].collection = collectedStatus
            }
        }
        mSearchLawsAdapter.notifyDataSetChanged()
        SqliteDataManager.getInstance(context).updateCollectedStatus(id, type, "monitor", collectedStatus, Constants.userId)
        SqliteDataManager.getInstance(context).close()
    }

    /**
     * Delivered on the thread that posted the event, the EventBus default; the posts from this
     * page's observers come from LiveData observers on the main thread.
     */
    @Subscribe
    fun onEventMainThread(newsEvent: MonitorHouseChangedEvent?) {
        if (newsEvent != null) {
            val id = newsEvent.id
            val type = newsEvent.type
            val collectedStatus = newsEvent.status
            changeCollectionStatus(id, type, collectedStatus)
        }
    }

    /**
     * Builds at most two groups, effect first and then unit, and skips any list that is null or
     * empty; with both missing the result is an empty list, not null.
     */
    private fun getSearchNewsFilter(effects: ArrayList<LabelItemEntity>?,
                                    units: ArrayList<LabelItemEntity>?): ArrayList<SearchNewsFilterEntiy> {
        val filters = ArrayList<SearchNewsFilterEntiy> ()
        if (effects != null && effects.size > 0) {
            val filter = SearchNewsFilterEntiy()
            filter.type = effectFilterType
            filter.name = "效力级别"
            filter.selectList = effects
            filters.add(filter)
        }

        if (units != null && units.size > 0) {
            val filter = SearchNewsFilterEntiy()
            filter.type = unitFilterType
            filter.name = "发文单位"
            filter.selectList = units
            filters.add(filter)
        }
        return filters
    }

    @Subscribe
    fun onEventMainThread(newsFiltersEvent: SearchNewsFiltersChanged) {
        dialog.show()
        getFilters()
        viewModel.searchNews(getSearchNewsParam(0, effect, unit, sortType), "filter_changed")

    }

    /**
     * For each menu entry, selectedCondition[0] names the group; the code is taken from index 1,
     * or from index 2 when index 1 is empty. For example, ["effect", "", "X"] sets effect to "X".
     * A group with no entry keeps its previous code.
     */
    fun getFilters() {
        if (viewModel.obtainFilterMenuAdapter(null) != null) {
            if (viewModel.getFilterMenuAdapter().getAdapterList() != null) {
                if (viewModel.getFilterMenuAdapter().getAdapterList()!!.size > 0) {
                    val adapterListMap = viewModel.getFilterMenuAdapter().getAdapterList()!!
                    for (entry in adapterListMap.entries) {
                        val subject = entry.value
                        val selectedTag = subject.selectedCondition
                        if (selectedTag[0] != null && selectedTag[0] == effectFilterType) {
                            effect = if (!TextUtils.isEmpty(selectedTag[1])) {
                                selectedTag[1]
                            } else {
                                selectedTag[2]
                            }
                        } else if (selectedTag[0] != null && selectedTag[0] == unitFilterType) {
                            unit = if (!TextUtils.isEmpty(selectedTag[1])) {
                                selectedTag[1]
                            } else {
                                selectedTag[2]
                            }
                        }
                    }
                }
            }
        }
    }


    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        when (v?.id) {

            R.id.search_cancel -> {
                // Only the visible layouts change; searchList and the filter codes stay as they
                // were.
                findViewById<EditText>(R.id.inputEtView).setText("")
                findViewById<LinearLayout>(R.id.layout_history_search).visibility = View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            }

            R.id.btn_close -> {//关闭按钮
                this.finish()
            }
            R.id.history_search_delete -> {//清空历史
                // Clears the stored history and the adapter, so both stay empty until the next
                // saved search.
                SearchHistoryManager.getInstance().clearHistory(this,Constants.searchLawHistoryKey)
                mHistoryListAdapter.clearData()
            }
            R.id.search_news_sort -> {//点击调整排序
                // Switches the sort and its label, then searches again from offset 0 with the
                // current filters as "filter_changed".
                if(sortType == timeSort){
                    sortType = scoreSort
                    findViewById<TextView>(R.id.search_news_sort).text = this.resources.getString(R.string.news_relevant_degree)
                }else if(sortType == scoreSort){
                    sortType = timeSort
                    findViewById<TextView>(R.id.search_news_sort).text = this.resources.getString(R.string.news_data_time)

                }

                dialog.show()
                viewModel.searchNews(getSearchNewsParam(0, effect, unit, sortType), "filter_changed")
            }
            R.id.iv_whole_contract -> {

                // Switches the page-wide content flag and applies it to every loaded row; rows
                // loaded later get it in handleNewsList.
                if(isShowNewsContent){//已点击过全文显示
                    val front = ContextCompat.getDrawable(context, R.drawable.only_show_title)!!
                    findViewById<ImageView>(R.id.iv_whole_contract).setImageDrawable(front)
                    isShowNewsContent = false
                    if(searchList!!.size > 0){
                        for (temp in searchList!!){
                            temp.showContent = isShowNewsContent
                        }
                    }
                    mSearchLawsAdapter.notifyDataSetChanged()


                }else{//全文显示
                    val front = ContextCompat.getDrawable(context, R.drawable.news_show_content)!!
                    findViewById<ImageView>(R.id.iv_whole_contract).setImageDrawable(front)
                    isShowNewsContent = true
                    if(searchList!!.size > 0){
                        for (temp in searchList!!){
                            temp.showContent = isShowNewsContent
                        }
                    }
                    mSearchLawsAdapter.notifyDataSetChanged()
                }
            }

            R.id.tv_feedback ->{
                val intent = Intent()
                intent.setClass(this, ChatActivity::class.java)
                startActivity(intent)
            }

        }
    }

    /**
     * The returncode is parsed as an integer; only Constants.codeBadRequest with non-null info
     * causes an action, and codes that no branch matches are ignored.
     */
    fun handleHandlerMsg(msg: Message) {
        val data = msg.obj as Result<Any>
        when (Integer.valueOf(data.returncode)) {
            Constants.codeOk -> if (isResume) {
            }
            Constants.codeCreated -> if (isResume) {
                if (data.info != null) {
                }
            }
            // A bad-request code forces a logout, passing along the server's info.
            Constants.codeBadRequest -> if (data.info != null) {
                EdrDataManger.getInstance().forceLogout(context, data.info)
            }
        }
    }


    /**
     * Holds the activity only weakly, so pending messages do not keep a finished page alive;
     * onStop clears the queue when the page is finishing.
     */
    class MyHandler//持有弱引用Activity,GC回收时会被回收掉.
    (activity: SearchLawsActivity) : Handler() {

        private val refs: WeakReference<Activity> = WeakReference(activity)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val activity = refs.get() as SearchLawsActivity?

            if (activity == null) {
                throw NullPointerException()
            }

            if (msg != null) {
                // The not-logged-in code closes the dialog, shows Constants.networkErrorMsg and
                // switches to the no-network layout; every other message goes to handleHandlerMsg.
                if (msg.what == Constants.errorCodeNotLogin) {
                    activity.dialog.dismiss()
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg)
                    activity.findViewById<LinearLayout>(R.id.layout_tips0).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.layout_nonet).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.layout_history_search).visibility = View.GONE
                    activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                } else {

                    activity.handleHandlerMsg(msg)
                }
            }
        }
    }





    override fun onStop() {
        // Pending messages are dropped only when the activity is finishing; stopping for any other
        // reason keeps them queued.
        if (isFinishing) {
            mhandler.removeCallbacksAndMessages(null)
        }
        super.onStop()
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreateBinding.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Group type tags: getSearchNewsFilter stores them on each group, and getFilters compares
         * selectedCondition[0] with them.
         */
        val effectFilterType = "effect"
        val unitFilterType = "unit"
    }


    /**
     * Page-wide body toggle; handleNewsList copies it onto each new row, and the content icon
     * click switches it.
     */
    private var isShowNewsContent: Boolean = false//true表示显示正文 false表示只显示标题

}
