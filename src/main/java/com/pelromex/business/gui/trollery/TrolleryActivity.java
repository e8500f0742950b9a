/*
 * Shows the signed-in user's shopping cart as a swipe list with two modes: pay mode, where rows
 * are selected, a total is kept and checkout starts, and edit mode, where quantities change and
 * selected rows can be deleted or collected before 保存 sends the edited cart back. Every server
 * action goes through doLoadData with one of four request codes; initData sends the request for
 * that code and refreshView applies the outcome for the same code. The row list infos and the
 * per-row flag list select are handed to the adapter, so both sides read the same lists by index.
 * updateinfos carries the items for a delete, collect or checkout, and tmpinfos is the edit-mode
 * snapshot sent by 保存. onResume reloads the cart on every return to the screen.
 */
package com.pelromex.business.gui.trollery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.gui.me.CollectActivity;
import com.pelromex.business.gui.me.CustomerServiceActivity;
import com.pelromex.business.gui.order.SubmitOrderActivity;
import com.pelromex.business.gui.swipe.SwipeMenu;
import com.pelromex.business.gui.swipe.SwipeMenuCreator;
import com.pelromex.business.gui.swipe.SwipeMenuItem;
import com.pelromex.business.gui.swipe.SwipeMenuListView;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.CollectNet;
import com.pelromex.business.net.TrolleryNet;
import com.pelromex.business.util.BannerStart;
import com.pelromex.business.util.Constants;
import com.pelromex.business.view.TrolleryView;

import java.util.ArrayList;
import java.util.List;

