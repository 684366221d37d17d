/*
 * Shows a filterable, paged list of law items for one type, where the type, title and query key
 * come from the launching intent. onCreate builds the query map map_eq and asks the presenter for
 * filter groups and the first page of results. Each filter popup rebuilds map_eq from key_top/type
 * plus the three per-group maps and starts again at skip 0. Paging through load-more raises skip.
 * The presenter answers through the LawTypeContract.mView callbacks, which fill list_filter and
 * list_content in place; these are the same list objects the two adapters hold.
 */
package com.zaltario.view.activity.laws

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.elmeto.model.LawHomeFilterBean
import com.elmeto.model.LawHomeListBean
import com.example.uilibrary.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zaltario.adapter.LawsHomeContentAdapter
import com.zaltario.adapter.LawsHomeTitleAdapter
import com.zaltario.mvp.Present.LawTypePresent
import com.zaltario.mvp.contract.LawTypeContract
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.Constants
import com.zaltario.utils.EdrPopupUtil
import com.zaltario.utils.LogUtils
import com.zaltario.view.activity.BaseActivity
import com.zaltario.view.activity.WebViewNewsActivity
import com.zaltario.view.popwindow.LawPopupWindow

import java.util.ArrayList
import java.util.HashMap
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/yjt/laws/type")
class LawTypeActivity : BaseActivity(), View.OnClickListener, LawTypeContract.mView {


    /**
     * Value sent with key_top in every query; a "filter" selection on key_top also gets it
     * appended.
     */
    lateinit var type: String

    /**
     * Page counter sent as "skip"; 0 for a new query, +1 per load-more, and back by 1 when a
     * load-more request fails.
     */
    var skip = 0;
    /**
     * Same instance is handed to LawsHomeTitleAdapter, so it is only cleared and refilled, never
     * replaced, and each change is followed by notifyDataSetChanged.
     */
    var list_filter = ArrayList<LawHomeFilterBean>()
    private var list_zt = ArrayList<LawHomeFilterBean.ListBean>()
    /**
     * Same instance is handed to LawsHomeContentAdapter; a fresh search replaces its contents and
     * a load-more appends to them.
     */
    private var list_content = ArrayList<LawHomeListBean>()
    private lateinit var lawsHomeContentAdapter: LawsHomeContentAdapter
    lateinit var lawsHomeTitleAdaptert: LawsHomeTitleAdapter
    private lateinit var name: String

    lateinit var mPresent: LawTypeContract.Presenter
    /**
     * Always rebuilt in the same order: key_top=type, map_first, map_second, map_third, pagesize,
     * skip. Changing one filter group therefore keeps the other groups' selections.
     */
    var map_eq = HashMap<String, String>();//等于的参数
    var map_first = HashMap<String, String>();//第一次筛选的值
    var map_second = HashMap<String, String>();//第二次筛选的值
    var map_third = HashMap<String, String>();//第三次筛选的值

    /**
     * True when the next search result should replace list_content, false when it should be
     * appended; also decides how failures are handled.
     */
    var isFresh: Boolean = true
    override fun getLayoutView(): Int {
        return R.layout.activity_lays_type
    }

    var key_top: String = ""

