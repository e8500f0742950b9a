/*
 * One home-page block with an id, type, icon, title and intro, plus mixData, a list whose element
 * type is left open by List<?>, so readers must cast its elements.
 */
package com.pelromex.business.module;

import java.io.Serializable;
import java.util.List;

public class MixtrueInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	//------公用------//
	public List<?> mixData;
	
	//------首页------//
	public String mixId = "";//ID
	public int mixType = 0;//类型（0：新品预告，1：魔声了解，2：近期流行，3：达人爆料，如果没这个类型不显示）
	public String mixIcon = "";//头图
	public String mixTitle = "";//分类名称
	public String mixIntro = "";//介绍

}
