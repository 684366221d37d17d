/*
 * Builds three drop-down popup windows anchored under a given view. Each one lists
 * LawHomeFilterBean items in RecyclerViews and tracks selection by a string states field, where
 * "2" marks a selected item and the code writes "1" to clear it. getIndustryPop shows two levels.
 * Tapping a first-level item either confirms at once, when it has no children, or loads its
 * children into the second list, and tapping a child confirms. getFilterPop shows a sectioned
 * three-column grid whose taps toggle items in place until the confirm or cancel button is
 * pressed. getLayOne shows a four-column grid that confirms on the first tap. The popups change
 * the states of the passed list items directly, so the caller reads the result from those same
 * objects.
 */
package com.zaltario.view.popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.elmeto.model.LawHomeFilterBean
import com.example.uilibrary.R
import com.zaltario.adapter.LawFirstAdapter
import com.zaltario.adapter.LawSecondAdapter
import com.zaltario.amap.adapter.NearbyCompanyFilterPopupAdapter
import com.zaltario.amap.adapter.NearbyCompanyOneFloorAdapter
import com.zaltario.amap.adapter.SectionedSpanSizeLookup
import com.zaltario.utils.SpaceItemDecoration

/**
 * Holds no state of its own; every popup keeps its state in local variables captured by its click
 * lambdas.
 */
object NearbyCompanyPopupWindow {

