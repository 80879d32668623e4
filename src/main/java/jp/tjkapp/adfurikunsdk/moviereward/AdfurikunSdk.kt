// Stand-in for the ad-mediation service's own part (AdfurikunSdk): its test-mode switch for all networks and its
// handler on the main thread.
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler
import android.os.Looper

object AdfurikunSdk {
    /**
     * Off until set, and one flag for the whole process.
     */
    private var adNetworkTestMode = false

    fun isAdNetworkTestMode(): Boolean = adNetworkTestMode

    fun setAdNetworkTestMode(testMode: Boolean) {
        adNetworkTestMode = testMode
    }

    /**
     * Each call creates a new Handler bound to the main looper; the result is never null despite
     * the nullable type.
     */
    fun getMainThreadHandler(): Handler? = Handler(Looper.getMainLooper())
}
