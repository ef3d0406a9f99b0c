/*
 * Writes a bitmap at most once per saver: the first save makes a PNG with a random name under root
 * and dir. Later saves of the same object return that path, even when they name another dir.
 */
package com.yy.only.base.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Saves the images of one look as PNG files below the folder it is made for. A bitmap saved again
 * reuses its file.
 */
public class ResPathSaver {
    private final File root;
    /**
     * Keyed by identity, so two bitmaps with equal pixels still get two files.
     */
    private final Map<Bitmap, String> savedPaths = new IdentityHashMap<Bitmap, String>();

    public ResPathSaver(File root) {
        this.root = root;
    }

    /**
     * Returns the path of the written file, or null when it can't be written.
     */
    public String save(Bitmap bitmap, String dir) {
        String path = savedPaths.get(bitmap);
        if (path != null) {
            return path;
        }
        File folder = new File(root, dir);
        folder.mkdirs();
        File file = new File(folder, UUID.randomUUID() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ResPathSaver", "can't write " + file, e);
            return null;
        }
        path = file.getPath();
        // Only files that were written are remembered, so a bitmap whose write failed is tried
        // again on the next save.
        savedPaths.put(bitmap, path);
        return path;
    }
}
