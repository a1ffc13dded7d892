/*
 * Runs vocabulary playback as an Android service: bound clients send control messages through a
 * Messenger, IncomingHandler dispatches them to load a word list or to play, pause, rewind and
 * skip, and status goes back to every registered client through broadcastMessage. Word data lives
 * in the static lists of the nested Data class, which the initData overloads fill from
 * content-provider queries and filter against the blocked list unless the showblocked preference
 * or quiz mode is on. Playback runs in a GoingPlayerTask that loops over the current index. Each
 * pass sends display messages, plays a sound file or text-to-speech, sleeps for preference-set
 * intervals and advances through incIndex. rewPlayer, ffPlayer and playPlayer interrupt and cancel
 * any running task before they start a new one.
 */
package com.evvovex.android.app.smartvoca_labs.module.other;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.misc.RemoteFileDownloadUtil;
import com.evvovex.android.app.smartvoca_labs.misc.SmartVocaDaoSpace;
import com.evvovex.android.app.smartvoca_labs.module.MainActivity;
import com.zalnevia.app.wordplus.consts.Consts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbProviderConstants;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;

public class GoingPlayerService extends Service {
	private boolean isServiced = false;
	/**
	 * Messengers of registered clients. broadcastMessage walks this from the end and drops any
	 * entry whose send throws, so dead clients are removed as a side effect of sending.
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	int mValue = 0;
	/**
	 * Request codes that clients put in Message.what; IncomingHandler switches on them.
	 * MSG_INIT_DATA is 0 and carries the list id in arg1.
	 */
	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_SET_VALUE = 3;
	public static final int MSG_INIT_DATA = 0;
	public static final int MSG_PLAY_PLAYER = 4;
	public static final int MSG_PAUSE_PLAYER = 5;
	public static final int MSG_REW_PLAYER = 6;
	public static final int MSG_FF_PLAYER = 7;
	public static final int MSG_BLOCK_WORD = 8;
	public static final int MSG_STAR_WORD = 9;
	/**
	 * onBind hands out this Messenger's binder, so every client request arrives as a Message on
	 * IncomingHandler, on the thread whose looper it was created with.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	public Context mCtx;
	/**
	 * Player for the last sound file. playSong waits for it to finish, releases it and replaces it
	 * with a new one.
	 */
	MediaPlayer mp = null;
	/**
	 * Reused by updateRecentDB, which clears it before each fill.
	 */
	ContentValues cv = new ContentValues();
	/**
	 * Base pause in milliseconds. The default pauses are twice this (2000 ms) after each side of a
	 * word, and eight times this (8000 ms) before a quiz answer.
	 */
	private static final int MYVALUE_DEFAULT_INTERVAL = 1000;
	private GoingPlayerTask mGoingPlayerTask;
	private NotificationManager mNM;
	private SharedPreferences mPref;
	private static final int MYACTION_CHECK_TTS_DATA = 1000;
	/**
	 * Static, so GoingPlayerTask and the service share one engine. It is created in onCreate, gets
	 * the US locale once its init succeeds, and is shut down and set to null in onDestroy.
	 */
	public static TextToSpeech mTts;
	public static final String TAG = "GoingPlayerService";

	private final LocalBinder mBinder = new LocalBinder();

	/**
	 * Shared word state. mEngList and mHanList are parallel: entry i of each is one word and its
	 * meaning. When filled, mContents holds them as elements 0 and 1. mMaxIndex is the last valid
	 * index and is -1 for an empty list.
	 */
	public static class Data {
		public static List<List<String>> mContents;
		public static List<String> mEngList;
		public static List<String> mHanList;
		public static List<String> mBlockedList;
		public static List<String> mStarredList;
		public static List<String> mQuizList;
		public static List<String> mEngFakeList;
		public static List<String> mHanFakeList;
		/**
		 * Current position in the parallel lists; the playback task reads it on each pass and
		 * incIndex/decIndex move it.
		 */
		public static Integer mIndex = 0;
		public static int mMaxIndex = 0;
		public static String mSelectedVocaName;
		public static int nRecent = 0;
	}

	SecureRandom mRandom = new SecureRandom();
	/**
	 * Indexes pushed while playing in random or quiz order. When its size equals mEngList's size,
	 * every word has been drawn once and the pass counts as finished.
	 */
	public static Stack<Integer> indexHistoryList = new Stack<Integer>();
	boolean mIsBlackHan = false;

	/**
	 * Codes sent to clients in Message.what; arg1 usually carries Data.mIndex.
	 */
	public static final short MYACTION_INIT_OK = 999;
	public static final short MYACTION_AUTOPLAY_FALSE = 778;
	public static final short MYACTION_DISPLAY_ANSWER = 911;

	public static final short MYACTION_TTS_INSTALL = 888;
	public static final short MYACTION_LANG_NOT_SUPPORTED = 1009;
	public static final short MYACTION_DISPLAY_SOURCE = 1000;
	public static final short MYACTION_DISPLAY_TARGET = 1001;
	public static final short MYACTION_DISPLAY_STATE = 1002;
	public static final short MYACTION_ROBOT_STOP = 1003;
	public static final short MYACTION_ROBOT_START = 1004;
	public static final short MYACTION_SPEECH_SOURCE_START = 1005;
	public static final short MYACTION_NEXT_SOURCE = 1006;
	public static final short MYACTION_UPDATE_DB = 1007;
	public static final short MYACTION_SHOW_TOAST = 1008;
	public static final short MYACTION_STOP_OK = 99;
	/**
	 * Ids of the built-in lists that initData(int) and getVocaName handle specially; any other id
	 * is treated as a dictionary row id.
	 */
	public static final int RECENT_VOCA_ID = 99995;
	public static final int INCORRECT_VOCA_ID = 99996;
	public static final int STARRED_VOCA_ID = 99997;
	public static final int BLOCKED_VOCA_ID = 99998;
	public static final int FAILED_VOCA_ID = 99999;
	public static final short STATE_PLAYING = 1;
	public static final short STATE_STOP = 0;

	/**
	 * Set to STATE_PLAYING whenever a task is started and to STATE_STOP by stopPlayer.
	 */
	public static short status = 0;
	/**
	 * In quiz mode blocked words are not filtered, order is random, extra pauses and an answer
	 * message are added, and the database updates in updateDB and updateRecentDB are skipped.
	 */
	public static int cPlayMode = Consts.PLAY_NORMAL_MODE;

