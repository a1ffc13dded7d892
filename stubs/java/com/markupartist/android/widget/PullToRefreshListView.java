/*
 * Stand-in for the markupartist pull-to-refresh list (not served by any registry): a ListView
 * that asks its listener to refresh when it is pulled down from its top, once until the caller
 * reports the refresh complete.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mOnRefreshListener;
	private final int mPullDistance;
	private float mDownY = -1;
	private boolean mRefreshing;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullDistance = 3 * ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (mDownY >= 0 && isAtTop() && ev.getY() - mDownY > mPullDistance && !mRefreshing
					&& mOnRefreshListener != null) {
				mRefreshing = true;
				mOnRefreshListener.onRefresh();
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}
}
