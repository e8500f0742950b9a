/*
 * Builds the confirm-order screen for the cart kept on the server. It loads the confirm data,
 * picks a delivery address, fetches the postage for that address, lets the user change quantities,
 * delete lines, choose a coupon and leave a message, and then fills the OrderInfo with the final
 * amounts and hands it to the pay screen. Four request kinds go through doLoadData, initData and
 * refreshView, keyed by params[0]. Quantity and delete changes are followed by a full confirm
 * reload, so rows and totals come from the server. The shared state is info, address and coupon;
 * the amount due is goods minus the activity discount, minus the coupon (never below 0), plus
 * postage unless postage is free.
 */
package com.pelromex.business.gui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.gui.moudel.AddressInfo;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.me.CouponActivity;
import com.pelromex.business.gui.me.HarvestInfoActivity;
import com.pelromex.business.gui.trollery.TrolleryActivity;
import com.pelromex.business.module.CouponInfo;
import com.pelromex.business.module.OrderInfo;
import com.pelromex.business.module.Promote;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.HarvestInfoNet;
import com.pelromex.business.net.OrderNet;
import com.pelromex.business.net.TrolleryNet;
import com.pelromex.business.util.BannerStart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单：购物车商品、收货地址、运费、优惠券、留言，提交后去支付
 */
public class SubmitOrderActivity extends MarketBaseActivity implements ShopCallBack {

	/** 加载确认订单 */
	private static final int LOAD_CONFIRM = 0;
	/** 按地址计算运费 */
	private static final int LOAD_POST = 1;
	/** 修改数量（params[1] 为行号） */
	private static final int UPDATE_NUM = 2;
	/** 删除商品（params[1] 为行号） */
	private static final int DELETE_SHOP = 3;

	/** 选地址请求码 */
	private static final int ADDRESS_REQ = 1;
	/** 选优惠券请求码 */
	private static final int COUPON_REQ = 2;

	private ListView listview = null;
	private SubmitOrderAdapter adapter = null;
	/**
	 * The rows shown; replaced by info.orderCar on each successful confirm load and passed to the
	 * adapter.
	 */
	private List<ShopInfo> infos = null;

	private TextView addressNonetv = null;
	private LinearLayout addressll = null;
	private TextView addressNametv = null;
	private TextView addressPhonetv = null;
	private TextView addressDetailtv = null;

	private TextView coupontv = null;
	private EditText messageet = null;
	private LinearLayout presentll = null;
	private TextView shopPricetv = null;
	private TextView eventtv = null;
	private TextView couponPricetv = null;
	private TextView posttv = null;
	private TextView totaltv = null;

