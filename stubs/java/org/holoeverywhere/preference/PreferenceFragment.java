/*
 * Stand-in for HoloEverywhere's PreferenceFragment (see org.holoeverywhere.HoloEverywhere): shows the
 * framework's preference screen, inflated from XML, in a list inside a support fragment. The
 * framework keeps the manager that inflates a screen to itself, so it is reached by reflection.
 */
package org.holoeverywhere.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

public class PreferenceFragment extends Fragment {
	private android.preference.PreferenceManager mManager;
	private PreferenceScreen mScreen;

	private android.preference.PreferenceManager getManager() {
		if (mManager == null) {
			try {
				java.lang.reflect.Constructor<android.preference.PreferenceManager> c = android.preference.PreferenceManager.class
						.getDeclaredConstructor(android.app.Activity.class, int.class);
				c.setAccessible(true);
				mManager = c.newInstance(getActivity(), 100);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return mManager;
	}

	public void addPreferencesFromResource(int preferencesResId) {
		try {
			java.lang.reflect.Method inflate = android.preference.PreferenceManager.class.getDeclaredMethod(
					"inflateFromResource", android.content.Context.class, int.class, PreferenceScreen.class);
			inflate.setAccessible(true);
			mScreen = (PreferenceScreen) inflate.invoke(getManager(), getActivity(), preferencesResId, mScreen);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public PreferenceScreen getPreferenceScreen() {
		return mScreen;
	}

	public Preference findPreference(CharSequence key) {
		return mScreen == null ? null : mScreen.findPreference(key);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		if (mScreen != null) {
			// the fragment manager hands on the list inside its own frame
			mScreen.bind((ListView) view.findViewById(android.R.id.list));
		}
	}
}
