/*
 * Vertical view with a dimension's name over a FlowLayout of CheckableButtons, one per list entry,
 * each tagged with its SecendClassify. The layout registers itself as the FlowLayout's checked
 * listener, and onChecked forwards the tapped button's tag to the ClassifyChooseLisener.
 * setClassifyData must run before there is anything to choose.
 */
package com.pelromex.business.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ClassifyChooseLisener;
import com.pelromex.business.module.SecendClassify;
import com.pelromex.business.module.ShopClassifyInfo;

import java.util.List;

/**
 * One spec dimension of a product: its name over a row of value buttons. Choosing a value hands
 * that dimension's SecendClassify to the ClassifyChooseLisener.
 */
public class ClassifyLayout extends LinearLayout implements FlowLayout.OnCheckedListener {
	private TextView nametv = null;
	private FlowLayout valuefl = null;
	private ClassifyChooseLisener lisener = null;

	public ClassifyLayout(Context context) {
		super(context);
		init(context);
	}

	public ClassifyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// A single 10dp size serves as padding, row gap and column gap.
		int dip10 = getResources().getDimensionPixelSize(R.dimen.dip10);
		setPadding(dip10, dip10, dip10, 0);
		nametv = new TextView(context);
		nametv.setTextColor(Color.parseColor("#333333"));
		addView(nametv);
		valuefl = new FlowLayout(context);
		valuefl.setPadding(0, dip10, 0, 0);
		valuefl.setHorizontalSpacing(dip10);
		valuefl.setVerticalSpacing(dip10);
		// Without this registration, taps on the value buttons would never reach onChecked.
		valuefl.setCheckedListener(this);
		addView(valuefl, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setClassifyChooseLisener(ClassifyChooseLisener lisener) {
		this.lisener = lisener;
	}

	/**
	 * infos holds one entry per distinct value of dimension index; each entry's secClassify item at
	 * index gives the label (secName) and the button text (secValue).
	 */
	public void setClassifyData(List<ShopClassifyInfo> infos, int index) {
		// Old buttons are cleared first, so repeated calls replace the row rather than append. A
		// null or empty list leaves the name text as it was.
		valuefl.removeAllViews();
		if (infos == null || infos.size() == 0) {
			return;
		}
		// The label comes from the first entry only, and every entry's secClassify must have an
		// item at index, or get throws IndexOutOfBoundsException.
		nametv.setText(infos.get(0).secClassify.get(index).secName);
		for (ShopClassifyInfo info : infos) {
			SecendClassify sec = info.secClassify.get(index);
			CheckableButton btn = new CheckableButton(getContext());
			btn.setText(sec.secValue);
			btn.setTextSize(14);
			btn.setGravity(Gravity.CENTER);
			btn.setBackgroundResource(R.drawable.hot_checkable_background);
			btn.setTextColor(getResources().getColorStateList(R.color.gray));
			// The tag carries the SecendClassify, so onChecked can hand it on without a lookup.
			btn.setTag(sec);
			valuefl.addView(btn);
		}
	}

	@Override
	public void onChecked(CheckableButton buttonView) {
		// Only a button that is checked is forwarded, and nothing happens until a listener is set.
		if (lisener != null && buttonView.isChecked()) {
			lisener.onChooseClassify((SecendClassify) buttonView.getTag());
		}
	}
}
