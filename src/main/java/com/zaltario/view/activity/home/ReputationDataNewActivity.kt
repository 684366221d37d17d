/*
 * Shows a filterable, paged list of reputation records: a horizontal row of recommended chips, a
 * horizontal row of condition titles, and a vertical content list. onCreate builds the three
 * lists, asks the presenter for the condition tree (loadReputData) and for page 1
 * (fetchReputList), using filters taken from intent extras. Presenter callbacks fill the shared
 * lists: getReputdataSuccess splits the conditions into chips and titles and marks preselected
 * items with state "2", and getReputdataListSuccess replaces or appends rows depending on isFresh
 * and skip. A keyword search arrives through onNewIntent, passes checkLimit, and then runs
 * queryReputList from getCheckLimitSuccess.
 */
package com.zaltario.view.activity.home

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elmeto.model.ReputConditionBean
import com.elmeto.model.ReputListBean
import com.example.uilibrary.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zaltario.adapter.ReputContentAdapter
import com.zaltario.adapter.ReputHomeConditionTopAdaptert
import com.zaltario.adapter.ReputHomeTitleAdaptert
import com.zaltario.interfaces.eventbus.ReputCollectionEvent
import com.zaltario.manager.DialogManager
import com.zaltario.mvp.Present.ReputdataPresent
import com.zaltario.mvp.contract.ReputHomeContract
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.Constants
import com.zaltario.utils.LogUtils
import com.zaltario.utils.RouterPath
import com.zaltario.utils.SpaceItemDecorationHorizon
import com.zaltario.view.activity.BaseActivity
import com.zaltario.widget.refreshlayout.ClassicsHeader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/yjt/home/reput")
class ReputationDataNewActivity : BaseActivity(), View.OnClickListener, ReputHomeContract.mView {

    /**
     * Only set assigns this field. If set has not run before the first mPresent call in onCreate,
     * the lateinit access throws UninitializedPropertyAccessException.
     */
    lateinit var mPresent: ReputHomeContract.Presenter

    // 当前收藏或者收藏位置
    var Point_Collect = 0
    /**
     * Adapter for the chip row over list_condition_top. It is nullable, so every notify on it goes
     * through a null check.
     */
    var reputHomeConditionTopAdaptert: ReputHomeConditionTopAdaptert? = null
    /**
     * Adapter for the condition title row over list_condition. It is created in onCreate before
     * any presenter callback notifies it.
     */
    lateinit var reputHomeTitleAdaptert: ReputHomeTitleAdaptert

    /**
     * Condition tree shown in the title row, with the TopRecommended entry removed. Each level
     * carries a state where "1" means unselected and "2" means selected.
     */
    var list_condition = ArrayList<ReputConditionBean>()
    /**
     * Chips taken from the TopRecommended entry of the condition response. At most one chip is set
     * to "2" by a click.
     */
    var list_condition_top = ArrayList<ReputConditionBean.ReputConditioSecondBean>()
    /**
     * Rows for the content list. Page 1 replaces them and later pages append to them, and
     * Point_Collect indexes into them.
     */
    var list_data = ArrayList<ReputListBean>()

    // 去重使用
    private var list_repet = ArrayList<ReputListBean>()

    /**
     * Only removals of the five category keys appear here, when a chip is clicked.
     */
    var map_condition = HashMap<String, String>()
    // 上拉 下拉标识
    var isFresh = true
    /**
     * 1-based page number sent as a string with page size "10". Load-more raises it and a failed
     * load-more lowers it again.
     */
    var skip = 1

    // 不良主体
    var illegaSubject = ""

    // 不良行为
    var punishType = ""

    // 执行单位
    var institution = ""

    // 行业
    var industry = ""

    // 地区
    var area = ""