	private OrderInfo info = null;
	private AddressInfo address = null;
	/**
	 * Each successful confirm reload clears this, so a coupon picked against earlier totals is not
	 * kept.
	 */
	private CouponInfo coupon = null;
	private UserInfo uinfo = null;
	private DataCollectInfo collectInfo = null;
	private DecimalFormat df = null;
	/** 下单类型，交给支付页 */
	private int ordertype = 2;
	/** 加载失败时购物车是否为空 */
	private boolean emptyCart = false;
	/**
	 * True only after a real load failure; tryAgain uses it to choose between reloading and going
	 * to the home tab.
	 */
	private boolean haserror = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 游客也可下单：服务器按 IMEI 保存购物车，下单后以收货手机号开通会员
		doLoadData(LOAD_CONFIRM);
	}

	@Override
	protected void initCenterView() {
		titleBarView.setTitle("确认订单");
		// 购物车页编辑商品，结算再回到这里
		titleBarView.setRightTextAction("购物车", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SubmitOrderActivity.this, TrolleryActivity.class));
				finish();
			}
		});
		collectInfo = BaseCollectManager.getCollectInfo(this);
		// Defaults to 2, which is also what each start method below passes.
		ordertype = getIntent().getIntExtra("TYPE", 2);
		uinfo = LoginManager.getInstance().getUserInfo(this);
		df = new DecimalFormat("#0.00");
		setCenterView(R.layout.submit_order_layout);
		listview = (ListView) findViewById(R.id.submit_order_lv);
		totaltv = (TextView) findViewById(R.id.submit_order_total_tv);
		findViewById(R.id.submit_order_submit_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		View header = View.inflate(this, R.layout.submit_order_header_layout, null);
		addressNonetv = (TextView) header.findViewById(R.id.submit_order_address_none);
		addressll = (LinearLayout) header.findViewById(R.id.submit_order_address_lay);
		addressNametv = (TextView) header.findViewById(R.id.submit_order_address_name);
		addressPhonetv = (TextView) header.findViewById(R.id.submit_order_address_phone);
		addressDetailtv = (TextView) header.findViewById(R.id.submit_order_address_detail);
		// The whole header opens the address list in choose mode; the result comes back in
		// onActivityResult under ADDRESS_REQ.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收货信息页 FLAG 1 为选择模式
				Intent intent = new Intent(SubmitOrderActivity.this, HarvestInfoActivity.class);
				intent.putExtra("FLAG", 1);
				startActivityForResult(intent, ADDRESS_REQ);
			}
		});

		View footer = View.inflate(this, R.layout.submit_order_footer_layout, null);
		coupontv = (TextView) footer.findViewById(R.id.submit_order_coupon_tv);
		messageet = (EditText) footer.findViewById(R.id.submit_order_message_et);
		presentll = (LinearLayout) footer.findViewById(R.id.submit_order_present_ll);
		shopPricetv = (TextView) footer.findViewById(R.id.submit_order_shop_price_tv);
		eventtv = (TextView) footer.findViewById(R.id.submit_order_event_tv);
		couponPricetv = (TextView) footer.findViewById(R.id.submit_order_coupon_price_tv);
		posttv = (TextView) footer.findViewById(R.id.submit_order_post_tv);
		footer.findViewById(R.id.submit_order_coupon_lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info != null) {
					// The coupon list opens only once confirm data has loaded, because
					// getGoodsPrice reads info.
					CouponActivity.startCouponActivity(SubmitOrderActivity.this, getGoodsPrice(), COUPON_REQ);
				}
			}
		});

		// Passing false makes the header and footer not selectable as list items.
		listview.addHeaderView(header, null, false);
		listview.addFooterView(footer, null, false);
		infos = new ArrayList<ShopInfo>();
		// The adapter starts with an empty list and gets the loaded one in refreshView.
		adapter = new SubmitOrderAdapter(this, infos);
		adapter.setShopCallBack(this);
		listview.setAdapter(adapter);
	}

	@Override
	protected boolean initData(Integer... params) {
		switch (params[0]) {
		case LOAD_CONFIRM:
			info = OrderNet.cofirmOrder(uinfo);
			// A failed confirm triggers a second request to the cart list to tell an empty cart
			// from a network error.
			if (info == null) {
				// 区分空购物车与网络错误
				List<ShopInfo> cart = TrolleryNet.trollerylist(uinfo.userId);
				// Only a non-null, empty cart counts as empty; a null cart is treated as an error.
				emptyCart = cart != null && cart.size() == 0;
				return false;
			}
			// The address is looked up only while none is set, so a user's choice survives the
			// reloads that follow quantity changes.
			if (address == null) {
				List<AddressInfo> list = HarvestInfoNet.harvestinfo(uinfo.userId);
				address = getDefaultAddress(list);
			}
			// Postage is fetched here, before refreshView, so setPrice can show it.
			loadPost();
			return true;
		case LOAD_POST:
			loadPost();
			return true;
		case UPDATE_NUM:
			// params[1] is the row index found by callbackCar or callbackDel.
			return TrolleryNet.addTrolleryByOrder(uinfo.userId, infos.get(params[1]));
		case DELETE_SHOP:
			return TrolleryNet.delTrollery(uinfo.userId, infos.get(params[1]).getShopTrolleryId());
		default:
			return true;
		}
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_CONFIRM:
			if (initSuccess) {
				haserror = false;
				// A null cart from the server becomes an empty list, so the adapter and submit
				// always have a list.
				infos = info.orderCar != null ? info.orderCar : new ArrayList<ShopInfo>();
				adapter.setShopListInfos(infos);
				adapter.notifyDataSetChanged();
				// 购物车角标以服务器的件数为准
				uinfo.userTrollery = info.orderNum;
				LoginManager.getInstance().saveUserInfo(this, uinfo);
				LoginManager.getInstance().reFreshUserInfo(uinfo);
				coupon = null;
				setAddress();
				setPresent();
				setCoupon();
				setPrice();
			} else if (emptyCart) {
				uinfo.userTrollery = 0;
				LoginManager.getInstance().saveUserInfo(this, uinfo);
				LoginManager.getInstance().reFreshUserInfo(uinfo);
				haserror = false;
				showErrorView(R.drawable.icon_shopcar_none, "亲，购物车肚子空空", true, "去首页逛一逛");
			} else {
				haserror = true;
				showErrorView();
			}
			break;
		case LOAD_POST:
			setAddress();
			setPrice();
			break;
		case UPDATE_NUM:
			if (!initSuccess) {
				StringUtil.ToastMsg(this, "修改数量失败");
			}
			// A confirm reload follows whether or not the change succeeded, so the rows match the
			// server again.
			doLoadData(LOAD_CONFIRM);
			break;
		case DELETE_SHOP:
			if (initSuccess) {
				StringUtil.ToastMsg(this, "删除成功");
			} else {
				StringUtil.ToastMsg(this, "删除失败");
			}
			doLoadData(LOAD_CONFIRM);
			break;
		default:
			break;
		}
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		if (haserror) {
			doLoadData(LOAD_CONFIRM);
		} else {
			// Without an error the retry button is "去首页逛一逛": it broadcasts COSE_ACTIVITY_ACTIVITY
			// and opens the main tab.
			Intent intent = new Intent(COSE_ACTIVITY_ACTIVITY);
			sendBroadcast(intent);
			BannerStart.startTabMain(this);
		}
	}

	@Override
	public void callbackCar(ShopInfo shop) {
		// Changes are ignored while a request runs; the row's index in infos travels as params[1].
		if (!loadingData) {
			doLoadData(UPDATE_NUM, infos.indexOf(shop));
		}
	}

	@Override
	public void callbackDel(ShopInfo shop) {
		if (!loadingData) {
			doLoadData(DELETE_SHOP, infos.indexOf(shop));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADDRESS_REQ) {
			AddressInfo picked = null;
			// Backing out of the address screen without a choice leaves picked null.
			if (resultCode == RESULT_OK && data != null) {
				picked = (AddressInfo) data.getSerializableExtra("ADDRESSINFO");
			}
			if (picked != null) {
				address = picked;
			} else {
				// 没选时，以收货信息页保存的地址为准（可能增删过）
				address = pickAgain(LoginManager.getInstance().getUserInfo(this).userAddress);
			}
			// Postage is refetched only once confirm data exists; before that, LOAD_CONFIRM
			// fetches it itself.
			if (info != null) {
				doLoadData(LOAD_POST);
			}
		} else if (requestCode == COUPON_REQ && resultCode == RESULT_OK && data != null) {
			// The coupon only changes local amounts, so no request is made.
			coupon = (CouponInfo) data.getSerializableExtra("COUPON_INFO");
			setCoupon();
			setPrice();
		}
	}

	/** 默认地址，没有则第一个 */
	private AddressInfo getDefaultAddress(List<AddressInfo> list) {
		// Example: states [0, 1, 0] return the second address, no state 1 returns the first, and
		// an empty or null list returns null.
		if (list == null || list.size() == 0) {
			return null;
		}
		for (AddressInfo a : list) {
			if (a.addressState == 1) {
				return a;
			}
		}
		return list.get(0);
	}

	/** 当前地址仍在列表中则保留，否则取默认地址 */
	private AddressInfo pickAgain(List<AddressInfo> list) {
		// A null list keeps the current address; a match by addressId returns the list's entry,
		// which holds the saved edits; otherwise the default is used.
		if (list == null) {
			return address;
		}
		if (address != null) {
			for (AddressInfo a : list) {
				if (a.addressId == address.addressId) {
					return a;
				}
			}
		}
		return getDefaultAddress(list);
	}

	/** 按地址取运费（后台线程） */
	private void loadPost() {
		// Postage cannot be computed without an address, so the old value stays.
		if (info == null || address == null) {
			return;
		}
		float post = OrderNet.orderPost(address, info, uinfo);
		// A negative result is treated as a failure and keeps the previous postage.
		if (post >= 0) {
			info.orderPostal = post;
		}
	}

	private void setAddress() {
		if (address == null) {
			addressNonetv.setVisibility(View.VISIBLE);
			addressll.setVisibility(View.GONE);
		} else {
			addressNonetv.setVisibility(View.GONE);
			addressll.setVisibility(View.VISIBLE);
			addressNametv.setText("收货人：" + address.addressName);
			addressPhonetv.setText(address.addressPhone);
			addressDetailtv.setText("收货地址：" + address.addressProvince + address.addressCity
					+ address.addressArea + address.addressDetail);
		}
	}

	private void setPresent() {
		// The present block is hidden when there are no presents; showPresents still clears it.
		boolean none = info.orderPresent == null || info.orderPresent.size() == 0;
		presentll.setVisibility(none ? View.GONE : View.VISIBLE);
		showPresents(this, presentll, info.orderPresent);
	}

	/** One row (icon and text) per present of the order; the order detail shows them the same way. */
	static void showPresents(Context context, LinearLayout presentll, List<Promote> presents) {
		// Clearing first lets this run on each reload without stacking rows; a null list leaves
		// the block empty.
		presentll.removeAllViews();
		if (presents == null) {
			return;
		}
		ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
		for (Promote p : presents) {
			View view = View.inflate(context, R.layout.shop_promote_layour, null);
			ImageView icon = (ImageView) view.findViewById(R.id.shop_promote_icon);
			imageLoader.displayImage(p.promoteIcon, icon, imageLoader.getImageLoaderOptions());
			((TextView) view.findViewById(R.id.shop_promote_name)).setText(p.promoteIntro);
			presentll.addView(view);
		}
	}

	private void setCoupon() {
		if (coupon != null) {
			coupontv.setText(coupon.getCouponName() + " -¥" + coupon.getCouponPrice());
		} else if (info.orderCouponNum > 0) {
			// With no coupon chosen, the text shows how many coupons can be used, e.g. "3张可用".
			coupontv.setText(info.orderCouponNum + "张可用");
		} else {
			coupontv.setText("无可用优惠券");
		}
	}

	/** 商品金额减活动优惠 */
	private float getGoodsPrice() {
		// Clamped at 0, e.g. goods 100 with a 120 discount gives 0, not -20.
		return Math.max(0, info.orderShopPrice - info.orderPreferential);
	}

	private float getPost() {
		// Free postage overrides the fetched postage both on screen and in submit.
		return info.orderFreePost ? 0 : info.orderPostal;
	}

	private void setPrice() {
		float couponPrice = coupon != null ? coupon.getCouponPrice() : 0;
		// Example: goods 100, discount 10, coupon 20, postage 8 give 100 - 10 = 90, 90 - 20 = 70,
		// and a total of 70 + 8 = 78.
		float sub = Math.max(0, getGoodsPrice() - couponPrice);
		shopPricetv.setText("商品金额：¥" + df.format(info.orderShopPrice));
		eventtv.setText("活动优惠：-¥" + df.format(info.orderPreferential));
		couponPricetv.setText("优惠券：-¥" + df.format(couponPrice));
		posttv.setText("运费：¥" + df.format(getPost()));
		totaltv.setText("实付款：¥" + df.format(sub + getPost()));
	}

	private void submit() {
		// Submitting is ignored before the first load or while a request runs.
		if (info == null || loadingData) {
			return;
		}
		if (infos == null || infos.size() == 0) {
			StringUtil.ToastMsg(this, "没有要结算的商品");
			return;
		}
		if (address == null) {
			StringUtil.ToastMsg(this, "请选择收货地址");
			return;
		}
		float couponPrice = coupon != null ? coupon.getCouponPrice() : 0;
		info.orderAddress = address;
		info.orderMessage = messageet.getText().toString().trim();
		info.orderCouponId = coupon != null ? coupon.getCouponId() : "";
		info.orderCoupon = couponPrice;
		// orderPostal is overwritten with getPost, so free postage reaches the pay screen as 0.
		info.orderPostal = getPost();
		info.orderSubPrice = Math.max(0, getGoodsPrice() - couponPrice);
		// The same amounts setPrice shows are written into info before it is handed to the pay
		// screen.
		info.orderPrice = info.orderSubPrice + info.orderPostal;
		OrderPayActivity.startOrderPayActivity(this, info, ordertype, collectInfo.clone());
		// This screen closes, so going back from the pay screen does not return here.
		finish();
	}

	/**
	 * 从购物车入口打开确认订单
	 */
	public static void startSubmitOrderActivity(Context context, DataCollectInfo collectInfo) {
		Intent intent = new Intent(context, SubmitOrderActivity.class);
		intent.putExtra("TYPE", 2);
		intent.putExtra("DATACOLLECT_INFO", collectInfo);
		context.startActivity(intent);
	}

	/**
	 * 立即购买后打开确认订单。商品已随帖子id（POSTS_ID）加入购物车，这里不再用 postbarId
	 */
	public static void startSubmitOrderActivity(Context context, String postbarId, DataCollectInfo collectInfo) {
		startSubmitOrderActivity(context, collectInfo);
	}

	/**
	 * 购物车结算打开确认订单。CONFIRM_ORDER 不带商品列表，服务器按整个购物车结算，所以不传 shops
	 */
	public static void startSubmitOrderActivity(Context context, List<ShopInfo> shops) {
		startSubmitOrderActivity(context, new DataCollectInfo());
	}
}
