/*
 * Callback interface whose create method receives a SwipeMenu to fill with menu items.
 */
package com.pelromex.business.gui.swipe;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
