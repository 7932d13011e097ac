package com.ixravex.getfitplus.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.bleservice.BLEGattAttributes;
import com.ixravex.getfitplus.fragments.DashboardFragment;
import com.ixravex.getfitplus.fragments.LoginFragment;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BraceletConnectionTest {

    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        mHost.newUserWithProfile("ann@example.com", "Secret1!", "ann");
        mHost.launch();
        mHost.braceletInRange("4821");
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @Test
    public void theCodeInTheBraceletsNamePairsItAndTheLoginGoesOn() {
        mHost.logInAndPair("ann@example.com", "Secret1!", "4821");

        assertEquals("4821", CacheManager.getPairingCode());
        final Calendar now = Calendar.getInstance();
        assertArrayEquals(new byte[] {(byte) (now.get(Calendar.YEAR) % 100), (byte) now.get(Calendar.MONTH), (byte) (now.get(Calendar.DATE) - 1)},
                Arrays.copyOf(mHost.bracelet.lastWritten(BLEGattAttributes.BAND_CHARACTERISTIC_DATE), 3));
        assertEquals(View.GONE, mHost.activity.getActionBar().getCustomView().findViewById(R.id.ivRefreshConnection).getVisibility());
        assertTrue(mHost.bracelet.isConnected());
        assertTrue(mHost.screen() instanceof DashboardFragment);
    }

    @Test
    public void aWrongCodeFailsDisconnectsAndClearsTheStoredCode() {
        mHost.logInAndPair("ann@example.com", "Secret1!", "4812");

        assertEquals(mHost.app.getString(R.string.error_pair), ShadowToast.getTextOfLatestToast());
        assertFalse(mHost.bracelet.isConnected());
        assertEquals("", CacheManager.getPairingCode());
        assertTrue(mHost.screen() instanceof LoginFragment);
    }
}
