/*
 * Renders nearby companies, one row per location entity, with the name followed by a framed status
 * tag, a colored logo badge, a detail line, the address and the distance. Each row is built
 * entirely in bindViewHolder, and holders are marked non-recyclable so a view is not reused for
 * other positions. Two taps are reported through onItemClick with the row position and a kind
 * flag: 1 for the whole row and 2 for the address block.
 */
package com.zaltario.amap.adapter

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.common.utils.ScreenUtils
import com.example.uilibrary.R
import com.zaltario.amap.cluster.LocationEntity
import com.zaltario.view.activity.NewMainActivity
import com.zaltario.widget.TextBorder

class NearbyCompanyListAdapter(list :ArrayList<LocationEntity>,val onItemClick:(Int,Int) -> Unit):RecyclerView.Adapter<RecyclerView.ViewHolder>()
{


    private var locations:ArrayList<LocationEntity> =  list
    /**
     * Kind flags sent as the second onItemClick argument, telling a whole-row tap (1) from an
     * address tap (2).
     */
    val layoutTypeOne = 1
    val layoutTypeTwo = 2

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {

        bindViewHolder(holder as ViewHolder,position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return createItemViewHolder(parent,viewType)

    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int):ViewHolder
    {

        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_nearby_company_list_item, parent, false)
        return ViewHolder(v)

    }

    override fun getItemCount(): Int {

        return  locations.size


    }

    fun bindViewHolder(holder: ViewHolder, position: Int)
    {

        // A non-recyclable holder is not returned to the pool for other positions, so values left
        // unset on one path, such as the logo text, cannot carry over from another row.
        holder.setIsRecyclable(false)
        var locationEntity = locations[position]
        var statues =  locationEntity.getStatus()!!.getText();
        var color =  locationEntity.getStatus()!!.getColor();

        var spannable = SpannableStringBuilder(locationEntity.getName())
        // The tag is added only when both status text and color are present; otherwise the name is
        // shown alone.
        if (color != null && statues != null)
        {
            spannable.append(statues)
            // start and end cover just the appended status: for a 5-character name and a
            // 2-character status the length is 7, so the span runs from 5 to 7 and leaves the name
            // unstyled.
            val start = spannable.length - statues.length
            val end = spannable.length

            var textBorder = TextBorder()
            textBorder.setCornerRadius(8)
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
            // color must be a valid color string such as #RRGGBB.
            textBorder.setBackgroundColor(Color.parseColor(color))
            textBorder.setMargin(Rect(20,6,20,6))
            textBorder.setPadding(Rect(10,2,10,2))
            textBorder.setmTextSize(ScreenUtils.dp2px(NewMainActivity.mContext, 12f))
            textBorder.setmTextColor(Color.parseColor(color))
            // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end join the tag.
            spannable.setSpan(textBorder, start, end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        holder.itemView.findViewById<TextView>(R.id.nearby_company_name).text = spannable

        if (locationEntity.getLogo() != null)
        {

            val drawable =  GradientDrawable()
            drawable.cornerRadius = 6f
            // Logo text and fill color are set only when the text is non-empty; otherwise the
            // badge gets a drawable with only the corner radius and no fill.
            if (locationEntity.getLogo().getText()!= null && locationEntity.getLogo().getText()!= "")
            {

                holder.itemView.findViewById<TextView>(R.id.nearby_tv_logo).text = locationEntity.getLogo().getText()
                drawable.setColor(Color.parseColor(locationEntity.getLogo().getColor()))
                drawable.shape = GradientDrawable.RECTANGLE

            }
            holder.itemView.findViewById<TextView>(R.id.nearby_tv_logo).setBackgroundDrawable(drawable)

        }


        // Joins legal person name, capital and date with " | ", adding the separator only when the
        // buffer already holds text so the line never starts with one; a missing field is skipped,
        // so no capital gives "name | date".
        val buffer = StringBuffer()
        if (locationEntity.legalPersonName!= null && locationEntity.legalPersonName!= "")
        {

            buffer.append(locationEntity.legalPersonName)

        }
        if (locationEntity.capital!= null && locationEntity.capital!= "")
        {
            if (buffer.toString()!= null && buffer.toString()!= "")
            {

                buffer.append(" | ")

            }
            buffer.append(locationEntity.capital)
        }
        if (locationEntity.date!= null && locationEntity.date!= "")
        {
            if (buffer.toString()!= null && buffer.toString()!= "")
            {

                buffer.append(" | ")

            }

            // Only the text before the first space of date is kept.
            buffer.append(locationEntity.date.split(" ")[0])
        }
        holder.itemView.findViewById<TextView>(R.id.nearby_tv_detail).text = buffer
        holder.itemView.findViewById<TextView>(R.id.nearby_tv_address).text = locationEntity.getAddr()
        // distance is shown as it arrives, with the 米 suffix appended.
        holder.itemView.findViewById<TextView>(R.id.nearby_tv_distance).text = locationEntity.distance +"米"
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                onItemClick.invoke(position,layoutTypeOne)

            }
        })
        // The address block has its own listener, so taps there are taken by this child and report
        // kind 2 instead of reaching the row listener.
        holder.itemView.findViewById<LinearLayout>(R.id.nearby_ll_address).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(p0: View?) {

                onItemClick.invoke(position,layoutTypeTwo)

            }
        })


    }


    class ViewHolder(private val view:View):RecyclerView.ViewHolder(view)


}
