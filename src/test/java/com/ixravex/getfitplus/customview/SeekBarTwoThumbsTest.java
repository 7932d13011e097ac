/*
 * Drives the two-thumb range bar with synthetic touches and checks both the values it reports and
 * the values it keeps; the thumbs may meet, but the minimum never passes the maximum.
 */
package com.ixravex.getfitplus.customview;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.ixravex.getfitplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeekBarTwoThumbsTest {

    private static void touch(SeekBarTwoThumbs _bar, int _action, float _x) {
        // y=10 is the middle of the 20-pixel-high layout.
        _bar.onTouchEvent(MotionEvent.obtain(0, 0, _action, _x, 10, 0));
    }

    @Test
    public void thumbsSelectARangeThatNeverCrosses() {
        final SeekBarTwoThumbs bar = (SeekBarTwoThumbs) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.invitation_sieve_include, null).findViewById(R.id.sbSieveFiltr);
        // density 1: thumbs of radius 10, so the bar runs from x=10 to x=110
        bar.layout(0, 0, 120, 20);
        bar.setAbsoluteMaxValuePrim(100);
        assertEquals(0, bar.getSelectedMinValue());
        assertEquals(100, bar.getSelectedMaxValue());

        final List<String> reports = new ArrayList<>();
        bar.setOnRangeSeekBarChangeListener((b, min, max) -> reports.add(min + "-" + max));
        bar.setOnTouchActionUp(() -> reports.add("up"));

        touch(bar, MotionEvent.ACTION_DOWN, 15);
        // x=40 is 30 px along the 100 px track, so the min thumb reads 30, reported as 30-100; the
        // down alone reports nothing.
        touch(bar, MotionEvent.ACTION_MOVE, 40);
        touch(bar, MotionEvent.ACTION_UP, 40);
        touch(bar, MotionEvent.ACTION_DOWN, 105);
        touch(bar, MotionEvent.ACTION_MOVE, 90);
        // x=90 gave 80; x=20 would mean 10, below the min thumb, so the max stops at 30 and
        // reports 30-30.
        touch(bar, MotionEvent.ACTION_MOVE, 20);
        touch(bar, MotionEvent.ACTION_UP, 20);

        assertEquals(List.of("30-100", "up", "30-80", "30-30", "up"), reports);
        assertEquals(30, bar.getSelectedMinValue());
        assertEquals(30, bar.getSelectedMaxValue());
    }
}
