/*
 * Shows ReputConditioThirdBean options as a choice list. States "2" marks an entry as chosen,
 * which shows title_bar_bg_color text and the ico_choose_on icon. As in the title adapter,
 * onCreateViewHolder stores the parent's context so onBindViewHolder can resolve colors through
 * its Resources. Taps report the bound position to OnItemClick.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmeto.model.ReputConditionBean
import com.example.uilibrary.R

class ReputSecondAdapter(var list: List<ReputConditionBean.ReputConditioThirdBean>, val OnItemClick: (postion: Int) -> Unit) : RecyclerView.Adapter<ReputSecondAdapter.ViewHolder>() {
    /**
     * Assigned in onCreateViewHolder and null until the first holder is created.
     */
    private var mcontext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ReputSecondAdapter.ViewHolder {
        mcontext = parent.context
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_second, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ReputSecondAdapter.ViewHolder, position: Int) {
        // The label is read from the backticked val property.
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = list[position].`val`
        holder.itemView.setOnClickListener { OnItemClick(position) }
        // Only "2" selects the chosen style. Null or any other value gets black text and
        // ico_choose_down. Both branches reset the text color and the icon, so a recycled row
        // never shows the previous item's check state.
        if (list[position].states != null && list[position].states == "2") {
            holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(mcontext!!.resources.getColor(R.color.title_bar_bg_color))
            holder.itemView.findViewById<ImageView>(R.id.iv_choose).setBackgroundResource(R.drawable.ico_choose_on)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(mcontext!!.resources.getColor(R.color.black))
            holder.itemView.findViewById<ImageView>(R.id.iv_choose).setBackgroundResource(R.drawable.ico_choose_down)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    }
}
