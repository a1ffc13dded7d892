/*
 * Builds learning statistics from the local SQLite database and shows them as four pie charts in a
 * WebView, one each for today, the last 7 days, the last 31 days and all time. When the view is
 * created, initViews finds the widgets, setHandlers wires the two buttons, and makePlayChart draws
 * the first page. Each chart method asks its data method for a map of counts, keyed by the string
 * constants and held as decimal strings. It then writes HTML whose images are Google Chart API
 * URLs and loads that HTML into the WebView. initViews must run before setHandlers and the chart
 * methods, because they use the widget fields it assigns.
 */
package com.zalnevia.app.wordplus.fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.db.DbProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Button;

public class ChartFragment extends Fragment {
	
   View			mLayoutRoot = null;
   View			mLayoutHeader = null;
	
	public static final String TAG       			= "MainActivity";
	/**
	 * Keys into the maps built by getPlayChartData and getQuizChartData, which the chart methods
	 * read back when they write the HTML.
	 */
	public static final String TODAY_PLAY       	= "today_played";
	public static final String WEEK_PLAY      		= "week_played";
	public static final String MONTH_PLAY      		= "month_played";
	public static final String TOTAL_PLAY      		= "total_played";
	public static final String TODAY_BLOCKED     	= "today_blocked";
	public static final String WEEK_BLOCKED      	= "week_blocked";
	public static final String MONTH_BLOCKED    	= "month_blocked";
	public static final String TOTAL_BLOCKED     	= "total_blocked";
	
	public static final String TODAY_INCORRECT 		= "today_incorrect";
	public static final String WEEK_INCORRECT 		= "week_incorrect";
	public static final String MONTH_INCORRECT 		= "month_incorrect";
	public static final String TOTAL_INCORRECT 		= "total_incorrect";
	public static final String TODAY_CORRECT 		= "todaycorrect";
	public static final String WEEK_CORRECT 		= "week_correct";
	public static final String MONTH_CORRECT 		= "month_correct";
	public static final String TOTAL_CORRECT 		= "total_correct";
	private static final int WEBLOADING_DIALOG = 14;
	private WebView mWebviewMain;
	private Button mButtonPlay;
	private Button mButtonQuiz;
	private ProgressDialog mWebLoadingDialog;
	
	/**
	 * Set again from DbProvider's open helper at the start of each data method, so it always holds
	 * the handle used by the latest query pass.
	 */
	private SQLiteDatabase mDb;
	
	/**
	 * Runs two count queries for each of the four periods: distinct eng values in dic_contents
	 * with dic_id 3, stored as blocked, and distinct eng values in dic_recent, stored as played.
	 * Each value is the count as a string, for example "12". The method is declared to throw, and
	 * its callers catch what it throws.
	 */
	private Map<String, String> getPlayChartData() throws Exception {
		Map<String, String> retVal = new HashMap<String, String>();
		
		mDb = DbProvider.getOpenHelper().getWritableDatabase();
		Date dateNow = new Date();
		String today = DateFormatUtils.format(dateNow, "yyyy-MM-dd");
		// The month window starts 31 days back and the week window 7 days back. Both end on today.
		String month = DateFormatUtils.format(DateUtils.addDays(dateNow, -31), "yyyy-MM-dd");
		String week = DateFormatUtils.format(DateUtils.addDays(dateNow, -7), "yyyy-MM-dd");
		
		String today_start = today + " 00:00:00";
		// create_date is compared as text, so " 99:99:99" sorts after any real time of day. A row
		// stamped "yyyy-MM-dd 23:59:59" on the end date is still inside the between range.
		String today_end = today + " 99:99:99";

		String month_start = month + " 00:00:00";
		String month_end = today + " 99:99:99";
		
		String week_start = week + " 00:00:00";
		String week_end = today + " 99:99:99";
		
		Cursor cur;
		String t = "";
		
		//오늘 학습현황
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_contents WHERE create_date between '" + today_start + "' and '" + today_end + "' AND dic_id = 3", null);
		// A count query returns exactly one row, so the loop appends one integer to an empty
		// string and t becomes its decimal text, for example "0" or "7".
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(TODAY_BLOCKED,t);
		cur.close();
		
		// Resetting t is not needed here, since the first block left it empty before its loop.
		// Every later block must reset t, or the counts would run together, for example "3"
		// followed by "5" giving "35".
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_recent WHERE create_date between '" + today_start + "' and '" + today_end + "' ", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(TODAY_PLAY,t);
		cur.close();
		
		//이번주 학습현황
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_contents WHERE create_date between '" + week_start + "' and '" + week_end + "' AND dic_id = 3", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(WEEK_BLOCKED,t);
		cur.close();
		
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_recent WHERE create_date between '" + week_start + "' and '" + week_end + "' ", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(WEEK_PLAY,t);
		cur.close();
		
		// 최근 한달 학습현황
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_contents WHERE create_date between '" + month_start + "' and '" + month_end + "' AND dic_id = 3", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(MONTH_BLOCKED,t);
		cur.close();
				
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_recent WHERE create_date between '" + month_start + "' and '" + month_end + "' ", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(MONTH_PLAY,t);
		cur.close();

		// 전체 학습현황
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_contents WHERE dic_id = 3", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(TOTAL_BLOCKED,t);
		cur.close();

		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_recent ", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(TOTAL_PLAY,t);
		cur.close();
		
		return retVal;
	}

