/*
 * Base activity for a tabbed shop screen. onCreate inflates the header layout and a title bar,
 * then initViews asks the subclass for its fragments and titles, builds one weighted tab TextView
 * per fragment, and wires them to a ViewPager through MainViewPagerAdapter and an
 * UnderlinePageIndicator. Each page selection marks the matching tab as selected and tells that
 * fragment, which must implement OnLoadData, to load. The right icon's count badge follows the
 * user's cart count through LoginManager callbacks, registered in onCreate and removed in
 * onDestroy. Subclasses can also show and wire a bottom bar of two image buttons and cart and buy
 * text buttons.
 */
package com.pelromex.base.gui.main;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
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
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.gui.view.UnderlinePageIndicator;
import com.pelromex.base.util.DLog;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public abstract class ShopBaseFragmentActivity extends FragmentActivity implements OnUserChangeListener{

    /**
     * Called once, from initViews during onCreate. A null list skips adapter and tab creation,
     * which leaves the tab bar empty. Every fragment must implement OnLoadData, or statrtLoadData
     * throws.
     */
    public abstract List<Fragment> getItems();
    /**
     * Read in step with getItems: entry i labels tab i, so it needs at least as many entries as
     * there are fragments.
     */
    public abstract String[] getTitleText();
    protected ViewPager viewpager;
    protected List<Fragment> views;
    protected MainViewPagerAdapter adapter;
    protected RelativeLayout headerViewLayout;
    protected LinearLayout tabSpace;
    protected UnderlinePageIndicator indicator;
    protected RelativeLayout tabBar;
    protected RelativeLayout tabtitle;

    LinearLayout tabBarContainer;

    protected ImageView backiv = null;
    protected ImageView rightiv = null;
    protected TextView righttv = null;

    private OnLoadData loadData = null;
    protected boolean isActivityGroup = false;
    /**
     * Index of the first page shown. Set it through setCurrentFragment before onCreate, because it
     * is read only in initViews, to pick the initial load, the indicator position and the selected
     * tab.
     */
    private int current_falg = 0;

    protected View shopbottomline = null;
    protected LinearLayout shopbottomll = null;

    protected ImageView sheariv = null;
    protected ImageView qqiv = null;
    protected TextView cartv = null;
    protected TextView buytv = null;

    /**
     * One tab label per fragment, created in initViews. It stays null when getItems returns null.
     */
    protected TextView[] tabtv = null;
    /**
     * Tab text colors loaded from a selector resource. It stays null if loading fails.
     */
    private ColorStateList csl = null;

    /**
     * True while the right icon shows the cart badge (set by setRightVisibility) and false after
     * setRightIcon replaces it. onUserChange shows the count only when this is true.
     */
    private boolean hasTrollery=false;

    public void setCurrentFragment(int current_falg) {
        this.current_falg = current_falg;
    }

    /**
     * When true, back presses go to the parent activity instead of finishing this one.
     */
    public void setActivityGroup(boolean isActivityGroup) {
        this.isActivityGroup = isActivityGroup;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the TCAgent analytics agent. It pairs with the onPause call below.
        TCAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab_header_base_content);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // recreate nearby fragments.
        viewpager.setOffscreenPageLimit(4);

        headerViewLayout = (RelativeLayout) findViewById(R.id.tab_header_view);
        tabSpace = (LinearLayout) findViewById(R.id.tab_header_list);

        shopbottomline = findViewById(R.id.tab_bottom_line);
        shopbottomll = (LinearLayout) findViewById(R.id.tab_bottom_layout);

        sheariv = (ImageView) findViewById(R.id.tab_bottom_share);
        qqiv = (ImageView) findViewById(R.id.tab_bottom_qq);
        cartv = (TextView) findViewById(R.id.tab_bottom_car);
        buytv = (TextView) findViewById(R.id.tab_bottom_buy);

        // The title bar is inflated detached and later added to tabSpace by initViews. Its
        // children must therefore be found through tabBar, not through the activity.
        tabBar = (RelativeLayout) View.inflate(this, R.layout.tab_shop_titlebar, null);
        tabBar.setBackgroundResource(R.color.white);
        tabtitle = (RelativeLayout) tabBar.findViewById(R.id.tab_title_layout);
        tabBarContainer = (LinearLayout) tabBar.findViewById(R.id.tab_title_content);

        backiv = (ImageView) tabBar.findViewById(R.id.tab_shop_back_img);
        rightiv = (ImageView) tabBar.findViewById(R.id.tab_shop_right_img);
        righttv = (TextView) tabBar.findViewById(R.id.tab_shop_right_txt);

        backiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Default action of the right icon: it records a data-collect entry, then opens the order
        // activity by its action string and passes the same record along. setRightIcon can replace
        // this listener.
        rightiv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final  DataCollectInfo tmp = new DataCollectInfo();
                tmp.setType("1");
                tmp.setAction("9");
                //添加数据采集信息
                BaseCollectManager.addRecord(tmp);
                Intent intent = new Intent("com.pelromex.business.action.SubmitOrderActivity");
                intent.putExtra("TYPE", 2);
                intent.putExtra("DATACOLLECT_INFO",tmp);
                startActivity(intent);
            }
        });
        // The parser is closed in finally even when parsing throws. Any failure is only logged and
        // leaves csl null, so the tabs keep the default text color.
        try{
            XmlResourceParser xrp = getResources().getXml(R.drawable.tab_botton_textcolor);
            try{
                csl = ColorStateList.createFromXml(getResources(), xrp);
            }finally{
                xrp.close();
            }
        }catch (Exception e){
            DLog.e("denglh","tab TextView",e);
        }
        // initViews uses the views and csl set above, so it must run after them.
        initViews();

        // Lets the cart badge follow user changes. The matching removal in onDestroy keeps the
        // listener from outliving this activity.
        LoginManager.getInstance().addUserChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        LoginManager.getInstance().removeUserChangeListener(this);
        super.onDestroy();
    }

    private void initViews() {
        views = getItems();
        if(views != null){
            adapter = new MainViewPagerAdapter(getSupportFragmentManager(), views);
            viewpager.setAdapter(adapter);

            tabtv = new TextView[views.size()];
            for(int i=0;i<views.size();i++){
                tabtv[i] = new TextView(ShopBaseFragmentActivity.this);
                // Weight 1 with fill-parent width splits the bar evenly; for example, three tabs
                // each get a third.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
                lp.weight = 1;
                tabtv[i].setLayoutParams(lp);
                tabtv[i].setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
                tabtv[i].setText(getTitleText()[i]);
                tabtv[i].setTextSize(16);
                tabtv[i].setFocusable(true);
                // The tag holds the tab's index, which the click listener reads back to pick the
                // page.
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

            // Only the initial page loads here; other pages load when they are selected.
            // current_falg must be a valid index into views.
            statrtLoadData(views.get(current_falg));
        }

        // Clears any existing children so that the title bar is the only content of tabSpace.
        tabSpace.removeAllViews();
        tabSpace.addView(tabBar);
        indicator = (UnderlinePageIndicator) tabBar.findViewById(R.id.indicator);

        indicator.setInterval(7);
        indicator.setViewPager(viewpager);
        indicator.setCurrentItem(current_falg);
        indicator.setSelectedColor(getResources().getColor(R.color.main_color));
        indicator.setFades(false);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageSelected(int arg0) {
                // Marks only the tab at the new position as selected, so the color selector
                // highlights that tab alone.
                for(int i=0;i<tabBarContainer.getChildCount();i++){
                    View view = tabBarContainer.getChildAt(i);
                    if(view != null){
                        view.setSelected(arg0 == i);
                    }
                }
                // Every selection triggers another load on that fragment, including when a page is
                // revisited.
                if(views!=null)statrtLoadData(views.get(arg0));
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
        // Selects the starting tab directly, because the listener above updates selection only
        // when a page is selected.
        View view = tabBarContainer.getChildAt(current_falg);
        if(view != null){
            view.setSelected(true);
        }
    }

    protected void addHeadView(View view) {
        headerViewLayout.addView(view);
    }

    protected void setTabTitleLayoutParams(ViewGroup.LayoutParams params) {
        tabtitle.setLayoutParams(params);
    }

    /**
     * Shows the cart icon, which keeps its current listener, along with a count badge. The badge
     * appears only when the current user's userTrollery is above zero: 3 shows "3", and 0 hides
     * it. This also lets onUserChange update the badge later.
     */
    protected void setRightVisibility() {
        rightiv.setVisibility(View.VISIBLE);
        righttv.setVisibility(View.VISIBLE);
        hasTrollery=true;
        UserInfo info = LoginManager.getInstance().getUserInfo(this);
        if(info != null && info.userTrollery > 0&&hasTrollery){
            righttv.setVisibility(View.VISIBLE);
            righttv.setText(info.userTrollery + "");
        }else{
            righttv.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the right icon into a plain action button: the badge is hidden and onUserChange stops
     * showing it. A null listener keeps the previous one, which may be the default order-page
     * listener.
     */
    protected void setRightIcon(int resId, View.OnClickListener l) {
        hasTrollery=false;
        rightiv.setVisibility(View.VISIBLE);
        righttv.setVisibility(View.GONE);
        rightiv.setImageResource(resId);
        if (l != null) {
            rightiv.setOnClickListener(null);
            rightiv.setOnClickListener(l);
        }
    }

    protected void notifyDataSetChanged(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Inside an activity group the parent handles back, so getParent must be non-null here.
        if (isActivityGroup) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Casts the fragment to OnLoadData, keeps the reference in loadData and calls it. A fragment
     * without the interface causes a rethrow whose message names that fragment.
     */
    protected void statrtLoadData(Fragment fragment){
        try{
            loadData = (OnLoadData) (fragment);
            loadData.onLoadData();
        }catch(ClassCastException e){
            throw new ClassCastException(fragment.toString() + " must implement loadData");
        }
    }

    /**
     * Applies one visibility value, such as View.GONE, to both the divider line and the bottom
     * layout.
     */
    protected void setShopBottomVisibility(int visibility){
        shopbottomline.setVisibility(visibility);
        shopbottomll.setVisibility(visibility);
    }

    /**
     * This setter and the three below it ignore a null listener and leave the current one in
     * place.
     */
    protected void setCarClickListener(View.OnClickListener carl){
        if (carl != null && cartv!=null) {
            cartv.setOnClickListener(null);
            cartv.setOnClickListener(carl);
        }
    }
    protected void setBuyClickListener(View.OnClickListener buyl){
        if (buyl != null && buytv!=null) {
            buytv.setOnClickListener(null);
            buytv.setOnClickListener(buyl);
        }
    }
    protected void setShearClickListener(int resId,View.OnClickListener shearl){
        if (shearl != null && sheariv!=null) {
            sheariv.setImageResource(resId);
            sheariv.setOnClickListener(null);
            sheariv.setOnClickListener(shearl);
        }
    }
    protected void setQQClickListener(int resId,View.OnClickListener qql){
        if (qql != null && qqiv!=null) {
            qqiv.setImageResource(resId);
            qqiv.setOnClickListener(null);
            qqiv.setOnClickListener(qql);
        }
    }

    /**
     * Relabels the existing tabs. title needs at least tabtv.length entries, and tabtv must
     * already be built by initViews.
     */
    protected void setTabTxt(String[] title){
        for(int i=0;i<tabtv.length;i++){
            tabtv[i].setText(title[i]);
        }
    }
    @Override
    public void onUserChange(UserInfo info) {
        if(info.userTrollery > 0&&hasTrollery){
            righttv.setVisibility(View.VISIBLE);
            righttv.setText(info.userTrollery + "");
        }else{
            righttv.setVisibility(View.GONE);
        }
    }

}
