/*
 * Builds and shows a two-column filter popup under an anchor view. The left list picks one
 * category from the given beans, and the right list shows that category's items for toggling.
 * Selection is stored in the beans themselves as state strings, "2" for chosen and "1" for not, so
 * changes made in the popup stay on the caller's objects after it closes. Each function keeps the
 * current category index, the right-hand backing list and a select-all flag in locals that its
 * click lambdas share, and it reports the category index through onConfirm. getPop reads items
 * from children, while getPopFilter reads them from list and makes categories keyed "date"
 * single-choice.
 */
package com.zaltario.view.popwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.elmeto.model.LawHomeFilterBean
import com.example.uilibrary.R
import com.zaltario.adapter.LawFirstAdapter
import com.zaltario.adapter.LawSecondAdapter

object LawPopupWindow {
    /**
     * Shows the popup at once, below mview. onCancel runs on every dismissal because the dismiss
     * listener calls it, and that includes dismissal after confirm.
     */
    fun getPop(list: List<LawHomeFilterBean.ListBean>, context: Context, mview: View, onCancel: () -> Unit, onConfirm: ((Int) -> Unit)) {
        // Declared nullable and assigned later because each adapter's click lambda refers to
        // adapters that are built after it. By the time a click arrives, both are set.
        var firstAdapter: LawFirstAdapter? = null
        var secondAdapter: LawSecondAdapter? = null
        // Backing list for the right column. It holds the same item objects as the current
        // category's children, so a state change made through either reference shows in both.
        val listSecond = ArrayList<LawHomeFilterBean.ChildrenBean>()
        // Index of the selected category. It starts at 0 and is replaced below by the last
        // category already marked "2".
        var positionT = 0
        // Whether the select-all row shows as on. It starts true and is cleared below if any
        // current item is unselected.
        var isAll = true
        val popView = LayoutInflater.from(context).inflate(R.layout.pop_law_home, null)
        val popupWindow = PopupWindow(context)
        popupWindow.width = WindowManager.LayoutParams.MATCH_PARENT//宽度
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT//高度
        popupWindow.contentView = popView
        // Fully transparent background, so only the inflated layout is drawn.
        val dw = ColorDrawable(0x00000000)
        popupWindow.setBackgroundDrawable(dw)
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = true
        popupWindow.animationStyle = R.style.reput_PopupAnimation

        // Shown before the lists are filled. The adapters and listeners below attach to the
        // content view that is already visible.
        popupWindow.showAsDropDown(mview)



        // Tapping the current category does nothing. Tapping another one makes it the only
        // category marked "2" and resets the items of every other category to "1", so only the new
        // category's choices survive. It also turns select-all off and swaps the new category's
        // items into listSecond. Example: with categories A(0) and B(1) and A's item x selected,
        // tapping B sets A to "1", B to "2" and x to "1".
        firstAdapter = LawFirstAdapter(list) { position ->
            if (positionT == position) {
                return@LawFirstAdapter
            }
            positionT = position
            popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
            popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
            isAll = false
            for (index in 0..list.size - 1) {
                list[index].states = "1"
            }
            list[position].states = "2"
            for (index in 0..list.size - 1) {
                if (index != positionT) {
                    for (ind in 0..list[index].children.size - 1) {
                        var from = list[index].children[ind]
                        from.states = "1"
                    }
                }
            }
            firstAdapter?.notifyDataSetChanged()
            Log.i("TEST", "shouge-=-=-position-=-=->" + position)
            // Cleared and refilled in place rather than replaced, because secondAdapter was built
            // around this same list instance.
            listSecond.clear()
            listSecond.addAll(list[position].children)
            secondAdapter?.notifyDataSetChanged()
        }
        val dividerItemDecorationFirst = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecorationFirst.setDrawable(context.resources.getDrawable(R.drawable.item_dfdfdf))
        val recyclerViewFirst = popView.findViewById<RecyclerView>(R.id.recycle_first)
        recyclerViewFirst.layoutManager = LinearLayoutManager(context)
        recyclerViewFirst.addItemDecoration(dividerItemDecorationFirst)
        recyclerViewFirst.adapter = firstAdapter
        var isNeed = true
        // Finds the preselected category. If several are marked "2", the last one wins. On an
        // empty list the range 0..-1 runs no iterations.
        for (index in 0..list.size - 1) {
            if (list[index].states != null && list[index].states == "2") {
                isNeed = false
                positionT = index
            }
        }
        // With no preselection, category 0 becomes selected; positionT is already 0 here.
        if (isNeed && list.size > 0) {
            list[0].states = "2"
            firstAdapter?.notifyDataSetChanged()
        }

        listSecond.clear()
        // Guarded because list[positionT] would fail on an empty list, which leaves the right
        // column empty.
        if (list.size > 0) listSecond.addAll(list[positionT].children)

        // Toggles the tapped item of the current category between "2" and "1"; a null or empty
        // state counts as unselected. Only deselection touches the select-all row, so selecting
        // every item one by one still leaves isAll false.
        secondAdapter = LawSecondAdapter(listSecond) { position ->
            if (TextUtils.isEmpty(list[positionT].children[position].states) || list[positionT].children[position].states != "2") {
                list[positionT].children[position].states = "2"
            } else {
                list[positionT].children[position].states = "1"
                popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
                popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
                isAll = false
            }
            secondAdapter?.notifyDataSetChanged()
        }
        // Any unselected item turns select-all off. An empty item list leaves it on.
        for (index in 0..listSecond.size - 1) {
            if (TextUtils.isEmpty(listSecond[index].states) || listSecond[index].states == "1") {
                isAll = false
            }
        }
        if (isAll) {
            popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_on)
            popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.title_bar_bg_color))
        } else {
            popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
            popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
        }
        val recyclerViewSecond = popView.findViewById<RecyclerView>(R.id.recycle_second)
        recyclerViewSecond.layoutManager = LinearLayoutManager(context)
        // The same divider decoration instance is added to both lists.
        recyclerViewSecond.addItemDecoration(dividerItemDecorationFirst)
        recyclerViewSecond.adapter = secondAdapter

        // Flips isAll and applies it to every item of the current category. Turning it off skips
        // items whose state is null, so they stay null and still read as unselected.
        popView.findViewById<LinearLayout>(R.id.ll_al_choose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without categories there is nothing to toggle, and list[positionT] would fail.
                if (list.isEmpty()) return
                if (isAll) {
                    isAll = false
                    popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
                    popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
                    for (index in 0..list[positionT].children.size - 1) {
                        if (list[positionT].children[index].states != null) {
                            list[positionT].children[index].states = "1"
                        }
                    }
                    secondAdapter?.notifyDataSetChanged()
                } else {
                    isAll = true
                    popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_on)
                    popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.title_bar_bg_color))
                    for (index in 0..list[positionT].children.size - 1) {
                        list[positionT].children[index].states = "2"
                    }
                    secondAdapter?.notifyDataSetChanged()
                }
            }
        })

        // Fires for the cancel and confirm buttons below as well, so onCancel also follows
        // onConfirm.
        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                onCancel()
            }
        })

        // onCancel runs here and then again from the dismiss listener.
        popView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onCancel()
                popupWindow.dismiss()
            }
        })
        popView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes only the category index; the chosen items are read from the mutated
                // beans. With no categories the popup just closes.
                if (list.isNotEmpty()) onConfirm(positionT)
                popupWindow.dismiss()
            }
        })
    }

    /**
     * Same popup as getPop, but items come from each category's list field. For a category keyed
     * "date", the select-all row is hidden and only one item can be selected at a time.
     */
    fun getPopFilter(list: List<LawHomeFilterBean.ListBean>, context: Context, mview: View, onCancel: () -> Unit, onConfirm: ((Int) -> Unit)) {
        var firstAdapter: LawFirstAdapter? = null
        var secondAdapter: LawSecondAdapter? = null
        val listSecond = ArrayList<LawHomeFilterBean.ChildrenBean>()
        var positionT = 0
        var isAll = true
        // False while the current category is keyed "date". In that case, each item tap clears all
        // the others first.
        var canAll = true
        val popView = LayoutInflater.from(context).inflate(R.layout.pop_law_home, null)
        val popupWindow = PopupWindow(context)
        popupWindow.width = WindowManager.LayoutParams.MATCH_PARENT//宽度
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT//高度
        popupWindow.contentView = popView
        val dw = ColorDrawable(0x00000000)
        popupWindow.setBackgroundDrawable(dw)
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = true
        popupWindow.animationStyle = R.style.reput_PopupAnimation

        popupWindow.showAsDropDown(mview)



        // Same category switch as in getPop, plus setting the select-all row's visibility and
        // canAll for the newly chosen category.
        firstAdapter = LawFirstAdapter(list) { position ->
            if (positionT == position) {
                return@LawFirstAdapter
            }
            positionT = position
            popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
            popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
            isAll = false
            for (index in 0..list.size - 1) {
                list[index].states = "1"
            }
            list[position].states = "2"
            for (index in 0..list.size - 1) {
                if (index != positionT) {
                    // Items of every other category are reset here, so switching away from a date
                    // category also drops its chosen date.
                    for (ind in 0..list[index].list.size - 1) {
                        var from = list[index].list[ind]
                        from.states = "1"
                    }
                }
            }
            // Date filters allow only a single choice, so "select all" is hidden
            if(list[position].key=="date"){
                popView.findViewById<LinearLayout>(R.id.ll_al_choose).visibility=View.GONE
                canAll=false
            }else{
                popView.findViewById<LinearLayout>(R.id.ll_al_choose).visibility=View.VISIBLE
                canAll=true
            }
            firstAdapter?.notifyDataSetChanged()
            Log.i("TEST", "shouge-=-=-position-=-=->" + position)
            listSecond.clear()
            listSecond.addAll(list[position].list)
            secondAdapter?.notifyDataSetChanged()
        }
        val dividerItemDecorationFirst = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecorationFirst.setDrawable(context.resources.getDrawable(R.drawable.item_dfdfdf))
        val recyclerViewFirst = popView.findViewById<RecyclerView>(R.id.recycle_first)
        recyclerViewFirst.layoutManager = LinearLayoutManager(context)
        recyclerViewFirst.addItemDecoration(dividerItemDecorationFirst)
        recyclerViewFirst.adapter = firstAdapter
        var isNeed = true
        for (index in 0..list.size - 1) {
            if (list[index].states != null && list[index].states == "2") {
                isNeed = false
                positionT = index
            }
        }
        // Checked before the fallback below marks category 0. Since positionT is still 0 then, the
        // same category is tested. The size check guards the index on an empty list.
        if(list.size > 0 && list[positionT].key=="date"){
            popView.findViewById<LinearLayout>(R.id.ll_al_choose).visibility=View.GONE
            canAll=false
        }else{
            popView.findViewById<LinearLayout>(R.id.ll_al_choose).visibility=View.VISIBLE
            canAll=true
        }
        if (isNeed && list.size > 0) {
            list[0].states = "2"
            firstAdapter?.notifyDataSetChanged()
        }

        listSecond.clear()
        if (list.size > 0) listSecond.addAll(list[positionT].list)

        // In single-choice mode every item is reset to "1" first, so the tapped one always ends as
        // "2", and tapping the chosen date keeps it chosen. Example: with d1 selected, tapping d2
        // leaves d1 at "1" and d2 at "2"; tapping d2 again resets it and sets it back to "2". This
        // relies on listSecond holding the same objects as list[positionT].list.
        secondAdapter = LawSecondAdapter(listSecond) { position ->
            if(!canAll){
                for (index in 0..listSecond.size - 1) {
                    listSecond[index].states="1"
                }
            }
            if (TextUtils.isEmpty(list[positionT].list[position].states) || list[positionT].list[position].states != "2") {
                list[positionT].list[position].states = "2"
            } else {
                list[positionT].list[position].states = "1"
                popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
                popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
                isAll = false
            }
            secondAdapter?.notifyDataSetChanged()
        }
        // The flag is computed the same way for date categories, even though their select-all row
        // is hidden.
        for (index in 0..listSecond.size - 1) {
            if (TextUtils.isEmpty(listSecond[index].states) || listSecond[index].states == "1") {
                isAll = false
            }
        }
        if (isAll) {
            popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_on)
            popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.title_bar_bg_color))
        } else {
            popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
            popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
        }
        val recyclerViewSecond = popView.findViewById<RecyclerView>(R.id.recycle_second)
        recyclerViewSecond.layoutManager = LinearLayoutManager(context)
        recyclerViewSecond.addItemDecoration(dividerItemDecorationFirst)
        recyclerViewSecond.adapter = secondAdapter

        // The row is GONE for date categories, so this toggle is only reachable for multi-choice
        // categories.
        popView.findViewById<LinearLayout>(R.id.ll_al_choose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (list.isEmpty()) return
                if (isAll) {
                    isAll = false
                    popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_down)
                    popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.black))
                    for (index in 0..list[positionT].list.size - 1) {
                        if (list[positionT].list[index].states != null) {
                            list[positionT].list[index].states = "1"
                        }
                    }
                    secondAdapter?.notifyDataSetChanged()
                } else {
                    isAll = true
                    popView.findViewById<ImageView>(R.id.iv_all_choose).setBackgroundResource(R.drawable.ico_choose_on)
                    popView.findViewById<TextView>(R.id.tv_all_choose).setTextColor(context.resources.getColor(R.color.title_bar_bg_color))
                    for (index in 0..list[positionT].list.size - 1) {
                        list[positionT].list[index].states = "2"
                    }
                    secondAdapter?.notifyDataSetChanged()
                }
            }
        })

        // As in getPop, onCancel runs after every dismissal, including after confirm.
        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                onCancel()
            }
        })

        popView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onCancel()
                popupWindow.dismiss()
            }
        })
        popView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the category index is reported; the chosen items stay in the beans' states.
                if (list.isNotEmpty()) onConfirm(positionT)
                popupWindow.dismiss()
            }
        })
    }
}
