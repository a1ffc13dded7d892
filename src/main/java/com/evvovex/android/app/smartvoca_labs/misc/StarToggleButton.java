/*
 * Image button used as a checkable star. setChecked stores the state and switches between the
 * platform's filled and empty star drawables, and getChecked returns the stored state.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class StarToggleButton extends ImageButton {

	private boolean checked = false;

	public StarToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setFocusable(true);

		// Shows the empty star for the initial unchecked state.
		setChecked(checked);
	}

	public StarToggleButton(Context context) {
		this(context, null);
	}

	public StarToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public void setChecked(boolean pChecked) {
		checked = pChecked;
		if (checked) {
			setImageResource(android.R.drawable.btn_star_big_on);
		} else {
			setImageResource(android.R.drawable.btn_star_big_off);
		}
	}

	public boolean getChecked() {
		return this.checked;
	}

}
