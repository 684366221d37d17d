/*
 * Renders condition entries as labels using their name field and passes the tapped position to
 * OnItemClick. An entry whose states is "2" gets white text on the biankuang_orange_cicle
 * background. Every other entry gets the f8C8C8C text color on biankuang_f6_cicle, so selection is
 * driven entirely by the states values in list.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elmeto.model.ReputConditionBean
import com.example.uilibrary.R
import kotlinx.android.synthetic.main.adapter_reput_home_codition_top.view.*

import java.util.ArrayList

class ReputHomeConditionTopAdaptert(var list: ArrayList<ReputConditionBean.ReputConditioSecondBean>, val OnItemClick: (position: Int) -> Unit) : RecyclerView.Adapter<ReputHomeConditionTopAdaptert.ViewHolder>() {

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Filled in onCreateViewHolder so that onBindViewHolder can resolve color resources; binding
     * relies on that call having run first.
     */
    private var mcontext:Context ?= null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_home_codition_top, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each branch sets both the text color and the background, which resets recycled rows to
        // match the current entry.
        if(list[position].states != null && list[position].states == "2"){
            holder!!.itemView.tv_name.setTextColor(mcontext!!.resources.getColor(R.color.white))
            holder!!.itemView.tv_name.setBackgroundResource(R.drawable.biankuang_orange_cicle)
        }else{
            holder!!.itemView.tv_name.setTextColor(mcontext!!.resources.getColor(R.color.f8C8C8C))
            holder!!.itemView.tv_name.setBackgroundResource(R.drawable.biankuang_f6_cicle)
        }
        holder!!.itemView.tv_name.setText(list[position].name)
        holder!!.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                OnItemClick.invoke(position)
            }
        })
    }


}
