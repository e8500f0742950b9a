/*
 * One location with an index id, a location id and a name; both ids start at -1.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class LocateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int locateIndexId = -1;//通过定位ID与后台的ID做对应来显示里面的内容
	public int locateId = -1;
	public String locateName = "";//地区名
	
	/**
	 * Lists all three fields by name, so a default instance prints "LocateInfo [locateIndexId=-1,
	 * locateId=-1, locateName=]".
	 */
	@Override
	public String toString() {
		return "LocateInfo [locateIndexId=" + locateIndexId + ", locateId="
				+ locateId + ", locateName=" + locateName + "]";
	}
}
