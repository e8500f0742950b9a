/*
 * Shows the outgoing-call screen for the account passed in the AVChatAction.EXTRA_ACCOUNT extra.
 * initCenterView binds the views, hides the incoming and in-call button groups, shows the cached
 * display name and starts a load. initData asks for the callee's chat info, and the response
 * callback stores it in callee. refreshView reads callee to replace the name and fill in age and
 * avatar.
 */
package com.pelromex.business.gui.call;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.business.R;
import com.pelromex.business.chat.session.action.AVChatAction;
import com.pelromex.business.net.chat.parameter.ChatInfoParameter;
import com.pelromex.business.net.chat.request.ChatInfoRequest;
import com.pelromex.business.net.chat.response.ChatInfoResponse;

import uikit.cache.NimUserInfoCache;

/**
 * Call screen. Three button groups share the layout: dialing (bohaoll), incoming (laidianll) and
 * in-call (tonghuaingll). An outgoing call (AVChatAction) shows the dialing group only.
 */
public class CallActivity extends MarketBaseActivity {
    private ImageView userbgiv = null;
    private ImageView usericoniv = null;
    private TextView usernametv = null;
    private TextView useragetv = null;
    private ImageView usertypetv = null;
    private TextView  hinttv = null;
    //拨号
    private ImageView callcancleiv = null;
    //来电
    private ImageView callansweriv = null;
    private ImageView callhangupiv = null;
    private ImageView callrefuseiv = null;
    //通话中
    private ImageView callmuteiv = null;
    private ImageView callhandsfreeiv = null;

    //拨号
    private LinearLayout bohaoll = null;
    //来电
    private LinearLayout laidianll = null;
    //通话中
    private LinearLayout tonghuaingll = null;
    /**
     * Set only by the ChatInfoResponse callback; null until a reply has arrived.
     */
    private ChatInfoResponse.ResponseData callee = null;

    @Override
    protected void initCenterView() {
        // The title bar is hidden so no title shows above the call layout.
        titleBarView.setVisibility(View.GONE);
        setCenterView(R.layout.call_layout);

        userbgiv = (ImageView)findViewById(R.id.call_user_bgicon_iv);
        usericoniv = (ImageView)findViewById(R.id.call_user_icon_iv);
        usernametv = (TextView)findViewById(R.id.call_user_name_tv);
        useragetv = (TextView)findViewById(R.id.call_user_age_tv);
        usertypetv = (ImageView)findViewById(R.id.call_user_akira_iv);
        hinttv = (TextView)findViewById(R.id.call_user_hint_tv);

        callcancleiv = (ImageView)findViewById(R.id.call_cancle_iv);
        callansweriv = (ImageView)findViewById(R.id.call_jieting_iv);
        callhangupiv = (ImageView)findViewById(R.id.call_guaduan_iv);
        callrefuseiv = (ImageView)findViewById(R.id.call_jujue_iv);
        callmuteiv = (ImageView)findViewById(R.id.call_jingyin_iv);
        callhandsfreeiv = (ImageView)findViewById(R.id.call_waiyin_iv);

        bohaoll = (LinearLayout)findViewById(R.id.call_bohao_ll);
        laidianll = (LinearLayout)findViewById(R.id.call_jieting_ll);
        tonghuaingll = (LinearLayout)findViewById(R.id.call_tonghuaing_ll);

        // Started by AVChatAction for an outgoing call: only the dialing group shows, and cancel
        // ends the call screen.
        usernametv.setText(NimUserInfoCache.getInstance().getUserDisplayName(getIntent().getStringExtra(AVChatAction.EXTRA_ACCOUNT)));
        hinttv.setText("正在呼叫…");
        laidianll.setVisibility(View.GONE);
        tonghuaingll.setVisibility(View.GONE);
        // Cancel is the only control given a listener here; it closes the activity.
        callcancleiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The callee's name, age and avatar (GET_CHAT_INFO); the account shows until they arrive.
        doLoadData(0);
    }

    @Override
    protected boolean initData(Integer... params) {
        // The target user is the same account the display name was looked up for, read again from
        // the intent.
        ChatInfoParameter parameter = new ChatInfoParameter(true);
        parameter.setToUserId(getIntent().getStringExtra(AVChatAction.EXTRA_ACCOUNT));
        new ChatInfoRequest(parameter, new ChatInfoResponse() {
            @Override
            public void response(Object data) {
                callee = (ResponseData) data;
            }
        });
        // Success needs a reply already stored in callee with RESULT_CODE 0; a null callee or any
        // other code counts as failure, and refreshView then leaves the cached display name in
        // place.
        return callee != null && callee.getRESULT_CODE() == 0;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        // On failure nothing changes, so the screen keeps the display name and the calling hint
        // set in initCenterView.
        if (initSuccess) {
            usernametv.setText(callee.getOPERA_U_SURNAME());
            useragetv.setText(callee.getOPERA_U_AGE());
            ImageLoaderManager.getInstance().displayImage(callee.getOPERA_U_ICON(), usericoniv,
                    ImageLoaderManager.getInstance().getImageLoaderOptions());
        }
    }
}
