/*
 * Stand-in for HoloEverywhere's CalendarView (see org.holoeverywhere.HoloEverywhere): the framework's
 * calendar, whose listeners are handed this class. A date the user picks is reported to both the
 * change and the touch listener.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CalendarView extends android.widget.CalendarView {
	public interface OnDateChangeListener {
		void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth);
	}

	public interface OnDateTouchListener {
		void onTouchDate(CalendarView view, int year, int month, int dayOfMonth);
	}

	private OnDateChangeListener mChangeListener;
	private OnDateTouchListener mTouchListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnDateChangeListener(new android.widget.CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(android.widget.CalendarView view, int year, int month, int dayOfMonth) {
				if (mChangeListener != null) {
					mChangeListener.onSelectedDayChange(CalendarView.this, year, month, dayOfMonth);
				}
				if (mTouchListener != null) {
					mTouchListener.onTouchDate(CalendarView.this, year, month, dayOfMonth);
				}
			}
		});
	}

	public void setOnDateChangeListener(OnDateChangeListener listener) {
		mChangeListener = listener;
	}

	public void setOnDateTouchListener(OnDateTouchListener listener) {
		mTouchListener = listener;
	}
}
