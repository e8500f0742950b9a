/*
 * Lets a signed-in user view and edit their profile. Each row of the layout opens a dialog built
 * once in initCenterView, and every confirmed choice goes through perfect to a PerfectAsyncTask as
 * a numeric type code plus a string value. The screen is redrawn by setUserInfo at start and
 * whenever LoginManager reports a user change. The activity registers itself for those changes in
 * onCreate and unregisters in onDestroy. Region data for the address wheel loads through
 * doLoadData, first live and then from cache, and the address dialog stays locked until the wheel
 * is filled.
 */
package com.pelromex.business.gui.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.PortraitUtil;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.control.LocateCallBackInterface;
import com.pelromex.business.control.LocateManager;
import com.pelromex.business.gui.account.control.PerfectAsyncTask;
import com.pelromex.business.gui.me.MineRankActivity;
import com.pelromex.business.module.LocateInfo;
import com.pelromex.business.util.EAnimationDialog;
import com.pelromex.business.view.CircleImageView;
import com.pelromex.business.view.LocateWheelLayout;
import com.pelromex.business.view.ShopListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PersonActivity extends MarketBaseActivity implements
		OnClickListener, OnUserChangeListener {

	/**
	 * Passed as params[0] through doLoadData into initData and refreshView to choose between the
	 * live region load and the cached one.
	 */
	private final static int LOAD_CITY = 0;
	private final static int LOAD_CACHE_CITY = 1;

	private CircleImageView usericon;
	private TextView surname, useremailtv, sex, age, marriage, address, updatepwd;
	/**
	 * Nine clickable rows, filled in initCenterView, that all route to onClick; the index order
	 * has no meaning beyond that.
	 */
	private RelativeLayout[] rl = null;

	// photo
	private View imagechoose = null;
	private Dialog imagedialog = null;

	// surname
	private View surnamechoose = null;
	private EditText surnameet = null;
	private Dialog surnamedialog = null;

	// usermail
	private View usermail = null;
	private EditText usermailet = null;
	private Dialog usermaildialog = null;

	// sex
	private View sexchoose = null;
	private Dialog sexdialog = null;

	// age
	private View agechoose = null;
	private Dialog agedialog = null;

	// marriage
	private View marriagechoose = null;
	private Dialog marriagedialog = null;

	// address
	private View addresschoose = null;
	private LocateWheelLayout wheel = null;
	private Dialog addressdialog = null;
	private LocateManager locatemanager = null;
	private List<LocateInfo> linfos = null;
	/**
	 * Becomes true once the wheel has received region data. After that, no further data is pushed
	 * to the wheel, and the address row opens its dialog instead of showing a wait toast.
	 */
	private boolean loadLocate = false;

	/**
	 * Starts from the FROM_TITLE intent extra but is recomputed on every setUserInfo call: it is
	 * true whenever any counted profile field is missing. onUserChange reads it before that
	 * recomputation.
	 */
	private boolean fromTitle = false;

	private CheckBox anonymouscb;
	/**
	 * Name of the camera output file, set just before launching the camera and read back in
	 * onActivityResult.
	 */
	private String imagename = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the camera file name is still known if the activity is recreated while the
		// camera app is in front.
		outState.putString("IMAGENAME", imagename);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			imagename = savedInstanceState.getString("IMAGENAME");
		}
		if (getIntent().hasExtra("FROM_TITLE")) {
			fromTitle = getIntent().getBooleanExtra("FROM_TITLE", false);
		}
		// Registered here and removed in onDestroy, so LoginManager stops calling onUserChange on
		// this activity once it is destroyed.
		LoginManager.getInstance().addUserChangeListener(this);
		this.locatemanager = LocateManager.getInstance();
		setUserInfo(LoginManager.getInstance().getUserInfo(this));
		doLoadData(LOAD_CITY);
	}

	@Override
	protected void onDestroy() {
		LoginManager.getInstance().removeUserChangeListener(this);
		if (wheel != null) {
			wheel.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void initCenterView() {
		setCenterView(R.layout.person_layout);
		titleBarView.setTitle("完善资料");
		loadingView.setVisibility(View.GONE);
		titleBarView.setRightVisibility();
		surname = (TextView) findViewById(R.id.person_surname_name);
		sex = (TextView) findViewById(R.id.person_sex_name);
		age = (TextView) findViewById(R.id.person_age_name);
		marriage = (TextView) findViewById(R.id.person_marriage_name);
		address = (TextView) findViewById(R.id.person_address_name);
		anonymouscb = (CheckBox) findViewById(R.id.mine_person_cb);

		usericon = (CircleImageView) findViewById(R.id.person_portrait_icon);
		useremailtv = (TextView) findViewById(R.id.person_mail_tv);
		updatepwd = (TextView) findViewById(R.id.person_pwd);

		rl = new RelativeLayout[9];
		rl[0] = (RelativeLayout) findViewById(R.id.person_portrait);
		rl[1] = (RelativeLayout) findViewById(R.id.person_surname);
		rl[2] = (RelativeLayout) findViewById(R.id.person_mail);
		rl[3] = (RelativeLayout) findViewById(R.id.person_age);
		rl[4] = (RelativeLayout) findViewById(R.id.person_marriage);
		rl[5] = (RelativeLayout) findViewById(R.id.person_address);
		rl[6] = (RelativeLayout) findViewById(R.id.person_rank);
		rl[7] = (RelativeLayout) findViewById(R.id.person_photo);
		rl[8] = (RelativeLayout) findViewById(R.id.person_sex);

		updatepwd.setOnClickListener(this);
		for (RelativeLayout r : rl) {
			r.setOnClickListener(this);
		}

		// 头像选择
		imagechoose = View.inflate(this, R.layout.image_choose_layout, null);
		TextView cancle = (TextView) imagechoose
				.findViewById(R.id.image_choose_cancle);
		TextView photo = (TextView) imagechoose
				.findViewById(R.id.image_choose_photo);
		TextView album = (TextView) imagechoose
				.findViewById(R.id.image_choose_album);
		cancle.setOnClickListener(this);
		photo.setOnClickListener(this);
		album.setOnClickListener(this);
		// Each dialog is built once here and reused; onClick shows it from its row and cancels it
		// on cancel or on a choice.
		imagedialog = new EAnimationDialog(this, imagechoose).creat();

		// 昵称
		surnamechoose = View.inflate(this, R.layout.surname_layout, null);
		TextView sur_c = (TextView) surnamechoose
				.findViewById(R.id.surname_cancle);
		surnameet = (EditText) surnamechoose.findViewById(R.id.surname_name);
		Button save = (Button) surnamechoose.findViewById(R.id.surname_ok);
		sur_c.setOnClickListener(this);
		save.setOnClickListener(this);
		surnamedialog = new EAnimationDialog(this, surnamechoose).creat();

		// 邮箱
		usermail = View.inflate(this, R.layout.usermail_layout, null);
		TextView usermailtv = (TextView) usermail
				.findViewById(R.id.usermail_cancle);
		usermailet = (EditText) usermail.findViewById(R.id.user_email);
		usermailet.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		Button sv = (Button) usermail.findViewById(R.id.usermail_ok);
		usermailtv.setOnClickListener(this);
		sv.setOnClickListener(this);
		usermaildialog = new EAnimationDialog(this, usermail).creat();

		// 性别
		sexchoose = View.inflate(this, R.layout.sex_choose_layout, null);
		TextView sex_c = (TextView) sexchoose
				.findViewById(R.id.sex_choose_cancle);
		TextView sex_b = (TextView) sexchoose.findViewById(R.id.sex_choose_boy);
		TextView sex_g = (TextView) sexchoose
				.findViewById(R.id.sex_choose_girle);
		sex_c.setOnClickListener(this);
		sex_b.setOnClickListener(this);
		sex_g.setOnClickListener(this);
		sexdialog = new EAnimationDialog(this, sexchoose).creat();

		// 年龄
		agechoose = View.inflate(this, R.layout.age_choose_layout, null);
		ShopListView sexlv = (ShopListView) agechoose
				.findViewById(R.id.age_choose_slv);
		sexlv.setDividerHeight(0);
		TextView age_c = (TextView) agechoose
				.findViewById(R.id.age_choose_cancle);
		// Entries are the ages 0, 18 to 59, and 100. The tapped entry is sent with type 3, so the
		// first row sends "0", which setUserInfo treats as an unset age.
		final PersonAgeAdapter adapter = new PersonAgeAdapter(
				PersonActivity.this);
		sexlv.setAdapter(adapter);
		sexlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (PersonActivity.this.agedialog != null) {
					PersonActivity.this.agedialog.cancel();
				}
				perfect(3, adapter.getItem(position) + "");
			}
		});
		age_c.setOnClickListener(this);
		agedialog = new EAnimationDialog(this, agechoose).creat();

		// 婚姻
		marriagechoose = View.inflate(this, R.layout.marriage_choose_layout,
				null);
		TextView marriage_c = (TextView) marriagechoose
				.findViewById(R.id.marriage_choose_cancle);
		TextView marriage_s = (TextView) marriagechoose
				.findViewById(R.id.marriage_choose_signle);
		TextView marriage_l = (TextView) marriagechoose
				.findViewById(R.id.marriage_choose_loveing);
		TextView marriage_m = (TextView) marriagechoose
				.findViewById(R.id.marriage_choose_married);
		TextView marriage_d = (TextView) marriagechoose
				.findViewById(R.id.marriage_choose_divorce);
		marriage_c.setOnClickListener(this);
		marriage_s.setOnClickListener(this);
		marriage_l.setOnClickListener(this);
		marriage_m.setOnClickListener(this);
		marriage_d.setOnClickListener(this);
		marriagedialog = new EAnimationDialog(this, marriagechoose).creat();

		// 地址
		addresschoose = View.inflate(this, R.layout.address_choose_layout, null);
		wheel = (LocateWheelLayout) addresschoose
				.findViewById(R.id.address_choose_location);
		TextView address_s = (TextView) addresschoose
				.findViewById(R.id.address_choose_save);
		TextView address_c = (TextView) addresschoose
				.findViewById(R.id.address_choose_cancle);
		address_s.setOnClickListener(this);
		address_c.setOnClickListener(this);
		addressdialog = new EAnimationDialog(this, addresschoose).creat();
		// Checked before the listener is attached, so restoring the stored anonymous state
		// sends no update request.
		if (LoginManager.getInstance().getUserInfo(this).userAnonymousState == 1) {
			anonymouscb.setChecked(true);
		}
		// Each toggle sends type 8, with "1" when checked and "0" when unchecked.
		anonymouscb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					PerfectAsyncTask perfect = new PerfectAsyncTask(
							PersonActivity.this);
					perfect.doExecutor(8, "1");
				} else {
					PerfectAsyncTask perfect = new PerfectAsyncTask(
							PersonActivity.this);
					perfect.doExecutor(8, "0");
				}
			}
		});
		setUserInfo(LoginManager.getInstance().getUserInfo(this));
	}

	@Override
	protected boolean initData(Integer... params) {
		// Only the cache branch reports success through the return value; the live branch passes
		// its outcome to refreshView from the callback instead.
		boolean sucess = false;
		switch (params[0]) {
		case LOAD_CITY:
			locatemanager.loadLocate(new LocateCallBackInterface() {

				@Override
				public void onLoadFinish(List<LocateInfo> result) {
					DLog.d("jdoe", "全国城市加载完成");
					// A null or empty result leaves linfos unchanged and calls refreshView from
					// neither callback branch.
					if (result != null && result.size() != 0) {
						linfos = result;
						refreshView(true, LOAD_CITY);
					}
				}

				@Override
				public void onLoadFaild() {
					refreshView(false, LOAD_CITY);
				}
			});
			break;
		case LOAD_CACHE_CITY:
			linfos = locatemanager.getCacheLocate();
			if (linfos != null && linfos.size() != 0)
				sucess = true;
			break;
		}
		return sucess;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_CITY:
			// The first successful load fills the wheel. A failure, or a result arriving after the
			// wheel is already filled, falls through to a cache load.
			if (initSuccess && !loadLocate) {
				loadLocate = initSuccess;
				wheel.setWheelData(linfos);
			} else {
				// The cache load returns through the LOAD_CACHE_CITY case below, which fills the
				// wheel only if nothing has done so yet.
				doLoadData(LOAD_CACHE_CITY);
			}
			break;
		case LOAD_CACHE_CITY:
			if (initSuccess && !loadLocate) {
				loadLocate = initSuccess;
				wheel.setWheelData(linfos);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Handles both the profile rows and every dialog button, since all of them use this
		// activity as their listener. Choice buttons cancel their dialog before calling perfect.
		switch (v.getId()) {
		case R.id.surname_cancle:
			if (surnamedialog != null) {
				surnamedialog.cancel();
			}
			break;
		case R.id.surname_ok:
			String str = surnameet.getText().toString();
			// Accepts 1 to 8 characters. An empty name, or a 9-character one, keeps the dialog
			// open and shows a toast.
			if (str.length() >= 1 && str.length() <= 8) {
				if (surnamedialog != null) {
					surnamedialog.cancel();
				}
				perfect(0, str);
			} else {
				StringUtil.ToastMsg(this, "请输入1-8位字符昵称");
			}
			break;
		case R.id.sex_choose_cancle:
			if (sexdialog != null) {
				sexdialog.cancel();
			}
			break;
		case R.id.sex_choose_boy:
			if (sexdialog != null) {
				sexdialog.cancel();
			}
			perfect(2, "1");
			break;
		case R.id.sex_choose_girle:
			if (sexdialog != null) {
				sexdialog.cancel();
			}
			perfect(2, "2");
			break;
		case R.id.image_choose_cancle:
			if (imagedialog != null) {
				imagedialog.cancel();
			}
			break;
		case R.id.image_choose_photo:
			// The name is built from the current time to the second and saved in imagename for the
			// camera result.
			imagename = getTimeName(System.currentTimeMillis()) + ".jpg";
			PortraitUtil.photoGraph(this, imagename);
			if (imagedialog != null) {
				imagedialog.cancel();
			}
			break;
		case R.id.image_choose_album:
			PortraitUtil.photoAlbum(this);
			if (imagedialog != null) {
				imagedialog.cancel();
			}
			break;
		case R.id.usermail_cancle:
			if (usermaildialog != null) {
				usermaildialog.cancel();
			}
			break;
		case R.id.usermail_ok:
			String usemail = usermailet.getText().toString();
			// The only check on the address is that it contains an @; anything without one keeps
			// the dialog open.
			if (usemail.contains("@")) {
				if (usermaildialog != null) {
					usermaildialog.cancel();
				}
				perfect(7, usemail);
			} else {
				StringUtil.ToastMsg(this, "请输入你的邮箱");
			}
			break;
		case R.id.age_choose_cancle:
			if (agedialog != null) {
				agedialog.cancel();
			}
			break;
		case R.id.marriage_choose_cancle:
			if (marriagedialog != null) {
				marriagedialog.cancel();
			}
			break;
		case R.id.marriage_choose_signle:
			if (marriagedialog != null) {
				marriagedialog.cancel();
			}
			perfect(6, "1");
			break;
		case R.id.marriage_choose_loveing:
			if (marriagedialog != null) {
				marriagedialog.cancel();
			}
			perfect(6, "2");
			break;
		case R.id.marriage_choose_married:
			if (marriagedialog != null) {
				marriagedialog.cancel();
			}
			perfect(6, "3");
			break;
		case R.id.marriage_choose_divorce:
			if (marriagedialog != null) {
				marriagedialog.cancel();
			}
			perfect(6, "4");
			break;
		case R.id.address_choose_cancle:
			if (addressdialog != null) {
				addressdialog.cancel();
			}
			break;
		case R.id.address_choose_save:
			if (addressdialog != null) {
				addressdialog.cancel();
			}
			// The wheel's current selection is sent as the address with type 4.
			perfect(4, wheel.getLocate());
			break;
		case R.id.person_portrait:
			if (imagedialog != null) {
				imagedialog.show();
			}
			break;
		case R.id.person_surname:
			if (surnamedialog != null) {
				surnamedialog.show();
			}
			break;
		case R.id.person_sex:
			if (sexdialog != null) {
				sexdialog.show();
			}
			break;
		case R.id.person_mail:
			if (usermaildialog != null) {
				usermaildialog.show();
			}
			break;
		case R.id.person_age:
			if (agedialog != null) {
				agedialog.show();
			}
			break;
		case R.id.person_marriage:
			if (marriagedialog != null) {
				marriagedialog.show();
			}
			break;
		case R.id.person_address:
			// The dialog is shown only once loadLocate is set, so the wheel is never opened
			// without data.
			if (addressdialog != null && loadLocate) {
				addressdialog.show();
			} else {
				StringUtil.ToastMsg(this, "正在加载，请稍后！");
			}
			break;
		case R.id.person_pwd:
			Intent intent = new Intent(this, UpdatePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.person_photo:
			Intent intentphoto = new Intent(this, MinePhotosActivity.class);
			startActivity(intentphoto);
			break;
		case R.id.person_rank:
			Intent intentrank = new Intent(this, MineRankActivity.class);
			startActivity(intentrank);
			break;
		}
	}

	public static String getTimeName(long time) {
		// Formats as 14 digits, from year down to seconds, in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(time);
		return formatter.format(date);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 is Activity.RESULT_CANCELED, so backing out of the camera, album or crop
		// screen skips all three cases.
		if (resultCode != 0) {
			switch (requestCode) {
			case 0:// 拍照完毕
				// The camera wrote to the file named by imagename, so that file's path is handed
				// to the crop screen.
				ImageCropActivity
						.startImageCropActivity(
								this,
								PortraitUtil.getProtraitPath(imagename)
										.getPath());
				break;
			case 1:// 从相册中选择图片文件
				// The album returns a content Uri in data, which the crop screen takes directly.
				ImageCropActivity.startImageCropActivity(this, data.getData());
				break;
			case 2:// 从imagecrop页面返回用户选择要上传的头像
				// The crop screen's output is read back from the fixed name PORTRAIT_NAME and
				// uploaded as type 1.
				perfect(1, PortraitUtil.getPortraitStream(PortraitUtil.PORTRAIT_NAME));
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onUserChange(UserInfo info) {
		// This runs before setUserInfo, so fromTitle still reflects the previous profile. The
		// reward toast shows only when that profile was incomplete and the new one passes
		// checkUserMeans.
		if (LoginManager.getInstance().checkUserMeans(info) && fromTitle) {
			StringUtil.ToastMsg(this, "完善资料成功，小蜜赠送您200金币");
		}
		setUserInfo(info);
	}

	private void perfect(int type, String str) {
		// A new task is created per call. Type selects the field and str carries its value; for
		// example, type 6 with "3" is the married choice.
		PerfectAsyncTask perfect = new PerfectAsyncTask(this);
		perfect.doExecutor(type, str);
	}

	/**
	 * 显示用户信息，并根据资料完善程度设置 fromTitle
	 */
	private void setUserInfo(UserInfo info) {
		// Starts at 120 and loses 20 for each of six empty fields (icon, nickname, mail, age,
		// marriage, address). A complete profile stays at 120, and one with all six missing
		// reaches 0.
		int persent = 120;
		if (info.userCoreIcon.equals("")) {
			persent -= 20;
		} 
		ImageLoaderManager.getInstance().displayImage(info.userCoreIcon,
				usericon, ImageLoaderManager.getInstance().getImageLoaderOptions());
		if (info.userSurname.equals("")) {
			persent -= 20;
		} else {
			surname.setText(info.userSurname);
			surname.setTextColor(getResources().getColor(R.color.txt_color));
		}
		if (info.mail.equals("")) {
			persent -= 20;
		} else {
			useremailtv.setText(info.mail);
			useremailtv.setTextColor(getResources().getColor(R.color.txt_color));
		}
		// Sex is always shown but is not counted toward completeness; every value other than 1
		// shows the second label.
		sex.setText(info.userSex == 1 ? "男" : "女");
		if (info.userAge == 0) {
			persent -= 20;
			// Missing values get the pink placeholder text, while filled ones use the regular dark
			// grey.
			age.setText("待完善");
			age.setTextColor(Color.parseColor("#e75ccb"));
		} else {
			age.setText(info.userAge + "");
			age.setTextColor(Color.parseColor("#525252"));
		}
		if (info.userMarriage == 0) {
			persent -= 20;
			marriage.setText("待完善");
			marriage.setTextColor(Color.parseColor("#e75ccb"));
		} else {
			// Codes 1 to 4 match the four choices sent from onClick. Any other non-zero code
			// leaves the previous text in place.
			switch (info.userMarriage) {
			case 1:
				marriage.setText("单身");
				break;
			case 2:
				marriage.setText("恋爱中");
				break;
			case 3:
				marriage.setText("已婚");
				break;
			case 4:
				marriage.setText("离异／丧偶");
				break;
			}
			marriage.setTextColor(Color.parseColor("#525252"));
		}
		if (info.userAddres.equals("")) {
			persent -= 20;
			address.setText("待完善");
			address.setTextColor(Color.parseColor("#e75ccb"));
		} else {
			address.setText(info.userAddres);
			address.setTextColor(Color.parseColor("#525252"));
		}
		// Only a fully filled profile clears fromTitle.
		if (persent == 120) {
			fromTitle = false;
		} else {
			fromTitle = true;
		}
	}
}
