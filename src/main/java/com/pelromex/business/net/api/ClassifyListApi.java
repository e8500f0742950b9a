/*
 * Declares the call that fetches the classification list as a ClassList, delivered through a
 * NetClient.OnResponse callback.
 */
package com.pelromex.business.net.api;

import com.android.volley.Request;
import com.pelromex.business.module.ClassList;

public interface ClassifyListApi extends NetClient.Error{

	/**
	 * 分类列表接口
	 */
	Request getClassify(final NetClient.OnResponse<ClassList> response);
}
