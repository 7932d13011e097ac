/*
 * Tests push messaging around the dashboard: registering with the backend and the notification
 * hub, and turning a delivered message into a notification that reopens the app. setUp logs in a
 * user with a profile before each test. restartWithAutoLogin makes the stored user fit for auto
 * login and starts GetFitActivity again, so a test can see what a later start does with the saved
 * state.
 */
package com.ixravex.getfitplus.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.activities.GetFitActivity;
import com.ixravex.getfitplus.database.DBHelper;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.fragments.DashboardFragment;
import com.ixravex.getfitplus.fragments.NewsFragment;
import com.ixravex.getfitplus.host.AppHost;
import com.microsoft.windowsazure.messaging.NotificationHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        mHost.newUserWithProfile("ann@example.com", "Secret1!", "Ann");
        mHost.launch();
        mHost.logIn("ann@example.com", "Secret1!");
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void firstDashboardRegistersForPushesOnce() {
        // The registration is not asserted at once; the test polls the backend log until the
        // register request shows up.
        mHost.waitFor("the push registration", () -> mHost.backend.log().stream().anyMatch(line -> line.startsWith("POST /api/Push/Register/")));

        // Exactly one registration must exist for the user after the first dashboard.
        final Map<String, JsonObject> registrations = (Map<String, JsonObject>) mHost.backend.userByName("ann@example.com").data.get("pushRegistrations");
        assertEquals(1, registrations.size());
        final JsonObject registration = registrations.values().iterator().next();
        assertEquals("gcm", registration.get("platform").getAsString());
        final String handle = registration.get("handle").getAsString();
        assertTrue(handle.startsWith("gcm-"));
        // The gcm- handle the backend stored must also be the first value of some registration the
        // NotificationHub recorded, so both sides hold the same device handle.
        assertTrue(NotificationHub.REGISTRATIONS.values().stream().anyMatch(hub -> hub.get(0).equals(handle)));

        // A later start logs in with the stored user; its dashboard does not register again.
        restartWithAutoLogin(new Intent(mHost.app, GetFitActivity.class));
        assertTrue(mHost.screen() instanceof DashboardFragment);
        // After the restart, UserEntity holds the registration id the backend returned. Across
        // both starts the log shows only one NotificationID request.
        assertEquals(registration.get("registrationId").getAsString(), UserEntity.getNotificationId());
        assertEquals(1, Collections.frequency(mHost.backend.log(), "GET /api/Push/NotificationID 200"));
    }

    @Test
    public void deliveredPushOpensTheNewsFromItsNotification() {
        // The intent has the shape of a GCM message: the RECEIVE action, the app's package as
        // category and the text under "message", delivered as an ordered broadcast.
        final Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(mHost.app.getPackageName())
                .putExtra("message", "Bob wrote in Runners: hi");
        mHost.app.sendOrderedBroadcast(push, null);
        mHost.settle();

        final List<Notification> notifications = shadowOf((NotificationManager) mHost.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Bob wrote in Runners: hi", shadowOf(notifications.get(0)).getContentText());
        // The notification's PendingIntent must start GetFitActivity with autologin set; starting
        // again with it must open the news screen rather than the dashboard.
        final Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(GetFitActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("autologin", false));

        restartWithAutoLogin(tap);
        assertTrue(mHost.screen() instanceof NewsFragment);
    }

    /**
     * Starts GetFitActivity anew with _intent where auto login applies: the stored user gets a
     * token date under 25 days old (a password login leaves none; only the external login sets it).
     */
    private void restartWithAutoLogin(Intent _intent) {
        // The logged-in user is loaded from the database and saved back with the current time as
        // its token date, which passes the under-25-days rule.
        UserEntity.setUserEntity(DBHelper.getLoggedInUser());
        UserEntity.setDateToken(System.currentTimeMillis());
        DBHelper.storeUserEntity(UserEntity.getInstance());
        mHost.restart(_intent);
    }
}
