/*
 * Tests the path from a bracelet record to the backend: the alarm set on connect reads the
 * pedometer, the record lands in local_sport, and DBSynchronizer uploads it and empties the table.
 * Setup logs in and pairs with a simulated bracelet, and the tests watch both the test backend and
 * the database file. The cases cover a normal upload, a record refused as overlapping, and an
 * upload refused for the session.
 */
package com.ixravex.getfitplus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.database.entity.LocalSportEntity;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBSynchronizerTest {

    private AppHost mHost;
    /**
     * Token of the test user, used to write records straight to the backend.
     */
    private String mToken;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        mToken = mHost.newUserWithProfile("ann@example.com", "Secret1!", "ann");
        mHost.launch();
        mHost.braceletInRange("4821");
        mHost.logInAndPair("ann@example.com", "Secret1!", "4821");
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @Test
    public void aRecordReadFromTheBraceletIsStoredThenUploaded() {
        // Puts one unread record with these steps, distance and calories on the bracelet.
        mHost.bracelet.move(1200, 900, 60);

        readPedometerAndSync();

        final List<JsonObject> records = records();
        assertEquals(1, records.size());
        final JsonObject record = records.get(0);
        assertEquals(1200, record.get("steps").getAsInt());
        assertEquals(900, record.get("distance").getAsInt());
        assertEquals(60, record.get("calories").getAsInt());
        // The first record stored locally spans the five minutes before its time.
        assertEquals(300000L, record.get("toMillis").getAsLong() - record.get("fromMillis").getAsLong());
        assertEquals(0, mHost.bracelet.unreadRecords());
    }

    @Test
    public void aRecordTheBackendAlreadyHoldsIsDropped() throws Exception {
        // This record runs from an hour before now to an hour after, so the record read from the
        // bracelet overlaps it.
        mHost.storeRecord(mToken, OffsetDateTime.now().minusHours(1), Duration.ofHours(2), 10, 8, 1);
        mHost.bracelet.move(1200, 900, 60);

        readPedometerAndSync();

        // The backend refuses the overlapping upload with 409, yet the local table still empties,
        // so the conflicting record is dropped rather than kept.
        assertTrue(mHost.backend.log().contains("PUT /api/Device/StoreData 409"));
        assertEquals(1, records().size());
        // Only the backend's own earlier record remains.
        assertEquals(10, records().get(0).get("steps").getAsInt());
    }

    @Test
    public void anUploadTheBackendRefusesKeepsTheRecordAndReportsTheFailure() {
        // The backend no longer knows the session's token, so it answers 401.
        mHost.backend.tokens.clear();
        mHost.bracelet.move(1200, 900, 60);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) mHost.app.getSystemService(Context.ALARM_SERVICE));
        // The first pass fails to upload and leaves one row; the wait ends once no synchronization
        // is running.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        mHost.waitFor("the stored record's failed upload", () -> localRows() == 1 && !DBSynchronizer.isSynchronizing());

        // An array, so the anonymous listener can set a flag that the test then reads.
        final boolean[] failed = {false};
        // A second run with a listener of its own makes the failure observable.
        DBSynchronizer.startSynchronization(new DBSynchronizer.SynchronizerListener() {
            @Override
            public void onSyncFinished(List<LocalSportEntity> _items) {
            }

            @Override
            public void onSyncFailed() {
                failed[0] = true;
            }
        });
        mHost.waitFor("the failure", () -> failed[0]);
        assertEquals(1, localRows());
    }

    /**
     * Fires the five-minute alarm the app set when the bracelet connected and waits until the
     * local table is empty again.
     */
    private void readPedometerAndSync() {
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) mHost.app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Waiting for zero rows covers both ways the record leaves: a successful upload and a
        // dropped conflict.
        mHost.waitFor("an empty local table", () -> localRows() == 0);
    }

    @SuppressWarnings("unchecked")
    private List<JsonObject> records() {
        return (List<JsonObject>) mHost.backend.userByName("ann@example.com").data.get("records");
    }

    private long localRows() {
        // Opened read-only on each call and closed by try-with-resources, so each poll sees the
        // rows the app has committed.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(mHost.app.getDatabasePath("getfit.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM local_sport", null);
        }
    }
}
