/*
 * Sends user-profile data and named events to four analytics SDKs: WebEngage, CleverTap, Facebook
 * app events and Firebase Analytics. Every public method is static and builds a separate payload
 * for each provider: a Map for WebEngage and CleverTap, and a Bundle for Facebook and Firebase.
 * Each payload is built inside that provider's flag check, so a provider can be switched off
 * without touching callers. Most provider blocks have their own try/catch, so an SDK error or a
 * malformed number usually stops only that provider's part of the call. trackUserProfile sets the
 * WebEngage login, the CleverTap onUserLogin identity and the Firebase user id, and
 * trackLogoutUser logs the WebEngage user out. The only shared state is the static flags and the
 * key-name fields.
 */
package in.glg.rummy.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.webengage.sdk.android.Analytics;
import com.webengage.sdk.android.User;
import com.webengage.sdk.android.UserProfile;
import com.webengage.sdk.android.WebEngage;
import com.webengage.sdk.android.utils.Gender;

import in.glg.rummy.models.LoginResponseRest;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The class has only static members and keeps no per-call state. The mutable shared values are the
 * provider flags and the non-final Key_ name fields. Any code in the app can reassign these, which
 * changes what every later call here sends.
 */
public class CommonEventTracker {

    /**
     * Tag passed to TLog in the Firebase catch blocks. The WebEngage and CleverTap paths log under
     * WE_LOG instead, and getDateObject writes the same text as WE_LOG as a literal rather than
     * through the constant.
     */
    public static final String LOG_TAG = "CommonEventTracker";


    //keys for Key value Action variables
    public static final String AMOUNT = "amount";
    public static final String FIRST_DEPOSIT = "firstdeposit";
    public static final String BONUS_CODE = "bonuscode";
    public static final String MODE_OF_DEPOSIT = "modeofdeposit";
    /**
     * The user id is sent under different keys depending on the provider. CleverTap payloads carry
     * it under Key_Identity, the logout bundles under Key_UserId, and most other payloads under
     * USER_ID. Renaming one of these keys therefore changes only some providers' data.
     */
    public static final String USER_ID = "userId";
    public static final String CLIENT_TYPE = "client_type";
    public static final String DEVICE_TYPE = "device_type";
    public static final String Deposit_Number = "depositNumber";
    public static final String UniqueTxnID = "UniqueTxnID";
    public static final String Tournament_id = "tournament_id";
    public static final String Type = "Type";
    /**
     * Log tag for WebEngage and CleverTap progress and error messages, including the CleverTap
     * catch block of trackUserProfile.
     */
    public static final String WE_LOG = "tracker_log";

    /////////-----------------------Tracker Events and Transition ----------------------///////////

    /// Screen name actions
    public static final String REGISTRATION_SCREEN = "RegistrationScreen";
    /**
     * Screen names come in pairs that differ only in spacing, but nothing checks that a caller
     * passes a matching pair. When adding a screen, define both forms so callers can pass them
     * together in the order trackScreenName expects.
     */
    public static final String REGISTRATION_SCREEN_WEBENGAGE = "Registration Screen";
    public static final String LOGIN_SCREEN = "LoginScreen";
    public static final String LOGIN_SCREEN_WEBENGAGE = "Login Screen";
    public static final String PRE_LOBBY_SCREEN = "Pre-lobbyScreen";
    public static final String PRE_LOBBY_SCREEN_WEBENGAGE = "Pre-lobby Screen";
    public static final String LOBBY_SCREEN = "LobbyScreen";
    public static final String LOBBY_SCREEN_WEBENGAGE = "Lobby Screen";
    public static final String GAME_TABLE_SCREEN = "GameTableScreen";
    public static final String GAME_TABLE_SCREEN_WEBENGAGE = "Game Table Screen";
    public static final String TOURNEY_LOBBY_SCREEN = "TourneyLobbyScreen";
    public static final String TOURNEY_LOBBY_SCREEN_WEBENGAGE = "Tourney Lobby Screen";
    public static final String TOURNEY_DETAILS_SCREEN = "TourneyDetailsScreen";
    public static final String TOURNEY_DETAILS_SCREEN_WEBENGAGE = "Tourney Details Screen";
    public static final String PROFILE_SCREEN = "ProfileScreen";
    public static final String PROFILE_SCREEN_WEBENGAGE = "Profile Screen";
    public static final String KYC_SCREEN = "KYCScreen";
    public static final String KYC_SCREEN_WEBENGAGE = "KYC Screen";
    public static final String ACC_OVERVIEW_SCREEN = "AccountOverviewScreen";
    public static final String ACC_OVERVIEW_SCREEN_WEBENGAGE = "Account Overview Screen";
    public static final String SUPPORT_SCREEN = "SupportScreen";
    public static final String SUPPORT_SCREEN_WEBENGAGE = "Support Screen";
    public static final String PREFERENCES_SCREEN = "PreferencesScreen";
    public static final String PREFERENCES_SCREEN_WEBENGAGE = "Preferences Screen";
    public static final String CHANGE_PASS_SCREEN = "ChangePasswordScreen";
    public static final String CHANGE_PASS_SCREEN_WEBENGAGE = "Change Password Screen";
    public static final String DEPOSIT_SCREEN = "DepositScreen";
    public static final String DEPOSIT_SCREEN_WEBENGAGE = "Deposit Screen";
    public static final String WITHDRAW_SCREEN = "WithdrawScreen";
    public static final String WITHDRAW_SCREEN_WEBENGAGE = "Withdraw Screen";
    public static final String RAF_SCREEN = "RAFScreen";
    public static final String RAF_SCREEN_WEBENGAGE = "RAF Screen";

    private static String dateFormate = "yyyy-MM-ddTHH:mm:ss";



    // Action events
    public static final String USER_REGISTERED = "UserRegistered";
    /**
     * Action names use the same pairing. The compact form is also the event name logged by
     * Facebook and Firebase, so renaming it renames the event for three providers at once. The
     * _WEBENGAGE twin is seen only by WebEngage.
     */
    public static final String USER_REGISTERED_WEBENGAGE = "User Registered";
    public static final String USER_LOGGED_IN = "UserLogin";
    public static final String USER_LOGGED_IN_WEBENGAGE = "User Login";
    public static final String USER_LOGGED_IN_PROFILE = "UserLoginProfile";
    public static final String USER_LOGGED_IN_PROFILE_WEBENGAGE = "User Login Profile";
    public static final String MOBILE_VERIFIED = "MobileVerified";
    public static final String MOBILE_VERIFIED_WEBENGAGE = "Mobile Verified";
    public static final String PROMOTION_CHECKED = "PromotionChecked";
    public static final String PROMOTION_CHECKED_WEBENGAGE = "Promotion Checked";
    /**
     * These two have no _WEBENGAGE twin. The identical texts are written as literal attribute
     * names in the WebEngage part of trackUserProfile, so renaming a constant here does not rename
     * those attributes.
     */
    public static final String MOBILE_VERIFICATION_STATUS = "MobileVerificationStatus";
    public static final String EMAIL_VERIFICATION_STATUS = "EmailVerificationStatus";
    public static final String Add_Cash = "AddCash";
    public static final String Add_Cash_WEBENGAGE = "Add Cash";
    public static final String Tournament_DE_Register = "TournamentDeRegister";
    public static final String Tournament_DE_Register_WEBENGAGE = "Tournament DeRegister";
    public static final String Tournament_Register = "TournamentRegister";
    public static final String Tournament_Register_WEBENGAGE = "Tournament Register";
    public static final String PAYMENT_PAGE_VISITED = "PaymentPageVisited";
    /**
     * For this pair, and for REPORT_BUG, SUPPORT_QUERY and REFER_FRIEND, both forms hold the same
     * text, so WebEngage receives exactly the name the other providers get.
     */
    public static final String PAYMENT_PAGE_VISITED_WEBENGAGE = "PaymentPageVisited";
    public static final String PAYMENT_FAILED = "DepositFailed";
    public static final String PAYMENT_FAILED_WEBENGAGE = "Deposit Failed";
    public static final String PAYMENT_SUCCESS = "DepositSuccess";
    public static final String PAYMENT_SUCCESS_WEBENGAGE = "Deposit Success";
    public static final String REPORT_BUG = "ReportBug";
    public static final String REPORT_BUG_WEBENGAGE = "ReportBug";
    public static final String SUPPORT_QUERY = "SupportQueryRaised";
    public static final String SUPPORT_QUERY_WEBENGAGE = "SupportQueryRaised";
    public static final String KYC_UPDATE = "KYCUpdate";
    public static final String KYC_UPDATE_WEBENGAGE = "KYC Update";
    public static final String MOBILE_UPDATE = "MobileUpdate";
    public static final String MOBILE_UPDATE_WEBENGAGE = "Mobile Update";
    public static final String EMAIL_UPDATE = "EmailUpdate";
    public static final String EMAIL_UPDATE_WEBENGAGE = "Email Update";
    public static final String PROFILE_UPDATED = "ProfileUpdate";
    public static final String PROFILE_UPDATED_WEBENGAGE = "Profle Update";
    public static final String USER_LOGGED_OUT = "UserLogout";
    public static final String USER_LOGGED_OUT_WEBENGAGE = "User Logged Out";
    public static final String Change_Password = "ChangePassword";
    public static final String Change_Password_WEBENGAGE = "Change Password";
    public static final String REFER_FRIEND = "RAFRequest";
    public static final String REFER_FRIEND_WEBENGAGE = "RAFRequest";
    public static final String WITHDRAW_Request = "WithdrawalRequest";
    public static final String WITHDRAW_Request_WEBENGAGE = "Withdrawal Request";

    public static final String Cash_Game_Click = "CashGameClick";
    public static final String Cash_Game_Click_WEBENGAGE = "Cash Game Click";
    public static final String Free_Game_Click = "FreeGameClick";
    public static final String Free_Game_Click_WEBENGAGE = "Free Game Click";
    public static final String Cash_Game_Played = "CashGamePlayed";
    public static final String Cash_Game_Played_WEBENGAGE = "Cash Game Played";
    public static final String Free_Game_Played = "FreeGamePlayed";
    public static final String Free_Game_Played_WEBENGAGE = "Free Game Played";

    /**
     * Deposit-order event pairs. No method in this class chooses between first, second and third;
     * that choice is left to whichever caller passes the pair in.
     */
    public static final String First_Deposit_Success = "FirstDepositSuccess";
    public static final String First_Deposit_Success_WEBENGAGE = "First Deposit Success";
    public static final String Second_Deposit_Success = "SecondDepositSuccess";
    public static final String Second_Deposit_Success_WEBENGAGE = "Second Deposit Success";
    public static final String Third_Deposit_Success = "ThirdDepositSuccess";
    public static final String Third_Deposit_Success_WEBENGAGE = "Third Deposit Success";


