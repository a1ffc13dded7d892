/*
 * Shows a themed dialog with a Spinner whose numeric choices come from the split_numbers array
 * resource, and saves each pick to the default shared preferences at once. The chosen value is
 * stored as "split" and its position as "split_index", and that position restores the selection
 * the next time the dialog opens. The setters only store button labels and listeners;
 * onCreate(Bundle) applies them, so they must be set before the dialog is first shown or created.
 * A blank label hides its button. By default the positive and negative buttons show and the center
 * one is hidden, and each button dismisses the dialog.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import org.apache.commons.lang.StringUtils;

public class CommonSplitDialog extends Dialog implements
		View.OnClickListener {

	/**
	 * The center label defaults to empty, so that button stays hidden unless setCenterButtonText
	 * supplies non-blank text before creation.
	 */
	private String mTitle, 
	mPositiveButtonText = "확인", mNegativeButtonText = "취소", mCenterButtonText = "";
	private Button mPositiveButton, mNegativeButton, mCenterButton;
	private int mLayoutId;

	private CommonListAdapter mCommonListAdapter;
	private Spinner mSpinner1;
	private ListView mListView;
	private String mMessage;
	private Context mContext;

	public CommonSplitDialog(Context context, String title, int layoutId,
			String message) {
		super(context);
		this.mContext = context;
		// requestWindowFeature must precede the first setContentView call below, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		this.mLayoutId = layoutId;
		this.mMessage = message;
		this.mTitle = title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(mLayoutId);
		findViewById(R.id.layout_root).setBackgroundResource(
				Theme.COLOR_BACKGROUND);
		findViewById(R.id.layout_header).setBackgroundResource(
				Theme.COLOR_HEADER);

		setTitle(mTitle);
		TextView tTitle = (TextView) findViewById(R.id.title);
		tTitle.setText(mTitle);

		mSpinner1 = (Spinner) findViewById(R.id.spinner1);

		// Items are read from the array resource as text; each must parse as an int, or the
		// selection listener throws NumberFormatException.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this.mContext, R.array.split_numbers,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// One editor is shared by every selection callback, and commit writes synchronously each
		// time.
		final SharedPreferences.Editor editor = pref.edit();
		mSpinner1.setAdapter(adapter);
		
		// Restores the last saved position, which defaults to the first item.
		mSpinner1.setSelection(pref.getInt("split_index", 0),true);
		mSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> paramAdapterView, View paramView,
					int paramInt, long paramLong) {
				// Example: picking an item "5" at position 2 stores split=5 and split_index=2.
				editor.putInt("split", Integer.parseInt(paramAdapterView.getItemAtPosition(paramInt).toString()));
				editor.putInt("split_index", paramInt);
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> paramAdapterView) {
			}
		});
		
		// The listener fields are read only here, so listener setters called after creation do not
		// reach the buttons.
		mPositiveButton = (Button) findViewById(R.id.button_positive);
		mPositiveButton.setOnClickListener(positiveOnClickListener);
		mPositiveButton.setText(mPositiveButtonText);
		mCenterButton = (Button) findViewById(R.id.button_center);
		mCenterButton.setOnClickListener(centerOnClickListener);
		mCenterButton.setText(mCenterButtonText);

		mNegativeButton = (Button) findViewById(R.id.button_negative);
		mNegativeButton.setOnClickListener(negativeOnClickListener);
		mNegativeButton.setText(mNegativeButtonText);

		
		// Visibility follows the stored labels; isBlank treats null, empty and whitespace-only
		// text alike.
		if (StringUtils.isBlank(mNegativeButtonText)) {
			mNegativeButton.setVisibility(View.GONE);
		}
		if (StringUtils.isBlank(mPositiveButtonText)) {
			mPositiveButton.setVisibility(View.GONE);
		}
		if (StringUtils.isBlank(mCenterButtonText)) {
			mCenterButton.setVisibility(View.GONE);
		}
		
		tTitle.setText(mTitle);
	}

	/**
	 * Only stores the listener; it takes effect when onCreate(Bundle) wires the button.
	 */
	public void setPositiveOnClickListener(android.view.View.OnClickListener onClick) {
		positiveOnClickListener = onClick;
	}
	public void setPositiveButtonText(String text) {
		mPositiveButtonText = text;
	}

	public void setNegativeButtonText(String text) {
		mNegativeButtonText = text;
	}
	public void setNegativeOnClickListener(android.view.View.OnClickListener onClick) {
		negativeOnClickListener = onClick;
	}
	
	public void setCenterButtonText(String text) {
		mCenterButtonText = text;
	}
	
	public void setCenterOnClickListener(android.view.View.OnClickListener onClick) {
		centerOnClickListener = onClick;
	}

	 /**
	  * Default for the positive button, and the same body backs the other two: close the dialog.
	  * The fields are package-private, so code in the same package may also replace them directly.
	  */
	 android.view.View.OnClickListener positiveOnClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	 android.view.View.OnClickListener negativeOnClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	 android.view.View.OnClickListener centerOnClickListener = new android.view.View.OnClickListener() {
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
