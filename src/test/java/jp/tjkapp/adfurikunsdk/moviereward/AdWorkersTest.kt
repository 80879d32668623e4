/*
 * Runs each ad worker under Robolectric, recording every listener event name in events and its
 * values in values, in order. A first setUp without a required id only logs an error under the
 * adfurikun tag, and a second setUp with it lets preload succeed. The main looper is idled after
 * preload and play, so the callbacks posted there reach the listener before the asserts.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.util.Log
import com.five_corp.ad.FiveAdNative
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdWorkersTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()
    private val values = mutableListOf<List<Any?>>()
    /**
     * One listener for every worker in a test, so events and values stay parallel lists across
     * workers.
     */
    private val listener = AdWorkerListener { _, event, v -> events += event; values += v }

    private fun options(vararg pairs: Pair<String, String>) = Bundle().apply { pairs.forEach { putString(it.first, it.second) } }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Matches error-level entries under the adfurikun tag by substring.
     */
    private fun errorLogged(text: String) =
        ShadowLog.getLogsForTag("adfurikun").any { it.type == Log.ERROR && it.msg.contains(text) }

    @Test
    fun pangleRewardVideoLoadsPlaysAndShowsOnce() {
        val worker = AdNetworkWorker_6017()
        worker.setUp(activity, options("appid" to "app"), listener = listener)
        worker.initWorker()
        // Without ad_slot_id, initWorker logs an error and nothing is loaded.
        assertTrue(errorLogged("ad_slot_id is empty"))

        worker.setUp(activity, options("appid" to "app", "ad_slot_id" to "slot"), listener = listener)
        worker.initWorker()
        worker.preload()
        idle()
        assertTrue(worker.isPrepared())
        assertEquals(listOf("loadSuccess"), events)

        worker.play()
        idle()
        // One play emits the whole sequence and leaves the worker unprepared, so each load serves
        // one show.
        assertEquals(listOf("loadSuccess", "start", "finish", "close", "playEnd"), events)
        assertFalse(worker.isPrepared())
    }

    @Test
    fun adMobInterstitialAndRewardedReportTheirPlays() {
        val interstitial = AdNetworkWorker_6019()
        interstitial.setUp(activity, options("ad_unit_id" to "unit"), isInterstitial = true, listener = listener)
        interstitial.initWorker()
        interstitial.preload()
        idle()
        interstitial.isPrepared()
        idle()
        assertTrue(interstitial.isPrepared())
        interstitial.play()
        idle()
        // The interstitial emits the same five events as the video above.
        assertEquals(listOf("loadSuccess", "start", "finish", "close", "playEnd"), events)

        events.clear()
        val rewarded = AdNetworkWorker_6019()
        rewarded.setUp(activity, options("ad_unit_id" to "unit"), listener = listener)
        rewarded.initWorker()
        rewarded.preload()
        idle()
        rewarded.isPrepared()
        idle()
        assertTrue(rewarded.isPrepared())
        rewarded.play()
        idle()
        // the ad is not cleared after its show: a second play fails
        rewarded.play()
        idle()
        // The second play adds failedPlaying and another playEnd, with no second start.
        assertEquals(listOf("loadSuccess", "start", "finish", "close", "playEnd", "failedPlaying", "playEnd"), events)
    }

    @Test
    fun fiveBannerLoadsPlaysThroughAndFollowsPauseResumeDestroy() {
        val worker = LightAdWorker_6018()
        worker.setUp(activity, options("app_id" to "app"), listener = listener)
        worker.initWorker()
        assertTrue(errorLogged("slot_id is empty"))
        worker.preload()
        // With no slot id, preload reports loadFail whose first value is an error of type
        // PLAYER_ITEM_LOAD_FAILURE.
        assertEquals(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE, (values.last()[0] as AdfurikunMovieError).errorType)

        events.clear()
        worker.setUp(activity, options("app_id" to "app", "slot_id" to "slot", "package_name" to "pkg"), listener = listener)
        worker.initWorker()
        worker.preload()
        idle()
        assertTrue(worker.isPrepared())
        assertEquals(listOf("loadSuccess"), events)
        // The load info carries the slot id and, in parts.fiveAd, the ad whose view is put on
        // screen next.
        val info = values.last()[0] as AdfurikunNativeAdInfo
        assertEquals("slot", info.slotId)

        worker.play()
        // The ad's view is shown before idling; afterwards the events include start and the worker
        // reports view-through and a running viewable check.
        activity.setContentView((info.parts!!.fiveAd as FiveAdNative).adView)
        idle()
        assertEquals(listOf("loadSuccess", "start"), events)
        assertTrue(worker.isViewThrough())
        assertTrue(worker.isViewableChecking())

        // pause stops the viewable check and resume restarts it.
        worker.pause()
        assertFalse(worker.isViewableChecking())
        worker.resume()
        assertTrue(worker.isViewableChecking())
        worker.destroy()
        // After destroy the worker no longer reports prepared.
        assertFalse(worker.isPrepared())
    }

    @Test
    fun adMobBannerLoadsReportsClicksAndFollowsPauseResumeDestroy() {
        val worker = LightAdWorker_6019()
        worker.setUp(activity, options(), listener = listener)
        worker.initWorker()
        assertTrue(errorLogged("ad_unit_id is empty"))

        worker.setUp(activity, options("ad_unit_id" to ""), isBanner = false, listener = listener)
        worker.initWorker()
        worker.preload()
        idle()
        // An empty ad_unit_id passes setUp, but preload reports an INVALID_APP_ID error as the
        // first value.
        assertEquals(AdfurikunMovieError.MovieErrorType.INVALID_APP_ID, (values.last()[0] as AdfurikunMovieError).errorType)

        events.clear()
        worker.setUp(activity, options("ad_unit_id" to "unit"), listener = listener)
        worker.initWorker()
        worker.preload()
        idle()
        assertTrue(worker.isPrepared())
        // With isBanner left at true, the load reports an AdfurikunNativeAdInfo.
        assertTrue(values.last()[0] is AdfurikunNativeAdInfo)

        worker.play()
        assertTrue(worker.isViewableChecking())
        // A click on the ad view reaches the listener as click.
        worker.adView!!.performClick()
        assertEquals(listOf("loadSuccess", "click"), events)

        worker.pause()
        assertFalse(worker.isViewableChecking())
        worker.resume()
        assertTrue(worker.isViewableChecking())
        worker.destroy()
        // destroy also drops the ad view.
        assertNull(worker.adView)
        assertFalse(worker.isPrepared())
    }

    @Test
    fun fiveNativeLoadsAndPlaysThrough() {
        val worker = NativeAdWorker_6018()
        worker.setUp(activity, options("app_id" to "app"), listener = listener)
        worker.initWorker()
        assertTrue(errorLogged("slot_id is empty"))

        worker.setUp(activity, options("app_id" to "app", "slot_id" to "slot"), listener = listener)
        worker.initWorker()
        worker.preload()
        idle()
        assertTrue(worker.isPrepared())
        // The info names the worker as its owner and carries the ad in parts.fiveAdNative.
        val info = values.last()[0] as AdfurikunMovieNativeAdInfo
        assertEquals(worker, info.owner)

        worker.play()
        activity.setContentView((info.parts!!.fiveAdNative as FiveAdNative).adView)
        idle()
        // Playing through ends with finish carrying true as its only value.
        assertEquals(listOf("loadSuccess", "start", "finish"), events)
        assertEquals(listOf<Any?>(true), values.last())
        assertTrue(worker.isViewableChecking())

        worker.pause()
        worker.resume()
        worker.destroy()
        assertFalse(worker.isPrepared())
    }

    @Test
    fun adMobNativeLoadsReportsClicksAndFollowsPauseResumeDestroy() {
        val worker = NativeAdWorker_6019()
        worker.setUp(activity, options(), listener = listener)
        worker.initWorker()
        assertTrue(errorLogged("ad_unit_id is empty"))

        worker.setUp(activity, options("ad_unit_id" to "unit"), isBannerType = false, listener = listener)
        worker.initWorker()
        worker.preload()
        idle()
        assertTrue(worker.isPrepared())
        // With isBannerType false, the load reports an AdfurikunRectangleAdInfo.
        assertTrue(values.last()[0] is AdfurikunRectangleAdInfo)

        worker.play()
        assertTrue(worker.isViewableChecking())
        worker.getNativeAdView()!!.performClick()
        assertEquals(listOf("loadSuccess", "click"), events)

        worker.pause()
        worker.resume()
        worker.destroy()
        // destroy drops the native view along with the prepared state.
        assertNull(worker.getNativeAdView())
        assertFalse(worker.isPrepared())
    }
}
