/*
 * Adds a right-swipe hook to ViewPager: once enabled through setActivity, a rightward drag on page
 * 0 calls the callback's rightCallBack. Every touch still goes on to the normal pager handling
 * afterwards.
 */
package com.pelromex.base.gui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelromex.base.R;
import com.pelromex.base.util.DLog;

public class ShopViewPager extends ViewPager {

    //是否是主activity
    private boolean isMainActivity = false;	
	private float eventX = 0;
	private float eventY = 0;
	/**
	 * Threshold in pixels from the dip20 dimension, bounding both the rightward travel and the
	 * allowed vertical drift.
	 */
	private float dip20 = 0;
	private boolean rightFired = false;

	private Activity activity = null;
	
	// 为true时，下一次dispatchTouchEvent不触发右滑回调，处理后自动复位
	private boolean dispatch = false;
	
	private ViewPagerCallBack callback = null;

	public ShopViewPager(Context context) {
		super(context);
		dip20 = context.getResources().getDimension(R.dimen.dip20);
	}

	public ShopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		dip20 = context.getResources().getDimension(R.dimen.dip20);
	}
	
	public ShopViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		dip20 = context.getResources().getDimension(R.dimen.dip20);
	}

	// 设置主activity
	public void setActivity(Activity activity, ViewPagerCallBack callback) {
		isMainActivity = true;
		this.activity = activity;
		this.callback = callback;
	}

	public void setDispatch(boolean dispatch) {
		this.dispatch = dispatch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The DOWN's raw screen coordinates are the drag origin, and the DOWN also re-arms the
			// trigger.
			eventX = ev.getRawX();
			eventY = ev.getRawY();
			rightFired = false;
		}

		// This fires at most once per drag, on the first qualifying MOVE.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && isMainActivity
				&& !dispatch && !rightFired && getCurrentItem() == 0
				&& ev.getRawX() - eventX > dip20
				&& Math.abs(ev.getRawY() - eventY) < dip20) {
			// Example with dip20 = 40 px: DOWN at (100, 200), MOVE at (150, 210) gives 50 > 40
			// across and 10 < 40 down, so the callback runs.
			rightFired = true;
			DLog.d("dev_beta", "第一个viewpage而且向右滑动  跳转至个人中心");
			if (callback != null) {
				callback.rightCallBack();
			}
		}
		// Cleared on every event, so setDispatch(true) suppresses the trigger for the next single
		// event only.
		dispatch = false;
		return super.dispatchTouchEvent(ev);
	}
}
