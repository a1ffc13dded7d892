/*
 * Adds nothing to MonthDisplayHelper; both constructors pass year, zero-based month and optional
 * week start straight through.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.util.MonthDisplayHelper;

public class DHMonthDisplayHelper extends MonthDisplayHelper {

	public DHMonthDisplayHelper(int year, int month) {
		super(year, month);
	}

	public DHMonthDisplayHelper(int year, int month, int weekStartDay) {
		super(year, month, weekStartDay);
	}
}
