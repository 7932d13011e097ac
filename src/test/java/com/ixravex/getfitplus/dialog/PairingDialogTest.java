/*
 * Checks that PairingDialog calls its click listener only once the code field holds four digits,
 * and marks a shorter code with an error instead.
 */
package com.ixravex.getfitplus.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.ixravex.getfitplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PairingDialogTest {

    @Test
    public void onlyAFourDigitCodeReachesTheListener() {
        final PairingDialog dialog = new PairingDialog(RuntimeEnvironment.getApplication());
        final List<String> codes = new ArrayList<>();
        // The listener reads the code back, so the recorded list shows exactly what got through.
        dialog.setPairingClickListener(v -> codes.add(dialog.getPairCode()));
        dialog.show();
        final EditText code = dialog.findViewById(R.id.etPairingCode);

        code.setText("12");
        dialog.findViewById(R.id.btnStartPairing).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_pair_length), code.getError().toString());
        assertEquals(0, codes.size());

        // The error is cleared by hand, so the null below shows that the valid click set none.
        code.setError(null);
        code.setText("4321");
        dialog.findViewById(R.id.btnStartPairing).performClick();
        assertNull(code.getError());
        assertEquals(List.of("4321"), codes);
    }
}
