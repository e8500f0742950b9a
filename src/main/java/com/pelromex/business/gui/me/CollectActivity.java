/*
 * Shows the signed-in user's favourited products in a swipe-menu list, with an edit mode for
 * deleting favourites or adding ticked ones to the cart. Each network step goes through doLoadData
 * with one of three request codes: initData switches on that code to call CollectNet or
 * TrolleryNet and returns a success flag, and refreshView switches on it again to update the list
 * and messages. infos, select (one tick per row, same indices) and delinfos (items awaiting a
 * server delete) are kept in step and shared with CollectAdapter by reference. Swipe deletes only
 * queue items, and the server delete goes out from the delete button or onDestroy.
 */
package com.pelromex.business.gui.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.gui.swipe.SwipeMenu;
import com.pelromex.business.gui.swipe.SwipeMenuCreator;
import com.pelromex.business.gui.swipe.SwipeMenuItem;
import com.pelromex.business.gui.swipe.SwipeMenuListView;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.CollectNet;
import com.pelromex.business.net.TrolleryNet;
import com.pelromex.business.util.BannerStart;
import com.pelromex.business.view.TrolleryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心商品收藏页面
 *
 */
public class CollectActivity extends MarketBaseActivity {

    private SwipeMenuListView swipeListview;
    private CollectAdapter adapter = null;
    /**
     * Current rows. initData replaces this reference on each load, so the adapter must be handed
     * the new list afterwards.
     */
    private List<ShopInfo> infos;      // 加载到的数据
    /**
     * Items to remove on the server, filled by swipe deletes and by ticked rows at delete time. It
     * is cleared only after a delete succeeds, so a failed delete is retried with the same items
     * next time.
     */
    private List<ShopInfo> delinfos = null;      // 待删除的数据
    /**
     * Ticked rows gathered for the cart request. After success its size is added to the cart
     * badge, then it is cleared.
     */
    private List<ShopInfo> addTorlleryInfos = null;      // 待加入购物车的数据
    /**
     * Tick flag per row, index-aligned with infos. select.get and select.set throw if it is
     * shorter than infos, so every change to the length of infos is followed by rebuilding or
     * trimming this list.
     */
    private List<Boolean> select = null;              // 每一项的选择情况
    /**
     * In edit mode rows show checkboxes, the bottom bar is visible and row taps do not open the
     * detail page.
     */
    private boolean hasEdit = false;                   // 是编辑模式
    private View line = null;
    private LinearLayout editlayout = null;
    private CheckBox allCollect = null;
    private Button delCollect = null;
    private Button addTorllery = null;
    private SwipeMenuCreator creator = null;
    /**
     * Request codes passed to doLoadData and switched on in initData and refreshView.
     */
    private final static int LOAD_COLLECT_DATA = 0;
    private final static int DELETE_COLLECT = 1;
    private final static int ADD_TROLLERY = 2;
    /**
     * Set when the load fails, so tryAgain reloads instead of going to the main tab. It is reset
     * once the retry has started.
     */
    private boolean hasneterror = false;
    /**
     * Cart response: element 0 is the status, where "0" means success, and element 1 is the
     * message shown in the toast afterwards.
     */
    private String[] result = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        select = new ArrayList<>();
    }

    protected void initCenterView() {
        setCenterView(R.layout.collect_layout);
        titleBarView.setTitle("商品收藏");
        titleBarView.setRightTextVisibility("编辑");
        titleBarView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit toggle is ignored until at least one row is loaded, because select
                // stays empty before the first successful load.
                if (select == null || select.size() == 0 || infos.size() == 0) {
                    // 没有数据时不响应点击
                } else {
                    if (!hasEdit) {
                        // 添加数据后编辑显示可以操作
                        titleBarView.setRightTextVisibility("保存");
                        line.setVisibility(View.VISIBLE);
                        editlayout.setVisibility(View.VISIBLE);
                        adapter.setEdit(true);
                        // If select-all was ticked, unticking it fires its listener, which writes
                        // false into the old flags before the list is rebuilt below.
                        allCollect.setChecked(false);
                        // Both branches rebuild select as one false per row, so entering or
                        // leaving edit mode always starts with nothing ticked.
                        select.clear();
                        for (int i = 0; i < infos.size(); i++) {
                            select.add(i, false);
                        }
                        adapter.setCollectInfos(infos);
                        adapter.setSelect(select);
                        adapter.notifyDataSetChanged();
                    } else {
                        titleBarView.setRightTextVisibility("编辑");
                        line.setVisibility(View.GONE);
                        editlayout.setVisibility(View.GONE);
                        adapter.setEdit(false);
                        select.clear();
                        for (int i = 0; i < infos.size(); i++) {
                            select.add(i, false);
                        }
                        adapter.setCollectInfos(infos);
                        adapter.setSelect(select);
                        adapter.notifyDataSetChanged();
                    }
                    // The mode flips only after one of the branches ran, so an empty list never
                    // enters edit mode.
                    hasEdit = hasEdit ? false : true;
                }
            }
        });
        swipeListview = (SwipeMenuListView) findViewById(R.id.collect_list_lv);
        // Each row's swipe menu holds this single delete item, so the menu index passed to the
        // click listener is 0.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(CollectActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(230, 46, 119)));
                deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.dip60));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(12);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        swipeListview.setMenuCreator(creator);

        infos = new ArrayList<ShopInfo>();
        delinfos = new ArrayList<ShopInfo>();
        addTorlleryInfos = new ArrayList<ShopInfo>();
        // The adapter starts with the empty list and is attached to the ListView only after the
        // first successful load.
        adapter = new CollectAdapter(this, infos);
        line = findViewById(R.id.collect_line);
        editlayout = (LinearLayout) findViewById(R.id.collect_edit);
        allCollect = (CheckBox) findViewById(R.id.collect_all);
        delCollect = (Button) findViewById(R.id.collect_del);
        addTorllery = (Button) findViewById(R.id.collect_add_trollery);
        addTorllery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLoadData(ADD_TROLLERY);
            }
        });
        swipeListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The item must be queued before removal, because remove(position) shifts the
                // later items down; the tick states shift with them.
                delinfos.add(infos.get(position));
                // The swiped item is not deleted on the server here. It waits in delinfos until
                // the delete button or onDestroy sends DELETE_COLLECT.
                infos.remove(position);
                select.remove(position);
                adapter.notifyDataSetChanged();
                StringUtil.ToastMsg(CollectActivity.this, "删除成功");
                // Swiping away the last row shows the empty view without a retry button.
                if (infos.size() == 0) {
                    showErrorView(R.drawable.shoucang, "亲，你暂无收藏~", false);
                }
                return true;
            }
        });
        swipeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap only redraws the list, because ticking is handled by the row
                // checkbox listener set below.
                if (hasEdit) {
                    adapter.setCollectInfos(infos);
                    adapter.notifyDataSetChanged();
                } else {
                    ShopDetailNewActivity.startShopDetailById(CollectActivity.this, infos.get(position).getShopId(), null);
                }
            }
        });
        // Sets every flag to the checkbox state, which needs select to be at least as long as
        // infos.
        allCollect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < infos.size(); i++) {
                        select.set(i, true);
                    }
                } else {
                    for (int i = 0; i < infos.size(); i++) {
                        select.set(i, false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        delCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLoadData(DELETE_COLLECT);
            }
        });
        // Each row checkbox carries its position as a tag, set in CollectAdapter.getView, and that
        // tag picks the flag to update.
        adapter.setSelectListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int pos = (Integer) buttonView.getTag();

                if (isChecked) {
                    select.set(pos, true);
                } else {
                    select.set(pos, false);
                }
            }
        });
        // Starts the first load; refreshView then fills select and attaches the adapter.
        doLoadData(LOAD_COLLECT_DATA);
    }

    @Override
    protected boolean initData(Integer... params) {
        boolean success = true;
        switch (params[0]) {
            case LOAD_COLLECT_DATA:
                // The old list is emptied before the request. If the request returns null, the
                // field becomes null and success is false.
                if (infos != null) {
                    infos.clear();
                }
                infos = CollectNet.collectlist(LoginManager.getInstance().getUserInfo(this).userId);
                if (infos == null) {
                    success = false;
                } else {
                    success = true;
                }
                break;
            case DELETE_COLLECT:
                // Adds ticked rows to the queue, skipping items already queued, then sends the
                // whole queue. For example, if A was swiped earlier (queue [A]) and of the
                // remaining rows B and C only C is ticked, the queue becomes [A, C] and both are
                // sent.
                for (int i = 0; i < infos.size(); i++) {
                    if (select.get(i) && !delinfos.contains(infos.get(i))) {
                        delinfos.add(infos.get(i));
                    }
                }
                success = CollectNet.deletecollect(LoginManager.getInstance().getUserInfo(this).userId, delinfos);
                break;
            case ADD_TROLLERY:
                // Gathers ticked rows for the cart and sets quantity 1 and classify id "1" on the
                // shared ShopInfo objects themselves, so the displayed rows carry these values
                // afterwards.
                addTorlleryInfos.clear();
                for (int i = 0; i < infos.size(); i++) {
                    if (select.get(i)) {
                        ShopInfo info = infos.get(i);
                        addTorlleryInfos.add(info);
                        info.setShopPayNum(1);
                        info.setShopId(infos.get(i).getShopId());
                        info.setShopClassifyId("1");
                    }
                }
                result = TrolleryNet.addTrollery(LoginManager.getInstance().getUserInfo(this).userId, addTorlleryInfos);
                // Success needs a response whose first element is "0". Any other status counts as
                // a failure, but its message is still shown in the toast.
                if (result == null || !result[0].equals("0")) {
                    success = false;
                } else {
                    success = true;
                }
                break;
        }
        return success;

    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        switch (params[0]) {
            case LOAD_COLLECT_DATA:
                if (initSuccess) {
                    // An empty favourites list shows the empty view with a home button.
                    // hasneterror stays false, so that button leads tryAgain to the main tab.
                    if (infos.size() == 0) {
                        showErrorView(R.drawable.icon_shopcar_none, "亲，你暂无收藏~", true, "去首页逛一逛");
                    } else {

                        // Appends one false per row to line select up with infos before the
                        // adapter is attached.
                        for (int i = 0; i < infos.size(); i++) {
                            select.add(false);
                        }
                        adapter.setCollectInfos(infos);
                        swipeListview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Marks the failure so the error view's retry reloads this list.
                    hasneterror = true;
                    showErrorView();
                }
                break;
            case DELETE_COLLECT:
                // 删除数据后数据更新，刷新ListView
                if (initSuccess) {
                    // On success the queued items are dropped from infos (swiped ones are already
                    // gone) and select is rebuilt to the new length. On failure, infos, select and
                    // the queue are left as they were.
                    infos.removeAll(delinfos);
                    delinfos.clear();
                    select.clear();
                    for (int i = 0; i < infos.size(); i++) {
                        select.add(i, false);
                    }
                }
                // This empty check runs whether or not the delete succeeded.
                if (infos.size() == 0) {
                    showErrorView(R.drawable.gouwuche, "亲，你暂无收藏～", true,
                            "去首页逛逛");
                } else {
                    adapter.setSelect(select);
                    adapter.setCollectInfos(infos);
                    adapter.notifyDataSetChanged();
                }
                break;
            case ADD_TROLLERY:
                if (initSuccess) {
                    select.clear();
                    // 勾选清空后每行仍留一格，之后的勾选和删除才有位置可写
                    for (int i = 0; i < infos.size(); i++) {
                        select.add(false);
                    }
                    adapter.notifyDataSetChanged();
                    // The badge count is the number of items just added plus the cart count stored
                    // in the user info; for example, 2 added to a stored 3 shows 5.
                    TrolleryView.setTrollery(this, addTorlleryInfos.size() + LoginManager.getInstance().getUserInfo(this).userTrollery);
                    addTorlleryInfos.clear();
                }
                // The toast runs on success and failure alike, showing the server message when any
                // response arrived and the network error text otherwise.
                String errormsg = "网络错误，请检查网络";
                if (result != null) {
                    errormsg = result[1];
                }
                StringUtil.ToastMsg(this, errormsg);
                break;
        }
    }

    @Override
    protected void tryAgain() {
        super.tryAgain();
        // After a load failure the retry reloads the list. Otherwise the error view was the empty
        // state, so its button sends the base activity's broadcast and opens the main tab.
        if (hasneterror) {
            doLoadData(LOAD_COLLECT_DATA);
            hasneterror = false;
        } else {
            Intent intent = new Intent("com.pelromex.base.gui.main.MarketBaseActivity.COSE_ACTIVITY_ACTIVITY");
            sendBroadcast(intent);
            BannerStart.startTabMain(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Sends a DELETE_COLLECT when swipe-queued items are waiting; checked rows are unticked
        // first so only the queued items are sent.
        if (delinfos.size() != 0) {
            for (int i = 0; i < select.size(); i++) {
                select.set(i, false);
            }
            doLoadData(DELETE_COLLECT);
        }
        super.onDestroy();
    }
}
