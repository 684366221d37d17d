/*
 * Binds LawHomeListBean items into article rows with a date, an optional colored tag, a status
 * name, a shortened source and a collect star. Three kinds of tap are routed to one callback.
 * onItemClick gets the bound position plus an action code from TYPE_ONE to TYPE_FOUR: the whole
 * row, the share area, and the star area. The star area sends one of two codes depending on
 * whether the item is collected. Each visible part is set or hidden in both branches of its check,
 * so recycled rows do not keep state from earlier items.
 */
package com.zaltario.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elmeto.model.LawHomeListBean
import com.example.uilibrary.R
import com.zaltario.utils.ComplexUtils

class LawsHomeContentAdapter(
        var list: ArrayList<LawHomeListBean>,
        val onItemClick: (selectPosition: Int, type: Int) -> Unit
) : RecyclerView.Adapter<LawsHomeContentAdapter.ViewHolder>() {
    /**
     * Action codes handed to onItemClick as its second argument; they are vars, so changing one
     * changes what later taps send.
     */
    var TYPE_ONE = 1
    var TYPE_TWO = 2
    var TYPE_THREE = 3
    var TYPE_FOUR = 4

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_lays_content, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The slicing below needs date to hold at least eight characters, or subSequence throws;
        // for "12345678" it gives "1234.56.78".
        var date = list[position].date
        var time = date.subSequence(0, 4).toString() + "." + date.subSequence(
                4, 6
        ) + "." + date.subSequence(6, 8)
        // When statusCode is anything but "1", the status name is shown and the date gets a
        // leading " · " separator; for "1", both the status name and the separator are left out.
        if (list[position].statusCode != "1") {
            holder.itemView.findViewById<TextView>(R.id.tv_date_law).setText(" · " + ComplexUtils.formatRelativeDate(list[position].date))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_date_law).setText(ComplexUtils.formatRelativeDate(list[position].date))
        }
        // A fresh drawable is made on each bind, so every tag gets its own background color.
        var drawable1 = GradientDrawable()
        if (list[position].tag != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_risk_law).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.tv_risk_law).setText(list[position].tag.label)
            // Color.parseColor throws IllegalArgumentException if tag.color is not a color string
            // it understands, such as "#RRGGBB".
            drawable1.setColor(Color.parseColor(list[position].tag.color))
            drawable1.shape = GradientDrawable.RECTANGLE
            holder.itemView.findViewById<TextView>(R.id.tv_risk_law).setBackground(drawable1)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_risk_law).setVisibility(View.GONE)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_law_title).setText(list[position].title)
        if (list[position].statusCode != "1") {
            holder.itemView.findViewById<TextView>(R.id.tv_statusName_law).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.tv_statusName_law).setText(list[position].statusName)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_statusName_law).setVisibility(View.GONE)
        }

        if (!TextUtils.isEmpty(list[position].reference)) {
            holder.itemView.findViewById<TextView>(R.id.tv_source).setVisibility(View.VISIBLE)
            // References longer than 15 characters are cut to their first 14 plus "...", so a
            // 20-character source shows only 14 characters, while one of exactly 15 is shown
            // whole.
            if (list[position].reference.length > 15) {
                holder.itemView.findViewById<TextView>(R.id.tv_source).setText(
                        " · " + list[position].reference.subSequence(
                                0,
                                14
                        ).toString() + "..."
                )
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_source).setText(" · " + list[position].reference)
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_source).setVisibility(View.GONE)
        }
        // Only "0" means not collected and shows the plain star; any other value shows the filled
        // star.
        if (list[position].collection == "0") {
            holder.itemView.findViewById<ImageView>(R.id.iv_collect_law)
                .setImageResource(R.drawable.icon_star)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_collect_law)
                .setImageResource(R.drawable.icon_star_own)
        }
        // position is captured at bind time, and each bind replaces all three listeners, so a
        // recycled row reports its new position.
        holder.itemView.setOnClickListener {
            onItemClick(position, TYPE_ONE)
        }
        holder.itemView.findViewById<LinearLayout>(R.id.ll_reput_share_law).setOnClickListener {
            onItemClick(position, TYPE_TWO)
        }
        // collection is read again when tapped, so the code sent follows the item's current value:
        // "0" sends TYPE_THREE, anything else sends TYPE_FOUR.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_reput_star_law).setOnClickListener {
            var data = list.get(position)
            if (data.collection == "0") {
                onItemClick(position, TYPE_THREE)
            } else {
                onItemClick(position, TYPE_FOUR)
            }
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
