package com.zalnevia.app.wordplus.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.holoeverywhere.widget.TextView;

/**
 * A navigation entry that layouts name by its short class name (App remaps it).
 */
public class DemoNavigationItem extends TextView {
	/**
	 * Layout inflation calls this two-argument constructor.
	 */
	public DemoNavigationItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
