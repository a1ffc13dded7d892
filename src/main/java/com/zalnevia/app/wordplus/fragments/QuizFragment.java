/*
 * Runs a four-choice vocabulary quiz screen whose questions and sequencing come from QuizService
 * over a bound Messenger connection. On activity creation the fragment starts the service if it is
 * not running and binds to it. After registering, the fragment waits for MYACTION_INIT_OK, which
 * sets mInitOk and loads the selected word list into the static QuizService.Data lists that both
 * sides share. Menu actions and answer taps send start, end, fast-forward and list-selection
 * messages, and IncomingHandler applies the replies by switching the intro and contents views and
 * the button states. Answers are scored in correctNum and incorrectNum and recorded in the
 * dic_quiz table and in dictionary id 4 through DbUtils.
 */
package com.zalnevia.app.wordplus.fragments;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.DateUtil;
import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.VoiceUtils;
import com.zalnevia.app.wordplus.App;
import com.zalnevia.app.wordplus.MainActivity;
import com.zalnevia.app.wordplus.activity.DicSelectionActivity;
import com.zalnevia.app.wordplus.activity.Observer;
import com.zalnevia.app.wordplus.activity.SmartVocaStatActivity;
import com.zalnevia.app.wordplus.consts.Animations;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.services.QuizService;
import com.zalnevia.app.wordplus.services.WordPlayService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

public class QuizFragment extends Fragment implements Observer{
	public static final String TAG = QuizFragment.class.getSimpleName();
	/**
	 * Shown as a long toast when sending MSG_REGISTER_CLIENT to the newly connected service
	 * throws.
	 */
	private static final String S_REPEAT_SERVICE_ERROR = "Repeat 서비스를 초기화할 수 없습니다. 지원하지 않는 기종이거나 일시적으로 사용할 수 없습니다. 재시작을 해보세요";
	public static boolean mIsProgramerClicked = false;
	public HashMap<String, Object> m;
	private View mViewContents;
	private View mViewIntro;

	private TextView mTextViewIntro2;

	private static TextView mTextViewStatus;
	private TextView mTextViewSource;
	/**
	 * Holds the four answer views in display order. Index 0 also carries the current
	 * QuizService.QuizExample as its tag, and checkAnswer and the tap and pass handlers read the
	 * question back from that tag.
	 */
	private TextView[] mTextViewExamples;

	/**
	 * Example text size in pixels, computed by checkFontSize from the preferences. It reaches the
	 * views only when setWidgets or setClickListners runs.
	 */
	private float mExampleFontSize;

	/**
	 * Word that speak() turns into a sound-file path, and the text it falls back to for speech.
	 */
	private String mSource;


	// menu items
	private MenuItem mStartMenuItem;
	private MenuItem mPassMenuItem;
	private MenuItem mReverseMenuItem;
	private MenuItem mStopMenuItem;
	private MenuItem mRecentMenuItem;
	private MenuItem mFailedMenuItem;
	private MenuItem mBlockedMenuItem;
	private MenuItem mStarredMenuItem;
	private MenuItem mQuizMenuItem;


	/**
	 * Request codes that onActivityResult uses to tell a dictionary pick apart from a result from
	 * the statistics calendar.
	 */
	protected static final int REQ_CODE_DIC_SELECT = 103;
	protected static final int REQ_CODE_CALENDAR = 104;

	private TextView mTextViewIntro;


	// Sound ID
	private int mSoundInCorrect;
	/**
	 * Created in onViewCreated with a single stream; mSoundInCorrect is the id that its load call
	 * returned, and playSound uses it on a wrong answer.
	 */
	private SoundPool mSoundPool;


	/**
	 * Writes only the position fields of the shared service data, and callers set
	 * mSelectedVocaName themselves. For a 10-word list the callers pass 0 and 9, so mIndex becomes
	 * 0 and mMaxIndex becomes 9.
	 */
	private static void setAllCurrentInfo(String pVocaName, int pBackValue,
			int pMaxValue) {
		QuizService.Data.mIndex = pBackValue;
		QuizService.Data.mMaxIndex = pMaxValue;
	}

