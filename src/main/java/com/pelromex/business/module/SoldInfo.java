/*
 * Serializable record with soldTime 0, soldType -1, two empty strings and a ShopInfo list left
 * null.
 */
package com.pelromex.business.module;

import java.io.Serializable;
import java.util.List;

public class SoldInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int soldTime = 0;
	public int soldType = -1;
	public String soldEnd = "";
	public String soldImage = "";
	public List<ShopInfo> soldShop;

}
