/*
 * Shows a badge with the user's unread message count, taken from LoginManager's user info. The
 * whole view is hidden when the count is zero or less. The view listens for user changes only
 * while it is attached to a window, and a tap opens CommunityMsgActivity.
 */
package com.pelromex.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.LoginManager;
import com.pelromex.base.control.OnUserChangeListener;
import com.pelromex.base.gui.moudel.UserInfo;
import com.pelromex.business.R;
import com.pelromex.business.gui.me.CommunityMsgActivity;

public class PostbarView extends RelativeLayout implements View.OnClickListener, OnUserChangeListener {

    private TextView messageNum = null;

    private Context context = null;

    private UserInfo info = null;

    private LoginManager manager = null;

    public PostbarView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public PostbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public PostbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.postbar_view_layout, this);

        messageNum = (TextView) view.findViewById(R.id.post_num_num);

        view.findViewById(R.id.post_num_icon).setOnClickListener(this);

        // Reads the user info once at construction. Later updates arrive through onUserChange
        // after the view is attached.
        manager = LoginManager.getInstance();
        info = manager.getUserInfo(context);

        // The visibility of the whole view follows the count, not just the number text.
        if (info.userMsg > 0) {
            setVisibility(VISIBLE);
            messageNum.setText(info.userMsg + "");
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Removes the listener, the same as detaching from the window does.
     */
    public void onDestory() {
        LoginManager.getInstance().removeUserChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        CommunityMsgActivity.startCommunityMsgActivity(context);
    }

    @Override
    public void onUserChange(UserInfo info) {
        this.info = info;
        if (info.userMsg > 0) {
            setVisibility(VISIBLE);
            messageNum.setText(info.userMsg + "");
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so count updates are not received while the
        // view is off screen.
        LoginManager.getInstance().addUserChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LoginManager.getInstance().removeUserChangeListener(this);
    }


}
