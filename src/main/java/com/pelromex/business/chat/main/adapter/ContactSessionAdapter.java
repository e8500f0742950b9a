/*
 * Binds a list of contact entities to chat-session rows, each showing avatar, badge, gender and
 * age, name, last voice time and unread count. The list comes from the constructor or
 * setForumInfos, and neither one refreshes the view. Rows are recycled through a Holder kept in
 * each view's tag, so every bind must reset the state of each widget. Tapping a row passes its
 * whole entity to the chat method of the Listener given to setListener.
 */
package com.pelromex.business.chat.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.module.Shengyou.ARRAYEntity;
import com.pelromex.business.view.RoundImageView;

import java.util.List;

public class ContactSessionAdapter extends BaseAdapter implements  View.OnClickListener {
	private List<ARRAYEntity> arrayEntities = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;

	/**
	 * Swaps only the list reference, so notifyDataSetChanged is needed before rows reflect it.
	 */
	public void setForumInfos(List<ARRAYEntity> forumInfos) {
		this.arrayEntities = forumInfos;
	}

	public ContactSessionAdapter(Context appContext, List<ARRAYEntity> forumInfo) {

		this.arrayEntities = forumInfo;
		this.context = appContext;
		// 图片加载器
		imageLoader = ImageLoaderManager.getInstance();
	}

	@Override
	public int getCount() {
		// The list must be non-null before the list view asks for the count; an empty list simply
		// yields no rows.
		return arrayEntities.size();

	}

	@Override
	public Object getItem(int i) {
		return arrayEntities.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the row id.
		return i;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Returns no view instead of indexing past the end when the list holds position or fewer
		// entries.
		if (arrayEntities.size() <= position)
			return null;

		Holder holder;

		// 首次加载
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_contact_chat_list, null);
			// Child views are looked up once per inflated row and reused through the tag on later
			// binds.
			holder = new Holder(view);
			view.setTag(holder);
		}
		// 缓存
		else {
			holder = (Holder) view.getTag();
		}

		final ARRAYEntity info = arrayEntities.get(position);
		imageLoader.displayImage(info.getOPERA_U_ICON(), holder.headLogo, imageLoader.getImageLoaderOptions());
		String temp = info.getOPERA_HIGH();
		// Badge rule: empty or "0" hides the badge, "2" and "1" pick two different icons, and any
		// other value leaves res at 0.
		if (TextUtils.isEmpty(temp) || TextUtils.equals("0", temp)) {
			holder.mybs.setVisibility(View.GONE);
		} else {
			int res = 0;
			if (TextUtils.equals("2", temp)) {
				res = R.drawable.icon_mybsl;
			} else if (TextUtils.equals("1", temp)) {
				res = R.drawable.icon_sybsl;
			}
			holder.mybs.setImageResource(res);
			holder.mybs.setVisibility(View.VISIBLE);
		}
		// Gender "1" puts the boy icon left of the age and "2" the girl icon. Anything else clears
		// the icon, so a recycled row never keeps a stale one.
		if (TextUtils.equals(info.getOPERA_U_SEX(), "1")) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.sex_boy_icon);
			holder.age.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else if (TextUtils.equals(info.getOPERA_U_SEX(), "2")) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.sex_gril_icon);
			holder.age.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else {
			holder.age.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		holder.age.setText(info.getOPERA_U_AGE());
		holder.nickName.setText(info.getOPERA_U_SURNAME());
		// A new listener is set on every bind, so a recycled row reports the entity it currently
		// shows, not the one it was inflated for.
		view.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.chat(info);
			}
		});


		holder.timeAgo.setText(info.getOPERA_LAST_VOICE_TIME());
		// The label shows only for a positive count; for example, 3 displays "3", while 0 hides
		// it.
		if(info.getUnreadCount() > 0) {
			holder.newMsgCount.setText("" + info.getUnreadCount());
			holder.newMsgCount.setVisibility(View.VISIBLE);
		} else {
			holder.newMsgCount.setVisibility(View.GONE);
		}
		return view;
	}


	@Override
	public void onClick(View view) {
		view.getId();

	}

	/**
	 * Child views of one row, found at inflation time.
	 */
	class Holder {
		public RoundImageView headLogo;

		public ImageView mybs;

		public TextView nickName;
		public TextView age;
		public TextView timeAgo;
		public TextView newMsgCount;

		public Holder(View baseview) {
			headLogo = (RoundImageView) baseview.findViewById(R.id.headLogo);
			mybs = (ImageView) baseview.findViewById(R.id.mybs);
			nickName = (TextView) baseview.findViewById(R.id.nickName);
			age = (TextView) baseview.findViewById(R.id.age);
			timeAgo = (TextView) baseview.findViewById(R.id.timeAgo);
			newMsgCount = (TextView) baseview.findViewById(R.id.tab_new_msg_label);
		}
	}


	/**
	 * Read only when a row is tapped, so it can be set after the adapter is built.
	 */
	private Listener listener;
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Of these callbacks, this adapter invokes only chat, passing the tapped row's whole entity.
	 */
	public interface Listener {
		void call(String recordId, int callGold);

		void chat(ARRAYEntity name);

		void toUserInfo(String recordId);
	}
}