	/**
	 * Mirrors getPlayChartData for the quiz page. It counts distinct eng values in dic_contents
	 * with dic_id 4 as incorrect and distinct eng values in dic_quiz with result=1 as correct, for
	 * the same four periods. It declares no checked exception, so the quiz button calls it without
	 * a try block.
	 */
	private Map<String, String> getQuizChartData() {
		Map<String, String> retVal = new HashMap<String, String>();
		
		mDb = DbProvider.getOpenHelper().getWritableDatabase();
		Date dateNow = new Date();
		String today = DateFormatUtils.format(dateNow, "yyyy-MM-dd");
		String month = DateFormatUtils.format(DateUtils.addDays(dateNow, -31), "yyyy-MM-dd");
		String week = DateFormatUtils.format(DateUtils.addDays(dateNow, -7), "yyyy-MM-dd");
		
		String today_start = today + " 00:00:00";
		String today_end = today + " 99:99:99";

		String month_start = month + " 00:00:00";
		String month_end = today + " 99:99:99";
		
		String week_start = week + " 00:00:00";
		String week_end = today + " 99:99:99";
		
		Cursor cur;
		String t = "";
		
		//오늘 학습현황
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_contents WHERE create_date between '" + today_start + "' and '" + today_end + "' AND dic_id = 4", null);
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(TODAY_INCORRECT,t);
		cur.close();
		
		// Only rows with result=1 are counted here. The incorrect side comes from the dic_contents
		// query above, not from dic_quiz.
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_quiz WHERE result=1 AND create_date between '" + today_start + "' and '" + today_end + "' ", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(TODAY_CORRECT,t);
		cur.close();
		
		//이번주 학습현황
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_contents WHERE create_date between '" + week_start + "' and '" + week_end + "' AND dic_id = 4", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(WEEK_INCORRECT,t);
		cur.close();
		
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_quiz WHERE result=1 AND create_date between '" + week_start + "' and '" + week_end + "' ", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(WEEK_CORRECT,t);
		cur.close();
		
		// 최근 한달 학습현황
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_contents WHERE create_date between '" + month_start + "' and '" + month_end + "' AND dic_id = 4", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(MONTH_INCORRECT,t);
		cur.close();
				
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_quiz WHERE result=1 AND create_date between '" + month_start + "' and '" + month_end + "' ", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(MONTH_CORRECT,t);
		cur.close();

		// 전체 학습현황
		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_contents WHERE dic_id = 4", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(TOTAL_INCORRECT,t);
		cur.close();

		cur = mDb.rawQuery("SELECT count(distinct(eng)) cnt FROM dic_quiz WHERE result=1 ", null);
		t = "";
		while(cur.moveToNext()) { 
			t += cur.getInt(0);
		}
		retVal.put(TOTAL_CORRECT,t);
		cur.close();
		
		return retVal;
	}
	
