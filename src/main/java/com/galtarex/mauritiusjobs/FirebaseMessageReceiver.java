/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into a system
 * notification with a custom layout, and ignores messages without one. Tapping the notification
 * opens HomePage with a "NotificationReceived" extra, and HomePage then counts and reports the
 * receipt. Two private helpers work on the same default shared preferences keys HomePage uses,
 * "fcm_token" and "num_of_times_notification_received": one posts the stored token to the app
 * server and the other increments the receipt counter.
 */
package com.galtarex.mauritiusjobs;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FirebaseMessageReceiver extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String notificationTitle = null;
        String notificationBody = null;

        //get message body information
        if(remoteMessage.getNotification() != null){
            // Title and body are passed on unchecked, so either may be null if the payload lacks
            // it.
            notificationTitle=remoteMessage.getNotification().getTitle();
            notificationBody=remoteMessage.getNotification().getBody();
            showNotification(notificationTitle, notificationBody);
        }
    }

    /**
     * The layout goes into RemoteViews because the notification is drawn by the system process,
     * not the app. The caller's title and message fill the two text views, and the icon view gets
     * the notification drawable.
     */
    private RemoteViews getCustomDesign(String title, String message){
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.message, message);
        remoteViews.setImageViewResource(R.id.icon, R.drawable.mauritiusjobs_notification);
        return remoteViews;
    }

    public void showNotification(String title, String message){
        Intent intent=new Intent(this, HomePage.class);
        Bundle bundle = new Bundle();
        bundle.putInt("NotificationReceived", 1);
        // With the standard launch mode, CLEAR_TOP finishes any HomePage already in the task, and
        // the activities above it, and starts a fresh one, so its onCreate sees the new extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        // Request code 0 with FLAG_ONE_SHOT means each new notification's intent replaces the same
        // slot and can fire once; FLAG_IMMUTABLE, which Android 12 and later require, keeps the
        // intent as built here.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        //getActivity with flag ONE_SHOT ensures that the pending intent can be used only once

        String CHANNEL_ID="notification_channel";
        // Creating a channel whose ID already exists leaves its importance as first set, so
        // repeating the creation on every notification does not reset a user's changes.
        String CHANNEL_NAME="web_app";

        // The vibration array alternates off and on durations in milliseconds, starting with a
        // 1000 ms wait. PRIORITY_HIGH only matters before Android 8.0; from then on the channel
        // importance decides.
        NotificationCompat.Builder builder=new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.mauritiusjobs_notification)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentIntent(pendingIntent);

        // setContent replaces the standard collapsed view with the custom layout from
        // getCustomDesign.
        builder=builder.setContent(getCustomDesign(title, message));

        NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. On those versions the channel must be
        // created before notify, or the notification is not shown.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel=new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The fixed ID 0 means each notification replaces the previous one instead of stacking.
        // With setOnlyAlertOnce, a replacement arriving while the old one is still shown does not
        // sound or vibrate again.
        notificationManager.notify(0, builder.build());

    }


    /**
     * Posts the saved FCM token to the app_server_url endpoint as form parameters. Success and
     * error callbacks are empty, so the outcome is ignored. If no token was stored, the default ""
     * is sent.
     */
    private void sendTokenToAppServer(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token = sharedPreferences.getString("fcm_token", "");
        String url = getString(R.string.app_server_url);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the date is taken at
                // send time in the device's default time zone.
                Date date = Calendar.getInstance().getTime();
                @SuppressLint("SimpleDateFormat")
                DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd"); //get local time
                String latest_date = dateFormatter.format(date);
                Map<String, String> params = new HashMap<>();
                params.put("fcm_token", token);
                params.put("country", "Ghana");
                params.put("latest_date", latest_date);
                return  params;
            }
        };
        // The request goes through the same MySingleton queue HomePage uses.
        MySingleton.getmInstance(this).addToRequestque(stringRequest);
    }

    /**
     * Does a read-increment-write on the receipt counter. A missing key reads as 0, so the first
     * call stores 1, and a stored 4 becomes 5. apply updates the in-memory value at once and
     * writes to disk in the background.
     */
    private void writeReceivedNotification(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int num_of_times_notification_received = sharedPreferences.getInt("num_of_times_notification_received", 0);
        num_of_times_notification_received +=1;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("num_of_times_notification_received", num_of_times_notification_received);
        editor.apply();
    }
}
