/* Stand-in for HoloEverywhere's Button (see org.holoeverywhere.HoloEverywhere). */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {
	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