    /**
     * Per-provider switches, read at the start of each provider block in every tracking method.
     * Setting one to false skips building that provider's payload entirely. They are plain static
     * fields with no synchronisation, so a change made on one thread is not guaranteed to be seen
     * by a call running on another.
     */
    public static boolean FLAG_CLEVER_TAP = true;
    public static boolean FLAG_FACEBOOK_EVENTS = true;
    public static boolean FLAG_WEB_ENGAGE = true;
    /**
     * Unlike the other three switches this one is private, so only code in this class could turn
     * Firebase off, and no method here assigns it.
     */
    private static boolean FLAG_FIREBASE_EVENTS = true;


    //user properties
    public static String Key_Identity = "Identity";
    /**
     * Profile property names used as CleverTap map keys and as Firebase user-property names.
     * Key_Identity is the CleverTap identity field and carries the player id. None of these fields
     * is final, so reassigning one at runtime changes the name used by every later call.
     */
    public static String Key_Email = "Email";
    public static String Key_Name = "Name";
    public static String Key_Phone = "Phone";
    public static String Key_Gender = "Gender";
    public static String Key_DOB = "DOB";
    public static String Key_username = "username";
    /**
     * "userID" differs in case from USER_ID's "userId". It is used only for the id in the logout
     * bundles sent by trackLogoutUser.
     */
    public static String Key_UserId = "userID";
    public static String Key_first_name = "first_name";
    public static String Key_last_name = "last_name";
    /**
     * Filled in CleverTap with the same mobile-with-country value as Key_Phone, so the two
     * properties carry identical text.
     */
    public static String Key_mobile_number = "MobileNumber";
    public static String Key_mobile_with_country = "mobile_with_country";
    public static String Key_mobile_verified = "mobile_verified";
    public static String Key_email_verified = "email_verified";
    public static String Key_last_game_played_at = "last_game_played_at";
    /**
     * Each MSG- key and its dnd twin are filled from the same source value in trackUserProfile, so
     * the dnd key mirrors its partner. Key_push_preference is written as true on every profile
     * sync whatever the response says: as a boolean for CleverTap and as the text "true" for
     * Firebase.
     */
    public static String Key_email_preference = "MSG-email";
    public static String Key_email_dnd_preference = "MSG-dndEmail";
    public static String Key_sms_preference = "MSG-sms";
    public static String Key_sms_dnd_preference = "MSG-dndPhone";
    public static String Key_phone_preference = "phone_preference";
    public static String Key_newsletter_preference = "newsletter_preference";
    public static String Key_push_preference = "MSG-push";
    public static String Key_last_login_at = "last_login_at";
    public static String Key_registration_date = "registration_date";
    public static String Key_register_device_type = "register_device_type";
    public static String Key_register_client_type = "register_client_type";
    public static String Key_last_deposit_at = "last_deposit_at";
    public static String Key_first_deposit_at = "first_deposit_at";
    public static String Key_campaign_name = "campaign_name";
    public static String Key_affiliate_name = "affiliate_name";
    public static String Key_account_manager = "account_manager";
    public static String Key_city = "city";
    public static String Key_state = "state";
    public static String Key_pincode = "pincode";
    public static String Key_kyc_status = "kyc_status";
    public static String Key_last_withdrawal_at = "last_withdrawal_at";
    public static String Key_first_withdrawal_at = "first_withdrawal_at";
    public static String Key_disabled = "disabled";
    public static String Key_locked = "locked";
    public static String Key_register_ip = "register_ip";

    // balance Properties
    public static String Key_account_balance = "account_balance";
    /**
     * Balance keys shared by UpdateBalaceProperty and the balance part of trackUserProfile.
     * CleverTap receives these values as Float, except the referral count, which is an Integer.
     * Firebase receives them as the raw response strings.
     */
    public static String Key_dep_balance = "dep_balance";
    public static String Key_withdrawable_balance = "withdrawable_balance";
    public static String Key_pending_bonus_amount = "pending_bonus_amount";
    public static String Key_average_deposit = "average_deposit";
    public static String Key_no_friends_referred = "no_friends_referred";
    public static String Key_loyaltypoints = "loyaltypoints";
    public static String Key_total_bonus_given = "total_bonus_given";
    public static String Key_raf_amount_won = "raf_amount_won";
    public static String Key_current_in_play_cash = "current_in_play_cash";
    public static String Key_bonus_expiry_date = "bonus_expiry_date";

    // game, tourney and revenue properties
    public static String Key_last_free_game_played_at = "last_free_game_played_at";
    /**
     * Activity keys. The game-played and tourney-registered times come from the login response in
     * trackUserProfile. In CleverTap they are also refreshed with the current time by
     * trackGamePlayedEvent and trackTournamentRegisterDeRegister.
     */
    public static String Key_last_cash_game_played_at = "last_cash_game_played_at";
    public static String Key_last_tourney_registered_at = "last_tourney_registered_at";
    public static String Key_last_free_tourney_registered_at = "last_free_tourney_registered_at";
    public static String Key_last_cash_tourney_registered_at = "last_cash_tourney_registered_at";
    public static String Key_last_loyalty_tourney_registered_at = "last_loyalty_tourney_registered_at";
    public static String Key_rake_generated = "rake_generated";
    public static String Key_cash_wagered = "cash_wagered";
    public static String Key_cash_won = "cash_won";
    public static String Key_net_revenue = "net_revenue";
    public static String Key_free_wagered = "free_wagered";
    public static String Key_free_won = "free_won";
    public static String Key_cash_games = "cash_games";
    public static String Key_cash_games_won = "cash_games_won";
    public static String Key_free_games = "free_games";
    public static String Key_free_games_won = "free_games_won";
    public static String Key_tourney_rake_generated = "tourney_rake_generated";
    public static String Key_win_percentage = "win_percentage";
    public static String Key_no_of_deposits = "no_of_deposits";
    public static String Key_total_deposits = "total_deposits";
    public static String Key_no_of_withdrawals = "no_of_withdrawals";
    public static String Key_total_withdrawals = "total_withdrawals";

    // Web Engage properties key
    public static final String WE_GENDER = "Gender";
    /**
     * Keys used in the WebEngage and Facebook registration payloads. Their texts equal Key_Gender,
     * Key_Email and Key_Phone, so registration properties land under the same names as the
     * CleverTap and Firebase ones.
     */
    public static final String WE_EMAIL = "Email";
    public static final String WE_PHONE = "Phone";




