package com.tt.kit.utils

import android.util.Log

/**
 * Logs through android.util.Log; the one-argument forms use the "TTLog" tag.
 */
object TTLog {
    private const val TAG = "TTLog"

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
