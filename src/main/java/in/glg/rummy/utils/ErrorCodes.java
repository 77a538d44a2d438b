/*
 * Int codes for comparison with a server reply's code, in two ranges: 2xx–4xx and 7xx. The 7xx run
 * has gaps (708, 712, 713, 715), so a reply with one of those codes matches none of these
 * constants.
 */
package in.glg.rummy.utils;

/**
 * Result codes of the servers' replies.
 */
public class ErrorCodes {

    public static final int SUCCESS = 200;
    public static final int NOT_ACCEPTABLE = 406;
    public static final int NO_SUCH_TABLE = 404;
    public static final int LOW_BALANCE = 402;
    public static final int TABLE_FULL = 403;
    public static final int PLAYER_ALREADY_INPLAY = 409;
    public static final int ALREADY_REQUESTED_EXTRATIME = 429;

    public static final int SELECT_GENDER = 705;
    public static final int VALID_DOB = 706;
    public static final int ERR_SELECT_STATE = 707;
    public static final int MOBILE_ALREADY_REG = 709;
    public static final int CORRECT_MOBILE_NUMBER = 710;
    public static final int READ_TOU = 711;
    public static final int SELECT_VALID_REF = 714;
    public static final int INTERNAL_ERROR = 716;
}
