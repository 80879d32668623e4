/*
 * Forwards to android.util.Log; debug_e logs at error level, and its Throwable form adds the stack
 * trace.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.util.Log

object LogUtil {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun debug_e(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun debug_e(tag: String, e: Throwable) {
        Log.e(tag, e.toString(), e)
    }
}
