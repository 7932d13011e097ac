/*
 * Tests the calories and water screen, opened from menu item 5 after logging in a user who has a
 * profile. It checks the water counter, a food search with its portion dialog, typed kilocalories,
 * and a food the search cannot find becoming an editable row of its own.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaloriesWaterFragmentTest {

    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        mHost.newUserWithProfile("ann@example.com", "Secret12", "Ann");
        mHost.launch();
        mHost.logIn("ann@example.com", "Secret12");
        mHost.openMenu(5);
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @Test
    public void addingWaterAndASearchedFood() {
        assertEquals("0 / 2.5 l", mHost.text(R.id.tvWaterSize));
        assertEquals("0", mHost.text(R.id.tvCaloriSize));
        mHost.click(mHost.activity.findViewById(R.id.ivAveragePortion));
        mHost.click(mHost.activity.findViewById(R.id.ivLargePortion));
        // Together the average and large portions bring the water to 2 of 2.5 litres.
        assertEquals("2 / 2.5 l", mHost.text(R.id.tvWaterSize));

        search("banana");
        mHost.tapRow("Banana");
        mHost.click(mHost.findText("100.0g"));
        // The dialog starts at 100 g; two increments and one decrement end at 200 g, so each step
        // is 100 g.
        mHost.click(mHost.findText("+"));
        mHost.click(mHost.findText("+"));
        mHost.click(mHost.findText("-"));
        mHost.click(mHost.findText("OK"));
        assertNotNull(mHost.findText("200.0g"));

        ((EditText) mHost.activity.findViewById(R.id.etKCalValue)).setText("100");
        mHost.click(mHost.activity.findViewById(R.id.btnAddKcal));
        // 200 g of banana at 89 kcal per 100 g, and 100 kcal typed.
        assertEquals("278", mHost.text(R.id.tvCaloriSize));
        assertEquals(0, ((LinearLayout) mHost.activity.findViewById(R.id.rlFoodContainer)).getChildCount());
    }

    @Test
    public void aFoodNotFoundBecomesTheUsersOwnRow() {
        search("Grandma's soup");
        // The search list stays hidden when nothing matches, and the search text becomes a row
        // instead.
        assertTrue(mHost.allViews().stream().noneMatch(v -> v.getId() == R.id.lvSearchFood && v.isShown()));
        final LinearLayout rows = mHost.activity.findViewById(R.id.rlFoodContainer);
        assertEquals(1, rows.getChildCount());
        assertEquals("Grandma's soup", ((TextView) rows.getChildAt(0).findViewById(R.id.tvNameFood_FL)).getText().toString());
        mHost.click(mHost.findText("0.0"));
        ((EditText) mHost.allViews().stream().filter(v -> v.getId() == R.id.etValue_ND).findFirst().get()).setText("350");
        mHost.click(mHost.findText("OK"));
        assertNotNull(mHost.findText("350.0"));
    }

    private void search(String _food) {
        final EditText food = mHost.activity.findViewById(R.id.etNewFood);
        food.setText(_food);
        // The keyboard's search action starts the search, and settle lets its result arrive.
        food.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mHost.settle();
    }
}
