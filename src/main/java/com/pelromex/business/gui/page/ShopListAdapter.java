/*
 * Renders ShopInfo items of a shop list as rows, reusing them through a Holder kept in the view
 * tag. Each row shows the icon, optional flag, name, price, the getShopPreferential value, the
 * buyer count, the positive-comment percentage and promotion lines. Tapping a row opens the shop's
 * detail screen. The tap passes a per-click copy of the optional DataCollectInfo and, when one is
 * set, the class id. The list passed in, or set later, is shown directly, so changes appear only
 * after notifyDataSetChanged.
 */
package com.pelromex.business.gui.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.module.Promote;
import com.pelromex.business.module.ShopInfo;

import java.text.DecimalFormat;
import java.util.List;

public class ShopListAdapter extends BaseAdapter {

    private List<ShopInfo> infos = null;
    private Context context = null;
    private ImageLoaderManager imageLoader = null;
    private DecimalFormat df = null;
    private DataCollectInfo collectInfo = null;
    /**
     * Empty by default, which selects the detail call without a class id. A non-empty value from
     * setClassId is used by every later row tap.
     */
    private String classId = "";

    public ShopListAdapter(Context context, List<ShopInfo> infos, DataCollectInfo collectInfo) {
        this.infos = infos;
        this.context = context;
        this.collectInfo = collectInfo;
        imageLoader = ImageLoaderManager.getInstance();
        // Two decimals with at least one integer digit: 3 shows as ¥3.00 and 0.5 as ¥0.50.
        df = new DecimalFormat("#0.00");
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setShopListInfos(List<ShopInfo> infos) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shoplist_child_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Captured as text for the click listener, which records it as the collected position: row
        // 4 sends "4".
        final String pos = "" + position;
        final ShopInfo info = infos.get(position);
        imageLoader.displayImage(info.getShopIcon(), holder.icon, imageLoader.getImageLoaderOptions());
        // An empty flag string hides the flag view, so a recycled row does not keep the previous
        // item's flag.
        if (!info.getShopFlag().equals("")) {
            imageLoader.displayImage(info.getShopFlag(), holder.flag, imageLoader.getImageLoaderOptions());
            holder.flag.setVisibility(View.VISIBLE);
        } else {
            holder.flag.setVisibility(View.GONE);
        }

        holder.name.setText(info.getShopName());
        holder.price.setText("¥" + df.format(info.getShopPrice()));

        holder.preprice.setText("¥" + df.format(info.getShopPreferential()));
        // Counts are shown as returned, with no formatting: 120 buyers reads "120人已购买", and 98
        // reads "98%好评".
        holder.buypeople.setText(info.getShopBuy() + "人已购买");
        holder.comment.setText(info.getShopComment() + "%好评");
        // A recycled row still holds the previous item's promotion views, so they are removed
        // before this item's are added.
        holder.promotell.removeAllViews();
        if (info.getShopPromote() != null && info.getShopPromote().size() != 0) {
            holder.line.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 5 dp rounded to pixels: at density 3.0, 15+0.5 gives 15 px. One params object is
            // shared by all the promotion rows of this item.
            params.topMargin = (int) (5 * context.getResources()
                    .getDisplayMetrics().density + 0.5f);
            for (int i = 0; i < info.getShopPromote().size(); i++) {
                View promoteview = View.inflate(context, R.layout.shop_promote_layour, null);
                promoteview.setLayoutParams(params);
                ImageView icon = (ImageView) promoteview.findViewById(R.id.shop_promote_icon);
                // Each entry is cast to Promote, so the promotion list must hold only Promote
                // objects.
                imageLoader.displayImage(((Promote) info.getShopPromote().get(i)).promoteIcon, icon,
                        imageLoader.getImageLoaderOptions());
                TextView txt = (TextView) promoteview.findViewById(R.id.shop_promote_name);
                txt.setText(((Promote) info.getShopPromote().get(i)).promoteIntro);
                holder.promotell.addView(promoteview);
            }
        } else {
            holder.line.setVisibility(View.GONE);
        }

        // Set again on every bind so that a recycled row opens its current item rather than the
        // one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without collect info (e.g. plain shop lists) the detail page is opened without statistics
                DataCollectInfo tmp = null;
                if (collectInfo != null) {
                    // Cloned so the shared DataCollectInfo keeps its own values; only the copy
                    // gets action "3", model "3" and this row's position.
                    tmp = collectInfo.clone();
                    tmp.setAction("3");
                    tmp.setModel("3");
                    tmp.setPosition(pos);
                }
                // An empty classId uses the three-argument call; any other value is passed on as a
                // fourth argument.
                if (classId.equals("")) {
                    ShopDetailNewActivity.startShopDetailById(context, info.getShopId(), tmp);
                } else {
                    ShopDetailNewActivity.startShopDetailById(context, info.getShopId(), tmp, classId);
                }
            }

        });

        return convertView;
    }

    /**
     * Caches one row's child views; promotell is the container that getView clears and refills
     * with promotion rows.
     */
    class Holder {
        public ImageView icon = null;
        public ImageView flag = null;
        public TextView name = null;
        public TextView price = null;
        public TextView preprice = null;
        public TextView comment = null;
        public TextView buypeople = null;
        public View line = null;
        private LinearLayout promotell = null;

        public Holder(View view) {
            icon = (ImageView) view.findViewById(R.id.shoplist_child_icon);
            flag = (ImageView) view.findViewById(R.id.shoplist_child_flag_icon);
            name = (TextView) view.findViewById(R.id.shoplist_child_name);
            price = (TextView) view.findViewById(R.id.shoplist_child_price);
            preprice = (TextView) view.findViewById(R.id.shoplist_child_pre_price);
            comment = (TextView) view.findViewById(R.id.shoplist_child_comment);
            buypeople = (TextView) view.findViewById(R.id.shoplist_child_buy);
            line = view.findViewById(R.id.shoplist_child_line);
            promotell = (LinearLayout) view.findViewById(R.id.shoplist_child_event);
        }
    }
}
