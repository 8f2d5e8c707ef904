/*
 * Shows one line of text that scrolls as a marquee. It keeps scrolling when the view loses focus,
 * because the focus change it passes on to TextView is always reported as gained.
 */
package com.lordavel.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.base.AppLog;

/**
 * 单行跑马灯文本视图
 *
 */
public class MarqueeTextView extends TextView {


    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }
	@Override  
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {  
	    // Logs the real focus state, then passes true to super. TextView runs the marquee only
	    // while it believes it has focus.
	    AppLog.d("Marquee focused:"+focused);
        // 始终按获得焦点处理，保持跑马灯滚动
        super.onFocusChanged(true, direction, previouslyFocusedRect);  
    }  

}
