/*
 * Serves banner or medium-rectangle ads through PublisherAdView under network key "6019".
 * initWorker stores ad_unit_id and creates the request builder, and preload depends on both. Each
 * preload builds a new view, destroys the previous one and, when FiveAd is initialized, adds a
 * custom event extras bundle for DfpFiveCustomEventAdapter before loading. A lazily created
 * AdListener maps load errors to AdfurikunMovieError types and reports a load through
 * notifyAdLoaded only while the loaded flag is clear. pause and resume are forwarded to the view,
 * play starts viewability checking, and destroy releases the view, the builder and the listener.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.five_corp.ad.FiveAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

open class NativeAdWorker_6019 : NativeAdWorker() {

    /**
     * Assigned in initWorker in the same step that creates requestBuilder.
     */
    private lateinit var mAdUnitId: String

    /**
     * Stays null until initWorker finds ad_unit_id. preload does nothing while it is null, and it
     * reuses the same builder on every call.
     */
    private var requestBuilder: PublisherAdRequest.Builder? = null
    private var adView: PublisherAdView? = null

    private var adMobListener: AdListener? = null
    /**
     * One listener is created on first use and shared by every view that preload builds. destroy
     * clears it, so it is rebuilt afterwards.
     */
    fun getAdMobListener(): AdListener {
        if (null == adMobListener) {
            adMobListener = object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdClicked")
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdClosed")
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)

                    // Internal error maps to OTHER_ERROR, network error to NO_NETWORK, invalid
                    // request to INVALID_APP_ID, and no fill or any unknown code to NO_AD. For
                    // example, ERROR_CODE_NO_FILL reports NO_AD.
                    val movieError: AdfurikunMovieError = AdfurikunMovieError(
                        when (errorCode) {
                            AdRequest.ERROR_CODE_INTERNAL_ERROR -> {
                                AdfurikunMovieError.MovieErrorType.OTHER_ERROR
                            }
                            AdRequest.ERROR_CODE_NETWORK_ERROR -> {
                                AdfurikunMovieError.MovieErrorType.NO_NETWORK
                            }
                            AdRequest.ERROR_CODE_NO_FILL -> {
                                AdfurikunMovieError.MovieErrorType.NO_AD
                            }
                            AdRequest.ERROR_CODE_INVALID_REQUEST -> {
                                AdfurikunMovieError.MovieErrorType.INVALID_APP_ID
                            }
                            else -> {
                                AdfurikunMovieError.MovieErrorType.NO_AD
                            }
                        }
                    )
                    notifyLoadFail(movieError, getAdNetworkKey())
                    LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdFailedToLoad $errorCode")
                }

                override fun onAdImpression() {
                    super.onAdImpression()

                    LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdImpression")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()

                    // While the loaded flag is already set, later onAdLoaded calls skip
                    // notifyAdLoaded. Setting the flag after notifying keeps the report to one per
                    // cleared flag.
                    if(!isAdLoaded()) {
                        // A banner-type worker reports an AdfurikunMovieNativeAdInfo, and any
                        // other type reports an AdfurikunRectangleAdInfo, each carrying the ad
                        // unit id.
                        notifyAdLoaded(if(isBannerType()) AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6019,
                                                                                      getAdNetworkKey(), mAdUnitId)
                        else AdfurikunRectangleAdInfo(this@NativeAdWorker_6019, getAdNetworkKey(), mAdUnitId))
                        setAdLoaded(true)
                    }

                    LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdLoaded")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    LogUtil.debug("adfurikun/NativeAdWorker_6019", "onAdOpened")
                    // Opening the ad is what counts as a click; onAdClicked only logs.
                    notifyClick()
                }
            }
        }
        return adMobListener as AdListener
    }

    override fun destroy() {
        super.destroy()
        // The view is destroyed before its reference is dropped.
        adView?.destroy()
        adView = null
        requestBuilder = null

        adMobListener = null
    }

    override fun getAdNetworkKey(): String {
        return "6019"
    }

    override fun getAdNetworkName(): String {
        return "AdMob"
    }

    override fun getNativeAdView(): View? {
        return adView
    }

    override fun initWorker() {

        LogUtil.debug("adfurikun", "$logPrefix: init")
        getActivity()?.let {
            // This when(true) has one branch besides else. The apply block stores the builder and unit id when
            // ad_unit_id is present, and the branch body runs only when it is absent.
            when(true) {

                (getOptions()?.getString(KEY_AD_UNIT_ID)?.apply {
                    requestBuilder = PublisherAdRequest.Builder()
                    mAdUnitId = this

                } == null) -> {
                    LogUtil.debug_e("adfurikun", "$logPrefix: init is failed. ad_unit_id is empty")
                }
                else -> {}
            }
        }
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.google.android.gms.ads.doubleclick.PublisherAdView")
    }


    override fun isPrepared(): Boolean {
        // Needs both a current view and the loaded flag set by onAdLoaded.
        return null != adView && isAdLoaded()
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun pause() {
        super.pause()
        adView?.pause()
    }

    override fun play() {
        super.play()
        // Viewability checking starts when the base play step runs.
        createViewableChecker()
    }

    override fun preload() {
        // A non-null builder means initWorker found ad_unit_id, so mAdUnitId has been assigned by
        // this point.
        requestBuilder?.let {
            getActivity()?.let { activity ->
                PublisherAdView(activity).apply {
                    setAdUnitId(mAdUnitId)
                    // A banner type requests AdSize.BANNER (320x50); any other type requests
                    // MEDIUM_RECTANGLE (300x250).
                    setAdSizes(if(isBannerType()) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE)
                    adListener = getAdMobListener()

                    LogUtil.debug("adfurikun", "$logPrefix: init unitId:${mAdUnitId} AdSize:" +
                            "${if(isBannerType()) AdSize.BANNER else AdSize.MEDIUM_RECTANGLE}")
                }.also {
                    // The old view is destroyed before the new one replaces it, so at most one
                    // view is held.
                    adView?.destroy()
                    adView = it
                    getCustomEventBundle()?.let { customEventBundle ->
                        try {
                            LogUtil.debug("adfurikun", "$logPrefix: CustomEventBundle data:[$customEventBundle]")
                            // Extras are added only when the bundle passes isContainsValue and
                            // FiveAd is initialized. Any exception is logged and the load still
                            // goes ahead.
                            if (DfpFiveCustomEventAdapter.isContainsValue(customEventBundle) && FiveAd.isInitialized()) {
                                //イベントバンドル
                                LogUtil.debug("adfurikun", "$logPrefix: CustomEventBundle isValue:[${DfpFiveCustomEventAdapter.isContainsValue(customEventBundle)}] && Five.isInitialized:[${FiveAd.isInitialized()}] ")
                                requestBuilder?.addCustomEventExtrasBundle(DfpFiveCustomEventAdapter::class.java, customEventBundle)
                            }

                        } catch (e: Exception) {
                            LogUtil.debug_e("adfurikun", e)
                        }
                    } ?: run {
                        LogUtil.debug("adfurikun", "$logPrefix: CustomEventBundle data null ")
                    }

                    // The request is built from the shared builder, including any extras added on
                    // this or an earlier preload.
                    it.loadAd(requestBuilder?.build())

                }
            }
        }

    }

    override fun resume() {
        super.resume()
        adView?.resume()
    }

    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }
}
