/*
 * Lets the user search companies by typed text and return the chosen location to the calling
 * screen. Each edit restarts a 500 ms timer, and when it fires, a non-empty query requests the
 * first page and saves history, while an empty one shows the stored history. Results come back
 * through the view model's LiveData: success pages go through updateResultList and applyState, and
 * other codes are posted to MyHandler, which routes them to handleResultMessage. applyState
 * switches between the blank tip, the history section and the result list. Picking a result
 * returns it with RESULT_POINT and closes the activity.
 */
package com.zaltario.amap.activity

import com.elmeto.model.RelationHistoryEntity
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.elmeto.datamanager.SearchHistoryManager
import com.elmeto.model.MonitorNewsBean
import com.elmeto.model.Result
import com.example.uilibrary.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.zaltario.adapter.BlankTipAdapter
import com.zaltario.adapter.HistorySearchAdapter
import com.zaltario.amap.adapter.SearchNavigateCompanyAdapter
import com.zaltario.amap.cluster.LocationEntity
import com.zaltario.amap.viewmodel.SearchNavigateCompanyViewModel
import com.zaltario.manager.EdrDataManger
import com.zaltario.mvvm.viewmodel.ViewModelProviders
import com.zaltario.utils.Constants
import com.zaltario.view.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_navigate_search.*
import java.io.Serializable
import java.lang.ref.WeakReference
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/yjt/search_navigatecompany")
class SearchNavigateCompanyActivity : BaseActivity(), TextWatcher, View.OnClickListener {
    private val tag = javaClass.simpleName
    /**
     * True only between onResume and onStop, and read only by handleResultMessage.
     */
    private var resumed: Boolean = false
    /**
     * The same instance is passed to the result adapter, and updateResultList changes it in place
     * rather than replacing it, so clicks index the rows that are shown.
     */
    private var locationList: ArrayList<LocationEntity> = ArrayList<LocationEntity>()
    private lateinit var historyAdapter: HistorySearchAdapter
    private lateinit var viewModel: SearchNavigateCompanyViewModel
    /**
     * Shared with the view model through setHandler, so messages from both sides reach MyHandler.
     */
    private val handler = MyHandler(this)//handler for error code not logged in
    private lateinit var blankTipAdapter : BlankTipAdapter//公司搜索列表为空时的页面标记
    /**
     * Created on first use, when initViewModel attaches it to the result list. The click callback
     * gets the row position, saves a non-empty query to history and returns that LocationEntity
     * under "selectedItem".
     */
    private val searchNavigateAdapter by lazy {
        SearchNavigateCompanyAdapter(locationList) {
            if (this.navigate_inputEtView.text.toString() != "") {
                viewModel.saveHistory(this.navigate_inputEtView.text.toString())
            }
            val selectIntent = Intent()
            selectIntent.putExtra("selectedItem", locationList[it] as Serializable)
            selectIntent.putExtra("pagertype", AMapMainActivity.PAGER_TYPE_SELECT)
            setResult(AMapMainActivity.RESULT_POINT, selectIntent)
            finish()
        }
    }
    /**
     * Total time 500 ms with a 1000 ms interval, so onTick never runs and the timer only delays
     * onFinish. Because afterTextChanged cancels and restarts it, typing "a" then "b" 200 ms apart
     * searches once, for "ab", 500 ms after the second key.
     */
    private val searchTimer = object : CountDownTimer(500, 1000) {//搜索timer
        override fun onTick(millisUntilFinished: Long) {
        }

        // The empty check uses raw text but the history check uses trimmed text, so "  " is
        // searched but not saved.
        override fun onFinish() {
            if (this@SearchNavigateCompanyActivity.navigate_inputEtView.text.toString() != "") {
                this@SearchNavigateCompanyActivity.iv_navigate_search_cancel.visibility = View.VISIBLE
                applyState(stateResults)
                dialog.show()
                viewModel.searchCompanies(this@SearchNavigateCompanyActivity.navigate_inputEtView.text.toString(), "new", Constants.pageSizeDefault, 0)
                if (this@SearchNavigateCompanyActivity.navigate_inputEtView.text.toString().trim() != "") {
                    viewModel.saveHistory(this@SearchNavigateCompanyActivity.navigate_inputEtView.text.toString())
                }
            } else {
                // Reloads stored history on each switch to the history state, so entries saved
                // during this session appear.
                applyState(stateHistory)
                historyAdapter.setData(SearchHistoryManager.getInstance().getHistory(context, Constants.searchNavigateHistoryKey, SearchNavigateCompanyActivity::class.java) as List<RelationHistoryEntity>?)
            }
        }
    }
    /**
     * Values accepted by applyState; any other value changes nothing.
     */
    private val stateEmpty = 1
    private val stateError = 2
    private val stateHistory = 3
    private val stateResults = 4
    override fun getLayoutView(): Int {
        return R.layout.activity_navigate_search
    }

