/*
 * Part of the stand-in for the game's servers (see README): the game server the app's
 * GameEngine reaches at the login reply's ip and Utils.ENGINE_PORT. One XML element a line.
 * It seats a user at a fun-chips points-rummy table for two with a stand-in opponent, deals a
 * shuffled deck, judges moves and declarations, and lets tests push any event or question.
 * In memory, loopback only. Not the real service.
 */
package stubserver;

import org.w3c.dom.Element;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubserver.RummyRules.Card;

import static stubserver.XmlLine.attr;

public final class GameServer {
    /** Every line received from a client, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** Pause between the server's own steps (dealing, the opponent's moves, results), ms. */
    public volatile long paceMillis = 400;
    /** From GAME_SCHEDULE to the toss; a turn; the time to declare after a show: seconds. */
    public volatile int scheduleSeconds = 5;
    public volatile int turnSeconds = 30;
    public volatile int meldSeconds = 30;
    /** For tests: the cards ("h1 h2 ...") the next deal gives the first seat, then forgotten. */
    public volatile String nextHand;
    /** The tables' buy-in limits; a maximum of 0 is the user's fun chips. */
    public volatile int minimumBuyin;
    public volatile int maximumBuyin;
    /** For tests: search_join_table finds every table full. */
    public volatile boolean tablesFull;
    /** For tests: how long the answer to get_table_details waits, ms. */
    public volatile long detailsDelayMillis;

    private static final String TABLE_TYPE = "PR_JOKER";
    private static final int BET = 1;
    private static final int NOT_ACCEPTABLE = 406;

    private final Accounts mAccounts;
    private final int mPort;
    private final Random mRandom = new Random();
    private final List<Conn> mConns = new CopyOnWriteArrayList<>();
    private final Map<String, Element> mQuestions = new ConcurrentHashMap<>();
    // Touched on the game thread only, like everything below.
    private final Map<String, Table> mTables = new LinkedHashMap<>();
    private final ScheduledExecutorService mGame = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-game");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket mServer;
    private int mTableSeq = 100000;
    private int mGameSeq = 500000;

    private final class Conn {
        final Socket socket;
        final Writer out;
        volatile Account account;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            mConns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static final class Seat {
        final int userId;
        final String nick;
        final Account account; // null: the stand-in opponent
        final int place;
        int chips = 1000;
        int totalScore;
        List<Card> hand = new ArrayList<>();
        List<List<Card>> melds; // the groups declared this game
        List<String[]> slots = new ArrayList<>(); // suit, face, slot of the last card_slots
        boolean picked;
        boolean extraTime;

        Seat(int userId, String nick, Account account, int place) {
            this.userId = userId;
            this.nick = nick;
            this.account = account;
            this.place = place;
        }
    }

    private static final class Table {
        final String id;
        final List<Seat> seats = new ArrayList<>();
        String phase = "WAIT"; // WAIT, SCHEDULED, PLAY, MELD, RESULT
        String tournamentId; // null: a points table
        int epoch; // moves on at each turn, show and result, so steps planned before are dropped
        int games;
        String gameId;
        double startTime;
        Card joker;
        Card showCard;
        Seat shower;
        int turn;
        int first;
        List<Card> closed = new ArrayList<>();
        List<Card> open = new ArrayList<>();
        final List<XmlLine> moves = new ArrayList<>();
        final List<XmlLine> scoreBoard = new ArrayList<>();
        XmlLine lastResult;

        Table(String id) {
            this.id = id;
        }

        Seat seatOf(Account account) {
            for (Seat s : seats)
                if (s.account == account)
                    return s;
            return null;
        }
    }

    public GameServer(Accounts accounts, int port) {
        mAccounts = accounts;
        mPort = port;
    }

