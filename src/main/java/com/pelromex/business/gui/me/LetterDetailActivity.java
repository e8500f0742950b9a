/*
 * Shows one private-letter conversation, identified by the "letterId" intent extra, and lets the
 * user send or resend messages, report the other user, and block or unblock them. Each network
 * action is started with doLoadData using one of the integer codes below. initData switches on
 * that code, runs the request and stores what it gets in fields (infos, result, info,
 * moreletterInfos). refreshView switches on the same code and reads those fields to update the
 * views. The first page loads at the end of initCenterView, and pulling the list loads older
 * pages, which are prepended.
 */
package com.pelromex.business.gui.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.LetterDatilInfo;
import com.pelromex.business.module.LetterDatitlMixInfo;
import com.pelromex.business.net.LetterDetailNet;
import com.pelromex.business.util.BannerStart;
import com.pelromex.business.util.EAnimationDialog;
import com.pelromex.business.view.EmojiEditText;
import com.pelromex.business.view.LoadListView;

import java.util.ArrayList;
import java.util.List;

public class LetterDetailActivity extends MarketBaseActivity implements View.OnClickListener{
	/**
	 * Request codes passed to doLoadData, and switched on in both initData and refreshView.
	 */
	private final static int LOAD_LETTERS_DETAIL_DATA=0;
	
	private final static int POST_LETTER_DATA=1;
	
	private final static int LOAD_POSTBAR_REPROT=2;
	
	private final static int LETTER_DETAIL_DEFRIEND=3;
	
	private final static int LOAD_MORE_LETTERS_DETAIL_DATA=4;
	/**
	 * Page size for history requests. A page shorter than this means no older messages remain.
	 */
	private final static int LOAD_DATA_SIZE=5;
	
	private Intent intent=null;
	private EmojiEditText letterEt=null;
	private Button sendBt=null;
	private LoadListView listview=null;
	private LetterDatilApater adapter=null;
	
	private Object[] result=null;
	private List<LetterDatilInfo> letterInfos=null;
	private LetterDatitlMixInfo infos;
	private LetterDatitlMixInfo moreInfos=null;
	private List<LetterDatilInfo> moreletterInfos=null;
	private LetterDatilApater.MineOnClickListener minelistener=null;
	
