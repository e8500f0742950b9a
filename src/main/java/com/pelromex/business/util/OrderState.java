/*
 * Maps numeric order-status and payment-type codes to the Chinese display labels listed in each
 * method's doc comment.
 */
package com.pelromex.business.util;

public class OrderState {
	
	/**
	 *  订单状态 	0待受理 1待付款 2待发货 3已发货 4已完成 5已取消 6已退款 7部分发货 8部分退款 9退款中
	 */
	public static String getOrderState(int state){
		String str;
		switch (state) {
		case 0:
			str = "待受理";
			break;
		case 1:
			str = "待付款";
			break;
		case 2:
			str = "待发货";
			break;
		case 3:
			str = "已发货";
			break;
		case 4:
			str = "已完成";
			break;
		case 5:
			str = "已取消";
			break;
		case 6:
			str = "已退款";
			break;
		case 7:
			str = "部分发货";
			break;
		case 8:
			str = "部分退款";
			break;
		case 9:
			str = "退款中";
			break;

		// Codes outside 0 to 9 show the same label as 0.
		default:
			str = "待受理";
			break;
		}
		return str;
	}

	/**
	 *  付款类型 	1 货到付款 2 支付宝 3 微信支付
	 */
	public static String getPayState(int pay) {
		String str;
		switch (pay) {
		case 1:
			str = "货到付款";
			break;
		case 2:
			str = "支付宝";
			break;
		case 3:
			str = "微信支付";
			break;

		// Codes other than 2 and 3 show the cash-on-delivery label.
		default:
			str = "货到付款";
			break;
		}
		return str;
	}

	/**
	 * Same mapping as getPayState, except that code 1 and unknown codes get the longer
	 * cash-on-delivery text.
	 */
	public static String getPayStateSuccess(int pay) {
		String str;
		switch (pay) {
		case 1:
			str = "货到付款（快递签收货款交给快递员）";
			break;
		case 2:
			str = "支付宝";
			break;
		case 3:
			str = "微信支付";
			break;

		default:
			str = "货到付款（快递签收货款交给快递员）";
			break;
		}
		return str;
    }
}
