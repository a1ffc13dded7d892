/*
 * Declares a Preference subclass that adds only a context constructor.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.content.Context;
import android.preference.Preference;

public class MyPreferenceScreen extends Preference{

	public MyPreferenceScreen(Context context) {
		super(context);
	}
	
	
}
