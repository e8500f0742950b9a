/*
 * Lets the user pick one of nine voice categories and submit it. initCenterView highlights the
 * category stored in AkiraInfo.akiraSort when it is 1 to 9 and tags each of the nine TextViews
 * with its 1-based number. A category tap copies that tag into sortType and restyles all nine so
 * only the chosen one is highlighted. Submitting calls doLoadData; initData sends sortType as a
 * string, and refreshView toasts the server message and, on success, writes sortType into info and
 * returns it under "AKIRA_INFO" with RESULT_OK.
 */
package com.pelromex.business.gui.me.seiyuu;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.AkiraInfo;
import com.pelromex.business.net.AkiraNet;

/**
 * 声优系统声优分类界面
 */
public class SeiyuuSortActivity extends MarketBaseActivity implements View.OnClickListener{

    private TextView aithenticatetv = null;
    /**
     * Index i holds the view for category i + 1.
     */
    private TextView sorttv[] = new TextView[9];
    /**
     * The 1-based chosen category; 0 means nothing chosen, which the submit button refuses with a
     * toast.
     */
    private int sortType = 0;
    private String[] result = null;
    private AkiraInfo info = null;
    private UserInfo uinfo = null;

    @Override
    protected void initCenterView() {
        loadingView.setVisibility(View.GONE);
        titleBarView.setTitle("声优分类");
        titleBarView.setRightVisibility();
        setCenterView(R.layout.seiyuu_sort_layout);
        uinfo = LoginManager.getInstance().getUserInfo(this);
        info = (AkiraInfo) getIntent().getSerializableExtra("AKIRA_INFO");
        aithenticatetv = (TextView)findViewById(R.id.setyuu_sort_aithenticate);
        sorttv[0] = (TextView)findViewById(R.id.setyuu_sort_tv1);
        sorttv[1] = (TextView)findViewById(R.id.setyuu_sort_tv2);
        sorttv[2] = (TextView)findViewById(R.id.setyuu_sort_tv3);
        sorttv[3] = (TextView)findViewById(R.id.setyuu_sort_tv4);
        sorttv[4] = (TextView)findViewById(R.id.setyuu_sort_tv5);
        sorttv[5] = (TextView)findViewById(R.id.setyuu_sort_tv6);
        sorttv[6] = (TextView)findViewById(R.id.setyuu_sort_tv7);
        sorttv[7] = (TextView)findViewById(R.id.setyuu_sort_tv8);
        sorttv[8] = (TextView)findViewById(R.id.setyuu_sort_tv9);
        // Only 1 to 9 map to a view, e.g. akiraSort 4 highlights sorttv[3]; any other value sets
        // sortType to 1 without highlighting a view.
        if(info.akiraSort > 0 && info.akiraSort < 10) {
            sortType = info.akiraSort;
            // This loop only applies the highlight; the other views keep the style from the
            // layout.
            for(int i = 0;i<sorttv.length;i++) {
                if(i == (info.akiraSort-1)) {
                    sorttv[i].setTextColor(getResources().getColor(R.color.white));
                    sorttv[i].setBackgroundResource(R.drawable.bord_circle_red);
                }
            }
        } else {
            sortType = 1;
        }
        for(int i = 0;i<sorttv.length;i++) {
            sorttv[i].setOnClickListener(this);
            // The tag is the 1-based category that onClick reads back, e.g. sorttv[0] carries 1
            // and sorttv[8] carries 9.
            sorttv[i].setTag(i+1);
        }
        aithenticatetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sortType == 0) {
                    StringUtil.ToastMsg(SeiyuuSortActivity.this,"请选择声优分类哟！");
                } else {
                    doLoadData();
                }
            }
        });
    }

    @Override
    protected boolean initData(Integer... params) {
        // The category goes as its decimal string, e.g. 4 becomes "4"; the reply array holds a
        // status code at 0 and a message at 1.
        result = AkiraNet.authenticationAkira(uinfo, 1,
                1,
                 "" + sortType, 0, "");
        // Success needs a reply whose first element is exactly "0".
        return (result != null && result[0].equals("0"));
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        String msg = "网络错误请检查网络";
        if(result != null) {
            msg = result[1];
        }
        StringUtil.ToastMsg(this,msg);
        if(initSuccess) {
            // info changes only on success, so a failed submit neither alters the category nor
            // sets a result.
            info.akiraSort = sortType;
            Intent intent = new Intent();
            intent.putExtra("AKIRA_INFO", info);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setyuu_sort_tv1:
            case R.id.setyuu_sort_tv2:
            case R.id.setyuu_sort_tv3:
            case R.id.setyuu_sort_tv4:
            case R.id.setyuu_sort_tv5:
            case R.id.setyuu_sort_tv6:
            case R.id.setyuu_sort_tv7:
            case R.id.setyuu_sort_tv8:
            case R.id.setyuu_sort_tv9:
                // The tag set in initCenterView is unboxed, giving 1 to 9.
                sortType = (Integer) v.getTag();
                // Every view is restyled, white on red circle for the chosen one and main colour
                // on oval for the rest, so exactly one appears selected.
                for(int i = 0;i<sorttv.length;i++) {
                    if(i == (sortType-1)) {
                        sorttv[i].setTextColor(getResources().getColor(R.color.white));
                        sorttv[i].setBackgroundResource(R.drawable.bord_circle_red);
                    } else {
                        sorttv[i].setTextColor(getResources().getColor(R.color.main_color));
                        sorttv[i].setBackgroundResource(R.drawable.bord_oval_main);
                    }
                }
                break;
        }
    }
}