    /**
     * Chip name passed in through the "name" extra. It preselects the matching chip and is sent as
     * the recommended argument of the first request.
     */
    private var name = ""
    /**
     * Recommended name sent with every fetchReputList call, so that refresh and load-more repeat
     * the current chip selection.
     */
    var gloable_selTopRecommended = ""
    /**
     * Filter string sent with each request. It is built from intent extras in onCreate, from a
     * chip value on click, or from serach_filters after a keyword search.
     */
    var gloable_filters = ""

    // 点击搜索--入参
    var serach_filters = ""

    // 关键词查询 结果 入参
    private var code_search: String? = ""
    /**
     * Null when the extra is absent, because getStringExtra returns null for missing keys.
     */
    private var type_search: String? = ""
    private var ITName_search: String? = ""
    /**
     * Raw comma-separated extras read in onCreate. Their split values land in the list_*_home
     * lists below.
     */
    private var illegaSubject_home: String? = ""
    private var punishType_home: String? = ""
    private var institution_home: String? = ""
    private var industry_home: String? = ""
    private var area_home: String? = ""
    // Built by ReputContentAdapterProvider: detail, share, collect and cancel by action code.
    private val reputContentAdapter: ReputContentAdapter by lazy(ReputContentAdapterProvider(this))

    /**
     * Values from the intent extras, used by getReputdataSuccess to mark matching condition nodes
     * as selected.
     */
    private val list_illegaSubject_home = ArrayList<String>()
    private val list_institution_home = ArrayList<String>()
    private val list_punishType_home = ArrayList<String>()
    private val list_industry_home = ArrayList<String>()
    private val list_area_home = ArrayList<String>()

    override fun getLayoutView(): Int {
        return R.layout.activity_reputation_new_data
    }

    // intent 传递值刷新
    override fun onNewIntent(intent: Intent?) {
        // Starts a keyword search: it clears every selection, records the search extras, and asks
        // the presenter for permission before querying.
        super.onNewIntent(intent)
        LogUtils.logTest("onNewIntent-=-=-=->")
        dialog?.show()
        // Resets all three levels of the condition tree to "1". orEmpty skips null child lists,
        // but a null element at the second level throws on the !! call.
        for (element in list_condition) {
            element.setStates("1")
            for (data in element.getList().orEmpty()) {
                data!!.setStates("1")
                for (child in data.getChild().orEmpty()) {
                    child?.setStates("1")
                }
            }
        }
        reputHomeTitleAdaptert.notifyDataSetChanged()
        // Unselects every chip so the keyword search is not combined with a chip filter.
        for (i in 0 until list_condition_top.size) {
            list_condition_top[i]!!.setStates("1")
        }
        if (reputHomeConditionTopAdaptert != null) {
            reputHomeConditionTopAdaptert!!.notifyDataSetChanged()
        }
        // Throws if intent is null. The remaining extras may be null.
        code_search = intent!!.getStringExtra("code")
        type_search = intent.getStringExtra("type")
        ITName_search = intent.getStringExtra("ITName")
        // A missing extra shows up as the text null in the template. For example, with code "X"
        // and no type the string becomes "code=X,type=null,ITName=…".
        serach_filters = "code=$code_search,type=$type_search,ITName=$ITName_search"
        // The actual query runs only in getCheckLimitSuccess. On failure, getCheckLimitFailed may
        // show an upgrade dialog instead.
        mPresent.checkLimit(
            Constants.userId,
            Constants.userToken,
            "/lornevanAPP/getOrgFamilyCreaditData.action"
        )
    }

    override fun onCreateBinding() {

    }

