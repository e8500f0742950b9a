/*
 * Binds MessageInfo entries to rows showing user name, post name, other text, content and time,
 * reusing rows through a Holder kept in the view tag. Entries with type 1 hide the indicator image
 * while keeping its space, and any other type shows it. The list is held by reference, so callers
 * replace it with setInfos and then notify the adapter.
 */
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

public class CommentaryAdapter extends BaseAdapter {
    private List<MessageInfo> infos = null;
    private Context context;

    public CommentaryAdapter(Context context, List<MessageInfo> infos){
        this.context = context;
        this.infos = infos;
    }

    /**
     * Only swaps the reference; the list view updates after the caller calls notifyDataSetChanged.
     */
    public void setInfos(List<MessageInfo> infos){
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflates and looks up the child views only for a new row; a recycled row reuses the
        // Holder from its tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.commentary_message_child_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.nameTv.setText(infos.get(position).communityUserName);
        holder.postNameTv.setText(infos.get(position).postName);
        holder.otherTv.setText(infos.get(position).communityOther);
        holder.contentTv.setText(infos.get(position).communityContent);
        holder.timeTv.setText(infos.get(position).communityTime);

        // INVISIBLE rather than GONE keeps the image's space in the row layout. Both branches set
        // visibility, so a recycled row never keeps the previous row's state.
        if (infos.get(position).type == 1){
            holder.iv.setVisibility(View.INVISIBLE);
        } else {
            holder.iv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so getView does not repeat findViewById for recycled rows.
     */
    class Holder{
        TextView nameTv;
        TextView postNameTv;
        TextView contentTv;
        TextView otherTv;
        TextView timeTv;
        ImageView iv;

        public Holder(View view){
            nameTv = (TextView) view.findViewById(R.id.commentary_user_tv);
            postNameTv = (TextView) view.findViewById(R.id.commentary_post_tv);
            contentTv = (TextView) view.findViewById(R.id.commentarymessage_content_tv);
            otherTv = (TextView) view.findViewById(R.id.commentarymessage_other_tv);
            timeTv = (TextView) view.findViewById(R.id.commentary_message_time_tv);
            iv = (ImageView) view.findViewById(R.id.commentary_new_message_iv);
        }
    }
}
