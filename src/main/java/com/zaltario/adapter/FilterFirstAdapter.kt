/*
 * Renders filter options as text labels. Each label comes from value when it is non-empty and from
 * name otherwise. Options whose states is "2" get a different background and text colour; null or
 * any other state gets a white background with black text. onCreateViewHolder stores a context
 * that onBindViewHolder then uses to look up colours. Taps report the bound position to the
 * constructor callback.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmeto.model.FilterMoudleFirstBean
import com.example.uilibrary.R

class FilterFirstAdapter(var list: List<FilterMoudleFirstBean>, val OnitemClick: (position: Int) -> Unit) : RecyclerView.Adapter<FilterFirstAdapter.ViewHolder>() {
    /**
     * Captured in onCreateViewHolder. It is non-null whenever onBindViewHolder runs, because a
     * holder is always created before it is bound.
     */
    private var mcontext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_first, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView

        // For example, value "" and name "Area" shows "Area"; a null value also falls back to
        // name.
        if (TextUtils.isEmpty(list[position].value)) {
            view.findViewById<TextView>(R.id.tv_name).text = list[position].name
        } else {
            view.findViewById<TextView>(R.id.tv_name).text = list[position].value
        }
        view.setOnClickListener {
            OnitemClick(position)
        }

        when {
            list[position].states == null -> {
                view.findViewById<TextView>(R.id.tv_name).setBackgroundColor(mcontext!!.resources.getColor(R.color.white))
                view.findViewById<TextView>(R.id.tv_name).setTextColor(mcontext!!.resources.getColor(R.color.black))
            }
            // Only the exact string "2" picks the alternate colours; "02" or " 2" fall through to
            // white and black.
            list[position].states == "2" -> {
                view.findViewById<TextView>(R.id.tv_name).setBackgroundColor(mcontext!!.resources.getColor(R.color.download_progress_bg))
                view.findViewById<TextView>(R.id.tv_name).setTextColor(mcontext!!.resources.getColor(R.color.title_bar_bg_color))
            }
            else -> {
                view.findViewById<TextView>(R.id.tv_name).setBackgroundColor(mcontext!!.resources.getColor(R.color.white))
                view.findViewById<TextView>(R.id.tv_name).setTextColor(mcontext!!.resources.getColor(R.color.black))
            }
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
