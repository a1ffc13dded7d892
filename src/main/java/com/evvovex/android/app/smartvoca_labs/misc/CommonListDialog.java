/*
 * Shows a themed dialog holding a ListView backed by a CommonListAdapter, with a header title, up
 * to three buttons and an optional bottom area. Each constructor stores its arguments and calls
 * the no-argument onCreate, which applies the saved theme and builds the adapter from either a
 * string-array resource or one or two string lists. The views exist only after the Dialog
 * framework runs onCreate(Bundle), on the first show() or create(). So setters that touch views
 * must be called after that, while setCheckable must be called before. Each button dismisses the
 * dialog until another listener is set.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CommonListDialog extends Dialog implements android.view.View.OnClickListener{

	private ListView mListView;
	private View mHeader, mBottom;
	private CommonListAdapter mCommonListAdapter;
	/**
	 * mListDesc stays null unless the two-list constructor is used, and that constructor selects
	 * the adapter that also takes descriptions.
	 */
	private List<String> mList,mListDesc;
	private Context mContext;
	private Button mPositivieButton, mNegativieButton, mCenterButton;
	private String mTitle;
	private TextView mTextViewExtra;
	/**
	 * An mArrayId of 0 means the items come from mList (and mListDesc) instead of an array
	 * resource; mSelectedPosition is handed to the adapter as given.
	 */
	private int mArrayId, mLayoutId, mLayoutItemId, mListViewId, mSelectedPosition;
	/**
	 * bottomVisible only records the last value passed to setBottomVisible; mCheckable is read
	 * once, when onCreate(Bundle) wires the adapter.
	 */
	private boolean bottomVisible = false, mCheckable = false;

	public CommonListDialog(Context context, String title, int layoutId,
			int layoutItemId, int arrayId, int listViewId, int sel) {
		super(context);
		// Must run before any content view is set, and the content view is only set later in
		// onCreate(Bundle); the layout's own header replaces the framework title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mLayoutId = layoutId;
		this.mLayoutItemId = layoutItemId;
		this.mListViewId = listViewId;
		this.mArrayId = arrayId;
		this.mSelectedPosition = sel;
		this.mTitle = title;
		mContext = context;
		onCreate();
	}

	public CommonListDialog(Context context, String title, int layoutId,
			int layoutItemId, List<String> list, int listViewId, int sel) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mLayoutId = layoutId;
		this.mLayoutItemId = layoutItemId;
		this.mListViewId = listViewId;
		// Zero selects the list branch in onCreate; mListDesc stays null, so the single-list
		// adapter is built.
		this.mArrayId = 0;
		this.mList = list;
		this.mSelectedPosition = sel;
		this.mTitle = title;
		mContext = context;
		onCreate();
	}

	public CommonListDialog(Context context, String title, int layoutId,
			int layoutItemId, List<String> list, List<String> listDesc,
			int listViewId, int sel) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mLayoutId = layoutId;
		this.mLayoutItemId = layoutItemId;
		this.mListViewId = listViewId;
		this.mArrayId = 0;
		this.mList = list;
		this.mListDesc = listDesc;
		this.mSelectedPosition = sel;
		this.mTitle = title;
		mContext = context;
		onCreate();
	}


	/**
	 * Called from each constructor rather than by the Dialog lifecycle, so the adapter already
	 * exists when onCreate(Bundle) attaches it.
	 */
	public void onCreate() {

		// 테마 설정
		int theme = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString("theme", "0"));
		// The theme preference is stored as a string index with default "0", and a non-numeric
		// value makes parseInt throw; the switch happens before onCreate(Bundle) reads
		// Theme.COLOR_BACKGROUND and Theme.COLOR_HEADER.
		Theme.switchTheme(theme);

		// A nonzero array id wins over any list; among the list cases, a non-null description list
		// picks the two-list adapter.
		if (mArrayId == 0) {
			if (mListDesc == null){
				mCommonListAdapter = new CommonListAdapter(mContext, this,
						mTitle, mLayoutId, mLayoutItemId, mList,
						mSelectedPosition , mListView);
			} else {
				mCommonListAdapter = new CommonListAdapter(mContext, this,
						mTitle, mLayoutId, mLayoutItemId, mList, mListDesc,
						mSelectedPosition , mListView);
			}

		} else {
			mCommonListAdapter = new CommonListAdapter(mContext, this, mTitle,
					mLayoutId, mLayoutItemId, mArrayId, mSelectedPosition ,
					mListView);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// From here on mHeader, mBottom, the three buttons, mTextViewExtra and mListView are
		// looked up; before this they are null.
		setContentView(mLayoutId);
		findViewById(R.id.layout_root).setBackgroundResource(
				Theme.COLOR_BACKGROUND);
		mHeader = findViewById(R.id.layout_header);
		mHeader.setBackgroundResource(Theme.COLOR_HEADER);
		// Calls this class's String overload, which hides the header when the title is null or
		// empty.
		setTitle(mTitle);

		mBottom = (View) findViewById(R.id.bottom);

		mListView = (ListView) findViewById(mListViewId);
		// The checkable flag is applied only here, so a later setCheckable call does not reach the
		// adapter.
		mCommonListAdapter.setCheckable(mCheckable);
		mListView.setAdapter(mCommonListAdapter);
		
		registerForContextMenu(mListView);
		
		mPositivieButton = (Button) findViewById(R.id.button_positive);
		// Buttons start with the current listener fields, which by default dismiss the dialog.
		mPositivieButton.setOnClickListener(positiveOnClickListener);
		mNegativieButton = (Button) findViewById(R.id.button_negative);
		mNegativieButton.setOnClickListener(negativeOnClickListener);
		mCenterButton = (Button) findViewById(R.id.button_center);
		mCenterButton.setOnClickListener(centerOnClickListener);

		mTextViewExtra = (TextView)findViewById(R.id.extra1);
	}

	/**
	 * Needs the created view, because mBottom is looked up in onCreate(Bundle); the adapter
	 * receives the same flag.
	 */
	public void setBottomVisible(boolean v) {
		bottomVisible = v;
		mCommonListAdapter.setBottomVisible(v);
		if (v)
			mBottom.setVisibility(View.VISIBLE);
		else
			mBottom.setVisibility(View.GONE);

	}

	public void setCheckable(boolean v) {
		mCheckable = v;
	}

	/**
	 * Null until onCreate(Bundle) has run.
	 */
	public ListView getListView() {
		return mListView;
	}

	public CommonListAdapter getAdapter() {
		return mCommonListAdapter;
	}

	/**
	 * Only a null or empty title hides the header; a whitespace-only title is still shown, unlike
	 * the button setters, which use isBlank.
	 */
	public void setTitle(String title) {
		TextView tTitle = (TextView) findViewById(R.id.title);
		if(StringUtils.isEmpty(title)) {
			mHeader.setVisibility(View.GONE);
		} else {
			mHeader.setVisibility(View.VISIBLE);
			tTitle.setText(title);
		}
		
	}

	/**
	 * Null, empty or whitespace-only text hides the button; the text is set either way.
	 */
	public void setNegativeText(String text) {
		if (!StringUtils.isBlank(text))
			mNegativieButton.setVisibility(View.VISIBLE);
		else
			mNegativieButton.setVisibility(View.GONE);
		mNegativieButton.setText(text);
	}

	public void setPositiveText(String text) {
		if (!StringUtils.isBlank(text))
			mPositivieButton.setVisibility(View.VISIBLE);
		else
			mPositivieButton.setVisibility(View.GONE);
		mPositivieButton.setText(text);
	}
	
	public void setCenterText(String text) {
		if (!StringUtils.isBlank(text))
			mCenterButton.setVisibility(View.VISIBLE);
		else
			mCenterButton.setVisibility(View.GONE);
		mCenterButton.setText(text);
	}

	/**
	 * Must be called after creation, since it sets the listener on the button directly as well as
	 * storing it in the field.
	 */
	public void setPositiveOnClickListener(android.view.View.OnClickListener onClick) {
		positiveOnClickListener = onClick;
		mPositivieButton.setOnClickListener(positiveOnClickListener);
	}

	public void setNegativeOnClickListener(android.view.View.OnClickListener onClick) {
		negativeOnClickListener = onClick;
		mNegativieButton.setOnClickListener(negativeOnClickListener);
	}
	
	public void setCenterOnClickListener(android.view.View.OnClickListener onClick) {
		centerOnClickListener = onClick;
		mCenterButton.setOnClickListener(centerOnClickListener);
	}
	
	/**
	 * Null before creation, and also when the layout has no view with id extra1.
	 */
	public TextView getTextViewExtra() {
		return mTextViewExtra;
	}

	/**
	 * Default action for each of the three buttons: close the dialog.
	 */
	public android.view.View.OnClickListener positiveOnClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public android.view.View.OnClickListener negativeOnClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	public android.view.View.OnClickListener centerOnClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
