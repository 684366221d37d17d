/*
 * Shows a drop-down popup under a given view, listing tabs grouped by group_type in a four-column
 * sectioned grid. getTabsPop first buckets the flat child list into parent entities. It then
 * inflates the layout, hides the scroll view in favour of the recycler and shows the window before
 * attaching the adapter. Tapping a tab rewrites the status of entries in the caller's
 * originalList, reports an index into that list and dismisses. Every dismissal then also reaches
 * onCancel through the dismiss listener.
 */
package com.zaltario.view.popwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.elmeto.model.CompanyChildEntity
import com.elmeto.model.CompanyParentEntity
import com.example.uilibrary.R
import com.zaltario.adapter.TabsGroupingPopupAdapter
import com.zaltario.amap.adapter.SectionedSpanSizeLookup
import com.zaltario.widget.recyclerview.MaxHeightRecyclerView

object TabsPopWindow {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    interface OnCancelListener {
        fun onCancel()
    }

    fun getTabsPop(originalList: List<CompanyChildEntity>, context: Context, mview: View, onCancelListner: OnCancelListener, onItemClickListener: OnItemClickListener) {
        // Section list for the adapter; it stays empty when originalList is empty, so the grid
        // shows no tabs.
        val list: ArrayList<CompanyParentEntity> = ArrayList()
        if (originalList.isNotEmpty()) {
            // mutableMapOf keeps insertion order, so sections follow the order in which each
            // group_type first appears; for example, types A, B, A give section A with two
            // children, then section B.
            val map: MutableMap<String, ArrayList<CompanyChildEntity>> = mutableMapOf()
            for (i in 0 until originalList.size){
                if (map.containsKey(originalList[i].group_type)){
                    map[originalList[i].group_type]!!.add(originalList[i])
                }else{
                    val list: ArrayList<CompanyChildEntity> = ArrayList()
                    list.add(originalList[i])
                    map.put(originalList[i].group_type,list)
                }
            }
            for (key in map.keys){
                list.add(CompanyParentEntity().apply {
                    this.group_type = key
                    this.childList = map[key]
                })
            }
        }
        // Declared nullable before construction so the click lambda can reach the adapter it is
        // passed to; it is assigned before any click can fire.
        var popupAdapter: TabsGroupingPopupAdapter? = null
        val view = LayoutInflater.from(context).inflate(R.layout.tablayout_quick_pop_layout, null)
        val llPop = view.findViewById<LinearLayout>(R.id.ll_pop)
        val sv = view.findViewById<ScrollView>(R.id.sv)
        sv.visibility = View.GONE
        val maxHeightRecyclerView = view.findViewById<MaxHeightRecyclerView>(R.id.recycle_tabs)
        maxHeightRecyclerView.visibility = View.VISIBLE
        val popupWindow = PopupWindow(context)
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Passing 0 for both specs measures the content unconstrained.
        view.measure(0, 0)
        popupWindow.contentView = view
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = true

        popupWindow.animationStyle = R.style.reput_PopupAnimation
        // The window is shown before the adapter and layout manager are set; the recycler is
        // filled later in this same call.
        popupWindow.showAsDropDown(mview)


        // Marks every entry sharing the tapped child_type as "2" and all others as "1".
        // popPosition is the last matching index, also when the tapped tab was already "2".
        popupAdapter = TabsGroupingPopupAdapter(context, list) { section, position ->
            val parentEntity = list[section]
            val childEntity = parentEntity.childList[position]
            val childId = childEntity.child_type
            // Stays 0 when no entry has the tapped child_type.
            var popPosition  = 0
            // Scans the flat originalList, not the sections, so popPosition is a flat index. The
            // sections hold the same child objects, so the notifyDataSetChanged call shows the new
            // statuses.
            for (i in 0 until originalList.size){
                if (originalList[i].child_type.equals(childId)){
                    if (originalList[i].status != "2"){
                        originalList[i].status = "2"
                    }
                    popPosition = i

                }else{
                    originalList[i].status = "1"
                }
            }
            onItemClickListener.onItemClick(popPosition)
            popupAdapter!!.notifyDataSetChanged()
            // Dismissing fires the dismiss listener, so onCancel runs right after onItemClick on
            // every tab tap.
            popupWindow.dismiss()
        }

        // The expand area calls onCancel here and again through the dismiss listener, so onCancel
        // runs twice.
        view.findViewById<RelativeLayout>(R.id.tab_expand).setOnClickListener{
            onCancelListner.onCancel()
            popupWindow.dismiss()
        }

        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        divider.setDrawable(context.resources.getDrawable(R.drawable.item_dfdfdf))

        val layoutManager =
            GridLayoutManager(context, 4)
        // The grid uses four spans per row; the sectioned lookup decides each item's span from the
        // adapter.
        maxHeightRecyclerView.layoutManager = layoutManager
        //设置间隔对齐
        (maxHeightRecyclerView.layoutManager as GridLayoutManager).spanSizeLookup =
            SectionedSpanSizeLookup(
                popupAdapter, (maxHeightRecyclerView.layoutManager as GridLayoutManager)
            )

        maxHeightRecyclerView.adapter = popupAdapter

        // Runs for every dismissal, whether from a tab tap, the expand area or any other close of
        // the window.
        popupWindow.setOnDismissListener {
            onCancelListner.onCancel()
            popupWindow.dismiss()
        }

    }
}
