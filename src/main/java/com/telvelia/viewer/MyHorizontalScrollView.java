/*
 * Horizontal scroll container that leaves mostly vertical drags to its children.
 */
package com.telvelia.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

	private float startX=0;
	private float startY=0;
	private float endX=0;
	private float endY=0;
	
	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent mv) {
		if(mv.getAction()==MotionEvent.ACTION_DOWN){
			startX=mv.getRawX();
			startY=mv.getRawY();
		}
		else if(mv.getAction()==MotionEvent.ACTION_MOVE){
			endX=mv.getRawX();
			endY=mv.getRawY();
			
			// mostly vertical drags are left to the children
			if(Math.abs(startX-endX)<Math.abs(startY-endY)){
				return false;
			}
		}
		
		return super.onInterceptTouchEvent(mv);
	}
}
