/*
 * Feeds an Android expandable list with mixed shop sections, where each MixtrueInfo becomes one
 * group and its mixType decides both how many child rows it has and which layout they use. Types 1
 * to 6 and 10 produce a single child row holding a fixed grid of image slots, filled from the
 * first items of mixData. Types 7 to 9 produce one row per mixData item. Each click clones the
 * shared DataCollectInfo, stamps a model code and position on the clone, and passes it to
 * BannerStart or ShopDetailNewActivity. Rows are reused through holder objects kept in view tags,
 * and each type checks the holder's class before reusing one.
 */
package com.pelromex.business.gui.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.module.MixtrueInfo;
import com.pelromex.business.module.Promote;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.util.BannerStart;

import java.text.DecimalFormat;
import java.util.List;

public class ShopAdapter extends BaseExpandableListAdapter {
	/**
	 * Sections in display order. A group position indexes straight into this list, and each
	 * entry's mixType selects its child count and row layout.
	 */
	private List<MixtrueInfo> mixinfos = null;
	private Context context = null;
	private ImageLoaderManager imageLoader = null;
	/**
	 * The pattern #0.00 keeps at least one integer digit and exactly two decimals, so 3 prints as
	 * 3.00 and 0.456 as 0.46.
	 */
	private DecimalFormat df = null;
	
	/**
	 * Base tracking record. The adapter only ever calls clone() on it; the click handlers set
	 * model, action and position on the returned object, not on this field.
	 */
	private DataCollectInfo collectInfo = null;
	
	/**
	 * Stores the caller's list reference as is, so edits the caller makes to that list appear on
	 * the next layout pass. The image loader is fetched once from its shared instance.
	 */
	public ShopAdapter (Context m_context, final List<MixtrueInfo> m_mixinfos, DataCollectInfo collectInfo) {
		context = m_context;
		mixinfos = m_mixinfos;
		this.collectInfo = collectInfo;
		imageLoader = ImageLoaderManager.getInstance();
		this.df = new DecimalFormat("#0.00");
	}
	
	/**
	 * Swaps only the reference and notifies no observers, so the caller decides when the list
	 * redraws with the new sections.
	 */
	public void setMixinfos (List<MixtrueInfo> mixinfos) {
		this.mixinfos = mixinfos;
	}
	
