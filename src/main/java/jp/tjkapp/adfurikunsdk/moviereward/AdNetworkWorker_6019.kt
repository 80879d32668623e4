/*
 * Wraps an interstitial or a rewarded ad from the mobile ads library. initWorker() reads
 * ad_unit_id and, only in interstitial mode, creates the InterstitialAd with the shared
 * AdListener, while preload() creates a new RewardedAd for each rewarded load. Load success
 * reaches the worker through notifyLoadSuccess() in the load callbacks. Readiness is kept in the
 * prepared flag, which preload() sets and isPrepared() refreshes on the main thread. For rewarded
 * ads, rewardEarned is reset when the ad opens and set by the reward event, and the close callback
 * reads it to choose between a finished and a failed play.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Worker for network key "6019". An interstitial is used when isInterstitial() is true and a rewarded ad
 * otherwise.
 */
class AdNetworkWorker_6019 : AdNetworkWorker() {

    /**
     * Set only by preload(), which replaces it with a new instance whenever the current one is not
     * loaded.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Created once in initWorker() in interstitial mode and reused for every later load and show.
     */
    private var interstitialAd: InterstitialAd? = null

    private var rewardedAdLoadCallback: RewardedAdLoadCallback? = null
    private var rewardedAdCallback: RewardedAdCallback? = null
    private var adListener: AdListener? = null

    private var adUnitId: String? = null
    /**
     * Readiness as last computed by preload() or by the block that isPrepared() posts; reading it
     * does not query the ad.
     */
    private var prepared: Boolean = false
    /**
     * Tracks whether the ad being shown has granted its reward, between onRewardedAdOpened and
     * onRewardedAdClosed.
     */
    private var rewardEarned: Boolean = false

    // AdRequestの生成
    private fun createAdRequest(): AdRequest {
        // The request carries no extra settings, and every load call builds a new one.
        val builder = AdRequest.Builder()
        return builder.build()
    }

    // リワードの読み込みコールバック
    private fun getRewardedAdLoadCallback(): RewardedAdLoadCallback {
        rewardedAdLoadCallback?.let {
            return it
        }
        val rewardedAdLoadCallback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardedAdLoadCallback.onRewardedAdLoaded")
                notifyLoadSuccess()
            }

