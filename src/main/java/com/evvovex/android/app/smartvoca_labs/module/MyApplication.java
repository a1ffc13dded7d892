package com.evvovex.android.app.smartvoca_labs.module;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evvovex.lib.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.Application;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Process-wide state of the older screens: the default preferences and the notice-page results
 * (new item, new version, ad type) that the splash stores for the dashboard and the settings. The
 * declared Application, wordplus App, extends this class, so onCreate runs at every start.
 */
public class MyApplication extends Application {
	public static SharedPreferences mPref;
	public static SharedPreferences.Editor mEditor;

	public static boolean hasNewItem = false;
	public static boolean hasNewVersion = false;
	public static String newVersionPackageName = "";
	public static String newVersionMessage = "";
	public static String newVersionType = "";
	public static int advType = 0;
	public static int after = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor shared by every writer. A change is only stored once commit runs.
		mEditor = mPref.edit();
	}

	public static Intent getVoiceSettingIntent() {
		return IntentUtils.getVoiceSettingIntent();
	}

	/**
	 * Reads a preference stored as a JSON array string; missing or unparsable gives an empty list.
	 */
	public static List<String> getJSONArrayPreferenceAsList(String prefkey) {
		List<String> items = new ArrayList<String>();
		try {
			// A missing key reads as "[]", giving an empty list.
			JSONArray jsonArray = new JSONArray(mPref.getString(prefkey, "[]"));
			for (int i = 0; i < jsonArray.length(); i++) {
				items.add(jsonArray.getString(i));
			}
		} catch (JSONException e) {
			// Unparsable text is logged and leaves the list empty.
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Appends the item to the JSON array stored under the key, unless it is already there.
	 */
	public static void addItemAtJSONArrayPreference(String prefkey, String item) {
		List<String> items = getJSONArrayPreferenceAsList(prefkey);
		// Compared by equals, so case and blanks count. New items go last, order kept.
		if (!items.contains(item)) {
			items.add(item);
			mEditor.putString(prefkey, new JSONArray(items).toString());
			mEditor.commit();
		}
	}
}
