package com.zaltario.view.activity.home

import android.view.View
import com.example.uilibrary.R

// Runs when the type popup closes: hides the filter panel and sets the title condition back to
// "1" when none of its types is selected.
class ReputTypeCancelAction(
    private val outer: ReputationConditionClick,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        val activity = outer.activity
        activity.findViewById<View>(R.id.view_layout).visibility = View.GONE
        var status = false
        for (j in 0 until activity.list_condition[position].list.size) {
            if (activity.list_condition[position].list[j].states == "2") {
                status = true
                break
            }
        }
        if (!status) {
            activity.list_condition[position].states = "1"
        }
        activity.reputHomeTitleAdaptert.notifyDataSetChanged()
    }
}
