/*
 * Shows a paged list of companies around a location, with a horizontal row of filter chips whose
 * popups build the query. The location string comes from the first device fix delivered to
 * onLocationChanged, or from the searchItem extra. NearbyCompanyViewModel.loadFilters and
 * loadLocations are then called with that string. Results come back through resultLiveData and
 * filterLiveData, whose observers refill the filters and companies lists and notify the adapters;
 * other return codes go through MyHandler into dispatchMessage. The pagertype extra picks the
 * mode: 1004 waits for the first fix, 1005 only shows markers passed in, and 1006 loads at once
 * around the searched location.
 */
package com.zaltario.amap.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.common.utils.NetworkUtils
import com.elmeto.model.BaseResultEnity
import com.elmeto.model.ItemEntity
import com.elmeto.model.LawHomeFilterBean
import com.elmeto.model.MonitorNewsBean
import com.elmeto.model.Result
import com.example.uilibrary.R
import com.zaltario.adapter.BlankTipAdapter
import com.zaltario.amap.adapter.NearbyCompanyFiltersAdapter
import com.zaltario.amap.adapter.NearbyCompanyListAdapter
import com.zaltario.amap.cluster.LocationEntity
import com.zaltario.amap.viewmodel.NearbyCompanyViewModel
import com.zaltario.manager.EdrDataManger
import com.zaltario.mvvm.viewmodel.ViewModelProviders
import com.zaltario.utils.Constants
import com.zaltario.utils.GPSUtil
import com.zaltario.view.activity.BaseActivity
import com.zaltario.view.popwindow.NearbyCompanyPopupWindow
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView
import kotlinx.android.synthetic.main.activity_nearbycompany.*

import java.lang.ref.WeakReference
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Opened through ARouter by path; other screens pass pagertype, searchItem or marker extras, and
 * onNewIntent reads them again when the activity is reused.
 */
@Route(path = "/yjt/nearbycompany")
class NearbyCompanyActivity : BaseActivity(), View.OnClickListener, AMapLocationListener {

    companion object

    private var filtersAdapter: NearbyCompanyFiltersAdapter? = null
    private var listAdapter: NearbyCompanyListAdapter? = null
    private var blankTipAdapter: BlankTipAdapter? = null
    /**
     * Set to "lat,lon" from the first successful fix, and only in 1004 mode, so it stays null in
     * the other modes; 1004 load-more returns early while it is null.
     */
    private var currentLocation: String? = null
    /**
     * Taken from the searchItem extra; every 1006 load dereferences it with !!, so 1006 mode needs
     * that extra.
     */
    private var searchLocation: String? = null
    private var viewModel: NearbyCompanyViewModel? = null
    /**
     * True between onResume and onStop; dispatchMessage reads it.
     */
    private var resumed = false
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    /**
     * Filter groups from loadFilters, each keyed "industry", "distance" or "filter". A chip is set
     * to "2" when tapped; when its popup reports back it becomes "3" if any nested item is "2",
     * otherwise "1".
     */
    private var filters = ArrayList<LawHomeFilterBean>()
    /**
     * The list handed to listAdapter; updateList and the 1005 branch change it in place and then
     * call notifyDataSetChanged.
     */
    private var companies = ArrayList<LocationEntity>()
    // 查询条件
    private var requestParams = HashMap<String, String>()
    // 行业查询
    private var industryParams = HashMap<String, String>()
    // 距离查询
    private var distanceParams = HashMap<String, String>()
    // 其他查询条件
    private var otherParams = HashMap<String, String>()
    // 1004:默认列表 1005:地图列表
    private var pagerType = 1004
    /**
     * Passed to the view model in initViewModel and also sent errorCodeNotLogin by
     * onLocationChanged.
     */
    private var handler = MyHandler(this)
    /**
     * Lets onStart create and start the location client only on the first start of this instance.
     */
    private var firstStart = true


    override fun getLayoutView(): Int {
        return R.layout.activity_nearbycompany
    }

    /**
     * setContentView must run before initAll, because bindViews touches the synthetic view
     * references.
     */
    override fun onCreateBinding() {
        setContentView(layoutView)
        initAll()
    }