    public void start() {
        try {
            mServer = new ServerSocket(mPort, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        Thread accept = new Thread(() -> {
            while (!mServer.isClosed()) {
                try {
                    Conn conn = new Conn(mServer.accept());
                    mConns.add(conn);
                    Thread reader = new Thread(() -> read(conn), "stub-game-conn");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-game-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        try {
            mServer.close();
        } catch (IOException ignored) {
        }
        for (Conn c : mConns)
            c.close();
        mGame.shutdownNow();
    }

    /** Sends a line (an event or a question) to the clients at the table, or to every client. */
    public void push(String tableIdOrNull, String xmlLine) {
        if (xmlLine.startsWith("<request")) {
            try {
                Element e = XmlLine.parse(xmlLine);
                mQuestions.put(e.getAttribute("msg_uuid"), e);
            } catch (Exception ignored) {
            }
        }
        mGame.execute(() -> {
            Table t = tableIdOrNull == null ? null : mTables.get(tableIdOrNull);
            for (Conn c : mConns)
                if (tableIdOrNull == null || (t != null && c.account != null && t.seatOf(c.account) != null))
                    c.send(xmlLine);
        });
    }

    /** Fixes the shuffles, for runs that must repeat. */
    public void setSeed(long seed) {
        mRandom.setSeed(seed);
    }

    private void read(Conn conn) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                received.add(line);
                String message = line;
                mGame.execute(() -> {
                    try {
                        handle(conn, message);
                    } catch (Exception e) {
                        System.out.println("[stub game] cannot handle " + message + ": " + e);
                    }
                });
            }
        } catch (IOException ignored) {
        }
        conn.close();
    }

    // ---- requests ----

    private void handle(Conn c, String line) throws Exception {
        Element e = XmlLine.parse(line);
        String uuid = attr(e, "msg_uuid");
        String kind = e.getTagName();
        if (kind.equals("reply")) {
            Element question = mQuestions.remove(String.valueOf(uuid));
            send(c, uuid, reply(uuid, 200).attr("data", question != null ? question.getAttribute("command") : attr(e, "type")));
            if (question != null && question.getAttribute("command").equals("meld") && c.account != null)
                declared(question, e, c.account);
            return;
        }
        String name = kind.equals("request") ? attr(e, "command") : attr(e, "event_name");
        name = name == null ? "" : name.toLowerCase(Locale.ENGLISH);
        if (name.equals("login")) {
            login(c, e, uuid);
            return;
        }
        Account me = c.account;
        if (me == null) {
            send(c, uuid, reply(uuid, 401).attr("text", "Not logged in"));
            return;
        }
        Table t = mTables.get(String.valueOf(attr(e, "table_id")));
        Seat s = t == null ? null : t.seatOf(me);
        switch (name) {
            case "search_join_table":
                searchJoinTable(c, e, uuid, me);
                return;
            case "iamback":
                for (Table table : mTables.values())
                    if ((t == null || t == table) && table.seatOf(me) != null && !table.seatOf(me).hand.isEmpty())
                        sendSlots(table, table.seatOf(me));
                send(c, uuid, reply(uuid, 200));
                return;
            case "get_tournament_details":
            case "get_level_timer":
                boolean known = false;
                for (Table table : mTables.values())
                    known |= table.tournamentId != null && table.tournamentId.equals(attr(e, "tournament_id"));
                if (!known) {
                    send(c, uuid, reply(uuid, 404).attr("data", name));
                    return;
                }
                // a free tournament's first level, ten minutes long
                send(c, uuid, reply(uuid, 200).attr("data", name).attr("leveldetails", "Level 1").attr("entry", "0")
                        .attr("finalprize", "false").attr("prize", "0").attr("nextlevelrebuyin", "100").attr("currentlevelminimumchips", 50)
                        .attr("nextlevelminchips", 100).attr("leveltimer", fmt(now() + 600)));
                return;
            case "tournament_rebuyin":
            case "leave_tournament":
                send(c, uuid, reply(uuid, 200).attr("data", name));
                return;
            case "autoplaystatus":
                send(c, uuid, reply(uuid, 200));
                return;
            default:
        }
        if (s == null) {
            send(c, uuid, reply(uuid, 404).attr("table_id", attr(e, "table_id")).attr("text", "No such table"));
            return;
        }
        switch (name) {
            case "get_table_details":
                Runnable answer = () -> {
                    send(c, uuid, reply(uuid, 200).attr("table_id", t.id).attr("tournament_table", t.tournamentId == null ? "no" : "yes").attr("timestamp", fmt(now()))
                            .child(details(t, me)));
                    if (t.phase.equals("WAIT")) {
                        t.phase = "SCHEDULED";
                        later(t, paceMillis, () -> schedule(t));
                    }
                };
                if (detailsDelayMillis > 0)
                    later(t, detailsDelayMillis, answer);
                else
                    answer.run();
                break;
            case "get_table_extra":
                XmlLine extra = reply(uuid, 200).attr("table_id", t.id);
                for (XmlLine m : t.moves)
                    extra.child(m);
                XmlLine board = new XmlLine("score_board");
                for (XmlLine g : t.scoreBoard)
                    board.child(g);
                extra.child(board);
                if (t.lastResult != null)
                    extra.child(t.lastResult);
                send(c, uuid, extra);
                break;
            case "card_slots":
                s.slots.clear();
                for (Element card : XmlLine.children(e, "cards"))
                    s.slots.add(new String[]{card.getAttribute("suit"), card.getAttribute("face"), card.getAttribute("slot")});
                if (uuid != null)
                    send(c, uuid, reply(uuid, 200));
                break;
            case "card_pick":
                pick(c, uuid, t, s, "face_up".equalsIgnoreCase(attr(e, "stack")));
                break;
            case "card_discard":
                discard(c, uuid, t, s, attr(e, "suit"), attr(e, "face"));
                break;
            case "show":
                show(c, uuid, t, s, attr(e, "suit"), attr(e, "face"));
                break;
            case "meld":
            case "check_meld":
                meld(c, uuid, t, s, e, name.equals("check_meld"));
                break;
            case "player_drop":
                if (!t.phase.equals("PLAY")) {
                    send(c, uuid, reply(uuid, NOT_ACCEPTABLE));
                    break;
                }
                send(c, uuid, reply(uuid, 200).attr("table_id", t.id));
                sendTable(t, event(t, "PLAYER_DROP").attr("user_id", s.userId).attr("nick_name", s.nick));
                lose(t, s, s.picked ? 40 : 20, "dropped");
                break;
            case "extratime":
                if (t.phase.equals("PLAY") && t.seats.get(t.turn) == s && !s.extraTime) {
                    s.extraTime = true;
                    t.epoch++;
                    later(t, turnSeconds * 1000L, () -> timeout(t, s));
                    send(c, uuid, reply(uuid, 200).attr("table_id", t.id).attr("time_out", turnSeconds));
                } else {
                    send(c, uuid, reply(uuid, s.extraTime ? 429 : NOT_ACCEPTABLE));
                }
                break;
            case "quit_table":
                close(t);
                send(c, uuid, reply(uuid, 200).attr("table_id", t.id));
                break;
            case "rebuyin":
                s.chips += new BigDecimal(String.valueOf(attr(e, "rebuyinamt"))).intValue();
                send(c, uuid, reply(uuid, 200).attr("table_id", t.id).attr("table_ammount", s.chips));
                break;
            case "split":
                send(c, uuid, reply(uuid, 200).attr("data", name));
                break;
            default:
                send(c, uuid, reply(uuid, 404).attr("text", "Unknown request"));
        }
    }

    private void login(Conn c, Element e, String uuid) {
        Account a = mAccounts.byUniqueId(String.valueOf(attr(e, "unique_id")));
        if (a == null) {
            send(c, uuid, reply(uuid, 401).attr("text", "Invalid user"));
            return;
        }
        c.account = a;
        int inPlay = 0;
        for (Table t : mTables.values())
            if (t.seatOf(a) != null)
                inPlay += t.seatOf(a).chips;
        send(c, uuid, reply(uuid, 200).attr("user_id", a.playerId).attr("nick_name", a.username).attr("email", a.email)
                .attr("fun_chips", a.funChips).attr("fun_in_play", inPlay).attr("real_chips", a.realChips).attr("real_in_play", 0));
    }

    /** For tests: seats the user at a table of this tournament, with a stand-in opponent; its id. */
    public String seatInTournament(Account me, String tournamentId) throws Exception {
        return mGame.submit(() -> newTable(me, tournamentId).id).get();
    }

    private Table newTable(Account me, String tournamentId) {
        Table t = new Table(String.valueOf(++mTableSeq));
        t.tournamentId = tournamentId;
        t.seats.add(new Seat(me.playerId, me.username, me, 1));
        t.seats.add(new Seat(900000 + mTableSeq, "rummybot" + mTableSeq % 1000, null, 4));
        mTables.put(t.id, t);
        return t;
    }

    private void searchJoinTable(Conn c, Element e, String uuid, Account me) {
        if (new BigDecimal(me.funChips).compareTo(BigDecimal.valueOf(BET)) < 0 || tablesFull) {
            send(c, uuid, reply(uuid, tablesFull ? 403 : 402));
            return;
        }
        Table old = mTables.get(String.valueOf(attr(e, "table_id")));
        if (old != null && old.seatOf(me) != null && !old.phase.equals("PLAY") && !old.phase.equals("MELD"))
            close(old);
        send(c, uuid, reply(uuid, 200).attr("table_id", newTable(me, null).id));
    }

    private XmlLine details(Table t, Account me) {
        boolean running = t.phase.equals("PLAY") || t.phase.equals("MELD");
        XmlLine d = new XmlLine("table_deatils").attr("table_id", t.id).attr("table_type", TABLE_TYPE)
                .attr("table_cost", "FUNCHIPS_FUNCHIPS").attr("bet", BET).attr("max_player", 2).attr("minimumbuyin", minimumBuyin)
                .attr("maximumbuyin", maximumBuyin > 0 ? String.valueOf(maximumBuyin) : me.funChips).attr("game_start", running ? "true" : "false")
                .attr("starttime", t.phase.equals("SCHEDULED") && t.startTime > 0 ? fmt(t.startTime) : "0.0")
                .attr("meld_timeout", meldSeconds).attr("dealer_id", t.seats.get((t.first + 1) % t.seats.size()).userId)
                .attr("middlejoin", "False").attr("schedulename", t.tournamentId == null ? "" : t.tournamentId)
                .attr("tournament_table", t.tournamentId == null ? "no" : "yes").attr("fun_chips", me.funChips)
                .attr("conversion", 1).attr("streamid", 1).attr("streamname", TABLE_TYPE).attr("gamesettingid", 1)
                .attr("unique_gamesettings_id", 1).attr("is_waiting_for_players", t.seats.size() < 2);
        if (running)
            d.child(new XmlLine("game_details").attr("game_id", t.gameId).attr("prize_money", 0));
        for (Seat s : t.seats)
            d.child(new XmlLine("players").attr("user_id", s.userId).attr("nick_name", s.nick).attr("place", s.place)
                    .attr("points", s.chips).attr("autoplay", "false").attr("autoplay_count", 0));
        return d;
    }

    // ---- the game ----

    private void schedule(Table t) {
        t.phase = "SCHEDULED";
        t.startTime = now() + scheduleSeconds;
        sendTable(t, event(t, "GAME_SCHEDULE").attr("start_time", fmt(t.startTime)).attr("timestamp", fmt(now())));
        later(t, scheduleSeconds * 1000L, () -> deal(t));
    }

    private void deal(Table t) {
        if (t.games++ == 0) {
            toss(t);
        } else {
            t.first = (t.first + 1) % t.seats.size();
        }
        t.gameId = String.valueOf(++mGameSeq);
        List<Card> deck = RummyRules.deck(mRandom);
        if (nextHand != null) {
            List<Card> rigged = new ArrayList<>();
            for (String c : nextHand.split(" "))
                rigged.add(find(deck, c.substring(0, 1), c.substring(1)));
            deck.removeAll(rigged);
            deck.addAll(0, rigged);
            nextHand = null;
        }
        for (Seat s : t.seats) {
            s.hand = new ArrayList<>(deck.subList(0, 13));
            deck.subList(0, 13).clear();
            s.melds = null;
            s.slots.clear();
            s.picked = false;
        }
        t.joker = deck.remove(0);
        t.open = new ArrayList<>(deck.subList(0, 1));
        t.closed = new ArrayList<>(deck.subList(1, deck.size()));
        t.moves.clear();
        t.phase = "PLAY";
        Seat dealer = t.seats.get((t.first + 1) % t.seats.size());
        later(t, paceMillis, () -> {
            for (Seat s : t.seats)
                if (s.account != null) {
                    XmlLine seq = event(t, "SITTING_SEQ").attr("dealer_id", dealer.userId);
                    for (int i = 0; i < t.seats.size(); i++) {
                        Seat p = t.seats.get((t.seats.indexOf(s) + i) % t.seats.size());
                        seq.child(new XmlLine("player").attr("user_id", p.userId).attr("nick_name", p.nick).attr("place", p.place).attr("points", p.chips));
                    }
                    sendTo(s.account, seq.toString());
                }
            sendTable(t, event(t, "START_GAME").attr("game_id", t.gameId).attr("prize_money", 0));
        });
        later(t, 2 * paceMillis, () -> {
            for (Seat s : t.seats)
                if (s.account != null) {
                    XmlLine hand = event(t, "SEND_DEAL");
                    for (int i = 0; i < s.hand.size(); i++)
                        hand.child(new XmlLine("playing_cards").attr("face", s.hand.get(i).face).attr("suit", s.hand.get(i).suit)
                                .attr("index", i).attr("value", s.hand.get(i).value()));
                    sendTo(s.account, hand.toString());
                }
            sendTable(t, event(t, "SEND_STACK").attr("jocker", "true").attr("face", t.joker.face).attr("suit", t.joker.suit)
                    .cards("face_down_stack", t.closed).cards("face_up_stack", t.open));
        });
        later(t, 3 * paceMillis, () -> turn(t, t.first));
    }

    // Each player draws a card; the highest face (aces high) plays first, ties draw again.
    private void toss(Table t) {
        List<Card> drawn;
        int best;
        do {
            List<Card> deck = RummyRules.deck(mRandom);
            deck.removeIf(c -> c.face == 0);
            drawn = new ArrayList<>(deck.subList(0, t.seats.size()));
            best = 0;
            for (int i = 1; i < drawn.size(); i++)
                if (rank(drawn.get(i)) > rank(drawn.get(best)))
                    best = i;
        } while (countRank(drawn, rank(drawn.get(best))) > 1);
        t.first = best;
        XmlLine toss = event(t, "TABLE_TOSS").attr("toss_winner", t.seats.get(best).nick);
        for (int i = 0; i < drawn.size(); i++)
            toss.child(new XmlLine("players").attr("user_id", t.seats.get(i).userId).attr("suit", drawn.get(i).suit).attr("face", drawn.get(i).face));
        sendTable(t, toss);
    }

    private static int rank(Card c) {
        return c.face == 1 ? 14 : c.face;
    }

    private static int countRank(List<Card> cards, int rank) {
        int n = 0;
        for (Card c : cards)
            if (rank(c) == rank)
                n++;
        return n;
    }

    private void turn(Table t, int index) {
        t.epoch++;
        t.turn = index;
        Seat s = t.seats.get(index);
        s.extraTime = false;
        sendTable(t, event(t, "TURN_UPDATE").attr("user_id", s.userId).attr("time_out", turnSeconds).attr("auto_play", "false").attr("auto_extra_time", 0)
                .child(new XmlLine("turn_update_stack").cards("face_down_stack", t.closed).cards("face_up_stack", t.open)));
        if (s.account != null) {
            later(t, turnSeconds * 1000L, () -> timeout(t, s));
            return;
        }
        // the stand-in opponent picks the closed card and discards it
        later(t, paceMillis, () -> {
            Card card = take(t, s, false);
            later(t, paceMillis, () -> {
                s.hand.remove(card);
                t.open.add(card);
                discarded(t, s, card);
            });
        });
    }

    // A user's turn ran out: the game plays it for him (auto play). The card he took, else the
    // closed deck's top, goes to the open deck.
    private void timeout(Table t, Seat s) {
        Card card = s.hand.size() > 13 ? s.hand.get(s.hand.size() - 1) : take(t, s, false);
        s.hand.remove(card);
        t.open.add(card);
        t.moves.add(move(s, "discard", card, true).attr("deck", "face_up"));
        sendTable(t, event(t, "CARD_DISCARD").attr("user_id", s.userId).attr("nick_name", s.nick).attr("face", card.face)
                .attr("suit", card.suit).attr("auto_play", "true"));
        turn(t, (t.turn + 1) % t.seats.size());
    }

    // Takes the top card of a stack into the hand and tells the table.
    private Card take(Table t, Seat s, boolean open) {
        List<Card> stack = open ? t.open : t.closed;
        Card card = stack.remove(stack.size() - 1);
        s.hand.add(card);
        s.picked = true;
        String deck = open ? "face_up" : "face_down";
        t.moves.add(move(s, "pick", card, false).attr("deck", deck));
        sendOthers(t, s, event(t, "CARD_PICK").attr("user_id", s.userId).attr("nick_name", s.nick).attr("game_stack", deck).attr("auto_play", "false"));
        if (t.closed.isEmpty()) {
            Card top = t.open.remove(t.open.size() - 1);
            t.closed = t.open;
            Collections.shuffle(t.closed, mRandom);
            t.open = new ArrayList<>(Collections.singletonList(top));
            sendTable(t, event(t, "STACK_RESUFFLE").cards("face_down_stack", t.closed).cards("face_up_stack", t.open));
        }
        return card;
    }

    private void discarded(Table t, Seat s, Card card) {
        t.moves.add(move(s, "discard", card, false).attr("deck", "face_up"));
        sendOthers(t, s, event(t, "CARD_DISCARD").attr("user_id", s.userId).attr("nick_name", s.nick).attr("face", card.face)
                .attr("suit", card.suit).attr("auto_play", "false"));
        turn(t, (t.turn + 1) % t.seats.size());
    }

    private boolean onTurn(Table t, Seat s, int cards) {
        return t.phase.equals("PLAY") && t.seats.get(t.turn) == s && s.hand.size() == cards;
    }

    private void pick(Conn c, String uuid, Table t, Seat s, boolean open) {
        if (!onTurn(t, s, 13) || (open && t.open.isEmpty())) {
            send(c, uuid, reply(uuid, NOT_ACCEPTABLE));
            return;
        }
        send(c, uuid, reply(uuid, 200).attr("table_id", t.id));
        take(t, s, open);
    }

    private void discard(Conn c, String uuid, Table t, Seat s, String suit, String face) {
        Card card = onTurn(t, s, 14) ? find(s.hand, suit, face) : null;
        if (card == null) {
            send(c, uuid, reply(uuid, NOT_ACCEPTABLE));
            return;
        }
        send(c, uuid, reply(uuid, 200).attr("table_id", t.id));
        s.hand.remove(card);
        t.open.add(card);
        discarded(t, s, card);
    }

    private void show(Conn c, String uuid, Table t, Seat s, String suit, String face) {
        Card card = onTurn(t, s, 14) ? find(s.hand, suit, face) : null;
        if (card == null) {
            send(c, uuid, reply(uuid, NOT_ACCEPTABLE).attr("data", "SHOW"));
            return;
        }
        s.hand.remove(card);
        t.showCard = card;
        t.shower = s;
        t.phase = "MELD";
        t.epoch++;
        send(c, uuid, reply(uuid, 200).attr("data", "SHOW"));
        sendTable(t, event(t, "SHOW").attr("user_id", s.userId).attr("nick_name", s.nick).attr("face", card.face)
                .attr("suit", card.suit).attr("meld_time_out", meldSeconds));
        later(t, meldSeconds * 1000L + 2000, () -> invalidShow(t, s));
    }

    private static List<List<Card>> groups(Element e) {
        List<List<Card>> groups = new ArrayList<>();
        for (Element box : XmlLine.children(e, "meld_boxes")) {
            List<Card> group = new ArrayList<>();
            for (Element card : XmlLine.children(box, "meld_boxes"))
                group.add(XmlLine.card(card));
            if (!group.isEmpty())
                groups.add(group);
        }
        return groups;
    }

    private void meld(Conn c, String uuid, Table t, Seat s, Element e, boolean check) {
        List<List<Card>> groups = groups(e);
        int points = t.joker == null ? RummyRules.MAX_POINTS : RummyRules.points(groups, t.joker);
        boolean valid = points == 0 && RummyRules.sameCards(groups, s.hand);
        if (check) {
            send(c, uuid, reply(uuid, 200).attr("data", "check_meld").attr("valid", valid).attr("score", points));
        } else if (!t.phase.equals("MELD") || t.shower != s) {
            send(c, uuid, reply(uuid, NOT_ACCEPTABLE).attr("data", "meld"));
        } else if (!valid) {
            send(c, uuid, reply(uuid, 200).attr("data", "meld_fail"));
            invalidShow(t, s);
        } else {
            s.melds = groups;
            send(c, uuid, reply(uuid, 200).attr("data", "meld").attr("meldtimer", meldSeconds));
            sendTable(t, event(t, "VALID_SHOW").attr("user_id", s.userId).attr("nick_name", s.nick));
            Map<Seat, Integer> scores = new HashMap<>();
            for (Seat p : t.seats)
                if (p != s)
                    scores.put(p, RummyRules.points(Collections.singletonList(p.hand), t.joker));
            XmlLine pre = event(t, "PRE_GAME_RESULT").attr("table_type", TABLE_TYPE).attr("game_id", t.gameId);
            for (Seat p : t.seats)
                pre.child(player(p, p == s ? "winner" : "lost", scores.getOrDefault(p, 0)));
            sendTable(t, pre);
            // the others declare what they hold, as one group
            for (Seat p : scores.keySet())
                p.melds = Collections.singletonList(p.hand);
            end(t, s, scores, "lost");
        }
    }

    // The user answers the server's meld question, asked after another player's valid show: his
    // groups are scored as a show's are, and the game ends with the shower the winner.
    private void declared(Element question, Element answer, Account me) {
        Table t = mTables.get(question.getAttribute("table_id"));
        Seat s = t == null ? null : t.seatOf(me);
        if (s == null || !(t.phase.equals("PLAY") || t.phase.equals("MELD")))
            return;
        for (Seat shower : t.seats)
            if (shower != s && String.valueOf(shower.userId).equals(question.getAttribute("sucess_user_id"))) {
                s.melds = groups(answer);
                boolean own = t.joker != null && RummyRules.sameCards(s.melds, s.hand);
                end(t, shower, Map.of(s, own ? RummyRules.points(s.melds, t.joker) : RummyRules.MAX_POINTS), "lost");
            }
    }

    private void invalidShow(Table t, Seat s) {
        if (!t.phase.equals("MELD"))
            return;
        t.open.add(t.showCard);
        s.melds = Collections.singletonList(s.hand);
        sendTable(t, event(t, "meld_fail").attr("user_id", s.userId).attr("nick_name", s.nick)
                .attr("face", t.showCard.face).attr("suit", t.showCard.suit));
        lose(t, s, RummyRules.MAX_POINTS, "lost");
    }

    // A player dropped, timed out or showed wrongly: with two at the table the other one wins.
    private void lose(Table t, Seat loser, int points, String result) {
        Map<Seat, Integer> scores = new HashMap<>();
        scores.put(loser, points);
        end(t, t.seats.get((t.seats.indexOf(loser) + 1) % t.seats.size()), scores, result);
    }

    private void end(Table t, Seat winner, Map<Seat, Integer> scores, String result) {
        t.phase = "RESULT";
        t.epoch++;
        int prize = 0;
        for (Map.Entry<Seat, Integer> e : scores.entrySet()) {
            Seat p = e.getKey();
            prize += e.getValue() * BET;
            p.chips -= e.getValue() * BET;
            p.totalScore += e.getValue();
            funChips(p, -e.getValue() * BET);
        }
        winner.chips += prize;
        funChips(winner, prize);
        XmlLine res = event(t, "GAME_RESULT").attr("table_type", TABLE_TYPE).attr("game_id", t.gameId);
        XmlLine game = new XmlLine("game").attr("game_id", t.gameId);
        for (Seat p : t.seats) {
            int score = scores.getOrDefault(p, 0);
            res.child(player(p, p == winner ? "winner" : result, score));
            game.child(new XmlLine("game_player").attr("user_id", p.userId).attr("nick_name", p.nick).attr("score", score)
                    .attr("table_score", p.totalScore));
        }
        t.scoreBoard.add(game);
        t.lastResult = res;
        int finalPrize = prize;
        later(t, paceMillis, () -> sendTable(t, res));
        later(t, 2 * paceMillis, () -> sendTable(t, event(t, "GAME_WINNER").attr("winner_id", winner.userId)
                .attr("winner_nick_name", winner.nick).attr("prize_money", finalPrize).attr("msg_uuid", UUID.randomUUID())));
        later(t, 3 * paceMillis, () -> sendTable(t, event(t, "GAME_END").attr("is_waiting_for_players", "false")));
        later(t, 4 * paceMillis, () -> schedule(t));
    }

    private XmlLine player(Seat p, String result, Integer score) {
        XmlLine x = new XmlLine("player").attr("user_id", p.userId).attr("nick_name", p.nick).attr("score", score)
                .attr("total_score", score).attr("result", result).attr("points", p.chips);
        if (p.melds != null)
            for (List<Card> group : p.melds)
                x.child(new XmlLine("meld_list").cards("meld_boxes", group));
        return x;
    }

    private static void funChips(Seat s, int change) {
        if (s.account != null)
            s.account.funChips = new BigDecimal(s.account.funChips).add(BigDecimal.valueOf(change)).toPlainString();
    }

    // SEND_SLOTS: the last card_slots the client sent, for the cards still in hand; cards it
    // did not place follow after a free slot.
    private void sendSlots(Table t, Seat s) {
        List<Card> left = new ArrayList<>(s.hand);
        XmlLine cards = new XmlLine("table_cards").attr("table_id", t.id);
        int next = 0;
        for (String[] slot : s.slots) {
            Card card = find(left, slot[0], slot[1]);
            if (card != null) {
                left.remove(card);
                cards.child(new XmlLine("cards").attr("face", card.face).attr("suit", card.suit).attr("slot", slot[2]).attr("value", card.value()));
                next = Math.max(next, Integer.parseInt(slot[2]) + 2);
            }
        }
        for (Card card : left)
            cards.child(new XmlLine("cards").attr("face", card.face).attr("suit", card.suit).attr("slot", next++).attr("value", card.value()));
        sendTo(s.account, event(t, "SEND_SLOTS").child(cards).toString());
    }

    private void close(Table t) {
        t.epoch++;
        mTables.remove(t.id);
    }

    // ---- helpers ----

    private static Card find(List<Card> cards, String suit, String face) {
        for (Card c : cards)
            if (c.same(String.valueOf(suit), String.valueOf(face)))
                return c;
        return null;
    }

    private static XmlLine move(Seat s, String type, Card card, boolean autoPlay) {
        return new XmlLine("pick_discards_list").attr("type", type).attr("user_id", s.userId).attr("nick_name", s.nick)
                .attr("face", card.face).attr("suit", card.suit).attr("auto_play", autoPlay);
    }

    private static XmlLine event(Table t, String name) {
        return new XmlLine("event").attr("event_name", name).attr("table_id", t.id);
    }

    private static XmlLine reply(String uuid, int code) {
        return new XmlLine("reply").attr("msg_uuid", uuid).attr("code", code);
    }

    // A reply goes out only when the request carried a msg_uuid to route it by.
    private static void send(Conn c, String uuid, XmlLine reply) {
        if (uuid != null)
            c.send(reply.toString());
    }

    // A player's own move is not told back to him: his table has made it already.
    private void sendOthers(Table t, Seat mover, XmlLine line) {
        for (Seat s : t.seats)
            if (s.account != null && s != mover)
                sendTo(s.account, line.toString());
    }

    private void sendTable(Table t, XmlLine line) {
        for (Seat s : t.seats)
            if (s.account != null)
                sendTo(s.account, line.toString());
    }

    private void sendTo(Account account, String line) {
        for (Conn c : mConns)
            if (c.account == account)
                c.send(line);
    }

    // Runs the step later unless the table has moved on (or closed) meanwhile.
    private void later(Table t, long millis, Runnable step) {
        int epoch = t.epoch;
        mGame.schedule(() -> {
            if (t.epoch == epoch && mTables.get(t.id) == t) {
                try {
                    step.run();
                } catch (Exception e) {
                    System.out.println("[stub game] table " + t.id + ": " + e);
                }
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    private static double now() {
        return System.currentTimeMillis() / 1000.0;
    }

    private static String fmt(double seconds) {
        return String.format(Locale.ENGLISH, "%.1f", seconds);
    }
}
