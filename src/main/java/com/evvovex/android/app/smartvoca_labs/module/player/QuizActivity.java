/*
 * Runs a four-choice vocabulary quiz screen that is driven by GoingPlayerService through Messenger
 * messages. The activity registers itself as a client on resume, and play, pause and skip are sent
 * as messages to MainActivity.mService. The service answers through IncomingHandler: a source
 * message shows the word, a target message builds the four options with makeExample, and an answer
 * message reveals the correct option when the user has not picked one. Word lists, the current
 * index and the maximum index live in the static GoingPlayerService.Data, which this class and the
 * service both read and write. Every result is recorded through the DicQuiz content provider, and
 * when mSolved reaches the word count a completion dialog offers a retry over the incorrect words
 * or a reset.
 */
package com.evvovex.android.app.smartvoca_labs.module.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.services.PlayerServiceState;
import com.evvovex.android.app.smartvoca_labs.misc.ExpandableDialog;
import com.evvovex.lib.utils.Rotate3dAnimation;
import com.evvovex.android.app.smartvoca_labs.misc.SmartVocaDaoSpace;
import com.evvovex.android.app.smartvoca_labs.module.MainActivity;
import com.zalnevia.app.wordplus.consts.Consts;
import com.evvovex.android.app.smartvoca_labs.module.other.GoingPlayerService;
import com.zalnevia.app.wordplus.db.DbProviderConstants;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

/**
 * Besides its lifecycle callbacks, the activity is also the seek-bar listener for the volume and
 * TTS dialogs it builds in onCreateDialog.
 */
public class QuizActivity extends Activity implements SeekBar.OnSeekBarChangeListener, PlayerServiceState {
	public static int mPlayerState = 2;
	/**
	 * Set from elsewhere; onResume only clears it through checkProgramerClicked.
	 */
	public static boolean mIsProgramerClicked = false;

	private static final String TAG = "QuizActivity";
	public static final int MYACTION_CHECK_TTS_DATA = 0;
	private static final int ALERT_DIALOG = 1;
	private static final int VOLUME_DIALOG = 2;
	private static final int TTS_DIALOG = 3;
	private static final int TTS_RATE_DIALOG = 4;
	private static final int INTERVAL_DIALOG = 5;
	private static final int INTERVAL_WORD_DIALOG = 6;
	private static final int FONTSIZE_SOURCE_DIALOG = 7;
	private static final int FONTSIZE_TARGET_DIALOG = 8;
	private static final int TTS_SETTING = 9;
	private static final int TTS_INSTALL = 11;
	private static final int DIALOG_DISPLAY_ANSWER = 20;
	private static final int DIALOG_COUNTDOWN = 21;
	private static final int DIALOG_SELECTVOCA = 29;
	private static final int DIALOG_NOTICE = 23;
	private static final int DIALOG_NOTICE_FAIL = 24;
	/**
	 * Static and reassigned by the private onCreate, so every instance shares the last default
	 * SharedPreferences handle.
	 */
	private static SharedPreferences mPref;
	private String RECENT_VOCA_NAME;
	private String STARRED_VOCA_NAME;
	private String BLOCKED_VOCA_NAME;
	private String MSG_CONNECTION_ERROR;
	/**
	 * mSolved counts questions shown, because it is incremented on each MYACTION_DISPLAY_TARGET.
	 * mCorrect and mInCorrect count results, and mCorrectAnswer is the option slot (0 to 3) that
	 * holds the right meaning.
	 */
	private int mSolved = 0;
	private int mCorrect = 0;
	private int mInCorrect = 0;
	private int mCorrectAnswer = 0;
	public boolean mIsCorrectAnswer = false;
	/**
	 * Starts true, so option clicks made before the first question arrives fall through the
	 * !mIsAnswered guard and do nothing.
	 */
	private boolean mIsAnswered = true;
	private ImageButton mButtonPlay, mButtonPlay2;
	private ImageButton mButtonPause, mButtonFF;
	private ImageButton mButtonMore, mButtonMore2;
	private TextView mTextViewSource, mTextViewTarget, mTextViewTarget2, mTextViewTarget3, mTextViewTarget4;
	private TextView mTextviewStatus;
	private ArrayList<TextView> mExampleList;
	private View mViewExampleLayer, mHelpLayer, mControlLayer;
	private String mBlindedText;
	TextView mTextViewMore2;
	TextView mTextviewPlay2;
	TextView mTextviewNotice;
	ExpandableListView li;
	List<String> passedListEng = null;
	List<String> passedListHan = null;
	List<Map<String, String>> passedListBoth = null;
	private boolean mIsStared = false;
	private boolean mIsQuizUser = false;
	private int mGuestLimit = 20;
	String mSelecteVoca = "";
	private MediaPlayer mp = new MediaPlayer();
	MenuItem mBlockedMenuItem;
	MenuItem mStarredMenuItem;
	MenuItem mRecentMenuItem;
	MenuItem mQuizMenuItem;
	MenuItem mFailedMenuItem;
	int nBlocked, nStarred, nQuiz;
	private Animation mAni, mAniFadeinout, mAniSlideToRight, mAniSlideToLeft;
	private Animation mFadein, mFadeOut;
	private SoundPool mSoundPool;
	private int mSoundCorrect, mSoundInCorrect;
	private boolean mIsBound;
	Messenger mService = null;
	/**
	 * Passed as replyTo on every outgoing message, so the service's replies reach IncomingHandler
	 * on the thread that created this activity.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	boolean mIsLast = false;
	HashMap<String, Object> mSourceMap = new HashMap<String, Object>();
	View mLayoutRoot;
	private String passedVocaName;
	private List<Map<String, String>> passedList;
	public Context mContext;
	private Dialog mSelectvocaDialog;
	private Dialog mCountdownDialog;
	/**
	 * Countdown start value consumed by the timer in playRobot. It is decremented past zero, so
	 * every reset path sets it back to 3.
	 */
	int mCount = 3;
	private Rotate3dAnimation mAni3dRotate = null;
	private int mViewWidth = 0;

	/**
	 * Fills the four option views: slot exampleNum gets the correct meaning and the other slots
	 * get distinct random words. retVal starts with correctAnswerIndex, so that word is never
	 * drawn again as a distractor. For example, with 10 words and a correct index of 3, the
	 * distractors come from indices 0 to 9 except 3.
	 */
	private void makeExample(int max, int exampleNum, String hanMeaning,
			int correctAnswerIndex) {
		ArrayList<Integer> retVal = new ArrayList<Integer>();
		retVal.add(new Integer(correctAnswerIndex));
		int nIndex = 0;
		// The draw range is never below 4. With 4 words the range is 0 to 3 and the correct index
		// is excluded, so the three remaining indices fill the three distractor slots exactly.
		int listSize = (GoingPlayerService.Data.mMaxIndex + 1 < 4) ? 4
				: GoingPlayerService.Data.mMaxIndex + 1;
		// The loop counts filled slots, not attempts, so it can spin while random draws keep
		// hitting indices already used.
		while (nIndex < 4) {
			// The correct slot is always filled by this branch, however many attempts were made.
			if (nIndex == exampleNum) {
				if (mPref.getBoolean("reverse", false)) {
					mExampleList.get(exampleNum).setText(hanMeaning);
				} else {
					mExampleList.get(exampleNum).setText(hanMeaning);
				}
				nIndex++;
			} else {
				// nextInt(listSize) returns 0 to listSize-1. A repeated value leaves nIndex
				// unchanged, and the loop draws again.
				Integer value = RandomUtils.nextInt(listSize);
				if (!retVal.contains(value)) {
					retVal.add(value);
					if (mPref.getBoolean("reverse", false)) {
						// When the vocabulary has fewer than 4 words, distractors come from the
						// four fixed fake entries seeded in onCreate(Bundle). That list has
						// exactly listSize (4) elements, so every draw is a valid index.
						if (max < 4) {
							mExampleList.get(nIndex).setText(
									GoingPlayerService.Data.mEngFakeList.get(value));
						} else {
							mExampleList.get(nIndex).setText(
									GoingPlayerService.Data.mEngList.get(value));
						}
					} else {
						if (max < 4) {
							mExampleList.get(nIndex).setText(
									GoingPlayerService.Data.mHanFakeList.get(value));
						} else {
							mExampleList.get(nIndex).setText(
									GoingPlayerService.Data.mHanList.get(value));
						}
					}
					nIndex++;
				}
			}
		}
	}

