/*
 * Shows folders as expandable groups, each listing the word books stored under it, with rows read
 * from the dic_group and dic tables. redraw with seven arguments builds and runs two SQL queries
 * and fills groupTmpList and childTmpList. redraw() with no arguments then copies those into
 * groupList and childList, which the list getters read. The two calls must run in that order.
 * While the child rows are loaded, the row whose dicId equals mSelectedGroupId is located, so
 * getChildView can highlight it. One Observer can be registered.
 */
package com.zalnevia.app.wordplus.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.Logger;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.widget.TextView;

public class DicSelectionAdapter extends BaseExpandableListAdapter implements Subject {
	private static final String TAG = DicSelectionAdapter.class.getSimpleName();
	/**
	 * Taken from the first child row inflated, so recycled rows can be reset to the normal color
	 * after they have been highlighted.
	 */
	ColorStateList defaultTextColor = null;
	/**
	 * childList.get(i) holds the children of groupList.get(i). Both lists are filled together, so
	 * their indexes stay parallel.
	 */
	protected List<List<Map<String, String>>> childList;
	protected List<Map<String, String>> groupList;

	/**
	 * Group index and child index of the highlighted row, set by redraw when a child's dicId
	 * equals mSelectedGroupId.
	 */
	protected int mSelectedFolderPosition;
	protected int mSelectedGroupPosition;
	protected long mSelectedGroupId;

	/**
	 * Id sets that callers read and replace through the getters and setters. Nothing shown here
	 * reads them for drawing.
	 */
	protected Set<Long> newItemFolderList;
	protected Set<Long> newItemDicList;

	protected Context mContext;

	Observer observer;
	Cursor groupCursor;
	Cursor childrenCursor;
	String dicfilter;
	/**
	 * Staging lists. redraw(...) fills them and redraw() moves their contents into the displayed
	 * lists.
	 */
	protected List<List<Map<String, String>>> childTmpList;
	protected List<Map<String, String>> groupTmpList;

	public DicSelectionAdapter(Context ctx, int pSelectedGroupPosition, long pSelectedGroupId, String hidden, final String favorite, String filter) {


		mContext = ctx;
		mSelectedGroupPosition = pSelectedGroupPosition;
		mSelectedGroupId = pSelectedGroupId;

		//dic, group status
		newItemDicList = new HashSet<Long>();
		newItemFolderList = new HashSet<Long>();
		// Builds the staging lists and then publishes them right away. A null filter is turned
		// into a string before it is stored.
		redraw(null, null, null, null, hidden, favorite, filter);
		redraw();
	}

	/**
	 * Stores only the selection and empty id sets. The lists stay null until redraw(...) and
	 * redraw() have run, so the adapter needs both calls before it is bound.
	 */
	public DicSelectionAdapter(Context ctx, int pSelectedGroupPosition, long pSelectedGroupId, String theKeyword, String hidden, final String favorite, String filter) {

		mContext = ctx;
		mSelectedGroupPosition = pSelectedGroupPosition;
		mSelectedGroupId = pSelectedGroupId;

		//dic, group status
		newItemDicList = new HashSet<Long>();
		newItemFolderList = new HashSet<Long>();

	}

	public long getSelectedGroupId() {
		return mSelectedGroupId;
	}

	public int getSelectedGroupPosition() {
		return mSelectedGroupPosition;
	}

	public int getSelectedFolderPosition() {
		return mSelectedFolderPosition;
	}

	public void setSelectedGroupPosition(int newPos) {
		mSelectedGroupPosition = newPos;
	}

	/**
	 * The int is widened into the long field.
	 */
	public void setSelectedGroupId(int newId) {
		mSelectedGroupId = newId;
	}



