/*
 * Called when a FreeSlideView slide covers at least half the screen height.
 */
package com.yy.only.base.diy.element.lock;

public interface SlideListener {
	void onSlide();
}
