/*
 * Runs word-drill playback as a bound Android service: clients send numbered commands through a
 * Messenger, and the service replies to the latest registered client with display and state
 * messages. Word and meaning lists are loaded from SQLite dictionary tables into the static Data
 * holder, with a shuffled copy whose pairs stay aligned. Play, rewind and fast-forward each cancel
 * the running GoingPlayerTask and start a new one, which loops on a background thread: show the
 * word, speak it from a recorded file or TextToSpeech, pause, show and speak the meaning, pause,
 * then advance. The static index, status and mute fields are shared between the main thread, the
 * task and broadcast commands that switch foreground mode.
 */
package com.zalnevia.app.wordplus.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.DateUtil;
import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;
import com.evvovex.lib.utils.VoiceUtils;
import com.zalnevia.app.wordplus.App;
import com.zalnevia.app.wordplus.MainActivity;
import com.zalnevia.app.wordplus.consts.Consts;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.utils.Misc;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.StringUtils;

public class WordPlayService extends Service {

	// 서비스 액션 상수 - 액션 브로드 캐스트 변경시 함께 변경
	public static final String	COMMAND_START			= "REPEAT_ACTION_COMMAND_START";
	public static final String	COMMAND_STOP			= "REPEAT_ACTION_COMMAND_STOP";
	public static final String	COMMAND_PLAYER_PAUSE	= "REPEAT_ACTION_COMMAND_PLAYER_PAUSE";
	public static final String	COMMAND					= "REPEAT_ACTION_COMMAND";
	public static final String	SERVICE_ACTION			= "REPEAT_ACTION";

	public static int			cPlayMode				= Consts.PLAY_NORMAL_MODE;

	public Context				mCtx;

	// 클라이언트 -> 서비스 메시지
	public static final int		MSG_INIT_DATA			= 0;
	public static final int		MSG_REGISTER_CLIENT		= 1;
	public static final int		MSG_UNREGISTER_CLIENT	= 2;
	public static final int		MSG_SET_VALUE			= 3;
	public static final int		MSG_PLAY_PLAYER			= 4;
	public static final int		MSG_PAUSE_PLAYER		= 5;
	public static final int		MSG_REW_PLAYER			= 6;
	public static final int		MSG_FF_PLAYER			= 7;
	public static final int		MSG_BLOCK_WORD			= 8;
	public static final int		MSG_STAR_WORD			= 9;

	/**
	 * Service-to-client codes sent through reply(); for most of them arg1 carries the current
	 * Data.mIndex.
	 */
	public static final short	MYACTION_UPDATE_DB			= 1007;
	public static final short	MYACTION_TTS_INSTALL		= 888;
	public static final short	MYACTION_AUTOPLAY_FALSE		= 778;
	public static final short	MYACTION_INIT_OK			= 999;
	public static final short	MYACTION_STOP_OK			= 99;
	public static final short	MYACTION_DISPLAY_SOURCE		= 1000;
	public static final short	MYACTION_DISPLAY_TARGET		= 1001;
	public static final short	MYACTION_DISPLAY_STATE		= 1002;
	public static final short	MYACTION_DISPLAY_ANSWER		= 911;
	public static final short	MYACTION_ROBOT_STOP			= 1003;
	public static final short	MYACTION_ROBOT_START		= 1004;
	public static final short	MYACTION_SPEECH_SOURCE_START= 1005;
	public static final short	MYACTION_NEXT_SOURCE		= 1006;
	public static final short	MYACTION_SHOW_TOAST			= 1008;
	public static final short	MYACTION_LANG_NOT_SUPPORTED	= 1009;
	private static final int	MYACTION_FF_OK				= 24234;
	private static final int	MYACTION_REW_OK				= 435345;
	private static final int	MYACTION_PLAY_OK			= 34632;

	public static final short	STATE_STOP					= 0;
	public static final short	STATE_PLAYING				= 1;
	/**
	 * Static so other classes can read it; incIndex and decIndex leave the index unchanged while
	 * it is STATE_STOP.
	 */
	public static short			status						= STATE_STOP;

	private NotificationManager	mNM;
	int							numSpeak;

	public static final String	TAG							= WordPlayService.class.getSimpleName();
	private final int			ID_							= 1345;

	/**
	 * When true, the player task still shows words and meanings and still pauses, but skips every
	 * speakWord and speakMeaning call.
	 */
	public static boolean		mute						= false;

	private final LocalBinder	mBinder						= new LocalBinder();
	private int					nClient;
	/**
	 * Only the most recent registering client receives replies; it is set to null once the
	 * register/unregister count drops to zero.
	 */
	private Messenger			mClient						= null;

	/**
	 * The word the task is showing now; it is set on each loop pass and cleared when the task
	 * finishes normally.
	 */
	public static String		currentWord					= "";

	public static final int		FAILED_VOCA_ID				= 99999;
	public static final int		BLOCKED_VOCA_ID				= 99998;
	public static final int		STARRED_VOCA_ID				= 99997;
	public static final int		RECENT_VOCA_ID				= 99995;
	public static final int		INCORRECT_VOCA_ID			= 99996;

	private boolean				mIsBlackHan						= false;

	/**
	 * Time of the last real advance in incIndex, used to drop advances that arrive within 500 ms
	 * of it.
	 */
	private long				mLastTime						= 0L;

