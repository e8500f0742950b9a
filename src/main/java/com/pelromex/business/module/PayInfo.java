/*
 * Serializable payment entry with an int type, a name and a double PayPrePrice, all defaulted.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class PayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int PayType = 0;
	public String PayName = "";
	@SuppressWarnings("unused")
	public double PayPrePrice = 0;
}
