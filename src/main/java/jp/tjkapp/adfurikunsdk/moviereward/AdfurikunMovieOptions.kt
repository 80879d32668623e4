/*
 * Process-wide user details in a singleton; the setters store whatever they are given, with no
 * range check on the age.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * The user's details the app hands to the ad networks: the age (0 when unknown) and the consent to personalised ads.
 */
object AdfurikunMovieOptions {
    private var commonUserAge = 0
    private var hasUserConsent = false

    fun getCommonUserAge(): Int = commonUserAge

    fun setCommonUserAge(age: Int) {
        commonUserAge = age
    }

    fun getHasUserConsent(): Boolean = hasUserConsent

    fun setHasUserConsent(consent: Boolean) {
        hasUserConsent = consent
    }
}