	private LetterDatilInfo info=null;
	private int reporttype=0;
	private TextView defriendtv;
	/**
	 * True while the other user is blocked. It is set from infos.isblack on load, flipped after
	 * each successful block or unblock, and picks which value the block request sends.
	 */
	private boolean flag=false;
	private View contentView;
	private View detaildialog=null;
	private Dialog dialog=null;
	private LinearLayout dialogTv=null;
	private PopupWindow popupWindow=null;
	/**
	 * Text for the next POST_LETTER_DATA request. Both the send button and the resend listener set
	 * it before calling doLoadData.
	 */
	private String content="";
	private TextView msgText;
	private TextView blacktv;
	/**
	 * The intent is stored before super.onCreate so that initCenterView, which reads its extras,
	 * can use it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		intent=getIntent();
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initCenterView() {
		setCenterView(R.layout.letterdatil_layout);
		
		titleBarView.setTitle(intent.getStringExtra("letterName"));
		
		titleBarView.setRightIcon(R.drawable.icon_gengduo64px);
		titleBarView.setRightListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog!=null){
					dialog.show();
				}
			}
		});
		listview=(LoadListView) findViewById(R.id.letterdatil_lv);
		sendBt=(Button) findViewById(R.id.send_letter_bt);
		letterEt=(EmojiEditText) findViewById(R.id.letter_detail_et);
		dialogTv=(LinearLayout) findViewById(R.id.dialog_text);
		msgText=(TextView) findViewById(R.id.letter_msg);
		infos=new LetterDatitlMixInfo();
		letterInfos=new ArrayList<LetterDatilInfo>();
		// Reads the Integer position tag set by the adapter and sends that message's text again.
		// The old undelivered entry stays in the list, and refreshView appends a new entry for the
		// new attempt.
		minelistener=new LetterDatilApater.MineOnClickListener() {
			@Override
			public void onClick(View view) {
				// 点击重新发送
				content=letterInfos.get((Integer) view.getTag()).getLetterMsg();
				doLoadData(POST_LETTER_DATA);
			}
		};
		adapter=new LetterDatilApater(this, letterInfos,minelistener);
		sendBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!BannerStart.fastDoubleClicl()){
					String str=letterEt.getText().toString();
					// Text that is empty after trimming is rejected with a toast. The untrimmed
					// text is what gets sent.
					if(!StringUtil.hasData(str.trim())){
						StringUtil.ToastMsg(LetterDetailActivity.this, "亲，你还没有说。。。");
					}else{
						content=letterEt.getText().toString();
						doLoadData(POST_LETTER_DATA);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(letterEt.getWindowToken(),0); //强制隐藏键盘
					}
				}
			}
		});
		//对话框中布局
		detaildialog=LayoutInflater.from(this).inflate(R.layout.letterdetail_dialog_layout, null);
		LinearLayout refresh=(LinearLayout) detaildialog.findViewById(R.id.detail_refresh);
		LinearLayout black=(LinearLayout) detaildialog.findViewById(R.id.detail_black);
		LinearLayout prosecute=(LinearLayout) detaildialog.findViewById(R.id.detail_prosecute);
		LinearLayout cancle=(LinearLayout) detaildialog.findViewById(R.id.detail_cancel);
		blacktv=(TextView) detaildialog.findViewById(R.id.detail_black_tv);
		refresh.setOnClickListener(this);
		black.setOnClickListener(this);
		prosecute.setOnClickListener(this);
		cancle.setOnClickListener(this);

		//弹出窗口中布局
		dialog=new EAnimationDialog(this, detaildialog).creat();
		contentView=LayoutInflater.from(this).inflate(R.layout.letterdetail_popup_layout, null);
		defriendtv=(TextView) contentView.findViewById(R.id.letterdetail_pupupwindow_defriend_tv);
		listview.setonRefreshListener(new LoadListView.RefreshListViewListener() {

			@Override
			public void onRefresh() {
				// The offset is the number of messages already shown, e.g. with 5 loaded the
				// request starts at 5 and asks for the next LOAD_DATA_SIZE older ones.
				doLoadData(LOAD_MORE_LETTERS_DETAIL_DATA,letterInfos.size());
			}
		});
		doLoadData(LOAD_LETTERS_DETAIL_DATA);
	}

	/**
	 * Builds a popup of width dip105 with report and block entries and shows it below v. Every
	 * call rewires both entries and creates a new PopupWindow.
	 */
	private void showPopupWindow(View v){
		contentView.findViewById(R.id.letterdetail_popupwindow_prosecute).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EAnimationDialog.showRepost(LetterDetailActivity.this, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(LoginManager.getInstance().checkLogin(LetterDetailActivity.this)){
							reporttype=(Integer) v.getTag();
							doLoadData(LOAD_POSTBAR_REPROT);
							EAnimationDialog.cancleRepost();
							if(popupWindow!=null){
								popupWindow.dismiss();
							}
						}
					}
				});
			}
		});
		contentView.findViewById(R.id.letterdetail_popupwindow_addblack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doLoadData(LETTER_DETAIL_DEFRIEND);
			}
		});
		//初始化PopuWindow   
		final int w = getResources().getDimensionPixelSize(R.dimen.dip105);              
		popupWindow=new PopupWindow(contentView, w, ViewGroup.LayoutParams.WRAP_CONTENT,true);     
	    //设置PopuWindow可触摸   
		popupWindow.setTouchable(true);        
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {     
			@Override          
			public boolean onTouch(View v, MotionEvent event) {	
		            return false;        
			}     
		}); 
		//需要使用该属性点击空白处才能关闭popupWindow
		popupWindow.setBackgroundDrawable(new ColorDrawable(0)); 
		popupWindow.showAsDropDown(v);
	}
	
	@Override
	protected boolean initData(Integer... params) {
		boolean success=true;
		// Runs the request for params[0] and returns false when the call returns null. For report
		// and block, a nonzero status in result[0] also counts as failure.
		switch (params[0]) {		
		case LOAD_LETTERS_DETAIL_DATA:
			infos=LetterDetailNet.letterlist(LoginManager.getInstance().getUserInfo(LetterDetailActivity.this).userId,
					intent.getStringExtra("letterId"), 0,LOAD_DATA_SIZE);
			if(infos==null){
				success=false;
			}
			break;
		case POST_LETTER_DATA:
			result=LetterDetailNet.sendLetter(LoginManager.getInstance().getUserInfo(LetterDetailActivity.this).userId,
					intent.getStringExtra("letterId"),content);
			// The outgoing entry is built whether or not the send succeeds, so refreshView can
			// still append it on failure. Type 1 selects the adapter's layout with the resend
			// icon, and an empty time hides the time bar.
			info=new LetterDatilInfo();
			info.setLetterMsg(content);
			info.setLetterType(1);
			info.setLetterUserIco(LoginManager.getInstance().getUserInfo(LetterDetailActivity.this).userIcon);
			info.flag=false;
			info.setTime("");
			if(result==null){
				success=false;
			}
			break;

		case LOAD_POSTBAR_REPROT:
			result=LetterDetailNet.sendLetter(LoginManager.getInstance().getUserInfo(LetterDetailActivity.this),
					intent.getStringExtra("letterId"),3,reporttype);
			if(result==null||(Integer)result[0]!=0){
				success=false;
			}
			break;		
			
		case LETTER_DETAIL_DEFRIEND:
			// The value 1 is sent while the user is not blocked and 2 while blocked, so the same
			// request acts as both block and unblock.
			if(!flag){
				result=LetterDetailNet.sendLetter(LoginManager.getInstance().getUserInfo(LetterDetailActivity.this),
						intent.getStringExtra("letterId"),1,reporttype);
			}else{
				result=LetterDetailNet.sendLetter(LoginManager.getInstance().getUserInfo(LetterDetailActivity.this),
						intent.getStringExtra("letterId"),2,reporttype);
			}
			if(result==null||(Integer)result[0]!=0){
				success=false;
			}
			break;
		case LOAD_MORE_LETTERS_DETAIL_DATA:
			// Drops the previous page before fetching the next one.
			if(moreletterInfos!=null){
				moreletterInfos.clear();
				moreInfos=null;
			}
			moreInfos=LetterDetailNet.letterlist(LoginManager.getInstance().getUserInfo(LetterDetailActivity.this).userId,
					intent.getStringExtra("letterId"), params[1],LOAD_DATA_SIZE);
			// A null response or list counts as failure, so refreshView only calls size() on
			// moreletterInfos after a success.
			if(moreInfos!=null&&moreInfos.list!=null){
				moreletterInfos=moreInfos.list;
			}else{
				success=false;
			}
			break;
		}
		return success;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {

		case LOAD_LETTERS_DETAIL_DATA:
			if(initSuccess){
				// A nonzero isblack means the user is already blocked. The label switches to the
				// unblock text and flag is set so the next block request sends the unblock value.
				if(infos.isblack!=0){
					blacktv.setText("解除");
					flag=true;
				}
				// A non-empty tipmsg replaces the conversation with a notice and makes the send
				// button unclickable. tipmsg must not be null.
				if(infos.tipmsg.equals("")){
					dialogTv.setVisibility(View.GONE);
					if(infos.list!=null){
						// The adapter and letterInfos now share one list object, so later add and
						// addAll calls show up after notifyDataSetChanged.
						letterInfos=infos.list;
						adapter.setLetterInfo(letterInfos);
						listview.setAdapter(adapter);
					}
					// A first page under LOAD_DATA_SIZE (e.g. 3 messages) already holds the whole
					// history, so the header is removed.
					if(letterInfos.size()<LOAD_DATA_SIZE){
						listview.removeHeaderView();
					}
				}else{
					dialogTv.setVisibility(View.VISIBLE);
					msgText.setText(infos.tipmsg);
					sendBt.setClickable(false);
				}
			}else{
				showErrorView();
			}
			break;

		case POST_LETTER_DATA:
			if(initSuccess){
				// A status of 0 in result[0] means delivered. The message in result[1] is shown as
				// a toast whatever the status, and on a nonzero status nothing is appended.
				if((Integer)result[0]==0){
					info.flag=true;
					letterEt.setText(null);
					letterInfos.add(info);
					adapter.notifyDataSetChanged();
					// Selecting index size() scrolls the list to its end.
					listview.setSelection(letterInfos.size());
				}
				StringUtil.ToastMsg(this, (String)result[1]);
			}else{
				// On a network failure the entry is still appended with flag false, so the adapter
				// shows its resend icon.
				info.flag=false;
				letterEt.setText(null);
				letterInfos.add(info);
				adapter.notifyDataSetChanged();
				listview.setSelection(letterInfos.size());
				StringUtil.ToastMsg(this, "网络错误！");
			}
			break;

		case LOAD_POSTBAR_REPROT:
			if(initSuccess){
				StringUtil.ToastMsg(this, "举报成功，谢谢您");
			}else{
				StringUtil.ToastMsg(this, "网络错误");
			}
			break;
		case LETTER_DETAIL_DEFRIEND:
			if(initSuccess){
				if(flag){
					StringUtil.ToastMsg(this, "解除成功");
					dialogTv.setVisibility(View.GONE);
					blacktv.setText("拉黑");
				}else{
					StringUtil.ToastMsg(this, "拉黑成功");
					blacktv.setText("解除");
				}
				// The flag flips only after a success, so the label and the next request's value
				// stay in step with the last confirmed state.
				flag=flag?false:true;
			}else{
				StringUtil.ToastMsg(this, "网络错误");
			}
			break;
		case LOAD_MORE_LETTERS_DETAIL_DATA:
			if(initSuccess){
				if(moreletterInfos.size()>0){
					// Older messages go to the front. Selecting moreletterInfos.size() keeps the
					// previously first message in view, e.g. after 5 are prepended, index 5 is the
					// old first row.
					letterInfos.addAll(0, moreletterInfos);
					adapter.setLetterInfo(letterInfos);
					adapter.notifyDataSetChanged();
					listview.setSelection(moreletterInfos.size());
					listview.stopRefresh();
					// A short page, e.g. 2 of 5, means the history is exhausted.
					if(moreletterInfos.size()<LOAD_DATA_SIZE){
						listview.removeHeaderView();
						adapter.notifyDataSetChanged();
					}	
				}else{
					listview.removeHeaderView();
					adapter.notifyDataSetChanged();
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(this, "无更多聊天记录", 0).show();
				}
					
			}else{
				showErrorView();
			}
			break;	
			
		}
	}
	/**
	 * Starts this screen with the extras it reads: "letterId" for every request and "letterName"
	 * for the title.
	 */
	public static void startLetterDetailActivity(Context context, String letterId,String name) {
		Intent intent = new Intent(context, LetterDetailActivity.class);
		intent.putExtra("letterId", letterId);
		intent.putExtra("letterName", name);
		context.startActivity(intent);
	}
	
	/**
	 * Handles the four rows of the bottom dialog, and each one closes the dialog first. A report
	 * requires a login check, and the report type comes from the tag of the option clicked in the
	 * report dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_refresh:
			if(dialog!=null){
				dialog.cancel();
			}
			doLoadData(LOAD_LETTERS_DETAIL_DATA);
			break;
		case R.id.detail_black:
			if(dialog!=null){
				dialog.cancel();
			}
			doLoadData(LETTER_DETAIL_DEFRIEND);
			break;
		case R.id.detail_prosecute:
			if(dialog!=null){
				dialog.cancel();
			}
			EAnimationDialog.showRepost(LetterDetailActivity.this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(LoginManager.getInstance().checkLogin(LetterDetailActivity.this)){
						reporttype=(Integer) v.getTag();
						doLoadData(LOAD_POSTBAR_REPROT);
						EAnimationDialog.cancleRepost();
					}
				}
			});
			break;	
		case R.id.detail_cancel:
			if(dialog!=null){
				dialog.cancel();
			}
			break;
		}
	}
}
