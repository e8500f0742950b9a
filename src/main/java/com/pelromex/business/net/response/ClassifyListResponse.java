package com.pelromex.business.net.response;

/**
 * 分类列表接口的响应
 */
public class ClassifyListResponse extends AbstractResponse {
}
