/*
 * Checks sign-in through an external provider. Tapping a provider section shows the in-app web
 * view, and the host's browse step completes the provider page. After the clock moves on 31 s, the
 * backend holds a user tagged with that provider and the app shows the settings screen. Filling in
 * the profile there leads to the dashboard and stores the external token, which a new start of the
 * activity reuses without signing in again. A provider that gives no e-mail makes the app ask for
 * one and check it before anything is registered.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.activities.GetFitActivity;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExternalLoginTest {

    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        // The launch is done in setUp, so each test begins on the app's first screen.
        mHost.launch();
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @Test
    public void facebookSignInRegistersTheUserReachesTheDashboardAndLogsInAgainByItself() throws Exception {
        final WebView web = mHost.activity.findViewById(R.id.wvExternalLoginView);
        mHost.click(mHost.activity.findViewById(R.id.rlFBSection));
        assertEquals(View.VISIBLE, web.getVisibility());
        // Back while the web view is showing must hide it. The next tap on the section then opens
        // the provider page again.
        mHost.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, web.getVisibility());

        mHost.click(mHost.activity.findViewById(R.id.rlFBSection));
        mHost.browse(web);
        // The backend user and the next screen are checked only after the clock has moved on 31 s.
        mHost.advance(Duration.ofSeconds(31));
        assertEquals("Facebook", mHost.backend.userByName("anna.kovacs@example.com").provider);
        assertTrue(mHost.screen() instanceof SettingsFragment);

        ((EditText) mHost.activity.findViewById(R.id.etNickname)).setText("anna");
        ((EditText) mHost.activity.findViewById(R.id.etHeight)).setText("170");
        ((EditText) mHost.activity.findViewById(R.id.etWeight)).setText("60");
        mHost.click(mHost.activity.findViewById(R.id.btnOkSendSettings));
        assertTrue(mHost.screen() instanceof DashboardFragment);
        assertEquals("FA-token-100001", UserEntity.getExternalToken());

        // A new start of the app while the sign-in is fresh.
        mHost.restart(new Intent(mHost.app, GetFitActivity.class));
        assertTrue(mHost.screen() instanceof DashboardFragment);
        assertEquals("FA-token-100001", UserEntity.getExternalToken());
    }

    @Test
    public void aProviderWithoutEmailAsksForItBeforeRegistering() throws Exception {
        mHost.click(mHost.activity.findViewById(R.id.rlGPSection));
        mHost.browse(mHost.activity.findViewById(R.id.wvExternalLoginView));
        assertNotNull(mHost.findText("Tomas Dvorak"));
        final EditText email = mHost.shownView(R.id.etUserEmail);
        assertNotNull(email);

        email.setText("tomas@");
        mHost.click(mHost.shownView(R.id.btnLogin));
        // A malformed address sets the field error, and no backend user exists under the
        // provider's display name, so nothing was registered.
        assertNotNull(email.getError());
        assertNull(mHost.backend.userByName("Tomas Dvorak"));

        email.setText("tomas.dvorak@example.com");
        // With a valid address, the same login button continues the registration.
        mHost.click(mHost.shownView(R.id.btnLogin));
        mHost.advance(Duration.ofSeconds(31));
        assertEquals("Google", mHost.backend.userByName("tomas.dvorak@example.com").provider);
        assertTrue(mHost.screen() instanceof SettingsFragment);
    }
}
