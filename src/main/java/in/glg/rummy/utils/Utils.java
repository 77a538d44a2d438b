/*
 * Mixes three things: server addresses and mutable game-wide statics that screens read and write,
 * helpers that validate and format strings, dates and table names, and view-sizing helpers that
 * convert dp to pixels with the system display density. Every member is static and there is no
 * instance state; the mutable fields last for the process and are never saved. getObjXMl builds
 * one-line engine messages with Simple XML, and sendEvent posts to the default EventBus.
 */
package in.glg.rummy.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import in.glg.rummy.R;
import in.glg.rummy.enums.GameEvent;
import in.glg.rummy.models.EngineRequest;
import in.glg.rummy.models.Event;

/**
 * Settings, shared state and small helpers of the app.
 */
public class Utils {

    // The app's servers; here the stand-in on this machine (README).
    public static String SERVER_ADDRESS = "http://127.0.0.1:8087/";
    public static final int ENGINE_PORT = 8088;
    // The game server's host, from the login or sign-up reply's "ip".
    public static String ENGINE_IP = "";
    public static final String CLIENT_TYPE = "android";
    /**
     * Built from SERVER_ADDRESS when the class loads; reassigning SERVER_ADDRESS later leaves
     * these three URLs on the old host.
     */
    public static String PRIVACY_URL = SERVER_ADDRESS + "privacy-policy/";
    public static String TERMS_CONDITIONS_URL = SERVER_ADDRESS + "terms-and-conditions/";
    public static String events_url = SERVER_ADDRESS + "api/v1/events/";

    /**
     * Single-letter suit codes; as plain Strings they compare case-sensitively.
     */
    public static final String DIAMOND = "d";
    public static final String CLUB = "c";
    public static final String SPADE = "s";
    public static final String HEART = "h";
    public static final int TIMER_INTERVAL = 1000;

    // State shared between the game table's screens.
    public static List<Event> tableDetailsList = new ArrayList<>();
    /**
     * Nothing here clears these, so a value from an earlier game stays until other code overwrites
     * it.
     */
    public static Event SHOW_EVENT;
    public static EngineRequest MELD_REQUEST;
    public static boolean SHOW_LOBBY = false;
    public static boolean FLAG_OPPOSITE_USER = false;
    public static String PR_JOKER_POINTS = "";
    public static String temp_last_auto_drop_card = "";

    /**
     * A compile-time false, so TLog prints nothing and callers of isAppInDebugMode take their
     * release branch.
     */
    private static final boolean DEBUG_MODE = false;

