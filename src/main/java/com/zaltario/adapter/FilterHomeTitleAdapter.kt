/*
 * Renders a row of filter title cells, each sized to an equal share of the screen width, whose
 * text colour and arrow icon follow the item's states value. A tap on a cell sends its position to
 * the OnItemClick callback. onCreateViewHolder stores the parent's context in mcontext, and
 * onBindViewHolder reads it with !!, so binding relies on RecyclerView creating a holder before
 * binding it.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.common.utils.ScreenUtils
import com.elmeto.model.FilterMoudleBean
import com.example.uilibrary.R
import kotlinx.android.synthetic.main.adapter_report_home_title.view.*

class FilterHomeTitleAdapter(var list: ArrayList<FilterMoudleBean>, val OnItemClick: (Int) -> Unit) :
    RecyclerView.Adapter<FilterHomeTitleAdapter.ViewHolder>() {
    private var mcontext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHomeTitleAdapter.ViewHolder {
        mcontext = parent.context
        val view: View =
            LayoutInflater.from(mcontext).inflate(R.layout.adapter_report_home_title, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: FilterHomeTitleAdapter.ViewHolder, position: Int) {

        // Width is the screen width divided by the item count, minus 2 pixels, e.g. 1080 px with 4
        // items gives 268 px. Height is 32dp converted to pixels. An empty list makes getItemCount
        // 0, so no bind reaches this division.
        holder.view.ll_layout.layoutParams =
            LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mcontext) / list.size - 2, ScreenUtils.dp2px(mcontext, 32f))
        // States "2" and "3" both turn the text orange and differ only in the up or down icon.
        // Null or any other value gives black text with the xiala drawable.
        if (list[position].states != null && list[position].states.equals("2")) {
            holder.view.tv_report_title.setTextColor(
                ContextCompat.getColor(
                    mcontext!!,
                    R.color.color_text_orange
                )
            )
            holder.view.iv_law_title.setBackgroundResource(R.drawable.ico_common_up)
        } else if (list[position].states != null && list[position].states.equals("3")) {
            holder.view.tv_report_title.setTextColor(
                ContextCompat.getColor(
                    mcontext!!,
                    R.color.color_text_orange
                )
            )
            holder.view.iv_law_title.setBackgroundResource(R.drawable.ico_common_down)
        } else {
            holder.view.tv_report_title.setTextColor(
                ContextCompat.getColor(
                    mcontext!!,
                    R.color.black
                )
            )
            holder.view.iv_law_title.setBackgroundResource(R.drawable.xiala)
        }
        holder.view.tv_report_title.text = list[position].name
        // Passes the position this holder was bound at.
        holder.view.setOnClickListener { OnItemClick.invoke(position) }

    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    }
}
