/*
 * Stacks a pan-and-zoom picture view under a dimming overlay, both filling the layout, and both
 * take the square from frameRect so they always agree. setCropImage decodes a file or byte array,
 * downsampled so the longer side is at most MAX_DECODE. The inner view fits the picture to the
 * square, limits zoom to between that fit and four times it, and shifts the picture back after
 * each move or zoom. clip renders the inner view and cuts the square out of it.
 */
package com.pelromex.business.gui.account.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows a picture under a square crop frame; the picture can be moved and pinch-zoomed but always
 * covers the frame, and clip() returns the part inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {
	private static final int MAX_DECODE = 2048;

	private ClipZoomImageView zoomView = null;
	private int framePadding = 0;

	public ClipImageLayout(Context context) {
		super(context);
		init(context);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 20dp converted to pixels, e.g. 60 at density 3.
		framePadding = (int) (20 * context.getResources().getDisplayMetrics().density);
		zoomView = new ClipZoomImageView(context);
		addView(zoomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added second, so it draws above the picture; as a non-clickable View it does not consume
		// touches, so they reach zoomView.
		addView(new ClipBorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCropImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only pass reads outWidth and outHeight without allocating pixels, so sampleSize
		// can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		// Decoding can yield null; setImage accepts it, and the view then ignores touches.
		zoomView.setImage(BitmapFactory.decodeFile(path, options));
	}

	public void setCropImage(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options);
		options.inJustDecodeBounds = false;
		zoomView.setImage(BitmapFactory.decodeByteArray(data, 0, data.length, options));
	}

	private static int sampleSize(BitmapFactory.Options options) {
		int sample = 1;
		// Doubles until the longer side fits, e.g. 5000x3000: 5000/1=5000, 5000/2=2500,
		// 5000/4=1250, so it returns 4, a power of two as BitmapFactory expects.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * The square of the picture inside the frame, as shown.
	 */
	public Bitmap clip() {
		return zoomView.clip();
	}

	/** Square frame: the width less the padding on each side, centred vertically. */
	private RectF frameRect(View view) {
		// For a 1080x1920 view with 60px padding: side = min(960, 1920) = 960, left = 60, top =
		// 480.
		float side = Math.min(view.getWidth() - 2 * framePadding, view.getHeight());
		float left = (view.getWidth() - side) / 2;
		float top = (view.getHeight() - side) / 2;
		return new RectF(left, top, left + side, top + side);
	}

	private class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
		private Bitmap bitmap = null;
		private Matrix matrix = new Matrix();
		private ScaleGestureDetector scaleDetector = null;
		/**
		 * The cover scale set by fit; onScale never goes below it, which keepCovering relies on.
		 */
		private float minScale = 1f;
		private boolean initialized = false;
		private float lastX = 0;
		private float lastY = 0;
		private int lastPointers = 0;

		ClipZoomImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			scaleDetector = new ScaleGestureDetector(context, this);
		}

		void setImage(Bitmap bitmap) {
			this.bitmap = bitmap;
			initialized = false;
			setImageBitmap(bitmap);
			// Before layout the view has no size and fit returns early; onLayout then fits once a
			// size exists.
			fit();
		}

		/** Scales the picture to just cover the frame, centred on it. */
		private void fit() {
			if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
				return;
			}
			RectF frame = frameRect(this);
			// The larger ratio makes the picture cover the square on both axes, e.g. a 2000x1000
			// bitmap and a 960 frame give max(0.48, 0.96) = 0.96, so the picture shows at
			// 1920x960.
			minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
			matrix.reset();
			matrix.postScale(minScale, minScale);
			matrix.postTranslate((getWidth() - bitmap.getWidth() * minScale) / 2,
					(getHeight() - bitmap.getHeight() * minScale) / 2);
			setImageMatrix(matrix);
			initialized = true;
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// Any layout change refits, which drops the user's pan and zoom.
			if (!initialized || changed) {
				fit();
			}
		}

		private float currentScale() {
			float[] values = new float[9];
			matrix.getValues(values);
			// The matrix only gets uniform scales and translations, never rotation, so MSCALE_X is
			// the scale.
			return values[Matrix.MSCALE_X];
		}

		/** Moves the picture back so that it covers the frame. */
		private void keepCovering() {
			RectF frame = frameRect(this);
			RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(rect);
			float dx = 0;
			float dy = 0;
			// Because scale never drops below minScale, the picture is at least as large as the
			// frame. At most one side per axis can leave a gap, and it is shifted by that gap,
			// e.g. frame.left 60 and picture left 100 give dx = -40.
			if (rect.left > frame.left) {
				dx = frame.left - rect.left;
			} else if (rect.right < frame.right) {
				dx = frame.right - rect.right;
			}
			if (rect.top > frame.top) {
				dy = frame.top - rect.top;
			} else if (rect.bottom < frame.bottom) {
				dy = frame.bottom - rect.bottom;
			}
			matrix.postTranslate(dx, dy);
			setImageMatrix(matrix);
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scale = currentScale();
			float factor = detector.getScaleFactor();
			// Clamps to [minScale, 4*minScale] and recomputes the applied factor, e.g. a current
			// scale of 3.5*minScale and a gesture factor of 1.5 give a target of 4*minScale and an
			// applied factor of 4/3.5.
			float target = Math.max(minScale, Math.min(scale * factor, minScale * 4));
			factor = target / scale;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			// Scaling around the finger focus can open a gap at the frame edge, so the picture is
			// pushed back.
			keepCovering();
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Touches are consumed but ignored until a picture is set and fitted.
			if (bitmap == null || !initialized) {
				return true;
			}
			scaleDetector.onTouchEvent(event);
			// Follow the centre of the fingers; restart when their count changes.
			int count = event.getPointerCount();
			float x = 0;
			float y = 0;
			for (int i = 0; i < count; i++) {
				x += event.getX(i);
				y += event.getY(i);
			}
			x /= count;
			y /= count;
			// Resetting when the finger count changes keeps the centroid jump from a finger
			// landing or lifting from moving the picture.
			if (count != lastPointers || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				lastPointers = count;
				lastX = x;
				lastY = y;
			}
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				matrix.postTranslate(x - lastX, y - lastY);
				keepCovering();
				lastX = x;
				lastY = y;
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP
					|| event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				// Setting this to 0 makes the next gesture start from its own first point.
				lastPointers = 0;
			}
			return true;
		}

		Bitmap clip() {
			if (getWidth() == 0 || getHeight() == 0) {
				// Before layout the whole decoded bitmap is returned uncropped.
				return bitmap;
			}
			// Draws what is on screen, so the result has the frame's pixel size rather than the
			// source bitmap's resolution.
			Bitmap shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			draw(new Canvas(shown));
			RectF frame = frameRect(this);
			return Bitmap.createBitmap(shown, (int) frame.left, (int) frame.top, (int) frame.width(),
					(int) frame.height());
		}
	}

	/** Dims everything outside the frame and outlines the frame. */
	private class ClipBorderView extends View {
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ClipBorderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			RectF frame = frameRect(this);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#aa000000"));
			// Four strips above, below, left and right of the frame leave its inside undimmed; the
			// white outline is drawn over them afterwards.
			canvas.drawRect(0, 0, getWidth(), frame.top, paint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
			canvas.drawRect(frame, paint);
		}
	}
}
