/*
 * Shows the user's coupons in two tabs, one CouponFragment of type 1 (available) and one of type 2
 * (unavailable), under a title whose right-hand text opens a rules page. It can be started
 * plainly, or for a result with a PRICE extra; a nonzero price lets the available tab return a
 * chosen coupon to the caller.
 */
package com.pelromex.business.gui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelromex.base.gui.main.MarketBaseFragmentActivity;
import com.pelromex.base.gui.view.MainTitleView;
import com.pelromex.business.gui.page.WebDetailActivity;
import com.pelromex.business.module.EventInfo;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends MarketBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, in the same order CommunityMsgActivity uses.
        setInterval(9);
        super.onCreate(savedInstanceState);
        // The title view is built after super.onCreate and attached with addHeadView.
        MainTitleView title = new MainTitleView(this);
        title.setTitle("优惠券");
        title.setRightTextVisibility("规则");
        title.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // WebDetailActivity receives the page title in eventName and the page address in
                // eventContent.
                EventInfo info = new EventInfo();
                info.eventName = "规则";
                info.eventContent = "http://store.example/h/app/coupons.html";
                WebDetailActivity.startWebDetailActivity(CouponActivity.this, info);
            }
        });
        addHeadView(title);
    }

    @Override
    public List<Fragment> getItems() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        // The type number decides both which list CouponNet returns and which colour scheme
        // CouponAdapter uses.
        CouponFragment coupon1 = new CouponFragment(1);
        CouponFragment coupon2 = new CouponFragment(2);
        fragments.add(coupon1);
        fragments.add(coupon2);
        return fragments;
    }

    @Override
    public String[] getTitleText() {
        // Tab titles pair with getItems by position: the type 1 fragment is first.
        return new String[]{"可用优惠券", "不可用优惠券"};
    }

    /**
     * 跳转优惠券页
     *
     * @param context
     */
    public static void startCouponActivity(Context context) {
        // Without a PRICE extra, each fragment's price stays 0, so tapping a coupon does nothing.
        Intent intent = new Intent(context, CouponActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转优惠券页，有返回值
     *
     * @param context
     */
    public static void startCouponActivity(Activity context, float price, int reqcode) {
        // CouponFragment reads PRICE. If it is nonzero, tapping an available coupon finishes with
        // RESULT_OK and a COUPON_INFO extra, which the caller receives under reqcode. A price of 0
        // behaves like the plain start.
        Intent intent = new Intent(context, CouponActivity.class);
        intent.putExtra("PRICE", price);
        context.startActivityForResult(intent, reqcode);
    }
}
