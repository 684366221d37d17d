/*
 * Builds the list adapter for the activity's list_data and routes each item callback by its action
 * code. Code 1 opens the detail route with fields from the item and its first related entry. Code
 * 2 opens a share popup anchored on ll_root. Codes 3 and 4 record the row in Point_Collect and ask
 * the presenter to add or remove a collection. Any other code does nothing.
 */
package com.zaltario.view.activity.home

import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.example.uilibrary.R
import com.zaltario.adapter.ReputContentAdapter
import com.zaltario.utils.Constants
import com.zaltario.utils.EdrPopupUtil
import java.io.Serializable

/**
 * Implements () -> ReputContentAdapter, so an instance can be invoked like a function to get a new
 * adapter bound to the activity's current list_data.
 */
class ReputContentAdapterProvider(private val activity: ReputationDataNewActivity) :
    () -> ReputContentAdapter {
    override fun invoke(): ReputContentAdapter {
        return ReputContentAdapter(activity.list_data) { p: Int, p2: Int ->
            if (p2 == 1) {
                // Every getRelated().get(0) below needs at least one related entry on the item;
                // with an empty list this throws before navigation.
                ARouter.getInstance()
                    .build("/yjt/home/reput_detail")
                    .withString("id", activity.list_data.get(p).getId())
                    .withString(
                        "name",
                        activity.list_data.get(p).getRelated().get(0).getName()
                    )
                    .withSerializable(
                        "type",
                        activity.list_data.get(p).getRelated().get(0).getType() as Serializable
                    )
                    .withSerializable(
                        "code",
                        activity.list_data.get(p).getRelated().get(0).getCode() as Serializable
                    )
                    .withSerializable(
                        "collection",
                        activity.list_data.get(p).getCollection() as Serializable
                    )
                    .navigation()

            } else if (p2 == 2) {
                val type = activity.list_data.get(p).getType()
                val id = activity.list_data.get(p).getId()
                val rootView = activity.findViewById<LinearLayout>(R.id.ll_root)
                // The last argument is passed as an empty string.
                EdrPopupUtil.createNewsSharePopup(activity, rootView, type, id, "")
            } else if (p2 == 3) {
                // The tapped position is stored on the activity before the request is sent; code 4
                // sets it the same way.
                activity.Point_Collect = p
                val type: String = activity.list_data.get(p).getType()
                val id: String = activity.list_data.get(p).getId()
                activity.mPresent.addCollection(Constants.userId, Constants.userToken, type, id)

            } else if (p2 == 4) {
                activity.Point_Collect = p
                val type: String = activity.list_data.get(p).getType()
                val id: String = activity.list_data.get(p).getId()
                activity.mPresent.deleteCollection(Constants.userId, Constants.userToken, type, id)

            }
        }
    }
}
