/*
 * Shows a list of image URLs full screen in a ViewPager, starting at a chosen page, with an
 * "n/total" counter that follows each swipe; tapping any image closes the screen. The static
 * starter puts the list and start index into the intent under "IMAGES" and "POSITION", and
 * onCreate reads them back under the same keys. The pager adapter and the counter both read the
 * one images field, so the page count and the counter total come from the same list.
 */
package com.pelromex.business.gui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;

import java.util.ArrayList;

/**
 * 全屏看图：左右翻页，点图关闭
 */
public class FullScreenShotsActivity extends Activity {

	private ViewPager pager = null;
	private TextView indextv = null;
	private ArrayList<String> images = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fullscreen_shots_layout);
		// A missing extra leaves images null, so it is replaced with an empty list because
		// getCount and setIndex call size() on it without a check.
		images = getIntent().getStringArrayListExtra("IMAGES");
		if (images == null) {
			images = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra("POSITION", 0);
		pager = (ViewPager) findViewById(R.id.fullscreen_shots_vp);
		indextv = (TextView) findViewById(R.id.fullscreen_shots_index_tv);
		pager.setAdapter(new ShotsAdapter());
		// Keeps the counter in step when the user swipes to another page.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setIndex(position);
			}
		});
		pager.setCurrentItem(position);
		// With position 0 the pager is already on that page and reports no selection, so the
		// counter is set directly once here.
		setIndex(position);
	}

	private void setIndex(int position) {
		// Shows the page as one-based, for example position 2 of 5 images reads "3/5".
		indextv.setText((position + 1) + "/" + images.size());
	}

	class ShotsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(FullScreenShotsActivity.this);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each page is a new ImageView, and the loader gets options built with
			// R.drawable.shop_default.
			ImageLoaderManager.getInstance().displayImage(images.get(position), img,
					ImageLoaderManager.getInstance().getImageLoaderOptions(R.drawable.shop_default));
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The page view itself is returned as the key object, which is what isViewFromObject
			// compares and what destroyItem removes.
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 打开全屏看图
	 *
	 * @param images 图片地址
	 * @param position 先显示第几张
	 */
	public static void startFullScreenShotsActivity(Context context, ArrayList<String> images, int position) {
		Intent intent = new Intent(context, FullScreenShotsActivity.class);
		// These keys must match the ones onCreate reads.
		intent.putStringArrayListExtra("IMAGES", images);
		intent.putExtra("POSITION", position);
		context.startActivity(intent);
	}
}