    /**
     * Wires up views and adapters, registers with EventBus, then issues the first two requests.
     * mPresent must be set by the presenter constructor before loadReputData is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutView())
        dialog?.show()
        EventBus.getDefault().register(this)
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener(this)
        val iv_title = findViewById<TextView>(R.id.iv_title)
        iv_title.text = getString(R.string.reput_title)
        findViewById<LinearLayout>(R.id.ll_home_search).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(this)

        // name stays empty when the extra is absent, so no chip is preselected and the recommended
        // argument is empty.
        if (intent.getStringExtra("name") != null) {
            name = intent.getStringExtra("name")
        }
        // Chip click toggles the clicked chip. It then discards the keyword search and all title
        // selections, and reloads page 1 with the chip filter alone.
        reputHomeConditionTopAdaptert =
            ReputHomeConditionTopAdaptert(list_condition_top) { position ->
                dialog?.show()
                // 状态更改为未选中
                if (list_condition_top[position]!!.getStates() != null &&
                    list_condition_top[position]!!.getStates() == "2"
                ) {
                    // Clicking the chip that is already selected clears the chip filter, so the
                    // next request has an empty filter.
                    list_condition_top[position]!!.setStates("1")
                    gloable_filters = ""
                    gloable_selTopRecommended = ""
                } else {
                    // Only one chip stays selected. All chips are reset before the clicked one is
                    // set to "2", and its value becomes the filter.
                    for (i in 0 until list_condition_top.size) {
                        list_condition_top[i].setStates("1")
                    }
                    list_condition_top[position].setStates("2")
                    gloable_filters = list_condition_top[position]!!.getVal()
                    gloable_selTopRecommended = list_condition_top[position]!!.getName()
                }
                // Clears the keyword search so that a later getCheckLimitSuccess result does not
                // mix with the chip filter.
                serach_filters = ""
                findViewById<TextView>(R.id.tv_search_title).text = ""
                findViewById<TextView>(R.id.tv_search_title).hint =
                    resources.getString(R.string.reput_search_title)
                reputHomeConditionTopAdaptert?.notifyDataSetChanged()
                // Clears the title selections at every level, the same way onNewIntent does.
                for (element in list_condition) {
                    element.setStates("1")
                    for (data in element.getList().orEmpty()) {
                        data!!.setStates("1")
                        for (child in data.getChild().orEmpty()) {
                            child?.setStates("1")
                        }
                    }
                }

                // Drops any category choices stored under these keys together with the
                // per-category strings below.
                map_condition.remove("illegaSubject")
                map_condition.remove("punishType")
                map_condition.remove("institution")
                map_condition.remove("industry")
                map_condition.remove("area")
                illegaSubject = ""
                punishType = ""
                institution = ""
                industry = ""
                area = ""
                reputHomeTitleAdaptert.notifyDataSetChanged()
                // A chip change always restarts from page 1 and replaces the rows.
                isFresh = true
                skip = 1
                mPresent.fetchReputList(
                    Constants.userId,
                    Constants.userToken,
                    "10",
                    skip.toString() + "",
                    gloable_selTopRecommended,
                    gloable_filters
                )
            }
        // Horizontal chip row with 10 spacing between items.
        findViewById<RecyclerView>(R.id.recycle_condotion_top).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycle_condotion_top)
            .addItemDecoration(SpaceItemDecorationHorizon(10))
        findViewById<RecyclerView>(R.id.recycle_condotion_top).adapter =
            reputHomeConditionTopAdaptert

        // Title clicks are handed to ReputationConditionClick with this activity and the clicked
        // position.
        reputHomeTitleAdaptert = ReputHomeTitleAdaptert(list_condition) { position: Int ->
            ReputationConditionClick(this)(position)
        }
        findViewById<RecyclerView>(R.id.recycle_title).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycle_title).adapter = reputHomeTitleAdaptert

        //设置divider
        val itemDecoration =
            DividerItemDecoration(
                this.context,
                DividerItemDecoration.VERTICAL
            )
        itemDecoration.setDrawable(
            resources.getDrawable(R.drawable.item_efefef)
        )
        //实现布局
        val recyclerView =
            findViewById<RecyclerView>(R.id.recycle_content)
        recyclerView.layoutManager =
            LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = reputContentAdapter
        // The refresh header receives the class simple name.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setRefreshHeader(ClassicsHeader(this, ReputationDataNewActivity::class.java.simpleName))

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setHeaderHeight(60f)
        // Pull-down is disabled, so the refresh listener below does not fire from gestures while
        // this setting holds. Load-more is enabled.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        // Reloads page 1 with the current chip name and filter, replacing the rows.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(
            OnRefreshListener { refreshlayout ->
//进行下拉具体操作
                skip = 1
                isFresh = true
                mPresent.fetchReputList(
                    Constants.userId,
                    Constants.userToken,
                    "10",
                    skip.toString() + "",
                    gloable_selTopRecommended,
                    gloable_filters
                )
                // The header closes as soon as the request is issued, not when the response
                // arrives.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(
            OnLoadMoreListener { refreshlayout ->
//进行上拉具体操作
                skip = skip + 1
                // The next success appends rows instead of replacing them. For example, skip goes
                // from 1 to 2 and page "2" is requested.
                isFresh = false
                mPresent.fetchReputList(
                    Constants.userId,
                    Constants.userToken,
                    "10",
                    skip.toString() + "",
                    gloable_selTopRecommended,
                    gloable_filters
                )
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            })
        // Expected to deliver the presenter back through set, because mPresent is used on the next
        // line.
        ReputdataPresent(this)

        // Requests the condition tree with empty filter arguments. The result arrives in
        // getReputdataSuccess.
        mPresent.loadReputData(Constants.userId, Constants.userToken, "", "", "", "", "", "", "")

        //跳转查询结果
        illegaSubject_home = intent.getStringExtra("illegaSubject")
        institution_home = intent.getStringExtra("institution")
        punishType_home = intent.getStringExtra("punishType")
        industry_home = intent.getStringExtra("industry")
        area_home = intent.getStringExtra("area")
        var list: Array<String>

        // Each extra such as "a,b" becomes the split list [a, b] and the merged string "a;b;".
        // Empty or missing extras leave the merged string empty.
        var illegaSubject_merge = ""
        var institution_merge = ""
        var punishType_merge = ""
        var industry_merge = ""
        var area_merge = ""
        // The clear and addAll run once per element, but the list ends up holding the split
        // values, the same as for the other categories.
        if (!TextUtils.isEmpty(illegaSubject_home)) {
            list = illegaSubject_home!!.split(",").toTypedArray()
            for (i in list.indices) {
                list_illegaSubject_home.clear()
                list_illegaSubject_home.addAll(list)
                illegaSubject_merge += list[i] + ";"
            }
        }
        if (!TextUtils.isEmpty(institution_home)) {
            list = institution_home!!.split(",").toTypedArray()
            list_institution_home.clear()
            list_institution_home.addAll(list)
            for (i in list.indices) {
                institution_merge += list[i] + ";"
            }
        }
        if (!TextUtils.isEmpty(punishType_home)) {
            list = punishType_home!!.split(",").toTypedArray()
            list_punishType_home.clear()
            list_punishType_home.addAll(list)
            for (i in list.indices) {
                punishType_merge += list[i] + ";"
            }
        }
        if (!TextUtils.isEmpty(industry_home)) {
            list = industry_home!!.split(",").toTypedArray()
            list_industry_home.clear()
            list_industry_home.addAll(list)
            for (i in list.indices) {
                industry_merge += list[i] + ";"
            }
        }
        if (!TextUtils.isEmpty(area_home)) {
            list = area_home!!.split(",").toTypedArray()
            list_area_home.clear()
            list_area_home.addAll(list)
            for (i in list.indices) {
                area_merge += list[i] + ";"
            }
        }
        // With only illegaSubject "a,b" this gives
        // "illegaSubject=a;b;,punishType=,institution=,industry=,area=".
        gloable_filters =
            "illegaSubject=$illegaSubject_merge,punishType=$punishType_merge,institution=$institution_merge,industry=$industry_merge,area=$area_merge"
        // The first page uses the name from the intent and the filters from the extras. Later
        // refreshes reuse both through these fields.
        gloable_selTopRecommended = name
        mPresent.fetchReputList(
            Constants.userId,
            Constants.userToken,
            "10",
            skip.toString() + "",
            name,
            gloable_filters
        )
    }

    /**
     * Handles back, clearing the keyword, and opening the search screen.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.rl_back -> {
                finish()
            }

            // 清空搜索关键词
            R.id.iv_cancel -> {
                // Clears the keyword shown in the search box and restores the hint.
                findViewById<TextView>(R.id.tv_search_title).text = ""
                findViewById<TextView>(R.id.tv_search_title).hint =
                    resources.getString(R.string.reput_search_title)
                // The text was just cleared, so this check always hides the cancel icon.
                if (findViewById<TextView>(R.id.tv_search_title).text.toString() == "") {
                    findViewById<ImageView>(R.id.iv_cancel).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_cancel).visibility = View.VISIBLE
                }
                // Clearing the keyword also drops any chip filter and reloads page 1 with an empty
                // filter. Chip and title states are left as they are.
                serach_filters = ""
                isFresh = true
                skip = 1
                gloable_filters = ""
                gloable_selTopRecommended = ""
                mPresent.fetchReputList(
                    Constants.userId,
                    Constants.userToken,
                    "10",
                    skip.toString() + "",
                    "",
                    gloable_filters
                )
            }


            // Opens the search screen through ARouter. Its result comes back through onNewIntent
            // with code, type and ITName extras.
            R.id.ll_home_search -> ARouter.getInstance().build("/yjt/home/reput_search")
                .navigation()
        }
    }

    /**
     * Detaches the presenter and unregisters from EventBus, matching the register call in
     * onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresent.detach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives ReputCollectionEvent posts on the main thread while registered between onCreate and
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ReputCollectionEvent) {
        event.getReputResultView()
    }

    /**
     * Splits the condition response into chips and titles, then marks as selected the nodes whose
     * values came in through the intent extras.
     */
    override fun getReputdataSuccess(list: List<ReputConditionBean>) {
        Log.i("TEST", "list-=-==->" + list.size)
        // Both lists are cleared first, so a repeated response replaces them instead of adding to
        // them.
        list_condition_top.clear()
        list_condition.clear()
        list_condition.addAll(list)
        // Indexes come from the response list but removal happens in list_condition. The
        // TopRecommended entry supplies the chips and is taken out of the title row.
        for (i in list.indices) {
            if (list[i]!!.getEnglish() == "TopRecommended") {
                list_condition_top.addAll(list[i]!!.getList()!!)
                list_condition.removeAt(i)
            }
        }

        // Every chip whose name equals the name extra is selected, and the chip row scrolls to it.
        for (i in 0 until list_condition_top.size) {
            if (list_condition_top[i]!!.getName() == name) {
                list_condition_top[i].setStates("2")
                findViewById<RecyclerView>(R.id.recycle_condotion_top).scrollToPosition(i)
            }
        }

        // Matching depth depends on the category. illegaSubject and institution match third-level
        // child values, punishType matches second-level values, and recommended matches children
        // of its first two entries. A match sets the node and all its ancestors to "2".
        for (i in list_condition.indices) {
            //不良主体
            if (list_condition[i]!!.getEnglish() == "illegaSubject" && list_illegaSubject_home.size > 0) {
                for (m in list_illegaSubject_home.indices) {
                    for (j in list_condition[i]!!.getList()!!.indices) {
                        for (k in list_condition[i]!!.getList()!!.get(j)!!
                            .getChild()!!.indices) {
                            if (list_illegaSubject_home[m] == list_condition[i]!!.getList()!!
                                    .get(j)!!.getChild()!!.get(k)!!.getVal()
                            ) {
                                list_condition[i].setStates("2")
                                list_condition[i]!!.getList()!!.get(j)!!
                                    .setStates("2")
                                list_condition[i]!!.getList()!!.get(j)!!
                                    .getChild()!!.get(k)!!.setStates("2")
                            }
                        }
                    }
                }
            }

            //执行单位
            if (list_condition[i]!!.getEnglish() == "institution" && list_institution_home.size > 0) {
                for (m in list_institution_home.indices) {
                    for (j in list_condition[i]!!.getList()!!.indices) {
                        for (k in list_condition[i]!!.getList()!!.get(j)!!
                            .getChild()!!.indices) {
                            if (list_institution_home[m] == list_condition[i]!!.getList()!!
                                    .get(j)!!.getChild()!!.get(k)!!.getVal()
                            ) {
                                list_condition[i].setStates("2")
                                list_condition[i]!!.getList()!!.get(j)!!
                                    .setStates("2")
                                list_condition[i]!!.getList()!!.get(j)!!
                                    .getChild()!!.get(k)!!.setStates("2")
                            }
                        }
                    }
                }
            }
            // For punishType, a selected second-level value marks both that item and the category.
            if (list_condition[i]!!.getEnglish() == "punishType" && list_punishType_home.size > 0) {
                for (m in list_punishType_home.indices) {
                    for (j in list_condition[i]!!.getList()!!.indices) {
                        if (list_punishType_home[m] == list_condition[i]!!.getList()!!.get(j)!!
                                .getVal()
                        ) {
                            list_condition[i].setStates("2")
                            list_condition[i]!!.getList()!!.get(j)!!
                                .setStates("2")
                        }
                    }
                }
            }
            // Inside "recommended", entry 0 holds the industry children and entry 1 holds the area
            // children. Both entries are read with !! whenever the matching home list is not
            // empty.
            if (list_condition[i]!!.getEnglish() == "recommended") {
                if (list_industry_home.size > 0) {
                    for (m in list_industry_home.indices) {
                        for (k in list_condition[i]!!.getList()!!.get(0)!!.getChild()!!
                            .indices) {
                            if (list_industry_home[m] == list_condition[i]!!.getList()!!
                                    .get(0)!!.getChild()!!.get(k)!!.getVal()
                            ) {
                                list_condition[i].setStates("2")
                                list_condition[i]!!.getList()!!.get(0)!!
                                    .setStates("2")
                                list_condition[i]!!.getList()!!.get(0)!!
                                    .getChild()!!.get(k)!!.setStates("2")
                            }
                        }
                    }
                }
                // An area match selects entry 1 and the whole recommended category, just as an
                // industry match selects entry 0.
                if (list_area_home.size > 0) {
                    for (m in list_area_home.indices) {
                        for (k in list_condition[i]!!.getList()!!.get(1)!!.getChild()!!
                            .indices) {
                            if (list_area_home[m] == list_condition[i]!!.getList()!!
                                    .get(1)!!.getChild()!!.get(k)!!.getVal()
                            ) {
                                list_condition[i].setStates("2")
                                list_condition[i]!!.getList()!!.get(1)!!
                                    .setStates("2")
                                list_condition[i]!!.getList()!!.get(1)!!
                                    .getChild()!!.get(k)!!.setStates("2")
                            }
                        }
                    }
                }
            }
        }
        // Both rows are redrawn once, after all states have been set.
        reputHomeTitleAdaptert.notifyDataSetChanged()
        reputHomeConditionTopAdaptert?.notifyDataSetChanged()
    }

