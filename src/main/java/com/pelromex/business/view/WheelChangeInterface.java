/*
 * Declares a single no-argument callback for wheel changes.
 */
package com.pelromex.business.view;

public interface WheelChangeInterface {
	void callbackWheel();
}
