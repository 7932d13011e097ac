/*
 * Checks that the action bar's user manual link starts UserManualActivity and that this activity
 * loads the manual into a web view.
 */
package com.ixravex.getfitplus.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManualActivityTest {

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
    public void userManualLinkOpensTheManualInAWebView() {
        mHost.launch();
        mHost.click(mHost.activity.getActionBar().getCustomView().findViewById(R.id.txtUserManual));
        // Robolectric records started intents instead of launching them; this takes the one the
        // click produced.
        final Intent started = shadowOf(mHost.activity).getNextStartedActivity();
        assertEquals(UserManualActivity.class.getName(), started.getComponent().getClassName());

        // The manual activity is built by hand from that intent and taken through create, start
        // and resume.
        final UserManualActivity manual = Robolectric.buildActivity(UserManualActivity.class, started).setup().get();
        // The web view is the frame layout's first child rather than a view with its own id.
        final WebView webView = (WebView) ((FrameLayout) manual.findViewById(R.id.userManualFrameLayout)).getChildAt(0);
        assertEquals("http://vendor.example/manual", shadowOf(webView).getLastLoadedUrl());
    }
}
