/*
 * Pages through three full-size drawables in a ViewPager. The enter button appears only on the
 * last page, opens MainNewActivity and finishes the guide. Each page view is created in
 * instantiateItem and removed in destroyItem, and the view itself serves as the page key.
 */
package com.pelromex.business.gui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.pelromex.business.R;

/**
 * First-run guide. LoginActivity opens it and stores the version code itself; the 进入 button on
 * the last page opens the home tabs.
 */
public class GuideActivity extends Activity {

    /**
     * The last entry's index is the one that shows the button, so adding a page moves the button
     * along with it.
     */
    private static final int[] PAGES = { R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3 };

    private Button enterbt = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_viewpager);
        enterbt = (Button) findViewById(R.id.guide_enter);
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(GuideActivity.this);
                // FIT_XY stretches each drawable to the pager's size and ignores its aspect ratio.
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageResource(PAGES[position]);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With three pages, selecting index 2 shows the button and index 0 or 1 hides it.
                // Before any swipe, the button's state comes from the layout, because the first
                // page reports no selection.
                enterbt.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        enterbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MainNewActivity.class));
                // Finishing means Back from the home screen does not return to the guide.
                finish();
            }
        });
    }
}
