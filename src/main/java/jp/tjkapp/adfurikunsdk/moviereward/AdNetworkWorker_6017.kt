/*
 * Loads and shows one video ad at a time through the TTAdSdk library, as a full-screen video when
 * isInterstitial() is true and as a reward video otherwise. initWorker() must run first. It reads
 * appid and ad_slot_id from the options, initialises the library and creates adNative, and
 * preload() does nothing until both adSlotId and adNative are set. preload() builds an AdSlot from
 * the display size and orientation and hands a cached load listener to the loader; that listener
 * stores the delivered ad and calls notifyLoadSuccess(), after which isPrepared() is true. play()
 * attaches a cached interaction listener, shows the stored ad and clears the field, so a new
 * preload() is needed before the next play.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.res.Configuration
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * Worker for network key "6017". It loads and shows a full-screen video when isInterstitial() is true and a
 * reward video otherwise, and holds at most one loaded ad of that kind at a time.
 */
class AdNetworkWorker_6017 : AdNetworkWorker() {

    /**
     * Assigned from the "ad_slot_id" option in initWorker before the blank check, so it can hold a
     * blank value after a failed init; preload() checks it again for that reason.
     */
    private var adSlotId: String? = null
    /**
     * Set only at the end of a successful initWorker(); while it is null, preload() returns
     * without loading.
     */
    private var adNative: TTAdNative? = null

    /**
     * Written by onRewardVideoAdLoad and cleared by play(); in reward mode isPrepared() reports
     * whether it is non-null.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null
    /**
     * The listener fields start null and are filled on first use, so every later load or show
     * reuses the same listener object.
     */
    private var rewardVideoAdListener: TTAdNative.RewardVideoAdListener? = null
    private var rewardAdInteractionListener: TTRewardVideoAd.RewardAdInteractionListener? = null

    /**
     * Interstitial counterpart of rewardVideoAd: written by onFullScreenVideoAdLoad, cleared by
     * play(), read by isPrepared() when isInterstitial() is true.
     */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null
    private var fullScreenVideoAdListener: TTAdNative.FullScreenVideoAdListener? = null
    private var fullScreenVideoAdInteractionListener: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener? = null

