/*
 * Product detail screen: it hosts three tab fragments, takes the loaded ShopInfo through
 * onInitShopInfo, and lets the user add the item to the cart or buy it now. When the item has spec
 * options, a dialog works on a copy (tempInfo) whose quantity and matched classifyId are chosen
 * there, and choosetype decides whether the dialog shows cart and buy buttons or a single confirm
 * button. TrolleryAsyncTask sends the add request; on success it updates the cart badge, logs a
 * collect record and, when fromBuy is set, opens order submission. Sharing needs a login, and
 * hasShare holds the pending share until onUserChange runs.
 */
package com.pelromex.business.gui.detail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.ShopBaseFragmentActivity;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.LoginNewActivity;
import com.pelromex.business.gui.order.SubmitOrderActivity;
import com.pelromex.business.gui.share.ShareActivity;
import com.pelromex.business.module.SecendClassify;
import com.pelromex.business.module.ShopClassifyInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.TrolleryNet;
import com.pelromex.business.util.EAnimationDialog;
import com.pelromex.business.view.ClassifyLayout;
import com.pelromex.business.view.TrolleryView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情页
 * @ClassName:		ShopDetailNewActivity
 */
public class ShopDetailNewActivity extends ShopBaseFragmentActivity implements ShopPurchaseInterface,OnClickListener, ClassifyChooseLisener {
	/**
	 * Action of the broadcast that finishes this activity; a broadcast with exactly this string
	 * closes any instance whose receiver was registered in onCreate.
	 */
	protected static final String COSE_ACTIVITY_ACTIVITY = "com.pelromex.base.gui.main.MarketBaseActivity.COSE_ACTIVITY_ACTIVITY";
	private DetailFragment detailfragment = null;
	private CommentFragment commentfragment = null;
	private RecommendFragment recommendfragment = null;
	/**
	 * Set only in onInitShopInfo and null before that, yet the cart, buy and spec handlers all
	 * dereference it.
	 */
	private ShopInfo shopinfo = null;
	/**
	 * Working copy rebuilt on each showChooseClassify, so quantity and classify id changes in the
	 * dialog leave shopinfo untouched; it holds the same classify list object as shopinfo.
	 */
	private ShopInfo tempInfo = null;
	
	private Dialog choosedialog = null;
	
	private TextView numtv = null;
	private TextView pricetv = null;
	private TextView prepricetv = null;
	private TextView discounttv = null;
	private LinearLayout classifyll = null;
	private LinearLayout bottomll = null;
	private TextView quitetv = null;
	
