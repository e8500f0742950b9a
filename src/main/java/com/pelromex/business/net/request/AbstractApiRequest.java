/*
 * Turns an IRequest into a GsonRequest: method, URL and response class go to the super
 * constructor, then params, path params and headers are copied in, a User-Agent from the shared
 * UserAgent is set, and Volley's DefaultRetryPolicy allows one retry whose timeout grows from
 * 20000 ms by factor 2 to 60000 ms.
 */
package com.pelromex.business.net.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.pelromex.business.net.api.IRequest;

public abstract class AbstractApiRequest<T> extends GsonRequest<T> {

    /**
     *
     * @param apiRequest 参数构建器
     * @param listener 获取数据成功的callback
     * @param errorListener 获取数据失败的callback
     */
    public AbstractApiRequest(IRequest apiRequest,
            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(apiRequest.getMethod(), apiRequest.getUrl(), apiRequest.getResponseClazz(),
                listener, errorListener);
        setParams(apiRequest.getParams());
        setPathParams(apiRequest.getPathParams());
        setHeaders(apiRequest.getHeaders());
        // Set after setHeaders, so this value is applied on top of the headers taken from
        // apiRequest.
        this.setHeader("User-Agent", UserAgent.singleton().toUserAgent());
        // 设置超时和重连策略，超时20s重连一次
        setRetryPolicy(new DefaultRetryPolicy(
                20000, 1, 2.0F));
    }
}
