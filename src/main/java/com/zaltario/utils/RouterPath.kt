package com.zaltario.utils

/**
 * ARouter paths the Kotlin screens name through constants.
 */
object RouterPath {
    /** ReputationDetailActivity, the detail of one reputation record. */
    const val REPUTATION_NEWINFOR_ACTIVITY_PATH = "/yjt/home/reput_detail"
}
