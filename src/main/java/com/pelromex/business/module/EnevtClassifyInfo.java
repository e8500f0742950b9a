/*
 * Pairs a numeric vid with a classify name; with no initializers, vid starts at 0 and classifyName
 * at null.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class EnevtClassifyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int vid ;
	public String classifyName ;
}
