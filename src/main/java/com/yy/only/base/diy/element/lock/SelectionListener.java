/*
 * Receives grid taps from PatternLockView while its custom touch mode is on.
 */
package com.yy.only.base.diy.element.lock;

public interface SelectionListener {
    /**
     * The index of the tapped cell, or -1 for none.
     */
    void onCellSelected(int index);
}
