/* Stand-in for HoloEverywhere's AutoCompleteTextView (see org.holoeverywhere.HoloEverywhere). */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AutoCompleteTextView extends android.widget.AutoCompleteTextView {
	public AutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
