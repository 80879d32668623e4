/*
 * Describes an error for movie ads by one MovieErrorType value. errorCode turns that value into a
 * number and errorMessage into a short English text. BannerErrorType is a separate list that
 * neither property reads.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class AdfurikunMovieError {

    enum class MovieErrorType {

        // SDKが取得しなかった場合
        NO_AD,

        // ネットワーク接続が無い場合
        NO_NETWORK,

        // SDKが読み込み中の場合
        LOADING,

        // AppIDが不正の場合
        INVALID_APP_ID,

        // API取得に失敗した場合
        API_REQUEST_FAILURE,

        // ApiLevelが古いためサポートしない場合
        NO_SUPPORT_API_VERSION,

        //広告素材のロードが失敗した場合
        PLAYER_ITEM_LOAD_FAILURE,

        // 広告素材の再生が失敗した場合
        PLAYER_ITEM_PLAY_FAILURE,

        // 上記以外のエラーの場合
        OTHER_ERROR
    }

    enum class BannerErrorType {

        // ADN_IDが無い場合
        NOT_NATIVE_ID,

        // 必ず設定が入っているはずが設定が無い場合
        SETTING_EMPTY,

        // 広告IDが不正の場合
        BAD_REQUEST,

        // 広告が取得できなかった場合
        ADAPI_ERR,

        // ネットワークの接続に失敗した場合
        CONNECT_ERR,

        // その他のエラーの場合
        UNKNOWN_ERR,

        // SDKが広告を取得しなかった場合
        AD_EMPTY,

        // アプリが見つからない場合
        NOT_FOUND,

        // サポートしないバージョンの場合
        NO_SUPPORT_API,

        // 動画を未サポートのバナーサイズで動画を取得した場合
        NO_SUPPORT_TYPE,
        /**
         * NO_ERROR is the last value, so its ordinal is 10.
         */
        NO_ERROR
    }

    // エラーコードに変換
    val errorCode: Int
        get() = errorType.ordinal

    // エラーコードの文字列を取得
    val errorMessage: String?
        get() = when (errorType) {

            // Every MovieErrorType value has its own text, for example errorType LOADING gives
            // errorCode 2 and errorMessage "loading".
            AdfurikunMovieError.MovieErrorType.NO_AD -> "no ad"

            AdfurikunMovieError.MovieErrorType.NO_NETWORK -> "no network"

            AdfurikunMovieError.MovieErrorType.LOADING -> "loading"

            AdfurikunMovieError.MovieErrorType.INVALID_APP_ID -> "invalid app id"

            AdfurikunMovieError.MovieErrorType.API_REQUEST_FAILURE -> "api request failure"

            AdfurikunMovieError.MovieErrorType.NO_SUPPORT_API_VERSION -> "not supported api version"

            AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE -> "player item load failure"

            AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE -> "player item play failure"

            AdfurikunMovieError.MovieErrorType.OTHER_ERROR -> "other error"

            else -> "unkonwn error"
        }

    /**
     * Defaults to OTHER_ERROR, which is errorCode 8. Because errorCode is the ordinal, NO_AD gives
     * 0, and inserting or reordering values changes the codes of all values after that point.
     */
    var errorType = MovieErrorType.OTHER_ERROR
        /**
         * Code outside the module can read the type but not change it after construction.
         */
        internal set

    /**
     * Leaves errorType at its default, OTHER_ERROR.
     */
    constructor() {}

    constructor(errorType: MovieErrorType) {
        this.errorType = errorType
    }
}
