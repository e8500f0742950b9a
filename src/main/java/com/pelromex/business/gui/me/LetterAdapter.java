/*
 * Adapts a list of MessageInfo to rows that show a user name, a second line, a time, an optional
 * content line and a marker icon. Recycled rows are reused through a Holder kept in the view's
 * tag. setInfos swaps the list, after which the caller must call notifyDataSetChanged for the rows
 * to redraw.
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

public class LetterAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference; getCount and getView read it directly.
     */
    private List<MessageInfo> infos = null;
    private Context context;

    public LetterAdapter(Context context, List<MessageInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    public void setInfos(List<MessageInfo> infos) {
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        Holder holder = null;
        if (converView == null) {
            converView = LayoutInflater.from(context).inflate(R.layout.letter_message_child_layout, null);
            holder = new Holder(converView);
            converView.setTag(holder);
        } else {
            holder = (Holder) converView.getTag();
        }
        holder.nameTv.setText(infos.get(position).communityUserName);
        holder.otherTv.setText(infos.get(position).communityOther);
        // Empty content hides the line with GONE so it takes no space, and a null content would
        // throw here. Both branches set visibility because a recycled row keeps the state of the
        // row it showed before.
        if (!infos.get(position).communityContent.equals("")) {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(infos.get(position).communityContent);
        } else {
            holder.contentTv.setVisibility(View.GONE);
        }
        holder.timeTv.setText(infos.get(position).communityTime);
        // A type of 1 hides the icon with INVISIBLE, which keeps its space so the row layout does
        // not shift. Every other type shows it, and both branches run for the same recycling
        // reason as above.
        if (infos.get(position).type == 1) {
            holder.iv.setVisibility(View.INVISIBLE);
        } else {
            holder.iv.setVisibility(View.VISIBLE);
        }
        return converView;
    }

    class Holder {
        TextView nameTv, contentTv, otherTv, timeTv;
        ImageView iv;

        public Holder(View view) {
            nameTv = (TextView) view.findViewById(R.id.letter_user_tv);
            contentTv = (TextView) view
                    .findViewById(R.id.lettermessage_content_tv);
            otherTv = (TextView) view.findViewById(R.id.lettermessage_other_tv);
            timeTv = (TextView) view.findViewById(R.id.letter_message_time_tv);
            iv = (ImageView) view.findViewById(R.id.letter_new_message_iv);

        }
    }

}
