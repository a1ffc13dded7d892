/*
 * Asks for a username, registers it with a remote service, and moves on to MainActivity once the
 * name is accepted or when one is already saved. Submit trims the input, checks connectivity, then
 * runs putUsername on an AsyncTask. The HTTP result code goes to Handler h, which updates the UI
 * and saves the accepted name in the preferences held by MyApplication. The trimmed name travels
 * from the click to the handler in the edit text's content description.
 */
package com.evvovex.android.app.smartvoca_labs.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.module.MyApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Last known username, shared statically. It is loaded from preferences in onResume and
	 * replaced when the service accepts a new name.
	 */
	public static String user = "";

	public Button mButtonSubmit;
	public EditText mEditTextUsername;
	public ProgressBar mProgressLoading;
	public TextView mTextViewAlert;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		mProgressLoading = (ProgressBar) findViewById(R.id.progress_loading);
		mButtonSubmit = (Button) findViewById(R.id.button_submit);
		mEditTextUsername = (EditText) findViewById(R.id.edittext_username);
		mTextViewAlert = (TextView) findViewById(R.id.textview_alert);

		mButtonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the trimmed text back into the field and copies it into the content
				// description, which the handler later reads as the name to save.
				mEditTextUsername.setText(StringUtils.trim("" + mEditTextUsername.getText()));
				mEditTextUsername.setContentDescription(mEditTextUsername.getText());

				if (!TextUtils.isEmpty(mEditTextUsername.getText())) {
					// The button stays disabled and the progress bar visible until the network
					// check fails here or h handles the request result.
					mButtonSubmit.setEnabled(false);
					mProgressLoading.setVisibility(View.VISIBLE);
					if (!checkNetwork()) {
						mTextViewAlert.setText(getString(R.string.msg_network_error));
						mProgressLoading.setVisibility(View.INVISIBLE);
						mButtonSubmit.setEnabled(true);
					} else {
						new PutUsernameTask().execute();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		user = MyApplication.mPref.getString("username", "");
		if (!TextUtils.isEmpty(user)) {
			mProgressLoading.setVisibility(View.VISIBLE);
			// A one-second timer, with its interval equal to its length, delays the jump to
			// MainActivity while the progress bar shows. It runs on every resume that finds a
			// saved name.
			new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					Intent i = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(i);
				}
			}.start();
		}
	}

	/**
	 * Returns true if either Wi-Fi or mobile data is connected. It calls isAvailable on whatever
	 * getNetworkInfo returns for Wi-Fi without a null check; missing mobile info counts as not
	 * connected. The summary string it builds is never used.
	 */
	public boolean checkNetwork() {
		boolean retVal = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo;
		String s = "";
		networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiAvail = networkInfo.isAvailable();
		boolean isWifiConn = networkInfo.isConnected();
		networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileAvail = networkInfo != null && networkInfo.isAvailable();
		boolean isMobileConn = networkInfo != null && networkInfo.isConnected();

		s = "WiFi\nAvail = " + isWifiAvail + "\nConn = " + isWifiConn + "\nMobile\nAvail = " + isMobileAvail + "\nConn = " + isMobileConn + "\n";
		if (!isWifiConn && !isMobileConn) {
			retVal = false;
		}
		return retVal;
	}

	public void putUsername() {
		HttpClient client = new DefaultHttpClient();
		// Bounds connection setup at 10000 ms; the read side isn't configured here.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); // Timeout limit
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("username", "" + mEditTextUsername.getText()));
		try {
			// Posts the name as a UTF-8 form field named username to the URI stored in the string
			// resources.
			HttpPost post = new HttpPost(getString(R.string.string_repeat_openapi_putuser_uri));
			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			post.setEntity(entityRequest);
			HttpResponse response = client.execute(post);
			if (response != null) {
				InputStream in = response.getEntity().getContent(); // Get the data in the entity

				StringBuffer out = new StringBuffer();
				byte[] b = new byte[4096];

				// Reads the body in 4096-byte chunks until read returns -1, joining them before
				// parsing.
				for (int n; (n = in.read(b)) != -1;) {
					out.append(new String(b, 0, n));
				}
				JSONObject json = new JSONObject(out.toString());
				// The JSON's integer result becomes the message code, which h reads as 1 for
				// accepted and 0 for rejected. Any exception while sending, reading or parsing
				// sends -1 instead.
				int result = json.getInt("result");
				h.sendEmptyMessage(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			h.sendEmptyMessage(-1);
		}
	}

	/**
	 * Runs putUsername off the main thread. It returns nothing because the outcome is sent through
	 * h.
	 */
	public class PutUsernameTask extends AsyncTask<Void, Integer, Map<String, List<String>>> {

		@Override
		protected Map<String, List<String>> doInBackground(Void... params) {
			putUsername();
			return null;
		}

	}

	/**
	 * Created as the activity is constructed on the main thread, so messages from the background
	 * task are handled there and can touch views. Code 1 saves the name and opens MainActivity, 0
	 * shows the invalid-name message, and anything else, such as -1, shows the network message.
	 * Every case re-enables submit and hides the progress bar.
	 */
	final Handler h = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.e("tt", msg.what + "");
			if (msg.what == 1) {
				user = "" + mEditTextUsername.getContentDescription();
				MyApplication.mEditor.putString("username", user);
				MyApplication.mEditor.commit();
				Intent i = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(i);
			} else {
				if (msg.what == 0) {
					mTextViewAlert.setText(getString(R.string.msg_invalid_username));
				} else {
					mTextViewAlert.setText(getString(R.string.msg_bad_network));
				}
			}
			mButtonSubmit.setEnabled(true);
			mProgressLoading.setVisibility(View.INVISIBLE);
			return false;
		}
	});
}
