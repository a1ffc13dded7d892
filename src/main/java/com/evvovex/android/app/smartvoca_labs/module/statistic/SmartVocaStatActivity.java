/*
 * Shows a month calendar of daily word counts read from the SQLite tables dic_blocked and
 * dic_recent, lets the user page between months, and opens a CustomDialog for a tapped day.
 * onCreate builds a MonthDisplayHelper for the current year and month, binds a CalendarAdapter to
 * the GridView and wires the month buttons; onResume refreshes the title and applies theme
 * colours. The month buttons move mCalendarHelper, rewrite the title and call
 * notifyDataSetChanged, which redraws the grid. When the grid builds cell 0 or gets no recycled
 * view, the adapter re-queries both tables into two date-to-count maps that the other cells and
 * getItem read. Cells and the click handlers turn a grid position into a yyyy-MM-dd key through
 * the same row/column arithmetic.
 */
package com.evvovex.android.app.smartvoca_labs.module.statistic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.misc.DateUtil;
import com.evvovex.android.app.smartvoca_labs.module.MyApplication;
import com.evvovex.android.app.smartvoca_labs.module.other.SmartVocaProvider;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SmartVocaStatActivity extends Activity implements View.OnClickListener {

  public static final String TAG = "SmartVocaStatActivity";
  /**
   * Static, assigned in onCreate and read by checkTheme for the "theme" key, so onCreate has to
   * run first, which the Activity lifecycle gives before onResume.
   */
  private static SharedPreferences mPref;

  SimpleCursorAdapter mAdapter;

  ImageButton mImageButtonNextMonth;

  ImageButton mImageButtonPrevMonth;
  SQLiteDatabase db;
  
  public TextView mTextViewClose;
  public View mLayoutHelp;

  /**
   * The month shown on screen, shared with CalendarAdapter; its month is zero-based, which is why
   * titles and date keys add 1.
   */
  MonthDisplayHelper mCalendarHelper;
  CalendarAdapter mImageAdapter;
  GridView mGridView;
  View mLayoutRoot = null;
  View mLayoutHeader = null;
  
  ProgressDialog mProgressDialog;
  /**
   * Dialog id handled by onCreateDialog, which builds the shared horizontal ProgressDialog.
   */
  private static final int PROGRESS_COMMON_DIALOG = 0;

  /******************************************************
   * Lifecycle Start
   ******************************************************/
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, or Android throws.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    mPref = PreferenceManager.getDefaultSharedPreferences(this);
    requestWindowFeature(Window.FEATURE_PROGRESS);

    setContentView(R.layout.smartvoca_stat_activity);
    mGridView = (GridView) findViewById(R.id.gridview_statistic);

    // Calendar
    String yy = DateUtil.getYear();
    String mm = DateUtil.getMonth();
    // MonthDisplayHelper takes a zero-based month, so a month string of "03" becomes 2; the third
    // argument, 1, starts each week on Sunday.
    mCalendarHelper = new MonthDisplayHelper(Integer.parseInt(yy), Integer.parseInt(mm) - 1, 1);
    Resources res = getResources();
    TextView textView_Title;
    textView_Title = (TextView) findViewById(R.id.textview_title);
    mImageButtonNextMonth = (ImageButton) findViewById(R.id.imagebutton_next_month);
    mImageButtonPrevMonth = (ImageButton) findViewById(R.id.imagebutton_prev_month);
    mTextViewClose = (TextView) findViewById(R.id.textview_close);
    mLayoutHelp = findViewById(R.id.layout_help);
    
    // Reads the application-wide preferences rather than mPref; with the default of true the help
    // panel stays visible until "showhelp" is stored as false.
    if(!MyApplication.mPref.getBoolean("showhelp", true)){
      mLayoutHelp.setVisibility(View.GONE);
    }
    
    mTextViewClose.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mLayoutHelp.setVisibility(View.GONE);
      }
    });
    
    // Title is year, year suffix, one-based month, month suffix; a helper month of 0 is shown as
    // 1.
    StringBuilder sb = new StringBuilder();
    sb.append(mCalendarHelper.getYear());
    sb.append(res.getString(R.string.suffix_year));
    sb.append(mCalendarHelper.getMonth() + 1);
    sb.append(res.getString(R.string.suffix_month));

    textView_Title.setText(sb.toString());

    mImageAdapter = new CalendarAdapter(this);
    mGridView.setAdapter(mImageAdapter);
    mImageButtonNextMonth.setOnClickListener(this);
    mImageButtonPrevMonth.setOnClickListener(this);

    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // getItem yields the dic_recent count for the cell's date, or null when that date has no
        // entry, so days without recent words show the toast.
        if (mImageAdapter.getItem(position) != null && !mImageAdapter.getItem(position).equals("")) {

          // The id equals the position because getItemId returns it, so the long overload of
          // getDateByPosition gives the same key the cell drew.
          String date = mImageAdapter.getDateByPosition(id);

          CustomDialog p = new CustomDialog(SmartVocaStatActivity.this, date);
          p.show();

        } else {
          Toast toast = Toast.makeText(SmartVocaStatActivity.this, "it's empty", Toast.LENGTH_SHORT);
          toast.show();

        }
      }
    });

    // Every notifyDataSetChanged, as fired by the month buttons, now also starts a ProgressBarTask
    // through this observer.
    mImageAdapter.registerDataSetObserver(new calendarObserver());
  }

  /**
   * Starts the progress task when the calendar data changes
   */
  public class calendarObserver extends DataSetObserver {
    @Override
    public void onChanged() {
      // Called on each notifyDataSetChanged of the calendar adapter.
      new ProgressBarTask().execute(true, null, null);
    }

    @Override
    public void onInvalidated() {

    }
  }

  /**
   * Theme check
   */
  private void checkTheme() {
    // Theme preference is stored as a string; "0" is used when unset and it is parsed to an int
    // before switchTheme sets the Theme resource fields applied below.
    mLayoutRoot = findViewById(R.id.layout_root);
    mLayoutHeader = findViewById(R.id.layout_header);

    Theme.switchTheme(Integer.parseInt(mPref.getString("theme", "0")));
    mLayoutRoot.setBackgroundResource(Theme.COLOR_BACKGROUND);
    mLayoutHeader.setBackgroundResource(Theme.COLOR_HEADER);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.d(TAG, "onDestory");
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.d("Activity", "onResume()");
    // Rewrites the title from mCalendarHelper first, then reapplies the theme backgrounds for the
    // root and header layouts.
    reloadCalendar();
    checkTheme();
  }

  /******************************************************
   * Lifecycle End
   ******************************************************/

  /******************************************************
   * AsyncTask
   ******************************************************/
  /**
   * Progress Bar Task
   */
  public class ProgressBarTask extends AsyncTask<Boolean, Integer, Void> {
    private boolean interrupted = false;
    private String TAG;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Boolean... isShow) {
      return null;
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

    @Override
    protected void onPostExecute(Void result) {
    }
  }

  /******************************************************
   * AsyncTask End
   ******************************************************/

  /******************************************************
   * Other Method
   ******************************************************/
  @Override
  public void onClick(View v) {
    // Order matters: the helper moves to the new month before the title is rebuilt and before
    // notifyDataSetChanged makes the grid redraw and re-query that month.
    if (v.getId() == R.id.imagebutton_next_month) {
      new ProgressBarTask().execute(true, null, null);
      mCalendarHelper.nextMonth();
      reloadCalendar();
      mImageAdapter.notifyDataSetChanged();
    } else if (v.getId() == R.id.imagebutton_prev_month) {
      new ProgressBarTask().execute(true, null, null);
      mCalendarHelper.previousMonth();
      reloadCalendar();
      mImageAdapter.notifyDataSetChanged();
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {

    Dialog dialog = null;

    switch (id) {
    case PROGRESS_COMMON_DIALOG:
      // One ProgressDialog is kept and reused; its style and message are set again on each
      // creation call.
      if (mProgressDialog == null) {
        mProgressDialog = new ProgressDialog(this);
      }
      mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      mProgressDialog.setMessage(getResources().getString(R.string.msg_common_loading));
      dialog = (ProgressDialog) mProgressDialog;
      break;
    }

    return dialog;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    switch (id) {
    case PROGRESS_COMMON_DIALOG:
      break;
    }
  }

  /**
   * Updates only the title; the grid itself is refreshed separately through notifyDataSetChanged.
   */
  private void reloadCalendar() {
    TextView textView_Title;
    textView_Title = (TextView) findViewById(R.id.textview_title);
    Resources res = getResources();
    StringBuilder sb = new StringBuilder();
    sb.append(mCalendarHelper.getYear());
    sb.append(res.getString(R.string.suffix_year));
    sb.append(mCalendarHelper.getMonth() + 1);
    sb.append(res.getString(R.string.suffix_month));
    textView_Title.setText(sb.toString());
  }

  public class CalendarAdapter extends BaseAdapter {

    /**
     * Cursors for the two per-month queries; both are opened and closed inside one getView call.
     */
    Cursor cur;
    Cursor cur2;
    /**
     * Keyed by yyyy-MM-dd; mMap holds the distinct eng counts from dic_blocked and mMap2 those
     * from dic_recent, both replaced in getView whenever cell 0 or an unrecycled cell is built.
     */
    Map<String, String> mMap;
    Map<String, String> mMap2;
    private Context mContext;

    public CalendarAdapter(Context c) {
      mContext = c;

    }

    @Override
    public int getCount() {
      // Six rows of seven days, enough for any month layout MonthDisplayHelper gives.
      return 42;
    }

    @Override
    public Object getItem(int position) {
      // Row is position / 7 and column position % 7, so position 15 is row 2, column 1; the key
      // always uses the displayed month, even when the cell holds a neighbouring month's day.
      int d = mCalendarHelper.getDayAt((int) (position / 7), (int) (position % 7));
      String yy = String.valueOf(mCalendarHelper.getYear());
      String mm = "";
      String day = "";
      // Pads the one-based month to two digits: helper month 2 gives "03", while 9 to 11 give "10"
      // to "12"; days 1 to 9 become "01" to "09".
      if (mCalendarHelper.getMonth() >= 9) {
        mm = String.valueOf(mCalendarHelper.getMonth() + 1);
      } else {
        mm = "0" + String.valueOf(mCalendarHelper.getMonth() + 1);
      }
      if (d > 9) {
        day = String.valueOf(d);
      } else {
        day = "0" + d;
      }

        return (mMap2.get(new StringBuilder(String.valueOf(yy)).append("-").append(mm).append("-").append(day).toString()));
    }

    /**
     * Same key as getItem builds; this int form is used by the per-cell click listener.
     */
    public String getDateByPosition(int position) {

      int d = mCalendarHelper.getDayAt((int) (position / 7), (int) (position % 7));
      String yy = String.valueOf(mCalendarHelper.getYear());
      String mm = "";
      String day = "";
      if (mCalendarHelper.getMonth() >= 9) {
        mm = String.valueOf(mCalendarHelper.getMonth() + 1);
      } else {
        mm = "0" + String.valueOf(mCalendarHelper.getMonth() + 1);
      }
      if (d > 9) {
        day = String.valueOf(d);
      } else {
        day = "0" + d;
      }

        return (new StringBuilder(String.valueOf(yy)).append("-").append(mm).append("-").append(day).toString());
    }
    /**
     * Long form for the grid's item-click id, giving the same result as the int form.
     */
    public String getDateByPosition(long position) {

      int d = mCalendarHelper.getDayAt((int) (position / 7), (int) (position % 7));
      String yy = String.valueOf(mCalendarHelper.getYear());
      String mm = "";
      String day = "";
      if (mCalendarHelper.getMonth() >= 9) {
        mm = String.valueOf(mCalendarHelper.getMonth() + 1);
      } else {
        mm = "0" + String.valueOf(mCalendarHelper.getMonth() + 1);
      }
      if (d > 9) {
        day = String.valueOf(d);
      } else {
        day = "0" + d;
      }

        return (new StringBuilder(String.valueOf(yy)).append("-").append(mm).append("-").append(day).toString());
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

      int d = mCalendarHelper.getDayAt((int) (position / 7), (int) (position % 7));
      String yy = String.valueOf(mCalendarHelper.getYear());
      String mm = "";
      String dd = "";
      if (mCalendarHelper.getMonth() >= 9) {
        mm = String.valueOf(mCalendarHelper.getMonth() + 1);
      } else {
        mm = "0" + String.valueOf(mCalendarHelper.getMonth() + 1);
      }
      if (d > 9) {
        dd = String.valueOf(d);
      } else {
        dd = "0" + d;
      }
      View imageView = null;

      // Maps are rebuilt when the first cell is drawn or when no recycled view is passed; a fresh
      // cell layout is inflated in both branches.
      if (convertView == null || position == 0) {

        mMap = null;
        mMap = new HashMap<String, String>();

        mMap2 = null;
        mMap2 = new HashMap<String, String>();

        imageView = View.inflate(mContext, R.layout.smartvoca_stat_activity_cell, null);

        // SQLite substr with start 0 returns one character fewer than asked, so
        // SUBSTR(create_date,0,11) yields the first ten characters, yyyy-MM-dd; the between bounds
        // compare as text, so the 31 99:99:99 upper bound sorts after every time on any day of the
        // month.
        db = SmartVocaProvider.getOpenHelper().getWritableDatabase();
        // Query from dic_blocked Table
        cur = db
            .rawQuery(
                "SELECT SUBSTR(create_date,0,11), count(distinct(eng)) cnt" + 
                " FROM dic_blocked WHERE create_date between '" + yy + "-"
                    + mm + "-01 00:00:00' and '" + yy + "-" + mm
                    + "-31 99:99:99' GROUP BY SUBSTR(create_date,0,11)", null);

        // Query from dic_recent Table
        cur2 = db
            .rawQuery(
                "SELECT SUBSTR(create_date,0,11), count(distinct(eng)) cnt FROM dic_recent WHERE create_date between '"
                    + yy + "-" + mm + "-01 00:00:00' and '" + yy + "-" + mm
                    + "-31 99:99:99' GROUP BY SUBSTR(create_date,0,11)", null);

        // Matching date/pass count
        if (cur.moveToFirst()) {
          // Each row maps its date string to its count, kept as a string.
          do {
            mMap.put(cur.getString(0), cur.getString(1));
          } while (cur.moveToNext());
        }

        // Same fill for the dic_recent counts; their presence decides which cells are marked.
        if (cur2.moveToFirst()) {
          do {
            mMap2.put(cur2.getString(0), cur2.getString(1));
          } while (cur2.moveToNext());
        }

        // Safe to close here because the values have already been copied into the maps.
        cur.close();
        cur2.close();

      } else {
        // No query here; the cell reads the maps built by an earlier call.
        imageView = View.inflate(mContext, R.layout.smartvoca_stat_activity_cell, null);
      }

      // Apply themes
      TextView textView_Calendar_Day = (TextView) imageView.findViewById(R.id.textview_calendar_day);
      TextView textView_Daily_Result = (TextView) imageView.findViewById(R.id.textview_daily_result);
      ImageView textView_Calendar_Checkbox = (ImageView) imageView.findViewById(R.id.textview_calendar_checkbox);

      textView_Calendar_Day.setText(String.valueOf(d));
      textView_Calendar_Day.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
      textView_Daily_Result.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
      // Base theme colours, overridden below for neighbouring-month days, days with data and
      // today.
      imageView.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);

      // Grey out days of the previous month (first row) and of the next month (last rows)
      if ((int) (position / 7) == 0 && d > 7) {
        // Row 0 can hold at most days 1 to 7 of the current month, so a larger day there belongs
        // to the previous month.
        textView_Daily_Result.setText("");
        textView_Calendar_Day.setTextColor(Color.GRAY);
      } else if ((int) (position / 7) >= 4 && d < 15) {
        // From row 4 on, a day below 15 can only be the next month's start, for example the 1st or
        // 2nd shown after the month ends.
        textView_Daily_Result.setText("");
        textView_Calendar_Day.setTextColor(Color.GRAY);
      } else {
        // Current-month day: its result text stays empty unless dic_recent has a count for the
        // date.
        textView_Daily_Result.setText("");

        // Output for matching date
        if (!StringUtils.isEmpty(mMap2.get(new StringBuilder(String.valueOf(yy)).append("-").append(mm).append("-").append(dd).toString()))) {
          imageView.setBackgroundResource(Theme.COLOR_HEADER);

          // Text is blocked count, a slash, then recent count, with "0" for a missing entry: 3 and
          // 5 show "3/5", no blocked entry with 5 shows "0/5".
          textView_Daily_Result
          .setText(new StringBuilder(String.valueOf(StringUtils.defaultIfEmpty(mMap.get(new StringBuilder(String.valueOf(yy)).append("-").append(mm).append("-").append(dd).toString()), "0"))).append("/").append(StringUtils.defaultIfEmpty(mMap2.get(new StringBuilder(String.valueOf(yy)).append("-").append(mm).append("-").append(dd).toString()), "0")).toString());

          textView_Daily_Result.setTextColor(getResources().getColor(Theme.COLOR_HEADER_TEXT));
          textView_Calendar_Day.setTextColor(getResources().getColor(Theme.COLOR_HEADER_TEXT));

          // Match date custom event handler 

          imageView.bringToFront();
          // With its own click listener the cell handles taps itself, so dated cells open the
          // dialog here rather than through the grid's item-click handler.
          imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              String date = getDateByPosition(position);
              CustomDialog p = new CustomDialog(SmartVocaStatActivity.this, date);
              p.show();

            }

          });

        } else {

          int nowDate = Integer.parseInt(yy+mm+dd);
          int today = Integer.parseInt(DateUtil.getToday("yyyyMMdd"));
        }

        // Set highlight if today
        if (d == Integer.parseInt(DateUtil.getDay()) && mCalendarHelper.getYear() == Integer.parseInt(DateUtil.getYear()) && (mCalendarHelper.getMonth()) + 1 ==Integer.parseInt(DateUtil
            .getMonth())) {
          // Runs after the data branch, so today's highlight colours replace the header colours of
          // a day that also has counts.
          imageView.setBackgroundResource(Theme.COLOR_HIGHLIGHT);
          textView_Calendar_Day.setTextColor(getResources().getColor(Theme.COLOR_HIGHLIGHT_TEXT));
          textView_Daily_Result.setTextColor(getResources().getColor(Theme.COLOR_HIGHLIGHT_TEXT));

        }
      }

      getCount();

      return imageView;
    }
  }
}
