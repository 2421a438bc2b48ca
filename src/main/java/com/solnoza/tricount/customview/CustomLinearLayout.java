/*
 * A LinearLayout whose touch interception can be switched at runtime. onInterceptTouchEvent
 * returns a stored flag, so touches are either taken by the layout itself or passed on to its
 * children. setIntercept writes that flag, and the next touch event reads it.
 */
package com.solnoza.tricount.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose interception of touch events can be switched on or off
 */
public class CustomLinearLayout extends LinearLayout {

    /**
     * Defaults to false, so until setIntercept(true) is called every touch goes through to the
     * children.
     */
    private boolean intercepting;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercepting;
    }

    /** Turns onInterceptTouchEvent on or off*/
    public void setIntercept(boolean intercept) {
        this.intercepting = intercept;
    }
}
