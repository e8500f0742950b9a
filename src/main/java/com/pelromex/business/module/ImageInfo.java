/*
 * One image url with a scale value, defaulting to an empty string and 0.0.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class ImageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String imgUrl = "";
	public double imgScale = 0.0;
}
