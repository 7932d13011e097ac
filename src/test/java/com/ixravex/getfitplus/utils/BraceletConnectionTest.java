/*
 * Tests pairing with the bracelet and bringing its link back. setUp launches the app and puts a
 * bracelet advertising code 4821 in range. Each test then logs in and pairs with the right code or
 * a wrong one. It checks the stored pairing code, the bytes written to the band, the refresh icon
 * in the action bar and the screen shown.
 */
package com.ixravex.getfitplus.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BraceletConnectionTest {

    /** The status a link timeout reports. */
    private static final int GATT_CONN_TIMEOUT = 8;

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
        // The date characteristic starts with the year mod 100, the zero-based Calendar month and
        // the day of the month minus one, so the 15th of the first month gives month 0 and day 14.
        assertArrayEquals(new byte[] {(byte) (now.get(Calendar.YEAR) % 100), (byte) now.get(Calendar.MONTH), (byte) (now.get(Calendar.DATE) - 1)},
                Arrays.copyOf(mHost.bracelet.lastWritten(BLEGattAttributes.BAND_CHARACTERISTIC_DATE), 3));
        // While the link is up the refresh icon stays hidden; the timeout test below expects it to
        // become visible once the link drops.
        assertEquals(View.GONE, mHost.activity.getActionBar().getCustomView().findViewById(R.id.ivRefreshConnection).getVisibility());
        assertTrue(mHost.bracelet.isConnected());
        assertTrue(mHost.screen() instanceof DashboardFragment);
    }

    @Test
    public void aNamelessDeviceNearbyDoesNotEndTheSearch() {
        // A device that advertises no name answers scans every 10 ms, before the bracelet.
        final BluetoothAdapter adapter = ((BluetoothManager) mHost.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        final BluetoothDevice nameless = adapter.getRemoteDevice("00:00:00:00:99:99");
        final Handler handler = new Handler(Looper.getMainLooper());
        // The runnable posts itself again after each run, so the nameless device keeps reaching
        // every registered scan callback for the whole test. toArray copies the callbacks first,
        // so a callback that stops scanning inside onLeScan does not disturb the loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks().toArray(new BluetoothAdapter.LeScanCallback[0])) {
                    // A device with no name and an empty scan record must be skipped by the scan
                    // callback, not end the search.
                    scan.onLeScan(nameless, -70, new byte[0]);
                }
                handler.postDelayed(this, 10);
            }
        }, 10);

        final long start = SystemClock.uptimeMillis();
        mHost.logInAndPair("ann@example.com", "Secret1!", "4821");
        // Found by the first search, not by one of those the app starts again every 20 s.
        assertTrue(SystemClock.uptimeMillis() - start < 20000);
        assertTrue(mHost.bracelet.isConnected());
    }

    @Test
    public void aLinkLostWithATimeoutIsClosedAndTheRefreshConnectsAgain() {
        mHost.logInAndPair("ann@example.com", "Secret1!", "4821");

        // Status 8 with STATE_DISCONNECTED is fed through the device shadow's GATT callback; the
        // app must then report the link down and show the refresh icon.
        shadowOf(mHost.bracelet.device).simulateGattConnectionChange(GATT_CONN_TIMEOUT, BluetoothProfile.STATE_DISCONNECTED);
        mHost.settle();
        assertFalse(mHost.bracelet.isConnected());
        final View refresh = mHost.activity.getActionBar().getCustomView().findViewById(R.id.ivRefreshConnection);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        mHost.click(refresh);
        // Two seconds of simulated time must be enough for the reconnect that the tap starts.
        mHost.advance(Duration.ofSeconds(2));
        assertTrue(mHost.bracelet.isConnected());
    }

    @Test
    public void aWrongCodeFailsDisconnectsAndClearsTheStoredCode() {
        // 4812 swaps the last two digits of the bracelet's 4821. The failed pairing shows the
        // error toast, drops the link, empties the stored code and leaves the user on the login
        // screen.
        mHost.logInAndPair("ann@example.com", "Secret1!", "4812");

        assertEquals(mHost.app.getString(R.string.error_pair), ShadowToast.getTextOfLatestToast());
        assertFalse(mHost.bracelet.isConnected());
        assertEquals("", CacheManager.getPairingCode());
        assertTrue(mHost.screen() instanceof LoginFragment);
    }
}
