/*
 * Run with no arguments for one index of the activity's condition list, it hides the panel,
 * searches each option's child entries for state "2", and on a miss resets the condition's state
 * before redrawing the title adapter.
 */
package com.zaltario.view.activity.home

import android.view.View
import com.example.uilibrary.R

// Hides the filter panel and resets the title condition when none of its second-level options is selected.
class ConditionClearAction(
    private val outer: ReputationDataNewActivity,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        outer.findViewById<View>(R.id.view_layout).visibility = View.GONE
        var status = false
        for (j in 0 until outer.list_condition[position].list.size) {
            for (k in 0 until outer.list_condition[position].list[j].child.size) {
                // The break exits only the inner loop, so the outer loop keeps scanning, but
                // status can never return to false, so the outcome is the same.
                if (outer.list_condition[position].list[j].child[k].states != null && outer.list_condition[position].list[j].child[k].states == "2") {
                    status = true
                    break
                }
            }
        }

        if (status == false) {
            outer.list_condition[position].states = "1"
        }

        outer.reputHomeTitleAdaptert.notifyDataSetChanged()
    }
}
