/*
 * Shows drop-down filter popups that edit caller-supplied beans in place, using "2" in a bean's
 * states for selected and "1" for unselected. getFilterTwo pairs a list of first-level groups with
 * a second list showing the chosen group's children, plus an "all" row that selects or clears
 * every child. getFilterOne shows one flat grid of toggles. Neither method returns a result:
 * callers read the changed beans once onConfirm runs. Each window is shown before its adapters are
 * attached, and onCancel runs on every close, including after confirm.
 */
package com.zaltario.view.popwindow

import android.content.Context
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.elmeto.model.FilterMoudleFirstBean
import com.elmeto.model.FilterMoudleSecondBean
import com.example.uilibrary.R
import com.zaltario.adapter.FilterFirstAdapter
import com.zaltario.adapter.FilterPopOneAdapter
import com.zaltario.adapter.FilterSecondAdapter
import com.zaltario.utils.SpaceItemDecoration

/**
 * Holds no state of its own. All selection state lives in locals captured by each popup's
 * listeners, so every call builds an independent window.
 */
object FilterPopupWindow {
    /**
     * Listeners share positionFirst, isAll, canAll and secondList, so every change made by one
     * listener is seen by the others until the window closes.
     */
    fun getFilterTwo(
        list: List<FilterMoudleFirstBean>, context: Context,
        mview: View,
        onCancel: () -> Unit,
        onConfirm: (position: Int) -> Unit
    ) {
        var positionFirst: Int = 0    //当前选中的一级位置下标
        // Tracks the "all" row's check mark. It starts true and is cleared further down if any
        // child of the chosen group is unselected.
        var isAll = true
        var canAll=true
        var firstAdapter: FilterFirstAdapter? = null
        var secondAdapter: FilterSecondAdapter? = null
        // Refilled in place rather than replaced, so FilterSecondAdapter keeps holding the same
        // list object. It holds the same bean objects as the chosen group's children, so edits
        // made through either one reach both.
        var secondList: MutableList<FilterMoudleSecondBean> = mutableListOf()
        val view = LayoutInflater.from(context).inflate(R.layout.pop_law_home, null)
        val popupWindow = PopupWindow(context)
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = view
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = true
        popupWindow.animationStyle = R.style.reput_PopupAnimation
        // The window is visible before either RecyclerView gets its adapter. The lists fill in as
        // the setup below runs.
        popupWindow.showAsDropDown(mview)
        // secondAdapter is still null here. The callback only runs on a tap after this method
        // returns, by which time secondAdapter has been assigned below.
        firstAdapter = FilterFirstAdapter(list) { position ->
            if (positionFirst == position)
                return@FilterFirstAdapter
            positionFirst = position

            view.findViewById<ImageView>(R.id.iv_all_choose)
                .setBackgroundResource(R.drawable.ico_choose_down)
            view.findViewById<TextView>(R.id.tv_all_choose)
                .setTextColor(context.resources.getColor(R.color.black))

            isAll = false
            // After this step exactly one group is marked "2".
            list.forEach { bean ->
                bean.states = "1"
            }
            list[position].states = "2"

            // Children of every other group are reset. For example, choosing group 1 after group 0
            // clears any picks made in group 0.
            list.forEachIndexed { index, bean ->
                if (index != positionFirst) {
                    bean.children.forEachIndexed { index2, bean2 ->
                        bean2.states = "1"
                    }
                }
            }
            // A "date" group hides the "all" row and sets canAll to false. This makes its second
            // level single-choice (see secondAdapter's callback).
            if(list[position].key=="date"){
                view.findViewById<LinearLayout>(R.id.ll_al_choose).visibility = View.GONE
                canAll=false
            }else{
                view.findViewById<LinearLayout>(R.id.ll_al_choose).visibility = View.VISIBLE
                canAll=true
            }
            firstAdapter?.notifyDataSetChanged()
            Log.i("TEST", "shouge-=-=-position-=-=->" + position)

            // secondList is cleared and refilled, not reassigned, so that notifyDataSetChanged
            // refreshes the adapter that already holds it.
            secondList.clear()
            secondList.addAll(list[position].children)
            secondAdapter?.notifyDataSetChanged()
        }

        //Item 分割线
        val mDivider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val dw = context.resources.getDrawable(R.drawable.item_dfdfdf)
        mDivider.setDrawable(dw)

        view.findViewById<RecyclerView>(R.id.recycle_first).run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(mDivider)
            adapter = firstAdapter
        }

        // i stays 1 only when no group arrives marked "2". The loop does not stop at a match, so
        // if groups 1 and 3 are both marked, positionFirst ends at 3.
        var i = 1
        list.forEachIndexed { index, bean ->
            if (bean.states != null && bean.states == "2") {
                positionFirst = index
                i = 0
            }

        }

        // The size check stops list[0] from throwing when the list is empty. In that case the
        // "all" row stays visible.
        if (list.size > 0 && list[positionFirst].key == "date") {
            view.findViewById<LinearLayout>(R.id.ll_al_choose).visibility = View.GONE
            canAll=false
        } else {
            view.findViewById<LinearLayout>(R.id.ll_al_choose).visibility = View.VISIBLE
            canAll=true
        }

        // When no group was preselected, group 0 is marked. positionFirst is already 0, so the
        // date check above applied to the right group.
        if (i != 0) {
            if(list.size>0 ){
                list[0].states="2"
                firstAdapter?.notifyDataSetChanged()
            }
        }

        secondList.clear()
        if (list.size > 0) secondList.addAll(list[positionFirst].children)

