/*
 * A data holder that the Simple XML framework fills from an event element, and that client code
 * can also fill through its setters. Attributes map to plain fields. The nested table_details,
 * table_cards, turn_update_stack and splitter elements map to single objects, and repeated child
 * elements map to lists. The root is non-strict and everything is optional, so unknown content is
 * ignored. Missing content leaves a field at its default: null for objects and Strings, 0 for
 * userId, and false for waitingForPlayers.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * A game event the engine pushes for a table (or a tournament), named by event_name; also
 * built locally for the score board and the discard lists. user_id is a number.
 */
@Root(name = "event", strict = false)
public class Event {

    @Attribute(name = "event_name", required = false)
    private String eventName;

    @Attribute(name = "table_id", required = false)
    private String tableId;

    /**
     * userId is an int, unlike the String ids elsewhere. A missing attribute leaves 0, which
     * cannot be told apart from a real 0. A value that is not a number makes parsing the event
     * throw.
     */
    @Attribute(name = "user_id", required = false)
    private int userId;

    @Attribute(name = "nick_name", required = false)
    private String nickName;

    /**
     * msg_uuid has a getter but no setter, so only parsed events carry it; an event built in code
     * returns null here.
     */
    @Attribute(name = "msg_uuid", required = false)
    private String msg_uuid;

    @Attribute(name = "game_id", required = false)
    private String gameId;

    @Attribute(name = "face", required = false)
    private String face;

    @Attribute(name = "suit", required = false)
    private String suit;

    /**
     * "jocker" here and "total_counr" below are the names as they arrive. Because the root is
     * non-strict, correcting the spelling in the annotation alone would silently make these fields
     * null.
     */
    @Attribute(name = "jocker", required = false)
    private String jocker;

    @Attribute(name = "game_stack", required = false)
    private String gameStack;

    @Attribute(name = "auto_play", required = false)
    private String autoPlay;

    /**
     * These counts and times are kept as Strings, so callers parse them into numbers themselves,
     * and a missing attribute gives null rather than 0.
     */
    @Attribute(name = "auto_play_count", required = false)
    private String autoPlayCount;

    @Attribute(name = "total_counr", required = false)
    private String totalCounr;

    @Attribute(name = "auto_extra_time", required = false)
    private String autoExtraTime;

    @Attribute(name = "auto_extra_chunks", required = false)
    private String autoExtraChunks;

    @Attribute(name = "time_out", required = false)
    private String timeOut;

    @Attribute(name = "meld_time_out", required = false)
    private String meldTimeOut;

    @Attribute(name = "start_time", required = false)
    private String startTime;

    @Attribute(name = "timestamp", required = false)
    private String timestamp;

    @Attribute(name = "dealer_id", required = false)
    private String dealerId;

    @Attribute(name = "toss_winner", required = false)
    private String tossWinner;

    @Attribute(name = "prize_money", required = false)
    private String prizeMoney;

    @Attribute(name = "winner_id", required = false)
    private String winnerId;

    @Attribute(name = "winner_nick_name", required = false)
    private String winnerNickName;

    @Attribute(name = "table_type", required = false)
    private String tableType;

    @Attribute(name = "table_join_as", required = false)
    private String tableJoinAs;

    @Attribute(name = "seat", required = false)
    private String seat;

    /**
     * buyinamount and buyin_amount are two separate attributes with their own getters. Each getter
     * returns null when its own spelling is absent, even if the other one is present.
     */
    @Attribute(name = "buyinamount", required = false)
    private String buyinamount;

    @Attribute(name = "device_id", required = false)
    private String deviceId;

    @Attribute(name = "player_level", required = false)
    private String playerLevel;

    @Attribute(name = "status", required = false)
    private String status;

    @Attribute(name = "reason", required = false)
    private String reason;

    @Attribute(name = "rejoin_score", required = false)
    private String rejoinScore;

    @Attribute(name = "split", required = false)
    private String split;

    @Attribute(name = "tournament_id", required = false)
    private String tournamentId;

    @Attribute(name = "buyin_amount", required = false)
    private String buyin_amount;

    @Attribute(name = "value_rake", required = false)
    private String value_rake;

    @Attribute(name = "to_level", required = false)
    private String to_level;

