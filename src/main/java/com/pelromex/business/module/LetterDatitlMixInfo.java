/*
 * Wraps a letter list with a blacklist marker, a user-info marker and a tip message.
 */
package com.pelromex.business.module;

import java.io.Serializable;
import java.util.List;

public class LetterDatitlMixInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int isblack = 0;//0:不在黑名单，1:在黑名单
	public int userMsg = 0;// 0:用户不存在信息，1:用户存在信息
	public String tipmsg;//提示信息
	/**
	 * Starts null until a list is assigned.
	 */
	public List<LetterDatilInfo> list = null;
}
