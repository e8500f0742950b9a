/*
 * Single-method callback interface whose implementers receive onTimeOver with no arguments.
 */
package com.pelromex.business.gui.sold;

public interface TimerOverListener {
	public void onTimeOver();
}