public class TrolleryActivity extends MarketBaseActivity implements
        View.OnClickListener {
    /**
     * Request codes passed to doLoadData; initData and refreshView both switch on the code, so
     * each one pairs a request with its screen update.
     */
    private static final int LOAD_TROLLERY_DATA = 0;
    private static final int LOAD_TROLLERY_DEL = 1;
    private static final int LOAD_TROLLERY_COLLECT = 2;
    private static final int LOAD_TROLLERY_UPDATE = 3;
    /**
     * Cart rows as last loaded; a successful LOAD_TROLLERY_DATA replaces this reference, and the
     * adapter is pointed at the new list in refreshView.
     */
    private List<ShopInfo> infos = null;
    /**
     * Snapshot taken when edit mode starts; it holds the same ShopInfo objects as infos, so
     * quantity changes made through the adapter show in it, and 保存 sends it.
     */
    private List<ShopInfo> tmpinfos = null;
    /**
     * Items the next delete, collect or checkout works on; every caller clears and refills it just
     * before the action.
     */
    private List<ShopInfo> updateinfos = null;
    /**
     * One flag per row of infos, matched by index; the adapter receives this same list through
     * setSelect, so it is always cleared and refilled in place rather than replaced.
     */
    private List<Boolean> select = null;

    private SwipeMenuListView listview = null;
    private TrolleryAdapter adapter = null;
    private RelativeLayout carrl = null;
    private CheckBox allcb = null;
    private TextView pricetv = null;
    private TextView paytv = null;
    private RelativeLayout editrl = null;
    private CheckBox editallcb = null;
    private TextView deltv = null;
    private TextView collecttv = null;

    /**
     * Set when a cart load fails, so tryAgain retries the load instead of leaving for the main
     * tab.
     */
    private boolean hasneterror = false;
    /**
     * True while in edit mode; it picks the visible bottom bar and what every flag is reset to
     * after a load or delete.
     */
    private boolean hasEdit = false;
    private UserInfo uinfo = null;

    /**
     * Reply of addTrollery; only its first element is checked, and "0" means success.
     */
    private String[] result = null;

    @Override
    public void onResume() {
        // Runs on every resume, including the first show after onCreate, so the cart is always
        // fetched again.
        super.onResume();
        doLoadData(LOAD_TROLLERY_DATA);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two lists are created once and only ever cleared and refilled afterwards.
        select = new ArrayList<Boolean>();
        updateinfos = new ArrayList<ShopInfo>();
    }

    @Override
    protected void initCenterView() {
        // Every request in initData uses this user's id.
        uinfo = LoginManager.getInstance().getUserInfo(this);
        setCenterView(R.layout.trollery_layout);
        titleBarView.setTitle("购物车");
        titleBarView.setRightTextVisibility("编辑");
        titleBarView.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no loaded rows the button does nothing, so an empty cart can never enter
                // edit mode.
                if (select == null || select.size() == 0)
                    return;
                // Leaving edit mode (保存): the pay bar returns, every row is selected again and the
                // edited snapshot is sent to the server.
                if (hasEdit) {
                    carrl.setVisibility(View.VISIBLE);
                    editrl.setVisibility(View.GONE);
                    titleBarView.setRightTextVisibility("编辑");
                    select.clear();
                    for (int i = 0; i < infos.size(); i++) {
                        select.add(true);
                    }
                    // Sends tmpinfos, whose ShopInfo objects carry the counts changed with the
                    // adapter's plus and minus buttons.
                    doLoadData(LOAD_TROLLERY_UPDATE);
                } else {
                    // Entering edit mode: no row starts selected, and the snapshot that 保存 will
                    // send is copied from the current rows.
                    carrl.setVisibility(View.GONE);
                    editrl.setVisibility(View.VISIBLE);
                    titleBarView.setRightTextVisibility("保存");
                    select.clear();
                    for (int i = 0; i < infos.size(); i++) {
                        select.add(false);
                    }
                    tmpinfos = new ArrayList<ShopInfo>();
                    tmpinfos.addAll(infos);
                }
                // The adapter is told the new mode so every row swaps its pay and edit layouts on
                // the redraw.
                hasEdit = !hasEdit;
                adapter.setEdit(hasEdit);
                adapter.notifyDataSetChanged();
            }
        });

        listview = (SwipeMenuListView) findViewById(R.id.trollery_lv);
        listview.setDividerHeight(0);
        infos = new ArrayList<ShopInfo>();
        // The adapter starts on this empty list; it is attached to the list view only after a load
        // returns at least one row.
        adapter = new TrolleryAdapter(this, infos);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap opens the product page only in pay mode; in edit mode it does nothing.
                if (!hasEdit) {
                    ShopDetailNewActivity.startShopDetailById(
                            TrolleryActivity.this,
                            infos.get(position).getShopId(), null);
                }
            }
        });
        // 长按进入整理页，批量删除或收藏
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TrolleryEffectActivity.startTrolleryEffectActivity(TrolleryActivity.this, infos);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        adapter.setSelectListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The adapter tags each row's checkbox with its position, so the flag at that
                // index is replaced.
                int pos = (Integer) buttonView.getTag();
                select.remove(pos);
                select.add(pos, isChecked);
                // The select-all box of the current mode ends checked only if every flag is true:
                // the first false unchecks it and stops the loop, and with no flags it stays as it
                // was. setChecked does not fire the boxes' click listeners, so this does not
                // rewrite the whole selection.
                for (int i = 0; i < select.size(); i++) {
                    if (select.get(i)) {
                        if (hasEdit) {
                            editallcb.setChecked(true);
                        } else {
                            allcb.setChecked(true);
                        }

                    } else {
                        if (hasEdit) {
                            editallcb.setChecked(false);
                        } else {
                            allcb.setChecked(false);
                        }
                        break;
                    }
                }
                // The total is only kept in pay mode, e.g. 2 × 9.5 + 1 × 3.0 gives "合计：¥22.00".
                if (!hasEdit) {
                    double price = 0d;
                    for (int i = 0; i < select.size(); i++) {
                        if (select.get(i)) {
                            float shopPrice = infos.get(i).getShopPrice();
                            price += infos.get(i).getShopPayNum() * shopPrice;
                        }
                    }
                    pricetv.setText("合计：¥" + String.format("%.2f", price));
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // fling (滑动) 需要的数据
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Every row's swipe menu gets the same single delete item.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(R.color.view_bg_color);
                deleteItem.setWidth(getResources().getDimensionPixelSize(
                        R.dimen.dip60));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(12);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        listview.setMenuCreator(creator);

        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // A swipe delete works on that one row only; the menu index is not checked, since
                // the menu has one item.
                updateinfos.clear();
                updateinfos.add(infos.get(position));
                doLoadData(LOAD_TROLLERY_DEL);
                return true;
            }
        });

        carrl = (RelativeLayout) findViewById(R.id.trollery_pay_layout);
        allcb = (CheckBox) findViewById(R.id.trollery_pay_cb);
        pricetv = (TextView) findViewById(R.id.trollery_pay_tv);
        paytv = (TextView) findViewById(R.id.trollery_pay);
        findViewById(R.id.trollery_kefu).setOnClickListener(this);
        paytv.setOnClickListener(this);

        // Pay-mode select-all: copies the box's new state to every row and recomputes the total,
        // e.g. rows 2 × 9.5 and 1 × 3.0 give 合计：¥22.00 when checked and 合计：¥0.00 when unchecked.
        allcb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty cart has no flags, so the click changes nothing.
                if (select == null || select.size() == 0) {
                    return;
                }
                select.clear();
                for (int i = 0; i < infos.size(); i++) {
                    select.add(allcb.isChecked());
                }
                double price = 0d;
                for (int i = 0; i < select.size(); i++) {
                    if (select.get(i)) {
                        float shopPrice = infos.get(i).getShopPrice();
                        price += infos.get(i).getShopPayNum() * shopPrice;
                    }
                }
                pricetv.setText("合计：¥" + String.format("%.2f", price));
                adapter.notifyDataSetChanged();
            }
        });

        editrl = (RelativeLayout) findViewById(R.id.trollery_edit_layout);
        editallcb = (CheckBox) findViewById(R.id.trollery_edit_cb);
        deltv = (TextView) findViewById(R.id.trollery_edit_del);
        collecttv = (TextView) findViewById(R.id.trollery_edit_collect);
        deltv.setOnClickListener(this);
        collecttv.setOnClickListener(this);

        // Edit-mode select-all only rewrites the flags; no total is kept while editing.
        editallcb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (select == null || select.size() == 0) {
                    return;
                }
                select.clear();
                for (int i = 0; i < infos.size(); i++) {
                    select.add(editallcb.isChecked());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected boolean initData(Integer... integers) {
        boolean result = true;
        switch (integers[0]) {
            case LOAD_TROLLERY_DATA:
                List<ShopInfo> list = TrolleryNet.trollerylist(uinfo.userId);
                // A null list counts as a failure and keeps the old rows; an empty list is a
                // success.
                if (list == null) {
                    result = false;
                } else {
                    // infos is replaced, not refilled, so the adapter keeps the old list until
                    // refreshView calls setTrolleryInfos.
                    infos = list;
                }
                break;
            case LOAD_TROLLERY_DEL:
                // Delete and collect both send updateinfos, filled by the caller just before
                // doLoadData.
                result = TrolleryNet.delTrollery(uinfo.userId, updateinfos);
                break;
            case LOAD_TROLLERY_COLLECT:
                result = CollectNet.collect(uinfo.userId, updateinfos);
                break;
            case LOAD_TROLLERY_UPDATE:
                this.result = TrolleryNet.addTrollery(uinfo.userId, tmpinfos);
                // Success needs a reply whose first element is "0"; any other value or no reply is
                // a failure.
                if (this.result == null || !this.result[0].equals("0")) {
                    result = false;
                }
                break;
        }
        return result;
    }

    @Override
    protected void refreshView(boolean result, Integer... integers) {
        switch (integers[0]) {
            case LOAD_TROLLERY_DATA:
                if (result) {
                    int num = 0;
                    // Empty cart: the flags are cleared, which makes the edit button and both
                    // select-all boxes do nothing, and the empty-cart view is shown.
                    if (infos.size() == 0) {
                        titleBarView.setTitle("购物车");
                        select.clear();
                        adapter.setTrolleryInfos(infos);
                        adapter.notifyDataSetChanged();
                        showErrorView(R.drawable.icon_shopcar_none,
                                "亲，购物车肚子空空", true, "去首页逛一逛");
                    } else {
                        for (int i = 0; i < infos.size(); i++) {
                            // The title counts units, not rows: rows with counts 2 and 3 show
                            // 购物车(5).
                            num += infos.get(i).getShopPayNum();
                        }
                        titleBarView.setTitle("购物车(" + num + ")");
                        double price = 0d;
                        if (select != null) {
                            select.clear();
                        }
                        // After a load every row is selected in pay mode and none in edit mode; the
                        // total covers the whole cart.
                        for (int i = 0; i < infos.size(); i++) {
                            select.add(!hasEdit);

                            float shopPrice = infos.get(i).getShopPrice();
                            price += infos.get(i).getShopPayNum() * shopPrice;
                        }
                        pricetv.setText("合计：¥" + String.format("%.2f", price));
                        // A reload while editing clears the edit select-all and takes a fresh
                        // snapshot, so a later 保存 sends the rows just loaded.
                        if (hasEdit) {
                            editallcb.setChecked(false);
                            tmpinfos = new ArrayList<ShopInfo>(infos);
                        }
                        adapter.setTrolleryInfos(infos);
                        adapter.setSelect(select);
                        // Attaching the adapter here is what first shows rows; it happens again on
                        // every successful non-empty load.
                        listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    // The cart badge is updated on every successful load, with 0 when the cart is
                    // empty.
                    TrolleryView.setTrollery(this, num);
                } else {
                    hasneterror = true;
                    showErrorView();
                }
                break;
            case LOAD_TROLLERY_DEL:
                if (result) {
                    // removeAll matches items by ShopInfo.equals. The adapter shares this list, so
                    // the notify shows the removal; the edit snapshot drops them too, so 保存 does
                    // not send them back.
                    infos.removeAll(updateinfos);
                    if (tmpinfos != null) tmpinfos.removeAll(updateinfos);
                    adapter.notifyDataSetChanged();
                    int num = 0;
                    if (infos.size() == 0) {
                        titleBarView.setTitle("购物车");
                        showErrorView(R.drawable.icon_shopcar_none,
                                "亲，购物车肚子空空", true, "去首页逛一逛");
                    } else {
                        double price = 0d;
                        select.clear();
                        // Flags are rebuilt for the shorter list, and the total covers every
                        // remaining row, as after a fresh load.
                        for (int i = 0; i < infos.size(); i++) {
                            select.add(!hasEdit);
                            num += infos.get(i).getShopPayNum();
                            float shopPrice = infos.get(i).getShopPrice();
                            price += infos.get(i).getShopPayNum() * shopPrice;
                        }
                        pricetv.setText("合计：¥" + String.format("%.2f", price));
                        titleBarView.setTitle("购物车(" + num + ")");
                    }
                    TrolleryView.setTrollery(this, num);
                } else {
                    StringUtil.ToastMsg(this, "删除失败");
                }
                break;
            case LOAD_TROLLERY_COLLECT:
                if (result) {
                    // Collected items are then removed from the cart by a delete of the same
                    // updateinfos.
                    doLoadData(LOAD_TROLLERY_DEL);
                    // 打开商品收藏，看刚收藏的商品
                    startActivity(new Intent(this, CollectActivity.class));
                } else {
                    StringUtil.ToastMsg(this, "收藏失败");
                }
                break;
            case LOAD_TROLLERY_UPDATE:
                if (result) {
                    // The edited snapshot becomes the cart; every flag was set true before the
                    // request, so the total covers all rows, e.g. rows 1 × 5.0 and 3 × 2.0 give
                    // 合计：¥11.00 and 购物车(4).
                    infos.clear();
                    infos.addAll(tmpinfos);
                    double price = 0d;

                    for (int i = 0; i < select.size(); i++) {
                        if (select.get(i)) {
                            float shopPrice = infos.get(i).getShopPrice();
                            price += infos.get(i).getShopPayNum() * shopPrice;
                        }
                    }
                    pricetv.setText("合计：¥" + String.format("%.2f", price));
                    int num = 0;
                    for (int i = 0; i < infos.size(); i++) {
                        num += infos.get(i).getShopPayNum();
                    }
                    titleBarView.setTitle("购物车(" + num + ")");
                    TrolleryView.setTrollery(this, num);
                    adapter.notifyDataSetChanged();
                } else {
                    StringUtil.ToastMsg(this, "保存失败");
                    // After a failed save the cart is fetched again, replacing the rows and their
                    // edited counts with the server's list.
                    doLoadData(LOAD_TROLLERY_DATA);
                }
                break;
        }

    }

    @Override
    protected void tryAgain() {
        // After a failed load this retries the cart request and clears the flag; in any other case
        // it broadcasts the close action and opens the main tab.
        super.tryAgain();
        if (hasneterror) {
            doLoadData(LOAD_TROLLERY_DATA);
            hasneterror = false;
        } else {
            Intent intent = new Intent(
                    "com.pelromex.base.gui.main.MarketBaseActivity.COSE_ACTIVITY_ACTIVITY");
            sendBroadcast(intent);
            BannerStart.startTabMain(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trollery_kefu:
                // The service page address comes from the CUSTOMER_SERVICE_URL property.
                CustomerServiceActivity.startCustomerServiceActivity(this,
                        Constants.getProperty("CUSTOMER_SERVICE_URL"));
                break;
            case R.id.trollery_pay:
                updateinfos.clear();
                for (int i = 0; i < select.size(); i++) {
                    if (select.get(i)) {
                        updateinfos.add(infos.get(i));
                    }
                }
                if (updateinfos.size() != 0) {
                    // Checkout hands the selected items to the order screen and changes nothing in
                    // the cart here.
                    SubmitOrderActivity.startSubmitOrderActivity(this,
                            updateinfos);
                }
                break;
            case R.id.trollery_edit_del:
                updateinfos.clear();
                for (int i = 0; i < select.size(); i++) {
                    if (select.get(i)) {
                        updateinfos.add(infos.get(i));
                    }
                }
                if (updateinfos.size() != 0) {
                    // Deletes every flagged row in one request; refreshView then drops them from
                    // infos and tmpinfos.
                    doLoadData(LOAD_TROLLERY_DEL);
                }
                break;
            case R.id.trollery_edit_collect:
                updateinfos.clear();
                for (int i = 0; i < select.size(); i++) {
                    if (select.get(i)) {
                        updateinfos.add(infos.get(i));
                    }
                }
                if (updateinfos.size() != 0) {
                    // A successful collect goes on to delete the same rows and open the collection
                    // list.
                    doLoadData(LOAD_TROLLERY_COLLECT);
                }
                break;
        }

    }
}
