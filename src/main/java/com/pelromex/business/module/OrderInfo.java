/*
 * Serializable holder for one order: public fields for ids, prices, counts, coupon data, an
 * AddressInfo and lists of PayInfo, ShopInfo and Promote. With no methods, nothing keeps the price
 * fields consistent with one another.
 */
package com.pelromex.business.module;

import com.pelromex.base.gui.moudel.AddressInfo;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String orderId = "";
	public String orderNo = "";
	/**
	 * orderPayType and orderState start at -1, so an unfilled order differs from one holding 0.
	 */
	public int orderPayType = -1;
	public int orderState = -1;
	public float orderShopPrice = 0;
	public float orderPrice = 0;
	public float orderSubPrice = 0;
	public float orderValue = 0;
	public int orderNum = 0;
	public float orderWight = 0;
	public int orderIntegral = 0;
	public float orderPostal = 0;
	public float orderPreferential = 0;
	public String orderCouponId = "";
	public float orderCoupon = 0;
	public int orderCouponNum = 0;
	public String orderTime = "";
	/**
	 * The address and the three lists stay null until assigned.
	 */
	public AddressInfo orderAddress = null;
	public String orderMessage = "";
	public List<PayInfo> orderPay = null;
	public List<ShopInfo> orderCar = null;
	public List<Promote> orderPresent = null;
	public String orderArriveTime = "";
	@SuppressWarnings("unused")
	public boolean orderFreePost = false;
	public String orderZero = "";
	public float orderGold = 0;
	public int orderCountDown = 0;
}
