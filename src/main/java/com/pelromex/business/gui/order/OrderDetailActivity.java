/*
 * Shows one order, fetched by the ORDER_ID extra, and offers the actions its state allows: cancel,
 * confirm receipt, delete, pay or comment. Every request goes through doLoadData, and the same
 * params come back to initData for the network call and to refreshView for the screen update;
 * params[0] picks loading the detail or managing the order, and params[1] carries the manage type.
 * info is null until the first load succeeds, and onClick ignores taps until then. Changes are
 * broadcast to the order list: CHANGE_ACTION with the updated OrderInfo, or DELECT_ACTION with the
 * order id.
 */
package com.pelromex.business.gui.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.gui.me.ShopCommentActivity;
import com.pelromex.business.module.OrderInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.OrderNet;
import com.pelromex.business.util.EAnimationDialog;
import com.pelromex.business.util.OrderState;

import java.text.DecimalFormat;

/**
 * 订单详情：订单信息、收货地址、商品、金额；取消 / 确认收货 / 删除 / 去支付 / 去评价
 */
public class OrderDetailActivity extends MarketBaseActivity implements View.OnClickListener {

	private static final int LOAD_DETAIL = 0;
	/** 订单管理（params[1] 为 ORDER_MANAGER 的 TYPE） */
	private static final int MANAGER_ORDER = 1;

	/** ORDER_MANAGER 的 TYPE：1 取消 2 确认收货 3 删除 */
	private static final int TYPE_CANCEL = 1;
	/**
	 * The TYPE values go to OrderNet.managerOrder as params[1]; after success, refreshView sets
	 * cancel to state 5 and confirm to state 4.
	 */
	private static final int TYPE_CONFIRM = 2;
	private static final int TYPE_DELETE = 3;

	private TextView statetv = null;
	private TextView notv = null;
	private TextView timetv = null;
	private TextView paytv = null;
	private TextView nametv = null;
	private TextView phonetv = null;
	private TextView addresstv = null;
	private LinearLayout shopll = null;
	private LinearLayout presentll = null;
	private TextView shopPricetv = null;
	private TextView posttv = null;
	private TextView pretv = null;
	private TextView pricetv = null;
	private View bottomll = null;
	private TextView lefttv = null;
	private TextView righttv = null;

	/**
	 * Filled from the ORDER_ID extra in initCenterView and used by every request.
	 */
	private String orderId = "";
	private OrderInfo info = null;
	private DataCollectInfo collectInfo = null;
	private DecimalFormat df = null;
	private ImageLoaderManager imageLoader = null;
	/** 重新加载后是否通知订单列表 */
	private boolean notifyList = false;

	@Override
	protected void initCenterView() {
		titleBarView.setTitle("订单详情");
		titleBarView.setRightVisibility();
		collectInfo = BaseCollectManager.getCollectInfo(this);
		orderId = getIntent().getStringExtra("ORDER_ID");
		df = new DecimalFormat("#0.00");
		imageLoader = ImageLoaderManager.getInstance();
		setCenterView(R.layout.order_detail_layout);
		statetv = (TextView) findViewById(R.id.order_detail_state_tv);
		notv = (TextView) findViewById(R.id.order_detail_no_tv);
		timetv = (TextView) findViewById(R.id.order_detail_time_tv);
		paytv = (TextView) findViewById(R.id.order_detail_pay_tv);
		nametv = (TextView) findViewById(R.id.order_detail_name_tv);
		phonetv = (TextView) findViewById(R.id.order_detail_phone_tv);
		addresstv = (TextView) findViewById(R.id.order_detail_address_tv);
		shopll = (LinearLayout) findViewById(R.id.order_detail_shop_ll);
		presentll = (LinearLayout) findViewById(R.id.order_detail_present_ll);
		shopPricetv = (TextView) findViewById(R.id.order_detail_shop_price_tv);
		posttv = (TextView) findViewById(R.id.order_detail_post_tv);
		pretv = (TextView) findViewById(R.id.order_detail_pre_tv);
		pricetv = (TextView) findViewById(R.id.order_detail_price_tv);
		bottomll = findViewById(R.id.order_detail_bottom_ll);
		lefttv = (TextView) findViewById(R.id.order_detail_left_tv);
		righttv = (TextView) findViewById(R.id.order_detail_right_tv);
		lefttv.setOnClickListener(this);
		righttv.setOnClickListener(this);
		// Started only after all views are bound, because refreshView calls setOrder, which writes
		// into them.
		doLoadData(LOAD_DETAIL);
	}

