/*
 * Shows LawHomeFilterBean.ChildrenBean entries as text rows with a choice icon, and each row
 * reports its bound position to the click callback. onCreateViewHolder keeps the parent context
 * for later color lookups during binding. setShowSelectBox switches the icon on or off for every
 * row. An entry whose states is "2" gets the selected text color and the ico_choose_on image, and
 * any other value gets the plain ones.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmeto.model.LawHomeFilterBean
import com.example.uilibrary.R

class LawSecondAdapter(
        var list: List<LawHomeFilterBean.ChildrenBean>, //数据源
        val OnItemClick: (position: Int) -> Unit?//点击事件具体实现
) : RecyclerView.Adapter<LawSecondAdapter.ViewHolder>() {
    private var mcontext: Context? = null
    /**
     * Defaults to true and is read only during binding, so rows already bound keep their old icon
     * visibility until they are bound again.
     */
    private var isShowSelectBox = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_second, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    /**
     * Stores the flag without notifying the adapter, so visible rows change only after a refresh.
     */
    fun setShowSelectBox(isShowSelectBox: Boolean) {
        this.isShowSelectBox = isShowSelectBox
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        // Unlike the first-level adapter, there is no fallback to name here: value is shown as it
        // is.
        itemView.findViewById<TextView>(R.id.tv_name).setText(list[position].value)
        itemView.setOnClickListener {
            OnItemClick(position)
        }
        // GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
        if (isShowSelectBox) {
            itemView.findViewById<ImageView>(R.id.iv_choose).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.iv_choose).visibility = View.GONE
        }
        val res = mcontext!!.resources
        // Text color and icon image are set in both branches, which keeps recycled rows from
        // carrying a previous selection.
        if (list[position].states != null && list[position].states.equals("2")) {
            itemView.findViewById<TextView>(R.id.tv_name).setTextColor(
                res.getColor(R.color.title_bar_bg_color)
            )
            itemView.findViewById<ImageView>(R.id.iv_choose).setBackgroundResource(R.drawable.ico_choose_on)
        } else {
            itemView.findViewById<TextView>(R.id.tv_name).setTextColor(
                res.getColor(R.color.black)
            )
            itemView.findViewById<ImageView>(R.id.iv_choose).setBackgroundResource(R.drawable.ico_choose_down)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
