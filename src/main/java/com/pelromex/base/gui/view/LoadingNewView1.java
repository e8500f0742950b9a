/*
 * Builds a spinner from an inflated layout and one rotation animation. A running flag lets the
 * spin survive detach and reattach: start and stop set the flag, and attaching to a window
 * restarts the animation only while the flag is set.
 */
package com.pelromex.base.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelromex.base.R;

/**
 * The big loading spinner of the base screens (layout loading_big_view): a turning ring over the
 * logo. It turns from the start; stop halts it, start turns it again, setLoading shows or hides it.
 */
public class LoadingNewView1 extends RelativeLayout {

	private ImageView turnImg;
	private RotateAnimation rotate;
	/**
	 * True from construction, so the view spins as soon as it is first attached.
	 */
	private boolean running = true;

	public LoadingNewView1(Context context) {
		super(context);
		init(context);
	}

	public LoadingNewView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingNewView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.loading_big_view, this);
		turnImg = (ImageView) findViewById(R.id.loading_big_view_img);
		// The pivot is the centre of the image (0.5 of its own width and height). It makes one
		// full turn per second at constant speed and repeats without end.
		rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
	}

	public void start() {
		running = true;
		setVisibility(View.VISIBLE);
		turnImg.startAnimation(rotate);
	}

	public void stop() {
		running = false;
		turnImg.clearAnimation();
	}

	public void setLoading(boolean loading) {
		if (loading) {
			start();
		} else {
			stop();
			// stop leaves the view visible, so hiding takes this separate step, and start makes it
			// visible again.
			setVisibility(View.GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching clears the animation, so this restarts it when the view comes back, unless
		// stop was called in between.
		if (running) {
			turnImg.startAnimation(rotate);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		turnImg.clearAnimation();
	}
}
