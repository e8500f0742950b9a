/*
 * Shows a background drawable that spins continuously around its centre as a loading indicator.
 * All three constructors share init, which builds one reusable rotation and sets wrap-content
 * RelativeLayout params. Attaching to a window starts the spin, detaching clears it, and
 * setVisibilyView toggles visibility and spin together.
 */
package com.pelromex.base.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelromex.base.R;
import com.pelromex.base.util.DLog;

public class LoadingNewView2 extends ImageView {

	private RotateAnimation animation_rotate;

	public LoadingNewView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LoadingNewView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingNewView2(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();		
		startAnimation(animation_rotate);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DLog.i("dev_alpha","LoadingNewView2停止动画！！！");
		clearAnimation();
	}

	private void init(Context context) {
		setBackgroundResource(R.drawable.loading_view_shape);
		// Turns from -45 to 314 degrees about the view's own centre (pivot 0.5, 0.5 relative to
		// self), a 359-degree sweep every 2000 ms, repeated forever with a linear interpolator so
		// the speed stays constant.
		animation_rotate = new RotateAnimation(-45, 314,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation_rotate.setRepeatCount(Animation.INFINITE);
		animation_rotate.setDuration(2000);
		animation_rotate.setInterpolator(new LinearInterpolator());
		
		//初始化LayoutParams
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
	}
	
	

	public void setVisibilyView(boolean b) {
		if (b) {
			setVisibility(View.VISIBLE);
			// Starts the rotation only when none is set, so repeated show calls do not restart it
			// from -45 degrees.
			if (getAnimation() == null)
				startAnimation(animation_rotate);
		} else {
			setVisibility(View.GONE);
			clearAnimation();
		}
	}

}