    /**
     * onConfirm receives the index of the active first-level item. The dismiss listener calls
     * onCancel on every dismissal, including the dismissals that follow onConfirm.
     */
    fun getIndustryPop(list: List<LawHomeFilterBean.ListBean>, context: Context, mview: View,onCancel:()->Unit, onConfirm:(Int)-> Unit) {
        // Both adapters are nullable vars so each click lambda can refer to them before they are
        // assigned. lawSecondAdapter is still null while the first adapter is built, hence the ?.
        // calls.
        var lawFirstAdapter: LawFirstAdapter? = null
        var lawSecondAdapter: LawSecondAdapter? = null
        // Backing list of the second adapter. It is cleared and refilled in place so the adapter
        // keeps the same list. It holds references to the active item's children, not copies.
        val listSecond = ArrayList<LawHomeFilterBean.ChildrenBean>()
        val popView= LayoutInflater.from(context).inflate(R.layout.pop_law_home, null)
        val popupWindow=PopupWindow(context)
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setContentView(popView)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.setOutsideTouchable(false)
        popupWindow.setFocusable(true)
        popupWindow.setAnimationStyle(R.style.reput_PopupAnimation)

        // The popup is shown before its lists are filled; the adapters are attached further down.
        popupWindow.showAsDropDown(mview)
        // Index of the first-level item whose children are shown in the second list.
        var positionFirst=0
        var isAll=true
        var canAll=false
        val ll_btn=popView.findViewById<LinearLayout>(R.id.ll_btn)
        ll_btn.visibility=View.GONE

        // A tap on the item that is already active does nothing. For example, with positionFirst
        // 0, tapping row 0 changes nothing. Any other tap marks only that item "2" and resets the
        // children of every other item to "1", so selections survive only inside the active group.
        lawFirstAdapter = LawFirstAdapter(list) { position ->
            if (positionFirst != position){
                positionFirst = position
                popView.findViewById<ImageView>(R.id.iv_all_choose).visibility=View.GONE
                popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor( context.resources.getColor(R.color.black))
                isAll=false
                for (i in list.indices) {
                    list[i].states="1"
                }
                list[position].setStates("2")
                for (i in list.indices) {
                    if (i!=positionFirst&& list[i].children!=null){
                        for (j in list[i].children!!.indices) {
                            list[i].children!!.get(j).setStates("1")
                        }
                    }
                }

                val ll_al_choose=popView.findViewById<LinearLayout>(R.id.ll_al_choose)
                ll_al_choose.visibility=View.GONE
                // An item with no children acts as a leaf: it is confirmed immediately and the
                // popup closes.
                if (list[position].children==null||list[position].children!!.size==0){
                    onConfirm(positionFirst)
                    popupWindow.dismiss()
                }else {
                    lawFirstAdapter?.notifyDataSetChanged()
                    listSecond.clear()
                    listSecond.addAll(list[position].children!!)
                    lawSecondAdapter?.notifyDataSetChanged()
                }
            }
        }

        val itemDecoration = DividerItemDecoration(
            context,
            DividerItemDecoration.VERTICAL
        )
        itemDecoration.setDrawable(context.resources.getDrawable(R.drawable.item_dfdfdf))
        val recycle_first=popView.findViewById<RecyclerView>(R.id.recycle_first)
        recycle_first.layoutManager = LinearLayoutManager(context)
        recycle_first.addItemDecoration(itemDecoration)
        recycle_first.adapter = lawFirstAdapter
        var isLessSec=true
        // Picks the preselected first-level item, and the last "2" wins. For states ["1","2","2"],
        // positionFirst ends at 2 and isLessSec becomes false.
        for (j in list.indices) {
            if (list[j]?.states!=null&&list[j]?.states == "2"){
                positionFirst=j
                isLessSec=false
            }
        }
        popView.findViewById<LinearLayout>(R.id.ll_al_choose).visibility=View.GONE
        // When nothing is preselected, item 0 is marked instead, which matches the starting
        // positionFirst of 0.
        if (isLessSec&&list.size>0){
            list[0]?.setStates("2")
            lawFirstAdapter?.notifyDataSetChanged()
        }

        listSecond.clear()
        // The size check keeps an empty list from being indexed.
        if (list.size>0&&list[positionFirst].children!=null&&list[positionFirst].children!!.size!=0){
            listSecond.addAll(list[positionFirst].children!!)
        }

        // While canAll is false, the first loop resets every child to "1". listSecond shares its
        // objects with list[positionFirst].children, so the tapped child then reads "1", takes the
        // else branch and becomes the only child marked "2".
        lawSecondAdapter = LawSecondAdapter(listSecond) { position ->
            if (!canAll){
                for (i in listSecond.indices) {
                    listSecond[i]?.states="1"
                }
            }
            if (!TextUtils.isEmpty(list[positionFirst].children!!.get(position).states)&&list[positionFirst].children!!.get(position).states=="2"){
                list[positionFirst].children!!.get(position).states="1"
                popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
                popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
                isAll=false
            }else{
                list[positionFirst].children!!.get(position).setStates("2")
            }
            lawSecondAdapter?.notifyDataSetChanged()
            // Every child tap confirms and closes the popup.
            onConfirm(positionFirst)
            popupWindow.dismiss()

        }
        lawSecondAdapter?.setShowSelectBox(false)

        // an empty or "1" state on any child clears the select-all state
        for (i in listSecond.indices) {
            if (TextUtils.isEmpty(listSecond[i]?.states)||listSecond[i]?.states=="1"){
                isAll=false
            }
        }
        // isAll starts true and is cleared only by a child whose state is empty or "1". With no
        // children it stays true and the header shows the "on" icon.
        if (isAll){
            popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_on)
            popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.title_bar_bg_color))
        }else{
            popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
            popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
        }


        val recycle_second=popView.findViewById<RecyclerView>(R.id.recycle_second)
        recycle_second.layoutManager = LinearLayoutManager(context)
        recycle_second.addItemDecoration(itemDecoration)
        recycle_second.adapter=lawSecondAdapter

        // Toggles the whole active group. Clearing writes "1" only to children whose state is
        // non-null, while selecting writes "2" to every child. The row itself was hidden at 99 and
        // again whenever the first-level selection changes.
        popView.findViewById<LinearLayout>(R.id.ll_al_choose).setOnClickListener{
            if (isAll){
                isAll=false
                popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
                popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))

                for (i in list[positionFirst].children!!.indices) {
                    if (list[positionFirst].children!!.get(i).states!=null){
                        list[positionFirst].children!!.get(i).states="1"
                    }
                }

                lawSecondAdapter?.notifyDataSetChanged()
            }else{
                isAll=true
                popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_on)
                popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.title_bar_bg_color))

                for (i in list[positionFirst].children!!.indices) {
                    list[positionFirst].children!!.get(i).setStates("2")
                }

                lawSecondAdapter?.notifyDataSetChanged()
            }
        }
        popupWindow.setOnDismissListener { onCancel() }
    }

    /**
     * Each section item carries an inner list. The adapter callback passes the section index and
     * the item index within that section.
     */
    fun getFilterPop(list: List<LawHomeFilterBean.ListBean>, context: Context, mview: View, onCancel:()->Unit, onConfirm:()-> Unit) {
        val view=LayoutInflater.from(context).inflate(R.layout.pop_nearby_filter,null)
        val popupWindow=PopupWindow(context)
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setContentView(view)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.setOutsideTouchable(false)
        popupWindow.setFocusable(true)
        popupWindow.setAnimationStyle(R.style.reput_PopupAnimation)
        popupWindow.showAsDropDown(mview)

        var popupAdapter: NearbyCompanyFilterPopupAdapter? =null
        popupAdapter= NearbyCompanyFilterPopupAdapter(list,{ i, i2 ->
            //刷新adapter
            run {
                // A state of "2" becomes "1". Any other state, including null or empty, becomes
                // "2".
                if (list[i].list.get(i2)!=null&&list[i].list.get(i2).states=="2"){
                    list[i].list.get(i2).states="1"
                }else{
                    list[i].list.get(i2).states="2"
                }
            }
            // popupAdapter is assigned before the popup can deliver a tap, so the !! holds at
            // click time.
            popupAdapter!!.notifyDataSetChanged()
        })

        // Both buttons run their callback before dismissing.
        view.findViewById<TextView>(R.id.tv_nearby_filter_confirm).setOnClickListener { onConfirm();popupWindow.dismiss() }
        view.findViewById<TextView>(R.id.tv_nearby_filter_cancel).setOnClickListener { onCancel();popupWindow.dismiss() }

        val itemDecoration = DividerItemDecoration(
            context,
            DividerItemDecoration.VERTICAL
        )
        itemDecoration.setDrawable(context.resources.getDrawable(R.drawable.item_dfdfdf))
        val recycle_filter=view.findViewById<RecyclerView>(R.id.nearby_filter_recycler)
        // Three columns, with the span of each position supplied by SectionedSpanSizeLookup built
        // from the adapter and this same manager.
        recycle_filter.layoutManager = GridLayoutManager(context, 3)
        (recycle_filter.layoutManager as GridLayoutManager).spanSizeLookup = SectionedSpanSizeLookup(popupAdapter, recycle_filter.layoutManager as GridLayoutManager)
        recycle_filter.adapter=popupAdapter

        popupWindow.setOnDismissListener { onConfirm();popupWindow.dismiss() }

    }

    /**
     * onConfirm receives the tapped index, whether that tap selected or deselected the item.
     */
    fun getLayOne(context: Context, mview: View,list: List<LawHomeFilterBean.ListBean>, onCancel:()->Unit, onConfirm:(Int)-> Unit){
        val view=LayoutInflater.from(context).inflate(R.layout.recyclerview_nearby_distance_layout,null)
        val popupWindow=PopupWindow(context)
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setContentView(view)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.setOutsideTouchable(false)
        popupWindow.setFocusable(true)
        popupWindow.setAnimationStyle(R.style.reput_PopupAnimation)
        popupWindow.showAsDropDown(mview)

        val nearbyCompanyOneFloorAdapter=NearbyCompanyOneFloorAdapter(list,{position ->
            for (i in list.indices) {
                if (position==i){
                    if (list[i]?.states!=null&&list[i]?.states=="2"){
                        list[i]?.setStates("1")
                    }else{
                        list[i]?.setStates("2")
                    }
                }else{
                    list[i]?.states="1"
                }
            }
            onConfirm(position)
            popupWindow.dismiss()
        })
        view.findViewById<RecyclerView>(R.id.recycle_distance)
            .apply {
                // Four items per row.
                layoutManager = GridLayoutManager(context, 4)
                addItemDecoration(SpaceItemDecoration(10, 0))
                adapter=nearbyCompanyOneFloorAdapter
            }
        // Runs on every dismissal, including the one right after onConfirm.
        popupWindow.setOnDismissListener {onCancel() }
    }
}
