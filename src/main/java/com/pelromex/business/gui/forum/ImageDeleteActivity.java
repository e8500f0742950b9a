/*
 * Shows a list of image paths from the IMAGES extra in a swipeable pager, starting at the PAGE
 * extra, with a position/total title. Web images (http:) load through ImageLoaderManager, and
 * other paths load through the local ImageLoader. When RIGHT_VISIBILITY is not false, a delete
 * button removes the current image. The page listener keeps count on the current page, and the
 * delete button uses count to remove matching entries from images and listViews. finish returns
 * the remaining paths to the caller under IMAGES.
 */
package com.pelromex.business.gui.forum;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.business.R;
import com.pelromex.business.gui.imageselected.ImageLoader;

import java.util.ArrayList;

public class ImageDeleteActivity extends MarketBaseActivity {
	/**
	 * Index of the page on screen, updated by pageChangeListener and used by the delete button.
	 */
	private int count = 0;
	private int currpage = 0;
	private ViewPager pager;
	private MyPageAdapter adapter;
	private ArrayList<View> listViews = null;
	private ArrayList<String> images = null;
	private boolean rightVisibility = true;

	@Override
	protected void initCenterView() {
		currpage = getIntent().getIntExtra("PAGE", 0);
		if (getIntent().hasExtra("IMAGES"))
			images = getIntent().getStringArrayListExtra("IMAGES");
		if (getIntent().hasExtra("RIGHT_VISIBILITY"))
			rightVisibility = getIntent().getBooleanExtra("RIGHT_VISIBILITY",
					true);
		titleBarView.setTitle((count + 1)+"/"+images.size());
		if (rightVisibility) {
			titleBarView.setRightIcon(R.drawable.del_image_icon);
			titleBarView.setRightTextVisibility("删除");
			titleBarView.setRightTextListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The same index is removed from images and from listViews so the two lists
					// stay aligned. setListViews then refreshes the adapter's cached size.
					if (images != null && images.size() != 0) {
						images.remove(count);
						pager.removeAllViews();
						listViews.remove(count);
						adapter.setListViews(listViews);
						adapter.notifyDataSetChanged();
					}
					// Deleting the last image closes the screen, and finish returns an empty list.
					if (images.size() == 0) {
						finish();
					}
					titleBarView.setTitle((count + 1)+"/"+images.size());
				}
			});
		} else {
			titleBarView.setRightVisibility();
		}
		titleBarView.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setCenterView(R.layout.image_delete_layout);
		pager = (ViewPager) findViewById(R.id.image_delete_viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		listViews = new ArrayList<View>();
		if (images != null && images.size() != 0) {
			for (int i = 0; i < images.size(); i++) {
				ImageView img = new ImageView(this);
				img.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				if (images.get(i).startsWith("http:")) {
					ImageLoaderManager.getInstance().displayImage(images.get(i), img, ImageLoaderManager.getInstance().getImageLoaderOptions(R.drawable.shop_default));
				} else {
					ImageLoader.getInstance(3, ImageLoader.Type.LIFO)
							.loadImage(images.get(i), img);
				}
				listViews.add(img);
			}

		}

		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currpage);
		loadingView.setVisibility(View.GONE);
	}

	class MyPageAdapter extends PagerAdapter {

		/**
		 * A page view list whose size is cached. Callers must go through setListViews after
		 * changing the list, because getCount returns the cached size.
		 */
		private ArrayList<View> listViews;

		private int size;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		/**
		 * Returning POSITION_NONE makes the pager discard and rebuild every page on
		 * notifyDataSetChanged, so a deleted view does not linger.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * The position is taken modulo size. Failures from removing a view are ignored.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			try {
				((ViewPager) container).removeView(listViews.get(position
						% size));
			} catch (Exception e) {
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(listViews.get(position % size),
						0);
			} catch (Exception e) {
			}
			return listViews.get(position % size);
		}

		/**
		 * Each page object is the view itself, so identity decides the match.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			count = position;
			titleBarView.setTitle((count + 1)+"/"+images.size());
		}
	};

	@Override
	protected boolean initData(Integer... params) {
		return true;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {

	}

	/**
	 * The remaining paths are returned as the result on every exit that reaches finish, including
	 * the back button and the title bar's left button. No result is set when no images were passed
	 * in.
	 */
	public void finish() {
		if (images != null) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("IMAGES", images);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

}
