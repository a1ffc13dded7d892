/*
 * Splash screen that shows the start layout for three seconds while a background task fetches a
 * notice page. The task copies values parsed from that page into static fields of MyApplication:
 * the ad type, the after value, new-version details and whether a newer notice exists. When the
 * timer ends, it cancels the task if it is still running, opens MainActivity and finishes. The
 * fetch therefore has only that window to update the fields.
 */
package com.evvovex.android.app.smartvoca_labs.module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.misc.DateUtil;
import com.evvovex.android.app.smartvoca_labs.misc.RemoteFileDownloadUtil;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class OpenGLActivity extends Activity {
	CheckNewItemTask mCheckNewItemTask;
	public boolean mIsCanceled = false;
	public boolean mIsEnded = false;
	PackageInfo mPi;
	public static String user = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		mCheckNewItemTask = new CheckNewItemTask();
		// Fires after 3000 ms whatever the state of the fetch; onTick does nothing.
		final CountDownTimer countDownTimer = new CountDownTimer(
				3000, 10) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				mCheckNewItemTask
						.cancel(true);
				Intent intent = null;
				intent = new Intent(OpenGLActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}.start();
		try {
			mCheckNewItemTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class CheckNewItemTask extends
			AsyncTask<Void, Integer, Map<String, List<String>>> {

		@Override
		protected Map<String, List<String>> doInBackground(Void... arg0) {
			try {
				try {
					mPi = getPackageManager().getPackageInfo(
							getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e3) {
					e3.printStackTrace();
				}
				URL url = null;
				try {
					url = new URL("https://notice-board.example/m/1530630");
				} catch (MalformedURLException e1) {
					Log.d("Repeat", e1.getMessage() + "");
				}

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestProperty("Content-Type",
						"text/html; charset=utf-8");
				conn.setConnectTimeout(1500);// set timeout to 1.5 seconds
				conn.setReadTimeout(1500);
				int code = conn.getResponseCode();;
				// A non-200 response clears both flags, and so does any exception raised outside
				// the parsing block below.
				if (code == HttpURLConnection.HTTP_OK) {
					Map<String, List<String>> headers = new HashMap<String, List<String>>();
					try {
						String string = (String) RemoteFileDownloadUtil
								.convertStreamToString(conn.getInputStream());
						// the notice page carries its settings between marker pairs
						String[] versions = StringUtils.substringsBetween(string, "##", "@@");
						// If a marker pair is missing or its text is not an integer, parsing stops
						// here and the exception is caught below. Fields assigned before that
						// point keep their new values and the rest keep their old ones.
						final int mNoticeId = Integer.parseInt(StringUtils.substringsBetween(string, "$$", "%%")[0]);
						final int time = Integer.parseInt(StringUtils.substringsBetween(string, "**", "--")[0]);
						final int second = Integer.parseInt(StringUtils.substringsBetween(string, "~~", "``")[0]);
						MyApplication.after = Integer.parseInt(StringUtils.substringsBetween(string, "AAA", "AAA")[0]);
						final int currentTime = Integer.parseInt(DateUtil.getTime());
						
						// For example, with 100 between ** and --, a current time of 150 selects
						// the ~~ value, while 50 selects the ^^ value.
						if (currentTime >= time) {
							MyApplication.advType = second;
						} else {
							MyApplication.advType = Integer.parseInt(StringUtils.substringsBetween(string, "^^", "!!")[0]);
						}
						
						// Each entry splits on :: into package, version name, offered package
						// name, message and an optional fifth type field; only the entry matching
						// this app's package is used. A different version sets hasNewVersion. A
						// matching version whose fifth field is other stores the offer details
						// without setting the flag.
						for (String version : versions) {
							String[] v = version.split("::");
							if (StringUtils.equals(v[0], getPackageName())) {
								if (!StringUtils.equals(v[1],
										mPi.versionName)) {
									MyApplication.hasNewVersion = true;
									MyApplication.newVersionPackageName = v[2];
									MyApplication.newVersionMessage = v[3];
								} else {
									if (v.length == 5 && TextUtils.equals(v[4], "other")) {
										MyApplication.hasNewVersion = false;
										MyApplication.newVersionPackageName = v[2];
										MyApplication.newVersionMessage = v[3];
										MyApplication.newVersionType = v[4];
									} else {
										MyApplication.hasNewVersion = false;
									}
								}
							}
						}
						// The page's notice id must exceed the stored notice preference to count
						// as new; the default applies when nothing has been saved.
						if (mNoticeId > MyApplication.mPref.getInt("notice", 1101011200)) {
							MyApplication.hasNewItem = true;
						} else {
							MyApplication.hasNewItem = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					MyApplication.hasNewItem = false;
					MyApplication.hasNewVersion = false;
				}
			} catch (Exception e) {
				MyApplication.hasNewItem = false;
				MyApplication.hasNewVersion = false;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onCancelled() {
			mIsCanceled = true;
		}
	}

}