    /**
     * An event without this attribute reads as not waiting for players.
     */
    @Attribute(name = "is_waiting_for_players", required = false)
    private boolean waitingForPlayers;

    /**
     * Each of these nested objects is null when its child element is absent, so callers must check
     * it before use.
     */
    @Element(name = "table_details", required = false)
    private TableDetails tableDetails;

    @Element(name = "table_cards", required = false)
    private TableCards tableCards;

    @Element(name = "turn_update_stack", required = false)
    private Stack turnUpdateStack;

    @Element(name = "splitter", required = false)
    private Middle splitter;

    /**
     * "player" and "players" are different entry names mapped to separate lists. Neither list has
     * an initializer, so each is null when no such child occurs. setPlayer replaces the player
     * list as a whole.
     */
    @ElementList(entry = "player", inline = true, required = false)
    private List<GamePlayer> player;

    @ElementList(entry = "players", inline = true, required = false)
    private List<GamePlayer> players;

    /**
     * These three lists start empty and have no setters, so for an event built in code their
     * getters never return null.
     */
    @ElementList(entry = "playing_cards", inline = true, required = false)
    private List<PlayingCard> playingCards = new ArrayList<>();

    @ElementList(entry = "face_down_stack", inline = true, required = false)
    private List<PlayingCard> faceDownStack = new ArrayList<>();

    @ElementList(entry = "face_up_stack", inline = true, required = false)
    private List<PlayingCard> faceUpStack = new ArrayList<>();

    /**
     * tourneys has no initializer, so getTourneys returns null unless the event held tourneys
     * entries.
     */
    @ElementList(entry = "tourneys", inline = true, required = false)
    private List<Tourney> tourneys;

    public String getEventName() {
        return eventName;
    }

    /**
     * Setters exist only for eventName, tableId, userId, nickName, gameId, face, suit, autoPlay
     * and player; every other field can be set only by parsing.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMsg_uuid() {
        return msg_uuid;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getSuit() {
        return suit;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public String getJocker() {
        return jocker;
    }

    public String getGameStack() {
        return gameStack;
    }

    public String getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(String autoPlay) {
        this.autoPlay = autoPlay;
    }

    public String getAutoPlayCount() {
        return autoPlayCount;
    }

    public String getTotalCounr() {
        return totalCounr;
    }

    public String getAutoExtraTime() {
        return autoExtraTime;
    }

    public String getAutoExtraChunks() {
        return autoExtraChunks;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public String getMeldTimeOut() {
        return meldTimeOut;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getDealerId() {
        return dealerId;
    }

    public String getTossWinner() {
        return tossWinner;
    }

    public String getPrizeMoney() {
        return prizeMoney;
    }

    public String getWinnerId() {
        return winnerId;
    }

    public String getWinnerNickName() {
        return winnerNickName;
    }

    public String getTableType() {
        return tableType;
    }

    public String getTableJoinAs() {
        return tableJoinAs;
    }

    public String getSeat() {
        return seat;
    }

    public String getBuyinamount() {
        return buyinamount;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getRejoinScore() {
        return rejoinScore;
    }

    public String getSplit() {
        return split;
    }

    public String getTournamentId() {
        return tournamentId;
    }

    public String getBuyin_amount() {
        return buyin_amount;
    }

    public String getValue_rake() {
        return value_rake;
    }

    public String getTo_level() {
        return to_level;
    }

    public boolean is_waiting_for_players() {
        return waitingForPlayers;
    }

    public TableDetails getTableDetails() {
        return tableDetails;
    }

    public TableCards getTableCards() {
        return tableCards;
    }

    public Stack getTurnUpdateStack() {
        return turnUpdateStack;
    }

    public Middle getSplitter() {
        return splitter;
    }

    public List<GamePlayer> getPlayer() {
        return player;
    }

    public void setPlayer(List<GamePlayer> player) {
        this.player = player;
    }

    public List<GamePlayer> getPlayers() {
        return players;
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes to the list show up in this
     * event.
     */
    public List<PlayingCard> getPlayingCards() {
        return playingCards;
    }

    public List<PlayingCard> getFaceDownStack() {
        return faceDownStack;
    }

    public List<PlayingCard> getFaceUpStack() {
        return faceUpStack;
    }

    public List<Tourney> getTourneys() {
        return tourneys;
    }
}
