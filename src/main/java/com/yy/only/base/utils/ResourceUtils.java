/*
 * Names the image folder for a mode; mode 64 gives element_64.
 */
package com.yy.only.base.utils;

public class ResourceUtils {

    /**
     * The folder, below a look's folder, that holds the images of the elements of this mode.
     */
    public static String getResDir(int mode) {
        return "element_" + mode;
    }
}
