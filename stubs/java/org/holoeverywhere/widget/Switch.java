/* Stand-in for HoloEverywhere's Switch (see org.holoeverywhere.HoloEverywhere). */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {
	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
