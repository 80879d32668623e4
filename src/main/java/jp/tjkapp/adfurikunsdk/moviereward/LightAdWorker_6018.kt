/*
 * Loads native ads from the FiveAd SDK for the slot named in the worker's options. initWorker must
 * run first: it reads app_id and slot_id and starts the SDK if it is not already running. preload
 * then builds a FiveAdNative on the UI thread, attaches the shared listener and requests an ad.
 * Listener callbacks turn SDK events into the base worker's click, load, start, view-through and
 * replay notifications. The ad object is stored untyped, so readiness is found by reading its
 * state reflectively, and destroy clears both the ad and the listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdNative
import com.five_corp.ad.FiveAdState
import java.util.EnumSet

class LightAdWorker_6018: LightAdWorker() {
    /**
     * Set only by initWorker; while it is null or blank, preload reports a load failure without
     * contacting the SDK.
     */
    private var mSlotId: String? = null

    /**
     * Holds the FiveAdNative created in preload and is handed to FiveParts when a load succeeds;
     * null means getAdState reports NOT_LOADED.
     */
    internal var fiveAd: Any? = null

    // The ad object is untyped, so its state is read reflectively.
    private fun getAdState(): FiveAdState {
        // Any failure, such as a missing getState method or an exception from the call, is treated
        // as NOT_LOADED rather than thrown.
        return try {
            val method = fiveAd?.javaClass?.getMethod("getState")
            val state = if (fiveAd != null && method != null) {
                method.invoke(fiveAd)
            } else {
                null
            }
            // A null or non-FiveAdState result also falls back to NOT_LOADED, so isPrepared and
            // preload treat the ad as absent.
            state as? FiveAdState ?: FiveAdState.NOT_LOADED
        } catch (e: Exception) {
            FiveAdState.NOT_LOADED
        }
    }

    private var listener: FiveAdListener? = null
    /**
     * The listener is built once and cached, so every FiveAdNative made by preload shares it;
     * after destroy clears it, the next call builds a new one.
     */
    internal fun getFiveAdListener(): FiveAdListener {
        return listener ?: object : FiveAdListener {
            override fun onFiveAdClick(fai: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogTag()}: FiveAdListener.onFiveAdClick")
                notifyClick()
            }
            override fun onFiveAdClose(fai: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogTag()}: FiveAdListener.onFiveAdClose")
            }
            override fun onFiveAdError(fai: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                LogUtil.debug("adfurikun", "${getLogTag()}: FiveAdListener.onFiveAdError slotId:${fai.slotId}, errorCode:$errorCode")
                // Every SDK error is reported as PLAYER_ITEM_LOAD_FAILURE, with the SDK's own code
                // passed along as an int.
                notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE), errorCode.toInt())
            }
            override fun onFiveAdImpressionImage(fai: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogTag()}: FiveAdListener.onFiveAdImpressionImage")
                createViewableChecker()
            }
            override fun onFiveAdLoad(fai: FiveAdInterface) {
                val slotId = fai.slotId
                LogUtil.debug("adfurikun", "${getLogTag()}: FiveAdListener.onFiveAdLoad slotId:$slotId")

                if (isBanner()) {
                    // fiveAd is read when the callback fires, so FiveParts gets whichever ad
                    // object the worker holds at that moment.
                    notifyLoadSuccess(AdfurikunNativeAdInfo(null, getAdNetworkKey(), slotId, FiveParts(worker = this@LightAdWorker_6018, fiveAd = fiveAd)))
                } else {
                    notifyLoadSuccess(AdfurikunRectangleAdInfo(null, getAdNetworkKey(), slotId, FiveParts(worker = this@LightAdWorker_6018, fiveAd = fiveAd)))
                }
            }
            override fun onFiveAdPause(fai: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogTag()}: FiveAdListener.onFiveAdPause")
            }
            override fun onFiveAdRecover(fai: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogTag()}: FiveAdListener.onFiveAdRecover")
            }
            override fun onFiveAdReplay(fai: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogTag()}: FiveAdListener.onFiveAdReplay")
                setReplay(true)
            }
            override fun onFiveAdResume(fai: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogTag()}: FiveAdListener.onFiveAdResume")
            }
            override fun onFiveAdStall(fai: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogTag()}: FiveAdListener.onFiveAdStall")
            }
            override fun onFiveAdStart(fai: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogTag()}: FiveAdListener.onFiveAdStart: slotId:${fai.slotId}")
                // Start and view-through are dropped while notifications are suppressed; click,
                // load and error callbacks are not checked.
                if (!isSuppressNotify()) {
                    notifyStart()
                }
            }
            override fun onFiveAdViewThrough(fai: FiveAdInterface) {
                LogUtil.debug("adfurikun", "${getLogTag()}: FiveAdListener.onFiveAdViewThrough")
                if (!isSuppressNotify()) {
                    setViewThrough(true)
                }
            }
        }.apply {
            listener = this
        }
    }

    /**
     * Size changes are ignored by this worker.
     */
    override fun changeAdSize(width: Int, height: Int) {}

    override fun destroy() {
        super.destroy()
        // With fiveAd cleared, getAdState returns NOT_LOADED, so isPrepared is false after
        // destroy.
        fiveAd = null
        listener = null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogTag()}: init")
        // Without an activity, the method returns before setPackageName is reached.
        val activity = getActivity() ?: return
        val appId = getOptions()?.getString("app_id")
        if (appId != null) {
            mSlotId = getOptions()?.getString("slot_id")
            if (mSlotId.isNullOrBlank()) {
                LogUtil.debug_e("adfurikun", "${getLogTag()}: init is failed. slot_id is empty")
            } else {
                // SDK setup is skipped if it is already running, so this worker's app_id and test
                // flag are applied only when it performs the first initialization.
                if (!FiveAd.isInitialized()) {
                    val config = FiveAdConfig(appId).apply {
                        formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD, FiveAdFormat.W320_H180, FiveAdFormat.CUSTOM_LAYOUT)
                        // The global network test mode wins; otherwise the worker's own test flag
                        // is used.
                        isTest = if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode
                    }
                    FiveAd.initialize(activity, config)
                }
            }
        } else {
            LogUtil.debug_e("adfurikun", "${getLogTag()}: init is failed. app_id is empty")
        }
        // Runs whenever an activity exists, even if app_id or slot_id was missing.
        setPackageName(getOptions()?.getString("package_name"))
    }

    override fun isEnable(): Boolean = isEnable(getAdNetworkKey(), "com.five_corp.ad.FiveAdNative")

    override fun isPrepared(): Boolean {
        val isLoaded = getAdState() == FiveAdState.LOADED
        LogUtil.debug("adfurikun", "${getLogTag()}: try isPrepared: $isLoaded")
        return isLoaded
    }

    override fun pause() {
        stopViewableChecker()
        super.pause()
    }

    override fun play() {}

    override fun preload() {
        val activity = getActivity() ?: return
        // Fails fast when setup did not complete, e.g. initWorker found a blank slot_id even
        // though another worker had already started the SDK.
        if (!FiveAd.isInitialized() || mSlotId.isNullOrBlank()) {
            notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
            return
        }

        // Skips a new request while one is in flight or an ad is ready, so a loaded ad is not
        // replaced.
        if (getAdState() == FiveAdState.LOADING || getAdState() == FiveAdState.LOADED) {
            return
        }

        try {
            activity.runOnUiThread {
                // fiveAd is replaced only when the posted block runs, so isPrepared keeps
                // reporting the previous ad's state until then.
                fiveAd = FiveAdNative(activity, mSlotId).also {
                    it.setFiveAdListener(getFiveAdListener())
                    it.loadAd()
                }
            }
        } catch (ex: Exception) {
            notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
        }
    }

    override fun resume() {
        super.resume()
        // resume restarts the viewability checker that pause stopped, after the base resume; pause
        // stops it before the base pause.
        startViewableChecker()
    }

    override fun getAdNetworkKey(): String = "6018"

    override fun getAdNetworkName(): String = "Five Custom"

    override val isProvideTestMode: Boolean = true

    override val adView: View? = null
}
