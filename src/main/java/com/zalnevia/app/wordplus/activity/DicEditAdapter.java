/*
 * Adds checkboxes to the selection list adapter for group rows and their child entries, where each
 * child map carries dicId, dicName and hidden. Checked ids are kept in two sets. Each checkbox
 * click first notifies the single registered observer, then toggles the box and updates the
 * matching set and the row background. Because rows are recycled, getChildView and getGroupView
 * rebuild the check state, background, icon and text decoration from those sets and the row's map
 * on every bind. Callers read the selections through the getters, restore earlier ones with the
 * setters and clear them with resetSelectedList.
 */
package com.zalnevia.app.wordplus.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.Logger;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;
import org.holoeverywhere.widget.TextView;

public class DicEditAdapter extends DicSelectionAdapter implements Subject {

	// //////////////////////////////////////////////////////////////////////////////////////////////////
	// Variables
	// //////////////////////////////////////////////////////////////////////////////////////////////////

	protected static final String TAG = DicEditAdapter.class.getSimpleName();

	/**
	 * Holds the selected group and child ids. LinkedHashSet keeps the order in which items were
	 * checked until resetSelectedList swaps in new sets.
	 */
	private Set<Long> selectedGroupList;
	private Set<Long> selectedChidrenList;
	int mSelectedPosition;
	int mSelectedGroupId;
	
