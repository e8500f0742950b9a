/*
 * Serializable product option with id, name, good id, price, preferential, discount and stock
 * fields, plus a SecendClassify list that starts null.
 */
package com.pelromex.business.module;

import java.io.Serializable;
import java.util.List;

public class ShopClassifyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String classifyId = "";
	public String classifyName = "";
	public String classifyGoodId = "";
	public float classifyPrice = 0;
	public float classifyPreferential = 0;
	public double classifyDiscount = 0;
	public int classifyStock = 0;
	public List<SecendClassify> secClassify = null;
}
