/*
 * Shows Google Ad Manager banner or medium-rectangle ads through a PublisherAdView. initWorker
 * reads the ad unit id and creates a request builder. preload needs both, so it does nothing until
 * initWorker has succeeded. Each preload replaces the view, may attach extras for a Five custom
 * event adapter, and loads a request from the shared builder. The cached listener maps load errors
 * to movie error types, reports the first successful load, and treats the ad opening as a click.
 * The current view is exposed through adView.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.five_corp.ad.FiveAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

open class LightAdWorker_6019: LightAdWorker() {
    private var publisherAdView: PublisherAdView? = null
    private var adListener: AdListener? = null
    private var requestBuilder: PublisherAdRequest.Builder? = null
    /**
     * Assigned in the same branch as requestBuilder, so preload's builder check keeps this
     * lateinit from being read before it is set.
     */
    private lateinit var adUnitId: String

    companion object {
        /**
         * Option key read by initWorker; it is a mutable var on the companion, shared by all
         * instances.
         */
        var KEY_AD_UNIT_ID = "ad_unit_id"
    }

    override fun destroy() {
        super.destroy()
        // The view is destroyed before its reference is dropped, and the cached listener is
        // cleared so a later call builds a new one.
        publisherAdView?.destroy()
        publisherAdView = null
        requestBuilder = null
        adListener = null
    }

    fun getAdMobListener(): AdListener {
        return adListener ?: object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdClicked")
            }
            override fun onAdClosed() {
                super.onAdClosed()
                LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdClosed")
            }
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                // Internal error maps to OTHER_ERROR, invalid request to INVALID_APP_ID and
                // network error to NO_NETWORK; every other code, including no fill, becomes NO_AD.
                // The raw code is passed with an empty message.
                notifyLoadFail(AdfurikunMovieError(when (errorCode) {
                    AdRequest.ERROR_CODE_INTERNAL_ERROR -> AdfurikunMovieError.MovieErrorType.OTHER_ERROR
                    AdRequest.ERROR_CODE_INVALID_REQUEST -> AdfurikunMovieError.MovieErrorType.INVALID_APP_ID
                    AdRequest.ERROR_CODE_NETWORK_ERROR -> AdfurikunMovieError.MovieErrorType.NO_NETWORK

                    else -> AdfurikunMovieError.MovieErrorType.NO_AD
                }), errorCode, "")
                LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdFailedToLoad $errorCode")
            }
            override fun onAdImpression() {
                super.onAdImpression()
                LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdImpression")
            }
            override fun onAdLoaded() {
                super.onAdLoaded()
                // Success is reported only while the loaded flag is false; repeat onAdLoaded calls
                // after that only log.
                if (!isLoaded()) {
                    notifyLoadSuccess(if (isBanner()) {
                        AdfurikunNativeAdInfo(null, getAdNetworkKey(), adUnitId)
                    } else {
                        AdfurikunRectangleAdInfo(null, getAdNetworkKey(), adUnitId)
                    })
                    setLoaded(true)
                }
                LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdLoaded")
            }
            override fun onAdOpened() {
                super.onAdOpened()
                LogUtil.debug("adfurikun/LightAdWorker_6019", "onAdOpened")
                // Opening the ad is what counts as a click; onAdClicked only logs.
                notifyClick()
            }
        }.apply {
            adListener = this
        }
    }

    override val adView: View?
        get() = publisherAdView

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogTag()}: init")
        val unitId = getOptions()?.getString(KEY_AD_UNIT_ID)
        if (unitId != null) {
            requestBuilder = PublisherAdRequest.Builder()
            adUnitId = unitId
        } else {
            LogUtil.debug_e("adfurikun", "${getLogTag()}: init is failed. ad_unit_id is empty")
        }
    }

    override fun isEnable(): Boolean = isEnable(getAdNetworkKey(), "com.google.android.gms.ads.doubleclick.PublisherAdView")

    /**
     * Both a view and the loaded flag set by onAdLoaded are required.
     */
    override fun isPrepared(): Boolean = publisherAdView != null && isLoaded()

    override fun pause() {
        super.pause()
        stopViewableChecker()
        publisherAdView?.pause()
    }

    override fun play() {
        super.play()
        // The viewability checker is created only after the base play runs.
        createViewableChecker()
    }

    override fun preload() {
        // When initWorker failed, preload returns silently and reports no load failure.
        val builder = requestBuilder ?: return
        val activity = getActivity() ?: return

        // A new view is built on every preload; the earlier one is destroyed first.
        publisherAdView?.destroy()
        publisherAdView = PublisherAdView(activity).apply {
            setAdUnitId(this@LightAdWorker_6019.adUnitId)
            // Banner slots use the standard 320x50 banner size; all others use the 300x250 medium
            // rectangle.
            setAdSizes(if (isBanner()) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE)
            setAdListener(getAdMobListener())

            LogUtil.debug("adfurikun", "${getLogTag()}: init unitId:${this@LightAdWorker_6019.adUnitId} AdSize:${if (isBanner()) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE}")
        }

        publisherAdView?.also {
            val eventBundle = getCustomEventExtras()
            if (eventBundle != null) {
                try {
                    LogUtil.debug("adfurikun", "${getLogTag()}: CustomEventBundle data:[$eventBundle]")
                    // Extras are added only if the bundle passes the adapter's check and the Five
                    // SDK is already running; any exception is logged and the load still goes
                    // ahead.
                    if (DfpFiveCustomEventAdapter.isContainsValue(eventBundle) && FiveAd.isInitialized()) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: CustomEventBundle isValue:[${DfpFiveCustomEventAdapter.isContainsValue(eventBundle)}] && Five.isInitialized:[${FiveAd.isInitialized()}] ")
                        // The builder lives from initWorker until destroy, so extras added here
                        // stay on it for every later request.
                        builder.addCustomEventExtrasBundle(DfpFiveCustomEventAdapter::class.java, eventBundle)
                    }
                } catch (ex: Exception) {
                    LogUtil.debug_e("adfurikun", ex)
                }
            } else {
                LogUtil.debug("adfurikun", "${getLogTag()}: CustomEventBundle data null ")
            }

            // Loads on the newly built view; results come back through the listener set above.
            it.loadAd(builder.build())
        }
    }

    override fun resume() {
        super.resume()
        startViewableChecker()
        // The base resume runs first, then the checker restarts, then the view resumes, reversing
        // the order used in pause.
        publisherAdView?.resume()
    }

    override fun getAdNetworkKey(): String = "6019"

    override fun getAdNetworkName(): String = "AdMob"

    override val isProvideTestMode: Boolean = true
}
