/*
 * Shows ReputSearchBean results as rows of their name and reports a tapped row's position to
 * OnItemClick. No other state is kept, so the rows reflect the list as it is read at bind time.
 */
package com.zaltario.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmeto.model.ReputSearchBean
import com.example.uilibrary.R

class ReputSearchResultAdapter(var list: List<ReputSearchBean>, val OnItemClick: (postion: Int) -> Unit) : RecyclerView.Adapter<ReputSearchResultAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ReputSearchResultAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_search_result, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ReputSearchResultAdapter.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = list[position].name
        // The position captured here is the index this row was bound with.
        holder.itemView.setOnClickListener { OnItemClick(position) }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    }
}
