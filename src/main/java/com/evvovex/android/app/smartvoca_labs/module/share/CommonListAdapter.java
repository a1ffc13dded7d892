/*
 * Backs a ListView of string rows, each with a title, an optional description and a checkbox, and
 * tracks which rows are checked. mCheckedList holds one flag per entry of the list given at
 * construction. getView binds each row's checkbox to its flag, and the getSelected methods read
 * the flags back in list order to return checked titles, checked descriptions or a joined string.
 * The owning dialog is passed in so the default row click can dismiss it. setCheckable and
 * setDescVisible change only rows drawn after the call.
 */
package com.evvovex.android.app.smartvoca_labs.module.share;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonListAdapter extends BaseAdapter { 
	
	int mSelectedPosition;
	boolean bottomVisible = false;
	boolean 	checkableList = false;
	int mNumChecked = 0;
	boolean isDescVisible = true;
	
	Context mContext;
	
	List<String> mList;	
	List<String> mListDesc;
	/**
	 * One flag per row, matched to mList by index. The checkbox listener in getView writes these
	 * flags. getCheckableList hands out this same list, so changes made through it are read when
	 * rows are next bound.
	 */
	List<Boolean> mCheckedList;
	Dialog mDialog;
	ListView mListView;
	int mlayoutItemId;	
	
	public CommonListAdapter(Context context, Dialog dialog, String title, int layoutId, int layoutItemId, int listId, int sel, ListView listView) {		
		mDialog  = dialog;
		mContext = context;		
		mSelectedPosition =  sel;
		mList = Arrays.asList(context.getResources().getStringArray(listId)); 		
		mListView = listView;		
		mlayoutItemId = layoutItemId;
		mCheckedList = new ArrayList<Boolean>();
		initCheckedList();
	}

	public CommonListAdapter(Context context, Dialog dialog, String title, int layoutId, int layoutItemId, List<String> list, int sel, ListView listView) {		
		mDialog  = dialog;
		mContext = context;
		mSelectedPosition =  sel;		
		mList = list;
		mListView = listView;		
		mlayoutItemId = layoutItemId;
		mCheckedList = new ArrayList<Boolean>();
		initCheckedList();
	}
		
	public CommonListAdapter(Context context, Dialog dialog, String title, int layoutId, int layoutItemId, List<String> list, List<String> listDesc, int sel, ListView listView) {		
		mDialog  = dialog;
		mContext = context;
		mSelectedPosition =  sel;
		mList = list;	
		mListDesc = listDesc;
		mListView = listView;		
		mlayoutItemId = layoutItemId;
		mCheckedList = new ArrayList<Boolean>();
		initCheckedList();
	}
			
	public List<Boolean> getCheckableList() {
		return mCheckedList;
	}

	public boolean isBottomVisible() {
		return bottomVisible;
	}

	public void setBottomVisible(boolean bottomVisible) {
		this.bottomVisible = bottomVisible;		
	}
	
	public void setCheckable(boolean v) {
		checkableList = v;
	}

	public void setDescVisible(boolean visibility) {
		isDescVisible = visibility;
	}
	
	/**
	 * Adds one false per list entry so that later lookups by position line up with mList; an empty
	 * list leaves the flags empty.
	 */
	private void initCheckedList(){
		for(String item: mList) {
			mCheckedList.add(new Boolean(false));
		}
	}
	
	public void redraw() {	
	}
	
	public int getCheckedCount(){
		int retVal = 0;
		for(Boolean item: mCheckedList) {
			if(item) {
				retVal++;
			}
		}
		return retVal;
	}
		
	public List<String> getMList() {
		return mList;
	}
	
	/**
	 * Walks mList and mCheckedList in step by index, so it relies on the two having the same
	 * length. It returns a new list, which is empty when nothing is checked.
	 */
	public List<String> getSelectedList(){		
		List<String> retVal = new ArrayList<String>();
		int i=0;
		for(String item: mList) {
			if(mCheckedList.get(i++)) {
				retVal.add(item);
			}
		}		
		return retVal;
	}
	
	/**
	 * Pairs descriptions with flags by index, the same way getSelectedList pairs titles.
	 */
	public List<String> getSelectedDescList(){		
		List<String> retVal = new ArrayList<String>();
		int i=0;
		for(String item: mListDesc) {
			if(mCheckedList.get(i++)) {
				retVal.add(item);
			}
		}		
		return retVal;
	}
	
	public List<String> getUnSelectedDescList(){		
		List<String> retVal = new ArrayList<String>();
		int i=0;
		for(String item: mListDesc) {
			if(!mCheckedList.get(i++)) {
				retVal.add(item);
			}
		}		
		return retVal;
	}
	
	/**
	 * Each checked title is preceded by a newline, and every title after the first also gets a
	 * semicolon in front. For example, with "a" and "b" checked the result is "\na;\nb", and with
	 * nothing checked it is "".
	 */
	public String getSelectedConcatList(){		
		String retVal = "";
		String lf = "\n";
		String gap ="";
		int i=0;
		int count = 1;
		for(String item: mList) {
			if(mCheckedList.get(i)) {
				if(count > 1) {
					gap = ";";
					lf = "\n";
				}
				retVal += gap + lf + item;
				count++;
			}
			i++;
		}		
		return retVal;
	}

	/**
	 * Replaces the list without touching mCheckedList, which keeps the length of the list given at
	 * construction.
	 */
	public void setMList(List<String> mList) {
		this.mList = mList;
	}

	public List<String> getMListDesc() {
		return mListDesc;
	}

	public void setMListDesc(List<String> mListDesc) {
		this.mListDesc = mListDesc;
	}

	public int getCount() {
		return mList.size();
	}
		
	public Object getItem(int position) {
		return mList.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Inflates with no parent. The checkbox is made visible only when checkable, and otherwise
	 * keeps the visibility set in the layout.
	 */
	public View getGenericView() {
		View mView = View.inflate(mContext, mlayoutItemId, null);		
		CheckBox checkboxChecked = (CheckBox)mView.findViewById(R.id.checkbox1);
		if(checkableList) {			
			checkboxChecked.setVisibility(View.VISIBLE);
		}
		return mView;		
	}

	/**
	 * The default row click closes the owning dialog; setOnRowClickListener swaps it for rows
	 * bound afterwards.
	 */
	View.OnClickListener OnRowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDialog.dismiss();	
		}
	};
	
	public void setOnRowClickListener(View.OnClickListener onClick) {		
		OnRowClickListener = onClick;
	}
	
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View retVal = null;		
		if(convertView == null) {			
		 	retVal = getGenericView();
		} else {
			retVal = convertView;
		}
	
		// A recycled view still carries the listener for its old position. The new listener is
		// attached before setChecked so that the setChecked call writes this row's own value back
		// to this position, not into the old one.
		CheckBox checkboxChecked = (CheckBox)retVal.findViewById(R.id.checkbox1);
		checkboxChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mCheckedList.set(position, isChecked);								
			}
		});		
		
		checkboxChecked.setChecked(mCheckedList.get(position));
		TextView textViewTitle = (TextView)retVal.findViewById(R.id.title);
		textViewTitle.setText(mList.get(position));
		if(mListDesc!=null && isDescVisible) {
			TextView textViewDesc = (TextView)retVal.findViewById(R.id.desc);
			textViewDesc.setText(mListDesc.get(position));
			// An empty description hides its view so the row collapses to the title; a non-empty
			// one shows it again, since recycled views may have been hidden earlier.
			if(TextUtils.isEmpty(""+textViewDesc.getText())) {
				textViewDesc.setVisibility(View.GONE);			
			} else {
				textViewDesc.setVisibility(View.VISIBLE);
			}
		}
		
		retVal.setOnClickListener(OnRowClickListener);
	
		// Stores the row position as text on the view so a row click listener can tell which row
		// was tapped.
		retVal.setContentDescription(""+position);
		return retVal;
	}
	
	
	
}
