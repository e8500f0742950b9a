package com.pelromex.business.gui.me.seiyuu;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.PortraitUtil;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.AkiraInfo;
import com.pelromex.business.net.AkiraNet;
import com.pelromex.business.util.ImageCut;

/**
 * 声优系统个人头像部分
 */
public class SeiyuuIconActivity extends MarketBaseActivity implements View.OnClickListener{
    private ImageView iconiv;
    private TextView cameratv,aithenticatetv;

    private RelativeLayout addimgrl;
    private String[] result = null;
    private AkiraInfo info = null;
    private UserInfo uinfo = null;
    private ImageLoaderManager imageLoader = null;
    /**
     * Name of the last accepted capture; initData resolves it through PortraitUtil.getProtraitPath
     * to find the file it uploads.
     */
    private String imageName = "mysyrzicon";
    /** Name handed to the camera; it becomes imageName only once the capture returns OK. */
    private String pendingImageName = "mysyrzicon";

    @Override
    protected void initCenterView() {
        loadingView.setVisibility(View.GONE);
        titleBarView.setTitle("头像审核");
        titleBarView.setRightVisibility();
        setCenterView(R.layout.seiyuu_icon_layout);
        uinfo = LoginManager.getInstance().getUserInfo(this);
        info = (AkiraInfo) getIntent().getSerializableExtra("AKIRA_INFO");
        imageLoader = ImageLoaderManager.getInstance();
        iconiv = (ImageView) findViewById(R.id.seiyuu_icon_img);
        cameratv = (TextView) findViewById(R.id.seiyuu_icon_camera);
        aithenticatetv = (TextView) findViewById(R.id.seiyuu_icon_aithenticate);
        addimgrl = (RelativeLayout) findViewById(R.id.seiyuu_icon_addimg);
        cameratv.setOnClickListener(this);
        aithenticatetv.setOnClickListener(this);
        addimgrl.setOnClickListener(this);
        // An empty IconUrl means there is no icon yet, so the placeholder is shown and tapping it
        // starts the camera.
        if(info.IconUrl.equals("")) {
            addimgrl.setVisibility(View.VISIBLE);
        } else {
            addimgrl.setVisibility(View.GONE);
            imageLoader.displayImage(info.IconUrl, iconiv,
                    imageLoader.getImageLoaderOptions(R.drawable.image_ganmall));
        }
    }

    @Override
    protected boolean initData(Integer... params) {
        // The file at the captured path goes through ImageCut.revitionImageSize before sending;
        // the reply array holds a status code at 0, a message at 1 and, per refreshView, a new
        // icon URL at 2.
        result = AkiraNet.authenticationAkira(uinfo,
                1, 3,
                ImageCut.revitionImageSize(PortraitUtil.getProtraitPath(imageName).getPath()),
                0, "png");
        // Success needs a reply whose first element is exactly "0"; any other code is a failure,
        // though refreshView still toasts the server message.
        return (result != null && result[0].equals("0"));
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        String msg = "网络错误请检查网络";
        if(result != null) {
            msg = result[1];
        }
        StringUtil.ToastMsg(this,msg);
        if(initSuccess){
            if(result[2]!= null) {
                info.IconUrl = result[2];
            }
            Intent intent = new Intent();
            intent.putExtra("AKIRA_INFO", info);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seiyuu_icon_addimg:
            case R.id.seiyuu_icon_camera:
                // The millisecond timestamp gives each capture its own file, e.g. 123456 yields
                // "mysyrzicon123456.png"; it is held as pending so a cancelled capture leaves the
                // accepted photo and imageName untouched.
                pendingImageName = "mysyrzicon"+System.currentTimeMillis()+".png";
                PortraitUtil.photoGraph(this, pendingImageName);
                break;
            case R.id.seiyuu_icon_aithenticate:
                if (info.IconUrl.equals("") || !info.IconUrl.startsWith("file://")) {
                    StringUtil.ToastMsg(this, "要上传头像哟！");
                } else {
                    doLoadData();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) { // 如果返回码是可以用的
            switch (requestCode) {
                case 0: // 调用相机返回
                    addimgrl.setVisibility(View.GONE);
                    // Promoting the pending name here is what makes initData upload the photo just
                    // taken.
                    imageName = pendingImageName;
                    String url = "file://"+PortraitUtil.getProtraitPath(imageName).getPath();
                    DLog.d("denglh","图片地址："+url);
                    info.IconUrl = url;
                    imageLoader.displayImage(info.IconUrl, iconiv,
                            imageLoader.getImageLoaderOptions(R.drawable.image_ganmall));
                    break;
            }
        }
    }
}