	@Override
	public void onCreate() {
		// The engine is built asynchronously: setLanguage waits for onInit, and a failed init
		// leaves the language unset.
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			mTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						try {
							mTts.setLanguage(Locale.US);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage() + "");
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Posts the ongoing notification that onDestroy cancels.
		showNotification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		isServiced = true;
		showNotification();

		// TTS Rate
		String key = "tts_speed_rate";
		// The stored rate runs on a scale where 50 is normal speed: 50 gives 1.0f and 100 gives
		// 2.0f. GoingPlayerTask.onPreExecute applies the same stored rate before each run.
		mTts.setSpeechRate(Float.valueOf(Integer.toString(mPref.getInt(key, 50))) / Float.valueOf("50"));
		return START_STICKY;
	}

	/**
	 * Replaces the word lists with the given pair, or with filtered copies. It reads
	 * Data.mBlockedList and appends to Data.mContents, so an initData overload must have created
	 * them first. It then tells clients INIT_OK with the current index and clears the play
	 * history.
	 */
	public void init(List<String> engList, List<String> hanList) {
		if (mPref.getBoolean("showblocked", false) || cPlayMode == Consts.PLAY_QUIZ_MODE) {
			Data.mEngList = engList;
			Data.mHanList = hanList;
		} else {
			// i follows the position in engList so hanList.get(i) stays aligned when entries are
			// skipped. Example: engList [a, b, c] with b blocked gives eng [a, c] and han
			// [hanList[0], hanList[2]].
			int i = 0;
			// This loop copies the non-blocked entries of engList and hanList into fresh lists.
			Data.mEngList = new ArrayList<String>();
			Data.mHanList = new ArrayList<String>();
			for (String eng : engList) {
				if (!Data.mBlockedList.contains(eng)) {
					Data.mEngList.add(eng);
					Data.mHanList.add(hanList.get(i));
				}
				i++;
			}
		}
		Data.mContents.add(Data.mEngList);
		Data.mContents.add(Data.mHanList);
		Message msg = Message.obtain(null, MYACTION_INIT_OK, Data.mIndex, 0, null);
		broadcastMessage(msg);
		indexHistoryList.clear();
	}

	/**
	 * Rebuilds every Data list from the providers, then takes the words from the passed maps under
	 * the keys "eng" and "han". It does not restore a saved index; it ends by sending INIT_OK with
	 * the current index.
	 */
	public void initData(List<Map<String, String>> passedList) {
		Data.mContents = new ArrayList<List<String>>();
		Data.mEngList = new ArrayList<String>();
		Data.mHanList = new ArrayList<String>();
		Data.mBlockedList = new ArrayList<String>();
		Data.mStarredList = new ArrayList<String>();
		Data.mQuizList = new ArrayList<String>();
		Cursor cur;

		// moveToFirst returns false on an empty cursor, so each list simply stays empty. Blocked
		// and starred words come from column 2, incorrect quiz words from column 1.
		cur = getContentResolver().query(DbProviderConstants.Blocked.CONTENT_URI, null, null, null, null);
		if (cur.moveToFirst()) {
			do {
				Data.mBlockedList.add(cur.getString(2));
			} while (cur.moveToNext());
		}
		cur.close();

		cur = getContentResolver().query(DbProviderConstants.Starred.CONTENT_URI, null, null, null, null);
		if (cur.moveToFirst()) {
			do {
				Data.mStarredList.add(cur.getString(2));
			} while (cur.moveToNext());
		}
		cur.close();

		cur = getContentResolver().query(DbProviderConstants.DicQuiz.CONTENT_URI_INCORRECT, null, null, null, null);
		if (cur.moveToFirst()) {
			do {
				Data.mQuizList.add(cur.getString(1));
			} while (cur.moveToNext());
		}
		cur.close();

		// " LIMIT n" is passed as the sortOrder argument, with n taken from the recentlimit
		// preference (default "50"). Only the row count is kept, as Data.nRecent.
		cur = getContentResolver().query(DbProviderConstants.Recent.CONTENT_URI, null, null, null, " LIMIT " + mPref.getString("recentlimit", "50"));
		Data.nRecent = cur.getCount();
		cur.close();

		// The selected dictionary id defaults to 1 when the preference is unset.
		int id = mPref.getInt("SelectedVoca", 1);
		Data.mSelectedVocaName = getVocaName(id);
		ContentUris.withAppendedId(DbProviderConstants.DicContents.CONTENT_URI, id);

		if (mPref.getBoolean("showblocked", false) || cPlayMode == Consts.PLAY_QUIZ_MODE) {
			for (Map<String, String> m : passedList) {
				Data.mEngList.add(m.get("eng"));
				Data.mHanList.add(m.get("han"));
			}
		} else {
			for (Map<String, String> m : passedList) {
				if (!Data.mBlockedList.contains(m.get("eng"))) {
					Data.mEngList.add(m.get("eng"));
					Data.mHanList.add(m.get("han"));
				}
			}
		}

		indexHistoryList.clear();
		// mContents and mMaxIndex are set from the filtered lists, as in the other initData versions.
		Data.mContents.add(Data.mEngList);
		Data.mContents.add(Data.mHanList);
		Data.mMaxIndex = Data.mEngList.size() - 1;
		Message msg = Message.obtain(null, MYACTION_INIT_OK, Data.mIndex, 0, null);
		broadcastMessage(msg);

	}

