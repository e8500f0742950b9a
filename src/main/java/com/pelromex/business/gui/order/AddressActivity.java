/*
 * Form for adding or editing a delivery address. An "ADDRESS" extra switches it to edit mode and
 * prefills the fields and the region wheel. The region is picked on a LocateWheelLayout inside a
 * dialog. City data arrives two ways: from LocateManager's cache via LOAD_LOCATE_DATA, and from
 * the asynchronous checkLocate callback. Either one enables the picker through loadLocate. Save
 * validates the fields, builds an AddressInfo from them and the wheel, and submits it with the
 * FLAG extra. On success the address is returned as the activity result.
 */
package com.pelromex.business.gui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.AddressInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.control.LocateCallBackInterface;
import com.pelromex.business.control.LocateManager;
import com.pelromex.business.module.LocateInfo;
import com.pelromex.business.net.HarvestInfoNet;
import com.pelromex.business.util.EAnimationDialog;
import com.pelromex.business.view.LocateWheelLayout;
import com.pelromex.business.view.WheelChangeInterface;

import java.util.List;

/**
 * 添加/修改地址页面
 */
public class AddressActivity extends MarketBaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to doLoadData and switched on in initData and refreshView.
     */
    private static final int LOAD_LOCATE_DATA = 0;
    private static final int ADD_LOCATE = 1;

    private EditText name = null;
    private EditText phone = null;
    private TextView city = null;
    private EditText address = null;

    private Dialog addressdialog = null;
    private LocateWheelLayout wheel = null;
    private LocateManager locatemanager = null;
    private List<LocateInfo> linfos = null;
    /**
     * Gates the city picker; it stays false until city data has been set on the wheel.
     */
    private boolean loadLocate = false;
    /**
     * Null in add mode until Save creates one; in edit mode it is the passed address, updated in
     * place.
     */
    private AddressInfo info = null;
    /**
     * Read from the "FLAG" extra (default -1) and forwarded unchanged to
     * HarvestInfoNet.addharvestinfo.
     */
    private int flag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locatemanager = LocateManager.getInstance();
        flag = getIntent().getIntExtra("FLAG",-1);
        locatemanager.checkLocate(new LocateCallBackInterface() {
            @Override
            public void onLoadFinish(List<LocateInfo> result) {
                DLog.d("devuser", "全国城市加载完成");
                // A null or empty list leaves loadLocate untouched, so the picker stays closed
                // unless the cached load succeeded.
                if (result == null || result.size() == 0) {
                    return;
                }
                linfos = result;
                // Uses the wheel created in initCenterView.
                wheel.setWheelData(linfos);
                loadLocate = true;
            }

            @Override
            public void onLoadFaild() {
            }
        });
        doLoadData(LOAD_LOCATE_DATA);
    }

    @Override
    protected void initCenterView() {
        titleBarView.setTitle("添加收货信息");
        titleBarView.setRightTextVisibility("保存");
        titleBarView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String n = name.getText().toString();
                String p = phone.getText().toString();
                String c = city.getText().toString();
                String a = address.getText().toString();

                // The name must be 1 to 16 characters.
                if (n.length() < 1 || n.length() > 16) {
                    StringUtil.ToastMsg(AddressActivity.this, "请输入收获人姓名");
                    return;
                }

                // The phone must be exactly eleven digits starting with 1. "12345678901" passes;
                // "1234567890" (ten digits) fails.
                if (!p.matches("1\\d{10}")) {
                    StringUtil.ToastMsg(AddressActivity.this, "请输入正确的11位手机号");
                    return;
                }

                if (!StringUtil.hasData(c)) {
                    StringUtil.ToastMsg(AddressActivity.this, "请选择所在地区");
                    return;
                }

                // A detail address shorter than five characters is rejected.
                if (a.length() < 5) {
                    StringUtil.ToastMsg(AddressActivity.this, "您提供的地址不够详细，多补充点吧～");
                    return;
                }

                if (info == null) {
                    info = new AddressInfo();
                }

                info.addressName = n;
                info.addressPhone = p;
                // Names and ids come from the wheel's current selection, indices 0, 1 and 2 for
                // province, city and area, not from the city text.
                info.addressProvince = wheel.getLocateName()[0];
                info.addressCity = wheel.getLocateName()[1];
                info.addressArea = wheel.getLocateName()[2];
                info.addressProvinceId = wheel.getLocateId()[0];
                info.addressCityId = wheel.getLocateId()[1];
                info.addressAreaId = wheel.getLocateId()[2];
                info.addressDetail = a;
                // The address goes back as the result once the save has answered (refreshView).
                doLoadData(ADD_LOCATE, flag);
            }
        });

        // A present "ADDRESS" extra means edit mode.
        info = (AddressInfo) getIntent().getSerializableExtra("ADDRESS");
        // 设置主要内容
        setCenterView(R.layout.address_layout);
        loadingView.setVisibility(View.GONE);

        name = (EditText) findViewById(R.id.address_name);
        phone = (EditText) findViewById(R.id.address_phone);
        city = (TextView) findViewById(R.id.address_city);
        address = (EditText) findViewById(R.id.address_address);

        // Tapping any field closes the picker dialog (see onClick).
        city.setOnClickListener(this);
        name.setOnClickListener(this);
        phone.setOnClickListener(this);
        address.setOnClickListener(this);

        if (info != null) {
            name.setText(info.addressName);
            phone.setText(info.addressPhone);
            address.setText(info.addressDetail);
            city.setText(info.addressProvince + " " + info.addressCity+" "+info.addressArea);
        }

        // Inflated without a parent because it becomes the dialog's content.
        View addresschoose = View.inflate(this, R.layout.address_choose_city_layout,
                null);
        wheel = (LocateWheelLayout) addresschoose.findViewById(R.id.address_choose_location);
        // Edit mode presets the wheel to the address's region, so saving keeps it.
        if (info != null) {
            wheel.setPName(info.addressProvince);
            wheel.setCName(info.addressCity);
            wheel.setAname(info.addressArea);
        }
        // 监听确定选择按钮
        addresschoose.findViewById(R.id.address_choose_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The OK button only closes the dialog; the wheel callback has already
                        // written the choice into the city field.
                        if (addressdialog != null) {
                            addressdialog.cancel();
                        }
                    }
                });

        wheel.callBack(new WheelChangeInterface() {
            @Override
            public void callbackWheel() {
                // Keeps the city field in step with each wheel change.
                city.setText(wheel.getLocateName()[0] + " " + wheel.getLocateName()[1]+" "+wheel.getLocateName()[2]);
            }
        });
        // The dialog is created once and reused on every tap of the city field.
        addressdialog = new EAnimationDialog(this, addresschoose).creat();
        addressdialog.setCancelable(true);
    }


    @Override
    protected void onDestroy() {
        // Guarded because the wheel exists only after initCenterView.
        if (wheel != null) {
            wheel.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected boolean initData(Integer... params) {
        switch (params[0]) {
            // 加载城市数据
            case LOAD_LOCATE_DATA:
                linfos = locatemanager.getCacheLocate();
                // An empty cache counts as failure, just like a missing one.
                return (linfos != null && linfos.size() != 0) ? true : false;
            // 提交收货信息
            case ADD_LOCATE:
                 int result = HarvestInfoNet.addharvestinfo(LoginManager.getInstance().getUserInfo(this).userId, info, flag);
                // Only a result of 0 counts as a successful save.
                return result == 0;
        }
        return false;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        switch (params[0]) {
            case LOAD_LOCATE_DATA:
                // Gates the city picker; the asynchronous callback in onCreate opens it as well.
                loadLocate = initSuccess;
                if (initSuccess) {
                    wheel.setWheelData(linfos);
                }
                break;
            case ADD_LOCATE:
                // A failed save leaves the screen open with no message.
                if (initSuccess) {
                    // A "POS" extra other than -1 is echoed back alongside the address.
                    if(getIntent().getIntExtra("POS",-1) != -1){
                        Intent posIntent = new Intent();
                        posIntent.putExtra("AddressInfo",info);
                        posIntent.putExtra("POS",getIntent().getIntExtra("POS",-1));
                        setResult(Activity.RESULT_OK,posIntent);
                        finish();
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("AddressInfo",info);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击输入框
            case R.id.address_phone:
            case R.id.address_name:
            case R.id.address_address:
                if (addressdialog != null) {
                    addressdialog.cancel();
                }
                break;
            // 点击选择城市
            case R.id.address_city:
                // The picker stays closed until city data has arrived.
                if (addressdialog == null || !loadLocate) {
                    StringUtil.ToastMsg(this, "正在为你加载城市数据");
                    break;
                }
                addressdialog.show();
                // Fills the city field with the wheel's current selection as soon as the picker
                // opens.
                city.setText(wheel.getLocateName()[0] + " " + wheel.getLocateName()[1] + " " + wheel.getLocateName()[2]);
                break;
        }
    }
}
