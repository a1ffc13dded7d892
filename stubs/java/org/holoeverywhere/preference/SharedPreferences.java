/*
 * Stand-in for HoloEverywhere's SharedPreferences (see org.holoeverywhere.HoloEverywhere): the
 * framework's interface, with a change listener that is handed this type.
 */
package org.holoeverywhere.preference;

public interface SharedPreferences extends android.content.SharedPreferences {
	public interface OnSharedPreferenceChangeListener extends
			android.content.SharedPreferences.OnSharedPreferenceChangeListener {
		void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key);

		@Override
		default void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences, String key) {
			onSharedPreferenceChanged(PreferenceManager.wrap(sharedPreferences), key);
		}
	}
}
