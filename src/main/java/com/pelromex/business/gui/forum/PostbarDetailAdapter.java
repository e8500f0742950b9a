/*
 * Binds a list of comment records to rows of a list, reusing row views through a Holder kept in
 * each view's tag. Each row shows the commenter's surname, plus either a formatted reply line or
 * the plain comment text. When a click listener has been set, the name view carries its comment
 * record as a tag, so one shared listener can tell which comment was tapped. setPostbarComment
 * only swaps the list, so rows change only after notifyDataSetChanged is called.
 */
package com.pelromex.business.gui.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.PostbarCommentInfo;

import java.util.List;

public class PostbarDetailAdapter extends BaseAdapter {
	private List<PostbarCommentInfo> infos = null;
	private Context context = null;
	private View.OnClickListener commentLisener = null;

	public PostbarDetailAdapter(Context context, List<PostbarCommentInfo> infos) {
		this.infos = infos;
		this.context = context;
	}

	public void setPostbarComment(List<PostbarCommentInfo> infos) {
		this.infos = infos;
	}

	public void setCommentListener(View.OnClickListener l) {
		this.commentLisener = l;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated and its Holder stored once; recycled rows get the same Holder back
		// from the tag, which skips the findViewById lookups.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.postbar_detail_child_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final PostbarCommentInfo info = infos.get(position);
		holder.name.setText(info.postCUserInfo.userSurname);
		// With no listener set, name views get no tag and no click handler.
		if (null != commentLisener) {
			holder.name.setTag(info);
			holder.name.setOnClickListener(commentLisener);
		}

		// A comment that answers another user fills the reply line instead of the content line.
		// For example, replied-to surname "Li" and content "ok" pass "Li:ok" into
		// replay_comment_txt.
		if (StringUtil.hasData(info.postCReSurName)) {
			holder.rename.setText(context.getResources().getString(
					R.string.replay_comment_txt,
					info.postCReSurName + ":" + info.postCContent));
			// The unused text view is cleared because a recycled row may still hold the previous
			// row's text.
			holder.content.setText("");
		} else {
			holder.rename.setText("");
			holder.content.setText(info.postCContent);
		}
		return convertView;
	}

	class Holder {
		public TextView name, rename, content;

		public Holder(View parent) {
			name = (TextView) parent
					.findViewById(R.id.postbar_reply_child_name);
			rename = (TextView) parent
					.findViewById(R.id.postbar_reply_child_rename);
			content = (TextView) parent
					.findViewById(R.id.postbar_reply_child_content);
		}
	}

}
