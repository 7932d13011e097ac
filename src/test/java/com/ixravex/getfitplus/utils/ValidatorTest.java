/*
 * Checks Validator's rules on plain strings and on EditText fields; each rule gets one case that
 * passes and the edge cases that must fail.
 */
package com.ixravex.getfitplus.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    /**
     * Validator reads the contents of EditText fields, so each case wraps its text in a real
     * EditText on Robolectric's application context.
     */
    private static EditText field(String _text) {
        final EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText(_text);
        return field;
    }

    @Test
    public void emailMustBeWellFormed() {
        assertTrue(Validator.validateEmail("anna@example.org"));
        assertFalse(Validator.validateEmail("anna@"));
        assertFalse(Validator.validateEmail(""));
    }

    @Test
    public void groupNameNeedsThreeVisibleCharacters() {
        assertTrue(Validator.isValidGroupName("Runners 2"));
        // "  a " has only one visible character once the spaces are left out, so it fails.
        // "<script>" fails as well despite eight visible characters, so angle brackets are
        // refused.
        assertFalse(Validator.isValidGroupName("  a "));
        assertFalse(Validator.isValidGroupName("<script>"));
    }

    @Test
    public void targetIsAPositiveWholeNumber() {
        assertTrue(Validator.isValidTargetValue(field("5000")));
        assertFalse(Validator.isValidTargetValue(field("0")));
        // 12.5 is positive but not whole, so it fails; the empty field also gives false rather
        // than throwing.
        assertFalse(Validator.isValidTargetValue(field("12.5")));
        assertFalse(Validator.isValidTargetValue(field("")));
    }

    @Test
    public void measureIsAPositiveNumber() {
        assertTrue(Validator.isValidPositiveValue(field("180")));
        assertFalse(Validator.isValidPositiveValue(field("-3")));
        assertFalse(Validator.isValidPositiveValue(field("tall")));
    }

    @Test
    public void confirmationMustRepeatANonEmptyPassword() {
        assertTrue(Validator.checkPasswordCorrect(field("secret1"), field("secret1")));
        assertFalse(Validator.checkPasswordCorrect(field("secret1"), field("secret2")));
        // Two empty fields match each other and still fail, so a matching pair alone is not
        // enough.
        assertFalse(Validator.checkPasswordCorrect(field(""), field("")));
    }
}
