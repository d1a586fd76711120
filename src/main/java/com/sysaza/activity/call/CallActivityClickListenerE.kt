/*
 * Forwards every click to the activity's startInfoAnimation, ignoring the clicked view.
 */
package com.sysaza.activity.call

import android.view.View

private class CallActivityClickListenerE(
    private val activity: CallActivity
) : View.OnClickListener {
    override fun onClick(view: View) = activity.startInfoAnimation()
}
