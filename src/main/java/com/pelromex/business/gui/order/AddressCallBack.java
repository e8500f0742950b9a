/*
 * Contract for receiving one AddressInfo through callback.
 */
package com.pelromex.business.gui.order;

import com.pelromex.base.gui.moudel.AddressInfo;

public interface AddressCallBack {
    public void callback(AddressInfo info);
}
