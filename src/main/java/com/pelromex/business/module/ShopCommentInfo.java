/*
 * Serializable record with shop id, icon and Contents strings, an int score defaulting to 5 rather
 * than 0, int codes and a null string list.
 */
package com.pelromex.business.module;

import java.io.Serializable;
import java.util.List;

public class ShopCommentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String shopId = "";
	public String icon = "";
	public String Contents = "";
	public int score = 5;
	public int type = 0;
	public int evaluation = 0;
	public int mineorderId = 0;
	public String mineorder = "";
	public List<String> list;
}
