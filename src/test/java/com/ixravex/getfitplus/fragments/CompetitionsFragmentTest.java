/*
 * Tests group challenges between two users who each own one public group, created through the API
 * in setUp. One test challenges through the UI, accepts as the other owner and checks the
 * competition's points and news feed; the other rejects a challenge made through the API. Helpers
 * call the backend directly with a user's token to read groups, competitions and news, and find
 * row buttons by their labels.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompetitionsFragmentTest {

    private AppHost mHost;
    /**
     * Tokens from creating the two users, used for direct API calls on their behalf.
     */
    private String mOlga;
    private String mBob;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        mOlga = mHost.newUserWithProfile("olga@example.com", "secret1", "Olga");
        mBob = mHost.newUserWithProfile("bob@example.com", "secret1", "Bob");
        mHost.api("PUT", "/api/Groups/Create", mOlga, "name=Runners&public=true");
        mHost.api("PUT", "/api/Groups/Create", mBob, "name=Walkers&public=true");
        mHost.launch();
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @Test
    public void aChallengeAcceptedByTheOtherOwnerRunsWithThePointsGatheredSinceItsStart() throws Exception {
        mHost.logIn("olga@example.com", "secret1");
        mHost.openMenu(1);
        mHost.click(mHost.activity.findViewById(R.id.rlGroupChallengeContainer));
        final EditText groupName = mHost.activity.findViewById(R.id.etGroupName);
        groupName.setText("Walk");
        // Searching for part of the name finds the other user's group.
        groupName.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mHost.settle();
        // Limiting the lookup to the field's parent picks the invite button of the search result.
        mHost.click(button((View) groupName.getParent(), mHost.activity.getString(R.string.compo_invite_btn)));
        assertTrue(mHost.screen() instanceof GroupChallengeFragment);
        // The challenge screen lists the challenger's own groups to choose from.
        assertTrue(mHost.texts().contains("Runners"));
        mHost.click(button(mHost.activity.getString(R.string.select_btn)));
        assertEquals(mHost.activity.getString(R.string.group_challenge_success), ShadowToast.getTextOfLatestToast());

        // Menu item 9 is opened before the second user logs in through the same activity.
        mHost.openMenu(9);
        mHost.logIn("bob@example.com", "secret1");
        mHost.click(mHost.activity.findViewById(R.id.rlMessage));
        mHost.tapRow("Runners challenges your group Walkers.");
        mHost.click(button(mHost.activity.getString(R.string.accept_offered_btn)));
        assertEquals(mHost.activity.getString(R.string.accept_challenge_success), ShadowToast.getTextOfLatestToast());
        assertTrue(types(feed(mOlga)).contains("challengeAccepted"));

        // Only Bob's record after the start counts: 1000 steps / 100 + 50 kcal / 10.
        mHost.storeRecord(mOlga, OffsetDateTime.now().minusHours(2), Duration.ofMinutes(10), 1000, 700, 50);
        // The challenger's record ends before the acceptance, so Runners scores 0; the opponent's
        // starts a second from now, after it: 1000 / 100 + 50 / 10 = 10 + 5 = 15.
        mHost.storeRecord(mBob, OffsetDateTime.now().plusSeconds(1), Duration.ofMinutes(10), 1000, 700, 50);
        mHost.click(mHost.activity.findViewById(R.id.rlCompetitionsContainer));
        assertTrue(mHost.texts().containsAll(List.of("Runners VS. Walkers", "Runners activity points: 0",
                "Walkers activity points: 15")));
        assertTrue(types(feed(mBob)).contains("compoStarted"));
    }

    @Test
    public void aRejectedChallengeStartsNoCompetition() throws Exception {
        final String runners = myGroupId(mOlga);
        mHost.api("POST", "/api/Groups/Challenge", mOlga, "challengerID=" + runners + "&opponentID=" + myGroupId(mBob));
        mHost.logIn("bob@example.com", "secret1");
        mHost.openMenu(1);
        mHost.click(mHost.activity.findViewById(R.id.rlCompetitionInvitatesContainer));
        ((ViewPager) mHost.activity.findViewById(R.id.viewPagerFragmentShow)).setCurrentItem(1);
        mHost.settle();
        final Button reject = button(mHost.activity.getString(R.string.reject_invite_btn));
        mHost.click(reject);
        assertEquals(mHost.activity.getString(R.string.reject_challenge_success), ShadowToast.getTextOfLatestToast());
        // Rejecting again is refused with 405, since the challenge is no longer pending.
        mHost.click(reject);
        assertEquals(mHost.activity.getString(R.string.reject_challenge_405), ShadowToast.getTextOfLatestToast());

        assertTrue(types(feed(mOlga)).contains("challengeRejected"));
        assertEquals(0, compos(mBob, "waitingForMyAccept").size() + compos(mBob, "onGoing").size());
    }

    private String myGroupId(String _token) throws Exception {
        // The first of the user's groups; here each user owns exactly one.
        return mHost.api("GET", "/api/Groups/My", _token, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
    }

    private JsonArray compos(String _token, String _by) throws Exception {
        // _by selects the list, such as waitingForMyAccept or onGoing.
        return mHost.api("GET", "/api/Groups/MyCompos?by=" + _by, _token, null).getAsJsonArray();
    }

    private JsonArray feed(String _token) throws Exception {
        return mHost.api("GET", "/api/News/Feed", _token, null).getAsJsonArray();
    }

    private static List<String> types(JsonArray _feed) {
        final List<String> types = new ArrayList<>();
        for (JsonElement news : _feed) types.add(news.getAsJsonObject().get("type").getAsString());
        return types;
    }

    /** The shown row button (btnItem) labelled _text, in any window. */
    private Button button(String _text) {
        return button(null, _text);
    }

    /** The shown row button (btnItem) labelled _text under _root, or in any window when _root is null. */
    private Button button(View _root, String _text) {
        // isShown ignores buttons that exist but are not visible, so a label on a hidden page
        // can't match.
        for (View view : _root == null ? mHost.allViews() : AppHost.views(_root)) {
            if (view.getId() == R.id.btnItem && view.isShown() && _text.contentEquals(((Button) view).getText())) return (Button) view;
        }
        // The error lists every text on screen to show what was there instead.
        throw new AssertionError("no " + _text + " button among " + mHost.texts());
    }
}