	/**
	 * Rebuilds the UI in place instead of letting the activity be recreated: it re-inflates the
	 * layout, rebinds the widgets and re-registers with the service, then restores the question
	 * that was on screen.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		savePrefs();
		// Keeps the old option views, which still hold their text after setContentView swaps in a
		// new layout, so that text can be copied into the new views.
		List<View> list = new ArrayList<View>();
		list.add(mTextViewTarget);
		list.add(mTextViewTarget2);
		list.add(mTextViewTarget3);
		list.add(mTextViewTarget4);
		String sStatus = "" + mTextviewStatus.getText();
		String sTitle = "" + mTextViewSource.getText();
		// setContentView must come before the private onCreate, because setWidgets looks the views
		// up in the current layout. onResume then re-registers mMessenger with the service.
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.quiz_activity);
		onCreate();
		onResume();
		refreshCurrentInfo();
		this.checkDicSizeAndSetButtons();
		// Only while the service reports status 1 (the same value checkDicSizeAndSetButtons treats
		// as playing) is the quiz layout shown and the saved source, status and option texts
		// copied over. Otherwise the fresh layout keeps its help screen.
		if (GoingPlayerService.status == 1) {
			mHelpLayer.setVisibility(View.GONE);
			mTextviewStatus.setVisibility(View.VISIBLE);
			mTextViewSource.setVisibility(View.VISIBLE);
			mViewExampleLayer.setVisibility(View.VISIBLE);
			if (list != null) {
				mTextViewTarget.setText(((TextView) list.get(0)).getText());
				mTextViewTarget2.setText(((TextView) list.get(1)).getText());
				mTextViewTarget3.setText(((TextView) list.get(2)).getText());
				mTextViewTarget4.setText(((TextView) list.get(3)).getText());
				mExampleList.set(0, mTextViewTarget);
				mExampleList.set(1, mTextViewTarget2);
				mExampleList.set(2, mTextViewTarget3);
				mExampleList.set(3, mTextViewTarget4);
				mTextviewStatus.setText(sStatus);
				mTextViewSource.setText(sTitle);
			}
		}
	}

	/**
	 * Any id other than mSoundCorrect is played at full volume with no loop, so a right answer
	 * plays no beep and a wrong answer or skip plays mSoundInCorrect.
	 */
	private void playSound(int soundId) {
		if (soundId != mSoundCorrect) {
			mSoundPool.play(soundId, 1, 1, 0, 0, 1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quiz_activity);
		// A pool limited to one stream, so starting a new beep cuts off one still playing.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mSoundCorrect = mSoundPool.load(this, R.raw.beep_correct, 1);
		mSoundInCorrect = mSoundPool.load(this, R.raw.beep_incorrect, 1);
		// Tells the shared service state that the player is in quiz mode before the activity
		// registers as a client in onResume.
		GoingPlayerService.cPlayMode = Consts.PLAY_QUIZ_MODE;
		onCreate();
		// Four fixed English and four fixed Korean entries serve as distractors in makeExample
		// when the vocabulary has fewer than 4 words. The lists are rebuilt on each
		// onCreate(Bundle).
		GoingPlayerService.Data.mEngFakeList = new ArrayList<String>();
		GoingPlayerService.Data.mHanFakeList = new ArrayList<String>();
		GoingPlayerService.Data.mEngFakeList.add("fishi");
		GoingPlayerService.Data.mEngFakeList.add("brado");
		GoingPlayerService.Data.mEngFakeList.add("casts");
		GoingPlayerService.Data.mEngFakeList.add("dborwza");
		GoingPlayerService.Data.mHanFakeList.add("가뭄에 콩 나듯이");
		GoingPlayerService.Data.mHanFakeList.add("가슴속");
		GoingPlayerService.Data.mHanFakeList.add("울타리");
		GoingPlayerService.Data.mHanFakeList.add("거짓으로 보고하다");
	}

	/**
	 * Re-reads the settings that affect the screen, then registers with the player service. reload
	 * and onConfigurationChanged also call this method directly.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mIsQuizUser = mPref.getBoolean("quizUser", false);
		checkBlind();
		checkFontSize();
		checkBackground();
		checkProgramerClicked();
		try {
			// Registration carries passedList in obj, so the service receives whatever list the
			// launching intent supplied, or null when there were no extras.
			Message msg = Message.obtain(null, GoingPlayerService.MSG_REGISTER_CLIENT);
			msg.replyTo = mMessenger;
			msg.obj = passedList;
			MainActivity.mService.send(msg);
			// Sends this activity's hashCode as arg1; the handler ignores the MSG_SET_VALUE reply.
			msg = Message.obtain(null, GoingPlayerService.MSG_SET_VALUE, hashCode(), 0);
			MainActivity.mService.send(msg);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
			Toast.makeText(
					QuizActivity.this,
					"Repeat 서비스를 초기화할 수 없습니다. 지원하지 않는 기종이거나 일시적으로 사용할 수 없습니다. 재시작을 해보세요",
					Toast.LENGTH_LONG).show();
		}
		Log.d("Activity", "onResume()");
		checkTheme();
	}

	/**
	 * The "theme" preference is stored as a string and must parse as an integer. Theme.switchTheme
	 * sets the static colour ids that the rest of this method applies to every text view.
	 */
	private void checkTheme() {
		Theme.switchTheme(Integer.parseInt(mPref.getString("theme", "0")));
		mLayoutRoot.setBackgroundResource(Theme.COLOR_BACKGROUND);
		mTextViewSource.setTextColor(getResources().getColor(Theme.COLOR_TEXT));
		mTextViewTarget.setTextColor(getResources().getColor(Theme.COLOR_TEXT));
		mTextViewTarget2.setTextColor(getResources().getColor(Theme.COLOR_TEXT));
		mTextViewTarget3.setTextColor(getResources().getColor(Theme.COLOR_TEXT));
		mTextViewTarget4.setTextColor(getResources().getColor(Theme.COLOR_TEXT));
		mTextViewTarget.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		mTextViewTarget2.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		mTextViewTarget3.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		mTextViewTarget4.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		mTextViewMore2.setTextColor(getResources().getColor(Theme.COLOR_TEXT));
		mTextviewPlay2.setTextColor(getResources().getColor(Theme.COLOR_TEXT));
		mTextviewNotice.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
		mTextviewNotice.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
		mTextviewStatus.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
		mTextviewStatus.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
	}

	/**
	 * Opens the options menu when the window attaches and closes it 1.5 seconds later. Opening it
	 * runs onCreateOptionsMenu, which pauses the player.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		openOptionsMenu();
		new CountDownTimer(1500, 1500) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				closeOptionsMenu();
			}
		}.start();
	}

	/**
	 * Saves the current index under the selected vocabulary id before pausing, so playback can
	 * resume from it later.
	 */
	@Override
	public void onPause() {
		super.onPause();
		savePrefs();
		pauseRobot();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestory");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Reads the vocabulary name and word list from the launching intent. StringUtils.defaultString
	 * turns a missing name into "", so passedVocaName is null only when the intent has no extras
	 * at all, and that null check decides the MYACTION_INIT_OK path.
	 */
	private void checkPassedData() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			passedVocaName = StringUtils.defaultString((String) extras
					.get("CURRENT_DIC_NAME"));
			this.passedList = (List<Map<String, String>>) extras
					.get("PASSED_LIST");
		} else {
			passedVocaName = null;
			passedList = null;
		}

	}

	private void setDefaultStrings() {
		RECENT_VOCA_NAME = getString(R.string.name_recent_voca);
		STARRED_VOCA_NAME = getString(R.string.name_starred_voca);
		BLOCKED_VOCA_NAME = getString(R.string.name_blocked_voca);
		MSG_CONNECTION_ERROR = getString(R.string.msg_connection_error);
	}

	/**
	 * Must run after setContentView. mExampleList keeps the order target, target2, target3,
	 * target4, and that order maps slot numbers 0 to 3 onto views for mCorrectAnswer and the click
	 * listeners.
	 */
	private void setWidgets() {
		mAni = AnimationUtils.loadAnimation(this, R.anim.shake);
		mAniFadeinout = AnimationUtils.loadAnimation(this, R.anim.fade_in_out);
		mAniSlideToRight = AnimationUtils.loadAnimation(this, R.anim.slide_right);
		mAniSlideToLeft = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		mFadein = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		mLayoutRoot = (View) findViewById(R.id.layout_root);
		mTextViewMore2 = (TextView) findViewById(R.id.textviewMore2);
		mTextviewPlay2 = (TextView) findViewById(R.id.textviewPlay2);
		mTextviewNotice = (TextView) findViewById(R.id.textview_notice);
		mTextViewSource = (TextView) findViewById(R.id.textview_source);
		mTextViewTarget = (TextView) findViewById(R.id.textview_target);
		mTextViewTarget2 = (TextView) findViewById(R.id.textview_target2);
		mTextViewTarget3 = (TextView) findViewById(R.id.textview_target3);
		mTextViewTarget4 = (TextView) findViewById(R.id.textview_target4);
		mTextviewStatus = (TextView) findViewById(R.id.textview_status);
		mExampleList = new ArrayList<TextView>();
		mExampleList.add(mTextViewTarget);
		mExampleList.add(mTextViewTarget2);
		mExampleList.add(mTextViewTarget3);
		mExampleList.add(mTextViewTarget4);
		mButtonPlay = (ImageButton) findViewById(R.id.buttonPlay);
		mButtonPlay2 = (ImageButton) findViewById(R.id.buttonPlay2);
		mButtonPause = (ImageButton) findViewById(R.id.buttonPause);
		mButtonFF = (ImageButton) findViewById(R.id.buttonFF);
		mButtonMore = (ImageButton) findViewById(R.id.buttonMore);
		mButtonMore2 = (ImageButton) findViewById(R.id.buttonMore2);
		mViewExampleLayer = (View) findViewById(R.id.example_layer);
		mHelpLayer = (View) findViewById(R.id.help_layer);
		mControlLayer = (View) findViewById(R.id.control_layer);
	}