	public DicEditAdapter(Context ctx, int selPos, int selId, String hidden,
			String favorite, String filter) {
		super(ctx, selPos, selId, hidden, favorite, filter);
		mContext = ctx;
		mSelectedPosition = selPos;
		mSelectedGroupId = selId;
		selectedGroupList = new LinkedHashSet<>();
		selectedChidrenList = new LinkedHashSet<>();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Rows are recycled, so each state below (icon, underline, check, background, color,
		// strike-through) is set explicitly in both branches; leaving one branch out would carry
		// the previous row's state into this one.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.folder_edit_list_item_child, null);
		}

		ImageView imageViewIcon = (ImageView) convertView
				.findViewById(R.id.imageview_icon);

		// dicId is stored as a String in the child map and parsed here; a non-numeric value throws
		// NumberFormatException.
		long dicId = Long.parseLong((String) getChild(groupPosition,
				childPosition).get("dicId"));

		// Ids 1 to 4 get their own icons (search, star, check, quiz), and larger ids get the
		// generic indicator; for example, dicId 3 shows the check icon.
		if (dicId <= 4) {
			imageViewIcon.setVisibility(View.VISIBLE);
			if (dicId == 1) {
				imageViewIcon.setImageResource(R.drawable.ic_action_search_light);
			} else if (dicId == 2) {
				imageViewIcon.setImageResource(R.drawable.ic_action_star_light);
			} else if (dicId == 3) {
				imageViewIcon.setImageResource(R.drawable.ic_action_check_light);
			} else if (dicId == 4) {
				imageViewIcon.setImageResource(R.drawable.ic_action_quiz_light);
			}
		} else {
			imageViewIcon.setImageResource(R.drawable.ic_action_dic_indicator_light);
		}

		TextView textViewVocaName = (TextView) convertView
				.findViewById(R.id.textview_vocaname);
		
		 final CheckedTextView checkedTextView = (CheckedTextView) convertView
		 .findViewById(R.id.checkedtextview1);

		 // The first bound row's colors are captured once and reused later to undo the highlight
		 // color.
		 if(defaultTextColor == null) defaultTextColor = textViewVocaName.getTextColors();
		textViewVocaName.setText((String) getChild(groupPosition, childPosition)
				.get("dicName"));
		
		final View thisView = convertView;
		
		checkedTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View pV) {
				// Notify the observer to re-calculate selections
				notifyObservers();
				
				CheckedTextView c = (CheckedTextView) pV;
				// The toggle runs after notifyObservers, so when the observer is called the sets
				// still hold the previous selection.
				c.toggle();
				
				thisView.setSelected(c.isChecked());
				
				if (c.isChecked()) {
					thisView.setBackgroundResource(R.color.holo_blue_light_dim);
					// Selection is kept by child id rather than by position, so it survives
					// re-binding as rows scroll.
					selectedChidrenList.add( getChildId( groupPosition, childPosition ) );
				} else {
					thisView.setBackgroundResource(R.color.holo_transparent);
					selectedChidrenList.remove( getChildId( groupPosition, childPosition ) );
				}
				Logger.e(TAG, "selectedChidrenList: " + selectedChidrenList + " ");
			}
		});	
		
		// Children whose id is in newItemDicList are underlined. The flag is OR-ed in or masked
		// out so that other paint flags are kept.
		if(newItemDicList.contains(this.getChildId(groupPosition, childPosition))){
			textViewVocaName.setPaintFlags(textViewVocaName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
			textViewVocaName.invalidate();
		} else {
			textViewVocaName.setPaintFlags(textViewVocaName.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG );
		}
		
		if (selectedChidrenList.contains(this.getChildId(groupPosition, childPosition))) {
			checkedTextView.setChecked(true);
			thisView.setBackgroundResource(R.color.holo_blue_light_dim);
		} else {
			checkedTextView.setChecked(false); 
			thisView.setBackgroundResource(R.color.holo_transparent);
		}
		
		// Colors the row whose positions match mSelectedFolderPosition (group) and
		// mSelectedGroupPosition (child).
		if(childPosition == mSelectedGroupPosition && groupPosition == mSelectedFolderPosition) {
			textViewVocaName.setTextColor(Color.parseColor("#ff33b5e5"));
		} else {
			textViewVocaName.setTextColor(defaultTextColor);
		}
		// Appending to a StringBuilder turns a missing hidden value into the text null. That
		// compares unequal to Y, so the row shows without strike-through instead of failing.
		if (TextUtils.equals(new StringBuilder().append(
				(String) getChild(groupPosition, childPosition).get("hidden"))
				.toString(), "Y")) {
			textViewVocaName.setPaintFlags(textViewVocaName.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			textViewVocaName.invalidate();
		} else {
			textViewVocaName.setPaintFlags(textViewVocaName.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
			textViewVocaName.invalidate();
		}		
		
		// Child rows are tagged with their group position, while group rows carry their expanded
		// flag instead.
		convertView.setTag(groupPosition);
		
		return convertView;
	}
	
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.folder_edit_list_item_group, null);
		}

		TextView textViewGroupName = (TextView) convertView
				.findViewById(R.id.textview_group_name);
		final CheckedTextView checkedTextView = (CheckedTextView) convertView
				.findViewById(R.id.checkedtextview1);

		// The label is the group name followed by the child count in parentheses; for example, a
		// group named Verbs with 3 children reads Verbs(3).
		textViewGroupName.setText(new StringBuilder()
				.append((String) getGroup(groupPosition).get("groupName"))
				.append("(").append(getChildrenCount(groupPosition))
				.append(")").toString());
		
		final View thisView = convertView;		
		
		if (selectedGroupList.contains(this.getGroupId(groupPosition))) {
			checkedTextView.setChecked(true);
			thisView.setBackgroundResource(R.color.holo_blue_light_dim);
		} else {
			checkedTextView.setChecked(false); 
			thisView.setBackgroundResource(R.color.holo_transparent);
		}		
		
		if (TextUtils.equals(new StringBuilder().append(
				(String) getGroup(groupPosition).get("hidden")).toString(), "Y")) {
			textViewGroupName.setPaintFlags(textViewGroupName.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			textViewGroupName.invalidate();
		} else {
			
			textViewGroupName.setPaintFlags(textViewGroupName.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
			textViewGroupName.invalidate();
		}
		 
		checkedTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View pV) {
				// Notify the observer to re-calculate selections
				notifyObservers();
				CheckedTextView c = (CheckedTextView) pV;
				c.toggle();
				
				thisView.setSelected(c.isChecked());
				
				if (c.isChecked()) {
					checkedTextView.setSelected( true );
					thisView.setBackgroundResource(R.color.holo_blue_light_dim);
					// Groups are tracked by group id in a set separate from the child ids, so
					// checking a group does not check its children.
					selectedGroupList.add( getGroupId( groupPosition ) );
				} else {
					checkedTextView.setSelected( false );
					selectedGroupList.remove( getGroupId( groupPosition ) );
					thisView.setBackgroundResource(R.color.holo_transparent);
				}
				Logger.e(TAG, "selectedGroupList: " + selectedGroupList + " ");
			}
		});		
		
		convertView.setTag(isExpanded);
		
		return convertView;
	}


	public Set<Long> getSelectedChidrenList() {
		return selectedChidrenList;
	}

	public Set<Long> getSelectedGroupList() {
		return selectedGroupList;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Clear selected variables
	 */
	public void resetSelectedList() {
		// Both sets are replaced rather than cleared, so a set obtained earlier from a getter
		// keeps its old contents. The new sets are HashSets and no longer keep check order.
		selectedGroupList = new HashSet<Long>();
		selectedChidrenList = new HashSet<Long>();
	}

	/**
	 * 이전에 체크된 부분을 동기화 해주는 메쏘드
	 * 
	 * @param pSelectedChidrenList
	 */
	public void setSelectedChidrenList(Set<Long> pSelectedChidrenList) {
		// The given set is stored by reference, so later checks and unchecks in the list modify
		// the caller's set directly.
		selectedChidrenList = pSelectedChidrenList;
	}
	public void setSelectedGroupList(Set<Long> pSelectedGroupList) {
		selectedGroupList = pSelectedGroupList;
	}
	
	@Override
	public void registerObserver(Observer observer) {
		this.observer = observer;
	}

	@Override
	public void removeObserver(Observer observer) {
		// Only one observer is held; the argument is ignored and the slot is cleared.
		this.observer = null;
	}

	@Override
	public void notifyObservers() {
		// There is no null check, so an observer must be registered before any checkbox is
		// clicked; update always receives 0f.
		observer.update(0f);
	}	
}
