/*
 * Typed request for the classify list: AbstractApiRequest reads method, URL, parameters and
 * headers from the ClassifyListParam, and the listener receives a ClassifyListResponse.
 */
package com.pelromex.business.net.request;

import com.android.volley.Response;
import com.pelromex.business.net.parameter.ClassifyListParam;
import com.pelromex.business.net.response.ClassifyListResponse;

public class ClassifyRequest extends AbstractApiRequest<ClassifyListResponse> {

    public ClassifyRequest(
            ClassifyListParam request,
            Response.Listener<ClassifyListResponse> listener, Response.ErrorListener errorListener) {
        super(request, listener, errorListener);
    }
}
