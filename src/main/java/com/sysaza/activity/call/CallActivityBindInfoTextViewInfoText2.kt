/*
 * Function object that returns its string argument unchanged, typed as CharSequence.
 */
package com.sysaza.activity.call

internal object CallActivityBindInfoTextViewInfoText2 : (String) -> CharSequence {
    override fun invoke(it: String): CharSequence = it
}
