/*
 * Loads an image into a ClipImageLayout, either from a file path extra or from a content URI
 * extra. When the user taps the title's right-hand text, it clips the image, saves it with
 * PortraitUtil.saveBitmap and finishes with RESULT_OK. The result carries no intent data. The
 * static start helpers launch it for a result with request code 2.
 */
package com.pelromex.business.gui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.PortraitUtil;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.view.ClipImageLayout;

import java.io.ByteArrayOutputStream;

public class ImageCropActivity extends MarketBaseActivity {
	private ClipImageLayout mClipImageLayout;
	@Override
	protected void initCenterView() {
		setCenterView(R.layout.image_crop_main_layout);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.crop_image_lay);
		// FILEPATH is checked first, so if both extras are present the URI is ignored.
		if (getIntent().hasExtra("FILEPATH")) {
			mClipImageLayout.setCropImage(getIntent().getStringExtra("FILEPATH"));
		}else if(getIntent().hasExtra("URI")){
			try {
                // The URI is decoded to a full bitmap and re-encoded as JPEG at quality 100 so the
                // layout gets bytes. Any failure on this path shows a toast and leaves the layout
                // without an image.
                Bitmap imgMap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(getIntent().getStringExtra("URI")));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                imgMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] datas = baos.toByteArray();                
				mClipImageLayout.setCropImage(datas);
            }catch(Exception e){
            	StringUtil.ToastMsg(this, "您选择的图片有误，请重选！");
            	DLog.d("devuser", "IMAGE_REQUEST_CODE##" + "Exception");
            }
		}
		loadingView.setVisibility(View.GONE);
		titleBarView.setTitle("修剪图片");
		titleBarView.setRightTextAction("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clipped bitmap is passed straight to saveBitmap before the result is set.
				Bitmap avatarBitmap = mClipImageLayout.clip();
				PortraitUtil.saveBitmap(avatarBitmap);
				ImageCropActivity.this.setResult(RESULT_OK);
				ImageCropActivity.this.finish();
			}
		});
	}

	@Override
	protected boolean initData(Integer... param) {
		return false;
	}

	@Override
	protected void refreshView(boolean success, Integer... param) {

	}
	public static void startImageCropActivity(Activity act, String filePath){
		Intent intent = new Intent(act, ImageCropActivity.class);
		intent.putExtra("FILEPATH", filePath);
		// Both helpers use request code 2, which the caller's onActivityResult must match.
		act.startActivityForResult(intent, 2);
	}
	public static void startImageCropActivity(Activity act, Uri imgURI){
		Intent intent = new Intent(act, ImageCropActivity.class);
		intent.putExtra("URI", imgURI.toString());
		act.startActivityForResult(intent, 2);
	}
}
