package com.pelromex.business.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Chat list whose pull-down header loads older items (LoadListView.RefreshListViewListener is the
 * inherited listener). removeHeaderView() drops the header once nothing older is left.
 */
public class LoadListView extends ReFreshListView {

	public LoadListView(Context context) {
		super(context);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected String[] getHeaderTexts() {
		return new String[] { "下拉查看更多消息", "松开加载", "正在加载..." };
	}

	public void removeHeaderView() {
		header.setPullEnabled(false);
		removeHeaderView(header);
	}
}
