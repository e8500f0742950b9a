/*
 * One browsing-history entry holding a product id and its image url, both empty by default.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class BrowseHistoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String shopId = "";//商品ID
	public String shopUrl = "";//商品图片url（第一章）
}
