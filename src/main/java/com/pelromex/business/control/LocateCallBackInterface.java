/*
 * Callback pair for location loading: a LocateInfo list on success, or a no-argument failure
 * signal.
 */
package com.pelromex.business.control;

import com.pelromex.business.module.LocateInfo;

import java.util.List;

public interface LocateCallBackInterface {

	// 下载成功返回
	public void onLoadFinish(List<LocateInfo> mdata);

	// 下载失败返回
	public void onLoadFaild();
}
