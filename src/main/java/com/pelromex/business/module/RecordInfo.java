/*
 * Serializable pair of a url string, default empty, and an int type, default 0.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class RecordInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String url = "";
	public int type;



}
