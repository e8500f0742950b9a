/*
 * Runs a screen for writing a forum post with a title, a body, up to nine images from the gallery
 * or camera, an optional shared product, an anonymous flag and a target forum picked from a
 * drop-down list. initCenterView wires every view and listener; the user's choices build up in the
 * PostbarInfo field, whose image list is rebuilt from the local image paths after each change.
 * Network work goes through doLoadData with a request code: initData makes the call for LOAD_FORUM
 * or LOAD_PUBLISH, and refreshView handles the result for the same code. The image count is kept
 * in step with the static GirdItemAdapter.MaxImage, which limits how many photos the picker may
 * add.
 */
package com.pelromex.business.gui.forum;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelromex.base.control.CacheDataManager;
import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.EDialogBuilder;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.imageselected.GirdItemAdapter;
import com.pelromex.business.gui.imageselected.SelectPhotoActivity;
import com.pelromex.business.module.ForumInfo;
import com.pelromex.business.module.PostbarInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.ForumNet;
import com.pelromex.business.net.PostbarNet;
import com.pelromex.business.util.BannerStart;
import com.pelromex.business.util.EAnimationDialog;
import com.pelromex.business.util.ImageCut;
import com.pelromex.business.view.EmojiEditText;
import com.pelromex.business.view.ShopListView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublishPostbar extends MarketBaseActivity {
	public LinearLayout layout2 = null;// 选择模块布局
	public TextView currentTitle = null;
	public RelativeLayout currentLayout = null;
	public View currentline = null;
	public ImageView iconiv = null;
	public TextView nametv = null;
	public TextView introtv = null;
	public ImageView currentIv = null;// 是否选中图标
	/**
	 * Toggled by the title bar and cleared whenever a forum is picked, so it matches whether
	 * layout2 is showing.
	 */
	public boolean hasSelect = false;// 选择模块是否已经打开
	public ShopListView chooselv = null;
	public ForumChooseAdapter chooseadapter = null;// 选择模块适配器
	/**
	 * Local file paths in the order added; the grid adapter is built on this list, and
	 * DELETE_PICTURE swaps in a new one.
	 */
	private List<String> iamges = null;// 所有选择的图片
	private PublishAdapter adapter = null;// 图片选择项适配器
	private GridView imagegv = null;// 图片选择容器
	private EmojiEditText titleet = null;// 标题编辑框
	private EmojiEditText contentet = null;// 内容编辑框
	private TextView publishshoptv = null;// 选择商品按钮
	private RelativeLayout publishokrl = null;// 发表
	public ImageView albumiv = null;// 相册
	public ImageView cameraiv = null;// 摄像头
	private PostbarInfo info = null;// 发布内容
	private ForumInfo finfo = null;// 当前选择吧
	private String fid = "";// 当前吧ID
	/**
	 * Filled by LOAD_PUBLISH; index 0 holds the status, where "0" means success, and index 1 holds
	 * the message shown on failure.
	 */
	private String[] result = null;// 发表后返回结果
	/**
	 * Kept in the saved instance state, so the camera result can still rebuild the photo path if
	 * the activity is recreated while the camera app is open.
	 */
	private String imagename = "";// 拍照图片名称
	private File dir = null;// 拍照图片保存目录
	private boolean hasPublishing = false;// 是否发表中
	private Dialog dialog = null;// 发表中提示框
	private List<ForumInfo> finfos = null;//吧列表数据
	private View shopline = null;
	private RelativeLayout shoplay = null;
	private ImageView shopiconiv = null;
	private TextView shopnametv = null;
	private TextView shoppricetv = null;
	private TextView shopprepricetv = null;
	private TextView shopbuytv = null;
	private TextView shopcommenttv = null;
	
	private RelativeLayout contentView = null;
	/**
	 * A layout shrink or growth larger than this many pixels counts as the soft keyboard opening
	 * or closing.
	 */
	private int keyHeight = 0;
	
	/**
	 * Set once a product is chosen; the keyboard listener only hides and restores the product
	 * panel when this is true.
	 */
	private boolean hasShop = false;//是否有商品分享

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the pending camera file name saved in onSaveInstanceState.
			imagename = savedInstanceState.getString("IMAGENAME");	
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("IMAGENAME", imagename);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initCenterView() {
		titleBarView.setTitleListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasSelect) {
					layout2.setVisibility(View.GONE);
					titleBarView
							.setTitleDrawable(R.drawable.forum_choose_down_icon);
				} else {
					layout2.setVisibility(View.VISIBLE);
					titleBarView
							.setTitleDrawable(R.drawable.forum_choose_up_icon);
				}
				// Flips the flag after the panel has been shown or hidden, so the next tap does
				// the opposite.
				hasSelect = !hasSelect ? true : false;
			}
		});
		titleBarView.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves at once when the title, body and image list are all empty; otherwise asks
				// for confirmation first, just as onBackPressed does.
				String title = titleet.getText().toString().trim();
				String content = contentet.getText().toString().trim();
				if (title.equals("") && content.equals("")
						&& (iamges == null || iamges.size() == 0)) {
					finish();
				} else {
					showCancle();
				}

			}
		});
		titleBarView.setRightTextVisibility("匿名");
		titleBarView.setRightTextDrawable(R.drawable.weixian_icon48px);
		titleBarView.setRightTextListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// info is created further down in this method, but this listener only runs on a
				// later tap, so info is already set when it does.
				info.postAnon = !info.postAnon;
				if (info.postAnon) {
					titleBarView.setRightTextDrawable(R.drawable.yixuan_icon48px);
				} else {
					titleBarView.setRightTextDrawable(R.drawable.weixian_icon48px);
				}
			}
		});
		if (getIntent().hasExtra("FORUMINFO")) {
			finfo = (ForumInfo) getIntent().getSerializableExtra("FORUMINFO");
			fid = finfo.forumId;
			titleBarView.setTitle(finfo.forumName);
			titleBarView
					.setTitleDrawable(R.drawable.forum_choose_down_icon);
		}
		info = new PostbarInfo();
		// For example, on a 1920 px tall screen this is 640, so a bottom edge dropping from 1800
		// to 1000 (800 px) hides the images.
		keyHeight = getResources().getDisplayMetrics().heightPixels / 3;
		setCenterView(R.layout.publish_postbar_layout);
		contentView = (RelativeLayout)findViewById(R.id.publish_postbar_layout);
		// 软键盘弹出时隐藏图片和商品区域，收起时恢复
		contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// A zero bottom means the view has not been laid out yet, so those passes are
				// ignored.
				if (oldBottom != 0 && bottom != 0
						&& (oldBottom - bottom) > keyHeight) {
					if(hasShop){
						shoplay.setVisibility(View.GONE);
						shopline.setVisibility(View.INVISIBLE);
					}					
					imagegv.setVisibility(View.GONE);
				} else if (oldBottom != 0 && bottom != 0
						&& (bottom - oldBottom) > keyHeight) {
					if(hasShop){
						shoplay.setVisibility(View.VISIBLE);
						shopline.setVisibility(View.VISIBLE);
					}					
					imagegv.setVisibility(View.VISIBLE);
				}
			}
		});
		titleet = (EmojiEditText) findViewById(R.id.publish_postbar_title);
		contentet = (EmojiEditText) findViewById(R.id.publish_postbar_content);
		// Caps the body text at 2500 characters through EmojiEditText's own limit.
		contentet.setHasLimt(true);
		contentet.setLimtSize(2500);
		publishshoptv = (TextView) findViewById(R.id.publish_postbar_shop);
		albumiv = (ImageView) findViewById(R.id.publish_postbar_album);
		cameraiv = (ImageView) findViewById(R.id.publish_postbar_camera);
		publishokrl = (RelativeLayout) findViewById(R.id.publish_postbar_ok);

		publishshoptv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublishPostbar.this,
						PublishSearchActivity.class);
				startActivityForResult(intent, SHOP_SEARCH);
			}
		});
		albumiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublishPostbar.this,
						SelectPhotoActivity.class);
				startActivityForResult(intent, GET_SELECT_PHOTO);
			}
		});
		cameraiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Refuses a tenth photo before the camera starts; the result handler checks the
				// count again.
				if (iamges.size() == 9) {
					String message = "亲，您最多只能选择9张图片哦！";
					Toast.makeText(PublishPostbar.this, message,
							Toast.LENGTH_SHORT).show();
				} else {
					// The file name is the capture time as yyyyMMddHHmmss plus ".jpg", so it is
					// unique to the second.
					imagename = PublishPostbar
							.getTimeName(System.currentTimeMillis()) + ".jpg";
					String status = Environment.getExternalStorageState();
					if (status.equals(Environment.MEDIA_MOUNTED)) {
						try {
							Intent intent = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							File file = new File(dir, imagename);
							Uri uri = Uri.fromFile(file);
							intent.putExtra("orientation", 0);
							// The camera writes the full picture into dir/imagename; the result
							// handler rebuilds the same path instead of reading the returned
							// Intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intent, TAKE_CAMERA_PICTURE);
						} catch (Exception e) {
							StringUtil.ToastMsg(PublishPostbar.this,
									"您的相机被冻结或您没有允许蜜色打开相机");
						}

					} else {
						StringUtil.ToastMsg(PublishPostbar.this, "请插入SD卡");
					}
				}

			}
		});
		publishokrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Publishing goes ahead only when nothing is being published yet.
				if (!hasPublishing) {
					if (LoginManager.getInstance().checkLogin(
							PublishPostbar.this)) {
						String title = titleet.getText().toString().trim();
						// A title must have at least 4 characters after trimming.
						if (title.length() < 4) {
							StringUtil.ToastMsg(PublishPostbar.this, "请完善标题");
						} else {
							String content = contentet.getText().toString()
									.trim();
							// Body text needs at least 10 characters only when no images are
							// attached; info.postImage is used here because it tracks iamges.
							if ((info.postImage == null || info.postImage
									.size() == 0) && content.length() < 10) {
								StringUtil.ToastMsg(PublishPostbar.this,
										"请输入更多的内容");
							} else {
								info.postTitle = title;
								info.postIntro = content;

								doLoadData(LOAD_PUBLISH);
								// Set right after the request is queued, so further taps are
								// ignored until refreshView clears it.
								hasPublishing = true;
								if (dialog != null) {
									dialog.cancel();
								}
								dialog = EDialogBuilder.showLoadingDialog(
										PublishPostbar.this, "正在发布...");
								dialog.show();
							}
						}
					}
				}

			}
		});
		imagegv = (GridView) findViewById(R.id.publish_postbar_image_gv);

		iamges = new ArrayList<String>();
		adapter = new PublishAdapter(this, iamges);
		// Resets the shared picker limit, because the static value may still hold a count from an
		// earlier screen.
		GirdItemAdapter.MaxImage = 9;
		imagegv.setAdapter(adapter);

		layout2 = (LinearLayout) findViewById(R.id.publish_postbar_layout2);
		currentTitle = (TextView) findViewById(R.id.publish_forum_title);
		currentLayout = (RelativeLayout) findViewById(R.id.publish_forum_layout);
		currentline = findViewById(R.id.publish_forum_layout_line);
		iconiv = (ImageView) findViewById(R.id.publish_forum_icon);
		nametv = (TextView) findViewById(R.id.publish_forum_name);
		introtv = (TextView) findViewById(R.id.publish_forum_intro);

		// A forum passed in the Intent is shown in its own "current" row; without one that row
		// stays hidden until a forum is chosen from the list.
		if (finfo != null) {
			setCurrentForum();
		} else {
			titleBarView.setTitle("发表帖子");
			titleBarView
					.setTitleDrawable(R.drawable.forum_choose_down_icon);
			currentTitle.setVisibility(View.GONE);
			currentLayout.setVisibility(View.GONE);
			currentline.setVisibility(View.GONE);
		}

		currentIv = (ImageView) findViewById(R.id.publish_forum_check_icon);
		chooselv = (ShopListView) findViewById(R.id.forum_choose_lv);
		chooselv.setDividerHeight(0);
		// Reuses the cached forum list when there is one; only an empty or missing cache triggers
		// the LOAD_FORUM request.
		finfos = (List<ForumInfo>) CacheDataManager.getInstance()
				.getCacheDataToFile(this, "cache_forum_data");
		if (finfos == null || finfos.size() == 0) {
			finfos = new ArrayList<ForumInfo>();
			doLoadData(LOAD_FORUM);
		} else {
			// Drops the forum already shown as current so it is not listed twice; it stops after
			// the first match.
			for(ForumInfo info : finfos){
				if(info.forumId.equals(fid)){
					finfos.remove(info);
					break;
				}
			}
			// With no forum passed in, the first cached forum becomes the current one and is
			// removed from the choice list.
			if (finfo == null) {
				finfo = finfos.get(0);
				setCurrentForum();
				finfos.remove(0);
			}			
			loadingView.setVisibility(View.GONE);
		}
		chooseadapter = new ForumChooseAdapter(this, finfos);
		chooselv.setAdapter(chooseadapter);
		chooselv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				titleBarView.setTitle(finfos.get(position).forumName);
				currentIv.setVisibility(View.GONE);
				chooseadapter.setSelectPos(position);
				// Picking a listed forum changes the post target and hides the check mark on the
				// current row; the title bar text follows the choice.
				fid = finfos.get(position).forumId;
				chooseadapter.notifyDataSetChanged();
				layout2.setVisibility(View.GONE);
				titleBarView.setTitleDrawable(R.drawable.forum_choose_down_icon);
				hasSelect = false;
			}
		});
		// dir stays null when external storage is not mounted or the directory cannot be made.
		dir = getCacheDirectory(this);
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		
		shopline = findViewById(R.id.publish_postbar_line);
		shoplay = (RelativeLayout)findViewById(R.id.publish_shop_layout);
		shopiconiv = (ImageView)findViewById(R.id.publish_shop_icon);
		shopnametv = (TextView)findViewById(R.id.publish_shop_name);
		shoppricetv = (TextView)findViewById(R.id.publish_shop_price);
		shopprepricetv = (TextView)findViewById(R.id.publish_shop_pre_price);
		shopbuytv = (TextView)findViewById(R.id.publish_shop_buy);
		shopcommenttv = (TextView)findViewById(R.id.publish_shop_comment);
	}

	/**
	 * Shows finfo in the current-forum row and makes it the post target; tapping that row later
	 * selects it again and clears the list selection with position -1.
	 */
	private void setCurrentForum() {
		fid = finfo.forumId;
		titleBarView.setTitle(finfo.forumName);
		titleBarView.setTitleDrawable(R.drawable.forum_choose_down_icon);
		currentTitle.setVisibility(View.VISIBLE);
		currentLayout.setVisibility(View.VISIBLE);
		currentline.setVisibility(View.VISIBLE);
		ImageLoaderManager.getInstance().displayImage(finfo.forumIcon, iconiv,
				ImageLoaderManager.getInstance().getImageLoaderOptions());
		nametv.setText(finfo.forumName);
		introtv.setText(finfo.forumIntro);
		currentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				titleBarView.setTitle(finfo.forumName);
				currentIv.setVisibility(View.VISIBLE);
				chooseadapter.setSelectPos(-1);
				fid = finfo.forumId;
				chooseadapter.notifyDataSetChanged();
				layout2.setVisibility(View.GONE);
				titleBarView.setTitleDrawable(R.drawable.forum_choose_down_icon);
				hasSelect = false;
			}
		});
	}

	public static final int LOAD_FORUM = 0;
	public static final int LOAD_PUBLISH = 1;

	@Override
	protected boolean initData(Integer... params) {
		switch (params[0]) {
		case LOAD_FORUM:
			// Replaces finfos with the fetched list; an empty or missing result counts as failure.
			finfos = ForumNet.getForumlist();
			if (finfos == null || finfos.size() == 0) {
				return false;
			}
			break;
		case LOAD_PUBLISH:
			// Sends the post as the logged-in user to the forum in fid.
			result = PostbarNet.publishPostbar(LoginManager.getInstance()
					.getUserInfo(this).userId, fid, info);
			if (result == null || !result[0].equals("0")) {
				return false;
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		String error = "网络错误，请检查网络";
		switch (params[0]) {
		case LOAD_FORUM:
			if (initSuccess) {
				loadingView.setVisibility(View.GONE);
				// Only the first entry is normally examined: it is removed if it matches fid; if
				// not and no current forum exists, it becomes current and is removed; otherwise
				// the scan goes on looking for fid.
				for(ForumInfo info : finfos){
					if(info.forumId.equals(fid)){
						finfos.remove(info);
						break;
					}else{
						if (finfo == null) {
							finfo = finfos.get(0);
							setCurrentForum();
							finfos.remove(0);
							break;
						}						
					}
				}
				// The adapter gets the new list object, because initData replaced finfos rather
				// than filling the old list.
				chooseadapter.setForumInfos(finfos);
				chooseadapter.notifyDataSetChanged();
			} else {
				showErrorView();
			}
			break;
		case LOAD_PUBLISH:
			if (initSuccess) {
				error = "发帖成功，帖子要审核一下才能显示呦";

				// Puts the shared picker limit back to its full value before leaving, since it is
				// static.
				GirdItemAdapter.MaxImage = 9;
				finish();
			} else {
				if (result != null) {
					// On a server-side rejection the server's message replaces the default network
					// error text.
					error = result[1];
				}
			}
			if (dialog != null) {
				dialog.cancel();
			}
			StringUtil.ToastMsg(PublishPostbar.this, error);
			// Cleared in both outcomes so a failed post can be sent again.
			hasPublishing = false;
			break;
		}
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		doLoadData(LOAD_FORUM);
	}

	/**
	 * Makes info.postImage match the given paths, putting each one through
	 * ImageCut.revitionImageSize; an empty or null list clears it to null.
	 */
	private void getPostbarImg(List<String> imgs) {
		if (imgs != null && imgs.size() != 0) {
			List<String> postbarimages = new ArrayList<String>();
			for (int i = 0; i < imgs.size(); i++) {
				postbarimages.add(ImageCut.revitionImageSize(imgs.get(i)));
			}
			info.postImage = postbarimages;
		} else {
			info.postImage = null;
		}
	}

	public static String getTimeName(long time) {
		// A new formatter is made on each call, so no formatter instance is shared.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(time);

		return formatter.format(date);
	}

	/** 外部存储可用时返回帖子图片目录，否则返回null */
	public static File getCacheDirectory(Context context) {
		boolean externalStorageAvailable = Environment
				.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED);
		File appCacheDir = null;
		if (externalStorageAvailable) {
			appCacheDir = getExternalCacheDir(context);
		}
		return appCacheDir;
	}

	/** path: 外部存储/aoramarket/postbar */
	public static File getExternalCacheDir(Context context) {
		// Creates the folder with a ".nomedia" file, the Android marker that keeps media scanners
		// from listing these photos in galleries.
		File appCacheDir = new File(new File(
				Environment.getExternalStorageDirectory(), "aoramarket"), "postbar");
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				DLog.i("Unable to create external cache directory");
				// Returns null when the directory cannot be created.
				appCacheDir = null;
			} else {
				try {
					new File(appCacheDir, ".nomedia").createNewFile();
				} catch (IOException e) {
					DLog.i("Can't create \".nomedia\" file in application external cache directory");
				}
			}
		}
		return appCacheDir;
	}

	/**
	 * These codes are for startActivityForResult and are separate from the LOAD_ codes used by
	 * doLoadData, so sharing the value 1 does not clash.
	 */
	public static final int GET_SELECT_PHOTO = 1;
	public static final int TAKE_CAMERA_PICTURE = 2;
	public static final int DELETE_PICTURE = 3;
	public static final int SHOP_SEARCH = 4;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave the images and product as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == GET_SELECT_PHOTO) {
				List<String> seliamges = data
						.getStringArrayListExtra("SELECT_PHOTOS");
				iamges.addAll(seliamges);
				adapter.notifyDataSetChanged();
				// Leaves room for only what is left of nine; for example, after 3 images the
				// picker may add 6 more.
				GirdItemAdapter.MaxImage = 9 - iamges.size();
				getPostbarImg(iamges);
			} else if (requestCode == TAKE_CAMERA_PICTURE) {
				String path = dir.getAbsolutePath() + "/" + imagename;

				DLog.d("publish", "path: " + path);
				// Checked again here because the camera could have been started when the count was
				// already near the limit.
				if (iamges.size() < 9) {
					iamges.add(path);
					adapter.notifyDataSetChanged();
				} else {
					String message = "亲，您最多只能选择9张图片哦！";
					Toast.makeText(PublishPostbar.this, message,
							Toast.LENGTH_SHORT).show();
				}
				GirdItemAdapter.MaxImage = 9 - iamges.size();
				getPostbarImg(iamges);
			} else if (requestCode == DELETE_PICTURE) {
				// The result carries the full remaining list, which replaces iamges and is handed
				// to the adapter again.
				iamges = data.getStringArrayListExtra("IMAGES");
				adapter.setImages(iamges);
				adapter.notifyDataSetChanged();
				GirdItemAdapter.MaxImage = 9 - iamges.size();
				getPostbarImg(iamges);
			}else if (requestCode == SHOP_SEARCH) {
				if(data.hasExtra("SHOPINFO")){
					info.postShopoInfo = (ShopInfo)data.getSerializableExtra("SHOPINFO");
					hasShop = true;
					shopline.setVisibility(View.VISIBLE);
					shoplay.setVisibility(View.VISIBLE);
					// Prices show two decimals with at least one whole digit, so 5.5 becomes
					// "¥5.50" and 0.5 becomes "¥0.50".
					DecimalFormat df=new DecimalFormat("#0.00");
					ImageLoaderManager.getInstance().displayImage(info.postShopoInfo.getShopIcon(), shopiconiv, ImageLoaderManager.getInstance().getImageLoaderOptions());
					shopnametv.setText(info.postShopoInfo.getShopName());
					shoppricetv.setText("¥"+df.format(info.postShopoInfo.getShopPrice()));
					shopprepricetv.setText("¥"+df.format(info.postShopoInfo.getShopPreferential()));
					shopbuytv.setText(info.postShopoInfo.getShopBuy()+"人已购买");
					// The comment figure is shown as a percentage of good reviews.
					shopcommenttv.setText(info.postShopoInfo.getShopComment()+"%好评");
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		String title = titleet.getText().toString().trim();
		String content = contentet.getText().toString().trim();
		if (title.equals("")
				&& content.equals("")
				&& (iamges == null || iamges.size() == 0)) {
			super.onBackPressed();
		} else {
			showCancle();
		}

	}

	/**
	 * "继续编辑" only closes the dialog and keeps the draft; "退出" closes the screen and drops it.
	 */
	public void showCancle() {
		EAnimationDialog.showChooseDialog(this, "帖子还未完成，您确定要退出编辑吗？",
				"继续编辑", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EAnimationDialog.cancleChoose();
					}
				}, "退出", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
	
}
