/*
 * Subclass of RoundImageView whose drawShape paints a circle centred in the given rectangle, with
 * a radius of half its shorter side, so a non-square rectangle yields a circle touching its
 * shorter edges.
 */
package com.pelromex.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * ImageView that draws its picture centre-cropped inside a circle (round avatars).
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawShape(Canvas canvas, RectF rect, Paint paint) {
		// Example: a 200 x 120 rectangle gives radius 60 at its centre.
		canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, paint);
	}
}