	/**
	 * Each option's listener captures its own slot index, so a click counts as correct when that
	 * index equals mCorrectAnswer.
	 */
	private void setClickListners() {
		int idx = 0;
		for (TextView tv : mExampleList) {
			// A final copy of idx is taken per iteration; the anonymous listener could not capture
			// the changing loop variable.
			final int index = idx;
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					mButtonFF.setEnabled(false);
					mButtonFF.setAlpha(50);
					// Only the first click on a question is scored, because mIsAnswered turns true
					// below and stays true until the next MYACTION_DISPLAY_TARGET.
					if (!mIsAnswered) {
						ContentValues cv = new ContentValues();
						cv.clear();
						// In normal mode the source view shows English and the options show
						// meanings; with "reverse" the roles swap. The record always stores
						// English in "eng" and the meaning in "han" by reading the correct slot's
						// text from the side that holds it.
						if (!mPref.getBoolean("reverse", false)) {
							cv.put("dic_name",
									GoingPlayerService.Data.mSelectedVocaName);
							cv.put("eng", mTextViewSource.getText() + "");
							cv.put("han",
									mExampleList.get(mCorrectAnswer).getText() + "");
						} else {
							cv.put("dic_name",
									GoingPlayerService.Data.mSelectedVocaName);
							cv.put("eng",
									mExampleList.get(mCorrectAnswer).getText() + "");
							cv.put("han", mTextViewSource.getText() + "");
						}
						// Rows with this English word are deleted at DicQuiz CONTENT_URI before
						// the new correct or incorrect row is inserted.
						if (!mPref.getBoolean("reverse", false))
							getContentResolver().delete(DbProviderConstants.DicQuiz.CONTENT_URI,
									"eng = ?", new String[] { mTextViewSource.getText() + "" });
						else
							getContentResolver().delete(DbProviderConstants.DicQuiz.CONTENT_URI,
									"eng = ?",
									new String[] { mExampleList.get(mCorrectAnswer).getText()
											+ "" });
						// Right and wrong answers differ only in the beep, which counter grows and
						// which provider URI receives the row.
						if (mCorrectAnswer == index) {
							try {
								playSound(mSoundCorrect);
							} catch (Exception e) {
								e.printStackTrace();
							}
							mCorrect++;
							mIsCorrectAnswer = true;
							getContentResolver().insert(
									DbProviderConstants.DicQuiz.CONTENT_URI_CORRECT, cv);
						} else {
							try {
								playSound(mSoundInCorrect);
							} catch (Exception e) {
								e.printStackTrace();
							}
							mInCorrect++;
							mIsCorrectAnswer = false;
							getContentResolver().insert(
									DbProviderConstants.DicQuiz.CONTENT_URI_INCORRECT, cv);
						}
						// Flips the correct option whichever one was tapped, so a wrong guess
						// still shows the answer.
						rotateView(mExampleList.get(mCorrectAnswer));
						mIsAnswered = true;
						mTextviewStatus
								.setText(Html.fromHtml(String.format(
										getString(R.string.quiz_result), mCorrect, mInCorrect,
										mSolved, GoingPlayerService.Data.mMaxIndex + 1,
										GoingPlayerService.Data.mSelectedVocaName)));
						// mSolved counts questions shown and mMaxIndex + 1 is the word count. For
						// example, with 10 words, answering the tenth question makes 10 == 9 + 1
						// and ends the quiz instead of advancing.
						if (mSolved == GoingPlayerService.Data.mMaxIndex + 1) {
							pauseRobot();
							Log.i("asdf2", mInCorrect + "");
							if (mInCorrect > 0) {
								showDialog(DIALOG_NOTICE_FAIL);
							} else {
								showDialog(DIALOG_NOTICE);
							}
						} else {
							// mIsAnswered is already true here, so ffRobot asks for the next word
							// without incrementing mSolved; the next MYACTION_DISPLAY_TARGET does
							// that.
							ffRobot();
						}
					}
				}
			});
			idx++;
		}

		// Reset before pause: reload clears the scores and returns to the help screen, then the
		// player is stopped.
		mButtonPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reload();
				pauseRobot();
			}
		});

		// Both play buttons switch to the quiz layout before playRobot, which hides it again
		// during the countdown.
		mButtonPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mHelpLayer.setVisibility(View.GONE);
				mTextviewStatus.setVisibility(View.VISIBLE);
				mTextViewSource.setVisibility(View.VISIBLE);
				mViewExampleLayer.setVisibility(View.VISIBLE);
				playRobot();
			}
		});

		mButtonPlay2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mHelpLayer.setVisibility(View.GONE);
				mViewExampleLayer.setVisibility(View.VISIBLE);
				mTextViewSource.setVisibility(View.VISIBLE);
				mTextviewStatus.setVisibility(View.VISIBLE);
				playRobot();
			}
		});

		// Disabling the button first stops a second tap from skipping twice before the service
		// sends the next word. The button is re-enabled on MYACTION_DISPLAY_TARGET.
		mButtonFF.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mButtonFF.setEnabled(false);
				mButtonFF.setAlpha(50);
				passRobot();
			}
		});

		// Saves the current position under the selected vocabulary id before the picker opens.
		// removeDialog forces onCreateDialog to build a new ExpandableDialog with the current
		// choiceItem.
		mButtonMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor edit = mPref.edit();
				edit.putInt(String.valueOf(mPref.getInt("SelectedVoca", 0)),
						GoingPlayerService.Data.mIndex);
				edit.commit();
				removeDialog(DIALOG_SELECTVOCA);
				showDialog(DIALOG_SELECTVOCA);
			}
		});

		mButtonMore2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor edit = mPref.edit();
				edit.putInt(String.valueOf(mPref.getInt("SelectedVoca", 0)),
						GoingPlayerService.Data.mIndex);
				edit.commit();
				removeDialog(DIALOG_SELECTVOCA);
				showDialog(DIALOG_SELECTVOCA);
			}
		});
	}

	/**
	 * Order matters: mPref must be set first because the later steps read it, setDefaultStrings
	 * supplies the special vocabulary names used by setCurrentListAndInfo, and setClickListners
	 * needs the views found by setWidgets.
	 */
	private void onCreate() {
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		checkPassedData();
		setDefaultStrings();
		setWidgets();
		setClickListners();
		mContext = this;
	}

	/**
	 * Sets the stream volume directly to the bar's progress. VOLUME_DIALOG sizes the bar so its
	 * range matches the stream's 0-to-max range.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		((AudioManager) getSystemService("audio")).setStreamVolume(3, progress, 4);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Builds an explicit intent for the system settings app's text-to-speech screen.
	 * FLAG_ACTIVITY_NEW_TASK launches it as its own task.
	 */
	public Intent getTtsSettingIntent() {
		ComponentName componentToLaunch = new ComponentName("com.android.settings",
				"com.android.settings.TextToSpeechSettings");
		Intent intent = new Intent();
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setComponent(componentToLaunch);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Returns to the help screen with the quiz state reset, and reloads the current vocabulary
	 * from the "SelectedVoca" preference.
	 */
	private void reload() {
		reloadUI();
		mCount = 3;
		mSolved = 0;
		mCorrect = 0;
		mInCorrect = 0;
		mCorrectAnswer = 0;
		// Clearing the service's index history here keeps the next run's word order from depending
		// on the previous run.
		GoingPlayerService.indexHistoryList.clear();
		mIsStared = false;
		mPref.getInt("choiceItem", 1);
		setCurrentListAndInfo(mPref.getInt("SelectedVoca", 0));
		checkDicSizeAndSetButtons();
		mTextviewStatus
				.setText(Html.fromHtml(String.format(getString(R.string.quiz_result), mCorrect,
						mInCorrect, mSolved, GoingPlayerService.Data.mMaxIndex + 1,
						GoingPlayerService.Data.mSelectedVocaName)));
		// Calls the lifecycle methods directly to reuse their work: onPause saves the index and
		// pauses the service, and onResume re-reads settings and re-registers the client.
		onPause();
		onResume();
	}

	/**
	 * Starts a fade-out on the options layer and then hides it at once, together with the source
	 * and status views, leaving only the help layer.
	 */
	private void reloadUI() {
		mHelpLayer.setVisibility(View.VISIBLE);
		mViewExampleLayer.startAnimation(mFadeOut);
		mViewExampleLayer.setVisibility(View.GONE);
		mTextViewSource.setVisibility(View.GONE);
		mTextviewStatus.setVisibility(View.GONE);
	}

	private void makeBlankBackground() {
		mHelpLayer.setVisibility(View.GONE);
		mViewExampleLayer.setVisibility(View.GONE);
		mTextViewSource.setVisibility(View.GONE);
		mTextviewStatus.setVisibility(View.GONE);
	}

	private void toQuizMode() {
		mHelpLayer.setVisibility(View.GONE);
		mViewExampleLayer.setVisibility(View.VISIBLE);
		mTextViewSource.setVisibility(View.VISIBLE);
		mTextviewStatus.setVisibility(View.VISIBLE);
	}

	private void toWaitMode() {
		mHelpLayer.setVisibility(View.VISIBLE);
		mViewExampleLayer.setVisibility(View.GONE);
		mTextViewSource.setVisibility(View.GONE);
		mTextviewStatus.setVisibility(View.GONE);
	}

	/**
	 * Builds the dialog for each id when showDialog first asks for it. The cases that read live
	 * state are dropped with removeDialog before each show, so they are rebuilt.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ALERT_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialog_title_select_voca));
			DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					pauseRobot();
					mIsStared = false;
					// Column 1 of the dictionary cursor is the name and column 0 is its _id. which
					// + 1 is stored as the list position.
					mSelecteVoca = ((SQLiteCursor) ((AlertDialog) dialog).getListView()
							.getAdapter().getItem(which)).getString(1);
					int selecteVocaId = ((SQLiteCursor) ((AlertDialog) dialog).getListView()
							.getAdapter().getItem(which)).getInt(0);
					SharedPreferences.Editor edit = mPref.edit();
					edit.putInt("SelectedVoca", selecteVocaId);
					edit.putInt("choiceItem", which + 1);
					edit.commit();
					setCurrentListAndInfo(selecteVocaId);
					checkDicSizeAndSetButtons();
					// reload calls setCurrentListAndInfo again from the just-committed
					// "SelectedVoca", so the chosen vocabulary is loaded a second time with the
					// same id.
					reload();
					mTextviewStatus.setText(Html.fromHtml(String.format(
							getString(R.string.quiz_result), mCorrect, mInCorrect, mSolved,
							GoingPlayerService.Data.mMaxIndex + 1,
							GoingPlayerService.Data.mSelectedVocaName)));
					GoingPlayerService.indexHistoryList.clear();
					dialog.dismiss();
				}
			};
			// startManagingCursor ties the cursor to this activity's lifecycle, because the
			// adapter keeps reading it while the dialog is shown.
			Cursor cur = SmartVocaDaoSpace.DicDao.getDicCursor(DbProvider
					.getOpenHelper().getWritableDatabase(), null, null);
			startManagingCursor(cur);
			builder.setAdapter(new SimpleCursorAdapter(this, R.layout.voca_list_item, cur,
					new String[] { "dic_name" }, new int[] { R.id.vocaName }), lis);
			dialog = builder.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
				}
			});
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				public void onShow(DialogInterface dialog) {
				}
			});
			break;
		case VOLUME_DIALOG:
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(6, 6, 6, 6);
			SeekBar volumeBar = new SeekBar(this);
			volumeBar.setId(VOLUME_DIALOG);
			volumeBar.setOnSeekBarChangeListener(this);
			layout.addView(volumeBar, new LinearLayout.LayoutParams(-1, -2));
			// The bar's max is the stream's maximum volume and its starting position is the
			// current volume, so opening the dialog does not change the volume.
			int max = ((AudioManager) getSystemService("audio")).getStreamMaxVolume(3);
			volumeBar.setMax(max);
			volumeBar.setProgress(((AudioManager) getSystemService("audio"))
					.getStreamVolume(3));
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setView(layout);
			builder1.setIcon(android.R.drawable.ic_lock_silent_mode_off);
			builder1.setTitle(R.string.label_volume);
			builder1.setNeutralButton(R.string.msg_close, null);
			dialog = builder1.create();
			break;
		case TTS_DIALOG:
			LinearLayout layout2 = new LinearLayout(this);
			layout2.setOrientation(LinearLayout.VERTICAL);
			layout2.setPadding(6, 6, 6, 6);
			SeekBar ttsBar = new SeekBar(this);
			ttsBar.setId(TTS_DIALOG);
			ttsBar.setOnSeekBarChangeListener(this);
			layout2.addView(ttsBar, new LinearLayout.LayoutParams(-1, -2));
			ttsBar.setMax(100);
			ttsBar.setProgress(50);
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setView(layout2);
			builder2.setIcon(android.R.drawable.ic_menu_sort_by_size);
			builder2.setTitle(R.string.label_tts_pitch);
			builder2.setNeutralButton(R.string.msg_close, null);
			AlertDialog alert = builder2.create();
			dialog = alert;
			break;
		case TTS_RATE_DIALOG:
			LinearLayout layout3 = new LinearLayout(this);
			layout3.setOrientation(LinearLayout.VERTICAL);
			layout3.setPadding(6, 6, 6, 6);
			SeekBar ttsRateBar = new SeekBar(this);
			ttsRateBar.setId(TTS_RATE_DIALOG);
			ttsRateBar.setOnSeekBarChangeListener(this);
			layout3.addView(ttsRateBar, new LinearLayout.LayoutParams(-1, -2));
			ttsRateBar.setMax(100);
			ttsRateBar.setProgress(50);
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			builder3.setView(layout3);
			builder3.setIcon(android.R.drawable.ic_menu_sort_by_size);
			builder3.setTitle(R.string.label_tts_speed);
			builder3.setNeutralButton(R.string.msg_close, null);
			AlertDialog alert2 = builder3.create();
			dialog = alert2;
			break;
		case INTERVAL_DIALOG:
			AlertDialog.Builder interval_builder = new AlertDialog.Builder(this);
			interval_builder.setTitle(getString(R.string.dialog_title_interval_preference));
			DialogInterface.OnClickListener interval_listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String[] t = getResources().getStringArray(
							R.array.entryvalues_interval_preference);
					SharedPreferences.Editor edit = mPref.edit();
					edit.putString("interval", t[which]);
					edit.commit();
					dialog.dismiss();
				}
			};
			// The checked item is the position of the stored value in the entry-values array. A
			// stored value missing from that array gives indexOf -1, and no item is checked.
			interval_builder.setSingleChoiceItems(R.array.entries_interval_preference, Arrays
					.asList(
							getResources().getStringArray(R.array.entryvalues_interval_preference))
					.indexOf(mPref.getString("interval", "1500")), interval_listener);
			dialog = interval_builder.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
				}
			});
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				public void onShow(DialogInterface dialog) {
				}
			});
			break;
		case INTERVAL_WORD_DIALOG:
			AlertDialog.Builder interval_word_builder = new AlertDialog.Builder(this);
			interval_word_builder.setTitle(getString(R.string.dialog_title_interval_word_preference)
					+ " ^^");
			DialogInterface.OnClickListener interval_word_listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String[] t = getResources().getStringArray(
							R.array.entryvalues_interval_word_preference);
					SharedPreferences.Editor edit = mPref.edit();
					edit.putString("interval_word", t[which]);
					edit.commit();
					dialog.dismiss();
				}
			};
			interval_word_builder.setSingleChoiceItems(R.array.entries_interval_word_preference,
					Arrays.asList(
							getResources().getStringArray(
									R.array.entryvalues_interval_word_preference)).indexOf(
							mPref.getString("interval_word", "1500")), interval_word_listener);
			dialog = interval_word_builder.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
				}
			});
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				public void onShow(DialogInterface dialog) {
				}
			});
			break;
		case FONTSIZE_SOURCE_DIALOG:
			AlertDialog.Builder fontsource_builder = new AlertDialog.Builder(this);
			fontsource_builder.setTitle(getString(R.string.dialog_title_fontsource_preference)
					+ " ^^");
			DialogInterface.OnClickListener fontsource_listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String[] t = getResources().getStringArray(
							R.array.entryvalues_font_preference);
					SharedPreferences.Editor edit = mPref.edit();
					edit.putString("fontsizeSource", t[which]);
					edit.commit();
					checkFontSize();
					dialog.dismiss();
				}
			};
			fontsource_builder.setSingleChoiceItems(R.array.entries_font_preference, Arrays.asList(
					getResources().getStringArray(R.array.entryvalues_font_preference)).indexOf(
					mPref.getString("fontsizeSource", "30")), fontsource_listener);
			dialog = fontsource_builder.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
				}
			});
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				public void onShow(DialogInterface dialog) {
				}
			});
			break;
		case FONTSIZE_TARGET_DIALOG:
			AlertDialog.Builder target_builder = new AlertDialog.Builder(this);
			target_builder.setTitle(getString(R.string.dialog_title_fonttarget_preference) + " ^^");
			DialogInterface.OnClickListener target_listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String[] t = getResources().getStringArray(
							R.array.entryvalues_font_preference);
					SharedPreferences.Editor edit = mPref.edit();
					edit.putString("fontsizeTarget", t[which]);
					edit.commit();
					checkFontSize();
					dialog.dismiss();
				}
			};
			target_builder.setSingleChoiceItems(R.array.entries_font_preference, Arrays.asList(
					getResources().getStringArray(R.array.entryvalues_font_preference)).indexOf(
					mPref.getString("fontsizeTarget", "15")), target_listener);
			dialog = target_builder.create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
				}
			});
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				public void onShow(DialogInterface dialog) {
				}
			});
			break;
		case TTS_SETTING:
			dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.msg_notice))
					.setMessage(
							getResources().getString(R.string.msg_invalid_tts_setting))
					.setPositiveButton(R.string.msg_go, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(getTtsSettingIntent());
                        }
                    }).create();
			break;
		case DIALOG_DISPLAY_ANSWER:
			dialog = new AlertDialog.Builder(this).setMessage("O").create();
			break;
		case DIALOG_COUNTDOWN:
			// Kept in a field because the countdown timer in playRobot looks its countdown_number
			// view up on each tick.
			mCountdownDialog = new Dialog(this, R.style.NewDialog);
			mCountdownDialog.requestWindowFeature(1);
			mCountdownDialog.setContentView(R.layout.countdown_dialog);
			// Not cancelable, so the user cannot dismiss it with Back while the countdown runs;
			// onFinish removes it.
			mCountdownDialog.setCancelable(false);
			dialog = mCountdownDialog;
			break;
		case TTS_INSTALL:
			dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.dialog_title_notice))
					.setMessage(
							getResources().getString(R.string.msg_tts_install_question))
                    .setPositiveButton(R.string.msg_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent installIntent = new Intent();
                            installIntent
                                    .setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                            startActivity(installIntent);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.msg_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();
			break;
		case DIALOG_NOTICE_FAIL:
			dialog = new AlertDialog.Builder(this)
					.setTitle("퀴즈를 완료하였습니다")
					.setMessage("틀린문제를 풀어보세요\n틀린문제가 0이 될때까지\n진행할 수 있습니다")
					.setPositiveButton("틀린문제풀기",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											try {
												// The incorrect count is copied before the counters
												// are reset, because it becomes the total shown for
												// the retry round.
												int incorrect = mInCorrect;
												MainActivity.mService.send(Message.obtain(null,
														GoingPlayerService.MSG_INIT_DATA,
														GoingPlayerService.INCORRECT_VOCA_ID,
														0));
												mTextviewStatus
														.setText(Html.fromHtml(String
																.format(getString(R.string.quiz_result),
																		mCorrect,
																		mInCorrect,
																		mSolved,
																		GoingPlayerService.Data.mMaxIndex + 1,
																		GoingPlayerService.Data.mSelectedVocaName)));
												mCount = 3;
												mSolved = 0;
												mCorrect = 0;
												mInCorrect = 0;
												mCorrectAnswer = 0;
												// Overwrites the status set just above, with zeroed
												// scores and the saved incorrect count as the total.
												mTextviewStatus
														.setText(Html.fromHtml(String
																.format(getString(R.string.quiz_result),
																		mCorrect,
																		mInCorrect,
																		mSolved,
																		incorrect,
																		GoingPlayerService.Data.mSelectedVocaName)));
												GoingPlayerService.indexHistoryList.clear();
												pauseRobot();
												// Pausing first resets the button state; playRobot
												// then runs the countdown and sends MSG_PLAY_PLAYER
												// over the incorrect list the service was just asked
												// to load.
												playRobot();
											} catch (RemoteException e) {
												e.printStackTrace();
											}
											dialog.dismiss();
										}
									})
					.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mHelpLayer.setVisibility(View.VISIBLE);
							mViewExampleLayer.setVisibility(View.GONE);
							mTextViewSource.setVisibility(View.GONE);
							mTextviewStatus.setVisibility(View.GONE);
							dialog.dismiss();
							mCount = 3;
							mSolved = 0;
							mCorrect = 0;
							mInCorrect = 0;
							mCorrectAnswer = 0;
							GoingPlayerService.indexHistoryList.clear();
							mIsStared = false;
							mPref.getInt("choiceItem", 1);
							setCurrentListAndInfo(mPref.getInt("SelectedVoca", 0));
							checkDicSizeAndSetButtons();
							mTextviewStatus.setText(Html.fromHtml(String.format(
									getString(R.string.quiz_result), mCorrect, mInCorrect, mSolved,
									GoingPlayerService.Data.mMaxIndex + 1,
									GoingPlayerService.Data.mSelectedVocaName)));
						}
					}).setCancelable(false).create();
			break;
		case DIALOG_NOTICE:
			dialog = new AlertDialog.Builder(this)
					.setTitle("퀴즈를 완료하였습니다")
					.setMessage("틀린 단어가 없습니다\n수고하셨습니다")
					.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mHelpLayer.setVisibility(View.VISIBLE);
							mViewExampleLayer.setVisibility(View.GONE);
							mTextViewSource.setVisibility(View.GONE);
							mTextviewStatus.setVisibility(View.GONE);
							dialog.dismiss();
							mCount = 3;
							mSolved = 0;
							mCorrect = 0;
							mInCorrect = 0;
							mCorrectAnswer = 0;
							GoingPlayerService.indexHistoryList.clear();
							mIsStared = false;
							mPref.getInt("choiceItem", 1);
							setCurrentListAndInfo(mPref.getInt("SelectedVoca", 0));
							checkDicSizeAndSetButtons();
							mTextviewStatus.setText(Html.fromHtml(String.format(
									getString(R.string.quiz_result), mCorrect, mInCorrect, mSolved,
									GoingPlayerService.Data.mMaxIndex + 1,
									GoingPlayerService.Data.mSelectedVocaName)));
							dialog.dismiss();
						}
					}).setCancelable(false).create();
			break;
		case DIALOG_SELECTVOCA:
			// The last constructor argument is the stored list position, or -1 when none has been
			// saved yet.
			mSelectvocaDialog = new ExpandableDialog(this, "단어장을 선택하세요",
					R.layout.voca_list_dialog, mPref.getInt("choiceItem", -1));
			li = (ExpandableListView) mSelectvocaDialog.findViewById(R.id.listview_voca);
			int width = mSelectvocaDialog.getWindow().getWindowManager().getDefaultDisplay()
					.getWidth();
			// Places the group indicator beyond the display width, so it falls outside the visible
			// list.
			li.setIndicatorBounds(width + 80, width + 100);
			li.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					SharedPreferences.Editor edit = mPref.edit();
					// The group's row id becomes the vocabulary id and its position becomes
					// choiceItem. Unlike ALERT_DIALOG, this case stores the position without
					// adding 1.
					edit.putInt("SelectedVoca", (int) id);
					edit.putInt("choiceItem", groupPosition);
					edit.commit();
					setCurrentListAndInfo((int) id);
					checkDicSizeAndSetButtons();
					mSelectvocaDialog.dismiss();
					reload();
					pauseRobot();
					// Returning true consumes the click, so the group does not expand after a
					// vocabulary is chosen.
					return true;
				}
			});
			dialog = mSelectvocaDialog;
		}
		return dialog;
	}

	private void checkBlind() {
	}

	private void checkFontSize() {
		mTextViewSource.setTextSize(Integer.parseInt(mPref.getString("fontsizeQuizSource", "30")));
		mTextViewTarget.setTextSize(Integer.parseInt(mPref.getString("fontsizeQuizTarget", "11")));
		mTextViewTarget2
				.setTextSize(Integer.parseInt(mPref.getString("fontsizeQuizTarget", "11")));
		mTextViewTarget3
				.setTextSize(Integer.parseInt(mPref.getString("fontsizeQuizTarget", "11")));
		mTextViewTarget4
				.setTextSize(Integer.parseInt(mPref.getString("fontsizeQuizTarget", "11")));
	}

	/**
	 * Restores the saved index only when "continue" is on, "background" is off and the service
	 * reports status 0. The index is read under the key given by the "SelectedVocaName"
	 * preference.
	 */
	private void checkBackground() {
		if (mPref.getBoolean("continue", true)
				&& !mPref.getBoolean("background", false)
				&& GoingPlayerService.status == 0) {
			String v = mPref.getString("SelectedVocaName", "");
			GoingPlayerService.Data.mIndex = mPref.getInt(v, 0);
		}
	}

	private void checkProgramerClicked() {
		if (mIsProgramerClicked) {
			mIsProgramerClicked = false;
		}
	}

	/**
	 * The key is the selected vocabulary id as text. For example, vocabulary 5 stored at index 12
	 * writes "5" → 12.
	 */
	private void savePrefs() {
		SharedPreferences.Editor edit = mPref.edit();
		String v = String.valueOf(mPref.getInt("SelectedVoca", 0));
		edit.putInt(v, GoingPlayerService.Data.mIndex);
		edit.commit();
	}

	/**
	 * Rebuilds the shared quiz list from column 1 of the incorrect-answer rows each time the menu
	 * is prepared, then writes the three counts into the menu titles.
	 */
	private void refreshMenuItem(Menu menu) {
		if (GoingPlayerService.Data.mQuizList != null) {
			GoingPlayerService.Data.mQuizList.clear();
		} else {
			GoingPlayerService.Data.mQuizList = new ArrayList<String>();
		}
		Cursor cursor = getContentResolver().query(DbProviderConstants.DicQuiz.CONTENT_URI_INCORRECT, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			do {
				GoingPlayerService.Data.mQuizList.add(cursor.getString(1));
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Catches failures such as a menu item field or a Data list that is still null, so
		// preparing the menu never throws.
		try {
			nBlocked = GoingPlayerService.Data.mBlockedList.size();
			nStarred = GoingPlayerService.Data.mStarredList.size();
			nQuiz = GoingPlayerService.Data.mQuizList.size();
			mBlockedMenuItem.setTitle(mBlockedMenuItem.getTitleCondensed() + "(" + nBlocked + ")");
			mStarredMenuItem.setTitle(mStarredMenuItem.getTitleCondensed() + "(" + nStarred + ")");
			mQuizMenuItem.setTitle(mQuizMenuItem.getTitleCondensed() + "(" + nQuiz + ")");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		refreshMenuItem(menu);
		return true;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		pauseRobot();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.smart_voca_player_menu, menu);
		mRecentMenuItem = menu.getItem(0).getSubMenu().getItem(0);
		mFailedMenuItem = menu.getItem(0).getSubMenu().getItem(1);
		mBlockedMenuItem = menu.getItem(0).getSubMenu().getItem(2);
		mStarredMenuItem = menu.getItem(0).getSubMenu().getItem(3);
		mQuizMenuItem = menu.getItem(0).getSubMenu().getItem(4);
		return true;
	}

	/**
	 * Volume keys are handled on key-up only and both their events return true, so the default
	 * volume handling never runs for them. Every other key goes to the superclass.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean retVal = true;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// The first call lowers the volume; the second leaves the level unchanged and passes a
			// different flag.
			if (action == KeyEvent.ACTION_UP) {
				((AudioManager) getSystemService("audio")).adjustStreamVolume(3,
						AudioManager.ADJUST_LOWER, 1);
				((AudioManager) getSystemService("audio")).adjustStreamVolume(3,
						AudioManager.ADJUST_SAME, 4);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_UP) {
				((AudioManager) getSystemService("audio")).adjustStreamVolume(3,
						AudioManager.ADJUST_RAISE, 1);
				((AudioManager) getSystemService("audio")).adjustStreamVolume(3,
						AudioManager.ADJUST_SAME, 4);
			}
			break;
		default:
			retVal = super.dispatchKeyEvent(event);
			break;
		}
		return retVal;
	}

	/**
	 * Each list entry saves the current position, sends MSG_INIT_DATA with that list's id, then
	 * reloads and restarts playback.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		SharedPreferences.Editor edit = mPref.edit();
		// The position is keyed by the "SelectedVocaName" preference, the same key checkBackground
		// reads.
		edit.putInt(mPref.getString("SelectedVocaName", ""), GoingPlayerService.Data.mIndex);
		switch (item.getItemId()) {
		case R.id.menu_recent:
			edit.putInt("SelectedVoca", GoingPlayerService.RECENT_VOCA_ID);
			// Set before the service is asked to load the recent list. The reload below then
			// recomputes mMaxIndex from the database through setCurrentListAndInfo.
			GoingPlayerService.Data.mMaxIndex = GoingPlayerService.Data.nRecent;
			try {
				MainActivity.mService.send(Message.obtain(null, GoingPlayerService.MSG_INIT_DATA,
						GoingPlayerService.RECENT_VOCA_ID, -1));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			pauseRobot();
			reload();
			playRobot();
			break;
		case R.id.menu_fail:
			pauseRobot();
			edit.putInt("SelectedVoca", GoingPlayerService.FAILED_VOCA_ID);
			try {
				MainActivity.mService.send(Message.obtain(null, GoingPlayerService.MSG_INIT_DATA,
						GoingPlayerService.FAILED_VOCA_ID, -1));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			playRobot();
			break;
		case R.id.menu_blocked:
			edit.putInt("SelectedVoca", GoingPlayerService.BLOCKED_VOCA_ID);
			try {
				MainActivity.mService.send(Message.obtain(null, GoingPlayerService.MSG_INIT_DATA,
						GoingPlayerService.BLOCKED_VOCA_ID, -1));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			pauseRobot();
			reload();
			// mMaxIndex is set to the last index (count minus 1) after reload, as elsewhere.
			GoingPlayerService.Data.mMaxIndex = nBlocked - 1;
			// The counts come from the last menu preparation. For example, nBlocked = 0 sets
			// mMaxIndex to -1 and shows a toast instead of starting playback.
			if (nBlocked > 0) {
				playRobot();
			} else {
				Toast.makeText(this, "암기완료 단어가 없습니다", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.menu_starred:
			edit.putInt("SelectedVoca", GoingPlayerService.STARRED_VOCA_ID);
			try {
				MainActivity.mService.send(Message.obtain(null, GoingPlayerService.MSG_INIT_DATA,
						GoingPlayerService.STARRED_VOCA_ID, -1));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			pauseRobot();
			reload();
			GoingPlayerService.Data.mMaxIndex = nStarred - 1;
			if (nStarred > 0) {
				playRobot();
			} else {
				Toast.makeText(this, "중요 단어가 없습니다", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.menu_quiz:
			pauseRobot();
			edit.putInt("SelectedVoca", GoingPlayerService.INCORRECT_VOCA_ID);
			try {
				MainActivity.mService.send(Message.obtain(null, GoingPlayerService.MSG_INIT_DATA,
						GoingPlayerService.INCORRECT_VOCA_ID, -1));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			pauseRobot();
			reload();
			GoingPlayerService.Data.mMaxIndex = nQuiz - 1;
			if (nQuiz > 0) {
				playRobot();
			} else {
				Toast.makeText(this, "퀴즈틀린문제 단어가 없습니다", Toast.LENGTH_SHORT).show();
			}
			break;
		// Switches to tab 1 of the tab host that MainActivity holds in a static field.
		case R.id.menu_setting:
			MainActivity.mTabHost.setCurrentTab(1);
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
		}
		// The editor is committed only after the switch, so a reload() inside a case still reads
		// the "SelectedVoca" value from before this selection.
		edit.commit();
		return retVal;
	}

	/**
	 * Copies the "eng" and "han" values of each map into the shared lists in order, then resets
	 * the index to 0. An empty list gives mMaxIndex -1.
	 */
	public static boolean setCurrentListAndInfo(String pVocaName,
			List<Map<String, String>> pPlayListBoth) {
		boolean retVal = true;
		GoingPlayerService.Data.mSelectedVocaName = pVocaName;
		GoingPlayerService.Data.mEngList.clear();
		GoingPlayerService.Data.mHanList.clear();
		for (Map<String, String> m : pPlayListBoth) {
			GoingPlayerService.Data.mEngList.add(m.get("eng"));
			GoingPlayerService.Data.mHanList.add(m.get("han"));
		}
		setAllCurrentInfo(pVocaName, 0, GoingPlayerService.Data.mEngList.size() - 1);
		return retVal;
	}

	/**
	 * Looks up the dictionary row by _id to get its name, then loads that vocabulary's English and
	 * Korean columns into the shared lists. It returns false when the id is not found or when
	 * loading throws.
	 */
	private boolean setCurrentListAndInfo(int pVocaId) {
		boolean retVal = true;
		Cursor cur = SmartVocaDaoSpace.DicDao.getDicCursor(DbProvider.getOpenHelper()
				.getWritableDatabase(), Arrays.asList(new String[] { "_id" }),
				Arrays.asList(new Object[] { pVocaId }), "");
		if (cur.moveToFirst()) {
			GoingPlayerService.Data.mSelectedVocaName = cur.getString(1);
			cur.close();
			// The lists are replaced with new instances before the query, so a failed load leaves
			// them empty, not holding the previous vocabulary.
			GoingPlayerService.Data.mEngList = null;
			GoingPlayerService.Data.mEngList = new ArrayList<String>();
			GoingPlayerService.Data.mHanList = null;
			GoingPlayerService.Data.mHanList = new ArrayList<String>();
			try {
				int tBackVal = 0;
				// The special vocabularies are recognised by their localized names from
				// setDefaultStrings, and every other name reads rows whose dic_id equals pVocaId.
				if (GoingPlayerService.Data.mSelectedVocaName.equals(BLOCKED_VOCA_NAME)) {
					cur = SmartVocaDaoSpace.DicBlockedDao.getDicBlockedCursor(DbProvider
							.getOpenHelper().getWritableDatabase(),
							Arrays.asList(new String[] { "eng",
									"han" }), null, null, "");
				} else if (GoingPlayerService.Data.mSelectedVocaName.equals(RECENT_VOCA_NAME)) {
					// The recent list is ordered newest first and limited by the "recentlimit"
					// preference (50 by default), whose value is appended to the clause as text.
					cur = SmartVocaDaoSpace.DicRecentDao.getDicRecentCursor(DbProvider
							.getOpenHelper().getWritableDatabase(),
							Arrays.asList(new String[] { "eng",
									"han" }), null, null,
							"ORDER BY create_date DESC Limit "
									+ mPref.getString("recentlimit", "50"));
					tBackVal = 0;
				} else {
					cur = SmartVocaDaoSpace.DicContentsDao.getDicContentsCursor(DbProvider
							.getOpenHelper().getWritableDatabase(),
							Arrays.asList(new String[] { "eng",
									"han",
									"_id" }), Arrays
									.asList(new String[] { "dic_id" }),
							Arrays.asList(new Object[] { pVocaId }), "");
				}
				// Column 0 is English and column 1 is the meaning in all three queries, because
				// each projection starts with "eng", "han".
				if (cur.moveToFirst()) {
					do {
						GoingPlayerService.Data.mEngList.add(cur.getString(0));
						GoingPlayerService.Data.mHanList.add(cur.getString(1));
					} while (cur.moveToNext());
				}
				cur.close();
				setAllCurrentInfo(GoingPlayerService.Data.mSelectedVocaName, tBackVal,
						GoingPlayerService.Data.mEngList.size() - 1);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
				retVal = false;
			}
		} else {
			retVal = false;
			cur.close();
		}

		return retVal;
	}

	/**
	 * Writes the current and maximum index into the shared service data, which the service and the
	 * button logic read.
	 */
	private static void setAllCurrentInfo(String pVocaName, int pBackValue, int pMaxValue) {
		GoingPlayerService.Data.mIndex = pBackValue;
		GoingPlayerService.Data.mMaxIndex = pMaxValue;
		setSeekBarInfo(pVocaName, pBackValue, pMaxValue);
	}

	private static void refreshCurrentInfo() {
		if (GoingPlayerService.Data.mMaxIndex != -1) {
			int maxIndex = GoingPlayerService.Data.mMaxIndex;
		}
	}

	private static void setSeekBarInfo(String pVocaName, int pBackValue, int pMaxValue) {
		setSeekBarInfo(pBackValue, pMaxValue);
	}

	private static void setSeekBarInfo(int pBackValue, int pMaxValue) {
		setProgressInfo(pBackValue);
	}

	private static void setProgressInfo(int val) {
		if (GoingPlayerService.Data.mMaxIndex <= 0) {
		}
	}

	/**
	 * mMaxIndex is the last index, so a value of 0 or less means one word or none. For example, a
	 * single-word list gives 0 and disables playback. Otherwise the buttons follow the service
	 * status without sending any message.
	 */
	private void checkDicSizeAndSetButtons() {
		if (GoingPlayerService.Data.mMaxIndex <= 0) {
			pauseRobot();
			disableUIButtons();
		} else {
			if (GoingPlayerService.status == 1)
				playRobotWihoutThread();
			else
				pauseRobotWihoutThread();
		}
	}

	/**
	 * Alpha 50 out of 255 dims each disabled button.
	 */
	private void disableUIButtons() {
		mButtonPlay.setEnabled(false);
		mButtonPlay.setAlpha(50);
		mButtonPause.setEnabled(false);
		mButtonPause.setAlpha(50);
		mButtonFF.setEnabled(false);
		mButtonFF.setAlpha(50);
		disableToolbarTop();
	}

	/**
	 * Only updates the buttons to the paused state and sends nothing. Skip stays disabled here, as
	 * it does in playRobotWihoutThread, because only MYACTION_DISPLAY_TARGET enables it.
	 */
	public void pauseRobotWihoutThread() {
		mButtonPlay.setEnabled(true);
		mButtonPlay.setAlpha(255);
		mButtonPause.setEnabled(false);
		mButtonPause.setAlpha(50);
		mButtonFF.setEnabled(false);
		mButtonFF.setAlpha(50);
	}

	public void playRobotWihoutThread() {
		mButtonPlay.setEnabled(false);
		mButtonPlay.setAlpha(50);
		mButtonPause.setEnabled(true);
		mButtonPause.setAlpha(255);
		mButtonFF.setEnabled(false);
		mButtonFF.setAlpha(50);
		enableToolbarTop();
	}

	/**
	 * Starts a quiz round. A non-empty list gets a countdown dialog, and only when the countdown
	 * finishes is MSG_PLAY_PLAYER sent; an empty list shows a toast and the help screen.
	 */
	public void playRobot() {
		mIsLast = false;
		mTextviewStatus
				.setText(Html.fromHtml(String.format(getString(R.string.quiz_result), mCorrect,
						mInCorrect, mSolved, GoingPlayerService.Data.mMaxIndex + 1,
						GoingPlayerService.Data.mSelectedVocaName)));
		if (GoingPlayerService.Data.mMaxIndex >= 0) {
			int index = 0;
			// Puts the numbers 1 to 4 in the options as placeholders until the first target
			// message replaces them.
			for (TextView tv : mExampleList) {
				tv.setText(new StringBuilder().append(++index).toString());
			}
			// mIsStared is reset to false by reload and the completion dialogs, so those paths
			// always go through the countdown.
			if (!mIsStared) {
				makeBlankBackground();
				showDialog(DIALOG_COUNTDOWN);
				mTextviewStatus.setText("\n \n ");
				// The total is (mCount + 2) seconds with one tick per second. Starting from mCount
				// = 3, the ticks show 3, 2, 1, then "Go!" for mCount 0 and -1, which is why two
				// extra seconds are added.
				new CountDownTimer((mCount + 2) * 1000, 1000) {
					public void onTick(long millisUntilFinished) {
						mTextviewStatus.setText(Html.fromHtml(String.format(
								getString(R.string.quiz_result), mCorrect, mInCorrect, mSolved,
								GoingPlayerService.Data.mMaxIndex + 1,
								GoingPlayerService.Data.mSelectedVocaName)));
						String v;
						if (mCount == 0) {
							v = "Go!";
						} else if (mCount == -1) {
							v = "Go!";
						} else {
							v = "" + mCount;
						}
						((TextView) (mCountdownDialog.findViewById(R.id.countdown_number)))
								.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
						((TextView) (mCountdownDialog.findViewById(R.id.countdown_number)))
								.setText(v);
						mCount--;
					}

					// The service is told to play only here, after the quiz layout is shown and
					// the countdown dialog removed, so the first source message lands on visible
					// views.
					public void onFinish() {
						((TextView) (mCountdownDialog.findViewById(R.id.countdown_number)))
								.setText("");
						mTextviewStatus.setText(Html.fromHtml(String.format(
								getString(R.string.quiz_result), mCorrect, mInCorrect, mSolved,
								GoingPlayerService.Data.mMaxIndex + 1,
								GoingPlayerService.Data.mSelectedVocaName)));
						toQuizMode();
						removeDialog(DIALOG_COUNTDOWN);
						mTextViewSource.setText("");
						Message msg = Message.obtain(null, GoingPlayerService.MSG_PLAY_PLAYER);
						msg.replyTo = mMessenger;
						try {
							MainActivity.mService.send(msg);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						playRobotWihoutThread();
					}
				}.start();
			} else {
				mIsStared = true;
				Message msg = Message.obtain(null, GoingPlayerService.MSG_PLAY_PLAYER);
				msg.replyTo = mMessenger;
				try {
					MainActivity.mService.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				playRobotWihoutThread();
			}
		} else {
			// mMaxIndex below 0 means no words were loaded.
			Toast.makeText(this, "현재 단어장은 비어있습니다. 다른 단어장을 선택해주세요",
					Toast.LENGTH_LONG).show();
			mHelpLayer.setVisibility(View.VISIBLE);
			mViewExampleLayer.setVisibility(View.GONE);
			mTextViewSource.setVisibility(View.GONE);
			mTextviewStatus.setVisibility(View.GONE);
		}
	}

	public void enableToolbarTop() {
	}

	public void disableToolbarTop() {
	}

	/**
	 * Sends the pause request and then sets the buttons to the paused state. The second catch
	 * covers a null MainActivity.mService, so pausing never throws.
	 */
	public void pauseRobot() {
		Message msg = Message.obtain(null, GoingPlayerService.MSG_PAUSE_PLAYER);
		msg.replyTo = mMessenger;
		try {
			MainActivity.mService.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pauseRobotWihoutThread();
	}

	/**
	 * Asks the service to step back and shows the playing button state.
	 */
	public void rewRobot() {
		Message msg = Message.obtain(null, GoingPlayerService.MSG_REW_PLAYER);
		msg.replyTo = mMessenger;
		try {
			MainActivity.mService.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		playRobotWihoutThread();
	}

	/**
	 * Skipping counts as wrong: it reveals the answer, records the word as incorrect, and asks the
	 * service to advance with message 7. On the last question it shows the completion dialog
	 * instead of advancing.
	 */
	public void passRobot() {
		// The steps match an answer-timeout reveal in IncomingHandler: flip the correct option,
		// mark the question answered, count it as incorrect, beep and refresh the status.
		rotateView(mExampleList.get(mCorrectAnswer));
		mIsAnswered = true;
		mInCorrect++;
		try {
			playSound(mSoundInCorrect);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTextviewStatus.setText(Html.fromHtml(String.format(getString(R.string.quiz_result),
				mCorrect, mInCorrect, mSolved, GoingPlayerService.Data.mMaxIndex + 1,
				GoingPlayerService.Data.mSelectedVocaName)));
		// The record is built the same way as in the option click listener, so a skipped word is
		// stored like a wrong answer.
		ContentValues cv = new ContentValues();
		cv.clear();
		if (!mPref.getBoolean("reverse", false)) {
			cv.put("dic_name",
					GoingPlayerService.Data.mSelectedVocaName);
			cv.put("eng", mTextViewSource.getText() + "");
			cv.put("han", mExampleList.get(mCorrectAnswer).getText() + "");
		} else {
			cv.put("dic_name",
					GoingPlayerService.Data.mSelectedVocaName);
			cv.put("eng", mExampleList.get(mCorrectAnswer).getText() + "");
			cv.put("han", mTextViewSource.getText() + "");
		}
		if (!mPref.getBoolean("reverse", false))
			getContentResolver().delete(DbProviderConstants.DicQuiz.CONTENT_URI, "eng = ?",
					new String[] { mTextViewSource.getText() + "" });
		else
			getContentResolver().delete(DbProviderConstants.DicQuiz.CONTENT_URI, "eng = ?",
					new String[] { mExampleList.get(mCorrectAnswer).getText() + "" });
		getContentResolver().insert(DbProviderConstants.DicQuiz.CONTENT_URI_INCORRECT, cv);
		// The end check happens before advancing. Since a skip always adds to mInCorrect, the
		// failure dialog is shown directly.
		if (mSolved == GoingPlayerService.Data.mMaxIndex + 1) {
			pauseRobot();
			showDialog(DIALOG_NOTICE_FAIL);
			return;
		}
		Message msg = Message.obtain(null, GoingPlayerService.MSG_FF_PLAYER);
		msg.replyTo = mMessenger;
		try {
			MainActivity.mService.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * mSolved is incremented only when the current question is still unanswered. The option click
	 * path sets mIsAnswered first, so it advances without counting a question twice.
	 */
	public void ffRobot() {
		if (!mIsAnswered)
			mSolved++;
		Message msg = Message.obtain(null, GoingPlayerService.MSG_FF_PLAYER);
		msg.replyTo = mMessenger;
		try {
			MainActivity.mService.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		playRobotWihoutThread();
	}

	/**
	 * Flips the view from 180 to 360 degrees around its centre over 800 ms, which the quiz uses to
	 * reveal the correct option.
	 */
	private void rotateView(View v) {
		mViewWidth = v.getWidth() / 2;
		mAni3dRotate = new Rotate3dAnimation(180.0F, 360.0F, mViewWidth, v.getHeight() / 2, 0.0F,
				false);
		mAni3dRotate.setDuration(800L);
		v.startAnimation(mAni3dRotate);
	}

	/**
	 * Waits 1.5 seconds on the AsyncTask worker thread and then calls ffRobot from that thread.
	 */
	public class DelayFFTask extends AsyncTask<List<List<String>>, Integer, Void> {
		private String TAG;

		protected void onPreExecute() {
		}

		protected void onCancelled() {
		}

		protected Void doInBackground(List<List<String>>... lists) {
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
				Log.e(TAG, e.getMessage() + "");
				e.printStackTrace();
			}
			ffRobot();
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Void result) {
		}
	}

	/**
	 * Does the same as DelayFFTask; the String arguments are not read.
	 */
	public class CountDownTask extends AsyncTask<String, Integer, Void> {
		private String TAG;

		protected void onPreExecute() {
		}

		protected void onCancelled() {
		}

		protected Void doInBackground(String... count) {
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
				Log.e(TAG, e.getMessage() + "");
				e.printStackTrace();
			}
			ffRobot();
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Void result) {
		}
	}

	/**
	 * Handles the service's replies on the thread that created this activity. The target, source
	 * and answer messages together drive each question.
	 */
	class IncomingHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GoingPlayerService.MSG_SET_VALUE:
				break;
			// The service reveals the answer when no option was picked. An unanswered question is
			// scored as incorrect and recorded as a skip would be, and the end check runs even if
			// the user already answered.
			case GoingPlayerService.MYACTION_DISPLAY_ANSWER:
				mButtonFF.setEnabled(false);
				mButtonFF.setAlpha(50);
				if (!mIsAnswered) {
					rotateView(mExampleList.get(mCorrectAnswer));
					mIsAnswered = true;
					mInCorrect++;
					try {
						playSound(mSoundInCorrect);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mTextviewStatus.setText(Html.fromHtml(String.format(
							getString(R.string.quiz_result), mCorrect, mInCorrect, mSolved,
							GoingPlayerService.Data.mMaxIndex + 1,
							GoingPlayerService.Data.mSelectedVocaName)));
					ContentValues cv = new ContentValues();
					cv.clear();
					if (!mPref.getBoolean("reverse", false)) {
						cv.put("dic_name",
								GoingPlayerService.Data.mSelectedVocaName);
						cv.put("eng", mTextViewSource.getText() + "");
						cv.put("han", mExampleList.get(mCorrectAnswer).getText() + "");
					} else {
						cv.put("dic_name",
								GoingPlayerService.Data.mSelectedVocaName);
						cv.put("eng",
								mExampleList.get(mCorrectAnswer).getText() + "");
						cv.put("han", mTextViewSource.getText() + "");
					}
					if (!mPref.getBoolean("reverse", false))
						getContentResolver().delete(DbProviderConstants.DicQuiz.CONTENT_URI, "eng = ?",
								new String[] { mTextViewSource.getText() + "" });
					else
						getContentResolver().delete(DbProviderConstants.DicQuiz.CONTENT_URI, "eng = ?",
								new String[] { mExampleList.get(mCorrectAnswer)
										.getText() + "" });
					getContentResolver().insert(DbProviderConstants.DicQuiz.CONTENT_URI_INCORRECT, cv);
				}
				// For example, with 5 words (mMaxIndex 4), the reveal after the fifth question
				// pauses and shows the failure dialog if any answer was wrong, or the success
				// dialog otherwise.
				if (mSolved == GoingPlayerService.Data.mMaxIndex + 1) {
					pauseRobot();
					if (mInCorrect > 0) {
						showDialog(DIALOG_NOTICE_FAIL);
					} else {
						showDialog(DIALOG_NOTICE);
					}
				}
				break;

			// The service sends a map with the keys ENG, HAN, STARRED, BLOCKED and ID. With
			// "reverse", the meaning is shown as the prompt.
			case GoingPlayerService.MYACTION_DISPLAY_SOURCE:
				mSourceMap = (HashMap<String, Object>) msg.obj;
				// INVISIBLE hides the options but keeps their space, so the layout does not jump
				// when the target message shows them again.
				mViewExampleLayer.setVisibility(View.INVISIBLE);
				HashMap<String, Object> map = mSourceMap;
				String source = (String) map.get("ENG");
				String han = (String) map.get("HAN");
				Boolean starred = (Boolean) map.get("STARRED");
				Boolean blocked = (Boolean) map.get("BLOCKED");
				if (mPref.getBoolean("reverse", false)) {
					source = (String) map.get("HAN");
					String eng = (String) map.get("ENG");
				}
				int id = ((Integer) map.get("ID")).intValue();
				if (blocked.booleanValue()) {
					mTextViewSource.setTextColor(getResources().getColor(Theme.COLOR_TEXT));
				} else {
					mTextViewSource
							.setTextColor(getResources().getColor(Theme.COLOR_TEXT));
				}
				if (starred.booleanValue()) {
					mTextViewSource.setTextColor(getResources().getColor(Theme.COLOR_TEXT));
				} else {
					mTextViewSource
							.setTextColor(getResources().getColor(Theme.COLOR_TEXT));
				}
				mTextViewSource.setText(source);
				// The word's ID is stored in the source view's content description as text.
				mTextViewSource.setContentDescription(String.valueOf(id));
				mTextViewSource.setVisibility(View.VISIBLE);
				break;
			// Starts a new question: msg.obj is the correct meaning text and msg.arg1 the correct
			// word's index, which makeExample keeps out of the distractor draw.
			case GoingPlayerService.MYACTION_DISPLAY_TARGET:
				mButtonFF.setEnabled(true);
				mButtonFF.setAlpha(255);
				mSolved++;
				mIsAnswered = false;
				// The correct slot is chosen at random from 0 to 3, so it changes position from
				// question to question.
				mCorrectAnswer = RandomUtils.nextInt(4);
				makeExample(GoingPlayerService.Data.mMaxIndex + 1, mCorrectAnswer,
						(String) msg.obj, msg.arg1);
				mViewExampleLayer.setVisibility(View.VISIBLE);
				break;
			case GoingPlayerService.MYACTION_STOP_OK:
				pauseRobotWihoutThread();
				break;
			case GoingPlayerService.MYACTION_DISPLAY_STATE:
				setSeekBarInfo(GoingPlayerService.Data.mIndex, GoingPlayerService.Data.mMaxIndex);
				break;
			case GoingPlayerService.MYACTION_LANG_NOT_SUPPORTED:
				showDialog(TTS_SETTING);
				break;
			case GoingPlayerService.MYACTION_TTS_INSTALL:
				showDialog(TTS_INSTALL);
				break;
			// Sent after the service has loaded its data. A name passed in the intent becomes the
			// selected vocabulary, with the index reset to 0 and the maximum taken from the loaded
			// English list.
			case GoingPlayerService.MYACTION_INIT_OK:
				if (passedVocaName != null) {
					GoingPlayerService.Data.mSelectedVocaName = passedVocaName;
					setAllCurrentInfo(passedVocaName, 0, GoingPlayerService.Data.mEngList.size() - 1);
				} else {
					refreshCurrentInfo();
				}
				checkDicSizeAndSetButtons();
				// Unlike refreshMenuItem, this code has no try block, so it relies on the menu
				// items and the three Data lists already existing.
				nBlocked = GoingPlayerService.Data.mBlockedList.size();
				nStarred = GoingPlayerService.Data.mStarredList.size();
				nQuiz = GoingPlayerService.Data.mQuizList.size();
				mBlockedMenuItem.setTitle(mBlockedMenuItem.getTitleCondensed() + "(" + nBlocked
						+ ")");
				mStarredMenuItem.setTitle(mStarredMenuItem.getTitleCondensed() + "(" + nStarred
						+ ")");
				mQuizMenuItem.setTitle(mQuizMenuItem.getTitleCondensed() + "(" + nQuiz + ")");
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
}
