/*
 * Loads and lists the user's coupons of one type through CouponNet, passing the price from the
 * activity's PRICE extra. initView reads the price, sets up the list and adapter, and starts the
 * load. initData replaces the list field and reports success when the result is non-null.
 * refreshView shows an empty-state view, the list, or the default error view. tryAgain repeats the
 * load.
 */
package com.pelromex.business.gui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseFragment;
import com.pelromex.base.gui.main.OnLoadData;
import com.pelromex.business.R;
import com.pelromex.business.module.CouponInfo;
import com.pelromex.business.net.CouponNet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class CouponFragment extends MarketBaseFragment implements OnLoadData {

    /**
     * The only load request code, used by both initView and tryAgain.
     */
    private static final int LOAD_COUPON_DATA = 0;
    private CouponAdapter adapter;

    /**
     * Stays 1 when the no-argument constructor is used.
     */
    private int type = 1;
    private List<CouponInfo> infos = null;
    private ListView listview = null;
    /**
     * 0 means no price was passed, which turns off coupon selection.
     */
    private float price = 0;

    public CouponFragment() {

    }

    public CouponFragment(int type) {
        this.type = type;
    }

    @Override
    protected void initView(RelativeLayout view) {
        // Reads the extra only if present, so a plain start keeps price at 0.
        if (getActivity().getIntent().hasExtra("PRICE")) {
            price = getActivity().getIntent().getFloatExtra("PRICE", 0);
        }
        titleBarView.setVisibility(View.GONE);
        setCenterView(R.layout.coupon_layout);
        listview = (ListView) view.findViewById(R.id.discount_lv);
        listview.setScrollbarFadingEnabled(true);
        // An empty list stands in until the load completes.
        infos = new ArrayList<CouponInfo>();
        adapter = new CouponAdapter(getActivity(), infos, type);
        // For example, if the activity was started with price 99.5, the available tab gets a click
        // listener and the unavailable tab (type 2) never does.
        if (type == 1 && 0 != price) {
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // Reads the infos field at click time, which is the list that refreshView
                    // handed to the adapter. CouponInfo must be Serializable or this cast throws.
                    intent.putExtra("COUPON_INFO", (Serializable) infos.get(position));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
        }
        doLoadData(LOAD_COUPON_DATA);
    }

    @Override
    protected boolean initData(Integer... params) {
        // Replaces the field. A null result is reported as failure, and the adapter keeps its old
        // list until refreshView runs.
        infos = CouponNet.coupon(LoginManager.getInstance().getUserInfo(getActivity()), type, price);
        if (infos != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        if (initSuccess) {
            // A successful but empty result shows the empty-state image and message, and the
            // adapter is never attached to the list.
            if (infos.size() == 0) {
                showErrorView(R.drawable.youhuiquan, "亲，你还没有优惠券哦～", false);
            } else {
                // The adapter is attached only after a non-empty load, so the list stays blank
                // until then.
                adapter.setCouponInfos(infos);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            showErrorView();
        }

    }

    @Override
    protected void setDataAgain() {

    }

    @Override
    protected void tryAgain() {
        // Runs the base handling first, then issues the same load request as initView.
        super.tryAgain();
        doLoadData(LOAD_COUPON_DATA);
    }

    @Override
    public void onLoadData() {

    }

}
