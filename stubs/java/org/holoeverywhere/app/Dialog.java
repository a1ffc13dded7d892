/* Stand-in for HoloEverywhere's Dialog (see org.holoeverywhere.HoloEverywhere). */
package org.holoeverywhere.app;

import android.content.Context;

public class Dialog extends android.app.Dialog {
	public Dialog(Context context) {
		super(context);
	}

	public Dialog(Context context, int theme) {
		super(context, theme);
	}
}
