/*
 * Shows the user's study statistics as HTML pie charts in a WebView. Two buttons switch between a
 * memorization view and a quiz view. Each make*Chart method calls its get*ChartData method, which
 * counts distinct words in SQLite tables for today, the last 7 days, the last 31 days and all
 * time. It then loads HTML whose chart images are URLs built from those counts, while a progress
 * bar shared through MainActivity tracks loading. onResume reapplies the theme's background
 * colours on every return to the screen.
 */
package com.evvovex.android.app.smartvoca_labs.module.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.interfaces.GoingActivity;
import com.evvovex.android.app.smartvoca_labs.module.MainActivity;
import com.evvovex.android.app.smartvoca_labs.module.MyApplication;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;

public class StatActivity extends Activity implements GoingActivity{
	public static final String TAG = "MainActivity";

	/**
	 * Default shared preferences, read in checkTheme for the "theme" key and exposed through the
	 * GoingActivity getters.
	 */
	private SharedPreferences mPref;
	/**
	 * Editor obtained once in onCreate and handed out by getPreferenceEditor; callers must commit
	 * through it for changes to persist.
	 */
	private SharedPreferences.Editor mEditor;
	/**
	 * Reassigned on every get*ChartData call from DbProvider's open helper, so it is only valid
	 * after one of those has run.
	 */
	private SQLiteDatabase mDb;

	/******* ui 리소스 **********/
	private Button mButtonPlay;
	private Button mButtonQuiz;
	
	/**
	 * Single WebView that both charts render into; each button click replaces its whole content.
	 */
	private WebView mWebviewMain;

	/**
	 * Dialog id handled by onCreateDialog; any showDialog call must pass this exact value to get
	 * the loading dialog.
	 */
	private static final int WEBLOADING_DIALOG = 14;

	private ProgressDialog mWebLoadingDialog;

	/**
	 * Looked up in checkTheme, not initViews, so these stay null until the first onResume.
	 */
	View mLayoutRoot = null;
	View mLayoutHeader = null;
	
	/*****************************
	 * 
	 * onCreate 함수
	 * 
	 ******************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: the title feature must be requested before setContentView, and
		// initViews must run before setHandlers and makePlayChart, which both use the views it
		// assigns.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stat_activity);

		/** SharePreference setting **/
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mEditor = mPref.edit();

		initViews();
		setHandlers();
		
