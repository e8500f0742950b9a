/*
 * Shows a flat list of ShopInfo as rows of two product cards, so row n draws entry 2n on the left
 * and entry 2n+1 on the right. getView fills a Holder that is cached in each row view's tag. It
 * also stores on each card both the ShopInfo and its flat index, under separate tag slots. The
 * shared itemlistener reads those tags back on a click, clones the DataCollectInfo given to the
 * constructor, marks the clone with action "3" and the index, and opens the shop detail screen.
 * setClassListInfos only swaps the list reference, so the rows redraw only after the adapter is
 * notified.
 */
package com.pelromex.business.gui.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.module.ShopInfo;

import java.util.List;

/**
 * 二级列表的Adapter
 * 
 */
public class ClassListAdapter extends BaseAdapter {
    /**
     * Two consecutive entries share one row, and indexes into this list are the positions reported
     * to data collection.
     */
    private List<ShopInfo>     infos       = null;

    /**
     * Used to inflate rows, to build the placeholder view and to launch the detail screen.
     */
    private Context            context     = null;

    private ImageLoaderManager imageLoader = null;

    /**
     * Template for click records; each click sets action and position on the result of clone(),
     * not on this field.
     */
    private DataCollectInfo    collectInfo = null;

    public ClassListAdapter(Context context, List<ShopInfo> infos, DataCollectInfo collectInfo) {
        this.infos = infos;
        this.context = context;
        this.collectInfo = collectInfo;
        imageLoader = ImageLoaderManager.getInstance();
    }

    public void setClassListInfos(List<ShopInfo> infos) {
        this.infos = infos;
    }

