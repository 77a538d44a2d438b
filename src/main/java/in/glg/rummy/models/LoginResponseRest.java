/*
 * Carries the player's profile exactly as the login or sign-up JSON delivers it: Gson fills the
 * private fields by reflection and the getters hand them back unchanged. There are no setters, so
 * the values come only from parsing. Amounts, counts and dates mostly stay as text, so a caller
 * that calculates with one parses it first. Boxed types let an absent key read as null, while the
 * one primitive field reads as zero.
 */
package in.glg.rummy.models;

/**
 * The player's profile from the REST login or sign-up reply (read with Gson, fields named as
 * the reply's keys); the trackers send it on. Any field may be missing.
 */
public class LoginResponseRest {

    /**
     * Each field name must match its JSON key exactly, because Gson maps keys to field names here.
     * That is why snake_case and camelCase are mixed. Renaming a field, even only to tidy its
     * spelling, leaves it null after every parse.
     */
    private String account_manager;
    private String affiliate_name;
    /**
     * Amounts such as this one arrive as strings and are never converted here. A caller needs to
     * parse them and to handle null, since Integer.parseInt(null) or Double.parseDouble(null)
     * throws when the key was absent.
     */
    private String average_deposit;
    private String bonus_expiry_date;
    private String campaign_name;
    private String cash_games;
    private String cash_games_won;
    private String cash_wagered;
    private String cash_won;
    private String city;
    private String creationip;
    private String current_in_play_cash;
    private String depositamount;
    /**
     * Boxed, so an absent or null key gives null rather than 0. Unboxing it into an int without a
     * check throws NullPointerException.
     */
    private Integer deposits;
    private String dob;
    private String email;
    /**
     * Boolean has three states here: true, false, and null when the key is absent.
     * Boolean.TRUE.equals(value) treats null as false without the risk of unboxing.
     */
    private Boolean emailPreference;
    private String firstDepositDate;
    private String firstname;
    private String firstWithdrawalAt;
    private String free_games;
    private String free_games_won;
    private String free_wagered;
    private String free_won;
    private String gender;
    private String kycverified;
    private String last_cash_game_played_at;
    private String last_cash_tourney_registered_at;
    private String last_free_game_played_at;
    private String last_free_tourney_registered_at;
    private String last_loyalty_tourney_registered_at;
    private String last_tourney_registered_at;
    private String lastDepositAt;
    private String lastGamePlayedAt;
    private String lastLogin;
    /**
     * Null when the key is absent, so a missing count cannot be mistaken for zero days.
     */
    private Integer lastLoginDays;
    private String lastname;
    private String lastWithdrawalAt;
    private String loyaltypoints;
    private String mobile;
    private String mobile_with_country;
    private Boolean mobileverified;
    private String net_revenue;
    private String networkOverlap;
    private String no_friends_referred;
    private String pending_bonus_amount;
    private String player_name;
    /**
     * Primitive, unlike the other numeric fields, so an absent key leaves it at 0. A player id of
     * 0 therefore cannot be told apart from a reply that carried none.
     */
    private int playerid;
    /**
     * These three flags are separate keys from emailPreference. Each one is null, true or false on
     * its own.
     */
    private Boolean preferenceEmail;
    private Boolean preferencePhone;
    private Boolean preferenceSms;
    private String raf_amount_won;
    private String rake_generated;
    private String realchips;
    private String realinplay;
    private String registerClientType;
    private String registerDeviceType;
    /**
     * Dates and times such as this one stay as the strings the reply sends. No format is parsed or
     * checked here.
     */
    private String registeredon;
    private String state;
    private String sumdeposit;
    /**
     * The key is spelled exactly this way in the JSON, so the field keeps that spelling.
     */
    private String sumwithdrawl;
    private String total_bonus_given;
    private String tourney_rake_generated;
    private String username;
    private Boolean verified;
    private String win_percentage;
    private String withdrawableamount;
    private Integer withdrawls;
    /**
     * Held as an Integer, so a code with leading zeros loses them. A value of 0123 comes back as
     * 123.
     */
    private Integer zipcode;

    /**
     * Each getter returns the stored field as it is: no default, trimming or conversion. A missing
     * key shows up as null.
     */
    public String getAccount_manager() {
        return account_manager;
    }

    public String getAffiliate_name() {
        return affiliate_name;
    }