        secondAdapter = FilterSecondAdapter(secondList) { position ->
            if(!canAll){
                secondList.forEach {
                    it.states="1"
                }
            }
            // The bean is read from list rather than secondList. Both hold the same objects, so
            // the adapter shows the change after notify.
            var second_bean = list[positionFirst].children[position]
            // A null or empty states value counts as unselected, so a tap selects it.
            if (!TextUtils.isEmpty(second_bean.states)) {
                if (second_bean.states == "2") {
                    second_bean.states = "1"   //取消选中
                    view.findViewById<ImageView>(R.id.iv_all_choose)
                        .setBackgroundResource(R.drawable.ico_choose_down)
                    view.findViewById<TextView>(R.id.tv_all_choose)
                        .setTextColor(context.resources.getColor(R.color.black))
                    // Only a deselect touches the "all" row. Selecting the last unselected child
                    // leaves the row unchecked.
                    isAll = false
                } else
                    second_bean.states = "2"   //去选中
            } else
                second_bean.states = "2"   //去选中
            secondAdapter?.notifyDataSetChanged()
        }
        // The row starts checked only when every child is "2". For example, children "2","2","1"
        // give false. An empty child list leaves isAll true.
        secondList.forEachIndexed { index, bean2 ->
            if (TextUtils.isEmpty(bean2.states) || bean2.states == "1") {
                isAll = false
            }

        }

        if (isAll) {
            view.findViewById<ImageView>(R.id.iv_all_choose)
                .setBackgroundResource(R.drawable.ico_choose_on)
            view.findViewById<TextView>(R.id.tv_all_choose)
                .setTextColor(context.resources.getColor(R.color.title_bar_bg_color))
        } else {
            view.findViewById<ImageView>(R.id.iv_all_choose)
                .setBackgroundResource(R.drawable.ico_choose_down)
            view.findViewById<TextView>(R.id.tv_all_choose)
                .setTextColor(context.resources.getColor(R.color.black))
        }
        view.findViewById<RecyclerView>(R.id.recycle_second).run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(mDivider)
            adapter = secondAdapter
        }
        view.findViewById<LinearLayout>(R.id.ll_al_choose).setOnClickListener {
            // With no groups, positionFirst would index an empty list.
            if (list.isEmpty()) return@setOnClickListener

            if (isAll) {
                isAll = false
                view.findViewById<ImageView>(R.id.iv_all_choose)
                    .setBackgroundResource(R.drawable.ico_choose_down)
                view.findViewById<TextView>(R.id.tv_all_choose)
                    .setTextColor(context.resources.getColor(R.color.black))

                // Children whose states is null stay null. Only those already set are switched to
                // "1".
                list[positionFirst].children.forEachIndexed { index, bean2 ->
                    if (bean2.states != null) {
                        list[positionFirst].children[index].states = "1"
                    }

                }
                secondAdapter?.notifyDataSetChanged()
            } else {
                isAll = true
                view.findViewById<ImageView>(R.id.iv_all_choose)
                    .setBackgroundResource(R.drawable.ico_choose_on)
                view.findViewById<TextView>(R.id.tv_all_choose)
                    .setTextColor(context.resources.getColor(R.color.title_bar_bg_color))

                // Every child is marked "2", including those whose states was null.
                list[positionFirst].children.forEachIndexed { index, bean2 ->

                    list[positionFirst].children[index].states = "2"

                }
                secondAdapter?.notifyDataSetChanged()
            }
        }

        // This fires on every dismiss except the one started by tv_cancel. Callers hide their
        // overlay here, so it must still run after tv_confirm.
        popupWindow.setOnDismissListener({
            onCancel.invoke()
        })

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            onCancel.invoke()
            // The dismiss listener is removed first, so that onCancel is not called a second time
            // by dismiss.
            popupWindow.setOnDismissListener(null)
            popupWindow.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The callback receives only the group index. Second-level picks must be read from
            // list[positionFirst].children.
            onConfirm.invoke(positionFirst)
            popupWindow.dismiss()
        }
    }

    /**
     * The popup has a single level with no "all" row. Each tap flips one bean, and onConfirm
     * passes nothing, so the caller inspects list afterwards.
     */
    fun getFilterOne(
        list: List<FilterMoudleFirstBean>, context: Context,
        mview: View,
        onCancel: () -> Unit,
        onConfirm: () -> Unit
    ) {
        var popOneAdapter: FilterPopOneAdapter? = null
        val view = LayoutInflater.from(context).inflate(R.layout.pop_reput_type, null)
        val popupWindow = PopupWindow(context)
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = view
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = true
        popupWindow.animationStyle = R.style.reput_PopupAnimation
        popupWindow.showAsDropDown(mview)

        // A bean whose states is null or any value other than "2" becomes "2"; a "2" becomes "1".
        // popOneAdapter is already assigned by the time any tap runs this.
        popOneAdapter = FilterPopOneAdapter(list) {
            if (list[it].states != null && list[it].states == "2") {
                list[it].states = "1"

            } else {
                list[it].states = "2"

            }
            popOneAdapter?.notifyDataSetChanged()

        }
        view.findViewById<RecyclerView>(R.id.recycle_type).run {
            // The layout shows three items per row, spaced by SpaceItemDecoration.
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(SpaceItemDecoration(10, 0))
            adapter = popOneAdapter
        }
        popupWindow.setOnDismissListener({
            onCancel.invoke()
        })
        view.findViewById<TextView>(R.id.tv_cancel_).setOnClickListener {
            onCancel.invoke()
            // As in getFilterTwo, the dismiss listener is removed so that onCancel runs once.
            popupWindow.setOnDismissListener(null)
            popupWindow.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_confirm_).setOnClickListener {
            onConfirm.invoke()
            // This dismiss still triggers the listener, so onCancel follows onConfirm.
            popupWindow.dismiss()
        }
    }
}
