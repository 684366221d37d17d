/*
 * Shows two drop-down filter popups anchored under a given view and records the user's choices by
 * writing the states field of the caller's beans in place, with "2" for selected and "1" or empty
 * for unselected. getPop shows a two-level picker: tapping a first-level row makes it the only
 * selected row and clears the children of every other row. It then refills listySecond, the list
 * the second adapter reads, and tracks a select-all flag, isAll. getReputType shows a three-column
 * grid where each tap toggles one item. Both wire a cancel button, a confirm button and a dismiss
 * listener to the caller's callbacks.
 */
package com.zaltario.view.popwindow

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.elmeto.model.ReputConditionBean
import com.example.uilibrary.R
import com.zaltario.adapter.ReputFirstAdapter
import com.zaltario.adapter.ReputPopTypeAdapter
import com.zaltario.adapter.ReputSecondAdapter
import com.zaltario.utils.SpaceItemDecoration

/**
 * Holds no state of its own; each call keeps its state in locals that the click listeners capture.
 */
object ReputPopupWindow{
    /**
     * 属性筛选
     */
    fun getPop(context: Context, mview: View, list: List<ReputConditionBean.ReputConditioSecondBean>, onCancel: () -> Unit, onConfirm: (p:Int) -> Unit) {
        // The second adapter is given this exact list, so it is cleared and refilled rather than
        // replaced; a new list would not reach the adapter.
        var listySecond: ArrayList<ReputConditionBean.ReputConditioThirdBean> = ArrayList()
        // Declared nullable before assignment so the adapters' own click lambdas can refer to them
        // and call notifyDataSetChanged.
        var reputFirstAdapter: ReputFirstAdapter? = null
        var reputSecondAdapter: ReputSecondAdapter? = null
        // Index into list of the current first-level row; every second-page tap and the select-all
        // toggle act on list[positionFirst].child.
        var positionFirst = 0  //第一页选中position
        // Stays true until a check below finds an unselected child.
        var isAll = true   //全选状态  默认true

        val view = LayoutInflater.from(context).inflate(R.layout.pop_reput_first, null)
        val popupWindow = PopupWindow(context)
        popupWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = view
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = true
        popupWindow.animationStyle = R.style.reput_PopupAnimation
        // Shown before the adapters are attached; the lists fill in once the adapters are set
        // further down.
        popupWindow.showAsDropDown(mview)

        // Requires an Activity; any other Context makes this cast throw ClassCastException.
        val activity = context as Activity

        //属性第一页
        var isFirst = true   //是否还没有已选中的项
        // Taps on the row that is already current are ignored. Example: with positionFirst 0,
        // tapping row 2 sets every row to "1" and row 2 to "2". Children of all rows except row 2
        // become "1", and listySecond then holds row 2's children.
        reputFirstAdapter = ReputFirstAdapter(list, { position ->

            if (positionFirst != position){
                positionFirst = position

                // Switching rows always turns the select-all indicator off, even when every child
                // of the new row is already selected.
                view.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
                view.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
                isAll = false
                for(f in list){
                    f.states = "1"
                }

                list[position]?.states = "2"
                for (i in 0 until list.size){
                    if (i != positionFirst){  //如果不是当前   子选项全不选中
                        for(w in list[i].child){
                            w.states = "1"
                        }
                    }
                }

                reputFirstAdapter?.notifyDataSetChanged()

                Log.i("TEST","shouge-=-=-position-=-=->"+position)

                //列表数据重新赋值
                listySecond.clear()
                listySecond.addAll(list[position].child)
                reputSecondAdapter?.notifyDataSetChanged()
            }
        })

        //分割线
        val dividerItemDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        dividerItemDecoration.setDrawable(activity.resources.getDrawable(R.drawable.item_dfdfdf))

        val rvType = view.findViewById<RecyclerView>(R.id.recycle_first)
        rvType.layoutManager = LinearLayoutManager(context)
        rvType.addItemDecoration(dividerItemDecoration)
        rvType.adapter = reputFirstAdapter

        //第一次进入默认读取的数据  不直接return
        for (r in 0 until list.size){
            if (list[r]?.states != null && list[r].states == "2"){
                positionFirst = r
                isFirst =false
            }
        }

        //如果没有已选中的项默认第一个
        if (isFirst){  if (list.size > 0){ list[0].states = "2"
                reputFirstAdapter?.notifyDataSetChanged()
            } }


        // An empty list leaves the second page empty.
        listySecond.clear()
        list.getOrNull(positionFirst)?.let { listySecond.addAll(it.child) }

        //属性第二页
        reputSecondAdapter = ReputSecondAdapter(listySecond, { position ->
            if (TextUtils.isEmpty(list[positionFirst].child[position].states) || list[positionFirst].child[position].states == "1"){
                list[positionFirst].child[position].states = "2"
            }else{
                if (list[positionFirst].child[position].states == "2"){
                    list[positionFirst].child[position].states = "1"
                    view.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
                    view.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
                    isAll = false
                }else{
                    list[positionFirst].child[position].states = "2"
                }
            }
            reputSecondAdapter?.notifyDataSetChanged()
        })

        //根据数据判断是全选还是不全选
        for(j in 0 until listySecond.size){
            // Any child that is empty or "1" clears isAll; an empty listySecond leaves isAll true,
            // so the indicator starts on.
            if (TextUtils.isEmpty(listySecond[j].states) || listySecond[j].states == "1"){
                isAll = false
            }
        }

        if (isAll){
            view.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_on)
            view.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.title_bar_bg_color))
        }else{
            view.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
            view.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
        }

        val rvTypeSec = view.findViewById<RecyclerView>(R.id.recycle_second)
        rvTypeSec.layoutManager = LinearLayoutManager(context)
        rvTypeSec.addItemDecoration(dividerItemDecoration)
        rvTypeSec.adapter = reputSecondAdapter

        //全选  反选
        view.findViewById<LinearLayout>(R.id.ll_al_choose).setOnClickListener {
            // With no rows there is no list[positionFirst] to act on.
            if (list.isEmpty()) return@setOnClickListener
            if(isAll){
                isAll = false
                view.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
                view.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
                for(k in 0 until list[positionFirst].child.size){
                    // Deselecting skips children whose states is null, while selecting below sets
                    // every child to "2".
                    if (list[positionFirst].child[k].states != null){
                        list[positionFirst].child[k].states = "1"
                    }
                }
            }else{
                isAll = true
                view.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_on)
                view.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.title_bar_bg_color))
                for(l in 0 until list[positionFirst].child.size){
                    list[positionFirst].child[l].states = "2"
                }
            }

            reputSecondAdapter?.notifyDataSetChanged()
        }

        // Runs onCancel whenever the popup is dismissed while this listener is set.
        popupWindow.setOnDismissListener {
            onCancel()
        }

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // onCancel runs here; the dismiss listener is cleared so it does not run again.
            onCancel()
            popupWindow.setOnDismissListener(null)
            popupWindow.dismiss()
        }

        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Passes the current first-level index; the chosen children are read by the caller
            // from the states it mutated in list.
            if (list.isNotEmpty()) onConfirm(positionFirst)
            popupWindow.dismiss()
        }
    }

    /**
     * 人才类型筛选
     */
    fun getReputType(context: Context, mview: View, list: List<ReputConditionBean.ReputConditioSecondBean>, onCancel: () -> Unit, onConfirm: () -> Unit) {
        // Nullable for the same reason as in getPop: the adapter's click lambda refreshes the
        // adapter itself.
        var reputPopTypeAdapter: ReputPopTypeAdapter? = null

        val view = LayoutInflater.from(context).inflate(R.layout.pop_reput_type, null)
        val popupWindow = PopupWindow(context)
        popupWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = view
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = true
        popupWindow.animationStyle = R.style.reput_PopupAnimation
        popupWindow.showAsDropDown(mview)

        // Each tap toggles one item: "2" becomes "1", and anything else, null included, becomes
        // "2". Several items can be selected at once.
        reputPopTypeAdapter = ReputPopTypeAdapter(list, { position ->

            if (list[position]?.states != null && list[position].states == "2"){
                list[position]?.states = "1"
            }else{
                list[position]?.states = "2"
            }
            reputPopTypeAdapter?.notifyDataSetChanged()

        })

        val rvType = view.findViewById<RecyclerView>(R.id.recycle_type)
        // Lays items out in three columns.
        rvType.layoutManager = GridLayoutManager(context,3)
        rvType.addItemDecoration(SpaceItemDecoration(10,0))
        rvType.adapter = reputPopTypeAdapter

        popupWindow.setOnDismissListener {
            onCancel()
        }

        view.findViewById<TextView>(R.id.tv_cancel_).setOnClickListener {
            onCancel()
            popupWindow.setOnDismissListener(null)
            popupWindow.dismiss()
        }

        view.findViewById<TextView>(R.id.tv_confirm_).setOnClickListener {
            // Takes no argument; the selection is read from the states written into list.
            onConfirm()
            popupWindow.dismiss()
        }
    }
}
