/*
 * Carousel view: a full-width Gallery with a dot indicator at its bottom, plus a self-reposting
 * runnable that advances the selection every INTERVAL ms while the view is attached. setBannerInfo
 * installs the data, cancels any pending turn and, for more than one banner, jumps near
 * Integer.MAX_VALUE / 2. Selection and tap positions are then reduced modulo the banner count.
 * Attaching starts the timer and detaching stops it, so these lifecycle calls and setBannerInfo
 * together decide when turns run.
 */
package com.pelromex.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.view.ImageIndicateLayout;
import com.pelromex.business.R;
import com.pelromex.business.gui.shop.BannerAdapter;
import com.pelromex.business.module.BannerInfo;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.util.BannerStart;

/**
 * Banner carousel: the BannerInfo's events shown through BannerAdapter in a Gallery (endless when
 * there are several), a dot indicator, and a turn to the next banner every few seconds. A tap
 * routes the event through BannerStart with a clone of the collect info.
 */
@SuppressWarnings("deprecation")
public class BannerLayout extends RelativeLayout {
	/**
	 * Milliseconds between automatic turns.
	 */
	private static final long INTERVAL = 4000;

	private Gallery gallery = null;
	private ImageIndicateLayout indicate = null;
	private BannerAdapter adapter = null;
	private BannerInfo info = null;
	private DataCollectInfo collectInfo = null;
	/**
	 * Lets setBannerInfo start the timer only while the view is in a window; otherwise
	 * onAttachedToWindow starts it.
	 */
	private boolean attached = false;

	private Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			// With no adapter or a single banner the runnable does not repost itself, so the timer
			// ends there.
			if (adapter != null && adapter.getCount() > 1) {
				// Moves one item forward with animation; the high starting position leaves room to
				// keep advancing.
				gallery.setSelection(gallery.getSelectedItemPosition() + 1, true);
				postDelayed(this, INTERVAL);
			}
		}
	};

	public BannerLayout(Context context) {
		super(context);
		init(context);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Height follows the screen width at 253:540 with integer division, e.g. 1080 px wide
		// gives 1080 * 253 / 540 = 506 px.
		int height = context.getResources().getDisplayMetrics().widthPixels * 253 / 540;
		gallery = new Gallery(context);
		gallery.setSpacing(0);
		// Alpha 1 keeps neighbouring items from being dimmed.
		gallery.setUnselectedAlpha(1.0f);
		gallery.setFadingEdgeLength(0);
		addView(gallery, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));

		indicate = new ImageIndicateLayout(context);
		int dip10 = context.getResources().getDimensionPixelSize(R.dimen.dip10);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.bottomMargin = dip10;
		addView(indicate, lp);

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (info != null && info.infos != null && info.infos.size() != 0) {
					// Maps the gallery position to a dot, e.g. with 4 banners position 1073741821
					// lights dot 1.
					indicate.setCurView(position % info.infos.size());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps before any banner data is set do nothing.
				if (info == null || info.infos == null || info.infos.size() == 0) {
					return;
				}
				EventInfo event = info.infos.get(position % info.infos.size());
				// Passes collectInfo's clone, or a fresh DataCollectInfo when none was set, so
				// BannerStart is never given null.
				BannerStart.startactivity(getContext(), event,
						collectInfo != null ? collectInfo.clone() : new DataCollectInfo());
			}
		});
	}

	public void setBannerInfo(BannerInfo info, DataCollectInfo collectInfo) {
		this.info = info;
		this.collectInfo = collectInfo;
		// Cancels a pending turn first, so repeated calls do not stack several timers.
		removeCallbacks(autoPlay);
		if (info == null || info.infos == null) {
			return;
		}
		int count = info.infos.size();
		adapter = new BannerAdapter(info.infos, getContext());
		gallery.setAdapter(adapter);
		// A single banner gets no dots.
		indicate.setViewCount(count > 1 ? count : 0);
		if (count > 1) {
			// Start in the middle of the endless run, on the first banner, so both directions work.
			int start = Integer.MAX_VALUE / 2;
			// Rounds down to a multiple of count so the start shows banner 0; e.g. 1073741823 with
			// 4 banners gives 1073741823 - 3 = 1073741820.
			gallery.setSelection(start - start % count);
			if (attached) {
				postDelayed(autoPlay, INTERVAL);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		// Removing before posting keeps a repeated attach from running two timers.
		removeCallbacks(autoPlay);
		postDelayed(autoPlay, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the runnable from reposting itself while the view is off screen.
		attached = false;
		removeCallbacks(autoPlay);
		super.onDetachedFromWindow();
	}
}
