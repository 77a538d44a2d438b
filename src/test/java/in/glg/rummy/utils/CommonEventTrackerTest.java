/*
 * Checks CommonEventTracker against the in-memory WebEngage analytics. Tracked events arrive under
 * their display names, with the number arguments converted, and nothing is tracked while
 * FLAG_WEB_ENGAGE is false. getDateObject parses both server timestamp forms and gives null for
 * anything else.
 */
package in.glg.rummy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.webengage.sdk.android.Analytics;
import com.webengage.sdk.android.WebEngage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;
import java.util.List;

/** Tracker calls that no screen in the build makes yet; RegistrationTest and DepositTest show the others. */
@RunWith(RobolectricTestRunner.class)
public class CommonEventTrackerTest {

    @Test
    public void loginAndGameEventsReachWebEngageWhileItsFlagIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        CommonEventTracker.trackLoginEvent("UserLogin", "User Login", "7", context);
        CommonEventTracker.trackGameJoinEvent(context, "CashGameClick", "Cash Game Click", "7", "5", "400", "Points", "Cash", "6");
        CommonEventTracker.trackGamePlayedEvent(context, "CashGamePlayed", "Cash Game Played", "7", "5", "Cash");
        List<Analytics.Event> events = WebEngage.get().analytics().getEvents();
        // The singleton's event list can already hold events from other tests, so the three just
        // tracked are read from its end.
        Analytics.Event login = events.get(events.size() - 3), join = events.get(events.size() - 2), played = events.get(events.size() - 1);
        assertEquals("User Login", login.name);
        assertEquals("7", login.attributes.get("userId"));
        assertEquals("Cash Game Click", join.name);
        // The string arguments come back typed: "400" becomes the Float 400f and "6" becomes the
        // Integer 6. assertEquals compares the boxed values, so the types must match as well as
        // the numbers.
        assertEquals(400f, join.attributes.get("buyinamount"));
        assertEquals(6, join.attributes.get("max_players"));
        assertEquals("Cash Game Played", played.name);
        // bet is taken from the "5" argument and stored as a Float.
        assertEquals(5f, played.attributes.get("bet"));

        // The flag is static, so the finally block restores it even if the call throws; otherwise
        // later tracking in the same run would be skipped.
        CommonEventTracker.FLAG_WEB_ENGAGE = false;
        try {
            CommonEventTracker.trackLoginEvent("UserLogin", "User Login", "7", context);
        } finally {
            CommonEventTracker.FLAG_WEB_ENGAGE = true;
        }
        // events is a copy taken before the call made with the flag off, so equal sizes mean that
        // call tracked nothing.
        assertEquals(events.size(), WebEngage.get().analytics().getEvents().size());
    }

    @Test
    public void getDateObjectReadsBothServerFormsOnly() {
        // GregorianCalendar counts months from 0, so 2 is March, built in the default time zone.
        // The space form and the T form must give this same Date.
        assertEquals(new GregorianCalendar(2024, 2, 5, 14, 30, 15).getTime(), CommonEventTracker.getDateObject("2024-03-05 14:30:15"));
        assertEquals(new GregorianCalendar(2024, 2, 5, 14, 30, 15).getTime(), CommonEventTracker.getDateObject("2024-03-05T14:30:15"));
        // A date with no time part and a null input both give null rather than throwing.
        assertNull(CommonEventTracker.getDateObject("2024-03-05"));
        assertNull(CommonEventTracker.getDateObject(null));
    }
}
