/*
 * Turns a small text format into an android Path and its frame rectangle, which drawBitmap later
 * maps onto a cell. parsePath reads the first line as the frame, then finds each command letter
 * with the numbers after it, which parseNumbers splits on commas or whitespace.
 */
package com.yy.only.base.utils;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathUtils {
    /**
     * Any letter ends a command's numbers, so numbers must be plain decimals without exponents.
     */
    private static final Pattern COMMAND = Pattern.compile("([MLCQRZmlcqrz])([^A-Za-z]*)");

    /**
     * The first line is the frame "x y width height", written into outRect. The rest are absolute
     * commands: M x,y; L x,y; C x1,y1,x2,y2,x,y; Q x1,y1,x,y; R cx,cy,r (a circle); Z.
     */
    public static Path parsePath(String pathString, RectF outRect) {
        // A limit of 2 keeps all later lines in the command text; with no newline there are no
        // commands and the path stays empty.
        String[] lines = pathString.trim().split("\n", 2);
        float[] frame = parseNumbers(lines[0]);
        // "x y w h" becomes left, top, right and bottom, so "10 20 30 40" gives 10, 20, 40, 60.
        outRect.set(frame[0], frame[1], frame[0] + frame[2], frame[1] + frame[3]);
        Path path = new Path();
        Matcher matcher = COMMAND.matcher(lines.length > 1 ? lines[1] : "");
        while (matcher.find()) {
            float[] n = parseNumbers(matcher.group(2));
            // Lower case means the same as upper case; all coordinates are absolute.
            switch (Character.toUpperCase(matcher.group(1).charAt(0))) {
                case 'M':
                    path.moveTo(n[0], n[1]);
                    break;
                case 'L':
                    path.lineTo(n[0], n[1]);
                    break;
                case 'C':
                    path.cubicTo(n[0], n[1], n[2], n[3], n[4], n[5]);
                    break;
                case 'Q':
                    path.quadTo(n[0], n[1], n[2], n[3]);
                    break;
                case 'R':
                    path.addCircle(n[0], n[1], n[2], Path.Direction.CW);
                    break;
                case 'Z':
                    path.close();
                    break;
            }
        }
        return path;
    }

    private static float[] parseNumbers(String text) {
        String trimmed = text.trim();
        // An empty array lets Z, which takes no numbers, parse without error.
        if (trimmed.isEmpty()) {
            return new float[0];
        }
        String[] parts = trimmed.split("[,\\s]+");
        float[] numbers = new float[parts.length];
        for (int i = 0; i < parts.length; ++i) {
            numbers[i] = Float.parseFloat(parts[i]);
        }
        return numbers;
    }
}
