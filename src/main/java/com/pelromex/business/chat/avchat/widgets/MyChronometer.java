/*
 * A Chronometer subclass that adds nothing; both constructors only pass their arguments through to
 * Chronometer.
 */
package com.pelromex.business.chat.avchat.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * 计时器（声优列表用它定时刷新在线状态）
 */
public class MyChronometer extends Chronometer {

    public MyChronometer(Context context) {
        super(context);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
