/*
 * Walks through sign-up, login and the first-start profile screen in GetFitActivity, checking the
 * screens and toasts the user sees as well as the requests and stored data on the test backend. A
 * user without a profile lands in SettingsFragment in first-start mode after login, and storing
 * the profile moves on to the dashboard. Helpers fill EditTexts by id on the current activity.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Sign up, log in and the first-start profile, through GetFitActivity and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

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
    public void newUserSignsUpLogsInAndStoresTheProfileBeforeTheDashboard() {
        mHost.launch();
        // The same button id opens the sign-up form here and submits it inside signUp.
        mHost.click(mHost.activity.findViewById(R.id.btnSignUp));
        signUp("anna@example.com", "secret1", "secret1");
        assertEquals(string(R.string.user_is_registered), ShadowToast.getTextOfLatestToast());
        // A back press, sent as a down and an up key event, returns to the login form; settle lets
        // the fragment change finish.
        mHost.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mHost.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        mHost.settle();

        mHost.logIn("anna@example.com", "secret1");
        // Login asks the backend whether a profile exists, and the answer decides the first-start
        // screen.
        assertTrue(mHost.backend.log().contains("GET /api/User/HasProfile 200"));
        assertTrue(((SettingsFragment) mHost.screen()).isFirstStart);
        type(R.id.etNickname, "Anna");
        type(R.id.etHeight, "170");
        type(R.id.etWeight, "60");
        mHost.click(mHost.activity.findViewById(R.id.ivFemaleBtn));
        mHost.click(mHost.activity.findViewById(R.id.btnBirthDay));
        final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set on the picker and confirmed with its positive button, as a user would.
        picker.updateDate(1990, Calendar.MAY, 20);
        mHost.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        mHost.click(mHost.activity.findViewById(R.id.btnSelectLanguage));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        mHost.click(mHost.activity.findViewById(R.id.btnOkSendSettings));

        assertEquals(string(R.string.store_profile_success), ShadowToast.getTextOfLatestToast());
        assertTrue(mHost.screen() instanceof DashboardFragment);
        final JsonObject profile = mHost.backend.userByName("anna@example.com").profile;
        assertEquals("Anna", profile.get("nick").getAsString());
        assertEquals("pl-PL", profile.get("language").getAsString());
        assertEquals("f", profile.get("gender").getAsString());
        // Weight is sent as typed, while height is converted from 170 cm to 1.7 m.
        assertEquals(60, profile.get("weight").getAsInt());
        assertEquals(1.7, profile.get("height").getAsDouble(), 0.001);
        assertTrue(profile.get("dateOfBirth").getAsString().startsWith("1990-05-20"));
    }

    @Test
    public void signUpRefusesABadEmailUnequalPasswordsAndATakenEmail() throws Exception {
        mHost.newUser("anna@example.com", "secret1");
        mHost.launch();
        mHost.click(mHost.activity.findViewById(R.id.btnSignUp));

        // Patterns.EMAIL_ADDRESS needs a dot in the domain, so this address is refused with an
        // error on the email field.
        signUp("anna@example", "secret1", "secret1");
        assertEquals(string(R.string.incorrect_email), field(R.id.etGetFittEmail).getError().toString());
        signUp("anna@example.com", "secret1", "secret2");
        assertEquals(string(R.string.incorrect_confirmation), field(R.id.etGetFittPwdConfirm).getError().toString());
        signUp("anna@example.com", "secret1", "secret1");
        assertEquals(string(R.string.internal_registration_409), ShadowToast.getTextOfLatestToast());
        // Exactly one register request reached the backend, so the bad email and the unequal
        // passwords were refused on the device.
        assertEquals(1, mHost.backend.log().stream().filter(s -> s.equals("POST /api/Account/Register 409")).count());
    }

    @Test
    public void firstStartSettingsRefuseAnEmptyOrNonNumericHeight() throws Exception {
        mHost.newUser("anna@example.com", "secret1");
        mHost.launch();
        mHost.logIn("anna@example.com", "secret1");
        type(R.id.etNickname, "Anna");
        type(R.id.etWeight, "60");
        // An empty height and a non-numeric height must both be refused the same way.
        for (String height : new String[] {"", "abc"}) {
            type(R.id.etHeight, height);
            // Reset so that each pass checks the toast of its own click.
            ShadowToast.reset();
            mHost.click(mHost.activity.findViewById(R.id.btnOkSendSettings));
            assertEquals("Cannot Store profile with incorrect data", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(mHost.screen() instanceof SettingsFragment);
        // No store-profile request was sent for either attempt.
        assertFalse(mHost.backend.log().stream().anyMatch(s -> s.startsWith("PUT /api/User/StoreProfile")));
    }

    /**
     * Fills email, password and confirmation, then presses submit; validation errors land on the
     * fields and backend replies come as toasts.
     */
    private void signUp(String _email, String _password, String _confirmation) {
        type(R.id.etGetFittEmail, _email);
        type(R.id.etGetFittPwd, _password);
        type(R.id.etGetFittPwdConfirm, _confirmation);
        mHost.click(mHost.activity.findViewById(R.id.btnSignUp));
    }

    private EditText field(int _id) {
        return (EditText) mHost.activity.findViewById(_id);
    }

    private void type(int _id, String _text) {
        field(_id).setText(_text);
    }

    private String string(int _id) {
        return mHost.activity.getString(_id);
    }
}
