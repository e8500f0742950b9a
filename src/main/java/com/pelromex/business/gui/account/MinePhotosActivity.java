/*
 * Lets the signed-in user view and edit the album stored on their profile. The grid starts from
 * the cached user info's photos. Adding (album picker or camera) and deleting (through the image
 * viewer the adapter opens) both return through onActivityResult. That method updates the shown
 * list, builds the upload list in getPostbarImg and calls doLoadData with an operation type.
 * initData sends that list to the server, and refreshView replaces the cached user info and the
 * grid with the photos the server returns.
 */
package com.pelromex.business.gui.account;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.ImageInfo;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.forum.PublishPostbar;
import com.pelromex.business.gui.imageselected.GirdItemAdapter;
import com.pelromex.business.gui.imageselected.SelectPhotoActivity;
import com.pelromex.business.net.MinePhotosNet;
import com.pelromex.business.util.EAnimationDialog;
import com.pelromex.business.util.ImageCut;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的相册设置
 */
public class MinePhotosActivity extends MarketBaseActivity implements OnClickListener {
	
	private GridView photoGrid;
	private MinePhotosAdapter adapter;
	
	/**
	 * Request codes for onActivityResult; DELETE_PICTURE is also used by MinePhotosAdapter when it
	 * opens the delete screen.
	 */
	public static final int GET_SELECT_PHOTO = 1;//获取多图接口
	public static final int TAKE_CAMERA_PICTURE = 2;//拍照
	public static final int DELETE_PICTURE = 3;
	
