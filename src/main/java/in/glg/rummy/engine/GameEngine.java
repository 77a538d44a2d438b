/*
 * Keeps one socket to the game server and exchanges one XML message per line over it. start
 * launches a reader thread that connects, posts SERVER_CONNECTED, and reads lines until the stream
 * ends or fails. Each line is sorted by its root tag: replies go to the OnResponseListener
 * registered under their msg_uuid, while events and server requests are parsed and posted on
 * EventBus. sendRequestToEngine registers the listener before queuing the write on a single writer
 * thread. All delivery goes through one main-thread Handler, so listeners and subscribers run in
 * the order lines arrived.
 */
package in.glg.rummy.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.simpleframework.xml.core.Persister;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.enums.GameEvent;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.models.EngineRequest;
import in.glg.rummy.models.Event;
import in.glg.rummy.utils.Utils;

/**
 * The connection to the game server: one XML message a line. Replies go to the listener of
 * the request whose msg_uuid they carry; events and the server's questions go on EventBus.
 * Everything is handed over on the main thread; a table's events are also kept by the app.
 */
public class GameEngine {

    private static final String TAG = GameEngine.class.getName();
    /**
     * Captures the first tag name of a line: "  <reply code=..." gives "reply". A line starting
     * with anything else, such as "<?xml", does not match and is dropped.
     */
    private static final Pattern ROOT = Pattern.compile("^\\s*<([A-Za-z_]+)");
    /**
     * Captures the first msg_uuid value in a line: msg_uuid="a1" gives "a1".
     */
    private static final Pattern MSG_UUID = Pattern.compile("msg_uuid=\"([^\"]*)\"");
    /**
     * Delay before the SERVER_DISCONNECTED that follows a failed connect, so reconnect attempts
     * driven by that event are spaced at least two seconds apart.
     */
    private static final long RETRY_MILLIS = 2000;
    private static GameEngine mInstance;

    /**
     * Every delivery goes through this handler, so listeners, addEvent and EventBus subscribers
     * all run on the main thread in posting order.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread does all writes, so requests reach the socket in the order sendRequestToEngine
     * was called and never interleave.
     */
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor();
    /**
     * Waiting requests keyed by msg_uuid; a concurrent map because callers add entries while the
     * reader thread removes them. An entry lives until its reply arrives or stopEngine clears the
     * map.
     */
    private final Map<String, OnResponseListener> mListeners = new ConcurrentHashMap<>();
    private final Persister mPersister = new Persister();
    /**
     * Volatile because the reader thread and closeSocket write these fields while other threads
     * read them; mOut is null whenever there is no open connection.
     */
    private volatile Socket mSocket;
    private volatile Writer mOut;
    /**
     * True from start until the connect attempt ends, so a second start in that window does not
     * open a second socket.
     */
    private volatile boolean mConnecting;

    public static synchronized GameEngine getInstance() {
        if (mInstance == null) {
            mInstance = new GameEngine();
        }
        return mInstance;
    }

    public boolean isSocketConnected() {
        // closeSocket clears mOut and mSocket before closing, so this turns false as soon as a
        // close begins.
        return mOut != null && mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }

