/*
 * Groups a list of EventInfo entries under one banner type; infos stays null until assigned.
 */
package com.pelromex.business.module;

import java.io.Serializable;
import java.util.List;

public class BannerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int type = 0;//Banner 类型（0:行情活动，1：发现活动）
	public List<EventInfo> infos = null;
}
