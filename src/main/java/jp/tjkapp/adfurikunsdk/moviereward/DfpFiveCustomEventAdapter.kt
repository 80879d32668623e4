/*
 * Only the companion check is provided: isContainsValue is true when the bundle holds at least one
 * entry.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle

/**
 * The custom event through which an Ad Manager banner request carries Five's extras; its class is the key of those
 * extras in the request.
 */
class DfpFiveCustomEventAdapter {
    companion object {
        fun isContainsValue(bundle: Bundle): Boolean = !bundle.isEmpty
    }
}
