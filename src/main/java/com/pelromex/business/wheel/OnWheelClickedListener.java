/*
 * Callback receiving the wheel and index of a clicked item.
 */
package com.pelromex.business.wheel;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
