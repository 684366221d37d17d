/*
 * Binds a list of FilterContentBean items into a RecyclerView, using one row style for the whole
 * list that is chosen by the newstype string: plain report, highlighted report, law, notice or
 * notice result. getItemViewType turns newstype into a number, onCreateViewHolder turns that
 * number into a layout and a holder class, and onBindViewHolder picks its fill logic by testing
 * which holder class it received, so these three must stay in step. Apart from the expand toggle,
 * no click is handled here; each one reports the row index and an action code from
 * TYPE_ONE..TYPE_FOUR through onItemClick. The only item field the adapter writes is states, which
 * records whether a row's content is expanded.
 */
package com.zaltario.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.common.utils.Functions
import com.elmeto.model.FilterContentBean
import com.example.uilibrary.R
import com.zaltario.utils.ComplexUtils

/**
 * list is read directly on every bind and click, and the expand toggle writes into its elements,
 * so the caller's beans carry the expanded state. onItemClick receives the adapter position
 * captured at bind time and one of the TYPE_ codes below.
 */
class FilterHomeContentAdapter(var newstype: String, var list: ArrayList<FilterContentBean>,val onItemClick:(index:Int, type:Int)->Unit ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Action codes passed as the second argument of onItemClick: TYPE_ONE for a tap anywhere on
     * the row, TYPE_TWO for the share area.
     */
    var TYPE_ONE = 1
    var TYPE_TWO = 2//分享
    /**
     * TYPE_THREE is sent from the star area when collection is "0", and TYPE_FOUR for any other
     * collection value, null included.
     */
    var TYPE_THREE = 3//法规列表收藏
    var TYPE_FOUR = 4//法规列表取消收藏

    /**
     * Maps the numbers from getItemViewType to a layout and a holder class. Types 1 and 2 inflate
     * the same layout, and only the holder class decides which binding branch fills it. Type 0,
     * type 4 and any unknown number end at the default at the bottom.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View
        when (viewType) {
            // Type 0 has no layout of its own and drops through to the default below.
            0 -> {}
            1 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_report_content, parent, false)
                return ViewHolder(view)
            }
            2 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_report_content, parent, false)
                return ViewHolder_red(view)
            }
            3 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_lays_content, parent, false)
                return ViewHolder_law(view)
            }
            5 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_notice_content, parent, false)
                return ViewHolder_notice(view)
            }
            6 -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_notice_result, parent, false)
                return ViewHolder_notice_red(view)
            }
            else -> {}
        }
        // Default for types 0, 4 and unknown values: the plain report layout and holder. Rows of
        // type 4 are therefore bound exactly like type 1.
        view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_report_content, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every position shares one view type, so the count is just the number of beans.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Dispatches on the holder's class rather than on getItemViewType. A holder that matches none
     * of the five classes is left unbound.
     */
    override fun onBindViewHolder(holderPar: RecyclerView.ViewHolder, position: Int) {
        // Plain report row: title, page count, author line, tag badge, date and share. It has no
        // expandable content.
        if (holderPar is ViewHolder) {//普通样式
            val str = list.get(position).date
            val bg = GradientDrawable()
            // The tag badge gets a fresh rounded background colored from tag.color.
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // tag.color must be a valid color string whenever tag is set. INVISIBLE rather than
            // GONE keeps the badge's space in the layout when there is no tag.
            if (list[position].tag != null) {
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk).setText(list[position].tag!!.label)
                bg.setColor(Color.parseColor(list[position].tag!!.color))
                bg.shape = GradientDrawable.RECTANGLE // 设置形状为矩形
                bg.cornerRadius = 6f
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk).background = bg
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk).visibility = View.VISIBLE
            } else {
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk).visibility = View.INVISIBLE
            }
            // With no authors the line is "itname · ". Otherwise the authors are shown in
            // parentheses after itname.
            if (TextUtils.isEmpty(list.get(position).authors)) {
                holderPar.itemView.findViewById<TextView>(R.id.tv_statusName).setText(list.get(position).itname + " · ")
            } else {
                val authorStrs = list.get(position).authors!!.split(",")
                // More than three authors are cut to the first three plus 等. For example,
                // "A,B,C,D" splits into 4 parts, the loop builds "A,B,C,", and the text becomes
                // "itname(A,B,C等) · ". Three or fewer authors are shown as given.
                if (authorStrs.size > 3) {
                    var authorsStr = ""
                    for (i in 0..2) {
                        authorsStr = authorsStr + authorStrs.get(i) + ","
                    }
                    // Drops the comma left after the third name before adding the 等 suffix.
                    authorsStr = "${authorsStr.substring(0, authorsStr.length - 1)}等"
                    holderPar.itemView.findViewById<TextView>(R.id.tv_statusName).setText(list.get(position).itname + "(" + authorsStr + ") · ")

                } else {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_statusName).setText(list.get(position).itname + "(" + list.get(position).authors + ") · ")
                }
            }
            // Shows the share area and hides the expand toggle. The content text is hidden as
            // well, so this style never shows item content.
            holderPar.itemView.findViewById<LinearLayout>(R.id.ll_reput_share).visibility = View.VISIBLE
            holderPar.itemView.findViewById<LinearLayout>(R.id.ll_contract_layout).visibility = View.GONE

            holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).visibility = View.GONE
            if (!TextUtils.isEmpty(list.get(position).title)) {
                // Strips the <em> markers instead of coloring them, so this style shows no
                // highlighting in the title.
                var contents = list.get(position).title!!.replace("<em>", "").replace("</em>", "")
                if (!TextUtils.isEmpty(list.get(position).pages)) {
                    // Appends the page count in a fixed grey font. For example, title "Q3" with
                    // pages "12" becomes "Q3    <font color=...>12页</font> " before Html.fromHtml
                    // renders it.
                    contents = "$contents    <font color=\"#78828D\">" + list.get(position).pages + "页</font> "
                }
                holderPar.itemView.findViewById<TextView>(R.id.tv_report_title).setText(Html.fromHtml(contents))
            } else {
                holderPar.itemView.findViewById<TextView>(R.id.tv_report_title).setText("")
            }
            // The raw date goes through Functions.formatDate with the pattern given here.
            holderPar.itemView.findViewById<TextView>(R.id.tv_date).setText(Functions.formatDate(list.get(position).date, "yyyy-MM-dd HH:mm:ss"))
            holderPar.itemView.setOnClickListener({
                onItemClick.invoke(position,TYPE_ONE)//报告点击
            })
            holderPar.itemView.findViewById<LinearLayout>(R.id.ll_reput_share).setOnClickListener {
                onItemClick.invoke(position,TYPE_TWO)//报告分享
            }
        } else if (holderPar is ViewHolder_red) {//普通样式带a标签
            // Highlighted report row: same badge and author line as the plain style, plus content
            // that can be expanded and collapsed and <em> spans drawn in a fixed color.
            val str = list.get(position).date
            val bg = GradientDrawable()
            // The radius is set before the tag check, and again inside it, so both paths give the
            // badge background rounded corners.
            bg.cornerRadius = 6f
            if (list[position].tag != null) {
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk).setText(list[position].tag!!.label)
                bg.setColor(Color.parseColor(list[position].tag!!.color))
                bg.shape = GradientDrawable.RECTANGLE // 设置形状为矩形
                bg.cornerRadius = 6f
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk).background = bg
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk).visibility = View.VISIBLE
            } else {
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk).visibility = View.INVISIBLE
            }
            // Unlike the plain style, an empty itname with no authors gives a blank line instead
            // of a bare " · ".
            if (TextUtils.isEmpty(list.get(position).authors)) {
                if (!TextUtils.isEmpty(list.get(position).itname)) {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_statusName).setText(list.get(position).itname + " · ")
                } else {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_statusName).setText("")
                }

            } else {
                val authorStrs = list.get(position).authors!!.split(",")
                var authorsStr = ""
                // The cut-off here is more than four authors, not three. With "A,B,C,D" all four
                // names are shown. With "A,B,C,D,E" the text becomes "itname(A,B,C等) · ".
                if (authorStrs.size > 4) {
                    for (i in 0..2) {
                        authorsStr = authorsStr + authorStrs.get(i) + ","
                    }
                    authorsStr = "${authorsStr.substring(0, authorsStr.length - 1)}等"
                    holderPar.itemView.findViewById<TextView>(R.id.tv_statusName).setText(list.get(position).itname + "(" + authorsStr + ") · ")

                } else {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_statusName).setText(list.get(position).itname + "(" + list.get(position).authors + ") · ")
                }
            }

            // states "2" means expanded. Null, empty or any other value is drawn collapsed.
            if (!TextUtils.isEmpty(list.get(position).states) && list.get(position).states == "2") {//是展开的
                if (!TextUtils.isEmpty(list.get(position).content)) {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).visibility = View.VISIBLE
                    // Each <em> ... </em> pair becomes a colored font span that Html.fromHtml
                    // renders.
                    var contents = list.get(position).content!!.replace("<em>", "<font color=\"#F13435\">").replace("</em>", "</font>")
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).setText(Html.fromHtml(contents))
                } else {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).setText("")
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).visibility = View.GONE
                }
                // While expanded, the toggle icon shows the retract image.
                holderPar.itemView.findViewById<ImageView>(R.id.iv_contract).setBackgroundResource(R.drawable.ic_search_news_retract)
            } else {
                // When collapsed, the content text is still loaded, so the toggle handler below
                // only has to flip visibility and never rebuilds the text.
                if (!TextUtils.isEmpty(list.get(position).content)) {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).visibility = View.VISIBLE
                    var contents = list.get(position).content!!.replace("<em>", "<font color=\"#F13435\">").replace("</em>", "</font>")
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).setText(Html.fromHtml(contents))
                } else {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).setText("")
                }
                holderPar.itemView.findViewById<ImageView>(R.id.iv_contract).setBackgroundResource(R.drawable.ic_search_news_expand)
                // Hides the content after it has been filled, which leaves it ready for the
                // toggle.
                holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).visibility = View.GONE
            }
            // The title gets the same <em> coloring as the content, plus the grey page-count
            // suffix.
            if (!TextUtils.isEmpty(list.get(position).title)) {
                var contents = list.get(position).title!!.replace("<em>", "<font color=\"#F13435\">").replace("</em>", "</font>")
                if (!TextUtils.isEmpty(list.get(position).pages)) {
                    contents = "$contents    <font color=\"#78828D\">" + list.get(position).pages + "页</font> "
                }
                holderPar.itemView.findViewById<TextView>(R.id.tv_report_title).setText(Html.fromHtml(contents))
            } else {
                holderPar.itemView.findViewById<TextView>(R.id.tv_report_title).setText("")
            }
            holderPar.itemView.findViewById<TextView>(R.id.tv_date).setText(Functions.formatDate(list.get(position).date, "yyyy-MM-dd HH:mm:ss"))
            holderPar.itemView.setOnClickListener({
                onItemClick.invoke(position,TYPE_ONE)//报告点击
            })
            // Flips the expanded state in the bean and updates the icon and content visibility in
            // place, without asking the adapter to rebind. Because the state lives in the bean, a
            // recycled view bound to this item later shows the same state. "2" becomes "1" and
            // collapses; null, empty or any other value becomes "2" and expands.
            holderPar.itemView.findViewById<LinearLayout>(R.id.ll_contract_layout).setOnClickListener {
                if (!TextUtils.isEmpty(list.get(position).states)) {//不展开
                    if (list.get(position).states == "2") {
                        list.get(position).states = "1"//不展开
                        holderPar.itemView.findViewById<ImageView>(R.id.iv_contract).setBackgroundResource(R.drawable.ic_search_news_expand)
                        holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).visibility = View.GONE
                        // Leaves only this click lambda, so the expand steps below run only when
                        // the row was not already expanded.
                        return@setOnClickListener
                    }
                }
                list.get(position).states = "2"//展开
                holderPar.itemView.findViewById<ImageView>(R.id.iv_contract).setBackgroundResource(R.drawable.ic_search_news_retract)
                holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).visibility = View.VISIBLE
            }
            holderPar.itemView.findViewById<LinearLayout>(R.id.ll_reput_share).setOnClickListener { onItemClick.invoke(position,TYPE_TWO) }
        } else if (holderPar is ViewHolder_law) {//法规
            // When statusCode is not "1", the status label shown further down sits before the
            // date, so the date gets a leading " · " separator. With "1" the label is hidden and
            // the date stands alone.
            if (list.get(position).statusCode != "1") {
                holderPar.itemView.findViewById<TextView>(R.id.tv_date_law).setText(" · " + ComplexUtils.formatRelativeDate(list.get(position).date))
            } else {
                holderPar.itemView.findViewById<TextView>(R.id.tv_date_law).setText(ComplexUtils.formatRelativeDate(list.get(position).date))
            }
            // The badge keeps rounded corners whether or not a tag color is applied.
            val bg = GradientDrawable()
            bg.cornerRadius = 6f
            if (list[position].tag != null) {
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk_law).setText(list[position].tag!!.label)
                bg.setColor(Color.parseColor(list[position].tag!!.color))
                bg.shape = GradientDrawable.RECTANGLE // 设置形状为矩形

                holderPar.itemView.findViewById<TextView>(R.id.tv_risk_law).background = bg
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk_law).visibility = View.VISIBLE
            } else {
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk_law).visibility = View.INVISIBLE
            }
            holderPar.itemView.findViewById<TextView>(R.id.tv_law_title).setText(list.get(position).title)
            // The status name is shown only for a statusCode other than "1", null included, and is
            // removed from the layout otherwise.
            if (list.get(position).statusCode != "1") {//不是有效
                holderPar.itemView.findViewById<TextView>(R.id.tv_statusName_law).visibility = View.VISIBLE
                holderPar.itemView.findViewById<TextView>(R.id.tv_statusName_law).setText(list.get(position).statusName)
            } else {
                holderPar.itemView.findViewById<TextView>(R.id.tv_statusName_law).visibility = View.GONE
            }
            if (!TextUtils.isEmpty(list.get(position).reference)) {
                holderPar.itemView.findViewById<TextView>(R.id.tv_source).visibility = View.VISIBLE
                // References longer than 15 characters are cut to their first 14 plus "...". A
                // 20-character reference shows 14 characters, while one of exactly 15 is shown
                // whole. Both get the " · " prefix.
                if (list.get(position).reference!!.length > 15) {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_source).setText(" · " + list.get(position).reference!!.substring(0, 14) + "...")
                } else {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_source).setText(" · " + list.get(position).reference)

                }

            } else {
                holderPar.itemView.findViewById<TextView>(R.id.tv_source).visibility = View.GONE
            }
            // Only the string "0" counts as not collected. Any other value, null included, shows
            // the filled star.
            if (list.get(position).collection == "0") {//0 表示未收藏
                holderPar.itemView.findViewById<ImageView>(R.id.iv_collect_law).setImageResource(R.drawable.icon_star)
            } else {
                holderPar.itemView.findViewById<ImageView>(R.id.iv_collect_law).setImageResource(R.drawable.icon_star_own)//收藏
            }
            holderPar.itemView.setOnClickListener({
                onItemClick.invoke(position,TYPE_ONE)//原文点击
            })
            holderPar.itemView.findViewById<LinearLayout>(R.id.ll_reput_share_law).setOnClickListener({
                onItemClick.invoke(position,TYPE_TWO)//原文分享
            })
            // Only reports the action, choosing the code from the current collection value. It
            // changes neither collection nor the icon, so the star changes only when the bean is
            // updated and the row is bound again.
            holderPar.itemView.findViewById<LinearLayout>(R.id.ll_reput_star_law).setOnClickListener({//法规
                //收藏
                if (list.get(position).collection == "0") {
                    onItemClick.invoke(position,TYPE_THREE)
                }else{
                    onItemClick.invoke(position,TYPE_FOUR)
                }
            })
        } else if (holderPar is ViewHolder_notice) {
            // Notice row: relative dashed date, tag badge, title, source and star icon.
            holderPar.itemView.findViewById<TextView>(R.id.tv_date_notice).setText(" · " + ComplexUtils.formatRelativeDashedDate(list.get(position).date))
            val bg = GradientDrawable()
            bg.cornerRadius = 6f
            if (list[position].tag != null) {
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk_notice).setText(list[position].tag!!.label)
                bg.setColor(Color.parseColor(list[position].tag!!.color))
                bg.shape = GradientDrawable.RECTANGLE // 设置形状为矩形
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk_notice).background = bg
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk_notice).visibility = View.VISIBLE
            } else {
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk_notice).visibility = View.INVISIBLE
            }
            holderPar.itemView.findViewById<TextView>(R.id.tv_notice_title).setText(list.get(position).title)
            // The source text fills the view used for the status name in the notice layout.
            holderPar.itemView.findViewById<TextView>(R.id.tv_statusName_notice).setText(list.get(position).source)
            // Same collection rule as the law row: only "0" shows the empty star.
            if (list.get(position).collection == "0") {//0 表示未收藏
                holderPar.itemView.findViewById<ImageView>(R.id.iv_collect_notice).setImageResource(R.drawable.icon_star)
            } else {
                holderPar.itemView.findViewById<ImageView>(R.id.iv_collect_notice).setImageResource(R.drawable.icon_star_own)//收藏
            }
            holderPar.itemView.setOnClickListener({
                onItemClick.invoke(position,TYPE_ONE)//原文点击
            })
            holderPar.itemView.findViewById<LinearLayout>(R.id.ll_reput_share_notice).setOnClickListener({
                onItemClick.invoke(position,TYPE_TWO)//原文分享
            })
            holderPar.itemView.findViewById<LinearLayout>(R.id.ll_reput_share_notice).setOnClickListener({
                //收藏
                if (list.get(position).collection == "0") {
                    onItemClick.invoke(position,TYPE_THREE)
                }else{
                    onItemClick.invoke(position,TYPE_FOUR)
                }
            })
        } else if (holderPar is ViewHolder_notice_red) {//新的样式
            // Notice result row: expandable content and highlighted title like the highlighted
            // report style, but with source and a relative dashed date in place of the author
            // line.
            val str = list.get(position).date
            val bg = GradientDrawable()
            bg.cornerRadius = 6f
            // Same tag badge handling as the other styles, including the parseColor precondition
            // on tag.color.
            if (list[position].tag != null) {
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk).setText(list[position].tag!!.label)
                bg.setColor(Color.parseColor(list[position].tag!!.color))
                bg.shape = GradientDrawable.RECTANGLE // 设置形状为矩形
                bg.cornerRadius = 6f
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk).background = bg
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk).visibility = View.VISIBLE
            } else {
                holderPar.itemView.findViewById<TextView>(R.id.tv_risk).visibility = View.INVISIBLE
            }
            // Same expanded and collapsed rules as the highlighted report row, with states "2"
            // meaning expanded.
            if (!TextUtils.isEmpty(list.get(position).states) && list.get(position).states == "2") {//是展开的
                if (!TextUtils.isEmpty(list.get(position).content)) {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).visibility = View.VISIBLE
                    var contents = list.get(position).content!!.replace("<em>", "<font color=\"#F13435\">").replace("</em>", "</font>")
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).setText(Html.fromHtml(contents))
                } else {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).setText("")
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).visibility = View.GONE
                }
                holderPar.itemView.findViewById<ImageView>(R.id.iv_contract).setBackgroundResource(R.drawable.ic_search_news_retract)
            } else {
                // Collapsed rows still get their content text so that the toggle only has to
                // change visibility.
                if (!TextUtils.isEmpty(list.get(position).content)) {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).visibility = View.VISIBLE
                    var contents = list.get(position).content!!.replace("<em>", "<font color=\"#F13435\">").replace("</em>", "</font>")
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).setText(Html.fromHtml(contents))
                } else {
                    holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).setText("")
                }
                holderPar.itemView.findViewById<ImageView>(R.id.iv_contract).setBackgroundResource(R.drawable.ic_search_news_expand)
                holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).visibility = View.GONE
            }
            // The title is colored from <em> markers and gets the grey page-count suffix, as in
            // the highlighted report style.
            if (!TextUtils.isEmpty(list.get(position).title)) {
                var contents = list.get(position).title!!.replace("<em>", "<font color=\"#F13435\">").replace("</em>", "</font>")
                if (!TextUtils.isEmpty(list.get(position).pages)) {
                    contents = "$contents    <font color=\"#78828D\">" + list.get(position).pages + "页</font> "
                }
                holderPar.itemView.findViewById<TextView>(R.id.tv_report_title).setText(Html.fromHtml(contents))
            } else {
                holderPar.itemView.findViewById<TextView>(R.id.tv_report_title).setText("")
            }
            // The date follows the source on the same line, hence the leading separator.
            holderPar.itemView.findViewById<TextView>(R.id.tv_date).setText(" · " + ComplexUtils.formatRelativeDashedDate(list.get(position).date))
            holderPar.itemView.findViewById<TextView>(R.id.tv_statusName).setText(list.get(position).source)
            holderPar.itemView.setOnClickListener({
                onItemClick.invoke(position,TYPE_ONE)//报告点击
            })
            // Same toggle as the highlighted report row: it writes states into the bean and
            // updates the icon and content in place.
            holderPar.itemView.findViewById<LinearLayout>(R.id.ll_contract_layout).setOnClickListener {
                if (!TextUtils.isEmpty(list.get(position).states)) {//不展开
                    if (list.get(position).states == "2") {
                        list.get(position).states = "1"//不展开
                        holderPar.itemView.findViewById<ImageView>(R.id.iv_contract).setBackgroundResource(R.drawable.ic_search_news_expand)
                        holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).visibility = View.GONE
                        // Stops here after collapsing, so the expand steps below do not undo it.
                        return@setOnClickListener
                    }
                }
                list.get(position).states = "2"//展开
                holderPar.itemView.findViewById<ImageView>(R.id.iv_contract).setBackgroundResource(R.drawable.ic_search_news_retract)
                holderPar.itemView.findViewById<TextView>(R.id.tv_report_content).visibility = View.VISIBLE
            }
            holderPar.itemView.findViewById<LinearLayout>(R.id.ll_reput_share).setOnClickListener {
                onItemClick.invoke(position,TYPE_TWO)//报告分享
            }

        }

    }

    /**
     * Every position gets the same type because the choice depends only on newstype. Type 4 has no
     * layout of its own in onCreateViewHolder, and any unknown newstype falls back to 1.
     */
    override fun getItemViewType(position: Int): Int {
        when (newstype) {
            "newstype_report" -> return 1
            "report_layoyt_two" -> return 2
            "newstype_notice" -> return 5
            "newstype_notice_search" -> return 6//公告结果
            "newstype_law" -> return 3
            "newstype_reput" -> return 4
            else -> return 1
        }

    }

    //普通样式
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The holder only stores its root view and caches no children, so onBindViewHolder looks
         * up every child with findViewById on each bind. The class itself is what onBindViewHolder
         * tests to choose the binding branch.
         */
        val view: View = view
    }

    //普通样式含a标签
    class ViewHolder_red(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Holds the same layout as ViewHolder. Only this class marks the row for the highlighted,
         * expandable binding.
         */
        val view: View = view
    }

    //法规
    class ViewHolder_law(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Holds the law layout, whose views all use the _law id suffix.
         */
        val view: View = view
    }

    /**
     * Holds the notice layout, whose views use the _notice id suffix.
     */
    class ViewHolder_notice(view: View) : RecyclerView.ViewHolder(view) {
        val view: View = view
    }

    /**
     * Holds the notice result layout, which reuses the report view ids such as tv_report_content
     * and iv_contract.
     */
    class ViewHolder_notice_red(view: View) : RecyclerView.ViewHolder(view) {
        val view: View = view
    }
}
