/*
 * Declares a single callback, ScrollChanged, that takes two int values.
 */
package com.pelromex.business.view;

public interface ScrollListener {
    public void ScrollChanged(int l, int t);
}