	@Override
	protected boolean initData(Integer... params) {
		switch (params[0]) {
		case LOAD_DETAIL:
			info = OrderNet.detailOderInfo(orderId);
			// A null detail counts as a failed load, which leads to the error view.
			return info != null;
		case MANAGER_ORDER:
			// The result comes back as the success flag; the order's state is changed locally in
			// refreshView, not reloaded.
			return OrderNet.managerOrder(LoginManager.getInstance().getUserInfo(this).userId, orderId, params[1]);
		default:
			return true;
		}
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case LOAD_DETAIL:
			if (initSuccess) {
				setOrder();
				// The flag is cleared before broadcasting, so a later reload such as tryAgain does
				// not notify the list a second time.
				if (notifyList) {
					notifyList = false;
					sendChange();
				}
			} else {
				showErrorView();
			}
			break;
		case MANAGER_ORDER:
			if (!initSuccess) {
				StringUtil.ToastMsg(this, "操作失败，请稍后再试");
				break;
			}
			// After a delete the screen closes, and the broadcast carries only the id so the list
			// can drop that row.
			if (params[1] == TYPE_DELETE) {
				StringUtil.ToastMsg(this, "订单已删除");
				Intent intent = new Intent(OrderActivity.DELECT_ACTION);
				intent.setPackage(getPackageName());
				intent.putExtra("ORDERID", orderId);
				sendBroadcast(intent);
				finish();
			} else {
				// Cancel sets state 5 and confirm sets state 4; setOrder then calls setButtons,
				// which shows only "删除订单" for 5 and "删除订单" plus "去评价" for 4.
				info.orderState = params[1] == TYPE_CANCEL ? 5 : 4;
				StringUtil.ToastMsg(this, params[1] == TYPE_CANCEL ? "订单已取消" : "已确认收货");
				sendChange();
				setOrder();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void tryAgain() {
		super.tryAgain();
		// Only the detail load needs a retry here; a failed manage action shows a toast and no
		// error view.
		doLoadData(LOAD_DETAIL);
	}

	/** 通知订单列表更新状态 */
	private void sendChange() {
		Intent intent = new Intent(OrderActivity.CHANGE_ACTION);
		// setPackage limits the broadcast to receivers in this app.
		intent.setPackage(getPackageName());
		intent.putExtra("ORDERINFO", info);
		sendBroadcast(intent);
	}

	private void setOrder() {
		// Repaints the whole screen from info; it is called after each detail load and after each
		// cancel or confirm.
		statetv.setText(OrderState.getOrderState(info.orderState));
		notv.setText("订单编号：" + info.orderNo);
		timetv.setText("下单时间：" + info.orderTime);
		paytv.setText("支付方式：" + OrderState.getPayState(info.orderPayType));
		// The address rows are left unchanged when the order has no address.
		if (info.orderAddress != null) {
			nametv.setText("收货人：" + info.orderAddress.addressName);
			phonetv.setText(info.orderAddress.addressPhone);
			addresstv.setText("收货地址：" + info.orderAddress.addressProvince + info.orderAddress.addressCity
					+ info.orderAddress.addressArea + info.orderAddress.addressDetail);
		}
		// Old rows are removed first so repeated calls do not stack duplicate goods.
		shopll.removeAllViews();
		if (info.orderCar != null) {
			for (final ShopInfo shop : info.orderCar) {
				View view = View.inflate(this, R.layout.order_detail_child_layout, null);
				ImageView icon = (ImageView) view.findViewById(R.id.order_detail_child_icon);
				imageLoader.displayImage(shop.getShopIcon(), icon, imageLoader.getImageLoaderOptions());
				((TextView) view.findViewById(R.id.order_detail_child_name)).setText(shop.getShopName());
				((TextView) view.findViewById(R.id.order_detail_child_class)).setText(shop.getShopClassifyName());
				((TextView) view.findViewById(R.id.order_detail_child_price)).setText("¥" + df.format(shop.getShopPrice()));
				((TextView) view.findViewById(R.id.order_detail_child_num)).setText("数量X " + shop.getShopPayNum());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap passes a clone of collectInfo, not the shared instance.
						ShopDetailNewActivity.startShopDetailById(OrderDetailActivity.this, shop.getShopId(), collectInfo.clone());
					}
				});
				shopll.addView(view);
			}
		}
		// Presents are drawn by the same helper the confirm screen uses.
		SubmitOrderActivity.showPresents(this, presentll, info.orderPresent);
		shopPricetv.setText("商品金额：¥" + df.format(info.orderShopPrice));
		posttv.setText("运费：¥" + df.format(info.orderPostal));
		pretv.setText("优惠：-¥" + df.format(info.orderPreferential));
		pricetv.setText("实付款：¥" + df.format(info.orderPrice));
		setButtons();
	}

	/** 按订单状态显示按钮 */
	private void setButtons() {
		String left = null;
		String right = null;
		// Example: state 1 gives "取消订单" and "去支付"; state 3 or 7 gives only "确认收货"; a state not
		// listed gives no buttons, and the bar is hidden.
		switch (info.orderState) {
		case 0:
		case 2:
			left = "取消订单";
			break;
		case 1:
			left = "取消订单";
			right = "去支付";
			break;
		case 3:
		case 7:
			right = "确认收货";
			break;
		case 4:
			left = "删除订单";
			right = "去评价";
			break;
		case 5:
		case 6:
			left = "删除订单";
			break;
		default:
			break;
		}
		// The bottom bar is hidden only when neither button has a label.
		bottomll.setVisibility(left == null && right == null ? View.GONE : View.VISIBLE);
		lefttv.setVisibility(left == null ? View.GONE : View.VISIBLE);
		lefttv.setText(left);
		righttv.setVisibility(right == null ? View.GONE : View.VISIBLE);
		righttv.setText(right);
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing before the detail has loaded or while loadingData is set.
		if (info == null || loadingData) {
			return;
		}
		// The action is chosen by the button's label, because the same two buttons carry different
		// labels per state; these strings must match the ones set in setButtons.
		String txt = ((TextView) v).getText().toString();
		if (txt.equals("取消订单")) {
			confirmManager("您确定要取消该订单吗？", TYPE_CANCEL);
		} else if (txt.equals("删除订单")) {
			confirmManager("您确定要删除该订单吗？", TYPE_DELETE);
		} else if (txt.equals("确认收货")) {
			confirmManager("您确定已收到商品吗？", TYPE_CONFIRM);
		} else if (txt.equals("去支付")) {
			OrderPayActivity.startOrderPayActivity(this, info, collectInfo.clone());
		} else if (txt.equals("去评价")) {
			// With exactly one item, the comment screen opens directly; with several items or a
			// null list, the chooser opens.
			if (info.orderCar != null && info.orderCar.size() == 1) {
				ShopCommentActivity.startShopCommentActivity(this, info.orderCar.get(0));
			} else {
				ChooseCommentActivity.startChooseCommentActivity(this, info);
			}
		}
	}

	private void confirmManager(String msg, final int type) {
		// The request starts only from "确定"; both buttons dismiss the dialog first.
		EAnimationDialog.showChooseDialog(this, msg, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EAnimationDialog.cancleChoose();
				doLoadData(MANAGER_ORDER, type);
			}
		}, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EAnimationDialog.cancleChoose();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == OrderPayActivity.ORDER_PAY_REQ && resultCode == RESULT_OK && data != null) {
			OrderInfo paid = (OrderInfo) data.getSerializableExtra("ORDER_INFO");
			// A reload happens only when the pay screen returns a different state; notifyList
			// makes refreshView broadcast once the fresh detail has arrived.
			if (paid != null && paid.orderState != info.orderState) {
				// 支付页改过状态：重新取详情，再通知列表
				notifyList = true;
				doLoadData(LOAD_DETAIL);
			}
		}
	}

	/**
	 * 打开订单详情
	 */
	public static void startOrderDetailActivity(Context context, String orderId, DataCollectInfo collectInfo) {
		// ORDER_ID is read back in initCenterView; a null id would be stored as orderId.
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("DATACOLLECT_INFO", collectInfo);
		context.startActivity(intent);
	}
}
