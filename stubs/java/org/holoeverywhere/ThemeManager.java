/*
 * Stand-in for HoloEverywhere's ThemeManager (see HoloEverywhere.java): maps theme flags to the
 * application's styles; every HoloEverywhere activity takes the style of the default theme.
 */
package org.holoeverywhere;

import android.app.Activity;
import android.util.SparseIntArray;

public final class ThemeManager {
	public static final int DARK = 1;
	public static final int LIGHT = 2;
	public static final int MIXED = 4;
	public static final int FULLSCREEN = 8;

	private static final SparseIntArray THEMES = new SparseIntArray();
	private static int defaultTheme = DARK;

	private ThemeManager() {
	}

	public static void setDefaultTheme(int theme) {
		defaultTheme = theme;
	}

	public static void map(int theme, int styleResId) {
		THEMES.put(theme, styleResId);
	}

	/** Sets the style mapped to the default theme, if any; called before the activity builds its views. */
	public static void applyTheme(Activity activity) {
		int style = THEMES.get(defaultTheme);
		if (style != 0) {
			activity.setTheme(style);
		}
	}

	public static boolean isLight(Activity activity) {
		return (defaultTheme & (LIGHT | MIXED)) != 0;
	}

	public static boolean isMixed(Activity activity) {
		return (defaultTheme & MIXED) != 0;
	}
}
