/*
 * Declares two callbacks, callbackCar and callbackDel, each receiving a ShopInfo.
 */
package com.pelromex.business.gui.order;

import com.pelromex.business.module.ShopInfo;

/**
 * 商品回调 
 */
public interface ShopCallBack {

	void callbackCar(ShopInfo shop);
	
	void callbackDel(ShopInfo shop);
}