    /**
     * Below method used to set current account balance (real balance) property once user has added or spent his money.
     *
     * @param context
     * @param account_balance      // Current account balance.
     * @param current_in_play_cash //current in play cash
     * @param deposit_amount       // deposit bucket amount.
     * @param withdraw_amount      // withdrawable amount.
     * @param loyaltypoints        // loyalty points.
     */
    public static void UpdateBalaceProperty(Context context, String account_balance, String current_in_play_cash, String deposit_amount,
                                            String withdraw_amount,
                                            String loyaltypoints) {

        // Firebase analytics

        if (FLAG_FIREBASE_EVENTS) {
            // Firebase receives only the account balance, as the raw string; the other four
            // arguments are not sent to Firebase. A null or empty balance writes nothing to
            // Firebase.
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                // Collection is switched on before every write. As a result, any tracking call
                // here re-enables Firebase collection even if another part of the app had turned
                // it off.
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                if (account_balance != null && !account_balance.equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_account_balance, account_balance);
                }
            } catch (Exception e) {

            }
        }

        /// Clever Tap
        if (FLAG_CLEVER_TAP) {
            try {
                CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(context);
                // All five values go into one map and a single pushProfile call. Each value is
                // parsed with Float.parseFloat, so "250.75" becomes 250.75f. A non-numeric value
                // such as "1,200" throws before pushProfile, and then none of the five are sent.
                // Null or empty strings are left out of the map.
                Map<String, Object> profileUpdate = new HashMap<String, Object>();
                if (account_balance != null && !account_balance.equalsIgnoreCase("")) {
                    profileUpdate.put(Key_account_balance, Float.parseFloat(account_balance));
                }
                if (current_in_play_cash != null && !current_in_play_cash.equalsIgnoreCase("")) {
                    profileUpdate.put(Key_current_in_play_cash, Float.parseFloat(current_in_play_cash));
                }
                if (deposit_amount != null && !deposit_amount.equalsIgnoreCase("")) {
                    profileUpdate.put(Key_dep_balance, Float.parseFloat(deposit_amount));
                }
                if (withdraw_amount != null && !withdraw_amount.equalsIgnoreCase("")) {
                    profileUpdate.put(Key_withdrawable_balance, Float.parseFloat(withdraw_amount));
                }
                if (loyaltypoints != null && !loyaltypoints.equalsIgnoreCase("")) {
                    profileUpdate.put(Key_loyaltypoints, Float.parseFloat(loyaltypoints));
                }
                // This guards against a null default instance; in that case the map is dropped
                // without being sent.
                if (cleverTapDefaultInstance != null) {
                    cleverTapDefaultInstance.pushProfile(profileUpdate);
                }
            } catch (Exception e) {

            }
        }

        // Web engage...

        if (FLAG_WEB_ENGAGE) {
            // This block has no try/catch. An unparsable account_balance or an SDK exception here
            // reaches the caller after the Firebase and CleverTap writes have already happened. A
            // null or empty balance is written as 0, whereas the other two providers skip it.
            User gUser = WebEngage.get().user();
            if (account_balance != null && !account_balance.equalsIgnoreCase("")) {
                gUser.setAttribute(Key_account_balance, Float.parseFloat(account_balance));
            } else {
                gUser.setAttribute(Key_account_balance, 0);
            }
        }


    }


    /**
     * Forwards a map built by the caller to CleverTap unchanged, so the keys and value types are
     * whatever the caller chose. For values to line up with those written elsewhere in this class,
     * the keys need to match the Key_ constants. Any exception is swallowed without logging.
     */
    public static void updateProfileCleverTap(Context context, final Map<String, Object> profileUpdate) {
        try {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(context);
            if (cleverTapDefaultInstance != null) {
                cleverTapDefaultInstance.pushProfile(profileUpdate);
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Pushes the whole login response to each enabled provider in order: WebEngage, CleverTap,
     * Facebook, then Firebase. Each provider has its own try/catch, so an exception part-way
     * through one abandons only that provider's remaining fields. Each provider applies its own
     * null and empty rules and value types, so one field can arrive as a Date in one provider and
     * as text in another. A null userResponse fails inside every block and nothing is pushed.
     */
    public static void trackUserProfile(LoginResponseRest userResponse
            , Context context) {

        //////----------- Web Engage case.------------/////
        if (FLAG_WEB_ENGAGE) {    //
            try {
                Log.e(WE_LOG, "doWebEngageLogin");
                User user = WebEngage.get().user();
                // Login comes first so that the attributes set below are recorded against this
                // player id rather than against the previous or anonymous WebEngage user.
                user.login(String.valueOf(userResponse.getPlayerid()));

                if (userResponse.getEmail() != null) {
                    user.setEmail(userResponse.getEmail());
                }
                if (userResponse.getGender() != null) {
                    // Gender is mapped case-insensitively: "Male" or "MALE" becomes MALE, "female"
                    // becomes FEMALE, and any other non-null text, including an empty string,
                    // becomes OTHER. A null gender sets nothing.
                    if (userResponse.getGender().equalsIgnoreCase("male")) {
                        user.setGender(Gender.MALE);
                    } else if (userResponse.getGender().equalsIgnoreCase("female")) {
                        user.setGender(Gender.FEMALE);
                    } else {
                        user.setGender(Gender.OTHER);
                    }
                }
                if (userResponse.getMobile() != null) {
                    user.setPhoneNumber(userResponse.getMobile().toString());
                }

                if (userResponse.getDob() != null) {
                    // The birth date is passed on as the raw response string, not run through
                    // getDateObject, so its format is whatever the server sent.
                    user.setBirthDate(userResponse.getDob().toString());
                }

                if (userResponse.getFirstname() != null) {
                    user.setFirstName(userResponse.getFirstname());
                }
                if (userResponse.getLastname() != null) {
                    user.setLastName(userResponse.getLastname().toString());
                }
                if (userResponse.getCity() != null) {
                    // From here on the attribute names are literals, not the Key_ constants, and
                    // they differ from them in case and wording, for example "State" here versus
                    // Key_state "state". WebEngage and CleverTap therefore hold these values under
                    // different names.
                    user.setAttribute("city", userResponse.getCity());
                }
                if (userResponse.getState() != null) {
                    user.setAttribute("State", userResponse.getState());
                }
                if (userResponse.getZipcode() != null) {
                    user.setAttribute("pincode", userResponse.getZipcode());
                }
                if (userResponse.getCreationip() != null) {
                    user.setAttribute("RegisterationIP", userResponse.getCreationip());
                }
                if (userResponse.getFirstDepositDate() != null) {
                    // Dates go through getDateObject, which returns null for text it cannot parse.
                    // Unlike the CleverTap section, the result is handed to setAttribute without a
                    // null check.
                    user.setAttribute("firstDepositDate", getDateObject(userResponse.getFirstDepositDate().toString()));
                }
                if (userResponse.getVerified() != null) {
                    user.setAttribute("EmailVerificationStatus", userResponse.getVerified());
                }
                if (userResponse.getMobileverified() != null) {
                    user.setAttribute("MobileVerificationStatus", userResponse.getMobileverified());
                }
                if (userResponse.getKycverified() != null) {
                    user.setAttribute("KYC_STATUS", userResponse.getKycverified());
                }
                if (userResponse.getNetworkOverlap() != null) {
                    user.setAttribute("networkoverlap", userResponse.getNetworkOverlap().toString());
                }
                if (userResponse.getLastLogin() != null) {
                    user.setAttribute("LastLoginDate", getDateObject(userResponse.getLastLogin().toString()));
                }
                if (userResponse.getLastLoginDays() != null) {
                    user.setAttribute("InactiveDays", userResponse.getLastLoginDays());
                }
                if (userResponse.getRegisteredon() != null) {
                    user.setAttribute("RegistrationDate", getDateObject(userResponse.getRegisteredon()));
                }
                if (userResponse.getRegisterDeviceType() != null) {
                    user.setAttribute("RegistrationDeviceType", userResponse.getRegisterDeviceType());
                }
                if (userResponse.getRegisterClientType() != null) {
                    user.setAttribute("RegistrationClientType", userResponse.getRegisterClientType());
                }
                if (userResponse.getLastDepositAt() != null) {
                    user.setAttribute("LastDepositDate", getDateObject(userResponse.getLastDepositAt().toString()));
                }
                if (userResponse.getFirstWithdrawalAt() != null) {
                    user.setAttribute("FirstWithdrawalDate", getDateObject(userResponse.getFirstWithdrawalAt().toString()));
                }
                if (userResponse.getLastWithdrawalAt() != null) {
                    user.setAttribute("LastWithdrawalDate", getDateObject(userResponse.getLastWithdrawalAt().toString()));
                }
                if (userResponse.getLastWithdrawalAt() != null) {
                    user.setAttribute("InactiveDays", userResponse.getLastLoginDays());
                }

                // Device and client type are set unconditionally. The literals match the
                // DEVICE_TYPE and CLIENT_TYPE key texts, and the client value comes from
                // Utils.CLIENT_TYPE.
                user.setAttribute("device_type", "Mobile");
                user.setAttribute("client_type", Utils.CLIENT_TYPE);
                // Counts and sums fall back to 0 when null, so a run that reaches the end leaves
                // WebEngage with all four totals. Only null is checked: an empty sum string
                // reaches Float.parseFloat and throws, which skips setUserProfile and the success
                // log.
                if (userResponse.getDeposits() != null) {
                    user.setAttribute("totalNumberOfDeposits", userResponse.getDeposits());
                } else {
                    user.setAttribute("totalNumberOfDeposits", 0);
                }
                if (userResponse.getSumdeposit() != null) {
                    user.setAttribute("totalDeposits", Float.parseFloat(userResponse.getSumdeposit()));
                } else {
                    user.setAttribute("totalDeposits", 0);
                }
                if (userResponse.getWithdrawls() != null) {
                    user.setAttribute("totalNumberOfWithdrawals", userResponse.getWithdrawls());
                } else {
                    user.setAttribute("totalNumberOfWithdrawals", 0);
                }
                if (userResponse.getSumwithdrawl() != null) {
                    user.setAttribute("totalWithdrawals", Float.parseFloat(userResponse.getSumwithdrawl()));
                } else {
                    user.setAttribute("totalWithdrawals", 0);
                }
                // Applies a UserProfile built with no fields; every attribute above has already
                // been set individually on the user.
                user.setUserProfile(new UserProfile.Builder().build());
                Log.e(WE_LOG, "User attributes are set for user: " + userResponse.getPlayerid());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(WE_LOG, e + "@185");
            }

        }

        ////------------CleverTap Case. ---------------///

        if (FLAG_CLEVER_TAP) {  // Clever Tap
            try {
                // The CleverTap section collects all fields into one map, starting with the player
                // id under Key_Identity, and sends the map with a single onUserLogin at the end.
                // Any exception before that call, such as an unparsable number, means CleverTap
                // receives none of these fields. Strings here are checked for both null and empty.
                Log.e(WE_LOG, "doWebEngageLogin");
                CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(context);

                Map<String, Object> profileUpdate = new HashMap<String, Object>();

                // User ID and passed as Identity...
                profileUpdate.put(Key_Identity, String.valueOf(userResponse.getPlayerid()));

                if (userResponse.getEmail() != null && !userResponse.getEmail().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_Email, userResponse.getEmail());
                }
                if (userResponse.getGender() != null && !userResponse.getGender().equalsIgnoreCase("")) {
                    // Only male and female are mapped, to "M" and "F". Any other text leaves
                    // Key_Gender out of the map, whereas WebEngage records OTHER.
                    if (userResponse.getGender().equalsIgnoreCase("male")) {
                        profileUpdate.put(Key_Gender, "M");
                    } else if (userResponse.getGender().equalsIgnoreCase("female")) {
                        profileUpdate.put(Key_Gender, "F");
                    }
                }
                if (userResponse.getUsername() != null && !userResponse.getUsername().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_username, userResponse.getUsername().toString());
                }
                if (userResponse.getMobile() != null && !userResponse.getMobile().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_Phone, userResponse.getMobile_with_country().toString());
                    profileUpdate.put(Key_mobile_number, userResponse.getMobile_with_country().toString());
                }
                if (userResponse.getDob() != null && !userResponse.getDob().equalsIgnoreCase("")) {
                    // getDateObject needs a time part, so a date-only birth date parses to null
                    // and DOB is left out of the map.
                    Date dob = getDateObject(userResponse.getDob());
                    if (dob != null)
                        profileUpdate.put(Key_DOB, dob);
                }
                if (userResponse.getCampaign_name() != null && !userResponse.getCampaign_name().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_campaign_name, userResponse.getCampaign_name());
                }

                if (userResponse.getLastGamePlayedAt() != null) {
                    profileUpdate.put(Key_last_game_played_at, userResponse.getLastGamePlayedAt());
                }

                if (userResponse.getEmailPreference() != null) {
                    profileUpdate.put(Key_email_preference, userResponse.getPreferenceEmail());
                    profileUpdate.put(Key_email_dnd_preference, userResponse.getPreferenceEmail());
                }
                if (userResponse.getPreferenceSms() != null) {
                    profileUpdate.put(Key_sms_preference, userResponse.getPreferenceSms());
                    profileUpdate.put(Key_sms_dnd_preference, userResponse.getPreferenceSms());
                }
                if (userResponse.getPreferencePhone() != null) {
                    profileUpdate.put(Key_phone_preference, userResponse.getPreferencePhone());
                }
                // Push preference is sent as true on every login, whatever the response holds.
                profileUpdate.put(Key_push_preference, true);

                if (userResponse.getAccount_manager() != null && !userResponse.getAccount_manager().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_account_manager, userResponse.getAccount_manager());
                }

                if (userResponse.getAffiliate_name() != null && !userResponse.getAffiliate_name().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_affiliate_name, userResponse.getAffiliate_name());
                }
                if (userResponse.getFirstname() != null && !userResponse.getFirstname().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_first_name, userResponse.getFirstname());
                }
                if (userResponse.getLastname() != null && !userResponse.getLastname().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_last_name, userResponse.getLastname());
                }
                if (userResponse.getPlayer_name() != null && !userResponse.getPlayer_name().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_Name, userResponse.getPlayer_name());
                }
                if (userResponse.getCity() != null && !userResponse.getCity().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_city, userResponse.getCity());
                }
                if (userResponse.getState() != null && !userResponse.getState().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_state, userResponse.getState());
                }
                // The zipcode is compared numerically, so 0 counts as missing here. The WebEngage
                // and Firebase sections check only for null and send 0 as given.
                if (userResponse.getZipcode() != null && userResponse.getZipcode() != 0) {
                    profileUpdate.put(Key_pincode, userResponse.getZipcode());
                }
                if (userResponse.getCreationip() != null && !userResponse.getCreationip().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_register_ip, userResponse.getCreationip());
                }
                if (userResponse.getFirstDepositDate() != null && !userResponse.getFirstDepositDate().equalsIgnoreCase("")) {
                    Date firstDepositDate = getDateObject(userResponse.getFirstDepositDate());
                    if (firstDepositDate != null)
                        profileUpdate.put(Key_first_deposit_at, firstDepositDate);
                }
                if (userResponse.getVerified() != null) {
                    profileUpdate.put(Key_email_verified, userResponse.getVerified());
                }
                if (userResponse.getMobileverified() != null) {
                    profileUpdate.put(Key_mobile_verified, userResponse.getMobileverified());
                }
                if (userResponse.getKycverified() != null && !userResponse.getKycverified().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_kyc_status, userResponse.getKycverified());
                }

                if (userResponse.getLastLogin() != null && !userResponse.getLastLogin().equalsIgnoreCase("")) {
                    Date lastLogin = getDateObject(userResponse.getLastLogin());
                    if (lastLogin != null)
                        profileUpdate.put(Key_last_login_at, lastLogin);
                }
                if (userResponse.getRegisteredon() != null && !userResponse.getRegisteredon().equalsIgnoreCase("")) {
                    Date Registereddate = getDateObject(userResponse.getRegisteredon());
                    if (Registereddate != null)
                        profileUpdate.put(Key_registration_date, Registereddate);
                }
                if (userResponse.getRegisterDeviceType() != null && !userResponse.getRegisterDeviceType().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_register_device_type, userResponse.getRegisterDeviceType());
                }
                if (userResponse.getRegisterClientType() != null && !userResponse.getRegisterClientType().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_register_client_type, userResponse.getRegisterClientType());
                }
                if (userResponse.getLastDepositAt() != null && !userResponse.getLastDepositAt().equalsIgnoreCase("")) {
                    Date lastDeposit_at = getDateObject(userResponse.getLastDepositAt());
                    if (lastDeposit_at != null)
                        profileUpdate.put(Key_last_deposit_at, lastDeposit_at);
                }
                if (userResponse.getFirstWithdrawalAt() != null && !userResponse.getFirstWithdrawalAt().equalsIgnoreCase("")) {
                    Date first_Withdrawal_at = getDateObject(userResponse.getFirstWithdrawalAt());
                    if (first_Withdrawal_at != null)
                        profileUpdate.put(Key_first_withdrawal_at, first_Withdrawal_at);
                }


                // Game and tourney timestamps follow the same rule as the other dates. Non-empty
                // text is parsed, and a value getDateObject cannot read is left out rather than
                // sent as text.
                if (userResponse.getLast_free_game_played_at() != null && !userResponse.getLast_free_game_played_at().equalsIgnoreCase("")) {
                    Date last_free_game_played_at = getDateObject(userResponse.getLast_free_game_played_at());
                    if (last_free_game_played_at != null)
                        profileUpdate.put(Key_last_free_game_played_at, last_free_game_played_at);
                }
                if (userResponse.getLast_cash_game_played_at() != null && !userResponse.getLast_cash_game_played_at().equalsIgnoreCase("")) {
                    Date last_cash_game_played_at = getDateObject(userResponse.getLast_cash_game_played_at());
                    if (last_cash_game_played_at != null)
                        profileUpdate.put(Key_last_cash_game_played_at, last_cash_game_played_at);
                }
                if (userResponse.getLast_cash_tourney_registered_at() != null && !userResponse.getLast_cash_tourney_registered_at().equalsIgnoreCase("")) {
                    Date lastCashTourneyregisteredAt = getDateObject(userResponse.getLast_cash_tourney_registered_at());
                    if (lastCashTourneyregisteredAt != null)
                        profileUpdate.put(Key_last_cash_tourney_registered_at, lastCashTourneyregisteredAt);
                }
                if (userResponse.getLast_tourney_registered_at() != null && !userResponse.getLast_tourney_registered_at().equalsIgnoreCase("")) {
                    Date last_tourney_registered_at = getDateObject(userResponse.getLast_tourney_registered_at());
                    if (last_tourney_registered_at != null)
                        profileUpdate.put(Key_last_tourney_registered_at, last_tourney_registered_at);
                }
                if (userResponse.getLast_loyalty_tourney_registered_at() != null && !userResponse.getLast_loyalty_tourney_registered_at().equalsIgnoreCase("")) {
                    Date last_loyalty_tourney_registered_at = getDateObject(userResponse.getLast_loyalty_tourney_registered_at());
                    if (last_loyalty_tourney_registered_at != null)
                        profileUpdate.put(Key_last_loyalty_tourney_registered_at, last_loyalty_tourney_registered_at);
                }
                if (userResponse.getLast_free_tourney_registered_at() != null && !userResponse.getLast_free_tourney_registered_at().equalsIgnoreCase("")) {
                    Date lastFreeTourneyregisteredAt = getDateObject(userResponse.getLast_free_tourney_registered_at());
                    if (lastFreeTourneyregisteredAt != null)
                        profileUpdate.put(Key_last_free_tourney_registered_at, lastFreeTourneyregisteredAt);
                }
                if (userResponse.getLastWithdrawalAt() != null && !userResponse.getLastWithdrawalAt().equalsIgnoreCase("")) {
                    Date last_Withdrawal_at = getDateObject(userResponse.getLastWithdrawalAt());
                    if (last_Withdrawal_at != null)
                        profileUpdate.put(Key_last_withdrawal_at, last_Withdrawal_at);
                }

                // Add Balances with user details.
                if (userResponse.getRealchips() != null && !userResponse.getRealchips().equalsIgnoreCase("")) {
                    // Money and revenue strings become Float, so "99.5" becomes 99.5f. A float
                    // keeps about seven significant digits, so 12345678.91 is stored as
                    // 1.2345679E7 and loses its paise.
                    profileUpdate.put(Key_account_balance, Float.parseFloat(userResponse.getRealchips()));
                }

                if (userResponse.getLoyaltypoints() != null && !userResponse.getLoyaltypoints().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_loyaltypoints, Float.parseFloat(userResponse.getLoyaltypoints()));
                }
                if (userResponse.getDepositamount() != null && !userResponse.getDepositamount().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_dep_balance, Float.parseFloat(userResponse.getDepositamount()));
                }
                if (userResponse.getWithdrawableamount() != null && !userResponse.getWithdrawableamount().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_withdrawable_balance, Float.parseFloat(userResponse.getWithdrawableamount()));
                }

                if (userResponse.getPending_bonus_amount() != null && !userResponse.getPending_bonus_amount().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_pending_bonus_amount, Float.parseFloat(userResponse.getPending_bonus_amount()));
                }
                if (userResponse.getAverage_deposit() != null && !userResponse.getAverage_deposit().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_average_deposit, Float.parseFloat(userResponse.getAverage_deposit()));
                }
                if (userResponse.getNo_friends_referred() != null && !userResponse.getNo_friends_referred().equalsIgnoreCase("")) {
                    // Referral and game counts use Integer.parseInt, which rejects decimal text.
                    // "4" gives 4, but "4.0" throws and cancels the whole CleverTap push.
                    profileUpdate.put(Key_no_friends_referred, Integer.parseInt(userResponse.getNo_friends_referred()));
                }
                if (userResponse.getTotal_bonus_given() != null && !userResponse.getTotal_bonus_given().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_total_bonus_given, Float.parseFloat(userResponse.getTotal_bonus_given()));
                }
                if (userResponse.getRaf_amount_won() != null && !userResponse.getRaf_amount_won().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_raf_amount_won, Float.parseFloat(userResponse.getRaf_amount_won()));
                }

                if (userResponse.getCurrent_in_play_cash() != null && !userResponse.getCurrent_in_play_cash().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_current_in_play_cash, Float.parseFloat(userResponse.getCurrent_in_play_cash()));
                }
                // The bonus expiry is sent as a Date like the other timestamps and is omitted when
                // it cannot be parsed.
                if (userResponse.getBonus_expiry_date() != null && !userResponse.getBonus_expiry_date().equalsIgnoreCase("")) {
                    Date bonus_expiry_date = getDateObject(userResponse.getBonus_expiry_date());
                    if (bonus_expiry_date != null)
                        profileUpdate.put(Key_bonus_expiry_date, bonus_expiry_date);
                }

                if (userResponse.getRake_generated() != null && !userResponse.getRake_generated().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_rake_generated, Float.parseFloat(userResponse.getRake_generated()));
                }
                if (userResponse.getCash_wagered() != null && !userResponse.getCash_wagered().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_cash_wagered, Float.parseFloat(userResponse.getCash_wagered()));
                }
                if (userResponse.getCash_won() != null && !userResponse.getCash_won().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_cash_won, Float.parseFloat(userResponse.getCash_won()));
                }
                if (userResponse.getNet_revenue() != null && !userResponse.getNet_revenue().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_net_revenue, Float.parseFloat(userResponse.getNet_revenue()));
                }
                if (userResponse.getFree_wagered() != null && !userResponse.getFree_wagered().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_free_wagered, Float.parseFloat(userResponse.getFree_wagered()));
                }
                if (userResponse.getFree_won() != null && !userResponse.getFree_won().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_free_won, Float.parseFloat(userResponse.getFree_won()));
                }
                if (userResponse.getCash_games() != null && !userResponse.getCash_games().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_cash_games, Integer.parseInt(userResponse.getCash_games()));
                }
                if (userResponse.getCash_games_won() != null && !userResponse.getCash_games_won().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_cash_games_won, Integer.parseInt(userResponse.getCash_games_won()));
                }
                if (userResponse.getFree_games_won() != null && !userResponse.getFree_games_won().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_free_games_won, Integer.parseInt(userResponse.getFree_games_won()));
                }
                if (userResponse.getFree_games() != null && !userResponse.getFree_games().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_free_games, Integer.parseInt(userResponse.getFree_games()));
                }
                if (userResponse.getTourney_rake_generated() != null && !userResponse.getTourney_rake_generated().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_tourney_rake_generated, Float.parseFloat(userResponse.getTourney_rake_generated()));
                }
                if (userResponse.getWin_percentage() != null && !userResponse.getWin_percentage().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_win_percentage, Float.parseFloat(userResponse.getWin_percentage()));
                }

                // Deposit and withdrawal totals default to 0 when absent. The count fields are
                // only null-checked and passed through in their own type, while the sums are
                // parsed to Float.
                if (userResponse.getDeposits() != null) {
                    profileUpdate.put(Key_no_of_deposits, userResponse.getDeposits());
                } else {
                    profileUpdate.put(Key_no_of_deposits, 0);
                }
                if (userResponse.getSumdeposit() != null && !userResponse.getSumdeposit().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_total_deposits, Float.parseFloat(userResponse.getSumdeposit()));
                } else {
                    profileUpdate.put(Key_total_deposits, 0);
                }
                if (userResponse.getWithdrawls() != null) {
                    profileUpdate.put(Key_no_of_withdrawals, userResponse.getWithdrawls());
                } else {
                    profileUpdate.put(Key_no_of_withdrawals, 0);
                }
                if (userResponse.getSumwithdrawl() != null && !userResponse.getSumwithdrawl().equalsIgnoreCase("")) {
                    profileUpdate.put(Key_total_withdrawals, Float.parseFloat(userResponse.getSumwithdrawl()));
                } else {
                    profileUpdate.put(Key_total_withdrawals, 0);
                }

                if (cleverTapDefaultInstance != null) {
                    // onUserLogin is CleverTap's login call, unlike the pushProfile used elsewhere
                    // in this class, so the Identity in the map decides which profile these fields
                    // are written to.
                    cleverTapDefaultInstance.onUserLogin(profileUpdate);
                }
                Log.e(WE_LOG, "User attributes are set for user: " + userResponse.getPlayerid());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(WE_LOG, e + "@185");
            }

        }

        ///// -----------Facebook Case  --------//////

        if (FLAG_FACEBOOK_EVENTS) {
            try {
                // Facebook user data is normalised before sending: email, names, city and state
                // are lower-cased, and any missing field becomes an empty string rather than null.
                String email = userResponse.getEmail() != null ? userResponse.getEmail().toLowerCase() : "";
                String gender = "";
                if (userResponse.getGender() != null) {
                    gender = userResponse.getGender();
                    // Gender becomes "m" or "f"; any other text is sent as it is, without
                    // lower-casing, and a null gender stays empty.
                    if (gender.equalsIgnoreCase("male")) {
                        gender = "m";
                    } else if (gender.equalsIgnoreCase("female")) {
                        gender = "f";
                    }
                }
                String mobile = userResponse.getMobile() != null ? userResponse.getMobile().toString() : "";
                String dob = "";

                if (userResponse.getDob() != null) {
                    // Dashes are stripped from the birth date, so a value in yyyy-MM-dd form
                    // becomes yyyyMMdd. Any further text after the date is kept unchanged.
                    dob = userResponse.getDob().toString().replace("-", "");
                    Log.e("facebook", "bday " + dob);
                }
                // setUserData is a static call, so the data is not tied to one AppEventsLogger
                // instance. The last argument fixes the country to "in" for every user.
                AppEventsLogger.setUserData(
                        email,
                        userResponse.getFirstname() != null ? userResponse.getFirstname().toLowerCase() : "",
                        userResponse.getLastname() != null ? userResponse.getLastname().toLowerCase() : "",
                        mobile,
                        dob,
                        gender,
                        userResponse.getCity() != null ? userResponse.getCity().toLowerCase() : "",
                        userResponse.getState() != null ? userResponse.getState().toLowerCase() : "",
                        userResponse.getZipcode() != null ? userResponse.getZipcode().toString() : "",
                        "in");   //Country code is 'in'
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //////-----Firebase Case --------//////

        if (FLAG_FIREBASE_EVENTS) {
            try {
                // Firebase user properties are strings, so numbers and flags are sent as the raw
                // response text or through toString rather than being parsed. This section
                // therefore does not fail on a malformed number the way the CleverTap section
                // does.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                // The player id is set both as the Firebase user id and as the USER_ID property.
                mFirebaseAnalytics.setUserId(String.valueOf(userResponse.getPlayerid()));
                mFirebaseAnalytics.setUserProperty(USER_ID, String.valueOf(userResponse.getPlayerid()));

                if (userResponse.getEmail() != null) {
                    mFirebaseAnalytics.setUserProperty(Key_Email, userResponse.getEmail());
                }
                if (userResponse.getGender() != null) {
                    if (userResponse.getGender().equalsIgnoreCase("male")) {
                        mFirebaseAnalytics.setUserProperty(Key_Gender, "M");
                    } else if (userResponse.getGender().equalsIgnoreCase("female")) {
                        mFirebaseAnalytics.setUserProperty(Key_Gender, "F");
                    }
                }
                if (userResponse.getUsername() != null && !userResponse.getUsername().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_username, userResponse.getUsername().toString());
                }
                if (userResponse.getMobile() != null) {
                    mFirebaseAnalytics.setUserProperty(Key_Phone, userResponse.getMobile().toString());
                }

                if (userResponse.getDob() != null) {
                    mFirebaseAnalytics.setUserProperty(Key_DOB, userResponse.getDob());
                }
                if (userResponse.getCampaign_name() != null && !userResponse.getCampaign_name().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_campaign_name, userResponse.getCampaign_name());
                }
                if (userResponse.getLastGamePlayedAt() != null) {
                    mFirebaseAnalytics.setUserProperty(Key_last_game_played_at, userResponse.getLastGamePlayedAt().toString());
                }
                if (userResponse.getEmailPreference() != null) {
                    mFirebaseAnalytics.setUserProperty(Key_email_preference, userResponse.getEmailPreference().toString());
                    mFirebaseAnalytics.setUserProperty(Key_email_dnd_preference, userResponse.getEmailPreference().toString());
                }
                if (userResponse.getPreferenceSms() != null) {
                    mFirebaseAnalytics.setUserProperty(Key_sms_preference, userResponse.getPreferenceSms().toString());
                    mFirebaseAnalytics.setUserProperty(Key_sms_dnd_preference, userResponse.getPreferenceSms().toString());
                }

                mFirebaseAnalytics.setUserProperty(Key_push_preference, "true");


                if (userResponse.getAccount_manager() != null && !userResponse.getAccount_manager().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_account_manager, userResponse.getAccount_manager());
                }
                if (userResponse.getAffiliate_name() != null && !userResponse.getAffiliate_name().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_affiliate_name, userResponse.getAffiliate_name());
                }
                if (userResponse.getFirstname() != null && !userResponse.getFirstname().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_first_name, userResponse.getFirstname());
                }
                if (userResponse.getLastname() != null && !userResponse.getLastname().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_last_name, userResponse.getLastname());
                }
                if (userResponse.getFirstname() != null && !userResponse.getFirstname().equalsIgnoreCase("")) {
                    // Key_Name is built from the first and last names rather than the player_name
                    // field CleverTap uses. First name "F" and last name "L" give "F L", and with
                    // no last name the result is just "F". With no first name, Key_Name is not set
                    // even if a last name exists.
                    String name = userResponse.getFirstname() + "";
                    if (userResponse.getLastname() != null && !userResponse.getLastname().equalsIgnoreCase("")) {
                        name = name + " " + userResponse.getLastname();
                    }
                    mFirebaseAnalytics.setUserProperty(Key_Name, name);
                }

                if (userResponse.getCity() != null && !userResponse.getCity().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_city, userResponse.getCity());
                }
                if (userResponse.getState() != null && !userResponse.getState().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_state, userResponse.getState());
                }
                if (userResponse.getZipcode() != null) {
                    mFirebaseAnalytics.setUserProperty(Key_pincode, userResponse.getZipcode().toString());
                }
                if (userResponse.getCreationip() != null && !userResponse.getCreationip().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_register_ip, userResponse.getCreationip());
                }
                if (userResponse.getFirstDepositDate() != null && !userResponse.getFirstDepositDate().equalsIgnoreCase("")) {
                    Date firstDepositDate = getDateObject(userResponse.getFirstDepositDate());
                    if (firstDepositDate != null)
                        mFirebaseAnalytics.setUserProperty(Key_first_deposit_at, firstDepositDate.toString());
                }
                if (userResponse.getVerified() != null) {
                    mFirebaseAnalytics.setUserProperty(Key_email_verified, userResponse.getVerified().toString());
                }
                if (userResponse.getMobileverified() != null) {
                    mFirebaseAnalytics.setUserProperty(Key_mobile_verified, userResponse.getMobileverified().toString());
                }
                if (userResponse.getKycverified() != null) {
                    mFirebaseAnalytics.setUserProperty(Key_kyc_status, userResponse.getKycverified().toString());
                }

                if (userResponse.getLastLogin() != null && !userResponse.getLastLogin().equalsIgnoreCase("")) {
                    // Dates from here on are forwarded as raw response text. Firebase may
                    // therefore show a different format from CleverTap's Date values for the same
                    // field.
                    mFirebaseAnalytics.setUserProperty(Key_last_login_at, userResponse.getLastLogin());
                }
                if (userResponse.getRegisteredon() != null && !userResponse.getRegisteredon().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_registration_date, userResponse.getRegisteredon());
                }

                if (userResponse.getRegisterDeviceType() != null && !userResponse.getRegisterDeviceType().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_register_device_type, userResponse.getRegisterDeviceType());
                }
                if (userResponse.getRegisterClientType() != null && !userResponse.getRegisterClientType().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_register_client_type, userResponse.getRegisterClientType());
                }

                if (userResponse.getLastDepositAt() != null && !userResponse.getLastDepositAt().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_last_deposit_at, userResponse.getLastDepositAt());
                }
                if (userResponse.getFirstWithdrawalAt() != null && !userResponse.getFirstWithdrawalAt().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_first_withdrawal_at, userResponse.getFirstWithdrawalAt());
                }

                if (userResponse.getLast_free_game_played_at() != null && !userResponse.getLast_free_game_played_at().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_last_free_game_played_at, userResponse.getLast_free_game_played_at());
                }
                if (userResponse.getLast_cash_game_played_at() != null && !userResponse.getLast_cash_game_played_at().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_last_cash_game_played_at, userResponse.getLast_cash_game_played_at());
                }
                if (userResponse.getLast_cash_tourney_registered_at() != null && !userResponse.getLast_cash_tourney_registered_at().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_last_cash_tourney_registered_at, userResponse.getLast_cash_tourney_registered_at());
                }
                if (userResponse.getLast_tourney_registered_at() != null && !userResponse.getLast_tourney_registered_at().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_last_tourney_registered_at, userResponse.getLast_tourney_registered_at());
                }
                if (userResponse.getLast_loyalty_tourney_registered_at() != null && !userResponse.getLast_loyalty_tourney_registered_at().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_last_loyalty_tourney_registered_at, userResponse.getLast_loyalty_tourney_registered_at());
                }
                if (userResponse.getLast_free_tourney_registered_at() != null && !userResponse.getLast_free_tourney_registered_at().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_last_free_tourney_registered_at, userResponse.getLast_free_tourney_registered_at());
                }
                if (userResponse.getLastWithdrawalAt() != null && !userResponse.getLastWithdrawalAt().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_last_withdrawal_at, userResponse.getLastWithdrawalAt());
                }


                if (userResponse.getDepositamount() != null && !userResponse.getDepositamount().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_dep_balance, userResponse.getDepositamount());
                }
                if (userResponse.getWithdrawableamount() != null && !userResponse.getWithdrawableamount().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_withdrawable_balance, userResponse.getWithdrawableamount());
                }
                if (userResponse.getPending_bonus_amount() != null && !userResponse.getPending_bonus_amount().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_pending_bonus_amount, userResponse.getPending_bonus_amount());
                }
                if (userResponse.getAverage_deposit() != null && !userResponse.getAverage_deposit().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_average_deposit, userResponse.getAverage_deposit());
                }
                if (userResponse.getNo_friends_referred() != null && !userResponse.getNo_friends_referred().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_no_friends_referred, userResponse.getNo_friends_referred());
                }
                if (userResponse.getTotal_bonus_given() != null && !userResponse.getTotal_bonus_given().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_total_bonus_given, userResponse.getTotal_bonus_given());
                }
                if (userResponse.getRaf_amount_won() != null && !userResponse.getRaf_amount_won().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_raf_amount_won, userResponse.getRaf_amount_won());
                }
                if (userResponse.getRealinplay() != null && !userResponse.getRealinplay().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_current_in_play_cash, userResponse.getCurrent_in_play_cash());
                }
                if (userResponse.getBonus_expiry_date() != null && !userResponse.getBonus_expiry_date().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_bonus_expiry_date, userResponse.getBonus_expiry_date());
                }

                if (userResponse.getRake_generated() != null && !userResponse.getRake_generated().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_rake_generated, userResponse.getRake_generated());
                }
                if (userResponse.getCash_wagered() != null && !userResponse.getCash_wagered().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_cash_wagered, userResponse.getCash_wagered());
                }
                if (userResponse.getCash_won() != null && !userResponse.getCash_won().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_cash_won, userResponse.getCash_won());
                }

                if (userResponse.getDeposits() != null) {
                    mFirebaseAnalytics.setUserProperty(Key_no_of_deposits, userResponse.getDeposits().toString());
                } else {
                    // Totals default to the text "0" when missing, matching the numeric 0 defaults
                    // used for the other two providers.
                    mFirebaseAnalytics.setUserProperty(Key_no_of_deposits, "0");
                }
                if (userResponse.getSumdeposit() != null && !userResponse.getSumdeposit().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_total_deposits, userResponse.getSumdeposit());
                } else {
                    mFirebaseAnalytics.setUserProperty(Key_total_deposits, "0");
                }
                if (userResponse.getWithdrawls() != null) {
                    mFirebaseAnalytics.setUserProperty(Key_no_of_withdrawals, userResponse.getWithdrawls().toString());
                } else {
                    mFirebaseAnalytics.setUserProperty(Key_no_of_withdrawals, "0");
                }
                if (userResponse.getSumwithdrawl() != null && !userResponse.getSumwithdrawl().equalsIgnoreCase("")) {
                    mFirebaseAnalytics.setUserProperty(Key_total_withdrawals, userResponse.getSumwithdrawl());
                } else {
                    mFirebaseAnalytics.setUserProperty(Key_total_withdrawals, "0");
                }
            } catch (Exception e) {
                // Firebase failures are logged through TLog under LOG_TAG. Any properties set
                // before the failure stay set.
                TLog.e(LOG_TAG, "error track profile" + e.toString());
            }
        }
    }

    /**
     * Below method call when user logout.
     *
     * @param context
     * @param cleverTapProps
     * @param factBundle
     */

    public static void trackLogoutUser(Context context, Map<String, Object> cleverTapProps, Bundle factBundle) {


        ////Web Engage Handling
        if (FLAG_WEB_ENGAGE) {
            // Logging out of WebEngage ends the user session that user.login started in
            // trackUserProfile.
            try {
                User gUser = WebEngage.get().user();

                gUser.logout();
                Log.e(WE_LOG,"Web Engage user logged out");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FLAG_CLEVER_TAP) {
            try {
                // The CleverTap branch delegates to trackEvent, which sends to every enabled
                // provider. With all flags on, this means WebEngage also gets the logout event and
                // Facebook logs USER_LOGGED_OUT here and again in the block below. Firebase
                // likewise logs it twice when factBundle is non-null.
                trackEvent(USER_LOGGED_OUT, USER_LOGGED_OUT_WEBENGAGE, cleverTapProps, context, factBundle);
                Log.e(WE_LOG,"Web Engage user logged out");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /// FB Handling
        if (FLAG_FACEBOOK_EVENTS) {
            try {
                // The user id is read from PrefManager under "playerUserID", with "0" passed as
                // the fallback argument. It is sent under Key_UserId ("userID"), not USER_ID.
                String userId = PrefManager.getString(context, "playerUserID", "0");
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                Bundle params = new Bundle();
                params.putString(Key_UserId, userId);
                logger.logEvent(USER_LOGGED_OUT, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Firebase case
        if (FLAG_FIREBASE_EVENTS) {
            try {
                String userId = PrefManager.getString(context, "playerUserID", "0");
                Bundle bundle = new Bundle();
                // The user id is null-checked before use. A null id sends no Firebase logout
                // event, although collection has still been switched on.
                if (userId != null) {
                    bundle.putString(Key_UserId, userId);
                }
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                if (userId != null) {
                    FirebaseAnalytics.getInstance(context).logEvent(USER_LOGGED_OUT, bundle);
                }
            } catch (Exception e) {
                TLog.e(LOG_TAG, "error track logout" + e.toString());
            }
        }
    }

    /**
     * Sends one event to each enabled provider. The first argument is sent to
     * CleverTap, Facebook and Firebase, and the second only to WebEngage. Callers therefore pass
     * the compact name first and the spaced WebEngage name second, as trackLogoutUser does with
     * USER_LOGGED_OUT and USER_LOGGED_OUT_WEBENGAGE.
     */
    public static void trackEvent(String event_GAnalytics, String event_webEngage, Map<String, Object> properties, Context context, Bundle factBundle) {

        // Web Engage case
        if (FLAG_WEB_ENGAGE) {
            // A null properties map sends the bare event name. Otherwise the same map object is
            // passed to both WebEngage and CleverTap.
            try {
                // Handling Web Engage stuff
                Analytics weAnalytics = WebEngage.get().analytics();

                if (properties == null) {
                    weAnalytics.track(event_webEngage);
                } else {
                    weAnalytics.track(event_webEngage, properties);
                }
                Log.w(WE_LOG, "WebEngage event tracked: " + event_webEngage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FLAG_CLEVER_TAP) {
            // getDefaultInstance is called outside the try, so an exception from it reaches the
            // caller and stops the Facebook and Firebase blocks below.
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
            try {
                if (properties == null) {
                    if (cleverTap != null) {
                        cleverTap.pushEvent(event_GAnalytics);
                    }
                } else {
                    if (cleverTap != null) {
                        cleverTap.pushEvent(event_GAnalytics, properties);
                    }
                }
                Log.w(WE_LOG, "WebEngage event tracked: " + event_GAnalytics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FLAG_FACEBOOK_EVENTS) {
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                if (factBundle != null) {
                    // The caller's factBundle is modified in place by adding the "INR" currency.
                    // Because this runs before the Firebase block, Firebase receives the same
                    // bundle with that currency entry whenever the Facebook flag is on.
                    factBundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR");
                    logger.logEvent(event_GAnalytics, factBundle);
                } else {
                    logger.logEvent(event_GAnalytics);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FLAG_FIREBASE_EVENTS) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

                if (factBundle != null) {
                    // Firebase logs only when a bundle is given, so a call with a null factBundle
                    // reaches Facebook but not Firebase.
                    FirebaseAnalytics.getInstance(context).logEvent(event_GAnalytics, factBundle);
                }
            } catch (Exception e) {
                TLog.e(LOG_TAG, "error track event" + e.toString());
            }


        }
    }

    /**
     * Uses the same name routing as trackEvent, but Facebook records a purchase, valued at amount,
     * instead of a named event. CleverTap receives event_GAnalytics only when properties is
     * non-null, and Firebase only when factBundle is non-null.
     */
    public static void trackPurchaseEvent(String event_GAnalytics, String event_webEngage, Map<String, Object> properties, Context context, Bundle factBundle, double amount) {

        if (FLAG_WEB_ENGAGE) {
            try {
                // Handling Web Engage stuff
                Analytics weAnalytics = WebEngage.get().analytics();
                if (properties == null) {
                    weAnalytics.track(event_webEngage);
                } else {
                    weAnalytics.track(event_webEngage, properties);
                }
                Log.w(WE_LOG, "WebEngage event tracked: " + event_GAnalytics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FLAG_CLEVER_TAP) {
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
            try {
                if (properties != null) {
                    if (cleverTap != null) {
                        cleverTap.pushEvent(event_GAnalytics, properties);
                    }
                }
                Log.w(WE_LOG, "WebEngage event tracked: " + event_GAnalytics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FLAG_FACEBOOK_EVENTS) {
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                if (factBundle != null) {

                    factBundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR");
                    // BigDecimal.valueOf(double) goes through Double.toString, so 499.99 stays
                    // 499.99 rather than the long binary expansion that new BigDecimal(double)
                    // would produce. Both branches record the purchase in INR.
                    logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance("INR"), factBundle);
                } else {
                    // Without a bundle, a purchase of 0 INR is logged whatever the amount argument
                    // holds.
                    logger.logPurchase(BigDecimal.valueOf(0), Currency.getInstance("INR"), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FLAG_FIREBASE_EVENTS) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                if (factBundle != null) {
                    FirebaseAnalytics.getInstance(context).logEvent(event_GAnalytics, factBundle);
                }
            } catch (Exception e) {
                TLog.e(LOG_TAG, "error track purchage" + e.toString());
            }
        }
    }

    /**
     * Sends a login event carrying the user id, device type "Mobile" and Utils.CLIENT_TYPE to each
     * provider. Every provider gets a fresh payload, so nothing the caller owns is modified. Only
     * the Facebook copy adds the INR currency parameter.
     */
    public static void trackLoginEvent(String event_GAnalytics, String event_webEngage, String userId, Context context) {
        if (FLAG_WEB_ENGAGE) {
            try {
                // Handling Web Engage stuff
                Map<String, Object> properties = new HashMap<>();
                properties.put(USER_ID, userId);
                properties.put(DEVICE_TYPE, "Mobile");
                properties.put(CLIENT_TYPE, Utils.CLIENT_TYPE);
                WebEngage.get().analytics().track(event_webEngage, properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FLAG_CLEVER_TAP) {
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
            try {
                Map<String, Object> properties = new HashMap<>();
                // For CleverTap the id is an event property under Key_Identity; this does not
                // switch the CleverTap profile the way onUserLogin in trackUserProfile does.
                properties.put(Key_Identity, userId);
                properties.put(DEVICE_TYPE, "Mobile");
                properties.put(CLIENT_TYPE, Utils.CLIENT_TYPE);
                if (cleverTap != null) {
                    cleverTap.pushEvent(event_GAnalytics, properties);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FLAG_FACEBOOK_EVENTS) {
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                Bundle params = new Bundle();
                params.putString(USER_ID, userId);
                params.putString(DEVICE_TYPE, "Mobile");
                params.putString(CLIENT_TYPE, Utils.CLIENT_TYPE);
                params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR");
                logger.logEvent(event_GAnalytics, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FLAG_FIREBASE_EVENTS) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                Bundle bundle = new Bundle();
                bundle.putString(USER_ID, userId);
                bundle.putString(DEVICE_TYPE, "Mobile");
                bundle.putString(CLIENT_TYPE, Utils.CLIENT_TYPE);
                FirebaseAnalytics.getInstance(context).logEvent(event_GAnalytics, bundle);
            } catch (Exception e) {
                TLog.e(LOG_TAG, "error track Login event" + e.toString());
            }
        }
    }

    /**
     * Sends the registration event under fixed names, with type used as the registration method.
     * WebEngage, CleverTap and Firebase read "email", "phone" and "gender" from userDetails;
     * Facebook reads only "gender". JSONObject.getString throws when a key is missing, and the
     * WebEngage, CleverTap and Facebook catches are empty, so that provider's event is dropped
     * with no log.
     */
    public static void trackRegisterEvent(JSONObject userDetails, String user_id, String type, Context context) {

        /// Web Engage Case
        if (FLAG_WEB_ENGAGE) {
            try {
                Map<String, Object> properties = new HashMap<>();
                properties.put(USER_ID, user_id);
                properties.put(DEVICE_TYPE, "Mobile");
                properties.put(CLIENT_TYPE, Utils.CLIENT_TYPE);
                properties.put(WE_EMAIL, userDetails.getString("email"));
                properties.put(Type, type);
                properties.put(WE_PHONE, userDetails.getString("phone"));
                // Gender is lower-cased for every provider here, unlike trackUserProfile, which
                // maps it to M and F or to enum values.
                properties.put(WE_GENDER, userDetails.getString("gender").toLowerCase());


                WebEngage.get().analytics().track(USER_REGISTERED_WEBENGAGE, properties);
            } catch (Exception e) {

            }
        }
        if (FLAG_CLEVER_TAP) {
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
            try {
                Map<String, Object> properties = new HashMap<>();
                properties.put(Key_Identity, user_id);
                properties.put(DEVICE_TYPE, "Mobile");
                properties.put(CLIENT_TYPE, Utils.CLIENT_TYPE);
                properties.put(Key_Email, userDetails.getString("email"));
                properties.put(Type, type);
                properties.put(Key_Phone, userDetails.getString("phone"));
                properties.put(Key_Gender, userDetails.getString("gender").toLowerCase());

                if (cleverTap != null) {
                    cleverTap.pushEvent(USER_REGISTERED, properties);
                }
            } catch (Exception e) {

            }
        }
        if (FLAG_FACEBOOK_EVENTS) {
            try {
                AppEventsLogger fbAnalytics = AppEventsLogger.newLogger(context);
                Bundle factBundle = new Bundle();
                factBundle.putString(USER_ID, user_id);
                factBundle.putString(DEVICE_TYPE, "Mobile");
                factBundle.putString(CLIENT_TYPE, Utils.CLIENT_TYPE);
                // Facebook's standard registration-method parameter carries type. Email and phone
                // are not added to the Facebook bundle.
                factBundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, type);
                factBundle.putString(WE_GENDER, userDetails.getString("gender").toLowerCase());
                factBundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR");
                // Facebook logs its predefined completed-registration event instead of
                // USER_REGISTERED, so registrations appear under a different event name there than
                // in the other three providers.
                fbAnalytics.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, factBundle);
            } catch (Exception e) {

            }
        }
        if (FLAG_FIREBASE_EVENTS) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

                Bundle firebaseBundle = new Bundle();
                firebaseBundle.putString(USER_ID, user_id);
                firebaseBundle.putString(DEVICE_TYPE, "Mobile");
                firebaseBundle.putString(CLIENT_TYPE, Utils.CLIENT_TYPE);
                firebaseBundle.putString(Key_Email, userDetails.getString("email"));
                // The Firebase bundle reuses the Facebook registration-method constant as its key,
                // so the method appears under that key name in Firebase too.
                firebaseBundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, type);
                firebaseBundle.putString(Key_Phone, userDetails.getString("phone"));
                firebaseBundle.putString(Key_Gender, userDetails.getString("gender").toLowerCase());
                FirebaseAnalytics.getInstance(context).logEvent(USER_REGISTERED, firebaseBundle);
            } catch (Exception e) {
                TLog.e(LOG_TAG, "error track register" + e.toString());
            }
        }
    }

    /**
     * As in trackEvent, the first name goes to CleverTap,
     * Facebook and Firebase, and the second goes to WebEngage.
     */
    public static void trackScreenName(String event_GAnalytics, String event_webEngage, Context context) {

        // Only the Firebase block has a try/catch. An exception from the WebEngage, CleverTap or
        // Facebook SDK here reaches the caller and skips every provider after it.
        if (FLAG_WEB_ENGAGE) {
            Analytics weAnalytics = WebEngage.get().analytics();

            // Use Map<String, Object> to navigate a screen with given event name
            Map<String, Object> screenData = new HashMap<>();
            screenData.put(USER_ID, PrefManager.getString(context, "playerUserID", "0"));
            // The map is first stored as the current screen data and then passed again with
            // screenNavigated, so WebEngage records the navigation to event_webEngage with the
            // user id attached.
            weAnalytics.setScreenData(screenData);
            // track screen
            weAnalytics.screenNavigated(event_webEngage, screenData);
        }
        if (FLAG_CLEVER_TAP) {
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
            Map<String, Object> screenData = new HashMap<>();
            screenData.put(Key_Identity, PrefManager.getString(context, "playerUserID", "0"));
            if (cleverTap != null) {
                // CleverTap has no screen-specific call here; the screen is recorded as an
                // ordinary event named after the compact screen name.
                cleverTap.pushEvent(event_GAnalytics, screenData);
            }
        }
        if (FLAG_FACEBOOK_EVENTS) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString(USER_ID, PrefManager.getString(context, "playerUserID", "0"));
            logger.logEvent(event_GAnalytics, params);
        }
        if (FLAG_FIREBASE_EVENTS) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

                Bundle bundle = new Bundle();
                bundle.putString(USER_ID, PrefManager.getString(context, "playerUserID", "0"));
                FirebaseAnalytics.getInstance(context).logEvent(event_GAnalytics, bundle);
            } catch (Exception e) {
                TLog.e(LOG_TAG, "error track screen name" + e.toString());
            }
        }
    }

    /**
     * Parses a server timestamp into a Date, or returns null. Null input is not checked
     * beforehand: the NullPointerException from replace is caught like a parse error, so a null
     * argument gives null. Only the CleverTap paths in this class treat a null result as a reason
     * to leave the field out.
     */
    public static Date getDateObject(String String_date) {
        Date date = null;
        String format = "yyyy-MM-dd HH:mm:ss";

        try {
            // Every "T" becomes a space, so both the ISO form with T between date and time and the
            // form with a space match the pattern below.
            String date_temp_test = String_date.replace("T", " ");
            // A new SimpleDateFormat is created on each call, using the device's default locale
            // and time zone, so the same text can give different instants on devices in different
            // zones. The format is lenient by default, so out-of-range parts roll over; month 13
            // becomes January of the next year. parse(String) accepts a matching prefix and
            // ignores trailing text such as fractional seconds, but text with no time part fails.
            date = new SimpleDateFormat(format).parse(date_temp_test);
        } catch (Exception e) {
            // On failure the exception is only logged, and the method returns its initial null.
            Log.e("tracker_log", "EXP: getDateObject->> " + e.getMessage());
        }
        return date;
    }


    /**
     * Sends a tournament register or deregister event, named by the caller's pair, with the user
     * id, tournament id and tournament type. For CleverTap it also stamps the last-registered
     * times in the profile with the current time. That stamp is written for either event of the
     * pair, because the method does not check which name it was given.
     */
    public static void trackTournamentRegisterDeRegister(String event_GAnalytics, String event_webEngage, String userId, String tournament_id, String tournament_type, Context context) {

        if (FLAG_WEB_ENGAGE) {
            try {
                Map<String, Object> properties = new HashMap<>();
                properties.put(USER_ID, userId);
                properties.put(Tournament_id, tournament_id);
                properties.put("tournament_type", tournament_type);
                WebEngage.get().analytics().track(event_webEngage, properties);
            } catch (Exception e) {

            }
        }
        if (FLAG_CLEVER_TAP) {
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
            try {
                Map<String, Object> properties = new HashMap<>();
                properties.put(Key_Identity, userId);
                properties.put(Tournament_id, tournament_id);
                properties.put("tournament_type", tournament_type);
                if (cleverTap != null) {
                    cleverTap.pushEvent(event_GAnalytics, properties);
                }
                // Track Last Tournament registered profile
                Map<String, Object> profileUpdate = new HashMap<String, Object>();
                // The current time comes from Utils.getCurrentDate and is parsed back through
                // getDateObject. If that text does not match yyyy-MM-dd HH:mm:ss, the result is
                // null and no profile update is pushed, though the event above has already been
                // sent.
                Date lastRegTornmAt = getDateObject(Utils.getCurrentDate());
                if (lastRegTornmAt != null) {
                    // The type is matched by case-insensitive substring, with "fun" tested first.
                    // "Fun Tourney" updates the free key, "LOYALTY" the loyalty key, and anything
                    // else, including an empty string, the cash key. Every branch also sets
                    // Key_last_tourney_registered_at. A null type throws here after the event has
                    // been sent, and the empty catch hides it.
                    if (tournament_type.toLowerCase().contains("fun")) {
                        profileUpdate.put(Key_last_tourney_registered_at, lastRegTornmAt);
                        profileUpdate.put(Key_last_free_tourney_registered_at, lastRegTornmAt);
                    } else if (tournament_type.toLowerCase().contains("loyalty")) {
                        profileUpdate.put(Key_last_tourney_registered_at, lastRegTornmAt);
                        profileUpdate.put(Key_last_loyalty_tourney_registered_at, lastRegTornmAt);
                    } else {
                        profileUpdate.put(Key_last_tourney_registered_at, lastRegTornmAt);
                        profileUpdate.put(Key_last_cash_tourney_registered_at, lastRegTornmAt);
                    }
                    if (cleverTap != null) {
                        // Both stamped keys go out in one pushProfile, so the general and the
                        // type-specific times always carry the same Date.
                        cleverTap.pushProfile(profileUpdate);
                    }
                }
            } catch (Exception e) {

            }
        }
        if (FLAG_FACEBOOK_EVENTS) {
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                Bundle params = new Bundle();
                params.putString(USER_ID, userId);
                params.putString(Tournament_id, tournament_id);
                params.putString("tournament_type", tournament_type);
                params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR");
                logger.logEvent(event_GAnalytics, params);
            } catch (Exception e) {

            }
        }
        if (FLAG_FIREBASE_EVENTS) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                Bundle bundle = new Bundle();
                bundle.putString(USER_ID, userId);
                bundle.putString(Tournament_id, tournament_id);
                bundle.putString("tournament_type", tournament_type);
                FirebaseAnalytics.getInstance(context).logEvent(event_GAnalytics, bundle);
            } catch (Exception e) {
                TLog.e(LOG_TAG, "error track tournament" + e.toString());
            }
        }
    }

    /**
     * Records an add-cash click carrying only the user id. The Facebook copy also carries the INR
     * currency.
     */
    public static void trackAddCashClickEvent(String event_GAnalytics, String event_webEngage, String userId, Context context) {

        if (FLAG_WEB_ENGAGE) {
            try {
                Map<String, Object> properties = new HashMap<>();
                properties.put(USER_ID, userId);
                WebEngage.get().analytics().track(event_webEngage, properties);
            } catch (Exception e) {

            }
        }
        if (FLAG_CLEVER_TAP) {
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
            try {
                Map<String, Object> properties = new HashMap<>();
                properties.put(Key_Identity, userId);
                if (cleverTap != null) {
                    cleverTap.pushEvent(event_GAnalytics, properties);
                }
            } catch (Exception e) {

            }
        }

        if (FLAG_FACEBOOK_EVENTS) {
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                Bundle params = new Bundle();
                params.putString(USER_ID, userId);
                params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR");
                logger.logEvent(event_GAnalytics, params);
            } catch (Exception e) {

            }
        }
        if (FLAG_FIREBASE_EVENTS) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                Bundle bundle = new Bundle();
                bundle.putString(USER_ID, userId);
                FirebaseAnalytics.getInstance(context).logEvent(event_GAnalytics, bundle);
            } catch (Exception e) {
                TLog.e(LOG_TAG, "error track add cash" + e.toString());
            }
        }
    }

    /**
     * Builds the same user-id-only payloads as trackAddCashClickEvent, but adds no currency for
     * Facebook. Failures in the first three providers are swallowed without logging.
     */
    public static void trackChangePasswordEvent(String event_GAnalytics, String event_webEngage, String userId, Context context) {

        if (FLAG_WEB_ENGAGE) {
            try {
                Map<String, Object> properties = new HashMap<>();
                properties.put(USER_ID, userId);
                WebEngage.get().analytics().track(event_webEngage, properties);
            } catch (Exception e) {

            }
        }
        if (FLAG_CLEVER_TAP) {
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
            try {
                Map<String, Object> properties = new HashMap<>();
                properties.put(Key_Identity, userId);
                if (cleverTap != null) {
                    cleverTap.pushEvent(event_GAnalytics, properties);
                }
            } catch (Exception e) {

            }
        }
        if (FLAG_FACEBOOK_EVENTS) {
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                Bundle params = new Bundle();
                params.putString(USER_ID, userId);
                logger.logEvent(event_GAnalytics, params);
            } catch (Exception e) {

            }
        }
        if (FLAG_FIREBASE_EVENTS) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                Bundle bundle = new Bundle();
                bundle.putString(USER_ID, userId);
                FirebaseAnalytics.getInstance(context).logEvent(event_GAnalytics, bundle);
            } catch (Exception e) {
                TLog.e(LOG_TAG, "error track change password" + e.toString());
            }
        }
    }

    /**
     * Sends a game-join event with the bet, buy-in, game name, game type and player limit. The
     * three numeric strings are parsed again inside each provider's try, so a malformed value such
     * as bet "ten" makes every provider block throw and nothing is sent. Null or empty values
     * become 0.
     */
    public static void trackGameJoinEvent(Context context, final String event_GAnalytics, final String event_webEngage, String userId, final String bet,
                                          final String buyinamount, final String game_name, final String game_type,
                                          final String max_players) {

        if (FLAG_WEB_ENGAGE) {
            try {
                // Null or empty values fall back to 0: bet "" gives 0.0f and bet "25" gives 25.0f.
                // For max_players, "6" gives 6, but "6.0" throws because Integer.parseInt rejects
                // decimals.
                float tablebet = bet != null && bet.length() > 0 ? Float.parseFloat(bet) : 0;
                float myBuyInAmt = buyinamount != null && buyinamount.length() > 0 ? Float.parseFloat(buyinamount) : 0;
                int maxPlayer = max_players != null && max_players.length() > 0 ? Integer.parseInt(max_players) : 0;
                Map<String, Object> properties = new HashMap<>();
                properties.put(USER_ID, userId);
                properties.put("bet", tablebet);
                properties.put("buyinamount", myBuyInAmt);
                properties.put("game_name", game_name);
                properties.put("game_type", game_type);
                properties.put("max_players", maxPlayer);


                WebEngage.get().analytics().track(event_webEngage, properties);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("dev_alpha", "My Exept " + e.getMessage());
            }
        }
        if (FLAG_CLEVER_TAP) {
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
            try {
                float tablebet = bet != null && bet.length() > 0 ? Float.parseFloat(bet) : 0;
                float myBuyInAmt = buyinamount != null && buyinamount.length() > 0 ? Float.parseFloat(buyinamount) : 0;
                int maxPlayer = max_players != null && max_players.length() > 0 ? Integer.parseInt(max_players) : 0;
                Map<String, Object> properties = new HashMap<>();
                properties.put(Key_Identity, userId);
                properties.put("bet", tablebet);
                properties.put("buyinamount", myBuyInAmt);
                properties.put("game_name", game_name);
                properties.put("game_type", game_type);
                properties.put("max_players", maxPlayer);

                if (cleverTap != null) {
                    cleverTap.pushEvent(event_GAnalytics, properties);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("dev_alpha", "My Exept " + e.getMessage());
            }
        }
        if (FLAG_FACEBOOK_EVENTS) {
            try {
                float tablebet = bet != null && bet.length() > 0 ? Float.parseFloat(bet) : 0;
                float myBuyInAmt = buyinamount != null && buyinamount.length() > 0 ? Float.parseFloat(buyinamount) : 0;
                int maxPlayer = max_players != null && max_players.length() > 0 ? Integer.parseInt(max_players) : 0;
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                Bundle params = new Bundle();
                params.putString(USER_ID, userId);
                params.putString(USER_ID, userId);
                // Facebook gets typed Bundle values, float for the amounts and int for the player
                // limit, rather than strings, plus the INR currency.
                params.putFloat("bet", tablebet);
                params.putFloat("buyinamount", myBuyInAmt);
                params.putString("game_name", game_name);
                params.putString("game_type", game_type);
                params.putInt("max_players", maxPlayer);

                params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "INR");
                logger.logEvent(event_GAnalytics, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FLAG_FIREBASE_EVENTS) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                float tablebet = bet != null && bet.length() > 0 ? Float.parseFloat(bet) : 0;
                float myBuyInAmt = buyinamount != null && buyinamount.length() > 0 ? Float.parseFloat(buyinamount) : 0;
                int maxPlayer = max_players != null && max_players.length() > 0 ? Integer.parseInt(max_players) : 0;

                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                Bundle params = new Bundle();
                params.putString(USER_ID, userId);
                params.putString(USER_ID, userId);
                params.putFloat("bet", tablebet);
                params.putFloat("buyinamount", myBuyInAmt);
                params.putString("game_name", game_name);
                params.putString("game_type", game_type);
                params.putInt("max_players", maxPlayer);

                // Firebase receives the same typed values as Facebook but without a currency
                // entry.
                FirebaseAnalytics.getInstance(context).logEvent(event_GAnalytics, params);
            } catch (Exception e) {
                TLog.e(LOG_TAG, "error track game join" + e.toString());
            }
        }
    }

    /**
     * Sends a game-played event with the user id, bet and game type to WebEngage, CleverTap and
     * Firebase. This method has no Facebook block, so the Facebook flag has no effect here.
     * CleverTap also stamps the last-played times in the profile.
     */
    public static void trackGamePlayedEvent(Context context, final String event_GAnalytics, final String event_webEngage, String userId, final String bet, final String game_type) {
        if (FLAG_WEB_ENGAGE) {
            try {
                float tablebet = bet != null && bet.length() > 0 ? Float.parseFloat(bet) : 0;
                Map<String, Object> properties = new HashMap<>();
                properties.put(USER_ID, userId);
                properties.put("bet", tablebet);
                properties.put("game_type", game_type);

                WebEngage.get().analytics().track(event_webEngage, properties);
                Log.e("dev_alpha", "Event tracked " + event_GAnalytics);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("dev_alpha", "My Exept " + e.getMessage());
            }
        }
        if (FLAG_CLEVER_TAP) {
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(context);
            try {
                float tablebet = bet != null && bet.length() > 0 ? Float.parseFloat(bet) : 0;
                Map<String, Object> properties = new HashMap<>();
                properties.put(Key_Identity, userId);
                properties.put("bet", tablebet);
                properties.put("game_type", game_type);
                if (cleverTap != null) {
                    cleverTap.pushEvent(event_GAnalytics, properties);
                }
                // Track Last Game Played profile
                Map<String, Object> profileUpdate = new HashMap<String, Object>();
                // The current time is obtained as in the tournament method. A null parse result
                // skips the profile update but not the event already pushed.
                Date lastGamePlayedAt = getDateObject(Utils.getCurrentDate());
                if (lastGamePlayedAt != null) {
                    // Any game_type containing "cash" in any case, such as "Cash Pool", counts as
                    // cash; anything else, including an empty string, counts as free. Both
                    // branches update Key_last_game_played_at. A null game_type throws after the
                    // event is pushed, so the event is recorded but the profile is not.
                    if (game_type.toLowerCase().contains("cash")) {
                        profileUpdate.put(Key_last_game_played_at, lastGamePlayedAt);
                        profileUpdate.put(Key_last_cash_game_played_at, lastGamePlayedAt);
                    } else {
                        profileUpdate.put(Key_last_game_played_at, lastGamePlayedAt);
                        profileUpdate.put(Key_last_free_game_played_at, lastGamePlayedAt);
                    }
                    if (cleverTap != null) {
                        cleverTap.pushProfile(profileUpdate);
                    }
                }
                Log.e("dev_beta", "Event tracked " + event_GAnalytics);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("dev_alpha", "My Exept " + e.getMessage());
            }
        }
        if (FLAG_FIREBASE_EVENTS) {
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                float tablebet = bet != null && bet.length() > 0 ? Float.parseFloat(bet) : 0;
                Bundle params = new Bundle();
                // Firebase gets the id under Key_Identity ("Identity") here, whereas most other
                // Firebase events in this class use USER_ID.
                params.putString(CommonEventTracker.Key_Identity, userId);
                params.putFloat("bet", tablebet);
                params.putString("game_type", game_type);
                FirebaseAnalytics.getInstance(context).logEvent(event_GAnalytics, params);
            } catch (Exception e) {
                TLog.e(LOG_TAG, "error track game played" + e.toString());
            }
        }
    }
}
