/*
 * One points record with an id, a text on how the points were earned and the time they were
 * earned.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class MinePointInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int pointId ;//积分ID
	public String pointWay = "";//如何获取积分
	public String pointTime = "";//获取积分时间
}
