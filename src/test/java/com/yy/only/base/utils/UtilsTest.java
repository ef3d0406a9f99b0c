/*
 * Checks the path parser and the colour helpers under Robolectric by comparing path bounds and
 * single pixels.
 */
package com.yy.only.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static RectF bounds(Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void parsePathReadsTheFrameAndEachCommand() {
        RectF frame = new RectF();
        // A circle of radius 100 at 100, 100 spans 0 to 200; the tab and the lower-case z are
        // accepted.
        assertEquals(new RectF(0, 0, 200, 200), bounds(PathUtils.parsePath("0 0 200 200\n\tR100,100,100z", frame)));
        assertEquals(new RectF(0, 0, 200, 200), frame);

        Path path = PathUtils.parsePath("10 20 30 40\n m 10,20 l40 20 \n Q 25,70 10,20 c0,0 5,5 5,10 Z", frame);
        // The frame 10 20 30 40 is x, y, width and height, so its right edge is 40 and its bottom
        // 60.
        assertEquals(new RectF(10, 20, 40, 60), frame);
        // The bounds take in control points: 0, 0 comes from the cubic's first control point and y
        // 70 from the quadratic's.
        assertEquals(new RectF(0, 0, 40, 70), bounds(path));
    }

    @Test
    public void isMonochromeComparesTheColourOfVisiblePixelsOnly() {
        Bitmap bitmap = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        // Half-alpha red has the same RGB as opaque red, and the transparent pixel is skipped.
        bitmap.setPixel(1, 0, Color.argb(128, 255, 0, 0));
        bitmap.setPixel(2, 0, Color.TRANSPARENT);
        assertTrue(BitmapUtils.isMonochrome(bitmap));
        // A single step of blue makes this a second colour.
        bitmap.setPixel(2, 0, Color.argb(255, 255, 0, 1));
        assertFalse(BitmapUtils.isMonochrome(bitmap));
    }

    @Test
    public void tintedBitmapKeepsTheAlphaInTheNewColour() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        Bitmap tinted = BitmapUtils.createTintedBitmap(bitmap, Color.GREEN);
        assertEquals(Color.GREEN, tinted.getPixel(0, 0));
        assertEquals(0, Color.alpha(tinted.getPixel(1, 0)));
        // The source keeps its colour; the tint goes only to the new bitmap.
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
    }
}
