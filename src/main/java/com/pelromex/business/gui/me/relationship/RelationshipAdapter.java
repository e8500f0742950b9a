/*
 * Binds UserInfo rows to a row layout for the relationship lists and reuses row views through a
 * Holder stored in each view's tag. Each row shows an avatar, a name, an age, an optional badge
 * and a sex icon. Tapping the avatar opens that user's centre page.
 */
package com.pelromex.business.gui.me.relationship;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.forum.UserCentreActivity;

import java.util.List;

public class RelationshipAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The adapter keeps the caller's list object itself, so rows the caller appends show after
	 * notifyDataSetChanged without another setInfos call.
	 */
	private List<UserInfo> infos;
	public RelationshipAdapter(Context context,List<UserInfo> infos){
		this.context = context;
		this.infos = infos;
	}
	
	/**
	 * Swaps only the list reference; nothing redraws until the caller notifies or resets the
	 * adapter.
	 */
	public void setInfos(List<UserInfo> infos){
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		Holder holder = null;
		final UserInfo info = infos.get(position);
		// A recycled view already carries its Holder, so the child view lookups run once per
		// inflated row rather than on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.follow_child_layout, null);
			holder = new Holder(convertView);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		/** 用户头像 **/
		ImageLoaderManager
				.getInstance()
				.displayImage(
						info.userIcon,
						holder.uIcon,
						ImageLoaderManager.getInstance()
								.getImageLoaderOptions(R.drawable.shop_default));
		/** 用户昵称 **/
		holder.name.setText(""+info.userSurname);
		/** 用户年龄 **/
		holder.ageTv.setText(""+info.userAge);
		/** 用户类型 **/
		if(info.userAkira==1){
			holder.actorIcon.setVisibility(View.VISIBLE);
			holder.actorIcon.setImageResource(R.drawable.icon_mybs);
		}else if(info.userAkira==2){
			holder.actorIcon.setVisibility(View.VISIBLE);
			holder.actorIcon.setImageResource(R.drawable.icon_sybs);
		}else{
			holder.actorIcon.setVisibility(View.GONE);
		}
		/** 性别 **/
		if(info.userSex==1){
			holder.sexIcon.setImageResource(R.drawable.nanb);
		}else{
			holder.sexIcon.setImageResource(R.drawable.iconfont_nvbb);
		}
		/** 点击用户图标，进入用户中心 **/
		holder.uIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserCentreActivity.startUserCentreActivity(context, info, null);
			}
		});
		return convertView;
	}
	
	
	class Holder{
		TextView followBtn;				/** 关注还是取消关注 **/
		ImageView uIcon;				/** 用户头像 **/
		TextView name;					/** 用户昵称 **/	
		TextView ageTv;					/** 用户年龄 **/
		ImageView actorIcon;			/** 大神 **/
		ImageView sexIcon;			/** 性别 **/
		
		public Holder(View view){
			uIcon = (ImageView)view.findViewById(R.id.mine_user_icon);
			name = (TextView)view.findViewById(R.id.user_name);
			ageTv = (TextView)view.findViewById(R.id.relationship_age);
			actorIcon = (ImageView)view.findViewById(R.id.icon_image);
			sexIcon = (ImageView)view.findViewById(R.id.sex_icon);
		}
	}
}
