/*
 * Horizontal bar with a back-arrow image first and an 18sp title second; callers set the title
 * text and the arrow's click listener.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {

    private final ImageView leftIv;
    private final TextView titleTv;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftIv = new ImageView(context);
        leftIv.setImageResource(android.R.drawable.ic_media_previous);
        // Child order is fixed, with the arrow at index 0 and the title at index 1, and code that
        // walks the children depends on it.
        addView(leftIv, new LayoutParams(120, LayoutParams.MATCH_PARENT));
        titleTv = new TextView(context);
        titleTv.setTextSize(18);
        addView(titleTv);
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    public void setOnLeftIvClickListener(View.OnClickListener listener) {
        leftIv.setOnClickListener(listener);
    }
}
