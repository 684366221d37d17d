/*
 * Shows one list row per filter category, each row holding a title and a RecyclerView laid out by
 * FlowLayoutManager that displays that category's options through a SearchFilterConditionAdapter.
 * setDataList stores the category list and the preselected values, routing its three string
 * arguments to different fields by page type. It then clears the cache of per-row child adapters
 * and refreshes. getView builds a child adapter the first time a position is shown and reattaches
 * that same instance on later binds, until the next setDataList call.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.elmeto.model.SearchNewsFilterEntiy
import com.example.uilibrary.R
import com.zaltario.view.activity.SearchLawsActivity
import com.zaltario.view.activity.report.ReportSearchActivity
import com.zaltario.widget.flowlayout.FlowLayoutManager

/**
 * 概念： 分类
 * 过滤条件列表适配器
 */
class FilterMenuAdapter(var context: Context, var filterList: ArrayList<SearchNewsFilterEntiy>?) : BaseAdapter() {

    /**
     * Scratch slot for the child adapter that getView is about to attach; it is reassigned on
     * every getView call.
     */
    private var adapter: SearchFilterConditionAdapter? = null

    private var inflater: LayoutInflater? = null
    /**
     * Preselected values for each category. setDataList writes only the fields that belong to the
     * current page, so the other fields keep whatever they held before.
     */
    private var relStock = ""   //相关股票
    private var emotion = ""   //情绪
    private var effect = ""  //效力
    private var unit = ""  //制定单位
    private var itcode = ""  //行业
    private var co = ""  //业务
    private var authors = ""  //作者组织
    /**
     * Controls how setDataList routes its arguments and which flag getView passes to new child
     * adapters.
     */
    private var currentPager = NEW_SEARCH

    companion object {
        val NEW_SEARCH = "news"
        val LAW_SEARCH = "law"
        val REPORT_SEARCH = "report"
    }

    /**
     * Returns null instead of an empty map, so callers must null-check. Entries exist only for
     * positions that getView has rendered since the last setDataList call.
     */
    fun getAdapterList(): HashMap<Int, SearchFilterConditionAdapter>? {
        return if (adapterList.size != 0) {
            adapterList
        } else {
            null
        }
    }

    /**
     * Keyed by row position; insertion order follows the order in which rows were first rendered.
     */
    private val adapterList = LinkedHashMap<Int, SearchFilterConditionAdapter>()


    /**
     * @param list 列表数据
     * @param relStock 第一个值
     * @param emotion 第二个值
     * @param type3 第三个值
     * @param pagerType 当前页面，针对不同页面的筛选条件进行区分
     */
    fun setDataList(list: ArrayList<SearchNewsFilterEntiy>, relStock: String, emotion: String, type3: String, pagerType: String) {
        this.currentPager = pagerType
        this.filterList = list
        // Example: setDataList(list, "a", "b", "c", LAW_SEARCH) sets effect="a" and unit="b" and
        // ignores "c", because type3 is used only for REPORT_SEARCH. An unrecognised pagerType
        // stores no values at all.
        if (currentPager == NEW_SEARCH) {
            this.relStock = relStock
            this.emotion = emotion
        } else if (currentPager == LAW_SEARCH) {
            this.effect = relStock
            this.unit = emotion
        } else if (currentPager == REPORT_SEARCH) {
            this.itcode = relStock
            this.co = emotion
            this.authors = type3
        }
        // Dropping the cached child adapters forces getView to rebuild them from the new list and
        // values; otherwise rows would keep adapters built for the old data.
        adapterList.clear()
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if (filterList != null) {
            filterList!!.size
        } else
            return 0
    }

    override fun getItem(position: Int): Any? {
        return if (filterList != null)
            filterList!!.get(position)
        else
            null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            holder = ViewHolder()
            inflater = LayoutInflater.from(context)
            // attachToRoot is false because the ListView attaches the row itself.
            view = inflater!!.inflate(R.layout.search_sort_listview, parent, false)
            holder.filter_type = view.findViewById(R.id.filter_type) as TextView
            holder.filter_recyclerView = view.findViewById(R.id.filter_recyclerview) as RecyclerView

            // Only freshly inflated rows get a layout manager and animator; recycled rows keep the
            // ones they already have.
            val layoutManager = FlowLayoutManager()
            holder.filter_recyclerView!!.layoutManager = layoutManager
            holder.filter_recyclerView!!.itemAnimator = DefaultItemAnimator()
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        // Relies on filterList being non-null, which holds whenever getCount reported rows.
        holder.filter_type!!.setText(filterList!![position].name)

        if (adapterList.containsKey(position)) {
            adapter = adapterList.get(position)
        } else {
            // Picks this category's preselected value by matching its type string; a type that
            // matches none of these gets "".
            var str: String = ""
            if (filterList!![position].type == "relStock") {
                str = relStock
            } else if (filterList!![position].type == "emotion") {
                str = emotion
            } else if (filterList!![position].type == SearchLawsActivity.effectFilterType) {
                str = effect
            } else if (filterList!![position].type == SearchLawsActivity.unitFilterType) {
                str = unit
            } else if (filterList!![position].type == ReportSearchActivity.itcodeFilterType) {
                str = itcode
            } else if (filterList!![position].type == ReportSearchActivity.coFilterType) {
                str = co
            } else if (filterList!![position].type == ReportSearchActivity.authorsFilterType) {
                str = authors
            }

            // Law search passes 2 as the last constructor argument, and every other page passes 0.
            val flag = if (currentPager == LAW_SEARCH) 2 else 0
            adapter = SearchFilterConditionAdapter(context, filterList!!.get(position), str, flag)
            adapterList.put(position, adapter!!)
        }
        // A recycled row view gets the child adapter for its current position, replacing the one
        // it showed before.
        holder.filter_recyclerView!!.adapter = adapter
        return view
    }
}
