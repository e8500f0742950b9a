/*
 * Binds cart rows to list item views, each with a checkbox, product details and, in edit mode,
 * plus and minus quantity buttons with a spec label. The rows and the selection flags are the
 * activity's own lists, received through the constructor, setTrolleryInfos and setSelect, so flag
 * i belongs to row i and setSelect must come before the first getView. Quantity buttons write
 * straight into the ShopInfo objects and only redraw. The activity's checkbox listener reads each
 * row's position back from the checkbox tag.
 */
package com.pelromex.business.gui.trollery;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.business.R;
import com.pelromex.business.module.ShopInfo;

import java.util.List;

public class TrolleryAdapter extends BaseAdapter {

    private List<ShopInfo> infos = null;
    private List<Boolean> select = null;
    private Context context = null;
    private ImageLoaderManager imageLoader = null;
    private Dialog choosedialog = null;
    private CompoundButton.OnCheckedChangeListener selectListener = null;
    /**
     * Chooses the edit layout over the pay layout for every row.
     */
    private boolean hasEdit = false;

    public TrolleryAdapter(Context mContext, List<ShopInfo> mInfos) {
        this.context = mContext;
        this.infos = mInfos;
        imageLoader = ImageLoaderManager.getInstance();
    }

    public void setTrolleryInfos(List<ShopInfo> trolleryinfos) {
        // Only swaps the reference; the caller must still notify for the list to redraw.
        this.infos = trolleryinfos;
    }

    public void setSelect(List<Boolean> select) {
        // Keeps the caller's list itself, so in-place changes to it show on the next redraw.
        this.select = select;
    }

    public void setEdit(boolean hasedit) {
        this.hasEdit = hasedit;
    }

    public void setSelectListener(CompoundButton.OnCheckedChangeListener listener) {
        this.selectListener = listener;
    }

    @Override
    public int getCount() {
        // The count follows infos while getView reads select at the same index, so select needs at
        // least as many flags as there are rows.
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.trollery_child_layout, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final ShopInfo info = infos.get(i);

        holder.del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Minus stops at 1, so a count never drops below one here; the change lives only
                // in the shared ShopInfo until the activity sends it.
                if (info.getShopPayNum() > 1) {
                    info.setShopPayNum(info.getShopPayNum() - 1);
                    notifyDataSetChanged();
                }
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plus has no upper limit.
                info.setShopPayNum(info.getShopPayNum() + 1);
                notifyDataSetChanged();
            }
        });

        holder.editclass.setTag(i);
        holder.editclass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (choosedialog != null) {
                    choosedialog.show();
                }
            }
        });
        // The tag holds the position the activity's listener reads back. Because the listener is
        // attached before setChecked below, that call fires it when the recycled box changes
        // state, and it then writes back the same flag for this position.
        if (selectListener != null) {
            holder.cb.setTag(i);
            holder.cb.setOnCheckedChangeListener(selectListener);
        }

        if (hasEdit) {
            holder.payrl.setVisibility(View.GONE);
            holder.editrl.setVisibility(View.VISIBLE);
        } else {
            holder.payrl.setVisibility(View.VISIBLE);
            holder.editrl.setVisibility(View.GONE);
        }

        imageLoader.displayImage(info.getShopIcon(), holder.icon,
                imageLoader.getImageLoaderOptions());

        // Needs a flag for this row; a missing index or null flag fails here.
        holder.cb.setChecked(select.get(i));
        holder.name.setText(info.getShopName());
        holder.price.setText("¥" + info.getShopPrice());
        holder.preprice.setText(info.getShopPreferential()+"");
        // An empty spec name hides the spec line; the name must be non-null because equals is
        // called on it.
        if (info.getShopClassifyName().equals("")) {
            holder.classify.setVisibility(View.GONE);
        } else {
            holder.classify.setVisibility(View.VISIBLE);

            holder.classify.setText("规格：" + info.getShopClassifyName());
        }

        holder.num.setText("X" + info.getShopPayNum());
        holder.editnum.setText(info.getShopPayNum() + "");
        // The edit-mode spec label follows the same empty-name rule as the pay-mode one.
        if (info.getShopClassifyName().equals("")) {
            holder.editclass.setVisibility(View.GONE);
        } else {
            holder.editclass.setVisibility(View.VISIBLE);
            holder.editclass.setText("规格：" + info.getShopClassifyName());
        }
        return view;
    }

    class Holder {

        public CheckBox cb;
        public ImageView icon;
        public RelativeLayout payrl;
        public TextView name;
        public TextView price;
        public TextView preprice;
        public TextView classify;
        public TextView num;
        public RelativeLayout editrl;
        public ImageView del;
        public ImageView add;
        public TextView editnum;
        public TextView editclass;

        public Holder(View view) {
            cb = (CheckBox) view.findViewById(R.id.trollery_child_cb);
            icon = (ImageView) view.findViewById(R.id.trollery_child_icon);
            payrl = (RelativeLayout) view
                    .findViewById(R.id.trollery_child_pay_layout);
            name = (TextView) view.findViewById(R.id.trollery_child_name);
            price = (TextView) view.findViewById(R.id.trollery_child_price);
            preprice = (TextView) view.findViewById(R.id.trollery_child_pre_price);
            classify = (TextView) view.findViewById(R.id.trollery_child_class);
            num = (TextView) view.findViewById(R.id.trollery_child_num);
            editrl = (RelativeLayout) view
                    .findViewById(R.id.trollery_child_edit_layout);
            del = (ImageView) view.findViewById(R.id.trollery_child_edit_num_del);
            add = (ImageView) view.findViewById(R.id.trollery_child_edit_num_add);
            editnum = (TextView) view.findViewById(R.id.trollery_child_edit_num);
            editclass = (TextView) view.findViewById(R.id.trollery_child_edit_class);
        }
    }
}