	/**
	 * Scores a tap against the answerNum of the question stored on the first view. A pass calls
	 * this with -1, which never matches a choice index, so it counts as wrong; the strike-through
	 * lookup then throws on index -1 and the catch absorbs it.
	 */
	protected void checkAnswer(int pos){
		boolean correct = false;
		QuizService.QuizExample qe = (QuizService.QuizExample)mTextViewExamples[0].getTag();
		if(qe != null){
			correct = qe.answerNum == pos;
			if(correct){
				correctNum++;
			}else{
				incorrectNum++;
				updateTable(qe, correct);

				// Keeps the missed word under the keys eng and han, the shape that
				// setCurrentListAndInfo(String, List) reads when the completion dialog offers a
				// replay.
				Map<String, String> row = new HashMap<String, String>();
				row.put("eng", qe.question);
				row.put("han", qe.answer);
				incorrectData.add(row);
			}

			updateTable(qe, correct);
			
			// Example: a 10-word list after 3 right and 1 wrong answers shows " 3 / 4 / 10" in the
			// title bar.
			setStatus(QuizService.Data.mEngList.size(), correctNum, incorrectNum);
			// Clears the marks left by the previous answer on all four views before the new result
			// is drawn.
			for(int i = 0; i < 4; i++){
				try{
					mTextViewExamples[i].setPaintFlags(mTextViewExamples[i].getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					mTextViewExamples[i].setBackgroundResource(R.color.holo_transparent);
				}catch(Exception e){
					e.printStackTrace();
				};
			}
			// The correct choice is highlighted and faded in whether or not the tap hit it, so the
			// user always sees the right answer.
			mTextViewExamples[qe.answerNum].setBackgroundResource(org.holoeverywhere.R.color.holo_blue_light);
			mTextViewExamples[qe.answerNum].startAnimation(Animations.sAnimationFadeIn);

			// Only the tapped view gets a strike-through, and only when it was wrong.
			try{
				if(correct){
					mTextViewExamples[pos].setPaintFlags(mTextViewExamples[pos].getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				}else{
					mTextViewExamples[pos].setPaintFlags(mTextViewExamples[pos].getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}
			}catch(Exception e){
				e.printStackTrace();
			};
		}
	}


	/**
	 * Turns an adapter position into an index among the views the list currently shows, after
	 * subtracting the header views. It returns null when that row is scrolled off screen.
	 */
	private View getChildAt(ListView listView, int wantedPosition)
	{
		// first list item visible
		int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();

		// index of wanted view
		int wantedChild = wantedPosition - firstPosition;

		/* Say, first visible position is 8, you want position 10, wantedChild
		 * will now be 2. So that means your view is child #2 in the ViewGroup
		 * (if you ever needed to know that).
		 */
		if (wantedChild < 0 || wantedChild >= listView.getChildCount())
		{
			Log.w(TAG,
            "Unable to get view for desired position, because it's not being displayed on screen.");
			return null;
		}

		// 우리가 원하는 리스트의 포지션에 해당하는 아이템의 뷰를 반환한다.
		return listView.getChildAt(wantedChild);
	}

	/**
	 * Missed words of the current round. It is created in onCreate, filled by checkAnswer and
	 * cleared only after the user accepts a replay of the missed words.
	 */
	private List<Map<String, String>> incorrectData;

	/**
	 * Converts the dp sizes stored in the preferences to pixels. If that fails, the error is
	 * logged and the previous sizes stay in effect.
	 */
	private void checkFontSize() {
		try {
			mTextViewSource.setTextSize(App.convertDpToPx(getActivity(),
					PrefKeyConsts.getFontSizeQuizQuestion(getActivity())));
			mExampleFontSize = App.convertDpToPx(getActivity(),
					PrefKeyConsts.getFontSizeQuizExample(getActivity()));
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage() + "");
		}
	}

	/**
	 * Removes strike-through and highlight from all four choices; the handler calls it when a new
	 * question arrives.
	 */
	private void clearTextFlag() {
		for(int i = 0; i < 4; i++){
			try{
				mTextViewExamples[i].setPaintFlags(mTextViewExamples[i].getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				mTextViewExamples[i].setBackgroundResource(R.color.holo_transparent);
			}catch(Exception e){
				e.printStackTrace();
			};
		}
	}

	public static int mPlayerState = 2;
	/**
	 * Does nothing until the service has sent MYACTION_INIT_OK, so calls made while the views are
	 * first set up leave the choices as they are.
	 */
	protected void disableButtons() {
		if (mInitOk) {
			Logger.e(TAG, "try disabled");
			mTextViewExamples[0].setEnabled(false);
			mTextViewExamples[1].setEnabled(false);
			mTextViewExamples[2].setEnabled(false);
			mTextViewExamples[3].setEnabled(false);
		}
	}

	/**
	 * Stores the result of bindService, so that doUnbindService tries to unbind only after a bind
	 * that succeeded.
	 */
	void doBindService() {
		Intent i = new Intent(getActivity(), QuizService.class);
		bound = getActivity().bindService(i, mConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unregisters first so the service stops sending replies to mMessenger, then unbinds. Clearing
	 * bound at the end makes a second call do nothing.
	 */
	void doUnbindService() {
		if (bound) {
			if (mService != null) {
				try {
					Message msg = Message.obtain(null, QuizService.MSG_UNREGISTER_CLIENT);
					msg.replyTo = mMessenger;
					mService.send(msg);
				} catch (RemoteException e) {
					Logger.e(TAG, e.getMessage() + " MSG_UNREGISTER_CLIENT - sendMessage");
				}
			}
			try {
				getActivity().unbindService(mConnection);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage() + " - unbindService");
				e.printStackTrace();
			}

			bound = false;
		}
	}

	/**
	 * With an empty list (mMaxIndex is -1) it shows a toast instead of messaging the service. The
	 * screen is reset later in IncomingHandler when the end event arrives, not here.
	 */
	protected void endQuiz() {
		if(mInitOk) {
			if(QuizService.Data.mMaxIndex < 0){
				Toast.makeText(getActivity(), R.string.msg_noword_completed, Toast.LENGTH_SHORT).show();
				return;
			}
			Message msg = Message.obtain(null, QuizService.MSG_END_QUIZ);
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks the service to jump to the given question index. QuizService.status is set to 1 locally
	 * before sending, so the stop menu item treats the quiz as running right away. If reading the
	 * shared data throws, the method returns without sending.
	 */
	private void ffRobot(int index){
		try {
			if(QuizService.Data.mMaxIndex < 0){
				Toast.makeText(getActivity(), R.string.msg_noword_completed, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e1) {
			return;
		}
		if (mInitOk) {
			QuizService.status = 1;
			Message msg = Message.obtain(null, QuizService.MSG_FF_PLAYER);
			msg.replyTo = mMessenger;
			msg.arg1 = index;
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Row count of dic_blocked; an empty cursor leaves the result at 0.
	 */
	private int getBlockedCount() {
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		Cursor cur = db.rawQuery("select count(*) from dic_blocked", null);
		int retval = 0;

		if(cur.moveToFirst()){
			retval = cur.getInt(0);
		}

		try {
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}

	/**
	 * EXCEPT returns distinct words, so the count is taken from the cursor's rows, not from
	 * count(*). Example: recent words a, b, b, c with c blocked give 2.
	 */
	private int getFailedCount() {
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		Cursor cur = db.rawQuery("select eng from dic_recent except select eng from dic_blocked", null);
		int retval = 0;

		if(cur.moveToFirst()){
			retval = cur.getCount();
		}

		try {
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}

	/**
	 * Counts the dic_quiz rows whose result column holds 0.
	 */
	private int getIncorrectCount() {
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		Cursor cur = db.rawQuery("select count(*) from dic_quiz where result = ?", new String[]{"0"});
		int retval = 0;

		if(cur.moveToFirst()){
			retval = cur.getInt(0);
		}

		try {
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}

	private int getRecentCount() {
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		Cursor cur = db.rawQuery("select count(*) from dic_recent", null);
		int retval = 0;

		if(cur.moveToFirst()){
			retval = cur.getInt(0);
		}

		try {
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}

	private int getStarredCount() {
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		Cursor cur = db.rawQuery("select count(*) from dic_starred", null);
		int retval = 0;

		if(cur.moveToFirst()){
			retval = cur.getInt(0);
		}

		try {
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retval;
	}

	/**
	 * Both branches keep the quiz area hidden behind the intro. They differ only in the message
	 * and in the button state, and the threshold of four matches the four answer choices.
	 */
	private void initViews(View pView) {
		setWidgets(pView);
		setClickListners();


		if(MainActivity.dicCnt<4){
			mViewIntro.setVisibility(View.VISIBLE);
			mTextViewIntro.setSingleLine(false);
			mTextViewIntro2.setText(getString(R.string.msg_quiz_min_item));
			mViewContents.setVisibility(View.GONE);

			disableButtons();
		}
		else{
			mViewIntro.setVisibility(View.VISIBLE);
			mTextViewIntro.setSingleLine(false);
			mTextViewIntro2.setText(String.valueOf(MainActivity.dicCnt) + getString(R.string.msg_quiz_red_item));
			mViewContents.setVisibility(View.GONE);

			enableButtonsAsStopState();
		}
	}

	/**
	 * True between a successful bindService and the matching unbind.
	 */
	private boolean bound;

	/**
	 * Per-round score. resetRecord zeroes it when the quiz ends or completes, and the completion
	 * dialog reads it before that.
	 */
	public int correctNum = 0;
	public int incorrectNum = 0;


	/**
	 * Given to the service as replyTo, so the service's replies arrive in IncomingHandler on the
	 * looper of the thread that constructed this fragment.
	 */
	private final Messenger mMessenger = new Messenger(new IncomingHandler(
			getActivity()));
	/**
	 * Becomes true only when MYACTION_INIT_OK arrives. Every send to the service and the button
	 * toggles are gated on it.
	 */
	public boolean mInitOk = false;
	/**
	 * Null until onServiceConnected runs, and null again after the service disconnects.
	 */
	public Messenger mService = null;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Registration carries the selected dictionary id in arg1, so the service knows which
			// list the client has chosen.
			mService = new Messenger(service);
			try {
				Message msg = Message.obtain(null, QuizService.MSG_REGISTER_CLIENT);
				msg.replyTo = mMessenger;
				msg.arg1 = PrefKeyConsts.getSelectedVocaId(getActivity());
				mService.send(msg);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage() + " - MSG_REGISTER_CLIENT failed");
				Toast.makeText(
						getActivity(),
						S_REPEAT_SERVICE_ERROR,
						Toast.LENGTH_LONG).show();
			}
			// The service's notification follows the background preference, as the player's does.
			if (PrefKeyConsts.isBackground(getActivity()))
				startForeground();
			else
				stopForeground();
			Logger.e(TAG, "onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Logger.e(TAG, "onServiceDisconnected");
			// Only the messenger is dropped here; mInitOk and bound keep their values.
			mService = null;
		}
	};

	public static QuizFragment newInstance() {
		return new QuizFragment();
	}

	@Override
	public void onActivityCreated(Bundle pSavedInstanceState) {
		Logger.e(TAG, "onActivityCreated");
		super.onActivityCreated(pSavedInstanceState);
		// Starting the service before binding keeps it running after this fragment unbinds,
		// because Android keeps a started service alive until it is stopped.
		if(!QuizService.running(this.getActivity())){
			this.getActivity().startService(new Intent(this.getActivity(), QuizService.class));
			Logger.e(TAG, "foreground service is not running");
		}else{
			Logger.e(TAG, "foreground service is running");
		}
		doBindService();
	}

	/**
	 * The guard lets every result through except a dictionary pick with no intent. For the
	 * calendar, only RESULT_OK is acted on.
	 */
	@Override
	public void onActivityResult(int pRequestCode, int pResultCode, Intent pIntent) {
		super.onActivityResult(pRequestCode, pResultCode, pIntent);
		if (pIntent != null || pRequestCode != REQ_CODE_DIC_SELECT) {
			switch (pRequestCode) {
			case REQ_CODE_DIC_SELECT:
				// Falls back to the dictionary already selected when the extra is missing; the
				// long id is narrowed to int for storage.
				long selectedVocaId = pIntent.getLongExtra("SelectedVocaId",PrefKeyConsts.getSelectedVocaId(getActivity()));
				PrefKeyConsts.setSelectedVocaId(getActivity(), (int)selectedVocaId);
				// The preference must be written first, because setCurrentListAndInfo(int) reads
				// the dictionary id back from the preferences and not from its argument.
				setCurrentListAndInfo((int)selectedVocaId);
				break;

			case REQ_CODE_CALENDAR:
				if (pResultCode == Activity.RESULT_OK) {

					Logger.e(TAG, "" + pIntent.getExtras().get("CURRENT_DIC_NAME"));
					Logger.e(TAG, "" + pIntent.getExtras().get("PASSED_LIST"));
					// Concatenating with an empty string turns a missing extra into the text
					// "null" instead of a null reference.
					String dicName = "" + pIntent.getExtras().get("CURRENT_DIC_NAME");

					@SuppressWarnings("unchecked")
					List<Map<String, String>> data =  (List<Map<String, String>>)pIntent.getExtras().get("PASSED_LIST");
					setCurrentListAndInfo(dicName, data);
				}
				break;
			}
		}
	}

	/**
	 * Loads a review list supplied by the caller, for example missed words. The shared lists are
	 * cleared in place, so anything holding a reference sees the new words. Example: 5 rows give
	 * mMaxIndex 4, while an empty list gives -1, which startQuiz, endQuiz and ffRobot treat as
	 * having no words.
	 */
	public boolean setCurrentListAndInfo(String pVocaName, List<Map<String, String>> pPlayListBoth) {
		QuizService.Data.mSelectedVocaName = pVocaName;
		QuizService.Data.mEngList.clear();
		QuizService.Data.mHanList.clear();

		for(Map<String, String> row : pPlayListBoth) {
			QuizService.Data.mEngList.add(row.get("eng"));
			QuizService.Data.mHanList.add(row.get("han"));
		}

		QuizService.makeRandomList();
        // The title is a fixed folder name plus the caller's name and count, because this list has
        // no stored dictionary to look up.
        setDicName(pVocaName, QuizService.Data.mEngList.size());

        setStatus(QuizService.Data.mEngList.size(), 0, 0);
		setAllCurrentInfo(QuizService.Data.mSelectedVocaName, 0,
				QuizService.Data.mEngList.size() - 1);

		// Puts placeholder text back so no question from the previous list stays visible.
		clearScreen();

		return true;
	}

	/**
	 * Retaining the instance keeps the scores, incorrectData and the service binding across
	 * configuration changes. Registering as an observer lets update() open dictionary selection.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.e(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		setRetainInstance(true);
		((MainActivity)getSupportActivity()).registerObserver(this);
		incorrectData = new ArrayList<Map<String, String>>();
	}

	/**
	 * Ends any running quiz, then detaches and reattaches this fragment, so the view is rebuilt
	 * from the layout for the new configuration. Because the instance is retained, its fields
	 * survive the rebuild.
	 */
	@Override
	public void onConfigurationChanged(Configuration pNewConfig) {
		Logger.e(TAG, "onConfigurationChanged");
		endQuiz();
		try{
			this.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onConfigurationChanged(pNewConfig);
	}

	/**
	 * Caches the menu items so the button-state methods can change their icon alpha. Pass and stop
	 * get light icons only for a light theme that is not mixed.
	 */
	@Override
	public void onCreateOptionsMenu(Menu pMenu, MenuInflater pInflater) {
		Logger.e(TAG, "onCreateOptionsMenu");
		pInflater.inflate(R.menu.quiz_menu, pMenu);

		mRecentMenuItem = pMenu.findItem(R.id.menu_recent);
		mFailedMenuItem = pMenu.findItem(R.id.menu_fail);
		mBlockedMenuItem = pMenu.findItem(R.id.menu_blocked);
		mStarredMenuItem = pMenu.findItem(R.id.menu_starred);
		mQuizMenuItem = pMenu.findItem(R.id.menu_quiz);

		mStartMenuItem = pMenu.findItem(R.id.menu_start);
		mPassMenuItem = pMenu.findItem(R.id.menu_pass);
		mReverseMenuItem = pMenu.findItem(R.id.menu_reverse);
		mStopMenuItem = pMenu.findItem(R.id.menu_stop);

		try{
			if(ThemeManager.isLight((Activity)this.getActivity())
					&& !ThemeManager.isMixed((Activity)this.getActivity())){
				pMenu.findItem(R.id.menu_pass).setIcon(R.drawable.ic_action_pass_light);
				pMenu.findItem(R.id.menu_stop).setIcon(R.drawable.ic_action_stop_light);
			}
			else{
				pMenu.findItem(R.id.menu_pass).setIcon(R.drawable.ic_action_pass_dark);
				pMenu.findItem(R.id.menu_stop).setIcon(R.drawable.ic_action_stop_dark);
			}

			// The reverse icon shows the stored preference, so it stays correct after the menu is
			// recreated.
			if(PrefKeyConsts.isQuizReverse(this.getActivity()))
				mReverseMenuItem.setIcon(R.drawable.ic_action_reverse_on);
			else
				mReverseMenuItem.setIcon(R.drawable.ic_action_reverse_off);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Stop state: start is opaque (255), pass and stop are faded to 50, and the choices are
	 * disabled. Alpha only changes how the items look; onOptionsItemSelected still gates them on
	 * QuizService.status. Exceptions from menu items that are not yet created are caught.
	 */
	private void enableButtonsAsStopState() {
		try{
			mStartMenuItem.getIcon().setAlpha(255);
			mPassMenuItem.getIcon().setAlpha(50);
			mStopMenuItem.getIcon().setAlpha(50);

			mTextViewExamples[0].setEnabled(false);
			mTextViewExamples[1].setEnabled(false);
			mTextViewExamples[2].setEnabled(false);
			mTextViewExamples[3].setEnabled(false);
		}catch(Exception e){
			e.printStackTrace();
		};

		this.getSupportActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Fades every item and disables the choices while a command is on its way to the service; the
	 * service's reply sets the next state.
	 */
	private void makeButtonsDisable() {
		mStartMenuItem.getIcon().setAlpha(50);
		mPassMenuItem.getIcon().setAlpha(50);
		mStopMenuItem.getIcon().setAlpha(50);

		mTextViewExamples[0].setEnabled(false);
		mTextViewExamples[1].setEnabled(false);
		mTextViewExamples[2].setEnabled(false);
		mTextViewExamples[3].setEnabled(false);

		this.getSupportActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Playing state: start is faded, pass and stop are opaque, and the choices accept taps.
	 */
	private void enableButtonsAsPlayingState() {
		mStartMenuItem.getIcon().setAlpha(50);
		mPassMenuItem.getIcon().setAlpha(255);
		mStopMenuItem.getIcon().setAlpha(255);

		mTextViewExamples[0].setEnabled(true);
		mTextViewExamples[1].setEnabled(true);
		mTextViewExamples[2].setEnabled(true);
		mTextViewExamples[3].setEnabled(true);

		this.getSupportActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
			Bundle pSavedInstanceState) {
		Logger.e(TAG, "onCreateView");
		return pInflater.inflate(R.layout.quiz_fragment);
	}

	/**
	 * endQuiz needs mService, so it runs before the service is unbound.
	 */
	@Override
	public void onDestroy() {		
		Logger.e(TAG, "onDestroy");
		super.onDestroy();

		endQuiz();
		doUnbindService();
	}

	@Override
	public void onDestroyView() {
		Logger.e(TAG, "onDestroyView");
		super.onDestroyView();
	}


	@Override
	public void onDetach() {
		Logger.e(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		// The five list choices share one pattern: store the list id in the preferences, send
		// MSG_INIT_DATA with that id as arg1 and -1 as arg2, then confirm with a toast.
		case R.id.menu_recent:
			PrefKeyConsts.setSelectedVocaId(getActivity(), QuizService.RECENT_VOCA_ID);
			try {
				mService.send(Message.obtain(null, QuizService.MSG_INIT_DATA, QuizService.RECENT_VOCA_ID, -1));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Toast.makeText(getActivity(), "최근학습 단어들이 선택되었습니다", Toast.LENGTH_SHORT).show();
			break;

		case R.id.menu_fail:
			PrefKeyConsts.setSelectedVocaId(getActivity(), QuizService.FAILED_VOCA_ID);
			try {
				mService.send(Message.obtain(null, QuizService.MSG_INIT_DATA, QuizService.FAILED_VOCA_ID, -1));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Toast.makeText(getActivity(), "암기못한 단어들이 선택되었습니다", Toast.LENGTH_SHORT).show();
			break;

		case R.id.menu_blocked:
			PrefKeyConsts.setSelectedVocaId(getActivity(), QuizService.BLOCKED_VOCA_ID);
			try {
				mService.send(Message.obtain(null, QuizService.MSG_INIT_DATA, QuizService.BLOCKED_VOCA_ID, -1));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Toast.makeText(getActivity(), "암기한 단어들이 선택되었습니다", Toast.LENGTH_SHORT).show();
			break;

		case R.id.menu_starred:
			PrefKeyConsts.setSelectedVocaId(getActivity(), QuizService.STARRED_VOCA_ID);
			try {
				mService.send(Message.obtain(null, QuizService.MSG_INIT_DATA, QuizService.STARRED_VOCA_ID, -1));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Toast.makeText(getActivity(), "중요 단어들이 선택되었습니다", Toast.LENGTH_SHORT).show();
			break;

		case R.id.menu_quiz:
			PrefKeyConsts.setSelectedVocaId(getActivity(), QuizService.INCORRECT_VOCA_ID);
			try {
				mService.send(Message.obtain(null, QuizService.MSG_INIT_DATA, QuizService.INCORRECT_VOCA_ID, -1));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Toast.makeText(getActivity(), "퀴즈 틀린문제 단어장이 선택되었습니다", Toast.LENGTH_SHORT).show();
			break;

		// The calendar's result comes back through onActivityResult under REQ_CODE_CALENDAR.
		case R.id.menu_calendar:
			Intent intent = new Intent(getActivity(), SmartVocaStatActivity.class);
			startActivityForResult(intent, REQ_CODE_CALENDAR);
			break;

		// Start acts only when QuizService.status is 0, and stop acts only when it is 1. This
		// stops the faded menu items from sending duplicate commands.
		case R.id.menu_start:
			if (QuizService.status == 0) {
				startQuiz();
				makeButtonsDisable();
			}
			break;

		case R.id.menu_stop:
			if (QuizService.status == 1) {
				endQuiz();
				makeButtonsDisable();
			}
			break;

		// An enabled first choice means a question is on screen. The pass is scored as wrong
		// through checkAnswer(-1), and after 1000 ms the next index is requested, for example
		// currentIndex 3 gives ffRobot(4). If the tag is null, the resulting exception falls back
		// to the shared mIndex.
		case R.id.menu_pass:
			if(mTextViewExamples[0].isEnabled()){
				makeButtonsDisable();
				final QuizService.QuizExample qe = (QuizService.QuizExample)mTextViewExamples[0].getTag();
				checkAnswer(-1);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							ffRobot(qe.currentIndex+1 );
						} catch (Exception e) {
							e.printStackTrace();
							ffRobot(QuizService.Data.mIndex);
						}
					}}, 1000);
			}
			break;

		// startQuiz reads the same preference to decide which list must hold four distinct values.
		case R.id.menu_reverse:
			PrefKeyConsts.toggleQuizReverse(getActivity());
			if(PrefKeyConsts.isQuizReverse(this.getActivity())){
				mReverseMenuItem.setIcon(R.drawable.ic_action_reverse_on);
			}else{
				mReverseMenuItem.setIcon(R.drawable.ic_action_reverse_off);
			}
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	@Override
	public void onPause() {
		Logger.e(TAG, "onPause");
		super.onPause();
		Logger.e("Activity", "onPause()");
	}

	@Override
	public void onPrepareOptionsMenu(Menu pMenu) {
		Logger.e(TAG, "onPrepareOptionsMenu");
	}

	/**
	 * Registers the observer again, restores the action bar setup and rereads the font sizes, so
	 * preference changes apply when the screen comes back.
	 */
	@Override
	public void onResume() {
		Logger.e(TAG, "onResume()");
		((MainActivity)getSupportActivity()).registerObserver(this);
		MainActivity.customNav.setVisibility(View.VISIBLE);
		super.onResume();
		this.getSupportActivity().getSupportActionBar()
                .setDisplayShowHomeEnabled(true);
		this.getSupportActivity().getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);
		this.getSupportActivity().getSupportActionBar()
                .setDisplayShowCustomEnabled(true);
		this.getSupportActivity().getSupportActionBar()
                .setDisplayShowTitleEnabled(false);
		checkFontSize();

		if(!this.getSupportActivity().getSupportActionBar().isShowing()){
			this.getSupportActivity().getSupportActionBar().show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		Logger.e(TAG, "onStop()");
		super.onStop();
	}

	/**
	 * The initial button state depends on views set up by initViews, so it must run after that.
	 * The sound pool plays on the music stream with one stream at a time.
	 */
	@Override
	public void onViewCreated(View pView) {
		Logger.e(TAG, "onViewCreated");
		initViews(pView);
		enableButtonsAsStopState();
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mSoundInCorrect = mSoundPool.load(getActivity(), R.raw.beep_incorrect, 1);
	}

	/**
	 * Only disables the four choices; nothing is sent to the service.
	 */
	public void pauseRobotWihoutThread() {
		if (mInitOk) {
			Logger.e(TAG, "try enabled");
			mTextViewExamples[0].setEnabled(false);
			mTextViewExamples[1].setEnabled(false);
			mTextViewExamples[2].setEnabled(false);
			mTextViewExamples[3].setEnabled(false);
		}
	}

	/**
	 * Sends MSG_PLAY_PLAYER, guarded the same way as endQuiz: not before init, and not with an
	 * empty list.
	 */
	public void playRobot() {
		if (mInitOk) {
			if(QuizService.Data.mMaxIndex < 0){
				Toast.makeText(getActivity(), R.string.msg_noword_completed, Toast.LENGTH_SHORT).show();
				return;
			}
			Message msg = Message.obtain(null, QuizService.MSG_PLAY_PLAYER);
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void playRobotWihoutThread() {
		if (mInitOk) {
			Logger.e(TAG, "try enabled");
		}
	}

	/**
	 * Zeroes the round's score; the quiz-end and quiz-completed handlers call it.
	 */
	private void resetRecord(){
		correctNum = 0;
		incorrectNum = 0;
	}
	
	/**
	 * Same guards as ffRobot, but sends MSG_REW_PLAYER without an index.
	 */
	public void rewRobot() {
		try{
			if(QuizService.Data.mMaxIndex <0){
				Toast.makeText(getActivity(), R.string.msg_noword_completed, Toast.LENGTH_SHORT).show();
				return;
			}
		}catch(Exception e){
			return;
		}

		if (mInitOk) {
			QuizService.status = 1;
			Message msg = Message.obtain(null, QuizService.MSG_REW_PLAYER);
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each listener captures its own pos. The first view's enabled state acts as the gate, and
	 * disabling all four right away blocks a second tap during the 1000 ms before the next
	 * question is requested from qe.currentIndex + 1.
	 */
	private void setClickListners() {
		for (int i = 0; i < 4; i++) {
			final int pos = i;
			mTextViewExamples[i].setTextSize(mExampleFontSize);
			mTextViewExamples[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mTextViewExamples[0].isEnabled()){
						disableButtons();
						final QuizService.QuizExample qe = (QuizService.QuizExample)mTextViewExamples[0].getTag();
						checkAnswer(pos);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									ffRobot(qe.currentIndex + 1);
								} catch (Exception e) {
									e.printStackTrace();
									ffRobot(QuizService.Data.mIndex);
								}
							}}, 1000);
					}
				}		
			});
		}		
	}

	/**
	 * Shows a dialog whose message counts down in whole seconds, then dismisses it and starts the
	 * quiz. Integer division floors, so 2500 ms left shows 2. OK and Cancel have no listeners, so
	 * either only closes the dialog and the timer still calls startQuiz.
	 */
	public void showTimerDialog(Context context, String title, String message,
            int iconResource, boolean negativeButton, long time, long tic) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                PrefKeyConsts.getTheme(context));
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
            builder.setIcon(iconResource);
        }
        builder.setMessage(message);
        if (negativeButton) {
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, null);
        }
        final AlertDialog alertDlg = builder.show();

        new CountDownTimer(time, tic) {
            @Override
            public void onTick(long millisUntilFinished) {
                alertDlg.setMessage(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                alertDlg.dismiss();
                startQuiz();
                return;
            }
        }.start();
    }

	/**
	 * Loads a stored dictionary into new shared lists. Any exception makes it return false, the
	 * cursor is closed in finally, and clearScreen runs either way.
	 */
	private boolean setCurrentListAndInfo(int pVocaId) {
		boolean retVal = true;
		Cursor dicContentsCursor = null;

		try {
			QuizService.Data.mEngList = new ArrayList<String>();
			QuizService.Data.mHanList = new ArrayList<String>();

			SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
			int dicId = PrefKeyConsts.getSelectedVocaId(getActivity());
			QuizService.Data.mSelectedVocaName = PrefKeyConsts.getSelectedVocaName(getActivity(), dicId);

			dicContentsCursor = DbUtils.getDicContentsByDicId(db, dicId);

			while (dicContentsCursor.moveToNext()) {
				// Cursor columns 2 and 3 fill the parallel eng and han lists, so entry i of one
				// list belongs to entry i of the other.
				QuizService.Data.mEngList.add(dicContentsCursor.getString(2));
				QuizService.Data.mHanList.add(dicContentsCursor.getString(3));
			}

			QuizService.makeRandomList();
			// Example: 12 words give mMaxIndex 11, and an empty dictionary gives -1.
			QuizService.Data.mMaxIndex = QuizService.Data.mEngList.size() - 1;

			// Outside background mode, the position saved for this dictionary is copied into
			// mIndex.
			if (!PrefKeyConsts.isBackground(getActivity())) {
				QuizService.Data.mIndex = PrefKeyConsts.getDicPos(getActivity(),
						PrefKeyConsts.getSelectedVocaId(getActivity()));
			}

			QuizService.makeRandomList();
			setDicName();
			setStatus(QuizService.Data.mEngList.size(), 0, 0);
			// Sets mIndex to 0 and mMaxIndex to the list size minus one.
			setAllCurrentInfo(QuizService.Data.mSelectedVocaName, 0,
					QuizService.Data.mEngList.size() - 1);

		} catch (Exception e) {
			Logger.e(TAG, e.getMessage() + "");
			retVal = false;
		}
		finally {
			if (dicContentsCursor != null) {
				dicContentsCursor.close();
			}
		}

		clearScreen();

		return retVal;
	}

	/**
	 * Looks up the name and folder of the selected dictionary for the action bar and the
	 * activity's title bar. With fewer than four words it explains the minimum and disables the
	 * choices; otherwise it shows the description and the stop state.
	 */
	private void setDicName() {
		String dicNmae = DbUtils.getDicNameById((long) PrefKeyConsts.getSelectedVocaId(getActivity()));
		String folderName = DbUtils.getDicFolderNameByDicId((long) PrefKeyConsts.getSelectedVocaId(getActivity()));
		getSupportActivity().getSupportActionBar().setTitle(folderName);
		getSupportActivity().getSupportActionBar().setSubtitle(dicNmae);

		long cnt = DbUtils.getDicCount(PrefKeyConsts.getSelectedVocaId(getActivity()));
		((MainActivity) getSupportActivity()).setTitleBarData(dicNmae, folderName, cnt+"");
		if(cnt<4){
			mViewIntro.setVisibility(View.VISIBLE);
			mTextViewIntro.setText(cnt + getString(R.string.msg_words));
			mTextViewIntro2.setText(getString(R.string.msg_quiz_min_item));
			mViewContents.setVisibility(View.GONE);

			disableButtons();
		}
		else{
			mViewIntro.setVisibility(View.VISIBLE);
			mTextViewIntro.setText(cnt + getString(R.string.msg_words));
			mTextViewIntro2.setText(getString(R.string.msg_quiz_desc_duplication));
			mViewContents.setVisibility(View.GONE);

			enableButtonsAsStopState();
		}
	}

	/**
	 * Variant for lists that are not stored dictionaries: the folder title is fixed and the count
	 * comes from the caller.
	 */
	private void setDicName(String dicNmae, long cnt) {
		String folderName = "REVIEW";
		getSupportActivity().getSupportActionBar().setTitle(folderName);
		getSupportActivity().getSupportActionBar().setSubtitle(dicNmae);

		((MainActivity) getSupportActivity()).setTitleBarData(dicNmae, folderName, cnt+"");
		if(cnt<4){
			mViewIntro.setVisibility(View.VISIBLE);
			mTextViewIntro.setText(cnt + getString(R.string.msg_words));
			mTextViewIntro2.setText(getString(R.string.msg_quiz_min_item));
			mViewContents.setVisibility(View.GONE);

			disableButtons();
		}
		else{
			mViewIntro.setVisibility(View.VISIBLE);
			mTextViewIntro.setText(cnt + getString(R.string.msg_words));
			mTextViewIntro2.setText(getString(R.string.msg_quiz_desc_duplication));
			mViewContents.setVisibility(View.GONE);

			enableButtonsAsStopState();
		}
	}

	/**
	 * Format is correct / answered / list size; for example 7 right and 2 wrong out of 20 show " 7
	 * / 9 / 20".
	 */
	private void setStatus(int dicSize, int success, int failed){
		((MainActivity) getSupportActivity()).setTitleBarCount(" " + success + " / " + (success + failed) + " / " + dicSize);
	}

	/**
	 * The font size must be computed before it is applied to the four choices below.
	 */
	private void setWidgets(View pView) {
		mTextViewIntro = (TextView) pView.findViewById(R.id.textview_intro);
		mTextViewIntro2 = (TextView) pView.findViewById(R.id.textview_intro2);

		mViewIntro = pView.findViewById(R.id.view_intro);
		mViewContents = pView.findViewById(R.id.view_contents);

		mTextViewSource = (TextView) pView.findViewById(R.id.textview_source);
		mTextViewStatus = (TextView) pView.findViewById(R.id.textview_status);

		Logger.e(TAG, "try disabled");

		mTextViewExamples = new TextView[4];
		mTextViewExamples[0] = (TextView) pView
				.findViewById(R.id.textview_ex1);
		mTextViewExamples[1] = (TextView) pView
				.findViewById(R.id.textview_ex2);
		mTextViewExamples[2] = (TextView) pView
				.findViewById(R.id.textview_ex3);
		mTextViewExamples[3] = (TextView) pView
				.findViewById(R.id.textview_ex4);

		checkFontSize();

		for (int i = 0; i < 4; i++) {
			mTextViewExamples[i].setTextSize(mExampleFontSize);
		}
	}

	/**
	 * Resets the question to "Question" and the choices to "Example1" through "Example4".
	 */
	private void clearScreen() {
		mTextViewSource.setText("Question");
		for (int i = 0; i < 4; i++) {
			mTextViewExamples[i].setText("Example" + (i + 1));
		}
	}
	/**
	 * Both branches behave the same: they play a sound file named after mSource under
	 * /repeat/sounds/, and if that throws they speak the word with English text-to-speech at
	 * normal rate.
	 */
	public void speak() {
		if (!PrefKeyConsts.isReverseMode(getActivity())) {
			try {
				VoiceUtils.playSongWithThread("/repeat/sounds/"
						+ mSource + ".data", 1);
			} catch (Exception e) {
				App.mTts.setLanguage(Locale.ENGLISH);
				App.mTts.setSpeechRate((float) 1);
				App.mTts.speak(mSource + "", TextToSpeech.QUEUE_FLUSH, null);
			}
		} else {
			try {
				VoiceUtils.playSongWithThread("/repeat/sounds/"
						+ mSource + ".data", 1);
			} catch (Exception e) {
				App.mTts.setLanguage(Locale.ENGLISH);
				App.mTts.setSpeechRate((float) 1);
				App.mTts.speak(mSource + "", TextToSpeech.QUEUE_FLUSH, null);
			}

		}
	}
	/**
	 * Broadcasts REPEAT_QUIZ_ACTION with a START command in an extra; whatever receiver handles
	 * that action decides what it does.
	 */
	public void startForeground(){
		Intent intent = new Intent("REPEAT_QUIZ_ACTION");
		intent.putExtra("REPEAT_QUIZ_ACTION_COMMAND", "REPEAT_QUIZ_ACTION_COMMAND_START");
		getActivity().sendBroadcast(intent);
	}
	/**
	 * Checks run in order: init, a non-empty list, then four distinct choices. Example: the
	 * answers a, b, a, c make a set of 3, so the quiz is refused. Only after these checks does it
	 * show the quiz area, reshuffle and send MSG_START_QUIZ.
	 */
	protected void startQuiz() {
		if(mInitOk) {
			if(QuizService.Data.mMaxIndex < 0){
				Toast.makeText(getActivity(), R.string.msg_noword_completed, Toast.LENGTH_SHORT).show();
				return;
			}
			// The choices are drawn from this list, and a question needs four different ones.
			if(new HashSet<String>(PrefKeyConsts.isQuizReverse(getActivity()) ? QuizService.Data.mEngList : QuizService.Data.mHanList).size() < 4){
				Toast.makeText(getActivity(), R.string.msg_quiz_min_item, Toast.LENGTH_SHORT).show();
				return;
			}
			mViewIntro.setVisibility(View.GONE);
			mViewContents.setVisibility(View.VISIBLE);
			QuizService.makeRandomList();
			Message msg = Message.obtain(null, QuizService.MSG_START_QUIZ);
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same broadcast as startForeground, with the STOP command.
	 */
	public void stopForeground(){
		Intent intent = new Intent("REPEAT_QUIZ_ACTION");
		intent.putExtra("REPEAT_QUIZ_ACTION_COMMAND", "REPEAT_QUIZ_ACTION_COMMAND_STOP");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Dialog id constants kept in a static nested class, so they can be read without a fragment
	 * instance.
	 */
	public static class DialogIds {
		public static final int AUTOPLAY_FALSE = 14;
		public static final int BACK_PRESSED = 1;
		public static final int DELETE_DIALOG = 9;
		public static final int DELETE_SUCCESS_DIALOG = 9;
		public static final int DIALOG_BACKGROUND = 6;
		public static final int DIALOG_BILLING_COMPLETED_ID = 4;
		public static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 3;
		public static final int DIALOG_CANNOT_CONNECT_ID = 2;
		public static final int DIALOG_CANNOT_CONNECT_SERVICE = 8;
		public static final int DIALOG_COMPLETE = 15;
		public static final int DIALOG_IMAGE = 16;
		public static final int DIALOG_LOADING = 5;
		public static final int DIALOG_NEWVERSION = 7;
		public static final int DIALOG_SELECTVOCA = 17;
		public static final int FONTSIZE_SOURCE_DIALOG = 18;
		public static final int FONTSIZE_TARGET_DIALOG = 19;
		public static final int INTERVAL_DIALOG = 20;
		public static final int INTERVAL_WORD_DIALOG = 21;
		public static final int INTRO_DIALOG = 10;
		public static final int NOTICE_DIALOG = 11;
		public static final int PROGRESS_DATABASE_DIALOG = 12;
		public static final int PROGRESS_DATABASE_DIALOG_H = 13;
		public static final int TTS_DIALOG = 22;
		public static final int TTS_INSTALL = 23;
		public static final int TTS_RATE_DIALOG = 24;
		public static final int TTS_SETTING = 25;
		public static final int VOLUME_DIALOG = 26;
		public static final int WEBLOADING_DIALOG = 27;
	}

	/**
	 * An inner class, so it can update the fragment's views and fields directly when the service's
	 * replies arrive.
	 */
	class IncomingHandler extends Handler {
	    private static final int _POST_UI_DELAY = 1000;

	    public Context mContext;

	    public IncomingHandler(Context ctx) {
	        this.mContext = ctx;
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            // arg1 is used as the list size, so the title bar shows " 0 / 0 / n".
	            case QuizService.MYACTION_QUIZ_START:
	            	enableButtonsAsPlayingState();
	                setStatus(msg.arg1, 0, 0);
	                break;
	            // The only place mInitOk becomes true. The list is then loaded from the dictionary
	            // id stored in the preferences.
	            case QuizService.MYACTION_INIT_OK:
	            	mInitOk = true;
	            	int selectedVocaId = PrefKeyConsts.getSelectedVocaId(getActivity());
	            	setCurrentListAndInfo(selectedVocaId);
	                break;
	            // Returns to the intro and resets the index and scores; incorrectData is kept.
	            case QuizService.MYACTION_QUIZ_END:
	            	enableButtonsAsStopState();
	    			mViewIntro.setVisibility(View.VISIBLE);
	    			mViewContents.setVisibility(View.GONE);
	            	clearScreen();
	            	QuizService.Data.mIndex = 0;
	            	resetRecord();
	                break;
	            // obj carries the QuizExample. Its four examples fill the choices in order, and
	            // storing it as the first view's tag is what later lets checkAnswer find
	            // answerNum.
	            case QuizService.MYACTION_QUESTION:
	            	enableButtonsAsPlayingState();
	            	clearTextFlag();
	            	QuizService.QuizExample qe = (QuizService.QuizExample)msg.obj;
	            	mTextViewSource.setText(qe.question);
	    			for(int i = 0; i < 4; i++) {
	    				mTextViewExamples[i].setVisibility(View.VISIBLE);
	    				mTextViewExamples[i].setText(qe.examples[i]);
	    			}
	    			mTextViewExamples[0].setTag(qe);
	    			mTextViewExamples[0].setEnabled(true);
	    			mTextViewExamples[1].setEnabled(true);
	    			mTextViewExamples[2].setEnabled(true);
	    			mTextViewExamples[3].setEnabled(true);

	    			playRobotWihoutThread();

	                break;
	            // The message is built before resetRecord runs below, so it shows the finished
	            // round's counts. OK copies the missed words into the shared lists before clearing
	            // incorrectData, so clearing afterwards loses nothing.
	            case QuizService.MYACTION_QUIZ_COMPLETED:
	            	String message = "\nCorrect: " + correctNum + "\nIncorrect: " + incorrectNum;

	    			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    			builder.setTitle("틀린문제만 다시 진행하시겠습니까?");
	    			builder.setMessage(message);
	    			builder.setPositiveButton(android.R.string.ok,
	    					new DialogInterface.OnClickListener() {
	    						@Override
	    						public void onClick(DialogInterface dialog,
	    								int which) {
	    					    	String dicName = "틀린문제";
	    					        setCurrentListAndInfo(dicName, incorrectData);
	    					        incorrectData.clear();
	    						}
	    					});
	    			builder.setNegativeButton(android.R.string.cancel, null);
	    			builder.show();

	            	enableButtonsAsStopState();
	    			mViewIntro.setVisibility(View.VISIBLE);
	    			mViewContents.setVisibility(View.GONE);
	            	clearScreen();
	            	QuizService.Data.mIndex = 0;
	            	resetRecord();
	                break;
	            default:
	                super.handleMessage(msg);
	        }
	    }
	}

	/**
	 * Skipped when WordPlayService.mute is set; otherwise it plays once at full volume on both
	 * channels with no loop at normal rate.
	 */
	private void playSound(int soundId){
		if(!WordPlayService.mute)
			mSoundPool.play(soundId, 1, 1, 0, 0, 1);
	}
	
	/**
	 * A wrong answer moves the word into dictionary 4 (deleted first, so the add does not
	 * duplicate it) and removes its dic_quiz rows. A right answer inserts a dic_quiz row with
	 * result 1 and today's date and removes the word from dictionary 4. Logger.debug is switched
	 * on just for the count log and then set to false.
	 */
	private void updateTable(final QuizService.QuizExample qe, final boolean correct){
		if(!correct){
			DbUtils.delWord(4, qe.question);
			DbUtils.addWord(4, qe.question, qe.answer);
			
			long cnt = DbProvider.getOpenHelper().getWritableDatabase()
					.delete("dic_quiz", "eng = ?", new String[]{qe.question});
			Logger.debug = true;
			Logger.e(TAG, "DEL COUNT :: " + cnt );
			Logger.debug = false;
			
			playSound(mSoundInCorrect);
		}else{
			ContentValues cv = new ContentValues();
			cv.put("dic_name", PrefKeyConsts.getSelectedVocaId(this.getActivity()));
			cv.put("eng", qe.question);
			cv.put("han", "");
			cv.put("result", 1);
			cv.put("create_date", DateUtil.getToday());
			
			DbProvider.getOpenHelper().getWritableDatabase().insert("dic_quiz", null, cv);
			DbUtils.delWord(4, qe.question);
			
			Cursor c = DbProvider.getOpenHelper().getReadableDatabase().rawQuery("select count(*) from dic_quiz", null);
			if(c.moveToFirst()){
				Logger.debug = true;
				Logger.e(TAG, "COUNT :: " + c.getInt(0));
				Logger.debug = false;
			}
			c.close();
		}
	}
	
	/**
	 * Posting through openDicHandler moves the work onto that handler's looper; the interest
	 * argument is not used.
	 */
	@Override
	public void update(float interest) {
		openDicHandler.sendEmptyMessage(0);
	}

	/**
	 * Ends any running quiz before opening dictionary selection; the choice returns under
	 * REQ_CODE_DIC_SELECT.
	 */
	Handler openDicHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			endQuiz();
			Intent intent = new Intent(getActivity(), DicSelectionActivity.class);
			startActivityForResult(intent, REQ_CODE_DIC_SELECT);
			return true;
		}
	});
	/**
	 * The mode's tag is true while the action mode is open and false after it closes.
	 * onPrepareActionMode returns false, so the menu is not refreshed, and item taps go through
	 * the fragment's options handler.
	 */
	private final class AnActionModeOfEpicProportions implements ActionMode.Callback {
		@Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.setTag(true);
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.dic_edit_menu_action_mode, menu);
			if(ThemeManager.isLight((Activity)QuizFragment.this.getActivity())
					&& !ThemeManager.isMixed((Activity)QuizFragment.this.getActivity())){
				menu.findItem(R.id.menu_donwload_dic).setIcon(R.drawable.ic_action_download_light);
			}
			else{
				menu.findItem(R.id.menu_donwload_dic).setIcon(R.drawable.ic_action_download_dark);
			}

			return true;
        }
		@Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        	return QuizFragment.this.onOptionsItemSelected(item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
			mode.setTag(false);
        }
	}
}
