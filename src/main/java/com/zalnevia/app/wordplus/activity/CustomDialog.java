/*
 * Shows, for one day string passed as the extra, the words stored in dic_blocked and dic_recent in
 * an expandable list with one group for each table. The inner adapter reads both tables once, when
 * it is created, into an in-memory list. It also runs separate COUNT queries each time the list
 * asks how many children a group has. The play button sends the recent group's word maps back to
 * the hosting Activity as its result and finishes that Activity. Each row's search button opens
 * the row's word appended to a dictionary URL.
 */
package com.zalnevia.app.wordplus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.db.DbProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Context passed in must be an Activity, because goPlayerActivity casts it in order to set a
 * result and finish it.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	private String mExtra;
	private Context mContext;
	private ExpandableListView mExListView;
	private MyExpandableListAdapter mExpandableAdapter;
	private ImageButton mButtonCc, mButtonOk;
	/**
	 * Shared by the adapter's constructor and getChildrenCount; each of them reassigns it from
	 * DbProvider's open helper before querying.
	 */
	private SQLiteDatabase db;
	
	public CustomDialog(Context context, String extra) {
		super(context);
		this.mExtra = extra;
		this.mContext = context;
		
		setContentView(R.layout.smartvoca_stat_activity_dialog_ex);
		
		// The adapter is built only after mExtra and mContext are set. Its field initializer reads
		// mContext for the group labels, and its constructor queries both tables with mExtra.
		mExpandableAdapter = new MyExpandableListAdapter();
		mExListView = (ExpandableListView) this.findViewById(R.id.expandablelistview_blocked_dialog);
		mExListView.setAdapter(mExpandableAdapter);
		this.registerForContextMenu(mExListView);
		
		mButtonOk = (ImageButton) this.findViewById(R.id.imagebutton_play_blocked_dialog);
		mButtonOk.setOnClickListener(this);
		
		mButtonCc = (ImageButton) this.findViewById(R.id.button_ok_blocked_dialog);
		mButtonCc.setOnClickListener(this);
		
		this.setTitle(extra);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_play_blocked_dialog:
			// Only the recent-words group (index 1) is passed on; each element is a map with the
			// keys eng and han, and the title becomes Review: followed by the extra.
			goPlayerActivity("Review: " + mExtra, mExpandableAdapter.getChidrenList(MyExpandableListAdapter.GROUP_RECENT));
			break;
		case R.id.button_ok_blocked_dialog:
			Toast.makeText(mContext, v.getId() + "", Toast.LENGTH_SHORT);
			this.dismiss();
			break;
		default:
			break;
		}
	}
	
	private void goPlayerActivity(String pVocaName, List<String> pListEng, List<String> pListHan) { }
	
	/**
	 * Closes the dialog, then returns the list to the hosting Activity in a result Intent with
	 * RESULT_OK and finishes that Activity, so the caller receives it in onActivityResult. The
	 * cast to Serializable holds for the ArrayList of HashMaps that the adapter builds.
	 */
	private void goPlayerActivity(String pVocaName, List<Map<String, String>> pList) {
		this.dismiss();
		
	    Bundle extras = new Bundle();
	    extras.putSerializable("CURRENT_DIC_NAME", pVocaName);
		extras.putSerializable("PASSED_LIST", (Serializable)pList);
		
        Intent returnIntent = new Intent();
        returnIntent.putExtras(extras);
        ((Activity) mContext).setResult(Activity.RESULT_OK, returnIntent);
        ((Activity) mContext).finish();
	}
	
	private void goUrl(String pParam) {

		// The tapped word is appended directly to the dic_url string resource, and the resulting
		// URI is opened with ACTION_VIEW.
		String dicUrl = mContext.getResources().getString(R.string.dic_url) + pParam;
		Uri uri = Uri.parse(dicUrl);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		mContext.startActivity(intent);

	}

	/**
	 * Has two fixed groups, blocked words and recent words. Both groups' children are loaded once
	 * in the constructor and kept in children, indexed by GROUP_BLOCKED and GROUP_RECENT.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		public static final int GROUP_BLOCKED = 0;
		public static final int GROUP_RECENT = 1;
		
		private View mView;
		
		private String[] groups = { mContext.getResources().getString(R.string.label_blocked_words),
				mContext.getResources().getString(R.string.label_recent_words)};
		/**
		 * The outer index is the group position; each inner list holds one map per row, with the
		 * keys eng and han.
		 */
		private ArrayList<List<Map<String, String>>> children;

		public MyExpandableListAdapter() {
			children = new ArrayList<List<Map<String, String>>>();

			db = DbProvider.getOpenHelper().getWritableDatabase();

			// The bounds compare create_date as text. For a day string D they are D 00:00:00 and D
			// 99:99:99, so any timestamp text made of D, a space and a digit time sorts between
			// them, which selects that whole day.
			Cursor cur1 = db.rawQuery("SELECT distinct(eng) AS eng, han FROM dic_blocked WHERE create_date between ? and ?" , new String[] { mExtra + " 00:00:00", mExtra + " 99:99:99" });

			Cursor cur2 = db.rawQuery("SELECT distinct(eng) AS eng, han FROM dic_recent WHERE create_date between ? and ?" , new String[] { mExtra + " 00:00:00", mExtra + " 99:99:99" });

			List<Map<String, String>> tmpList1 = new ArrayList<Map<String, String>>();
			List<Map<String, String>> tmpList2 = new ArrayList<Map<String, String>>();
			
			Map<String, String> tmpMap1 = new HashMap<String, String>();
			Map<String, String> tmpMap2 = new HashMap<String, String>();

			// moveToFirst returns false on an empty result, which leaves the list empty. A fresh
			// map is created for each row so that list entries never share one instance.
			if (cur1.moveToFirst()) {
				do {
					tmpMap1 = new HashMap<String, String>();
					tmpMap1.put("eng", cur1.getString(0));
					tmpMap1.put("han", cur1.getString(1));
					tmpList1.add(tmpMap1);
				} while (cur1.moveToNext());
			}

			if (cur2.moveToFirst()) {
				do {
					tmpMap2 = new HashMap<String, String>();
					tmpMap2.put("eng", cur2.getString(0));
					tmpMap2.put("han", cur2.getString(1));
					tmpList2.add(tmpMap2);
				} while (cur2.moveToNext());
			}
			// The order of insertion fixes the group index: blocked goes first (0) and recent
			// second (1), matching the constants and the groups array.
			children.add(tmpList1);
			children.add(tmpList2);

			cur1.close();
			cur2.close();

		}
		
		public List<Map<String, String>> getChidrenList(int group) {
			return children.get(group);
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The count does not come from children; it comes from a fresh COUNT query over the
			// same table and day range.
			db = DbProvider.getOpenHelper().getWritableDatabase();
			Cursor cur = null;

			switch (groupPosition) {
			case GROUP_BLOCKED:
				cur = db.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_blocked WHERE create_date between ? and ?" , new String[] { mExtra + " 00:00:00", mExtra + " 99:99:99" });
				break;
			case GROUP_RECENT:
				cur = db.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_recent WHERE create_date between ? and ?" , new String[] { mExtra + " 00:00:00", mExtra + " 99:99:99" });
				break;
			}
			int cnt = 0;
			// Any exception while reading yields 0. This includes the null cursor left for a group
			// position other than 0 or 1.
			try {
				if (cur.moveToFirst()) {
					cnt = cur.getInt(0);
				}
				cur.close();
			} catch (Exception e) {
				cnt = 0;
			}
			return cnt;
		}

		public View getGenericView() {
			View mView = View.inflate(mContext, R.layout.smartvoca_stat_activity_dialog_item, null);
			return mView;
		}

		public View getGenericView(final int g, final int c) {
			if (g == 0 && c == 0 && mView == null) {
				mView = View.inflate(mContext, R.layout.smartvoca_stat_activity_dialog_item, null);
			}
			return mView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			TextView t1, t2;
			ImageButton i;
			// A new row view is inflated on every call, and convertView is not reused.
			View v = getGenericView();

			t1 = (TextView) v.findViewById(R.id.textview_blockedlist_text1);
			t2 = (TextView) v.findViewById(R.id.textview_blockedlist_text2);
			i = (ImageButton) v.findViewById(R.id.imagebutton_blockedlist_search);

			t1.setText(children.get(groupPosition).get(childPosition).get("eng"));
			t2.setText(children.get(groupPosition).get(childPosition).get("han"));
			
			// The listener captures the group and child positions, so the search button opens the
			// dictionary URL for that row's eng value.
			i.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goUrl(children.get(groupPosition).get(childPosition).get("eng"));					
				}
			});
			
			return v;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return groups.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// The group layout's root must itself be a TextView for this cast to succeed.
			TextView textView = (TextView) View.inflate(mContext, R.layout.smartvoca_stat_activity_dialog_groupitem, null);

			textView.setText(getGroup(groupPosition).toString());
			
			return textView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