    /**
     * The content view must be set before initViews, because initViewModel reads the synthetic
     * views.
     */
    override fun onCreateBinding() {
        setContentView(layoutView)
        initViews()//初始化页面
    }


    fun initViews() {
        initViewModel()//初始化viewModel
        bindClickListeners()//初始化监听器
    }

    private fun bindClickListeners() {
        iv_navigate_search_cancel.setOnClickListener(this)
        navigate_search_btn_close.setOnClickListener(this)
        iv_navigate_historysearch_delete.setOnClickListener(this)
    }

    /**
     * The view model must exist before the handler, observer and history adapter are taken from
     * it.
     */
    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(SearchNavigateCompanyViewModel::class.java)//初始化viewModel
        viewModel.setHandler(handler)//设置错误码处理的handler
        observeViewModel(viewModel)//viewModel的监听器
        navigate_inputEtView.addTextChangedListener(this)//edittext的文本变化监听
        // Returns true only when a search ran, so an empty query leaves the IME action to the
        // default handling. Hiding the keyboard needs a focused view, because currentFocus is
        // asserted non-null.
        navigate_inputEtView.setOnEditorActionListener { v, actionId, event ->
            //软键盘搜索按键监听
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (navigate_inputEtView.text.toString() != "") {
                    dialog.show()
                    viewModel.searchCompanies(this.navigate_inputEtView.text.toString(), "new", Constants.pageSizeDefault, 0)
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    if (navigate_inputEtView.text.toString().trim() != "") {
                        viewModel.saveHistory(this.navigate_inputEtView.text.toString())
                    }
                    return@setOnEditorActionListener true
                }
            }
            false
        }
        historyAdapter = viewModel.getHistoryAdapter()//获取历史搜索列表的adapter
        rv_navigate_historysearch_list.run {
            val layoutManager = LinearLayoutManager(context)
            setLayoutManager(layoutManager)
            setAdapter(historyAdapter)
        }
        historyAdapter.setData(SearchHistoryManager.getInstance().getHistory(context, Constants.searchNavigateHistoryKey, SearchNavigateCompanyActivity::class.java) as List<RelationHistoryEntity>?)//获取历史搜索数据
        historyAdapter.setOnItemClickListener(object : HistorySearchAdapter.ItemClickListener{//历史搜索列表项点击事件
            override fun onItemClick(view: View, position: Int) {
                // Puts the stored name in the input, places the cursor at the trimmed length and
                // requests the first page at once.
                this@SearchNavigateCompanyActivity.navigate_inputEtView.setText(viewModel.getHistoryAdapter().getData(position).name)
                this@SearchNavigateCompanyActivity.navigate_inputEtView.setSelection(this@SearchNavigateCompanyActivity.navigate_inputEtView.text.toString().trim().length)
                dialog.show()
                viewModel.searchCompanies(this@SearchNavigateCompanyActivity.navigate_inputEtView.text.toString(), "new", Constants.pageSizeDefault, 0)
            }
        })

        navigate_search_result_list.run {
            val layoutManager = LinearLayoutManager(context)
            setLayoutManager(layoutManager)
            setAdapter(searchNavigateAdapter)
        }
        blankTipAdapter=BlankTipAdapter(this@SearchNavigateCompanyActivity)
        blanktip_recyclerView.setAdapter(blankTipAdapter)
        // One placeholder item gives the blank-tip list a single row; applyState then picks its
        // look through type.
        blankTipAdapter.addData(MonitorNewsBean())
        navigate_refreshlayout.setEnableRefresh(false)//是否启用下拉刷新功能
        navigate_refreshlayout.setEnableLoadMore(true)//是否启用上拉加载功能
        navigate_refreshlayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The offset is the number of rows already loaded. For example, with 20 rows it
                // passes 20, and "history" makes updateResultList append the page. finishLoadMore
                // runs at once, without waiting for the reply.
                val pageNo = locationList?.size ?: 0
                viewModel.searchCompanies(navigate_inputEtView.text.toString(), "history", Constants.pageSizeDefault, pageNo)
                navigate_refreshlayout.finishLoadMore()//完成加载事件
            }
        })
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive. A
     * cleared reference or a null message is ignored, the not-logged-in code shows the error
     * state, and every other message goes to handleResultMessage.
     */
    class MyHandler(activity: SearchNavigateCompanyActivity) : Handler() {
        private val activityRef: WeakReference<Activity> = WeakReference(activity)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val activity = activityRef.get() as SearchNavigateCompanyActivity?
            if (activity != null && msg != null) {
                if (msg.what == Constants.errorCodeNotLogin) {
                    activity.dialog.dismiss()
                    activity.applyState(activity.stateError)
                } else {
                    activity.handleResultMessage(msg)
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Keeps the cursor at the end, then restarts the debounce timer.
     */
    override fun afterTextChanged(s: Editable?) {
        navigate_inputEtView.setSelection(navigate_inputEtView.text.toString().length)
        cancelSearchTimer()
        startSearchTimer()
    }

    fun cancelSearchTimer() {
        searchTimer.cancel()
    }

    fun startSearchTimer() {
        searchTimer.start()
    }

    override fun onStop() {
        super.onStop()
        resumed = false
    }

    override fun onDestroy() {
        // Stops a pending onFinish from touching views or starting a search after destruction.
        cancelSearchTimer()
        super.onDestroy()
    }

    private fun observeViewModel(viewModel: SearchNavigateCompanyViewModel) {
        viewModel.resultLiveData.observe(this, object : Observer<Result<ArrayList<LocationEntity>>> {
            override fun onChanged(result: Result<ArrayList<LocationEntity>>?) {
                dialog.dismiss()
                // returncode must be a numeric string, and result must not be null.
                val returnCode = Integer.valueOf(result!!.returncode)
                // Only codeSuccess carries result data. codeOk shows the empty state, and every
                // other code goes through the handler.
                if (returnCode == Constants.codeSuccess) {
                    viewModel.resultField.set(result)
                    // The option echoed by the result is the request type, so it decides whether
                    // the page replaces or extends the list.
                    val option = result.option
                    onSearchResult(result, option)
                } else if (returnCode == Constants.codeOk) {
                    applyState(stateEmpty)
                } else {
                    //handler to handleResultMessage
                    val msg = Message()
                    msg.obj = result
                    handler.sendMessage(msg)
                }
            }

        })
    }

    /**
     * With "history", an empty page leaves the earlier rows in place, so the results state stays.
     * With "new", it clears them and shows the empty state.
     */
    @Synchronized
    fun onSearchResult(result: Result<ArrayList<LocationEntity>>, requestType: String) {
        updateResultList(result.data, requestType)
        if (locationList.size > 0) {
            applyState(stateResults)
        } else {
            applyState(stateEmpty)
        }
    }


    /**
     * Empty and error both show the blank tip and differ only in the adapter type, 7 or 1. History
     * shows only the history section, and results shows only the refresh layout.
     */
    private fun applyState(targetState: Int) {
        if (targetState == stateEmpty) {
            blanktip_recyclerView.visibility = View.VISIBLE
            blankTipAdapter.type=7
            ll_navigate_historysearch.visibility = View.GONE
            navigate_refreshlayout.visibility = View.GONE
        } else if (targetState == stateError) {
            blanktip_recyclerView.visibility = View.VISIBLE
            blankTipAdapter.type=1
            ll_navigate_historysearch.visibility = View.GONE
            navigate_refreshlayout.visibility = View.GONE
        } else if (targetState == stateHistory) {
            blanktip_recyclerView.visibility = View.GONE
            ll_navigate_historysearch.visibility = View.VISIBLE
            navigate_refreshlayout.visibility = View.GONE
        } else if (targetState == stateResults) {
            blanktip_recyclerView.visibility = View.GONE
            ll_navigate_historysearch.visibility = View.GONE
            navigate_refreshlayout.visibility = View.VISIBLE
        }
    }

    /**
     * "new" replaces the list and "history" appends to it. A null or empty page clears the whole
     * list, except for a "history" request.
     */
    fun updateResultList(company_list: ArrayList<LocationEntity>?, requestType: String?) {
        if (locationList == null) {
            locationList = ArrayList<LocationEntity>()
        }
        // An empty or null "history" page changes nothing, and any other request type clears the
        // list.
        if (company_list != null && company_list!!.size > 0) {
            if (requestType == "new") {
                locationList.clear()
                locationList.addAll(company_list!!)
            } else if (requestType == "history") {
                // lastIndex + 1 equals size, so the page goes at the end: with 20 rows it inserts
                // at index 20.
                locationList.addAll(locationList.lastIndex + 1, company_list!!)
            }
        } else if (requestType != "history") {
            locationList.clear()
        }
        // A full page keeps load-more enabled. A shorter or null page marks the end, so no further
        // pages are requested until a full page arrives again.
        if (company_list != null && company_list!!.size >= Constants.pageSizeDefault) {
            navigate_refreshlayout.setNoMoreData(false)
        } else {
            navigate_refreshlayout.finishLoadMoreWithNoMoreData()
        }
        // Passes the current input to the adapter on each update.
        searchNavigateAdapter.keyword = this@SearchNavigateCompanyActivity.navigate_inputEtView.text.toString()
        searchNavigateAdapter.notifyDataSetChanged()
    }


    /**
     * msg.obj must be a Result with a numeric returncode. codeBadRequest with non-null info calls
     * forceLogout with that info.
     */
    fun handleResultMessage(msg: Message){
        var result=msg.obj as Result<Any>
        var returnCode = Integer.valueOf(result!!.returncode)
        if (returnCode == Constants.codeOk) {
            if(resumed){
            }
        } else if (returnCode == Constants.codeCreated) {
            if (resumed) {
                result.info
            }
        } else if (returnCode == Constants.codeBadRequest && result.info != null) {
            EdrDataManger.getInstance().forceLogout(context, result.info)
        }
    }

    /**
     * Close finishes without setResult. Cancel clears the text, which also restarts the timer, and
     * its onFinish then reloads history. Delete clears both stored and displayed history.
     */
    override fun onClick(view: View?) {
        var id = view?.id
        if (id == R.id.navigate_search_btn_close) {
            finish()
        } else if (id == R.id.iv_navigate_search_cancel) {
            navigate_inputEtView.setText("")
            iv_navigate_search_cancel.visibility = View.GONE
            applyState(stateHistory)
        } else if (id == R.id.iv_navigate_historysearch_delete) {
            SearchHistoryManager.getInstance().clearHistory(context, Constants.searchNavigateHistoryKey)
            historyAdapter.clearData()
        }
    }
}
