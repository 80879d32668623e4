/*
 * Checks that AdfurikunMovieError reports the ordinal of its MovieErrorType as its code and a
 * fixed message for each type, and that the no-argument constructor gives code 8 with "other
 * error".
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdfurikunMovieErrorTest {

    @Test
    public void codeIsTheOrdinalAndEachTypeHasItsMessage() {
        assertEquals(8, new AdfurikunMovieError().getErrorCode());
        assertEquals("other error", new AdfurikunMovieError().getErrorMessage());
        // The messages are looked up by ordinal, so this array must keep the enum's declaration
        // order, and it needs one entry for every type values() returns.
        String[] messages = { "no ad", "no network", "loading", "invalid app id", "api request failure",
                "not supported api version", "player item load failure", "player item play failure", "other error" };
        for (AdfurikunMovieError.MovieErrorType type : AdfurikunMovieError.MovieErrorType.values()) {
            AdfurikunMovieError error = new AdfurikunMovieError(type);
            assertEquals(type.ordinal(), error.getErrorCode());
            assertEquals(messages[type.ordinal()], error.getErrorMessage());
        }
        assertEquals(2, new AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.LOADING).getErrorCode());
    }
}
