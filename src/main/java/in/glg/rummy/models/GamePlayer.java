package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * A player at a table: seat, chips, auto-play state, toss card (suit, face) and, in results,
 * score and declared groups (meld_list; none when the player did not declare).
 */
@Root(strict = false)
public class GamePlayer {

    @Attribute(name = "user_id", required = false)
    private String user_id;

    @Attribute(name = "nick_name", required = false)
    private String nick_name;

    @Attribute(name = "gender", required = false)
    private String gender;

    @Attribute(name = "place", required = false)
    private String place;

    @Attribute(name = "seat", required = false)
    private String seat;

    @Attribute(name = "points", required = false)
    private String points;

    @Attribute(name = "minimum_buyin", required = false)
    private String minimumBuyin;

    @Attribute(name = "buyinammount", required = false)
    private String buyinammount;

    @Attribute(name = "amount", required = false)
    private String amount;

    @Attribute(name = "device_id", required = false)
    private String DEVICE_ID;

    @Attribute(name = "playerlevel", required = false)
    private String playerlevel;

    @Attribute(name = "rank", required = false)
    private String rank;

    @Attribute(name = "autoplay", required = false)
    private String autoplay;

    @Attribute(name = "autoplay_count", required = false)
    private String autoplay_count;

    @Attribute(name = "total_count", required = false)
    private String totalCount;

    @Attribute(name = "score", required = false)
    private String score;

    @Attribute(name = "total_score", required = false)
    private String totalScore;

    @Attribute(name = "result", required = false)
    private String result;

    @Attribute(name = "suit", required = false)
    private String suit;

    @Attribute(name = "face", required = false)
    private String face;

    @Attribute(name = "dropped", required = false)
    private boolean dropped;

    @Attribute(name = "left", required = false)
    private boolean left;

    @Attribute(name = "middle_join", required = false)
    private boolean middleJoin;

    @ElementList(entry = "meld_list", inline = true, required = false)
    private List<MeldBox> meldList;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getGender() {
        return gender;
    }

    public String getPlace() {
        return place;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getMinimumBuyin() {
        return minimumBuyin;
    }

    public void setBuyinammount(String buyinammount) {
        this.buyinammount = buyinammount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDEVICE_ID(String DEVICE_ID) {
        this.DEVICE_ID = DEVICE_ID;
    }

    public String getPlayerlevel() {
        return playerlevel;
    }

    public void setPlayerlevel(String playerlevel) {
        this.playerlevel = playerlevel;
    }

    public String getRank() {
        return rank;
    }

    public String getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(String autoplay) {
        this.autoplay = autoplay;
    }

    public String getAutoplay_count() {
        return autoplay_count;
    }

    public void setAutoplay_count(String autoplay_count) {
        this.autoplay_count = autoplay_count;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSuit() {
        return suit;
    }

    public String getFace() {
        return face;
    }

    public boolean isDropped() {
        return dropped;
    }

    public void setDropped(boolean dropped) {
        this.dropped = dropped;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public boolean isMiddleJoin() {
        return middleJoin;
    }

    public void setMiddleJoin(boolean middleJoin) {
        this.middleJoin = middleJoin;
    }

    public List<MeldBox> getMeldList() {
        return meldList;
    }
}
