/*
 * Declares the address lookup call, whose result or failure is delivered through a
 * NetClient.OnResponse callback.
 */
package com.pelromex.business.net.api;

import com.android.volley.Request;
import com.pelromex.business.module.Address;

public interface AddressApi extends NetClient.Error{

	Request getClassify(final NetClient.OnResponse<Address> response);
}
