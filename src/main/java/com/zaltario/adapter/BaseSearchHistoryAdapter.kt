/*
 * Lists search-history entries by name and reports taps through one callback with the bound
 * position. A tap on the row sends TYPE_ONE (1) and a tap on the delete area sends TYPE_TWO (2).
 * The caller acts on the type it receives.
 */
package com.zaltario.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.elmeto.model.RelationHistoryEntity
import com.example.uilibrary.R

class BaseSearchHistoryAdapter(var list: List<RelationHistoryEntity>, val OnItemClick: (position: Int, type: Int) -> Unit) : RecyclerView.Adapter<BaseSearchHistoryAdapter.ViewHolder>() {

    private var TYPE_ONE = 1
    private var TYPE_TWO = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_search_history, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView
        val tvKey = view.findViewById<TextView>(R.id.tv_history)
        tvKey.text = list[position].name

        // The delete area's own listener takes its click, so the row's TYPE_ONE callback does not
        // also fire.
        view.findViewById<RelativeLayout>(R.id.rl_delete).setOnClickListener {
            OnItemClick(position, TYPE_TWO)
        }

        view.setOnClickListener {
            OnItemClick(position, TYPE_ONE)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
