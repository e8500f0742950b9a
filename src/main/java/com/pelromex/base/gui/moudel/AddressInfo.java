/*
 * Serializable record of one receiving address: contact name and phone, province, city and area
 * names each paired with an id, detail text and a 0/1 state flag. Fields default to empty or zero.
 */
package com.pelromex.base.gui.moudel;

import java.io.Serializable;

public class AddressInfo implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public int addressId = 0;
    public String addressName = "";
    public String addressPhone = "";
    public String addressProvince = "";
    public int addressProvinceId = 0;
    public String addressCity = "";
    public int addressCityId = 0;
    public String addressArea = "";
    public int addressAreaId = 0;
    public String addressDetail = "";
    public int addressState = 0;//0否1是
}
