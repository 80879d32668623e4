/*
 * setUp stores the caller's inputs; subclasses then drive the shared flags through protected
 * setters, and callers read the package name, replay, view-through and viewable-check state
 * through the public getters. The viewable check is a pair of flags: createViewableChecker marks a
 * checker as created and running, startViewableChecker resumes it only if one was created, and
 * stopViewableChecker halts it. destroy drops the activity and the listener, after which every
 * notify is silent. Events reach the listener keyed by getAdNetworkKey.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.view.View

/**
 * Base of the banner workers: holds the activity, the options bundle, the kind of ad (banner or rectangle), the test
 * flag and the custom-event extras that the caller gives, the loaded, replay and view-through state and the state of
 * the viewable check, and passes each event of its subclass on to the caller's listener.
 */
abstract class LightAdWorker {
    private var activity: Activity? = null
    private var options: Bundle? = null
    private var banner = true
    private var customEventExtras: Bundle? = null
    private var eventListener: AdWorkerListener? = null
    protected var mIsTestMode = false

    private var packageName: String? = null
    private var suppressNotify = false
    private var loaded = false
    private var replay = false
    private var viewThrough = false
    private var viewableCheckerCreated = false
    private var viewableChecking = false

    /**
     * Replaces every input at once; omitted parameters revert to their defaults (banner true, test
     * off, no extras, no listener), while the loaded, replay, view-through and viewable flags keep
     * their values.
     */
    fun setUp(activity: Activity?, options: Bundle?, isBanner: Boolean = true, isTestMode: Boolean = false,
              customEventExtras: Bundle? = null, listener: AdWorkerListener? = null) {
        this.activity = activity
        this.options = options
        this.banner = isBanner
        this.mIsTestMode = isTestMode
        this.customEventExtras = customEventExtras
        this.eventListener = listener
    }

    abstract val isProvideTestMode: Boolean

    abstract val adView: View?

    abstract fun initWorker()

    abstract fun isEnable(): Boolean

    abstract fun isPrepared(): Boolean

    abstract fun preload()

    open fun play() {}

    open fun pause() {}

    open fun resume() {}

    // the activity and the listener are let go: no more events reach the caller
    open fun destroy() {
        // An override of destroy that does not call super keeps both references.
        activity = null
        eventListener = null
    }

    open fun changeAdSize(width: Int, height: Int) {}

    abstract fun getAdNetworkKey(): String

    abstract fun getAdNetworkName(): String

    // while set, the start and the view-through of the ad are not reported
    fun setSuppressNotify(suppress: Boolean) {
        // Only stores the flag; notifyStart below sends regardless, so the flag takes effect only
        // where isSuppressNotify is read.
        suppressNotify = suppress
    }

    fun getPackageName(): String? = packageName

    fun isReplay(): Boolean = replay

    fun isViewThrough(): Boolean = viewThrough

    fun isViewableChecking(): Boolean = viewableChecking

    // true when the network's SDK class is present
    protected fun isEnable(adNetworkKey: String, className: String): Boolean {
        // The same presence test as the video base: only ClassNotFoundException counts as absent.
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            LogUtil.debug("adfurikun", "${getLogTag()}: $adNetworkKey is not enabled, $className is missing")
            false
        }
    }

    protected fun getLogTag(): String = javaClass.simpleName

    protected fun getActivity(): Activity? = activity

    protected fun getOptions(): Bundle? = options

    protected fun getCustomEventExtras(): Bundle? = customEventExtras

    protected fun isBanner(): Boolean = banner

    protected fun setPackageName(packageName: String?) {
        this.packageName = packageName
    }

    protected fun isSuppressNotify(): Boolean = suppressNotify

    protected fun isLoaded(): Boolean = loaded

    protected fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    protected fun setReplay(replay: Boolean) {
        this.replay = replay
    }

    protected fun setViewThrough(viewThrough: Boolean) {
        this.viewThrough = viewThrough
    }

    /**
     * Sets both flags; nothing here ever resets viewableCheckerCreated, so once created, every
     * later startViewableChecker resumes the check.
     */
    protected fun createViewableChecker() {
        viewableCheckerCreated = true
        viewableChecking = true
    }

    protected fun startViewableChecker() {
        // Trace: before any create, start leaves checking false; after create it is true, stop
        // makes it false, and start makes it true again.
        viewableChecking = viewableCheckerCreated
    }

    protected fun stopViewableChecker() {
        viewableChecking = false
    }

    private fun send(event: String, vararg values: Any?) {
        eventListener?.onAdEvent(getAdNetworkKey(), event, values.toList())
    }

    protected fun notifyClick() = send("click")

    /**
     * The error object comes first, then code and message: notifyLoadFail(e) sends [e, 0, ""].
     */
    protected fun notifyLoadFail(error: AdfurikunMovieError, errorCode: Int = 0, errorMessage: String = "") =
        send("loadFail", error, errorCode, errorMessage)

    /**
     * The info object is the only value, so receivers read it as values[0].
     */
    protected fun notifyLoadSuccess(info: AdfurikunAdInfo) = send("loadSuccess", info)

    protected fun notifyStart() = send("start")
}
