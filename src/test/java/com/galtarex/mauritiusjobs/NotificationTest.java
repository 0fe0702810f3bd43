/*
 * Drives the app's notification flow end to end. It delivers messaging events to the service the
 * manifest declares and opens the notification that service posts. It also answers the permission
 * request made on the fourth opening of the current jobs. The local job server's records then show
 * what the app posted. Shared preferences hold the token, the open count and the last permission
 * status that these steps read and write.
 */
package com.galtarex.mauritiusjobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Default shared preferences, where the tests seed and read the app's fcm_token,
     * notification_permission and open count.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void startServer() throws Exception {
        TestHost.startJobServer();
    }

    /** Starts the messaging service that the manifest declares with a message; its notification, if any. */
    private Notification receive(String title, String body) throws Exception {
        // The action is the one the messaging service is declared for, so resolving it finds the
        // app's receiver without naming its class.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // With a null title no extras are sent, and then no notification is posted.
        if (title != null) {
            message.putExtra("title", title).putExtra("body", body);
        }
        String receiver = app.getPackageManager().resolveService(message, 0).serviceInfo.name;
        // startCommand(0, 1) delivers the message as a start with no flags and start id 1.
        Robolectric.buildService(Class.forName(receiver).asSubclass(Service.class), message).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Returns the first posted notification, or null when none was posted.
        return notifications.size() == 0 ? null : notifications.getAllNotifications().get(0);
    }

    /** Opens the current jobs that many times; the last one. */
    private static MainActivity openCurrentJobs(int times) {
        MainActivity main = null;
        for (int open = 1; open <= times; open++) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Only the fourth open requests a permission: opens 1 to 3 must leave none, and the
            // fourth must leave one.
            assertEquals(open == 4, shadowOf(main).getLastRequestedPermission() != null);
        }
        return main;
    }

    /** The fourth open's permission request, answered. */
    private static void answerPermissionRequest(MainActivity main, int grantResult) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request must ask for POST_NOTIFICATIONS alone; the result is then fed back as the
        // system would deliver it.
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {grantResult});
    }

    @Test
    public void aMessageWithATitleAndBodyPostsTheCustomNotification() throws Exception {
        assertNull(receive(null, null));

        Notification notification = receive("New jobs", "12 jobs were posted today");
        // The notification uses a custom RemoteViews layout, so its text is checked by inflating
        // that layout into a throwaway parent.
        assertEquals(R.layout.notification, notification.contentView.getLayoutId());
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("New jobs", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals("12 jobs were posted today", ((TextView) shown.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void openingTheNotificationCountsTheOpenAndTellsTheServer() throws Exception {
        // A token is seeded so that the server post below can be found by its fcm_token value.
        prefs.edit().putString("fcm_token", "token-opened").apply();
        ShadowPendingIntent tap = shadowOf(receive("New jobs", "Open me").contentIntent);
        // Android 12 and later refuse a PendingIntent with no mutability flag
        assertTrue((tap.getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        Intent open = tap.getSavedIntent();
        // Opening the notification is done by starting HomePage with the intent the PendingIntent
        // saved.
        HomePage home = Robolectric.buildActivity(HomePage.class, open).setup().get();

        assertEquals(1, prefs.getInt("num_of_times_notification_received", 0));
        assertEquals("View New Jobs", ((TextView) home.findViewById(R.id.b_view_current_jobs)).getText().toString());
        JSONObject post = TestHost.post("/notification_received", "fcm_token", "token-opened");
        assertEquals("1", post.getString("num_of_times_notification_received"));
        assertEquals("Mauritius", post.getString("country"));
    }

    @Test
    public void theFourthOpenAsksForNotificationsAndRegistersTheTokenWhenGranted() throws Exception {
        MainActivity main = openCurrentJobs(4);
        // The permission is granted in the shadow application before the result is delivered, so a
        // later permission check by the app also sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        answerPermissionRequest(main, PackageManager.PERMISSION_GRANTED);

        // The token arrives asynchronously, so the test waits until it appears in preferences;
        // that token then keys the server lookup.
        String token = TestHost.await(() -> prefs.getString("fcm_token", null));
        assertEquals("Y", prefs.getString("notification_permission", ""));
        JSONObject post = TestHost.post("/register_token", "fcm_token", token);
        assertEquals("Y", post.getString("notification_status"));
    }

    @Test
    public void refusingNotificationsShowsWhyTheyHelp() {
        answerPermissionRequest(openCurrentJobs(4), PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Please grant Notification permission"));
        assertEquals("", prefs.getString("fcm_token", ""));
    }

    @Test
    public void fromTheFourthOpenAChangedStatusIsPosted() throws Exception {
        prefs.edit().putString("fcm_token", "token-refused").putString("notification_permission", "Y").apply();
        // Nothing grants POST_NOTIFICATIONS here, so on the fourth open the stored "Y" changes:
        // the app posts "N" and stores it.
        openCurrentJobs(4);

        assertEquals("N", TestHost.post("/notification_status", "fcm_token", "token-refused").getString("notification_status"));
        assertEquals("N", prefs.getString("notification_permission", ""));
    }
}