    public String getAverage_deposit() {
        return average_deposit;
    }

    public String getBonus_expiry_date() {
        return bonus_expiry_date;
    }

    public String getCampaign_name() {
        return campaign_name;
    }

    public String getCash_games() {
        return cash_games;
    }

    public String getCash_games_won() {
        return cash_games_won;
    }

    public String getCash_wagered() {
        return cash_wagered;
    }

    public String getCash_won() {
        return cash_won;
    }

    public String getCity() {
        return city;
    }

    public String getCreationip() {
        return creationip;
    }

    public String getCurrent_in_play_cash() {
        return current_in_play_cash;
    }

    public String getDepositamount() {
        return depositamount;
    }

    /**
     * May return null. Callers that add up or compare deposits must check for it before unboxing.
     */
    public Integer getDeposits() {
        return deposits;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns null when the reply had no such key.
     */
    public Boolean getEmailPreference() {
        return emailPreference;
    }

    public String getFirstDepositDate() {
        return firstDepositDate;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getFirstWithdrawalAt() {
        return firstWithdrawalAt;
    }

    public String getFree_games() {
        return free_games;
    }

    public String getFree_games_won() {
        return free_games_won;
    }

    public String getFree_wagered() {
        return free_wagered;
    }

    public String getFree_won() {
        return free_won;
    }

    public String getGender() {
        return gender;
    }

    public String getKycverified() {
        return kycverified;
    }

    public String getLast_cash_game_played_at() {
        return last_cash_game_played_at;
    }

    public String getLast_cash_tourney_registered_at() {
        return last_cash_tourney_registered_at;
    }

    public String getLast_free_game_played_at() {
        return last_free_game_played_at;
    }

    public String getLast_free_tourney_registered_at() {
        return last_free_tourney_registered_at;
    }

    public String getLast_loyalty_tourney_registered_at() {
        return last_loyalty_tourney_registered_at;
    }

    public String getLast_tourney_registered_at() {
        return last_tourney_registered_at;
    }

    public String getLastDepositAt() {
        return lastDepositAt;
    }

    public String getLastGamePlayedAt() {
        return lastGamePlayedAt;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public Integer getLastLoginDays() {
        return lastLoginDays;
    }

    public String getLastname() {
        return lastname;
    }

    public String getLastWithdrawalAt() {
        return lastWithdrawalAt;
    }

    public String getLoyaltypoints() {
        return loyaltypoints;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobile_with_country() {
        return mobile_with_country;
    }

    public Boolean getMobileverified() {
        return mobileverified;
    }

    public String getNet_revenue() {
        return net_revenue;
    }

    public String getNetworkOverlap() {
        return networkOverlap;
    }

    public String getNo_friends_referred() {
        return no_friends_referred;
    }

    public String getPending_bonus_amount() {
        return pending_bonus_amount;
    }

    public String getPlayer_name() {
        return player_name;
    }

    /**
     * Returns 0 when the reply had no playerid.
     */
    public int getPlayerid() {
        return playerid;
    }

    public Boolean getPreferenceEmail() {
        return preferenceEmail;
    }

    public Boolean getPreferencePhone() {
        return preferencePhone;
    }

    public Boolean getPreferenceSms() {
        return preferenceSms;
    }

    public String getRaf_amount_won() {
        return raf_amount_won;
    }

    public String getRake_generated() {
        return rake_generated;
    }

    public String getRealchips() {
        return realchips;
    }

    public String getRealinplay() {
        return realinplay;
    }

    public String getRegisterClientType() {
        return registerClientType;
    }

    public String getRegisterDeviceType() {
        return registerDeviceType;
    }

    public String getRegisteredon() {
        return registeredon;
    }

    public String getState() {
        return state;
    }

    public String getSumdeposit() {
        return sumdeposit;
    }

    public String getSumwithdrawl() {
        return sumwithdrawl;
    }

    public String getTotal_bonus_given() {
        return total_bonus_given;
    }

    public String getTourney_rake_generated() {
        return tourney_rake_generated;
    }

    public String getUsername() {
        return username;
    }

    public Boolean getVerified() {
        return verified;
    }

    public String getWin_percentage() {
        return win_percentage;
    }

    public String getWithdrawableamount() {
        return withdrawableamount;
    }

    public Integer getWithdrawls() {
        return withdrawls;
    }

    public Integer getZipcode() {
        return zipcode;
    }
}
