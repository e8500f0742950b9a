/*
 * Serializable sub-option with id, type, name and value strings, each starting empty, not null.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class SecendClassify implements Serializable {

	private static final long serialVersionUID = 1L;
	public String secId = "";
	@SuppressWarnings("unused")
	public String secType = "";
	public String secName = "";
	public String secValue = "";

}
