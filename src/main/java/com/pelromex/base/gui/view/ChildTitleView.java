/*
 * Builds a title bar by inflating a fixed layout into itself, with a back image, title text, a
 * right-side image and a right-side text. Until a caller replaces it, tapping the back image
 * finishes the hosting context as an Activity. Callers then set the title, the right image or
 * text, and their click listeners after construction.
 */
package com.pelromex.base.gui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.R;

public class ChildTitleView extends RelativeLayout {
    private Context context;
    private View contentView;

    private ImageView titleback;// 标题返回图片

    private TextView titletxt;// 标题文字

    public ImageView titleright;// 标题右侧图片
    private TextView righttxt;// 标题右侧文字

    public ChildTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ChildTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChildTitleView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor ends here, so the child views exist before any setter runs.
     */
    private void init(Context c) {
        context = c;

        contentView = inflate(context, R.layout.child_title_lay, this);

        titleback = (ImageView)contentView.findViewById(R.id.child_title_back_img);
        titletxt = (TextView)contentView.findViewById(R.id.child_title_textview);
        // The cast means a non-Activity context throws ClassCastException on the first tap.
        titleback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
        titleright = (ImageView)contentView.findViewById(R.id.child_title_right_img);
        righttxt = (TextView)contentView.findViewById(R.id.child_title_right_txt);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public void setOnBackListener(OnClickListener l) {
        // A null listener is ignored, leaving the current one (the finish behaviour by default) in
        // place.
        if (l != null) {
            titleback.setOnClickListener(null);
            titleback.setOnClickListener(l);
        }
    }

    public void setTitle(String title) {
        titletxt.setText(title);
    }

    /**
     * The argument is a drawable resource id, not a visibility constant; the image is shown and
     * given that drawable.
     */
    public void setRightImgVisibility(int resId) {
        titleright.setVisibility(VISIBLE);
        titleright.setImageResource(resId);
    }

    public void setRightImgListener(OnClickListener l) {
        titleright.setOnClickListener(l);
    }

    /**
     * The right image becomes GONE so the text takes its place; a later setRightImgVisibility
     * shows the image again but leaves this text visible.
     */
    public void setRightTextVisibility(String str) {
        titleright.setVisibility(GONE);
        righttxt.setVisibility(VISIBLE);
        righttxt.setText(str);
    }

    public void setRightTextListener(OnClickListener l) {
        righttxt.setOnClickListener(l);
    }
}
