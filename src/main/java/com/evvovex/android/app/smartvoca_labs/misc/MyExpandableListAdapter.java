/*
 * Adapts the dictionary table into rows for an expandable list, one group per dictionary. Each
 * redraw reads a stats cursor whose columns are name, id, blocked count and total count, and
 * copies each row into a string map in groupList. It also works out mSelectedPosition from the
 * "SelectedVoca" preference. getGroupView then draws a check mark, the name, a progress label and
 * a progress bar from those maps. childList starts empty on every redraw, so groups report no
 * children unless an entry exists for them.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.module.MyApplication;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	Context mContext;
	private List<Map<String, String>> groupList;
	private List<List<Map<String, String>>> childList;
	int mSelectedPosition;
	int mSelectedId;
	
	/**
	 * sel is only the starting selection; redraw overwrites it when a row's id equals the stored
	 * "SelectedVoca" id.
	 */
	public MyExpandableListAdapter(Context ctx, int sel) {
		mContext = ctx;
		mSelectedPosition = sel;
		mSelectedId = MyApplication.mPref.getInt("SelectedVoca", -1);
		redraw();
	}

	/**
	 * keyword must be non-null, because redraw(keyword) calls replaceAll on it.
	 */
	public MyExpandableListAdapter(Context ctx, int sel, String keyword) {
		mContext = ctx;
		mSelectedPosition = sel;
		mSelectedId = MyApplication.mPref.getInt("SelectedVoca", -1);
		redraw(keyword);
	}

	/**
	 * Rebuilds both lists from scratch, so call notifyDataSetChanged afterwards for an attached
	 * list to show the new rows.
	 */
	public void redraw() {
		groupList = new ArrayList<Map<String, String>>();
		childList = new ArrayList<List<Map<String, String>>>();
		Map<String, String> m;
		Cursor cur = SmartVocaDaoSpace.DicDao.getDicCursorWithStat(
				DbProvider.getOpenHelper().getWritableDatabase(),
				null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				m = new HashMap<String, String>();
				m.put("dicId", cur.getString(1));
				m.put("dicName", cur.getString(0));
				m.put("dicBlockedCnt", cur.getString(2));
				m.put("dicTotalCnt", cur.getString(3));
				// 선택된 사전은 맨 앞에도 추가되고 원래 위치에도 남는다
				if (MyApplication.mPref.getBoolean("recent_voca_first", true) && Integer.parseInt(cur.getString(1)) == mSelectedId)
					groupList.add(0, m);
				groupList.add(m);

				if (Integer.parseInt(cur.getString(1)) == mSelectedId) {
					// Runs after both adds, so the index points at the copy in the original slot;
					// in the 5, 7, 9 example it becomes 2.
					mSelectedPosition = groupList.size() - 1;
				}
			}
			cur.close();
		}
	}
	
	public void redraw(String keyword) {
		// commit writes synchronously before the query runs, and the stored copy has every %
		// removed.
		MyApplication.mEditor.putString("keyword", keyword.replaceAll("%", ""));
		MyApplication.mEditor.commit();

		groupList = new ArrayList<Map<String, String>>();
		childList = new ArrayList<List<Map<String, String>>>();
		Map<String, String> m;
		Cursor cur = SmartVocaDaoSpace.DicDao.getDicCursorWithStat(
				DbProvider.getOpenHelper().getWritableDatabase(),
				keyword);
		if (cur != null) {
			while (cur.moveToNext()) {
				m = new HashMap<String, String>();
				m.put("dicId", cur.getString(1));
				m.put("dicName", cur.getString(0));
				m.put("dicBlockedCnt", cur.getString(2));
				m.put("dicTotalCnt", cur.getString(3));
				// 선택된 사전은 맨 앞에도 추가되고 원래 위치에도 남는다
				if (MyApplication.mPref.getBoolean("recent_voca_first", true) && Integer.parseInt(cur.getString(1)) == mSelectedId)
					groupList.add(0, m);
				groupList.add(m);

				if (Integer.parseInt(cur.getString(1)) == mSelectedId) {
					mSelectedPosition = groupList.size() - 1;
				}
			}
			cur.close();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition).get("dicId");
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The bounds check returns 0 for any group without a childList entry instead of throwing.
		return groupPosition < childList.size() ? childList.get(groupPosition).size() : 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, 
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new child view is inflated on every call, and convertView is never reused.
		View v = getGenericChildView();
		TextView textView = (TextView) v.findViewById(R.id.vocaName);
		textView.setText(getChild(groupPosition, childPosition).toString());
		return v;
	}

	@Override
	public Map<String, String> getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Both copies of the selected dictionary return the same id. Ids must be numeric strings
		// or parseLong throws.
		return Long.parseLong(groupList.get(groupPosition).get("dicId"));
	}
	
	public View getGenericGroupView() {
		View mView = View.inflate(mContext, R.layout.voca_list_item, null);
		return mView;
	}
	
	public View getGenericChildView() {
		View mView = View.inflate(mContext, R.layout.voca_list_item_child, null);		
		return mView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		RelativeLayout r;
		if (convertView != null) {
			// A recycled row still holds the previous group's visibility, text and bar, so every
			// branch below must set each of them again.
			r = (RelativeLayout) convertView;
		} else {
			r = (RelativeLayout) View.inflate(mContext, R.layout.voca_list_item, null);
		}
		ImageView imageViewChecked = (ImageView) r.findViewById(R.id.imageview_checked);
		TextView textView1 = (TextView) r.findViewById(R.id.vocaName);
		TextView textView2 = (TextView) r.findViewById(R.id.textview_blocked);
		ProgressBar pb = (ProgressBar)r.findViewById(R.id.pb_blocked);
		// Both counts must be numeric strings, or parseInt throws while the row is being drawn.
		int blockedCnt = Integer.parseInt(getGroup(groupPosition).get("dicBlockedCnt"));
		int totalCnt =  Integer.parseInt(getGroup(groupPosition).get("dicTotalCnt")); 
		
		if (MyApplication.mPref.getBoolean("recent_voca_first", true)) { // 최근 사용한 사전이 맨 처음에 나오도록 설정된 경우
			// In this mode row 0 holds the front copy of the selected dictionary, so it is checked
			// together with the original slot.
			if (groupPosition == 0 || groupPosition == mSelectedPosition) { // 맨 처음에 나오는 사전 & selected 사전의 경우
				imageViewChecked.setVisibility(View.VISIBLE); 
				textView1.setText("" + getGroup(groupPosition).get("dicName"));
				textView1.setTextColor(mContext.getResources().getColor(Theme.COLOR_TEXT));				
			} else { // 그 외의 경우
				imageViewChecked.setVisibility(View.GONE);
				textView1.setText(getGroup(groupPosition).get("dicName"));
				textView1.setTextColor(mContext.getResources().getColor(Theme.COLOR_TEXT));
			}
		} else {
			if (groupPosition == mSelectedPosition) {
				imageViewChecked.setVisibility(View.VISIBLE); 
				textView1.setText("" + getGroup(groupPosition).get("dicName"));
				textView1.setTextColor(mContext.getResources().getColor(Theme.COLOR_TEXT));
			} else {
				imageViewChecked.setVisibility(View.GONE);
				textView1.setText(getGroup(groupPosition).get("dicName"));
				textView1.setTextColor(mContext.getResources().getColor(Theme.COLOR_TEXT));
			}
		}

		int per = 0;
		try {
			// Integer math truncates: 37 of 120 gives 370000/120 = 3083, then /100 = 30. A total
			// of 0 throws ArithmeticException, which is caught, so per stays 0.
			per = blockedCnt*10000/totalCnt/100;
		} catch (Exception e) {
			// Division by zero
		}
		textView2.setTextColor(mContext.getResources().getColor(Theme.COLOR_TEXT));
		textView2.setText(mContext.getString(R.string.label_learning_progress) + 
				": " + blockedCnt + "/"	+ totalCnt  
				+ ",  " + per + " %");

		// The bounds are saved before the drawable is swapped and copied onto the new one, so it
		// draws in the same area as the old one.
		Rect bounds = pb.getProgressDrawable().getBounds();	        
		pb.setProgressDrawable(mContext.getResources().getDrawable(Theme.COLOR_PROGRESSBAR));
		pb.getProgressDrawable().setBounds(bounds);
		// Zeroing clears the values left by a recycled row. Setting max before progress keeps
		// blockedCnt from being clamped to the old maximum.
		pb.setMax(0);
		pb.setProgress(0);
		pb.setMax(totalCnt);
		pb.setProgress(blockedCnt);

		return r;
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
