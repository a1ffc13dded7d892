/*
 * Shows string entries as expandable groups, each with its own list of string children, and keeps
 * a checked flag for each group. Three index-aligned lists hold the data: group texts, child lists
 * and checked flags. Row binding reads from them, and button listeners change them and then call
 * notifyDataSetChanged so the list redraws. The editorble flag shows or hides the edit bars and
 * checkboxes each time a row is bound. getSelectedConcatList turns the checked groups into one
 * string.
 */
package com.zalnevia.app.wordplus.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Row views are reused through holder objects stored as view tags, so a recycled row skips the
 * findViewById lookups.
 */
public class DicResultAdapter extends BaseExpandableListAdapter {
	Context mContext;
	Activity mActivity;
	int mSelectedPosition;
	/**
	 * Index i here matches mChildList entry i and mCheckedList entry i; group removal deletes the
	 * same index from all three to keep them aligned.
	 */
	public List<String> mList = new ArrayList<String>();
	public List<List<String>> mChildList = new ArrayList<List<String>>();
	public List<Boolean> mCheckedList = new ArrayList<Boolean>();

	boolean bottomVisible = false;
	boolean checkableList = false;
	int mNumChecked = 0;
	boolean isDescVisible = true;
	/**
	 * Read each time a row is bound, so a change shows only after the list redraws.
	 */
	public boolean editorble = false;

	private String mainExample = "";

	/**
	 * These do-nothing defaults are replaced through the setters; rows read the field when they
	 * are bound, so a new listener reaches only rows bound afterwards.
	 */
	View.OnClickListener OnRowClickListener = new OnClickListener() {

		@Override
		public void onClick(View paramView) {
		}
	};

	View.OnClickListener OnRowChildClickListener = new OnClickListener() {

		@Override
		public void onClick(View paramView) {
		}
	};

