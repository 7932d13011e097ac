/*
 * Tests the Groups screen's tabs: creating a group, finding one by name, and asking to join. Each
 * test seeds users and groups through the API, then openGroups logs in and opens menu entry 2.
 * Results show as toasts and as list rows, and rows are awaited with waitFor because lists load
 * asynchronously. Joining a public group makes the user a member at once. A request to a private
 * group puts a queue item in the owner's feed, and a second request is refused with the 403
 * message.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsTabFragmentTest {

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
    public void aCreatedGroupShowsInMyGroups() throws Exception {
        mHost.newUserWithProfile("ann@example.com", "Secret1!", "Ann");
        openGroups("ann@example.com");

        mHost.click(mHost.activity.findViewById(R.id.rlCreateGroupContainer));
        ((EditText) mHost.activity.findViewById(R.id.etGroupName)).setText("Runners");
        mHost.click(mHost.activity.findViewById(R.id.btnVisibility));
        // The visibility button opens a list of choices, and tapping the Public row sets it before
        // the group is created.
        mHost.tapRow("Public");
        mHost.click(mHost.activity.findViewById(R.id.btnCreateGroup));
        assertEquals("Group Runners was created", ShadowToast.getTextOfLatestToast());

        mHost.click(mHost.activity.findViewById(R.id.btnBackToMyGroup));
        mHost.waitFor("Runners in My groups", () -> mHost.findText("Runners") != null);
        // Besides the name, the new row carries the recruiting-members label.
        assertNotNull(mHost.findText(mHost.activity.getString(R.string.recruiting_members)));
    }

    @Test
    public void joiningAPublicGroupFoundByNameMakesTheUserAMember() throws Exception {
        final String owner = mHost.newUserWithProfile("bob@example.com", "Secret1!", "Bob");
        mHost.api("PUT", "/api/Groups/Create", owner, "name=Walkers&public=true");
        mHost.newUserWithProfile("ann@example.com", "Secret1!", "Ann");
        openGroups("ann@example.com");

        // A prefix of the group's name is enough to find it.
        searchByName("Walk");
        mHost.click(mHost.findText(mHost.activity.getString(R.string.compo_join_request_btn)));
        assertEquals(mHost.activity.getString(R.string.group_join_success), ShadowToast.getTextOfLatestToast());

        mHost.click(mHost.activity.findViewById(R.id.btnBackToMyGroup));
        mHost.waitFor("Walkers in My groups", () -> mHost.findText("Walkers") != null);
    }

    @Test
    public void askingTwiceToJoinAPrivateGroupIsRefused() throws Exception {
        final String owner = mHost.newUserWithProfile("bob@example.com", "Secret1!", "Bob");
        mHost.api("PUT", "/api/Groups/Create", owner, "name=Climbers&public=false");
        mHost.newUserWithProfile("ann@example.com", "Secret1!", "Ann");
        openGroups("ann@example.com");

        searchByName("Climb");
        // The same join button is kept and tapped twice. The second tap, made while the first
        // request is still queued, gets the 403 message.
        final Button join = (Button) mHost.findText(mHost.activity.getString(R.string.compo_join_request_btn));
        mHost.click(join);
        assertEquals(mHost.activity.getString(R.string.group_join_success), ShadowToast.getTextOfLatestToast());
        // For a private group the request shows up as a queue item in the owner's feed instead of
        // a membership.
        assertTrue(mHost.api("GET", "/api/News/Feed", owner, null).toString().contains("\"type\":\"queue\""));

        mHost.click(join);
        assertEquals(mHost.activity.getString(R.string.group_join_403), ShadowToast.getTextOfLatestToast());
    }

    /** Logs in with a stored profile (to the dashboard) and opens menu -> Groups. */
    private void openGroups(String _email) {
        mHost.launch();
        mHost.logIn(_email, "Secret1!");
        mHost.openMenu(2);
        assertTrue(mHost.screen() instanceof GroupsTabFragment);
    }

    /** Search tab, name page: types _text and presses the keyboard's search key; waits for a row. */
    private void searchByName(String _text) {
        mHost.click(mHost.activity.findViewById(R.id.rlSearchGroupContainer));
        final EditText name = mHost.shownView(R.id.etGroupName);
        name.setText(_text);
        // The query runs on the search editor action. The wait then needs at least one join
        // button, which means at least one result row.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mHost.waitFor("a search result", () -> mHost.findText(mHost.activity.getString(R.string.compo_join_request_btn)) != null);
    }
}
