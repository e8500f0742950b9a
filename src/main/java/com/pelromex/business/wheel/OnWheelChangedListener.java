/*
 * Callback receiving a wheel's old and new values after a change.
 */
package com.pelromex.business.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
