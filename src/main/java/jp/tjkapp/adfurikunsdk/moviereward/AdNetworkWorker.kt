/*
 * Subclasses read the caller's inputs through the protected getters, which return null or false
 * until setUp has run. They report through the notify methods, each of which becomes one onAdEvent
 * call carrying the event name and its values; every one but notifyLoadError uses getAdNetworkKey
 * as the key. With no listener set, every notify does nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle

/**
 * Base of the video workers: holds the activity, the options bundle, the kind of ad (interstitial or reward) and the
 * test flag that the caller gives, and passes each event of its subclass on to the caller's listener.
 */
abstract class AdNetworkWorker {
    private var activity: Activity? = null
    private var options: Bundle? = null
    private var interstitial = false
    private var eventListener: AdWorkerListener? = null
    protected var mIsTestMode = false

    /**
     * Each call replaces all five values, and parameters left out fall back to their defaults, so
     * calling it again without a listener stops the events.
     */
    fun setUp(activity: Activity?, options: Bundle?, isInterstitial: Boolean = false, isTestMode: Boolean = false,
              listener: AdWorkerListener? = null) {
        this.activity = activity
        this.options = options
        this.interstitial = isInterstitial
        this.mIsTestMode = isTestMode
        this.eventListener = listener
    }

    abstract fun initWorker()

    abstract fun isEnable(): Boolean

    abstract fun isProvideTestMode(): Boolean

    abstract fun isPrepared(): Boolean

    open fun play() {}

    abstract fun preload()

    abstract fun getAdNetworkKey(): String

    abstract fun getAdNetworkName(): String

    // true when the network's SDK class is present
    protected fun isEnable(adNetworkKey: String, className: String): Boolean {
        // Class.forName loads the class by name; only a ClassNotFoundException counts as absent,
        // and any other throwable from loading propagates to the caller.
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            LogUtil.debug("adfurikun", "${getLogTag()}: $adNetworkKey is not enabled, $className is missing")
            false
        }
    }

    protected fun getActivity(): Activity? = activity

    protected fun getOptions(): Bundle? = options

    // true: interstitial (full-screen) ad, false: reward ad
    protected fun isInterstitial(): Boolean = interstitial

    protected fun getLogTag(): String = javaClass.simpleName

    private fun send(event: String, vararg values: Any?) {
        // The varargs reach the listener as a list in call order: notifyPlayError(3, "busy")
        // arrives as (key, "playError", [3, "busy"]), and an event with no values passes an empty
        // list.
        eventListener?.onAdEvent(getAdNetworkKey(), event, values.toList())
    }

    protected fun notifyLoadSuccess() = send("loadSuccess")

    protected fun notifyLoadError(adNetworkKey: String, errorCode: Int, errorMessage: String?) {
        // Takes the key from its caller instead of getAdNetworkKey, so a load error can be
        // reported under another network's key; the message may be null.
        eventListener?.onAdEvent(adNetworkKey, "loadError", listOf(errorCode, errorMessage))
    }

    protected fun notifyPlayError(errorCode: Int, errorMessage: String) = send("playError", errorCode, errorMessage)

    protected fun notifyLoadFail() = send("loadFail")

    protected fun notifyStart() = send("start")

    protected fun notifyFinish() = send("finish")

    protected fun notifyClose() = send("close")

    protected fun notifyClick() = send("click")

    protected fun notifyPlayEnd() = send("playEnd")

    protected fun notifyFailedPlaying() = send("failedPlaying")
}
