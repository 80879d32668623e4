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
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            LogUtil.debug("adfurikun", "${z()}: $adNetworkKey is not enabled, $className is missing")
            false
        }
    }

    protected fun h(): Activity? = activity

    protected fun p(): Bundle? = options

    // true: interstitial (full-screen) ad, false: reward ad
    protected fun w(): Boolean = interstitial

    protected fun z(): String = javaClass.simpleName

    private fun send(event: String, vararg values: Any?) {
        eventListener?.onAdEvent(getAdNetworkKey(), event, values.toList())
    }

    protected fun a() = send("loadSuccess")

    protected fun a(adNetworkKey: String, errorCode: Int, errorMessage: String?) {
        eventListener?.onAdEvent(adNetworkKey, "loadError", listOf(errorCode, errorMessage))
    }

    protected fun a(errorCode: Int, errorMessage: String) = send("playError", errorCode, errorMessage)

    protected fun b() = send("loadFail")

    protected fun c() = send("start")

    protected fun d() = send("finish")

    protected fun e() = send("close")

    protected fun f() = send("click")

    protected fun g() = send("playEnd")

    protected fun notifyFailedPlaying() = send("failedPlaying")
}
