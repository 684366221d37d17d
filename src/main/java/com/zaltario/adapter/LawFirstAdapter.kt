/*
 * Shows LawHomeFilterBean.ListBean entries as single text rows, and each row reports its bound
 * position to the click callback given at construction. onCreateViewHolder inflates the row layout
 * and stores the parent's context. onBindViewHolder later reads that context for color resources,
 * so binding depends on a holder having been created first. An entry whose states is "2" is drawn
 * in highlighted colors, and any other entry is drawn in white and black. list is a public var, so
 * replacing it changes what later binds show.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmeto.model.LawHomeFilterBean
import com.example.uilibrary.R

class LawFirstAdapter(
        var list: List<LawHomeFilterBean.ListBean>, //数据源
        val OnitemClick: (position: Int) -> Unit//点击事件具体实现
) : RecyclerView.Adapter<LawFirstAdapter.ViewHolder>() {
    /**
     * Set in onCreateViewHolder and read with !! in onBindViewHolder; RecyclerView creates a
     * holder before binding it, so the context is filled by then.
     */
    private var mcontext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_first, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var itemView = holder.itemView
        // TextUtils.isEmpty treats both null and "" as empty, so the label falls back to name only
        // when value is missing or has no characters.
        if (TextUtils.isEmpty(list[position].value)) {
            itemView.findViewById<TextView>(R.id.tv_name).setText(list[position].name)
        } else {
            itemView.findViewById<TextView>(R.id.tv_name).setText(list[position].value)
        }
        // The lambda captures position at bind time and is replaced on every bind, so a recycled
        // row reports its new position.
        itemView.setOnClickListener {
                OnitemClick(position)

        }
        val res = mcontext!!.resources

        // Both background and text color are set in both branches, so a recycled row never keeps
        // the highlight of an earlier entry; a null states takes the else branch.
        if (list[position].states != null && list[position].states.equals("2")) {
            itemView.findViewById<TextView>(R.id.tv_name).setBackgroundColor(
                res.getColor(R.color.download_progress_bg)
            )
            itemView.findViewById<TextView>(R.id.tv_name).setTextColor(
                res.getColor(R.color.title_bar_bg_color)
            )
        } else {
            itemView.findViewById<TextView>(R.id.tv_name).setBackgroundColor(
                res.getColor(R.color.white)
            )
            itemView.findViewById<TextView>(R.id.tv_name).setTextColor(
                res.getColor(R.color.black)
            )
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
