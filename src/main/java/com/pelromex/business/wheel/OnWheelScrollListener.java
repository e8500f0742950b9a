/*
 * Callbacks marking when a wheel's scrolling starts and finishes.
 */
package com.pelromex.business.wheel;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