		makePlayChart();
		
	}

	/*
	 * 현재 설정된 테마에 따라 배경색을 세팅
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate, so a theme changed in another screen
		// takes effect when the user comes back.
		checkTheme();
	}
	private void checkTheme() {
		mLayoutRoot = findViewById(R.id.layout_root);
		mLayoutHeader = findViewById(R.id.layout_header);

		// The preference is stored as a string, so it is parsed here; a non-numeric value would
		// throw NumberFormatException. switchTheme must run before the two reads below, since they
		// read the COLOR_* fields it sets.
		Theme.switchTheme(Integer.parseInt(mPref.getString("theme", "0")));

		mLayoutRoot.setBackgroundResource(Theme.COLOR_BACKGROUND);
		mLayoutHeader.setBackgroundResource(Theme.COLOR_HEADER);
		
	}
	/*****************************
	 * 
	 * SharePreference Getter
	 * 
	 ******************************/
	@Override
	public SharedPreferences getPreference() {
		return mPref;
	}

	/**
	 * Returns the same editor instance on every call, so edits from different callers accumulate
	 * in one pending batch until committed.
	 */
	@Override
	public SharedPreferences.Editor getPreferenceEditor() {
		return mEditor;
	}

	/**
	 * Has no body; button lookup happens in initViews and listener wiring in setHandlers.
	 */
	@Override
	public void initButtons() {
	}

	/**
	 * Help overlay and its close label, public so other code can reach them; both are assigned in
	 * initViews.
	 */
	public View mLayoutHelp;
	public TextView mTextViewClose;

	/*****************************
	 * 
	 * ui 컴포넌트 초기화
	 * 
	 ******************************/
	@Override
	public void initViews() {

		// JavaScript is enabled before any content loads, so it applies to the first chart drawn
		// from onCreate.
		mWebviewMain = (WebView) findViewById(R.id.webview_main);
		
		mButtonPlay = (Button) findViewById(R.id.button_play);
		mButtonQuiz = (Button) findViewById(R.id.button_quiz);
		mWebviewMain.getSettings().setJavaScriptEnabled(true);
		
		mWebviewMain.setVisibility(View.VISIBLE);
		
		mWebviewMain.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) 
		    {
		    	// Shows the global progress bar, which is static on MainActivity, on every
		    	// progress update and hides it once progress reaches 100, so it stays visible for
		    	// the whole load.
		    	MainActivity.progressbarGlobalV.setVisibility(View.VISIBLE);
				if( progress == 100 )
				{
					MainActivity.progressbarGlobalV.setVisibility(View.GONE);							
				}
		    }
			
		});

		mWebviewMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the chart hides the shared progress bar, so the user can dismiss it even
				// if a load never reports completion.
				MainActivity.progressbarGlobalV.setVisibility(View.GONE);	
			}
		});
		
		mWebviewMain.setWebViewClient(new WebViewClient()
	    {
	        @Override
	        public void onPageFinished(WebView view, String url)
	        {
	        	// Second hide path: onPageFinished can fire even when onProgressChanged never
	        	// reports exactly 100.
	        	MainActivity.progressbarGlobalV.setVisibility(View.GONE);
	        }
	    });

		mTextViewClose = (TextView) findViewById(R.id.textview_close);

		mLayoutHelp = (View) findViewById(R.id.layout_help);
		// Reads the application-wide preferences, not mPref. The overlay starts visible unless
		// "showhelp" was set to false earlier.
		if (!MyApplication.mPref.getBoolean("showhelp", true)) {
			mLayoutHelp.setVisibility(View.GONE);
		}

		mTextViewClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLayoutHelp.setVisibility(View.GONE);
				// Committing false here keeps the help overlay hidden on every later launch, via
				// the check above.
				MyApplication.mEditor.putBoolean("showhelp", false);
				MyApplication.mEditor.commit();
			}
		});

	}

	/*****************************
	 * 
	 * 알림창 정의
	 * 
	 ******************************/
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {

		case WEBLOADING_DIALOG:
			// Horizontal bar running 0 to 100. Cancelling it through back also stops the WebView
			// load, so no page keeps loading behind a dismissed dialog.
			mWebLoadingDialog = new ProgressDialog(StatActivity.this);
			mWebLoadingDialog.setProgress(0);
			mWebLoadingDialog.setMax(100);
			mWebLoadingDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mWebLoadingDialog
					.setMessage(getString(R.string.msg_database_loading));
			mWebLoadingDialog.setCancelable(true);
			mWebLoadingDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							mWebviewMain.stopLoading();
						}
					});
			return mWebLoadingDialog;

		}

		// Any other id yields no dialog.
		return null;
	}

	/*****************************
	 * 
	 * 핸들러 정의
	 * 
	 ******************************/
	@Override
	public void setHandlers() {
		
		mButtonPlay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each click re-queries the database, so the charts reflect data written since the
				// screen opened.
				makePlayChart();
			}
			
		});
		
		mButtonQuiz.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				makeQuizChart();
			}
			
		});
		
	}

	/*****************************
	 * 
	 * 함수 정의
	 * 
	 ******************************/
	private String toPercent( String blocked , String played )
	{
		// Returns blocked/played as a percentage with up to two decimals. For example, blocked "3"
		// and played "8" give 3*10000/8 = 3750, round to 3750, then /100 = 37.5, so "37.5".
		Double f;
		try { 
		    f = new Double(blocked) * new Double(10000) / new Double(played);
		    f = ( Math.round( f ) / new Double(100) );
		}catch( Exception e ){ f = new Double(0); }
		// A played of "0" makes the division yield Infinity rather than throw, so this check
		// returns "0" instead. Text that fails to parse is caught and gives f = 0, returned as
		// "0.0".
		return (!StringUtils.equals( played , "0" ) && !StringUtils.equals( blocked , "0" )) ? String.valueOf(f) : "0";
	}
	private String toQuizPercent( String correct , String incorrect )
	{
		Double f;
		try { 
		    // Correct share of all answers. For example, correct 6 and incorrect 2 give 60000/8 =
		    // 7500, then 75.0, so "75.0".
		    f = new Double(correct)*new Double(10000) / ( new Double(correct)+new Double(incorrect) );
		    f = ( Math.round( f ) / new Double(100) );
		}catch( Exception e ){ f = new Double(0); }
		// The zero check also covers correct and incorrect both being 0, where the division would
		// give NaN. The parseInt sits outside the try, so a non-integer correct value throws here.
		return Integer.parseInt( correct ) != 0 ? String.valueOf(f) : "0";
	}

	private void makePlayChart()
	{
		// Scrolls back to the top so a newly drawn chart is not shown at the previous scroll
		// offset.
		mWebviewMain.scrollTo( 0 , 0 );
		
		Map<String, String> chartData = getPlayChartData();
		// loadData treats the content as URL-encoded, so '#' in colours is written as %23 and a
		// literal '%' in the text as %25.
		String header = "<head><meta charset='utf-8' /><style>body{background-color: %23fffcfdfd; color:%23ff222222;}h4{float:left;clear:both;display:block;color:%23ff222222;text-aling:center}p{clear:both;font-size: 11px;}</style></head>";
		// Korean labels mark today's section and its memorization rate. The image URL's data is
		// the blocked count and played minus blocked, so played "10" with blocked "4" draws slices
		// 4 and 6. Every key read here must already be in the map, or parseInt gets null.
		String url = "<h4>오늘(암기율 : "+toPercent( chartData.get("today_blocked") , chartData.get("today_played") )+"%25)</h4>" +
						"<div>"+
						"<p>(학습단어수: "+Integer.parseInt(chartData.get("today_played"))+" 암기율 : "+toPercent( chartData.get("today_blocked") , chartData.get("today_played") )+"%25)</p>"+
						"<img src='http://chart.apis.google.com/chart?" +
						"chs=300x225&cht=p&chf=bg,s,fcfdfd&chdls=222222,12&chdlp=b&chdl=암기("+chartData.get("today_blocked")+")|미암기("+(Integer.parseInt(chartData.get("today_played")) - Integer.parseInt(chartData.get("today_blocked")))+")&chco=0084FF" +
						"&chd=t:"+chartData.get("today_blocked")+","+(Integer.parseInt(chartData.get("today_played")) - Integer.parseInt(chartData.get("today_blocked")))+"'"+
						" width='300' height='225' alt='' />" +
						"</div>";
		
		// Same layout for the last 7 days, using the week_* counts.
		url += 	"<h4>최근일주일(암기율 : "+toPercent( chartData.get("week_blocked") , chartData.get("week_played") )+"%25)</h4>" +
				"<div>" +
				"<p>(학습단어수: "+Integer.parseInt(chartData.get("week_played"))+" 암기율 : "+toPercent( chartData.get("week_blocked") , chartData.get("week_played") )+"%25)</p>" +
				"<img src='http://chart.apis.google.com/chart?" +
				"chs=300x225&cht=p" +
				"&chf=bg,s,fcfdfd&chdls=222222,12&chdlp=b" +
				"&chdl=암기("+chartData.get("week_blocked")+")|미암기("+(Integer.parseInt(chartData.get("week_played")) - Integer.parseInt(chartData.get("week_blocked")))+")" +
				"&chco=0084FF" +
				"&chd="+
				"t:"+chartData.get("week_blocked")+","+(Integer.parseInt(chartData.get("week_played")) - Integer.parseInt(chartData.get("week_blocked")))+"'"+
				" width='300' height='225' alt='' />" +
				"</div>";
		
		// Same layout for the last 31 days, using the month_* counts.
		url += 	"<h4>최근한달(암기율 : "+toPercent( chartData.get("month_blocked") , chartData.get("month_played") )+"%25)</h4>" +
				"<div>" +
				"<p>(학습단어수: "+Integer.parseInt(chartData.get("month_played"))+" 암기율 : "+toPercent( chartData.get("month_blocked") , chartData.get("month_played") )+"%25)</p>" +
				"<img src='http://chart.apis.google.com/chart?" +
				"chs=300x225&cht=p" +
				"&chf=bg,s,fcfdfd&chdls=222222,12&chdlp=b" +
				"&chdl=암기("+chartData.get("month_blocked")+")|미암기("+(Integer.parseInt(chartData.get("month_played")) - Integer.parseInt(chartData.get("month_blocked")))+")" +
				"&chco=0084FF" +
				"&chd="+
				"t:"+chartData.get("month_blocked")+","+(Integer.parseInt(chartData.get("month_played")) - Integer.parseInt(chartData.get("month_blocked")))+"'"+
				" width='300' height='225' alt='' />" +
				"</div>";
		
		// Same layout over all rows in the tables, with no date filter.
		url += 	"<h4>전체(암기율 : "+toPercent( chartData.get("total_blocked") , chartData.get("total_played") )+"%25)</h4>" +
				"<div>" +
				"<p>(학습단어수: "+Integer.parseInt(chartData.get("total_played"))+" 암기율 : "+toPercent( chartData.get("total_blocked") , chartData.get("total_played") )+"%25)</p>" +
				"<img src='http://chart.apis.google.com/chart?" +
				"chs=300x225&cht=p" +
				"&chf=bg,s,fcfdfd&chdls=222222,12&chdlp=b" +
				"&chdl=암기("+chartData.get("total_blocked")+")|미암기("+(Integer.parseInt(chartData.get("total_played")) - Integer.parseInt(chartData.get("total_blocked")))+")" +
				"&chco=0084FF" +
				"&chd="+
				"t:"+chartData.get("total_blocked")+","+(Integer.parseInt(chartData.get("total_played")) - Integer.parseInt(chartData.get("total_blocked")))+"'"+
				" width='300' height='225' alt='' />" +
				"</div>";
		
		
		mWebviewMain.loadData(header+url, "text/html", "utf-8");
		
		mWebviewMain.loadData(header+url, "text/html", "utf-8");
		
	}
	private void makeQuizChart()
	{
		mWebviewMain.scrollTo( 0 , 0 );
		
		
		// Quiz data keys differ from the play keys. In particular, today's correct count is stored
		// under "todaycorrect", and the reads below use that same literal.
		Map<String, String> chartData = getQuizChartData();
				
		
		String header = "<head><meta charset='utf-8' /><style>body{background-color: %23fffcfdfd; color:%23ff222222;}h4{float:right;clear:both;display:block;color:%23ff222222;text-aling:center}p{clear:both;font-size: 11px;}div{clear:both;}</style></head>";
		// Quiz sections list incorrect first, then correct, in both the legend and the slice data,
		// so slice order matches legend order. For example, today_incorrect "2" and todaycorrect
		// "6" draw slices 2 and 6, with a header rate of 75.0.
		String url = "<h4>오늘(정답률 : "+ toQuizPercent( chartData.get("todaycorrect") , chartData.get("today_incorrect") )+"%25)</h4>" +
						"<div>" +
						"<img src='http://chart.apis.google.com/chart?" +
						"chs=300x225&cht=p&chf=bg,s,fcfdfd&&chdls=222222,12&chdlp=b" +
						"&chdl=오답("+chartData.get("today_incorrect")+")|정답("+chartData.get("todaycorrect")+")" +
						"&chco=0084FF" +
						"&chd="+
						"t:"+chartData.get("today_incorrect")+","+chartData.get("todaycorrect")+"'"+
						" width='300' height='225' alt='' />" +
						"</div>";
		
		// Last 7 days of quiz results, same layout as today's.
		url += 	"<h4>최근일주일(정답률 : "+toQuizPercent( chartData.get("week_correct") , chartData.get("week_incorrect") )+"%25)</h4>" +
				"<div>" +
				"<img src='http://chart.apis.google.com/chart?" +
				"chs=300x225&cht=p&chf=bg,s,fcfdfd&chdls=222222,12&chdlp=b" +
				"&chdl=오답("+chartData.get("week_incorrect")+")|정답("+chartData.get("week_correct")+")" +
				"&chco=0084FF" +
				"&chd="+
				"t:"+chartData.get("week_incorrect")+","+chartData.get("week_correct")+"'"+
				" width='300' height='225' alt='' />" +
				"</div>";
		
		// Last 31 days of quiz results.
		url += 	"<h4>최근한달(정답률 : "+toQuizPercent( chartData.get("month_correct") , chartData.get("month_incorrect") )+"%25)</h4>" +
				"<div>" +
				"<img src='http://chart.apis.google.com/chart?" +
				"chs=300x225&cht=p&chf=bg,s,fcfdfd&chdls=222222,12&chdlp=b" +
				"&chdl=오답("+chartData.get("month_incorrect")+")|정답("+chartData.get("month_correct")+")" +
				"&chco=0084FF" +
				"&chd="+
				"t:"+chartData.get("month_incorrect")+","+chartData.get("month_correct")+"'"+
				" width='300' height='225' alt='' />" +
				"</div>";
		
		// All quiz results with no date filter.
		url += 	"<h4>전체(정답률 : "+toQuizPercent( chartData.get("total_correct") , chartData.get("total_incorrect") )+"%25)</h4>" +
				"<div>" +
				"<img src='http://chart.apis.google.com/chart?" +
				"chs=300x225&cht=p&chf=bg,s,fcfdfd&chdls=222222,12&chdlp=b" +
				"&chdl=오답("+chartData.get("total_incorrect")+")|정답("+chartData.get("total_correct")+")" +
				"&chco=0084FF" +
				"&chd="+
				"t:"+chartData.get("total_incorrect")+","+chartData.get("total_correct")+"'"+
				" width='300' height='225' alt='' />" +
				"</div>";
		
		
		mWebviewMain.loadData(header+url, "text/html", "utf-8");
		
		mWebviewMain.loadData(header+url, "text/html", "utf-8");
		
	}

	/**
	 * Map keys shared between the get*ChartData producers and the make*Chart consumers. The
	 * consumers use the string literals directly, so a changed value here must also be changed
	 * there.
	 */
	public static final String TOTAL_PLAY		= "total_played";
	public static final String TOTAL_INCORRECT	= "total_incorrect";
	public static final String TOTAL_CORRECT	= "total_correct";
	public static final String TOTAL_BLOCKED	= "total_blocked";
	
	public static final String MONTH_PLAY		= "month_played";
	public static final String MONTH_INCORRECT	= "month_incorrect";
	public static final String MONTH_CORRECT	= "month_correct";
	public static final String MONTH_BLOCKED	= "month_blocked";
	
	public static final String WEEK_PLAY		= "week_played";
	public static final String WEEK_INCORRECT	= "week_incorrect";
	public static final String WEEK_CORRECT	= "week_correct";
	public static final String WEEK_BLOCKED	= "week_blocked";
	
	public static final String TODAY_PLAY		= "today_played";
	public static final String TODAY_INCORRECT	= "today_incorrect";
	/**
	 * Value has no underscore, unlike the other keys; makeQuizChart reads the identical literal.
	 */
	public static final String TODAY_CORRECT	= "todaycorrect";
	public static final String TODAY_BLOCKED	= "today_blocked";
	
	/**
	 * Builds eight counts for the memorization chart. Blocked counts come from dic_blocked and
	 * played counts from dic_recent, both as distinct eng values per range.
	 */
	private Map<String, String> getPlayChartData() {
		Map<String, String> retVal = new HashMap<String, String>();

		mDb = DbProvider.getOpenHelper().getWritableDatabase();
		Date now = new Date();
		String today = DateFormatUtils.format(now, "yyyy-MM-dd");
		// Window starts are today minus 31 days and minus 7 days, at 00:00:00; every window ends
		// at the end of today.
		String month = DateFormatUtils.format(DateUtils.addDays(now, -31),"yyyy-MM-dd");
		String week = DateFormatUtils.format(DateUtils.addDays(now, -7),"yyyy-MM-dd");

		String today_start = today + " 00:00:00";
		// Bounds are compared as text in BETWEEN. " 99:99:99" sorts after every real hh:mm:ss, so
		// if create_date holds "yyyy-MM-dd HH:mm:ss" text, all of today is included.
		String today_end = today + " 99:99:99";

		String month_start = month + " 00:00:00";
		String month_end = today + " 99:99:99";

		String week_start = week + " 00:00:00";
		String week_end = today + " 99:99:99";

		Cursor cur;
		// 오늘
		cur = mDb
				.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_blocked WHERE create_date between '"
								+ today_start + "' and '" + today_end + "' ",
						null);
		String t = "";
		// A count query returns exactly one row, so t becomes that count's decimal text; a count
		// of 12 gives "12".
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(TODAY_BLOCKED, t);
		cur.close();

		cur = mDb
				.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_recent WHERE create_date between '"
								+ today_start + "' and '" + today_end + "' ",
						null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(TODAY_PLAY, t);
		cur.close();

		// 일주일
		cur = mDb
				.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_blocked WHERE create_date between '"
								+ week_start + "' and '" + week_end + "' ",
						null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(WEEK_BLOCKED, t);
		cur.close();

		cur = mDb
				.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_recent WHERE create_date between '"
								+ week_start + "' and '" + week_end + "' ",
						null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(WEEK_PLAY, t);
		cur.close();

		// 한달
		cur = mDb
				.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_blocked WHERE create_date between '"
								+ month_start + "' and '" + month_end + "' ",
						null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(MONTH_BLOCKED, t);
		cur.close();

		cur = mDb
				.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_recent WHERE create_date between '"
								+ month_start + "' and '" + month_end + "' ",
						null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(MONTH_PLAY, t);
		cur.close();

		// 토탈
		cur = mDb
				.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_blocked ",
						null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(TOTAL_BLOCKED, t);
		cur.close();

		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_recent ",
				null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(TOTAL_PLAY, t);
		cur.close();

		return retVal;
	}
	/**
	 * Same date windows as getPlayChartData but over dic_quiz, where result=0 counts as incorrect
	 * and result=1 as correct. Each word is counted once per result within a window, so a word
	 * answered both ways appears in both counts.
	 */
	private Map<String, String> getQuizChartData() {
		Map<String, String> retVal = new HashMap<String, String>();

		mDb = DbProvider.getOpenHelper().getWritableDatabase();
		Date now = new Date();
		String today = DateFormatUtils.format(now, "yyyy-MM-dd");
		String month = DateFormatUtils.format(DateUtils.addDays(now, -31),"yyyy-MM-dd");
		String week = DateFormatUtils.format(DateUtils.addDays(now, -7),"yyyy-MM-dd");

		String today_start = today + " 00:00:00";
		String today_end = today + " 99:99:99";

		String month_start = month + " 00:00:00";
		String month_end = today + " 99:99:99";

		String week_start = week + " 00:00:00";
		String week_end = today + " 99:99:99";

		Cursor cur;
		// 오늘
		cur = mDb
				.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_quiz WHERE result=0 AND create_date between '"
								+ today_start + "' and '" + today_end + "' ",
						null);
		String t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(TODAY_INCORRECT, t);
		cur.close();

		cur = mDb
				.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_quiz WHERE result=1 AND create_date between '"
								+ today_start + "' and '" + today_end + "' ",
						null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(TODAY_CORRECT, t);
		cur.close();

		// 일주일
		cur = mDb
				.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_quiz WHERE result=0 AND create_date between '"
								+ week_start + "' and '" + week_end + "' ",
						null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(WEEK_INCORRECT, t);
		cur.close();

		cur = mDb
				.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_quiz WHERE result=1 AND create_date between '"
								+ week_start + "' and '" + week_end + "' ",
						null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(WEEK_CORRECT, t);
		cur.close();

		// 한달
		cur = mDb
				.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_quiz WHERE result=0 AND create_date between '"
								+ month_start + "' and '" + month_end + "' ",
						null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(MONTH_INCORRECT, t);
		cur.close();

		cur = mDb
				.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_quiz WHERE result=1 AND create_date between '"
								+ month_start + "' and '" + month_end + "' ",
						null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(MONTH_CORRECT, t);
		cur.close();

		// 토탈
		cur = mDb.rawQuery(
						"SELECT count(distinct(eng)) cnt FROM dic_quiz WHERE result=0 ",
						null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(TOTAL_INCORRECT, t);
		cur.close();

		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_quiz WHERE result=1 ",
				null);
		t = "";
		while (cur.moveToNext())
			t += cur.getInt(0);
		retVal.put(TOTAL_CORRECT, t);
		cur.close();

		// Returns all eight quiz keys, each holding a non-empty numeric string.
		return retVal;
	}
}