    public static boolean isAppInDebugMode() {
        return DEBUG_MODE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // True when the string has text.
    public static boolean isStringNotEmpty(String value) {
        // For example, "  " gives false and " a " gives true.
        return value != null && value.trim().length() > 0;
    }

    public static boolean isValidEmail(String email) {
        // The pattern must match the whole string, so surrounding spaces make it fail.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isEditTextEmpty(EditText editText) {
        // Spaces alone count as empty; a null editText throws.
        return editText.getText().toString().trim().length() == 0;
    }

    public static boolean checkSpecialCharacters(String value) {
        // True when any character is outside A–Z, a–z and 0–9: "ab_1" and "a b" give true, ""
        // gives false, and null throws.
        return Pattern.compile("[^A-Za-z0-9]").matcher(value).find();
    }

    public static boolean isPANValid(String pan) {
        // Upper-cases first, so "abcde1234f" passes; it needs five letters, four digits, then one
        // letter.
        return pan != null && pan.toUpperCase(Locale.ENGLISH).matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any failure yields "0", so callers always get a number string.
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getVersionNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSerialNumber() {
        // Returns the build fingerprint, not a hardware serial.
        return Build.FINGERPRINT;
    }

    public static String toTitleCase(String text) {
        StringBuilder builder = new StringBuilder();
        // Splits on single spaces, and the empty words that repeated spaces produce are skipped,
        // so "hELLO  wORLD" becomes "Hello World"; null text throws.
        for (String word : text.split(" ")) {
            if (word.length() > 0) {
                builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase()).append(" ");
            }
        }
        return builder.toString().trim();
    }

    public static void showLoading(Dialog dialog) {
        // Replaces the dialog's content with the loading layout and stops back-press dismissal
        // until hideLoading.
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading(Dialog dialog) {
        // A null or already hidden dialog is ignored, so repeated calls do no harm.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static String getCurrentDate() {
        // A new formatter on each call shares nothing between threads; the device's default time
        // zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public static String convertTimeStampToAnyDateFormat(String timeStamp, String format) {
        // Takes seconds as a decimal string: "12.5" becomes 12500 ms. A null or non-numeric stamp
        // throws.
        long millis = (long) (Double.parseDouble(timeStamp) * 1000);
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date(millis));
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    // A request for the game engine as one line of XML.
    public static String getObjXMl(Object request) {
        try {
            StringWriter writer = new StringWriter();
            // Persister writes the object according to its Simple XML annotations; then newlines
            // and whitespace between tags are removed, so "<a>\n  <b/>\n</a>" becomes
            // "<a><b/></a>". Any failure is logged and an empty string is returned.
            new Persister().write(request, writer);
            return writer.toString().replace("\n", "").replaceAll(">\\s+<", "><");
        } catch (Exception e) {
            TLog.e("Utils", "getObjXMl: " + e.getMessage());
            return "";
        }
    }

    public static void sendEvent(GameEvent event) {
        // Subscribers receive the event on the thread their @Subscribe mode selects.
        EventBus.getDefault().post(event);
    }

    // Drops a fraction: "30.5" is "30".
    public static String formatString(String value) {
        // Without a dot the value is only trimmed, so " 12 " gives "12"; null throws.
        int dot = value.indexOf('.');
        return dot < 0 ? value.trim() : value.substring(0, dot).trim();
    }

    public static String getTableType(String tableCost) {
        // Only a cost starting with CASH, in any case, counts as cash ("cash_10" gives "Cash");
        // null or anything else gives "Fun Chips".
        return tableCost != null && tableCost.toUpperCase(Locale.ENGLISH).startsWith("CASH") ? "Cash" : "Fun Chips";
    }

    public static String getVariantType(String tableType) {
        if (tableType == null) return "";
        String type = tableType.toUpperCase(Locale.ENGLISH);
        // The checks run in order, so a type that starts with PR and contains POOL reads as
        // Points; "101_POOL" gives "Pool", "BEST_OF_3" gives "Deals", and any other type comes
        // back unchanged.
        if (type.startsWith("PR")) return "Points";
        if (type.contains("POOL")) return "Pool";
        if (type.startsWith("BEST")) return "Deals";
        return tableType;
    }

    public static String formatTableName(String tableType) {
        if (tableType == null) return "";
        String type = tableType.toUpperCase(Locale.ENGLISH);
        if (type.startsWith("PR")) return "Points Rummy";
        if (type.startsWith("101")) return "101 Pool";
        if (type.startsWith("201")) return "201 Pool";
        // substring(8) skips the eight characters of "BEST_OF_", so "best_of_6" gives "Best of 6";
        // the tail has already been upper-cased.
        if (type.startsWith("BEST_OF_")) return "Best of " + type.substring(8);
        return tableType;
    }

    public static int convertDpToPixel(int dp) {
        // Uses the system display metrics and not a given context's; Math.round rounds half up, so
        // 3 dp at density 1.5 is 4.5, which becomes 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int convertPixelsToDp(int px) {
        // Uses the same density: 5 px at 1.5 gives 3 dp (3.33), so a round trip through both
        // methods may not return the exact start value.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static void setViewHeight(View view, int dp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must already have layout params; if it has none, getLayoutParams returns null
        // and this line throws.
        params.height = convertDpToPixel(dp);
        view.setLayoutParams(params);
    }

    public static void setViewWidth(View view, int dp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = convertDpToPixel(dp);
        view.setLayoutParams(params);
    }

    public static void setViewMargin(View view, int left, int top, int right, int bottom) {
        // Only params that support margins are changed; any other view is left as it is.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(convertDpToPixel(left), convertDpToPixel(top), convertDpToPixel(right), convertDpToPixel(bottom));
            view.setLayoutParams(params);
        }
    }

    public static void setViewPaddingLeft(View view, int dp) {
        // The other three sides keep their current padding.
        view.setPadding(convertDpToPixel(dp), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setViewPaddingAll(LinearLayout view, int dp) {
        int px = convertDpToPixel(dp);
        view.setPadding(px, px, px, px);
    }

    /**
     * The view must be a TextView or the cast throws; sp sizes follow the user's font scale.
     */
    public static void setViewTextSize(View view, int sp) {
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
