/*
 * Shows the home layout and logs each lifecycle step, tagged with a label passed in as an
 * argument. The label is used only in these log messages, and every callback hands on to the
 * superclass. The options menu is turned off in onCreate, so the framework won't call
 * onCreateOptionsMenu unless the menu is turned on again later.
 */
package com.zalnevia.app.wordplus.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.Logger;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

public class HomeFragment extends Fragment
 {
    private static final String TAG = HomeFragment.class.getName();
    /**
     * Set in onCreate only when a non-null "label" argument exists; otherwise it stays null and
     * the logs print "null", e.g. "onResume()null".
     */
    CharSequence mLabel;
    private final Handler handler = new Handler();

    /**
     * 
     * @param label
     * 				Label name
     * @return
     * 				HomeFragment instance
     */
    public static HomeFragment newInstance(CharSequence label) {
    	HomeFragment fragment = new HomeFragment();
    	Bundle args = new Bundle();
    	// Stored under "label", the key onCreate reads back.
    	args.putCharSequence("label", label);
    	fragment.setArguments(args);
    	return fragment;
	}
    
	@Override
	public void onConfigurationChanged(Configuration pNewConfig) {
		super.onConfigurationChanged(pNewConfig);
		
		Logger.e(TAG, "onConfigurationChanged"+mLabel);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        if (args != null) {
			CharSequence label = args.getCharSequence("label");
			if (label != null)
				mLabel = label;
        }

        // While this is false, the home_menu inflation in onCreateOptionsMenu never runs.
        setHasOptionsMenu(false);
    }

	@Override
    public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {
    	Logger.e(TAG, "onCreateOptionsMenu()"+mLabel);
        inflater.inflate(R.menu.home_menu, menu);
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Logger.e(TAG, "onCreateView()"+mLabel);
    	View v = inflater.inflate(R.layout.home_activity, container, false);
    	return v;

    }
    
    @Override
    public void onDestroy() {
    	Logger.e(TAG, "onDestroy()"+mLabel);
		super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	Logger.e(TAG, "onDestroyView()"+mLabel);
		
    }
    
    
	@Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        // No item is handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	Logger.e(TAG, "onResume()"+mLabel);
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.e(TAG, "onSaveInstanceState"+mLabel);
	}

	@Override
	public void onViewCreated(View view) {
		Logger.e(TAG, "onViewCreated()"+mLabel);
		super.onViewCreated(view);
	}
	
    /**
     * Only logs; the query is not used.
     */
    protected void search(String pQuery) {
    	Logger.e(TAG, "search()");
    }
}
