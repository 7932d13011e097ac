/*
 * Tests the daily target screen, menu entry 3, for a logged-in user who has no target yet. Typing
 * a value and pressing the keyboard's Done action submits it. The tests then check the toast, the
 * today/target label, which fields are cleared and the goal kept in UserEntity.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;

@RunWith(RobolectricTestRunner.class)
public class TodaysGoalFragmentTest {

    private AppHost mHost;
    private String mToken;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        mToken = mHost.newUserWithProfile("eva@example.com", "secret1", "eva");
        mHost.launch();
        mHost.logIn("eva@example.com", "secret1");
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @Test
    public void aStepsTargetIsStoredAndShownAgainstTodaysSteps() throws Exception {
        // The record starts at 01:00 of today's date in the current offset, so its 1200 steps fall
        // on today.
        final OffsetDateTime from = OffsetDateTime.now().truncatedTo(ChronoUnit.DAYS).plusHours(1);
        mHost.storeRecord(mToken, from, Duration.ofMinutes(30), 1200, 900, 80);
        mHost.openMenu(3);
        assertTrue(mHost.screen() instanceof TodaysGoalFragment);
        // With no target set, the label shows 0/0 and a toast reports the empty target, even
        // though steps are recorded.
        assertEquals("0/0", mHost.text(R.id.tvTodaysValue));
        assertEquals(mHost.activity.getString(R.string.daily_target_is_empty), ShadowToast.getTextOfLatestToast());

        final EditText calories = mHost.activity.findViewById(R.id.etCalIntake);
        // Both fields get a value, but Done is pressed only on the steps field; the goal that
        // results is a steps goal of 5000, and the calories field is emptied.
        calories.setText("300");
        final EditText steps = mHost.activity.findViewById(R.id.etStepsIntake);
        steps.setText("5000");
        steps.onEditorAction(EditorInfo.IME_ACTION_DONE);
        mHost.settle();
        assertEquals(mHost.activity.getString(R.string.daily_target_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1200/5000", mHost.text(R.id.tvTodaysValue));
        assertEquals("", calories.getText().toString());
        assertEquals("goal_type_steps", UserEntity.getGoalType());
        assertEquals(5000, UserEntity.getGoal());
    }

    @Test
    public void aTargetThatIsNotAPositiveNumberIsRefused() {
        mHost.openMenu(3);
        assertTrue(mHost.screen() instanceof TodaysGoalFragment);
        final EditText steps = mHost.activity.findViewById(R.id.etStepsIntake);
        // 0 fails isValidTargetValue, as ValidatorTest shows, so the field is emptied, the refusal
        // toast appears and the label stays at 0/0.
        steps.setText("0");
        steps.onEditorAction(EditorInfo.IME_ACTION_DONE);
        mHost.settle();
        assertEquals(mHost.activity.getString(R.string.incorrect_target_value), ShadowToast.getTextOfLatestToast());
        assertEquals("", steps.getText().toString());
        assertEquals("0/0", mHost.text(R.id.tvTodaysValue));
    }
}
