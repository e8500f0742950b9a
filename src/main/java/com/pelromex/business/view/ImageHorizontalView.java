package com.pelromex.business.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.gui.moudel.ImageInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.forum.ImageDeleteActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of photo thumbnails; a tap opens the photos full screen (ImageDeleteActivity
 * without its delete action) at the tapped one.
 */
public class ImageHorizontalView extends HorizontalScrollView {
	private LinearLayout container = null;

	public ImageHorizontalView(Context context) {
		super(context);
		init(context);
	}

	public ImageHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
	}

	public void setData(List<ImageInfo> infos) {
		container.removeAllViews();
		if (infos == null) {
			return;
		}
		final ArrayList<String> urls = new ArrayList<String>();
		for (ImageInfo info : infos) {
			urls.add(info.imgUrl);
		}
		int size = getResources().getDimensionPixelSize(R.dimen.dip60);
		int dip5 = getResources().getDimensionPixelSize(R.dimen.dip5);
		ImageLoaderManager loader = ImageLoaderManager.getInstance();
		for (int i = 0; i < urls.size(); i++) {
			final int pos = i;
			ImageView img = new ImageView(getContext());
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(dip5, dip5, dip5, dip5);
			container.addView(img, lp);
			loader.displayImage(urls.get(i), img, loader.getImageLoaderOptions(R.drawable.shop_default));
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), ImageDeleteActivity.class);
					intent.putExtra("PAGE", pos);
					intent.putExtra("RIGHT_VISIBILITY", false);
					intent.putStringArrayListExtra("IMAGES", urls);
					getContext().startActivity(intent);
				}
			});
		}
	}
}
