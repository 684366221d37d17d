/*
 * Lists search-history entries by name and gives each row two tap targets, the whole row and the
 * rl_delete area. Both report to the single OnItemClick callback, which tells them apart by its
 * second argument.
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

class ReputSearchHistoryAdapter(var list: List<RelationHistoryEntity>, val OnItemClick: (postion: Int, type: Int) -> Unit) : RecyclerView.Adapter<ReputSearchHistoryAdapter.ViewHolder>() {
    // Click types passed to OnItemClick: item click and delete click
    private var TYPE_ONE = 1
    private var TYPE_TWO = 2

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ReputSearchHistoryAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_search_history, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ReputSearchHistoryAdapter.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_history).text = list[position].name
        // rl_delete has its own listener, so it handles taps inside the delete area and reports
        // TYPE_TWO. Taps elsewhere on the row reach the row listener and report TYPE_ONE. Both
        // lambdas capture the position of this bind.
        holder.itemView.findViewById<RelativeLayout>(R.id.rl_delete).setOnClickListener { OnItemClick(position, TYPE_TWO) }
        holder.itemView.setOnClickListener { OnItemClick(position, TYPE_ONE) }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    }
}
