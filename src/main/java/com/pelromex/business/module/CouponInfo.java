/*
 * Serializable holder for one coupon of the user, whose fields start as empty strings or 0 so an
 * instance that was never filled reads as blank rather than null.
 */
package com.pelromex.business.module;

import java.io.Serializable;

/**
 * One coupon of the user (COUPON list of CouponNet).
 */
public class CouponInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps instances stored under this value readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String couponId = "";
	/**
	 * Face value of the coupon, as a whole number.
	 */
	private int couponPrice = 0;// 面额
	/**
	 * Spending threshold text from which the coupon applies.
	 */
	private String couponFull = "";// 满多少可用
	private String couponName = "";
	/**
	 * Validity period, kept as text.
	 */
	private String couponTime = "";// 有效期
	private String couponCondition = "";// 使用条件

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public int getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(int couponPrice) {
		this.couponPrice = couponPrice;
	}

	public void setCouponFull(String couponFull) {
		this.couponFull = couponFull;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getCouponTime() {
		return couponTime;
	}

	public void setCouponTime(String couponTime) {
		this.couponTime = couponTime;
	}

	public String getCouponCondition() {
		return couponCondition;
	}

	public void setCouponCondition(String couponCondition) {
		this.couponCondition = couponCondition;
	}
}
