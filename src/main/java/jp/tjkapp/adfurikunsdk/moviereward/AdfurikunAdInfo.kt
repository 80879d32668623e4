/*
 * Each ad is a set of read-only properties; the three subclasses add only their class and a null
 * default for parts, so a receiver tells the kind of ad by its class.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * A loaded ad as a worker reports it: the worker that owns it (if any), the network key, the slot or ad unit id and,
 * for Five, the ad object to display.
 */
open class AdfurikunAdInfo(val owner: Any?, val adNetworkKey: String, val slotId: String?, val parts: FiveParts?)

/**
 * Here parts may be left out, while the base class needs it passed.
 */
class AdfurikunNativeAdInfo(owner: Any?, adNetworkKey: String, slotId: String?, parts: FiveParts? = null) :
    AdfurikunAdInfo(owner, adNetworkKey, slotId, parts)

class AdfurikunRectangleAdInfo(owner: Any?, adNetworkKey: String, slotId: String?, parts: FiveParts? = null) :
    AdfurikunAdInfo(owner, adNetworkKey, slotId, parts)

class AdfurikunMovieNativeAdInfo(owner: Any?, adNetworkKey: String, slotId: String?, parts: FiveParts? = null) :
    AdfurikunAdInfo(owner, adNetworkKey, slotId, parts)
