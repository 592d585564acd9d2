package org.galvalor.stark.reward;

/**
 * Each constant pairs a numeric string code with a readable message. Codes must stay unique
 * because reports carry the code. 1033 is not assigned; the next free code after 1034 is 1035.
 */
public enum RewardErrorCode {

    /** request result successfully */
    RESULT_0K("200", "result ok"),

    /** Unable to download images associated with ad. */
    IMAGE_DOWNLOAD_FAILURE("1000", "Unable to download images associated with ad."),

    /** Need to prepare image but the url is empty. */
    IMAGE_URL_EMPTY("1001", "Need to prepare image but the url is empty."),

    /** The ad request was unsuccessful due to network connectivity. */
    CONNECTION_ERROR("1002", "The ad request was unsuccessful due to network connectivity."),

    /** Unspecified error occurred. */
    UNSPECIFIED("1003", "Unspecified error occurred."),

    /** Invalid parameter */
    INVALID_PARAMETER("1004", "Invalid parameter"),

    /** return null result */
    NETWORK_RETURN_NULL_RESULT("1005", "return null result"),

    /** Third-party network received invalid request. */
    NETWORK_INVALID_REQUEST("1006", "Third-party network received invalid request."),

    /** Third-party network failed to respond in a timely manner. */
    NETWORK_TIMEOUT("1007", "Third-party network failed to respond in a timely manner."),

    /** Third-party network failed to provide an ad */
    NETWORK_NO_FILL("1008", "Third-party network failed to provide an ad"),

    /** Ad was re-loaded too frequently */
    LOAD_TOO_FREQUENTLY("1009", "Ad was re-loaded too frequently"),

    /** Third-party network failed due to invalid internal state. */
    NETWORK_INVALID_INTERNAL_STATE("1010", "Third-party network failed due to invalid internal state."),

    /**
     * Server Error
     */
    SERVER_ERROR("1011", "Server Error"),

    /**
     * Unable to find Custom Event Reward.
     */
    REWARD_ADAPTER_NOT_FOUND("1012", "Unable to find Custom Event Reward."),

    /**
     * A required renderer was not registered for the Custom Event Reward.
     */
    REWARD_RENDERER_CONFIGURATION_ERROR("1013", "A required renderer was not registered for the Custom Event Reward."),

    /**
     * Weak reference to Activity Context in StarkInterstitial became null
     */
    NULL_CONTEXT("1014", "Weak reference to Activity Context in StarkInterstitial became null"),

    /**
     * Duplicate ad.
     */
    DUPLICATE_AD("1015", "Duplicate ad."),

    /**
     * Code "1016": the same ad appeared too often, so the request is refused.
     */
    FORBIDDEN_REQUEST_DUPLICATE("1016", "Same ad appears too much times,request is forbidden"),

    /**
     * Code "1017". The message names the setup calls expected before loading, and callers show it
     * as it stands.
     */
    NO_APPKEY("1017", "pls MntInterstitial.setAppKey and call MntInterstitial.initInterstitialAd"),

    /**
     * Interstitial Adapter load Canceled
     */
    LOADER_CANCEL("1018", "Interstitial Adapter load Canceled"),

    /**
     * The messages for codes 1019 through 1028 describe states of the Unity Ads SDK. These codes
     * are used by UNITY_REWARD_VIDEO adapters.
     */
    NOT_INITIALIZED("1019", "An attempt to show an ad was made before Unity Ads was initialized."),

    /** unity ad errors
     * Some condition prevented Unity Ads from being initialized.
     */
    INITIALIZE_FAILED("1020", "Some condition prevented Unity Ads from being initialized."),

    /**
     * An invalid value was passed to the Unity Ads API.
     */
    INVALID_ARGUMENT("1021", "An invalid value was passed to the Unity Ads API."),

    /**
     * An error was encountered during video playback.
     */
    VIDEO_PLAYER_ERROR("1022", "An error was encountered during video playback."),

    /**
     * The device environment sanity check failed. Unity Ads will not function.
     */
    INIT_SANITY_CHECK_FAIL("1023", "The device environment sanity check failed. Unity Ads will not function."),

    /**
     * An ad blocker was detected running on device. Unity Ads will not function.
     */
    AD_BLOCKER_DETECTED("1024", "An ad blocker was detected running on device. Unity Ads will not function."),

    /**
     * An error occurred while attempting to write a file to device storage.
     */
    FILE_IO_ERROR("1025", "An error occurred while attempting to write a file to device storage."),

    /**
     * The device ID was not found or was invalid. Unity Ads will not function.
     */
    DEVICE_ID_ERROR("1026", "The device ID was not found or was invalid. Unity Ads will not function."),

    /**
     * An attempt to show an ad failed before the video started.
     */
    SHOW_ERROR("1027", "An attempt to show an ad failed before the video started."),

    /**
     * Some other internal error occurred.
     */
    INTERNAL_ERROR("1028", "Some other internal error occurred."),

    /**
     * gameId can not be null
     */
    GAMEID_ERROR("1029", "gameId can not be null."),

    /**
     * context cannot be cast to android.app.Activity
     */
    CONTEXT_ERROR("1030", "context cannot be cast to android.app.Activity"),

    /**
     * Activity cannot be null
     */
    ACTIVITY_ERROR("1031", "Activity cannot be null"),

    /**
     * Called in response to an ad request when the request failed to fill.
     */
    REQUEST_NOT_FILLED_ERROR("1032", "Called in response to an ad request when the request failed to fill."),

    /**
     * admob ad is already loaded
     */
    ADMOB_IS_ALREADY_LOADED("1034", "admob ad is already loaded");

    /**
     * The code is a numeric string such as "200" or "1016". Compare it with equals, not as a
     * number.
     */
    public String code;
    public String message;


    private RewardErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns the message, not the name or the code. Logging or concatenating a constant therefore
     * shows only the text.
     */
    @Override
    public final String toString() {
        return message;
    }
}
