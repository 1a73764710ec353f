package com.raldazo.bindass.helper;

public class UrlHolder {


    /**
     * Every endpoint below is concatenated once, at class load. Reassigning MAIN_URL later leaves
     * them pointing at the old base. The system property MAIN_URL, when set, takes the place of
     * the default address, so a run can point the app at another backend.
     */
    public static String MAIN_URL = System.getProperty("MAIN_URL", "https://media-backend.example/bo_API/");

    public static String REGISTER = MAIN_URL + "register";

    public static String LOGIN = MAIN_URL + "login";

    public static String VERSION = MAIN_URL + "version";

    public static String HOME = MAIN_URL + "homepage";

    public static String RELATED_VIDEOS = MAIN_URL + "related_videos";

    public static String VIDEO_DETAILS = MAIN_URL + "video_details";

    public static String CATEGORY_VIDEO = MAIN_URL + "category_videos";

    public static String RATE_VIDEO = MAIN_URL + "insert_rating";

    public static String SEARCH = MAIN_URL + "search_video";

    public static String CHECK_SUBSCRIPTION = MAIN_URL + "check_subscription";

    /**
     * From here on the endpoints are final. The earlier ones can still be reassigned at runtime.
     */
    public static final String HITS_MEMBERSHIP_PAYMENT = MAIN_URL + "subscription_payment_link";

    public static final String CHANGE_PASS = MAIN_URL + "change_password";

    public static final String FORGOT_PASS = MAIN_URL + "forgot_password";

    public static final String CHECK_OTP = MAIN_URL + "check_otp";

    public static final String HOME_LANGUAGE = MAIN_URL + "language";

    public static final String SAVE_HOME_LANGUAGE = MAIN_URL + "set_language";

}
