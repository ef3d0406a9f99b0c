/*
 * Holds one grid cell's centre, index and state together with the image, mask and tint used to
 * draw it; the fields are package-visible, and only position and state have setters.
 */
package com.yy.only.base.diy.element.lock;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * One cell of the pattern grid: its centre, its index 0-8 and how its image is drawn.
 */
class Cell {
    float x;
    float y;
    int index;
    // 0: not selected, 1: selected, 2: error
    int state;
    Bitmap bitmap;
    boolean isImageMask;
    String maskPathString;
    Path maskPath;
    RectF maskRect;
    boolean mono;
    int colorShader;
    Bitmap shaderBitmap;

    void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    void setState(int state) {
        this.state = state;
    }
}
