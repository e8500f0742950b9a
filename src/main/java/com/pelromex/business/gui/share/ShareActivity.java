/*
 * Shows a bottom panel that lets the user send a text to one of a few installed apps. onCreate
 * builds the shared text from intent extras or defaults, plus an encrypted user token, then asks
 * the package manager for send targets, keeps a filtered subset and shows it in a grid through
 * ShareAdapter. Tapping a cell launches that target with ACTION_SEND, broadcasts SHARE_ACTION and
 * finishes. The panel slides up once the window attaches and slides down on back before it
 * finishes, and the static share methods start it from other screens.
 */
package com.pelromex.business.gui.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DES;
import com.pelromex.base.util.DLog;
import com.pelromex.business.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends MarketBaseActivity {

	private View dialog;//分享layout
	private TextView title;//title
	private GridView sharrgv;//选项
	private ShareAdapter adapter;//分享adapter
	private List<ResolveInfo> rinfos;
	/**
	 * Duration in milliseconds of both slide animations, and also the delay before finish runs in
	 * onClose.
	 */
	private long animatTime = 300;
	/**
	 * The text actually sent, filled in onCreate either from SHARE_CONTENT or from shareDec
	 * followed by shareUrl.
	 */
	private String shareContent = "";
	//分享链接
	private String shareUrl = "http://www.shop.example/h/app/sharelnk.html?e=";
	//分享内容描述
	private String shareDec = "【蜜色】一款让你销魂的app，情趣用品，情趣社区，声优电聊，兼职赚钱，你能想到的这里都有！";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The platform requires requestWindowFeature before any content is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setTheme(R.style.Float_Dialog);
		setContentView(R.layout.share_layout);
		// An incoming SHARE_URL replaces the default base link, and the user token below is
		// appended to whichever base is used.
		if(getIntent().hasExtra("SHARE_URL")) {
			shareUrl = getIntent().getStringExtra("SHARE_URL");
		}
		UserInfo uinfo = LoginManager.getInstance().getUserInfo(this);
		try {
			// Builds a small JSON object with the user's two ids, encrypts it with DES.desEncrypt
			// and URL-encodes it as UTF-8 so it fits in a query string; any exception here, such
			// as a null user, is only logged and shareUrl keeps its value without the token.
			String infostr = "{\"uid\":"+uinfo.uId +",\"user_id\":"+uinfo.userId+"}";
			shareUrl += URLEncoder.encode(DES.desEncrypt(infostr), "utf-8");
		} catch (Exception e) {
			DLog.e("ShareActivity", "shareUrl##Exception", e);
		}
		
		// When started through the four-argument share, all three extras are present, so the
		// passed values replace the defaults even when they are null.
		if(getIntent().hasExtra("SHARE_DEC")) {
			shareDec = getIntent().getStringExtra("SHARE_DEC");
		}
		
		if(getIntent().hasExtra("SHARE_CONTENT")) {
			shareContent = getIntent().getStringExtra("SHARE_CONTENT");
		} else {
			// The default text is built after the token is appended, so it carries the full link.
			shareContent = shareDec + shareUrl;
		}
		
		
		dialog = findViewById(R.id.share_lay);
		
		title = (TextView) findViewById(R.id.share_title);
		// INVISIBLE hides the title but keeps its space in the layout.
		title.setVisibility(View.INVISIBLE);
		
		
		
		sharrgv = (GridView) findViewById(R.id.share_gv);
		rinfos = getShareApps(this);
		adapter = new ShareAdapter(rinfos,this);
		// With four or fewer targets the grid gets a fixed height from the dip100 dimension
		// instead of its layout height.
		if(rinfos.size() <= 4){
			int height = getResources().getDimensionPixelSize(R.dimen.dip100);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			sharrgv.setLayoutParams(params);
		}
		sharrgv.setAdapter(adapter);
		
		sharrgv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter wraps this same list, so the clicked position indexes it directly.
				ResolveInfo info = rinfos.get(position);
				// This target gets shareDec as its subject and is started only when its package
				// name is non-empty; the other branch uses a fixed subject and adds
				// FLAG_ACTIVITY_NEW_TASK.
				if(info.activityInfo.name.equals("com.tencent.mobileqq.activity.JumpActivity")){
					/**
					 * 对于qq的分享
					 */
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra("sms_body", shareContent);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareDec);
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
					if(!info.activityInfo.packageName.isEmpty()){
						shareIntent.setComponent(new ComponentName(info.activityInfo.packageName,info.activityInfo.name)); 
						startActivity(shareIntent);
					}
					// The broadcast is sent whether or not the target was started, so it marks
					// that a choice was made, not that a share finished.
					Intent intent4 = new Intent("SHARE_ACTION");
					sendBroadcast(intent4);
				}else{
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
					shareIntent.setType("text/plain");
					shareIntent.putExtra("sms_body", shareContent);
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					startActivity(shareIntent);
					Intent intent4 = new Intent("SHARE_ACTION");
					sendBroadcast(intent4);
				}
				// Closes at once, without the slide-down used by back.
				finish();
			}
			
		});
	}

	@Override
	protected void initCenterView() {
		
		
	}

	@Override
	protected boolean initData(Integer... params) {
		
		return false;
	}

	@Override
	protected void refreshView(boolean result, Integer... progress) {
		
		
	}
	
	
	/**
	 * Takes a View so it can serve as a click handler; it finishes immediately, with no closing
	 * animation.
	 */
	public void onQuit(View view) {
		
		finish();
	}
	
	/**
	 * Lists activities that accept ACTION_SEND for any MIME type, then keeps three fixed matches:
	 * two exact package-and-activity pairs and every activity of one package. The result keeps the
	 * package manager's order, and it is empty when none of them is installed.
	 */
	public List<ResolveInfo> getShareApps(Context context)  {  
	    List<ResolveInfo> rinfos = new ArrayList<ResolveInfo>();  
	    Intent intent = new Intent(Intent.ACTION_SEND, null);  
	    intent.addCategory(Intent.CATEGORY_DEFAULT);  
	    intent.setType("*/*");  
	    List<ResolveInfo> mApps = context.getPackageManager().queryIntentActivities(intent, 0);  
	    for (ResolveInfo resolveInfo: mApps) {  
	        
	        if(resolveInfo.activityInfo.packageName.equals("com.tencent.mobileqq")
	        		&&resolveInfo.activityInfo.name.equals("com.tencent.mobileqq.activity.JumpActivity")){
	        	rinfos.add(resolveInfo);  
	        }else if(resolveInfo.activityInfo.packageName.equals("com.qzone")
	        		&&resolveInfo.activityInfo.name.equals("com.qzonex.module.operation.ui.QZonePublishMoodActivity")){
	        	rinfos.add(resolveInfo);  
	        }else if(resolveInfo.activityInfo.packageName.equals("com.sina.weibo")){
	        	rinfos.add(resolveInfo);  
	        }
	    }  
	    return rinfos;
	}
	
	/**
	 * The content is sent as given, while shareUrl still gets the user token appended in onCreate.
	 */
	public static void share(Context context,String content,String shareUrl, String shareDec) {
		Intent intent = new Intent(context,ShareActivity.class);
		intent.putExtra("SHARE_CONTENT", content);
		intent.putExtra("SHARE_URL", shareUrl);
		intent.putExtra("SHARE_DEC", shareDec);
		context.startActivity(intent);
	}
	
	/**
	 * Starts the panel with no extras, so the default link and description are used.
	 */
	public static void share(Context context) {
		Intent intent = new Intent(context,ShareActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Scans all installed packages for one fixed package name, returning true on the first match
	 * and false when the list is null or has no match.
	 */
	public static boolean isWeixinAvilible(Context context) {
        PackageManager pm = context.getPackageManager();//获取packagemanager  
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);//获取所有已安装程序的包信息  
        if(pinfo != null){  
            for(int i=0;i<pinfo.size();i++){  
                String pn = pinfo.get(i).packageName;    
                if(pn.equals("com.tencent.mm")){ 
                	return true;  
                }  
            }  
        }  
        return false;
    }
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The slide-in starts here, once the window is attached.
		onOpen();
	}
	@Override
	public void onBackPressed() {
		// super is not called here; onClose animates the panel out and finishes later.
		onClose();
		
	}
	/**
	 * Non-null while a close is pending, which lets onClose ignore repeated back presses.
	 */
	private Runnable finishRunnable = null;
	
	private void onOpen() {
		// Moves the panel from one of its own heights below its place (Y from 1.0 to 0.0 of its
		// height) up into position.
		Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(animatTime);
		animation.setInterpolator(this, android.R.anim.decelerate_interpolator);
		dialog.startAnimation(animation);
	}
	
	private void onClose() {
		if(finishRunnable == null) {
			// Stops any slide-in still running before the slide-out starts.
			dialog.clearAnimation();
			Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
			animation.setDuration(animatTime);
			animation.setInterpolator(this, android.R.anim.decelerate_interpolator);
			// fillAfter holds the panel at its moved-out position until finish runs, so it does
			// not snap back.
			animation.setFillAfter(true);
			dialog.startAnimation(animation);
			finishRunnable = new Runnable() {
				
				@Override
				public void run() {
					dialog.removeCallbacks(finishRunnable);
					finishRunnable = null;
					finish();
				}
			};
			// finish runs after animatTime, 300 ms by default, matching the animation length.
			dialog.postDelayed(finishRunnable, animatTime);
		}
	}
	
	
}
