/*
 * Base dialog that applies the shared commonDialogStyle theme; its show() adds nothing beyond the
 * platform dialog.
 */
package com.tt.kit.dialog

import android.app.Dialog
import android.content.Context
import com.tt.kit.R

open class TTBaseDialog(context: Context) : Dialog(
    context, R.style.commonDialogStyle
) {

    override fun show() {
        super.show()
    }
}