	/**
	 * Looks up the WebView and both buttons, then turns on JavaScript for the WebView. The chrome
	 * client, click listener and page-finished callback are all empty, so they change nothing when
	 * a page loads or is tapped.
	 */
	public void initViews(View layout) {
		mWebviewMain = (WebView) layout.findViewById(R.id.webview_main);
		mButtonPlay = (Button) layout.findViewById(R.id.button_play);
		mButtonQuiz = (Button) layout.findViewById(R.id.button_quiz);

		mWebviewMain.getSettings().setJavaScriptEnabled(true);
		mWebviewMain.setVisibility(View.VISIBLE);
		mWebviewMain.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		});
		
		mWebviewMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		mWebviewMain.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
	}
	
	// 학습통계를 계산하여 구글차트에 전달한다.
	private void makePlayChart() throws Exception {
		// Scrolls back to the top so a redraw starts at the first chart, then writes four sections
		// in the order today, week, month, all time. Each section has a heading with the
		// completion percent, a line with the try count and the percent, and one pie image.
		// Integer.parseInt on the map values throws NumberFormatException if a count string is not
		// a number.
		mWebviewMain.scrollTo(0, 0);

		Map<String,String> data = getPlayChartData();

		// loadData without base64 needs '#' and '%' URL-escaped, which is why the CSS colours use
		// %23 and the percent signs elsewhere use %25.
		String  styleSheet  = "<head><meta charset='utf-8' /><style>body{background-color: %23fffcfdfd; color:%23ff222222;}h4{float:left;clear:both;display:block;color:%23ff222222;text-aling:center}p{clear:both;font-size: 11px;}</style></head>";
		// Worked example: played 10 and blocked 4 give a heading percent of toPercent("4","10") =
		// 40.0. The image gets chd=t:4,6 and the legend blocked(4)|unblocked(6), where 6 is played
		// minus blocked. In the URL, chs sets the image size, cht=p asks for a pie, chdl gives the
		// legend labels separated by '|', and chco sets the series colour.
		String  chartData = "<h4>" + getString(R.string.label_today) + "(" + getString(R.string.label_completed_ptg) + " : " + toPercent(data.get(TODAY_BLOCKED),data.get(TODAY_PLAY)) + "%25)</h4>"
							+ "<div>"
							+ "<p>(" + getString(R.string.label_try) + ": " + Integer.parseInt(data.get(TODAY_PLAY)) + " " + getString(R.string.label_completed_ptg) + " : " + toPercent(data.get(TODAY_BLOCKED),data.get(TODAY_PLAY)) + "%25)</p>"
							+ "<img src='http://chart.apis.google.com/chart?chs=300x225&cht=p"+
							"&chf=bg,s,fcfdfd" +
							"&chdls=222222,12&chdlp=b"+
							"&chdl="+getString(R.string.label_blocked)+"("+data.get(TODAY_BLOCKED)+")|"+getString(R.string.label_unblocked)+"("+(Integer.parseInt(data.get(TODAY_PLAY))-Integer.parseInt(data.get(TODAY_BLOCKED)))+")" +
							"&chco=0084FF"+
							"&chd=t:"+data.get(TODAY_BLOCKED)+","+(Integer.parseInt(data.get(TODAY_PLAY))-Integer.parseInt(data.get(TODAY_BLOCKED)))+"' width='300' height='225' alt='' />"
							+"</div>";
		chartData += "<h4>" + getString(R.string.label_lastweek) + "(" + getString(R.string.label_completed_ptg) + " : " + toPercent(data.get(WEEK_BLOCKED),data.get(WEEK_PLAY)) + "%25)</h4>"
							+ "<div>"
							+ "<p>(" + getString(R.string.label_try) + ": " + Integer.parseInt(data.get(WEEK_PLAY)) + " " + getString(R.string.label_completed_ptg) + " : " + toPercent(data.get(WEEK_BLOCKED),data.get(WEEK_PLAY)) + "%25)</p>"
							+ "<img src='http://chart.apis.google.com/chart?chs=300x225&cht=p"+
							"&chf=bg,s,fcfdfd" +
							"&chdls=222222,12&chdlp=b"+
							"&chdl="+getString(R.string.label_blocked)+"("+data.get(WEEK_BLOCKED)+")|"+getString(R.string.label_unblocked)+"("+(Integer.parseInt(data.get(WEEK_PLAY))-Integer.parseInt(data.get(WEEK_BLOCKED)))+")" +
							"&chco=0084FF"+
							"&chd=t:"+data.get(WEEK_BLOCKED)+","+(Integer.parseInt(data.get(WEEK_PLAY))-Integer.parseInt(data.get(WEEK_BLOCKED)))+"' width='300' height='225' alt='' />"
							+"</div>";
		chartData += "<h4>" + getString(R.string.label_lastmonth) + "(" + getString(R.string.label_completed_ptg) + " : " + toPercent(data.get(MONTH_BLOCKED),data.get(MONTH_PLAY)) + "%25)</h4>"
							+ "<div>"
							+ "<p>(" + getString(R.string.label_try) + ": " + Integer.parseInt(data.get(MONTH_PLAY)) + " " + getString(R.string.label_completed_ptg) + " : " + toPercent(data.get(MONTH_BLOCKED),data.get(MONTH_PLAY)) + "%25)</p>"
							+ "<img src='http://chart.apis.google.com/chart?chs=300x225&cht=p"+
							"&chf=bg,s,fcfdfd" +
							"&chdls=222222,12&chdlp=b"+
							"&chdl="+getString(R.string.label_blocked)+"("+data.get(MONTH_BLOCKED)+")|"+getString(R.string.label_unblocked)+"("+(Integer.parseInt(data.get(MONTH_PLAY))-Integer.parseInt(data.get(MONTH_BLOCKED)))+")" +
							"&chco=0084FF"+
							"&chd=t:"+data.get(MONTH_BLOCKED)+","+(Integer.parseInt(data.get(MONTH_PLAY))-Integer.parseInt(data.get(MONTH_BLOCKED)))+"' width='300' height='225' alt='' />"
							+"</div>";
		chartData += "<h4>" + getString(R.string.label_allday) + "(" + getString(R.string.label_completed_ptg) + " : " + toPercent(data.get(TOTAL_BLOCKED),data.get(TOTAL_PLAY)) + "%25)</h4>"
							+ "<div>"
							+ "<p>(" + getString(R.string.label_try) + ": " + Integer.parseInt(data.get(TOTAL_PLAY)) + " " + getString(R.string.label_completed_ptg) + " : " + toPercent(data.get(TOTAL_BLOCKED),data.get(TOTAL_PLAY)) + "%25)</p>"
							+ "<img src='http://chart.apis.google.com/chart?chs=300x225&cht=p"+
							"&chf=bg,s,fcfdfd" +
							"&chdls=222222,12&chdlp=b"+
							"&chdl="+getString(R.string.label_blocked)+"("+data.get(TOTAL_BLOCKED)+")|"+getString(R.string.label_unblocked)+"("+(Integer.parseInt(data.get(TOTAL_PLAY))-Integer.parseInt(data.get(TOTAL_BLOCKED)))+")" +
							"&chco=0084FF"+			
							"&chd=t:"+data.get(TOTAL_BLOCKED)+","+(Integer.parseInt(data.get(TOTAL_PLAY))-Integer.parseInt(data.get(TOTAL_BLOCKED)))+"' width='300' height='225' alt='' />"
							+"</div>";

		// Both strings go through one loadData call. The head from styleSheet comes first and the
		// chart sections follow it.
		mWebviewMain.loadData(styleSheet + chartData,
				"text/html; charset=UTF-8", "utf-8");
		mWebviewMain.loadData(styleSheet + chartData,
				"text/html; charset=UTF-8", "utf-8");
	}

	/**
	 * Builds the quiz page in the same way as makePlayChart, but each pie shows incorrect against
	 * correct directly, with no subtraction. Its percent comes from toQuizPercent, which divides
	 * by the sum of both counts. The stylesheet here floats headings right and clears every div.
	 */
	private void makeQuizChart() {
		mWebviewMain.scrollTo(0, 0);

		Map<String,String> data = getQuizChartData();

		String  styleSheet  = "<head><meta charset='utf-8' /><style>body{background-color: %23fffcfdfd; color:%23ff222222;}h4{float:right;clear:both;display:block;color:%23ff222222;text-aling:center}p{clear:both;font-size: 11px;}div{clear:both;}</style></head>";
		// Worked example: correct 3 and incorrect 1 give toQuizPercent("3","1") = 75.0 and
		// chd=t:1,3, so the incorrect slice comes first in both the data and the legend.
		String  chartData = "<h4>" + getString(R.string.label_today) + "(" + getString(R.string.label_completed_ptg) + ": " + toQuizPercent(data.get(TODAY_CORRECT),data.get(TODAY_INCORRECT)) + "%25)</h4>"
							+ "<div>"
							+ "<img src='http://chart.apis.google.com/chart?chs=300x225&cht=p"+
							"&chf=bg,s,fcfdfd&" +
							"&chdls=222222,12&chdlp=b"+
							"&chdl="+getString(R.string.label_incorrect)+"("+data.get(TODAY_INCORRECT)+")|"+getString(R.string.label_correct)+"("+data.get(TODAY_CORRECT)+")" +
							"&chco=0084FF"+
							"&chd=t:"+data.get(TODAY_INCORRECT)+","+data.get(TODAY_CORRECT)+"' width='300' height='225' alt='' />"
							+"</div>";

		chartData += "<h4>" + getString(R.string.label_lastweek) + "(" + getString(R.string.label_completed_ptg) + " : " + toQuizPercent(data.get(WEEK_CORRECT),data.get(WEEK_INCORRECT)) + "%25)</h4>"
							+ "<div>"
							+ "<img src='http://chart.apis.google.com/chart?chs=300x225&cht=p"+
							"&chf=bg,s,fcfdfd" +
							"&chdls=222222,12&chdlp=b"+
							"&chdl="+getString(R.string.label_incorrect)+"("+data.get(WEEK_INCORRECT)+")|"+getString(R.string.label_correct)+"("+data.get(WEEK_CORRECT)+")" +
							"&chco=0084FF"+
							"&chd=t:"+data.get(WEEK_INCORRECT)+","+data.get(WEEK_CORRECT)+"' width='300' height='225' alt='' />"
							+"</div>";

		chartData += "<h4>" + getString(R.string.label_lastmonth) + "(" + getString(R.string.label_completed_ptg) + " : " + toQuizPercent(data.get(MONTH_CORRECT),data.get(MONTH_INCORRECT)) + "%25)</h4>"
							+ "<div>"
							+ "<img src='http://chart.apis.google.com/chart?chs=300x225&cht=p"+
							"&chf=bg,s,fcfdfd" +
							"&chdls=222222,12&chdlp=b"+
							"&chdl="+getString(R.string.label_incorrect)+"("+data.get(MONTH_INCORRECT)+")|"+getString(R.string.label_correct)+"("+data.get(MONTH_CORRECT)+")" +
							"&chco=0084FF"+
							"&chd=t:"+data.get(MONTH_INCORRECT)+","+data.get(MONTH_CORRECT)+"' width='300' height='225' alt='' />"
							+"</div>";

		chartData += "<h4>" + getString(R.string.label_allday) + "(" + getString(R.string.label_completed_ptg) + " : " + toQuizPercent(data.get(TOTAL_CORRECT),data.get(TOTAL_INCORRECT)) + "%25)</h4>"
							+ "<div>"
							+ "<img src='http://chart.apis.google.com/chart?chs=300x225&cht=p"+
							"&chf=bg,s,fcfdfd" +
							"&chdls=222222,12&chdlp=b"+
							"&chdl="+getString(R.string.label_incorrect)+"("+data.get(TOTAL_INCORRECT)+")|"+getString(R.string.label_correct)+"("+data.get(TOTAL_CORRECT)+")" +
							"&chco=0084FF"+
							"&chd=t:"+data.get(TOTAL_INCORRECT)+","+data.get(TOTAL_CORRECT)+"' width='300' height='225' alt='' />"
							+"</div>";

		mWebviewMain.loadData(styleSheet + chartData,
				"text/html; charset=UTF-8", "utf-8");
		mWebviewMain.loadData(styleSheet + chartData,
				"text/html; charset=UTF-8", "utf-8");
	}

	
	/**
	 * setRetainInstance keeps this fragment instance, fields included, across a configuration
	 * change. setHasOptionsMenu lets it take part in the options menu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	    setRetainInstance(true);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		return inflater.inflate(R.layout.chart_fragment, container, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	    //-- 액션바 세팅 start --
	    getSupportActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
	    getSupportActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActivity().getSupportActionBar().setDisplayShowCustomEnabled(false);
	    getSupportActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
	    getSupportActivity().getSupportActionBar().setTitle(getString(R.string.menu_chart)+"("+"학습"+")");
	    getSupportActivity().getSupportActionBar().setSubtitle("같은단어는 여러번해도 한번으로...");
	    getSupportActivity().getSupportActionBar().setSubtitle(null);
	    getSupportActivity().getSupportActionBar().getCustomView().setVisibility(View.GONE);
	    if (! getSupportActivity().getSupportActionBar().isShowing()) {
	        getSupportActivity().getSupportActionBar().show();
	    }
	  //-- 액션바 세팅 end --		
	}
	
	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		
		initViews(view);
		setHandlers();
		try {
			makePlayChart();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Both buttons change only the action bar title suffix and the WebView content. The play path
	 * catches exceptions from makePlayChart, while the quiz path lets any runtime exception from
	 * makeQuizChart propagate.
	 */
	public void setHandlers(){
		mButtonPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSupportActivity().getSupportActionBar().setTitle(getString(R.string.menu_chart)+"("+"학습"+")");
				try {
					makePlayChart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		mButtonQuiz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSupportActivity().getSupportActionBar().setTitle(getString(R.string.menu_chart)+"("+"퀴즈"+")");
				makeQuizChart();
			}
		});
	}
	
	/**
	 * Returns value1 as a percentage of value2, rounded to two decimals. It multiplies by 10000,
	 * rounds, then divides by 100. Example: "1","3" gives 10000/3 = 3333.33, which rounds to 3333
	 * and returns 33.33.
	 */
	private String toPercent(String value1,String value2){
		Double d;
		try {
			 d = (new Double(value1) * new Double(10000)) / new Double(value2);
			 d = (double)(Math.round(d)) / 100;

		} catch (Exception e) {
			// A value that is not a number, or is null, lands here and gives d = 0.0.
			d = 0D;
		}
		// Double division by zero gives Infinity or NaN instead of throwing, so a "0" denominator
		// is checked here and returns "0". A "0" numerator also returns the plain "0" rather than
		// "0.0".
		return StringUtils.equals(value2, "0")  ? "0" : StringUtils.equals(value1, "0") ? "0" : String.valueOf(d);
	}
	
	/**
	 * Returns value1 as a percentage of value1 plus value2, rounded the same way as toPercent.
	 * Example: "3","1" gives 30000/4 = 7500, which returns 75.0. When both are "0" the zero check
	 * below returns "0" before the NaN from 0/0 can be used.
	 */
	private String toQuizPercent(String value1,String value2 ){
		Double d;
		try {
			 d = (new Double(value1) * new Double(10000)) / (new Double(value1) + new Double(value2));
			 d = (double)(Math.round(d)) / 100;
		} catch (Exception e) {
			d = 0D;
		}
		// Integer.parseInt throws for a value1 that is not an integer, because this check sits
		// outside the try block.
		return Integer.parseInt(value1) == 0 ? "0" : String.valueOf(d);
	}

}