    /**
     * With no getActivity() result or no configuration this returns HORIZONTAL. Any orientation other than
     * portrait, including undefined, also gives HORIZONTAL.
     */
    private fun getScreenOrientation(): Int {
        // The safe calls give null when the activity, its resources or its configuration is
        // missing, and the elvis then leaves the method early.
        val orientation = getActivity()?.let {
            it.resources?.configuration?.orientation
        } ?: return TTAdConstant.HORIZONTAL

        return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            TTAdConstant.VERTICAL
        } else {
            TTAdConstant.HORIZONTAL
        }
    }

    /**
     * Returns the cached listener if there is one; otherwise it builds the listener once, stores
     * it and returns it, so all reward loads report through one instance.
     */
    private fun getRewardVideoAdListener(): TTAdNative.RewardVideoAdListener {
        rewardVideoAdListener?.let {
            return it
        }
        val listener = object : TTAdNative.RewardVideoAdListener {
            override fun onError(errorCode: Int, errorMessage: String?) {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardVideoAdListener.onError errorCode=$errorCode, errorMessage=$errorMessage")
                // A load error is reported with this network's key and then notifyLoadFail() runs. No ad is
                // stored, so isPrepared stays false.
                notifyLoadError(getAdNetworkKey(), errorCode, errorMessage)
                notifyLoadFail()
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardVideoAdListener.onRewardVideoAdLoad")
                // A null ad is ignored and notifyLoadSuccess() is not called, so the load is reported neither as
                // done nor as failed.
                ad?.let {
                    rewardVideoAd = it
                    notifyLoadSuccess()
                }
            }

            // Caching is only logged; the worker already counted the load as successful at
            // onRewardVideoAdLoad.
            override fun onRewardVideoCached() {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardVideoAdListener.onRewardVideoCached")
            }
        }
        rewardVideoAdListener = listener
        return listener
    }

    private fun getRewardAdInteractionListener(): TTRewardVideoAd.RewardAdInteractionListener {
        rewardAdInteractionListener?.let {
            return it
        }
        val listener = object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdVideoBarClick() {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardAdInteractionListener.onAdVideoBarClick")
            }

            // Reward verification is only logged, and the finish signal for this worker comes from
            // onVideoComplete instead.
            override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String) {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardAdInteractionListener.onRewardVerify")
            }

            override fun onAdShow() {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardAdInteractionListener.onAdShow")
                notifyStart()
            }

            // Closing reports notifyClose() first and notifyPlayEnd() after it.
            override fun onAdClose() {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardAdInteractionListener.onAdClose")
                notifyClose()
                notifyPlayEnd()
            }

            override fun onVideoComplete() {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardAdInteractionListener.onVideoComplete")
                notifyFinish()
            }

            // The callback carries no error details, so the play error is passed on with code 0
            // and an empty message.
            override fun onVideoError() {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardAdInteractionListener.onVideoError")
                notifyPlayError(0, "")
            }
        }
        rewardAdInteractionListener = listener
        return listener
    }

    /**
     * Same create-once-and-cache pattern as getRewardVideoAdListener, used for interstitial loads.
     */
    private fun getFullScreenVideoAdListener(): TTAdNative.FullScreenVideoAdListener {
        fullScreenVideoAdListener?.let {
            return it
        }
        val listener = object : TTAdNative.FullScreenVideoAdListener {
            // Handled like the reward load error: error details with this network's key, then
            // notifyLoadFail(), and no ad stored.
            override fun onError(errorCode: Int, errorMessage: String?) {
                LogUtil.debug("adfurikun", "${getLogTag()}: FullScreenVideoAdListener.onError errorCode=$errorCode, errorMessage=$errorMessage")
                notifyLoadError(getAdNetworkKey(), errorCode, errorMessage)
                notifyLoadFail()
            }

            // As on the reward path, a null ad is ignored without any load notification.
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                LogUtil.debug("adfurikun", "${getLogTag()}: FullScreenVideoAdListener.onFullScreenVideoAdLoad")
                ad?.let {
                    fullScreenVideoAd = it
                    notifyLoadSuccess()
                }
            }

            override fun onFullScreenVideoCached() {
                LogUtil.debug("adfurikun", "${getLogTag()}: FullScreenVideoAdListener.onFullScreenVideoCached")
            }
        }
        fullScreenVideoAdListener = listener
        return listener
    }

    private fun getFullScreenVideoAdInteractionListener(): TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        fullScreenVideoAdInteractionListener?.let {
            return it
        }
        val listener = object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdVideoBarClick() {
                LogUtil.debug("adfurikun", "${getLogTag()}: FullScreenVideoAdInteractionListener.onAdVideoBarClick")
            }

            // A skip is reported through notifyFailedPlaying. This listener calls notifyFinish() only from
            // onVideoComplete.
            override fun onSkippedVideo() {
                LogUtil.debug("adfurikun", "${getLogTag()}: FullScreenVideoAdInteractionListener.onSkippedVideo")
                notifyFailedPlaying()
            }

            override fun onAdShow() {
                LogUtil.debug("adfurikun", "${getLogTag()}: FullScreenVideoAdInteractionListener.onAdShow")
                notifyStart()
            }

            override fun onAdClose() {
                LogUtil.debug("adfurikun", "${getLogTag()}: FullScreenVideoAdInteractionListener.onAdClose")
                notifyClose()
                notifyPlayEnd()
            }

            override fun onVideoComplete() {
                LogUtil.debug("adfurikun", "${getLogTag()}: FullScreenVideoAdInteractionListener.onVideoComplete")
                notifyFinish()
            }
        }
        fullScreenVideoAdInteractionListener = listener
        return listener
    }

    /**
     * Each early return leaves adNative null, so later preload() calls do nothing. A missing
     * activity returns silently, while a missing appid or a null or blank ad_slot_id logs an error
     * first.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogTag()}: init")

        val activity = getActivity() ?: return
        val appId = getOptions()?.getString("appid") ?: run {
            LogUtil.debug_e("adfurikun", "${getLogTag()}: init is failed. app_id is empty")
            return
        }
        adSlotId = getOptions()?.getString("ad_slot_id")
        if (adSlotId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${getLogTag()}: init is failed. ad_slot_id is empty")
            return
        }

        val config = TTAdConfig.Builder().apply {
            appId(appId)
            appName("Adfullykun")
            useTextureView(true)
            allowShowPageWhenScreenLock(true)
            supportMultiProcess(true)
            // Only a positive age sets the flag; age 15 gives 1, age 30 gives 0, and an age of 0
            // or below leaves coppa unset.
            AdfurikunMovieOptions.getCommonUserAge().let { age ->
                if (age > 0) {
                    coppa(if (age<= 19) 1 else 0) // 1:あり 0:なし
                }
            }
            // Consent given sends 1, no consent sends 0.
            setGDPR(if (AdfurikunMovieOptions.getHasUserConsent()) 1 else 0) // 1:あり 0:なし
            // Debug output is on whenever the SDK-wide test mode is on; otherwise it follows this
            // worker's mIsTestMode.
            debug(if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode)
        }
        // The library is initialised before getAdManager() so that the manager can create adNative
        // from it.
        TTAdSdk.init(activity, config.build())

        val adManager = TTAdSdk.getAdManager()
        adNative = adManager.createAdNative(activity)
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.bytedance.sdk.openadsdk.TTAdSdk")
    }

    /**
     * This worker reports no test mode of its own, though initWorker still feeds the test flags
     * into the library's debug setting.
     */
    override fun isProvideTestMode(): Boolean {
        return false
    }

    /**
     * Ready means an ad of the kind chosen by isInterstitial() has been delivered and not yet shown.
     */
    override fun isPrepared(): Boolean {
        val result = if (isInterstitial()) {
            fullScreenVideoAd != null
        } else {
            rewardVideoAd != null
        }
        LogUtil.debug("adfurikun", "${getLogTag()}: try isPrepared: $result")
        return result
    }

    /**
     * With no activity it returns before showing and keeps the stored ad, so isPrepared() stays
     * true.
     */
    override fun play() {
        super.play()

        val activity = getActivity() ?: return
        if (isInterstitial()) {
            // The interaction listener is attached before the show call so that the show and close
            // events reach this worker.
            fullScreenVideoAd?.setFullScreenVideoAdInteractionListener(getFullScreenVideoAdInteractionListener())
            fullScreenVideoAd?.showFullScreenVideoAd(activity)
            // Cleared right after the show call, so isPrepared() turns false at once and each
            // loaded ad is shown only once.
            fullScreenVideoAd = null

        } else {
            rewardVideoAd?.setRewardAdInteractionListener(getRewardAdInteractionListener())
            rewardVideoAd?.showRewardVideoAd(activity)
            rewardVideoAd = null
        }
    }

    override fun preload() {
        // Both guards stop a load when initWorker() did not complete.
        if (adSlotId.isNullOrBlank()) return
        val adNative = adNative ?: return

        val orientation = getScreenOrientation()
        // Example: if the display size comes back as 0 x 0 in portrait, the slot asks for 1080 x
        // 1920, and in landscape for 1920 x 1080.
        var displaySize = Util.getDisplaySize(getActivity())
        var adWidth = displaySize.x
        var adHeight = displaySize.y
        // If either dimension is zero or negative, both are replaced by the fixed size that
        // matches the orientation.
        if (adWidth <= 0 || adHeight <= 0) {
            if (orientation == TTAdConstant.VERTICAL) {
                adWidth = 1080
                adHeight = 1920
            } else {
                adWidth = 1920
                adHeight = 1080
            }
        }
        val adSlot = AdSlot.Builder()
            .setCodeId(adSlotId)
            .setImageAcceptedSize(adWidth, adHeight)
            .setSupportDeepLink(true)
            .setOrientation(getScreenOrientation())
            .build()

        // The mode picks the loader, and the result comes back later through the matching cached
        // listener rather than from this call.
        if (isInterstitial()) {
            adNative.loadFullScreenVideoAd(adSlot, getFullScreenVideoAdListener())
        } else {
            adNative.loadRewardVideoAd(adSlot, getRewardVideoAdListener())
        }
    }

    override fun getAdNetworkKey() = "6017"

    override fun getAdNetworkName() = "Pangle"
}
