package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InvitationPeopleFragmentTest {

    private AppHost mHost;
    private String mOwnerToken;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        mOwnerToken = mHost.newUserWithProfile("olga@example.com", "secret1", "Olga");
        mHost.api("PUT", "/api/Groups/Create", mOwnerToken, "name=Runners&public=true");
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @Test
    public void aMemberFoundByNameJoinsByAcceptingTheInviteInHerNews() throws Exception {
        final String miaToken = mHost.newUserWithProfile("mia@example.com", "secret1", "Mia");
        openRecruiting();
        mHost.click(find(mHost.activity.getWindow().getDecorView(), R.id.ivGetFit));
        mHost.click(mHost.findText(mHost.activity.getString(R.string.name_tab_strip)));
        final EditText name = (EditText) find(mHost.activity.getWindow().getDecorView(), R.id.etSearchByName);
        name.setText("Mi");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mHost.settle();
        final View namePage = (View) name.getParent();
        mHost.click(find(namePage, R.id.btnSendClick));
        assertEquals(mHost.activity.getString(R.string.friend_invitation_success), ShadowToast.getTextOfLatestToast());

        openMenu(9);
        mHost.logIn("mia@example.com", "secret1");
        mHost.click(mHost.activity.findViewById(R.id.rlMessage));
        tapNews("Olga invites you to the group Runners.");
        assertTrue(mHost.texts().containsAll(List.of("Olga", "Group: Runners")));
        mHost.click(find(null, R.id.btnAcceptInvite));
        assertEquals(mHost.activity.getString(R.string.invitation_accepted), ShadowToast.getTextOfLatestToast());
        assertEquals("Runners", mHost.api("GET", "/api/Groups/My", miaToken, null).getAsJsonArray().get(0)
                .getAsJsonObject().get("name").getAsString());

        tapNews("Olga invites you to the group Runners.");
        mHost.click(find(null, R.id.btnAcceptInvite));
        assertEquals(mHost.activity.getString(R.string.invitation_already_accepted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvalidAddressShowsTheFieldErrorAndSendsNothing() {
        openRecruiting();
        final EditText address = (EditText) find(mHost.activity.getWindow().getDecorView(), R.id.etMailAddress);
        address.setText("mia.example.com");
        mHost.click(find(mHost.activity.getWindow().getDecorView(), R.id.btnInviteRMF));
        assertNotNull(address.getError());
        assertEquals("mia.example.com", address.getText().toString());
        assertTrue(mHost.backend.log().stream().noneMatch(line -> line.contains("SendInvitesToEmails")));
    }

    /** Logs in as the owner and opens My groups → Runners' recruiting button. */
    private void openRecruiting() {
        mHost.launch();
        mHost.logIn("olga@example.com", "secret1");
        openMenu(2);
        mHost.click(find(mHost.activity.getWindow().getDecorView(), R.id.btnItem));
        assertTrue(mHost.screen() instanceof InvitationPeopleFragment);
    }

    /** Taps the news row showing _text; its handler fetches the attachment and opens the dialog. */
    private void tapNews(String _text) {
        View row = mHost.findText(_text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        final ListView list = (ListView) row.getParent();
        final int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        mHost.settle();
    }

    private void openMenu(int _position) {
        mHost.click(mHost.activity.getActionBar().getCustomView().findViewById(R.id.rlMenu));
        final ListView menu = (ListView) find(null, R.id.lvContentList);
        menu.performItemClick(menu.getChildAt(_position), _position, menu.getAdapter().getItemId(_position));
        mHost.settle();
    }

    /** The shown view with _id under _root, or in any window when _root is null. */
    private View find(View _root, int _id) {
        for (View view : _root == null ? mHost.allViews() : under(_root, new ArrayList<>())) {
            if (view.getId() == _id && view.isShown()) return view;
        }
        throw new AssertionError("no view " + _id + " among " + mHost.texts());
    }

    private static List<View> under(View _view, List<View> _into) {
        _into.add(_view);
        if (_view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) _view).getChildCount(); i++) under(((ViewGroup) _view).getChildAt(i), _into);
        }
        return _into;
    }
}
