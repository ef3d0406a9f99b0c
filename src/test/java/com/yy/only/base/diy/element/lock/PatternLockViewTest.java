/*
 * Drives the activity's PatternLockView, and views made for single tests, with synthetic touches,
 * then checks the message line, the selection, rendered pixels and saved models. The screen config
 * gives a 1080 px wide grid, and touchCell places cell i at column i % 3 and row i / 3, so cell 5
 * is at 834, 372. Anything the view or its timer posts runs only when a test idles the main
 * looper.
 */
package com.yy.only.base.diy.element.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yy.only.base.R;
import com.yy.only.base.example.ExampleActivity;
import com.yy.only.base.utils.BitmapLoader;
import com.yy.only.base.utils.ResPathSaver;
import com.yy.only.base.utils.ResourceUtils;
import com.yy.only.diy.model.PatternLockItemModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PatternLockViewTest {
    // Cell centres of the 1080 px wide grid, in the view's coordinates.
    private static final int[] COLUMN_X = {242, 538, 834};
    /**
     * Rows are 260 px apart, with 112 px above the first row and below the last, which gives the
     * view height of 744 px.
     */
    private static final int[] ROW_Y = {112, 372, 632};
    /**
     * A 200 by 200 frame holding one circle of radius 100 at its centre; mode 64 starts with this
     * mask.
     */
    private static final String CIRCLE_MASK = "0 0 200 200\n\tR100,100,100z";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ExampleActivity activity;
    private PatternLockView view;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(ExampleActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        view = activity.patternLockView;
    }

    private static boolean touch(View target, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean handled = target.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    private static boolean touchCell(View target, int action, int cell) {
        return touch(target, action, COLUMN_X[cell % 3], ROW_Y[cell / 3]);
    }

    /** Traces the cells in order; returns whether the view took the touch. */
    private boolean trace(int... cells) {
        // Only the down's result is returned, because a refused down means the view takes no new
        // pattern; every cell, the first included, then gets a move.
        boolean handled = touchCell(view, MotionEvent.ACTION_DOWN, cells[0]);
        for (int cell : cells) {
            touchCell(view, MotionEvent.ACTION_MOVE, cell);
        }
        // The up at the last cell ends the trace, and that is when the callback fires.
        touchCell(view, MotionEvent.ACTION_UP, cells[cells.length - 1]);
        return handled;
    }

    private String message() {
        return activity.messageView.getText().toString();
    }

    private Bitmap render(PatternLockView target) {
        if (target.getWidth() == 0) {
            // A view made here has no parent, so it is measured at 1080 px wide with an
            // unspecified height that it picks itself.
            target.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
            target.layout(0, 0, target.getMeasuredWidth(), target.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        target.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap whiteImage() {
        // Opaque white, so any tint shows as the pure tint colour.
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        return image;
    }

    private int lineColor() {
        return activity.getResources().getColor(R.color.pattern_password_line);
    }

    @Test
    public void tracedPatternIsReportedAndInputStaysOff() {
        // Cells 1 and 5 lie midway on the lines from 0 to 2 and from 2 to 8, so they are added: 0,
        // 2, 8, 7 becomes 012587.
        assertTrue(trace(0, 2, 8, 7));
        assertEquals("Pattern: 012587", message());
        assertFalse(touchCell(view, MotionEvent.ACTION_DOWN, 4));
        assertTrue(view.hasSelection());
    }

    @Test
    public void skippedMiddleCellsAreInsertedOnEveryLine() {
        // Cell 4 lies midway between 2 and 6, and cell 7 between 6 and 8, giving 24678.
        trace(2, 6, 8);
        assertEquals("Pattern: 24678", message());
        view.clearPasswordAfter(0);
        // The diagonal from 0 to 8 passes 4 and the column from 8 to 2 passes 5, giving 04852.
        trace(0, 8, 2);
        assertEquals("Pattern: 04852", message());
    }

    @Test
    public void shortPatternsAreClearedAndTwoOrThreeCellsReportTheirCount() {
        // A single cell gets no callback and is cleared, so the message stays empty.
        trace(4);
        assertEquals("", message());
        assertFalse(view.hasSelection());
        trace(0, 1);
        assertEquals("Too short: 2 cells", message());
        assertFalse(view.hasSelection());
        // After a short pattern, input is back on at once.
        assertTrue(touchCell(view, MotionEvent.ACTION_DOWN, 4));
    }

    @Test
    public void clearPasswordAfterClearsOnTheTimerAndTurnsInputOn() throws InterruptedException {
        trace(0, 1, 2, 5);
        view.clearPasswordAfter(200);
        // Runs the activity's own posts first, so the only one still to come is the timer's.
        shadowOf(Looper.getMainLooper()).idle();
        // The timer posts the clearing to the main looper; it runs there, not on the timer.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); ++i) {
            // Waits up to five seconds for the timer thread to post, checking every 50 ms.
            Thread.sleep(50);
        }
        // The clearing is posted but has not yet run, so the pattern is still there.
        assertTrue(view.hasSelection());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.hasSelection());
        // 3, 4, 5, 8 skips no middle cell, so the string is the trace itself.
        assertTrue(trace(3, 4, 5, 8));
        assertEquals("Pattern: 3458", message());
        view.clearPasswordAfter(1);
        // With a delay of 1 ms, no selection is left by the time the call returns.
        assertFalse(view.hasSelection());
    }

    @Test
    public void editorTapReportsTheCellOrMinusOne() {
        // Custom touch is on until it is turned off, so taps on this view reach the selection
        // listener.
        PatternLockView editor = new PatternLockView(activity, 0);
        render(editor);
        List<Integer> selected = new ArrayList<Integer>();
        editor.setSelectionListener(selected::add);
        touchCell(editor, MotionEvent.ACTION_DOWN, 4);
        touchCell(editor, MotionEvent.ACTION_UP, 4);
        // The point 390, 112 lies on the first row between cells 0 and 1, so it hits no cell.
        touch(editor, MotionEvent.ACTION_DOWN, 390, 112);
        touch(editor, MotionEvent.ACTION_UP, 390, 112);
        editor.setCustomTouch(false);
        assertEquals(Arrays.asList(4, -1, -1), selected);
    }

    @Test
    public void modelsSaveTheLookAndSetItemsReadsItBack() throws Exception {
        trace(0, 1, 2, 5);
        // The tint is kept apart from the image: the copy below still has white pixels but saves
        // blue as its colorShader.
        view.setBitmap(whiteImage(), true);
        view.applyColorShader(Color.BLUE);
        PatternLockItemModel[] models = view.toModels(new ResPathSaver(folder.getRoot()));
        File saved = new File(models[8].getResPath());
        // A mode 0 view's images go to element_0 under the saver's root.
        assertEquals(new File(folder.getRoot(), ResourceUtils.getResDir(0)), saved.getParentFile());

        PatternLockView copy = new PatternLockView(activity, 64);
        copy.setItems(new ArrayList<PatternLockItemModel>(Arrays.asList(models)), new BitmapLoader());
        // setItems takes the look from the models and replaces the mode 64 circle mask.
        assertFalse(copy.isImageMask());
        assertTrue(copy.isMono());
        assertEquals(Color.WHITE, copy.getCellBitmap(8).getPixel(20, 20));
        PatternLockItemModel[] copied = copy.toModels(new ResPathSaver(folder.newFolder()));
        assertEquals(Color.BLUE, copied[4].getColorShader());
        // Cell 5 was traced in the original and cell 4 was not, and setItems kept both states.
        assertEquals(1, copied[5].getState());
        assertEquals(0, copied[4].getState());

        // The loader kept the image: with its file gone, it comes from the cache.
        assertTrue(saved.delete());
        PatternLockView masked = new PatternLockView(activity, 64);
        PatternLockItemModel[] maskModels = masked.toModels(new ResPathSaver(folder.newFolder()));
        // Only the first model now names the deleted file.
        maskModels[0].setResPath(saved.getPath());
        PatternLockView maskCopy = new PatternLockView(activity, 0);
        maskCopy.setItems(new ArrayList<PatternLockItemModel>(Arrays.asList(maskModels)), new BitmapLoader());
        // The mask comes back from the models, though this view's own mode 0 has none.
        assertTrue(maskCopy.isImageMask());
        assertEquals(CIRCLE_MASK, maskCopy.getMaskPath());
        assertEquals(Color.WHITE, maskCopy.getCellBitmap(4).getPixel(20, 20));
    }

    @Test
    public void editingTheLookAndResetToTheModesDefault() {
        PatternLockView editor = new PatternLockView(activity, 64);
        assertTrue(editor.isImageMask());
        assertEquals(CIRCLE_MASK, editor.getMaskPath());
        Bitmap large = Bitmap.createBitmap(450, 300, Bitmap.Config.ARGB_8888);
        // A 450 by 300 image turns the mask off and is kept at 225 by 150.
        editor.setBitmap(large, false);
        assertFalse(editor.isImageMask());
        assertEquals(225, editor.getBackgroundBitmap().getWidth());
        assertEquals(150, editor.getBackgroundBitmap().getHeight());
        editor.applyColorShader(Color.RED);
        // The red tint is not saved for this image, so colorShader stays 0.
        assertEquals(0, editor.toModels(new ResPathSaver(folder.getRoot()))[0].getColorShader());
        editor.setMaskPath(large, "0 0 10 10\nM0,0 L10,0 L5,10 Z");
        assertTrue(editor.isImageMask());
        editor.setScale(0.5f);
        editor.setHighlightColor(Color.RED);
        editor.setGlowWidth(4f);
        // reset returns every edited value to mode 64's defaults: scale 0.8, a white highlight, a
        // glow of 1.5 and the circle mask.
        editor.reset();
        assertEquals(0.8f, editor.getScale(), 0f);
        assertEquals(Color.WHITE, editor.getHighlightColor());
        assertEquals(1.5f, editor.getGlowWidth(), 0f);
        assertEquals(CIRCLE_MASK, editor.getMaskPath());

        PatternLockView plain = new PatternLockView(activity, 0);
        plain.setMaskPath(large, CIRCLE_MASK);
        plain.reset();
        // Mode 0's default has no mask, so reset drops the one set above.
        assertFalse(plain.isImageMask());
    }

    @Test
    public void drawsCellsHighlightPathAndDots() {
        trace(0, 1, 2, 5);
        view.setHighlighted(true);
        Bitmap drawn = render(view);
        // Cell 4 was not traced and shows its white image.
        assertEquals(Color.WHITE, drawn.getPixel(COLUMN_X[1], ROW_Y[1]));
        // The point midway between cells 0 and 1 on the first row lies on the path line.
        assertEquals(lineColor(), drawn.getPixel(390, ROW_Y[0]));
        // Cell 5's centre, where the path ends, is covered in the line colour.
        assertEquals(lineColor(), drawn.getPixel(COLUMN_X[2], ROW_Y[1]));
        assertEquals(0xFFFFCA28, drawn.getPixel(COLUMN_X[1] - 95, ROW_Y[1]));

        PatternLockView masked = new PatternLockView(activity, 64);
        drawn = render(masked);
        assertEquals(0xFF66BB6A, drawn.getPixel(COLUMN_X[1], ROW_Y[1]));
        // A point 70 px from the centre on both axes lies outside the circle, so nothing is drawn
        // there.
        assertEquals(0, drawn.getPixel(COLUMN_X[1] - 70, ROW_Y[1] - 70));

        PatternLockView tinted = new PatternLockView(activity, 0);
        tinted.setBitmap(whiteImage(), true);
        tinted.applyColorShader(Color.MAGENTA);
        // The magenta tint is applied at draw time over the white image.
        assertEquals(Color.MAGENTA, render(tinted).getPixel(COLUMN_X[1], ROW_Y[1]));
    }

    @Test
    public void hideLinesSettingIsReadOnAttachAndSetShowLinesFalseShowsThem() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.hide_unlock_line), true).commit();
        ViewGroup parent = (ViewGroup) view.getParent();
        // Removing and re-adding the view attaches it again, and that is when it reads the new
        // setting.
        parent.removeView(view);
        parent.addView(view, 1);
        shadowOf(Looper.getMainLooper()).idle();
        trace(0, 1, 2, 5);
        // With the setting read, the line between cells 0 and 1 is no longer drawn.
        assertNotEquals(lineColor(), render(view).getPixel(390, ROW_Y[0]));
        view.setShowLines(false);
        // setShowLines(false) brings that line back in spite of the setting.
        assertEquals(lineColor(), render(view).getPixel(390, ROW_Y[0]));
    }

    @Test
    public void heightIsTrimmedToTheGridAndHitAreaTakesScreenPoints() {
        assertEquals(1080, view.getWidth());
        // The height is trimmed to the grid: 112 + 260 * 2 + 112 = 744.
        assertEquals(744, view.getHeight());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        assertTrue(location[1] > 0);
        // isInsideGrid takes screen points, so the view's top on screen is added to each y.
        assertTrue(view.isInsideGrid(COLUMN_X[1], location[1] + ROW_Y[1]));
        assertFalse(view.isInsideGrid(COLUMN_X[1], location[1] - 10));
        // 754 px is 10 px below the view's bottom edge at 744.
        assertFalse(view.isInsideGrid(COLUMN_X[1], location[1] + 754));
        // This point is still inside the 1080 px view but outside the grid's hit area.
        assertFalse(view.isInsideGrid(1075, location[1] + ROW_Y[1]));
    }
}
