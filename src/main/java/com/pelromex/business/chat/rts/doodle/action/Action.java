/*
 * Abstract base for a drawn action that keeps start and stop coordinates, colour and size;
 * subclasses supply onDraw and onMove, while onStart and isSequentialAction have defaults.
 */
package com.pelromex.business.chat.rts.doodle.action;

import android.graphics.Canvas;

public abstract class Action {

    protected float startX;
    protected float startY;
    protected float stopX;
    protected float stopY;
    protected int color = 0xFF000000;
    protected int size;

    Action(final float startX, final float startY, int color, int size) {
        this.startX = startX;
        this.startY = startY;
        // Stop starts equal to start, so before any move the action covers only its first point.
        stopX = startX;
        stopY = startY;
        this.color = color;
        this.size = size;
    }

    public boolean isSequentialAction() {
        return false;
    }

    abstract public void onDraw(Canvas canvas);

    abstract public void onMove(float x, float y);

    public void onStart(Canvas canvas) {
    }

}