    @Override
    public int getCount() {
        // Half the size rounded up: 4 shops give 2 rows, and 5 shops give 3 rows with the last row
        // half filled.
        return infos.size() % 2 == 0 ? infos.size() / 2 : (infos.size() / 2) + 1;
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
        View temp = null;
        // A filled row needs a non-null list and a non-negative position below the shop count; any
        // other position gets the plain placeholder built in the else branch.
        if (position >= 0 && infos != null && position < infos.size()) {
            Holder holder = null;
            // A fresh row gets its Holder stored as its tag, so that later reuse of the row can
            // skip the findViewById lookups.
            if (convertView == null) {
                temp = LayoutInflater.from(context).inflate(R.layout.classlist_child_layout, null);
                holder = new Holder(temp);
                temp.setTag(holder);
            } else {
                temp = convertView;
                holder = (Holder) temp.getTag();
            }
            // The row position maps to flat index position * 2 for the left card; for example, row
            // 2 starts at shop 4.
            if (position * 2 < infos.size()) {
                ShopInfo leftinfo = infos.get(position * 2);
                imageLoader.displayImage(leftinfo.getShopIcon(), holder.lefticon, imageLoader.getImageLoaderOptions());
                // An empty flag URL hides the flag icon with GONE; both branches set visibility
                // because a recycled row may still show the previous shop's flag.
                if (!leftinfo.getShopFlag().equals("")) {
                    imageLoader.displayImage(leftinfo.getShopFlag(), holder.leftflag, imageLoader.getImageLoaderOptions());
                    holder.leftflag.setVisibility(View.VISIBLE);
                } else {
                    holder.leftflag.setVisibility(View.GONE);
                }
                holder.leftname.setText(leftinfo.getShopName());
                holder.leftprice.setText("¥" + leftinfo.getShopPrice());
                holder.leftbuy.setText(leftinfo.getShopBuy() + "人购买");
                // The plain tag slot carries the ShopInfo and the keyed slot carries the flat
                // index, and itemlistener reads both.
                holder.left.setTag(leftinfo);
                // The key is an app resource id, as View.setTag(int, Object) requires; the right
                // card uses the same key, so the listener reads a single key.
                holder.left.setTag(R.id.classlist_left_icon, position * 2);
                holder.left.setOnClickListener(itemlistener);
                // With 5 shops, row 2 has left index 4 and right index 5; 5 fails this check, so
                // the right card is hidden.
                if (position * 2 + 1 < infos.size()) {
                    holder.right.setVisibility(View.VISIBLE);
                    ShopInfo rightinfo = infos.get(position * 2 + 1);
                    imageLoader.displayImage(rightinfo.getShopIcon(), holder.righticon, imageLoader.getImageLoaderOptions());
                    if (!rightinfo.getShopFlag().equals("")) {
                        imageLoader.displayImage(rightinfo.getShopFlag(), holder.rightflag, imageLoader.getImageLoaderOptions());
                        holder.rightflag.setVisibility(View.VISIBLE);
                    } else {
                        holder.rightflag.setVisibility(View.GONE);
                    }
                    holder.rightname.setText(rightinfo.getShopName());
                    holder.rightprice.setText("¥" + rightinfo.getShopPrice());
                    holder.rightbuy.setText(rightinfo.getShopBuy() + "人购买");
                    holder.right.setTag(rightinfo);
                    holder.right.setTag(R.id.classlist_left_icon, position * 2 + 1);
                    holder.right.setOnClickListener(itemlistener);
                } else {
                    // INVISIBLE keeps the empty half's space in the layout, and the VISIBLE call
                    // above restores the card when a recycled row is refilled with two shops.
                    holder.right.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // 位置超出范围时返回空View
            temp = new View(context);
        }
        return temp;
    }

    /**
     * 点击商品进入详情页
     * 
     */
    public View.OnClickListener itemlistener = new View.OnClickListener() {

        // The flat index becomes a string by concatenation and is set as the record's position
        // together with action "3"; the detail screen then opens by shop id with that record.
        @Override
        public void onClick(View v) {
            ShopInfo info = (ShopInfo) v.getTag();
            String pos = v.getTag(R.id.classlist_left_icon) + "";
            DataCollectInfo temp = collectInfo.clone();
            temp.setAction("3");
            temp.setPosition(pos);
            ShopDetailNewActivity.startShopDetailById(context, info.getShopId(), temp);
        }
    };

    /**
     * 存储需要更新的View
     * 
     * 
     */
    class Holder {
        /**
         * left and right are the clickable card containers, and the other fields are the image and
         * text views inside each card.
         */
        public RelativeLayout left;

        public RelativeLayout right;

        public ImageView      lefticon;
        public ImageView      leftflag;

        public TextView       leftname;

        public TextView       leftprice;

        public TextView       leftbuy;

        public ImageView      righticon;
        public ImageView      rightflag;

        public TextView       rightname;

        public TextView       rightprice;

        public TextView       rightbuy;

        /**
         * Looks up all twelve views once per inflated classlist_child_layout row.
         */
        public Holder(View baseview) {
            left = (RelativeLayout) baseview.findViewById(R.id.classlist_left);
            right = (RelativeLayout) baseview.findViewById(R.id.classlist_right);
            lefticon = (ImageView) baseview.findViewById(R.id.classlist_left_icon);
            leftflag = (ImageView) baseview.findViewById(R.id.classlist_left_flag_icon);
            leftname = (TextView) baseview.findViewById(R.id.classlist_left_name);
            leftprice = (TextView) baseview.findViewById(R.id.classlist_left_price);
            leftbuy = (TextView) baseview.findViewById(R.id.classlist_left_buy);
            righticon = (ImageView) baseview.findViewById(R.id.classlist_right_icon);
            rightflag = (ImageView) baseview.findViewById(R.id.classlist_right_flag_icon);
            rightname = (TextView) baseview.findViewById(R.id.classlist_right_name);
            rightprice = (TextView) baseview.findViewById(R.id.classlist_right_price);
            rightbuy = (TextView) baseview.findViewById(R.id.classlist_right_buy);

        }

    }

}
