/*
 * One recipient's name, phone and address text with an address id and a default marker.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class HarvestInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String harvestUserName = "";//收货人
	public String harvestUserphone = "";//联系人电话
	public String harvestUserAdress = "";//地址
	public int AddressId = 0;
	/**
	 * Default has no initializer, so it starts at 0 like AddressId.
	 */
	public int Default;
}
