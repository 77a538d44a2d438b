/*
 * Process-wide statics that are never saved, so they return to their initial values after a
 * restart.
 */
package in.glg.rummy.utils;

/**
 * Login state shared by the logged-out screens.
 */
public class RummyConstants {

    public static final String SOCIAL_LOGIN = "social_login";
    public static String LOGIN_METHOD = "";
    public static boolean doLogin = false;
}
