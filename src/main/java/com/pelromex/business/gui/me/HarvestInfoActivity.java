/*
 * Lists the user's shipping addresses in a list with swipe menus. Swiping a row offers delete and
 * set-default, the row's edit icon opens AddressActivity to change that address, and the title-bar
 * button opens AddressActivity to add one. Each network action goes through doLoadData with an
 * operation code and, for row actions, the row position. initData calls HarvestInfoNet, then
 * refreshView applies the same change to harvestinfos and to the parallel select list. After each
 * successful change, the list is stored in the cached UserInfo and saved through LoginManager,
 * with which this page stays registered as a user-change listener until it is destroyed.
 */
package com.pelromex.business.gui.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.AddressInfo;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.order.AddressActivity;
import com.pelromex.business.gui.swipe.SwipeMenu;
import com.pelromex.business.gui.swipe.SwipeMenuCreator;
import com.pelromex.business.gui.swipe.SwipeMenuItem;
import com.pelromex.business.gui.swipe.SwipeMenuListView;
import com.pelromex.business.net.HarvestInfoNet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

 /* 收货信息
 *
 */
public class HarvestInfoActivity extends MarketBaseActivity implements OnUserChangeListener {
    /**
     * Operation codes, passed as the first doLoadData argument and switched on in both initData
     * and refreshView. The row actions also pass the list position as the second argument.
     */
    private final static int LOAD_HARVESTINFO_DATA = 0X000;
    private final static int DELETE_HARVESTINFO_DATA = 0X001;
    private final static int DEFULT_HARCESTINFO_ADDRESS = 0X002;
    private SwipeMenuListView harvestSwipelv = null;
    private List<AddressInfo> harvestinfos = null;
    private HarvestInfoAdapter adapter = null;
    /**
     * One flag per address, kept in step with harvestinfos: true for an address whose addressState
     * is not 0.
     */
    private List<Boolean> select = null;
    private SwipeMenuCreator creator = null;
    private Intent intent = null;
    private UserInfo userinfo = null;
    private LoginManager manager = null;
    /**
     * Read from the FLAG extra in initCenterView; it stays -1 when the extra is absent.
     */
    private int flag = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = LoginManager.getInstance();
        manager.addUserChangeListener(this);
        userinfo = manager.getUserInfo(this);
        select = new ArrayList<Boolean>();
        doLoadData(LOAD_HARVESTINFO_DATA);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the listener is removed when the page is
        // destroyed.
        LoginManager.getInstance().removeUserChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void initCenterView() {
        setCenterView(R.layout.harvertinfo_layout);
        titleBarView.setTitle("收货信息");

        titleBarView.setRightTextVisibility("添加");

        titleBarView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HarvestInfoActivity.this, AddressActivity.class);
                // POS -1 with FLAG 1 and request code 1 marks an add. onActivityResult answers
                // request code 1 by reloading the whole list.
                intent.putExtra("POS", -1);
                intent.putExtra("FLAG", 1);
                startActivityForResult(intent, 1);
            }

        });
        // FLAG 1 turns the list into a picker: tapping a row returns that address as the result
        // and closes the page.
        flag=getIntent().getIntExtra("FLAG", -1);
        harvestSwipelv = (SwipeMenuListView) findViewById(R.id.harvertinfo_list_lv);
        // Each row gets two swipe buttons in this order: index 0 deletes and index 1 sets the
        // default, matching the index checked by the menu click listener.
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        HarvestInfoActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE6, 0x2E, 0x77)));
                deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.dip60));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(12);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
                SwipeMenuItem defultItem = new SwipeMenuItem(HarvestInfoActivity.this);
                defultItem.setBackground(new ColorDrawable(Color.GRAY));
                defultItem.setWidth(getResources().getDimensionPixelSize(R.dimen.dip60));
                defultItem.setTitle("设为默认");
                defultItem.setTitleSize(12);
                defultItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(defultItem);
            }
        };
        harvestinfos = new ArrayList<AddressInfo>();
        adapter = new HarvestInfoAdapter(this, harvestinfos);
        harvestSwipelv.setMenuCreator(creator);
        harvestSwipelv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // Any index other than 0 is treated as set-default.
                doLoadData(index == 0 ? DELETE_HARVESTINFO_DATA : DEFULT_HARCESTINFO_ADDRESS, position);
                return true;
            }
        });

        harvestSwipelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if(flag==1){
                    Intent intent = new Intent();
                    // Cast to Serializable so the chosen address can travel in the result intent
                    // under ADDRESSINFO.
                    intent.putExtra("ADDRESSINFO",(Serializable) harvestinfos.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        adapter.setbuttonclicktListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapter tags each edit icon with its row position. That position is sent as
                // POS and returned in the result, so the edited address overwrites the same row.
                int pos = (Integer) v.getTag();
                intent = new Intent(HarvestInfoActivity.this, AddressActivity.class);
                intent.putExtra("ADDRESS",(Serializable) harvestinfos.get(pos));
                intent.putExtra("POS", pos);
                // FLAG 2 with request code 2 marks an edit of an existing row.
                intent.putExtra("FLAG", 2);
                startActivityForResult(intent, 2);
            }
        });


    }

    @Override
    protected boolean initData(Integer... params) {
        boolean success = true;
        switch (params[0]) {
            case LOAD_HARVESTINFO_DATA:
                // Replaces the whole list with the server's answer; a null answer makes the load
                // fail.
                harvestinfos = HarvestInfoNet.harvestinfo(LoginManager.getInstance().getUserInfo(this).userId);
                if (harvestinfos != null) {
                    return true;
                }
                success = false;
                break;

            case DELETE_HARVESTINFO_DATA:
                // Looks up the addressId by the position taken at swipe time, while the row is
                // still in the list; refreshView removes it only after the call succeeds.
                success = HarvestInfoNet.delharvestinfo(LoginManager.getInstance().getUserInfo(this).userId,harvestinfos.get(params[1]).addressId);
                break;

            case DEFULT_HARCESTINFO_ADDRESS:
                success = HarvestInfoNet.setDefultharvestinfo(LoginManager.getInstance().getUserInfo(this).userId,harvestinfos.get(params[1]).addressId);

                break;
        }
        return success;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        switch (params[0]) {
            case LOAD_HARVESTINFO_DATA:
                if (initSuccess) {
                    // select is rebuilt from scratch with one entry per fetched address. For
                    // example, states [0, 1, 0] give [false, true, false].
                    select.clear();
                    for (int i = 0; i < harvestinfos.size(); i++) {
                        if(harvestinfos.get(i).addressState==0){
                            select.add(false);
                        }else{
                            select.add(true);
                        }

                    }
                    // An empty list shows the empty view and returns before the adapter and the
                    // cached user info are touched.
                    if (harvestinfos.size() == 0) {
                        showErrorView(R.drawable.icon_shopcar_none,
                                "亲，你暂无收货地址", false);
                        return;
                    }
                    // The fetched list is a new object, so it must be handed to the adapter before
                    // notifying. Otherwise the adapter would keep showing the list it was built
                    // with.
                    adapter.setHarvestinfos(harvestinfos);
                    harvestSwipelv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Stores the fresh list in the user info, saves it and passes the refreshed
                    // info to LoginManager. Of the three operations, only the full load makes that
                    // last call.
                    userinfo.userAddress = harvestinfos;
                    manager.saveUserInfo(this, userinfo);
                    manager.reFreshUserInfo(userinfo);

                } else {
                    showErrorView();
                }
                break;
            case DELETE_HARVESTINFO_DATA:
                if (initSuccess) {
                    // intValue() makes List.remove take the index overload rather than removing an
                    // equal Integer object.
                    harvestinfos.remove(params[1].intValue());
                    select.remove(params[1].intValue());
                    adapter.notifyDataSetChanged();
                    StringUtil.ToastMsg(this, "删除成功！");
                    // Deleting the last row switches to the empty view, but the now-empty list is
                    // still saved below.
                    if (harvestinfos.size() == 0) {
                        showErrorView(R.drawable.youhuiquan,
                                "亲，你还没有收货地址哦～", false,"");
                    }
                    userinfo.userAddress = harvestinfos;
                    manager.saveUserInfo(this, userinfo);
                } else {
                    showErrorView();
                }
                break;

            case DEFULT_HARCESTINFO_ADDRESS:
                if (initSuccess) {
                    // Every address is reset to state 0 and false, then only the chosen row is set
                    // to 1 and true. For example, choosing position 2 of three gives select
                    // [false, false, true].
                    select.clear();
                    for (int i = 0; i < harvestinfos.size(); i++) {
                        select.add(false);
                        harvestinfos.get(i).addressState = 0;
                    }
                    select.set(params[1], true);
                    harvestinfos.get(params[1]).addressState = 1;
                    adapter.notifyDataSetChanged();
                    userinfo.userAddress = harvestinfos;
                    manager.saveUserInfo(this, userinfo);
                } else {
                    showErrorView();
                }

                break;
        }

    }

    @Override
    public void onUserChange(UserInfo newUserInfo) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only when the cached user has an id; otherwise
        // super.onActivityResult is skipped as well.
        if(LoginManager.getInstance().getUserInfo(HarvestInfoActivity.this).userId!= null){
            if (requestCode == 1 && resultCode == RESULT_OK) {
                //获取返回的数据
                // Reloaded from the server: the save answers no id, and the first address replaces
                // the empty view.
                doLoadData(LOAD_HARVESTINFO_DATA);
            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                // The edited address comes back under AddressInfo, and its POS, which defaults to
                // 0, picks the row it overwrites.
                AddressInfo info = (AddressInfo) data.getSerializableExtra("AddressInfo");
                harvestinfos.set(data.getIntExtra("POS", 0), info);
                adapter.setHarvestinfos(harvestinfos);
                adapter.notifyDataSetChanged();
                userinfo.userAddress = harvestinfos;
                manager.saveUserInfo(this, userinfo);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * The flag is passed through unchanged as the FLAG extra that initCenterView reads.
     */
    public static void startHaverstInfo(Context ctx,int flag) {
        Intent intent = new Intent(ctx, HarvestInfoActivity.class);
        intent.putExtra("FLAG",flag);
        ctx.startActivity(intent);
    }

}
