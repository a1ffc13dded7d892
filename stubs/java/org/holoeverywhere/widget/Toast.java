/* Stand-in for HoloEverywhere's Toast (see org.holoeverywhere.HoloEverywhere). */
package org.holoeverywhere.widget;

import android.content.Context;

public class Toast extends android.widget.Toast {
	public Toast(Context context) {
		super(context);
	}
}
