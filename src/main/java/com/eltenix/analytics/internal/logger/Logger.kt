/*
 * Passes each message and its optional throwable to the android.util.Log call of its severity,
 * always under the one tag.
 */
package com.eltenix.analytics.internal.logger

import android.util.Log

/**
 * The SDK's log, written to android.util.Log under one tag.
 */
object Logger {
    private const val TAG = "Eltenix"

    fun error(message: String, t: Throwable? = null) {
        Log.e(TAG, message, t)
    }

    fun warning(message: String, t: Throwable? = null) {
        Log.w(TAG, message, t)
    }

    fun info(message: String, t: Throwable? = null) {
        Log.i(TAG, message, t)
    }

    fun debug(message: String, t: Throwable? = null) {
        Log.d(TAG, message, t)
    }
}
