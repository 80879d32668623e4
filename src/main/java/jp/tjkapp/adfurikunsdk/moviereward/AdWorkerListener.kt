/*
 * A single-method interface, so a lambda can serve as the listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * Receives the events a worker passes on: the network key, the event's name (for example "loadSuccess", "start",
 * "finish", "close", "click", "loadFail") and the values that came with it.
 */
fun interface AdWorkerListener {
    fun onAdEvent(adNetworkKey: String, event: String, values: List<Any?>)
}
