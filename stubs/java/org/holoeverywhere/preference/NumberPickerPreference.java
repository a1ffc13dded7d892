/*
 * Stand-in for HoloEverywhere's NumberPickerPreference (see org.holoeverywhere.HoloEverywhere): a
 * dialog with a number picker from "min" to "max" (plain attributes in the preference XML); the
 * chosen number is stored as an int.
 */
package org.holoeverywhere.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

public class NumberPickerPreference extends DialogPreference {
	private final int mMin;
	private final int mMax;
	private NumberPicker mPicker;

	public NumberPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMin = attrs.getAttributeIntValue(null, "min", 0);
		mMax = attrs.getAttributeIntValue(null, "max", 100);
	}

	@Override
	protected View onCreateDialogView() {
		mPicker = new NumberPicker(getContext());
		mPicker.setMinValue(mMin);
		mPicker.setMaxValue(mMax);
		mPicker.setValue(getPersistedInt(mMin));
		return mPicker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			mPicker.clearFocus();
			if (callChangeListener(mPicker.getValue())) {
				persistInt(mPicker.getValue());
			}
		}
	}
}
