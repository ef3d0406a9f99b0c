/*
 * Fires the slide listener when a touch is released at least half the screen height away from
 * where it went down. The distance is measured in a straight line, so direction and the path in
 * between are ignored.
 */
package com.yy.only.base.diy.element.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.yy.only.base.utils.ScreenUtils;

public class FreeSlideView extends View {
	private float downX;
	private float downY;
	private SlideListener listener;

	public FreeSlideView(Context context) {
		super(context);
	}
	
	private float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
	}

	public void setOnSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			// The threshold is the screen height for every direction. On a 1920-pixel-tall screen,
			// a release 960 pixels or more from the down point in any direction counts.
			if (distance(downX, downY, x, y) >= (ScreenUtils.getScreenHeight() / 2f)) {
				if (listener != null)
					listener.onSlide();
			}
		}
		// Consuming every event, DOWN included, is what makes the later MOVE and UP events of the
		// gesture arrive here.
		return true;
	}
}
