/*
 * Stand-in for HoloEverywhere's Fragment (see org.holoeverywhere.HoloEverywhere), on ActionBarSherlock's
 * SherlockFragment: views are made with org.holoeverywhere.LayoutInflater, and onViewCreated takes the view only.
 */
package org.holoeverywhere.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import org.holoeverywhere.LayoutInflater;

public class Fragment extends SherlockFragment {
	private Activity attachedActivity;

	@Override
	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		attachedActivity = (Activity) activity;
	}

	/** The activity the fragment was attached to, kept after it is detached (service replies come later). */
	public Activity getSupportActivity() {
		return attachedActivity;
	}

	public FragmentManager getSupportFragmentManager() {
		return getFragmentManager();
	}

	public Object getSystemService(String name) {
		return getActivity().getSystemService(name);
	}

	@Override
	public final View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(LayoutInflater.from(inflater, getActivity()), container, savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewCreated(view);
	}

	public void onViewCreated(View view) {
	}
}
