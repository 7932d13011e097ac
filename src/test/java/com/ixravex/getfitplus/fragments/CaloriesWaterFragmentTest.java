package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
        openCaloriesAndWater();
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @Test
    public void addingWaterAndASearchedFood() {
        assertEquals("0 / 2.5 l", text(R.id.tvWaterSize));
        assertEquals("0", text(R.id.tvCaloriSize));
        mHost.click(mHost.activity.findViewById(R.id.ivAveragePortion));
        mHost.click(mHost.activity.findViewById(R.id.ivLargePortion));
        assertEquals("2 / 2.5 l", text(R.id.tvWaterSize));

        search("banana");
        final View match = mHost.findText("Banana");
        final ListView list = (ListView) match.getParent().getParent();
        list.performItemClick((View) match.getParent(), list.getPositionForView(match), 0);
        mHost.settle();
        mHost.click(mHost.findText("100.0g"));
        mHost.click(mHost.findText("+"));
        mHost.click(mHost.findText("+"));
        mHost.click(mHost.findText("-"));
        mHost.click(mHost.findText("OK"));
        assertNotNull(mHost.findText("200.0g"));

        ((EditText) mHost.activity.findViewById(R.id.etKCalValue)).setText("100");
        mHost.click(mHost.activity.findViewById(R.id.btnAddKcal));
        // 200 g of banana at 89 kcal per 100 g, and 100 kcal typed.
        assertEquals("278", text(R.id.tvCaloriSize));
        assertEquals(0, ((LinearLayout) mHost.activity.findViewById(R.id.rlFoodContainer)).getChildCount());
    }

    @Test
    public void aFoodNotFoundBecomesTheUsersOwnRow() {
        search("Grandma's soup");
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
        food.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mHost.settle();
    }

    private String text(int _id) {
        return ((TextView) mHost.activity.findViewById(_id)).getText().toString();
    }

    /** Menu -> Calories and water. */
    private void openCaloriesAndWater() {
        mHost.click(mHost.activity.getActionBar().getCustomView().findViewById(R.id.rlMenu));
        for (View view : mHost.allViews()) {
            if (view.getId() == R.id.lvContentList && view.isShown()) {
                final ListView list = (ListView) view;
                list.performItemClick(list.getChildAt(5), 5, list.getItemIdAtPosition(5));
                mHost.settle();
                return;
            }
        }
        throw new AssertionError("no menu");
    }
}
