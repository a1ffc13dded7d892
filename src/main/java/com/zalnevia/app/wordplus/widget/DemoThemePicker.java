package com.zalnevia.app.wordplus.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.holoeverywhere.widget.LinearLayout;

/**
 * A holder for theme choices that layouts name by its short class name (App remaps it).
 */
public class DemoThemePicker extends LinearLayout {
	/**
	 * Layout inflation calls this two-argument constructor.
	 */
	public DemoThemePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
