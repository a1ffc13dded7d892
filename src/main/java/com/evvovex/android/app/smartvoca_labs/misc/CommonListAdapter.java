/*
 * Backs a list, used with a dialog, of string rows with optional description lines, and tracks a
 * checked flag for each row in mCheckedList, which runs parallel to mList by index. Each
 * constructor fills mCheckedList with one false per row. getView binds each row's checkbox to its
 * flag, and the getSelected methods read the flags back to pick rows or descriptions. A row click
 * runs OnRowClickListener, which by default dismisses the dialog.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CommonListAdapter extends BaseAdapter {
   List<String> mList;
   List<String> mListDesc;

   Context mContext;

   int mSelectedPosition;

   int mNumChecked = 0;

   int mlayoutItemId;

   boolean bottomVisible = false;
   boolean checkableList = false;

   boolean isDescVisible = true;

   Dialog mDialog;

   ListView mListView;

   /**
    * Holds one flag per row of mList and is sized only at construction. setMList does not resize
    * it, so a replacement list must keep the same length for the index lookups to line up.
    */
   List<Boolean> mCheckedList;

   public CommonListAdapter(Context ctx, Dialog dialog, String title, int layoutId, int layoutItemId, int arrayId, int sel, ListView listView) {
      this.mDialog = dialog;
      mContext = ctx;
      mSelectedPosition = sel;
      // Arrays.asList gives a fixed-size list backed by the resource array.
      mList = Arrays.asList(ctx.getResources().getStringArray(arrayId));
      this.mListView = listView;
      this.mlayoutItemId = layoutItemId;
      mCheckedList = new ArrayList<Boolean>();
      initCheckedList();
   }

   public CommonListAdapter(Context ctx, Dialog dialog, String title, int layoutId, int layoutItemId, List<String> list, int sel, ListView listView) {
      this.mDialog = dialog;
      mContext = ctx;
      mSelectedPosition = sel;
      mList = list;
      this.mListView = listView;
      this.mlayoutItemId = layoutItemId;
      mCheckedList = new ArrayList<Boolean>();
      initCheckedList();
   }

   public CommonListAdapter(Context ctx, Dialog dialog, String title, int layoutId, int layoutItemId, List<String> list, List<String> listDesc, int sel, ListView listView) {
      this.mDialog = dialog;
      mContext = ctx;
      mSelectedPosition = sel;
      mList = list;
      mListDesc = listDesc;
      this.mListView = listView;
      this.mlayoutItemId = layoutItemId;
      mCheckedList = new ArrayList<Boolean>();
      initCheckedList();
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
      this.checkableList = checkable;
   }

   public void setDescVisible(boolean visibility) {
      this.isDescVisible = visibility;

   }

   /**
    * Adds one false per row, so a list of n items starts with n unchecked flags; an empty list
    * gives no flags.
    */
   private void initCheckedList() {
      for (String text : mList) {
         mCheckedList.add(new Boolean(false));
      }
   }

   public void redraw() {

   }

   /**
    * Counts the flags set to true; for example, flags false, true, true give 2.
    */
   public int getCheckedCount() {
      int retVal = 0;
      for (Boolean checked : mCheckedList) {
         if (checked)
            retVal++;
      }
      return retVal;
   }

   public List<String> getMList() {

      return mList;
   }

   /**
    * Walks mList and mCheckedList together by index and keeps, in list order, each row whose flag
    * is true.
    */
   public List<String> getSelectedList() {
      List<String> retVal = new ArrayList<String>();
      int i = 0;
      for (String elem : mList) {
         if (mCheckedList.get(i++) == true) {
            retVal.add(elem);
         }
      }
      return retVal;
   }

   /**
    * Requires a description list, which is walked by index against the flags, so it must not be
    * longer than mCheckedList.
    */
   public List<String> getSelectedDescList() {
      List<String> retVal = new ArrayList<String>();
      int i = 0;
      for (String elem : mListDesc) {
         if (mCheckedList.get(i++) == true) {
            retVal.add(elem);
         }
      }
      return retVal;
   }

   /**
    * Same walk as getSelectedDescList, but keeps the descriptions of unchecked rows.
    */
   public List<String> getUnSelectedDescList() {
      List<String> retVal = new ArrayList<String>();
      int i = 0;
      for (String elem : mListDesc) {
         if (mCheckedList.get(i++) == false) {
            retVal.add(elem);
         }
      }
      return retVal;
   }

   /**
    * Joins the checked items, each preceded by a newline and separated by ";".
    */
   public String getSelectedConcatList() {
      String retVal = "";
      int i = 0, numchk = 0;
      String ampersand = "", newLine = "\n";
      for (String elem : mList) {
         if (mCheckedList.get(i++) == true) {
            // Example: checked rows a and b give a newline and a, then a semicolon, a newline and
            // b, that is "\na;\nb". With nothing checked the result is empty.
            if (numchk > 0) {
               ampersand = ";";
               newLine = "\n";
            }
            retVal += ampersand + newLine + elem;
            numchk++;
         }
      }
      return retVal;
   }

   public void setMList(List<String> mList) {
      this.mList = mList;
   }

   public List<String> getMListDesc() {
      return mListDesc;
   }

   public void setMListDesc(List<String> mListDesc) {
      this.mListDesc = mListDesc;
   }

   @Override
   public int getCount() {
      return mList.size();
   }

   @Override
   public Object getItem(int position) {
      return mList.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   /**
    * Inflates a fresh row. The checkbox is made visible only for checkable lists; otherwise its
    * visibility is left as the row layout defines it.
    */
   public View getGenericView() {

      View mView = View.inflate(mContext, mlayoutItemId, null);

      CheckBox checkboxChecked = (CheckBox) mView.findViewById(R.id.checkbox1);

      if (checkableList)
         checkboxChecked.setVisibility(View.VISIBLE);

      return mView;
   }

   /**
    * getView attaches whichever listener is current when a row is bound, so a replacement must be
    * set before the rows are drawn.
    */
   View.OnClickListener OnRowClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View view) {
         mDialog.dismiss();

      }
   };

   public void setOnRowClickListener(View.OnClickListener onClick) {
      this.OnRowClickListener = onClick;
   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
      View retVal = null;

      final CheckBox checkboxChecked;
      // A recycled view is reused as it is; everything that depends on position is reset below.
      if (convertView == null) {
         retVal = getGenericView();
      } else
         retVal = convertView; // we have an old view to recycle

      checkboxChecked = (CheckBox) retVal.findViewById(R.id.checkbox1);

      // The listener is replaced before setChecked so that the recycled checkbox's previous
      // listener, which captured another position, does not write this row's state into that other
      // row's flag. setChecked then only writes the flag's own value back.
      checkboxChecked.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mCheckedList.set(position, isChecked);

         }
      });
      checkboxChecked.setChecked(mCheckedList.get(position).booleanValue());
      TextView textViewTitle = (TextView) retVal.findViewById(R.id.title);
      textViewTitle.setText(mList.get(position));
      textViewTitle.setTextColor(mContext.getResources().getColor(Theme.COLOR_TEXT));

      // Descriptions are bound only when a description list is present and shown. A blank
      // description hides its line, so a row with an empty description shows only its title.
      if (mListDesc != null && isDescVisible) {
         TextView textViewDesc = (TextView) retVal.findViewById(R.id.desc);
         textViewDesc.setText(mListDesc.get(position));
         if (!StringUtils.isBlank((textViewDesc.getText() + ""))) {
            textViewDesc.setVisibility(View.VISIBLE);
         } else {
            textViewDesc.setVisibility(View.GONE);
         }
         textViewDesc.setTextColor(mContext.getResources().getColor(Theme.COLOR_TEXT));
      }

      retVal.setOnClickListener(OnRowClickListener);
      // The position as text lets a row click listener recover which row was clicked from the
      // view.
      retVal.setContentDescription(position + "");

      return retVal;
   }

}
