/*
 * Serializable promotion entry of three strings; only promoteIcon starts null, the others empty.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class Promote implements Serializable {

	private static final long serialVersionUID = 1L;

	public String promoteIcon = null;
	public String icon = "";
	public String promoteIntro = "";
}
