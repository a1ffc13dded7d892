/*
 * Runs the vocabulary app's main dashboard: menu buttons switch tabs of MainActivity's tab host,
 * and a search bar, a search-history dialog and several prompts sit alongside them.
 * onCreate(Bundle) publishes download settings into RemoteFileDownloadUtil. It then runs the
 * shared onCreate(), which inflates the layout and binds buttons, and after that resume() themes
 * them. Dialogs are built lazily in onCreateDialog by integer id, and several ids share the same
 * ProgressDialog fields. On the first creation in a process, DataBaseLoadTask imports a built-in
 * spreadsheet through the content provider. DicLoadTask fetches dictionary entries and
 * DicInsertTask stores a looked-up word, and both read the shared mSearchText.
 */
package com.evvovex.android.app.smartvoca_labs.module.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.misc.CommonDialog;
import com.evvovex.android.app.smartvoca_labs.misc.CommonListDialog;
import com.evvovex.android.app.smartvoca_labs.misc.RemoteFileDownloadUtil;
import com.evvovex.android.app.smartvoca_labs.misc.SmartVocaDaoSpace;
import com.evvovex.android.app.smartvoca_labs.module.MainActivity;
import com.evvovex.android.app.smartvoca_labs.module.MyApplication;
import com.evvovex.android.app.smartvoca_labs.module.languagepack.LanguagePackActivity;
import com.zalnevia.app.wordplus.activity.SearchDicActivity;
import com.evvovex.android.app.smartvoca_labs.module.other.GoingPlayerService;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;
import com.evvovex.android.app.smartvoca_labs.module.other.VoiceRecognition;
import com.evvovex.android.app.smartvoca_labs.module.share.LoginActivity;
import com.evvovex.android.app.smartvoca_labs.module.widget.SearchActivity;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class SmartVocaDashBoardActivity extends Activity {
	public static final String TAG = "SmartVocaDashBoardActivity";
	/**
	 * Replaced by a new player on every playSong or playUrl call; playUrl first stops the previous
	 * player if it is playing.
	 */
	public MediaPlayer mp;
	public static boolean mIsTTSOk = false;

	/**
	 * Dialog ids passed to showDialog and removeDialog and matched in onCreateDialog; the values
	 * must stay distinct, because each one selects exactly one case there.
	 */
	public static final int PROGRESS_DATABASE_DIALOG = 0;
	public static final int PROGRESS_TTS_DIALOG = 1;
	public static final int PROGRESS_COMMON_DIALOG = 2;
	public static final int PROGRESS_ALERT_DIALOG = 3;
	public static final int PROGRESS_MESSAGE_DIALOG = 4;
	public static final int TTS_INSTALL = 5;
	public static final int BACK_PRESSED = 6;
	public static final int ROOTING = 7;
	public static final int TTS_SETTING = 8;
	public static final int PROGRESS_DIALOG = 9;
	/**
	 * Caches fetched dictionary maps by tab name. DicLoadTask fills it, and the dismiss listener
	 * of mDicDialog removes the "eng", "han" and "exam" keys, so a repeat lookup on the same tab
	 * skips the network only while that dialog lives.
	 */
	Map<String, Map<?, ?>> mDialogMap = new HashMap<String, Map<?, ?>>();
	/**
	 * Key into mDialogMap; it is reset to "han" when mDicDialog is first built and again whenever
	 * that dialog is dismissed.
	 */
	String mCurrentTabName = "han";
	public static final int PROGRESS_DIC_DIALOG = 11;
	public static final int DIALOG_DOWNLOAD = 12;
	public static final int PROGRESS_PRONUN_DIALOG = 47;
	public static final int PROGRESS_INSERT_DIALOG = 73;
	public static final int NOTICE_DIALOG = 32;

	Typeface mFace;

	/**
	 * mProgressDialogTTS backs PROGRESS_TTS_DIALOG, PROGRESS_DIALOG and PROGRESS_DIC_DIALOG, so
	 * whichever of these ids is created first sets its initial message.
	 */
	private ProgressDialog mProgressDialogTTS;
	private ProgressDialog mProgressDialogCommon;
	/**
	 * Shared by PROGRESS_DATABASE_DIALOG, PROGRESS_INSERT_DIALOG and DataBaseLoadTask; each of
	 * them rewrites its style and message, so the last one to touch it decides how it looks.
	 */
	private ProgressDialog mProgressDialogDatabase;
	private Dialog mProgressDialogPronun;
	private AlertDialog mAlertDialog;
	/**
	 * Null until an import starts; onCreate() starts one only while this is null and INIT_MAIN is
	 * empty, and the OK button of PROGRESS_MESSAGE_DIALOG cancels and replaces it.
	 */
	private DataBaseLoadTask mDataBaseLoadTask;
	/**
	 * Cancelled from the cancel listener of PROGRESS_DIC_DIALOG when it is non-null.
	 */
	private DicLoadTask mDicLoadTask;
	/**
	 * Default shared preferences, assigned in onCreate() before initializeButtons, checkTheme and
	 * resume read it.
	 */
	SharedPreferences mPref;
	private ImageButton mImageButtonSoundfile;
	private View mConfigButton;
	private View mQuizButton;
	private View mStatButton;
	private View mSyncButton;
	private View mPlayerButton;
	private View mAddButton;
	private View mEditorButton;
	private View mMonthButton;
	private View mHelpButton;
	private ImageButton mImageButtonPlayer;
	private ImageButton mImageButtonEditor;
	private ImageButton mImageButtonStatistic;
	private ImageButton mImageButtonQuiz;
	private ImageButton mImageButtonClear;
	private ImageButton mImageButtonConfig;
	private View mRootLayout;
	private View mAdViewLayout;
	private TextView mTextViewConfigButton;
	private TextView mTextViewQuizButton;
	private TextView mTextViewStatButton;
	private TextView mTextViewSyncButton;
	private TextView mTextViewPlayerButton;
	private TextView mTextViewAddButton;
	private TextView mTextViewEditorButton;
	private TextView mTextViewMonthButton;
	private TextView mTextViewHelpButton;
	private ImageButton mButtonHelp;
	private ImageButton mButtonPlugin;
	private ImageButton mImageButtonSelectLang;
	private ImageButton mButtonEmail;
	private ImageButton mButtonSearch;
	private ImageButton mImagebutton_speak;
	private TextView mEditTextSearch;
	/**
	 * Current query, shared by the search button, the history list and both dictionary tasks; the
	 * clear button resets it to an empty string.
	 */
	public String mSearchText = "";
	/**
	 * Created once by DicLoadTask.onPreExecute and kept afterwards, so its dismiss listener is
	 * attached only a single time.
	 */
	Dialog mDicDialog = null;
	private static boolean isAvailableSpeak;

	// TTS Intent
	public Intent getTtsSettingIntent() {
		// Names the settings app's text-to-speech screen as an explicit component, and
		// startActivity throws if the device has no such activity. FLAG_ACTIVITY_NEW_TASK is set
		// on the intent, which the TTS_SETTING dialog launches.
		ComponentName componentToLaunch = new ComponentName(
				"com.android.settings",
				"com.android.settings.TextToSpeechSettings");
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentToLaunch);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	/**
	 * Copies an asset into the app's private files directory under the same relative name, 1024
	 * bytes at a time. It returns true only when the whole copy completed; any exception makes it
	 * print the message to standard output and return false.
	 */
	private boolean copyFile(Context c, String filePath) {
		boolean status = false;

		try {
			FileOutputStream fos = c.openFileOutput(filePath, MODE_PRIVATE);
			InputStream is = c.getAssets().open(filePath);

			byte[] temp = new byte[1024];
			while (true) {
				int len = is.read(temp);
				// A read result of 0 or less ends the loop, and that includes the -1 that marks
				// end of stream.
				if (len > 0) {
					fos.write(temp, 0, len);
				} else {
					break;
				}
			}

			fos.close();
			is.close();
			status = true;
		} catch (Exception e) {
			status = false;
			System.out.println("Exception in copyFile:: " + e.getMessage());
		}

		System.out.println("copyFile Status:: " + status);
		return status;
	}

	/**
	 * Stores the sound path and the target language (preference "tl", default "ko") in static
	 * fields of RemoteFileDownloadUtil before any other setup. It then runs the shared onCreate()
	 * and onResume() bodies. The framework calls onResume again after this, so resume() runs twice
	 * on a fresh start.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		RemoteFileDownloadUtil.SOUND_PATH = getString(R.string.sound_path);
		RemoteFileDownloadUtil.tl = MyApplication.mPref.getString("tl", "ko");
		onCreate();
		onResume();
	}

	/**
	 * Shared setup that also reruns after a configuration change. Inflating the layout replaces
	 * every view, so initializeButtons must run again to rebind the view fields and listeners
	 * before resume() themes them.
	 */
	public void onCreate() {

		setContentView(R.layout.smartvoca_main_dashboard_activity);


		// The typeface is loaded from the bundled asset font on every call of this method.
		mFace = Typeface.createFromAsset(getAssets(), "lsansuni.ttf");
		mPref = PreferenceManager.getDefaultSharedPreferences(this);

		initializeButtons();

		// Reads the same default preferences as mPref.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = pref.edit();

		// The real preference keys of the created and upgraded flags are themselves stored in
		// preferences, defaulting to "iscreated" and "isupgraded". Every place that reads or
		// clears these flags resolves the keys the same way.
		String SHARED_PREF_KEY_ISCREATED = pref.getString(
				"shared_pref_key_iscreated", "iscreated");
		String SHARED_PREF_KEY_ISUPGRADED = pref.getString(
				"shared_pref_key_isupgraded", "isupgraded");
		RemoteFileDownloadUtil.TTS_URL = getString(R.string.sound_target_url);
		// "overwrite" is forced to true on every creation, whatever the user stored before.
		e.putBoolean("overwrite", true);
		e.commit();

		RemoteFileDownloadUtil.makeSoundsFolderOnSdcard();

		// the built-in vocabulary is loaded only once per process
		if (mDataBaseLoadTask == null && TextUtils.isEmpty(INIT_MAIN)) {
			// INIT_MAIN is static, so it survives activity recreation within the process. It is
			// set before the flag is checked, which means a later onCreate() skips the import even
			// when the flag was false the first time.
			INIT_MAIN = "STARTED";
			// The created flag defaults to true, so a fresh install imports; a completed
			// DataBaseLoadTask and the OK button of PROGRESS_ALERT_DIALOG both set it to false.
			if (pref.getBoolean(SHARED_PREF_KEY_ISCREATED, true)) {
				mDataBaseLoadTask = new DataBaseLoadTask();
				mDataBaseLoadTask.execute(new Void[] { null, null, null });
			}
		}

	}

	/**
	 * Rebuilds the layout for the new configuration by rerunning onCreate() and onResume(); the
	 * static INIT_MAIN keeps the import from starting a second time.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onCreate();
		onResume();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * Inserts a single dictionary row named by R.string.default_group unless the "isAlim"
	 * preference is true, which the search notice's OK button sets. It runs on the import's
	 * background thread, and an insert failure is only logged, so the import carries on.
	 */
	public void addDefaultDic() {
		Uri DIC_URI = Uri
				.parse("content://com.evvovex.android.app.smartvoca_labs/dic");
		Uri DIC_CONTENTS_URI = Uri
				.parse("content://com.evvovex.android.app.smartvoca_labs/dicContents");
		boolean isAlim = mPref.getBoolean("isAlim", false);
		if (!isAlim) {
			try {
				ContentValues cv = new ContentValues();

				String title = "" + this.getString(R.string.default_group);
				cv.put("dic_name", title);
				cv.put("desc", "" + getString(R.string.default_group));
				getContentResolver().insert(DIC_URI, cv);

			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
			}
		}
	}

	/**
	 * Applies the theme, then stores the launching intent's CURRENT_DIC_ID extra as "SelectedVoca"
	 * when extras exist. A missing extra fails on unboxing and a non-Integer one fails on the
	 * cast; either way it is caught and logged.
	 */
	public void resume() {
		checkTheme();
		try {
			Intent mIntentExtra = getIntent();
			Bundle extras = mIntentExtra.getExtras();
			if (extras != null) {
				SharedPreferences.Editor edit = mPref.edit();
				edit.putInt("SelectedVoca", (Integer) extras.get("CURRENT_DIC_ID"));
				edit.commit();
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
		}

		// The new-items badge is shown when either static flag in MyApplication is set and hidden
		// otherwise.
		if (MyApplication.hasNewItem||MyApplication.hasNewVersion) {
        	findViewById(R.id.imageview_newitems).setVisibility(View.VISIBLE);
        }else{
        	findViewById(R.id.imageview_newitems).setVisibility(View.GONE);
        }
	}

	/**
	 * Orientation comes from the "display" preference, stored as a string with default "4", parsed
	 * to an int and passed unchanged to setRequestedOrientation; a non-numeric value throws
	 * NumberFormatException. The global progress view of MainActivity is hidden on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		resume();
		String o = MyApplication.mPref.getString("display", "4");
		int orientation = Integer.parseInt(o);
		setRequestedOrientation(orientation);
		MainActivity.progressbarGlobalV.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	boolean mIsReadyToExit = false;

	/**
	 * Consumes the volume, back and menu keys on both the down and the up event but acts only on
	 * ACTION_UP, so each press acts once. All other keys go to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		// Moves the music stream one step with the volume UI shown, then makes an ADJUST_SAME call
		// with FLAG_REMOVE_SOUND_AND_VIBRATE. The music stream is adjusted whatever audio is
		// playing.
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_UP) {
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_SAME,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_UP) {
				AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_SAME,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
			return true;
		case KeyEvent.KEYCODE_BACK:
			// back must be pressed twice within two seconds to quit
			if (action == KeyEvent.ACTION_UP) {
				// The first release sets mIsReadyToExit and shows a toast. The timer's single
				// interval equals its 2000 ms total, so onTick has nothing to do and onFinish
				// clears the flag. A second release before then finishes the activity.
				if (!mIsReadyToExit) {
					mIsReadyToExit = true;
					Toast.makeText(this, R.string.msg_quit_notice,
							Toast.LENGTH_SHORT).show();

					CountDownTimer cdt = new CountDownTimer(2000, 2000) {

						public void onTick(long millisUntilFinished) {
							// Do nothing
						}

						public void onFinish() {
							mIsReadyToExit = false;
						}
					};
					cdt.start();
				} else if (mIsReadyToExit) {
					finish();
				}
			}
			return true;

		// Returning true swallows the menu key, so no options menu opens.
		case KeyEvent.KEYCODE_MENU:
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Builds the dialog for an id given to showDialog. The framework caches each built dialog
	 * until removeDialog, so callers that need fresh state remove it first (DIALOG_DOWNLOAD) or
	 * after use (PROGRESS_DIC_DIALOG). Unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		// Horizontal progress for the import. Because PROGRESS_INSERT_DIALOG reuses the same
		// object, creating either id switches its style and message.
		case PROGRESS_DATABASE_DIALOG:
			if (mProgressDialogDatabase == null) {
				mProgressDialogDatabase = new ProgressDialog(this);
			}
			mProgressDialogDatabase
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialogDatabase.setMessage(getResources().getString(
					R.string.msg_database_loading));
			dialog = mProgressDialogDatabase;
			break;
		case PROGRESS_INSERT_DIALOG:
			if (mProgressDialogDatabase == null) {
				mProgressDialogDatabase = new ProgressDialog(this);
			}
			mProgressDialogDatabase
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialogDatabase.setMessage("Processing...");
			dialog = mProgressDialogDatabase;
			break;
		// The field has type Dialog, so it is cast back to ProgressDialog to set the spinner style
		// and the message.
		case PROGRESS_PRONUN_DIALOG:
			if (mProgressDialogPronun == null) {
				mProgressDialogPronun = new ProgressDialog(this);
			}
			((ProgressDialog) mProgressDialogPronun)
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog) mProgressDialogPronun)
					.setMessage("Loading...");
			dialog = mProgressDialogPronun;
			break;
		case PROGRESS_TTS_DIALOG:
			if (mProgressDialogTTS == null) {
				// ProgressDialog.show both creates and displays the dialog, indeterminate because
				// of the last argument, and the field keeps it for reuse by later ids.
				mProgressDialogTTS = ProgressDialog.show(this, "",
						getResources().getString(R.string.msg_tts_loading),
						true);
			}
			dialog = mProgressDialogTTS;
			break;
		case PROGRESS_COMMON_DIALOG:
			if (mProgressDialogCommon == null) {
				mProgressDialogCommon = ProgressDialog.show(this, "",
						getResources().getString(R.string.msg_common_loading),
						true);
			}
			dialog = mProgressDialogCommon;
			break;
		// Non-cancelable notice whose OK button restarts the import, cancelling the running task
		// first if one exists.
		case PROGRESS_MESSAGE_DIALOG:
			dialog = new AlertDialog.Builder(SmartVocaDashBoardActivity.this)
					.setMessage(
							getResources()
									.getString(R.string.msg_database_uninstalled))
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (mDataBaseLoadTask == null) {
										mDataBaseLoadTask = new DataBaseLoadTask();
										mDataBaseLoadTask
												.execute(new Void[] { null,
														null, null });
									} else {
										mDataBaseLoadTask.cancel(true);
										mDataBaseLoadTask = new DataBaseLoadTask();
										mDataBaseLoadTask
												.execute(new Void[] { null,
														null, null });
									}
								}
							}).create();
			break;
		// Reuses mProgressDialogTTS and makes it cancelable; if the TTS id created it first, it
		// keeps the TTS loading message.
		case PROGRESS_DIALOG:
			if (mProgressDialogTTS == null) {
				mProgressDialogTTS = ProgressDialog.show(this, "",
						getResources().getString(R.string.msg_common_loading),
						true);
			}
			mProgressDialogTTS.setCancelable(true);
			dialog = mProgressDialogTTS;
			break;
		// Same shared dialog, given the generic loading message; cancelling it also cancels
		// mDicLoadTask.
		case PROGRESS_DIC_DIALOG:
			if (mProgressDialogTTS == null) {
				mProgressDialogTTS = ProgressDialog.show(this, "",
						getResources().getString(R.string.msg_common_loading),
						true);
			}
			mProgressDialogTTS.setCancelable(true);
			mProgressDialogTTS.setMessage(getString(R.string.msg_loading));
			mProgressDialogTTS
					.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							if (mDicLoadTask != null) {
								mDicLoadTask.cancel(true);
							}
						}
					});
			dialog = mProgressDialogTTS;
			break;
		// Korean message offering to write to support. Yes opens an ACTION_SENDTO mail intent, and
		// a failure to start it is only logged.
		case ROOTING:
			AlertDialog alt = new AlertDialog.Builder(this).setTitle("oops")
					.setMessage(
							"루팅 혹은 다른이유로 음성모듈이 손상되었습니다\n"
									+ "Repeat이 제대로 동작하지 않을 것 같습니다\n"
									+ "개발자에게 email을 통해 문의하시면 도움이 될 수 있습니다\n\n"
									+ "email을 보내시겠습니까?")
					.setPositiveButton(R.string.msg_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									try {
										Uri uri = Uri
												.parse("mailto:help@support.example");
										Intent it = new Intent(
												Intent.ACTION_SENDTO, uri);
										startActivity(it);
									} catch (Exception e) {
										Log.e(TAG, "" + e.getMessage());
									}
								}
							})
					.setNegativeButton(R.string.msg_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* User clicked Cancel */
									dialog.dismiss();
								}
							}).create();

			dialog = alt;
			break;
		// Prompt whose positive button opens the text-to-speech settings screen from
		// getTtsSettingIntent.
		case TTS_SETTING:
			AlertDialog altSetting = new AlertDialog.Builder(this)
					.setTitle("음성이 들리지 않으세요?")
					.setMessage(
							getResources().getString(
									R.string.msg_invalid_tts_setting))
					.setPositiveButton(R.string.msg_go,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									startActivity(getTtsSettingIntent());
								}
							})
					.setNegativeButton(R.string.msg_close,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* User clicked Cancel */
									dialog.dismiss();
								}
							}).create();

			dialog = altSetting;
			break;
		// Non-cancelable confirmation. OK clears both the created and upgraded flags, so no import
		// runs on later creations, and removes the database progress dialog.
		case PROGRESS_ALERT_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					getResources().getString(R.string.msg_database_ok))
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									SharedPreferences pref = PreferenceManager
											.getDefaultSharedPreferences(SmartVocaDashBoardActivity.this);
									SharedPreferences.Editor e = pref.edit();

									String SHARED_PREF_KEY_ISCREATED = pref
											.getString(
													"shared_pref_key_iscreated",
													"iscreated");
									String SHARED_PREF_KEY_ISUPGRADED = pref
											.getString(
													"shared_pref_key_isupgraded",
													"isupgraded");
									e.putBoolean(SHARED_PREF_KEY_ISCREATED,
											false);
									e.putBoolean(SHARED_PREF_KEY_ISUPGRADED,
											false);
									e.commit();
									removeDialog(PROGRESS_DATABASE_DIALOG);
								}
							});
			mAlertDialog = builder.create();
			dialog = mAlertDialog;
			break;
		// Yes starts the platform's ACTION_INSTALL_TTS_DATA activity so speech data can be
		// installed.
		case TTS_INSTALL:

			// Invoke the Intent to install the voice data.
			dialog = new AlertDialog.Builder(this)
					.setTitle(
							getResources()
									.getString(R.string.dialog_title_notice))
					.setMessage(
							getResources().getString(
									R.string.msg_tts_install_question))
					.setPositiveButton(R.string.msg_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent installIntent = new Intent();
									installIntent
											.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
									startActivity(installIntent);
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.msg_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		// Quit confirmation: its positive button dismisses the dialog and finishes the activity.
		case BACK_PRESSED:
			final boolean isNeedStop = (1 == GoingPlayerService.status);
			final CommonDialog d = new CommonDialog(this,
					getResources().getString(R.string.msg_confirm_quit),
					R.layout.custom_message_dialog, "");
			d.setPositiveOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
					finish();
				}
			});
			dialog = d;
			break;
		// Rows of R.array.import_methods2 carry their index in the content description. Row 0
		// selects tab 6 and row 1 selects tab 10. Row 2 clears "first_share" and opens
		// LoginActivity with CLEAR_TOP.
		case DIALOG_DOWNLOAD:
			final CommonListDialog listDialog = new CommonListDialog(this, "", R.layout.custom_list_dialog,
					R.layout.custom_list_item, R.array.import_methods2,
					R.id.mylistview, -1);
			dialog = listDialog;
			listDialog.getAdapter().setOnRowClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					listDialog.dismiss();
					// A content description that is not a number throws NumberFormatException
					// inside the click handler.
					int id = Integer.parseInt("" + view.getContentDescription());
					switch (id) {
					case 0:
						MainActivity.mTabHost.setCurrentTab(6);
						break;
					case 1:
						MainActivity.mTabHost.setCurrentTab(10);
						break;
					case 2:
						MyApplication.mEditor.putBoolean("first_share", false);
						MyApplication.mEditor.commit();
						Intent intent = new Intent().setClass(SmartVocaDashBoardActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(intent);
						break;
					default:
						break;
					}
				}
			});
			break;
		// Korean notice whose button opens LanguagePackActivity.
		case NOTICE_DIALOG:
			AlertDialog altNotice = new AlertDialog.Builder(this)
					.setTitle(
							getResources()
									.getString(R.string.dialog_title_notice))
					.setMessage(
							"기존 무상으로 제공했던 \n해커스 단어장은 저작권 문제로 \n삭제되었습니다.\n대신 토익기출600단어를 \n다운로드 받으세요")
					.setPositiveButton("바로가기",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent i = new Intent(SmartVocaDashBoardActivity.this, LanguagePackActivity.class);
									startActivity(i);
									dialog.dismiss();
								}
							}).create();

			dialog = altNotice;
			break;
		default:
			dialog = null;
			break;
		}

		return dialog;
	}

	/**
	 * Returning false reports that no search was started, so the search key brings up no search
	 * UI.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	/**
	 * The "theme" preference (string, default "0") is parsed to an int for Theme.switchTheme, and
	 * the Theme fields are then used as resource ids. This must run after initializeButtons, since
	 * it uses every bound view. The player button gets the highlight colours and the other buttons
	 * get the widget colours.
	 */
	private void checkTheme() {
		Theme.switchTheme(Integer.parseInt(mPref.getString("theme", "0")));
		mRootLayout.setBackgroundResource(Theme.COLOR_BACKGROUND);
		mConfigButton.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		mQuizButton.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		mSyncButton.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		mPlayerButton.setBackgroundResource(Theme.COLOR_HIGHLIGHT);
		mAddButton.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		mConfigButton.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		mEditorButton.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		mMonthButton.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		mStatButton.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		mHelpButton.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		findViewById(R.id.dicsearch).setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		findViewById(R.id.relative_search_bottom).setBackgroundResource(Theme.COLOR_BACKGROUND_BOTTOM);

		mTextViewConfigButton
				.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
		mTextViewQuizButton
				.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
		mTextViewStatButton
				.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
		mTextViewSyncButton
				.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
		mTextViewPlayerButton.setTextColor(getResources().getColor(
				Theme.COLOR_HIGHLIGHT_TEXT));
		mTextViewAddButton
				.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
		mTextViewEditorButton
				.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
		mTextViewMonthButton
				.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
		mTextViewHelpButton
				.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
	}

	/**
	 * Binds view fields from the current layout and wires the listeners. The image buttons bound
	 * to the sound-file, player, editor, statistic, quiz, config and help fields each just select
	 * tab 7, 5, 4, 3, 2, 1 or 9 of MainActivity.mTabHost.
	 */
	private void initializeButtons() {
		mImageButtonSoundfile = (ImageButton) findViewById(R.id.imagebutton_global_menu_soundfile);
		mConfigButton = findViewById(R.id.button_global_menu_config);
		mQuizButton = findViewById(R.id.button_global_menu_quiz);
		mStatButton = findViewById(R.id.button_global_menu_stat);
		mSyncButton = findViewById(R.id.button_global_menu_sync);
		mPlayerButton = findViewById(R.id.button_global_menu_player);
		mAddButton = findViewById(R.id.button_global_menu_add);
		mEditorButton = findViewById(R.id.button_global_menu_edit);
		mMonthButton = findViewById(R.id.button_global_menu_month);
		mHelpButton = findViewById(R.id.rbutton_global_menu_help);

		mTextViewConfigButton = (TextView) findViewById(R.id.textview_global_menu_config);
		mTextViewQuizButton = (TextView) findViewById(R.id.textview_global_menu_quiz);
		mTextViewStatButton = (TextView) findViewById(R.id.textview_global_menu_stat);
		mTextViewSyncButton = (TextView) findViewById(R.id.textview_global_menu_sync);
		mTextViewPlayerButton = (TextView) findViewById(R.id.textview_global_menu_player);
		mTextViewAddButton = (TextView) findViewById(R.id.textview_global_menu_add);
		mTextViewEditorButton = (TextView) findViewById(R.id.textview_global_menu_edit);
		mTextViewMonthButton = (TextView) findViewById(R.id.textview_global_menu_month);
		mTextViewHelpButton = (TextView) findViewById(R.id.textview_global_menu_help);

		mImageButtonPlayer = (ImageButton) findViewById(R.id.imagebutton_global_menu_player);
		mImageButtonEditor = (ImageButton) findViewById(R.id.imagebutton_global_menu_edit);
		mImageButtonStatistic = (ImageButton) findViewById(R.id.imagebutton_global_menu_agenda);
		mImageButtonQuiz = (ImageButton) findViewById(R.id.imagebutton_global_menu_quiz);
		mImageButtonClear = (ImageButton) findViewById(R.id.imagebutton_clear_edittext);
		mImageButtonConfig = (ImageButton) findViewById(R.id.imagebutton_global_menu_config);
		mImageButtonSelectLang = (ImageButton) findViewById(R.id.imagebutton_select_lang);
		mImagebutton_speak = (ImageButton) findViewById(R.id.imagebutton_speak);


		mButtonEmail = (ImageButton) findViewById(R.id.button_global_menu_email);
		mButtonHelp = (ImageButton) findViewById(R.id.button_global_menu_help);
		mButtonPlugin = (ImageButton) findViewById(R.id.button_global_menu_plugin);
		mButtonSearch = (ImageButton) findViewById(R.id.button_search);
		mEditTextSearch = (TextView) findViewById(R.id.edittext_search);
		mRootLayout = findViewById(R.id.layout_root);

		// Opens the VoiceRecognition activity.
		mImagebutton_speak.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SmartVocaDashBoardActivity.this, VoiceRecognition.class);
				startActivity(i);
			}

		});
		// Tapping the search field opens SearchActivity instead of editing the text in place.
		mEditTextSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(SmartVocaDashBoardActivity.this, SearchActivity.class);
				startActivity(i);
			}
		});

		// Clears only mSearchText; the text shown in mEditTextSearch is left as it is.
		mImageButtonClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchText = "";
			}

		});

		// Opens a history dialog built from the "history" JSON array in preferences. If the stored
		// string does not parse, the JSONException is printed and the dialog is not shown,
		// although its buttons still get listeners.
		mImageButtonSelectLang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog cd = new Dialog(SmartVocaDashBoardActivity.this, 1);
				cd.setContentView(R.layout.history_dialog);
				ListView listViewHistory = (ListView) cd.findViewById(R.id.listview_history);
				Button buttonClose = (Button) cd.findViewById(R.id.button_close);
				Button buttonDelete = (Button) cd.findViewById(R.id.button_delete);
				JSONArray historyArray;
				try {
					historyArray = new JSONArray(MyApplication.mPref.getString("history", "[]"));
					List<String> itemList = new ArrayList<String>();
					// Entries are listed in reverse, newest first: a stored ["cat","dog","eel"]
					// shows as eel, dog, cat.
					for (int i = historyArray.length() - 1; i >= 0; i--) {
						itemList.add(historyArray.getString(i));
					}
					String[] items = itemList.toArray(new String[0]);
					ArrayAdapter<?> adapter = new ArrayAdapter<Object>(
							SmartVocaDashBoardActivity.this,
							android.R.layout.simple_list_item_1, items);
					listViewHistory.setAdapter((android.widget.ListAdapter) adapter);
					cd.show();

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Delete stores "[]" and rebuilds the adapter from it, which empties the list
				// while the dialog stays open.
				buttonDelete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MyApplication.mEditor.putString("history", "[]");
						MyApplication.mEditor.commit();
						try {
							JSONArray historyArray = new JSONArray(
									MyApplication.mPref.getString("history", "[]"));
							List<String> itemList = new ArrayList<String>();
							for (int i = historyArray.length() - 1; i >= 0; i--) {
								itemList.add(historyArray.getString(i));
							}
							String[] items = itemList.toArray(new String[0]);
							ArrayAdapter<?> adapter = new ArrayAdapter<Object>(
									SmartVocaDashBoardActivity.this,
									android.R.layout.simple_list_item_1, items);
							listViewHistory.setAdapter((android.widget.ListAdapter) adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

				buttonClose.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						cd.dismiss();
					}
				});
				listViewHistory.setClickable(true);
				// Picking an entry makes its text the current query and opens SearchDicActivity
				// with it as "query".
				listViewHistory.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
						mSearchText = "" + ((TextView) v).getText();
						Intent i = new Intent(SmartVocaDashBoardActivity.this, SearchDicActivity.class);
						i.putExtra("query", mSearchText);
						startActivity(i);
						cd.dismiss();
					}
				});

			}
		});

		// Acts only when mSearchText is non-blank, and the created flag is read here with default
		// false. When that flag is false, a Korean notice dialog is built whose OK button saves
		// "isAlim" and opens the search. SearchDicActivity is also started directly with the
		// query. When the flag is true, no search is started.
		mButtonSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isBlank("" + mSearchText)) {
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SmartVocaDashBoardActivity.this);
					SharedPreferences.Editor editor = pref.edit();
					String SHARED_PREF_KEY_ISCREATED = pref.getString("shared_pref_key_iscreated", "iscreated");
					String SHARED_PREF_KEY_ISUPGRADED = pref.getString("shared_pref_key_isupgraded", "isupgraded");
					boolean isCreated = pref.getBoolean(SHARED_PREF_KEY_ISCREATED, false);
					if (!isCreated) {
						String alim =
						"1.검색 후 단어장에 바로 등록시 사전단어장을 이용하시거나 다른 단어장을 적절하게 이용해보셔요\n"
								+"2.입력한 단어 확인은 [단어장편집] 또는 [단어선택 창] 에서 할 수 있습니다\n"
								+"3.사전검색시 인터넷을 이용합니다\n"
								+"4.오류가 발생할 수 있습니다. 꼭 이메일로 알려주세요\n"
								+"5.뜻을 과하게 등록하지마세요 1개만 등록하셔도 [더많은 뜻,예문]을 클릭하면 확인할 수 있습니다\n"
								+"\n\n"
								+"읽어보셨으면 확인 눌러주세요"
								;
						String title = "꼭 읽어보세요!!!!!";
						final CommonDialog dialog = new CommonDialog(
								SmartVocaDashBoardActivity.this,
								title,
								R.layout.custom_message_dialog, alim);

						dialog.setPositiveOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								editor.putBoolean("isAlim", true);
								editor.commit();
								Intent i = new Intent(SmartVocaDashBoardActivity.this, SearchDicActivity.class);
								i.putExtra("query", mSearchText);
								startActivity(i);
							}
						});
						Intent i = new Intent(SmartVocaDashBoardActivity.this, SearchDicActivity.class);
						i.putExtra("query", mSearchText);
						startActivity(i);
					}
				}
			}
		});

		mImageButtonSoundfile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.mTabHost.setCurrentTab(7);
			}
		});

		mImageButtonPlayer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.mTabHost.setCurrentTab(5);
			}
		});

		mImageButtonEditor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.mTabHost.setCurrentTab(4);
			}
		});

		mImageButtonStatistic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.mTabHost.setCurrentTab(3);
			}
		});

		mImageButtonQuiz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.mTabHost.setCurrentTab(2);
			}
		});

		mImageButtonConfig.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.mTabHost.setCurrentTab(1);
			}
		});

		// Asks MainActivity.mBillingService to purchase the fixed premium item; a false result
		// shows PROGRESS_COMMON_DIALOG, and any exception is logged.
		mButtonEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String sku = "com.evvovex.android.app.smartvoca_labs.premium";
					String name = "com.evvovex.android.app.smartvoca_labs";
					boolean reqSuccess = MainActivity.mBillingService.requestPurchase(sku, name);
					if (!reqSuccess) {
						showDialog(PROGRESS_COMMON_DIALOG);
					}
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
				}
			}
		});

		mButtonHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					MainActivity.mTabHost
							.setCurrentTab(9);
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
				}
			}
		});

		// Removing the dialog before showing it makes onCreateDialog build a new list dialog each
		// time, so the row listener is bound to that instance.
		mButtonPlugin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				removeDialog(DIALOG_DOWNLOAD);
				showDialog(DIALOG_DOWNLOAD);
			}

		});

		// "showhelp" is reset to false every time the buttons are bound.
		MyApplication.mEditor.putBoolean("showhelp", false);
		MyApplication.mEditor.commit();
	}

	/**
	 * Process-wide marker of the import: empty until the first onCreate() sets it to "STARTED",
	 * and nothing in this class clears it.
	 */
	public static String INIT_MAIN = "";

	public static boolean isAvailableSpeak() {
		return isAvailableSpeak;
	}

	/**
	 * Imports the built-in workbook. onPreExecute configures, but does not show, the database
	 * progress dialog. doInBackground creates tables, adds the default group and inserts every
	 * row, and progress goes to MainActivity's global progress bar. onPostExecute clears the
	 * created and upgraded flags when the task was not interrupted.
	 */
	public class DataBaseLoadTask extends
			AsyncTask<Void, Integer, Void> {

		/**
		 * Set by onCancelled; insertValues returns as soon as it reads true before the next row.
		 */
		private boolean interrupted = false;
		private String mCurrentDicName = "";
		private String TAG;
		public static final String AUTHORITY = "com.evvovex.android.app.smartvoca_labs";
		public static final String DIC_PATH = "dic";
		public static final String DIC_CONTENTS_PATH = "dicContents";
		/**
		 * Provider URIs whose inserts return the new row's URI, from which the id is read as the
		 * second path segment.
		 */
		public final Uri DIC_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + DIC_PATH);
		public final Uri DIC_CONTENTS_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + DIC_CONTENTS_PATH);

		@Override
		protected void onPreExecute() {

			if (mProgressDialogDatabase == null) {
				mProgressDialogDatabase = new ProgressDialog(SmartVocaDashBoardActivity.this);
			}
			mProgressDialogDatabase
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialogDatabase.setMessage(getResources().getString(
					R.string.msg_database_loading));
			// Progress and max start at 0 for each run.
			mProgressDialogDatabase.setProgress(0);
			mProgressDialogDatabase.setMax(0);
		}

		/**
		 * Deletes content rows whose dictionary has fixed 'Y' and whose dic_id exceeds the
		 * "lastDicId" preference (default 0). For example, with lastDicId 12 only rows of such
		 * dictionaries with dic_id 13 or above are removed.
		 */
		@Override
		protected void onCancelled() {
			interrupted = true;
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(SmartVocaDashBoardActivity.this);
			String condition = " WHERE (select fixed from dic where _id = dic_contents.dic_id) = 'Y' "
					+ " AND dic_id > "+ pref.getInt("lastDicId", 0);
			SmartVocaDaoSpace.DicContentsDao.removeDicContents (DbProvider.getOpenHelper().getWritableDatabase(), condition);
		}

		/**
		 * Order matters: the tables must exist before addDefaultDic and insertValues write to
		 * them.
		 */
		@Override
		protected Void doInBackground(Void... f) {
			createTables();
			addDefaultDic();
			insertValues();
			return null;
		}

		/**
		 * progress[0] is the row count so far and progress[1] the total, as published by
		 * insertValues; {150, 600} shows 150 of 600.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			MainActivity.progressbarGlobal.setVisibility(View.VISIBLE);
			MainActivity.progressbarGlobal.setProgress(progress[0]);
			MainActivity.progressbarGlobal.setMax(progress[1]);

		}

		/**
		 * On success the flags are cleared so later creations skip the import, the global bar is
		 * hidden and a Korean completion toast is shown; the final log line runs in every case.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (!interrupted) {

				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(SmartVocaDashBoardActivity.this);
				SharedPreferences.Editor e = pref.edit();
				String SHARED_PREF_KEY_ISUPGRADED = pref.getString(
						"shared_pref_key_isupgraded", "isupgraded");
				String SHARED_PREF_KEY_ISCREATED = pref.getString(
						"shared_pref_key_iscreated", "iscreated");
				e.putBoolean(SHARED_PREF_KEY_ISUPGRADED, false);
				e.putBoolean(SHARED_PREF_KEY_ISCREATED, false);

				e.commit();

				MainActivity.progressbarGlobal.setVisibility(View.GONE);
				Toast.makeText(SmartVocaDashBoardActivity.this, "초기화가 완료되었습니다", Toast.LENGTH_SHORT).show();
			}
			Log.e(TAG, "endendend");
		}
		
		private void createTables() {
			SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
			SmartVocaDaoSpace.createTables(SmartVocaDashBoardActivity.this, db);
		}

		// imports every sheet of the built-in workbook as a vocabulary, split into parts of "split" words
		private void insertValues() {
			// Uses the activity's mPref.
			SharedPreferences pref = mPref;
			SharedPreferences.Editor edit = pref.edit();

			try {
				Sheet[] mySheetArr;
				ContentValues cv = new ContentValues();
				// "split" is the number of words per dictionary; 0, the default, keeps one
				// dictionary per sheet.
				int split = pref.getInt("split", 0);

				Workbook myWorkbook = Workbook.getWorkbook(getResources().openRawResource(R.raw.builtin));

				SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
				publishProgress(new Integer[] { 0, 0 });

				// The first pass sums the rows of all sheets for the progress total; sheets of 250
				// and 80 rows give 330.
				int rowTotal = 0;
				for (Sheet mySheet : mySheetArr = myWorkbook.getSheets()) {
					rowTotal = rowTotal + (int) mySheet.getRows();
				}

				int rowIndex;
				int rowTotalIndex = 0;
				// Per sheet, column 0 gives the word ("eng") and column 1 the meaning ("han");
				// every row from index 0 is imported, with no header skipped.
				for (Sheet mySheet : mySheetArr = myWorkbook.getSheets()) {
					rowIndex = 0;
					int rowTotSheet = (int) mySheet.getRows();
					int colAddress = 0;
					int colMean = 1;
					int index = 1;
					int currentDicId = 0;
					String dicNameRaw = "";
					dicNameRaw = mySheet.getName();
					// A sheet with an empty name is imported as "no title".
					dicNameRaw = StringUtils.defaultIfEmpty(dicNameRaw, "no title");
					final String title = dicNameRaw;
					mCurrentDicName = title;

					// The earlier vocabulary named after the sheet and its numbered parts
					// "name(001)", "name(002)" and so on are deleted first, so running the import
					// again replaces them rather than adding to them.
					db.delete("dic", SmartVocaDaoSpace.DicDao.WHERE_NAME_OR_PARTS, new String[]{title, title, title, title});

					// A single dictionary named after the sheet is made when split is 0 or the
					// sheet fits: with split 100, an 80-row sheet gives one dictionary. Otherwise
					// the loop below opens numbered parts.
					if (split == 0 || rowTotSheet <= split) {
						dicNameRaw = mCurrentDicName;
						ContentValues initialValues = new ContentValues();

						initialValues.put("dic_name", dicNameRaw);
						initialValues.put("desc", dicNameRaw);
						Uri insertedVoca = getContentResolver().insert(DIC_URI,
								initialValues);
						currentDicId = Integer.parseInt(insertedVoca
								.getPathSegments().get(1));
					}
					// Resets the global bar to 0 of 0 before each sheet's rows.
					publishProgress(new Integer[] { 0, 0 });
					while (rowIndex < rowTotSheet) {
						if (interrupted)
							return;
						// A new part starts at rows 1, split+1, 2*split+1, ... of the sheet (index
						// counts from 1). With split 100, row 1 gives "(001)", row 101 gives
						// "(002)" and row 201 gives "(003)", since (index - 1) / split + 1 is 1, 2
						// and 3.
						if (split != 0 && (index - 1) % split == 0
								&& rowTotSheet > split) {
							// %03d pads to three digits, so part 7 becomes "(007)"; part 1000 and
							// above simply grows wider.
							dicNameRaw = new StringBuilder().append(title)
									.append("(")
									.append(String.format("%03d", (index - 1) / split
											+ 1)).append(")").toString();
							ContentValues initialValues = new ContentValues();

							initialValues.put("dic_name", dicNameRaw);
							initialValues.put("desc", dicNameRaw);
							Uri insertedVoca = getContentResolver().insert(
									DIC_URI, initialValues);
							currentDicId = Integer.parseInt(insertedVoca
									.getPathSegments().get(1));
						}
						// The same ContentValues is reused for each row, so it is cleared to drop
						// the previous row's keys.
						cv.clear();
						cv.put("dic_id", currentDicId);
						cv.put(
								"eng",
								StringUtils.trimToEmpty(mySheet.getCell(colAddress, rowIndex)
										.getContents()));
						// Any failure reading the meaning cell stores an empty meaning, and the
						// word row is still inserted.
						try {
							cv.put(
									"han",
									StringUtils.trimToEmpty(mySheet.getCell(colMean, rowIndex)
											.getContents()));
						} catch (Exception e) {
							cv.put("han", "");
							Log.e(TAG, "" + e.getMessage());
						}
						getContentResolver().insert(DIC_CONTENTS_URI, cv);
						rowIndex = rowIndex + 1;
						rowTotalIndex = rowTotalIndex + 1;
						index = index + 1;
						// Progress counts rows across all sheets, so the bar runs once from 0 to
						// rowTotal over the whole workbook.
						publishProgress(new Integer[] { rowTotalIndex,
								rowTotal });
					}
				}
			} catch (FileNotFoundException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, "" + e.getMessage());
			} catch (BiffException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Looks up mSearchText. The Integer argument picks the source: null uses htmlToMap, 0 uses
	 * htmlToMapEE and 1 uses htmlToMapExample. The task downloads a pronunciation file, caches the
	 * map under the current tab, and opens SearchDicActivity with the result.
	 */
	public class DicLoadTask extends AsyncTask<Integer, Integer, Map<String, List<?>>> {

		private String TAG;
		private boolean interrupted = false;
		private boolean isAudioFileOk = false;
		private boolean isEE = false;

		/**
		 * Builds mDicDialog on first use. On a cache miss it shows and dismisses
		 * PROGRESS_PRONUN_DIALOG, which leaves mProgressDialogPronun created, as playUrl's
		 * completion listener requires, and then shows the loading dialog.
		 */
		@Override
		protected void onPreExecute() {
			try {
				if (mDicDialog == null) {
					mCurrentTabName = "han";
					mDicDialog = new Dialog(SmartVocaDashBoardActivity.this, 1);
					mDicDialog.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							mCurrentTabName = "han";
							mDialogMap.remove("eng");
							mDialogMap.remove("han");
							mDialogMap.remove("exam");
						}
					});
				}
				if (mDialogMap.get(mCurrentTabName) == null) {

					if (TextUtils.equals(mCurrentTabName, "han")) {
						// Appends the search field's text to the stored history, duplicates
						// included: ["cat"] plus "dog" becomes ["cat","dog"], which the history
						// dialog lists as dog, cat.
						JSONArray historyArray = new JSONArray(MyApplication.mPref.getString("history", "[]"));
						historyArray.put("" + mEditTextSearch.getText());
						MyApplication.mEditor.putString("history", historyArray.toString());
						MyApplication.mEditor.commit();
					}
					showDialog(PROGRESS_PRONUN_DIALOG);
					dismissDialog(PROGRESS_PRONUN_DIALOG);
					showDialog(PROGRESS_DIC_DIALOG);
				}
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
			}

		}

		/**
		 * Removes the loading dialog, so the next showDialog builds it again.
		 */
		@Override
		protected void onCancelled() {
			interrupted = true;
			cancel(true);
			removeDialog(PROGRESS_DIC_DIALOG);
		}

		@Override
		protected Map<String, List<?>> doInBackground(Integer... v) {
			Map<String, List<?>> m = null;
				// A cache hit returns the stored map without any network access.
				if (mDialogMap.get(mCurrentTabName) == null) {
					try {
						// Any other argument leaves m null. The following m.get then throws, the
						// exception is caught and null is cached, which counts as a miss on the
						// next lookup.
						if (v[0] == null) {
							m = RemoteFileDownloadUtil.htmlToMap("" + mSearchText);
						}else if (v[0]==0) {
							isEE = true;
							m = RemoteFileDownloadUtil.htmlToMapEE("" + mSearchText);
						} else if (v[0]==1) {
							isEE = true;
							m = RemoteFileDownloadUtil.htmlToMapExample("" + mSearchText);
						}
					// Uses the first "mp3file" URL when the map lists one, and otherwise downloads
					// by the word text alone.
					if(m.get("mp3file").size()>0){
						isAudioFileOk = RemoteFileDownloadUtil.downloadVoiceFileFromInternet(
								new URL("" +m.get("mp3file").get(0)), "" + mSearchText, "" + mSearchText, true);
					}else{
						isAudioFileOk = RemoteFileDownloadUtil.downloadVoiceFileFromInternet("" + mSearchText, "" + mSearchText, true);
					}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "" + e.getMessage());
					}
					mDialogMap.put(mCurrentTabName, m);
				} else {
					m = (Map<String, List<?>>) mDialogMap
							.get(mCurrentTabName);

				}
			return m;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mProgressDialogDatabase.setProgress((int) progress[0]);
			mProgressDialogDatabase.setMax((int) progress[1]);
		}

		/**
		 * Strips '?', '*' and '|' from the path and opens the file by descriptor. It then resets,
		 * sets the source, prepares synchronously and starts the new player.
		 */
		private void playSong(String songPath) throws IllegalArgumentException,
				IllegalStateException, IOException {

			mp = new MediaPlayer();
			String s = songPath.replaceAll("[\\?|\\*]", "");
			FileInputStream fis = new FileInputStream(s);
			FileDescriptor fd = fis.getFD();
			try {
				while (mp.isPlaying()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mp = new MediaPlayer();
			}
			mp.reset();
			mp.setDataSource(fd);
			mp.prepare();
			mp.start();
			mp.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {

				}
			});
		}

		/**
		 * Removes every "%21" from the URL and stops any player that is still playing. A new
		 * player prepares the stream synchronously. The prepared listener starts playback and
		 * dismisses PROGRESS_PRONUN_DIALOG, and completion dismisses it again and sets a Korean
		 * network-speed message on it.
		 */
		private void playUrl(String songPath, String text)
				throws IllegalArgumentException, IllegalStateException,
				IOException {

			Log.e(TAG, songPath);

			String s = StringUtils.remove(songPath, "%21");

			try {
				if (mp != null && mp.isPlaying()) {
					mp.stop();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			mp = new MediaPlayer();
			mp.stop();
			mp.reset();
			mp.setDataSource(SmartVocaDashBoardActivity.this,
					Uri.parse(s));

			mp.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					dismissDialog(PROGRESS_PRONUN_DIALOG);
				}
			});
			mp.prepare();

			mp.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
					dismissDialog(PROGRESS_PRONUN_DIALOG);
					((ProgressDialog) mProgressDialogPronun)
							.setMessage("발음 로딩중...\n네트워크 상태에 따라 매우느릴 수 있습니다.\n가급적 WIFI를 이용하세요");
				}
			});

		}

		/**
		 * Passes the map as "data", cast to HashMap, so a map of another type throws
		 * ClassCastException, while null passes through. "query" is taken from the search field
		 * text, not from mSearchText.
		 */
		@Override
		protected void onPostExecute(Map<String, List<?>> map) {
			removeDialog(PROGRESS_DIC_DIALOG);
			final Intent i = new Intent(SmartVocaDashBoardActivity.this,
					SearchDicActivity.class);
			i.putExtra("data", ( HashMap) map);
			i.putExtra("query", "" + mEditTextSearch.getText());
			startActivity(i);

		}
	}

	/**
	 * Stores a looked-up word. Its single argument holds "map" (the fetched dictionary map), "han"
	 * (the chosen meaning) and "id" (the target dictionary id). It inserts a content row, a
	 * pronunciation row, and each meaning with its examples.
	 */
	public class DicInsertTask extends AsyncTask<Map, Integer, Map<String, List<String>>> {

		private String TAG;
		private boolean interrupted = false;

		/**
		 * A failure showing the spinner is only logged, so the insert still runs.
		 */
		@Override
		protected void onPreExecute() {
			try {
				showDialog(PROGRESS_INSERT_DIALOG);
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
			}

		}

		@Override
		protected void onCancelled() {
			interrupted = true;
			cancel(true);
			removeDialog(PROGRESS_INSERT_DIALOG);
		}

		@Override
		protected Map<String, List<String>> doInBackground(Map... m) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SmartVocaDashBoardActivity.this);
			SharedPreferences.Editor edit = pref.edit();

			Map<String, List<?>> map = (Map<String, List<?>>) m[0].get("map");
			String han = "" + m[0].get("han");
			// Downloads the word's voice file before the rows are written; the result is not
			// checked.
			RemoteFileDownloadUtil.downloadVoiceFileFromInternet(
					"" + mSearchText, han, true);

			Uri DIC_URI = Uri
					.parse("content://com.evvovex.android.app.smartvoca_labs/dic");
			Uri DIC_CONTENTS_URI = Uri
					.parse("content://com.evvovex.android.app.smartvoca_labs/dicContents");
			ContentValues cv = new ContentValues();
			cv.clear();
			// The dictionary id is stored as its string form.
			cv.put("dic_id", "" +m[0].get("id"));
			String word = StringUtils.trim("" + mSearchText);
			cv.put("eng", word);
			cv.put("han", "" + m[0].get("han"));
			getContentResolver().insert(DIC_CONTENTS_URI, cv);

			cv.clear();
			cv.put("eng", word);
			// Phonetic entries are joined with spaces, so ["a","b"] gives "a b". A missing list
			// throws, is caught and leaves an empty string.
			String pronun="";
			try {
				for (Object p : map.get("phonetic")) {
					pronun += "" + p + " ";
				}
			} catch (Exception e) {
				e.printStackTrace();
				pronun = "";
			}
			// Blank phonetics are stored as "none".
			cv.put("pronun", StringUtils.defaultIfEmpty(StringUtils.trim(pronun), "none"));
			Uri DIC_PRONUN_URI = Uri
					.parse("content://com.evvovex.android.app.smartvoca_labs/"
							+ DbProvider.PRONUN_PATH);
			if(!StringUtils.isBlank(cv.getAsString("pronun"))){
				getContentResolver().insert(DIC_PRONUN_URI, cv);
			}

			Uri DIC_EXAMPLE_URI = Uri
					.parse("content://com.evvovex.android.app.smartvoca_labs/"
							+ DbProvider.EXAMPLE_PATH);
			Uri DIC_MEAN_URI = Uri
					.parse("content://com.evvovex.android.app.smartvoca_labs/"
							+ DbProvider.MEAN_PATH);
			// Examples line up with meanings by index: meaning i uses exampleList.get(i). meanNum
			// also advances past blank meanings, so for meanings ["x","","y"], "y" takes the
			// examples at index 2.
			List<List<String>> exampleList = (List<List<String>>) map.get("example");
			if (map.get("mean") != null && map.get("mean").size() > 0) {
				int meanNum = 0;
				for (Object mean : map.get("mean")) {
					if(!StringUtils.isBlank(""+mean)){
					cv.clear();
					cv.put("eng", word);
					cv.put("mean", "" + mean);
					Uri uri2 = getContentResolver().insert(DIC_MEAN_URI, cv);
					// The new meaning's id, read from the returned URI, links each of its example
					// rows.
					int insertedMeanId = Integer.parseInt(uri2.getPathSegments().get(1));
					List<String> exList = exampleList.get(meanNum);
					for (String ex : exList) {
						cv.clear();
						cv.put("eng", word);
						cv.put("mean_id", insertedMeanId);
						// Line breaks are removed from each example before storing.
						cv.put("example", ex.replace("\n", ""));
						getContentResolver().insert(DIC_EXAMPLE_URI, cv);
					}
					}
					meanNum++;
				}
			}

			// The result is always null; onPostExecute only removes the insert spinner.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Map<String, List<String>> map) {
			removeDialog(PROGRESS_INSERT_DIALOG);
		}

	}
}
