/* Stand-in for HoloEverywhere's ListPreference (see org.holoeverywhere.HoloEverywhere). */
package org.holoeverywhere.preference;

import android.content.Context;
import android.util.AttributeSet;

public class ListPreference extends android.preference.ListPreference {
	public ListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
