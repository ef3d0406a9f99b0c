/*
 * Lets a java.util.Timer clear a PatternLockView's traced pattern once its delay ends.
 */
package com.yy.only.base.diy.element.lock;

import java.util.TimerTask;

/**
 * Clears the view's pattern from its timer; the clearing itself runs on the view's thread.
 */
class ClearTask extends TimerTask {
    private final PatternLockView view;

    ClearTask(PatternLockView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Invalidate follows clearSelection so that the redraw shows the emptied grid.
        view.post(() -> {
            view.clearSelection();
            view.invalidate();
        });
    }
}