	@Override
	public Map<String, String> getChild(final int groupPosition, final int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		// Ids come from the dic primary keys carried as strings. hasStableIds relies on these
		// values.
		return Long.parseLong(childList.get(groupPosition).get(childPosition).get("dicId"));
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		Logger.e(TAG, "getChildrenCount // groupPosition " + groupPosition + "'s size: " + childList.get(groupPosition).size());
		return childList.get(groupPosition).size();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {

		Logger.e(TAG, "" + groupPosition + "/" + childPosition);
		// Rows are recycled, so every attribute set below must be set again on each call.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.folder_list_item_child, null);
		}
		TextView textView1 = (TextView) convertView.findViewById(R.id.vocaName);
		// Captured only once, before this method has set any highlight color.
		if (defaultTextColor == null) {
			defaultTextColor = textView1.getTextColors();
		}
		textView1.setText("" + getChild(groupPosition, childPosition).get("dicName"));

		//현재 선택된 것과 같으면
		if ((childPosition == mSelectedGroupPosition) && (groupPosition == mSelectedFolderPosition) ) {
			textView1.setTextColor(Color.parseColor("#ff33b5e5"));

		} else {
			textView1.setTextColor(defaultTextColor);

		}

		// Appending "" turns a missing flag into the text "null", which counts as not hidden. The
		// else branch clears the strike-through that a recycled row may still carry.
		if (TextUtils.equals(getChild(groupPosition, childPosition).get("hidden") + "", "Y")) {
			textView1.setPaintFlags(textView1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			textView1.invalidate();
		} else {
			textView1.setPaintFlags(textView1.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			textView1.invalidate();
		}


		return convertView;
	}

	@Override
	public Map<String, String> getGroup(final int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return Long.parseLong(groupList.get(groupPosition).get("groupId"));
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.folder_list_item_group, null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.textview_group_name);
		// A folder named Verbs with three children shows as "Verbs(3)".
		textView.setText(getGroup(groupPosition).get("groupName") + "(" + getChildrenCount(groupPosition) + ")");
		Logger.e(TAG, "" + isExpanded);
		// Stores the expanded state as a Boolean tag on the row view.
		convertView.setTag(isExpanded);
		if (TextUtils.equals(getGroup(groupPosition).get("hidden") + "", "Y")) {
			textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			textView.invalidate();
		} else {
			textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			textView.invalidate();
		}

		return convertView;
	}


	public Set<Long> getNewItemDicList() {
		return newItemDicList;
	}


	public Set<Long> getNewItemFolderList() {
		return newItemFolderList;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(final int pGroupPosition, final int pChildPosition) {
		return true;
	}


	/**
	 * Logs how many children each group index holds.
	 */
	private void logChildren() {
		Logger.e(TAG, "==============================================");
		int k = 0;
		for( List<Map<String, String>> arr : childList){

			Logger.e(TAG, "" + k + "'s size == " + arr.size());
			k++;
		}
	}

	public void redraw(String keyword) {
		// Takes the filter from the search field of DicSelectionActivity, with empty keywords and
		// no favorite value. It only fills the staging lists, so redraw() must follow.
		redraw(PrefKeyConsts.getSelectedPosition(mContext), PrefKeyConsts.getSelectedVocaId(mContext), "", "", PrefKeyConsts.getHiddenFlag(mContext), null, DicSelectionActivity.editTextSearch.getText() + "");
	}

	public void redraw() {
		// New outer lists are made so that clearing the staging lists below does not empty the
		// displayed ones. The staging lists must exist, so a seven-argument redraw must have run
		// first.
		groupList = new ArrayList<Map<String, String>>(groupTmpList);
		childList = new ArrayList<List<Map<String, String>>>(childTmpList);

		groupTmpList.clear();
		childTmpList.clear();
	}

	public void redraw(Integer dicId, Integer groupId, String groupSearchKeyword, String dicSearchKeyword, String hidden, String favorite, String filter) {
		// Used further down to skip child rows whose names do not match.
		this.dicfilter = filter + "";

		if (groupList == null) {
			groupList = new ArrayList<Map<String, String>>();
		}

		if (childList == null) {
			childList = new ArrayList<List<Map<String, String>>>();
		}

		if (groupTmpList == null) {
			groupTmpList = new ArrayList<Map<String, String>>();
		}

		if (childTmpList == null) {
			childTmpList = new ArrayList<List<Map<String, String>>>();
		}


		String dicIdWhereCaluser = "";
		String groupIdWhereCaluser = "";
		String groupNameWhereCaluser = "";
		String dicNameWhereCaluser = "";
		String hiddenWhereClauser = "";
		String favoriteWhereClauser = "";

		String hiddeFavoriteWhere = "";

		// Each flag value is tested on both the folder and the word book, so each value is bound
		// twice.
		hiddenWhereClauser = " dic_group.hidden = ? AND dic.hidden = ? ";
		favoriteWhereClauser = " dic_group.favorite = ? AND dic.favorite = ? ";

		if (TextUtils.isEmpty(hidden)) {
			hiddenWhereClauser = "";
		}

		if (TextUtils.isEmpty(favorite)) {
			favoriteWhereClauser = "";
		}

		// A WHERE is added only when hidden or favorite is set. When both are set, the two
		// fragments are joined with AND.
		if (!TextUtils.isEmpty(hidden) || !TextUtils.isEmpty(favorite)) {
			// With hidden "N" and favorite "Y", the result is WHERE dic_group.hidden = ? AND
			// dic.hidden = ? AND dic_group.favorite = ? AND dic.favorite = ?.
			hiddeFavoriteWhere = " WHERE " + hiddenWhereClauser + (TextUtils.isEmpty(hiddenWhereClauser) || TextUtils.isEmpty(favoriteWhereClauser) ? "" : " AND ") + favoriteWhereClauser;
		}

		// Both fragments start with AND, so they only fit after a WHERE built from hidden or
		// favorite. The group fragment tests dic.group_id.
		dicIdWhereCaluser = " AND dic._id = ?";
		groupIdWhereCaluser = " AND dic.group_id = ?";
		if (dicId == null) {
			dicIdWhereCaluser = "";
		}

		if (groupId == null) {
			groupIdWhereCaluser = "";
		}

		String prefix = " AND (";
		String postfix = " ) ";
		String caluser = "";
		// The keyword clause is added only when both keywords are non-empty, so both inner
		// branches run and the OR is kept.
		if ( !TextUtils.isEmpty(groupSearchKeyword)  && !TextUtils.isEmpty(dicSearchKeyword)) {
			if (!TextUtils.isEmpty(groupSearchKeyword)) {
				groupNameWhereCaluser = " dic_group.group_name like '%'+?+'%' ";
			}
			if (!TextUtils.isEmpty(dicSearchKeyword)) {
				dicNameWhereCaluser = " OR dic.dic_name like '%' + ? +'%' ";
			}

			if (TextUtils.isEmpty(groupNameWhereCaluser)){
				dicNameWhereCaluser = dicNameWhereCaluser.replaceFirst("OR", "");
			}
			caluser = prefix + groupNameWhereCaluser + dicNameWhereCaluser + postfix;
		}

		// blocked_cnt and total_cnt are constant '0' columns at indexes 4 and 5, read further down
		// as dicBlockedCnt and dicTotalCnt.
		String query = "SELECT dic.group_id, dic._id AS dic_id, dic_name, dic.hidden " +
				", " +
				" '0' as blocked_cnt " +
				", '0' total_cnt " +
				"FROM dic_group  " +
				"INNER JOIN dic ON dic.group_id = dic_group._id  " +
				hiddeFavoriteWhere + dicIdWhereCaluser + groupIdWhereCaluser + caluser + " ";

		ArrayList<String> params = new ArrayList<String>();
		ArrayList<String> groupParams = new ArrayList<String>();
		String groupWhereClauser = "";

		// Values for id, group and keywords are appended in that order; hidden and favorite values
		// are inserted at the front. The placeholders
		// in the query come in the order hidden/favorite, id, group, keywords, so the order of the
		// values must be kept in step with the order of the placeholders.
		if (dicId != null) {
			params.add(dicId + "");
		}
		if (groupId != null) {
			params.add(groupId + "");
			groupParams.add(groupId + "");
			// Later conditions are joined to this one with AND.
			groupWhereClauser += "_id = ?";
		}

		if (groupSearchKeyword != null && !TextUtils.isEmpty(groupSearchKeyword)) {
			params.add(groupSearchKeyword + "");
			groupParams.add(groupSearchKeyword + "");
			groupWhereClauser += (TextUtils.isEmpty(groupWhereClauser) ? "" : " AND ") + "group_name like '%'+?+'%'";

		}
		if (dicSearchKeyword != null && !TextUtils.isEmpty(dicSearchKeyword)) {
			params.add(dicSearchKeyword + "");
		}

		if (hidden != null && !TextUtils.isEmpty(hidden)) {
			params.add(0, hidden + ""); // for dic_group
			params.add(1, hidden + "");// for dic
			groupParams.add(hidden + "");
			groupWhereClauser += (TextUtils.isEmpty(groupWhereClauser) ? "" : " AND ") + "hidden = ?";
		}

		if (favorite != null && !TextUtils.isEmpty(favorite)) {
			// Example: dicId 5, groupId 2, hidden "N" and favorite "Y" give ["5","2"], then
			// ["N","N","5","2"], then ["N","N","Y","Y","5","2"]. This matches the order of the
			// placeholders.
			int favoriteIndex = TextUtils.isEmpty(hidden) ? 0 : 2;
			params.add(favoriteIndex, favorite + ""); // for dic_group
			params.add(favoriteIndex + 1, favorite + "");// for dic
			groupParams.add(favorite + "");
			groupWhereClauser += (TextUtils.isEmpty(groupWhereClauser) ? "" : " AND ") + "favorite = ?";
		}

		// The folder query tests the same flags on dic_group alone, with values in groupParams in
		// the same order as its conditions.
		if (!TextUtils.isEmpty(groupWhereClauser)) {
			groupWhereClauser = " WHERE " + groupWhereClauser;
		}

		String groupQuery = "SELECT _id,  group_name, description, hidden, favorite, create_date FROM dic_group ";

		groupQuery += groupWhereClauser;

		groupCursor = DbProvider.getOpenHelper().getReadableDatabase().rawQuery(groupQuery, groupParams.toArray(new String[]{}));

		childrenCursor = DbProvider.getOpenHelper().getReadableDatabase().rawQuery(query, params.toArray(new String[]{}));

		// Every folder gets an empty child list at the same index, so folders with no matching
		// books still appear.
		while (groupCursor.moveToNext()) {
			HashMap<String, String> groupMap = new HashMap<String, String>();
			groupMap.put("groupId", String.valueOf(groupCursor.getInt(0)));
			groupMap.put("groupName", groupCursor.getString(1));
			groupMap.put("hidden", groupCursor.getString(3));

			groupTmpList.add(groupMap);
			childTmpList.add(new ArrayList<Map<String, String>>());
		}
		Map<String, String> childrenMap;
		while (childrenCursor.moveToNext()) {
			childrenMap = new HashMap<String, String>();

			//check the filter
			if (!TextUtils.isEmpty(dicfilter) && TextUtils.indexOf((childrenCursor.getString(2) + "").toLowerCase(), dicfilter.toLowerCase()) < 0) {
				// Rows whose name does not contain the filter, ignoring case, are skipped. With
				// filter "ab", the name "Abc" is kept and "Xyz" is skipped.
				continue;
			}
			childrenMap.put("groupId", childrenCursor.getString(0));
			childrenMap.put("dicId", childrenCursor.getString(1));

			// Null names and null flags are replaced with defaults, so views never show null.
			childrenMap.put("dicName", childrenCursor.getString(2) == null ? "Untitled" : childrenCursor.getString(2));
			childrenMap.put("hidden", childrenCursor.getString(3) == null ? "N" : childrenCursor.getString(3));


			childrenMap.put("dicTotalCnt", childrenCursor.getString(5) == null ? "0" : childrenCursor.getString(5));
			childrenMap.put("dicBlockedCnt", childrenCursor.getString(4) == null ? "0" : childrenCursor.getString(4));
			int j = 0;
			// Finds the index of the folder whose id text equals the row's group_id. Rows with no
			// matching folder, such as those under folders left out by the folder query, are
			// dropped.
			for (Map<String, String> arr : groupTmpList) {
				if (TextUtils.equals(arr.get("groupId"), childrenMap.get("groupId"))) {

					if (mSelectedGroupId == Integer.parseInt(childrenMap.get("dicId"))) {
						// The size is read before the add below, so it equals the index the new
						// child will take.
						mSelectedGroupPosition = childTmpList.get(j).size();
						mSelectedFolderPosition = j;
					}
					childTmpList.get(j).add(childrenMap);
					break;
				}
				j++;
			}
		}
		// Both cursors are closed once their rows are copied into maps.
		groupCursor.close();
		childrenCursor.close();

	}

	public void resetNewItemsList() {
		// Clears whichever sets are current, including ones passed in through the setters.
		newItemDicList.clear();
		newItemFolderList.clear();
	}

	public void setNewItemDicList(Set<Long> list) {
		newItemDicList = list;
	}

	public void setNewItemFolderList(Set<Long> newItemFolderList) {
		this.newItemFolderList = newItemFolderList;
	}

	@Override
	public void registerObserver(Observer o) {
		// Holds a single observer, and each call replaces the one before.
		observer = o;
	}

	@Override
	public void removeObserver(Observer o) {
		// Clears the observer whatever argument is passed.
		observer = null;
	}

	@Override
	public void notifyObservers() {
		// An observer must be registered first, because the field is used without a check.
		observer.update(0.0F);
	}

	/**
	 * Holds the same fields as the keys of a child map.
	 */
	class Dic {
		String groupId;
		String dicId;
		String dicName;
		String hidden;
		String dicTotalCnt;
		String dicBlockedCnt;

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getDicId() {
			return dicId;
		}

		public void setDicId(String dicId) {
			this.dicId = dicId;
		}

		public String getDicName() {
			return dicName;
		}

		public void setDicName(String dicName) {
			this.dicName = dicName;
		}

		public String getHidden() {
			return hidden;
		}

		public void setHidden(String hidden) {
			this.hidden = hidden;
		}

		public String getDicTotalCnt() {
			return dicTotalCnt;
		}

		public void setDicTotalCnt(String dicTotalCnt) {
			this.dicTotalCnt = dicTotalCnt;
		}

		public String getDicBlockedCnt() {
			return dicBlockedCnt;
		}

		public void setDicBlockedCnt(String dicBlockedCnt) {
			this.dicBlockedCnt = dicBlockedCnt;
		}

	}
}
