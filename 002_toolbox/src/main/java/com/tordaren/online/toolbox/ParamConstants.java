/*
 * Holds string constants for request parameter, cookie and member field names, so that code
 * reading and writing them shares one spelling; it contains no logic.
 */
package com.tordaren.online.toolbox;

public class ParamConstants {
    public static final String CONTENT_ID = "contentId";
    public static final String EDITION = "edition";

    public static final String CAPTCHA_PARAM_NAME = "captchaEntry";
    public static final String CAPTCHA_COOKIE_NAME = "PostCookie"; // Captcha support

    /**
     * Login form names; the string values differ from the constant names, so code should refer to
     * the constants rather than the raw strings.
     */
    public static final String MEMBER_NAME = "membername";
    public static final String MEMBER_PASSWORD = "passwd";
    public static final String MEMBER_PERMENANT = "keep";

    public static final String MEMBER_ID = "memberID";
    public static final String MEMBER_HINT = "usrHint";
    public static final String MEMBER_MAIDEN_NAME = "usrMaiden";
    public static final String MEMBER_VERIFY = "usrVerify";
    public static final String MEMBER_STATUS_ID = "usrStatusID";

    /**
     * Profile field names mostly use a usr prefix, but MEMBER_INFO_SHARE_ID and
     * MEMBER_COUNTRY_CODE do not.
     */
    public static final String MEMBER_REGISTRATION_DATE = "usrRegDate";
    public static final String MEMBER_FIRST_NAME = "usrFirstName";
    public static final String MEMBER_LAST_NAME = "usrLastName";
    public static final String MEMBER_EMAIL = "usrEmail";
    public static final String MEMBER_PUBLIC = "usrPublic";
    public static final String MEMBER_HOMEPAGE = "usrHomePage";
    public static final String MEMBER_POSTAL_CODE = "usrPostalCode";
    public static final String MEMBER_GENDER = "usrGender";
    public static final String MEMBER_BIRTHDATE = "usrBirthDate";
    public static final String MEMBER_INFO_SHARE_ID = "userInfoShareID";
    public static final String MEMBER_LASTNAME_LOWER = "usrLowerLastName";
    public static final String MEMBER_COUNTRY_CODE = "countryCode";

    public static final String USR_LOGGED_IN = "isLoggedIn";
    public static final String USR_LOGOUT = "logout";
}