    /**
     * The intent must carry "type", "name" and "key_top"; assigning a missing extra to these
     * non-null properties throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutView())
        type = intent.getStringExtra("type")
        name = intent.getStringExtra("name")
        key_top = intent.getStringExtra("key_top")
        var iv_title = findViewById<TextView>(R.id.iv_title)
        iv_title.text = name


        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener(this)
        LawTypePresent(this)


        dialog.show()





        map_eq.put(key_top, type)
        map_eq.put("pagesize", "15");
        // The filter request and the first search share map_eq, which holds no "skip" yet, so the
        // first page is requested without it.
        mPresent.loadLawFilter(Constants.userId, Constants.userToken, map_eq)

        mPresent.searchLaw(Constants.userId, Constants.userToken, map_eq)




        //筛选条件放到title展示
        lawsHomeTitleAdaptert = LawsHomeTitleAdapter(list_filter, { position ->

            findViewById<View>(R.id.view_layout).visibility = View.VISIBLE
            // Each title chip opens a popup by its group key. "bizCodes" and "unitCodes" read
            // selections from each item's children, and "filter" reads them from each item's list.
            // Groups with any other key do nothing except show view_layout.
            when (list_filter[position].key) {
                "bizCodes" -> {
                    // First callback: the popup closed, so hide the overlay and recompute the chip
                    // state. Second callback: a selection, with `it` the index of the item in this
                    // group whose children are read into the query.
                    LawPopupWindow.getPop(list_filter[position].list, this, findViewById(R.id.recycle_filter), {
                        //关闭
                        findViewById<View>(R.id.view_layout).visibility = View.GONE
                        var otherselect = false;
                        //判断是否全部没选
                        loop@ for (index in list_filter[position].list.indices) {
                            var bean = list_filter[position].list.get(index)
                            if (bean.children!=null){
                                for (indexchild in bean.children.indices) {
                                    var beanchild = bean.children.get(indexchild)
                                    if (beanchild.states != null) {
                                        if (beanchild.states.equals("2")) {
                                            otherselect = true;
                                            break@loop;
                                        }
                                    }
                                }
                            }


                        }
                        // On close the chip is set to "1" only when nothing in the group is
                        // selected; otherwise its current state is left as is.
                        if (!otherselect) {

                            list_filter[position].states = "1"
                        }
                        lawsHomeTitleAdaptert.notifyDataSetChanged()

                    }, {

                        //覆盖状态
                        var otherselect = false;
                        //判断是否全部没选
                        loop@ for (index in list_filter[position].list.indices) {
                            var bean = list_filter[position].list.get(index)
                            if (bean.children!=null){
                                for (indexchild in bean.children.indices) {
                                    var beanchild = bean.children.get(indexchild)
                                    if (beanchild.states != null) {
                                        if (beanchild.states.equals("2")) {
                                            otherselect = true;
                                            break@loop;
                                        }
                                    }
                                }
                            }


                        }
                        // The chip gets "3" if any child in the whole group is "2", else "1", but
                        // only the item at index `it` feeds the query below.
                        if (otherselect) {

                            list_filter[position].states = "3"
                        }else{
                            list_filter[position].states = "1"
                        }
                        lawsHomeTitleAdaptert.notifyDataSetChanged()
                        //保存数据
                        //所有选中的key字段contact
                        var bean = list_filter[position].list.get(it)
                        var keyselect = "";

                        // Joins the keys of the children whose state is "2". For example, children
                        // a("2"), b(null) and c("2") give "a,c," and then "a,c" after the trim.
                        for (index in bean.children.indices) {
                            var keyselectbean = bean.children.get(index)
                            if (keyselectbean.states == "2") {
                                keyselect += keyselectbean.key + ","
                            }
                        }
                        // The trailing comma is dropped only when something was collected; with no
                        // selection "bizCodes" is still sent, with an empty value.
                        if (!TextUtils.isEmpty(keyselect)) {
                            keyselect = keyselect.subSequence(0, keyselect.length - 1).toString()
                        }

                        // Only the bizCodes selection is replaced; map_second and map_third carry
                        // over into the rebuilt map_eq.
                        map_first.clear()
                        map_first.put("bizCodes", keyselect)
                        map_eq.clear()
                        map_eq.put(key_top, type)
                        map_eq.putAll(map_first)
                        map_eq.putAll(map_second)
                        map_eq.putAll(map_third)
                        map_eq.put("pagesize", "15");
                        // A new filter restarts from the first page, and isFresh makes the result
                        // replace the current rows.
                        skip = 0
                        map_eq.put("skip", skip.toString());
                        LogUtils.logTest(map_eq.toString())
                        dialog.show()
                        isFresh = true
                        mPresent.searchLaw(Constants.userId, Constants.userToken, map_eq)

                    })
                }
                "unitCodes" -> {

                    LawPopupWindow.getPop(list_filter[position].list, this, findViewById(R.id.recycle_filter), {
                        //隐藏
                        findViewById<View>(R.id.view_layout).visibility = View.GONE
                        var otherselect = false;
                        //判断是否全部没选
                        loop@ for (index in list_filter[position].list.indices) {
                            var bean = list_filter[position].list.get(index)
                            // Unlike the bizCodes branch there is no null check here; it relies on
                            // getLawFilterSuccess having replaced every null children with an
                            // empty list.
                            for (indexchild in bean.children.indices) {
                                var beanchild = bean.children.get(indexchild)
                                if (beanchild.states != null) {
                                    if (beanchild.states.equals("2")) {
                                        otherselect = true;
                                        break@loop;
                                    }
                                }
                            }

                        }
                        if (!otherselect) {

                            list_filter[position].states = "1"
                        }
                        lawsHomeTitleAdaptert.notifyDataSetChanged()
                    }, {
                        //覆盖状态
                        var otherselect = false;
                        //判断是否全部没选
                        loop@ for (index in list_filter[position].list.indices) {
                            var bean = list_filter[position].list.get(index)
                            for (indexchild in bean.children.indices) {
                                var beanchild = bean.children.get(indexchild)
                                if (beanchild.states != null) {
                                    if (beanchild.states.equals("2")) {
                                        otherselect = true;
                                        break@loop;
                                    }
                                }
                            }

                        }
                        if (otherselect) {

                            list_filter[position].states = "3"
                        }else{
                            list_filter[position].states = "1"
                        }
                        lawsHomeTitleAdaptert.notifyDataSetChanged()
                        //保存数据
                        var bean = list_filter[position].list.get(it)
                        var keyselect = "";

                        for (index in bean.children.indices) {
                            var keyselectbean = bean.children.get(index)
                            if (keyselectbean.states == "2") {
                                keyselect += keyselectbean.key + ","
                            }
                        }
                        if (!TextUtils.isEmpty(keyselect)) {
                            keyselect = keyselect.subSequence(0, keyselect.length - 1).toString()
                        }

                        // Same rebuild as bizCodes, but only the unitCodes entry in map_second is
                        // replaced.
                        map_second.clear()

                        map_second.put("unitCodes", keyselect)
                        map_eq.clear()
                        map_eq.put(key_top, type)
                        map_eq.putAll(map_first)
                        map_eq.putAll(map_second)
                        map_eq.putAll(map_third)
                        map_eq.put("pagesize", "15");
                        skip = 0
                        map_eq.put("skip", skip.toString());
                        LogUtils.logTest(map_eq.toString())
                        dialog.show()
                        isFresh = true
                        mPresent.searchLaw(Constants.userId, Constants.userToken, map_eq)


                    })
                }

                "filter" -> {

                    LawPopupWindow.getPopFilter(list_filter[position].list, this, findViewById(R.id.recycle_filter), {
                        //关闭
                        findViewById<View>(R.id.view_layout).visibility = View.GONE
                        var otherselect = false;
                        //判断是否全部没选
                        loop@ for (index in list_filter[position].list.indices) {
                            var bean = list_filter[position].list.get(index)
                            // In the "filter" group each item's options sit in its list, not in
                            // children, and the item's own key names the query parameter.
                            for (indexchild in bean.list.indices) {
                                var beanchild = bean.list.get(indexchild)
                                if (beanchild.states != null) {
                                    if (beanchild.states.equals("2")) {
                                        otherselect = true;
                                        break@loop;
                                    }
                                }
                            }

                        }
                        if (!otherselect) {

                            list_filter[position].states = "1"
                        }
                        lawsHomeTitleAdaptert.notifyDataSetChanged()
                    }, {
                        //覆盖状态
                        var otherselect = false;
                        //判断是否全部没选
                        loop@ for (index in list_filter[position].list.indices) {
                            var bean = list_filter[position].list.get(index)
                            for (indexchild in bean.list.indices) {
                                var beanchild = bean.list.get(indexchild)
                                if (beanchild.states != null) {
                                    if (beanchild.states.equals("2")) {
                                        otherselect = true;
                                        break@loop;
                                    }
                                }
                            }

                        }
                        if (otherselect) {

                            list_filter[position].states = "3"
                        }else{
                            list_filter[position].states = "1"
                        }
                        lawsHomeTitleAdaptert.notifyDataSetChanged()
                        //保存数据
                        //所有选中的key字段contact
                        var bean = list_filter[position].list.get(it)
                        var keyselect = "";

                        for (index in bean.list.indices) {
                            var keyselectbean = bean.list.get(index)
                            if (keyselectbean.states == "2") {
                                keyselect += keyselectbean.key + ","
                            }
                        }
                        if (!TextUtils.isEmpty(keyselect)) {
                            keyselect = keyselect.subSequence(0, keyselect.length - 1).toString()
                        }

                        map_third.clear()
                       // map_third is merged after key_top=type, so if an item's key equals
                       // key_top it would replace the page's own value. Appending type keeps it:
                       // selections "a,c" with type T give "a,c,T", and an empty selection gives
                       // ",T".
                       if (bean.key == key_top){
                           keyselect+=","+type
                           map_third.put(bean.key, keyselect)
                       }else{
                           map_third.put(bean.key, keyselect)
                       }

                        map_eq.clear()

                        map_eq.put(key_top,type)
                        map_eq.putAll(map_first)
                        map_eq.putAll(map_second)
                        map_eq.putAll(map_third)
                        map_eq.put("pagesize", "15");
                        skip = 0
                        map_eq.put("skip", skip.toString());
                        LogUtils.logTest(map_eq.toString())
                        dialog.show()
                        isFresh = true
                        mPresent.searchLaw(Constants.userId, Constants.userToken, map_eq)


                    })
                }

            }
        })

        // Horizontal strip of filter chips backed by list_filter.
        findViewById<RecyclerView>(R.id.recycle_filter).let {

            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = lawsHomeTitleAdaptert
        }
        // The adapter reports a row position and an action code: 1 opens the detail page, 2
        // shares, 3 adds to collection, 4 removes from collection.
        lawsHomeContentAdapter = LawsHomeContentAdapter(list_content, { position, type ->
            when (type) {

                 1 -> {
                    // The detail URL carries both the id and the type of the row, and both are
                    // also passed as separate extras.
                    var url =
                        Constants.currentBaseUrl + "law.html?id=" + list_content.get(position).id + "&type=" + list_content.get(position).type
                    //跳转网页
                    val intent = Intent()
                    //向下一个页面传值
                    intent.putExtra("url", url)
                    intent.putExtra("type",list_content.get(position).type)
                    intent.putExtra("id",list_content.get(position).id)
                    intent.setClass(context, WebViewNewsActivity::class.java)
                    context.startActivity(intent)
                }
                // The share link carries only the item id as a query parameter.
                2 -> {
                    //分享
                    var url = Constants.currentBaseUrl + Constants.lawPage + "?id=" +
                            list_content.get(position).id
                    EdrPopupUtil.createNewsSharePopup(this, findViewById<LinearLayout>(R.id.ll_root), list_content.get(position).type, list_content.get(position).id, "", url)

                }
                3 -> {
                    // The collection callbacks get no position, so the row index is stored here
                    // and read back in getAddCollectionSuccess / deleteCollectionSuccess.
                    Point_Collect = position
                    //收藏
                    mPresent.addCollection(Constants.userId, Constants.userToken, list_content.get(position).type, list_content.get(position).id)

                }
                4 -> {
                    Point_Collect = position
                    //取消收藏
                    mPresent.deleteCollection(Constants.userId, Constants.userToken, list_content.get(position).type, list_content.get(position).id)
                }

            }

        })
        var dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.item_efefef))
        findViewById<RecyclerView>(R.id.recycle_content).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.addItemDecoration(dividerItemDecoration)
            it.adapter = lawsHomeContentAdapter
        }

        // Pull-to-refresh is switched off here; only load-more at the bottom is active.
        findViewById<SmartRefreshLayout>(com.example.uilibrary.R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(com.example.uilibrary.R.id.refreshLayout).setEnableLoadMore(true)

        //下拉刷新
        findViewById<SmartRefreshLayout>(com.example.uilibrary.R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {

            // Restarts at skip 0 with the current filters and marks the result as a replacement.
            // The refresh indicator is finished right away, not when the response arrives.
            override fun onRefresh(refreshlayout: RefreshLayout) {
                //刷新请求

                isFresh = true
                skip = 0
                map_eq.put("skip", skip.toString());
                mPresent.searchLaw(Constants.userId, Constants.userToken, map_eq)
                findViewById<SmartRefreshLayout>(com.example.uilibrary.R.id.refreshLayout).finishRefresh();

            }
        })
        //加载
        findViewById<SmartRefreshLayout>(com.example.uilibrary.R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                //加载请求
                isFresh = false
                // Asks for the next page with the same filters. getSearchLawFailed undoes this
                // increment when the request fails.
                skip += 1
                map_eq.put("skip", skip.toString());
                mPresent.searchLaw(Constants.userId, Constants.userToken, map_eq)
                findViewById<SmartRefreshLayout>(com.example.uilibrary.R.id.refreshLayout).finishLoadMore()
            }
        })


    }

    /**
     * Only the back button is handled; it closes the screen.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.rl_back -> {
                finish()
            }

            else -> {

            }


        }

    }


    //获取筛选条件
    override fun getLawFilterSuccess(list: List<LawHomeFilterBean>) {

        // Entries keyed "topic" go to list_zt and are kept out of the chip strip; every other
        // entry becomes a chip.
        list_filter.clear()
        list_zt.clear()
        for (index in list.indices) {
            if (list.get(index).key == "topic") {
                list_zt.addAll(list.get(index).list)
            } else {
                list_filter.add(list.get(index))

            }

        }

        for (indexlast in list_filter.indices) {
            for (children in list_filter.get(indexlast).list.indices) {
                if (list_filter.get(indexlast).list.get(children).children == null) {
                    list_filter.get(indexlast).list.get(children).children = ArrayList<LawHomeFilterBean.ChildrenBean>()
                }

            }

        }

        lawsHomeTitleAdaptert.notifyDataSetChanged()
        dialog.dismiss()
    }

    private var Point_Collect = 0

    /**
     * Shows the returned code as a toast and closes the loading dialog; the chip strip keeps
     * whatever it held before.
     */
    override fun getLawFilterFailed(code: String) {
        ComplexUtils.showToast(this, code)
        dialog.dismiss()

    }

