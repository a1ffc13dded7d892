/*
 * Adapts a list of group JSON objects for a spinner-style widget. The closed view shows a group
 * name in a fixed layout. Each drop-down row uses the row layout passed to the constructor and is
 * highlighted when its groupId matches the stored selectedQuizGroup preference. Item ids are the
 * items' groupId values.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.module.MyApplication;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QuizGroupAdapter extends ArrayAdapter<JSONObject> {
	JSONArray mSelectedGroupJSONArray = null;
	ArrayList<JSONObject> mItems = null;
	Context mContext;
	int rowResourceId;
	
	public QuizGroupAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> items) {
		super(context, textViewResourceId, items);
		this.mItems = items;
		mContext = context;
		Log.v("MyLectureItemAdapter", "MyLectureItemAdapter");
		rowResourceId = textViewResourceId;
		// The selectedGroup preference is parsed once here. With nothing stored it becomes an
		// empty array; if the stored text is not valid JSON, the field stays null.
		try {
			mSelectedGroupJSONArray = new JSONArray(MyApplication.mPref.getString("selectedGroup", "[]"));
		} catch (JSONException e) {
			Log.e("QuizGroupAdapter", e.getCause()+"");
		}
	}
	
	/**
	 * Returns the item's groupId, or 0 when the object has no usable groupId.
	 */
	public long getItemId(int position) {
		long l = 0;
		try {
			l = mItems.get(position).getInt("groupId");
		} catch (JSONException e) {}
		return l;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses a recycled view when one is given; otherwise inflates the fixed selected-group
		// layout rather than rowResourceId.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.dialog_select_group_selected, null);
		}
		Log.v("count",Integer.toString(getCount()));
		JSONObject rm = getItem(position);
		        
		String title = null;
		try {
			title = rm.getString("groupName");
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        
        try {
			rm.getInt("groupId");
        } catch (JSONException e) {
        	e.printStackTrace();
        }
		
		TextView title_textview = (TextView)v.findViewById(R.id.textview_groupname);
		title_textview.setText(title);
		
		return v;
	}
	
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(rowResourceId, null);
		}
		Log.v("count",Integer.toString(getCount()));
		JSONObject rm = getItem(position);
		String title = null;
		// Stays 0 when groupId is missing, and the preference also defaults to 0. So with no
		// stored selection, an item with groupId 0 or with no groupId is highlighted.
		int _groupId = 0;
		
		try {
			title = rm.getString("groupName");
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        
        try {
			_groupId = rm.getInt("groupId");
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        final int groupId = _groupId;
		
		TextView title_textview = (TextView)v.findViewById(R.id.textview_groupname);
		title_textview.setText(title);
		if (groupId == MyApplication.mPref.getInt("selectedQuizGroup", 0)){
			title_textview.setBackgroundResource(Theme.COLOR_BACKGROUND);
		}
		else{
			title_textview.setBackgroundDrawable(null);
		}
		return v;
	}
}
