/*
 * Binds post message records to list rows that show the sender's avatar and name, the time, the
 * forum, the content and the original post name. It holds the list it is given rather than a copy.
 * setPostMessage swaps that list, and the caller then calls notifyDataSetChanged.
 */
package com.pelromex.business.gui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.module.PostMessageInfo;
import com.pelromex.business.view.CircleImageView;

import java.util.List;

public class PosrbarMessageAdapter extends BaseAdapter {


    /**
     * This is the caller's own list, so rows the activity appends to it appear after
     * notifyDataSetChanged.
     */
    private List<PostMessageInfo> infos = null;
    private Context context = null;
    private ImageLoaderManager imageLoader = null;

    public PosrbarMessageAdapter(Context context, List<PostMessageInfo> infos) {
        this.infos = infos;
        this.context = context;
        imageLoader = ImageLoaderManager.getInstance();
    }
    
    /**
     * Replaces the list reference only and sends no notification.
     */
    public void setPostMessage(List<PostMessageInfo> infos){
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Rows have no stable ids, so the position stands in as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.post_msg_child_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every bind sets the icon and all text fields, so a recycled row drops the values of the
        // row it showed before.
        PostMessageInfo info = infos.get(i);
        imageLoader.displayImage(info.msgUIcon, holder.icon, imageLoader.getImageLoaderOptions());
        holder.name.setText(info.msgUName);
        holder.time.setText(info.msgTime);
        holder.fourm.setText(info.msgFName);
        holder.content.setText(info.msgConent);
        // Adds a label in front of the original post name.
        holder.post.setText("原帖名："+info.msgPName);
        return convertView;
    }

    /**
     * Caches the six child views, which are looked up once per inflated row.
     */
    class Holder {
        public CircleImageView icon;
        public TextView name;
        public TextView time;
        public TextView fourm;
        public TextView post;
        public TextView content;

        public Holder(View baseview) {
            icon = (CircleImageView) baseview.findViewById(R.id.post_msg_child_uicon);
            name = (TextView) baseview.findViewById(R.id.post_msg_child_uname);
            time = (TextView) baseview.findViewById(R.id.post_msg_child_time);
            fourm = (TextView) baseview.findViewById(R.id.post_msg_child_forum);
            post = (TextView) baseview.findViewById(R.id.post_msg_child_post);
            content = (TextView) baseview.findViewById(R.id.post_msg_child_content);
        }
    }

}