	/**
	 * Returning true marks the long press as consumed.
	 */
	View.OnLongClickListener OnRowLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View arg0) {
			return true;
		}
	};

	public List<Boolean> getCheckableList() {
		return mCheckedList;
	}

	public int getCheckedCount() {
		int retVal = 0;
		for (Boolean ck : mCheckedList) {
			if (ck)
				retVal++;
		}
		return retVal;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return mChildList.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Returns 0 instead of throwing when the group index is out of range or the child list is
	 * missing, and logs the cause.
	 */
	public int getChildrenCount(int groupPosition) {
		int retVal = 0;

		try {
			retVal = mChildList.get(groupPosition).size();
		} catch (Exception e) {
			retVal = 0;
			Logger.e("", "KIKI " + e.getCause()); 
		}

		return retVal;
	}

	class ChildHolder {
		public TextView textView;
		public ImageView imageButtonRemoveExample;
		public View bottomView;
		public ImageButton imageButtonEditExample;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup viewGroup) {

		ChildHolder holder = new ChildHolder();

		View thisView = convertView;

		// A null convertView means a fresh row: inflate it and cache its views; otherwise the
		// holder comes back from the tag.
		if (convertView == null) {
			thisView = getGenericChildView();

			holder.textView = (TextView) thisView.findViewById(R.id.example);
			holder.imageButtonRemoveExample = (ImageButton) thisView
					.findViewById(R.id.imagebutton_remove);
			holder.imageButtonEditExample = (ImageButton) thisView
					.findViewById(R.id.imagebutton_edit);
			holder.bottomView = thisView.findViewById(R.id.linear_bottom);

			thisView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		holder.textView.setText(getChild(groupPosition, childPosition)
				.toString());
		holder.textView.setOnClickListener(OnRowChildClickListener);
		// Encodes the row as "group/child", for example "2/0" for the first child of the third
		// group.
		thisView.setContentDescription("" + groupPosition + "/" + childPosition);

		// Removes the child at the indices captured when this row was bound, then redraws.
		holder.imageButtonRemoveExample.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mChildList.get(groupPosition).remove(childPosition);
				notifyDataSetChanged();
			}
		});

		holder.imageButtonRemoveExample.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// A long press removes every example of this group. Returning true consumes the
				// long press so no click follows on release.
				mChildList.get(groupPosition).clear();
				notifyDataSetChanged();
				return true;
			}
		});

		holder.imageButtonEditExample.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The bottom bar with the edit and remove buttons appears only in editable mode.
		if (editorble)
			holder.bottomView.setVisibility(View.VISIBLE);
		else
			holder.bottomView.setVisibility(View.GONE);

		return thisView;
	}

	/**
	 * getChildView()와 관계를 맺는 레이아웃.
	 * 
	 * @return View
	 */
	public View getGenericChildView() {
		View mView = View.inflate(mContext, R.layout.dic_result_item_child,
				null);
		return mView;
	}

	/**
	 * getGroupView()와 관계를 맺는 레이아웃.
	 * 
	 * @return View
	 */
	public View getGenericView() {
		View mView = View.inflate(mContext, R.layout.dic_result_item, null);
		CheckBox checkboxChecked = (CheckBox) mView
				.findViewById(R.id.checkbox1);
		// This only makes the checkbox visible; getGroupView then sets its visibility again from
		// editorble on every bind.
		if (checkableList)
			checkboxChecked.setVisibility(View.VISIBLE);
		return mView;
	}

	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	public int getGroupCount() {
		// Logs the group count on every call.
		Logger.e("", "KIKI getGroupCount count:" + mList.size());
		return mList.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	class GroupHolder {
		public TextView textViewPrefix, textViewTitle;
		public ImageButton imageButtonRemoveMean, imageButtonAddExample,
				imageButtonEditMean;
		public View bottomView;
		public CheckBox checkboxChecked;
	}

	@Override
	public View getGroupView(final int position, boolean isExpanded, View convertView,
			ViewGroup viewGroup) {

		View retVal = convertView;

		GroupHolder holder = new GroupHolder();

		if (convertView == null) {
			retVal = getGenericView();

			holder.checkboxChecked = (CheckBox) retVal
					.findViewById(R.id.checkbox1);
			if (checkableList)
				holder.checkboxChecked.setVisibility(View.VISIBLE);
			holder.imageButtonRemoveMean = (ImageButton) retVal
					.findViewById(R.id.imagebutton_remove);
			holder.imageButtonAddExample = (ImageButton) retVal
					.findViewById(R.id.imagebutton_add);
			holder.imageButtonEditMean = (ImageButton) retVal
					.findViewById(R.id.imagebutton_edit);
			holder.bottomView = retVal.findViewById(R.id.linear_bottom);

			holder.textViewTitle = (TextView) retVal
					.findViewById(com.evvovex.lib.wikitionary.R.id.title);
			holder.textViewPrefix = (TextView) retVal
					.findViewById(R.id.prefix);

			retVal.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		// Any missing list is rebuilt empty first. The same index is then removed from all three
		// lists, so removing position 1 of three groups moves the old group 2 to index 1. Any
		// exception, such as an out-of-range index, shows a toast carrying the position instead.
		holder.imageButtonRemoveMean
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							if (mList == null)
								initList();
							if (mChildList == null)
								initChildList();
							if (mCheckedList == null)
								initCheckedList();
							mChildList.remove(position);
							mList.remove(position);
							mCheckedList.remove(position);

							notifyDataSetChanged();
						} catch (Exception e) {
							Toast.makeText(mContext,
									"error code = " + position,
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		// A long press clears all three lists, removing every group at once, and consumes the
		// press.
		holder.imageButtonRemoveMean
				.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						try {
							if (mList == null)
								initList();
							if (mChildList == null)
								initChildList();
							if (mCheckedList == null)
								initCheckedList();
							mChildList.clear();
							mList.clear();
							mCheckedList.clear();
							notifyDataSetChanged();
						} catch (Exception e) {
							Toast.makeText(mContext, "error!!",
									Toast.LENGTH_SHORT).show();
						}
						return true;
					}
				});

		holder.imageButtonAddExample
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					}
				});

		holder.imageButtonEditMean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		if (editorble) {
			holder.bottomView.setVisibility(View.VISIBLE);
			holder.checkboxChecked.setVisibility(View.VISIBLE);
		} else {
			holder.bottomView.setVisibility(View.GONE);
			holder.checkboxChecked.setVisibility(View.GONE);
		}

		// Stores the box's new state at this row's group index.
		OnCheckedChangeListener checkChangeListener = new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton paramCompoundButton,
					boolean paramBoolean) {
				mCheckedList.set(position, paramBoolean);
			}
		};

		// The listener is swapped in before setChecked, so on a recycled row the change fires this
		// row's listener, which writes the same value back, instead of the previous row's listener
		// writing to another index.
		holder.checkboxChecked.setOnCheckedChangeListener(checkChangeListener);
		holder.checkboxChecked.setSoundEffectsEnabled(true);

		try {
			holder.checkboxChecked.setChecked(mCheckedList.get(position));
		} catch (Exception e) {
			// When the flag list has no entry for this position, a false flag is appended at its
			// end and the box is shown unchecked.
			mCheckedList.add(new Boolean(false));
			holder.checkboxChecked.setChecked(false);
			e.printStackTrace();
		}

		try {
			holder.textViewTitle.setText(mList.get(position));
		} catch (Exception e) {
			// A missing title is replaced by a fixed placeholder, which is both shown and appended
			// to the group list.
			mList.add("(통신 오류입니다)");
			holder.textViewTitle.setText("(통신 오류입니다)");
		}

		// Only the first group gets a red prefix; all others use the color resource.
		if (position == 0) {
			holder.textViewPrefix.setTextColor(Color.RED);
		} else {
			holder.textViewPrefix.setTextColor(mContext.getResources()
					.getColor(R.color.redmond_normal_text));
		}

		holder.textViewTitle.setOnClickListener(OnRowClickListener);
		retVal.setContentDescription("" + position);

		try {
			// The cast inside stripUnderlines throws when the title text is not Spannable; that is
			// caught here and the title keeps its plain text.
			stripUnderlines(holder.textViewTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Each URLSpan is replaced over the same start and end by one that keeps the URL but draws no
	 * underline, and the text is set again so the change shows.
	 */
	private void stripUnderlines(TextView textView) {
		Spannable s = (Spannable)textView.getText();
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span: spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}

	/**
	 * super.updateDrawState runs first so the link color stays; only the underline is turned off.
	 */
	private class URLSpanNoUnderline extends URLSpan {

		public URLSpanNoUnderline(String url) {
			super(url);
		}


		@Override public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

	public String getMainExample() {
		return mainExample;
	}

	public List<String> getMList() {
		return mList;
	}

	/**
	 * Joins the checked group texts in list order, with commas changed to semicolons and ";" plus
	 * a newline between entries. For texts ["a,b","c","d"] with flags [true,false,true], the
	 * result is "a;b;\nd". mCheckedList must be at least as long as mList.
	 */
	public String getSelectedConcatList() {
		String retVal = "";
		int i = 0, seq = 1;
		for (String item : mList) {
			if (mCheckedList.get(i)) {
				String d = "";
				String e = "";
				if (seq > 1) {
					d = ";";
					e = "\n";
				}
				retVal += d + e + item.replace(",", ";");
				seq++;
			}
			i++;
		}

		return retVal;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Builds one false flag per group, creating an empty group list first if none exists.
	 */
	private void initCheckedList() {
		mCheckedList = new ArrayList<Boolean>();
		if (mList == null)
			initList();
		for (int i = 0; i < mList.size(); i++) {
			mCheckedList.add(new Boolean(false));
		}
	}

	private void initChildList() {
		mChildList = new ArrayList<List<String>>();
		if (mList == null)
			initList();
		for (int i = 0; i < mList.size(); i++) {
			mChildList.add(new ArrayList<String>());
		}
	}

	/**
	 * Because the new group list is empty, the child and checked lists built after it are empty
	 * too.
	 */
	private void initList() {
		mList = new ArrayList<String>();
		initChildList();
		initCheckedList();
	}

	public boolean isBottomVisible() {
		return bottomVisible;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public boolean isEditorble() {
		return editorble;
	}

	/**
	 * Only forwards to the base class, which tells the attached list view to redraw.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setBottomVisible(boolean bottomVisible) {
		this.bottomVisible = bottomVisible;
	}

	public void setCheckable(boolean checkable) {
		checkableList = checkable;
	}

	/**
	 * Replaces the text in place; nothing redraws until notifyDataSetChanged is called.
	 */
	public void setChild(int groupPosition, int childPosition, String childText) {
		mChildList.get(groupPosition).set(childPosition, childText);
	}

	public void setDescVisible(boolean visibility) {
		isDescVisible = visibility;
	}

	public void setEditorble(boolean editorble) {
		this.editorble = editorble;
	}

	/**
	 * Replaces the group text in place; the child list and checked flag at that index stay as they
	 * are.
	 */
	public void setGroup(int groupPostion, String groupText) {
		mList.set(groupPostion, groupText);
	}

	public void setMainExample(String mainExample) {
		this.mainExample = mainExample;
	}

	public void setOnRowChildClickListener(OnClickListener onClick) {
		OnRowChildClickListener = onClick;
	}

	public void setOnRowClickListener(OnClickListener onClick) {
		OnRowClickListener = onClick;
	}

	public void setOnRowLongClickListener(OnLongClickListener onLongClick) {
		OnRowLongClickListener = onLongClick;
	}

	/**
	 * ctx must be an Activity, or the cast throws ClassCastException. The caller's lists are kept
	 * as they are rather than copied, so the caller's later edits show after a redraw. The checked
	 * flags always start as all false, one per group.
	 */
	public DicResultAdapter(Context ctx, List<String> list,
			List<List<String>> listChild, int sel) {
		mContext = ctx;
		mActivity = (Activity) ctx;
		mSelectedPosition = sel;
		mList = list;
		mChildList = listChild;
		initCheckedList();
	}
}
