package com.pelromex.base.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Looping banner (its adapter gives a large virtual count and the caller reduces positions modulo
 * the real count). A fling moves one picture. While attached it turns to the next picture every
 * few seconds, paused under the finger; setCancle(true) cancels that auto turning, false restores it.
 */
@SuppressWarnings("deprecation")
public class BannerGallery extends Gallery {

	private static final long AUTO_SCROLL_MS = 4000;

	private boolean cancle = false;
	private boolean attached = false;

	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			if (getCount() > 1) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
			schedule();
		}
	};

	public BannerGallery(Context context) {
		super(context);
	}

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCancle(boolean cancle) {
		this.cancle = cancle;
		schedule();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(autoScroll);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			schedule();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		removeCallbacks(autoScroll);
		super.onDetachedFromWindow();
	}

	private void schedule() {
		removeCallbacks(autoScroll);
		if (attached && !cancle) {
			postDelayed(autoScroll, AUTO_SCROLL_MS);
		}
	}
}