	/**
	 * Same rebuild as the list overload, but the words come from the selected dictionary's content
	 * rows, columns 2 (word) and 3 (meaning). It sends no message, and it may restore a saved
	 * index.
	 */
	public void initData() {
		Data.mContents = new ArrayList<List<String>>();
		Data.mEngList = new ArrayList<String>();
		Data.mHanList = new ArrayList<String>();
		Data.mBlockedList = new ArrayList<String>();
		Data.mStarredList = new ArrayList<String>();
		Data.mQuizList = new ArrayList<String>();
		Cursor cur;

		cur = getContentResolver().query(DbProviderConstants.Blocked.CONTENT_URI, null, null, null, null);
		if (cur.moveToFirst()) {
			do {
				Data.mBlockedList.add(cur.getString(2));
			} while (cur.moveToNext());
		}
		cur.close();

		cur = getContentResolver().query(DbProviderConstants.Starred.CONTENT_URI, null, null, null, null);
		if (cur.moveToFirst()) {
			do {
				Data.mStarredList.add(cur.getString(2));
			} while (cur.moveToNext());
		}
		cur.close();

		cur = getContentResolver().query(DbProviderConstants.DicQuiz.CONTENT_URI_INCORRECT, null, null, null, null);
		if (cur.moveToFirst()) {
			do {
				Data.mQuizList.add(cur.getString(1));
			} while (cur.moveToNext());
		}
		cur.close();

		cur = getContentResolver().query(DbProviderConstants.Recent.CONTENT_URI, null, null, null, " LIMIT " + mPref.getString("recentlimit", "50"));
		Data.nRecent = cur.getCount();
		cur.close();

		int id = mPref.getInt("SelectedVoca", 1);
		Data.mSelectedVocaName = getVocaName(id);
		Uri u = ContentUris.withAppendedId(DbProviderConstants.DicContents.CONTENT_URI, id);
		Cursor cur0 = getContentResolver().query(u, null, null, null, null);

		if (mPref.getBoolean("showblocked", false) || cPlayMode == Consts.PLAY_QUIZ_MODE) {
			if (cur0.moveToFirst()) {
				do {
					Data.mEngList.add(cur0.getString(2));
					Data.mHanList.add(cur0.getString(3));
				} while (cur0.moveToNext());
			}
		} else {
			if (cur0.moveToFirst()) {
				do {
					if (!Data.mBlockedList.contains(cur0.getString(2))) {
						Data.mEngList.add(cur0.getString(2));
						Data.mHanList.add(cur0.getString(3));
					}
				} while (cur0.moveToNext());
			}
		}

		Data.mContents.add(Data.mEngList);
		Data.mContents.add(Data.mHanList);
		Data.mMaxIndex = Data.mEngList.size() - 1;

		// The saved position is stored under the dictionary id as a string. For example, with
		// SelectedVoca = 7 it reads the int preference "7", defaulting to 0.
		if (mPref.getBoolean("continue", true) && !mPref.getBoolean("background", false)) {
			Data.mIndex = mPref.getInt(String.valueOf(mPref.getInt("SelectedVoca", 0)), 0);
		}
		indexHistoryList.clear();
	}

	/**
	 * Loads the list chosen by id. Built-in ids read their own tables, and dictionary ids read
	 * content rows with blocked filtering. It then sets mMaxIndex, picks the start index and stops
	 * playback when nothing was loaded.
	 */
	public void initData(int id) {
		Cursor cur;
		Data.mContents = new ArrayList<List<String>>();
		Data.mEngList = new ArrayList<String>();
		Data.mHanList = new ArrayList<String>();
		Data.mBlockedList = new ArrayList<String>();
		Data.mStarredList = new ArrayList<String>();
		Data.mQuizList = new ArrayList<String>();
		Data.mSelectedVocaName = getVocaName(id);

		cur = getContentResolver().query(DbProviderConstants.Blocked.CONTENT_URI, null, null, null, null);
		if (cur.moveToFirst()) {
			do {
				Data.mBlockedList.add(cur.getString(2));
			} while (cur.moveToNext());
		}
		cur.close();

		cur = getContentResolver().query(DbProviderConstants.Starred.CONTENT_URI, null, null, null, null);
		if (cur.moveToFirst()) {
			do {
				Data.mStarredList.add(cur.getString(2));
			} while (cur.moveToNext());
		}
		cur.close();

		cur = getContentResolver().query(DbProviderConstants.DicQuiz.CONTENT_URI_INCORRECT, null, null, null, null);
		if (cur.moveToFirst()) {
			do {
				Data.mQuizList.add(cur.getString(1));
			} while (cur.moveToNext());
		}
		cur.close();

		cur = getContentResolver().query(DbProviderConstants.Recent.CONTENT_URI, null, null, null, " LIMIT " + mPref.getString("recentlimit", "50"));
		Data.nRecent = cur.getCount();
		cur.close();

		// Built-in lists take both columns straight from their table. Only FAILED_VOCA_ID and the
		// dictionary branch apply the blocked filter.
		switch (id) {
			case RECENT_VOCA_ID:
				cur = getContentResolver().query(DbProviderConstants.Recent.CONTENT_URI, null, null, null, " LIMIT " + mPref.getString("recentlimit", "50"));
				if (cur.moveToFirst()) {
					do {
						Data.mEngList.add(cur.getString(2));
						Data.mHanList.add(cur.getString(3));
					} while (cur.moveToNext());
				}
				cur.close();
				break;
			case INCORRECT_VOCA_ID:
				// The incorrect-answer table uses the quizlimit preference, with the word in
				// column 1 and the meaning in column 2 rather than 2 and 3.
				cur = getContentResolver().query(DbProviderConstants.DicQuiz.CONTENT_URI_INCORRECT, null, null, null, " LIMIT " + mPref.getString("quizlimit", "50"));
				if (cur.moveToFirst()) {
					do {
						Data.mEngList.add(cur.getString(1));
						Data.mHanList.add(cur.getString(2));
					} while (cur.moveToNext());
				}
				cur.close();
				break;
			case STARRED_VOCA_ID:
				cur = getContentResolver().query(DbProviderConstants.Starred.CONTENT_URI, null, null, null, null);
				if (cur.moveToFirst()) {
					do {
						Data.mEngList.add(cur.getString(2));
						Data.mHanList.add(cur.getString(3));
					} while (cur.moveToNext());
				}
				cur.close();
				break;
			case BLOCKED_VOCA_ID:
				cur = getContentResolver().query(DbProviderConstants.Blocked.CONTENT_URI, null, null, null, null);
				if (cur.moveToFirst()) {
					do {
						Data.mEngList.add(cur.getString(2));
						Data.mHanList.add(cur.getString(3));
					} while (cur.moveToNext());
				}
				cur.close();
				break;
			// Reads the same recent table as RECENT_VOCA_ID, but skips words in the blocked list.
			case FAILED_VOCA_ID:
				cur = getContentResolver().query(DbProviderConstants.Recent.CONTENT_URI, null, null, null, " LIMIT " + mPref.getString("recentlimit", "50"));
				if (cur.moveToFirst()) {
					do {
						if (!Data.mBlockedList.contains(cur.getString(2))) {
							Data.mEngList.add(cur.getString(2));
							Data.mHanList.add(cur.getString(3));
						}
					} while (cur.moveToNext());
				}
				cur.close();
				break;
			default:
				Uri u = ContentUris.withAppendedId(DbProviderConstants.DicContents.CONTENT_URI, id);
				Cursor cur0 = getContentResolver().query(u, null, null, null, null);

				if (cur0.moveToFirst()) {
					if (mPref.getBoolean("showblocked", false) || cPlayMode == Consts.PLAY_QUIZ_MODE) {
						do {
							Data.mEngList.add(cur0.getString(2));
							Data.mHanList.add(cur0.getString(3));
						} while (cur0.moveToNext());
					} else {
						do {
							if (!Data.mBlockedList.contains(cur0.getString(2))) {
								Data.mEngList.add(cur0.getString(2));
								Data.mHanList.add(cur0.getString(3));
							}
						} while (cur0.moveToNext());
					}

					Data.mContents.add(Data.mEngList);
					Data.mContents.add(Data.mHanList);
				}
				cur0.close();
				break;
		}

		Data.mMaxIndex = Data.mEngList.size() - 1;

		// The saved-index key comes from the SelectedVoca preference, not from id. With continue
		// off or background on, playback starts at 0.
		if (mPref.getBoolean("continue", true) && !mPref.getBoolean("background", false)) {
			Data.mIndex = mPref.getInt(String.valueOf(mPref.getInt("SelectedVoca", 0)), 0);
		} else {
			Data.mIndex = 0;
		}
		indexHistoryList.clear();
		// An empty result gives mMaxIndex = -1. stopPlayer then cancels any task and sends STOP_OK
		// to clients.
		if (Data.mMaxIndex < 0) {
			stopPlayer();
		}
	}

