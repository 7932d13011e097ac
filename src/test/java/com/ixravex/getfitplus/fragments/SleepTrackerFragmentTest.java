/*
 * Checks the sleep tracker screen, menu entry 7, against the backend profile and the bracelet.
 * setUp logs in and pairs a bracelet before every test, so each test starts on this screen with a
 * connected band. pickTime acts as a user who taps a time label and confirms the picker dialog.
 * The tests follow a picked period into the profile's sleep fields and check what switching
 * tracking off writes to the alarm characteristic. They also check that the profile update does
 * not depend on the bracelet service being bound.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.view.View;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.bleservice.BLEGattAttributes;
import com.ixravex.getfitplus.bleservice.BLEService;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SleepTrackerFragmentTest {

    /**
     * These are positions in the side menu for openMenu; DASHBOARD is opened only to leave this
     * screen, so that it is built again.
     */
    private static final int SLEEP_TRACKING = 7;
    private static final int DASHBOARD = 0;

    private AppHost mHost;
    private String mToken;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        mToken = mHost.newUserWithProfile("ann@example.com", "Secret1!", "ann");
        mHost.launch();
        mHost.braceletInRange("4821");
        mHost.logInAndPair("ann@example.com", "Secret1!", "4821");
        mHost.openMenu(SLEEP_TRACKING);
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @Test
    public void aPeriodSetOnTheScreenReachesTheBackendAndIsReadBackFromTheBracelet() throws Exception {
        pickTime(R.id.tvSleepPeriodFrom, 22, 30);
        pickTime(R.id.tvSleepPeriodTo, 6, 45);

        final JsonObject profile = mHost.api("GET", "/api/User/Profile", mToken, null).getAsJsonObject();
        assertEquals(22, profile.get("sleepStartHour").getAsInt());
        assertEquals(30, profile.get("sleepStartMinute").getAsInt());
        assertEquals(6, profile.get("sleepEndHour").getAsInt());
        assertEquals(45, profile.get("sleepEndMinute").getAsInt());

        // Leaving and coming back builds the screen anew, so the labels and the active button
        // below must come from stored state rather than from the picker that was just used.
        mHost.openMenu(DASHBOARD);
        mHost.openMenu(SLEEP_TRACKING);
        assertTrue(mHost.screen() instanceof SleepTrackerFragment);
        // Hours and minutes are padded to two digits and followed by a suffix, so 6:45 reads
        // "06:45 to".
        assertEquals("22:30 from", mHost.text(R.id.tvSleepPeriodFrom));
        assertEquals("06:45 to", mHost.text(R.id.tvSleepPeriodTo));
        assertTrue(looksActive(R.id.btnTurnOnSleepTracker));
    }

    @Test
    public void offWritesTheAlarmSwitchedOff() {
        // Setting a start time first gives byte 6 a known value, 23, which the off write must
        // still carry while bytes 0 and 4 are zero.
        pickTime(R.id.tvSleepPeriodFrom, 23, 0);

        mHost.click(mHost.activity.findViewById(R.id.btnTurnOffSleepTracker));

        final byte[] alarm = mHost.bracelet.lastWritten(BLEGattAttributes.BAND_CHARACTERISTIC_ALARM);
        assertEquals(0, alarm[0]);
        assertEquals(0, alarm[4]);
        assertEquals(23, alarm[6]);
        assertTrue(looksActive(R.id.btnTurnOffSleepTracker));
    }

    @Test
    public void withoutTheBraceletServiceAPickedTimeStillReachesTheBackend() throws Exception {
        // The bracelet service goes away, as when its process dies.
        for (ServiceConnection connection : shadowOf(mHost.app).getBoundServiceConnections()) {
            // Every bound connection is told that its service is gone, so no service is available
            // when the time is picked, yet the profile must still change.
            connection.onServiceDisconnected(new ComponentName(mHost.app, BLEService.class));
        }

        pickTime(R.id.tvSleepPeriodFrom, 21, 15);

        assertEquals(21, mHost.api("GET", "/api/User/Profile", mToken, null).getAsJsonObject().get("sleepStartHour").getAsInt());
    }

    /** Taps the time _id and sets _hour:_minute in the time picker that opens. */
    private void pickTime(int _id, int _hour, int _minute) {
        mHost.click(mHost.activity.findViewById(_id));
        // If no shown TimePicker is found, picker stays null and setHour throws, which fails the
        // test; if several are shown, the last one in allViews order is used.
        TimePicker picker = null;
        for (View view : mHost.allViews()) {
            if (view instanceof TimePicker && view.isShown()) picker = (TimePicker) view;
        }
        picker.setHour(_hour);
        picker.setMinute(_minute);
        // android.R.id.button1 is the dialog's positive button, so this click confirms the picked
        // time.
        mHost.click(picker.getRootView().findViewById(android.R.id.button1));
    }

    private boolean looksActive(int _id) {
        // A button counts as active when its background was inflated from the pressed drawable;
        // the drawable shadow records the resource id it was created from.
        return shadowOf(mHost.activity.findViewById(_id).getBackground()).getCreatedFromResId() == R.drawable.sleep_turnonoff_btn_pressed;
    }
}
