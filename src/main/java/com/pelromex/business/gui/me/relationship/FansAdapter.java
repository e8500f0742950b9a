/*
 * Binds one UserInfo per row of a fans/follow list: avatar, name, age, sex icon, an optional badge
 * and a follow button. The button carries its row position as a tag and only gets the caller's
 * MyOnclickListener when the user is not yet followed, so the owning fragment reads the tag to
 * know which row to follow. Tapping the avatar opens that user's centre page.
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

public class FansAdapter extends BaseAdapter {
	private Context context;
	private List<UserInfo> infos;
	/**
	 * Click handler from the owning fragment, attached only to follow buttons of users not yet
	 * followed.
	 */
	private MyOnclickListener listerner;
	
	public FansAdapter(Context context, List<UserInfo> infos,MyOnclickListener listerner) {
		super();
		this.context = context;
		this.infos = infos;
		this.listerner = listerner;
	}
	/**
	 * Replaces the list without notifying; the caller calls notifyDataSetChanged afterwards.
	 */
	public void setInfos(List<UserInfo> infos) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserInfo info = infos.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.follow_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		//用户头像
		ImageLoaderManager.getInstance().displayImage(info.userIcon, holder.uIcon, 	ImageLoaderManager.getInstance().getImageLoaderOptions(R.drawable.shop_default));
		//name
		holder.name.setText(""+info.userSurname);
		// The empty-string prefix turns the age into text, so setText gets a String and not an int
		// resource id.
		holder.ageTv.setText(""+info.userAge);
		
		//关注
		holder.followBtn.setVisibility(View.VISIBLE);
		// The position is stored as an Integer tag so the shared listener can find the row that
		// was clicked.
		holder.followBtn.setTag(Integer.valueOf(position));
		// A non-zero userAttention means already followed: the button turns gray, shows the
		// followed label and loses its listener, so it can't be clicked again.
		if(info.userAttention != 0){
			holder.followBtn.setBackgroundColor(context.getResources().getColor(R.color.gray));
			holder.followBtn.setText("已关注");
			holder.followBtn.setOnClickListener(null);
		}else{
			holder.followBtn.setBackgroundColor(context.getResources().getColor(R.color.main_stroke_color));
			holder.followBtn.setText("关注");
			holder.followBtn.setOnClickListener(listerner);
		}
		//演决类型
		if(info.userAkira == 1){
			holder.actorIcon.setVisibility(View.VISIBLE);
			holder.actorIcon.setImageResource(R.drawable.icon_mybs);
		}else if(info.userAkira == 2){
			holder.actorIcon.setVisibility(View.VISIBLE);
			holder.actorIcon.setImageResource(R.drawable.icon_sybs);
		}else{
			holder.actorIcon.setVisibility(View.GONE);
		}
		//性别
		if(info.userSex == 1){
			holder.sexIcon.setImageResource(R.drawable.nanb);
		}else{
			holder.sexIcon.setImageResource(R.drawable.iconfont_nvbb);
		}
		
		//头像
		holder.uIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCentreActivity.startUserCentreActivity(context, info, null);
			}
		});
		
		return convertView;
	}
	class Holder {
		ImageView  uIcon;
		TextView  name;
		TextView  ageTv;
		TextView  followBtn;
		ImageView  actorIcon;
		ImageView  sexIcon;
		
		public  Holder(View  view){
			uIcon = (ImageView)view. findViewById(R.id.mine_user_icon);
			name = (TextView)view. findViewById(R.id.user_name);
			ageTv = (TextView)view. findViewById(R.id.relationship_age);
			followBtn= (TextView)view. findViewById(R.id.follow_tv);
			actorIcon = (ImageView)view. findViewById(R.id.icon_image);
			sexIcon = (ImageView)view. findViewById(R.id.sex_icon);
		}

	}
	
	/**
	 * Narrows View.OnClickListener to a named type that the fragment implements and passes into
	 * the adapter.
	 */
	public interface MyOnclickListener extends View.OnClickListener {
	    public abstract void onClick(View view); 
	}

}
