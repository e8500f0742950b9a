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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.R;
import com.pelromex.base.gui.view.UnderlinePageIndicator;
import com.pelromex.base.util.DLog;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用于消息中心的tab的基类。所有tab的包裹类需要继承这个类
 */
public abstract class MessageBaseFragmentActivity extends FragmentActivity {
    
    protected ViewPager viewpager;
    
    protected RelativeLayout headerViewLayout;
    
    protected RelativeLayout tabBar;
    
    protected UnderlinePageIndicator indicator;
    
    protected MainViewPagerAdapter adapter;
    
    LinearLayout tabBarContainer;
    
    protected LinearLayout tabSpace;
    
    protected List<Fragment> views;
    
    protected RelativeLayout tabtitle;
    
    protected ImageView backiv = null;
    
    protected ImageView rightiv = null;
    
    protected TextView righttv = null;
    
    private OnLoadData loadData = null;
    
    protected boolean isActivityGroup = false;// 是否为ActivityGroup
    
    private int current_falg = 0;// 当前Fragment页
    
    protected TextView[] tabtv = null;// tab的文本显示
    
    private ColorStateList csl = null;
    
    protected TextView[] msgtv = null;
    
    private int interval = 0;
    
    public abstract List<Fragment> getItems();// 获得子界面列表
    
    public abstract String[] getTitleText();// 子界面title内容
    
    public MessageBaseFragmentActivity() {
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
    }
    
