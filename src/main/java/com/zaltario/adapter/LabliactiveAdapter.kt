/*
 * Binds MonitorNewsEntity items into adapter_labli_active rows showing a title, an optional
 * colored risk badge, a source and time line, and a collect star. Each row reports taps through
 * one callback that takes the position and an action code, so the caller decides what a row tap, a
 * share tap or a collect tap does. The collection field drives both the star icon and which
 * collect code is sent.
 */
package com.zaltario.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.common.utils.Functions
import com.elmeto.model.MonitorNewsEntity
import com.example.uilibrary.R

class LabliactiveAdapter(var list: List<MonitorNewsEntity>, val OnitemClick: (position: Int, type: Int) -> Unit) :
        RecyclerView.Adapter<LabliactiveAdapter.ViewHolder>() {
    private var mcontext: Context? = null
    /**
     * Action codes sent as the callback's second argument: 1 for a row tap, 2 for share, 3 for
     * collecting when collection is "0", 4 for any other collection value.
     */
    private var TYPE_ONE = 1
    private var TYPE_TWO = 2
    private var TYPE_THREE = 3
    private var TYPE_FOUR = 4
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_labli_active, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_labli_title).text = list[position].title
        // The badge is shown only for a non-empty risk; otherwise it is set to GONE so a recycled
        // row does not keep an earlier badge.
        if (!TextUtils.isEmpty(list[position].risk)) {
            holder.itemView.findViewById<TextView>(R.id.tv_risk_labli).text = list[position].risk
            val drawable = GradientDrawable()
            // Uses the entry's color if present, which must be a format Color.parseColor accepts,
            // otherwise falls back to the dark color resource.
            if (!TextUtils.isEmpty(list[position].color)) {
                drawable.setColor(Color.parseColor(list[position].color))
            } else {
                // mcontext is non-null here because onCreateViewHolder assigns it before any
                // holder is bound.
                drawable.setColor(ContextCompat.getColor(mcontext!!, R.color.dark))
            }
            drawable.shape = GradientDrawable.RECTANGLE
            // The corner radius is in pixels, not dp.
            drawable.cornerRadius = 6f
            holder.itemView.findViewById<TextView>(R.id.tv_risk_labli).background = drawable
            holder.itemView.findViewById<TextView>(R.id.tv_risk_labli).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_risk_labli).visibility = View.GONE
        }
        // 14 characters matches the length of the yyyyMMddHHmmss pattern, so only such dates are
        // turned into relative time; shorter dates are shown as raw text.
        if (list[position].date != null && list[position].date.length >= 14) {
            // When source is non-empty it is prefixed and joined to the time with " · ".
            if (list[position].source != null && list[position].source != "") {
                holder.itemView.findViewById<TextView>(R.id.tv_statusName_law).text = list[position].source + " · " + Functions.getTimeAgo(list[position].date, "yyyyMMddHHmmss")
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_statusName_law).text = Functions.getTimeAgo(list[position].date, "yyyyMMddHHmmss")
            }
        } else {
            if (list[position].source != null && list[position].source != "") {
                holder.itemView.findViewById<TextView>(R.id.tv_statusName_law).text = list[position].source + " · " + list[position].date
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_statusName_law).text = list[position].date
            }
        }

        // Only "1" gives the filled star; every other value, including null, gives the plain one.
        if (list[position].collection == "1") {
            holder.itemView.findViewById<ImageView>(R.id.iv_collect_law).setImageResource(R.drawable.icon_star_own)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_collect_law).setImageResource(R.drawable.icon_star)

        }
        holder.itemView.setOnClickListener {
            OnitemClick.invoke(position, TYPE_ONE)
        }
        holder.itemView.findViewById<LinearLayout>(R.id.ll_reput_star_law).setOnClickListener {
            // Any value other than "0" sends 4, so a null collection shows the plain star yet
            // reports 4 on tap.
            if (list[position].collection == "0") {
                OnitemClick.invoke(position, TYPE_THREE)
            } else {
                OnitemClick.invoke(position, TYPE_FOUR)
            }
        }
        holder.itemView.findViewById<LinearLayout>(R.id.ll_reput_share_law).setOnClickListener {
            OnitemClick.invoke(position, TYPE_TWO)

        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
