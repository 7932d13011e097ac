/*
 * Robolectric tests of what GetFitActivity shows on launch and how it behaves after being
 * recreated while offline. Each test gets a fresh AppHost, which drives the activity, the network
 * state and the login flow, and closes it afterwards.
 */
package com.ixravex.getfitplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.fragments.DashboardFragment;
import com.ixravex.getfitplus.fragments.LoginFragment;
import com.ixravex.getfitplus.fragments.TrainerFragment;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void startShowsTheLoginFormUnderTheAppsActionBar() {
        final GetFitActivity activity = mHost.launch();
        // The login form is the fragment in flFragmentContainer, and its fields are already in the
        // view tree.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) instanceof LoginFragment);
        assertNotNull(activity.findViewById(R.id.etGetFittEmail));
        assertNotNull(activity.findViewById(R.id.etGetFittPwd));
        // The user manual link lives in the action bar's custom view, not in the fragment.
        assertNotNull(activity.getActionBar().getCustomView().findViewById(R.id.txtUserManual));
        assertEquals(View.GONE, activity.findViewById(R.id.wvExternalLoginView).getVisibility());
    }

    @Test
    public void aRecreatedActivityKeepsItsScreenAndWorksOn() throws Exception {
        // A user with a profile, so logging in leads straight to the dashboard rather than to the
        // first-start settings.
        mHost.newUserWithProfile("ann@example.com", "Secret1!", "Ann");
        mHost.launch();
        // Recreated (a configuration change it doesn't handle itself) while the network is off.
        mHost.setNetworkConnected(false);
        mHost.controller.recreate();
        // The controller now holds a new instance; the host's activity is updated so later lookups
        // don't reach the destroyed one.
        mHost.activity = mHost.controller.get();
        assertEquals("You have to turn on the WiFi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(mHost.screen() instanceof LoginFragment);

        mHost.setNetworkConnected(true);
        mHost.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        mHost.controller.pause().resume();
        // Dialogs shown so far are counted, so that only those opened by the login are checked
        // below.
        final int shown = ShadowDialog.getShownDialogs().size();
        mHost.logIn("ann@example.com", "Secret1!");
        assertTrue(mHost.screen() instanceof DashboardFragment);
        // The dialogs shown since, the login's progress dialog among them, belong to the new activity.
        final List<Dialog> dialogs = ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(dialogs.stream().anyMatch(dialog -> dialog instanceof ProgressDialog));
        // A dialog's context wraps the activity it was built for, so comparing base contexts with
        // the new instance shows none came from the destroyed one.
        assertTrue(dialogs.stream().allMatch(dialog -> ((ContextWrapper) dialog.getContext()).getBaseContext() == mHost.activity));
        mHost.openMenu(4);
        assertTrue(mHost.screen() instanceof TrainerFragment);
    }
}
