/*
 * Base activity for screens with a sticky tab bar above a ViewPager of fragments. A subclass
 * supplies the fragments with getItems and the tab labels with getTitleText, and may fill the
 * title, header and bottom slots. onCreate inflates the layout and tab bar, loads the tab text
 * colors and then calls initViews, which builds one equal-width tab per fragment and binds the
 * underline indicator to the pager. initViews also keeps each tab's selected state in step with
 * the current page. current_falg and interval are read only in initViews, so their setters matter
 * only before onCreate reaches it.
 */
package com.pelromex.business.gui.forum;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.gui.main.MainViewPagerAdapter;
import com.pelromex.base.gui.view.ShopViewPager;
import com.pelromex.base.gui.view.UnderlinePageIndicator;
import com.pelromex.base.util.DLog;
import com.pelromex.business.R;
import com.pelromex.business.gui.forum.view.StickyNavLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * <h1>基于StickyLayout的Activity基类</h1>
 */
public abstract class StickyBaseFragmentActivity extends FragmentActivity{

	protected StickyNavLayout navlayout = null;

	protected LinearLayout tabSpace;
	protected ShopViewPager viewpager;
	protected List<Fragment> views;
	protected RelativeLayout tabBar;
	protected RelativeLayout titleViewLayout;
	protected RelativeLayout headerViewLayout;
	protected LinearLayout bottomViewLayout;

	LinearLayout tabBarContainer;
	protected UnderlinePageIndicator indicator;
	protected MainViewPagerAdapter adapter;
	protected boolean isActivityGroup = false;
	private int current_falg = 0;
	protected TextView[] tabtv = null;
	private ColorStateList csl = null;
	
	/**
	 * 设置初始选中的标签页，需在initViews()执行前调用
	 */
	public void setCurrentFragment(int current_flag) {
		this.current_falg = current_flag;
	}

	/**
	 * 设置此标记后，点击返回键时交给getParent()的onBackPressed()处理
	 */
	public void setActivityGroup(boolean isActivityGroup) {
		this.isActivityGroup = isActivityGroup;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticky_base_content);

		viewpager = (ShopViewPager) findViewById(R.id.sticky_viewpager);
		// Retains up to five pages on each side of the current one, so nearby pages are kept when
		// switching tabs.
		viewpager.setOffscreenPageLimit(5);
		navlayout = (StickyNavLayout) findViewById(R.id.sticky_tab_stickyview);
		titleViewLayout = (RelativeLayout) findViewById(R.id.sticky_tab_titleview);
		headerViewLayout= (RelativeLayout) findViewById(R.id.sticky_tab_headerview);
		bottomViewLayout=(LinearLayout) findViewById(R.id.sticky_tab_bottomview);
		tabSpace=(LinearLayout) findViewById(R.id.sticky_tab_hor_list);
		tabBar = (RelativeLayout) View.inflate(this, R.layout.tab_titlebar,null);
		tabBar.setBackgroundResource(R.color.new_tab_bg_color);
		tabBarContainer = (LinearLayout) tabBar.findViewById(R.id.tab_title_content);
		// If the color list cannot be read, the error is logged and csl stays null; the finally
		// block closes the parser even when parsing throws.
		try {
			XmlResourceParser xrp = getResources().getXml(R.drawable.tab_botton_textcolor);
			try {
				csl = ColorStateList.createFromXml(getResources(), xrp);
			} finally {
				xrp.close();
			}
		} catch (Exception e) {
			DLog.e("tabdev", "tab TextView", e);
		}
		
		initViews();
	}
	
	private void initViews() {
		// getItems may return null; then no adapter or tabs are created, tabtv stays null, and the
		// indicator is still bound to the pager.
		views = getItems();
		if (views != null) {
			adapter = new MainViewPagerAdapter(getSupportFragmentManager(),views);
			viewpager.setAdapter(adapter);

			tabtv = new TextView[views.size()];

			for (int i = 0; i < views.size(); i++) {

				tabtv[i] = new TextView(this);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(

				LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp.weight = 1.0f;
				tabtv[i].setLayoutParams(lp);
				tabtv[i].setGravity(Gravity.CENTER | Gravity.BOTTOM);
				// getTitleText is called once per tab and must have at least as many entries as
				// getItems returned fragments.
				tabtv[i].setText(getTitleText()[i]);
				tabtv[i].setTextSize(16); 
				
				tabtv[i].setFocusable(true);
				// The tag stores the tab's index, so the click handler can switch the pager to
				// that page.
				tabtv[i].setTag(i);
				tabtv[i].setTextColor(csl);

				tabBarContainer.addView(tabtv[i]);
				tabtv[i]
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								int pos = (Integer) v.getTag();
								viewpager.setCurrentItem(pos);
							}
						});


			}

		}
		tabSpace.removeAllViews();
		tabSpace.addView(tabBar);
		
		indicator = (UnderlinePageIndicator) tabBar.findViewById(R.id.indicator);
		indicator.setInterval(interval);
		indicator.setViewPager(viewpager);
		indicator.setCurrentItem(current_falg);
		indicator.setSelectedColor(Color.parseColor("#e65dca"));
		indicator.setFades(false);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Marks only the tab whose index equals the selected page, so state-based text
				// colors from csl can follow the pager.
				for (int i = 0; i < tabBarContainer.getChildCount(); i++) {
					View view = tabBarContainer.getChildAt(i);
					if (view != null) {
						view.setSelected((arg0 == i));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// getChildAt returns null for an out-of-range index, so a bad current_falg leaves every
		// tab unselected instead of failing.
		View view = tabBarContainer.getChildAt(current_falg);
		if (view != null) {
			view.setSelected(true);
		}
	}
	
	/**
	 * Passed to the indicator in initViews; default 15.
	 */
	private int interval = 15;
	public void setInterval(int value) {
		interval = value;
	}
	
	protected void setTabBackground(int resId) {
		tabBar.setBackgroundResource(resId);
	}
	protected void addTitleView(View view) {
		titleViewLayout.addView(view);
	}
	protected void addHeadView(View view) {
		headerViewLayout.addView(view);
	}
	protected void addBottomView(View view) {
		bottomViewLayout.addView(view);
		// Adding content also makes the bottom slot visible.
		bottomViewLayout.setVisibility(View.VISIBLE);
	}
	protected void notifyDataSetChanged() {
		// adapter exists only after getItems returned a list, hence the null check.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		if (isActivityGroup) {
			getParent().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
	
	public abstract List<Fragment> getItems();
	public abstract String[] getTitleText();
	
    protected void setTabTxt(String [] title) {
    	// Relabels the tabs built in initViews, so title needs at least tabtv.length entries.
    	for(int i=0;i<tabtv.length;i++){
    		tabtv[i].setText(title[i]);
    	}
    }
}
