/*
 * Binds a list of CouponInfo to rows inflated from coupon_child_layout. A Holder kept in each
 * row's tag is reused on recycling. The type given at construction picks the colours: 1 uses the
 * main colour, and any other value greys every field with the hint colour.
 */
package com.pelromex.business.gui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelromex.business.R;
import com.pelromex.business.module.CouponInfo;

import java.util.List;

/**
 * 优惠券
 */
public class CouponAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference and must not be null, since getCount calls size on
     * it. After setCouponInfos the caller must call notifyDataSetChanged, as CouponFragment does.
     */
    private List<CouponInfo> infos = null;
    private Context context = null;
    /**
     * 1 means available coupons. Any other value is drawn greyed.
     */
    private int type = 1;

    public CouponAdapter(Context context, List<CouponInfo> infos, int type) {
        this.context = context;
        this.infos = infos;
        this.type = type;
    }

    public void setCouponInfos(List<CouponInfo> infos) {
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
        // The row position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflates and looks up the views only when there is no recycled row; otherwise the cached
        // Holder is taken from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_child_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CouponInfo info = infos.get(position);

        // Concatenation turns the price into a String before it is shown.
        holder.couponPrice.setText(info.getCouponPrice() + "");
        holder.couponName.setText(info.getCouponName());
        holder.couponTime.setText(info.getCouponTime());
        holder.couponCondition.setText(info.getCouponCondition());
        // Each branch sets all four views, so a recycled row never keeps its earlier colours.
        if (type == 1) {
            holder.couponPrice.setBackgroundResource(R.color.main_color);
            holder.couponName.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.couponTime.setTextColor(context.getResources().getColor(R.color.title_txt_color));
            holder.couponCondition.setTextColor(context.getResources().getColor(R.color.title_txt_color));
        } else {
            holder.couponPrice.setBackgroundResource(R.color.hint_color);
            holder.couponName.setTextColor(context.getResources().getColor(R.color.hint_color));
            holder.couponTime.setTextColor(context.getResources().getColor(R.color.hint_color));
            holder.couponCondition.setTextColor(context.getResources().getColor(R.color.hint_color));
        }
        return convertView;
    }

    /**
     * Caches findViewById results so recycled rows skip the lookups.
     */
    class Holder {
        TextView couponPrice;
        TextView couponFull;
        TextView couponName;
        TextView couponTime;
        TextView couponCondition;

        public Holder(View view) {
            couponPrice = (TextView) view.findViewById(R.id.coupon_child_price);
            couponName = (TextView) view.findViewById(R.id.coupon_child_name);
            couponTime = (TextView) view.findViewById(R.id.coupon_child_time);
            couponCondition = (TextView) view.findViewById(R.id.coupon_child_condition);
        }
    }


}
