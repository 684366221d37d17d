/*
 * Shows a list of news items fetched from the server, using the "newstype" and "code" query
 * parameters of the "linkurl" argument plus the current user id and token. A fetch runs each time
 * the fragment is reported visible, and again on every resume once it has been shown; each success
 * replaces the whole list. The adapter callback dispatches each row action by its numeric type to
 * a detail screen, a share popup, or a collect/uncollect request that flips the entry's collection
 * flag locally. Scroll direction is forwarded to the listener given through setOnscroListem, which
 * must be set before the list scrolls.
 */
package com.zaltario.view.fragment.HomeViews

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.elmeto.model.MonitorNewsEntity
import com.example.uilibrary.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zaltario.adapter.LabliactiveAdapter
import com.zaltario.interfaces.OnscroListem
import com.zaltario.net.http.RxClient
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.Constants
import com.zaltario.utils.EdrPopupUtil
import com.zaltario.utils.LogUtils
import com.zaltario.utils.UriUtils
import com.zaltario.utils.Utils
import com.zaltario.view.activity.WebViewNewsActivity
import com.zaltario.view.fragment.BaseFragment

import kotlinx.android.synthetic.main.fragment_liabi_active.*

/**
 * 新闻资讯列表
 */
class LiabiActiveFragment : BaseFragment() {

    // Late-initialised; any scroll with |dy| above 15 before setOnscroListem is called throws
    // UninitializedPropertyAccessException.
    private lateinit var onscroListem: OnscroListem

    // Reused across requests; each fetch overwrites all seven keys before sending.
    private var map_filter = HashMap<String, String>()
    // The same list instance is handed to the adapter, so it is only cleared and refilled in
    // place, never reassigned, or the adapter would keep showing the old list.
    private var list_item = arrayListOf<MonitorNewsEntity>()
    private var adapter_labliactive: LabliactiveAdapter? = null

    private var Position_collect: Int = 0