    override fun getReputdataFailed(code: String) {
        ComplexUtils.showToast(this, code)
    }

    /**
     * Handles a page of rows: page 1 replaces the list, later pages are deduplicated against the
     * current rows and appended.
     */
    override fun getReputdataListSuccess(list: List<ReputListBean>) {
        dialog?.dismiss()
        // isFresh is set by whichever request ran last, so the response is read in that mode.
        if (isFresh) {
            list_data.clear()
            list_data.addAll(list)
        } else {
            // The incoming page is copied into list_repet so that duplicates can be removed
            // without touching list.
            list_repet.clear()
            list_repet.addAll(list)
            //去重
            for (i in list_data.indices) {
                // For each existing row, at most the first incoming row with the same infoid is
                // dropped. For example, existing ids [1,2] and incoming ids [2,3] append only 3,
                // giving [1,2,3].
                for (j in list_repet.indices) {
                    if (list_data[i]!!.getInfoid() == list_repet[j]!!.getInfoid()) {
                        list_repet.removeAt(j)
                        break
                    }
                }
            }
            // Appends whatever remains after deduplication. An empty remainder leaves the list
            // unchanged.
            list_data.addAll(list_repet)
        }
        reputContentAdapter.notifyDataSetChanged()
        // With no rows, the placeholder is shown and the refresh layout is hidden, which also
        // hides load-more until a later success shows it again.
        if (list_data.size < 1) {
            findViewById<View>(R.id.ll_accident).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
        } else {
            findViewById<View>(R.id.ll_accident).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Closes the loading dialog and shows the error code as a toast.
     */
    override fun getReputdataListFailed(code: String) {
        dialog?.dismiss()
        // Undoes the increment from load-more, so the next attempt asks for the same page again.
        // Page 1 stays at 1.
        if (!isFresh) {
            skip = skip - 1
        }
        ComplexUtils.showToast(this, code)
    }

    /**
     * Marks the row at Point_Collect as collected ("1"). Point_Collect must still point at the row
     * whose request is in flight, otherwise a different row changes or the index goes out of
     * range.
     */
    override fun getAddCollectionSuccess() {
        LogUtils.logInfo("TEST", "收藏成功-=-=-=》")
        list_data[Point_Collect].setCollection("1")
        reputContentAdapter.notifyDataSetChanged()
    }

    override fun getAddCollectionFailed(code: String) {
        LogUtils.logInfo("TEST", "失败收藏-=-=-=》$code")
    }

    /**
     * Marks the row at Point_Collect as not collected ("0"), under the same index rule as adding.
     */
    override fun getdeleteCollectionSuccess() {
        Log.i("TEST", "收藏取消-=-=-=》")
        list_data[Point_Collect].setCollection("0")
        reputContentAdapter.notifyDataSetChanged()
    }

    override fun getdeleteCollectionFailed(code: String) {
        Log.i("TEST", "失败取消收藏-=-=-=》")
    }

    /**
     * Runs the keyword query after the permission check passes. It shows ITName in the search box
     * and replaces any chip filter with serach_filters.
     */
    override fun getCheckLimitSuccess() {
        dialog?.dismiss()
        dialog?.show()

        // A null ITName leaves the box empty, so the cancel icon is hidden.
        findViewById<TextView>(R.id.tv_search_title).text = ITName_search
        if (findViewById<TextView>(R.id.tv_search_title).text.toString() == "") {
            findViewById<ImageView>(R.id.iv_cancel).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_cancel).visibility = View.VISIBLE
        }
        isFresh = true
        skip = 1
        // The query uses the search string built in onNewIntent, with an empty recommended
        // argument, and starts from page 1.
        gloable_filters = serach_filters
        gloable_selTopRecommended = ""
        mPresent.queryReputList(
            Constants.userId,
            Constants.userToken,
            "10",
            skip.toString() + "",
            "",
            gloable_filters
        )
    }

    /**
     * For a code containing "202", the text after the first ";" is shown in an upgrade dialog. For
     * example, "202;msg" shows "msg", while a code without ";" shows nothing.
     */
    override fun getCheckLimitFailed(code: String) {
        dialog?.dismiss()
        if (code.contains("202")) {
            val split = code.split(";").toTypedArray()
            if (split.size > 1) {
                DialogManager.getInstance().showUpgradeTipsWithContext(split[1], this)
            }
        }
    }

    /**
     * Receives the presenter. This must happen before the first mPresent use in onCreate.
     */
    override fun set(presenter: ReputHomeContract.Presenter) {
        mPresent = presenter
    }
}
