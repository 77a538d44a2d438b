/*
 * Receives Firebase Cloud Messaging events and turns them into notifications. onNewToken saves the
 * registration token to preferences and passes it to the WebEngage and CleverTap SDKs when their
 * flags are on. onMessageReceived routes a data payload to CleverTap, to WebEngage or to a local
 * builder, and uses the notification payload only when there is no data. Messages with an image go
 * through SendNotificationWithImage, which downloads the bitmap off the main thread before
 * posting; the rest go straight to SendNotificationOnly. Both builders post on one channel id, and
 * tapping either notification opens SplashActivity in a new task.
 */
package in.glg.rummy.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.pushnotification.NotificationInfo;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.webengage.sdk.android.WebEngage;

import in.glg.rummy.R;
import in.glg.rummy.activities.SplashActivity;
import in.glg.rummy.utils.CommonEventTracker;
import in.glg.rummy.utils.PrefManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * Both builders use this channel id, and on API 26 and above they create a channel with this
     * id, name and importance before each notify.
     */
    private String CHANNEL_ID = "rd_channel_id";
    private String CHANNEL_NAME = "RD_CHANNEL";
    private String CHANNEL_DEC ="THIS IS RD PRIVATE NOTIFICATION CHANNEL";
    private int importance = NotificationManager.IMPORTANCE_HIGH;

    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);

        Log.e("jdoe", "onNewToken");
        // The token is saved under "firebase_token" before either SDK gets it, whatever the flags
        // say.
        PrefManager.saveString(getApplicationContext(), "firebase_token", token);
        if(CommonEventTracker.FLAG_WEB_ENGAGE)
        {
            // PUSH token on TOKEN REFRESH
            WebEngage.get().setRegistrationID(token);
        }
        if(CommonEventTracker.FLAG_CLEVER_TAP)
        {
            CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
            // When no default CleverTap instance is returned, the null check skips the hand-off
            // instead of throwing.
            if (cleverTapDefaultInstance != null)
                cleverTapDefaultInstance.pushFcmRegistrationId(token, true);
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.e("jdoe", "onMessageReceived");

        Map<String, String> params = remoteMessage.getData();
        if (params != null && params.size() > 0) {
            // The CleverTap calls below take a Bundle, so every data entry is copied into one as a
            // string.
            Bundle extras = new Bundle();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                extras.putString(entry.getKey(), entry.getValue());
            }


            NotificationInfo info = CleverTapAPI.getNotificationInfo(extras);
            // Branches are tried in order: CleverTap, then WebEngage (source equals "webengage"),
            // then a non-empty image_url, then plain text. The first match wins, so a CleverTap
            // message that also has an image_url is never built locally.
            if (CommonEventTracker.FLAG_CLEVER_TAP && info.fromCleverTap) {
                Log.e("jdoe", "Claver Tap rec called"+extras.toString());
                CleverTapAPI.createNotification(getApplicationContext(), extras);
            }
            else  if(CommonEventTracker.FLAG_WEB_ENGAGE && params.containsKey("source") && "webengage".equals(params.get("source"))){
                Log.e("jdoe", "web Engage rec called");
                WebEngage.get().receive(params);
            }
            else if(params.containsKey("image_url") && params.get("image_url")!=null && params.get("image_url").length()>0)
            {
                Log.e("jdoe", "contains image");
                // The title and content keys supply the text; a missing key passes null to the
                // builder.
                new SendNotificationWithImage(getApplicationContext(),params.get("image_url"),params.get("title"),params.get("content")).execute();
            }
            else
            {
                Log.e("jdoe", "contains No image");
                // Without an image, title and content come from the data map, and a missing key
                // becomes null text.
                SendNotificationOnly(params.get("title"),params.get("content"),getApplicationContext());
            }

        }
        else
        {
            Log.e("jdoe", "data is null or 0 size");
            // This path runs only when the data map is null or empty. A notification payload with
            // a non-empty image URL takes the image path, one with a non-empty title goes
            // text-only, and anything else posts nothing.
            if(remoteMessage.getNotification()!=null && remoteMessage.getNotification().getImageUrl()!=null && remoteMessage.getNotification().getImageUrl().toString().length()>0)
            {
                Log.e("jdoe", "contains image");

                String imageURL = remoteMessage.getNotification().getImageUrl().toString();
                String messageTitle = remoteMessage.getNotification().getTitle();
                String messageBody = remoteMessage.getNotification().getBody();
                new SendNotificationWithImage(getApplicationContext(),imageURL,messageTitle,messageBody).execute();
            }
            else  if(remoteMessage.getNotification()!=null && remoteMessage.getNotification().getTitle()!=null && remoteMessage.getNotification().getTitle().length()>0)
            {
                Log.e("jdoe", "contains no image");

                SendNotificationOnly(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), getApplicationContext());
            }
        }

    }


    /**
     * Downloads the image on a background thread and posts from onPostExecute on the main thread.
     * The arguments to execute() are ignored, because all input comes from the constructor.
     */
    private class SendNotificationWithImage extends AsyncTask<String , Void ,Bitmap>
    {

        Context ctx;
        String imagePath;
        String message,title;
        public SendNotificationWithImage(Context context,String image ,String title, String message)
        {
            this.ctx=context;
            this.message=message;
            this.title=title;
            this.imagePath=image;

        }
        @Override
        protected Bitmap doInBackground(String... strings)
        {
            try
            {
                // A malformed URL or an IO failure is logged and yields a null bitmap.
                // onPostExecute still tries to post, only without a picture.
                URL url =new URL(imagePath);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try
                {
                    connection.connect();
                    // try-with-resources closes the stream, and the finally block disconnects even
                    // when decoding throws.
                    try (InputStream input = connection.getInputStream())
                    {
                        return BitmapFactory.decodeStream(input);
                    }
                } finally
                {
                    connection.disconnect();
                }

            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);

            try
            {
                Intent intent = new Intent(ctx, SplashActivity.class);
                // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK
                // drops any existing task, so the app starts fresh at the splash screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT means every notification from this
                // service shares one PendingIntent, updated in place.
                PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);

                // The bitmap serves as both the large icon and the expanded picture.
                // bigLargeIcon(null) hides the large icon when the notification is expanded, so
                // the image does not show twice.
                android.app.Notification notification = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_notification)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setColor(ctx.getResources().getColor(R.color.app_blue_dark))
                        .setLargeIcon(bitmap)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon((Bitmap) null))
                        .build();
                // Auto-cancel removes the notification once it is tapped.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                // Channels exist only from API 26; on older versions the builder's PRIORITY_HIGH
                // governs prominence.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                    notificationChannel.setShowBadge(true);
                    if (notificationManager != null)
                        notificationManager.createNotificationChannel(notificationChannel);
                }
                // A random id from 0 to 9999 usually lets notifications stack. Two posts that draw
                // the same id replace each other.
                int notificationId = new Random().nextInt(10000);
                if (notificationManager != null)
                    notificationManager.notify(notificationId, notification);

            }
             catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts a text-only notification synchronously on the caller's thread. It uses the same
     * intent, channel and id scheme as the image path, with BigTextStyle so a long message can
     * expand.
     */
    private void SendNotificationOnly(String title,String message,Context ctx)
    {
        try
        {
            NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(ctx, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            android.app.Notification notification = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setColor(ctx.getResources().getColor(R.color.app_blue_light))
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                notificationChannel.setShowBadge(true);
                if (notificationManager != null)
                    notificationManager.createNotificationChannel(notificationChannel);
            }
            int notificationId = new Random().nextInt(10000);
            if (notificationManager != null)
                notificationManager.notify(notificationId, notification);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


}
