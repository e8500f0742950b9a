/*
 * Base activity that shows subclass-supplied fragments in a swipeable pager, with a row of
 * equal-width text tabs and an underline indicator above it. onCreate inflates the layout, loads
 * the tab text colour list from an XML resource, then initViews builds one tab per fragment. Tab
 * clicks move the pager, and page changes mark the matching tab as selected. Each time a page
 * becomes current, including the initial one, its fragment is cast to OnLoadData and told to load.
 * setCurrentFragment and setInterval are read only inside initViews, so they take effect only when
 * called before onCreate.
 */
package com.pelromex.base.gui.main;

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

import com.pelromex.base.R;
import com.pelromex.base.gui.view.ShopViewPager;
import com.pelromex.base.gui.view.UnderlinePageIndicator;
import com.pelromex.base.util.DLog;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * tab的基类。所有tab的包裹类需要继承这个类
 */
public abstract class MarketBaseFragmentActivity extends FragmentActivity {
    
    protected ShopViewPager viewpager;
    
    protected RelativeLayout headerViewLayout;
    
    protected RelativeLayout tabBar;
    
    protected UnderlinePageIndicator indicator;
    
    protected MainViewPagerAdapter adapter;
    
    LinearLayout tabBarContainer;
    
    protected LinearLayout tabSpace;
    
    protected List<Fragment> views;
    
    private OnLoadData loadData = null;
    
    protected boolean isActivityGroup = false;// 是否为ActivityGroup
    
    /**
     * Index of the page shown first. It must be a valid index into getItems(), because initViews
     * passes it to views.get.
     */
    private int current_falg = 0;// 当前Fragment页
    
    protected TextView[] tabtv = null;// tab的文本显示
    
    private ColorStateList csl = null;
    
    private int interval = 0;
    
    /**
     * May return null; then no adapter or tabs are built, though the empty tab bar is still
     * attached.
     */
    public abstract List<Fragment> getItems();// 获得子界面列表
    
    /**
     * Needs at least as many entries as getItems() returns, since initViews reads one title per
     * fragment by index.
     */
    public abstract String[] getTitleText();// 子界面title内容
    
    public MarketBaseFragmentActivity() {
        super();
    }
    
    /**
     * 用于Activity中的Fragment区分
     * 
     * @param flag
     */
    public void setCurrentFragment(int flag) {
        this.current_falg = flag;
    }
    
    public void setActivityGroup(boolean isActivityGroup) {
        this.isActivityGroup = isActivityGroup;
    }
    
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }
    
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    };
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_base_content);
        viewpager = (ShopViewPager)findViewById(R.id.viewpager);
        viewpager.setOffscreenPageLimit(5);
        
        headerViewLayout = (RelativeLayout)findViewById(R.id.tab_headerView);
        
        // tabBar的布局设置
        tabBar = (RelativeLayout)View.inflate(this, R.layout.tab_titlebar, null);
        tabBar.setBackgroundResource(R.color.new_tab_bg_color);
        tabBarContainer = (LinearLayout)tabBar.findViewById(R.id.tab_title_content);
        tabSpace = (LinearLayout)findViewById(R.id.tab_hor_list);
        
        XmlResourceParser xrp = null;
        // If loading the colour list fails, the error is logged and csl stays null; the parser is
        // closed either way.
        try {
            xrp = getResources().getXml(R.drawable.tab_botton_textcolor);
            csl = ColorStateList.createFromXml(getResources(), xrp);
        } catch (Exception e) {
            DLog.e("tabdev", "tab TextView", e);
        } finally {
            if (xrp != null) {
                xrp.close();
            }
        }
        initViews();
    }
    
    private void initViews() {
        
        views = getItems();
        if (views != null) {
            adapter = new MainViewPagerAdapter(getSupportFragmentManager(), views);
            viewpager.setAdapter(adapter);
            
            tabtv = new TextView[views.size()];
            for (int i = 0; i < views.size(); i++) {
                tabtv[i] = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                lp.weight = 1;
                tabtv[i].setLayoutParams(lp);
                tabtv[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                tabtv[i].setText(getTitleText()[i]);
                tabtv[i].setTextSize(16);
                tabtv[i].setFocusable(true);
                // The tag holds the tab's index so the shared click handler can read it back as
                // the pager position.
                tabtv[i].setTag(i);
                tabtv[i].setTextColor(csl);
                tabBarContainer.addView(tabtv[i]);
                
                tabtv[i].setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer)v.getTag();
                        viewpager.setCurrentItem(pos);
                    }
                });
            }
            
            // Loads the page chosen by current_falg directly at startup; later pages are loaded
            // from onPageSelected below.
            statrtLoadData(views.get(current_falg));
        }
        // tab和栏布局
        tabSpace.removeAllViews();
        tabSpace.addView(tabBar);
        
        indicator = (UnderlinePageIndicator)tabBar.findViewById(R.id.indicator);
        // Uses the value from setInterval, which is why that setter must run before onCreate.
        indicator.setInterval(interval);
        indicator.setViewPager(viewpager);
        indicator.setCurrentItem(current_falg);
        indicator.setSelectedColor(Color.parseColor("#e65dca"));
        indicator.setFades(false);// 当前tab下的横栏是否隐藏
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int arg0) {
                // Marks only the tab at the new position as selected, so the colour list can style
                // it; for example, selecting page 2 of 3 deselects tabs 0 and 1.
                for (int i = 0; i < tabBarContainer.getChildCount(); i++) {
                    View view = tabBarContainer.getChildAt(i);
                    if (view != null) {
                        view.setSelected(arg0 == i);
                    }
                }
                // Runs on every selection, so revisiting a page calls onLoadData again.
                if (views != null)
                    statrtLoadData(views.get(arg0));
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        
        // Null-checked because getChildAt gives null when current_falg has no matching tab, as
        // when getItems() returned null.
        View view = tabBarContainer.getChildAt(current_falg);
        if (view != null) {
            view.setSelected(true);
        }
    }
    
    public void setInterval(int interval) {
        this.interval = interval;
    }
    
    /**
     * 设置标签栏的背景
     * 
     * @param resId
     */
    protected void setTabBackground(int resId) {
        tabBar.setBackgroundResource(resId);
    }
    
    /**
     * 增加头标题
     * 
     * @param view
     *            View 布局
     */
    protected void addHeadView(View view) {
        headerViewLayout.addView(view);
    }
    
    /**
     * 更新数据
     */
    protected void notifyDataSetChanged() {
        // adapter stays null when getItems() returned null, so the call is skipped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onBackPressed() {
        // When hosted inside an ActivityGroup, back presses go to the parent activity instead of
        // closing this one.
        if (isActivityGroup) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * 开启Fragment更新
     * 
     * @param fragment
     */
    protected void statrtLoadData(Fragment fragment) {
        try {
            // Every fragment that becomes current must implement OnLoadData; otherwise the cast
            // failure is rethrown with the fragment's description.
            loadData = (OnLoadData)fragment;
            loadData.onLoadData();
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement loadData");
        }
    }
    
    /**
     * 手动设置TabTxt
     */
    protected void setTabTxt(String[] title) {
        // title needs at least as many entries as there are tabs.
        for (int i = 0; i < tabtv.length; i++) {
            tabtv[i].setText(title[i]);
        }
    }
}