	/**
	 * Built-in ids map to fixed string resources. Other ids look up the dictionary row by _id and
	 * return its column 1, or "" when no row matches. updateDB, updateRecentDB and
	 * setCurrentListAndInfo compare the name against these same resources to recognise built-in
	 * lists.
	 */
	private String getVocaName(int id) {
		String retName = "";
		switch (id) {
			case RECENT_VOCA_ID:
				retName = getString(R.string.name_recent_voca);
				break;
			case INCORRECT_VOCA_ID:
				retName = getString(R.string.name_incorrect_voca);
				break;
			case STARRED_VOCA_ID:
				retName = getString(R.string.name_starred_voca);
				break;
			case BLOCKED_VOCA_ID:
				retName = getString(R.string.name_blocked_voca);
				break;
			case FAILED_VOCA_ID:
				retName = getString(R.string.name_fail_voca);
				break;
			default:
				Cursor cur = SmartVocaDaoSpace.DicDao.getDicCursor(DbProvider.getOpenHelper().getWritableDatabase(), Arrays.asList(new String[] { "_id" }), Arrays.asList(new Object[] { id }), "");
				if (cur.moveToFirst()) {
					retName = cur.getString(1);
				}
				cur.close();
		}
		return retName;
	}

	/**
	 * Writes a meaning back only outside quiz mode, only when mIsBlackHan is set, and never for
	 * the recent or blocked lists. It changes the in-memory entry at IDX and every dic_contents
	 * row with the same word. Errors are logged and otherwise ignored.
	 */
	private void updateDB(Map<String, String> row) {
		if (cPlayMode != Consts.PLAY_QUIZ_MODE && !Data.mSelectedVocaName.equals(getString(R.string.name_recent_voca))) {
			SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
			String han = row.get("HAN");
			String eng = row.get("ENG");
			int idx = Integer.parseInt(row.get("IDX"));

			if (mIsBlackHan) {
				if (!Data.mSelectedVocaName.equals(getString(R.string.name_blocked_voca)) && !Data.mSelectedVocaName.equals(getString(R.string.name_recent_voca))) {
					try {
						Data.mHanList.set(idx, han);
						db.execSQL("UPDATE dic_contents SET han = ? WHERE eng = ?", new String[] { han, eng });
					} catch (Exception e) {
						Log.e(TAG, e.getMessage() + "");
					}
				}
			}
		}
	}

