/*
 * Image button that keeps a boolean checked flag and shows the platform's big star on or off to
 * match it. Each constructor funnels into the three-argument one.
 */
package com.zalnevia.app.wordplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class StarToggleButton extends ImageButton{
	
	private boolean checked=false;

	public StarToggleButton(Context context) {
		this(context,null);
	}

	public StarToggleButton(Context context, AttributeSet attrs) {
		this(context,attrs,android.R.attr.imageButtonStyle);
	}

	public StarToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		// Applies the initial false state, so the off star shows before any outside setChecked
		// call.
		setChecked(checked);
	}
	
	public boolean getChecked() {
		return checked;
	}
	
	public void setChecked(boolean pChecked) {
		checked=pChecked;
		if(checked) {
			setImageResource(android.R.drawable.btn_star_big_on);
		} else {
			setImageResource(android.R.drawable.btn_star_big_off);
		}
	}
	
	
	

}
