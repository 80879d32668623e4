/*
 * setUp stores the caller's inputs and subclasses report through the notify and send methods, each
 * forwarded as one onAdEvent call. Unlike the other bases, the private send takes the network key
 * as a parameter: click, load-success and movie events use getAdNetworkKey, while both load-fail
 * methods report under a key their caller names. movieStarted is cleared by notifyAdLoaded and set
 * by notifyMovieStart, so it tells whether the current ad has started.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.view.View

/**
 * Base of the native workers: holds the activity, the options bundle, the kind of ad (banner or rectangle), the test
 * flag and the custom-event bundle that the caller gives, the loaded and replay state and the state of the viewable
 * check, and passes each event of its subclass on to the caller's listener.
 */
abstract class NativeAdWorker {
    private var activity: Activity? = null
    private var options: Bundle? = null
    private var bannerType = true
    private var customEventBundle: Bundle? = null
    private var eventListener: AdWorkerListener? = null
    protected var mIsTestMode = false

    private var packageName: String? = null
    private var adLoaded = false
    private var viewableChecking = false

    var replay = false
        protected set

    // true from the movie's start until the next ad is loaded: a replay reports no second start
    var movieStarted = false

    protected val logPrefix: String
        get() = javaClass.simpleName

    /**
     * Replaces all inputs; omitted parameters revert to their defaults, while adLoaded, replay,
     * movieStarted and viewableChecking keep their values.
     */
    fun setUp(activity: Activity?, options: Bundle?, isBannerType: Boolean = true, isTestMode: Boolean = false,
              customEventBundle: Bundle? = null, listener: AdWorkerListener? = null) {
        this.activity = activity
        this.options = options
        this.bannerType = isBannerType
        this.mIsTestMode = isTestMode
        this.customEventBundle = customEventBundle
        this.eventListener = listener
    }

    abstract fun initWorker()

    abstract fun isEnable(): Boolean

    abstract fun isProvideTestMode(): Boolean

    abstract fun isPrepared(): Boolean

    abstract fun preload()

    abstract fun getNativeAdView(): View?

    open fun play() {}

    open fun pause() {}

    open fun resume() {}

    // the activity and the listener are let go: no more events reach the caller
    open fun destroy() {
        activity = null
        eventListener = null
    }

    open fun changeAdSize(width: Int, height: Int) {}

    abstract fun getAdNetworkKey(): String

    abstract fun getAdNetworkName(): String

    fun getPackageName(): String? = packageName

    fun isViewableChecking(): Boolean = viewableChecking

    // true when the network's SDK class is present
    protected fun isEnable(adNetworkKey: String, className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            LogUtil.debug("adfurikun", "$logPrefix: $adNetworkKey is not enabled, $className is missing")
            false
        }
    }

    protected fun getActivity(): Activity? = activity

    protected fun getOptions(): Bundle? = options

    protected fun getCustomEventBundle(): Bundle? = customEventBundle

    protected fun isBannerType(): Boolean = bannerType

    protected fun setPackageName(packageName: String?) {
        this.packageName = packageName
    }

    protected fun isAdLoaded(): Boolean = adLoaded

    protected fun setAdLoaded(loaded: Boolean) {
        adLoaded = loaded
    }

    protected fun createViewableChecker() {
        // The only writer of viewableChecking: once set, the flag stays true for the life of this
        // worker.
        viewableChecking = true
    }

    private fun send(adNetworkKey: String, event: String, vararg values: Any?) {
        eventListener?.onAdEvent(adNetworkKey, event, values.toList())
    }

    protected fun notifyClick() = send(getAdNetworkKey(), "click")

    /**
     * Sends code and message with no error object, so sendLoadFail(key) gives [0, ""];
     * notifyLoadFail instead sends only [error], so a receiver of "loadFail" has to check the
     * shape of the values.
     */
    protected fun sendLoadFail(adNetworkKey: String, errorCode: Int = 0, errorMessage: String = "") =
        send(adNetworkKey, "loadFail", errorCode, errorMessage)

    protected fun notifyLoadFail(error: AdfurikunMovieError, adNetworkKey: String) = send(adNetworkKey, "loadFail", error)

    protected fun notifyAdLoaded(info: AdfurikunAdInfo) {
        // Cleared before the event goes out, so a listener reacting to loadSuccess already sees
        // the new ad as not started.
        movieStarted = false
        send(getAdNetworkKey(), "loadSuccess", info)
    }

    protected fun notifyMovieStart() {
        // Set before sending, so the listener sees movieStarted true while it handles the start
        // event.
        movieStarted = true
        send(getAdNetworkKey(), "start")
    }

    /**
     * The single value is the flag: notifyMovieFinish(true) sends [true].
     */
    protected fun notifyMovieFinish(isFinished: Boolean) = send(getAdNetworkKey(), "finish", isFinished)
}
