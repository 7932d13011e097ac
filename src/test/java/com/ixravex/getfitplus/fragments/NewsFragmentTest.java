/*
 * Tests the News screen opened from the dashboard's message area. A new user's feed holds the
 * three items that reading the feed creates, and they are listed newest first. Deleting a row
 * removes it from both the list and the backend feed. Tapping a question opens an answer dialog;
 * the chosen answer removes that question, and a new one appears in the feed.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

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
    public void newsListsTheFeedNewestFirstAndDeletingAnItemRemovesIt() throws Exception {
        final String token = mHost.newUserWithProfile("news@example.com", "Secret1!", "Newsy");
        final ListView list = openNews("news@example.com");
        assertEquals(Arrays.asList("Choose your personal trainer.", "You have not logged any water today.",
                "How did you sleep last night?"), rows(list));

        // The first child is the newest item, and its clear button deletes it.
        mHost.click(list.getChildAt(0).findViewById(R.id.btnMessageClear));
        assertEquals("Message deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("You have not logged any water today.", "How did you sleep last night?"), rows(list));
        // The backend confirms the deletion: its feed now holds 2 of the 3 items.
        assertEquals(2, mHost.api("GET", "/api/News/Feed?skip=0&take=10", token, null).getAsJsonArray().size());
    }

    @Test
    public void tappingAQuestionPostsTheChosenAnswer() throws Exception {
        final String token = mHost.newUserWithProfile("quiz@example.com", "Secret1!", "Quiz");
        openNews("quiz@example.com");
        mHost.tapRow("How did you sleep last night?");
        assertTrue(mHost.texts().containsAll(Arrays.asList("Answer the question", "Well", "So-so", "Badly")));

        // Tapping an answer row closes the dialog and sends the answer.
        mHost.tapRow("So-so");
        assertNull(mHost.findText("Answer the question"));
        final List<String> feed = new ArrayList<>();
        for (JsonElement item : mHost.api("GET", "/api/News/Feed?skip=0&take=10", token, null).getAsJsonArray()) {
            feed.add(item.getAsJsonObject().get("text").getAsString());
        }
        assertFalse(feed.contains("How did you sleep last night?"));
        assertTrue(feed.contains("How do you feel today?"));
    }

    /** Logs in and opens News from the dashboard's message area; answers its list. */
    private ListView openNews(String _email) {
        mHost.launch();
        mHost.logIn(_email, "Secret1!");
        mHost.click(mHost.activity.findViewById(R.id.rlMessage));
        assertTrue(mHost.screen() instanceof NewsFragment);
        return mHost.activity.findViewById(R.id.lvModel);
    }

    private static List<String> rows(ListView _list) {
        final List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows laid out on screen, not the adapter's items, so this
        // returns just the visible rows. The short feeds here fit on one screen.
        for (int i = 0; i < _list.getChildCount(); i++) {
            rows.add(((TextView) _list.getChildAt(i).findViewById(R.id.tvMessageShowText)).getText().toString());
        }
        return rows;
    }
}
