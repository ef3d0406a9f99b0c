/*
 * Helpers for cell images: a check for a single flat colour, recolouring, resizing, and
 * drawBitmap, which paints an image into a cell rectangle with an optional tint, mask clip and
 * outline. Both recolouring paths share tintPaint's SRC_IN filter. drawBitmap wraps its work in
 * save and restore, so its scale and clip never reach later drawing on the canvas.
 */
package com.yy.only.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

public class BitmapUtils {

    /**
     * True when every pixel that is not fully transparent has the same RGB colour.
     */
    public static boolean isMonochrome(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Integer rgb = null;
        for (int pixel : pixels) {
            // Only fully transparent pixels are skipped, so an empty or wholly transparent bitmap
            // counts as monochrome.
            if (Color.alpha(pixel) == 0) {
                continue;
            }
            if (rgb == null) {
                // Alpha is masked off, so red at alpha 128 matches opaque red.
                rgb = pixel & 0xFFFFFF;
            } else if (rgb != (pixel & 0xFFFFFF)) {
                return false;
            }
        }
        return true;
    }

    private static Paint tintPaint(int color) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps each pixel's alpha and takes the filter's colour: opaque red tinted green
        // becomes opaque green, and transparent stays transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return paint;
    }

    /**
     * A new bitmap of the same size, in the given colour with the source's alpha.
     */
    public static Bitmap createTintedBitmap(Bitmap bitmap, int color) {
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, tintPaint(color));
        return tinted;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
        // Each side is rounded, so 450 by 300 at 0.5 gives 225 by 150.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor),
                Math.round(bitmap.getHeight() * factor), true);
    }

    /**
     * Draws the bitmap into dst, scaled by scale about dst's centre. A non-zero colorShader tints
     * it with that colour. With a maskPath, the image is clipped to the path mapped from maskRect
     * onto dst, and a strokeWidth above 0 strokes that outline in strokeColor.
     */
    public static void drawBitmap(Canvas canvas, Bitmap bitmap, RectF dst, float scale, int colorShader,
                                  Path maskPath, RectF maskRect, float strokeWidth, int strokeColor,
                                  boolean antiAlias, int alpha) {
        // Zero means no tint, so fully transparent black can't be used as a tint colour.
        Paint paint = colorShader != 0 ? tintPaint(colorShader) : new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(antiAlias);
        paint.setAlpha(alpha);
        canvas.save();
        // Scaling about the centre also shrinks the mask and the outline: a scale of 0.8 on a dst
        // 100 px wide draws 80 px wide, still centred.
        canvas.scale(scale, scale, dst.centerX(), dst.centerY());
        if (maskPath != null) {
            Matrix matrix = new Matrix();
            // FILL stretches each axis on its own, so a 200 by 200 frame on a 100 by 50 dst halves
            // x and quarters y. maskRect must be set whenever maskPath is.
            matrix.setRectToRect(maskRect, dst, Matrix.ScaleToFit.FILL);
            Path mapped = new Path();
            maskPath.transform(matrix, mapped);
            if (strokeWidth > 0) {
                Paint strokePaint = new Paint();
                strokePaint.setAntiAlias(antiAlias);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setColor(strokeColor);
                canvas.drawPath(mapped, strokePaint);
            }
            // The outline is drawn before the clip, so its outer half stays visible around the
            // image.
            canvas.clipPath(mapped);
        }
        canvas.drawBitmap(bitmap, null, dst, paint);
        canvas.restore();
    }
}