            // A failed rewarded load is only logged here, so prepared stays false and the next
            // preload() creates a new ad.
            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardedAdLoadCallback.onRewardedAdFailedToLoad")
            }
        }
        this.rewardedAdLoadCallback = rewardedAdLoadCallback
        return rewardedAdLoadCallback
    }

    // リワードのコールバック
    private fun getRewardedAdCallback(): RewardedAdCallback {
        // Unlike the other getters, this builds a new callback on every call and overwrites the
        // field; play() passes the result straight to show().
        val rewardedAdCallback = object : RewardedAdCallback() {
            override fun onRewardedAdOpened() {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardedAdCallback.onRewardedAdOpened")
                // Reset on open so that a reward from an earlier play cannot mark this one as
                // finished.
                rewardEarned = false
                notifyStart()
            }

            override fun onRewardedAdClosed() {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardedAdCallback.onRewardedAdClosed")
                // 報酬を獲得しなかった場合
                if (!rewardEarned) {
                    // Closing without an onUserEarnedReward in between counts as a failed play.
                    // notifyClose() and notifyPlayEnd() run either way.
                    notifyFailedPlaying()
                }
                notifyClose()
                notifyPlayEnd()
            }

            override fun onUserEarnedReward(rewardItem: RewardItem) {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardedAdCallback.onUserEarnedReward")
                rewardEarned = true
                notifyFinish()
            }

            // A show failure calls notifyFailedPlaying and notifyPlayEnd(), but not notifyClose().
            override fun onRewardedAdFailedToShow(errorCode: Int) {
                LogUtil.debug("adfurikun", "${getLogTag()}: RewardedAdCallback.onRewardedAdFailedToShow errorCode=$errorCode")
                notifyFailedPlaying()
                notifyPlayEnd()
            }
        }
        this.rewardedAdCallback = rewardedAdCallback
        return rewardedAdCallback
    }


    // フルスクリーン広告のリスナー
    private fun getAdListener(): AdListener {
        adListener?.let {
            return it
        }
        // Created once and attached to the interstitial in initWorker(), so it receives both the
        // load and the show events of that ad.
        val adListener = object : AdListener() {
            override fun onAdLoaded() {
                LogUtil.debug("adfurikun", "${getLogTag()}: AdListener.onAdLoaded")
                notifyLoadSuccess()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                LogUtil.debug("adfurikun", "${getLogTag()}: AdListener.onAdFailedToLoad errorCode=$errorCode")
            }

            override fun onAdOpened() {
                LogUtil.debug("adfurikun", "${getLogTag()}: AdListener.onAdOpened")
                notifyStart()
            }

            override fun onAdClicked() {
                LogUtil.debug("adfurikun", "${getLogTag()}: AdListener.onAdClicked")
                notifyClick()
            }

            // Impressions are only logged, and the start signal comes from onAdOpened.
            override fun onAdImpression() {
                LogUtil.debug("adfurikun", "${getLogTag()}: AdListener.onAdImpression")
            }

            // The interstitial has no reward event, so closing it calls notifyFinish() as well as notifyClose() and
            // notifyPlayEnd().
            override fun onAdClosed() {
                LogUtil.debug("adfurikun", "${getLogTag()}: AdListener.onAdClosed")
                notifyFinish()
                notifyClose()
                notifyPlayEnd()
            }
        }
        this.adListener = adListener
        return adListener
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogTag()}: init")

        // Without an activity no ad object is created and adUnitId stays null.
        val activity = getActivity() ?: return

        adUnitId = getOptions()?.getString("ad_unit_id")
        if (adUnitId.isNullOrBlank()) {
            LogUtil.debug("adfurikun", "${getLogTag()}: init is failed. ad_unit_id is empty")
            return
        }

        // In rewarded mode nothing is built here, because preload() creates a RewardedAd for each
        // load.
        if (isInterstitial()) {
            val interstitialAd = InterstitialAd(activity)
            interstitialAd.adUnitId = adUnitId
            interstitialAd.adListener = getAdListener()
            this.interstitialAd = interstitialAd
        }
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.google.android.gms.ads.rewarded.RewardedAd")
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun isPrepared(): Boolean {
        // The check runs later on the main thread, so this call returns the prepared value from an
        // earlier preload() or check. If there is no handler, nothing is posted and the stored
        // value is returned as is.
        AdfurikunSdk.getMainThreadHandler()?.post {
            // インタースティシャル広告の場合
            prepared = if (isInterstitial()) {
                val ad = interstitialAd
                ad != null && ad.isLoaded
            } else { // リワード広告の場合
                val ad = rewardedAd
                ad != null && ad.isLoaded
            }
            LogUtil.debug("adfurikun", "${getLogTag()}: try isPrepared: $prepared")
        }
        return prepared
    }

    override fun play() {
        super.play()

        if (isInterstitial()) {
            // The interstitial shows without an activity argument, while the rewarded path returns
            // early when there is no activity.
            interstitialAd?.show()

        } else {
            val activity = getActivity() ?: return
            rewardedAd?.show(activity, getRewardedAdCallback())
        }
    }

    override fun preload() {
        if (isInterstitial()) {
            // In interstitial mode nothing happens unless initWorker() created the ad.
            val interstitialAd = interstitialAd ?: return
            prepared = interstitialAd.isLoaded
            if (prepared) {
                return
            }
            // Skips a new request while a load is still running, so repeated preload() calls do
            // not start overlapping loads.
            if (!interstitialAd.isLoading) {
                interstitialAd.loadAd(createAdRequest())
            }

        } else {
            val adUnitId = adUnitId ?: return
            val activity = getActivity() ?: return

            val rewardedAd = rewardedAd
            prepared = rewardedAd?.isLoaded ?: false
            if (prepared) {
                return
            }
            // Builds a new ad object whenever the current one is not loaded, including one whose
            // load is still in flight, and starts its load with the cached load callback.
            this.rewardedAd = RewardedAd(activity, adUnitId).apply {
                loadAd(createAdRequest(), getRewardedAdLoadCallback())
            }
        }
    }

    override fun getAdNetworkKey() = "6019"

    override fun getAdNetworkName() = "AdMob"
}