    //获取法律法规
    override fun getSearchLawSuccess(list: List<LawHomeListBean>) {
        // The empty-state view is hidden first and shown again only when a fresh search returns
        // nothing.
        findViewById<View>(R.id.ll_accident).visibility = View.GONE
        if (isFresh) {
            if (list.size < 1) {
                findViewById<View>(R.id.ll_accident).visibility = View.VISIBLE
                findViewById<SmartRefreshLayout>(com.example.uilibrary.R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            } else {
                // Clears an earlier no-more-data state so load-more works again after a new query.
                // Fewer than 15 rows, the page size sent, means the last page was reached.
                findViewById<SmartRefreshLayout>(com.example.uilibrary.R.id.refreshLayout).setNoMoreData(false)
                if (list.size < 15) {
                    findViewById<SmartRefreshLayout>(com.example.uilibrary.R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
            }
            list_content.clear()
            list_content.addAll(list);
        } else {
            // When appending, a short page also ends load-more; an empty append leaves
            // list_content unchanged.
            if (list.size < 15) {
                findViewById<SmartRefreshLayout>(com.example.uilibrary.R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }
            list_content.addAll(list);

        }
        lawsHomeContentAdapter.notifyDataSetChanged()
        dialog.dismiss()
    }

    override fun getSearchLawFailed(code: String) {
        // A code containing "100" is handled like an empty result: on a fresh search it clears the
        // list and shows the empty view, with no toast. Any other code is shown as a toast.
        if (code.contains("100")) {
            if (isFresh) {
                findViewById<View>(R.id.ll_accident).visibility = View.VISIBLE
                list_content.clear()
                lawsHomeContentAdapter.notifyDataSetChanged()

                findViewById<SmartRefreshLayout>(com.example.uilibrary.R.id.refreshLayout).finishLoadMoreWithNoMoreData()
            }

        } else {
            ComplexUtils.showToast(this, code)
        }
        // A failed load-more gives back its page number, so the next load-more asks for the same
        // skip again.
        if (!isFresh) {
            skip -= 1
        }
        dialog.dismiss()
    }

    /**
     * Success carries no payload, so the row is found by Point_Collect, the position stored when
     * the action was tapped.
     */
    override fun getAddCollectionSuccess() {
        LogUtils.logInfo("TEST","收藏成功-=-=-=》")
        // Marks the remembered row as collected with "1". deleteCollectionSuccess marks it uncollected with "0".
        list_content.get(Point_Collect).collection="1"
        lawsHomeContentAdapter.notifyDataSetChanged()
    }

    /**
     * Only logs the failure; the row's collection flag is not changed.
     */
    override fun getAddCollectionFailed(code: String) {

        LogUtils.logInfo("TEST","失败收藏-=-=-=》"+code)
    }

    /**
     * Reverse of getAddCollectionSuccess for the same stored row index.
     */
    override fun deleteCollectionSuccess() {

        LogUtils.logInfo("TEST","收藏取消-=-=-=》")
        list_content.get(Point_Collect).collection="0"
        lawsHomeContentAdapter.notifyDataSetChanged()
    }

    /**
     * Only logs; the row stays marked as collected.
     */
    override fun deleteCollectionFailed(code: String) {
        LogUtils.logInfo("TEST","收藏取消-=-=-=》"+code)

    }

    /**
     * The presenter hands itself in here; every mPresent call in this class depends on this
     * assignment.
     */
    override fun set(presenter: LawTypeContract.Presenter) {
        mPresent = presenter

    }

    override fun onCreateBinding() {


    }


}
