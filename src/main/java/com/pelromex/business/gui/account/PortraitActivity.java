/*
 * Shows the saved portrait file in an ImageView and lets the user replace it from the camera or
 * the album through PortraitUtil. Results for request codes 0 and 1 go on to
 * PortraitUtil.photoZoom, and the bitmap that comes back with code 2 is shown in place. doPerfect
 * submits the portrait stream through PerfectAsyncTask.
 */
package com.pelromex.business.gui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.PortraitUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.control.PerfectAsyncTask;

public class PortraitActivity extends Activity {
    private ImageView image;
    private ImageLoaderManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portrait_layout);
        manager = ImageLoaderManager.getInstance();
        image = (ImageView) findViewById(R.id.image);
        String url = "file://" + PortraitUtil.getProtraitPath(PortraitUtil.PORTRAIT_NAME).getPath();
        manager.displayImage(url, image, manager.getImageLoaderOptions());
    }



    /**
     * 拍照提取头像
     * @param v
     */
    public void doGream(View v){
        PortraitUtil.photoGraph(this);
    }

    /**
     * 相册中提取头像
     * @param v
     */
    public void doAlbum(View v){
        PortraitUtil.photoAlbum(this);
    }

    /**
     * 完善资料
     * @param v
     */
    public void doPerfect(View v){
        UserInfo info = new UserInfo();
        info = LoginManager.getInstance().getUserInfo(this);
       // PerfectAsyncTask is started with operation code 1 and the current portrait stream, and
       // nothing here waits for it to finish.
       new PerfectAsyncTask(this).doExecutor(1,PortraitUtil.getPortraitStream());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result except a cancel is handled, so cancelling the camera, the album or the zoom
        // step leaves the current image unchanged.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                // Code 0 comes back from the camera and passes a null Uri to photoZoom, unlike
                // album code 1, which passes the picked image's Uri.
                case 0:
                    PortraitUtil.photoZoom(null,this);
                    break;
                case 1:
                    DLog.d("pictest","相册路径"+data.getData().toString());
                    PortraitUtil.photoZoom(data.getData(),this);

                    break;
                case 2:
                    if (data != null){
                        String url = "file://" + PortraitUtil.getProtraitPath(PortraitUtil.PORTRAIT_NAME).getPath();
                        // Code 2 returns the image as a Bitmap parcelable under the "data" extra,
                        // and it is shown directly rather than reloaded from the file.
                        Bitmap bitmap = data.getExtras().getParcelable("data");
                        Drawable drawable = new BitmapDrawable(bitmap);
                        image.setImageDrawable(drawable);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
