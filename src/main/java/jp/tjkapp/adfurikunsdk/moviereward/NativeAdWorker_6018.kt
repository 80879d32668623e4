/*
 * Serves native ads from the FiveAd SDK under network key "6018". initWorker reads app_id and
 * slot_id from the options and initializes FiveAd once per process. preload then builds a
 * FiveAdNative through reflection, attaches the lazily created listener and starts an asynchronous
 * load. The listener turns FiveAd callbacks into base-class notifications: a load wraps the native
 * object in FiveParts inside a banner or rectangle info, an error becomes a load failure, and
 * start and view-through drive movie start and finish. Readiness is read through a reflective
 * getState call, and destroy drops both the native object and the listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.View
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import java.util.EnumSet

open class NativeAdWorker_6018 : NativeAdWorker() {

    /**
     * Set only by initWorker, and preload refuses to run while it is null or blank.
     */
    private var slotId: String? = null
    /**
     * Typed as Any because the object is created and driven only through reflection on
     * FiveAdNative. It stays null until the first preload that gets past reflection.
     */
    private var fiveAdNative: Any? = null
    private var fiveAdListener: FiveAdListener? = null

    /**
     * Calls getState reflectively. A null native object, a result that is not a FiveAdState, or
     * any exception all give NOT_LOADED, so callers treat a missing ad the same as an unloaded
     * one.
     */
    private fun fetchFiveAdState(): FiveAdState {
        return try {
            val fiveState = fiveAdNative?.let {
                it.javaClass.getMethod("getState")
                    .invoke(it)
            }
            if(fiveState is FiveAdState) fiveState else FiveAdState.NOT_LOADED
        } catch (e: Exception) {
            FiveAdState.NOT_LOADED
        }
    }

    /**
     * Creates one listener on first use and hands the same instance to every later preload.
     * destroy clears it, so the next preload gets a fresh one.
     */
    private fun getFiveAdListener(): FiveAdListener {
        if (null == fiveAdListener) {
            fiveAdListener = object : FiveAdListener {
                override fun onFiveAdClick(fiveAd: FiveAdInterface) {

                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdClick")
                    notifyClick()

                }

                override fun onFiveAdClose(fiveAd: FiveAdInterface) {

                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdClose")

                }

                override fun onFiveAdError(fiveAd: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {

                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdError slotId:${fiveAd.slotId}, errorCode:$errorCode")
                    // The FiveAd error code's string form becomes the failure message reported for
                    // this worker's network key.
                    sendLoadFail(getAdNetworkKey(), errorMessage = errorCode.toString())

                }

                override fun onFiveAdImpressionImage(fiveAd: FiveAdInterface) {

                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdImpressionImage")
                    // The image impression is what starts viewability tracking for this network.
                    createViewableChecker()

                }

                override fun onFiveAdLoad(fiveAd: FiveAdInterface) {

                    // This local shadows the slotId field and holds the slot reported by the ad
                    // that finished loading.
                    val slotId = fiveAd.slotId
                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdLoad slotId:$slotId")
                    // A banner-type worker reports an AdfurikunMovieNativeAdInfo, and any other
                    // type reports an AdfurikunRectangleAdInfo. Both wrap FiveParts built from the
                    // worker's fiveAdNative field as it stands when the callback runs.
                    if(isBannerType()) {
                        notifyAdLoaded(AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6018, getAdNetworkKey(), slotId, FiveParts(this@NativeAdWorker_6018, fiveAdNative = fiveAdNative)))

                    } else {
                        notifyAdLoaded(AdfurikunRectangleAdInfo(this@NativeAdWorker_6018, getAdNetworkKey(), slotId, FiveParts(this@NativeAdWorker_6018, fiveAdNative = fiveAdNative)))
                    }

                }

                override fun onFiveAdPause(fiveAd: FiveAdInterface) {

                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdPause")

                }

                override fun onFiveAdRecover(fiveAd: FiveAdInterface) {

                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdRecover")

                }

                override fun onFiveAdReplay(fiveAd: FiveAdInterface) {

                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdReplay")
                    // Records the replay in the inherited replay flag; no notification is sent
                    // here.
                    replay = true

                }

                override fun onFiveAdResume(fiveAd: FiveAdInterface) {

                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdResume")

                }

                override fun onFiveAdStall(fiveAd: FiveAdInterface) {

                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdStall")

                }

                override fun onFiveAdStart(fiveAd: FiveAdInterface) {

                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdStart: slotId:${fiveAd.slotId}")
                    // Start is reported only while the inherited movieStarted flag is false, so a
                    // second start callback does not trigger a second notification once the flag
                    // is set.
                    if(!movieStarted) {
                        notifyMovieStart()
                    }

                }

                override fun onFiveAdViewThrough(fiveAd: FiveAdInterface) {

                    LogUtil.debug("adfurikun", "$logPrefix: FiveAdListener.onFiveAdViewThrough")
                    // Finish, with completion true, is reported only after a start has been
                    // recorded.
                    if(movieStarted) {
                        notifyMovieFinish(true)
                    }

                }
            }
        }
        return fiveAdListener as FiveAdListener
    }

    override fun changeAdSize(width: Int, height: Int) {

    }

    override fun destroy() {
        super.destroy()

        // Clearing both references means the next preload builds a new native object and a new
        // listener.
        fiveAdNative = null
        fiveAdListener = null
    }

    override fun getAdNetworkKey(): String {
        return "6018"
    }

    override fun getAdNetworkName(): String {
        return "Five Custom"
    }

    override fun getNativeAdView(): View? {
        return null
    }

    override fun initWorker() {

        LogUtil.debug("adfurikun", "$logPrefix: init")
        getActivity()?.let {
            // slot_id is read only when app_id is present. A missing value of either one logs an
            // error and skips FiveAd initialization.
            val appId = getOptions()?.getString("app_id")
            if (appId != null) {
                slotId = getOptions()?.getString("slot_id")
                if(!slotId.isNullOrBlank()) {
                    // FiveAd initializes once per process. If it was already initialized, this
                    // worker's formats and test flag are not applied.
                    if(!FiveAd.isInitialized()) {
                        val config = FiveAdConfig(appId)
                        val formats: EnumSet<FiveAdFormat> = EnumSet.of(FiveAdFormat.VIDEO_REWARD, FiveAdFormat.W320_H180, FiveAdFormat.CUSTOM_LAYOUT)
                        config.formats = formats
                        // Test mode is on when SDK-wide network test mode is on; otherwise it
                        // follows this worker's mIsTestMode.
                        config.isTest = if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode
                        FiveAd.initialize(it, config)
                    }
                } else {
                    LogUtil.debug_e("adfurikun", "$logPrefix: init is failed. slot_id is empty")
                }
            } else {
                LogUtil.debug_e("adfurikun", "$logPrefix: init is failed. app_id is empty")
            }

            // The package name is stored whenever an activity exists, even when app_id or slot_id
            // was missing.
            setPackageName(getOptions()?.getString("package_name"))
        }

    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.five_corp.ad.FiveAdNative")
    }

    override fun isPrepared(): Boolean {
        val isLoaded = fetchFiveAdState() == FiveAdState.LOADED
        LogUtil.debug("adfurikun", "$logPrefix: try isPrepared: $isLoaded")

        return isLoaded
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun play() {

    }

    override fun preload() {

        val activity = getActivity()
        if(null != activity && FiveAd.isInitialized() && !slotId.isNullOrBlank()) {
            // Skips while a load is running or an ad is ready, so neither is replaced. NOT_LOADED
            // or any other state starts a new object.
            if(fetchFiveAdState() != FiveAdState.LOADING && fetchFiveAdState() != FiveAdState.LOADED) {
                try {
                    val className = "com.five_corp.ad.FiveAdNative"
                    // When the class is absent from the app, the resulting exception is caught
                    // below and nothing changes.
                    val trackerClass = Class.forName(className)
                    val constructor = trackerClass.getConstructor(Context::class.java, String::class.java)
                    val fiveAdNative = constructor.newInstance(activity, slotId)

                    fiveAdNative?.let {
                        // The listener is attached before loadAdAsync so that callbacks from this
                        // load reach the worker.
                        it.javaClass.getMethod("setListener", FiveAdListener::class.java)
                            .invoke(it, getFiveAdListener())
                        it.javaClass.getMethod("loadAdAsync")
                            .invoke(it)
                    }

                    // The previous native object is replaced only after the listener is set and
                    // the load has started.
                    this.fiveAdNative = fiveAdNative
                } catch (e: Exception) {
                    // a reflection failure leaves the current ad unchanged
                }
            }
        }
    }
}
