package com.evvovex.android.app.smartvoca_labs.misc;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DicResultAdapter extends BaseExpandableListAdapter {

	Context mContext;
	int mSelectedPosition;
	List<String> mList;
	List<List<String>> mChildList;
	/**
	 * Parallel to mList: entry i is the checked state of group i. It starts false and is written
	 * by that group's checkbox listener.
	 */
	List<Boolean> mCheckedList;

	boolean bottomVisible = false;
	/**
	 * Read only in getGenericView, so it affects newly inflated group rows but not recycled ones.
	 */
	boolean checkableList = false;
	int mNumChecked = 0;
	boolean isDescVisible = true;
	private ExpandableListView mExpandableListView = null;

	/**
	 * The lists are kept by reference, so changes made through setGroup and setChild land in the
	 * caller's lists; mCheckedList is sized to list only once, here.
	 */
	public DicResultAdapter(Context ctx, List<String> list,
			List<List<String>> listChild, int sel) {
		mContext = ctx;
		mSelectedPosition = sel;
		mList = list;
		mChildList = listChild;
		initCheckedList();
	}

	public void setExpandableListView(ExpandableListView ex) {
		mExpandableListView = ex;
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

	public void setCheckable(boolean checkable) {
		checkableList = checkable;
	}

	public void setDescVisible(boolean visibility) {
		isDescVisible = visibility;
	}

	private void initCheckedList() {
		mCheckedList = new ArrayList<Boolean>();
		for (int i = 0; i < mList.size(); i++) {
			mCheckedList.add(new Boolean(false));
		}
	}

	public void redraw() {
	}

	public int getCheckedCount() {
		int retVal = 0;
		// Counts the true entries; with nothing checked the result is 0.
		for (Boolean b : mCheckedList) {
			if (b)
				retVal++;
		}
		return retVal;
	}

	public List<String> getMList() {
		return mList;
	}

	/**
	 * Joins the checked groups in list order, putting ";" and a newline before every item except
	 * the first and replacing commas inside items with ";". For groups "a,b", "c" and "d" with the
	 * first and third checked, the result is "a;b;\nd"; with none checked it is empty. Every index
	 * of mList must have an entry in mCheckedList.
	 */
	public String getSelectedConcatList() {
		String retVal = "";
		int i = 0, n = 1;
		String d, e;
		for (String s : mList) {
			if (mCheckedList.get(i)) {
				if (n > 1) {
					d = ";";
					e = "\n";
				} else {
					d = "";
					e = "";
				}
				retVal += (d + e + s.replace(",", ";"));
				n++;
			}
			i++;
		}
		return retVal;
	}

	public View getGenericView() {
		// Builds a fresh group row; the checkbox is made visible here only when checkableList is
		// set.
		View mView = View.inflate(mContext, R.layout.dic_result_item, null);
		CheckBox checkboxChecked = (CheckBox) mView
				.findViewById(R.id.checkbox1);
		if (checkableList) {
			checkboxChecked.setVisibility(View.VISIBLE);
		}
		return mView;
	}

	// -------------------events-------------------
	View.OnClickListener OnRowClickListener = new View.OnClickListener() {
		// Default does nothing; each title receives whatever value this field holds when the row
		// is bound.
		public void onClick(View v) {
		};
	};
	View.OnClickListener OnRowChildClickListener = new View.OnClickListener() {
		public void onClick(View v) {
		};
	};
	View.OnLongClickListener OnRowLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			// Returning true marks the long press as handled.
			return true;
		};
	};

	public void setOnRowClickListener(View.OnClickListener onClick) {
		// Only rows bound after this call get the new listener.
		OnRowClickListener = onClick;
	}

	public void setOnRowChildClickListener(View.OnClickListener onClick) {
		OnRowChildClickListener = onClick;
	}

	public void setOnRowLongClickListener(View.OnLongClickListener onLongClick) {
		OnRowLongClickListener = onLongClick;
	}

	// -------------------getXXX-------------------

	public View getGenericChildView() {
		// Inflated anew on every call, because getChildView never reuses convertView.
		View mView = View.inflate(mContext, R.layout.dic_result_item_child,
				null);
		return mView;
	}

	public Object getChild(int groupPosition, int childPosition) {

		return mChildList.get(groupPosition).get(childPosition);
	}

	public void setChild(int groupPosition, int childPosition, String childText) {
		mChildList.get(groupPosition).set(childPosition, childText);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Unique only within a group, which is why hasStableIds reports false.
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return mChildList.get(groupPosition).size();
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = getGenericChildView();

		TextView textView = (TextView) v.findViewById(R.id.example);
		textView.setText(getChild(groupPosition, childPosition).toString());
		textView.setOnClickListener(OnRowChildClickListener);
		textView.setTextColor(mContext.getResources().getColor(
				Theme.COLOR_TEXT));
		// Encodes both positions, so group 2, child 0 gives "2/0", for listeners that need to
		// locate the row.
		v.setContentDescription(String.valueOf(groupPosition) + "/"
				+ String.valueOf(childPosition));

		// Linkify
		Pattern pattern = Pattern.compile("\\w+");
		Linkify.addLinks(textView, pattern, "repeat://search/");
		textView.setLinkTextColor(mContext.getResources().getColor(
				Theme.COLOR_TEXT));
		stripUnderlines(textView);
		return v;
	}

	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	public void setGroup(int groupPostion, String groupText) {
		mList.set(groupPostion, groupText);
	}

	public int getGroupCount() {
		return mList.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int position, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View retVal;

		if (convertView == null) {
			retVal = getGenericView();
		} else
			retVal = convertView;

		final CheckBox checkboxChecked = (CheckBox) retVal
				.findViewById(R.id.checkbox1);
		// The listener is replaced before setChecked below, so on a recycled row a checkbox change
		// writes to this position and not to the slot of the row it last showed.
		checkboxChecked
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mCheckedList.set(position, isChecked);
					}
				});
		checkboxChecked.setSoundEffectsEnabled(true);

		// determine whether checked
		try {
			// A position past the end of mCheckedList throws; the catch appends one false at the
			// end and shows the box unchecked.
			checkboxChecked.setChecked(mCheckedList.get(position));
		} catch (Exception e) {
			mCheckedList.add((Boolean) false);
			checkboxChecked.setChecked(false);
			e.printStackTrace();
		}

		TextView textViewTitle = (TextView) retVal.findViewById(R.id.title);
		TextView textViewPrefix = (TextView) retVal.findViewById(R.id.prefix);
		try {
			// Same fallback for the title: a missing group gets a fixed placeholder appended to
			// mList and displayed.
			textViewTitle.setText(mList.get(position));
		} catch (Exception e) {
			mList.add("(통신 오류입니다)");
			textViewTitle.setText("(통신 오류입니다)");
		}
		// Only the first group's prefix is red; the other groups use the normal text color.
		if (position == 0) {
			textViewPrefix.setTextColor(Color.RED);
		} else {
			textViewPrefix.setTextColor(mContext.getResources().getColor(
					R.color.redmond_normal_text));
		}
		textViewTitle.setTextColor(mContext.getResources().getColor(
				Theme.COLOR_TEXT));
		textViewTitle.setOnClickListener(OnRowClickListener);
		// Position as text, such as "3", for click listeners to read back.
		retVal.setContentDescription(String.valueOf(position));

		// Linkify
		Pattern pattern = Pattern.compile("\\w+");
		Linkify.addLinks(textViewTitle, pattern, "repeat://search/");
		textViewTitle.setLinkTextColor(mContext.getResources().getColor(
				Theme.COLOR_TEXT));

		textViewTitle.setTextAppearance(mContext,
				android.R.style.Widget_TextView);

		stripUnderlines(textViewTitle);

		return retVal;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Replaces each URLSpan with a span that has no underline at the same range, keeping the URL.
	 * The text is copied into a Spannable first, since Linkify may leave it plain.
	 */
	private void stripUnderlines(TextView textView) {
		Spannable s = Spannable.Factory.getInstance().newSpannable(textView.getText());
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			// Removed before the replacement is set, so the range keeps a single link span, now
			// without underline.
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}

	/**
	 * Keeps the URL and the base link drawing, then turns the underline off.
	 */
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}
}
