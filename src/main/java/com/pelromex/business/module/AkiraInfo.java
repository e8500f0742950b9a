package com.pelromex.business.module;

import java.io.Serializable;

/**
 * Counts start at 0 and text at an empty string, so display code reads no nulls before the fields
 * are filled.
 */
public class AkiraInfo implements Serializable {
	/**
	 * Changing this makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public int callTime = 0;//通话次数
	public String callRate = "";//通话频率
	public int praise = 0;//好评
	public int praiseIn = 0;//中评
	public int praiseBad = 0;//差评
	public String comment = "";//点评
	public int akiraCost = 0;//魔声人价格
	public int akiraMax = 0;//音量最大值
	public int akiraMin = 0;//音量最小值
	public int userType = 0;//用户魔声人类型 （0:普通，1:高级，2:超级）
	public String akiraDec = "";//魔声详情
	public String soundAuthHint = "";//音频认证提示
	public int famousState = 0;//爆料类型（0:没有，1:热度，2:）
	public String famousDec = "";// 名人堂简介
	public int akiraSort = 0;//魔声排行
	public String akiraUrl = "";//声音url
	public int akiraTime = 0;//声音自我介绍时长
	public String IconUrl = "";//Icon
	public String akiraExplainUrl = "";//魔啊人说明url
	public String famousExplainUrl = "";//名人堂 说明url
}
