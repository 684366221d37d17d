/*
 * For one condition index it hides the panel, checks only the direct options (not their children)
 * for state "2", and resets the condition to "1" when none has it, then redraws the title adapter.
 */
package com.zaltario.view.activity.home

import android.view.View
import com.example.uilibrary.R

// Hides the filter panel and resets the title condition when none of its options is selected.
class ConditionResetAction(
    private val outer: ReputationDataNewActivity,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        outer.findViewById<View>(R.id.view_layout).visibility = View.GONE
        var status = false
        for (j in 0 until outer.list_condition[position].list.size) {
            if (outer.list_condition[position].list[j].states != null && outer.list_condition[position].list[j].states == "2") {
                status = true
                break;
            }
        }
        // A match leaves the condition's state unchanged.
        if (status == false) {
            outer.list_condition[position].states = "1"
        }
        outer.reputHomeTitleAdaptert.notifyDataSetChanged()
    }
}
