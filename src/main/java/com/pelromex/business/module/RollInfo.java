/*
 * Serializable result record; an instance never filled in still carries rollResultCode -1 and a
 * non-empty rollMsg.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class RollInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * rollId and the other strings without initializers start null, unlike the hint strings.
	 */
	public String rollId;
	public String hintName = "";
	public String hintIntro = "";
	public String hintTime = "";
	public String rollName;
	public String rollIcon;
	public int rollTimes;
	public String rollContent;
	public String rollDiscount;
	public String rollShopPrice;
	public String rollShopPrePrice;
	public int rollType = 0;
	public String rollLimtTime;
	public int rollResultCode = -1;
	public String rollMsg = "网络错误，请检查网络";
}
