/*
 * Builds a title bar by inflating a layout into itself and exposing its left icon, title, right
 * icon, right text, cart-count badge and post-count badge for callers to configure. The right side
 * has three exclusive modes (icon with cart badge, text, or nothing), and the setters switch
 * between them while clearing hasTrollery so the badge stays hidden. The cart count is read from
 * LoginManager at construction and refreshed through onUserChange, which the view receives only
 * while attached to a window.
 */
package com.pelromex.base.gui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.R;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.moudel.UserInfo;

public class MainTitleView extends RelativeLayout implements
		OnUserChangeListener {

	/**
	 * Kept from construction; the default left-icon click casts it to Activity, so the view must
	 * be created with an Activity context for that click to work.
	 */
	private Context context;
	private View contentView;
	public ImageView rightiv = null;
	public TextView trollerytv = null;
	public TextView righttv = null;
	public TextView titletv = null;
	public ImageView leftiv = null;
	public TextView postbartv = null;
	private RelativeLayout searchlay = null;
	private View line = null;

	// 是否显示手推车标记
	private boolean hasTrollery = true;

	public MainTitleView(Context context) {
		super(context);
		init(context);
	}

	public MainTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MainTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context c) {
		context = c;
		// Inflates with this view as root, so the layout's children are attached here and the
		// returned contentView is this view itself.
		contentView = View.inflate(context, R.layout.title_main_layout, this);
		contentView.setBackgroundResource(R.color.white);
		leftiv = (ImageView) contentView.findViewById(R.id.title_main_user);
		leftiv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});

		titletv = (TextView) contentView.findViewById(R.id.title_main_icon);
		rightiv = (ImageView) contentView
				.findViewById(R.id.title_main_trollery);
		rightiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs a collection record before leaving, then passes the same record in the
				// intent under DATACOLLECT_INFO, so the target screen receives what was logged.
				DataCollectInfo tmp = new DataCollectInfo();
				tmp.setType("1");
				tmp.setAction("9");
				 BaseCollectManager.addRecord(tmp)  ;
				// Starts the screen by action string rather than by class, with TYPE set to 2; it
				// resolves only if some installed component declares that action.
				Intent intent = new Intent("com.pelromex.business.action.SubmitOrderActivity");
				intent.putExtra("TYPE", 2);
				intent.putExtra("DATACOLLECT_INFO", tmp) ;
				context.startActivity(intent);
			}
		});
		trollerytv = (TextView) contentView
				.findViewById(R.id.title_main_trollery_txt);
		righttv = (TextView) contentView.findViewById(R.id.title_main_right_txt);
		searchlay = (RelativeLayout) contentView
				.findViewById(R.id.title_main_search_layout);
		line = contentView.findViewById(R.id.title_main_line);
		UserInfo info = LoginManager.getInstance().getUserInfo(context);
		// hasTrollery is always true here, since the setters that clear it run only after
		// construction. For example, a count of 3 shows "3", while 0 or no user hides the badge.
		if (info != null && info.userTrollery > 0 && hasTrollery) {
			trollerytv.setVisibility(View.VISIBLE);
			trollerytv.setText("" + info.userTrollery);
		} else {
			trollerytv.setVisibility(View.GONE);
		}
		postbartv = (TextView) contentView
				.findViewById(R.id.title_main_postbar_txt);
	}

	public void setTitle(String title) {
		titletv.setText(title);
	}

	/**
	 * Does nothing when title is null, colour included; resId must name a colour resource, not a
	 * colour value.
	 */
	public void setTitleColor(String title, int resId) {
		if (title != null) {
			titletv.setText(title);
			titletv.setTextColor(context.getResources().getColor(resId));
		}
	}

	public void setTitleDrawable(int resId) {
			Drawable orderup = getResources().getDrawable(resId);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without this the icon would have empty bounds.
			orderup.setBounds(0, 0, orderup.getMinimumWidth(),
					orderup.getMinimumHeight());
			// Places the icon to the right of the title text, spaced by the dip5 dimension.
			titletv.setCompoundDrawables(null, null, orderup, null);
			titletv.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.dip5));
	}
	
	public void setTitleListener(OnClickListener titlel) {
		if (titlel != null) {
			titletv.setOnClickListener(null);
			titletv.setOnClickListener(titlel);
		}
	}
	
	/**
	 * Switches the right side to icon mode and drops the cart badge for good: with hasTrollery
	 * false, later onUserChange calls keep it hidden.
	 */
	public void setRightIcon(int resId) {
		//设置是否显示trollery背景
		hasTrollery = false;
		trollerytv.setVisibility(View.GONE);
		rightiv.setVisibility(View.VISIBLE);
		righttv.setVisibility(View.GONE);
		rightiv.setImageResource(resId);
	}

	public void setRightListener(OnClickListener rightl) {
		if (rightl != null) {
			rightiv.setOnClickListener(null);
			rightiv.setOnClickListener(rightl);
		}
	}
	
	/**
	 * 
	 * @param resId view资源id 
	 * @param trolleyFlag 为true时隐藏购物车数量
	 * @param l 点击监听，为null时不替换
	 */
	public void setRightIconAction(int resId, boolean trolleyFlag, OnClickListener l) {
		//设置是否显示trollery背景
		if (trolleyFlag)
		{
			// Unlike setRightIcon, the badge is kept when trolleyFlag is false, so onUserChange
			// can still show the cart count beside the new icon.
			hasTrollery = false;
			trollerytv.setVisibility(View.GONE);
		}
		rightiv.setVisibility(View.VISIBLE);
		righttv.setVisibility(View.GONE);
		rightiv.setImageResource(resId);

		if (l != null) {
			rightiv.setOnClickListener(null);
			// Replacing the listener drops the default click that logs a record and opens the
			// order screen.
			rightiv.setOnClickListener(l);
		}
	}

	public void setLeftIcon(int resId) {
		leftiv.setVisibility(View.VISIBLE);
		leftiv.setImageResource(resId);
	}

	public void setLeftListener(OnClickListener leftl) {
		if (leftl != null) {
			leftiv.setOnClickListener(null);
			leftiv.setOnClickListener(leftl);
		}
	}

	/**
	 * Switches the right side to text mode: shows the text and hides the icon and badge, with the
	 * badge kept hidden on later user changes.
	 */
	public void setRightTextVisibility(String str) {
		hasTrollery = false;
		rightiv.setVisibility(View.GONE);
		trollerytv.setVisibility(View.GONE);
		righttv.setVisibility(View.VISIBLE);
		righttv.setText(str);
	}

	public void setRightTextDrawable(int resId) {
		Drawable orderup = getResources().getDrawable(resId);
		orderup.setBounds(0, 0, orderup.getMinimumWidth(),
				orderup.getMinimumHeight());
		// Puts the drawable on the left of the right-hand text and pads the view's right edge by
		// dip15; bounds are set first for the same reason as in setTitleDrawable.
		righttv.setCompoundDrawables(orderup, null, null, null);
		righttv.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.dip5));
		righttv.setPadding(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.dip15), 0);
	}
	
	public void setRightTextListener(OnClickListener l) {
		if (l != null) {
			righttv.setOnClickListener(null);
			righttv.setOnClickListener(l);
		}
	}
	
	public void setRightTextAction(String str, OnClickListener l) {
		hasTrollery = false;
		rightiv.setVisibility(View.GONE);
		trollerytv.setVisibility(View.GONE);
		righttv.setVisibility(View.VISIBLE);
		righttv.setText(str);
		if (l != null) {
			righttv.setOnClickListener(null);
			righttv.setOnClickListener(l);
		}
	}
	
	/**
	 * Hides every right-side element and, by clearing hasTrollery, keeps the badge hidden on later
	 * user changes.
	 */
	public void setRightVisibility() {
		hasTrollery = false;
		rightiv.setVisibility(View.GONE);
		trollerytv.setVisibility(View.GONE);
		righttv.setVisibility(View.GONE);
	}

	// 设置背景
	public void setTitleBackgroundResource(int resId) {
		// Hides the divider line along with the background change; the background goes on
		// contentView, which is this view.
		line.setVisibility(View.GONE);
		contentView.setBackgroundResource(resId);
	}

	// 设置购物车背景和字体颜色
	public void setTrolleryBackgroundResource(int resId, int resbgId) {
		trollerytv.setTextColor(context.getResources().getColor(resId));
		trollerytv.setBackgroundResource(resbgId);
	}

	public void setSearchListener(OnClickListener l) {
		if (l != null) {
			// The search box takes the title's place; a null listener leaves both unchanged.
			titletv.setVisibility(View.GONE);
			searchlay.setVisibility(View.VISIBLE);
			searchlay.setOnClickListener(null);
			searchlay.setOnClickListener(l);
		}
	}

	public void setPostbarText(int num) {
		// Example: 5 shows "5"; zero or a negative count hides the badge.
		if (num > 0) {
			postbartv.setVisibility(View.VISIBLE);
			postbartv.setText("" + num);
		} else {
			postbartv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUserChange(UserInfo info) {
		// Same rule as in init, but hasTrollery may now be false after a right-side setter, which
		// keeps the badge hidden whatever the count.
		if (info.userTrollery > 0 && hasTrollery) {
			trollerytv.setVisibility(View.VISIBLE);
			trollerytv.setText("" + info.userTrollery);
		} else {
			trollerytv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers only while attached and unregisters on detach, so LoginManager holds no
		// reference to a view that has left the window.
		LoginManager.getInstance().addUserChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LoginManager.getInstance().removeUserChangeListener(this);
	}

}
