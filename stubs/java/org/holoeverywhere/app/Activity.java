/*
 * Stand-in for HoloEverywhere's Activity (see org.holoeverywhere.HoloEverywhere), on ActionBarSherlock's
 * SherlockFragmentActivity. Its views are inflated by org.holoeverywhere.LayoutInflater, and it takes the
 * style that ThemeManager maps to the default theme.
 */
package org.holoeverywhere.app;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.ThemeManager;

public abstract class Activity extends SherlockFragmentActivity {
	private LayoutInflater mInflater;

	@Override
	public Object getSystemService(String name) {
		if (LAYOUT_INFLATER_SERVICE.equals(name)) {
			if (mInflater == null) {
				mInflater = LayoutInflater.from((android.view.LayoutInflater) super.getSystemService(name), this);
			}
			return mInflater;
		}
		return super.getSystemService(name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
	}
}
