/*
 * Serializable record of one image: an id, a URL and a ratio, defaulting to empty or 0.0.
 */
package com.pelromex.base.gui.moudel;

import java.io.Serializable;

public class ImageInfo implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public String imgId = "";
    public String imgUrl = "";
    public double imgRatio = 0.0;
}