	/**
	 * At most one task is tracked here; each start path cancels the old one before replacing it.
	 */
	private GoingPlayerTask		mGoingPlayerTask;

	private ContentValues		cv								= new ContentValues();

	/**
	 * Shared static state for the whole process; mEngList/mHanList and the random pair are
	 * parallel lists where the same index gives a word and its meaning.
	 */
	public static class Data {

		public static List<String>	mEngList					= null;
		public static List<String>	mHanList					= null;
		public static List<String>	mEngRandomList;
		public static List<String>	mHanRandomList;

		public static List<String>	mEngFakeList;
		public static List<String>	mHanFakeList;

		public static List<String>	mQuizList;

		public static List<String>	mEngCurrentList;
		public static List<String>	mHanCurrentList;

		/**
		 * mBlockedList holds words from dictionary 3 and mStarredList words from dictionary 2;
		 * mBlockedCurrentList is the subset of blocked words found in mEngList.
		 */
		public static List<String>	mStarredList			= null;
		public static List<String>	mBlockedList			= new ArrayList<String>();
		public static List<String>	mBlockedCurrentList		= new ArrayList<String>();

		/**
		 * Position in whichever list pair the current task chose; mMaxIndex is the value decIndex
		 * wraps to below zero.
		 */
		public static Integer		mIndex					= 0;
		public static int			mMaxIndex				= 0;

		public static String		mSelectedVocaName;

	}

