/*
 * Draws a 3x3 grid of cell images and handles touch in one of two ways chosen by customTouch. Each
 * image is either a plain bitmap, optionally tinted, or an image clipped by a shared mask path. In
 * the default custom mode a tap picks a single cell and its index goes to the SelectionListener.
 * Otherwise a drag builds an ordered selection, fills in skipped middle cells, draws connecting
 * lines and reports the result through PatternCallback. onMeasure lays out the cells from the view
 * width, and drawing and hit testing read those positions and the scale-dependent radius. setItems
 * and toModels convert the shared look and per-cell states to and from PatternLockItemModel
 * entries.
 */
package com.yy.only.base.diy.element.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.yy.only.base.R;
import com.yy.only.base.storage.SettingsStorage;
import com.yy.only.base.utils.BitmapCache;
import com.yy.only.base.utils.BitmapLoader;
import com.yy.only.base.utils.BitmapUtils;
import com.yy.only.base.utils.PathUtils;
import com.yy.only.base.utils.ResPathSaver;
import com.yy.only.base.utils.ResourceUtils;
import com.yy.only.base.utils.ScreenUtils;
import com.yy.only.base.utils.LogUtils;
import com.yy.only.diy.model.PatternLockItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PatternLockView extends View {

    /**
     * Cells in the order the finger reached them, auto-inserted middle cells included; this order
     * drives line drawing and the password digits.
     */
    private List<Cell> selectedCells = new ArrayList<Cell>();

    private PatternCallback callback;

    private static Bitmap defaultBitmap;
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Set by layoutCells from the view width; cellHalfSize is half of cellRadius.
     */
    private float cellRadius;
    private float cellHalfSize;

    private float gapX;
    private float gapY;
    private float hitMargin;
    private float hitPadding;

    /**
     * Nine fixed slots; slot i sits at row i / 3 and column i % 3, and layoutCells stores i in
     * each cell's index.
     */
    private Cell[] cells = new Cell[9];

    /**
     * Blends the drawn and touchable cell radius between the half-size value (0) and the full
     * radius (1); see getSelectedRadius.
     */
    private float scale = 0.8f;
    private float glowWidth = 1.5f;

    private int cellCount = 9;

    private int fadeAlpha = 50;

    private int highlightColor = 0xFFFFFFFF;
    /**
     * Passed to BitmapUtils.drawBitmap for mask cells only; plain cells use their own colorShader
     * instead.
     */
    private int shaderMode = 0;

    /**
     * Set once the current gesture has touched a cell, on DOWN or later during MOVE; cells are
     * collected only while it is true.
     */
    private boolean touching = false;
    private boolean enabled = true;
    /**
     * When true, drawPath adds a loose segment from the last selected cell to touchX, touchY.
     */
    private boolean drawingTail = false;
    /**
     * True routes touches to handleTouch, the single-cell picker, instead of pattern entry.
     */
    private boolean customTouch = true;
    /**
     * showLine comes from settings on attach. The path is skipped only when showLine is false and
     * showLineDefault is true, so setShowLines(false) makes lines draw whatever the setting says.
     */
    private boolean showLine = false;
    private boolean showLineDefault = true;
    private float touchX;
    private float touchY;


    private Drawable selectedBackground;
    /**
     * One Timer per view runs the delayed clears.
     */
    private Timer timer;
    private int mode;
    /**
     * Pending delayed clear from clearPasswordAfter; a new DOWN cancels it before the fresh
     * pattern starts.
     */
    private TimerTask clearTask;
    /**
     * In custom touch mode, the cell under the finger at DOWN, reported on UP.
     */
    private Cell hoveredCell;
    /**
     * When set, every cell gets the selected background drawn behind it.
     */
    private boolean highlighted;

    public PatternLockView(Context context, int mode) {
        super(context);
        selectedBackground = getResources().getDrawable(R.drawable.image_lock_item_bg_selected);
        timer = new Timer();
        clearTask = null;
        highlighted = false;
        this.mode = mode;
        // Field initializers, including dotRadius and pathPaint declared further down, run before
        // this body, so these values stick. initCells comes after mode is assigned because the
        // default image depends on mode.
        dotRadius = ScreenUtils.dpToPx(10.0F);
        initCells();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4f);
        pathPaint.setStrokeJoin(Paint.Join.BEVEL);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public Bitmap getCellBitmap(int i) {
        // Returns null when the slot is empty; an index outside 0..8 throws.
        if (cells == null || cells[i] == null)
            return null;
        else
            return cells[i].bitmap;
    }

    public boolean isImageMask() {
        // setItems, setMaskPath and setBitmap each apply the same image and mask to all cells, so
        // cell 0 speaks for the whole grid.
        return cells[0].isImageMask;
    }

    public String getMaskPath() {
        return cells[0].maskPathString;
    }

    private float getSelectedRadius() {
        // Both radii shrink by the same 12.5 plus the border dimension, then scale blends them.
        // For a width of 1080, cellRadius is 112 and cellHalfSize 56. Leaving out the border term,
        // that gives 43.5 at scale 0, 99.5 at scale 1, and 43.5 + 56 * 0.8 = 88.3 at the default
        // 0.8. hitCell and findCell use this value, so scale changes the touch target too.
        float unselectedRadius = cellRadius - 7.5f - 5.0f - getResources().getDimensionPixelSize(R.dimen.selected_lock_item_border_width);
        float selectedRadius = cellHalfSize - 7.5f - 5.0f - getResources().getDimensionPixelSize(R.dimen.selected_lock_item_border_width);
        return selectedRadius + (unselectedRadius - selectedRadius) * scale;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    private void initCells() {
        // Cells must exist before loadDefaultImage, whose setters loop over every slot.
        for (int i = 0; i < cellCount; ++i) {
            cells[i] = new Cell();
        }
        loadDefaultImage();
    }

    /**
     * Restores the default scale, highlight color, glow width and image; the current selection and
     * cell states are left alone.
     */
    public void reset() {
        loadDefaultImage();
    }

    private void loadDefaultImage() {
        scale = 0.8f;
        highlightColor = 0xFFFFFFFF;
        glowWidth = 1.5f;
        // Mode 64 gets the default image clipped by the default mask path; any other mode gets a
        // plain, non-mono bitmap.
        int resId = mode == 64 ? R.drawable.pattern_image_default : R.drawable.pattern_lock_default;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (mode == 64) {
            setMaskPath(bitmap, "0 0 200 200\n\tR100,100,100z");
        } else {
            setBitmap(bitmap, false);
        }
    }

    /**
     * Only the first item supplies the image, mask flag, mono flag, tint and mask path, all shared
     * by every cell. Later items contribute just their state, and only when no mask is used. An
     * empty list throws at get(0), and the plain-image branch needs at least nine items.
     */
    public void setItems(ArrayList<PatternLockItemModel> items, BitmapLoader bitmapLoader) {
        if (items == null)
            return;

        BitmapCache bitmapCache = BitmapCache.getInstance();
        // A cached bitmap for the path is used when present instead of loading it again.
        Bitmap cachedBitmap = bitmapCache.get(items.get(0).getResPath());
        Bitmap firstBitmap = scaleBitmap(cachedBitmap == null ? bitmapLoader.load(items.get(0).getResPath(), 0, 0) : cachedBitmap);
        // Bit 0 of the image flag marks an image mask, matching what toModels writes.
        boolean isImageMask = (items.get(0).getImageFlag() & 1) != 0;

        for (int i = 0; i < cellCount; ++i) {
            if (cells[i] == null) {
                cells[i] = new Cell();
            }
            cells[i].bitmap = firstBitmap;
            cells[i].isImageMask = isImageMask;
        }

        if (!isImageMask) {
            // Models at version 1 or later store the mono flag; older ones fall back to
            // BitmapUtils.isMonochrome on the bitmap.
            boolean mono = items.get(0).getVersion() >= 1 ? items.get(0).isMono() : BitmapUtils.isMonochrome(firstBitmap);
            int colorShader = 0;
            Bitmap shaderBitmap = null;
            if (mono) {
                colorShader = items.get(0).getColorShader();
                // One tinted copy is built here and shared by all nine cells.
                shaderBitmap = BitmapUtils.createTintedBitmap(firstBitmap, colorShader);
            }
            for (int i = 0; i < cellCount; ++i) {
                cells[i].bitmap = firstBitmap;
                cells[i].state = items.get(i).getState();
                cells[i].mono = mono;
                cells[i].colorShader = colorShader;
                cells[i].shaderBitmap = shaderBitmap;
            }
        } else {
            // The mask branch leaves each cell's state, tint and shader bitmap as they were.
            String pathString = items.get(0).getMaskPathString();
            RectF pathRect = new RectF();
            Path path = PathUtils.parsePath(pathString, pathRect);
            for (Cell cell : cells) {
                cell.mono = false;
                cell.maskPathString = pathString;
                cell.maskPath = path;
                cell.maskRect = pathRect;
            }
        }

        // postInvalidate lets this run from a non-UI thread.
        postInvalidate();
    }

    /**
     * Each cell is saved through resPathSaver on its own, even when the cells share one bitmap.
     * Bit 0 of imageFlag records the mask so setItems can restore it.
     */
    public PatternLockItemModel[] toModels(ResPathSaver resPathSaver) {
        PatternLockItemModel[] models = new PatternLockItemModel[cellCount];
        for (int i = 0; i < cellCount; ++i) {
            models[i] = new PatternLockItemModel();
            models[i].setResPath(resPathSaver.save(cells[i].bitmap, ResourceUtils.getResDir(mode)));
            models[i].setState(cells[i].state);
            models[i].setMono(cells[i].mono);
            models[i].setColorShader(cells[i].colorShader);
            models[i].setMaskPathString(cells[i].maskPathString);
            int imageFlag = 0;
            if (cells[i].isImageMask) {
                imageFlag |= 1;
            }
            models[i].setImageFlag(imageFlag);
        }
        return models;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // layoutCells gets the width for both arguments. Height is the grid's vertical span plus
        // one cell diameter; for width 1080 that is 2 * (36 + 224) + 224 = 744.
        int width = getMeasuredWidth();
        layoutCells(width, width);
        setMeasuredDimension(width, (int) (cells[8].y - cells[0].y + cellRadius * 2));
    }

    /**
     * Inclusive Euclidean test; a point exactly on the radius counts as inside.
     */
    private boolean isWithin(float x, float y, float radius, float centerX, float centerY) {
        float dx = x - centerX;
        float dy = y - centerY;
        return Math.sqrt(dx * dx + dy * dy) <= radius;
    }

    public void setHighlighted(boolean toggle) {
        if (highlighted != toggle) {
            highlighted = toggle;
            invalidate();
        }
    }

    private void drawSelectedBackground(Canvas canvas, Cell cell) {
        if (cell != null) {
            // Uses the full cellRadius square regardless of scale, so the background can reach
            // past the image.
            selectedBackground.setBounds((int) (cell.x - cellRadius), (int) (cell.y - cellRadius), (int) (cell.x + cellRadius), (int) (cell.y + cellRadius));
            selectedBackground.draw(canvas);
        }

    }

    private float dotRadius = 0.0f;

    private void drawDot(Canvas canvas, Cell cell) {
        if (cell != null) {
            // Dots take the same color as normal segments, with the radius fixed at 10 dp in the
            // constructor.
            dotPaint.setColor(getResources().getColor(R.color.pattern_password_line));

            canvas.drawCircle(cell.x, cell.y, dotRadius, dotPaint);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-read on each attach, so a changed hide-lines setting applies the next time the view
        // is shown.
        String key = getContext().getString(R.string.hide_unlock_line);
        showLine = !SettingsStorage.getBoolean(key, false);
    }

    private void drawAll(Canvas canvas) {
        drawCells(canvas);
        if (!showLine && showLineDefault) {
            return;
        }
        drawPath(canvas);
    }

    private void drawCells(Canvas canvas) {
        for (Cell cell : cells) {
            // The highlighted background is drawn before the bitmap check, so cells without an
            // image still show it.
            if (highlighted) {
                drawSelectedBackground(canvas, cell);
            }
            float radius = getSelectedRadius();
            RectF dstRect = new RectF((int) cell.x - radius,
                    (int) cell.y - radius,
                    (int) cell.x + radius,
                    (int) cell.y + radius);

            if (cell.bitmap == null) {
                continue;
            }
            // Mask cells get a glow stroke in the highlight color at alpha 78 of 255; plain cells
            // are tinted with colorShader only when mono.
            if (cell.isImageMask) {
                int strokeColor = Color.argb(78, Color.red(highlightColor), Color.green(highlightColor), Color.blue(highlightColor));
                BitmapUtils.drawBitmap(canvas, cell.bitmap, dstRect, 1, shaderMode, cell.maskPath, cell.maskRect, glowWidth, strokeColor, false, 255);
            } else {
                BitmapUtils.drawBitmap(canvas, cell.bitmap, dstRect, 1, cell.mono ? cell.colorShader : 0, null, null, 0, 0, false, 255);
            }
        }
    }

    private Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private void drawPath(Canvas canvas) {
        if (selectedCells.size() <= 0)
            return;

        // Starting from the first cell makes the first segment zero-length, so each later cell is
        // joined to its predecessor.
        Cell prevCell = selectedCells.get(0);
        for (Cell cell : selectedCells) {
            drawSegment(canvas, prevCell, cell);
            prevCell = cell;
        }
        if (drawingTail) {
            // The segment color comes from prevCell, the start point, so this temporary end cell's
            // default state does not matter.
            Cell temp = new Cell();
            temp.x = touchX;
            temp.y = touchY;
            drawSegment(canvas, prevCell, temp);
        }

        // Dots go last so they sit on top of the lines.
        for (Cell viewCell : selectedCells) {
            drawDot(canvas, viewCell);
        }
    }

    private void layoutCells(int vw, int vh) {
        // For vw 1080: hitMargin round(129.6) = 130, radius 112, gapX round(72.36) = 72, gapY 36
        // and baseX 242. That gives column centres 242, 538 and 834 and row centres 112, 372 and
        // 632. vh is not read.
        hitMargin = Math.round(0.12F * vw);
        hitPadding = hitMargin;
        int radius = Math.round(0.2083F * vw / 2.0F);
        cellRadius = radius;
        cellHalfSize = cellRadius / 2;
        gapX = Math.round(0.067F * vw);
        int cellSize = radius * 2;
        gapY = Math.round(cellSize * 0.16F);
        int baseX = Math.round(hitMargin + cellRadius);
        int baseY = radius;
        for (int i = 0; i < cellCount; ++i) {
            int r = i / 3;
            float gridX = baseX + (i % 3) * (gapX + cellSize);
            float gridY = baseY + r * (gapY + cellSize);
            cells[i].setPosition(gridX, gridY);
            cells[i].index = i;
        }
    }

    private void drawSegment(Canvas canvas, Cell start, Cell end) {
        // A start cell in state 2 turns its outgoing segment red; setSelectedError relies on this
        // to show a too-short pattern.
        if (start.state == 2) {
            pathPaint.setColor(Color.RED);
        } else {
            pathPaint.setColor(getResources().getColor(R.color.pattern_password_line));
        }
        pathPaint.setStrokeWidth(10f);
        canvas.drawLine(start.x, start.y, end.x, end.y, pathPaint);
    }

    private Cell hitCell(float x, float y) {
        // Returns the first cell, in index order, whose centre lies within the current selected
        // radius, or null when the point falls between cells.
        float radius = getSelectedRadius();
        for (Cell cell : cells) {
            if (isWithin(cell.x, cell.y, radius, x, y)) {
                return cell;
            }
        }
        return null;
    }

    private Cell findCell(float x, float y) {
        // Same test as hitCell; handleTouch uses this one.
        float radius = getSelectedRadius();
        for (Cell cell : cells) {
            if (isWithin(cell.x, cell.y, radius, x, y)) {
                return cell;
            }
        }
        return null;
    }

    final void clearSelection() {
        // Besides resetting states and emptying the list, this re-enables input, undoing the
        // disable that follows a detected pattern.
        for (Cell cell : selectedCells)
            cell.setState(0);
        selectedCells.clear();

        enable();
    }


    // 0: not selected, 1: selected, 2: selected earlier and crossed again
    private int getCellState(Cell cell) {
        // With 0, 1 and 2 selected, touching 1 again gives 2 and touching 2 gives 1. With two or
        // fewer cells selected, returning to either still gives 1.
        if (selectedCells.contains(cell)) {
            if (selectedCells.size() > 2) {
                if (selectedCells.get(selectedCells.size() - 1).index != cell.index)
                    return 2;
            }
            return 1;
        }
        return 0;
    }

    // Also adds the cell lying between the previous selection and this one, if any and not yet
    // selected.
    private void selectCell(Cell cell) {
        // Each test fires only for the far pair on a line: |dt| of 2 in a row, 6 in a column, 4 on
        // the anti-diagonal (equal row + col) and 8 on the main diagonal (equal col - row). For
        // example, 2 to 6 has dt 4 and equal sums, so cells[6 - 2], index 4, is added first. The
        // inserted cell's state is not changed here.
        try {
            if (selectedCells.size() > 0) {
                Cell prevCell = selectedCells.get(selectedCells.size() - 1);
                Cell innerCell = null;
                int dt = cell.index - prevCell.index;
                int row = cell.index / 3;
                int col = cell.index % 3;
                int prevRow = prevCell.index / 3;
                int prevCol = prevCell.index % 3;
                if (row == prevRow) {
                    if (Math.abs(dt) != 1) {
                        if (dt > 0)
                            innerCell = cells[cell.index - 1];
                        if (dt < 0)
                            innerCell = cells[cell.index + 1];
                    }
                }
                if (col == prevCol) {
                    if (Math.abs(dt) != 3) {
                        if (dt > 0) {
                            innerCell = cells[cell.index - 3];
                        }
                        if (dt < 0)
                            innerCell = cells[cell.index + 3];
                    }
                }
                if (col + row == prevCol + prevRow) {
                    if (Math.abs(dt) != 2) {
                        if (dt > 0) {
                            innerCell = cells[cell.index - 2];
                        }
                        if (dt < 0)
                            innerCell = cells[cell.index + 2];
                    }
                }
                if (col - row == prevCol - prevRow) {
                    if (Math.abs(dt) != 4) {
                        if (dt > 0) {
                            innerCell = cells[cell.index - 4];
                        }
                        if (dt < 0)
                            innerCell = cells[cell.index + 4];
                    }
                }
                // A middle cell already in the list is not added again.
                if (innerCell != null && !selectedCells.contains(innerCell)) {
                    selectedCells.add(innerCell);
                    LogUtils.debug("pattern insert " + innerCell.index + " between " + prevCell.index + ", "
                            + cell.index);
                }
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
        selectedCells.add(cell);
    }

    private String getPasswordString() {
        // An L-shaped drag 0, 3, 6, 7, 8 gives "03678"; fewer than four cells give an empty
        // string.
        if (selectedCells.size() >= 4) {
            StringBuilder builder = new StringBuilder();
            for (Cell cell : selectedCells) {
                builder.append(cell.index);
            }
            return builder.toString();
        }
        return "";
    }

    private boolean handleTouch(MotionEvent event) {
        // MOVE is ignored, so the cell is fixed by where the finger went down. UP reports that
        // cell's index wherever the finger lifts, or -1 when DOWN missed every cell. CANCEL drops
        // the cell without reporting.
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Cell cell = findCell(x, y);
                if (hoveredCell != cell) {
                    hoveredCell = cell;
                    postInvalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                int index = -1;
                if (hoveredCell != null) {
                    index = hoveredCell.index;
                    hoveredCell = null;
                }
                if (selectionListener != null) {
                    selectionListener.onCellSelected(index);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                hoveredCell = null;
                break;
        }
        return true;
    }

    public boolean isInsideGrid(int x, int y){
        int[] locations = new int[2];
        this.getLocationOnScreen(locations);

        // Horizontal bounds are view-local, while vertical bounds are shifted by the view's top on
        // screen, so y is expected in screen coordinates.
        Rect gridRect = new Rect((int)cells[0].x - (int)cellRadius,
                (int)cells[0].y - (int)cellRadius + locations[1],
                (int)cells[8].x + (int)cellRadius,
                (int)cells[8].y + (int)cellRadius + locations[1]);
        return gridRect.contains(x, y);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, returning false leaves the gesture unconsumed, so its later events do
        // not arrive here.
        if (!enabled)
            return false;

        if (customTouch) {
            return handleTouch(event);
        }

        // Cleared on every event, so the tail shows only while the latest event sets it.
        drawingTail = false;

        float x = event.getX();
        float y = event.getY();
        boolean reset = false;
        Cell cell = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (clearTask != null) {
                    clearTask.cancel();
                    clearTask = null;
                    Log.d("task", "touch cancel()");
                }
                // A new DOWN always starts a fresh pattern.
                clearSelection();
                cell = hitCell(x, y);
                if (cell != null) {
                    // A DOWN between cells leaves touching false; MOVE sets it once the finger
                    // first enters a cell.
                    touching = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                // The cell found on UP is never added, since the check below needs reset to be
                // false.
                cell = hitCell(x, y);
                touching = false;
                reset = true;
                break;
            case MotionEvent.ACTION_MOVE:
                cell = hitCell(x, y);
                if (touching) {
                    if (cell == null) {
                        drawingTail = true;
                        touchX = x;
                        touchY = y;
                    }
                } else {
                    if (cell != null) {
                        touching = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // State 2 means an earlier cell was crossed again: it is not re-added, only the tail to
        // the finger is drawn. State 1, the last cell, needs nothing.
        if (!reset && touching && cell != null) {
            int state = getCellState(cell);
            if (state == 2) {
                drawingTail = true;
                touchX = x;
                touchY = y;
            } else if (state == 0) {
                cell.setState(1);
                selectCell(cell);
            }
        }
        // On release, a single cell is dropped silently. Two or three cells are marked as an error
        // and cleared at once (clearPasswordDelayed passes 0), then reported as too short with
        // their count. Four or more cells disable input until clearSelection or enable runs, then
        // report the digit string.
        if (reset) {
            if (selectedCells.size() == 1) {
                clearSelection();
            } else {
                if (selectedCells.size() < 4 && selectedCells.size() > 0) {
                    int count = selectedCells.size();
                    setSelectedError();
                    clearPasswordDelayed();
                    if (callback != null) {
                        callback.onPatternTooShort(count);
                    }
                } else {
                    if (callback != null && selectedCells.size() >= 4) {
                        disable();
                        callback.onPatternDetected(getPasswordString());
                    }
                }
            }
        }
        postInvalidate();
        return true;
    }


    private void setSelectedError() {
        // drawSegment paints the segments starting at these cells red.
        for (Cell cell : selectedCells) {
            cell.setState(2);
        }
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void clearPasswordDelayed() {
        clearPasswordAfter(0);
    }

    public void clearPasswordAfter(long delay) {
        // Delays above 1 ms schedule clearTask on the view's Timer, replacing any pending one, and
        // raise fadeAlpha; the task then runs on the Timer's thread. A delay of 0 or 1 clears at
        // once on the calling thread.
        if (delay > 1) {
            if (clearTask != null) {
                clearTask.cancel();
                Log.d("task", "clearPassword cancel()");
            }
            fadeAlpha = 130;
            postInvalidate();
            clearTask = new ClearTask(this);
            Log.d("task", "clearPassword schedule(" + delay + ")");
            timer.schedule(clearTask, delay);
        } else {
            clearSelection();
            postInvalidate();
        }
    }

    public void setCallback(PatternCallback callback) {
        this.callback = callback;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setCustomTouch(boolean toggle) {
        // Turning custom mode off drops any hovered cell and reports -1 to the listener.
        customTouch = toggle;
        if (!customTouch) {
            resetTouch();
        }
    }

    public void setShowLines(boolean toggle) {
        showLineDefault = toggle;
    }

    private Bitmap scaleBitmap(Bitmap bitmap) {
        // The target side is 0.2083 of the screen width, the same ratio layoutCells uses for a
        // full-width cell diameter. Images are only shrunk, keeping their aspect: on a 1080-wide
        // screen the side is 225, and a 450 x 300 bitmap scales by min(0.5, 0.75) = 0.5 to 225 x
        // 150. Null is returned as is.
        int size = Math.round(0.2083F * ScreenUtils.getScreenWidth());
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w > size || h > size) {
                float f = Math.min(size / (float) w, size / (float) h);
                bitmap = BitmapUtils.scaleBitmap(bitmap, f);
            }
        }
        return bitmap;
    }

    public void setMaskPath(Bitmap bitmap, String pathString) {
        // All cells share one scaled bitmap and one parsed Path and RectF; mask mode turns off
        // mono and any tint.
        Bitmap scaled = scaleBitmap(bitmap);
        RectF pathRect = new RectF();
        Path path = PathUtils.parsePath(pathString, pathRect);
        for (Cell cell : cells) {
            cell.bitmap = scaled;
            cell.mono = false;
            cell.isImageMask = true;
            cell.maskPathString = pathString;
            cell.colorShader = 0;
            cell.shaderBitmap = null;
            cell.maskPath = path;
            cell.maskRect = pathRect;
        }
        postInvalidate();
    }

    public Bitmap getBackgroundBitmap() {
        return cells[0].bitmap;
    }

    public void setGlowWidth(float width) {
        glowWidth = width;
        postInvalidate();
    }

    public float getGlowWidth() {
        return glowWidth;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getShaderMode() {
        return shaderMode;
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
        postInvalidate();
    }

    public void setShaderMode(int shaderMode) {
        this.shaderMode = shaderMode;
        postInvalidate();
    }

    /**
     * maskRect is left set, but drawCells ignores it once isImageMask is false.
     */
    private void clearMasks() {
        for (Cell cell : cells) {
            cell.isImageMask = false;
            cell.maskPathString = "";
            cell.maskPath = null;
        }
    }

    public void setBitmap(Bitmap bitmap, boolean isMono) {
        // Drops any mask first so the cells draw as plain images; the tint is reset and has to be
        // applied again with applyColorShader.
        clearMasks();
        Bitmap scaled = scaleBitmap(bitmap);
        for (Cell cell : cells) {
            cell.bitmap = scaled;
            cell.mono = isMono;
            cell.colorShader = 0;
            cell.shaderBitmap = null;
        }
        postInvalidate();
    }

    public void applyColorShader(int color) {
        // Does nothing unless the cells are mono. One tinted copy of cell 0's bitmap is shared by
        // every cell, while drawCells tints through colorShader.
        if (cells[0].mono) {
            Bitmap shaded = BitmapUtils.createTintedBitmap(cells[0].bitmap, color);
            for (Cell cell : cells) {
                cell.colorShader = color;
                cell.shaderBitmap = shaded;
            }
            postInvalidate();
        }

    }

    public void resetTouch() {
        // Reports -1 so the listener sees that no cell is chosen.
        hoveredCell = null;
        if (selectionListener != null) {
            selectionListener.onCellSelected(-1);
        }
        postInvalidate();
    }

    private SelectionListener selectionListener;

    public boolean hasSelection() {
        return selectedCells.size() > 0;
    }

    public boolean isMono() {
        return cells[0].mono;
    }
}
