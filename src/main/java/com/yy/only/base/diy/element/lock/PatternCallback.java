/*
 * Reports each finished trace: the cell string for long patterns, the count for short ones; a
 * single cell reports nothing.
 */
package com.yy.only.base.diy.element.lock;

public interface PatternCallback {
    /**
     * A pattern of four or more cells: their indices in order, e.g. "01258".
     */
    void onPatternDetected(String password);

    /**
     * A pattern of two or three cells, already cleared.
     */
    void onPatternTooShort(int count);
}
