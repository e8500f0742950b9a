/*
 * Adapts a list of AddressInfo to rows that show the recipient, the phone number and a full
 * address. The address is built from province, city, area and detail. Recycled row views are
 * reused through a Holder kept in each view's tag. The activity sets one click listener that every
 * row's edit icon shares, and the row position stored as the icon's tag lets that listener find
 * the address.
 */
package com.pelromex.business.gui.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.gui.moudel.AddressInfo;
import com.pelromex.business.R;

import java.util.List;

 /* 收货信息子布局
 *
 */
public class HarvestInfoAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Holds the caller's list by reference, so changes the activity makes to that same list show
     * after notifyDataSetChanged.
     */
    private List<AddressInfo> infos = null;
    private View.OnClickListener onclickListener = null;

    public HarvestInfoAdapter(Context context, List<AddressInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    public void setbuttonclicktListener(View.OnClickListener selectListener) {
        this.onclickListener = selectListener;
    }

    public void setHarvestinfos(List<AddressInfo> info) {
        // Only swaps the reference; the rows redraw after the caller notifies the adapter.
        this.infos = info;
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
        // The position doubles as the id, so a row's id changes when rows above it are removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout params declared on the layout's root are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.harvestinfo_child_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The tag is set again on every bind because a recycled view still carries the position of
        // the row it showed before. With no listener set, the icon is left unwired.
        if (onclickListener != null) {
            holder.editbtn.setTag(position);
            holder.editbtn.setOnClickListener(onclickListener);
        }
        //收货人
        holder.nametv.setText("收货人：" + infos.get(position).addressName);
        //收货手机号
        holder.phonetv.setText(infos.get(position).addressPhone);
        //收货地址
        holder.addresstv.setText("收获地址：" + infos.get(position).addressProvince
                + infos.get(position).addressCity + infos.get(position).addressArea
                +infos.get(position).addressDetail
        );

        return convertView;
    }

    class Holder {
        TextView nametv, phonetv, addresstv;
        ImageView editbtn;

        public Holder(View v) {
            this.nametv = (TextView) v.findViewById(R.id.harvestinfo_name);
            this.phonetv = (TextView) v.findViewById(R.id.harvestinfo_phone);
            this.addresstv = (TextView) v.findViewById(R.id.harvestinfo_address);
            this.editbtn = (ImageView) v.findViewById(R.id.harvestinfo_imgview);
        }
    }
}
