/*
 * Stand-in for GreenDroid's PageIndicator (a library no registry serves), written from the
 * project's callers: a row of dotCount dots, dotSpacing px apart, the active one in another colour.
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a row of equal dots, the active index in white and the others in gray. Count and spacing
 * setters trigger a new measure and a redraw, while the active-dot setter only redraws.
 */
public class PageIndicator extends View {

	private int mDotCount = 0;
	private int mActiveDot = 0;
	private int mDotSpacing = 0;
	private final int mDotSize;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDotSize = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	public void setDotCount(int dotCount) {
		mDotCount = dotCount;
		requestLayout();
		invalidate();
	}

	public void setDotSpacing(int dotSpacing) {
		mDotSpacing = dotSpacing;
		requestLayout();
		invalidate();
	}

	public void setActiveDot(int activeDot) {
		mActiveDot = activeDot;
		invalidate();
	}

	public int getActiveDot() {
		return mActiveDot;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight();
		if (mDotCount > 0) {
			width += mDotCount * mDotSize + (mDotCount - 1) * mDotSpacing;
		}
		int height = getPaddingTop() + getPaddingBottom() + mDotSize;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = mDotSize / 2f;
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < mDotCount; i++) {
			mPaint.setColor(i == mActiveDot ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(getPaddingLeft() + i * (mDotSize + mDotSpacing) + radius, cy, radius, mPaint);
		}
	}
}
