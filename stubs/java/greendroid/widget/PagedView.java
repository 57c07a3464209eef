/*
 * Stand-in for GreenDroid's PagedView (a library no registry serves), written from the project's
 * callers: a ViewGroup that shows one page of its PagedAdapter at a time, full size, and changes
 * page on a horizontal swipe or on smoothScrollToPage, telling its listener.
 */
package greendroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class PagedView extends ViewGroup {

	public interface OnPagedViewChangeListener {
		void onPageChanged(PagedView pagedView, int previousPage, int newPage);

		void onStartTracking(PagedView pagedView);

		void onStopTracking(PagedView pagedView);
	}

	private PagedAdapter mAdapter = null;
	private OnPagedViewChangeListener mListener = null;
	private int mCurrentPage = 0;
	private View mPageView = null;

	private int mTouchSlop;
	private float mStartX = 0;
	private float mStartY = 0;
	private boolean mTracking = false;

	public PagedView(Context context) {
		this(context, null);
	}

	public PagedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagedAdapter adapter) {
		mAdapter = adapter;
		mCurrentPage = 0;
		showPage();
	}

	public void setOnPageChangeListener(OnPagedViewChangeListener listener) {
		mListener = listener;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Shows the given page, kept within the adapter's pages. The stand-in switches at once; the
	 * listener hears of it only when the page really changes.
	 */
	public void smoothScrollToPage(int page) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		page = Math.max(0, Math.min(page, mAdapter.getCount() - 1));
		if (page == mCurrentPage) {
			return;
		}
		int previousPage = mCurrentPage;
		mCurrentPage = page;
		showPage();
		if (mListener != null) {
			mListener.onPageChanged(this, previousPage, page);
		}
	}

	private void showPage() {
		if (mPageView != null) {
			removeView(mPageView);
			mPageView = null;
		}
		scrollTo(0, 0);
		attachPage(false);
		requestLayout();
		invalidate();
	}

	/**
	 * Asks the adapter for the current page's view. This is done again each time the view is
	 * measured, so a page the adapter builds (or rebuilds) after setAdapter is the one shown.
	 */
	private void attachPage(boolean inLayout) {
		if (mAdapter == null || mCurrentPage >= mAdapter.getCount()) {
			return;
		}
		View page = mAdapter.getView(mCurrentPage, mPageView, this);
		if (page == mPageView) {
			return;
		}
		if (mPageView != null) {
			removeViewInLayout(mPageView);
		}
		mPageView = page;
		if (page == null) {
			return;
		}
		LayoutParams params = page.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
		}
		if (inLayout) {
			addViewInLayout(page, -1, params, true);
		} else {
			addView(page, params);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		attachPage(true);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (mPageView != null) {
			int childHeightSpec;
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
				childHeightSpec = heightMeasureSpec;
			} else {
				childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, mPageView.getLayoutParams().height);
			}
			mPageView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
			height = mPageView.getMeasuredHeight();
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mPageView != null) {
			mPageView.layout(0, 0, mPageView.getMeasuredWidth(), mPageView.getMeasuredHeight());
		}
	}

	private boolean startTracking(MotionEvent ev) {
		float dx = ev.getX() - mStartX;
		float dy = ev.getY() - mStartY;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mTracking = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mListener != null) {
				mListener.onStartTracking(this);
			}
		}
		return mTracking;
	}

	private void stopTracking() {
		mTracking = false;
		scrollTo(0, 0);
		if (mListener != null) {
			mListener.onStopTracking(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartX = ev.getX();
			mStartY = ev.getY();
			mTracking = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			// A mostly horizontal drag past the slop takes the gesture from the page's views.
			return mTracking || startTracking(ev);
		default:
			return mTracking;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartX = ev.getX();
			mStartY = ev.getY();
			mTracking = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTracking || startTracking(ev)) {
				// The page follows the finger while dragged.
				scrollTo((int) (mStartX - ev.getX()), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTracking) {
				stopTracking();
				// A drag over a quarter of the width turns the page: leftwards to the next one.
				float dx = ev.getX() - mStartX;
				float threshold = Math.max(mTouchSlop, getWidth() / 4);
				if (dx < -threshold) {
					smoothScrollToPage(mCurrentPage + 1);
				} else if (dx > threshold) {
					smoothScrollToPage(mCurrentPage - 1);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mTracking) {
				stopTracking();
			}
			break;
		}
		return true;
	}
}
