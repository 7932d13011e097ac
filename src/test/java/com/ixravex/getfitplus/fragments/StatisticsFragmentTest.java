/*
 * Tests the statistics pager, menu entry 6, against records stored on the backend before login.
 * storeRecord stores one hour of activity from 10:00 local time a given number of days back.
 * openStatistics logs in and opens the pager, and page finds the view of the StatisticsFragment
 * whose STATISTICS_KEY matches, 0 for the day page and 1 for the week page. The week test reads
 * the graphs' private fields by reflection and draws them onto a real bitmap, so it needs native
 * graphics.
 */
package com.ixravex.getfitplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.customview.FullBarGraphView;
import com.ixravex.getfitplus.customview.GraphView;
import com.ixravex.getfitplus.host.AppHost;
import com.ixravex.getfitplus.utils.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {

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
    public void dayPageShowsTodaysFiguresFromTheStoredRecords() throws Exception {
        final String token = mHost.newUserWithProfile("stats@example.com", "Secret1!", "Stats");
        // A target of 10000 steps and the 4000 steps stored next give 4000 / 10000 = 40%.
        mHost.api("PUT", "/api/User/StoreDailyTargetSetting", token, "targetValue=10000&type=steps");
        storeRecord(token, 0, 4000, 3200, 200);
        // The 600 kcal consumed is shown first and the record's 200 kcal second; the distance of
        // 3200 shows as 3.2 Km, that is, divided by 1000.
        mHost.api("PUT", "/api/Consumables/CaloriesConsumed", token, "ammount=600");
        openStatistics("stats@example.com");

        final View day = page(0);
        assertEquals("40%", text(day, R.id.txtDailyGoalValue));
        assertEquals("600 / 200 Kcal", text(day, R.id.txtCountCaloriesValue));
        assertEquals("4000 steps / 3.2 Km", text(day, R.id.txtCountStepsValue));
    }

    /**
     * NATIVE mode makes Canvas, Path and Paint do real work, which the path bounds and the stroke
     * width checks below depend on.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void weekTabShowsOnePointPerDayOfTheWeek() throws Exception {
        final String token = mHost.newUserWithProfile("week@example.com", "Secret1!", "Week");
        storeRecord(token, 2, 3000, 2000, 100);
        storeRecord(token, 0, 4000, 3200, 200);
        openStatistics("week@example.com");

        final TextView weekTab = mHost.findText("Week");
        mHost.click(weekTab);
        // Tapping the Week tab must move the pager to item 1 and mark the tab as selected.
        assertEquals(1, ((ViewPager) mHost.activity.findViewById(R.id.viewPagerFragmentShow)).getCurrentItem());
        assertTrue(weekTab.isSelected());

        final GraphView graph = (GraphView) ((ViewGroup) page(1).findViewById(R.id.llActivityCycle)).getChildAt(0);
        final StringBuilder points = new StringBuilder();
        for (Point point : ReflectionHelpers.<List<Point>>getField(graph, "mPoints")) {
            points.append(" ").append((int) point.x).append(",").append((int) point.y);
        }
        // Seven points 10 apart on x run from 0 to today at 60. Only the two days with a record
        // get a non-zero y: 2 days ago at x 40 and today at x 60. mMaxX is one step past the last
        // point, and mMaxY equals the largest y.
        assertEquals(" 0,0 10,0 20,0 30,0 40,40 50,0 60,60", points.toString());
        assertEquals(70f, ReflectionHelpers.<Float>getField(graph, "mMaxX"), 0f);
        assertEquals(60f, ReflectionHelpers.<Float>getField(graph, "mMaxY"), 0f);

        // Drawn, the week's curve runs from the left padding (40 px) to the last day, at 60 of 70
        // across the width less both paddings (50 px).
        final Canvas canvas = new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888));
        graph.draw(canvas);
        final RectF bounds = new RectF();
        ReflectionHelpers.<Path>getField(graph, "mPath").computeBounds(bounds, true);
        assertEquals(40f, bounds.left, 0.5f);
        // For a graph 450 px wide, the right edge is 40 + 60 × 400 / 70 ≈ 382.9; the 0.5 px
        // tolerance covers rounding.
        assertEquals(40f + 60f * (graph.getWidth() - 50) / 70f, bounds.right, 0.5f);

        // Its sleep bars keep their width however often they are drawn.
        final FullBarGraphView sleep = (FullBarGraphView) ((ViewGroup) page(1).findViewById(R.id.llSleepCycle)).getChildAt(0);
        final Paint bars = ReflectionHelpers.getField(sleep, "mPaint");
        // The width is read after the first draw and compared after two more, so a stroke width
        // that changed on every draw would fail here.
        sleep.draw(canvas);
        final float width = bars.getStrokeWidth();
        sleep.draw(canvas);
        sleep.draw(canvas);
        assertEquals(width, bars.getStrokeWidth(), 0f);
    }

    /** Logs in as a user with a profile and picks Statistics in the menu. */
    private void openStatistics(String _email) {
        mHost.launch();
        mHost.logIn(_email, "Secret1!");
        mHost.openMenu(6);
        assertTrue(mHost.screen() instanceof ViewPagerFragment);
    }

    /** The view of the statistics page with the given STATISTICS_KEY. */
    private View page(int _key) {
        // Only fragments the support FragmentManager holds at the moment are searched; a page the
        // ViewPager has not created, or has already dropped, ends in the AssertionError below.
        for (Fragment fragment : mHost.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StatisticsFragment && fragment.getArguments().getInt("STATISTICS_KEY") == _key) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no statistics page " + _key);
    }

    private static String text(View _page, int _id) {
        return ((TextView) _page.findViewById(_id)).getText().toString();
    }

    /** Stores a bracelet record (out of sleep mode) of 10:00-11:00, _daysBack days ago. */
    private void storeRecord(String _token, int _daysBack, int _steps, int _distance, int _calories) throws Exception {
        // The start is midnight plus 10 hours on that day in the system zone; it is turned into an
        // offset date-time so the backend receives the zone offset with it.
        final ZonedDateTime from = LocalDate.now().minusDays(_daysBack).atTime(10, 0).atZone(ZoneId.systemDefault());
        mHost.storeRecord(_token, from.toOffsetDateTime(), Duration.ofHours(1), _steps, _distance, _calories);
    }
}
