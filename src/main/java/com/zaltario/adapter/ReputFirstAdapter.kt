/*
 * Shows a list of condition entries by their `val` text and reports taps by position through
 * OnitemClick. Rows whose states equals "2" use the download_progress_bg background with
 * title_bar_bg_color text, and all others use white with black text. The caller therefore marks a
 * selection by changing states and rebinding.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elmeto.model.ReputConditionBean
import com.example.uilibrary.R
import kotlinx.android.synthetic.main.adapter_reput_first.view.*

class ReputFirstAdapter(var list: List<ReputConditionBean.ReputConditioSecondBean>,
                        val OnitemClick: (position: Int) -> Unit) : RecyclerView.Adapter<ReputFirstAdapter.ViewHolder>() {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    // Set in onCreateViewHolder and read with !! during binding, so it depends on a holder being
    // created before any bind call.
    private var mcontext:Context ?= null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_first, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size;
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder!!.itemView.tv_name.setText(list.get(position).`val`)
        holder!!.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                OnitemClick.invoke(position)
            }
        })
        // Both branches set the background and the text color, so a recycled row never keeps the
        // highlight of an earlier position.
        if(list[position].states != null && list[position].states == "2"){
            holder!!.itemView.tv_name.setBackgroundColor(mcontext!!.resources.getColor(R.color.download_progress_bg));
            holder!!.itemView.tv_name.setTextColor(mcontext!!.resources.getColor(R.color.title_bar_bg_color));
        }else {
            holder!!.itemView.tv_name.setBackgroundColor(mcontext!!.resources.getColor(R.color.white));
            holder!!.itemView.tv_name.setTextColor(mcontext!!.resources.getColor(R.color.black));
        }
    }
}
