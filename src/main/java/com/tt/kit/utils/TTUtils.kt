/*
 * Converts a whole number of dp to pixels using the context's display density, returning a float.
 */
package com.tt.kit.utils

import android.content.Context
import android.util.TypedValue

object TTUtils {
    // 16dp at density 3.0 gives 48px.
    fun dpToPx(context: Context, dp: Int): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
    }
}