    /**
     * The view model and its observers must exist before bindViews, since 1006 mode starts loading
     * inside bindViews.
     */
    fun initAll() {
        initViewModel()
        bindViews()
        bindListeners()
    }

    fun initViewModel() {
        this.viewModel = ViewModelProviders.of(this).get(NearbyCompanyViewModel::class.java)
        // The handler is set before observing, so codes forwarded by the view model reach
        // MyHandler.
        this.viewModel!!.setHandler(handler)
        observeViewModel(this.viewModel!!)
    }

    fun bindViews() {
        iv_title.text = "附近企业"
        iv_right.setBackgroundResource(R.drawable.ico_navigate_title)
        // A missing extra falls back to 1004.
        this.pagerType = intent.getIntExtra("pagertype", 1004)
        val parcelableExtra = intent.getParcelableExtra<LocationEntity>("searchItem")
        if (parcelableExtra != null) {
            // Without the extra, searchLocation keeps its earlier value, which matters when
            // onNewIntent calls bindViews again.
            this.searchLocation = parcelableExtra!!.getLocation()
        }
        // In 1005 both the right title button and the filter row are hidden; in 1004 both show; in
        // 1006 only the filter row shows. Any other value leaves the layout defaults.
        if (this.pagerType == 1005) {
            rl_right.visibility = View.GONE
            nearby_company_recycle_filter.visibility = View.GONE
        } else if (this.pagerType == 1004) {
            rl_right.visibility = View.VISIBLE
            nearby_company_recycle_filter.visibility = View.VISIBLE
        } else if (this.pagerType == 1006) {
            rl_right.visibility = View.GONE
            nearby_company_recycle_filter.visibility = View.VISIBLE
        }
        // Tapping chip pos shows the view_layout overlay and opens the popup for that group's key.
        // Every popup callback hides the overlay again and sets the chip state.
        filtersAdapter = NearbyCompanyFiltersAdapter(this.filters, { pos ->
            view_layout.visibility = View.VISIBLE
            val key = filters[pos].key
            if (key != null) {
                when (key) {
                    "industry" -> {
                        // The first callback only recomputes the chip state. The second one, which
                        // gets the confirmed row pos1, also rebuilds the query and reloads from
                        // skip 0.
                        NearbyCompanyPopupWindow.getIndustryPop(filters[pos].list,
                                this@NearbyCompanyActivity,
                                nearby_company_recycle_filter,
                                {
                                    view_layout.visibility = View.GONE
                                    // Scans every row's children for a "2" and breaks out of both
                                    // loops at the first one found.
                                    var finish = false
                                    for (i in 0 until filters[pos].list.size) {
                                        if (filters[pos].list[i].children != null)
                                            for (j in 0 until filters[pos].list!![i].children.size) {
                                                if (filters[pos].list[i].children!![j].states != null) {
                                                    if (filters[pos].list[i].children!![j].states == "2") {
                                                        finish = true
                                                        break
                                                    }
                                                }
                                            }
                                        if (finish)
                                            break
                                    }
                                    if (finish)
                                        filters[pos].states = "3"
                                    else
                                        filters[pos].states = "1"
                                    filtersAdapter!!.notifyDataSetChanged()
                                }, { pos1 ->
                            view_layout.visibility = View.GONE
                            var finish = false
                            for (i in 0 until filters[pos].list.size) {
                                if (filters[pos].list[i].children != null)
                                    for (j in 0 until filters[pos].list[i].children!!.size) {
                                        if (filters[pos].list[i].children!![j].states != null) {
                                            if (filters[pos].list[i].children!![j].states == "2") {
                                                finish = true
                                                break
                                            }
                                        }
                                    }
                                if (finish)
                                    break
                            }
                            if (finish)
                                filters[pos].states = "3"
                            else
                                filters[pos].states = "1"
                            filtersAdapter!!.notifyDataSetChanged()
                            // Only the children under row pos1 are joined. For example, selected
                            // keys A and B give "A,B," and the trailing comma is then cut off to
                            // leave "A,B".
                            var industry: String? = ""
                            if (filters[pos].list[pos1].children != null){
                                for (j in 0 until filters[pos].list[pos1].children!!.size){
                                    if (filters[pos].list[pos1].children!![j].states == "2"){
                                        industry = industry + "" + filters[pos].list[pos1].children!![j].key + ","
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(industry)){
                                industry = industry!!.subSequence(0,industry!!.length-1).toString()
                            }
                            // industryParams always holds an "industry" entry after a confirm, and
                            // it is an empty string when nothing is selected.
                            industryParams.clear()
                            industryParams.put("industry",industry.toString())
                            // The query is rebuilt from the three group maps, so each group keeps
                            // its last confirmed choice; pagesize and skip are set last, and skip
                            // "0" starts paging over.
                            requestParams.clear()
                            requestParams.putAll(industryParams)
                            requestParams.putAll(distanceParams)
                            requestParams.putAll(otherParams)
                            requestParams["pagesize"] = Constants.pageSizeDefault.toString()
                            requestParams["skip"] = "0"
                            dialog.show()
                            // 1006 reloads around the searched place, 1004 around the device fix.
                            if (pagerType == 1006) {
                                // If pagerType is 1005, no load is made here; the filter row is
                                // hidden in that mode anyway.
                                viewModel!!.loadLocations(searchLocation!!, requestParams, "new")
                            } else if (pagerType == 1004) {
                                viewModel!!.loadLocations(currentLocation!!, requestParams, "new")
                            }
                        })
                    }
                    "distance" -> {
                        // Distance items form a flat list with no children, so one loop decides
                        // the chip state.
                        NearbyCompanyPopupWindow.getLayOne(this@NearbyCompanyActivity, nearby_company_recycle_filter, filters[pos].list, {
                            view_layout.visibility = View.GONE
                            var finish = false
                            for (i in 0 until filters[pos].list.size) {
                                if (filters[pos].list[i].states != null) {
                                    if (filters[pos].list[i].states == "2") {
                                        finish = true
                                        break
                                    }
                                }
                            }
                            if(finish)
                                filters[pos].states = "3"
                            else
                                filters[pos].states = "1"
                            filtersAdapter!!.notifyDataSetChanged()
                        }, { _ ->
                            view_layout.visibility = View.GONE
                            var finish = false
                            for (i in 0 until filters[pos].list.size) {
                                if (filters[pos].list[i].states != null) {
                                    if (filters[pos].list[i].states == "2") {
                                        finish = true
                                        break
                                    }
                                }
                            }
                            if(finish)
                                filters[pos].states = "3"
                            else
                                filters[pos].states = "1"
                            filtersAdapter!!.notifyDataSetChanged()
                            // All selected distance keys are joined with commas and put under
                            // "distance", which is an empty string when none is selected.
                            var industry: String? = ""
                            for (j in 0 until filters[pos].list.size){
                                if (filters[pos].list[j].states == "2"){
                                    industry = industry + "" + filters[pos].list[j].key + ","
                                }
                            }
                            if (!TextUtils.isEmpty(industry))
                                industry = industry!!.subSequence(0,industry!!.length-1).toString()

                            distanceParams.clear()
                            distanceParams.put("distance",industry.toString())
                            requestParams.clear()
                            requestParams.putAll(industryParams)
                            requestParams.putAll(distanceParams)
                            requestParams.putAll(otherParams)
                            requestParams["pagesize"] = Constants.pageSizeDefault.toString()
                            requestParams["skip"] = "0"
                            dialog.show()
                            if (pagerType == 1006) {
                                viewModel!!.loadLocations(searchLocation!!, requestParams, "new")
                            } else if (pagerType == 1004) {
                                viewModel!!.loadLocations(currentLocation!!, requestParams, "new")
                            }
                        })
                    }
                    "filter" -> {
                        // Filter items are two levels deep: sub-groups, each with its own item
                        // list.
                        NearbyCompanyPopupWindow.getFilterPop(filters[pos].list, this@NearbyCompanyActivity,
                                nearby_company_recycle_filter, {
                            view_layout.visibility = View.GONE
                            // This callback resets every item and the chip to "1" without building
                            // a query or reloading.
                            for (i in 0 until filters[pos].list.size) {
                                for (j in 0 until filters[pos].list.get(i).list.size) {
                                    filters[pos].list[i].list[j].states = "1"
                                }
                            }
                            filters[pos].states = "1"
                            filtersAdapter!!.notifyDataSetChanged()
                        }, {
                            view_layout.visibility = View.GONE
                            var finish = false
                            for (i in 0 until filters.get(pos).list.size) {
                                for (j in 0 until filters.get(pos).list[i].list.size) {
                                    if (filters[pos].list[i].list[j].states != null) {
                                        if (filters[pos].list[i].list[j].states == "2") {
                                            finish = true
                                            break
                                        }
                                    }
                                }
                                if (finish)
                                    break
                            }
                            if (finish)
                                filters[pos].states = "3"
                            else
                                filters[pos].states = "1"

                            filtersAdapter!!.notifyDataSetChanged()
                            // otherParams is rebuilt from scratch. A sub-group enters it, under
                            // its own key, only when at least one of its items is "2"; for
                            // example, sub-group x with k1 and k2 selected gives x -> "k1,k2".
                            otherParams.clear()
                            for (i in 0 until filters[pos].list.size){
                                var industry: String? = ""
                                for (j in 0 until filters[pos].list[i].list.size){
                                    if (filters[pos].list[i].list[j].states == "2"){
                                        industry = industry + "" + filters[pos].list[i].list[j].key + ","
                                    }
                                }
                                if (!TextUtils.isEmpty(industry)){
                                    industry = industry!!.subSequence(0,industry!!.length-1).toString()
                                    otherParams.put(filters[pos].list[i].key,industry.toString())
                                }
                            }

                            requestParams.clear()
                            requestParams.putAll(industryParams)
                            requestParams.putAll(distanceParams)
                            requestParams.putAll(otherParams)
                            requestParams["pagesize"] = Constants.pageSizeDefault.toString()
                            requestParams["skip"] = "0"
                            dialog.show()
                            if (pagerType == 1006) {
                                viewModel!!.loadLocations(searchLocation!!, requestParams, "new")
                            } else if (pagerType == 1004) {
                                viewModel!!.loadLocations(currentLocation!!, requestParams, "new")
                            }

                        })
                    }
                }

            }
            // This runs right after the popup is opened, so the chip shows "2" until a popup
            // callback sets it to "3" or "1".
            filters[pos].states = "2"
            filtersAdapter!!.notifyDataSetChanged()
        })
        // The filter chips scroll horizontally in one row.
        nearby_company_recycle_filter.layoutManager = LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)
        nearby_company_recycle_filter.adapter = this.filtersAdapter
        // Type 1 opens the company detail with name, code and type copied into an ItemEntity; type
        // 2 opens the map screen in PAGER_TYPE_DAO with the chosen entry.
        listAdapter = NearbyCompanyListAdapter(companies, { index, type ->
            if (type == 1) {
                // 跳转详情
                val item = ItemEntity()
                item.name = companies[index].name
                item.code = companies[index].code
                item.type = companies[index].type
                ARouter.getInstance().build("/yjt/companydetail").withSerializable("bean", item).navigation()
            } else if (type == 2)
                ARouter.getInstance().build("/yjt/amap").withInt("pagertype", AMapMainActivity.PAGER_TYPE_DAO).withSerializable("selectedItem", companies[index]).navigation()
        })
        nearby_company_recycle_list.layoutManager = LinearLayoutManager(nearby_company_recycle_list.context)
        nearby_company_recycle_list.adapter = listAdapter
        blankTipAdapter = BlankTipAdapter(this)
        blanktip_recyclerView.adapter = blankTipAdapter
        blanktip_recyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader)
        blanktip_recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow)
        blanktip_recyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader)
        blanktip_recyclerView.setHeaderViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white)
        blanktip_recyclerView.setFooterViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white)
        // One placeholder item is added; showState later switches its look through setType.
        blankTipAdapter!!.addData(MonitorNewsBean())

        if (pagerType == 1004) {
            sl_nearbycompany_refreshlayout.setEnableRefresh(false)// 不允许下拉刷新
            sl_nearbycompany_refreshlayout.setEnableLoadMore(true)// 允许上拉加载更多
            sl_nearbycompany_refreshlayout.setEnableLoadMoreWhenContentNotFull(true)// 在没有满足加载条件情况下事件穿透
            // Load-more asks for the next page, with skip set to the number of items already
            // listed, and uses "history" so the page is appended. finishLoadMore is called at
            // once, and updateList decides later whether more data remains.
            sl_nearbycompany_refreshlayout.setOnLoadMoreListener {
                if (currentLocation == null) {
                    sl_nearbycompany_refreshlayout.finishLoadMore()
                    return@setOnLoadMoreListener
                }
                dialog.show()
                requestParams["pagesize"] = Constants.pageSizeDefault.toString()
                requestParams["skip"] = getListSize().toString()
                viewModel!!.loadLocations(currentLocation!!, requestParams, "history")
                sl_nearbycompany_refreshlayout.finishLoadMore()
            }// 监听上拉加载
        } else if (pagerType == 1005) {
            sl_nearbycompany_refreshlayout.setEnableRefresh(false)
            sl_nearbycompany_refreshlayout.setEnableLoadMore(false)
            sl_nearbycompany_refreshlayout.setEnableLoadMoreWhenContentNotFull(false)
            // The markers passed in become the whole list; paging and filters are off in this
            // mode.
            val markers = intent.getParcelableArrayListExtra<LocationEntity>("marker")
            companies.clear()
            companies.addAll(markers)
            tv_list_totalnum.visibility = View.VISIBLE
            // In this mode the headline count is the number of markers received.
            tv_list_totalnum.text = Html.fromHtml("附近发现&#160;<font color='#1482f0'>" + companies.size + "</font>&#160;家公司")
            listAdapter!!.notifyDataSetChanged()
        } else if (pagerType == 1006) {
            sl_nearbycompany_refreshlayout.setEnableRefresh(false)// 不允许下拉刷新
            sl_nearbycompany_refreshlayout.setEnableLoadMore(true)// 允许上拉加载更多
            sl_nearbycompany_refreshlayout.setEnableLoadMoreWhenContentNotFull(true)// 在没有满足加载条件情况下事件穿透
            sl_nearbycompany_refreshlayout.setOnLoadMoreListener {
                dialog.show()
                requestParams["pagesize"] = Constants.pageSizeDefault.toString()
                requestParams["skip"] = getListSize().toString()
                viewModel!!.loadLocations(searchLocation!!, requestParams, "history")
                sl_nearbycompany_refreshlayout.finishLoadMore()
            }// 监听上拉加载
            // 首次加载
        }
        // Only 1006 loads here; 1004 waits for the first fix in onLocationChanged, and 1005 does
        // not load.
        if (this.pagerType == 1006) {
            dialog.show()
            // The first 1006 request carries only pagesize and skip, with no filter keys yet.
            requestParams.put("pagesize", Constants.pageSizeDefault.toString())
            requestParams.put("skip", "0")
            viewModel!!.loadFilters()
            viewModel!!.loadLocations(searchLocation!!, requestParams, "new")
        }

    }

    /**
     * The new intent replaces the old one, so bindViews reads the new extras, builds new adapters
     * over the same filters and companies lists, and in 1006 mode loads again. firstStart is not
     * reset, so location is not started again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        bindViews()
        bindListeners()
    }

    fun bindListeners() {
        rl_back.setOnClickListener(this)
        rl_right.setOnClickListener(this)
    }

    /**
     * Used as the skip offset for paging.
     */
    fun getListSize(): Int {
        return this.companies.size
    }

    override fun onStart() {
        super.onStart()
        // The first start creates the client and begins updates; they stop only when onDestroy
        // releases the client.
        if (firstStart) {
            firstStart = false
            startLocation()
            if (locationClient != null) locationClient!!.startLocation()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        super.onStop()
        resumed = false
    }

    /**
     * codeOk is treated as no results (count 0, empty state); codeSuccess carries the page, and
     * its option is passed on as the request type ("new" or "history"). Other codes go through the
     * handler to dispatchMessage.
     */
    private fun observeViewModel(viewModel: NearbyCompanyViewModel) {
        // The progress dialog is closed on every result, whatever its code.
        viewModel.resultLiveData.observe(this, Observer { data ->
            dialog.dismiss()
            // returncode is a string and is parsed to an Int before it is matched.
            when (Integer.valueOf(data!!.returncode)) {
                Constants.codeOk -> {
                    tv_list_totalnum.visibility = View.VISIBLE
                    tv_list_totalnum.text = Html.fromHtml("附近发现&#160;<font color='#1482f0'>" + 0 + "</font>&#160;家公司")
                    showState(stateEmpty)
                }
                Constants.codeSuccess -> {

                    viewModel.resultField.set(data)
                    val resultEnity = data!!.data
                    // option holds the request type that was sent, "new" or "history", so
                    // showResult can replace or append.
                    val data1 = data!!.option
                    showResult(resultEnity!!, data1!!)
                }
                else -> {
                    val message = Message()
                    message.obj = data
                    handler.sendMessage(message)
                }
            }
        })
        // The filter result is handled like the list result: success refills the chips, and any
        // other code goes to the handler.
        viewModel.filterLiveData.observe(this, Observer {
            data ->
            dialog.dismiss()
            when (Integer.valueOf(data!!.returncode)) {
                Constants.codeSuccess -> {
                    viewModel.filterField.set(data)
                    // Filters are replaced, so each successful loadFilters leaves only its own
                    // items.
                    filters.clear()
                    filters.addAll(data!!.data!!)
                    filtersAdapter!!.notifyDataSetChanged()
                }

                else -> {
                    val message = Message()
                    message.obj = data
                    handler.sendMessage(message)
                }
            }
        })
    }

    /**
     * The headline uses result.length, not the size of the page or of the list.
     */
    @Synchronized
    fun showResult(result: BaseResultEnity<ArrayList<LocationEntity>>, requestType: String) {
        tv_list_totalnum.visibility = View.VISIBLE
        tv_list_totalnum.text = Html.fromHtml("附近发现&#160;<font color='#1482f0'>" + result.length + "</font>&#160;家公司")
        updateList(result.list, requestType)
        // Visibility is decided by the whole list, so an empty "history" page keeps the loaded
        // items on screen.
        if (companies.size > 0) {
            sl_nearbycompany_refreshlayout.visibility = View.VISIBLE
            showState(stateContent)
        } else {
            showState(stateEmpty)
        }
    }
    /**
     * "new" replaces the list and "history" appends the page; an empty or null "new" page clears
     * it.
     */
    private fun updateList(list: ArrayList<LocationEntity>?, requestType: String?) {
        if (this.companies == null) {
            this.companies = ArrayList()
        }
        if (list != null && list.size > 0) {
            if (requestType == "new") {
                this.companies.clear()
                this.companies.addAll(list)
            } else if (requestType == "history") {
                // lastIndex + 1 equals the size, so the page is added at the end; for example, 20
                // listed plus a page of 20 gives 40 with skip 40 next time.
                this.companies.addAll(this.companies!!.lastIndex + 1, list)
            }
        } else if (requestType != "history") {
            // A null or empty page clears the list unless it is a "history" page.
            this.companies!!.clear()
        }
        // A page with at least Constants.pageSizeDefault items keeps load-more open; a shorter or
        // null page marks that no more data remains.
        if (list != null && list!!.size >= Constants.pageSizeDefault) {
            sl_nearbycompany_refreshlayout.setNoMoreData(false)
        } else {
            sl_nearbycompany_refreshlayout.finishLoadMoreWithNoMoreData()
        }
        listAdapter!!.notifyDataSetChanged()
    }

    /**
     * Back closes the screen; the right button opens the map screen in PAGER_TYPE_SELECT.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_back -> {
                finish()
            }
            R.id.rl_right -> {
                val mapList: LocationEntity = LocationEntity()
                mapList.location = currentLocation
                ARouter.getInstance().build("/yjt/amap").withInt("pagertype", AMapMainActivity.PAGER_TYPE_SELECT).navigation()

            }
        }
    }

    /**
     * msg.obj is cast to Result, so any message that reaches here must carry a Result.
     */
    fun dispatchMessage(msg: Message) {
        val result = msg.obj as Result<Any>
        when (Integer.valueOf(result.returncode)) {
            Constants.codeCreated -> {
                if (resumed == true) {
                    var resultMsg = result.info
                }
            }
            Constants.codeOk -> {
                var ishide = resumed
            }
            // A codeBadRequest with info calls forceLogout on EdrDataManger with that info as the
            // message.
            Constants.codeBadRequest -> {
                if (result.info != null)
                    EdrDataManger.getInstance().forceLogout(context, result.info)
            }
        }
    }

    /**
     * Requests high-accuracy fixes every 1000 ms, delivered to onLocationChanged on this activity.
     */
    private fun startLocation() {
        locationClient = AMapLocationClient(this)
        locationClient!!.setLocationListener(this)
        locationOption = AMapLocationClientOption()
        locationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        locationOption!!.setInterval(1000)
        locationClient!!.setLocationOption(locationOption)
        locationClient!!.startLocation()
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // While GPS is off, each fix is dropped after asking to open GPS, so no location is stored
        // until it is on.
        if (!GPSUtil.isGpsOpen(this)) {
            GPSUtil.openGps(this)
        } else {
            if (location != null) {
                // The fix is used only when getErrorCode() returns 0; otherwise the error state is shown, but
                // only when there is no network.
                if (location!!.getErrorCode() == 0) {
                    location!!.getLocationType()
                    val lat = location.latitude
                    val lon = location.longitude
                    // Only the first good fix in 1004 mode sets the location and loads; for
                    // example, lat 31.2 and lon 121.5 give "31.2,121.5". Later fixes do not move
                    // the search centre.
                    if (this.currentLocation == null) {
                        if (this.pagerType == 1004) {
                            this.currentLocation = lat.toString() + "," + lon
                            loadNearbyCompanies()
                        }
                    }
                    val accuracy = location.accuracy
                } else {
                    val network = NetworkUtils.isConnected(this)
                    if (!network) {
                        // MyHandler turns this code into the error state and closes the dialog.
                        handler!!.sendEmptyMessage(Constants.errorCodeNotLogin)
                    }
                }
            }
        }
    }

    /**
     * Called once, from the first fix; companies is still empty then, so skip is 0 and "new" fills
     * the list. The filters are loaded along with the first page.
     */
    fun loadNearbyCompanies() {

        dialog.show()
        requestParams["pagesize"] = Constants.pageSizeDefault.toString()
        requestParams["skip"] = getListSize().toString()

        viewModel!!.loadFilters()
        viewModel!!.loadLocations(currentLocation!!, requestParams, "new")
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client, which stops the 1000 ms updates.
        if (locationClient != null)
            locationClient!!.onDestroy()
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity
     * reachable. The no-argument Handler constructor binds it to the looper of the thread that
     * builds the activity.
     */
    class MyHandler : Handler {
        private val activityRef: WeakReference<Activity>

        constructor(activity: NearbyCompanyActivity) : super() {
            activityRef = WeakReference<Activity>(activity)
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // The reference is empty once the activity has been collected, and then the message is
            // ignored.
            val nearBy = activityRef.get() as NearbyCompanyActivity?
            if (nearBy != null && msg != null) {
                // errorCodeNotLogin arrives as an empty message with no obj, so it is handled here
                // before dispatchMessage would try to cast obj.
                if (msg.what == Constants.errorCodeNotLogin) {
                    nearBy.dialog.dismiss()
                    nearBy.showState(nearBy.stateError)
                } else {
                    nearBy.dispatchMessage(msg)
                }
            }
        }
    }

    /**
     * Error and empty both show the blank-tip list with type 1 or 7 and hide the refresh layout;
     * content does the opposite.
     */
    private fun showState(i: Int) {
        if (i == stateError) {
            blanktip_recyclerView!!.visibility = View.VISIBLE
            blankTipAdapter!!.setType(1)
            sl_nearbycompany_refreshlayout.visibility = View.GONE
        } else if (i == stateEmpty) {
            blanktip_recyclerView!!.visibility = View.VISIBLE
            blankTipAdapter!!.setType(7)
            sl_nearbycompany_refreshlayout.visibility = View.GONE
        } else if (i == stateContent) {
            blanktip_recyclerView!!.visibility = View.GONE
            sl_nearbycompany_refreshlayout.visibility = View.VISIBLE
        }
    }

    // 状态
    private val stateError = 2
    /**
     * These values only need to differ from each other, since showState compares them by equality.
     */
    private val stateEmpty = 1
    private val stateContent = 4
}
