package com.ixravex.getfitplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.fragments.LoginFragment;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer) instanceof LoginFragment);
        assertNotNull(activity.findViewById(R.id.etGetFittEmail));
        assertNotNull(activity.findViewById(R.id.etGetFittPwd));
        assertNotNull(activity.getActionBar().getCustomView().findViewById(R.id.txtUserManual));
        assertEquals(View.GONE, activity.findViewById(R.id.wvExternalLoginView).getVisibility());
    }
}
