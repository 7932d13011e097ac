/*
 * Drives the dashboard through an in-process AppHost. Each test first seeds users, records, groups
 * and news through the host's API calls, then launches the app, logs in and reads views by id.
 * Data stored after login shows only once the host's clock is advanced or the dashboard is built
 * again. screenAfterTap always brings the app back to the dashboard, so navigation checks can
 * follow one another, and storeRecord gives every record the same ten-minute shape within today.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonElement;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

/** A phone of 360 x 800 dp, so the competitions list below the figures has room. */
@Config(qualifiers = "w360dp-h800dp")
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    /**
     * A new host is built in setUp and closed in tearDown, so no user, token or clock state
     * carries over from one test to the next.
     */
    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @Test
    public void dashboardShowsTheUsersFiguresAndLeadsToTheirScreens() throws Exception {
        // Ann walked 8000 of the default 10000 steps today; she owns Runners (rank 1 there) and is
        // in Bob's Walkers (rank 2), whose challenge to Runners is running.
        final String ann = mHost.newUserWithProfile("ann@example.com", "Secret1!", "Ann");
        // 8000 of the default 10000-step goal is what the dashboard turns into 80%. The record
        // runs from 00:01 to 00:11 today.
        storeRecord(ann, 1, 8000, 400);
        final String runners = mHost.api("PUT", "/api/Groups/Create", ann, "name=Runners&public=true").getAsString();
        final String bob = mHost.newUserWithProfile("bob@example.com", "Secret1!", "Bob");
        storeRecord(bob, 1, 10000, 500);
        final String walkers = mHost.api("PUT", "/api/Groups/Create", bob, "name=Walkers&public=true").getAsString();
        mHost.api("POST", "/api/Groups/Join", ann, "id=" + walkers);
        // The other group's owner issues the challenge, and the first user accepts it as owner of
        // the challenged group. That running competition is the row later found in the dashboard's
        // list.
        final String compo = mHost.api("POST", "/api/Groups/Challenge", bob, "challengerID=" + walkers + "&opponentID=" + runners).getAsString();
        mHost.api("POST", "/api/Groups/AcceptChallenge", ann, "id=" + compo);

        mHost.launch();
        mHost.logIn("ann@example.com", "Secret1!");
        assertTrue(mHost.screen() instanceof DashboardFragment);
        assertEquals("80%", mHost.text(R.id.txtPercentLevel));
        assertEquals("Almost there", mHost.text(R.id.txtTitleLevel));
        assertEquals("Beginner", mHost.text(R.id.txtStatus));
        assertEquals("1", mHost.text(R.id.txtGroupValue));
        // The feed's newest item: the trainer rule adds it when the feed is first read.
        assertEquals("Choose your personal trainer.", mHost.text(R.id.tvMessageShowText));
        assertNotNull(mHost.findText("Walkers VS. Runners"));

        // A record synced meanwhile shows with the next refresh, 5 s on.
        storeRecord(ann, 20, 1000, 50);
        // The second record runs from 00:20 to 00:30 and adds 1000 steps, for 9000 of 10000 today,
        // so after the 5 s tick the figure reads 90%.
        mHost.advance(Duration.ofSeconds(5));
        assertEquals("90%", mHost.text(R.id.txtPercentLevel));

        // Each tap must open its own screen and the logo must return to the dashboard, or the next
        // check would start from the wrong screen.
        assertEquals(NewsFragment.class, screenAfterTap(R.id.rlMessage));
        assertEquals(ViewPagerFragment.class, screenAfterTap(R.id.txtCountStepsValue));
        assertEquals(ViewPagerFragment.class, screenAfterTap(R.id.txtBurnedCaloriesValue));
        assertEquals(GroupsTabFragment.class, screenAfterTap(R.id.txtGroupValue));
    }

    @Test
    public void dashboardOfAUserWithoutGroupsNewsOrRecords() throws Exception {
        final String ann = mHost.newUserWithProfile("ann@example.com", "Secret1!", "Ann");
        // Reading the feed adds the feed's own items (questions, water, trainer); read them all.
        for (JsonElement feed = feed(ann); feed.getAsJsonArray().size() > 0; feed = feed(ann)) {
            for (JsonElement item : feed.getAsJsonArray()) {
                mHost.api("POST", "/api/News/Read/" + item.getAsJsonObject().get("id").getAsString(), ann, null);
            }
        }

        mHost.launch();
        mHost.logIn("ann@example.com", "Secret1!");
        assertTrue(mHost.screen() instanceof DashboardFragment);
        assertEquals("0%", mHost.text(R.id.txtPercentLevel));
        assertEquals("Just getting started", mHost.text(R.id.txtTitleLevel));
        assertEquals("0", mHost.text(R.id.txtGroupValue));
        assertEquals("No news", mHost.text(R.id.tvMessageShowText));
        assertEquals(0, ((ListView) mHost.activity.findViewById(R.id.lvModel)).getCount());
    }

    @Test
    public void aPushRegistrationThatFailsOfflineIsMadeAgainByTheNextDashboard() throws Exception {
        mHost.newUserWithProfile("ann@example.com", "Secret1!", "Ann");
        mHost.launch();
        // GCM can't register without a network, so the first dashboard gets no registration.
        mHost.setNetworkConnected(false);
        mHost.logIn("ann@example.com", "Secret1!");
        assertTrue(mHost.screen() instanceof DashboardFragment);
        assertFalse(mHost.backend.log().contains("GET /api/Push/NotificationID 200"));
        assertEquals("", UserEntity.getNotificationId());

        mHost.setNetworkConnected(true);
        // Leaving through menu entry 4 and coming back through entry 0 builds a new dashboard,
        // which makes the registration again now that the network is up.
        mHost.openMenu(4);
        mHost.openMenu(0);
        // waitFor keeps checking the backend log until a register POST shows up. Only after that
        // is the stored notification id expected to be set.
        mHost.waitFor("the push registration", () -> mHost.backend.log().stream().anyMatch(line -> line.startsWith("POST /api/Push/Register/")));
        assertNotEquals("", UserEntity.getNotificationId());
    }

    private JsonElement feed(String _token) throws Exception {
        return mHost.api("GET", "/api/News/Feed?skip=0&take=10", _token, null);
    }

    /** Taps the dashboard's view _id, answers the screen it opens and goes home to the dashboard. */
    private Class<?> screenAfterTap(int _id) {
        mHost.click(mHost.activity.findViewById(_id));
        final Class<?> screen = mHost.screen().getClass();
        // Home is the logo in the action bar's custom view. The assertion after it makes every
        // call end on the dashboard.
        mHost.click(mHost.activity.getActionBar().getCustomView().findViewById(R.id.ivGetFittLogoAB));
        assertTrue(mHost.screen() instanceof DashboardFragment);
        return screen;
    }

    /** Stores a ten-minute record from _minute minutes into today, as DBSynchronizer sends it. */
    private void storeRecord(String _token, int _minute, int _steps, int _calories) throws Exception {
        // _minute must be 0 to 59 or atTime throws. Distance is 70% of the steps in integer math,
        // so 8000 steps give 5600 and 1000 give 700.
        mHost.storeRecord(_token, LocalDate.now().atTime(0, _minute).atZone(ZoneId.systemDefault()).toOffsetDateTime(),
                Duration.ofMinutes(10), _steps, _steps * 7 / 10, _calories);
    }
}
