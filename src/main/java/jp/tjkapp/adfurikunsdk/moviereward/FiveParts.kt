package jp.tjkapp.adfurikunsdk.moviereward

/**
 * The Five ad a worker loaded: the worker and its ad object (fiveAd from a banner worker, fiveAdNative from a native
 * worker).
 */
class FiveParts(val worker: Any, val fiveAd: Any? = null, val fiveAdNative: Any? = null)
