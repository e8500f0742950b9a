/*
 * Feeds a wheel widget the locateName of each LocateInfo in a list, treating a null or empty list
 * as zero items.
 */
package com.pelromex.business.gui.account;

import android.content.Context;

import com.pelromex.business.module.LocateInfo;
import com.pelromex.business.wheel.adapter.AbstractWheelTextAdapter;

import java.util.List;

public class AddressWheelAdapter extends AbstractWheelTextAdapter{
	private List<LocateInfo> loction = null;

	public AddressWheelAdapter(Context context, List<LocateInfo> loction) {
		super(context);
		this.loction = loction;
	}
	
	@Override
	public int getItemsCount() {
		return loction != null && loction.size() != 0 ? loction.size() : 0;
	}
	
	@Override
	protected CharSequence getItemText(int index) {
		// An index outside 0 to size-1 yields an empty string instead of throwing.
		return loction != null && loction.size() != 0 ? ((index >= 0 && index < loction.size()) ? loction.get(index).locateName: "") : "";
	}
}