	@Override
	public int getGroupCount() {
		return mixinfos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Worked cases: type 3 with five items gives 1, because the whole grid is one row. Type 8
		// with four items gives 4. Type 11 gives 0, so the group shows a header and nothing under
		// it.
		int count = 0;
		MixtrueInfo info = mixinfos.get(groupPosition);
		switch (info.mixType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 10:
			
			count = 1;
			
			break;
			
		case 7:
		case 8:
		case 9:
			// Types 7 to 9 list their items one per row, so mixData must not be null here.
			count = info.mixData.size();
			break;
		default:
			count = 0;
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mixinfos.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// For the grid types childPosition is always 0, so this returns the first item of mixData;
		// an empty mixData throws IndexOutOfBoundsException.
		return mixinfos.get(groupPosition).mixData.get(childPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View groupview = null;
		MixtrueInfo info = mixinfos.get(groupPosition);
		// convertView is ignored and a new header view is built on every call. A null mixTitle
		// would throw NullPointerException at equals.
		if(info.mixTitle.equals("")){
			// An empty title turns the header into a plain strip coloured main_bg1 whose height
			// comes from the px1 dimension resource, acting as a divider between sections.
			groupview = new View(context);
			groupview.setBackgroundResource(R.color.main_bg1);
			
			groupview.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 
					context.getResources().getDimensionPixelSize(R.dimen.px1)));
		} else {
			// Inflated without a parent, so the layout's root parameters are not applied against
			// the list.
			groupview = LayoutInflater.from(context).inflate(R.layout.shop_group_layout, null);
			TextView title = (TextView) groupview.findViewById(R.id.shop_group_name);
			title.setText(info.mixTitle);
		}
		
		return groupview;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		MixtrueInfo mixinfo = mixinfos.get(groupPosition);
		switch (mixinfo.mixType) {
		// The tag is checked with instanceof because the list can hand back a row built for a
		// different mixType; casting another holder class to HolderA would throw
		// ClassCastException, so a new layout is inflated instead.
		case 1:
			HolderA holdera = null;
			if(convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof HolderA) {
				holdera = (HolderA) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_child_layout_a, null);
				holdera = new HolderA(convertView);
				convertView.setTag(holdera);
			}
			
			// Shows at most one item per slot. With nine items and seven slots, count is 7 and
			// items 7 and 8 are not shown; with three items, count is 3 and slots 3 to 6 are
			// cleared below.
			int count = (mixinfos.get(groupPosition).mixData.size() <= holdera.icon.length)
					? mixinfos.get(groupPosition).mixData.size() : holdera.icon.length;
			for (int i = 0; i < count; i++) {
				// Captured as a final string so the anonymous listener can read it later; it
				// records the slot index, not childPosition, which is always 0 for grid rows.
				final String pos = i +"";
				final EventInfo info = (EventInfo) mixinfos.get(groupPosition).mixData.get(i);
				imageLoader.displayImage(info.eventImage, holdera.icon[i], imageLoader.getImageLoaderOptions());
				
				holdera.icon[i].setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Model code 10 marks a click in a type 1 grid; the other grid types use
						// 11 to 15 and 18 in the same way.
						DataCollectInfo tmp = collectInfo.clone();
						tmp.setModel("10");
						tmp.setPosition(pos);
						BannerStart.startactivity(context, info,tmp);
					}
					
				});
			}
			
			// Needed because a reused row can still hold images and listeners from an earlier bind
			// with more items; without this, leftover slots would keep showing and opening old
			// events.
			clearUnusedIcons(holdera.icon, count);
			break;
		// Same steps as type 1, with nine slots and model code 11.
		case 2:
			HolderB holderb = null;
			if(convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof HolderB) {
				holderb = (HolderB) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_child_layout_b, null);
				holderb = new HolderB(convertView);
				convertView.setTag(holderb);
			}
			
			int count1 = (mixinfos.get(groupPosition).mixData.size() <= holderb.icon.length)
					? mixinfos.get(groupPosition).mixData.size() : holderb.icon.length;
			for (int i = 0; i < count1; i++) {
				final String pos = i +"";
				final EventInfo info1 = (EventInfo) mixinfos.get(groupPosition).mixData.get(i);
				imageLoader.displayImage(info1.eventImage, holderb.icon[i], imageLoader.getImageLoaderOptions());
				holderb.icon[i].setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						DataCollectInfo tmp = collectInfo.clone();
						tmp.setModel("11");
						tmp.setPosition(pos);
						BannerStart.startactivity(context, info1,tmp);
					}
					
				});
			}
			clearUnusedIcons(holderb.icon, count1);
			break;
		// Same steps as type 1, with five slots and model code 12.
		case 3:
			HolderC holderc = null;
			if(convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof HolderC) {
				holderc = (HolderC) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_child_layout_c, null);
				holderc = new HolderC(convertView);
				convertView.setTag(holderc);
			}
			
			int count2 = (mixinfos.get(groupPosition).mixData.size() <= holderc.icon.length)
					? mixinfos.get(groupPosition).mixData.size() : holderc.icon.length;
			for (int i = 0; i < count2; i++) {
				final String pos = i + "";
				final EventInfo info2 = (EventInfo) mixinfos.get(groupPosition).mixData.get(i);
				imageLoader.displayImage(info2.eventImage, holderc.icon[i], imageLoader.getImageLoaderOptions());
				holderc.icon[i].setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						DataCollectInfo tmp = collectInfo.clone();
						tmp.setModel("12");
						tmp.setPosition(pos);
						BannerStart.startactivity(context, info2,tmp);
					}
				});
			}
			clearUnusedIcons(holderc.icon, count2);
			break;
		// Same steps as type 1, with seven slots and model code 13.
		case 4:
			HolderD holderd = null;
			if(convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof HolderD) {
				holderd = (HolderD) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_child_layout_d, null);
				holderd = new HolderD(convertView);
				convertView.setTag(holderd);
			}
			
			int count3 = (mixinfos.get(groupPosition).mixData.size() <= holderd.icon.length)
					? mixinfos.get(groupPosition).mixData.size() : holderd.icon.length;
			for (int i = 0; i < count3; i++) {
				final String pos = i +"";
				final EventInfo info3 = (EventInfo) mixinfos.get(groupPosition).mixData.get(i);
				imageLoader.displayImage(info3.eventImage, holderd.icon[i], imageLoader.getImageLoaderOptions());
				
				holderd.icon[i].setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						DataCollectInfo tmp = collectInfo.clone();
						tmp.setModel("13");
						tmp.setPosition(pos);
						BannerStart.startactivity(context, info3,tmp);
					}
					
				});
			}
			clearUnusedIcons(holderd.icon, count3);
			break;
		// Same steps as type 1, with six slots and model code 14.
		case 5:
			HolderE holdere = null;
			if(convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof HolderE) {
				holdere = (HolderE) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_child_layout_e, null);
				holdere = new HolderE(convertView);
				convertView.setTag(holdere);
			}
			
			int count4 = (mixinfos.get(groupPosition).mixData.size() <= holdere.icon.length)
					? mixinfos.get(groupPosition).mixData.size() : holdere.icon.length;
			for (int i = 0; i < count4; i++) {
				final String pos = i +"";
				final EventInfo info4 = (EventInfo) mixinfos.get(groupPosition).mixData.get(i);
				imageLoader.displayImage(info4.eventImage, holdere.icon[i], imageLoader.getImageLoaderOptions());
				
				holdere.icon[i].setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						DataCollectInfo tmp = collectInfo.clone();
						tmp.setModel("14");
						tmp.setPosition(pos);
						BannerStart.startactivity(context, info4,tmp);
					}
					
				});
			}
			clearUnusedIcons(holdere.icon, count4);
			break;
		// Same steps as type 1, with seven slots and model code 15.
		case 6:
			HolderF holderf = null;
			if(convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof HolderF) {
				holderf = (HolderF) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_child_layout_f, null);
				holderf = new HolderF(convertView);
				convertView.setTag(holderf);
			}
			
			int count5 = (mixinfos.get(groupPosition).mixData.size() <= holderf.icon.length)
					? mixinfos.get(groupPosition).mixData.size() : holderf.icon.length;
			for (int i = 0; i < count5; i++) {
				final String pos = i +"";
				final EventInfo info5 = (EventInfo) mixinfos.get(groupPosition).mixData.get(i);
				imageLoader.displayImage(info5.eventImage, holderf.icon[i], imageLoader.getImageLoaderOptions());
				
				holderf.icon[i].setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						DataCollectInfo tmp = collectInfo.clone();
						tmp.setModel("15");
						tmp.setPosition(pos);
						BannerStart.startactivity(context, info5,tmp);
					}
					
				});
			}
			clearUnusedIcons(holderf.icon, count5);
			break;
		// One image per child row. Only the image carries a click listener, so taps outside it
		// fall through to the list's own child handling.
		case 7:
			HolderG holderg = null;
			if(convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof HolderG) {
				holderg = (HolderG) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_child_layout_g, null);
				holderg = new HolderG(convertView);
				convertView.setTag(holderg);
			}
			
			// Here the tracked position is the child's index in the group, because each item has
			// its own row.
			final String pos = childPosition + "";
			final EventInfo ginfo = (EventInfo) mixinfos.get(groupPosition).mixData.get(childPosition);
			imageLoader.displayImage(ginfo.eventImage, holderg.icon, imageLoader.getImageLoaderOptions());
			holderg.icon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					DataCollectInfo tmp = collectInfo.clone();
					tmp.setModel("16");
					tmp.setPosition(pos);
					BannerStart.startactivity(context, ginfo,tmp);
				}
				
			});
			
			break;
		// Like type 7 but also fills a title and an intro text from the event; model code 17.
		case 8:
			HolderH holderh = null;
			if(convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof HolderH) {
				holderh = (HolderH) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_child_layout_h, null);
				holderh = new HolderH(convertView);
				convertView.setTag(holderh);
			}
			
			final String pos1 = childPosition + "";
			final EventInfo hinfo = (EventInfo) mixinfos.get(groupPosition).mixData.get(childPosition);
			holderh.title.setText(hinfo.eventName);
			holderh.intro.setText(hinfo.eventIntro);
			imageLoader.displayImage(hinfo.eventImage, holderh.icon, imageLoader.getImageLoaderOptions());
			holderh.icon.setOnClickListener(new View.OnClickListener(){	
				@Override
				public void onClick(View v) {
					DataCollectInfo tmp = collectInfo.clone();
					tmp.setModel("17");
					tmp.setPosition(pos1);
					BannerStart.startactivity(context, hinfo,tmp);
				}
					
			});
			break;
		// Shop listing rows: each child is a ShopInfo, and the whole row, not just the image,
		// opens the shop detail.
		case 9:
			SHolder holder = null;
			if(convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof SHolder) {
				holder = (SHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.shoplist_child_layout, null);
				holder = new SHolder(convertView);
				convertView.setTag(holder);
			}
			
			final String pos2 = childPosition + "";
			
			final ShopInfo info = (ShopInfo) mixinfos.get(groupPosition).mixData.get(childPosition);
			imageLoader.displayImage(info.getShopIcon(), holder.icon, imageLoader.getImageLoaderOptions());
			// The flag image is shown only for a non-empty flag string and is otherwise hidden
			// with GONE, so it takes no space. A reused row needs both branches to reset
			// visibility; a null flag throws NullPointerException.
			if (!info.getShopFlag().equals("")) {
				imageLoader.displayImage(info.getShopFlag(), holder.flag, imageLoader.getImageLoaderOptions());
				holder.flag.setVisibility(View.VISIBLE);
			} else { 
				holder.flag.setVisibility(View.GONE);
			}
			holder.name.setText(info.getShopName());
			// Both prices go through df, so a price of 12.5 is shown as ¥12.50.
			holder.price.setText("¥" + df.format(info.getShopPrice()));
			holder.preprice.setText("¥" + df.format(info.getShopPreferential()));
			// The count and rating are plain string concatenations, so a comment value of 98 is
			// shown as 98%好评.
			holder.buypeople.setText(info.getShopBuy() + "人已购买");
			holder.comment.setText(info.getShopComment() + "%好评");
			
			// Cleared on every bind because a reused row would otherwise pile new promotion rows
			// on top of the previous shop's.
			holder.promotell.removeAllViews();
			if (info.getShopPromote() != null 
					&& info.getShopPromote().size() != 0) {
				holder.line.setVisibility(View.VISIBLE);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Converts 5 dp to pixels, rounding to nearest: density 2.0 gives 10.5, cast to
				// 10; density 1.5 gives exactly 8.
				params.topMargin = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
				// One inflated row per promotion, each showing its icon and intro text. The
				// divider line is shown only when at least one promotion exists.
				for (int i = 0; i < info.getShopPromote().size(); i++) {
					View promoteview = View.inflate(context, R.layout.shop_promote_layour, null);
					promoteview.setLayoutParams(params);
					ImageView icon = (ImageView) promoteview.findViewById(R.id.shop_promote_icon);
					imageLoader.displayImage(((Promote) info.getShopPromote().get(i)).promoteIcon, icon, imageLoader.getImageLoaderOptions());
					TextView txt = (TextView) promoteview.findViewById(R.id.shop_promote_name);
					txt.setText(((Promote) info.getShopPromote().get(i)).promoteIntro);
					
					holder.promotell.addView(promoteview);
				}
			} else {
				holder.line.setVisibility(View.GONE);
			}
			
			
			// Replaced on every bind so the listener always refers to this row's shop. The clone
			// gets action 3 and model 3 before the detail screen is opened by shop id.
			convertView.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					DataCollectInfo tmp = collectInfo.clone();
					tmp.setAction("3");
					tmp.setModel("3");
					tmp.setPosition(pos2);
					ShopDetailNewActivity.startShopDetailById(context, info.getShopId(), tmp);
				}
			});
			
			break;
		// Same steps as type 1, with six slots and model code 18.
		case 10:
			HolderI holderi = null;
			if(convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof HolderI) {
				holderi = (HolderI) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.shop_child_layout_i, null);
				holderi = new HolderI(convertView);
				convertView.setTag(holderi);
			}
			
			int count6 = (mixinfos.get(groupPosition).mixData.size() <= holderi.icon.length)
					? mixinfos.get(groupPosition).mixData.size() : holderi.icon.length;
			for (int i = 0; i < count6; i++) {
				final String pos5 = i +"";
				final EventInfo info6 = (EventInfo) mixinfos.get(groupPosition).mixData.get(i);
				imageLoader.displayImage(info6.eventImage, holderi.icon[i], imageLoader.getImageLoaderOptions());
				
				holderi.icon[i].setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						DataCollectInfo tmp = collectInfo.clone();
						tmp.setModel("18");
						tmp.setPosition(pos5);
						BannerStart.startactivity(context, info6,tmp);
					}
					
				});
			}			
			clearUnusedIcons(holderi.icon, count6);
			break;
		// Unknown types return convertView unchanged, which may be null. getChildrenCount gives
		// such groups zero children, so normal list use does not reach here.
		default:
			break;
		}
		return convertView;
	}
	

	/**
	 * Resets slots from index from up to the end of the array, removing both the image and the
	 * click listener. When from equals the array length, it does nothing.
	 */
	private void clearUnusedIcons(ImageView[] icons, int from) {
		for (int i = from; i < icons.length; i++) {
			icons[i].setImageDrawable(null);
			icons[i].setOnClickListener(null);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Seven-slot grid for type 1. The array length caps how many events the row can show, and the
	 * loop in getChildView relies on that length.
	 */
	public class HolderA {
		public ImageView[] icon = new ImageView[7];
		
		public HolderA (View view) {
			icon[0] = (ImageView) view.findViewById(R.id.shop_child_a_icon1);
			icon[1] = (ImageView) view.findViewById(R.id.shop_child_a_icon2);
			icon[2] = (ImageView) view.findViewById(R.id.shop_child_a_icon3);
			icon[3] = (ImageView) view.findViewById(R.id.shop_child_a_icon4);
			icon[4] = (ImageView) view.findViewById(R.id.shop_child_a_icon5);
			icon[5] = (ImageView) view.findViewById(R.id.shop_child_a_icon6);
			icon[6] = (ImageView) view.findViewById(R.id.shop_child_a_icon7);
		}
	}
	
	/**
	 * Nine-slot grid for type 2; the length caps the items shown.
	 */
	public class HolderB {
		public ImageView[] icon = new ImageView[9];
		
		public HolderB (View view) {
			icon[0] = (ImageView) view.findViewById(R.id.shop_child_b_icon1);
			icon[1] = (ImageView) view.findViewById(R.id.shop_child_b_icon2);
			icon[2] = (ImageView) view.findViewById(R.id.shop_child_b_icon3);
			icon[3] = (ImageView) view.findViewById(R.id.shop_child_b_icon4);
			icon[4] = (ImageView) view.findViewById(R.id.shop_child_b_icon5);
			icon[5] = (ImageView) view.findViewById(R.id.shop_child_b_icon6);
			icon[6] = (ImageView) view.findViewById(R.id.shop_child_b_icon7);
			icon[7] = (ImageView) view.findViewById(R.id.shop_child_b_icon8);
			icon[8] = (ImageView) view.findViewById(R.id.shop_child_b_icon9);
		}
	}
	
	/**
	 * Five-slot grid for type 3.
	 */
	public class HolderC {
		public ImageView[] icon = new ImageView[5];
		
		public HolderC (View view) {
			icon[0] = (ImageView) view.findViewById(R.id.shop_child_c_icon1);
			icon[1] = (ImageView) view.findViewById(R.id.shop_child_c_icon2);
			icon[2] = (ImageView) view.findViewById(R.id.shop_child_c_icon3);
			icon[3] = (ImageView) view.findViewById(R.id.shop_child_c_icon4);
			icon[4] = (ImageView) view.findViewById(R.id.shop_child_c_icon5);
		}
	}
	
	/**
	 * Seven-slot grid for type 4.
	 */
	public class HolderD {
		public ImageView[] icon = new ImageView[7];
		
		public HolderD (View view) {
			icon[0] = (ImageView) view.findViewById(R.id.shop_child_d_icon1);
			icon[1] = (ImageView) view.findViewById(R.id.shop_child_d_icon2);
			icon[2] = (ImageView) view.findViewById(R.id.shop_child_d_icon3);
			icon[3] = (ImageView) view.findViewById(R.id.shop_child_d_icon4);
			icon[4] = (ImageView) view.findViewById(R.id.shop_child_d_icon5);
			icon[5] = (ImageView) view.findViewById(R.id.shop_child_d_icon6);
			icon[6] = (ImageView) view.findViewById(R.id.shop_child_d_icon7);
		}
	}
	
	/**
	 * Six-slot grid for type 5.
	 */
	public class HolderE {
		public ImageView[] icon = new ImageView[6];
		
		public HolderE (View view) {
			icon[0] = (ImageView) view.findViewById(R.id.shop_child_e_icon1);
			icon[1] = (ImageView) view.findViewById(R.id.shop_child_e_icon2);
			icon[2] = (ImageView) view.findViewById(R.id.shop_child_e_icon3);
			icon[3] = (ImageView) view.findViewById(R.id.shop_child_e_icon4);
			icon[4] = (ImageView) view.findViewById(R.id.shop_child_e_icon5);
			icon[5] = (ImageView) view.findViewById(R.id.shop_child_e_icon6);
		}
	}
	
	/**
	 * Seven-slot grid for type 6.
	 */
	public class HolderF {
		public ImageView[] icon = new ImageView[7];
		
		public HolderF (View view) {
			icon[0] = (ImageView) view.findViewById(R.id.shop_child_f_icon1);
			icon[1] = (ImageView) view.findViewById(R.id.shop_child_f_icon2);
			icon[2] = (ImageView) view.findViewById(R.id.shop_child_f_icon3);
			icon[3] = (ImageView) view.findViewById(R.id.shop_child_f_icon4);
			icon[4] = (ImageView) view.findViewById(R.id.shop_child_f_icon5);
			icon[5] = (ImageView) view.findViewById(R.id.shop_child_f_icon6);
			icon[6] = (ImageView) view.findViewById(R.id.shop_child_f_icon7);
		}
	}
	
	/**
	 * Single image for the one-item-per-row type 7.
	 */
	public class HolderG {
		public ImageView icon;
		
		public HolderG (View view) {
			icon = (ImageView) view.findViewById(R.id.shop_child_g_icon);
		}
	}
	
	/**
	 * Image plus title and intro texts for type 8 rows.
	 */
	public class HolderH {
		public ImageView icon;
		public TextView title;
		public TextView intro;
		
		public HolderH (View view) {
			icon = (ImageView) view.findViewById(R.id.shop_child_h_icon);
			title = (TextView) view.findViewById(R.id.shop_child_h_title);
			intro = (TextView) view.findViewById(R.id.shop_child_h_intro);
		}
	}
	
	/**
	 * Six-slot grid for type 10.
	 */
	public class HolderI {
		public ImageView[] icon = new ImageView[6];
		
		public HolderI (View view) {
			icon[0] = (ImageView) view.findViewById(R.id.shop_child_i_icon1);
			icon[1] = (ImageView) view.findViewById(R.id.shop_child_i_icon2);
			icon[2] = (ImageView) view.findViewById(R.id.shop_child_i_icon3);
			icon[3] = (ImageView) view.findViewById(R.id.shop_child_i_icon4);
			icon[4] = (ImageView) view.findViewById(R.id.shop_child_i_icon5);
			icon[5] = (ImageView) view.findViewById(R.id.shop_child_i_icon6);
		}
	}
	
	/**
	 * Views of one type 9 shop row, looked up once and reused on every bind of a recycled row.
	 */
	public class SHolder {
		public ImageView icon;
		public ImageView flag;
		public TextView name;
		public TextView price;
		public TextView preprice;
		public TextView comment;
		public TextView buypeople;
		
		/**
		 * Divider shown only when the shop has promotions.
		 */
		public View line;
		/**
		 * Container that is emptied and refilled with promotion rows on each bind.
		 */
		private LinearLayout promotell;
		
		public SHolder(View view) {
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
