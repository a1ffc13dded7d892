/*
 * Settings screen for the flash card widget, loaded from the preferences_widget resource. onCreate
 * fills the widget group list from DbUtils.getAllDics, using the first cursor column as the stored
 * value and the second as the label. onResume shows the current choices as summaries and registers
 * this fragment as the change listener. onSharedPreferenceChanged updates the summary for a
 * changed group or display time, and a display time change also sends an update broadcast to
 * FlashCardWidget.
 */
package com.zalnevia.app.wordplus.fragments;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.widget.FlashCardWidget;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.preference.ListPreference;
import org.holoeverywhere.preference.NumberPickerPreference;
import org.holoeverywhere.preference.PreferenceFragment;
import org.holoeverywhere.preference.SharedPreferences;

/**
 * The Fragment to edit widget settings
 */
public class PrefsWidgetFragment extends PreferenceFragment
implements SharedPreferences.OnSharedPreferenceChangeListener {
    ListPreference widgetGroupPref = null;
    NumberPickerPreference widgetDispTimePref = null;
    
    /**
     * Creates a new instance of this fragment
     * 
     * @return A new instance of PrefsWidgetFragment.
     */
    public static PrefsWidgetFragment newInstance() {
        PrefsWidgetFragment fragment = new PrefsWidgetFragment();
        return fragment;
    }
    
    /* ****************************************
     * Lifecycle methods
     * *****************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences_widget);
		// The casts need the XML to declare these keys with these preference types, or a
		// ClassCastException is thrown.
		widgetGroupPref = (ListPreference)findPreference(PrefKeyConsts.Etc.PREF_KEY_WIDGET_GROUP.toString());
		widgetDispTimePref = (NumberPickerPreference)findPreference(PrefKeyConsts.Etc.PREF_KEY_WIDGET_DISPLAY_TIME.toString());

		/** build ListPreference */
		Cursor cur = DbUtils.getAllDics(getSupportActivity());
		List<CharSequence> entryValues = new ArrayList<CharSequence>();
		List<CharSequence> entries = new ArrayList<CharSequence>();

		// Each row adds one item to both lists, so values and labels stay matched by index.
		while (cur.moveToNext()) {
			entryValues.add(cur.getString(0));
			entries.add(cur.getString(1));
		}

		// toArray with a zero-length array returns a new array of the right size.
		widgetGroupPref.setEntryValues(entryValues.toArray(new CharSequence[0]));
		widgetGroupPref.setEntries(entries.toArray(new CharSequence[0]));
	}

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // The display time is divided by 1000 using whole-number division, e.g. 2500 gives "2
        // sec".
        String curDicName = DbUtils.getDicNameById(PrefKeyConsts.getWidgetDicId(getSupportActivity()));
        widgetGroupPref.setSummary(curDicName);
        widgetDispTimePref.setSummary((PrefKeyConsts.getWidgetDisplayTime(getSupportActivity())/1000L) + " sec");
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The group value is stored as a string; a missing value becomes "1". Long.parseLong
		// throws on any value that isn't a number.
		if (key.equals(widgetGroupPref.getKey())) {
			String curDicName = DbUtils.getDicNameById(Long.parseLong(sharedPreferences.getString(key, "1") + ""));
			widgetGroupPref.setSummary(curDicName);
		}
		else if (key.equals(widgetDispTimePref.getKey())) {
			// The stored string is parsed and shown with a " sec" suffix as it is, e.g. "5" gives
			// "5 sec"; a missing value becomes "3".
			widgetDispTimePref.setSummary(Long.parseLong(sharedPreferences.getString(key, "3")) + " sec");

		    ComponentName widget = new ComponentName(getSupportActivity(), FlashCardWidget.class);
		    // An explicit intent with the widget-update action goes straight to FlashCardWidget,
		    // so it gets the new display time without waiting for the next scheduled update.
		    Intent i = new Intent(getSupportActivity(), FlashCardWidget.class);
		    i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		    getSupportActivity().sendBroadcast(i);
		}
		
	}
    
}
