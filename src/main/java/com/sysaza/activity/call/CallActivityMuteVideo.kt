/*
 * Shows the call background image at once when muted, but waits 500 ms before hiding it on unmute,
 * so it must run in a coroutine.
 */
package com.sysaza.activity.call

import com.sysaza.util.ViewUtils
import kotlinx.coroutines.delay

internal suspend fun updateBackgroundForMute(muted: Boolean, activity: CallActivity) {
    if (muted) {
        ViewUtils.show(activity.binding.activityCallBackgroundImageView)
    } else {
        delay(500L)
        ViewUtils.hide(activity.binding.activityCallBackgroundImageView)
    }
}
