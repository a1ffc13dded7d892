/* Stand-in for HoloEverywhere's Spinner (see org.holoeverywhere.HoloEverywhere). */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Spinner extends android.widget.Spinner {
	public Spinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
