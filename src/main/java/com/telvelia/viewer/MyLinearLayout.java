package com.telvelia.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * While dragging, it takes the touch events from its children so that its own touch listener gets
 * them.
 */
public class MyLinearLayout extends LinearLayout {
	private boolean dragging = false;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startDragging() {
		dragging = true;
	}

	public void stopDragging() {
		dragging = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragging || super.onInterceptTouchEvent(ev);
	}
}
