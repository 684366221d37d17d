/*
 * Shows ReputConditioSecondBean options as labelled chips and marks those whose states is "2" with
 * a blue-bordered background and a visible bottom tag. Each bind sets both the background and the
 * tag visibility whichever branch runs, so a recycled view keeps no earlier highlight. Taps reach
 * OnitemClick with the bound position.
 */
package com.zaltario.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmeto.model.ReputConditionBean
import com.example.uilibrary.R

class ReputPopTypeAdapter(var list: List<ReputConditionBean.ReputConditioSecondBean>, val OnitemClick: (postion: Int) -> Unit) : RecyclerView.Adapter<ReputPopTypeAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ReputPopTypeAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_poptype, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ReputPopTypeAdapter.ViewHolder, position: Int) {
        // The label is read from the backticked val property.
        holder.itemView.findViewById<TextView>(R.id.tv_reput_title).text = list[position].`val`
        // Only "2" counts as marked. Null or any other value gets the biankuang_df_cicle_smallx
        // background, and the tag is set to GONE so it takes no layout space.
        if (list[position].states != null && list[position].states == "2") {
            holder.itemView.findViewById<TextView>(R.id.tv_reput_title).setBackgroundResource(R.drawable.biankuang_blue_cicle_smallx)
            holder.itemView.findViewById<ImageView>(R.id.iv_bottom_tag).visibility= View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_reput_title).setBackgroundResource(R.drawable.biankuang_df_cicle_smallx)
            holder.itemView.findViewById<ImageView>(R.id.iv_bottom_tag).visibility= View.GONE
        }
        holder.itemView.setOnClickListener { OnitemClick(position) }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    }
}
