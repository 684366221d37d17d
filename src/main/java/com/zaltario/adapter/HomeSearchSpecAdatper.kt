/*
 * Renders HomedataBean entries as a single row of equally wide cells, each with a Glide picture, a
 * name and an optional colored tag badge. Cell width is recomputed on every bind from the screen
 * width and the current list size, so all cells share the row evenly. The context captured in
 * onCreateViewHolder is reused for image loading and dp conversion, and taps pass the bound
 * position to the callback.
 */
package com.zaltario.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.common.utils.ScreenUtils
import com.elmeto.model.HomedataBean
import com.example.uilibrary.R
import com.zaltario.utils.Constants
import com.zaltario.utils.StringUtils
import com.zaltario.view.activity.NewMainActivity

class HomeSearchSpecAdatper(var list: List<HomedataBean>, val onItemClick: (position: Int) -> Unit) :
    RecyclerView.Adapter<HomeSearchSpecAdatper.ViewHolder>() {
    private var mcontext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_home_searchspec, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = list.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Local helper that closes over holder and position; the badge is shown only when both
        // display and display.tag are non-null, otherwise it is set to GONE so it takes no space
        // in a recycled cell.
        fun  setTagb(){
            if(list[position].display!=null&&list[position].display.tag!=null){
                val drawable = GradientDrawable()
                val i = ScreenUtils.dp2px(mcontext, 25f).toFloat()
                // cornerRadii holds x and y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so the badge is rounded by 25dp on three corners and square
                // at the bottom-left.
                drawable.cornerRadii = floatArrayOf(i, i, i, i, i, i, 0f, 0f)
                holder.itemView.findViewById<TextView>(R.id.tv_right_searchspec).text = list[position].display.tag.label
                // tag.color must be a string that Color.parseColor accepts, such as "#RRGGBB"; any
                // other value makes it throw IllegalArgumentException.
                drawable.setColor(Color.parseColor(list[position].display.tag.color))
                drawable.shape = GradientDrawable.RECTANGLE
                holder.itemView.findViewById<TextView>(R.id.tv_right_searchspec).background = drawable
                holder.itemView.findViewById<TextView>(R.id.tv_right_searchspec).visibility = View.VISIBLE
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv_right_searchspec).visibility=View.GONE
            }
        }

        setTagb()
        Glide.with(mcontext)
                .load(StringUtils.trimPathTail(Constants.currentBaseUrl, list[position].picture) + list[position].picture)
                .into(holder.itemView.findViewById<ImageView>(R.id.iv_home_searchspec))
        // Width is the screen width minus 6dp on each side, divided by the item count with integer
        // division; for example a 1080px screen at density 3 with 4 items gives (1080 - 18 * 2) /
        // 4 = 261px per cell. onBindViewHolder is never called for an empty list, so the divisor
        // is at least 1.
        holder.itemView.findViewById<RelativeLayout>(R.id.ll_home_searchspec).layoutParams = LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(mcontext) - ScreenUtils.dp2px(NewMainActivity.mContext, 6f) * 2) / list.size, LinearLayout.LayoutParams.WRAP_CONTENT)

        // Cleared when display is null so a recycled cell does not keep an earlier name.
        if (list[position].display != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_home_searchspec).text = list[position].display.name
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_home_searchspec).text = ""
        }

        holder.itemView.setOnClickListener {
            onItemClick.invoke(position)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
