/*
 * Builds a lock screen in a vertical layout: a message line on top, a pattern grid under it and a
 * slide area filling the rest, with each input's outcome written into the message line.
 * SettingsStorage.init runs first so that the static preferences are set before any view can read
 * a setting.
 */
package com.yy.only.base.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.only.base.diy.element.lock.FreeSlideView;
import com.yy.only.base.diy.element.lock.PatternCallback;
import com.yy.only.base.diy.element.lock.PatternLockView;
import com.yy.only.base.storage.SettingsStorage;

/**
 * What an app does with the library: a lock screen with a pattern to trace and a screen to slide.
 */
public class ExampleActivity extends Activity {
    public TextView messageView;
    public PatternLockView patternLockView;
    public FreeSlideView freeSlideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsStorage.init(this);

        messageView = new TextView(this);
        patternLockView = new PatternLockView(this, 0);
        // Off, so touches trace a pattern; with it on, taps go to a SelectionListener instead.
        patternLockView.setCustomTouch(false);
        patternLockView.setCallback(new PatternCallback() {
            @Override
            public void onPatternDetected(String password) {
                messageView.setText("Pattern: " + password);
                // The pattern stays on screen, and new touches are refused, until this clears it
                // one second later.
                patternLockView.clearPasswordAfter(1000);
            }

            @Override
            public void onPatternTooShort(int count) {
                messageView.setText("Too short: " + count + " cells");
            }
        });
        freeSlideView = new FreeSlideView(this);
        freeSlideView.setOnSlideListener(() -> messageView.setText("Slid"));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(messageView);
        layout.addView(patternLockView);
        // Height 0 with weight 1 gives the slide area all the height the other two views leave.
        layout.addView(freeSlideView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }
}
