/*
 * Part of the stand-in for the game's servers (see README): an account made by sign-up.
 */
package stubserver;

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

    Account(int playerId, String uniqueId, String username, String mobile) {
        this.playerId = playerId;
        this.uniqueId = uniqueId;
        this.username = username;
        this.mobile = mobile;
    }
}
