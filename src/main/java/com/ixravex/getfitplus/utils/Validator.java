/*
 * Static checks that forms run on input before using it; unparsable text gives false rather than
 * an exception.
 */
package com.ixravex.getfitplus.utils;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Input checks shared by the forms.
 */
public abstract class Validator {

    /**
     * @return true for a well-formed e-mail address
     */
    public static boolean validateEmail(String _email) {
        // The text is trimmed before matching, so surrounding spaces pass, and null gives false.
        return _email != null && Patterns.EMAIL_ADDRESS.matcher(_email.trim()).matches();
    }

    /**
     * A group name has 3 to 30 letters, digits, spaces, dots, dashes or underscores and is not
     * only blank.
     */
    public static boolean isValidGroupName(String _name) {
        // The minimum is measured trimmed but the maximum untrimmed: "  ab  " fails with its 2
        // characters, and padding spaces count toward the 30.
        return _name != null && _name.trim().length() >= 3 && _name.length() <= 30
                && _name.matches("[\\p{L}\\p{N} ._-]+");
    }

    /**
     * A daily target is a whole number above zero.
     */
    public static boolean isValidTargetValue(EditText _field) {
        try {
            // "0", "-3", "1.5" and values beyond int range all give false, the last two through
            // the caught exception.
            return Integer.parseInt(_field.getText().toString().trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A measure such as height or weight is a number above zero.
     */
    public static boolean isValidPositiveValue(EditText _field) {
        try {
            // Decimals count: "1.75" passes, while "0" and empty text fail.
            return Double.parseDouble(_field.getText().toString().trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The password must not be empty and the confirmation must repeat it.
     */
    public static boolean checkPasswordCorrect(EditText _password, EditText _confirmation) {
        final String password = _password.getText().toString();
        // Compared exactly, without trimming, so a trailing space in either field fails.
        return password.length() > 0 && password.equals(_confirmation.getText().toString());
    }
}
