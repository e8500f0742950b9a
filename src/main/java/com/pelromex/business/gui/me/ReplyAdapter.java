package com.pelromex.business.gui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.business.R;
import com.pelromex.business.module.MessageInfo;

import java.util.List;

/**
 * List rows for reply messages (ReplyFragment): who replied, on which post, the reply, the replied
 * text and the time, with a new-message mark.
 */
public class ReplyAdapter extends BaseAdapter {
    private List<MessageInfo> infos = null;
    private Context context;

    public ReplyAdapter(Context context, List<MessageInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    public void setInfos(List<MessageInfo> infos) {
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.reply_message_child_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MessageInfo info = infos.get(position);
        holder.nameTv.setText(info.communityUserName);
        holder.postNameTv.setText(info.postName);
        holder.contentTv.setText(info.communityContent);
        holder.otherTv.setText(info.communityOther);
        holder.timeTv.setText(info.communityTime);
        // As in CommentaryAdapter: type 1 keeps the mark's space but hides it.
        holder.iv.setVisibility(info.type == 1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    class Holder {
        TextView nameTv;
        TextView postNameTv;
        TextView contentTv;
        TextView otherTv;
        TextView timeTv;
        ImageView iv;

        public Holder(View view) {
            nameTv = (TextView) view.findViewById(R.id.reply_user_tv);
            postNameTv = (TextView) view.findViewById(R.id.reply_post_tv);
            contentTv = (TextView) view.findViewById(R.id.reply_content_tv);
            otherTv = (TextView) view.findViewById(R.id.reply_other_tv);
            timeTv = (TextView) view.findViewById(R.id.reply_time_tv);
            iv = (ImageView) view.findViewById(R.id.reply_new_message_iv);
        }
    }
}
