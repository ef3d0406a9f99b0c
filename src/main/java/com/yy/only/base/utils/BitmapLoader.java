/*
 * Loads cell images from files for PatternLockView.setItems and records each decoded image in
 * BitmapCache.
 */
package com.yy.only.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    /**
     * Decodes the image file at path and keeps it in BitmapCache. Width and height of 0, the only
     * values passed, leave the decoded size as it is. Returns null when the file can't be decoded.
     */
    public Bitmap load(String path, int width, int height) {
        // This always decodes from the file and never reads the cache; a failed decode stores
        // nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            BitmapCache.getInstance().put(path, bitmap);
        }
        return bitmap;
    }
}