	/**
	 * Records the word as recently played, except in quiz mode or while the recent list itself is
	 * playing. The dic_id column holds the recent list's display name.
	 */
	private void updateRecentDB(Map<String, String> row) {
		if (cPlayMode != Consts.PLAY_QUIZ_MODE && !Data.mSelectedVocaName.equals(getString(R.string.name_recent_voca))) {
			DbProvider.getOpenHelper().getWritableDatabase();
			String han = row.get("HAN");
			String eng = row.get("ENG");
			Integer.parseInt(row.get("IDX"));

			cv.clear();
			cv.put("dic_id", getString(R.string.name_recent_voca));
			cv.put("eng", eng);
			cv.put("han", han);

			try {
				// Deleting by word before inserting keeps at most one row per word. Playing
				// "apple" twice leaves one row, the newer one.
				getContentResolver().delete(DbProviderConstants.Recent.CONTENT_URI, "eng = ?", new String[] { eng });
				getContentResolver().insert(DbProviderConstants.Recent.CONTENT_URI, cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both wrappers always return true, so callers' checks on them always pass.
	 */
	private boolean getPrevSource() {
		decIndex();
		return true;
	}

	private boolean getNextSource() {
		incIndex();
		return true;
	}

	/**
	 * With an empty list it only stops. Otherwise it cancels the running task, silences speech,
	 * steps back with decIndex and starts a new task at that index.
	 */
	public void rewPlayer() {
		if (Data.mMaxIndex < 0) {
			stopPlayer();
		} else {
			if (mGoingPlayerTask != null) {
				mGoingPlayerTask.setInterrupted(true);
				mGoingPlayerTask.cancel(true);
				if (mTts != null) {
					mTts.stop();
				}
			}

			if (getPrevSource()) {
				// The task checks only that its argument array is non-null; it reads the words
				// from the static Data lists directly.
				mGoingPlayerTask = (GoingPlayerTask) new GoingPlayerTask().execute(Data.mContents, null, null);
				status = STATE_PLAYING;
			}
		}
	}

	/**
	 * When a random pass is complete, it either ends playback with a toast (repeat off) or resets
	 * to index 0 (repeat on), and starts no task in either case. Otherwise it cancels the current
	 * task, advances with incIndex and starts a new one. In sequential order the history stays
	 * empty, so the pass check never matches there.
	 */
	public void ffPlayer() {
		if (Data.mMaxIndex < 0) {
			stopPlayer();
		} else if (indexHistoryList.size() == Data.mEngList.size()) {
			if (!mPref.getBoolean("repeat", false)) {
				indexHistoryList.clear();
				Data.mIndex = 0;
				stopPlayer();
				// The object is the toast text for clients, and arg1 carries the reset index 0.
				Message msg = Message.obtain(null, MYACTION_SHOW_TOAST, Data.mIndex, 0, "현재단어장의 단어를 모두 실행하였습니다");
				broadcastMessage(msg);
			} else {
				Data.mIndex = 0;
				indexHistoryList.clear();
			}
			indexHistoryList.clear();
		} else {
			if (mGoingPlayerTask != null) {
				mGoingPlayerTask.setInterrupted(true);
				mGoingPlayerTask.cancel(true);
				if (mTts != null) {
					mTts.stop();
				}
			}
			if (getNextSource()) {
				mGoingPlayerTask = (GoingPlayerTask) new GoingPlayerTask().execute(Data.mContents, null, null);
				status = STATE_PLAYING;
			}
		}
	}

	/**
	 * Does nothing for an empty list. Handles a finished random pass like ffPlayer. In random or
	 * quiz order it first jumps to a fresh random index and records it; in sequential order it
	 * resumes at the current index.
	 */
	public void playPlayer() {
		if (Data.mMaxIndex >= 0) {
			if (indexHistoryList.size() == Data.mEngList.size()) {
				if (!mPref.getBoolean("repeat", false)) {
					indexHistoryList.clear();
					Data.mIndex = 0;
					stopPlayer();
					Message msg = Message.obtain(null, MYACTION_SHOW_TOAST, Data.mIndex, 0, "현재단어장의 단어를 모두 실행하였습니다");
					broadcastMessage(msg);
				} else {
					Data.mIndex = 0;
					indexHistoryList.clear();
				}

				indexHistoryList.clear();
			} else {
				SecureRandom random = new SecureRandom();
				if (mPref.getBoolean("random", false) || cPlayMode == Consts.PLAY_QUIZ_MODE) {
					Data.mIndex = random.nextInt(Data.mEngList.size());
					indexHistoryList.push(Data.mIndex);
				}

				if (mGoingPlayerTask != null) {
					mGoingPlayerTask.setInterrupted(true);
					mGoingPlayerTask.cancel(true);
					if (mTts != null) {
						mTts.stop();
					}
				}

				mGoingPlayerTask = (GoingPlayerTask) new GoingPlayerTask().execute(Data.mContents, null, null);
				status = STATE_PLAYING;
			}
		}
	}

	/**
	 * Marks the task interrupted and cancels it. The task ends at its next flag check, and
	 * cancel(true) also interrupts a sleep. The index is kept, so a later playPlayer resumes on
	 * the same word.
	 */
	public void stopPlayer() {
		if (mGoingPlayerTask != null) {
			mGoingPlayerTask.setInterrupted(true);
			mGoingPlayerTask.cancel(true);
		}
		Message msg = Message.obtain(null, MYACTION_STOP_OK, Data.mIndex, 0, null);
		broadcastMessage(msg);
		status = STATE_STOP;
	}

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_INIT_DATA:
					// The reply carries the index in arg1 and the max index in arg2. initData(int)
					// may already have sent STOP_OK for an empty list.
					initData(msg.arg1);
					broadcastMessage(Message.obtain(null, MYACTION_INIT_OK, Data.mIndex, Data.mMaxIndex,  null));
					break;
				case MSG_REGISTER_CLIENT:
					// The client is added before loading so that it also receives the INIT_OK sent
					// at the end. A list of word maps in obj takes precedence over the saved
					// SelectedVoca id (default 1).
					mClients.add(msg.replyTo);
					List<Map<String, String>> m = null;
					if (msg.obj != null) {
						m = (List<Map<String, String>>) (msg.obj);
					}
					Log.d(TAG,"" + mClients.size());
					if (m == null) {
						initData(mPref.getInt("SelectedVoca", 1));
					} else {
						initData(m);
					}
					initTTS();
					Message smsg = Message.obtain(null, MYACTION_INIT_OK, Data.mIndex, Data.mMaxIndex, null);
					broadcastMessage(smsg);
					break;

				case MSG_UNREGISTER_CLIENT:
					mClients.remove(msg.replyTo);
					break;
				case MSG_SET_VALUE:
					mValue = msg.arg1;
					// Echoes the value to every client. Walking backwards lets remove(i) drop a
					// dead client without skipping the next one.
					for (int i = mClients.size() - 1; i >= 0; i--) {
						try {
							mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
						} catch (RemoteException e) {
							mClients.remove(i);
						}
					}
					break;
				case MSG_PLAY_PLAYER:
					playPlayer();
					break;
				case MSG_PAUSE_PLAYER:
					stopPlayer();
					break;
				case MSG_REW_PLAYER:
					rewPlayer();
					break;
				case MSG_FF_PLAYER:
					ffPlayer();
					break;
				// Block and star requests are handled here exactly like MSG_FF_PLAYER: they only
				// advance to the next word.
				case MSG_BLOCK_WORD:
					ffPlayer();
					break;
				case MSG_STAR_WORD:
					ffPlayer();
					break;
				default:
					super.handleMessage(msg);
			}
		}
	}

	private void initTTS() {
	}

	@Override
	public void onDestroy() {
		// The notification is cancelled with the same id that showNotification posts under. The
		// static engine is nulled after shutdown.
		super.onDestroy();
		mNM.cancel(R.string.local_service_started); // Cancel the persistent notification.
		if (mGoingPlayerTask != null) {
			mGoingPlayerTask.cancel(true);
		}
		mTts.stop();
		mTts.shutdown();
		mTts = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	public IBinder getBinder() {
		return mBinder;
	}

	/**
	 * Gives in-process code a direct reference to the running service.
	 */
	public class LocalBinder extends Binder {
		public GoingPlayerService getService() {
			return GoingPlayerService.this;
		}
	}

	/**
	 * Uses the string resource id as the notification id, so repeated calls replace one
	 * notification. FLAG_ONGOING_EVENT keeps it on screen, and tapping it opens MainActivity.
	 */
	private void showNotification() {
		CharSequence text = getText(R.string.local_service_started);
		Notification notification = new Notification(R.drawable.ic_media_play, text, System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(this, getText(R.string.local_service_label), text, contentIntent);
		mNM.notify(R.string.local_service_started, notification);
	}

	/**
	 * Any exception from a send, not only RemoteException, removes that client.
	 */
	private void broadcastMessage(Message msg) {
		for (int i = mClients.size() - 1; i >= 0; i--) {
			try {
				mClients.get(i).send(msg);
			} catch (RemoteException e) {
				mClients.remove(i);
			} catch (Exception e) {
				mClients.remove(i);
			}
		}
	}

	/**
	 * In random or quiz order, a finished pass either stops playback with a toast or clears the
	 * history for a new pass, and returns 0. Otherwise it draws until it hits an unplayed index.
	 * Example: size 3 with history [0, 2] keeps drawing until it gets 1. In sequential order it
	 * adds one. Past mMaxIndex it stops with the index left at mMaxIndex + 1, or wraps to 0 when
	 * repeat is on.
	 */
	private int incIndex() {
		Integer n = 0;
		if (mPref.getBoolean("random", false) || cPlayMode == Consts.PLAY_QUIZ_MODE) {
			if (indexHistoryList.size() == Data.mEngList.size()) {
				if (!mPref.getBoolean("repeat", false)) {
					Data.mIndex = 0;
					stopPlayer();
					Message msg = Message.obtain(null, MYACTION_SHOW_TOAST, Data.mIndex, 0, "현재단어장의 단어를 모두 실행하였습니다");
					broadcastMessage(msg);
					indexHistoryList.clear();
					return 0;
				} else {
					indexHistoryList.clear();
					Data.mIndex = 0;
					return 0;
				}
			}
			// start from 0 and draw random indexes until one not yet played is found
			while (indexHistoryList.contains(n)) {
				n = mRandom.nextInt(Data.mEngList.size());
			}
			Data.mIndex = n;
			indexHistoryList.push(Data.mIndex);
		} else {
			// Example: with mMaxIndex 4 and index 4, the index becomes 5, which is past the end,
			// so the repeat preference decides.
			Data.mIndex++;
			if (Data.mIndex > Data.mMaxIndex) {
				if (!mPref.getBoolean("repeat", false)) {
					stopPlayer();
					Message msg = Message.obtain(null, MYACTION_SHOW_TOAST, Data.mIndex, 0, "현재단어장의 단어를 모두 실행하였습니다");
					broadcastMessage(msg);
				} else {
					Data.mIndex = 0;
					indexHistoryList.clear();
				}
			}
		}
		return Data.mIndex;
	}

	/**
	 * The random branch depends only on the random preference, so quiz mode without it steps back
	 * in sequence. Sequential stepping wraps: index 0 goes to mMaxIndex.
	 */
	private int decIndex() {
		synchronized (Data.mIndex) {
			if (mPref.getBoolean("random", false)) {
				Integer n = Data.mIndex;
				try {
					Integer curindex = Data.mIndex;

					// The top of the stack is usually the current word, which was pushed when it
					// was chosen, so it is popped again to reach the previous one. Example:
					// history [3, 7, 1] with current 1 gives index 7. An empty stack throws, which
					// is caught, and the index is then left unchanged.
					n = indexHistoryList.pop();
					if (curindex.equals(n)) {
						n = indexHistoryList.pop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Data.mIndex = n;
			} else {
				Data.mIndex--;
				if (Data.mIndex < 0) {
					Data.mIndex = Data.mMaxIndex;
				}
			}
		}
		return Data.mIndex;
	}

	/**
	 * Returns false when no dictionary row has this id, or when loading throws. It names the list,
	 * then fills the parallel lists from the blocked table, the recent table (newest first,
	 * limited) or the dictionary's content rows. The projection puts the word in column 0 and the
	 * meaning in column 1. Filtering reads Data.mBlockedList, so that list must already be loaded.
	 */
	private boolean setCurrentListAndInfo(int pVocaId) {
		boolean retVal = true;
		Cursor cur;
		cur = SmartVocaDaoSpace.DicDao.getDicCursor(DbProvider.getOpenHelper().getWritableDatabase(), Arrays.asList(new String[] { "_id" }), Arrays.asList(new Object[] { pVocaId }), "");

		if (cur.moveToFirst()) {
			Data.mSelectedVocaName = cur.getString(1);
			cur.close();
		} else {
			cur.close();
			return false;
		}

		Data.mEngList = null;
		Data.mEngList = new ArrayList<String>();
		Data.mHanList = null;
		Data.mHanList = new ArrayList<String>();
		try {
			// 블록리스트
			if (Data.mSelectedVocaName.equals(getString(R.string.name_blocked_voca))) {
				cur = SmartVocaDaoSpace.DicBlockedDao.getDicBlockedCursor(DbProvider.getOpenHelper().getWritableDatabase(), Arrays.asList(new String[] { "eng", "han" }), null, null, "");
				// 입력한 학습단어장
			} else if (Data.mSelectedVocaName.equals(getString(R.string.name_recent_voca))) {
				// The ordering and limit clause goes into the DAO's last argument, with the limit
				// from the recentlimit preference.
				cur = SmartVocaDaoSpace.DicRecentDao.getDicRecentCursor(DbProvider.getOpenHelper().getWritableDatabase(), Arrays.asList(new String[] { "eng", "han" }), null, null, "ORDER BY create_date DESC Limit " + mPref.getString("recentlimit", "50"));
			} else {
				if (mPref.getBoolean("continue", true)) {
					mPref.getInt(String.valueOf(pVocaId), 0);
				}
				cur = SmartVocaDaoSpace.DicContentsDao.getDicContentsCursor(DbProvider.getOpenHelper().getWritableDatabase(), Arrays.asList(new String[] { "eng", "han", "_id" }), Arrays.asList(new String[] { "dic_id" }), Arrays.asList(new Object[] { pVocaId }),
						"");
			}

			if (cur.moveToFirst()) {
				do {
					if (mPref.getBoolean("showblocked", false) || cPlayMode == Consts.PLAY_QUIZ_MODE) {
						Data.mEngList.add(cur.getString(0));
						Data.mHanList.add(cur.getString(1));
					} else {
						if (!Data.mBlockedList.contains(cur.getString(0))) {
							Data.mEngList.add(cur.getString(0));
							Data.mHanList.add(cur.getString(1));
						}
					}
				} while (cur.moveToNext());
			}

			cur.close();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Returns a list of size empty strings; a size of 0 gives an empty list.
	 */
	private List<String> formatList(int size) {
		List<String> retVal = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			retVal.add(i, "");
		}
		return retVal;
	}

	/**
	 * Runs the play loop off the main thread. mInterrupted is set from outside through
	 * setInterrupted and by onCancelled. mIsStopped is false from onPreExecute until cancellation
	 * or completion. The loop stops at the first check that sees either flag.
	 */
	public class GoingPlayerTask extends AsyncTask<List<List<String>>, Integer, Void> {
		private boolean mInterrupted = false;
		private boolean mIsStopped = true;
		private String TAG;

		@Override
		protected void onPreExecute() {
			mTts.setPitch(1.0f);
			mTts.setSpeechRate(mPref.getInt("tts_speed_rate", 50) / 50f);
			mIsStopped = false;
		}

		@Override
		protected void onCancelled() {
			if (mTts != null) {
				mTts.stop();
			}
			setInterrupted(true);
			mIsStopped = true;
		}

		@Override
		protected Void doInBackground(List<List<String>>... v) {

			if (v == null) {
				return null;
			}

			// Quiz mode waits 1.5 s before the first word.
			if (cPlayMode == Consts.PLAY_QUIZ_MODE) {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage() + "");
				}
			}

			if (mIsStopped || mInterrupted) {
				return null;
			}

			while (true) {
				if (mInterrupted || mIsStopped) {
					return null;
				}

				String currentHan = "";
				String currentEng = "";
				// An index out of range, such as one past the end after a sequential pass, is
				// advanced once and read again. If that also fails, a fixed notice is shown in
				// place of the word.
				try {
					currentEng = StringUtils.defaultString(Data.mEngList.get(Data.mIndex));
					currentHan = StringUtils.trim(StringUtils.defaultString(Data.mHanList.get(Data.mIndex)));
				} catch (Exception e) {
					incIndex();
					currentHan = "Repeat가 제대로 동작하지 않습니다. 재실행 부탁드립니다";
					try {
						currentEng = StringUtils.defaultString(Data.mEngList.get(Data.mIndex));
						currentHan = StringUtils.trim(StringUtils.defaultString(Data.mHanList.get(Data.mIndex)));
					} catch (Exception e1) {
						currentEng = "Repeat가 제대로 동작하지 않습니다. 재실행 부탁드립니다";
					}
				}

				// Clients learn the new index before the word content arrives.
				Message msg = Message.obtain(null, MYACTION_DISPLAY_STATE, Data.mIndex, 0, null);
				broadcastMessage(msg);

				String strTargetHan = getString(R.string.msg_connection_error);

				// An empty meaning, "?" or the connection-error text is replaced by a fixed
				// notice, and only a real meaning clears mIsBlackHan.
				if (currentHan.equalsIgnoreCase("") || currentHan.equalsIgnoreCase(getString(R.string.msg_connection_error)) || currentHan.equalsIgnoreCase("?")) {
					strTargetHan = "등록된 뜻이 없습니다. 구글사전 동기화를 하세요 [더 많은 뜻,예문] 클릭";
				} else {
					strTargetHan = currentHan;
					mIsBlackHan = false;
				}

				// 추가 입력된 발음 예문이 있다면 가져오기
				Map<String, Object> row = new HashMap<String, Object>();
				// Only the first matching row of each lookup is used. A pronunciation has "none"
				// removed, an example equal to the word itself is excluded, and when no row
				// matches the key is left absent.
				Cursor c = null;
				try {
					c = DbProvider.getOpenHelper().getWritableDatabase().rawQuery("SELECT pronun FROM dic_pronun WHERE eng = ?", new String[] { currentEng });
					if (c.moveToFirst()) {
						row.put("PRONUN", StringUtils.replace(c.getString(0), "none", ""));
					}
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
					c.close();
				}
				try {
					c = DbProvider.getOpenHelper().getWritableDatabase().rawQuery("SELECT example FROM dic_example WHERE eng = ? AND example <> ? ", new String[] { currentEng, currentEng });
					if (c.moveToFirst()) {
						row.put("EXAMPLE", c.getString(0));
					}
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
					c.close();
				}

				row.put("ENG", currentEng);
				row.put("HAN", strTargetHan);
				row.put("ID", Data.mIndex);
				row.put("BLOCKED", false);
				row.put("STARRED", false);

				// updateDB and updateRecentDB take string values, which is why IDX is stored as
				// text; updateDB parses it back.
				Map<String, String> rowTmp = new HashMap<String, String>();
				rowTmp.put("ENG", currentEng);
				rowTmp.put("HAN", strTargetHan);
				rowTmp.put("IDX", String.valueOf(Data.mIndex));

				if (!strTargetHan.equalsIgnoreCase(getString(R.string.msg_connection_error))) {
					updateDB(rowTmp);
					updateRecentDB(rowTmp);
				}

				if (Data.mBlockedList.contains(currentEng)) {
					row.put("BLOCKED", true);
				}
				if (Data.mStarredList.contains(currentEng)) {
					row.put("STARRED", true);
				}

				if (mIsStopped || mInterrupted) {
					return null;
				}

				// The message object is the row map: ENG, HAN, ID, BLOCKED, STARRED, and PRONUN
				// and EXAMPLE when found.
				msg = Message.obtain(null, MYACTION_DISPLAY_SOURCE, Data.mIndex, 0, row);
				broadcastMessage(msg);

				// Normal order: if speech is still running outside quiz mode, clients get
				// AUTOPLAY_FALSE. The word is then played from the .data file, else the .mp3 file,
				// else by text-to-speech. Reverse order plays only the target-language file, whose
				// name is prefixed with RemoteFileDownloadUtil.tl, when speak_target is on and
				// blind is off; it has no speech fallback.
				if (mPref.getBoolean("speak", true)) {
					if (!mPref.getBoolean("reverse", false)) {
						if (mTts.isSpeaking() && cPlayMode != Consts.PLAY_QUIZ_MODE) {
							msg = Message.obtain(null, MYACTION_AUTOPLAY_FALSE, Data.mIndex, 0, currentEng);
							broadcastMessage(msg);
						}
						try {
							playSong("sdcard/repeat/sounds/" + currentEng + ".data");
						} catch (Exception e) {
							try {
								playSong("sdcard/repeat/sounds/" + currentEng + ".mp3");
							} catch (Exception e1) {
								mTts.speak(currentEng, TextToSpeech.QUEUE_FLUSH, null);
							}
						}
					} else {
						if (mPref.getBoolean("speak_target", false)) {
							if (!mPref.getBoolean("blind", false)) {
								try {
									playSong("sdcard/repeat/sounds/" + RemoteFileDownloadUtil.tl + "_" + currentEng + ".data");
								} catch (Exception e) {
									try {
										playSong("sdcard/repeat/sounds/" + RemoteFileDownloadUtil.tl + "_" + currentEng + ".mp3");
									} catch (Exception e1) {
										e.printStackTrace();
									}
									e.printStackTrace();
								}
							}
						}
					}
				}

				if (mIsStopped || mInterrupted) {
					return null;
				}

				try {
					if (cPlayMode != Consts.PLAY_QUIZ_MODE) {
						// The interval preference is milliseconds as text, default "2000". A
						// non-numeric value is logged and there is no pause. Quiz mode skips this
						// pause.
						Thread.sleep(Long.parseLong(mPref.getString("interval", String.valueOf(MYVALUE_DEFAULT_INTERVAL * 2) + "")));
					}
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage() + "");
				} catch (NumberFormatException e) {
					Log.e(TAG, e.getMessage() + "");
				}

				if (mIsStopped || mInterrupted) {
					return null;
				}

				// The second display swaps with the reverse preference: it shows the word in
				// reverse order and the meaning otherwise.
				if (mPref.getBoolean("reverse", false)) {
					msg = Message.obtain(null, MYACTION_DISPLAY_TARGET, Data.mIndex, 0, currentEng);
				} else {
					msg = Message.obtain(null, MYACTION_DISPLAY_TARGET, Data.mIndex, 0, strTargetHan);
				}

				if (mIsStopped || mInterrupted) {
					return null;
				}

				broadcastMessage(msg);

				// The second speech mirrors the first. In reverse order the word is spoken now
				// (never in quiz mode); in normal order the target-language file is played.
				if (mPref.getBoolean("speak", true)) {
					if (mPref.getBoolean("reverse", false)) {
						if (mTts.isSpeaking() && cPlayMode != Consts.PLAY_QUIZ_MODE) {
							msg = Message.obtain(null, MYACTION_AUTOPLAY_FALSE, Data.mIndex, 0, currentEng);
							broadcastMessage(msg);
						}

						if (cPlayMode != Consts.PLAY_QUIZ_MODE) {
							try {
								playSong("sdcard/repeat/sounds/" + currentEng + ".data");
							} catch (Exception e) {
								try {
									playSong("sdcard/repeat/sounds/" + currentEng + ".mp3");
								} catch (Exception e1) {
									mTts.speak(currentEng, TextToSpeech.QUEUE_FLUSH, null);
								}
							}
						}
					} else {
						if (cPlayMode != Consts.PLAY_QUIZ_MODE && mPref.getBoolean("speak_target", false)) {
							if (!mPref.getBoolean("blind", false)) {
								try {
									playSong("sdcard/repeat/sounds/" + RemoteFileDownloadUtil.tl + "_" + currentEng + ".data");
								} catch (Exception e) {
									e.printStackTrace();
									try {
										playSong("sdcard/repeat/sounds/" + RemoteFileDownloadUtil.tl + "_" + currentEng + ".mp3");
									} catch (Exception e1) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}

				if (mIsStopped || mInterrupted) {
					return null;
				}

				try {
					// Quiz mode waits interval_quiz (default 8000 ms) and then shows the answer
					// for a fixed 2000 ms. Other modes wait interval_word (default 2000 ms).
					if (cPlayMode == Consts.PLAY_QUIZ_MODE) {
						Thread.sleep(Long.parseLong(mPref.getString("interval_quiz", String.valueOf(MYVALUE_DEFAULT_INTERVAL * 8) + "")));
					} else {
						Thread.sleep(Long.parseLong(mPref.getString("interval_word", String.valueOf(MYVALUE_DEFAULT_INTERVAL * 2) + "")));
					}
				} catch (InterruptedException e) {
					Log.e(TAG, e.getMessage() + "");
				} catch (NumberFormatException e) {
					Log.e(TAG, e.getMessage() + "");
				}

				if (mIsStopped || mInterrupted) {
					return null;
				}

				if (cPlayMode == Consts.PLAY_QUIZ_MODE) {
					msg = Message.obtain(null, MYACTION_DISPLAY_ANSWER, Data.mIndex, 0, strTargetHan);
					broadcastMessage(msg);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						Log.e(TAG, e.getMessage() + "");
					} catch (NumberFormatException e) {
						Log.e(TAG, e.getMessage() + "");
					}
				}

				// With autoplay the loop advances and continues. If incIndex ends the list, its
				// stopPlayer raises this task's flag and the next check exits. Without autoplay it
				// sends STOP_OK and ends outside quiz mode; in quiz mode it loops on the same
				// index.
				if (mPref.getBoolean("autoplay", true)) {
					if (!getNextSource()) {
						return null;
					}
				} else {
					if (cPlayMode != Consts.PLAY_QUIZ_MODE) {
						msg = Message.obtain(null, MYACTION_STOP_OK, Data.mIndex, 0, strTargetHan);
						broadcastMessage(msg);
						return null;
					}
				}
				Log.d(TAG, Data.mIndex + "");
			}

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Void result) {
			mIsStopped = true;
		}

		public boolean ismIsStopped() {
			return mIsStopped;
		}

		public void setmIsStopped(boolean mIsStopped) {
			this.mIsStopped = mIsStopped;
		}

		public void setInterrupted(boolean mInterrupted) {
			this.mInterrupted = mInterrupted;
		}

	}

	/**
	 * The character class removes '?', '*' and '|' from the path. The file is opened before the
	 * old player is touched, so a missing file throws at once and the caller's fallback runs. The
	 * method then polls every 500 ms until the previous sound ends, releases that player, and
	 * prepares the new one synchronously. start returns immediately, so playback overlaps the
	 * caller's following pause.
	 */
	private void playSong(String songPath) throws Exception {
		songPath = songPath.replaceAll("[\\?|\\*]", "");
		FileInputStream fis = new FileInputStream(songPath);
		FileDescriptor fd = fis.getFD();
		if (mp != null) {
			try {
				while (mp.isPlaying()) {
					Thread.sleep(500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				mp.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mp = new MediaPlayer();
		mp.setDataSource(fd);
		mp.prepare();
		mp.start();
	}

}
