/*
 * Holds the module's shared constants: encrypted key material decrypted once at class load, header
 * and stored-value names, the integer tags that select a request, and encoded endpoint byte
 * arrays. AddShow uses the tags to pick an endpoint through getUrl, and the keys to encrypt
 * requests and decrypt replies. StoreUserData entries are read and written under the name strings.
 */
package add.Native.com.admodule;

public class Constants {

    /**
     * Another piece of the shared passphrase, used in every key decryption below.
     */
    public static final String d3 = "df6d";

    /**
     * Each key is kept as encrypted text and decrypted below, and all four share one passphrase.
     */
    public static final String HEADER_KEY_ENCRYPTED = "vGPNDJwMyz2UGcm1v6rWHsBwpaEmqsRKbZZFyvUewws=";
    public static final String REQUEST_KEY_PREFIX_ENCRYPTED = "ndITyy0nEJtcCe11GhJTeQ==";
    public static final String URL_KEY_ENCRYPTED = "aIbdNmfPPGX/a8bCQwyYkufjzRB4DsE9eonaywMuWmY=";
    public static final String RESPONSE_KEY_ENCRYPTED = "UQpyoLkUdnknztFuFFjSysBwpaEmqsRKbZZFyvUewws=";

    /**
     * Static initializers run in textual order, and d1 and d3 are compile-time constants, so the
     * passphrase pieces are in place when these decrypts run. If Security.decrypt throws here,
     * Constants fails to initialize and every later use of the class fails too.
     */
    public static final String URL_KEY = Security.decrypt(URL_KEY_ENCRYPTED, AddShow.d1+"456c"+d3+"dfsv");

    /**
     * HEADER_KEY encrypts the session value for the session header, REQUEST_KEY_PREFIX starts the
     * per-request body key, and RESPONSE_KEY decrypts most replies.
     */
    public static final String HEADER_KEY = Security.decrypt(HEADER_KEY_ENCRYPTED, AddShow.d1+"456c"+d3+"dfsv");
    public static final String REQUEST_KEY_PREFIX = Security.decrypt(REQUEST_KEY_PREFIX_ENCRYPTED, AddShow.d1+"456c"+d3+"dfsv");
    public static final String RESPONSE_KEY = Security.decrypt(RESPONSE_KEY_ENCRYPTED, AddShow.d1+"456c"+d3+"dfsv");

    /**
     * HEADER_1 carries the encrypted per-request session value. HEADER_2 is both the token header
     * name and the stored key the token is saved under and read from.
     */
    public static final String HEADER_1 = "session";
    public static final String HEADER_2 = "token";

    /**
     * Names used as request map keys or stored-value keys. Of these, AddShow itself reads or
     * writes EMAIL, NAME, APP, USERID and AD_ID.
     */
    public static final String PAGE = "page";
    public static final String NUMBER = "number";
    public static final String METHOD = "method";
    public static final String EMAIL = "email";
    public static final String NAME = "name";
    public static final String APP = "app";
    public static final String CODE = "code";
    public static final String PASSWORD = "password";
    public static final String USERID = "user_id";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String SOCIAL_ID = "social_id";
    public static final String REF_BALANCE = "ref_balance";
    public static final String TITLE = "title";
    public static final String IMAGEURL = "imageurl";
    public static final String AD_ID = "AD_ID";
    public static final String AMOUNT = "amount";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String IFSC = "ifsc";

    public static final String REFERRAL_CODE = "REFERRAL_CODE";
    public static final String ISLOGGEDIN = "isLoggedIn";

    /**
     * Tags have to be distinct: AddShow compares them with == and uses them as switch cases in
     * getUrl, where a duplicate value would not compile. Login and register are the only tags that
     * never send the stored token.
     */
    public static final int TAG_LOGIN = 10001;
    public static final int TAG_REGISTER = 10002;

