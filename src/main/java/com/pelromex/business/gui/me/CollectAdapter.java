/*
 * Binds each ShopInfo to a favourites row that shows its image, an optional flag image, its name,
 * two prices, its purchase count and its rating count, reusing row views through a Holder stored
 * in the view tag. It holds the caller's lists by reference: CollectActivity passes the rows
 * through setCollectInfos and the tick flags through setSelect, and must call notifyDataSetChanged
 * after changing them. In edit mode each row's checkbox shows its flag from select and is tagged
 * with its position, so the shared selectListener can update that flag.
 */
package com.pelromex.business.gui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.util.DLog;
import com.pelromex.business.R;
import com.pelromex.business.module.ShopInfo;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

    private List<ShopInfo> infos = null;
    private Context context = null;
    private ImageLoaderManager imageLoader = null;
    private CompoundButton.OnCheckedChangeListener selectListener = null;
    /**
     * Tick flags indexed like infos. They are read only in edit mode, where the list must hold an
     * entry for every position.
     */
    private List<Boolean> select = null;
    private boolean hasEdit = false;

    /**
     * This constructor leaves infos null, so setCollectInfos must be called before the adapter is
     * attached, because getCount reads its size.
     */
    public CollectAdapter(Context context) {
        this.context = context;
        this.imageLoader = ImageLoaderManager.getInstance();
    }

    public CollectAdapter(Context context, List<ShopInfo> infos) {
        this.context = context;
        this.infos = infos;
        this.imageLoader = ImageLoaderManager.getInstance();
    }

    public void setCollectInfos(List<ShopInfo> infos) {
        this.infos = infos;
    }

    public void setSelect(List<Boolean> sel) {
        this.select = sel;
    }

    public void setEdit(boolean hasEdit) {
        this.hasEdit = hasEdit;
    }

    public void setSelectListener(
            CompoundButton.OnCheckedChangeListener selectListener) {
        this.selectListener = selectListener;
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
        // The row id is just the position, so ids shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // A recycled view already carries its Holder in the tag, so the child views are looked up
        // only once per inflated row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.collect_new_child_layout, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // The tag and listener are set before setChecked. If a recycled checkbox changes state,
        // the listener then writes this row's own flag back to this row's index, not the previous
        // row's.
        if (selectListener != null) {
            holder.select.setTag(Integer.valueOf(position));
            holder.select.setOnCheckedChangeListener(selectListener);
        }

        if (hasEdit) {
            holder.select.setVisibility(View.VISIBLE);
            holder.select.setChecked(select.get(position));
        } else {
            holder.select.setVisibility(View.GONE);
        }
        // The flag image is shown only when the row has a non-empty flag URL; otherwise it is
        // hidden, so a recycled row does not keep an old image.
        if (!infos.get(position).getShopFlag().equals("")) {
            imageLoader.displayImage(infos.get(position).getShopFlag(), holder.flag, imageLoader.getImageLoaderOptions());
            holder.flag.setVisibility(View.VISIBLE);
        } else {
            holder.flag.setVisibility(View.GONE);
        }
        imageLoader.displayImage(infos.get(position).getShopIcon(), holder.icon, imageLoader.getImageLoaderOptions());
        holder.shopname.setText(infos.get(position).getShopName());
        // Both prices are shown as "¥" followed by the value's string form.
        holder.shopPrice.setText("¥" + infos.get(position).getShopPrice());
        holder.shopPrePrice.setText("¥" + infos.get(position).getShopPreferential());
        holder.shopBuy.setText(infos.get(position).getShopBuy()
                + "人已购买");
        holder.shopCom.setText(infos.get(position).getShopComment()
                + "人好评");
        DLog.d("devlog", "hasEdit:" + hasEdit);
        return view;
    }

    class Holder {
        ImageView icon;
        CheckBox select;
        TextView shopname;
        TextView shopPrice;
        TextView shopPrePrice;
        TextView shopBuy;
        TextView shopCom;
        ImageView flag;


        public Holder(View view) {
            icon = (ImageView) view.findViewById(R.id.collect_child_icon);
            select = (CheckBox) view.findViewById(R.id.collect_weixuan);
            shopname = (TextView) view.findViewById(R.id.collect_child_name);
            shopPrice = (TextView) view
                    .findViewById(R.id.collect_child_price);
            shopPrePrice = (TextView) view
                    .findViewById(R.id.collect_child_pre_price);
            shopBuy = (TextView) view
                    .findViewById(R.id.collect_child_buy);
            shopCom = (TextView) view
                    .findViewById(R.id.collect_child_comment);
            flag = (ImageView) view.findViewById(R.id.collect_child_flag_icon);

        }
    }
}
