/*
 * Button preference that adds no behavior of its own. Its constructors pass through to
 * ButtonPreference with no attributes and style 0 by default, and its click handler does nothing.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VocaButtonPreference extends ButtonPreference {
	@SuppressWarnings("unused")
	private String TAG = "VocaButtonPreference";

	public VocaButtonPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public VocaButtonPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VocaButtonPreference(Context context) {
		this(context, null);
	}

	public void onClick(View v) {
	}

}
