/*
 * Holds the next rank's name, the current experience and the experience the next rank requires,
 * defaulting to an empty string and zeros.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class MineRankInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String nextRankName = "";//下一等级名称
	public int currentExprience = 0;//现有经验
	public int nextExprience = 0;//下一等级所需经验
}