    protected void onPause() {
        super.onPause();
    };
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_message_base_content);
        viewpager = (ViewPager)findViewById(R.id.viewpager);
        // Only one page on each side of the current one is kept alive.
        viewpager.setOffscreenPageLimit(1);
        
        headerViewLayout = (RelativeLayout)findViewById(R.id.tab_message_view);
        tabSpace = (LinearLayout)findViewById(R.id.tab_message_list);
        
        // tabBar的布局设置
        tabBar = (RelativeLayout)View.inflate(this, R.layout.tab_message_titlebar, null);
        tabBar.setBackgroundResource(R.color.white);
        
        tabtitle = (RelativeLayout)tabBar.findViewById(R.id.tab_title_layout);
        tabBarContainer = (LinearLayout)tabBar.findViewById(R.id.tab_title_content);
        backiv = (ImageView)tabBar.findViewById(R.id.tab_message_back_img);
        rightiv = (ImageView)tabBar.findViewById(R.id.tab_message_right_img);
        righttv = (TextView)tabBar.findViewById(R.id.tab_message_right_txt);
        // The back image closes this activity directly, without going through onBackPressed, so
        // the ActivityGroup routing is not applied.
        backiv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // If the color list fails to load, the failure is only logged and the tabs are still
        // built.
        XmlResourceParser xrp = null;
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
            
            LinearLayout.LayoutParams lp;
            
            // There is one title and one badge per fragment, so getTitleText must return at least
            // as many titles as getItems returns fragments.
            tabtv = new TextView[views.size()];
            msgtv = new TextView[views.size()];
            
            for (int i = 0; i < views.size(); i++) {
                tabtv[i] = new TextView(this);
                msgtv[i] = new TextView(this);
                
                // Each tab is a horizontal row holding its title and its count badge. The tag and
                // the click listener sit on the row, so tapping the badge also switches pages.
                LinearLayout linearlayout = new LinearLayout(this);
                lp = new LinearLayout.LayoutParams(-1, -1);
                lp.weight = 1;
                linearlayout.setLayoutParams(lp);
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                linearlayout.setGravity(Gravity.CENTER_HORIZONTAL);
                // The left padding is 45 raw pixels, not a dimension resource.
                linearlayout.setPadding(45, 0, 0, 0);
                
                lp = new LinearLayout.LayoutParams(-2, -2);
                lp.gravity = Gravity.CENTER_VERTICAL;
                tabtv[i].setLayoutParams(lp);
                tabtv[i].setText(getTitleText()[i]);
                tabtv[i].setTextSize(16);
                tabtv[i].setFocusable(true);
                tabtv[i].setTag(i);
                tabtv[i].setTextColor(csl);
                tabtv[i].setGravity(Gravity.CENTER);
                
                lp = new LinearLayout.LayoutParams(-2, -2);
                lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dip8);
                msgtv[i].setLayoutParams(lp);
                msgtv[i].setWidth(getResources().getDimensionPixelSize(R.dimen.dip12));
                msgtv[i].setHeight(getResources().getDimensionPixelSize(R.dimen.dip12));
                msgtv[i].setTextColor(getResources().getColor(R.color.white));
                msgtv[i].setBackgroundResource(R.drawable.bord_circle_red);
                msgtv[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                msgtv[i].setTextSize(10);
                msgtv[i].setText("0");
                // The badge starts hidden with "0" and is only shown through setMsgNum.
                msgtv[i].setVisibility(View.INVISIBLE);
                msgtv[i].setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dip2));
                
                linearlayout.addView(tabtv[i]);
                linearlayout.addView(msgtv[i]);
                linearlayout.setTag(i);
                tabBarContainer.addView(linearlayout);
                linearlayout.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer)v.getTag();
                        viewpager.setCurrentItem(pos);
                    }
                });
            }
            
            // Only the starting page loads here. Other pages load when they are selected.
            // current_falg must be a valid index into views.
            statrtLoadData(views.get(current_falg));
        }
        // tab和栏布局
        tabSpace.removeAllViews();
        tabSpace.addView(tabBar);
        
        indicator = (UnderlinePageIndicator)tabBar.findViewById(R.id.indicator);
        indicator.setInterval(interval);
        indicator.setViewPager(viewpager);
        indicator.setCurrentItem(current_falg);
        indicator.setSelectedColor(Color.parseColor("#e65dca"));
        indicator.setFades(false);// 当前tab下的横栏是否隐藏
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int arg0) {
                for (int i = 0; i < tabBarContainer.getChildCount(); i++) {
                    View view = tabBarContainer.getChildAt(i);
                    if (view != null) {
                        // The children are the rows, so the selected state falls on a row;
                        // ViewGroup passes it on to the title inside.
                        view.setSelected(arg0 == i);
                    }
                }
                // onLoadData runs every time a page is selected, so a fragment may load more than
                // once.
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
        
        // getChildAt gives null for an index out of range, so in that case no row is marked.
        View view = tabBarContainer.getChildAt(current_falg);
        if (view != null) {
            view.setSelected(true);
        }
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
     * 设置tabtitle的布局params属性
     * 
     * @param lp
     */
    protected void setTabTitleLayoutParams(ViewGroup.LayoutParams lp) {
        tabtitle.setLayoutParams(lp);
    }
    
    /**
     * 设置右侧图片按钮显示的图片
     */
    protected void setRightImage(int resId) {
        // The right image and the right text are shown one at a time. Showing the image hides the
        // text.
        rightiv.setVisibility(View.VISIBLE);
        righttv.setVisibility(View.GONE);
        rightiv.setImageResource(resId);
    }
    
    /**
     * 设置rightView的监听
     * 
     * @param rightlis
     */
    protected void setRightImageListener(View.OnClickListener rightlis) {
        // A null listener is ignored, so the earlier listener stays in place.
        if (rightlis != null) {
            rightiv.setOnClickListener(null);
            rightiv.setOnClickListener(rightlis);
        }
    }
    
    /**
     * 设置rightTextView的文本内容
     * 
     * @param text
     */
    protected void setRightText(String text) {
        // Showing the text hides the right image.
        rightiv.setVisibility(View.GONE);
        righttv.setVisibility(View.VISIBLE);
        righttv.setText(text);
    }
    
    protected void setRightTextListener(View.OnClickListener rightlis) {
        if (rightlis != null) {
            righttv.setOnClickListener(null);
            righttv.setOnClickListener(rightlis);
        }
    }
    
    /**
     * 更新数据
     */
    protected void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onBackPressed() {
        if (isActivityGroup) {
            // Inside an ActivityGroup the back press goes to the parent, which must then exist.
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
            // Every fragment must implement OnLoadData. Otherwise the cast failure is rethrown
            // with the fragment named.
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
        // title needs at least tabtv.length entries. tabtv stays null if getItems returned null.
        for (int i = 0; i < tabtv.length; i++) {
            tabtv[i].setText(title[i]);
        }
    }
    
    public void setInterval(int interval) {
        this.interval = interval;
    }
    
    /**
     * 设置消息个数
     * 
     * @param num
     *            -1表示该项不做改变，0表示不可见，其他显示数字
     */
    public void setMsgNum(int[] num) {
        // num needs at least msgtv.length entries. For example, {3, -1, 0} shows "3" on the first
        // badge, leaves the second as it is, and hides the third while keeping its old text.
        for (int i = 0; i < msgtv.length; i++) {
            if (num[i] != -1) {
                if (num[i] == 0) {
                    msgtv[i].setVisibility(View.INVISIBLE);
                } else {
                    msgtv[i].setVisibility(View.VISIBLE);
                    msgtv[i].setText(num[i] + "");
                }
            }
        }
    }
    
    /**
     * 设置消息个数
     * 
     * @param pos
     *            第几个
     * @param num
     *            -1表示该项不做改变，0表示不可见，其他显示数字
     */
    public void setMsgNum(int pos, int num) {
        // A position out of range is ignored, and so is any count below -1.
        if (pos >= 0 && pos < msgtv.length) {
            if (num >= -1) {
                if (num == 0) {
                    msgtv[pos].setVisibility(View.INVISIBLE);
                } else {
                    msgtv[pos].setVisibility(View.VISIBLE);
                    msgtv[pos].setText(num + "");
                }
            }
        }
    }
    
}
