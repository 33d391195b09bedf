/*
 * Dialog base with commonDialogStyle that, each time it is shown, pins its window to the bottom of
 * the screen and applies the dialogWindowAnim animation.
 */
package com.tt.kit.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.tt.kit.R

open class TTBaseDialogBottom(context: Context) : Dialog(
    context, R.style.commonDialogStyle
) {

    override fun show() {
        super.show()
        val window = window
        window!!.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialogWindowAnim)
    }
}
