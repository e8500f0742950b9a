/*
 * Volley request that sends form params and headers, fills {name} placeholders in its URL from the
 * path params, parses the response body with Gson into clazz and delivers it to the listener.
 * Params, path params and headers are set after construction and before Volley sends the request.
 * A body that cannot be decoded or parsed becomes a ParseError, which Volley routes to the error
 * listener instead.
 */
package com.pelromex.business.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley请求：表单参数、请求头、URL中的{路径参数}，响应体用Gson解析成clazz
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    /**
     * Stays null until setParams is called, and getParams then returns null.
     */
    private Map<String, String> params;
    private Map<String, String> pathParams;
    /**
     * Final and filled with putAll, so setHeaders merges into earlier headers and a repeated key
     * keeps the newest value.
     */
    private final Map<String, String> headers = new HashMap<String, String>();

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setPathParams(Map<String, String> pathParams) {
        this.pathParams = pathParams;
    }

    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    /** Each {name} in the URL is replaced by its path param, URL-encoded. */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (pathParams != null) {
            for (Map.Entry<String, String> entry : pathParams.entrySet()) {
                try {
                    // Example: "/shop/{id}" with id "a b" becomes "/shop/a+b", because URLEncoder
                    // turns a space into "+". If encoding throws, the raw value is inserted
                    // instead.
                    url = url.replace("{" + entry.getKey() + "}", URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Exception e) {
                    url = url.replace("{" + entry.getKey() + "}", entry.getValue());
                }
            }
        }
        return url;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry is built from the response's own headers.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
