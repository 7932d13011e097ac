/*
 * Tests the trainer screen, menu entry 4, where a user picks a trainer from a list filtered by
 * language. Each test sets up its own backend state before launch: a fresh user, a user who has
 * already picked, or a user who leaves before the screen's first request is answered. Results are
 * checked on the screen, in toasts, in the backend user's data and in the backend's request log.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainerFragmentTest {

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
    public void pickingATrainerInAnotherLanguage() throws Exception {
        mHost.newUserWithProfile("ann@example.com", "Secret12", "Ann");
        mHost.launch();
        mHost.logIn("ann@example.com", "Secret12");
        mHost.openMenu(4);
        final TextView language = mHost.activity.findViewById(R.id.btnSelectLanguage);
        // English is the language shown first; Emma Clarke is in its list and is gone once Polski
        // is chosen, so the list is rebuilt for each language.
        assertEquals("English", language.getText().toString());
        assertNotNull(mHost.findText("Emma Clarke"));

        mHost.click(language);
        mHost.tapRow("Polski");
        assertEquals("Polski", language.getText().toString());
        assertNull(mHost.findText("Emma Clarke"));
        final View row = (View) mHost.findText("Piotr Kowalski").getParent();
        // The test waits until the row's avatar holds a BitmapDrawable, so the image has been set
        // before the pick is made.
        mHost.waitFor("the trainer's avatar",
                () -> ((ImageView) row.findViewById(R.id.ivAvatarTrainer)).getDrawable() instanceof BitmapDrawable);

        mHost.click(row.findViewById(R.id.cbTrainerselect));
        assertEquals(mHost.app.getString(R.string.trainer_pick_success), ShadowToast.getTextOfLatestToast());
        // The backend keeps the pick as the trainer's id, here pl-2, under trainerPick in the
        // user's data.
        assertEquals("pl-2", mHost.backend.userByName("ann@example.com").data.get("trainerPick"));
    }

    @Test
    public void afterAPickTheScreenSaysPickingIsClosed() throws Exception {
        final String token = mHost.newUserWithProfile("ann@example.com", "Secret12", "Ann");
        // With the pick made through the API before launch, the screen opens in its closed state.
        // It shows the not-available toast, the plain Language label instead of a language name,
        // and no trainers.
        mHost.api("POST", "/api/Trainers/Pick", token, "id=en-1");
        mHost.launch();
        mHost.logIn("ann@example.com", "Secret12");
        mHost.openMenu(4);
        assertEquals(mHost.app.getString(R.string.trainer_pick_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(mHost.app.getString(R.string.language), mHost.text(R.id.btnSelectLanguage));
        assertNull(mHost.findText("Emma Clarke"));
    }

    @Test
    public void leavingTheScreenBeforeThePickDateArrives() throws Exception {
        mHost.newUserWithProfile("ann@example.com", "Secret12", "Ann");
        mHost.launch();
        mHost.logIn("ann@example.com", "Secret12");
        // Picks Trainer in the menu and presses back at once, before the pick date is answered.
        mHost.click(mHost.activity.getActionBar().getCustomView().findViewById(R.id.rlMenu));
        final ListView menu = mHost.shownView(R.id.lvContentList);
        menu.performItemClick(menu.getChildAt(4), 4, menu.getItemIdAtPosition(4));
        // Running the pending transaction directly puts TrainerFragment on screen at once, so the
        // back key is handled while the pick date request is still open.
        mHost.activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(mHost.screen() instanceof TrainerFragment);
        mHost.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mHost.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        mHost.settle();
        // The request does complete with 200, but the app must stay on the dashboard that back led
        // to, whatever the late answer would have done on the trainer screen.
        assertTrue(mHost.backend.log().contains("GET /api/Trainers/WhenCanPick 200"));
        assertTrue(mHost.screen() instanceof DashboardFragment);
    }
}
