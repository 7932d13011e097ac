/*
 * Tests the selected-group page. Each test seeds an owner, a group and a member through the API.
 * openGroupPage then logs in as the owner, opens Groups from the menu and taps the group's row.
 * The messages tab posts a text that appears in the page's list and also reaches the member's
 * feed. The recommendations tab accepts a waiting member into a private group, after which the
 * ranking orders members by score.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.OffsetDateTime;

@RunWith(RobolectricTestRunner.class)
public class GroupSelectedTabFragmentTest {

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
    public void aPostedMessageShowsInTheGroupsMessages() throws Exception {
        final String owner = mHost.newUserWithProfile("bob@example.com", "Secret1!", "Bob");
        final String groupId = mHost.api("PUT", "/api/Groups/Create", owner, "name=Walkers&public=true").getAsString();
        final String member = mHost.newUserWithProfile("ann@example.com", "Secret1!", "Ann");
        mHost.api("POST", "/api/Groups/Join", member, "id=" + groupId);
        openGroupPage("bob@example.com", "Walkers");

        mHost.click(mHost.shownView(R.id.rlMessageGroup));
        ((EditText) mHost.shownView(R.id.etMessageText)).setText("Walk at six tonight");
        mHost.click(mHost.shownView(R.id.btnMessageSend));
        // The toast confirms the send at once, but the list row arrives later, so the test waits
        // for the row instead of asserting it.
        assertEquals(mHost.activity.getString(R.string.group_message_sent), ShadowToast.getTextOfLatestToast());
        mHost.waitFor("the message in the list", () -> mHost.findText("Walk at six tonight") != null);
        // The member, not the sender, gets a newGroupMessage item in her feed.
        assertTrue(mHost.api("GET", "/api/News/Feed", member, null).toString().contains("\"type\":\"newGroupMessage\""));
    }

    @Test
    public void anAcceptedMemberShowsInTheRanking() throws Exception {
        final String owner = mHost.newUserWithProfile("bob@example.com", "Secret1!", "Bob");
        // The group is private, so the member's join request lands in Offered instead of making
        // her a member.
        final String groupId = mHost.api("PUT", "/api/Groups/Create", owner, "name=Climbers&public=false").getAsString();
        final String member = mHost.newUserWithProfile("ann@example.com", "Secret1!", "Ann");
        mHost.storeRecord(member, OffsetDateTime.parse("2026-01-05T10:00:00Z"), Duration.ofHours(1), 2000, 1500, 100);
        mHost.api("POST", "/api/Groups/Join", member, "id=" + groupId);
        openGroupPage("bob@example.com", "Climbers");

        mHost.click(mHost.shownView(R.id.rlRecommendationsGroup));
        mHost.waitFor("Ann in Offered", () -> mHost.findText("Ann") != null);
        mHost.click(mHost.findText(mHost.activity.getString(R.string.accept_offered_btn)));
        assertEquals(mHost.activity.getString(R.string.accept_member_success), ShadowToast.getTextOfLatestToast());

        mHost.click(mHost.shownView(R.id.rlRangGroup));
        mHost.waitFor("Ann in the ranking", () -> mHost.findText("1. Ann") != null);
        // The member's single one-hour record scores 20 for steps plus 10 for calories. The owner
        // has no record and ranks second below her.
        assertNotNull(mHost.findText("30")); // 2000 steps / 100 + 100 kcal / 10
        assertNotNull(mHost.findText("2. Bob"));
    }

    /** Logs in (to the dashboard), opens menu -> Groups and taps _group in My groups. */
    private void openGroupPage(String _email, String _group) {
        mHost.launch();
        mHost.logIn(_email, "Secret1!");
        mHost.openMenu(2);
        // My groups loads asynchronously, so the row is awaited before it is tapped.
        mHost.waitFor(_group + " in My groups", () -> mHost.findText(_group) != null);
        mHost.tapRow(_group);
        // Reaching GroupSelectedTabFragment confirms that the tap opened the group page and not
        // some other screen.
        assertTrue(mHost.screen() instanceof GroupSelectedTabFragment);
    }
}
