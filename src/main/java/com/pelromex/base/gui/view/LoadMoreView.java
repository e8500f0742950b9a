package com.pelromex.base.gui.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelromex.base.R;

/**
 * List footer: a spinner with "loading" text while the next page loads, or on failure a try-again
 * button that hides itself and calls tryAgain.
 */
public abstract class LoadMoreView extends LinearLayout {

	private LinearLayout loadingMore;
	private ImageView progressBarImg;
	private Button tryAgainButton;
	private Animation animation;
	private boolean isShowTryAgain = false;

	public LoadMoreView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		View.inflate(context, R.layout.load_more_layout, this);
		loadingMore = (LinearLayout) findViewById(R.id.loadingMore);
		progressBarImg = (ImageView) findViewById(R.id.progressBarImg);
		tryAgainButton = (Button) findViewById(R.id.tryAgagin);
		animation = AnimationUtils.loadAnimation(context, R.anim.loadmore_animate);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		tryAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden first: the callers' load checks isShowTryAgain before loading.
				showTryAgainButton(false);
				tryAgain();
			}
		});
		showTryAgainButton(false);
	}

	/**
	 * Called when the try-again button is tapped.
	 */
	public abstract void tryAgain();

	public void showTryAgainButton(boolean show) {
		isShowTryAgain = show;
		if (show) {
			progressBarImg.clearAnimation();
			loadingMore.setVisibility(View.GONE);
			tryAgainButton.setVisibility(View.VISIBLE);
		} else {
			tryAgainButton.setVisibility(View.GONE);
			loadingMore.setVisibility(View.VISIBLE);
			progressBarImg.startAnimation(animation);
		}
	}

	public boolean isShowTryAgain() {
		return isShowTryAgain;
	}
}