    /**
     * Synchronized together with mConnecting, so two quick calls start only one thread.
     */
    public synchronized void start() {
        if (isSocketConnected() || mConnecting) {
            return;
        }
        mConnecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "GameEngine").start();
    }

    /**
     * Runs on the reader thread for one connection's whole life: connect, read lines, then close
     * and report.
     */
    private void read() {
        Socket socket;
        try {
            socket = new Socket(Utils.ENGINE_IP, Utils.ENGINE_PORT);
            // mSocket is set before mOut; isSocketConnected needs both, so it stays false until
            // the writer exists.
            mSocket = socket;
            mOut = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "connect failed: " + e.getMessage());
            mConnecting = false;
            // A while later, the screen's handler of a lost connection tries again.
            post(GameEvent.SERVER_DISCONNECTED, RETRY_MILLIS);
            return;
        }
        // Cleared before SERVER_CONNECTED is posted, so a start called from that event's handler
        // sees the connection and returns.
        mConnecting = false;
        post(GameEvent.SERVER_CONNECTED);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // readLine blocks, and null means the server closed the stream; each line is handled
            // as one whole message.
            while ((line = in.readLine()) != null) {
                handleMessage(line);
            }
        } catch (Exception e) {
            Log.e(TAG, "connection lost: " + e.getMessage());
        }
        // Acts only if this thread's socket is still the current one. stop and stopEngine clear
        // mSocket first, so a close they cause ends the loop without a SERVER_DISCONNECTED, and a
        // newer connection is left alone.
        if (mSocket == socket) {
            closeSocket();
            post(GameEvent.SERVER_DISCONNECTED);
        }
    }

    /**
     * Parsing happens here on the reader thread; only delivery is posted to the main thread. A
     * line that fails to parse is logged and dropped, and reading goes on.
     */
    private void handleMessage(String line) {
        Matcher root = ROOT.matcher(line);
        if (!root.find()) {
            return;
        }
        try {
            String name = root.group(1);
            if (name.equals("reply")) {
                Matcher uuid = MSG_UUID.matcher(line);
                // remove rather than get, so a listener answers exactly one reply. A reply without
                // msg_uuid, or with no listener waiting, is dropped.
                final OnResponseListener listener = uuid.find() ? mListeners.remove(uuid.group(1)) : null;
                if (listener != null) {
                    // Parsed non-strict into the listener's class, so attributes that class lacks
                    // are ignored.
                    final Object reply = mPersister.read(listener.responseType, line, false);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(reply);
                        }
                    });
                }
            } else if (name.equals("event")) {
                final Event event = mPersister.read(Event.class, line, false);
                // Only events that carry a table id are stored by the app. This post is queued
                // before the EventBus post below, so subscribers find the event already added.
                if (event.getTableId() != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            RummyApplication.getInstance().addEvent(event);
                        }
                    });
                }
                post(event);
            } else if (name.equals("request")) {
                // A question from the server, parsed into EngineRequest and posted for any
                // subscriber.
                post(mPersister.read(EngineRequest.class, line, false));
            }
        } catch (Exception e) {
            Log.e(TAG, "unreadable message: " + line + " " + e.getMessage());
        }
    }

    private void post(Object message) {
        post(message, 0);
    }

    /**
     * Hands the message to the default EventBus on the main looper after delayMillis; zero means
     * as soon as earlier posts are done.
     */
    private void post(final Object message, long delayMillis) {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(message);
            }
        }, delayMillis);
    }

    /**
     * Throws before registering anything when there is no connection, so no listener is left
     * waiting. The write happens later on mWriter, and this call does not wait for it.
     */
    public static void sendRequestToEngine(Context context, final String request, OnResponseListener listener)
            throws GameEngineNotRunning {
        final GameEngine engine = getInstance();
        if (!engine.isSocketConnected()) {
            throw new GameEngineNotRunning("Game engine is not connected");
        }
        Matcher uuid = MSG_UUID.matcher(request);
        // Registered before the write is queued, so a reply cannot arrive ahead of its listener. A
        // request with no msg_uuid, or a null listener, is still sent, but its reply is dropped.
        if (listener != null && uuid.find()) {
            engine.mListeners.put(uuid.group(1), listener);
        }
        engine.mWriter.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // mOut is read at write time. If the connection closed after the check, it is
                    // null; the exception is caught and logged, and the listener stays registered.
                    Writer out = engine.mOut;
                    out.write(request + "\n");
                    out.flush();
                } catch (Exception e) {
                    Log.e(TAG, "send failed: " + e.getMessage());
                }
            }
        });
    }

    // Closes the connection without telling anyone.
    public void stop() {
        // Because mSocket is cleared first, the reader thread ends without posting
        // SERVER_DISCONNECTED; waiting listeners stay in the map.
        closeSocket();
    }

    // Closes the connection and forgets the requests still waiting for a reply.
    public void stopEngine() {
        closeSocket();
        mListeners.clear();
    }

    /**
     * Clears the fields before closing, so isSocketConnected turns false at once and read sees its
     * socket is no longer current. Closing also makes the reader's blocked readLine throw, which
     * ends its loop.
     */
    private synchronized void closeSocket() {
        Socket socket = mSocket;
        mSocket = null;
        mOut = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
