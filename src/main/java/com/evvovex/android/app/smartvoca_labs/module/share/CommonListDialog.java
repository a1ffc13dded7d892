/*
 * Shows a CommonListAdapter list in a title-less dialog with three buttons, a bottom area and an
 * extra text view. Each constructor builds the adapter at once through the no-argument onCreate.
 * The framework's onCreate(Bundle) later inflates the layout, attaches the adapter and finds the
 * buttons. Because of that split, setCheckable only takes effect before the dialog is created,
 * while the text, visibility and listener setters use views found in onCreate(Bundle) and need it
 * to have run. By default each button dismisses the dialog.
 */
package com.evvovex.android.app.smartvoca_labs.module.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;

import java.util.List;

public class CommonListDialog extends Dialog implements android.view.View.OnClickListener {

	private CommonListAdapter mCommonListAdapter;
	private ListView mListView;
	private View mBottom;
	private boolean bottomVisible = false;

	private Button mPositivieButton;
	private Button mNegativieButton;
	private Button mCenterButton;

	private Context mContext;
	private List<String> mList;
	private List<String> mListDesc;
	private int mArrayId;
	private int mSelectedPosition;
	private String mTitle;
	private int mLayoutId;
	private int mLayoutItemId;
	private int mListViewId;

	private TextView mTextViewExtra;

	private boolean mCheckable = false;

	public CommonListDialog(Context context, String title, int layoutId, int layoutItemId, int listId, int listViewId, int sel) {
		super(context);
		// The window feature has to be requested before setContentView, which runs later in
		// onCreate(Bundle).
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayoutId = layoutId;
		mLayoutItemId = layoutItemId;
		mListViewId = listViewId;
		mArrayId = listId;
		mSelectedPosition = sel;
		mTitle = title;
		mContext = context;

		onCreate();
	}

	public CommonListDialog(Context context, String title, int layoutId, int layoutItemId, List<String> list, int listViewId, int sel) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayoutId = layoutId;
		mLayoutItemId = layoutItemId;
		mListViewId = listViewId;
		// Zero marks that no array resource is used, so onCreate picks one of the list
		// constructors.
		mArrayId = 0;
		mList = list;
		mSelectedPosition = sel;
		mTitle = title;
		mContext = context;

		onCreate();
	}

	public CommonListDialog(Context context, String title, int layoutId, int layoutItemId, List<String> list, List<String> list1, int listViewId, int sel) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayoutId = layoutId;
		mLayoutItemId = layoutItemId;
		mListViewId = listViewId;
		mArrayId = 0;
		mList = list;
		mListDesc = list1;
		mSelectedPosition = sel;
		mTitle = title;
		mContext = context;

		onCreate();
	}

	/**
	 * A nonzero mArrayId loads the rows from that string-array resource. Otherwise the presence of
	 * descriptions decides between the two list constructors. This runs from each constructor,
	 * before any layout exists.
	 */
	public void onCreate() {
		PreferenceManager.getDefaultSharedPreferences(mContext);

		if (mArrayId == 0) {
			if (mListDesc == null) {
				mCommonListAdapter = new CommonListAdapter(mContext, this, mTitle, mLayoutId, mLayoutItemId, mList, mSelectedPosition, mListView);
			} else {
				mCommonListAdapter = new CommonListAdapter(mContext, this, mTitle, mLayoutId, mLayoutItemId, mList, mListDesc, mSelectedPosition, mListView);
			}
		} else {
			mCommonListAdapter = new CommonListAdapter(mContext, this, mTitle, mLayoutId, mLayoutItemId, mArrayId, mSelectedPosition, mListView);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must supply views with ids title, bottom, button_positive, button_negative,
		// button_center and extra1, plus the list id given at construction. Each is found here,
		// and the title and buttons are used directly.
		setContentView(mLayoutId);

		setTitle(mTitle);
		mBottom = (View) findViewById(R.id.bottom);

		mListView = (ListView) findViewById(mListViewId);

		// The checkable flag reaches the adapter only here, so setCheckable calls made after
		// creation don't change the rows.
		mCommonListAdapter.setCheckable(mCheckable);

		mListView.setAdapter(mCommonListAdapter);
		registerForContextMenu(mListView);

		mPositivieButton = (Button) findViewById(R.id.button_positive);
		mPositivieButton.setOnClickListener(positiveOnClickListener);

		mNegativieButton = (Button) findViewById(R.id.button_negative);
		mNegativieButton.setOnClickListener(negativeOnClickListener);

		mCenterButton = (Button) findViewById(R.id.button_center);
		mCenterButton.setOnClickListener(centerOnClickListener);

		mTextViewExtra = (TextView) findViewById(R.id.extra1);
	}

	/**
	 * Also stores the flag on the adapter, but only mBottom's visibility changes what the user
	 * sees.
	 */
	public void setBottomVisible(boolean v) {
		bottomVisible = v;
		mCommonListAdapter.setBottomVisible(v);
		if (v) {
			mBottom.setVisibility(View.VISIBLE);
		} else {
			mBottom.setVisibility(View.GONE);
		}
	}

	public void setCheckable(boolean v) {
		mCheckable = v;
	}

	public ListView getListView() {
		return mListView;
	}

	public CommonListAdapter getAdapter() {
		return mCommonListAdapter;
	}

	/**
	 * Overloads Dialog.setTitle with a String parameter and writes into the layout's own title
	 * view, since the window title bar is turned off.
	 */
	public void setTitle(String title) {
		TextView tTitle = (TextView) findViewById(R.id.title);
		tTitle.setText(title);
	}

	/**
	 * A null or empty text hides the button; any other text shows it with that label. The same
	 * rule holds for the positive and center buttons.
	 */
	public void setNegativeText(String text) {
		if (!TextUtils.isEmpty(text)) {
			mNegativieButton.setVisibility(View.VISIBLE);
		} else {
			mNegativieButton.setVisibility(View.GONE);
		}
		mNegativieButton.setText(text);
	}

	public void setPositiveText(String text) {
		if (!TextUtils.isEmpty(text)) {
			mPositivieButton.setVisibility(View.VISIBLE);
		} else {
			mPositivieButton.setVisibility(View.GONE);
		}
		mPositivieButton.setText(text);
	}

	public void setCenterText(String text) {
		if (!TextUtils.isEmpty(text)) {
			mCenterButton.setVisibility(View.VISIBLE);
		} else {
			mCenterButton.setVisibility(View.GONE);
		}
		mCenterButton.setText(text);
	}

	/**
	 * The default action only dismisses; callers replace it through setPositiveOnClickListener.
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

	/**
	 * Replaces the field and rebinds the button at once, so it works only after the button has
	 * been found in onCreate(Bundle).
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

	public TextView getTextViewExtra() {
		return mTextViewExtra;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