	private boolean hasinitview = false;
	// 0：初始值
	// 1：从详情页选择规格，显示加入购物车和立即购买按钮
	// 2：点击加入购物车后选择规格，确定后加入购物车
	// 3：点击立即购买后选择规格，确定后加入购物车并去提交订单
	private int choosetype = 0;
	/**
	 * Picked spec values keyed by dimension name (secName), so picking another value in the same
	 * dimension replaces the earlier one; recreated empty each time the dialog opens.
	 */
	private Map<String, SecendClassify> choosemap = null;
	private CloseActivityBroadcastReceiver closeReceiver = null;
	/**
	 * Two fixed decimals for prices, e.g. 5 becomes "5.00" and 0.5 becomes "0.50".
	 */
	private DecimalFormat df = null;
	private DataCollectInfo collectInfo = null;
	/**
	 * Optional event id from EVENT_ID; when non-empty it replaces the shop id as content_id in
	 * collect records.
	 */
	private String eventId = "";
	/**
	 * Post id from POSTBAR_ID, "0" when absent; sent with each add-to-cart request and passed on
	 * to order submission.
	 */
	private String posrbarId = "0";
	/**
	 * Read in TrolleryAsyncTask.onPostExecute after the request returns, so it must be set before
	 * the task starts: true opens order submission, false only logs a cart addition.
	 */
	private boolean fromBuy = false;
	/**
	 * True while a share waits on login; onUserChange then shares and clears it.
	 */
	private boolean hasShare = false; //分享

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().hasExtra("POSTBAR_ID")){
			posrbarId = getIntent().getStringExtra("POSTBAR_ID");
		}
		collectInfo = BaseCollectManager.getCollectInfo(this);
		if(collectInfo.getType().equals("")){
			collectInfo.setType("1");
		}
		
		if(getIntent().hasExtra("EVENT_ID")){
			eventId = getIntent().getStringExtra("EVENT_ID");
		}
		df = new DecimalFormat("#0.00");
		
		setRightVisibility();
		setCarClickListener(new OnClickListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				fromBuy = false; // 只添加购物车
				// Items with spec options go through the dialog (type 2) so a classifyId is picked
				// first; otherwise shopinfo itself is sent with the quantity of 1 set in
				// onInitShopInfo.
				if(shopinfo.getShopClassifyList() != null && shopinfo.getShopClassifyList().size() != 0){
					choosetype = 2;
					showChooseClassify(choosetype);
				}else{						
					new TrolleryAsyncTask().doExecutor(shopinfo);
				}
			}
		});
		
		setBuyClickListener(new OnClickListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				fromBuy = true;	
				// Same as the cart handler, but with type 3 and fromBuy true, so a successful add
				// continues to order submission.
				if(shopinfo.getShopClassifyList() != null && shopinfo.getShopClassifyList().size() != 0){
					choosetype = 3;
					showChooseClassify(choosetype);
				}else{						
					new TrolleryAsyncTask().doExecutor(shopinfo);
				}
			}
		});
		
		// 分享
		
		setShearClickListener(R.drawable.shop_detail_share_icon, new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo userinfo = LoginManager.getInstance().getUserInfo(ShopDetailNewActivity.this);
				// Logged in means a non-empty userId together with STATE_LOGINED; otherwise the
				// login prompt opens and hasShare remembers the pending share.
				if (!userinfo.userId.equals("") && userinfo.loginState == LoginManager.STATE_LOGINED) {
					ShareActivity.share(ShopDetailNewActivity.this);
				}else{
					hasShare = true;
					showDialog();
				}
			}
		});
		
		setQQClickListener(R.drawable.shop_detail_qq_icon, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// If no installed app handles this link, startActivity throws and the user gets a
				// toast instead.
				try{
					// 通过QQ打开在线会话
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001";
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}catch (Exception e) {
					StringUtil.ToastMsg(ShopDetailNewActivity.this, "你还没有安装QQ哟！");
				}
			}
		});
		
		// 注册关闭此Activity的广播
		closeReceiver = new CloseActivityBroadcastReceiver();
		// Paired with the unregisterReceiver call in onDestroy.
		IntentFilter filter = new IntentFilter(COSE_ACTIVITY_ACTIVITY);
        registerReceiver(closeReceiver, filter);
	}

	/**
	 * 点击分享后需要判断如果是已经登陆没有过期不需要弹框
	 */
	private void showDialog() {
		final Dialog dialog = new Dialog(ShopDetailNewActivity.this,com.pelromex.base.R.style.Theme_Dialog);
		View view = View.inflate(ShopDetailNewActivity.this,R.layout.explain_choose_layout, null);
		TextView cancel = (TextView) view.findViewById(R.id.explain_choose_cancle);
		TextView ok = (TextView) view.findViewById(R.id.explain_choose_ok);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel skips login and shares anyway; dialog.cancel() here also fires the
				// OnCancelListener, which clears hasShare.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				ShareActivity.share(ShopDetailNewActivity.this);
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismiss() does not fire the OnCancelListener, so hasShare stays true and a later
				// onUserChange still performs the share.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// 跳到登录界面
				Intent intent = new Intent(ShopDetailNewActivity.this,
						LoginNewActivity.class);
				ShopDetailNewActivity.this.startActivity(intent);
			}
		});
		dialog.setContentView(view);
		// Any cancel, including the back key, drops the pending share.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface d) {
				hasShare = false;
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	public List<Fragment> getItems() {
		// All three fragments get the same SHOP_ID extra; the list order must match getTitleText
		// and the tab texts set in onInitShopInfo.
		String shopId = getIntent().getStringExtra("SHOP_ID");
		List<Fragment> fragments = new ArrayList<Fragment>();
		detailfragment = new DetailFragment(shopId);
		commentfragment = new CommentFragment(shopId);
		recommendfragment = new RecommendFragment(shopId);
		
		fragments.add(detailfragment);
		fragments.add(commentfragment);
		fragments.add(recommendfragment);
		
		return fragments;
	}
	

	@Override
	protected void onDestroy() {
		if(closeReceiver != null){
			unregisterReceiver(closeReceiver);
		}
		super.onDestroy();
	}

	@Override
	public String[] getTitleText() {
		return new String[]{"详情","评论","更多"};
	}
	
	/**
	 * The start methods differ only in which extras they add; DATACOLLECT_INFO is always set,
	 * while POSTBAR_ID and EVENT_ID are read in onCreate only when present.
	 */
	public static void startShopDetailById(Context context, String shopid, DataCollectInfo collectinfo){
		Intent intent = new Intent(context, ShopDetailNewActivity.class);
		intent.putExtra("SHOP_ID", shopid);
		intent.putExtra("DATACOLLECT_INFO", collectinfo);
		context.startActivity(intent);
	}
	
	public static void startShopDetailFromPostbar(Context context, String shopid, String postbarId, DataCollectInfo collectinfo){
		Intent intent = new Intent(context, ShopDetailNewActivity.class);
		intent.putExtra("SHOP_ID", shopid);
		intent.putExtra("POSTBAR_ID", postbarId);
		intent.putExtra("DATACOLLECT_INFO", collectinfo);
		context.startActivity(intent);
	}
	
	public static void startShopDetailById(Context context, String shopid, DataCollectInfo collectinfo, String eventId){
		Intent intent = new Intent(context, ShopDetailNewActivity.class);
		intent.putExtra("SHOP_ID", shopid);
		intent.putExtra("EVENT_ID", eventId);
		intent.putExtra("DATACOLLECT_INFO", collectinfo);
		context.startActivity(intent);
	}

	@Override
	public void onInitShopInfo(ShopInfo info) {
		// The middle tab shows the comment count, e.g. 12 comments gives "评论(12)".
		String[] title = {"详情","评论(" + info.getShopAllComment() + ")","更多"};
		setTabTxt(title);
		setShopBottomVisibility(View.VISIBLE);
		shopinfo = info;
		// Quantity starts at 1, which the direct add without the spec dialog sends as is.
		shopinfo.setShopPayNum(1);
	}

	@Override
	public void onChooseClassify() {
		choosetype = 1;
		showChooseClassify(choosetype);
	}
	
	private void showChooseClassify(int type){
		if(!hasinitview){
			initChooseView();
		}
		// Type 1 shows the cart and buy buttons; types 2 and 3 show only the confirm button.
		if(type == 1){
			bottomll.setVisibility(View.VISIBLE);
			quitetv.setVisibility(View.GONE);
		}else{
			bottomll.setVisibility(View.GONE);
			quitetv.setVisibility(View.VISIBLE);
		}
		// Each call rebuilds tempInfo and the spec rows, so earlier picks and quantity are
		// discarded.
		tempInfo = new ShopInfo();
		tempInfo.setShopId(shopinfo.getShopId());
		tempInfo.setShopTrolleryId(shopinfo.getShopTrolleryId());
		tempInfo.setShopGoodId(shopinfo.getShopGoodId());
		tempInfo.setShopClassifyList(shopinfo.getShopClassifyList());
		tempInfo.setShopPrice(shopinfo.getShopPrice());
		tempInfo.setShopPreferential(shopinfo.getShopPreferential());
		tempInfo.setShopDiscount(shopinfo.getShopDiscount());
		tempInfo.setShopPayNum(shopinfo.getShopPayNum());
		tempInfo.setShopStock(shopinfo.getShopStock());
		// Default classifyId is the first entry's, kept unless setShopClassifyId finds a full
		// match.
		if(shopinfo.getShopClassifyList() != null && shopinfo.getShopClassifyList().size() != 0){
			tempInfo.setShopClassifyId(shopinfo.getShopClassifyList().get(0).classifyId);
		}
		tempInfo.setShopLimt(shopinfo.getShopLimt());
		tempInfo.setShopSold(shopinfo.getShopSold() );
		// Shown prices are the product's base values until every dimension has a pick and
		// setShopClassifyPrice overwrites them.
		pricetv.setText("¥"+df.format(tempInfo.getShopPrice()));
		prepricetv.setText("¥" + df.format(tempInfo.getShopPreferential()));
		discounttv.setText(tempInfo.getShopDiscount() + "折");
		// Quantity resets to 1 regardless of the copied pay number.
		tempInfo.setShopPayNum(1);
		numtv.setText(tempInfo.getShopPayNum()+"");
		choosemap = new HashMap<String, SecendClassify>();
		classifyll.removeAllViews();
		
		if(tempInfo.getShopClassifyList() != null && tempInfo.getShopClassifyList().size() > 0){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// One row per spec dimension, counted from the first entry's secClassify list;
			// siftShopClassify indexes every entry by i, so entries are expected to list their
			// dimensions in the same order.
			for(int i = 0; i < tempInfo.getShopClassifyList().get(0).secClassify.size(); i ++){
				ClassifyLayout cl = new ClassifyLayout(this);
				cl.setLayoutParams(params);
				cl.setClassifyChooseLisener(this);
				
				cl.setClassifyData(siftShopClassify(tempInfo.getShopClassifyList(), i), i);
				classifyll.addView(cl);
			}
			
		}
		
		if(choosedialog != null){
			choosedialog.show();
		}
	}
	
	/**
	 * Returns one ShopClassifyInfo per distinct value at dimension curr, with a later entry of the
	 * same value replacing the earlier one. Example: entries (red,S), (red,M), (blue,S) with curr
	 * 0 give two items, for red and blue; their order follows HashMap iteration, not list order.
	 */
	private List<ShopClassifyInfo> siftShopClassify(List<ShopClassifyInfo> tmp, int curr){
		List<ShopClassifyInfo> infos = new ArrayList<ShopClassifyInfo>();
		Map<String, ShopClassifyInfo> mapinfo = new HashMap<String, ShopClassifyInfo>();
		for(int i = 0; i < tmp.size(); i ++){
			mapinfo.put(tmp.get(i).secClassify.get(curr).secValue, tmp.get(i));
		}
		infos.addAll(mapinfo.values());
		
		return infos;
	}
	
	/**
	 * Builds the dialog content and routes its six controls to this activity's onClick; the header
	 * takes shopinfo's icon and name.
	 */
	private void initChooseView(){
		View view = View.inflate(this, R.layout.detail_choose_class_layout, null);
		ImageView iconiv = (ImageView) view.findViewById(R.id.detail_choose_icon);
		TextView nametv = (TextView) view.findViewById(R.id.detail_choose_name);
		pricetv = (TextView) view.findViewById(R.id.detail_choose_price);
		prepricetv = (TextView) view.findViewById(R.id.detail_choose_pre_price);
		discounttv = (TextView) view.findViewById(R.id.detail_choose_discount);
		ImageView cancleiv = (ImageView) view.findViewById(R.id.detail_choose_cancle);
		classifyll = (LinearLayout) view.findViewById(R.id.detail_choose_classify);
		ImageView addiv = (ImageView) view.findViewById(R.id.detail_choose_num_add);
		numtv = (TextView) view.findViewById(R.id.detail_choose_num);
		ImageView deliv = (ImageView) view.findViewById(R.id.detail_choose_num_del);
		quitetv = (TextView) view.findViewById(R.id.detail_choose_ok);
		bottomll = (LinearLayout) view.findViewById(R.id.detail_choose_pay_layout);
		TextView cartv = (TextView) view.findViewById(R.id.detail_choose_shopcar);
		TextView buytv = (TextView) view.findViewById(R.id.detail_choose_shoporder);
		
		cancleiv.setOnClickListener(this);
		addiv.setOnClickListener(this);
		deliv.setOnClickListener(this);
		quitetv.setOnClickListener(this);
		cartv.setOnClickListener(this);
		buytv.setOnClickListener(this);
		
		choosedialog = new EAnimationDialog(this, view).creat();
		choosedialog.setCancelable(true);
		ImageLoaderManager.getInstance().displayImage(shopinfo.getShopIcon(), iconiv, ImageLoaderManager.getInstance().getImageLoaderOptions(R.drawable.shop_default));
		nametv.setText(shopinfo.getShopName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_choose_cancle:
			if(choosedialog != null){
				choosedialog.cancel();
			}
			break;
		case R.id.detail_choose_num_add:
			// Adds one only while below stock, and while below the limit when a limit is set (0
			// means none). Example: stock 5, limit 2, count 2 gives the limit toast; stock 5,
			// limit 0, count 5 does nothing.
			if(tempInfo.getShopPayNum() < tempInfo.getShopStock()){
				if(tempInfo.getShopLimt() == 0 || tempInfo.getShopPayNum() != tempInfo.getShopLimt()){
					tempInfo.setShopPayNum(tempInfo.getShopPayNum() + 1);
					numtv.setText(tempInfo.getShopPayNum()+"");
				}else{
					StringUtil.ToastMsg(this, "亲，此活动商品限购" + tempInfo.getShopLimt() + "件哦");
				}
			}
			break;
		case R.id.detail_choose_num_del:
			// Count never drops below 1.
			if(tempInfo.getShopPayNum() > 1){
				tempInfo.setShopPayNum(tempInfo.getShopPayNum() - 1);
				numtv.setText(tempInfo.getShopPayNum()+"");
			}
			break;
		case R.id.detail_choose_ok:
			if(choosedialog != null){
				choosedialog.cancel();
			}
			// Confirm sends only for types 2 and 3; items without specs send nothing from here.
			if(tempInfo.getShopClassifyList() != null && tempInfo.getShopClassifyList().size() != 0){
				setShopClassifyId(tempInfo);
				
				if(choosetype == 2 || choosetype == 3){
					new TrolleryAsyncTask().doExecutor(tempInfo);
				}
				
			}
			break;
		case R.id.detail_choose_shopcar:
			// The dialog's cart and buy buttons override fromBuy and send tempInfo with the
			// quantity chosen in the dialog.
			if(shopinfo.getShopClassifyList() != null && shopinfo.getShopClassifyList().size() != 0){
				setShopClassifyId(tempInfo);
			}
			if(choosedialog != null){
				choosedialog.cancel();
			}
			fromBuy = false;
			new TrolleryAsyncTask().doExecutor(tempInfo);
			
			break;
		case R.id.detail_choose_shoporder:
			if(shopinfo.getShopClassifyList() != null && shopinfo.getShopClassifyList().size() != 0){
				setShopClassifyId(tempInfo);
			}
			if(choosedialog != null){
				choosedialog.cancel();
			}
			
			fromBuy = true;
			new TrolleryAsyncTask().doExecutor(tempInfo);
			
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onChooseClassify(SecendClassify secinfo) {
		// Prices refresh only once each dimension has a pick.
		choosemap.put(secinfo.secName, secinfo);
		setShopClassifyPrice(shopinfo);
	}
	
	private void setShopClassifyId(ShopInfo shopinfo){
		// Needs one pick per dimension, otherwise it shows a toast. An entry matches when each of
		// its values is among the picks, and the first match's classifyId goes into the passed
		// ShopInfo; e.g. picks {red, M} match (red,M) but not (red,S). With no match, classifyId
		// stays as it was.
		if (choosemap.size() == tempInfo.getShopClassifyList().get(0).secClassify.size()) {
			List<String> choosesec = new ArrayList<String>();
			for (SecendClassify secendClassify : choosemap.values()) {
				choosesec.add(secendClassify.secValue);
				DLog.d("shoplog", "choos : " + secendClassify.secValue);
			}
			for (int i = 0; i < shopinfo.getShopClassifyList().size(); i++) {
				List<SecendClassify> shopsec = shopinfo.getShopClassifyList().get(i).secClassify;
				// 判断这个ShopClassifyInfo的筛选内容是否是当前选择的规格
				boolean match = true;
				// Once a value is missing, match stays false, so the loop amounts to "all of this
				// entry's values were picked".
				for (SecendClassify secendClassify : shopsec) {
					if (match && choosesec.contains(secendClassify.secValue)) {
						match = true;
					} else {
						match = false;
					}
				}

				if (match) {
					DLog.d("shoplog", "选择的规格：" + shopinfo.getShopClassifyList().get(i).classifyId);
					shopinfo.setShopClassifyId(shopinfo.getShopClassifyList().get(i).classifyId);
					return;
				}
			}
		}else{
			StringUtil.ToastMsg(this, "请选择规格");
		}
	}
	
	private void setShopClassifyPrice(ShopInfo shopinfo){
		// Same matching as setShopClassifyId, but it writes the matched entry's price,
		// preferential price and discount into the dialog labels; with incomplete picks or no
		// match, the labels keep their previous text.
		if (choosemap.size() == tempInfo.getShopClassifyList().get(0).secClassify.size()) {
			List<String> choosesec = new ArrayList<String>();
			for (SecendClassify secendClassify : choosemap.values()) {
				choosesec.add(secendClassify.secValue);
				DLog.d("shoplog", "choos : " + secendClassify.secValue);
			}
			for (int i = 0; i < shopinfo.getShopClassifyList().size(); i++) {
				List<SecendClassify> shopsec = shopinfo.getShopClassifyList().get(i).secClassify;
				// 判断这个ShopClassifyInfo的筛选内容是否是当前选择的规格
				boolean match = true;
				for (SecendClassify secendClassify : shopsec) {
					if (match && choosesec.contains(secendClassify.secValue)) {
						match = true;
					} else {
						match = false;
					}
				}

				if (match) {
					DLog.d("shoplog", "选择的规格价格：" + shopinfo.getShopClassifyList().get(i).classifyId);
					pricetv.setText("¥" + df.format(shopinfo.getShopClassifyList().get(i).classifyPrice));
					prepricetv.setText("¥" + df.format(shopinfo.getShopClassifyList().get(i).classifyPreferential));
					discounttv.setText(shopinfo.getShopClassifyList().get(i).classifyDiscount + "折");
					return;
				}
			}
		}
	}
	
	@Override
	public void onUserChange(UserInfo info) {
		super.onUserChange(info);
		
		// A share left pending by the login prompt runs once after the user changes.
		if(hasShare){
			ShareActivity.share(this);
			hasShare = false;
		}
	}
	
	/**关闭此Activity的广播*/
	class CloseActivityBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			ShopDetailNewActivity.this.finish();
		}
		
	}
	
	/**
	 * Sends one add-to-cart request off the main thread; result[0] equal to "0" means success, and
	 * result[1] is the message shown.
	 */
	class TrolleryAsyncTask extends EAsyncTask<ShopInfo, Void, String[]>{
		private int num = 0;
		
		@Override
		protected String[] doInBackground(ShopInfo... params) {
			// Quantity saved here so onPostExecute can add it to the cart badge.
			num = params[0].getShopPayNum();
			return TrolleryNet.addTrollery(LoginManager.getInstance().getUserInfo(ShopDetailNewActivity.this),params[0],posrbarId);
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			String msg = "网络错误，请检查网络";
			// A null result keeps the network error text; a non-null result shows result[1]
			// whether or not the add succeeded.
			if(result != null){
				if(result[0].equals("0")){
					TrolleryView.addTrollery(ShopDetailNewActivity.this, num);
					// 添加成功，判断是否去支付 
					if(fromBuy){
						// 直接去支付
						DataCollectInfo tmp = collectInfo.clone();
						// Buy path logs action "10"; content_id is eventId when set and the shop
						// id otherwise, while sku is the shop id either way.
						tmp.setAction("10");
						if(eventId.equals("")){
							BaseCollectManager.addRecord(tmp, "content_id", shopinfo.getShopId(),"sku",shopinfo.getShopId());
						}else{
							BaseCollectManager.addRecord(tmp, "content_id", eventId,"sku",shopinfo.getShopId());
						}
						
						SubmitOrderActivity.startSubmitOrderActivity(ShopDetailNewActivity.this, posrbarId, tmp);
					}else{
						DataCollectInfo tmp = collectInfo.clone();
						// Cart-only path logs tab "3" and action "7" with the same content_id
						// rule.
						tmp.setTab("3");
						tmp.setAction("7");
						if(eventId.equals("")){
							BaseCollectManager.addRecord(tmp, "content_id", shopinfo.getShopId(),"sku",shopinfo.getShopId());
						}else{
							BaseCollectManager.addRecord(tmp, "content_id", eventId,"sku",shopinfo.getShopId());
						}
						
					}
					
				}
				msg = result[1];
			}
			StringUtil.ToastMsg(ShopDetailNewActivity.this, msg);
		}
	}
}
