/*
 * Checks FreeSlideView's slide threshold through ExampleActivity, whose listener writes "Slid"
 * into the message line.
 */
package com.yy.only.base.diy.element.lock;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.yy.only.base.example.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FreeSlideViewTest {

    private static void slide(FreeSlideView view, float fromY, float toY) {
        // Only a down and an up are sent, both at x 500, so the slide is measured between these
        // two points alone.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, fromY, 0);
        MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 500, toY, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void slideOfHalfTheScreenHeightIsReportedAndAShorterOneIsNot() {
        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        // The screen is 1920 px high.
        slide(activity.freeSlideView, 1000, 50);
        // 1000 to 50 is 950 px, just under half of 1920, so nothing is reported.
        assertEquals("", activity.messageView.getText().toString());
        slide(activity.freeSlideView, 1000, 40);
        // 1000 to 40 is 960 px, exactly half, which counts as a slide.
        assertEquals("Slid", activity.messageView.getText().toString());
    }
}
