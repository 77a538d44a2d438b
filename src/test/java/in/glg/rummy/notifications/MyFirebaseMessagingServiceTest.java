/*
 * Hands Firebase tokens and messages straight to the app's MyFirebaseMessagingService, built
 * through Robolectric for each test instance, and checks what follows. A new token is saved in
 * preferences, given to WebEngage and sent with the next login; plain messages become
 * notifications on the app's channel that reopen the splash screen; messages from the marketing
 * SDKs go to those SDKs. The manifest check confirms that push broadcasts reach Firebase's
 * receiver. Posted notifications are read back from the shadow NotificationManager.
 */
package in.glg.rummy.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.google.firebase.messaging.RemoteMessage;
import com.webengage.sdk.android.WebEngage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import in.glg.rummy.AppDriver;
import in.glg.rummy.R;
import in.glg.rummy.WithServers;
import in.glg.rummy.activities.LoginActivity;
import in.glg.rummy.activities.SplashActivity;
import in.glg.rummy.utils.PrefManager;
import stubserver.StubServer;

/** Push tokens and messages as Firebase hands them to the app's service. */
public class MyFirebaseMessagingServiceTest extends WithServers {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Created through Robolectric so onCreate has run; the handlers are then called directly
     * instead of through Firebase.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /**
     * Pairs the strings as key then value, so message("title", "Bonus") gives a bundle
     * {title=Bonus}; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        return new RemoteMessage(bundle);
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newTokenIsKeptSentAtLoginAndHandedToTheSdks() {
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", PrefManager.getString(context, "firebase_token", ""));
        assertEquals("fcm-token-1", WebEngage.get().getRegistrationID());

        // A fresh account, so the login below can only pass the token saved just above.
        server.accounts.create("tok5", "9876500055").password = "secret5";
        AppDriver.click(app.launch(), "Login");
        LoginActivity login = app.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.user_name)).setText("tok5");
        ((EditText) login.findViewById(R.id.password)).setText("secret5");
        login.findViewById(R.id.login_btn).performClick();
        // The login request has to reach the stub before its parameters can be read, so it is
        // polled.
        AppDriver.waitFor("the login", () -> server.lastParams.containsKey("/api/v1/login/"));
        assertEquals("fcm-token-1", server.lastParams.get("/api/v1/login/").get("notification_device_id"));
    }

    @Test
    public void messagesPostNotificationsThatOpenTheApp() {
        // Three shapes of message: plain title and content, one with an image URL served by the
        // stub, and one using "gcm.n." keys.
        service.onMessageReceived(message("title", "Bonus", "content", "Ten percent today"));
        service.onMessageReceived(message("title", "Pic", "content", "Look", "image_url", StubServer.ADDRESS + "image.png"));
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Hi", "gcm.n.body", "Come back"));
        // Posting can finish after the handler returns, as when the image is fetched, so the count
        // is polled.
        AppDriver.waitFor("three notifications", () -> shown().size() == 3);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("rd_channel_id").getImportance());
        for (Notification n : shown()) {
            assertEquals("rd_channel_id", n.getChannelId());
            assertEquals(R.mipmap.ic_notification, n.getSmallIcon().getResId());
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
            // Tapping starts the splash screen as the only activity of a fresh task.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tap.getFlags());
            String title = n.extras.getString(Notification.EXTRA_TITLE);
            boolean picture = title.equals("Pic");
            // The picture message uses the dark colour and a big-picture style with the stub's
            // 4-px-wide image; the others use the light colour and show their body as big text.
            assertEquals(context.getColor(picture ? R.color.app_blue_dark : R.color.app_blue_light), n.color);
            if (picture) {
                assertEquals(4, ((android.graphics.Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
            } else {
                assertEquals(title.equals("Hi") ? "Come back" : "Ten percent today", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
            }
        }
    }

    @Test
    public void pushMessagesReachFirebasesReceiver() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(push, 0);
        // The first receiver for the push action in the app's package is Firebase's, and it
        // requires the SEND permission of its sender.
        assertEquals(FirebaseInstanceIdReceiver.class.getName(), receivers.get(0).activityInfo.name);
        assertEquals("com.google.android.c2dm.permission.SEND", receivers.get(0).activityInfo.permission);
    }

    @Test
    public void cleverTapAndWebEngageMessagesGoToTheirSdk() {
        // The exact data map the WebEngage SDK is expected to have received.
        Map<String, String> webEngage = Map.of("source", "webengage", "title", "WE", "content", "From WebEngage");
        service.onMessageReceived(message("source", "webengage", "title", "WE", "content", "From WebEngage"));
        assertTrue(WebEngage.get().getReceivedMessages().contains(webEngage));
        service.onMessageReceived(message("wzrk_pn", "true", "nt", "CT", "nm", "From CleverTap", "title", "CT", "content", "From CleverTap"));
        // CleverTap's SDK posts it itself, on its own channel; the WebEngage one posts nothing here.
        AppDriver.waitFor("CleverTap's notification", () -> shown().size() == 1);
        assertNotEquals("rd_channel_id", shown().get(0).getChannelId());
    }
}
