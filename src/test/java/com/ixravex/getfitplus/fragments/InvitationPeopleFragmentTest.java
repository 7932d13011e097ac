/*
 * Tests the recruiting screen that a group owner opens from My groups. It covers inviting an app
 * user found by name, inviting by e-mail, inviting a Facebook friend with a wall post, and paging
 * through the name search. setUp seeds the owner and a public group through the API before any
 * launch, and openRecruiting logs in as that owner and taps the group's recruiting button. The
 * backend's request log and token map are read and changed directly, to see which requests went
 * out and to make one page request fail.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.host.AppHost;
import com.ixravex.getfitplus.host.BackendServer;
import com.ixravex.getfitplus.models.FriendsInvitationModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InvitationPeopleFragmentTest {

    private AppHost mHost;
    /**
     * Raw token used for the API calls in setUp only. The app itself logs in with the e-mail and
     * password.
     */
    private String mOwnerToken;
    private String mGroupId;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        mOwnerToken = mHost.newUserWithProfile("olga@example.com", "secret1", "Olga");
        mGroupId = mHost.api("PUT", "/api/Groups/Create", mOwnerToken, "name=Runners&public=true").getAsString();
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @Test
    public void aMemberFoundByNameJoinsByAcceptingTheInviteInHerNews() throws Exception {
        final String miaToken = mHost.newUserWithProfile("mia@example.com", "secret1", "Mia");
        openRecruiting();
        mHost.click(mHost.shownView(R.id.ivGetFit));
        mHost.click(mHost.findText(mHost.activity.getString(R.string.name_tab_strip)));
        final EditText name = mHost.shownView(R.id.etSearchByName);
        // A two-letter prefix finds the one other user. The send button is looked up through the
        // search field's parent, so only the name page is searched.
        search(name, "Mi");
        final View namePage = (View) name.getParent();
        mHost.click(namePage.findViewById(R.id.btnSendClick));
        assertEquals(mHost.activity.getString(R.string.friend_invitation_success), ShadowToast.getTextOfLatestToast());

        // After menu entry 9, the invited user logs in and opens News from the dashboard's message
        // area.
        mHost.openMenu(9);
        mHost.logIn("mia@example.com", "secret1");
        mHost.click(mHost.activity.findViewById(R.id.rlMessage));
        mHost.tapRow("Olga invites you to the group Runners.");
        assertTrue(mHost.texts().containsAll(List.of("Olga", "Group: Runners")));
        mHost.click(mHost.shownView(R.id.btnAcceptInvite));
        assertEquals(mHost.activity.getString(R.string.invitation_accepted), ShadowToast.getTextOfLatestToast());
        assertEquals("Runners", mHost.api("GET", "/api/Groups/My", miaToken, null).getAsJsonArray().get(0)
                .getAsJsonObject().get("name").getAsString());

        // Accepting the same invitation a second time is refused with the already-accepted
        // message.
        mHost.tapRow("Olga invites you to the group Runners.");
        mHost.click(mHost.shownView(R.id.btnAcceptInvite));
        assertEquals(mHost.activity.getString(R.string.invitation_already_accepted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvalidAddressShowsTheFieldErrorAndSendsNothing() {
        openRecruiting();
        final EditText address = mHost.shownView(R.id.etMailAddress);
        address.setText("mia.example.com");
        mHost.click(mHost.shownView(R.id.btnInviteRMF));
        assertNotNull(address.getError());
        // The invalid text stays in the field, and the backend log shows no SendInvitesToEmails
        // request.
        assertEquals("mia.example.com", address.getText().toString());
        assertTrue(mHost.backend.log().stream().noneMatch(line -> line.contains("SendInvitesToEmails")));
    }

    @Test
    public void aFacebookUserInvitesAFriendFromHerFriendListWithAWallPost() throws Exception {
        mHost.launch();
        mHost.click(mHost.activity.findViewById(R.id.rlFBSection));
        mHost.browse(mHost.activity.findViewById(R.id.wvExternalLoginView));
        // Signs in through the Facebook section and fills in the profile, the same way a new
        // external user reaches the dashboard.
        mHost.advance(Duration.ofSeconds(31));
        ((EditText) mHost.activity.findViewById(R.id.etNickname)).setText("anna");
        ((EditText) mHost.activity.findViewById(R.id.etHeight)).setText("170");
        ((EditText) mHost.activity.findViewById(R.id.etWeight)).setText("60");
        mHost.click(mHost.activity.findViewById(R.id.btnOkSendSettings));
        final String groupId = mHost.api("PUT", "/api/Groups/Create",
                UserEntity.getTokenForRequest().substring("Bearer ".length()), "name=Walkers&public=true").getAsString();
        mHost.openMenu(2);
        mHost.click(mHost.shownView(R.id.btnItem));

        // The Facebook tab comes first and lists her friends.
        final View peter = mHost.findText("Peter Novak");
        assertNotNull(mHost.findText("Eva Horvath"));
        mHost.click(((View) peter.getParent().getParent()).findViewById(R.id.btnInviteIFLI));
        assertEquals(mHost.activity.getString(R.string.friend_invitation_success), ShadowToast.getTextOfLatestToast());
        // Both the wall post and the backend registration of the invite for this group must have
        // gone out with status 200.
        assertTrue(mHost.backend.log().containsAll(List.of("POST /100002/feed 200",
                "POST /api/Groups/RegisterFBInvites/" + groupId + " 200")));

        // Back on the Facebook tab from the e-mail tab, her friends show again.
        mHost.click(mHost.shownView(R.id.ivMail));
        // Switching to the e-mail tab removes the friend rows, and switching back must load them
        // again.
        assertNull(mHost.findText("Peter Novak"));
        mHost.click(mHost.shownView(R.id.ivProvider));
        assertNotNull(mHost.findText("Peter Novak"));
    }

    @Test
    public void aFailedNextPageIsAskedAgainAndANewSearchStartsAtTheFirstPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // %02d pads the numbers to two digits, 01 to 12. Because of that, the later
            // four-character prefix matches only 01 to 09, which is nine users.
            mHost.newUserWithProfile(String.format("mia%02d@example.com", i), "secret1", String.format("Mia%02d", i));
        }
        openRecruiting();
        mHost.click(mHost.shownView(R.id.ivGetFit));
        mHost.click(mHost.findText(mHost.activity.getString(R.string.name_tab_strip)));
        final EditText name = mHost.shownView(R.id.etSearchByName);
        final ListView list = ((View) name.getParent()).findViewById(R.id.lvModel);
        search(name, "Mia");
        assertEquals(10, list.getCount());

        // The next page fails once: the backend has forgotten the session's token.
        final String token = UserEntity.getTokenForRequest().substring("Bearer ".length());
        // Removing the session's token from the backend map makes the next page request fail with
        // 401. The same user object is put back under that token afterwards.
        final BackendServer.User olga = mHost.backend.tokens.remove(token);
        scrollToEnd(list);
        assertTrue(mHost.backend.log().contains("GET /api/Groups/SearchForPotentialMembers/" + mGroupId + " 401"));
        mHost.backend.tokens.put(token, olga);
        // The second scroll to the end asks for the same page again. This time it succeeds and
        // brings the list up to all 12 matches.
        scrollToEnd(list);
        assertEquals(12, list.getCount());

        // A new search refills the list from its first page rather than appending, so it holds the
        // nine matches, with 01 first.
        search(name, "Mia0");
        assertEquals(9, list.getCount());
        assertEquals("Mia01", ((FriendsInvitationModel) list.getItemAtPosition(0)).getNick());
    }

    private void search(EditText _name, String _text) {
        _name.setText(_text);
        _name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mHost.settle();
    }

    /** Scrolls _list to its last row and lets it come to rest, as a user's fling does. */
    private void scrollToEnd(ListView _list) {
        // The listener the fragment set is read by reflection from the list's mOnScrollListener
        // field, which ties this helper to that field name. onScroll reports rows 0 to count as
        // visible, the last row included, and then the idle state follows, the same sequence a
        // fling to the end produces.
        final AbsListView.OnScrollListener listener = ReflectionHelpers.getField(_list, "mOnScrollListener");
        listener.onScroll(_list, 0, _list.getCount(), _list.getCount());
        listener.onScrollStateChanged(_list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        mHost.settle();
    }

    /** Logs in as the owner and opens My groups → Runners' recruiting button. */
    private void openRecruiting() {
        mHost.launch();
        mHost.logIn("olga@example.com", "secret1");
        mHost.openMenu(2);
        mHost.click(mHost.shownView(R.id.btnItem));
        assertTrue(mHost.screen() instanceof InvitationPeopleFragment);
    }
}
