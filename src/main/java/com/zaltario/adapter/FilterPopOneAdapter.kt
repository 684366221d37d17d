/*
 * Binds a first-level filter list in a popup. Each row shows the bean's value and is highlighted,
 * with a blue border and a visible bottom tag, only when states is "2". A click only reports the
 * position to the callback and never changes states, so the caller must update the list and notify
 * the adapter before a new selection shows.
 */
package com.zaltario.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmeto.model.FilterMoudleFirstBean
import com.example.uilibrary.R

/**
 * 概念：自选股的过滤器弹出框 adapter
 */
class FilterPopOneAdapter(var list: List<FilterMoudleFirstBean>, val OnitemClick: (position: Int) -> Unit) : RecyclerView.Adapter<FilterPopOneAdapter.ViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_poptype, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int
    {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        with(holder.itemView) {
            findViewById<TextView>(R.id.tv_reput_title).text = list[position].value

            // Both branches set the background and the tag visibility, so a recycled row never
            // keeps the highlight from an earlier item.
            if (list[position].states != null && list[position].states == "2")
            {
                findViewById<TextView>(R.id.tv_reput_title).setBackgroundResource(R.drawable.biankuang_blue_cicle_smallx)
                findViewById<ImageView>(R.id.iv_bottom_tag).visibility = View.VISIBLE
            }
            else
            {
                findViewById<TextView>(R.id.tv_reput_title).setBackgroundResource(R.drawable.biankuang_df_cicle_smallx)
                findViewById<ImageView>(R.id.iv_bottom_tag).visibility = View.GONE
            }

            // The listener is replaced on every bind and captures the position as it was at bind
            // time.
            setOnClickListener { OnitemClick(position) }
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