	private View imagechoose = null;
	private Dialog imagedialog = null;
	private List<String> images = null;
	/**
	 * Upload list built by getPostbarImg and read by initData: resized local paths for new images
	 * and server image ids for existing ones.
	 */
	private List<String> photos = null;
	private List<ImageInfo> photoiamges = null ;
	private String errorMsg = "";
	/**
	 * Server reply: [0] is an Integer status where 0 means success, [1] the message text, [2] the
	 * album as a List of ImageInfo.
	 */
	private Object[] result = null;
	/**
	 * Camera output file name, kept in instance state so the TAKE_CAMERA_PICTURE result can
	 * rebuild the path even if the activity was recreated while the camera was open.
	 */
	private String imagename = "";
	private File dir = null;
	/**
	 * Operation code passed to doLoadData and read in initData as params[0]: 1 after additions, 3
	 * after a deletion.
	 */
	private int type = 0;
	private Dialog updatedialog = null;
	private boolean hasChange = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			imagename = savedInstanceState.getString("IMAGENAME");
		}
		updatedialog = EDialogBuilder.showLoadingDialog(this, "正在为您修改相册");
	}
	
	@Override
	protected void onDestroy(){
		// MaxImage is a static shared with the image picker, so its default is restored here;
		// otherwise other screens would keep this album's limit.
		GirdItemAdapter.MaxImage = 9;
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putString("IMAGENAME", imagename);
	}
	
	@Override
	protected void initCenterView() {
		loadingView.setVisibility(View.GONE);
		titleBarView.setTitle("相册");
		titleBarView.setRightVisibility();
		setCenterView(R.layout.mine_photos_layout);
		photoGrid = (GridView) findViewById(R.id.mine_photo_grid);
		imagechoose = View.inflate(this, R.layout.image_choose_layout , null);
		TextView cancle = (TextView)imagechoose.findViewById(R.id.image_choose_cancle);
		TextView photo = (TextView)imagechoose.findViewById(R.id.image_choose_photo);
		TextView album = (TextView)imagechoose.findViewById(R.id.image_choose_album);
		cancle.setOnClickListener(this);
		photo.setOnClickListener(this);
		album.setOnClickListener(this);
		imagedialog = new EAnimationDialog(this, imagechoose).creat();
		images = new ArrayList<String>();
		// The album holds up to 11 images, so the picker may add 11 minus the stored count, e.g. 4
		// stored photos leave 7.
		GirdItemAdapter.MaxImage = 11;
		photoiamges = LoginManager.getInstance().getUserInfo(this).photos;
		if(photoiamges != null && photoiamges.size() != 0){//已经有修改过相册
			GirdItemAdapter.MaxImage = 11 - photoiamges.size();
			for(int i=0;i<photoiamges.size();i++){
				images.add( photoiamges.get(i).imgUrl);
			}
		}
		adapter = new MinePhotosAdapter(this , images);
		adapter.setAddImageListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(imagedialog != null){
					imagedialog.show();
				}
			}
		});
		photoGrid.setAdapter(adapter);
		dir = PublishPostbar.getCacheDirectory(this);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	@Override
	protected boolean initData(Integer... params) {
		result = MinePhotosNet.publishPhotos(LoginManager.getInstance().getUserInfo(this),
				photos , params[0] );
		// Success only when a reply exists and its status is 0.
		if(result != null && ((Integer)result[0])==0)return true;
		return false;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		if(updatedialog != null)updatedialog.cancel();
		// Shown when initSuccess is false; on success it is replaced by the server's message.
		errorMsg = "网络错误，请检查网络";
		if(initSuccess){
			UserInfo userinfo = LoginManager.getInstance().getUserInfo(this);
			// The server's list replaces the cached user info, photoiamges (used later to map URLs
			// to ids) and the grid's list, so all three agree.
			List<ImageInfo> tpimages = (List<ImageInfo>)result[2];
			userinfo.photos = tpimages;
			photoiamges = tpimages;
			images = new ArrayList<String>();
			if(tpimages != null){
				for(int i=0;i<tpimages.size();i++){
					images.add(tpimages.get(i).imgUrl);
				}
			}
			adapter.setImages(images);
			adapter.notifyDataSetChanged();
			GirdItemAdapter.MaxImage = 11 - images.size();
			LoginManager.getInstance().saveUserInfo(this, userinfo);
			LoginManager.getInstance().reFreshUserInfo(userinfo);
			errorMsg = (String)result[1];
		}
		StringUtil.ToastMsg(this, errorMsg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			List<String> imgs = new ArrayList<String>();
			if(requestCode == GET_SELECT_PHOTO){
				type = 1;
				List<String> seliamges = data.getStringArrayListExtra("SELECT_PHOTOS");
				// Only the new selections go into imgs, so an add upload carries just the added
				// images.
				imgs.addAll(seliamges);
				images.addAll(seliamges);
				adapter.notifyDataSetChanged();
				hasChange = true;
			}else if(requestCode == TAKE_CAMERA_PICTURE){
				type = 1;
				String path = dir.getAbsolutePath()+"/"+imagename;
				DLog.d("denglh", "path: "+path);
				// A camera shot is dropped when the grid already holds 11 images.
				if(images.size() < 11 ){//未超过11张
					images.add(path);
					imgs.add(path);
					adapter.notifyDataSetChanged();
					hasChange = true;
				}
			}else if(requestCode == DELETE_PICTURE){
				type = 3;
				List<String> tmplist = data.getStringArrayListExtra("IMAGES");
				// The delete screen returns the full remaining list; an unchanged size counts as
				// no change. On a change, the whole remaining list is uploaded.
				if(tmplist.size() != images.size()){
					images = tmplist;
					imgs.addAll(images);
					adapter.setImages(images);
					adapter.notifyDataSetChanged();
					hasChange = true;
				}
			}
			// Recomputed after every result so the picker's limit follows the current count.
			GirdItemAdapter.MaxImage = 11 - images.size();
			if(hasChange){
				getPostbarImg(imgs);
				doLoadData(type);
				if(updatedialog != null)updatedialog.show();
				// Cleared so the next result uploads only if it changes something.
				hasChange = false;
			}
		}
	}
	
	/**
	 * Entries without an http: prefix are local files and go through ImageCut.revitionImageSize.
	 * Entries with http: are matched by URL against photoiamges and send their imgId instead; an
	 * URL with no match adds nothing. Null or empty input sets photos to null.
	 */
	private void getPostbarImg(List<String> imgs){
		if(imgs == null || imgs.size() == 0){
			photos = null;
		}else{
			List<String> postbarimages = new ArrayList<String>();
			for(int i=0;i<imgs.size();i++){
				if(!imgs.get(i).startsWith("http:")){//新增加的未上传的图片
					postbarimages.add(ImageCut.revitionImageSize(imgs.get(i)));
				}else{
					for(int j=0;j<photoiamges.size();j++){
						if(imgs.get(i).equals(photoiamges.get(j).imgUrl)){
							postbarimages.add(photoiamges.get(j).imgId);
						}
					}
				}
			}
			photos = postbarimages;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_choose_album://从相册中选择
			Intent intent = new Intent(this , SelectPhotoActivity.class);
			startActivityForResult(intent, MinePhotosActivity.GET_SELECT_PHOTO);
			if(imagedialog != null){
				imagedialog.cancel();
			}
			break;

		case R.id.image_choose_photo://拍照
			// A time-based name gives each capture its own file in dir.
			imagename = PublishPostbar.getTimeName(System.currentTimeMillis())+".jpg";
			if (Environment.getExternalStorageState().equals(// 判断SD状态
					Environment.MEDIA_MOUNTED)) {
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dir, imagename);
				Uri u = Uri.fromFile(f);
				intent1.putExtra("orientation", 0);
				// EXTRA_OUTPUT makes the camera write the full image to dir/imagename, which the
				// TAKE_CAMERA_PICTURE branch reads back.
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent1, MinePhotosActivity.TAKE_CAMERA_PICTURE);

			} else {
				Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();	
			}
			if(imagedialog != null){
				imagedialog.cancel();
			}
			break;

		case R.id.image_choose_cancle:
			if(imagedialog != null){
				imagedialog.cancel();
			}
			break;
			
		default:
			break;
		}
	}

}
