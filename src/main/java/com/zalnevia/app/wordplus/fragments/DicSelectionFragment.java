/*
 * Lets the user pick one item from a two-level list and hands its id back to the activity that
 * started this screen. onCreate reads the group id argument, and onViewCreated builds the list and
 * a DicSelectionAdapter from saved preferences. onResume reopens the saved position through that
 * adapter, so it relies on onViewCreated having run first. Which groups are expanded is kept in
 * DicEditFragment's static collection, so both fragments see the same state. Menu items switch the
 * hidden-item preference and redraw the list; any other item swaps in a DicEditFragment.
 */
package com.zalnevia.app.wordplus.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.Logger;
import com.zalnevia.app.wordplus.activity.DicSelectionAdapter;
import com.zalnevia.app.wordplus.activity.Observer;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

public class DicSelectionFragment extends Fragment implements Observer{
    protected final static String TAG = DicSelectionFragment.class.getSimpleName();
    protected ExpandableListView expandableListView;
    private DicSelectionAdapter adapter;
    /**
     * Stays -1 until onCreate overwrites it with the "selectedGroupId" argument.
     */
    private long selectedGroupId = -1;
    
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static DicSelectionFragment newInstance(long pGroupId) {
    	// The id is stored in the fragment arguments under "selectedGroupId", the key onCreate
    	// reads, so it survives when the framework recreates the fragment.
    	DicSelectionFragment f = new DicSelectionFragment();
    	Logger.e(TAG, pGroupId + "");
        Bundle args = new Bundle();
        args.putLong("selectedGroupId", pGroupId);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.folder_list, container, false);
    }
    
	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		
		// Needs the arguments set by newInstance; with no such key, getLong returns 0.
		selectedGroupId = getArguments().getLong("selectedGroupId");
    	Logger.e(TAG, selectedGroupId + "");
        
		/** sethasOptionsMenu */
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reopen the tree structure theme displayed last time
		try {
			// Expands the folder the adapter remembers and then selects the saved child in it. Any
			// exception, such as a saved position that is out of range, is printed and skipped, so
			// the action bar setup below still runs.
			expandableListView.expandGroup(adapter.getSelectedFolderPosition());
			expandableListView.setSelectedChild(adapter.getSelectedFolderPosition(), adapter.getSelectedGroupPosition(), true);		
		}		
		catch (Exception e) { e.printStackTrace(); }
		getSupportActivity().getSupportActionBar().setTitle("Select a Group");
		getSupportActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public void onViewCreated(View pView) {
		expandableListView = (ExpandableListView) pView.findViewById(R.id.listview_voca);
		// The adapter takes the saved position, the selected item id and the hidden flag from
		// preferences; the same hidden flag is passed again on each later redraw.
		adapter = new DicSelectionAdapter(getActivity(), 
													PrefKeyConsts.getSelectedPosition(getActivity()), 
													PrefKeyConsts.getSelectedVocaId(getActivity()),
													PrefKeyConsts.getHiddenFlag(getActivity()),
													null, "");
		expandableListView.setAdapter(adapter);

		// Restores the expansions recorded by the group click listener below, including those made
		// while DicEditFragment was showing.
		for (int pos : DicEditFragment.expandedGroupPos)
			expandableListView.expandGroup(pos);
		
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		    @Override
		    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
		            long pId) {
		        // Reads the expanded state from the Boolean tag on the adapter's group view; the
		        // cast fails if the adapter sets no Boolean tag. An expanded group's position is
		        // added to the shared set, and otherwise the position is passed to remove().
		        View thisView = adapter.getGroupView(groupPosition, true, v, null);
		        boolean expanded = (Boolean)thisView.getTag();
		        if (expanded) {
		            DicEditFragment.getExpandedGroupPos().add(groupPosition);
		        }
		        else {
		            DicEditFragment.getExpandedGroupPos().remove(groupPosition);
		        }
		        // Returning false lets the list run its own expand or collapse.
		        return false;
		    }
		});
		
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long pId) {
				Intent returnIntent = new Intent();
				
				// pId is the adapter's id for the clicked child row. It is returned under
				// "SelectedVocaId" with result code 1, and finishing the activity delivers it to
				// the caller.
				returnIntent.putExtra("SelectedVocaId", pId);
				getActivity().setResult(1, returnIntent);
				getActivity().finish();

				return false;
			}
		});
	}
	
	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu pMenu, com.actionbarsherlock.view.MenuInflater pInflater) {
		pInflater.inflate(R.menu.dic_edit_menu, pMenu);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem pItem) {
		// Only the default branch returns this false; the three handled ids fall through to return
		// true.
		boolean result = false;
		
		switch (pItem.getItemId()) {
		// This item is consumed, but nothing happens.
		case R.id.menu_group_show_hidden:
			break;
		
		case R.id.menu_show_hidden_items:
			pItem.setChecked(true);
			// Saves the new hidden flag first, so refreshListView reads the value that was just
			// stored.
			PrefKeyConsts.setHiddenFlag(getActivity(), "");
			refreshListView();
			break;
		
		case R.id.menu_dont_show_hidden_items:
			pItem.setChecked(true);
			PrefKeyConsts.setHiddenFlag(getActivity(), "N");
			refreshListView();
			break;
		
		default:
			// Any other item id replaces the content area with a new DicEditFragment and adds it
			// to the back stack, so Back returns to this list.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			// Replace the container with the new fragment
			ft.replace(R.id.content, DicEditFragment.newInstance(-1, false), DicEditFragment.class.getSimpleName());

			// ...and add the transaction to the back stack so the user can navigate back
			ft.addToBackStack(DicEditFragment.class.getSimpleName());

			// Commit the transaction
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
			// Returns false even though the transaction has already been committed.
			return result;
		}
		
		return true;
	}
	
	protected void refreshListView() {
		// Passes only the stored hidden flag, with null for the other arguments, then calls the
		// no-argument redraw. notifyDataSetChanged makes the list rebind its rows.
		adapter.redraw(null, null, null, null, PrefKeyConsts.getHiddenFlag(getActivity()), null, "");
		adapter.redraw();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void update(float interest) {
		// Observer callback; the interest value is ignored. Unlike refreshListView, it only
		// redraws with the current hidden flag and does not notify the list.
		adapter.redraw(null, null, null, null, PrefKeyConsts.getHiddenFlag(getActivity()), null, "");
	}
}
