/*
 * One event with id, image url, name, a type code and an intro; the strings start null and Type
 * starts at -1.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class EnevtInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = null, imageUrl = null, enevtName = null;
	public int Type = -1;
	public String Intro = null;//活动介绍；相关活动页banner
}
