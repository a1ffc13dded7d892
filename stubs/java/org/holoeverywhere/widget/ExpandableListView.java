/*
 * Stand-in for HoloEverywhere's ExpandableListView (see org.holoeverywhere.HoloEverywhere): its click
 * listeners are handed this class.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ExpandableListView extends android.widget.ExpandableListView {
	public interface OnGroupClickListener {
		boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id);
	}

	public interface OnChildClickListener {
		boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);
	}

	public ExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGroupClickListener(final OnGroupClickListener listener) {
		super.setOnGroupClickListener(new android.widget.ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(android.widget.ExpandableListView parent, View v, int groupPosition, long id) {
				return listener.onGroupClick(ExpandableListView.this, v, groupPosition, id);
			}
		});
	}

	public void setOnChildClickListener(final OnChildClickListener listener) {
		super.setOnChildClickListener(new android.widget.ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(android.widget.ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				return listener.onChildClick(ExpandableListView.this, v, groupPosition, childPosition, id);
			}
		});
	}
}
