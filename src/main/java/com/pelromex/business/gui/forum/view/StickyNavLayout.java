/*
 * A vertical LinearLayout that scrolls its own content by up to the header's height. onMeasure
 * sizes the pages to the layout's height minus the tab bar and records topHeight. scrollTo clamps
 * every scroll to the range 0 to topHeight, the touch methods turn vertical drags into scrollBy
 * calls, and computeScroll steps a Scroller fling. onInterceptTouchEvent takes a gesture from the
 * children only when it should move the header.
 */
package com.pelromex.business.gui.forum.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pelromex.business.R;

/**
 * Vertical layout of a header (R.id.sticky_tab_headerview), a tab bar (R.id.sticky_tab_hor_list)
 * and the pages (R.id.sticky_viewpager). The pages are as tall as the layout less the tab bar; an
 * upward drag first scrolls the header away, leaving the tab bar on top, and a downward drag brings
 * it back once the current page is at its top.
 */
public class StickyNavLayout extends LinearLayout {
	/**
	 * These are found by id in onFinishInflate. While any one is missing, onMeasure skips its
	 * sizing and topHeight stays 0, so scrollTo holds the scroll at 0.
	 */
	private View top = null;
	private View nav = null;
	private View content = null;
	private int topHeight = 0;

	private Scroller scroller = null;
	private VelocityTracker velocityTracker = null;
	private int touchSlop = 0;
	private int minFling = 0;
	/**
	 * downY is where the gesture began and is compared against touchSlop; lastY is the previous
	 * event's y and gives the distance of each move.
	 */
	private float downY = 0;
	private float lastY = 0;
	private boolean dragging = false;

	public StickyNavLayout(Context context) {
		super(context);
		init(context);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		top = findViewById(R.id.sticky_tab_headerview);
		nav = findViewById(R.id.sticky_tab_hor_list);
		content = findViewById(R.id.sticky_viewpager);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (top == null || nav == null || content == null) {
			return;
		}
		// For example, a layout 1000 px tall with a 120 px tab bar gives pages 880 px tall, so
		// once the header is scrolled away the tab bar and the pages fill the layout exactly.
		int contentHeight = Math.max(0, getMeasuredHeight() - nav.getMeasuredHeight());
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		// The layout measures a second time only when the page height changed, so the new height
		// is applied to the content's measurement.
		if (lp.height != contentHeight) {
			lp.height = contentHeight;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		topHeight = top.getMeasuredHeight();
		// If the header got shorter, the current scroll is pulled back to the new limit.
		if (getScrollY() > topHeight) {
			scrollTo(0, topHeight);
		}
	}

	/**
	 * The header scrolls away, so it may be taller than the layout and leaves the tab bar its own
	 * height; the pages take the height onMeasure gives them.
	 */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every scroll passes through here, including scrollBy and fling steps. For example, with
		// topHeight 300 a request of 350 becomes 300 and a request of -20 becomes 0.
		super.scrollTo(x, Math.max(0, Math.min(y, topHeight)));
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			// Asks for another frame so computeScroll runs again until the Scroller reports it is
			// finished.
			postInvalidate();
		}
	}

	/**
	 * Whether the page shown (or any list in it) can still scroll up.
	 */
	private boolean canScrollUp(View v) {
		if (v == null || v.getVisibility() != VISIBLE) {
			return false;
		}
		// A direction of -1 asks whether there is content above the current position.
		if (v.canScrollVertically(-1)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// Inside a ViewPager, only the child whose left edge equals the pager's scroll x
				// is checked, which is the page lined up with the view now. The recursion also
				// finds a list nested deeper in that page.
				if (v instanceof ViewPager && child.getLeft() != v.getScrollX()) {
					continue;
				}
				if (canScrollUp(child)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			// A touch during a fling stops it, so the finger takes over the header where it is.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > touchSlop) {
				// An upward drag is taken while the header is not fully hidden, and a downward
				// drag while the header is at least partly hidden and the page is already at its
				// top. For example, with the header hidden and the page's list scrolled down, a
				// downward drag goes to the list first.
				if ((dy < 0 && getScrollY() < topHeight) || (dy > 0 && getScrollY() > 0 && !canScrollUp(content))) {
					dragging = true;
					// lastY is reset so that the first scrollBy measures from this event and not
					// from the down point, which would jump by the slop distance.
					lastY = ev.getY();
					return true;
				}
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			// The tracker is created for each gesture and is recycled on up or cancel.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			// Returning true for a down that no child took keeps this view receiving the rest of
			// the gesture.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// A finger moving up gives a positive delta, which raises scrollY and hides more
				// of the header.
				scrollBy(0, (int) (lastY - ev.getY()));
			}
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				velocityTracker.computeCurrentVelocity(1000);
				// The velocity is in pixels per second because of the 1000 passed just above.
				int vy = (int) velocityTracker.getYVelocity();
				if (Math.abs(vy) > minFling) {
					// The velocity is negated because an upward finger has a negative velocity but
					// should increase scrollY. The fling is bounded to the range 0 to topHeight.
					scroller.fling(0, getScrollY(), 0, -vy, 0, 0, 0, topHeight);
					invalidate();
				}
			}
			// A cancel ends the drag without a fling.
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}
}
