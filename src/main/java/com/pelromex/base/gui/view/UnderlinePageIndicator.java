/*
 * Listens to a ViewPager's page-change callbacks, stores the current page and swipe offset, and
 * paints one rectangle from them in onDraw. Each callback is also passed on to an optional outside
 * listener. The fade is a runnable that lowers the paint alpha by fadeBy every 30 ms until it
 * reaches zero. A page change, a scroll or a pager swap resets alpha to full and reposts the
 * runnable after fadeDelay.
 */
package com.pelromex.base.gui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.pelromex.base.R;

/**
 * Draws an underline under the current page of a ViewPager, one equal slot per page, moving with
 * the swipe. setInterval insets the line on both sides of its slot (in dp). When fading is on, the
 * line fades out after the pager comes to rest.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

	private static final int FADE_FRAME_MS = 30;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean fades;
	private int fadeDelay;
	private int fadeLength;
	/**
	 * Alpha taken off per fade frame, recomputed by setFadeLength.
	 */
	private int fadeBy = 0xFF;
	private int interval = 0;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	private int currentPage;
	/**
	 * Fraction from 0 to 1 of the way from currentPage toward the next page during a swipe.
	 */
	private float positionOffset;

	private final Runnable fadeRunnable = new Runnable() {
		@Override
		public void run() {
			if (!fades) {
				return;
			}
			// Clamped at zero so the last frame is fully transparent and the chain of reposts
			// stops.
			int alpha = Math.max(paint.getAlpha() - fadeBy, 0);
			paint.setAlpha(alpha);
			invalidate();
			if (alpha > 0) {
				postDelayed(this, FADE_FRAME_MS);
			}
		}
	};

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiUnderlinePageIndicatorStyle);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Skips reading attributes and resources in the layout editor and keeps the field
		// defaults.
		if (isInEditMode()) {
			return;
		}
		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlinePageIndicator, defStyle, 0);
		setSelectedColor(a.getColor(R.styleable.UnderlinePageIndicator_selectedColor,
				res.getColor(R.color.default_underline_indicator_selected_color)));
		setFadeDelay(a.getInteger(R.styleable.UnderlinePageIndicator_fadeDelay,
				res.getInteger(R.integer.default_underline_indicator_fade_delay)));
		setFadeLength(a.getInteger(R.styleable.UnderlinePageIndicator_fadeLength,
				res.getInteger(R.integer.default_underline_indicator_fade_length)));
		setFades(a.getBoolean(R.styleable.UnderlinePageIndicator_fades,
				res.getBoolean(R.bool.default_underline_indicator_fades)));
		Drawable background = a.getDrawable(R.styleable.UnderlinePageIndicator_android_background);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		a.recycle();
	}

	/**
	 * Horizontal inset of the underline inside its page slot, in dp on each side.
	 */
	public void setInterval(int interval) {
		this.interval = interval;
		invalidate();
	}

	public void setFades(boolean fades) {
		if (fades != this.fades) {
			this.fades = fades;
			removeCallbacks(fadeRunnable);
			// Alpha goes back to full so that turning fading off leaves the line visible.
			paint.setAlpha(0xFF);
			if (fades) {
				postDelayed(fadeRunnable, fadeDelay);
			}
			invalidate();
		}
	}

	public void setFadeDelay(int fadeDelay) {
		this.fadeDelay = Math.max(fadeDelay, 0);
	}

	public void setFadeLength(int fadeLength) {
		this.fadeLength = Math.max(fadeLength, 0);
		// Example: fadeLength 400 gives 13 frames (400/30) and fadeBy 255/13 = 19, so the line is
		// gone after 14 frames. A length under 30 ms gives one frame and fadeBy 255.
		int frames = Math.max(this.fadeLength / FADE_FRAME_MS, 1);
		fadeBy = Math.max(0xFF / frames, 1);
	}

	public void setSelectedColor(int selectedColor) {
		// setColor also takes alpha from the color, so the current fade alpha is saved and put
		// back.
		int alpha = paint.getAlpha();
		paint.setColor(selectedColor);
		paint.setAlpha(alpha);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null) {
			return;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0) {
			return;
		}
		// The adapter has shrunk below the stored page. This moves to the last page and leaves
		// drawing to the redraw that setCurrentItem asks for.
		if (currentPage >= count) {
			setCurrentItem(count - 1);
			return;
		}
		int paddingLeft = getPaddingLeft();
		float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (float) count;
		// Converts dp to pixels. An inset that would leave the line no width is dropped.
		float inset = interval * getResources().getDisplayMetrics().density;
		if (inset * 2 >= pageWidth) {
			inset = 0;
		}
		// Example: width 300, no padding and 3 pages give pageWidth 100. On page 1 at offset 0.5
		// with an inset of 10 px, the line runs from 160 to 240.
		float left = paddingLeft + pageWidth * (currentPage + positionOffset) + inset;
		float right = left + pageWidth - inset * 2;
		canvas.drawRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			// Unhooked from the old pager so its callbacks stop moving this line.
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(this);
			currentPage = viewPager.getCurrentItem();
		}
		invalidate();
		restartFade();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		currentPage = item;
		positionOffset = 0;
		invalidate();
		restartFade();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		currentPage = position;
		positionOffset = offset;
		if (fades) {
			removeCallbacks(fadeRunnable);
			paint.setAlpha(0xFF);
			// While the pager is dragging or settling, the line stays at full alpha, and
			// onPageScrollStateChanged starts the fade when it comes to rest.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				postDelayed(fadeRunnable, fadeDelay);
			}
		}
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While scrolling, onPageScrolled already tracks the page, so only a selection made at
		// rest moves the line here.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			positionOffset = 0;
			invalidate();
			restartFade();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			restartFade();
		}
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	private void restartFade() {
		if (fades) {
			removeCallbacks(fadeRunnable);
			paint.setAlpha(0xFF);
			postDelayed(fadeRunnable, fadeDelay);
		}
	}
}
