/*
 * Lists forum comments in a ListView. Each row shows the author's avatar, name and rank badge, the
 * praise count, floor, time and text, up to two reply previews and a count of further replies.
 * getView reuses rows through a Holder kept in the view's tag, so a branch that hides a view needs
 * a matching branch that shows it again when the row is recycled. If a praise listener is set, it
 * gets the row's PostbarCommentInfo from the praise view's tag. The list is held by reference, and
 * setPostbarComment does not notify the list view.
 */
package com.pelromex.business.gui.forum;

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
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.PostbarCommentInfo;
import com.pelromex.business.view.RoundImageView;

import java.util.List;

public class PostbarAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. getCount calls size() on it, so it must be non-null before
     * the adapter is attached.
     */
    private List<PostbarCommentInfo> infos = null;
    private Context context = null;
    private ImageLoaderManager imageLoader = null;
    /**
     * Optional. While it is null, getView neither tags the praise views nor sets a click handler
     * on them.
     */
    private View.OnClickListener praiseListener = null;
    /**
     * Base tracking info. An avatar click sets its action on the result of clone(), not on this
     * field.
     */
    private DataCollectInfo collectInfo = null;

    public PostbarAdapter(Context context, List<PostbarCommentInfo> infos, DataCollectInfo collectInfo) {
        this.infos = infos;
        this.context = context;
        this.collectInfo = collectInfo;

        imageLoader = ImageLoaderManager.getInstance();
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setPostbarComment(List<PostbarCommentInfo> infos) {
        this.infos = infos;
    }

    public void setPraiseListener(View.OnClickListener listener) {
        praiseListener = listener;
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
        // The position is used as the id, so ids shift whenever items are inserted, such as a
        // reply prepended at index 0.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflates only when there is no recycled row. The Holder caches the findViewById lookups
        // for later binds of the same view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.postbar_child_layout, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Final so the click listener below can capture it. Each bind installs a new listener, so
        // a recycled row opens its current author, not an earlier one.
        final PostbarCommentInfo info = infos.get(position);
        imageLoader.displayImage(info.postCUserInfo.userIcon, holder.icon,
                imageLoader.getImageLoaderOptions(R.drawable.image_ganmall));

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An anonymous author's profile is not opened; a toast is shown instead.
                if (info.postCAnon) {
                    StringUtil.ToastMsg(context, "用户匿名无法查看用户资料呦");
                } else {
                    DataCollectInfo tmp = collectInfo.clone();
                    tmp.setAction("17");
                    UserCentreActivity.startUserCentreActivity(context, info.postCUserInfo, tmp);
                }
            }
        });

        // Anonymous rows hide the rank views. The else branch sets them VISIBLE again because a
        // recycled row may still have them hidden.
        if (info.postCAnon) {
            holder.name.setText("匿名");
            holder.rank.setVisibility(View.GONE);
            holder.rankName.setVisibility(View.GONE);
        } else {
            holder.rank.setVisibility(View.VISIBLE);
            holder.rankName.setVisibility(View.VISIBLE);
            holder.name.setText(info.postCUserInfo.userSurname);
            holder.rank.setText("V" + info.postCUserInfo.userRank);
            holder.rankName.setText(info.postCUserInfo.userRankName);
        }

        // userAkira 1 and 2 each select their own icon. Any other value hides the icon.
        if (info.postCUserInfo.userAkira == 1) {
            holder.akiraicon.setVisibility(View.VISIBLE);
            holder.akiraicon.setImageResource(R.drawable.icon_sybs);
        } else if (info.postCUserInfo.userAkira == 2) {
            holder.akiraicon.setVisibility(View.VISIBLE);
            holder.akiraicon.setImageResource(R.drawable.akira_type1_icon);
        } else {
            holder.akiraicon.setVisibility(View.GONE);
        }

        // userSex 0, 1 and 2 each set the rank colour and backgrounds. Any other value leaves
        // whatever styling the recycled row last had.
        if (info.postCUserInfo.userSex == 0) {
            holder.rank.setTextColor(context.getResources().getColor(R.color.gray));
            holder.rank.setBackgroundResource(R.drawable.bord_oval_undecided);
            holder.rankName.setBackgroundResource(R.drawable.bord_sex_undecided);
        } else if (info.postCUserInfo.userSex == 1) {
            holder.rank.setTextColor(context.getResources().getColor(R.color.sex_boy_color));
            holder.rank.setBackgroundResource(R.drawable.bord_oval_boy);
            holder.rankName.setBackgroundResource(R.drawable.bord_sex_boy);
        } else if (info.postCUserInfo.userSex == 2) {
            holder.rank.setTextColor(context.getResources().getColor(R.color.sex_girl_color));
            holder.rank.setBackgroundResource(R.drawable.bord_oval_girl);
            holder.rankName.setBackgroundResource(R.drawable.bord_sex_girl);
        }

        // Concatenating with "" passes a String. Calling setText with a bare int would treat it as
        // a string resource id.
        holder.praise.setText("" + info.postCPraise);
        if (praiseListener != null) {
            holder.praise.setTag(info);
            holder.praise.setOnClickListener(praiseListener);
        }

        holder.floor.setText(info.postCFloor + "F");
        holder.time.setText(info.postCTime);
        holder.content.setText(info.postCContent);

        // A preview needs both a positive postCReAll and a non-empty postCReinfos. The second
        // preview needs both to exceed 1. For example, postCReAll 5 with two reinfos shows both
        // previews and a "more" line for 3.
        if (info.postCReAll > 0 && info.postCReinfos != null && info.postCReinfos.size() > 0) {
            holder.relayout.setVisibility(View.VISIBLE);
            holder.rename.setVisibility(View.VISIBLE);
            holder.recontent.setVisibility(View.VISIBLE);
            holder.rename.setText(info.postCReinfos.get(0).postCUserInfo.userSurname + "：");
            holder.recontent.setText(info.postCReinfos.get(0).postCContent);

            if (info.postCReAll > 1 && info.postCReinfos.size() > 1) {
                holder.rename1.setVisibility(View.VISIBLE);
                holder.recontent1.setVisibility(View.VISIBLE);
                holder.rename1.setText(info.postCReinfos.get(1).postCUserInfo.userSurname + "：");
                holder.recontent1.setText(info.postCReinfos.get(1).postCContent);
            } else {
                holder.rename1.setVisibility(View.GONE);
                holder.recontent1.setVisibility(View.GONE);
            }
        } else {
            holder.relayout.setVisibility(View.GONE);
        }

        // The "more" count depends only on postCReAll, not on how many reinfos arrived. For
        // example, 4 replies format 4 - 2 = 2 into the string resource.
        if (info.postCReAll > 2) {
            holder.more.setVisibility(View.VISIBLE);
            holder.more.setText(
                    context.getResources().getString(R.string.postabar_child_more_retxt, info.postCReAll - 2));
        } else {
            holder.more.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached child views of one inflated row, stored in that row's tag by getView.
     */
    class Holder {
        public RoundImageView icon;
        public ImageView akiraicon;
        public TextView name;
        public TextView rank;
        public TextView rankName;
        public TextView praise;
        public TextView floor;
        public TextView time;
        public TextView content;

        public RelativeLayout relayout;
        public TextView rename;
        public TextView recontent;
        public TextView rename1;
        public TextView recontent1;
        public TextView more;

        public Holder(View view) {
            icon = (RoundImageView) view.findViewById(R.id.postbar_child_icon);
            akiraicon = (ImageView) view.findViewById(R.id.postbar_child_akira_icon);
            name = (TextView) view.findViewById(R.id.postbar_child_name);
            rank = (TextView) view.findViewById(R.id.postbar_child_rank);
            rankName = (TextView) view.findViewById(R.id.postbar_child_rank_name);
            praise = (TextView) view.findViewById(R.id.postbar_child_praise);
            floor = (TextView) view.findViewById(R.id.postbar_child_floor);
            time = (TextView) view.findViewById(R.id.postbar_child_time);
            content = (TextView) view.findViewById(R.id.postbar_child_content);

            relayout = (RelativeLayout) view.findViewById(R.id.postbar_child_re_layout);
            rename = (TextView) view.findViewById(R.id.postbar_child_re_name);
            recontent = (TextView) view.findViewById(R.id.postbar_child_re_content);
            rename1 = (TextView) view.findViewById(R.id.postbar_child_re_name1);
            recontent1 = (TextView) view.findViewById(R.id.postbar_child_re_content1);
            more = (TextView) view.findViewById(R.id.postbar_child_re_more);
        }
    }
}
