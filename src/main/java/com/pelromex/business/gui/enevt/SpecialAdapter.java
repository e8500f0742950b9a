/*
 * Reuses PromotionAdapter's rows and list handling for special-topic lists, and adds only a setter
 * under another name that forwards to setPromotionInfos.
 */
package com.pelromex.business.gui.enevt;

import android.content.Context;

import com.pelromex.business.module.EnevtInfo;

import java.util.List;

/**
 * 专题列表：与促销活动列表同样的行（专题图、名称、介绍）
 */
public class SpecialAdapter extends PromotionAdapter {

	public SpecialAdapter(Context context, List<EnevtInfo> infos) {
		super(context, infos);
	}

	/**
	 * 只换列表，调用方再 notifyDataSetChanged
	 */
	public void setSpecialInfos(List<EnevtInfo> infos) {
		setPromotionInfos(infos);
	}
}
