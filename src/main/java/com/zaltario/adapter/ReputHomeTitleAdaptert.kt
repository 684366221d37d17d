/*
 * Renders ReputConditionBean entries as title rows whose text color and indicator icon follow each
 * entry's states value, and passes taps to OnItemClick with the row position. onCreateViewHolder
 * stores the parent's context in mcontext, and onBindViewHolder uses it to resolve colors, so
 * binding depends on a holder having been created first. The list is a public var that is read on
 * every count and bind.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmeto.model.ReputConditionBean
import com.example.uilibrary.R

import java.util.ArrayList

class ReputHomeTitleAdaptert(var list: ArrayList<ReputConditionBean>, val OnItemClick: (postion: Int) -> Unit) : RecyclerView.Adapter<ReputHomeTitleAdaptert.ViewHolder>() {
    /**
     * Assigned in onCreateViewHolder and null until the first holder is created.
     */
    private var mcontext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ReputHomeTitleAdaptert.ViewHolder {
        mcontext = parent.context
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_home_title, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ReputHomeTitleAdaptert.ViewHolder, position: Int) {
        // States "2" and "3" both give orange text and differ only in the icon: up for "2", down
        // for "3". Any other value, null included, gets black text and the xiala drawable. Every
        // branch sets both color and icon, so a recycled row takes none of its previous item's
        // look.
        if (list[position].states != null && list[position].states != null && list[position].states == "2") {
            holder.itemView.findViewById<TextView>(R.id.tv_reput_title).setTextColor(ContextCompat.getColor(mcontext!!,R.color.color_text_orange))
            holder.itemView.findViewById<ImageView>(R.id.iv_reput_title).setBackgroundResource(R.drawable.ico_common_up)
        } else if (list[position].states != null && list[position].states == "3") {
            holder.itemView.findViewById<TextView>(R.id.tv_reput_title).setTextColor(ContextCompat.getColor(mcontext!!,R.color.color_text_orange))
            holder.itemView.findViewById<ImageView>(R.id.iv_reput_title).setBackgroundResource(R.drawable.ico_common_down)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_reput_title).setTextColor(ContextCompat.getColor(mcontext!!,R.color.black))
            holder.itemView.findViewById<ImageView>(R.id.iv_reput_title).setBackgroundResource(R.drawable.xiala)
        }

        // The label comes from type, not from states.
        holder.itemView.findViewById<TextView>(R.id.tv_reput_title).text=list[position].type
        // The lambda captures the position given to this bind, and the callback receives that
        // index.
        holder.itemView.setOnClickListener {OnItemClick(position)}
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    }
}
