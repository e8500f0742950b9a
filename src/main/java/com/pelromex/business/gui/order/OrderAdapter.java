/*
 * Binds each order to a card showing its number, state text, item count and total price, with a
 * nested ShopListView of its items fed by its own OrderListAdapter. A button on the card opens
 * payment when orderState is 1 and commenting when it is 4, and is hidden otherwise. Rows reuse
 * their views through the Holder kept in each view's tag. Because the nested list sits inside an
 * outer list, setListViewHeight sizes it so all of its items show at once.
 */
package com.pelromex.business.gui.order;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.me.ShopCommentActivity;
import com.pelromex.business.module.OrderInfo;
import com.pelromex.business.util.OrderState;
import com.pelromex.business.view.ShopListView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 下单后订单列表适配器
 */
public class OrderAdapter extends BaseAdapter {
    /**
     * The list OrderActivity passes in, so changes made there show after notifyDataSetChanged; it
     * must be non-null before the list asks for rows.
     */
    private List<OrderInfo> infos = null;
    private Context context = null;
    /**
     * Always two decimals and at least one integer digit, so 5 shows as 5.00 and 0.5 as 0.50.
     */
    private DecimalFormat df = null;
    private DataCollectInfo collectInfo = null;

    public OrderAdapter(Context context, List<OrderInfo> infos, DataCollectInfo collectInfo) {
        this.infos = infos;
        this.context = context;
        this.collectInfo = collectInfo;
        df = new DecimalFormat("#0.00");
    }

    public void setOrderInfos(List<OrderInfo> infos) {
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
        // Positions double as ids; the ids are not stable.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        // Only new rows are inflated and looked up; recycled rows reuse the Holder stored in their
        // tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.order_child_layout, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final OrderInfo info = infos.get(position);
        holder.orderId.setText("订单编号：" + info.orderNo);
        holder.state.setText(OrderState.getOrderState(info.orderState));
        holder.allshop.setText(context.getResources().getString(R.string.order_child_allshop_txt, info.orderNum));
        holder.allprice.setText("¥" + df.format(info.orderPrice));
        if (info.orderState == 1) {
            holder.pay.setVisibility(View.VISIBLE);
            holder.pay.setText("去支付");
        } else if (info.orderState == 4) {
            holder.pay.setVisibility(View.VISIBLE);
            holder.pay.setText("去评价");
        } else {
            holder.pay.setVisibility(View.GONE);
        }
        // A new nested adapter is built on every bind, recycled rows included, so the item list
        // always matches the order at this position.
        OrderListAdapter adapter = new OrderListAdapter(context, info, collectInfo.clone());
        holder.shoplv.setAdapter(adapter);
        // Must run after setAdapter, since it measures rows from the nested list's adapter.
        setListViewHeight(holder.shoplv);
        // The listener captures this row's info and replaces the one left on a recycled view.
        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.orderState == 1) {
                    // The context is cast to Activity here; OrderActivity passes itself.
                    OrderPayActivity.startOrderPayActivity((Activity) context, info, collectInfo.clone());
                } else if (info.orderState == 4) {
                    // With one item the comment screen opens for it directly; with several, the
                    // user first picks one.
                    if (info.orderCar.size() == 1) {
                        ShopCommentActivity.startShopCommentActivity(context, info.orderCar.get(0));
                    } else {
                        ChooseCommentActivity.startChooseCommentActivity(context, info);
                    }
                }
            }
        });
        return view;
    }


    /**
     * 重新设置ListView的高度，否则在外面显示不完全
     *
     * @param listview ListView对象
     */
    private void setListViewHeight(ShopListView listview) {
        // Measures each nested row and adds the dividers between them; rows of 100, 100 and 120 px
        // with 14 px dividers give 320 + 2 × 14 = 348 px.
        ListAdapter listAdapter = listview.getAdapter();
        // With no adapter the height is left as it is.
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listview);
                // A spec of 0 is UNSPECIFIED, so each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight = totalHeight + listItem.getMeasuredHeight();
                ViewGroup.LayoutParams params = listview.getLayoutParams();
                params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
                listview.setLayoutParams(params);
            }
        }
    }

    /**
     * Caches the card's child views so recycled rows skip findViewById.
     */
    class Holder {
        public TextView orderId;
        public TextView state;
        public TextView allshop;
        public TextView allprice;
        public TextView pay;
        public ShopListView shoplv;

        public Holder(View baseview) {
            orderId = (TextView) baseview.findViewById(R.id.order_child_id);
            state = (TextView) baseview.findViewById(R.id.order_child_state);
            allshop = (TextView) baseview.findViewById(R.id.order_child_all_shop);
            allprice = (TextView) baseview.findViewById(R.id.order_child_all_price);
            pay = (TextView) baseview.findViewById(R.id.order_child_comment);
            shoplv = (ShopListView) baseview.findViewById(R.id.order_child_shoplist_lv);
        }
    }

}
