/*
 * A full-screen dialog that searches with the text of an autocomplete box and shows the results in
 * an ExpandableListView. Callers of redraw pass the box text between percent signs. redraw builds
 * a MyExpandableListAdapter for that keyword on a new thread, then a Handler message sets the
 * adapter on the list and hides the progress bar. Non-blank keywords are added to the
 * "autocomplement_groupname" preference list that feeds the dropdown. The recent checkbox saves
 * "recent_voca_first" and searches again, and onCreate ends by clicking the search button so the
 * list loads when the dialog opens.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.module.MyApplication;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import org.apache.commons.lang.StringUtils;

public class ExpandableDialog extends Dialog implements
		android.view.View.OnClickListener {

	private ExpandableListView mExListView;
	private MyExpandableListAdapter mExpandableAdapter;
	private int mSelected;
	private ProgressBar mProgressBarSearch;
	private ImageButton mButtonSearch;
	private AutoCompleteTextView mAutoCompleteTextView;
	private CheckBox mCheckBoxRecent;
	private ImageButton mImageButtonClear;
	private Context mContext;

	/**
	 * Created during construction, so it runs on that thread's looper and may touch views. It
	 * shows whatever adapter was assigned last, so overlapping searches end with the adapter that
	 * finished most recently.
	 */
	final Handler h = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			mExListView.setAdapter(mExpandableAdapter);
			mProgressBarSearch.setVisibility(View.GONE);
			return false;
		}
	});

	public ExpandableDialog(Context context, String extra, int ID, int sel) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Content is set here, before onCreate, so the lookups there find their views.
		setContentView(ID);
		mSelected = sel;
		setTitle(extra);
	}

	public void redraw() {
		redraw("");
	}

	public void redraw(String keyword) {

		final String k = keyword;

		// Percent signs are ignored for this test, so "%%" from an empty box adds nothing to
		// history while "%cat%" stores "cat"; the search runs either way.
		if (!StringUtils.isBlank(keyword.replaceAll("%", ""))) {
			MyApplication.addItemAtJSONArrayPreference(
					"autocomplement_groupname",
					keyword.replaceAll("%", ""));

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					mContext, R.layout.simple_dropdown_item_1line,
					MyApplication
							.getJSONArrayPreferenceAsList("autocomplement_groupname"));
			mAutoCompleteTextView.setAdapter(arrayAdapter);
		}
		mExListView.invalidate();
		mProgressBarSearch.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				mExpandableAdapter = new MyExpandableListAdapter(mContext,
						mSelected, k);
				h.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ---set the dialog to full screen---
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		// FILL_PARENT in both directions makes the dialog full screen.
		params.height = ViewGroup.LayoutParams.FILL_PARENT;
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);

		mExListView = (ExpandableListView) findViewById(R.id.listview_voca);
		findViewById(R.id.layout_root)
				.setBackgroundResource(Theme.COLOR_BACKGROUND);
		findViewById(R.id.layout_header)
				.setBackgroundResource(Theme.COLOR_HEADER);
		mCheckBoxRecent = (CheckBox) findViewById(R.id.checkbox_recent);
		mCheckBoxRecent.setTextColor(mContext.getResources().getColor(
				Theme.COLOR_TEXT));
		mProgressBarSearch = (ProgressBar) findViewById(R.id.progressbar_search);

		if (MyApplication.mPref.getBoolean("recent_voca_first", true))
			mCheckBoxRecent.setChecked(true);
		else
			mCheckBoxRecent.setChecked(false);

		// Attached after the initial setChecked, so restoring the saved state does not start a
		// search.
		mCheckBoxRecent
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							MyApplication.mEditor.putBoolean("recent_voca_first", true);
						} else {
							MyApplication.mEditor.putBoolean("recent_voca_first", false);
						}
						MyApplication.mEditor.commit();
						redraw("%" + mAutoCompleteTextView.getText() + "%");
					}
				});

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext,
				R.layout.simple_dropdown_item_1line,
				MyApplication
				.getJSONArrayPreferenceAsList("autocomplement_groupname"));

		mAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autocompletetextview_search);
		// Restores the saved "keyword" text before the initial search below uses it.
		mAutoCompleteTextView.setText(MyApplication.mPref.getString("keyword", ""));
		mAutoCompleteTextView.setAdapter(arrayAdapter);
		mAutoCompleteTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mAutoCompleteTextView.showDropDown();
			}
		});
		mAutoCompleteTextView.setSoundEffectsEnabled(false);
		mButtonSearch = (ImageButton) findViewById(R.id.button_search);
		mButtonSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				redraw("%" + mAutoCompleteTextView.getText() + "%");
			}
		});
		mImageButtonClear = (ImageButton) findViewById(R.id.imagebutton_clear);
		mImageButtonClear.setVisibility(View.VISIBLE);
		mImageButtonClear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Clearing searches with "%%" and then opens the history dropdown through the
				// box's click listener.
				mAutoCompleteTextView.setText("");
				redraw("%" + mAutoCompleteTextView.getText() + "%");
				mAutoCompleteTextView.performClick();
			}
		});

		// Starts the first load with the restored keyword.
		mButtonSearch.performClick();
	}

	public void onClick(View v) {
	}
}
