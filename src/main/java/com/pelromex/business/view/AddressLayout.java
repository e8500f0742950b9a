package com.pelromex.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelromex.base.gui.moudel.AddressInfo;
import com.pelromex.base.util.EAsyncTask;
import com.pelromex.business.R;
import com.pelromex.business.control.LocateCallBackInterface;
import com.pelromex.business.control.LocateManager;
import com.pelromex.business.gui.order.AddressCallBack;
import com.pelromex.business.module.LocateInfo;

import java.util.List;

/**
 * Province / city / area picker built on LocateWheelLayout with the city list LocateManager keeps.
 * initProvince() fills it; the AddressCallBack hears the selection once filled and after every
 * turn of a wheel. setAreaVisibility hides the area wheel when only province and city matter.
 */
public class AddressLayout extends LinearLayout implements WheelChangeInterface, LocateCallBackInterface {
	private LocateWheelLayout wheel = null;
	private AddressCallBack callBack = null;
	private boolean loaded = false;

	public AddressLayout(Context context) {
		super(context);
		init(context);
	}

	public AddressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		wheel = new LocateWheelLayout(context);
		addView(wheel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		wheel.callBack(this);
	}

	public void setAreaVisibility(int visibility) {
		wheel.findViewById(R.id.location_area).setVisibility(visibility);
	}

	public void setCallBack(AddressCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Reads the cached city list off the main thread; without one it is downloaded.
	 */
	public void initProvince() {
		if (loaded) {
			return;
		}
		new EAsyncTask<Void, Void, List<LocateInfo>>() {
			@Override
			protected List<LocateInfo> doInBackground(Void... params) {
				return LocateManager.getInstance().getCacheLocate();
			}

			@Override
			protected void onPostExecute(List<LocateInfo> result) {
				if (result != null && result.size() != 0) {
					onLoadFinish(result);
				} else {
					LocateManager.getInstance().loadLocate(AddressLayout.this);
				}
			}
		}.doExecutor();
	}

	@Override
	public void onLoadFinish(List<LocateInfo> mdata) {
		if (loaded) {
			return;
		}
		loaded = true;
		wheel.setWheelData(mdata);
		sendAddress();
	}

	@Override
	public void onLoadFaild() {
	}

	@Override
	public void callbackWheel() {
		// Read once the change has run through all three wheels.
		post(new Runnable() {
			@Override
			public void run() {
				sendAddress();
			}
		});
	}

	private void sendAddress() {
		if (callBack == null) {
			return;
		}
		int[] ids = wheel.getLocateId();
		String[] names = wheel.getLocateName();
		AddressInfo info = new AddressInfo();
		info.addressProvinceId = ids[0];
		info.addressCityId = ids[1];
		info.addressAreaId = ids[2];
		info.addressProvince = names[0];
		info.addressCity = names[1];
		info.addressArea = names[2];
		callBack.callback(info);
	}
}
