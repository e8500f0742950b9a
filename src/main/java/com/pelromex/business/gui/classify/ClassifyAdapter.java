/*
 * Drives an expandable list of category groups: each MixtrueInfo is a group, its mixTitle heads
 * the group, and its mixData holds ClassifyInfo entries laid out two per child row.
 * getChildrenCount halves the group's entry count, rounding up. getChildView maps child row n to
 * entries 2n and 2n+1. Each card carries its ClassifyInfo and its index within the group as tags.
 * The shared itemlistener reads them, sets the index on a clone of the constructor's
 * DataCollectInfo and opens ClassListActivity for that category.
 */
package com.pelromex.business.gui.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.business.R;
import com.pelromex.business.module.ClassifyInfo;
import com.pelromex.business.module.MixtrueInfo;

import java.util.List;

/***
 * 分类Adapter
 * 
 * 
 */
public class ClassifyAdapter extends BaseExpandableListAdapter {
    /**
     * The outer list of groups; setClassify replaces it without notifying the list, so
     * ClassifyActivity calls notifyDataSetChanged after it.
     */
    private List<MixtrueInfo>  infos       = null;

    private Context            context     = null;

    private ImageLoaderManager imageLoader = null;

    /**
     * Template for click records; each click clones it rather than changing it.
     */
    private DataCollectInfo    collectinfo = null;

    public ClassifyAdapter(Context context, List<MixtrueInfo> infos, DataCollectInfo collectinfo) {
        this.context = context;
        this.infos = infos;
        this.collectinfo = collectinfo;
        imageLoader = ImageLoaderManager.getInstance();
    }

    public void setClassify(List<MixtrueInfo> infos) {
        this.infos = infos;
    }

    @Override
    public int getGroupCount() {
        return infos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = infos.get(groupPosition).mixData.size();
        // Two entries per row, rounded up: 3 entries give 2 rows, and 4 entries also give 2.
        return size % 2 == 0 ? size / 2 : size / 2 + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return infos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return infos.get(groupPosition).mixData.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header keeps its GHolder, and only its title is reset.
        MixtrueInfo info = infos.get(groupPosition);
        View temp = null;
        GHolder gholder = null;
        if (convertView == null) {
            temp = LayoutInflater.from(context).inflate(R.layout.classify_group_layout, null);
            gholder = new GHolder(temp);
            temp.setTag(gholder);
        } else {
            temp = convertView;
            gholder = (GHolder) temp.getTag();
        }
        gholder.title.setText(info.mixTitle);
        return temp;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View temp = null;
        Holder holder = null;
        // The reuse path reads the Holder that was stored as the tag when the row was first
        // inflated below.
        if (convertView != null) {
            temp = convertView;
            holder = (Holder) temp.getTag();
        } else {
            temp = LayoutInflater.from(context).inflate(R.layout.classify_new_child_layout, null);
            holder = new Holder(temp);
            temp.setTag(holder);
        }
        // Unchecked cast: the entries of mixData are read as ClassifyInfo, so the get calls below
        // need every entry to be one.
        List<ClassifyInfo> cinfos = (List<ClassifyInfo>) infos.get(groupPosition).mixData;
        // Child row 1 of a 3-entry group has left index 2; its right index 3 is out of range, so
        // the second card is hidden.
        if (childPosition * 2 < cinfos.size()) {
            ClassifyInfo info = cinfos.get(childPosition * 2);
            imageLoader.displayImage(info.classIcon, holder.icon1, imageLoader.getImageLoaderOptions());
            holder.name1.setText(info.className);

            holder.lay1.setTag(info);
            // 会有传值问题，需要添加第二项Tag作为位置传递
            holder.lay1.setTag(R.id.classify_child_name_1, childPosition * 2);
            // Both cards share itemlistener, which tells them apart only by these tags.
            holder.lay1.setOnClickListener(itemlistener);

            if (childPosition * 2 + 1 < cinfos.size()) {
                ClassifyInfo rightInfo = cinfos.get(childPosition * 2 + 1);
                holder.lay2.setVisibility(View.VISIBLE);
                imageLoader.displayImage(rightInfo.classIcon, holder.icon2, imageLoader.getImageLoaderOptions());
                holder.name2.setText(rightInfo.className);
                holder.lay2.setTag(rightInfo);
                holder.lay2.setTag(R.id.classify_child_name_1, childPosition * 2 + 1);
                holder.lay2.setOnClickListener(itemlistener);
            } else {
                // INVISIBLE keeps the empty half's space, and the VISIBLE call above restores the
                // card when a recycled row is refilled with a full pair.
                holder.lay2.setVisibility(View.INVISIBLE);
            }
        }
        return temp;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The index read back counts within one group, not across groups; it becomes the position
     * string on a clone of collectinfo, and ClassListActivity opens with the tapped ClassifyInfo.
     */
    public View.OnClickListener itemlistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ClassifyInfo info = (ClassifyInfo) v.getTag();
            // The cast unboxes the Integer stored by getChildView, so the click needs a card that
            // went through that method.
            int pos = (Integer) v.getTag(R.id.classify_child_name_1);
            DataCollectInfo temp = collectinfo.clone();
            temp.setPosition(pos + "");
            ClassListActivity.startClassListActivity(context, info, temp);
        }
    };

    /**
     * Caches the two cards of a child row, with the icon, name and clickable container of each, so
     * recycled rows skip findViewById.
     */
    class Holder {
        public ImageView      icon1;

        public TextView       name1;

        public RelativeLayout lay1;

        public ImageView      icon2;

        public TextView       name2;

        public RelativeLayout lay2;

        public Holder(View view) {
            icon1 = (ImageView) view.findViewById(R.id.classify_child_icon_1);
            name1 = (TextView) view.findViewById(R.id.classify_child_name_1);
            lay1 = (RelativeLayout) view.findViewById(R.id.classify_child_lay_1);
            icon2 = (ImageView) view.findViewById(R.id.classify_child_icon_2);
            name2 = (TextView) view.findViewById(R.id.classify_child_name_2);
            lay2 = (RelativeLayout) view.findViewById(R.id.classify_child_lay_2);
        }
    }

    /**
     * Caches the title view of a group header row.
     */
    class GHolder {
        TextView title;

        GHolder(View view) {
            title = (TextView) view.findViewById(R.id.classify_group_name);
        }

    }
}
