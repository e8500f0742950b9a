/*
 * Carries one bank's id, icon and name, all empty strings by default.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class BankInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String bankId = "";//银行ID
	public String bankIcon ="";//银行Icon
	public String bankName = "";//银行名称
}
