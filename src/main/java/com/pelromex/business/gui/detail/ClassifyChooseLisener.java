/*
 * Callback that receives the chosen SecendClassify.
 */
package com.pelromex.business.gui.detail;

import com.pelromex.business.module.SecendClassify;

public interface ClassifyChooseLisener {
	
	/**
	 * 分类选择监听器
	 */
	public void onChooseClassify(SecendClassify classify);

}