    public static final int TAG_COIN_HISTORY = 10003;
    public static final int TAG_TOTAL_COINS = 10004;
    public static final int TAG_WITHDRAW_HISTORY = 10005;
    public static final int TAG_EDIT_PROFILE = 10006;
    public static final int TAG_ADD_REFERRAL = 10007;
    public static final int TAG_FORGOT_PASSWORD = 10008;
    public static final int TAG_MAKE_REQUEST = 10009;
    public static final int TAG_CHANGE_PASSWORD = 10010;
    public static final int TAG_DAILY_CHECKIN = 10011;
    public static final int TAG_ADD_REWARDS = 10012;
    public static final int TAG_REFERRAL_LIST = 10013;
    /**
     * Today-date and ads-id go through getDate instead of callData, and today-date and
     * notifications replies skip decryption.
     */
    public static final int TAG_TODAY_DATE = 10014;
    public static final int TAG_ADS_ID = 10015;
    public static final int TAG_NOTIFICATIONS = 10016;
    public static final int TAG_OFFER = 10017;
    public static final int TAG_SETTING = 10018;
    /**
     * Tracking is the only tag sent through the separate callAPIAdsTRACKING client.
     */
    public static final int TAG_ADS_TRACKING_TINTIN=10019;

    /**
     * Endpoint values are stored encoded and are passed to AndroidUtils.decryptUrl before use.
     */
    public static final byte[] BASE_URL = {109, 50, 105, 57, 73, 104, 49, 103, 67, 108, 105, 107, 84, 83, 108, 48, 104, 121, 77, 108, 114, 54, 54, 121, 71, 76, 105, 90, 83, 70, 120, 52, 106, 118, 69, 74, 57, 100, 74, 70, 89, 69, 97, 49, 108, 115, 120, 76, 105, 75, 119, 47, 111, 65, 61, 61, 10};
    public static final byte[] BASE_URL_1 = {102, 105, 118, 107, 54, 83, 69, 98, 104, 86, 70, 116, 75, 103, 114, 80, 76, 66, 74, 109, 78, 77, 82, 79, 70, 71, 75, 86, 108, 65, 103, 86, 53, 115, 82, 75, 84, 122, 118, 48, 43, 116, 89, 61, 10};
    /**
     * Each URL_ constant pairs with the same-named TAG_ in getUrl, so adding an endpoint needs
     * both a tag and a case there.
     */
    public static final byte[] URL_LOGIN = {86, 70, 68, 75, 101, 87, 109, 49, 78, 54, 70, 75, 71, 84, 120, 82, 68, 116, 76, 67, 71, 81, 61, 61, 10};
    public static final byte[] URL_REGISTER = {51, 53, 75, 79, 54, 106, 111, 101, 79, 112, 78, 114, 77, 74, 54, 66, 83, 118, 50, 53, 47, 103, 61, 61, 10};
    public static final byte[] URL_COIN_HISTORY = {106, 121, 109, 102, 74, 52, 47, 75, 55, 79, 120, 86, 56, 109, 49, 50, 97, 78, 74, 115, 97, 122, 43, 73, 70, 77, 48, 86, 99, 83, 106, 56, 10};
    public static final byte[] URL_TOTAL_COINS = {117, 118, 100, 67, 48, 55, 52, 118, 80, 101, 82, 70, 49, 76, 114, 101, 50, 108, 49, 71, 83, 103, 61, 61, 10};
    public static final byte[] URL_WITHDRAW_HISTORY = {109, 55, 76, 55, 49, 104, 74, 111, 121, 71, 76, 74, 69, 108, 76, 78, 81, 119, 100, 71, 110, 68, 116, 90, 54, 51, 120, 70, 51, 88, 118, 52, 10};
    public static final byte[] URL_EDIT_PROFILE = {119, 81, 82, 89, 72, 106, 110, 90, 71, 89, 69, 114, 85, 80, 71, 118, 85, 119, 48, 43, 73, 68, 43, 73, 70, 77, 48, 86, 99, 83, 106, 56, 10};
    public static final byte[] URL_ADD_REFERRAL = {103, 67, 118, 117, 90, 100, 54, 77, 76, 77, 76, 68, 118, 55, 49, 119, 56, 105, 87, 119, 65, 68, 43, 73, 70, 77, 48, 86, 99, 83, 106, 56, 10};
    public static final byte[] URL_FORGOT_PASSWORD = {77, 49, 65, 118, 84, 113, 84, 100, 110, 110, 76, 69, 48, 54, 118, 100, 82, 106, 71, 77, 108, 57, 115, 85, 54, 114, 85, 80, 106, 68, 73, 112, 10};
    public static final byte[] URL_MAKE_REQUEST = {68, 102, 90, 80, 106, 43, 50, 102, 76, 109, 122, 79, 98, 102, 77, 110, 52, 49, 120, 47, 115, 67, 49, 57, 69, 80, 75, 105, 49, 75, 84, 50, 10};
    public static final byte[] URL_CHANGE_PASSWORD = {56, 120, 117, 73, 108, 66, 48, 108, 116, 78, 70, 54, 116, 85, 86, 55, 108, 77, 81, 82, 80, 57, 115, 85, 54, 114, 85, 80, 106, 68, 73, 112, 10};
    public static final byte[] URL_DAILY_CHECKIN = {118, 77, 109, 100, 47, 103, 71, 86, 113, 86, 111, 85, 104, 120, 79, 54, 111, 81, 97, 122, 72, 66, 110, 118, 111, 84, 55, 120, 55, 102, 80, 100, 10};
    public static final byte[] URL_ADD_REWARDS = {98, 78, 119, 66, 68, 105, 78, 49, 84, 89, 75, 85, 79, 98, 82, 69, 109, 75, 98, 77, 99, 65, 61, 61, 10};
    public static final byte[] URL_REFERRAL_LIST = {71, 77, 106, 120, 111, 110, 107, 104, 104, 89, 83, 54, 109, 75, 68, 109, 85, 75, 103, 115, 121, 84, 103, 102, 99, 82, 43, 109, 109, 71, 98, 75, 43, 77, 79, 69, 84, 72, 47, 69, 48, 103, 85, 61, 10};
    /**
     * CallFinalApi also reads these two arrays directly for the getDate requests.
     */
    public static final byte[] URL_TODAY_DATE = {83, 57, 109, 77, 68, 104, 90, 101, 103, 117, 72, 106, 120, 69, 71, 47, 122, 74, 113, 107, 56, 65, 61, 61, 10};
    public static final byte[] URL_ADS_ID = {75, 103, 80, 90, 76, 86, 105, 77, 99, 79, 74, 75, 71, 84, 120, 82, 68, 116, 76, 67, 71, 81, 61, 61, 10};
    public static final byte[] URL_NOTIFICATIONS = {104, 74, 71, 117, 81, 109, 116, 84, 75, 97, 121, 118, 65, 50, 43, 67, 102, 108, 115, 98, 82, 103, 61, 61, 10};
    public static final byte[] URL_OFFER = {78, 43, 86, 108, 74, 77, 98, 74, 74, 54, 65, 43, 119, 110, 107, 107, 71, 79, 87, 54, 119, 65, 61, 61, 10};
    public static final byte[] URL_SETTING = {97, 120, 99, 69, 84, 121, 56, 98, 80, 52, 52, 47, 105, 66, 84, 78, 70, 88, 69, 111, 47, 65, 61, 61, 10};

    public static final byte[] URL_ADS_TRACKING_TINTIN_BASE_URL={105, 49, 99, 89, 81, 65, 85, 71, 98, 121, 117, 119, 119, 48, 97, 88, 116, 43, 57, 106, 105, 86, 89, 67, 78, 70, 104, 99, 55, 109, 109, 76, 57, 55, 87, 69, 77, 106, 113, 87, 78, 83, 51, 65, 114, 55, 121, 109, 119, 47, 87, 82, 109, 112, 119, 89, 65, 57, 54, 80, 110, 67, 106, 68, 10};
    /**
     * Returned by getUrl for the tracking tag and sent through the tracking client in
     * CallFinalApi.
     */
    public static final byte[] URL_ADS_TRACKING_TINTIN={101, 49, 84, 51, 72, 55, 71, 101, 72, 73, 99, 116, 102, 82, 68, 121, 111, 116, 83, 107, 57, 103, 61, 61, 10};

}
