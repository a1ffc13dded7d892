package com.zalnevia.app.wordplus.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import org.apache.commons.lang.StringUtils;

/**
 * Agency Activity for a Widget
 *
 */
public class ProxyActivity extends Activity {

	public static final String REPEAT_PROXY_AUTHORITY = "wordplus_proxy";
	public static final String REPEAT_AUTHORITY 	  = "wordplus";
	public static final String REPEAT_WIDGET_AUTHORITY = "wordplus_widget";
	
	/**
	 * SEARCH HOST for a Repeat Main Activity
	 */
	public static final String REPEAT_SEARCH_HOST = "search";

	/**
	 * Form SEARCH HOST for a Repeat Main Activity
	 */
	public static final String REPEAT_SEARCH_FORM_HOST = "searchform";
	
	public static final String REPEAT_MAIN_HOST = "main"; // Main Activity
	public static final String REPEAT_WIDGET_REFRESH = "widgetrefresh"; // Refresh Widget

	public static final int REQ_CODE = 1324;
	
	/**
	 * Holds the last forwarded query and stays empty on the refresh path.
	 */
	public String mQuery = "";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent passedIntent = getIntent();
		
		if(passedIntent == null) {
			finish();
		}
		
		Uri uri = passedIntent.getData();
		
		// StringUtils.equals is null-safe, so a URI without an authority matches no branch and the
		// activity just finishes.
		if(StringUtils.equals(uri.getAuthority(), REPEAT_SEARCH_HOST)) {
			String query = uri.getLastPathSegment();
			mQuery = query;
			
			String definePage = String.format("%s://%s/%s", REPEAT_AUTHORITY, REPEAT_SEARCH_HOST, query);
			Intent defineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(definePage));
			
			try {
				startActivity(defineIntent);
			} catch (Exception e) {
				e.printStackTrace();
				
				// 위젯 authority 로 다시 시도
				definePage = String.format("%s://%s/%s", REPEAT_WIDGET_AUTHORITY, REPEAT_SEARCH_HOST, query);
				defineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(definePage));
				
				// A failure of this second attempt is not caught and propagates out of onCreate.
				startActivity(defineIntent);
			}

		} else if(StringUtils.equals(uri.getAuthority(), REPEAT_SEARCH_FORM_HOST)) {
			String query = uri.getLastPathSegment();
			mQuery = query;
			
			String definePage = String.format("%s://%s/%s", REPEAT_WIDGET_AUTHORITY, REPEAT_SEARCH_FORM_HOST, query);
			Intent defineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(definePage));
					
			startActivity(defineIntent);
			
		} else if(StringUtils.equals(uri.getAuthority(), REPEAT_WIDGET_REFRESH)) {
			Toast.makeText(this, "refreshing...", Toast.LENGTH_SHORT).show();
			finish();
			// finish only marks the activity to close once onCreate returns, so the service still
			// starts and the second toast still shows.
			Intent widgetUpdateIntent = new Intent(this, FlashCardWidget.UpdateService.class);
			startService(widgetUpdateIntent); // 업데이트
			Toast.makeText(this, "refreshed", Toast.LENGTH_SHORT).show();
		}
		
		// Reached after every branch, including when no authority matches.
		finish();
	}
	
	
}
