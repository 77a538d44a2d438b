/*
 * Part of the stand-in for the game's servers (see README): an account made by sign-up.
 */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Account {
    public final int playerId;
    public final String uniqueId;
    public final String username;
    public final String mobile;
    public String email;
    public String password;
    public String token;
    public String funChips = "10000";
    public String realChips = "0";
    /** A blocked account's logins are refused. */
    public boolean blocked;
    /** The account's manager; manager_status I, O or A, null: none assigned. */
    public String managerName = "Account Manager";
    public String managerEmail = "manager@example.com";
    public String managerPhone = "0000000000";
    public String managerStatus = "O";
    /** KYC numbers, files and statuses by the keys of api/v1/kyc/ (pan_card_no, pan_card_status, ...). */
    public final Map<String, String> kyc = new ConcurrentHashMap<>();

    Account(int playerId, String uniqueId, String username, String mobile) {
        this.playerId = playerId;
        this.uniqueId = uniqueId;
        this.username = username;
        this.mobile = mobile;
    }
}
