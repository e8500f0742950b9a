/*
 * One collected product with its id, image, prices, purchase and comment counts and name.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class CollectInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String shopId = "";//商品id
	public String shopUrl = "";//头图url
	public double shopPrice = 0.0;
	public double shopMarketPrice = 0.0;
	public int shopBuy = 0;
	public int shopComment = 0;
	public String shopName = "";//商品名称
	//---------------------//
	public boolean hasSelect = false;
	public boolean isEdit = false;
}