    // Set to true on the first visible hint and never set back to false here, so onResume
    // refetches only after the fragment has been shown at least once.
    private var isShow = false//是否已对用户可见
    // Replaced in onViewCreated by the "linkurl" argument; both fetch paths need it to be non-null
    // at that point.
    private var linkurl: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_liabi_active
    }

    override fun onResume() {
        super.onResume()
        if (isShow) {
            // Builds the same request as setUserVisibleHint: "newstype" goes into "type" and
            // "code" into "itemArr".
            val ITEM_TYPE = UriUtils.instance.getQueryParam(linkurl!!, "newstype")
            val CODE = UriUtils.instance.getQueryParam(linkurl!!, "code")
            UriUtils.instance.getQueryParam(linkurl!!, "type")
            map_filter["user"] = Constants.userId
            map_filter["token"] = Constants.userToken
            map_filter["type"] = ITEM_TYPE
            // Every request asks for a page size of 15 with an empty skip, and nothing here
            // changes them, so the list holds exactly what one request returns.
            map_filter["option"] = "new"
            map_filter["pagesize"] = "15"
            map_filter["skip"] = ""
            map_filter["itemArr"] = CODE
            RxClient.instance.fetchMonitorNews(map_filter).subscribe({ it ->
                list_item.clear()
                list_item.addAll(it)
                adapter_labliactive?.notifyDataSetChanged()
            }, {
                // An error whose message contains "100" shows a "no related news" toast; any other
                // failure, or a null message, shows a connection-timeout toast.
                if (it.message?.contains("100") == true) {
                    ComplexUtils.showToast(activity, "暂无相关资讯")
                } else {
                    ComplexUtils.showToast(activity, "连接超时")
                }
            })
        }
    }

    // Can run before onViewCreated; the list is then still filled, and the safe call on the
    // adapter just skips the refresh.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            isShow = isVisibleToUser
            // Falls back to the current value when the argument is missing.
            linkurl = arguments?.getString("linkurl") ?: linkurl
            val ITEM_TYPE = UriUtils.instance.getQueryParam(linkurl!!, "newstype")
            val CODE = UriUtils.instance.getQueryParam(linkurl!!, "code")
            UriUtils.instance.getQueryParam(linkurl!!, "type")
            map_filter["user"] = Constants.userId
            map_filter["token"] = Constants.userToken
            map_filter["type"] = ITEM_TYPE
            map_filter["option"] = "new"
            map_filter["pagesize"] = "15"
            map_filter["skip"] = ""
            map_filter["itemArr"] = CODE
            RxClient.instance.fetchMonitorNews(map_filter).subscribe({ it ->
                list_item.clear()
                list_item.addAll(it)
                adapter_labliactive?.notifyDataSetChanged()
            }, {
                if (it.message?.contains("100") == true) {
                    ComplexUtils.showToast(activity, "暂无相关资讯")
                } else {
                    ComplexUtils.showToast(activity, "连接超时")
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        linkurl = arguments?.getString("linkurl")
        // 1: 打开详情  2: 弹出窗口  3: 收藏  4: 取消收藏
        adapter_labliactive = LabliactiveAdapter(list_item) { position, type ->
            when (type) {
                // Starts the detail screen with the entry's type, id, collection flag and risk
                // code, plus item codes built from its related list.
                1 -> {
                    val entity = list_item[position]
                    val ITEM_CODES = Utils.buildItemCodes(entity.relatedList)
                    val info = Intent()
                    info.putExtra("type", entity.type)
                    info.putExtra("id", entity.id)
                    info.putExtra("collection", entity.collection)
                    info.putExtra("itemArr", ITEM_CODES)
                    info.putExtra("riskcode", entity.riskcode)
                    info.setClass(mContext, WebViewNewsActivity::class.java)
                    mContext.startActivity(info)
                }

                // The popup is anchored to the fragment's root view and receives the entry's type,
                // its id as the code, and the related item codes as the id.
                2 -> {
                    var type = ""
                    var code = ""
                    var id = ""
                    val entity = list_item[position]
                    if (entity != null) {
                        type = entity.type
                        code = entity.id
                        id = Utils.buildItemCodes(entity.relatedList)
                    }
                    EdrPopupUtil.createNewsSharePopup(mContext, view, type, code, id)
                }
                // The flag becomes "1" only after the server call succeeds; on failure the row
                // keeps its old state and a timeout toast is shown.
                3 -> {
                    Position_collect = position
                    RxClient.instance.addCollection(Constants.userId, Constants.userToken, list_item[position].type, list_item[position].id).subscribe(
                            {
                                list_item[position].collection = "1"
                                adapter_labliactive?.notifyDataSetChanged()
                            },
                            { ComplexUtils.showToast(activity, "连接超时") }
                    )
                }
                // Mirror of case 3: the flag becomes "0" only after a successful delete.
                4 -> {
                    Position_collect = position
                    RxClient.instance.deleteCollection(Constants.userId, Constants.userToken, list_item[position].type, list_item[position].id).subscribe(
                            {
                                list_item[position].collection = "0"
                                adapter_labliactive?.notifyDataSetChanged()
                            },
                            { ComplexUtils.showToast(activity, "连接超时") }
                    )
                }
            }
        }
        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(resources.getDrawable(R.drawable.item_efefef))
        recycle_item.layoutManager = LinearLayoutManager(activity)
        recycle_item.adapter = adapter_labliactive
        recycle_item.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                LogUtils.logTest("dy-=-=-=-=->" + dy)
                // Movements of 15 px or less are ignored; for example dy = 20 reports (true,
                // true), dy = -20 reports (false, false), and dy = 10 reports nothing.
                if (Math.abs(dy) > 15) {
                    if (dy > 0) {
                        onscroListem.setOnscroListem(true, true)
                    } else {
                        onscroListem.setOnscroListem(false, false)
                    }
                }

            }
        })
        // Pull-to-refresh and load-more are both disabled; the listeners below only close the
        // indicator straight away.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                refreshLayout.finishRefresh()
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                refreshLayout.finishLoadMore()
            }
        })
    }

    fun setOnscroListem(onscroListem: OnscroListem) {
        this.onscroListem = onscroListem
    }
}
