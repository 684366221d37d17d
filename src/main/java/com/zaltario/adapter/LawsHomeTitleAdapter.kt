/*
 * Renders a row of filter headers for the law listings, where each cell takes an equal share of
 * the screen width and its title colour and arrow icon come from the item's states string.
 * onCreateViewHolder stores the parent context in mcontext, and onBindViewHolder then uses it for
 * screen metrics and colours, so binding depends on a holder having been created first. A tap
 * reports the adapter position to OnItemClick, and the caller decides what to do with it.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.common.utils.ScreenUtils
import com.elmeto.model.LawHomeFilterBean
import com.example.uilibrary.R

import java.util.ArrayList

/**
 * 法规政策适配器-筛选条件
 * @param list 展示数据
 * @param OnItemClick 监听事件
 */
class LawsHomeTitleAdapter(var list: ArrayList<LawHomeFilterBean>, val OnItemClick: (Int) -> Unit)
    : RecyclerView.Adapter<LawsHomeTitleAdapter.ViewHolder>() {
    /**
     * This is set on every onCreateViewHolder call and read with !! in onBindViewHolder, so it
     * stays null until the first holder is inflated.
     */
    private var mcontext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        val view = LayoutInflater.from(mcontext).inflate(R.layout.adapter_laws_home_title, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (list.size > 0) {
            //设置每个item 宽度
            val layoutParams = holder.itemView.findViewById<LinearLayout>(R.id.rl_reput_main)
            // On a 1080 px screen with 3 filters, each cell is 1080 / 3 - 2 = 358 px wide and 32
            // dp tall after conversion to pixels. The size check above keeps this division from
            // ever using a zero count.
            layoutParams.layoutParams = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mcontext) / list.size - 2, ScreenUtils.dp2px(mcontext, 32f))
        }

        /**
         * "2" and "3" both colour the title orange and differ only in the up or down icon. Any
         * other value, including null, falls to black text with the drop-down icon.
         */
        when (list[position].states) {
            "2" -> {//向上
                holder.itemView.findViewById<TextView>(R.id.tv_law_title).setTextColor(ContextCompat.getColor(mcontext!!, R.color.color_text_orange))
                holder.itemView.findViewById<ImageView>(R.id.iv_law_title).setBackgroundResource(R.drawable.ico_common_up)
            }
            "3" -> {//向下
                holder.itemView.findViewById<TextView>(R.id.tv_law_title).setTextColor(ContextCompat.getColor(mcontext!!, R.color.color_text_orange))
                holder.itemView.findViewById<ImageView>(R.id.iv_law_title).setBackgroundResource(R.drawable.ico_common_down)
            }
            else -> {//默认
                holder.itemView.findViewById<TextView>(R.id.tv_law_title).setTextColor(ContextCompat.getColor(mcontext!!, R.color.black))
                holder.itemView.findViewById<ImageView>(R.id.iv_law_title).setBackgroundResource(R.drawable.xiala)
            }
        }

        holder.itemView.findViewById<TextView>(R.id.tv_law_title).text = list[position].name
        /**
         * The lambda captures position as it was at bind time, and that index into list is what
         * OnItemClick receives.
         */
        holder.itemView.setOnClickListener { OnItemClick.invoke(position) }
    }

}
