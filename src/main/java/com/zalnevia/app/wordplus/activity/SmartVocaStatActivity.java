/*
 * Shows a month calendar in a grid, where each day holds two word counts read from the database.
 * onCreate starts a MonthDisplayHelper on the current month, writes the title, and binds a 42-cell
 * CalendarAdapter to the GridView. The previous and next buttons move the helper, rewrite the
 * title and notify the adapter, which redraws every cell. When cell 0 is drawn, or a cell has no
 * recycled view, the adapter queries dic_contents and dic_recent for the shown month and fills two
 * maps keyed by "yyyy-MM-dd". Tapping a day that has a dic_recent count opens a CustomDialog with
 * that date string.
 */
package com.zalnevia.app.wordplus.activity;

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
import android.text.TextUtils;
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
import com.evvovex.lib.utils.DateUtil;
import com.zalnevia.app.wordplus.db.DbProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns the MonthDisplayHelper that every adapter method reads, so any change to the shown month
 * must go through mCalendarHelper before the grid is redrawn.
 */
public class SmartVocaStatActivity extends Activity implements View.OnClickListener {
	
	public static final String TAG = SmartVocaStatActivity.class.getSimpleName();

	/**
	 * Dialog id handled by onCreateDialog, which builds a horizontal ProgressDialog for it.
	 */
	private static final int PROGRESS_COMMON_DIALOG = 0;

	SimpleCursorAdapter mAdapter;

	/**
	 * Static field, yet reassigned from the default preferences on every onCreate.
	 */
	private static SharedPreferences mPref;
	ProgressDialog mProgressDialog;

	MonthDisplayHelper mCalendarHelper;
	CalendarAdapter mImageAdapter;

	ImageButton mImageButtonPrevMonth;
	ImageButton mImageButtonNextMonth;

	GridView mGridView;

	SQLiteDatabase db;

