/*
 * Shows a settings screen built from the preferences XML resource and keeps each listed
 * preference's summary equal to its stored value. onCreate inflates the screen, looks up thirteen
 * preferences by the toString values of PrefKeyConsts constants, and caches them in fields.
 * onResume then writes every summary from the default shared preferences and registers the
 * fragment as a change listener, after which onSharedPreferenceChanged rewrites only the summary
 * whose key changed. onCreate must set the cached fields before onResume or a change callback
 * runs, because both use them without null checks. The static instance field holds the most
 * recently constructed fragment.
 */
package com.zalnevia.app.wordplus.fragments;

import android.os.Bundle;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;

import org.holoeverywhere.preference.ListPreference;
import org.holoeverywhere.preference.NumberPickerPreference;
import org.holoeverywhere.preference.PreferenceFragment;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;

@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String TAG = SettingsFragment.class.getSimpleName();
	/**
	 * Cached handles found in onCreate; each field is named after the PrefKeyConsts constant whose
	 * toString is its key, and the cast in onCreate fails if the XML declares a different
	 * preference type under that key.
	 */
	private NumberPickerPreference PREF_KEY_REPEAT_VOICE;
	private NumberPickerPreference PREF_KEY_FONT_SIZE_SOURCE;
	private NumberPickerPreference PREF_KEY_FONT_SIZE_TARGET;
	private NumberPickerPreference PREF_KEY_FONT_SIZE_EXAMPLE;
	private NumberPickerPreference PREF_KEY_FONT_SIZE_PRONUN;
	private NumberPickerPreference PREF_KEY_FONT_SIZE_QUIZ_SOURCE;
	private NumberPickerPreference PREF_KEY_FONT_SIZE_QUIZ_TARGET;
	private NumberPickerPreference PREF_KEY_FONT_SIZE_EDITOR_SOURCE;
	private NumberPickerPreference PREF_KEY_INTERVAL;
	private NumberPickerPreference PREF_KEY_INTERVAL_WORD;
	private NumberPickerPreference PREF_KEY_INTERVAL_QUIZ;
	/**
	 * The two list preferences, whose summaries show a stored string rather than a stored int.
	 */
	private ListPreference PREF_KEY_WORD_LANG;
	private ListPreference PREF_KEY_MEAN_LANG;

	/**
	 * Assigned by the constructor, so it refers to the last SettingsFragment created, whether by
	 * newInstance, getInstance or the framework.
	 */
	private static SettingsFragment instance;

	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}

	/**
	 * Returns the last constructed fragment; when there is none, the constructor of the new
	 * fragment also stores it as the instance.
	 */
	public static SettingsFragment getInstance() {
		return (SettingsFragment) (instance == null ? new SettingsFragment()
				: instance);
	}

	public SettingsFragment() {
		instance = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences);

		// Must follow addPreferencesFromResource, because findPreference searches the screen just
		// inflated; a key absent from the XML leaves the field null. The repeat-voice key comes
		// from the Dictionay group, and every other key here comes from Etc.
		PREF_KEY_REPEAT_VOICE = (NumberPickerPreference) getPreferenceScreen()
				.findPreference(
						PrefKeyConsts.Dictionay.PREF_KEY_REPEAT_VOICE
								.toString());

		PREF_KEY_FONT_SIZE_SOURCE = (NumberPickerPreference) getPreferenceScreen()
				.findPreference(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_SOURCE.toString());

		PREF_KEY_FONT_SIZE_TARGET = (NumberPickerPreference) getPreferenceScreen()
				.findPreference(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_TARGET.toString());

		PREF_KEY_FONT_SIZE_EXAMPLE = (NumberPickerPreference) getPreferenceScreen()
				.findPreference(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_EXAMPLE.toString());

		PREF_KEY_FONT_SIZE_PRONUN = (NumberPickerPreference) getPreferenceScreen()
				.findPreference(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_PRONUN.toString());

		PREF_KEY_FONT_SIZE_QUIZ_SOURCE = (NumberPickerPreference) getPreferenceScreen()
				.findPreference(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_QUIZ_SOURCE
								.toString());

		PREF_KEY_FONT_SIZE_QUIZ_TARGET = (NumberPickerPreference) getPreferenceScreen()
				.findPreference(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_QUIZ_TARGET
								.toString());

		PREF_KEY_FONT_SIZE_EDITOR_SOURCE = (NumberPickerPreference) getPreferenceScreen()
				.findPreference(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_EDITOR_SOURCE
								.toString());

		PREF_KEY_INTERVAL = (NumberPickerPreference) getPreferenceScreen()
				.findPreference(
						PrefKeyConsts.Etc.PREF_KEY_INTERVAL.toString());

		PREF_KEY_INTERVAL_WORD = (NumberPickerPreference) getPreferenceScreen()
				.findPreference(
						PrefKeyConsts.Etc.PREF_KEY_INTERVAL_WORD.toString());

		PREF_KEY_INTERVAL_QUIZ = (NumberPickerPreference) getPreferenceScreen()
				.findPreference(
						PrefKeyConsts.Etc.PREF_KEY_INTERVAL_QUIZ.toString());

		// Cast to ListPreference, so these two keys must be list entries in the XML.
		PREF_KEY_WORD_LANG = (ListPreference) getPreferenceScreen()
				.findPreference(
						PrefKeyConsts.Etc.PREF_KEY_WORD_LANG.toString());

		PREF_KEY_MEAN_LANG = (ListPreference) getPreferenceScreen()
				.findPreference(
						PrefKeyConsts.Etc.PREF_KEY_MEAN_LANG.toString());

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Runs once onResume has registered this fragment. The else-if chain compares the changed key
	 * with each cached preference's key and rewrites only the first match, so a key that belongs
	 * to none of the thirteen preferences leaves every summary unchanged.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// key.equals is called on the incoming key and getKey on each cached field in turn, so
		// every field checked before a match must be non-null.
		if (key.equals(PREF_KEY_REPEAT_VOICE.getKey())) {
			// Concatenating with an empty string turns the int into text, e.g. a stored 18 shows
			// as "18". Here and in every integer branch, the fallback when nothing is stored is
			// the default_list_frag_font_size integer resource.
			PREF_KEY_REPEAT_VOICE.setSummary(""
					+ sharedPreferences.getInt(
							key,
							getResources().getInteger(
									R.integer.default_list_frag_font_size)));
		} else if (key.equals(PREF_KEY_FONT_SIZE_SOURCE.getKey())) {
			PREF_KEY_FONT_SIZE_SOURCE.setSummary(""
					+ sharedPreferences.getInt(
							key,
							getResources().getInteger(
									R.integer.default_list_frag_font_size)));
		} else if (key.equals(PREF_KEY_FONT_SIZE_TARGET.getKey())) {
			PREF_KEY_FONT_SIZE_TARGET.setSummary(""
					+ sharedPreferences.getInt(
							key,
							getResources().getInteger(
									R.integer.default_list_frag_font_size)));
		} else if (key.equals(PREF_KEY_FONT_SIZE_EXAMPLE.getKey())) {
			PREF_KEY_FONT_SIZE_EXAMPLE.setSummary(""
					+ sharedPreferences.getInt(
							key,
							getResources().getInteger(
									R.integer.default_list_frag_font_size)));
		} else if (key.equals(PREF_KEY_FONT_SIZE_PRONUN.getKey())) {
			PREF_KEY_FONT_SIZE_PRONUN.setSummary(""
					+ sharedPreferences.getInt(
							key,
							getResources().getInteger(
									R.integer.default_list_frag_font_size)));
		} else if (key.equals(PREF_KEY_FONT_SIZE_QUIZ_SOURCE.getKey())) {
			PREF_KEY_FONT_SIZE_QUIZ_SOURCE.setSummary(""
					+ sharedPreferences.getInt(
							key,
							getResources().getInteger(
									R.integer.default_list_frag_font_size)));
		} else if (key.equals(PREF_KEY_FONT_SIZE_QUIZ_TARGET.getKey())) {
			PREF_KEY_FONT_SIZE_QUIZ_TARGET.setSummary(""
					+ sharedPreferences.getInt(
							key,
							getResources().getInteger(
									R.integer.default_list_frag_font_size)));
		} else if (key.equals(PREF_KEY_FONT_SIZE_EDITOR_SOURCE.getKey())) {
			PREF_KEY_FONT_SIZE_EDITOR_SOURCE.setSummary(""
					+ sharedPreferences.getInt(
							key,
							getResources().getInteger(
									R.integer.default_list_frag_font_size)));
		} else if (key.equals(PREF_KEY_INTERVAL.getKey())) {
			PREF_KEY_INTERVAL.setSummary(""
					+ sharedPreferences.getInt(
							key,
							getResources().getInteger(
									R.integer.default_list_frag_font_size)));
		} else if (key.equals(PREF_KEY_INTERVAL_WORD.getKey())) {
			PREF_KEY_INTERVAL_WORD.setSummary(""
					+ sharedPreferences.getInt(
							key,
							getResources().getInteger(
									R.integer.default_list_frag_font_size)));
		} else if (key.equals(PREF_KEY_INTERVAL_QUIZ.getKey())) {
			PREF_KEY_INTERVAL_QUIZ.setSummary(""
					+ sharedPreferences.getInt(
							key,
							getResources().getInteger(
									R.integer.default_list_frag_font_size)));
		} else if (key.equals(PREF_KEY_WORD_LANG.getKey())) {
			// List entries show the stored string itself, or the fixed Korean fallback text when
			// none is stored.
			PREF_KEY_WORD_LANG.setSummary(""
					+ sharedPreferences.getString(key, "TTS 설정에 따름"));
		} else if (key.equals(PREF_KEY_MEAN_LANG.getKey())) {
			PREF_KEY_MEAN_LANG.setSummary(""
					+ sharedPreferences.getString(key, "TTS 설정에 따름"));
		}
	}

	/**
	 * Registers for changes first, then writes every summary once, so the screen matches the
	 * stored values when it appears, including values changed while the fragment was not resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// The listener is registered on the preference screen's own SharedPreferences, but the
		// summaries below read PreferenceManager's default store, so the two agree only when they
		// are the same store.
		SettingsFragment.this.getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		// Uses the same key and fallback as the matching branch in onSharedPreferenceChanged, so a
		// summary reads the same whether set here or by a change event.
		PREF_KEY_REPEAT_VOICE.setSummary(""
				+ pref.getInt(
						PrefKeyConsts.Dictionay.PREF_KEY_REPEAT_VOICE.toString(),
						getResources().getInteger(
								R.integer.default_list_frag_font_size)));

		PREF_KEY_FONT_SIZE_SOURCE.setSummary(""
				+ pref.getInt(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_SOURCE.toString(),
						getResources().getInteger(
								R.integer.default_list_frag_font_size)));

		PREF_KEY_FONT_SIZE_TARGET.setSummary(""
				+ pref.getInt(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_TARGET.toString(),
						getResources().getInteger(
								R.integer.default_list_frag_font_size)));

		PREF_KEY_FONT_SIZE_EXAMPLE.setSummary(""
				+ pref.getInt(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_EXAMPLE
								.toString(),
						getResources().getInteger(
								R.integer.default_list_frag_font_size)));

		PREF_KEY_FONT_SIZE_PRONUN.setSummary(""
				+ pref.getInt(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_PRONUN.toString(),
						getResources().getInteger(
								R.integer.default_list_frag_font_size)));

		PREF_KEY_FONT_SIZE_QUIZ_SOURCE.setSummary(""
				+ pref.getInt(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_QUIZ_SOURCE
								.toString(),
						getResources().getInteger(
								R.integer.default_list_frag_font_size)));

		PREF_KEY_FONT_SIZE_QUIZ_TARGET.setSummary(""
				+ pref.getInt(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_QUIZ_TARGET
								.toString(),
						getResources().getInteger(
								R.integer.default_list_frag_font_size)));

		PREF_KEY_FONT_SIZE_EDITOR_SOURCE.setSummary(""
				+ pref.getInt(
						PrefKeyConsts.Etc.PREF_KEY_FONT_SIZE_EDITOR_SOURCE
								.toString(),
						getResources().getInteger(
								R.integer.default_list_frag_font_size)));

		// The three interval entries are stored as ints and use the same integer fallback resource
		// as the font sizes.
		PREF_KEY_INTERVAL.setSummary(""
				+ pref.getInt(PrefKeyConsts.Etc.PREF_KEY_INTERVAL.toString(),
						getResources().getInteger(
								R.integer.default_list_frag_font_size)));

		PREF_KEY_INTERVAL_WORD
				.setSummary(""
						+ pref.getInt(
								PrefKeyConsts.Etc.PREF_KEY_INTERVAL_WORD
										.toString(),
								getResources()
										.getInteger(
												R.integer.default_list_frag_font_size)));

		PREF_KEY_INTERVAL_QUIZ
				.setSummary(""
						+ pref.getInt(
								PrefKeyConsts.Etc.PREF_KEY_INTERVAL_QUIZ
										.toString(),
								getResources()
										.getInteger(
												R.integer.default_list_frag_font_size)));

		// Same string fallback as the change handler, so an unset language shows the fixed text in
		// both places.
		PREF_KEY_WORD_LANG
				.setSummary(""
						+ pref.getString(
								PrefKeyConsts.Etc.PREF_KEY_WORD_LANG
										.toString(), "TTS 설정에 따름"));

		PREF_KEY_MEAN_LANG
				.setSummary(""
						+ pref.getString(
								PrefKeyConsts.Etc.PREF_KEY_MEAN_LANG
										.toString(), "TTS 설정에 따름"));

	}

}
