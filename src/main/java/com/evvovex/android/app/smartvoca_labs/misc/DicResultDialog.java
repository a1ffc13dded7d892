/*
 * A themed dialog that lists groups and their children through a DicResultAdapter in an
 * ExpandableListView. Every group is expanded, and the positive, negative and center buttons
 * dismiss the dialog unless their listeners are replaced. The constructor only stores its
 * arguments and applies the theme preference; the layout, adapter and buttons are built in
 * onCreate(Bundle) when the dialog is first created. So setCheckable must come before that, while
 * setBottomVisible, setTitle, the text setters and the listener setters need it to have run.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DicResultDialog extends Dialog implements
		android.view.View.OnClickListener {
	private ExpandableListView mListView;
	private List<String> mList;
	private List<List<String>> mListDesc;
	private int mArrayId;
	private int mLayoutId;
	private int mLayoutItemId;
	private int mListViewId;
	private DicResultAdapter mDicResultAdapter;
	private Context mContext;
	private int mSelectedPosition;
	private View mBottom;
	private TextView mTextViewExtra;
	private Button mButtonEnglish;

	private Button mNegativieButton;
	private String mTitle;
	private Button mPositivieButton;
	private Button mCenterButton;
	private boolean bottomVisible = false;
	private boolean mCheckable = false;

	/**
	 * layoutId and listViewId pick the content layout and the list inside it; sel is passed on to
	 * the adapter.
	 */
	public DicResultDialog(Context context, String extra, int layoutId,
			int layoutItemId, List<String> list, List<List<String>> listDesc,
			int listViewId, int sel) {
		super(context);
		// Has to come before setContentView, which happens later in onCreate(Bundle).
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayoutId = layoutId;
		mLayoutItemId = layoutItemId;
		mListViewId = listViewId;
		mArrayId = 0;
		mList = list;
		mListDesc = listDesc;
		mSelectedPosition = sel;
		mTitle = extra;

		mContext = context;

		onCreate();
	}

	/**
	 * Parses the "theme" preference as an int, with default "0"; a non-numeric value throws
	 * NumberFormatException. Runs from the constructor, before onCreate(Bundle) uses the Theme
	 * colors.
	 */
	public void onCreate() {
		// ---set theme---
		Theme.switchTheme(Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(mContext).getString("theme", "0")));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(mLayoutId);
		findViewById(R.id.layout_root)
				.setBackgroundResource(Theme.COLOR_BACKGROUND);
		findViewById(R.id.layout_header)
				.setBackgroundResource(Theme.COLOR_HEADER);

		setTitle(mTitle);

		mBottom = (View) findViewById(R.id.bottom);

		mListView = (ExpandableListView) findViewById(mListViewId);
		// The adapter exists only from here on, so getAdapter returns null before the dialog is
		// created.
		mDicResultAdapter = new DicResultAdapter(mContext, mList, mListDesc,
				mSelectedPosition);
		mDicResultAdapter.setCheckable(mCheckable);
		mListView.setAdapter(mDicResultAdapter);
		registerForContextMenu(mListView);

		mPositivieButton = (Button) findViewById(R.id.button_positive);
		mPositivieButton.setOnClickListener(positiveOnClickListener);

		mNegativieButton = (Button) findViewById(R.id.button_negative);
		mNegativieButton.setOnClickListener(negativeOnClickListener);

		mCenterButton = (Button) findViewById(R.id.button_center);
		mCenterButton.setOnClickListener(centerOnClickListener);

		mButtonEnglish = (Button) findViewById(R.id.button_english);
		mButtonEnglish.setOnClickListener(englishOnClickListener);

		mTextViewExtra = (TextView) findViewById(R.id.extra1);

		// ---._._.세로줄을 없앰. group 펼치고 접을 때 숨김---
		mListView.setGroupIndicator(null);

		// ---. . .group을 펼치기---
		for (int i = 0; i < mDicResultAdapter.getGroupCount(); i++)
			mListView.expandGroup(i);

		// ---. . . indicator 위치 변경(오른쪽에 표시)---
		@SuppressWarnings("deprecation")
		int width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		// Puts the indicator area in the rightmost 120 pixels, for example 960 to 1080 on a
		// 1080-pixel-wide display.
		mListView.setIndicatorBounds(width - 120, width);

	}

	public void setBottomVisible(boolean v) {
		// Needs onCreate(Bundle) to have assigned mDicResultAdapter and mBottom.
		bottomVisible = v;
		mDicResultAdapter.setBottomVisible(v);
		if (v == true)
			mBottom.setVisibility(View.VISIBLE);
		else
			mBottom.setVisibility(View.GONE);
	}

	public void setCheckable(boolean v) {
		mCheckable = v;
	}

	public ExpandableListView getListView() {
		return mListView;
	}

	public DicResultAdapter getAdapter() {
		return mDicResultAdapter;
	}

	public void setTitle(String title) {

		// Writes into the layout's title view rather than the window title, which the constructor
		// turned off.
		TextView tTitle = (TextView) findViewById(R.id.title);
		tTitle.setText(title);
	}

	public void setNegativeText(String text) {
		// Null, empty or whitespace-only text hides the button; the text is set either way.
		if (!StringUtils.isBlank(text)) {
			mNegativieButton.setVisibility(View.VISIBLE);
		} else {
			mNegativieButton.setVisibility(View.GONE);
		}
		mNegativieButton.setText(text);
	}

	public void setPositiveText(String text) {
		if (!StringUtils.isBlank(text)) {
			mPositivieButton.setVisibility(View.VISIBLE);
		} else {
			mPositivieButton.setVisibility(View.GONE);
		}
		mPositivieButton.setText(text);
	}

	public void setCenterText(String text) {
		if (!StringUtils.isBlank(text)) {
			mCenterButton.setVisibility(View.VISIBLE);
		} else {
			mCenterButton.setVisibility(View.GONE);
		}
		mCenterButton.setText(text);
	}

	// -------------------events-------------------
	public View.OnClickListener positiveOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Like the negative and center defaults, this only dismisses the dialog.
			dismiss();
		}
	};

	public View.OnClickListener negativeOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};

	public View.OnClickListener centerOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};

	public View.OnClickListener englishOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	public void setPositiveOnClickListener(View.OnClickListener onClick) {
		// Attaches the listener at once, so the button must already exist.
		positiveOnClickListener = onClick;
		mPositivieButton.setOnClickListener(positiveOnClickListener);
	}

	public void setNegativeOnClickListener(View.OnClickListener onClick) {
		negativeOnClickListener = onClick;
		mNegativieButton.setOnClickListener(negativeOnClickListener);
	}

	public void setCenterOnClickListener(View.OnClickListener onClick) {
		centerOnClickListener = onClick;
		mCenterButton.setOnClickListener(centerOnClickListener);
	}

	public TextView getTextViewExtra() {
		return mTextViewExtra;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