	public TextView mTextViewClose;
	View mLayoutRoot = null;
	View mLayoutHeader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	    getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mPref = PreferenceManager.getDefaultSharedPreferences(this);

		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.smartvoca_stat_activity);		
		
		mGridView = (GridView) findViewById(R.id.gridview_statistic);
		
		String strYear = DateUtil.getYear();
		String strMonth = DateUtil.getMonth(); 
		
		// MonthDisplayHelper months are 0-based, so DateUtil's month "03" becomes 2. The last
		// argument 1 is Calendar.SUNDAY, so each week row starts on Sunday.
		mCalendarHelper = new MonthDisplayHelper(Integer.parseInt(strYear), Integer.parseInt(strMonth)-1, 1);
		
		Resources res = getResources();
		
		TextView textViewTitle = (TextView) findViewById(R.id.textview_title);
		mImageButtonNextMonth = (ImageButton) findViewById(R.id.imagebutton_next_month);
		mImageButtonPrevMonth = (ImageButton) findViewById(R.id.imagebutton_prev_month);
		

		// Adds 1 back to the 0-based month for display, so helper month 2 shows as year suffix
		// followed by 3 and the month suffix.
		textViewTitle.setText(new StringBuilder()
				.append(mCalendarHelper.getYear()).append(res.getString(R.string.suffix_year))
				.append(mCalendarHelper.getMonth() + 1).append(res.getString(R.string.suffix_month))
				.toString());		
		
		mImageAdapter = new CalendarAdapter(this);
		mGridView.setAdapter(mImageAdapter);
		mImageButtonNextMonth.setOnClickListener(this);
		mImageButtonPrevMonth.setOnClickListener(this);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {   
				// getItem returns null both for cells outside the shown month and for dates with
				// no dic_recent row, so only days with data open the dialog.
				if(mImageAdapter.getItem(position) == null || mImageAdapter.getItem(position).equals("") ){
				    Toast.makeText(SmartVocaStatActivity.this, "it's empty", Toast.LENGTH_SHORT).show();
				}else{
				    // Here id equals position because getItemId returns position unchanged, so the
				    // long overload yields the same date as the int one.
				    String dateTest = mImageAdapter.getDateByPosition(id);							// 선택된 날짜 구하기
                    CustomDialog dialog = new CustomDialog(SmartVocaStatActivity.this,dateTest);    	// 선택된 날짜를 다이얼로그로 넘김
                    dialog.show();                                                                      // 다이얼로그 호출 						
				}
			}
			
		});
		
		// 옵저버 등록
		mImageAdapter.registerDataSetObserver(new calendarObserver());
	}
	
	/**
	 * Only looks up the root and header views into fields. It runs in onResume after
	 * reloadCalendar, so both fields are set once the activity is visible.
	 */
	private void checkTheme(){
		mLayoutRoot = findViewById(R.id.layout_root);
		mLayoutHeader = findViewById(R.id.layout_header);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestory");
	}

	@Override
	public void onResume() {
		
		super.onResume();		
		reloadCalendar();
		checkTheme();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.imagebutton_next_month) {
			// The helper must move before reloadCalendar and notifyDataSetChanged so the title and
			// the redrawn cells read the new month. notifyDataSetChanged also fires
			// calendarObserver.onChanged, which starts another ProgressBarTask.
			new ProgressBarTask().execute(new Boolean[] { true, null, null });
			mCalendarHelper.nextMonth();
			reloadCalendar();
			mImageAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.imagebutton_prev_month) {
			new ProgressBarTask().execute(new Boolean[] { true, null, null });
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

			// One ProgressDialog is kept and reused, and its style and message are reapplied on
			// each call. Any other id returns null.
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
			}

			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMessage(getResources().getString(
					R.string.msg_common_loading));

			dialog = mProgressDialog;

			break;

		default:
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {

		default:
			break;
		}
	}

	/**
	 * Rebuilds only the title from the helper, in the same format as onCreate. The grid cells are
	 * refreshed separately through notifyDataSetChanged.
	 */
	private void reloadCalendar() {
		TextView textViewTitle = (TextView) findViewById(R.id.textview_title);

		Resources res = getResources();

		textViewTitle.setText(new StringBuilder()
				.append(mCalendarHelper.getYear()).append(res.getString(R.string.suffix_year))
				.append(mCalendarHelper.getMonth() + 1).append(res.getString(R.string.suffix_month))
				.toString());

	}

	/**
	 * Registered on mImageAdapter in onCreate, so onChanged runs after each notifyDataSetChanged
	 * from the month buttons.
	 */
	public class calendarObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			// progressbar display
			new ProgressBarTask().execute(new Boolean[] { true, null, null });

		}

		@Override
		public void onInvalidated() {
		}

	}

	public class ProgressBarTask extends AsyncTask<Boolean, Integer, Void> {

		private String TAG;
		private boolean interrupted = false;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Boolean... isShow) {
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
		}

		@Override
		protected void onPostExecute(Void result) {
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * mMap holds per-day counts from dic_contents and mMap2 per-day counts from dic_recent. Both
	 * are keyed by the first ten characters of create_date ("yyyy-MM-dd") and are rebuilt in
	 * getView whenever cell 0 or an unrecycled cell is drawn.
	 */
	public class CalendarAdapter extends BaseAdapter {
		private Context mContext;
		Cursor cur;
		Cursor cur2;                // 캘린더 내용 읽기
		Map<String, String> mMap;
		Map<String, String> mMap2;

		public CalendarAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			// Six rows of seven columns cover any month layout, since each cell maps to row
			// position / 7 and column position % 7.
			return 6 * 7;
		}

		/**
		 * Position 9 maps to row 1, column 2. The result is the dic_recent count string for that
		 * date, or null if the cell lies outside the shown month or the date has no entry.
		 */
		public Object getItem(int position) {

			int day = mCalendarHelper.getDayAt(position / 7, position % 7);
			String month, mDay;

			String year = String.valueOf(mCalendarHelper.getYear());

			// The month is 0-based, so values 9 and above are October onward and already have two
			// digits. Month 2 becomes "03" so keys match the database date text.
			if(mCalendarHelper.getMonth() >= 9){
				month = String.valueOf(mCalendarHelper.getMonth()+1);
			}else{
				month = "0"+String.valueOf(mCalendarHelper.getMonth()+1);
			}

			// Pads single-digit days, so 5 becomes "05" and 12 stays "12", matching the
			// "yyyy-MM-dd" map keys.
			if(day > 9){
				mDay = String.valueOf(day);
			}else{
				mDay = "0"+day;
			}


			if (!mCalendarHelper.isWithinCurrentMonth(position / 7, position % 7)) {
				return null;
			}

			return mMap2.get(year+"-"+month+"-"+mDay);

		}
		
		/**
		 * The int overload serves the cell click listener in getView, and the long overload serves
		 * the grid's item click using the row id.
		 */
		public String getDateByPosition(int position){
			
			int day = mCalendarHelper.getDayAt(position / 7, position % 7);
			String month, mDay;

			String year = String.valueOf(mCalendarHelper.getYear());

			if(mCalendarHelper.getMonth() >= 9){
				month = String.valueOf(mCalendarHelper.getMonth()+1);
			}else{
				month = "0"+String.valueOf(mCalendarHelper.getMonth()+1);
			}

			if(day > 9){
				mDay = String.valueOf(day);
			}else{
				mDay = "0"+day;
			}

            return year+"-"+month+"-"+mDay;
		}
		
		public String getDateByPosition(long position){
			
			// The cast binds before the division, so position is narrowed to int first and then
			// split into row and column.
			int day = mCalendarHelper.getDayAt((int)position / 7, (int)position % 7);
			String month, mDay;

			String year = String.valueOf(mCalendarHelper.getYear());

			if(mCalendarHelper.getMonth() >= 9){
				month = String.valueOf(mCalendarHelper.getMonth()+1);
			}else{
				month = "0"+String.valueOf(mCalendarHelper.getMonth()+1);
			}

			if(day > 9){
				mDay = String.valueOf(day);
			}else{
				mDay = "0"+day;
			}

            return year+"-"+month+"-"+mDay;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			int day = mCalendarHelper.getDayAt(position / 7, position % 7);
			String month, mDay;

			final String year = String.valueOf(mCalendarHelper.getYear());

			if(mCalendarHelper.getMonth() >= 9){
				month = String.valueOf(mCalendarHelper.getMonth()+1);
			}else{
				month = "0"+String.valueOf(mCalendarHelper.getMonth()+1);
			}

			if(day > 9){
				mDay = String.valueOf(day);
			}else{
				mDay = "0"+day;
			}

			// Both maps are reset and reloaded whenever cell 0 is drawn or no recycled view
			// exists. Either branch inflates a new cell view, so views are never reused.
			if (convertView == null || position == 0) { 							// first cell or no recycled view: reload the month's data
				convertView = null;
				convertView = View.inflate(mContext,
						R.layout.smartvoca_stat_activity_cell, null);
				
				// 새로운 날짜에대한 데이터를얻기위해 초기화 진행
				mMap = null;
				mMap = new HashMap<String, String>();
				mMap2 = null;
				mMap2 = new HashMap<String, String>();

				db = DbProvider.getOpenHelper().getWritableDatabase();
				// The bounds compare create_date as text, so every timestamp from day 01 at
				// midnight through any time on day 31 of the month falls inside the range.
				cur = db.rawQuery("SELECT SUBSTR(create_date,0,11), count(distinct(eng)) cnt FROM dic_contents WHERE dic_id = 3 and  create_date between '"
								+ year + "-" 
								+ month + "-01 00:00:00' and '"
								+ year + "-" 
								+ month + "-31 99:99:99' GROUP BY SUBSTR(create_date,0,11)", null);

				cur2 = db.rawQuery("SELECT SUBSTR(create_date,0,11), count(distinct(eng)) cnt FROM dic_recent WHERE create_date between '"
								+ year + "-" 
								+ month + "-01 00:00:00' and '"
								+ year + "-" 
								+ month + "-31 99:99:99' GROUP BY SUBSTR(create_date,0,11)", null);

				// Each grouped row stores its date prefix and distinct-word count, both as
				// strings.
				if (cur.moveToFirst()) {
					do {
						mMap.put(cur.getString(0), cur.getString(1));
						
					} while (cur.moveToNext());
				}

				if (cur2.moveToFirst()) {
					do {
						mMap2.put(cur2.getString(0), cur2.getString(1));
						
					} while (cur2.moveToNext());
				}
				
				// The cursors are closed only after copying into the maps, which the remaining
				// cells then read.
				cur.close();
				cur2.close();				
			} else {
				convertView = View.inflate(mContext,
						R.layout.smartvoca_stat_activity_cell, null);
			}

			TextView dayView = (TextView) convertView.findViewById(R.id.textview_calendar_day);
			TextView boxView = (TextView) convertView.findViewById(R.id.textview_daily_result);
			ImageView CheckView = (ImageView) convertView.findViewById(R.id.textview_calendar_checkbox);

			dayView.setText(String.valueOf(day));

			// In the first row, a day above 7 must come from the previous month; for example, 30
			// in row 0. In rows 4 and 5, a day below 15 must come from the next month. Such cells
			// are grayed with an empty box.
			if (position / 7 == 0 && day > 7) {
				// this cell is belong to last month
				boxView.setText("");
				dayView.setTextColor(Color.GRAY);
			} else if (position / 7 >= 4 && day < 15) {
				// this cell is belong to next month
				boxView.setText("");
				dayView.setTextColor(Color.GRAY);
			} else {

				boxView.setText("");

				// if the DB has data for this date, show "saved count/looked-up count" in the cell
				if (!TextUtils.isEmpty(mMap2.get(year+"-"+month+"-"+mDay))) {
					String learned = mMap.get(year+"-"+month+"-"+mDay);
					boxView.setText((learned == null ? "0" : learned) + "/" + mMap2.get(year+"-"+month+"-"+mDay));
					convertView.bringToFront();
					// The listener captures the final position and resolves the date when tapped,
					// using the helper's month at that time.
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String dateTest = getDateByPosition(position);							// 선택된 날짜 구하기
		                    CustomDialog dialog = new CustomDialog(SmartVocaStatActivity.this,dateTest);    	// 선택된 날짜를 다이얼로그로 넘김
		                    dialog.show();                                                                      // 다이얼로그 호출 
						}
					});

				} else {
					int mCheckDate = Integer.parseInt(year+month+mDay);
					int mToday = Integer.parseInt( DateUtil.getToday("yyyyMMdd"));
				}

				if (day == Integer.parseInt(DateUtil.getDay()) && mCalendarHelper.getYear() == Integer.parseInt(DateUtil.getYear())) {
					if (mCalendarHelper.getMonth() == Integer.parseInt(DateUtil.getMonth())) {
					}			
				}				
			}

			if (position == getCount() - 1) {
				// this last day cell
			}

			return convertView;
		}
		
	}
}
