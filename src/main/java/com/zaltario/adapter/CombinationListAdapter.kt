/*
 * Shows a fixed ten rows of the dialog_combination_list layout. No data is bound: getItemCount
 * always returns 10, and onBindViewHolder leaves each inflated view exactly as the layout defines
 * it.
 */
package com.zaltario.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.example.uilibrary.R

class CombinationListAdapter(val OnItemClick: (position: Int) -> Unit) : RecyclerView.Adapter<CombinationListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dialog_combination_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return 10
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
