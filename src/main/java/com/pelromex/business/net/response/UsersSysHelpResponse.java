package com.pelromex.business.net.response;

import com.pelromex.base.gui.moudel.UserInfo;
import com.google.gson.annotations.SerializedName;

public class UsersSysHelpResponse extends AbstractResponse {

    /**
     * The JSON key is "userInfo", although the accessors are named getCustomer and setCustomer.
     */
    @SerializedName("userInfo")
    private UserInfo userInfo;

    public UserInfo getCustomer() {
        return userInfo;
    }

    public void setCustomer(UserInfo customer) {
        this.userInfo = customer;
    }
}
