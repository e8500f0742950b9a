/*
 * Callbacks a detail page receives when product data arrives and when spec choice is requested.
 */
package com.pelromex.business.gui.detail;

import com.pelromex.business.module.ShopInfo;

/**
 * 购买、加入购物车的业务逻辑接口。
 * @ClassName:		ShopPurchaseInterface
 */
public interface ShopPurchaseInterface {
	/**初始化商品信息*/
	public void onInitShopInfo(ShopInfo info);
	
	public void onChooseClassify();
}
