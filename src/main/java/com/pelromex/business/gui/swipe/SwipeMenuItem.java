/*
 * Holds the look of one button in a row's swipe menu; SwipeMenuListView reads these values once,
 * when it builds a new row's TextViews, so changes made after that do not show on rows already
 * built.
 */
package com.pelromex.business.gui.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: width, background and a title.
 */
public class SwipeMenuItem {
    private Context context;
    private Drawable background;
    /**
     * Pixel width of the button; the row's menuWidth is the sum of all its items' widths, and 0
     * makes the button take no space.
     */
    private int width;
    private String title;
    /**
     * Passed to TextView.setTextSize, which reads it as scaled pixels.
     */
    private int titleSize = 14;
    private int titleColor = 0xFFFFFFFF;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackground(int resId) {
        // Loads the drawable through the context given to the constructor.
        this.background = context.getResources().getDrawable(resId);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
