/*
 * Feeds the share grid, where each cell shows an icon and a label for one ResolveInfo from the
 * given list. Known targets, matched by activity or package name, get a bundled icon and a fixed
 * label, and any other target uses the icon and label the package manager loads. Cells are
 * recycled through a Holder kept in the view tag.
 */
package com.pelromex.business.gui.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.business.R;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * ShareActivity passes the same list it indexes on click, so grid positions and list positions
	 * match.
	 */
	private List<ResolveInfo> rinfos;
	private PackageManager pkgmanager;
	private Resources res = null;
	
	
	public ShareAdapter(List<ResolveInfo> rinfos ,Context context) {
		super();
		this.context = context;
		this.rinfos = rinfos;
		// The package manager is kept for loading fallback icons and labels in getView.
		pkgmanager = context.getPackageManager();
		res = context.getResources();
	}

	@Override
	public int getCount() {
		return rinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return rinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new cell is inflated only when no recycled view is given, and its child views are
		// looked up once and stored in the tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.share_child_layout, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.share_icon);
			holder.name = (TextView) convertView.findViewById(R.id.share_name);
			convertView.setTag(holder);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		
		ResolveInfo info = rinfos.get(position);
		// The checks run in order and the first match wins; the fourth check needs both the
		// package and activity names, the fifth only the package.
		if(info.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI")) {//weixin
			holder.icon.setImageResource(R.drawable.share_icon_weixin);
			holder.name.setText("微信");
		}else if(info.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")){
			holder.icon.setImageResource(R.drawable.share_icon_pyq);
			holder.name.setText("朋友圈");
		}else if(info.activityInfo.name.equals("com.tencent.mobileqq.activity.JumpActivity")){
			holder.icon.setImageResource(R.drawable.share_icon_qq);
			holder.name.setText("QQ");
		}else if(info.activityInfo.packageName.equals("com.qzone")
        		&&info.activityInfo.name.equals("com.qzonex.module.operation.ui.QZonePublishMoodActivity")){
			holder.icon.setImageResource(R.drawable.share_qzon_icon);
			holder.name.setText("空间");
		}else if(info.activityInfo.packageName.equals("com.sina.weibo")){
			holder.icon.setImageResource(R.drawable.share_icon_wb);
			holder.name.setText("微博");
		}else {
			// For targets without a bundled icon, the icon and label are loaded from the package
			// manager on every bind.
			holder.icon.setImageDrawable(info.loadIcon(pkgmanager));
			holder.name.setText(info.loadLabel(pkgmanager).toString());
		}
		
		
		return convertView;
	}
	
	/**
	 * Caches a cell's icon and name views so recycled cells skip findViewById.
	 */
	class Holder {
		public ImageView icon;
		public TextView name;
	}
	


	
}
