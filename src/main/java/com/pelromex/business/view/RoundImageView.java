package com.pelromex.business.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its picture centre-cropped inside rounded corners.
 */
public class RoundImageView extends ImageView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();
	private RectF rect = new RectF();
	private float radius = 0;

	public RoundImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		radius = 8 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bmp = getBitmap(getDrawable());
		if (bmp == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		float scale = Math.max(rect.width() / bmp.getWidth(), rect.height() / bmp.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate(rect.left + (rect.width() - bmp.getWidth() * scale) / 2,
				rect.top + (rect.height() - bmp.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		drawShape(canvas, rect, paint);
	}

	protected void drawShape(Canvas canvas, RectF rect, Paint paint) {
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	private Bitmap getBitmap(Drawable d) {
		if (d == null) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Rect old = d.copyBounds();
		d.setBounds(0, 0, w, h);
		d.draw(c);
		d.setBounds(old);
		return bmp;
	}
}
