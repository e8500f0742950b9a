/*
 * Collects feedback text and an optional contact from two fields and submits them, with the
 * logged-in user's id, through FeedBackNet. A click on the button checks the text, fills the
 * shared FeedBackInfo and calls doLoadData(LOAD_DATA, 0, 0). That reaches initData, which sends
 * the server's result code to the Handler. The Handler shows a success or failure toast and clears
 * the fields on success.
 */
package com.pelromex.business.gui.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.FeedBackInfo;
import com.pelromex.business.net.FeedBackNet;

 /* 意见反馈
 */
public class FeedBackActivity extends MarketBaseActivity implements View.OnClickListener {
    private final static int LOAD_DATA = 0X000;
    private int result = -1;
    private EditText feedbacket = null;
    private EditText feedContactet = null;
    private Button updateBt = null;
    private FeedBackInfo info =null;
    /**
     * Stays empty if no user is logged in at creation, and the request is then sent with the empty
     * id.
     */
    private String userid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading overlay is hidden at once because nothing is fetched until the user submits.
        loadingView.setVisibility(View.GONE);
        if (LoginManager.getInstance().getUserInfo(this) != null) {
            userid = LoginManager.getInstance().getUserInfo(this).userId;
        }

    }

    @Override
    protected void initCenterView() {
        setCenterView(R.layout.feedback_head);
        titleBarView.setTitle("意见反馈");
        titleBarView.setRightVisibility();

        info =new FeedBackInfo();
        feedbacket = (EditText)findViewById(R.id.feedback_et);
        feedContactet = (EditText)findViewById(R.id.feedback_contact_et);
        updateBt = (Button)findViewById(R.id.feedback_update);
        updateBt.setOnClickListener(this);

    }

    @Override
    protected boolean initData(Integer... params) {
        boolean success = true;
        switch (params[0]) {
            case LOAD_DATA:
                // The only doLoadData call here passes 0 and 0 for params[1] and params[2].
                result = FeedBackNet.feedback(info,userid,params[1],params[2]);
                Message msg = new Message();
                // The raw result code becomes the message's what. A code of 0 is read by the
                // handler as success only because it equals LOAD_DATA; any other code shows the
                // failure toast.
                msg.what = result;
                handle.sendMessage(msg);
                if(result==0){
                    return true;
                }
                success = false;
                break;
        }
        return success;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_update:
                String str = feedbacket.getText().toString();
                String strContact =feedContactet.getText().toString();
                // Blank or whitespace-only feedback is refused with a toast and nothing is sent.
                // The contact field may be left empty.
                if (!StringUtil.hasData(str.trim())) {
                    StringUtil.ToastMsg(this, "请输入你的反馈意见");
                    break;
                }
                info.feedContent=str;
                info.feedContact=strContact;
                doLoadData(LOAD_DATA,0,0);
                break;

            default:
                break;
        }


    }

    /**
     * This Handler is created with no looper argument, so it is bound to the thread that
     * constructs the activity. The toasts and field clears run there, whichever thread initData
     * posts from.
     */
    private Handler handle = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(msg.what==LOAD_DATA){
                Toast.makeText(FeedBackActivity.this, "反馈成功，谢谢你的建议", Toast.LENGTH_SHORT).show();
                feedbacket.setText(null);
                feedContactet.setText(null);
                // After a success, resets the stored result to its starting value of -1.
                result = -1;
            }else{
                Toast.makeText(FeedBackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
            }

        };
    };

}
