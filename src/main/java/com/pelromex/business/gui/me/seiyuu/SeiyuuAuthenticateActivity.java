/*
 * Shows the parts of a voice-actor authentication from the AkiraInfo passed in as "AKIRA_INFO",
 * and opens one screen per part with the current info. When a part screen returns RESULT_OK
 * carrying a new "AKIRA_INFO", that object replaces info, the labels are redrawn, and it becomes
 * this screen's result. There is no load step: initData returns true and refreshView does nothing.
 */
package com.pelromex.business.gui.me.seiyuu;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.business.R;
import com.pelromex.business.gui.page.WebDetailActivity;
import com.pelromex.business.module.AkiraInfo;
import com.pelromex.business.module.EventInfo;

/**
 * 声优认证: shows the state of the three parts of the authentication (category, avatar, voice) and
 * opens SeiyuuSortActivity, SeiyuuIconActivity and SeiyuuSoundActivity for them. Each returns the
 * updated "AKIRA_INFO", which is handed back to SeiyuuActivity.
 */
public class SeiyuuAuthenticateActivity extends MarketBaseActivity implements View.OnClickListener {

	/**
	 * onActivityResult treats all three request codes alike and never checks which one returned.
	 */
	private static final int REQUEST_SORT = 1;
	private static final int REQUEST_ICON = 2;
	private static final int REQUEST_SOUND = 3;

	private AkiraInfo info = null;

	private TextView statetv;
	private TextView sorttv;
	private TextView icontv;
	private TextView soundtv;

	@Override
	protected void initCenterView() {
		// There is nothing to load, so the loading view is hidden at once.
		loadingView.setVisibility(View.GONE);
		titleBarView.setTitle("声优认证");
		titleBarView.setRightVisibility();
		setCenterView(R.layout.seiyuu_authenticate_layout);
		// info must be present, because showInfo reads its fields without a null check.
		info = (AkiraInfo) getIntent().getSerializableExtra("AKIRA_INFO");
		statetv = (TextView) findViewById(R.id.seiyuu_auth_state);
		sorttv = (TextView) findViewById(R.id.seiyuu_auth_sort_tv);
		icontv = (TextView) findViewById(R.id.seiyuu_auth_icon_tv);
		soundtv = (TextView) findViewById(R.id.seiyuu_auth_sound_tv);
		findViewById(R.id.seiyuu_auth_sort_rl).setOnClickListener(this);
		findViewById(R.id.seiyuu_auth_icon_rl).setOnClickListener(this);
		findViewById(R.id.seiyuu_auth_sound_rl).setOnClickListener(this);
		findViewById(R.id.seiyuu_auth_explain).setOnClickListener(this);
		showInfo();
	}

	private void showInfo() {
		statetv.setText(info.akiraDec);
		// Only an akiraSort from 1 to 9 counts as chosen, so 0, a negative value or 10 and above
		// shows 未选择.
		sorttv.setText(info.akiraSort > 0 && info.akiraSort < 10 ? "已选择" : "未选择");
		icontv.setText(info.IconUrl.equals("") ? "未上传" : "已上传");
		// A non-empty soundAuthHint replaces the recorded or not-recorded label.
		if (!info.soundAuthHint.equals("")) {
			soundtv.setText(info.soundAuthHint);
		} else {
			soundtv.setText(info.akiraUrl.equals("") ? "未录制" : "已录制");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.seiyuu_auth_sort_rl:
				startPart(SeiyuuSortActivity.class, REQUEST_SORT);
				break;
			case R.id.seiyuu_auth_icon_rl:
				startPart(SeiyuuIconActivity.class, REQUEST_ICON);
				break;
			case R.id.seiyuu_auth_sound_rl:
				startPart(SeiyuuSoundActivity.class, REQUEST_SOUND);
				break;
			case R.id.seiyuu_auth_explain:
				// The explanation opens only when akiraExplainUrl is non-empty, and the URL is
				// passed as the eventContent of an EventInfo.
				if (!info.akiraExplainUrl.equals("")) {
					EventInfo einfo = new EventInfo();
					einfo.eventName = "认证说明";
					einfo.eventContent = info.akiraExplainUrl;
					WebDetailActivity.startWebDetailActivity(this, einfo);
				}
				break;
		}
	}

	private void startPart(Class<?> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("AKIRA_INFO", info);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty return leaves info and this screen's result unchanged.
		if (resultCode == RESULT_OK && data != null && data.hasExtra("AKIRA_INFO")) {
			info = (AkiraInfo) data.getSerializableExtra("AKIRA_INFO");
			showInfo();
			Intent intent = new Intent();
			intent.putExtra("AKIRA_INFO", info);
			// The result is overwritten after each part, so the latest info is what goes back to
			// the caller.
			setResult(RESULT_OK, intent);
		}
	}

	@Override
	protected boolean initData(Integer... params) {
		return true;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
	}
}
