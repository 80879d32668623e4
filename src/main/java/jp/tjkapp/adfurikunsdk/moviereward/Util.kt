/*
 * getDisplaySize copies widthPixels and heightPixels from the activity's current display metrics
 * into a new Point, so a caller may change the result freely.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.graphics.Point

object Util {
    // the display size in pixels; (0, 0) with no activity
    fun getDisplaySize(activity: Activity?): Point {
        val metrics = activity?.resources?.displayMetrics ?: return Point(0, 0)
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
