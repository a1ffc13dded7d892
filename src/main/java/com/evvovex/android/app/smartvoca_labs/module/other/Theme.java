/*
 * Holds the current theme as mutable static resource ids that other code reads when styling views:
 * drawable ids for backgrounds, highlights, headers and the progress bar, and color resource ids
 * for text. switchTheme overwrites the whole set for theme numbers 0 to 3. Views styled before a
 * switch keep the old resources until they are styled again. Any other theme number leaves every
 * field as it was.
 */
package com.evvovex.android.app.smartvoca_labs.module.other;

import com.evvovex.android.app.smartvoca_labs.R;

public class Theme {
	/**
	 * These initial values hold until switchTheme runs and match no single theme: the bottom
	 * background, highlight, toggle and progress bar differ from theme 0 and come partly from
	 * other themes' resources.
	 */
	public static int COLOR_BACKGROUND = R.drawable.black_body_background;
	public static int COLOR_BACKGROUND_BOTTOM = R.drawable.black_body_background;
	/**
	 * Fields ending in TEXT hold color resource ids and the rest hold drawable ids, so each reader
	 * must resolve a field with the matching resource lookup.
	 */
	public static int COLOR_TEXT = R.color.black_body_text;
	public static int COLOR_HIGHLIGHT = R.drawable.black_active;
	public static int COLOR_HIGHLIGHT_TEXT = R.color.black_active_text;
	public static int COLOR_TOGGLE_BACKGROUND = R.drawable.redmond_toggle_button;
	public static int COLOR_WIDGET_BACKGROUND = R.drawable.black_button;
	public static int COLOR_WIDGET_BACKGROUND_BOX = R.drawable.black_body_background;
	public static int COLOR_WIDGET_TEXT = R.color.black_body_text;
	public static int COLOR_HEADER = R.drawable.black_header;
	public static int COLOR_HEADER_TEXT = R.color.black_header_text;
	public static int COLOR_PROGRESSBAR = R.drawable.sunny_progressbar;

	/**
	 * Every branch assigns all twelve fields, so after a valid switch no value from the previous
	 * theme remains; 0 is black, 1 redmond, 2 sunny and 3 brown, going by the resource names.
	 */
	public static void switchTheme(int theme) {
		if (theme == 0) {
			COLOR_BACKGROUND = R.drawable.black_body_background;
			COLOR_TEXT = R.color.black_body_text;

			COLOR_WIDGET_BACKGROUND = R.drawable.black_button;
			// Theme 0 uses its button drawable, not its body background, for the bottom area.
			COLOR_BACKGROUND_BOTTOM = R.drawable.black_button;
			COLOR_WIDGET_BACKGROUND_BOX = R.drawable.black_normal;
			COLOR_WIDGET_TEXT = R.color.black_normal_text;

			COLOR_PROGRESSBAR = R.drawable.starredprogressbar;
			COLOR_HIGHLIGHT = R.drawable.black_active_round;
			COLOR_HIGHLIGHT_TEXT = R.color.black_active_text;

			COLOR_TOGGLE_BACKGROUND = R.drawable.black_toggle_button;

			COLOR_HEADER = R.drawable.black_header;
			COLOR_HEADER_TEXT = R.color.black_header_text;
		} else if (theme == 1) {
			COLOR_BACKGROUND = R.drawable.redmond_body_background;
			COLOR_TEXT = R.color.redmond_body_text;

			COLOR_WIDGET_BACKGROUND = R.drawable.redmond_button;
			COLOR_BACKGROUND_BOTTOM = R.drawable.redmond_bottom_background;
			COLOR_WIDGET_BACKGROUND_BOX = R.drawable.redmond_normal;
			COLOR_WIDGET_TEXT = R.color.redmond_normal_text;

			COLOR_PROGRESSBAR = R.drawable.redmond_progressbar;
			COLOR_HIGHLIGHT = R.drawable.redmond_active_rounded;
			COLOR_HIGHLIGHT_TEXT = R.color.redmond_active_text;

			COLOR_TOGGLE_BACKGROUND = R.drawable.redmond_toggle_button;

			COLOR_HEADER = R.drawable.redmond_header;
			COLOR_HEADER_TEXT = R.color.redmond_header_text;
		} else if (theme == 2) {
			COLOR_BACKGROUND = R.drawable.sunny_body_background;
			COLOR_TEXT = R.color.sunny_body_text;

			COLOR_WIDGET_BACKGROUND = R.drawable.sunny_button;
			// Themes 2 and 3 reuse the black button drawable for the bottom area; only theme 1 has
			// its own bottom background resource.
			COLOR_BACKGROUND_BOTTOM = R.drawable.black_button;
			COLOR_WIDGET_BACKGROUND_BOX = R.drawable.sunny_normal;
			COLOR_WIDGET_TEXT = R.color.sunny_normal_text;

			COLOR_PROGRESSBAR = R.drawable.sunny_progressbar;
			COLOR_HIGHLIGHT = R.drawable.sunny_active_round;
			COLOR_HIGHLIGHT_TEXT = R.color.sunny_active_text;

			COLOR_TOGGLE_BACKGROUND = R.drawable.sunny_toggle_button;

			COLOR_HEADER = R.drawable.sunny_header;
			COLOR_HEADER_TEXT = R.color.sunny_header_text;
		} else if (theme == 3) {
			COLOR_BACKGROUND = R.drawable.brown_body_background;
			COLOR_TEXT = R.color.brown_body_text;

			COLOR_WIDGET_BACKGROUND = R.drawable.brown_button;
			COLOR_BACKGROUND_BOTTOM = R.drawable.black_button;
			COLOR_WIDGET_BACKGROUND_BOX = R.drawable.brown_normal;
			COLOR_WIDGET_TEXT = R.color.brown_normal_text;

			COLOR_PROGRESSBAR = R.drawable.brown_progressbar;
			COLOR_HIGHLIGHT = R.drawable.brown_active_round;
			COLOR_HIGHLIGHT_TEXT = R.color.brown_active_text;

			COLOR_TOGGLE_BACKGROUND = R.drawable.brown_toggle_button;

			COLOR_HEADER = R.drawable.brown_header;
			COLOR_HEADER_TEXT = R.color.brown_header_text;
		}
	}
}
