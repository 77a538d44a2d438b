/*
 * Wraps Robolectric activity controllers so a test can start the app from its splash screen and
 * build each activity the app then starts, taking the intents from Robolectric's record of started
 * activities. Every controller is kept, so restart can replay the lifecycle of a shown activity
 * and close can tear them all down before stopping the game engine. The static helpers work on the
 * main looper: waitFor advances its clock while polling a condition, and click finds a view by its
 * text.
 */
package in.glg.rummy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.Signature;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import in.glg.rummy.activities.SocialFragment;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.utils.RummyConstants;
import in.glg.rummy.utils.Utils;

/**
 * Drives the app in Robolectric the way a user does: starts it from its launcher, follows the
 * screens it opens, waits for the servers' answers. Used by the tests and by RunApp.
 */
public class AppDriver {

    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    /** Forgets what an earlier run left in the app's shared state. */
    public AppDriver() {
        try {
            // Clearing EventBus's static default makes the next getDefault() build a fresh bus, so
            // subscribers registered by an earlier run stop getting events.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A device has these; Robolectric's has not unless given them.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102030405")};
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // These are static fields that can carry values over from an earlier run in the same JVM,
        // so each is set back to a fixed value.
        Utils.ENGINE_IP = "";
        RummyConstants.doLogin = false;
        SocialFragment.socialNetwork = 0;
    }

    /** Launches the app as the launcher does and follows it to the screen it settles on. */
    public Activity launch() {
        start(new Intent(RuntimeEnvironment.getApplication(), in.glg.rummy.activities.SplashActivity.class));
        // Each next() builds the activity that the previous one started, so the loop follows the
        // chain until nothing new was started. If the splash screen starts nothing, the result is
        // null rather than the splash activity.
        Activity last = null;
        for (Activity a = next(); a != null; a = next()) {
            last = a;
        }
        return last;
    }

    /** Builds and shows the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name its component explicitly, because the class is loaded from it.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            mControllers.add(controller);
            // The controller is recorded before setup() takes the activity through create, start
            // and resume, so close() still reaches it if setup throws.
            T activity = controller.setup().get();
            System.out.println("[app] screen: " + cls.getSimpleName());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the app opened last, now shown; null if it opened none. */
    public <T extends Activity> T next() {
        // Taking the intent removes it from Robolectric's record, so each started activity is
        // built at most once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Like next(), but the app must have opened a screen of that class. */
    public <T extends Activity> T next(Class<T> cls) {
        T activity = next();
        assertNotNull("no screen opened", activity);
        if (!cls.isInstance(activity)) fail("opened " + activity.getClass().getSimpleName() + ", not " + cls.getSimpleName());
        return activity;
    }

    /** Runs the main thread, with its clock, until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, while each round advances the looper's own clock by 100
        // ms, so the app's posted timers fire even though little real time passes. The condition
        // is checked only after a round, so even one that already holds costs 100 ms of looper
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                // The short real sleep gives work on other threads time to progress between
                // rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks the view that shows this text. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        // Runs what the click posted before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // The search is depth-first and returns the first TextView, buttons included, whose whole
        // text equals the string. contentEquals also compares correctly against styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The screen comes back to the front after another one closed (onRestart). */
    public void restart(Activity activity) {
        for (ActivityController<?> controller : mControllers) {
            // Activities are matched by identity, so an activity this driver did not build is left
            // alone.
            if (controller.get() == activity) controller.pause().stop().restart().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last: its dialog_msg_tv text; null if none was shown or it has none (loading). */
    public static String dialogMessage() {
        // The last dialog shown is still reported after it is dismissed, so callers check
        // isShowing where that matters.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.dialog_msg_tv);
        return message == null ? null : message.getText().toString();
    }

    /** Closes every screen it opened, and the engine connection. */
    public void close() {
        for (ActivityController<?> controller : mControllers) {
            try {
                // Failures are caught per controller, so one that cannot finish its lifecycle does
                // not stop the rest, or the engine, from being closed.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        GameEngine.getInstance().stopEngine();
    }
}
