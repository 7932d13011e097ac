/*
 * Drives the settings screen end to end: a user whose stored profile gives the height in metres
 * logs in, pairs a bracelet and opens menu entry 8, then picks a language and saves. One save is
 * checked in three places: the height field in centimetres, the profile the backend keeps, and the
 * user record written to the bracelet.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.bleservice.BLEGattAttributes;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.Period;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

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
    public void savedSettingsKeepTheHeightSwitchToCzechAndGiveTheBraceletTheAge() throws Exception {
        // Ann is 1.15 m tall, 75 kg and born on 1990-05-20.
        final String token = mHost.newUserWithProfile("ann@example.com", "Secret1!", "Ann");
        // The height goes up in metres, so 1.15 m must appear as 115 in the centimetre field; the
        // same value must come back unchanged as 1.15 after the save.
        mHost.api("PUT", "/api/User/StoreProfile", token, "nick=Ann&language=en-GB&timeZone=UTC&gender=m&weight=75"
                + "&height=1.15&dateOfBirth=1990-05-20T00:00:00%2B0000");
        mHost.launch();
        mHost.braceletInRange("4821");
        mHost.logInAndPair("ann@example.com", "Secret1!", "4821");
        mHost.openMenu(8);
        assertEquals("115", mHost.text(R.id.etHeight));

        mHost.click(mHost.activity.findViewById(R.id.btnSelectLanguage));
        // Item 3 of the language dialog switches the default locale to Czech before anything is
        // saved; the backend then receives the full tag cs-CZ, not only the language code.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("cs", Locale.getDefault().getLanguage());
        mHost.click(mHost.activity.findViewById(R.id.btnOkSendSettings));

        final JsonObject profile = mHost.backend.userByName("ann@example.com").profile;
        assertEquals(1.15, profile.get("height").getAsDouble(), 0.001);
        assertEquals("cs-CZ", profile.get("language").getAsString());
        // Byte 0 of the user characteristic holds the height in centimetres and byte 3 the age in
        // whole years from the birth date to today, so the expected age moves with the current
        // date.
        final byte[] user = mHost.bracelet.lastWritten(BLEGattAttributes.BAND_CHARACTERISTIC_USER);
        assertEquals(115, user[0]);
        assertEquals(Period.between(LocalDate.of(1990, 5, 20), LocalDate.now()).getYears(), user[3]);
    }
}