	/**
	 * Advances Data.mIndex by one with wrap-around, skipping blocked words unless blocked words
	 * are being shown. Calls within 500 ms of the previous advance, or made while stopped, return
	 * the index unchanged.
	 */
	private int incIndex() {
		if (status != STATE_STOP) {
			synchronized (Data.mIndex) {
				long now = new Date().getTime();
				if (now - mLastTime > 500) {
					mLastTime = new Date().getTime();

					// i counts steps taken, so the loop stops after visiting every position once
					// instead of spinning when all words are blocked.
					int i = -1;
					while (true) {
						Data.mIndex = Data.mIndex + 1;

						i++;
						// Wraps to the start past the end; for a list of 5, index 4 becomes 5 and
						// then 0.
						if (Data.mIndex >= Data.mEngCurrentList.size() || Data.mIndex < 0) {
							Data.mIndex = 0;
						}

						// 차단 단어장이거나 차단 단어 표시 중이면 건너뛰지 않는다
						if (PrefKeyConsts.getSelectedVocaId(this) == 3) {
							break;
						} else if (PrefKeyConsts.isShowBlocked(this)) {
							break;
						} else if (Data.mSelectedVocaName.equals(getString(R.string.name_blocked_voca))) {
							break;
						} else if (i >= Data.mEngCurrentList.size()) {
							stopPlayer();
							// The player task calls this off the main thread, so the toast is
							// posted to the main looper.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									Toast.makeText(WordPlayService.this, R.string.msg_noword_completed, Toast.LENGTH_SHORT).show();
								}
							});
							break;
						}

						// A blocked word repeats the loop to try the next position; any other word
						// ends the search.
						if (Data.mBlockedList.contains(Data.mEngCurrentList.get(Data.mIndex))) {
							continue;
						}
						break;
					}
				}
			}
		}
		return Data.mIndex;
	}

	/**
	 * Steps back by one with no throttle and no blocked-word skipping; from 0 it wraps to
	 * Data.mMaxIndex, which initData(int) sets to the last valid position.
	 */
	private int decIndex() {
		if (status != STATE_STOP) {
			synchronized (Data.mIndex) {
				Data.mIndex = Data.mIndex - 1;

				if (Data.mIndex < 0) {
					Data.mIndex = Data.mMaxIndex;
				}
			}
		}

		return Data.mIndex;
	}

	/**
	 * One playback run; the background loop checks mInterrupted and mIsStopped between steps, so a
	 * stop takes effect after the current step, sleep or speech wait ends.
	 */
	public class GoingPlayerTask extends AsyncTask<Integer, Integer, Void> {
		private String	TAG;

		private boolean	mInterrupted	= false;
		/**
		 * Starts true so doInBackground does nothing unless onPreExecute has cleared it; execute()
		 * runs onPreExecute first.
		 */
		private boolean	mIsStopped		= true;

		/**
		 * The list pair is chosen once here, so changing random mode only applies to the next task
		 * created by play, rewind or fast-forward.
		 */
		public GoingPlayerTask() {
			if (PrefKeyConsts.isRandomMode(WordPlayService.this)) {
				Data.mEngCurrentList = Data.mEngRandomList;
				Data.mHanCurrentList = Data.mHanRandomList;
			}
			else {
				Data.mEngCurrentList = Data.mEngList;
				Data.mHanCurrentList = Data.mHanList;
			}
		}

		@Override
		protected Void doInBackground(final Integer... stateList) {
			if (mIsStopped || mInterrupted) {
				return null;
			}

			while (!mInterrupted && !mIsStopped) {

				String __eng = "";
				String __han = "";

				// An empty or missing word list ends the task at once, before anything is shown.
				try {

					if (Data.mEngCurrentList == null || Data.mEngCurrentList.size() == 0) {
						return null;
					}
					__eng = StringUtils.defaultString(Data.mEngCurrentList.get(Data.mIndex));
					__han = StringUtils.defaultString(Data.mHanCurrentList.get(Data.mIndex)).trim();
				} catch (Exception e) {
					try {
						incIndex();
						__eng = StringUtils.defaultString(Data.mEngCurrentList.get(Data.mIndex));
						__han = StringUtils.defaultString(Data.mHanCurrentList.get(Data.mIndex)).trim();
					} catch (Exception e2) {
						e2.printStackTrace();

						__eng = "Repeat가 제대로 동작하지 않습니다. 재실행 부탁드립니다";
						__han = "Repeat가 제대로 동작하지 않습니다. 재실행 부탁드립니다";
					}
				}


				// show eng source
				currentWord = __eng;
				// State update first, carrying only the index, so the client can track position
				// before the word data arrives.
				Message msg = Message.obtain(null, MYACTION_DISPLAY_STATE, Data.mIndex, 0, null);
				reply(msg);

				// make object to display
				Map<String, Object> row = new HashMap<String, Object>();

				// 현재 등록된 뜻 가져오기
				String _han = getString(R.string.msg_connection_error);
				// 등록된 뜻이 없는 경우
				if (__han.equalsIgnoreCase("") || __han.equalsIgnoreCase(getString(R.string.msg_connection_error)) || __han.equalsIgnoreCase("?")) {
					_han = "등록된 뜻이 없습니다";
				} else {
					_han = __han;
					mIsBlackHan = false;
				}

				// 발음 받아옴
				Cursor c = null;
				try {
					// Looks up the pronunciation for the exact word; the text "none" is removed
					// from it before display.
					c = DbProvider.getOpenHelper().getWritableDatabase().rawQuery("SELECT pronun FROM dic_pronun WHERE eng = ?", new String[] { __eng });
					if (c.moveToFirst()) {
						row.put("PRONUN", StringUtils.replace(c.getString(0), "none", ""));
					}
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
					c.close();
				}

				// 예문 받아옴
				try {
					// Takes the oldest example sentence for the word, by create_date then _id,
					// ignoring one that equals the word itself.
					c = DbProvider.getOpenHelper().getWritableDatabase()
							.rawQuery("SELECT example FROM dic_example WHERE eng = ? AND example <> ? ORDER BY create_date, _id", new String[] { __eng, __eng });
					if (c.moveToFirst()) {
						row.put("EXAMPLE", c.getString(0));
					}
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
					c.close();
				}

				// Display row sent to the client; BLOCKED and STARRED default to false and are set
				// true only when the word is in the loaded lists.
				row.put("ENG", __eng);
				row.put("HAN", _han);
				row.put("ID", Data.mIndex);
				row.put("BLOCKED", false);
				row.put("STARRED", false);

				Map<String, String> rowTmp = new HashMap<String, String>();
				rowTmp.put("ENG", __eng);
				rowTmp.put("HAN", _han);
				rowTmp.put("IDX", String.valueOf(Data.mIndex));

				// Records the shown word with its raw meaning in the recent-words table.
				if (!_han.equalsIgnoreCase(getString(R.string.msg_connection_error))) {
					updateRecentDB(__eng, __han);
				}

				if (Data.mBlockedList.contains(__eng)) {
					row.put("BLOCKED", true);
				}
				if (Data.mStarredList.contains(__eng)) {
					row.put("STARRED", true);
				}
				if (mIsStopped || mInterrupted) {
					return null;
				}
				msg = Message.obtain(null, MYACTION_DISPLAY_SOURCE, Data.mIndex, 0, row);
				reply(msg);

				// speak Voice
				if (!mute) {
					// In normal mode the word is spoken first; in reverse mode the meaning is
					// spoken first and the word comes after the pause.
					if (!PrefKeyConsts.isReverseMode(WordPlayService.this)) {
						// If speech is still running from before, the client is told with the
						// word, and speakWord then waits for it to finish.
						if (App.mTts.isSpeaking()) {
							msg = Message.obtain(null, MYACTION_AUTOPLAY_FALSE, Data.mIndex, 0, __eng);
							reply(msg);
						}

						speakWord(__eng, false);
					}
					else {
						speakMeaning(__eng, __han, false);
					}
				}

				if (mIsStopped || mInterrupted) {
					return null;
				}

				// First pause, in seconds from the word display-time preference.
				sleep(PrefKeyConsts.getDisplayTimeWord(WordPlayService.this));

				// 역 기반일때 영어단어 내오기
				if (PrefKeyConsts.isReverseMode(WordPlayService.this)) {
					msg = Message.obtain(null, MYACTION_DISPLAY_TARGET, Data.mIndex, 0, __eng);
				}
				else {
					msg = Message.obtain(null, MYACTION_DISPLAY_TARGET, Data.mIndex, 0, _han);
				}

				if (mIsStopped || mInterrupted) {
					return null;
				}
				reply(msg);

				// end=true marks this as the closing half of the pair, which changes what blind
				// mode speaks and waits for.
				if (!mute) {
					if (PrefKeyConsts.isReverseMode(WordPlayService.this)) {
						speakWord(__eng, true);
					}
					else {
						speakMeaning(__eng, __han, true);
					}
				}

				if (mIsStopped || mInterrupted) {
					return null;
				}

				sleep(PrefKeyConsts.getDisplayTimeMeaning(WordPlayService.this));

				if (mIsStopped || mInterrupted) {
					return null;
				}

				// With auto-next the loop moves on, subject to incIndex's 500 ms throttle; without
				// it the task reports a stop and ends after one word.
				if (PrefKeyConsts.isAutoNext(WordPlayService.this)) {
					getNextSource();
				}
				else {
					msg = Message.obtain(null, MYACTION_STOP_OK, Data.mIndex, 0, _han);
					reply(msg);
					return null;
				}
			}

			return null;
		}

		public boolean ismIsStopped() {
			return mIsStopped;
		}

		/**
		 * Runs on the main thread after cancel(); it also silences any speech queued by this task.
		 */
		@Override
		protected void onCancelled() {
			mIsStopped = true;

			if (App.mTts != null) {
				App.mTts.stop();
			}
			this.setInterrupted(true);
		}

		@Override
		protected void onPostExecute(final Void result) {
			mIsStopped = true;
			currentWord = "";
		}

		/**
		 * Resets pitch and speech rate on each start, so App.mTts must already exist, which
		 * onCreate arranges.
		 */
		@Override
		protected void onPreExecute() {
			App.mTts.setPitch(1.0f);
			App.mTts.setSpeechRate(1.0f);

			mIsStopped = false;
		}

		@Override
		protected void onProgressUpdate(final Integer... progress) {

		}

		public void setInterrupted(final boolean mInterrupted) {
			this.mInterrupted = mInterrupted;
		}

		public void setmIsStopped(final boolean _mIsStopped) {
			mIsStopped = _mIsStopped;
		}

	}

	public WordPlayService() {
		numSpeak = 1;
	}

	/**
	 * The incoming intent must carry the COMMAND extra; its value selects entering foreground
	 * mode, leaving it and stopping, or only stopping playback.
	 */
	private final BroadcastReceiver		broadcastReceiver	= new BroadcastReceiver() {
																@Override
																public void onReceive(final Context context, final Intent intent) {

																	// Action Start
																	// Start_up Service Mode
																	if (intent.getStringExtra(COMMAND).equals(COMMAND_START)) {
																		Logger.e(TAG, "foreground start");
																		startForeground();
																	}
																	// Action Stop
																	// Turn Off Service Mode
																	else if (intent.getStringExtra(COMMAND).equals(COMMAND_STOP)) {
																		Logger.e(TAG, "foreground stop");
																		stopForeground(true);
																		stopPlayer();
																	}
																	// Player State Pause
																	else if (intent.getStringExtra(COMMAND).equals(COMMAND_PLAYER_PAUSE)) {
																		stopPlayer();
																	}

																}
															};

	private final Messenger				mMessenger			= new Messenger(new IncomingHandler());

	/**
	 * Checks the running services for this class's name; it is static so callers without a bound
	 * service can check.
	 */
	public static boolean running(final Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (WordPlayService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fisher–Yates shuffle seeded with the current time; each swap is applied to both lists so
	 * every word keeps its meaning, so the lists must be the same length.
	 */
	public static void shuffleArray(final List<String> __mEngList, final List<String> __mHanList) {
		Random rnd = new Random(new Date().getTime());
		for (int i = __mEngList.size() - 1; i >= 0; i--) {
			// For i = 3 the swap partner comes from 0..3, so position 3 may keep its own entry.
			int randomValue = rnd.nextInt(i + 1);

			String tmp = __mEngList.get(randomValue);
			__mEngList.set(randomValue, __mEngList.get(i));
			__mEngList.set(i, tmp);

			String tmpHan = __mHanList.get(randomValue);
			__mHanList.set(randomValue, __mHanList.get(i));
			__mHanList.set(i, tmpHan);
		}
	}

	/**
	 * Rebuilds the blocked subset in mEngList order; a word listed twice in mEngList is added
	 * twice.
	 */
	public static void setCurrentBlockedList() {
		Data.mBlockedCurrentList.clear();
		for (String eng : Data.mEngList) {
			if (Data.mBlockedList.contains(eng)) {
				Data.mBlockedCurrentList.add(eng);
			}
		}
	}

	/**
	 * Inserts the pair at the same index in both the ordered and the shuffled lists, so the index
	 * must be valid for both; mMaxIndex becomes the new size.
	 */
	public static void addWord(final int __mIndex, final String __mEng, final String __mHan) {
		Data.mEngRandomList.add(__mIndex, __mEng);
		Data.mHanRandomList.add(__mIndex, __mHan);

		Data.mEngList.add(__mIndex, __mEng);
		Data.mHanList.add(__mIndex, __mHan);

		Data.mMaxIndex = Data.mEngList.size();
	}

	/**
	 * Replaces the shuffled lists with fresh shuffled copies of the ordered lists;
	 * setAtRandomLists does the same.
	 */
	public static void makeRandomList() {
		Data.mEngRandomList = new ArrayList<String>();
		Data.mHanRandomList = new ArrayList<String>();

		Data.mEngRandomList.addAll(Data.mEngList);
		Data.mHanRandomList.addAll(Data.mHanList);

		shuffleArray(Data.mEngRandomList, Data.mHanRandomList);
	}

	/**
	 * Removes the same index from the shuffled and ordered lists, which refer to different words
	 * unless the shuffle left that index in place.
	 */
	public static void removeWord(final int __mIndex) {
		Data.mEngRandomList.remove(__mIndex);
		Data.mHanRandomList.remove(__mIndex);

		Data.mEngList.remove(__mIndex);
		Data.mHanList.remove(__mIndex);

		Data.mMaxIndex = Data.mEngList.size();
	}

	@Override
	public IBinder onBind(final Intent arg0) {
		return mMessenger.getBinder();
	}

	@Override
	public void onCreate() {
		Logger.e(TAG, "onCreate");
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Initialize
		try {
			// The shared engine is created here with an empty init listener, so the first speak
			// calls may run before the engine is ready.
			App.mTts = new TextToSpeech(WordPlayService.this, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(final int status) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registered here and unregistered in onDestroy, pairing with the service's lifetime.
		registerReceiver(broadcastReceiver, new IntentFilter(SERVICE_ACTION));
	}

	@Override
	public void onDestroy() {
		Logger.e(TAG, "onDestroy");
		super.onDestroy();

		// Teardown order: stop receiving commands, drop the notification and foreground state,
		// cancel playback, then shut down and clear the shared engine.
		unregisterReceiver(broadcastReceiver);

		mNM.cancel(R.string.local_service_started);
		stopForeground(true);

		if (mGoingPlayerTask != null) {
			mGoingPlayerTask.cancel(true);
		}

		if (App.mTts != null) {
			App.mTts.stop();
			App.mTts.shutdown();
			App.mTts = null;
		}

		status = STATE_STOP;

		Logger.e(TAG, "foreground service destroyed");
	}

	@Override
	public void onStart(final Intent intent, int startId) {
		Logger.e(TAG, "onStart");
		super.onStart(intent, startId);

		Logger.e("", "service is onStart");
		Logger.e("", "service is onStart");
		Logger.e("", "service is onStart");

	}

	public IBinder getBinder() {
		return mBinder;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		Logger.e(TAG, "onStartCommand");
		super.onStartCommand(intent, flags, startId);

		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		// TTS 발음 속도 설정
		App.mTts.setSpeechRate(1.0f);
		// On restart after the process is killed, the last start intent is delivered again.
		return START_REDELIVER_INTENT;
	}

	public void ffPlayer() {
		if (mGoingPlayerTask != null) {
			mGoingPlayerTask.mIsStopped = true;
			mGoingPlayerTask.cancel(true);
		}

		mGoingPlayerTask = new GoingPlayerTask();
		// The new task has already chosen its list, so the advance happens within that list. The
		// status is set first, as incIndex does not move while stopped.
		status = STATE_PLAYING;
		getNextSource();
		mGoingPlayerTask.execute(null, null, null);
		Message msg = Message.obtain(null, MYACTION_FF_OK, Data.mIndex, 0, null);
		reply(msg);
	}

	/**
	 * Restarts playback one word back; with mMaxIndex at -1, as after loading an empty dictionary,
	 * nothing restarts and no reply is sent.
	 */
	public void rewPlayer() {
		if (mGoingPlayerTask != null) {
			mGoingPlayerTask.mIsStopped = true;
			mGoingPlayerTask.cancel(true);
		}

		if (Data.mMaxIndex >= 0) {
			mGoingPlayerTask = new GoingPlayerTask();
			status = STATE_PLAYING;
			getPrevSource();
			mGoingPlayerTask.execute(null, null, null);
			Message msg = Message.obtain(null, MYACTION_REW_OK, Data.mIndex, 0, null);
			reply(msg);
		}
	}

	/**
	 * Restarts playback from the current index without moving it.
	 */
	public void playPlayer() {
		if (mGoingPlayerTask != null) {
			mGoingPlayerTask.mIsStopped = true;
			mGoingPlayerTask.cancel(true);
		}
		mGoingPlayerTask = new GoingPlayerTask();
		mGoingPlayerTask.execute(null, null, null);
		status = STATE_PLAYING;
		Message msg = Message.obtain(null, MYACTION_PLAY_OK, Data.mIndex, 0, null);
		reply(msg);
	}

	/**
	 * Sends the stop reply before setting status, carrying the index where playback stopped.
	 */
	public void stopPlayer() {
		if (mGoingPlayerTask != null) {
			mGoingPlayerTask.mIsStopped = true;
			mGoingPlayerTask.cancel(true);
		}
		Message msg = Message.obtain(null, MYACTION_STOP_OK, Data.mIndex, 0, null);
		reply(msg);
		status = STATE_STOP;
	}

	private boolean getPrevSource() {
		decIndex();

		return true;
	}

	private boolean getNextSource() {
		incIndex();

		return true;
	}

	//
	//	Operation of Repeat Application
	//

	private void updateDB(final Map<String, String> row) {
		try {

			if (!(Data.mSelectedVocaName.equals(this.getString(R.string.name_recent_voca)))) {
				SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
				String han = row.get("HAN");
				String eng = row.get("ENG");
				int idx = Integer.parseInt(row.get("IDX"));

				if (mIsBlackHan) {
					if (!(Data.mSelectedVocaName.equals(this.getString(R.string.name_blocked_voca)) || Data.mSelectedVocaName.equals(this.getString(R.string.name_recent_voca)))) {
						try {
							Data.mHanList.set(idx, han);
							// db update to normal mode
							db.execSQL("UPDATE dic_contents SET han = ? WHERE eng = ?", new String[] { han, eng });
						} catch (Exception e) {
							Logger.e(TAG, e.getMessage() + "");
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts one row into dic_recent for each word shown, tagged with the selected dictionary id
	 * and today's date, then logs the table's row count with debug logging switched on just for
	 * that line.
	 */
	private void updateRecentDB(final String _eng, final String _han) {

		ContentValues cv = new ContentValues();
		cv.put("dic_id", PrefKeyConsts.getSelectedVocaId(this));
		cv.put("eng", _eng);
		cv.put("han", _han);
		cv.put("create_date", DateUtil.getToday());

		DbProvider.getOpenHelper().getWritableDatabase().insert("dic_recent", null, cv);

		Cursor c = DbProvider.getOpenHelper().getReadableDatabase().rawQuery("select count(*) from dic_recent", null);

		// 최근 단어 개수 출력
		if (c.moveToFirst()) {
			Logger.debug = true;
			Logger.e(TAG, "COUNT :: " + c.getInt(0));
			Logger.debug = false;
		}

		c.close();
	}

	/**
	 * Loads dictionary 1; any failure is printed and the lists are left as far as loading got.
	 */
	public void initData() {
		try {
			initData(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds all lists from the database: blocked words from dictionary 3, starred from 2, the
	 * quiz list from 4 (column 1), then word column 2 and meaning column 3 of dictionaryId. The
	 * selected name comes from the preference id, which can differ from dictionaryId.
	 */
	public void initData(final int dictionaryId) throws Exception {

		Data.mEngList = new ArrayList<String>();
		Data.mHanList = new ArrayList<String>();
		Data.mBlockedList = new ArrayList<String>();
		Data.mStarredList = new ArrayList<String>();
		Data.mQuizList = new ArrayList<String>();
		Cursor c = null;

		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();

		// 차단 단어 목록 로드
		c = DbUtils.getDicContentsByDicId(db, 3);
		while (c.moveToNext()) {
			Data.mBlockedList.add(c.getString(2));
		}
		c.close();

		// 단어장 목록 로드
		c = DbUtils.getDicContentsByDicId(db, 2);
		while (c.moveToNext()) {
			Data.mStarredList.add(c.getString(2));
		}
		c.close();

		c = DbUtils.getDicContentsByDicId(db, 4);
		while (c.moveToNext()) {
			Data.mQuizList.add(c.getString(1));
		}
		c.close();

		int dicId = PrefKeyConsts.getSelectedVocaId(this);

		Data.mSelectedVocaName = PrefKeyConsts.getSelectedVocaName(this, dicId);

		c = DbUtils.getDicContentsByDicId(db, dictionaryId);

		if (!PrefKeyConsts.isShowBlocked(this)) {
			while (c.moveToNext()) {
				Data.mEngList.add(c.getString(2));
				Data.mHanList.add(c.getString(3));
			}
		} else {
			while (c.moveToNext()) {
				Data.mEngList.add(c.getString(2));
				Data.mHanList.add(c.getString(3));
			}
		}
		c.close();

		setAtRandomLists();
		setCurrentBlockedList();

		// Last valid position; for 10 words it is 9, and for no words it is -1, which makes
		// rewPlayer do nothing.
		Data.mMaxIndex = Data.mEngList.size() - 1;

		// Done last so the restored position applies to the fresh lists.
		setLastPlayedIndexIfNeeded();
	}

	/**
	 * Same reload as initData(int) but takes word pairs from the passed maps' "eng" and "han"
	 * keys; it neither updates mMaxIndex nor restores a saved position.
	 */
	public void initData(final List<Map<String, String>> passedList) {
		Data.mEngList = new ArrayList<String>();
		Data.mHanList = new ArrayList<String>();
		Data.mBlockedList = new ArrayList<String>();
		Data.mStarredList = new ArrayList<String>();
		Data.mQuizList = new ArrayList<String>();
		Cursor c = null;

		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();

		// 차단 단어 목록 로드
		c = DbUtils.getDicContentsByDicId(db, 3);
		while (c.moveToNext()) {
			Data.mBlockedList.add(c.getString(2));
		}
		c.close();

		// 단어장 목록 로드
		c = DbUtils.getDicContentsByDicId(db, 2);
		while (c.moveToNext()) {
			Data.mStarredList.add(c.getString(2));
		}
		c.close();

		c = DbUtils.getDicContentsByDicId(db, 4);
		while (c.moveToNext()) {
			Data.mQuizList.add(c.getString(1));
		}
		c.close();

		int dicId = PrefKeyConsts.getSelectedVocaId(this);

		Data.mSelectedVocaName = PrefKeyConsts.getSelectedVocaName(this, dicId);

		for (Map<String, String> m : passedList) {
			Data.mEngList.add(m.get("eng"));
			Data.mHanList.add(m.get("han"));
		}

		setAtRandomLists();
		setCurrentBlockedList();
	}

	private void setAtRandomLists() {
		Data.mEngRandomList = new ArrayList<String>();
		Data.mHanRandomList = new ArrayList<String>();

		Data.mEngRandomList.addAll(Data.mEngList);
		Data.mHanRandomList.addAll(Data.mHanList);

		shuffleArray(Data.mEngRandomList, Data.mHanRandomList);
	}

	/**
	 * Outside background mode, resumes at the position saved for the selected dictionary; in
	 * background mode the current index is kept.
	 */
	public void setLastPlayedIndexIfNeeded() {
		if (!PrefKeyConsts.isBackground(this)) {

			int dicId = PrefKeyConsts.getSelectedVocaId(this);
			Data.mIndex = PrefKeyConsts.getDicPos(this, dicId);
		}
	}

	/**
	 * Appends to the existing lists instead of replacing them; meanings are paired by position, so
	 * the meaning list must be at least as long as the word list.
	 */
	public void initData(final List<String> __engSourceList, final List<String> __hanSourceList) {
		int i = 0;

		if (__engSourceList != null && __hanSourceList != null) {
			for (String eng : __engSourceList) {
				Data.mEngList.add(eng);
				Data.mHanList.add(__hanSourceList.get(i));
				i++;
			}
		}

		setAtRandomLists();
		setCurrentBlockedList();

		Message msg = Message.obtain(null, MYACTION_INIT_OK, Data.mIndex, 0, null);
		reply(msg);
	}

	/**
	 * Shows a notification that cannot be swept away and opens MainActivity when tapped, and puts
	 * the service in the foreground under id ID_.
	 */
	private void startForeground() {
		CharSequence title = getText(R.string.local_service_started);
		Notification notification = new Notification(com.evvovex.lib.wikitionary.R.drawable.ic_launcher, title, System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

		notification.flags = Notification.FLAG_NO_CLEAR;

		notification.setLatestEventInfo(this, getText(R.string.local_service_label), title, contentIntent);

		// Send the notification.
		startForeground(ID_, notification);
	}

	/**
	 * Runs on the thread that created the service, the main thread, so commands here never run
	 * alongside each other.
	 */
	class IncomingHandler extends Handler {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				// Each register raises the client count, and the new replyTo replaces any earlier
				// client as the reply target.
				nClient++;
				mClient = msg.replyTo;

				List<Map<String, String>> m = null;

				if (msg.obj != null) {
					m = (List<Map<String, String>>) msg.obj;
				}

				// No list in obj loads the selected dictionary; a list in obj is used as the words
				// to play.
				if (m == null) {
					try {
						int selectedVocaId = PrefKeyConsts.getSelectedVocaId(WordPlayService.this);

						initData(selectedVocaId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					initData(m);
				}

				// Init reply carries the index in arg1 and the last valid position in arg2.
				Message smsg = Message.obtain(null, MYACTION_INIT_OK, Data.mIndex, Data.mMaxIndex, null);

				reply(smsg);

				break;

			case MSG_UNREGISTER_CLIENT:
				nClient--;

				// Outside background mode, a client leaving also stops playback.
				if (!PrefKeyConsts.isBackground(WordPlayService.this))
					stopPlayer();

				if (nClient == 0) {
					mClient = null;
				}

				break;
			case MSG_INIT_DATA:
				try {
					// arg1 is the dictionary id to load.
					initData(msg.arg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				reply(Message.obtain(null, MYACTION_INIT_OK, Data.mIndex, Data.mMaxIndex, null));
				break;
			case MSG_PAUSE_PLAYER:
				stopPlayer();
				break;
			case MSG_PLAY_PLAYER:
				playPlayer();
				break;
			case MSG_REW_PLAYER:
				rewPlayer();
				break;
			case MSG_FF_PLAYER:
				ffPlayer();
				break;
			// Block and star both just skip to the next word here.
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

	/**
	 * Direct in-process access to the service instance, returned by getBinder.
	 */
	public class LocalBinder extends Binder {
		public WordPlayService getService() {
			return WordPlayService.this;
		}
	}

	/**
	 * Any send failure, including no registered client, is caught and printed, so the message is
	 * dropped.
	 */
	private void reply(final Message msg) {
		try {

			mClient.send(msg);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Speaks the meaning after waiting for current speech to finish. With the speak-meaning option
	 * off it pauses 1 s instead; in blind mode the closing (end) half is not spoken.
	 */
	private void speakMeaning(final String currentEng, final String currentHan, final boolean end) {
		try {
			while (App.mTts.isSpeaking()) {
				Thread.sleep(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!PrefKeyConsts.isSpeakMeaning(this)) {// 뜻 재생 옵션이 실행되지 않았을 때 뜻을 안 읽는다
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		else {

			// 장애인 모드라면 끝부분에서 뜻을 안 읽는다
			if ((!PrefKeyConsts.isBlindMode(this) || !end)) {
				// A recorded file is looked up under external storage, named with
				// RemoteFileDownloadUtil.tl, an underscore and the word, lowercased.
				String songPath = "/repeat/sounds/" + RemoteFileDownloadUtil.tl + "_" + currentEng + ".data";
				File sd = Environment.getExternalStorageDirectory();
				File songFile = new File(sd, songPath.toLowerCase().trim());

				// A file over 1 byte is played once; if playback throws, TTS speaks the meaning
				// instead.
				if (songFile.exists() && songFile.length() > 1) {
					try {
						VoiceUtils.playSong(songPath, 1);// 뜻은 한번만 읽기
					} catch (Exception e) {
						try {
							// Sets the language only when it differs, to avoid reconfiguring the
							// engine for every word.
							if (!TextUtils.equals(App.mTts.getLanguage().toString(), getMeanLocale(this).toString())) {
								App.mTts.setLanguage(getMeanLocale(this));
							}
							App.mTts.setSpeechRate(1.0f);
							App.mTts.speak(Misc.removeDirtyChar(currentHan), TextToSpeech.QUEUE_FLUSH, null);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
				else if (songFile.length() == 0) {
					try {
						if (!TextUtils.equals(App.mTts.getLanguage().toString(), getMeanLocale(this).toString())) {
							App.mTts.setLanguage(getMeanLocale(this));
						}
						App.mTts.setSpeechRate(1.0f);
						App.mTts.speak(Misc.removeDirtyChar(currentHan), TextToSpeech.QUEUE_FLUSH, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					songFile.length();
				}
			}
			// 읽기가 끝날 때까지 대기
			if (!PrefKeyConsts.isBlindMode(this)) {
				try {
					while (App.mTts.isSpeaking()) {
						Thread.sleep(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (PrefKeyConsts.isBlindMode(this) && end) {
				try {
					while (App.mTts.isSpeaking()) {
						Thread.sleep(100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Speaks the word after waiting for current speech to finish, repeated by the voice-loop
	 * preference; in blind mode the closing half is skipped.
	 */
	private void speakWord(final String currentEng, final boolean end) {
		try {
			while (App.mTts.isSpeaking()) {
				Thread.sleep(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reset per call so the repeat count starts from zero each time.
		numSpeak = 0;

		// 장애인 모드의 끝부분이 아니면 영어음성 재생
		if ((!PrefKeyConsts.isBlindMode(this) || !end)) {
			try {
				String songPath = "/repeat/sounds/" + currentEng + ".data";
				File sd = Environment.getExternalStorageDirectory();
				File songFile = new File(sd, songPath.toLowerCase().trim());

				// A recorded file over 1 byte is played with the loop count; an empty or missing
				// file uses TTS.
				if (songFile.exists() && songFile.length() > 1) {

					VoiceUtils.playSong("/repeat/sounds/" + currentEng + ".data", PrefKeyConsts.getVoiceLoopNum(this));
				}
				else if (songFile.length() == 0) {

					if (!TextUtils.equals(App.mTts.getLanguage().toString(), getWordLocale(this).toString())) {
						App.mTts.setLanguage(getWordLocale(this));
					}

					App.mTts.setSpeechRate(1.0f);
					final int loop = PrefKeyConsts.getVoiceLoopNum(this);

					// 반복연습 횟수만큼 tts 읽는다
					while (numSpeak < loop) {
						numSpeak++;

						App.mTts.speak(currentEng, TextToSpeech.QUEUE_ADD, null);
					}
				}
				else {
					songFile.length();
				}
			} catch (Exception e) {

				if (!TextUtils.equals(App.mTts.getLanguage().toString(), getWordLocale(this).toString())) {
					App.mTts.setLanguage(getWordLocale(this));
				}
				App.mTts.setSpeechRate(1.0f);
				App.mTts.speak(currentEng, TextToSpeech.QUEUE_FLUSH, null);

			}
		}

		// 장애인 모드가 아니면
		if (!PrefKeyConsts.isBlindMode(this)) {
			try {
				while (App.mTts.isSpeaking()) {
					Thread.sleep(100);
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 장애인 모드이면서 끝부분이면
		else if (PrefKeyConsts.isBlindMode(this) && end) {
			try {
				while (App.mTts.isSpeaking()) {
					Thread.sleep(100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sleeps for sec seconds. First, a stored meaning time of 20 s or more is written back as 2; a
	 * caller that already passed 25 still sleeps 25 s, and the next read gets 2.
	 */
	private void sleep(final int sec) {
		try {
			// 뜻 표시 시간이 20초 이상이면 2초로 되돌린다
			if (PrefKeyConsts.getDisplayTimeMeaning(this) * 1000L >= 20000L) {
				PrefKeyConsts.setDisplayTimeMeaning(this, 2);
			}

			// Widened to long before multiplying, so large values cannot overflow int
			// milliseconds.
			Thread.sleep(sec * 1000L);
		} catch (InterruptedException e) {
			Logger.e(TAG, e.getMessage() + "");
		} catch (NumberFormatException e) {
			Logger.e(TAG, e.getMessage() + "");
		}
	}

	/**
	 * Maps the word-language preference label to a Locale; six labels are recognized, and any
	 * other value keeps the engine's current language.
	 */
	public Locale getWordLocale(final Context ctx) {
		String selectedLang = PrefKeyConsts.getTtsWordLang(ctx);

		return TextUtils.equals("한국어", selectedLang)
				? Locale.KOREAN
				: TextUtils.equals("English", selectedLang)
					? Locale.ENGLISH
					: TextUtils.equals("中國語", selectedLang)
						? Locale.CHINESE
						: TextUtils.equals("日本語", selectedLang)
							? Locale.JAPANESE
							: TextUtils.equals("독일어", selectedLang)
								? Locale.GERMANY
								: TextUtils.equals("프랑스어", selectedLang)
									? Locale.FRENCH
									: App.mTts.getLanguage();
	}

	/**
	 * Same mapping for the meaning-language preference; an unknown label keeps the engine's
	 * current language, so setLanguage is then skipped.
	 */
	public Locale getMeanLocale(final Context ctx) {
		String selectedLang = PrefKeyConsts.getTtsMeanLang(ctx);

		return TextUtils.equals("한국어", selectedLang)
				? Locale.KOREAN
				: TextUtils.equals("English", selectedLang)
					? Locale.ENGLISH
					: TextUtils.equals("中國語", selectedLang)
						? Locale.CHINESE
						: TextUtils.equals("日本語", selectedLang)
							? Locale.JAPANESE
							: TextUtils.equals("독일어", selectedLang)
								? Locale.GERMANY
								: TextUtils.equals("프랑스어", selectedLang)
									? Locale.FRENCH
									: App.mTts.getLanguage();
	}
}
