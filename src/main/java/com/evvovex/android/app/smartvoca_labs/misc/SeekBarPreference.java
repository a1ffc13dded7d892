/*
 * Every slider move goes through onProgressChanged, including the one made in code when the dialog
 * opens. There is no save on OK, so closing the dialog with cancel still keeps the changes.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Dialog preference holding an int picked on a slider from 0 to android:max (100 when not given);
 * the value is stored as the slider moves.
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	protected Context mContext;
	protected SeekBar mSeekBar;
	protected int mValue;
	protected int mMax;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// attrs is read directly here, so this preference has to be inflated from XML with its
		// attributes.
		mMax = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected View onCreateDialogView() {
		mSeekBar = new SeekBar(mContext);
		mSeekBar.setPadding(30, 30, 30, 30);
		mSeekBar.setOnSeekBarChangeListener(this);
		return mSeekBar;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// Max is set before progress because SeekBar clamps progress to its current max. In the
		// other order, with android:max of 200, a stored 150 would be cut to the default 100.
		mSeekBar.setMax(getMax());
		mSeekBar.setProgress(getProgress());
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		if (restore) {
			// mValue is still 0 at this point, so a missing stored value gives 0.
			mValue = getPersistedInt(mValue);
		} else if (defaultValue != null) {
			mValue = (Integer) defaultValue;
			persistInt(mValue);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		// When a change listener returns false, mValue and the stored value both stay as they
		// were.
		if (callChangeListener(value)) {
			mValue = value;
			persistInt(value);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
	}

	public void setMax(int max) {
		mMax = max;
	}

	public int getMax() {
		return mMax;
	}

	public void setProgress(int progress) {
		mValue = progress;
		if (mSeekBar != null)
			mSeekBar.setProgress(progress);
	}

	public int getProgress() {
		return mValue;
	}
}
