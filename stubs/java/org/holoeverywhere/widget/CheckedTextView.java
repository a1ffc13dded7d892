/* Stand-in for HoloEverywhere's CheckedTextView (see org.holoeverywhere.HoloEverywhere). */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CheckedTextView extends android.widget.CheckedTextView {
	public CheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
