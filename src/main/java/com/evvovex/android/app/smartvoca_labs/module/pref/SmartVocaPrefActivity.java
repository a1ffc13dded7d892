/*
 * Runs the app's settings screen, built from one preference XML resource, and handles clicks on
 * its entries. Clicking a reset entry empties one word table, but only after a second tap: the
 * first tap changes the summary to a confirm message, and the next tap that sees that summary does
 * the delete. Other entries share the app, open web pages or open the voice settings. Each resume
 * sets the notice and version titles from flags in MyApplication and then starts CheckNewItemTask.
 * That task parses a remote page, fills mNoticeId and the prepared title and summary fields, and
 * posts to handler, which applies them on the main thread.
 */
package com.evvovex.android.app.smartvoca_labs.module.pref;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.misc.RemoteFileDownloadUtil;
import com.evvovex.android.app.smartvoca_labs.module.MainActivity;
import com.evvovex.android.app.smartvoca_labs.module.MyApplication;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.kakao.talk.KakaoLink;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SmartVocaPrefActivity extends PreferenceActivity {

	public static final String TAG = "SmartVocaPrefActivity";

	/**
	 * Last notice id parsed by CheckNewItemTask, or 0 until a fetch succeeds; the notice and help
	 * clicks store this value plus one.
	 */
	int mNoticeId = 0;

	Preference mPrefStarred;
	Preference mPrefBlocked;
	Preference mPrefQuiz;
	Preference mPrefRecent;
	Preference mPrefNotice;
	Preference mPrefShare;
	Preference mPrefHelp;
	Preference mPrefTts;
	Preference mPrefVersion;
	/**
	 * The four CharSequence fields are prepared off the main thread by CheckNewItemTask and copied
	 * onto the preferences by handler.
	 */
	CharSequence mPrefVersionTitle;
	CharSequence mPrefVersionSummary;
	CharSequence mPrefNoticeTitle;
	CharSequence mPrefNoticeSummary;
	ListPreference mPrefOrientation;
	/**
	 * Stays null if the package lookup in onCreate fails; CheckNewItemTask reads its versionName.
	 */
	PackageInfo mPi;
	
	SharedPreferences mPref;
	SharedPreferences.Editor mEditor;

	public static final int PROGRESS_DATABASE_DIALOG = 0;
	public static final int PROGRESS_TTS_DIALOG = 1;
	public static final int PROGRESS_COMMON_DIALOG = 2;
	public static final int PROGRESS_ALERT_DIALOG = 3;	
	public static final int PROGRESS_MESSAGE_DIALOG = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.DarkText);				
		
		// With readAgain false, XML defaults are written only if defaults have never been applied
		// before, so values the user already saved are kept.
		PreferenceManager.setDefaultValues(this, R.layout.smartvoca_pref_activity, false);	
		// A transparent cache color hint stops the list from painting a solid background while it
		// scrolls.
		getListView().setCacheColorHint(Color.parseColor("#00000000"));
		addPreferencesFromResource(R.layout.smartvoca_pref_activity);
		
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mEditor = mPref.edit();
		mImageGetter = new ImageGetter();
		
		// SharedPreferences keeps listeners only weakly, so the listener is held in the mlistener
		// field to keep it from being collected.
		mPref.registerOnSharedPreferenceChangeListener(mlistener);
		
		// preference initialization
		mPrefBlocked = findPreference("init_blocked");
		mPrefStarred = findPreference("init_starred");
		mPrefQuiz = findPreference("init_quiz");
		mPrefRecent = findPreference("init_recent");
		mPrefShare = findPreference("share");
		// Tries a messenger link first and falls back to a plain-text share chooser if building or
		// starting it throws.
		mPrefShare.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
			       String strMessage = "다운받으세요~";
			        String strAppVer = "4.3.2";
			        String strAppName = "[Repeat-영어단어학습어플]";
			        String strURL = "market://details?id=com.evvovex.android.app.smartvoca_labs";
			        String strAppId = "com.evvovex.android.app.smartvoca_labs";
			        String strInstallUrl ="market://details?id=com.evvovex.android.app.smartvoca_labs";

			        try {

			            ArrayList<Map<String, String>> arrMetaInfo = new ArrayList<Map<String, String>>();
			            Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
			            metaInfoAndroid.put("os", "android");
			            metaInfoAndroid.put("devicetype", "phone");
			            metaInfoAndroid.put("installurl", strInstallUrl);
			            metaInfoAndroid.put("executeurl", strURL);
			            arrMetaInfo.add(metaInfoAndroid);


			            final KakaoLink link = new KakaoLink(SmartVocaPrefActivity.this, strURL, strAppId, strAppVer, strMessage, strAppName, arrMetaInfo, "UTF-8");
	                    // If the link reports it is unavailable, nothing is started and no
	                    // fallback runs.
	                    if (link.isAvailable())
	                        startActivity(link.getIntent());   
			            
			        }catch (Exception e) {
			            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			            shareIntent.setType("text/plain");

			            String shareBody =  strMessage + "\n" + "https://market.android.com/details?id=com.evvovex.android.app.smartvoca_labs";	         
			            
			            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strMessage);
			            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			            startActivity(Intent.createChooser(shareIntent, strAppName));
			        }
			     
			        return false;
			}
		});
		// Each reset entry follows the same two-tap pattern: a first tap sets the summary to
		// msg_one_more and hides the progress bar; a tap that finds that summary deletes every row
		// of its table.
		mPrefBlocked.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(final Preference preference) {
				MainActivity.progressbarGlobalV.setVisibility(View.VISIBLE);
				
				// Concatenating with an empty string turns a null summary into the text "null",
				// which never matches, so that case takes the first-tap branch.
				if(StringUtils.equals(""+preference.getSummary(), getString(R.string.msg_one_more))) {
					// defer the delete by a few milliseconds
					new CountDownTimer(10,10){
						@Override
						public void onTick(long millisUntilFinished) {
						}
						@Override
						public void onFinish() {
							try {
								// Passing null for the where clause and its arguments deletes all
								// rows in the table.
								DbProvider.getOpenHelper().getWritableDatabase().delete("dic_blocked", null, null);
								Log.e(TAG, "181818");
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG, "181819");
							}
							// The summary becomes the completion message even if the delete threw,
							// and that message no longer matches msg_one_more, so the next tap
							// asks for confirmation again.
							preference.setSummary(R.string.msg_completed_normal);
							MainActivity.progressbarGlobalV.setVisibility(View.GONE);
						}
					}.start();
				}
				else {
					preference.setSummary(R.string.msg_one_more);
					MainActivity.progressbarGlobalV.setVisibility(View.GONE);
				}
				return false;
			}
		});
		mPrefStarred.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(final Preference preference) {

				MainActivity.progressbarGlobalV.setVisibility(View.VISIBLE);
				if(StringUtils.equals(""+preference.getSummary(), getString(R.string.msg_one_more))) {
					// defer the delete by a few milliseconds
					new CountDownTimer(10,10){
						@Override
						public void onTick(long millisUntilFinished) {
						}
						@Override
						public void onFinish() {
							try {
								DbProvider.getOpenHelper().getWritableDatabase().delete("dic_starred", null, null);
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG, "error");
							}
							preference.setSummary(R.string.msg_completed_normal);
							MainActivity.progressbarGlobalV.setVisibility(View.GONE);
						}
					}.start();
				} else {
					preference.setSummary(R.string.msg_one_more);
					MainActivity.progressbarGlobalV.setVisibility(View.GONE);
				}
				return false;
			}
		});
		mPrefQuiz.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(final Preference preference) {

				MainActivity.progressbarGlobalV.setVisibility(View.VISIBLE);
				if(StringUtils.equals(""+preference.getSummary(), getString(R.string.msg_one_more))) {
					// defer the delete by a few milliseconds
					new CountDownTimer(10,10){
						@Override
						public void onTick(long millisUntilFinished) {
						}
						@Override
						public void onFinish() {
							try {
								DbProvider.getOpenHelper().getWritableDatabase().delete("dic_quiz", null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							preference.setSummary(R.string.msg_completed_normal);
							MainActivity.progressbarGlobalV.setVisibility(View.GONE);
						}
					}.start();
				} else {
					preference.setSummary(R.string.msg_one_more);
					MainActivity.progressbarGlobalV.setVisibility(View.GONE);
				}
				return false;
			}
		});
		
		mPrefRecent.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(final Preference preference) {

				MainActivity.progressbarGlobalV.setVisibility(View.VISIBLE);
				if(StringUtils.equals(""+preference.getSummary(), getString(R.string.msg_one_more))) {
					// defer the delete by a few milliseconds
					new CountDownTimer(10,10){
						@Override
						public void onTick(long millisUntilFinished) {
						}
						@Override
						public void onFinish() {
							try {
								DbProvider.getOpenHelper().getWritableDatabase().delete("dic_recent", null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// This timer updates the summary through the mPrefRecent field, which
							// is the same preference passed to this listener.
							mPrefRecent.setSummary(R.string.msg_completed_normal);
							MainActivity.progressbarGlobalV.setVisibility(View.GONE);
						}
					}.start();
				} else {
					preference.setSummary(R.string.msg_one_more);
					MainActivity.progressbarGlobalV.setVisibility(View.GONE);
				}
				return false;
			}
		});
		mPrefNotice = findPreference("notice");
		mPrefNotice.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					MyApplication.hasNewItem = false;
					// The key is "notice" here. Storing mNoticeId + 1 makes the later check
					// mNoticeId > stored fail, so the icon goes away. For example, a fetched id of
					// 42 stores 43. If no fetch has finished yet, 0 + 1 = 1 is stored.
					mEditor.putInt(preference.getKey(), mNoticeId + 1);
					mEditor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Uri uri = Uri.parse("http://blog.example/category/%EC%98%81%EC%96%B4%ED%95%99%EC%8A%B5%EC%96%B4%ED%94%8C%20Repeat%20%EA%B3%B5%EC%A7%80%EC%82%AC%ED%95%AD");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				return false;
			}
		});
		mPrefHelp = findPreference("help");
		mPrefHelp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					MyApplication.hasNewItem = false;
					// This writes under the help entry's own key. CheckNewItemTask only reads the
					// notice key, so this value does not affect the notice icon.
					mEditor.putInt(preference.getKey(), mNoticeId + 1);
					mEditor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Uri uri = Uri.parse("http://blog.example/m/1486000");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				return false;
			}
		});
		mPrefTts = findPreference("tts_config");
		mPrefTts.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					// Any failure, such as no activity handling the intent, is printed and the
					// screen stays open.
					startActivity(MyApplication.getVoiceSettingIntent());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		
		// These two titles carry an inline icon and are used by onResume while the MyApplication
		// flags are set, until a fetch replaces them.
		mPrefVersionTitle = Html.fromHtml("<div>" + getString(R.string.label_version) + "<img src=\"icon\" /></div>", mImageGetter, null);
		mPrefNoticeTitle = Html.fromHtml("<div>" + getString(R.string.label_notice) + "<img src=\"icon\" /></div>", mImageGetter, null);
		
		mPrefVersion = findPreference("version");
		try {
			mPi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// These titles come from flags only; the task started below may override them through
		// handler if its fetch succeeds.
		if(MyApplication.hasNewItem) {
			mPrefNotice.setTitle(mPrefNoticeTitle);
		} else {
			mPrefNotice.setTitle(getString(R.string.label_notice));
		}
		if(MyApplication.hasNewVersion) {
			mPrefVersion.setTitle(mPrefVersionTitle);
		} else {
			mPrefVersion.setTitle(getString(R.string.label_version));
		}

		// A new task starts on every resume, so repeated resumes can overlap fetches.
		new CheckNewItemTask().execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	OnSharedPreferenceChangeListener mlistener = new OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        	// Updates a changed preference's summary to show its new value, choosing the text by
        	// the preference type.
        	Preference pref = findPreference(key);
        	if(pref instanceof EditTextPreference) {
        		EditTextPreference etp = (EditTextPreference) pref;
        		if(pref.getKey().equals("password")) {
        			// Each character of the value is replaced by "*", so "abc" is shown as "***".
        			pref.setSummary(etp.getText().replaceAll(".", "*"));
        		}
        		else {
        			pref.setSummary(etp.getText());
        		}
        	} else if(pref instanceof CheckBoxPreference) {
        		CheckBoxPreference cbp = (CheckBoxPreference) pref;
        		if(cbp.isChecked()) {
        			pref.setSummary("On");
        		} else {
        			pref.setSummary("Off");
        		}
        	} else if(pref instanceof ListPreference) {
        		ListPreference ltp = (ListPreference) pref;
        		// getEntry gives the readable label of the selected value, not the stored value.
        		pref.setSummary(ltp.getEntry());
        	}
        }
    };
	
    /**
     * Uses msg.what directly as the progress bar visibility, so senders must pass View.VISIBLE,
     * View.INVISIBLE or View.GONE.
     */
    final Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			MainActivity.progressbarGlobalV.setVisibility(msg.what);
			return false;
		}
	});
    
	
	/**
	 * The handler is created during construction on the main thread, so handleMessage runs there
	 * and can safely touch the preferences with the fields the background task filled.
	 */
	final android.os.Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			mPrefNotice.setTitle(mPrefNoticeTitle);
			mPrefVersion.setTitle(mPrefVersionTitle);
			mPrefVersion.setSummary(mPrefVersionSummary);
			return false;
		}
	});
	ImageGetter mImageGetter;
	/**
	 * Resolves <img> sources in the HTML titles; "icon" maps to the new_icon drawable.
	 */
	public class ImageGetter implements Html.ImageGetter {

		@Override
		public Drawable getDrawable(String source) {
			int id = 0;
			
			if (source.equals("icon"))
				id = R.drawable.new_icon;

			Drawable d = getResources().getDrawable(id);
			// An ImageSpan needs bounds to be set, or the drawable takes no space; the intrinsic
			// size is used here.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

			return d;
		}
	}
	/**
	 * Fetches a page and parses it on a worker thread. The value it returns is always null, and
	 * its results reach the screen only through the fields and handler.
	 */
	public class CheckNewItemTask extends AsyncTask<Void, Integer, Map<String, List<String>>> {

		@Override
		protected Map<String, List<String>> doInBackground(Void... arg0) {
			URL url = null;
			boolean updated = false;
			try {
				try {
					url = new URL("http://blog.example/m/1530630");
				} catch (MalformedURLException e1) {
					Log.d(TAG, ""+e1.getMessage());
				}
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("Content-Type", "text/html; charset=utf-8");
				if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Map<String, List<String>> responseHeaderFieldMap = new HashMap<String, List<String>>();
					try {
						String response = RemoteFileDownloadUtil.convertStreamToString(conn.getInputStream());
						
						// Entries between "##" and "@@" are "package::version" pairs, and the
						// first text between "$$" and "%%" is the notice id. For example,
						// "##a.b::2.0@@$$42%%" gives versions ["a.b::2.0"] and mNoticeId 42. If no
						// "$$…%%" text is found, the [0] index throws, the catch below handles it,
						// and nothing is updated.
						String[] versions = StringUtils.substringsBetween(response, "##", "@@");
						mNoticeId = Integer.parseInt(StringUtils.substringsBetween(response, "$$", "%%")[0]);

						for (String version : versions) {
							String[] v = version.split("::");
							// Only the entry for this app's package changes the version fields;
							// entries for other packages are skipped.
							if(StringUtils.equals(v[0], getPackageName())) {
								Spanned summaryVersion = Html.fromHtml("<div>현재버전:" + mPi.versionName + "<br/>최신버전:"+ v[1] + "</div>", mImageGetter, null);
								// Versions are compared as plain strings, so "2.0" and "2.0.0"
								// count as different and the icon is shown.
								if(!StringUtils.equals(v[1], mPi.versionName)) {	// new version available
									mPrefVersionTitle = Html.fromHtml("<div>" + getString(R.string.label_version) + "<img src=\"icon\" /></div>", mImageGetter, null);
									mPrefVersion.setOnPreferenceClickListener(new OnPreferenceClickListener() {
										@Override
										public boolean onPreferenceClick(Preference preference) {
											Uri uri = Uri.parse("market://details?id=" + SmartVocaPrefActivity.this.getPackageName());
											Intent it = new Intent(Intent.ACTION_VIEW, uri);
											startActivity(it);
											return false;
										}
									});
								}
								else {
									mPrefVersionTitle = Html.fromHtml("<div>" + getString(R.string.label_version) + "</div>", mImageGetter, null);
									mPrefVersion.setOnPreferenceClickListener(null);
								}
								mPrefVersionSummary = summaryVersion;
							}
						}
						
						// With nothing stored under the notice key, the default 1101011200 is
						// used, so the icon shows only when the fetched id is larger than that.
						if(mNoticeId > mPref.getInt(mPrefNotice.getKey(), 1101011200)) {
							mPrefNoticeTitle = Html.fromHtml("<div>" + getString(R.string.label_notice) + "<img src=\"icon\" /></div>", mImageGetter, null);
						} else {
							mPrefNoticeTitle = Html.fromHtml("<div>" + getString(R.string.label_notice) + "</div>", mImageGetter, null);
						}
						// This is reached only if the whole parse finished. Any exception,
						// including one from a null mPi, leaves updated false.
						updated = true;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The titles and summary are pushed back to the preferences on the main thread
				// from the handler only when the page was fetched and parsed.
				if (updated) {
					// When the response code is not OK or an error occurs, no message is sent, and
					// the titles set in onResume stay in place.
					handler.sendEmptyMessage(0);
				}
			}
			return null;
		}
	}
	
}
