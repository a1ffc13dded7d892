/*
 * Drives the word player screen: it shows one vocabulary word at a time with meaning,
 * pronunciation, example and picture, and steers a separate player service through Messenger
 * commands such as register, play, pause, next, previous and load list. The service's replies
 * arrive in IncomingHandler, whose DISPLAY_SOURCE, DISPLAY_TARGET and DISPLAY_STATE messages
 * update the screen. Both sides share the static lists, index, status and mute flag of
 * WordPlayService, while settings live in PrefKeyConsts. Commands do nothing until
 * MYACTION_INIT_OK sets mInitOk, and initViews must bind the views first. Users can also star or
 * block words and attach per-word pictures stored on external storage.
 */
package com.zalnevia.app.wordplus.fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.AlertDialogUtils;
import com.evvovex.lib.utils.DateUtil;
import com.evvovex.lib.utils.IntentUtils;
import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;
import com.evvovex.lib.utils.Rotate3dAnimation;
import com.evvovex.lib.utils.VoiceUtils;
import com.zalnevia.app.wordplus.App;
import com.zalnevia.app.wordplus.MainActivity;
import com.zalnevia.app.wordplus.activity.DicSelectionActivity;
import com.zalnevia.app.wordplus.activity.Observer;
import com.zalnevia.app.wordplus.activity.SmartVocaStatActivity;
import com.zalnevia.app.wordplus.consts.Animations;
import com.zalnevia.app.wordplus.consts.Consts;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.services.PlayerServiceState;
import com.zalnevia.app.wordplus.services.WordPlayService;
import com.zalnevia.app.wordplus.utils.Misc;
import com.zalnevia.app.wordplus.widget.StarToggleButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.SeekBar;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

public class WordPlayFragment extends Fragment implements Observer, PlayerServiceState {
	/**
	 * Korean-language message shown as a long toast when the register message to the service
	 * cannot be sent in onServiceConnected.
	 */
	private static final String S_REPEAT_SERVICE_ERROR = "Repeat 서비스를 초기화할 수 없습니다. 지원하지 않는 기종이거나 일시적으로 사용할 수 없습니다. 재시작을 해보세요";

	/**
	 * Request code for the statistics activity opened from the calendar menu item; its OK result
	 * carries CURRENT_DIC_NAME and PASSED_LIST extras that replace the current play list.
	 */
	protected static final int REQ_CODE_CALENDAR = 104;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells results apart only by
	 * these values, so each one, together with REQ_CODE_CALENDAR, must stay distinct.
	 */
	private static final int REQ_CODE_CROP_IMAGE = 100;
	private static final int REQ_CODE_DIC_SELECT = 103;
	private static final int REQ_CODE_PICK_FROM_CAMERA = 101;
	private static final int REQ_CODE_PICK_IMAGE = 102;

    /**
     * Static flag that checkProgramerClicked clears when the view is created and on every resume.
     */
    public static boolean mIsProgramerClicked = false;

    public static int mPlayerState = 2;

    public static int sAdjustValue = 5;

    public static int sDefaultRateProgressEn = 10;
    public static int sDefaultRateProgressKo = 10;

    /**
     * Set by the "don't care" button of the AUTOPLAY_FALSE dialog; once true, IncomingHandler
     * stops asking for that dialog. Being static, it outlives this fragment instance and lasts as
     * long as the class stays loaded.
     */
    private static boolean mDonCare = false;

	public static final String TAG = WordPlayFragment.class.getSimpleName();

	public static final int MYACTION_CHECK_TTS_DATA = 0;

    /**
     * Takes no arguments: everything the fragment shows comes from preferences, the service's
     * shared data and the host activity's intent.
     */
    public static WordPlayFragment newInstance() {
        WordPlayFragment fragment = new WordPlayFragment();
		return fragment;
	}

	/**
	 * Flip animation for the star toggle, replaced by a new instance on every star or unstar.
	 */
	private Rotate3dAnimation Ani3dRotate;

	public View layoutRoot;
    public View layoutToolbar;

	/**
	 * Word map from the latest DISPLAY_SOURCE message, keyed ENG, HAN, PRONUN, EXAMPLE, STARRED,
	 * BLOCKED and ID. DISPLAY_TARGET reads it again later, so it must be set first; before any
	 * source message it is null and the target handler's catch swallows the failure.
	 */
	public HashMap<String, Object> m;

	/**
	 * Shows the position text written by refreshCurrentInfo and setProgressInfo, such as "4/10" or
	 * " 4 / 2 / 10".
	 */
	private TextView mBackText;

	/**
	 * In blind mode the meaning and pronunciation are kept here instead of being shown, and a tap
	 * on the bottom area copies them into the views.
	 */
	private String mBlindedPronun;
	private String mBlindedText;

	/**
	 * The menu items below are looked up in onCreateOptionsMenu and stay null until the options
	 * menu exists; refreshMenuItem and the INIT_OK handler wrap their use in try blocks for that
	 * reason.
	 */
	private MenuItem mBlockedMenuItem;

	private ToggleButton mButtonAutoplay;
	private ToggleButton mButtonBlind;
	private ToggleButton mButtonBlock; // toolbar toggle
	private ImageButton mButtonConfig; // toolbar 일반 버튼

    private ImageButton mButtonDialog; // toolbar 일반 버튼

	private ImageButton mButtonFF;
	private ImageButton mButtonImage;
	private ImageButton mButtonPause;
	private ImageButton mButtonPlay;

	private ImageButton mButtonREW;

    private ToggleButton mButtonRandom;
    private ToggleButton mButtonReverse;
    private ToggleButton mButtonShowBlocked;

    private ToggleButton mButtonShowImage;

    private ToggleButton mButtonSpeak;
    private StarToggleButton mButtonStar; // toolbar toggle

    /**
     * X coordinates captured on ACTION_DOWN for the three swipe areas: 1 for the picture, 2 for
     * the top text area, 3 for the bottom one. ACTION_UP compares against them, and a move of more
     * than 100 pixels counts as a swipe.
     */
    private float mDownXValue1;
    private float mDownXValue2;
    private float mDownXValue3;
    private MenuItem mFailedMenuItem;
    private ImageButton mImageButtonSpeak; // toolbar 일반 버튼

    /**
     * File URI that a crop or gallery result is written to. The album and crop buttons set it
     * before starting their activity, and cancelling the crop chooser clears it.
     */
    private Uri mImageCaptureUri;
    /**
     * Web image search dialog; its rUrl holds the chosen image address and its mQuery the word
     * that RefreshImageTask names the download after.
     */
    public DialogLoadImages mImageLoadDialog;
    private View mImageFrame;

    public View mLinearBottom;
    public View mLinearTop;

    private ActionMode mMode;

    private MenuItem mPinMenuItem;

    /**
     * Progress dialog owned by RefreshImageTask, shown in onPreExecute and dismissed in
     * onPostExecute.
     */
    ProgressDialog mPdRefreshImages;

    private MenuItem mQuizMenuItem;
    private MenuItem mRecentMenuItem;
    /**
     * At most one download task is tracked; starting a new one cancels the previous one.
     */
    private RefreshImageTask mRefreshImageTask;
    private SeekBar mSeekBar;
	private View mSlide;

    /**
     * ENG value of the word on screen, whatever the reverse setting. It names the sound file, the
     * camera temp file and the preference key of the word's picture, so it must still belong to
     * the same word when an activity result comes back.
     */
    private String mSource;

    private MenuItem mSpeakMenuItem;

    private MenuItem mStarMenuItem;

    private MenuItem mStarredMenuItem;

    /**
     * HAN value of the word on screen, passed with mSource to the sound sync dialogs.
     */
    private String mTarget;

    private TextView mTextViewCurrentVoca;

    private TextView mTextViewExample;
    public TextView mTextViewIntro;

    private TextView mTextViewPronun;
    private TextView mTextViewSource;
    private TextView mTextViewTarget;
    private View mViewConfig;

    private View mViewContents;

    private View mViewControl; // program control
    private View mViewSeekBar; // seek bar layout
    /****** 공용 데이터 변수 *********/

    private List<Map<String, String>> passedList;
    /**
     * Both come from the host activity's intent in checkPassedData and are null when it has no
     * extras. The list is handed to the service when registering, and a non-empty name makes the
     * INIT_OK handler show position 0 instead of the service's position.
     */
    private String passedVocaName;

    private View thisView;

    /**
     * Becomes true on MYACTION_INIT_OK. Until then playRobot, pauseRobot, ffRobot, rewRobot and
     * the two button-state methods return without doing anything.
     */
    public boolean mInitOk = false;
    /**
     * Channel to the service, null until onServiceConnected and again after onServiceDisconnected;
     * every send sits in a try block because of that and because the remote end may be gone.
     */
    public Messenger mService = null;
	/**
	 * What bindService returned; doUnbindService only unbinds when it is true and clears it
	 * afterwards, so a second call does nothing.
	 */
	private boolean bound = false;

	/**
	 * Once the binding is up, the fragment registers itself as a client with replyTo set to
	 * mMessenger, the channel IncomingHandler listens on. The registration also carries the
	 * intent's play list, which may be null, and the selected vocabulary id in arg1.
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
			try {
				// register this client with the service
				Message msg = Message.obtain(null, WordPlayService.MSG_REGISTER_CLIENT);
				msg.replyTo = mMessenger;
                msg.obj = passedList;
                msg.arg1 = PrefKeyConsts.getSelectedVocaId(getActivity());
				mService.send(msg);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage() + " - MSG_REGISTER_CLIENT failed");
				Toast.makeText(getActivity(), S_REPEAT_SERVICE_ERROR,
						Toast.LENGTH_LONG).show();
			}

			// The foreground decision follows the background preference and is made after
			// registering, even when registering failed.
			if (PrefKeyConsts.isBackground(getActivity()))
				WordPlayFragment.this.startForeground();
			else {
				WordPlayFragment.this.stopForeground();
			}
			Logger.e(TAG, "onServiceConnected");
		}

		// Only the channel is dropped here; mInitOk and bound keep their values.
		public void onServiceDisconnected(ComponentName className) {
			Logger.e(TAG, "onServiceDisconnected");
			mService = null;
		}
	};

	private int mLastIndex = 0;

	/**
	 * Reply channel given as replyTo on every command. Its handler is built with the no-argument
	 * Handler constructor, so replies are processed on the looper of the thread that constructs
	 * this fragment.
	 */
	private final Messenger mMessenger = new Messenger(new IncomingHandler(getActivity()));

	/**
	 * One options object shared by every getRightSizeBitmap call. onCreate creates it, so no
	 * decoding may happen before onCreate, and each call overwrites its bounds flag and sample
	 * size.
	 */
	BitmapFactory.Options bitmapOptions = null;

    /**
     * Target of update(): going through the handler queue means the pause and the dictionary
     * picker run as a separate message on this handler's looper instead of inside the observer
     * callback.
     */
    Handler openDicHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            WordPlayFragment.this.pauseRobot();
            WordPlayFragment.this.showDialog(
                    DialogIds.DIALOG_SELECTVOCA);

            return true;
        }
    });

	/**
	 * Builds the counter from shared service data: mMaxIndex is the last index, so the count shown
	 * is mMaxIndex + 1 and the position is mIndex + 1. With 10 words and mIndex 3 the text is
	 * "4/10" and the bar's maximum is 10.
	 */
	private void refreshCurrentInfo() {
        int max = WordPlayService.Data.mMaxIndex == -1 ? 0: WordPlayService.Data.mMaxIndex;
        int val;
        // A single-word list (mMaxIndex 0) and an empty one (mMaxIndex -1) both show "0/0".
        if (WordPlayService.Data.mMaxIndex <= 0) {
          val = max = 0;
        } else {
            val = WordPlayService.Data.mIndex + 1;
            max++;
        }

        mTextViewCurrentVoca.setText(WordPlayService.Data.mSelectedVocaName);
        mSeekBar.setMax(max);
        mSeekBar.setProgress(WordPlayService.Data.mIndex);
        mSeekBar.setSecondaryProgress(WordPlayService.Data.mIndex);
        mBackText.setText(val + "/" + max);


	}

    /**
     * Writes the shared index and last index before touching the views, because setProgressInfo
     * reads those shared fields instead of its arguments.
     */
    private void setAllCurrentInfo(String pVocaName, int pBackValue, int pMaxValue) {
        WordPlayService.Data.mIndex = pBackValue;
        WordPlayService.Data.mMaxIndex = pMaxValue;

        setSeekBarInfo(pVocaName, pBackValue, pMaxValue);
    }
    
    /**
     * Replaces the play list with a list of maps keyed "eng" and "han". Blocked words are left out
     * unless show-blocked is on, makeRandomList runs only in random mode, and the position starts
     * at 0. With 5 entries of which 2 are blocked, 3 words remain and mMaxIndex becomes 2. It
     * returns true in every case; an exception propagates instead.
     */
    public boolean setCurrentListAndInfo(String pVocaName, List<Map<String, String>> pPlayListBoth) {
    	boolean retVal = false;

		WordPlayService.Data.mSelectedVocaName = pVocaName;

		// The existing list objects are emptied rather than replaced, so anything already holding
		// them sees the new content.
		WordPlayService.Data.mEngList.clear();
		WordPlayService.Data.mHanList.clear();

        if (!PrefKeyConsts.isShowBlocked(getActivity())) {
            for (Map<String, String> m : pPlayListBoth) {
                // Blocking is matched on the exact English text, so a word blocked in one list is
                // also skipped in any other list containing the same text.
                if (!WordPlayService.Data.mBlockedList.contains(m.get("eng"))) {
                    WordPlayService.Data.mEngList.add(m.get("eng"));
                    WordPlayService.Data.mHanList.add(m.get("han"));

                }
            }
        } else {
            for (Map<String, String> m : pPlayListBoth) {
                WordPlayService.Data.mEngList.add(m.get("eng"));
                WordPlayService.Data.mHanList.add(m.get("han"));
            }
        }

		// Unlike setCurrentListAndInfo(long), makeRandomList runs here only in random mode; it and
		// setCurrentBlockedList both run before the index is reset to 0.
		if (PrefKeyConsts.isRandomMode(getActivity())) WordPlayService.makeRandomList();
		WordPlayService.setCurrentBlockedList();

		// An empty list gives -1, the value the other methods read as "no words".
		setAllCurrentInfo(pVocaName, 0, WordPlayService.Data.mEngList.size() - 1);

        retVal =  true;

		return retVal;
    }

    /**
     * The position comes from WordPlayService.Data.mIndex, not from pVal. The text is position,
     * blocked count in the current list and total: with mIndex 3, mMaxIndex 9 and 2 blocked it
     * reads " 4 / 2 / 10". If building that text throws, for instance because the blocked list is
     * null, the two-number form " 4 / 10" is used. The same text goes to the activity's title bar.
     */
    private void setProgressInfo(int pVal) {

		int max = WordPlayService.Data.mMaxIndex == -1 ? 0: WordPlayService.Data.mMaxIndex;
		int val;
		if (WordPlayService.Data.mMaxIndex <= 0) {
		  val = max = 0;
		} else {
			val = WordPlayService.Data.mIndex + 1; // sequence
			max++;
		}

		try {
			mBackText.setText(" " + val + " / " + WordPlayService.Data.mBlockedCurrentList.size() + " / " + max);
            ((MainActivity)getSupportActivity()).setTitleBarCount(" " + val + " / " + WordPlayService.Data.mBlockedCurrentList.size() + " / " + max);
		} catch (Exception e) {
			mBackText.setText(" " + val + " / " + max);
            ((MainActivity)getSupportActivity()).setTitleBarCount(" " + val + " / " + max);
		}
    }

    /**
     * The bar's maximum is the last index, not the count, so progress values 0 to mMaxIndex map
     * straight onto list positions; onStopTrackingTouch depends on this when it writes the
     * progress back as the index.
     */
    private void setSeekBarInfo(int pBackValue, int pMaxValue) {
        mSeekBar.setMax(pMaxValue);
        mSeekBar.setProgress(pBackValue);
        mSeekBar.setSecondaryProgress(pBackValue);

        setProgressInfo(pBackValue);
    }

    private void setSeekBarInfo(String pVocaName, int pBackValue, int pMaxValue) {
        mTextViewCurrentVoca.setText(pVocaName);

        setSeekBarInfo(pBackValue, pMaxValue);
    }

    /**
     * Only while paused (status 0) is the position restored from the value saved for the selected
     * vocabulary; while playing, the service's own position is kept. Failures are printed and
     * leave the index as it was.
     */
    private void checkBackground() {
		try {
			if (WordPlayService.status == 0) {
				WordPlayService.Data.mIndex = PrefKeyConsts.getDicPos(getActivity(),
								PrefKeyConsts.getSelectedVocaId(getActivity()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Installs swipe and tap handling on the two text areas. A swipe right of more than 100 pixels
     * goes back and a swipe left goes forward, both only in the paid version; a smaller move on
     * the bottom area reveals a hidden meaning in blind mode. It runs from both onViewCreated and
     * onResume, and each run replaces the listeners set before.
     */
    private void checkBlind() {
        try {


            mLinearBottom.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mDownXValue3 = event.getX();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            float currentX = event.getX();
                            // A free user swiping right gets no message; only a left swipe shows
                            // the paid-feature toast.
                            if (currentX - mDownXValue3 > 100) {
                                if (PrefKeyConsts.isPaid(getActivity())) {
                                    WordPlayFragment.this.rewRobot();
                                }
                            } else if (currentX - mDownXValue3 < -100) {
                                if (PrefKeyConsts.isPaid(getActivity())) {
                                    WordPlayFragment.this.ffRobot();
                                } else {
                                    Toast.makeText(getActivity(),
                                            "모션은 정식판 기능입니다", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A move of 100 pixels or less either way counts as a tap.
                                // Example: down at x=200 and up at x=260 gives 60, so the hidden
                                // meaning is revealed.
                                if (PrefKeyConsts.isBlindMode(getActivity())) {

                                    mTextViewTarget.setText(mBlindedText);
                                    if (PrefKeyConsts.isShowPronun(getActivity()))
                                        mTextViewPronun.setVisibility(View.VISIBLE);
                                    else
                                        mTextViewPronun.setVisibility(View.GONE);
                                    mTextViewPronun.setText(mBlindedPronun);
                                }
                            }
                            break;
                        }
                    }// switch
                    // Returning false leaves the touch unconsumed, so the view still runs its own
                    // click handling and the click listener below.
                    return false;
                }

            });

            // Same reveal as the tap branch above; a tap can run both, which writes the same text
            // twice.
            mLinearBottom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (PrefKeyConsts.isBlindMode(getActivity())) {
                        mTextViewTarget.setText(mBlindedText);
                        if (PrefKeyConsts.isShowPronun(getActivity()))
                            mTextViewPronun.setVisibility(View.VISIBLE);
                        else
                            mTextViewPronun.setVisibility(View.GONE);
                        mTextViewPronun.setText(mBlindedPronun);
                    }
                }
            });

            // The top area only reacts to swipes; taps there reveal nothing.
            mLinearTop.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mDownXValue2 = event.getX();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            float currentX = event.getX();
                            if (currentX - mDownXValue2 > 100) {
                                if (PrefKeyConsts.isPaid(getActivity())) {
                                    WordPlayFragment.this.rewRobot();
                                }
                            } else if (currentX - mDownXValue2 < -100) {
                                if (PrefKeyConsts.isPaid(getActivity())) {

                                    WordPlayFragment.this.ffRobot();
                                } else {
                                    Toast.makeText(getActivity(),
                                            "모션은 정식판 기능입니다", Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        }
                    }// switch
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Brings the toggles and the optional panels in line with saved settings. The speaker toggle
     * mirrors the static mute flag, inverted, rather than a preference.
     */
    private void checkConfig() {
    	mButtonReverse.setChecked(PrefKeyConsts.isReverseMode(getActivity()));
    	mButtonRandom.setChecked(PrefKeyConsts.isRandomMode(getActivity()));
    	mButtonBlind.setChecked(PrefKeyConsts.isBlindMode(getActivity()));
    	mButtonSpeak.setChecked(!WordPlayService.mute);
    	mButtonAutoplay.setChecked(PrefKeyConsts.isAutoNext(getActivity()));

    	if (PrefKeyConsts.isShowToolbar(getActivity())) mViewConfig.setVisibility(View.VISIBLE);
    	else mViewConfig.setVisibility(View.GONE);

    	if (PrefKeyConsts.isShowSeekbar(getActivity())) mViewSeekBar.setVisibility(View.VISIBLE);
    	else mViewSeekBar.setVisibility(View.GONE);

    	if (PrefKeyConsts.isShowImage(getActivity())) mImageFrame.setVisibility(View.VISIBLE);
    	else mImageFrame.setVisibility(View.GONE);
    }


    /**
     * An empty list (mMaxIndex below 0) pauses playback and disables every control. Otherwise only
     * the buttons are set to match the shared status, where 1 means playing; no command is sent to
     * the service on that path.
     */
    private void checkDicSizeAndSetButtons() {
        if (WordPlayService.Data.mMaxIndex < 0) {
            pauseRobot();

            disableUIButtons();
        } else {
            // status 1 means playing
            if (1 == WordPlayService.status)
                WordPlayFragment.this.playRobotWihoutThread();
            else
                WordPlayFragment.this.pauseRobotWihoutThread();
        }
    }

    /**
     * Reads four font sizes and two visibility settings from preferences. A failure is logged and
     * leaves the remaining views with their earlier sizes.
     */
    private void checkFontSize() {
		try {
            mTextViewSource.setTextSize(App.convertDpToPx(getActivity(), PrefKeyConsts.getFontSizeWord(getActivity())));
            mTextViewTarget.setTextSize(App.convertDpToPx(getActivity(), PrefKeyConsts.getFontSizeMeaning(getActivity())));

			if(PrefKeyConsts.isShowExample(getActivity()))
				mTextViewExample.setVisibility(View.VISIBLE);
			else
				mTextViewExample.setVisibility(View.GONE);

			if(PrefKeyConsts.isShowPronun(getActivity()))
				mTextViewPronun.setVisibility(View.VISIBLE);
			else
				mTextViewPronun.setVisibility(View.GONE);

            mTextViewExample.setTextSize(App.convertDpToPx(getActivity(), PrefKeyConsts.getFontSizeExample(getActivity())));
            mTextViewPronun.setTextSize(App.convertDpToPx(getActivity(), PrefKeyConsts.getFontSizePronun(getActivity())));


        } catch (Exception e) {
            Logger.e(TAG, e.getMessage() + "");
        }

    }

    /**
     * Reads the host activity's intent on every call. With extras, a missing CURRENT_DIC_NAME
     * becomes an empty string while a missing PASSED_LIST stays null; with no extras both fields
     * become null. initViews calls it before setWidgets, which puts the name on screen.
     */
    private void checkPassedData() {
		try {
			final Intent intent = getActivity().getIntent();

			final Bundle extras = intent.getExtras();
			if (extras != null) {
				passedVocaName = StringUtils.defaultString((String) extras
						.get("CURRENT_DIC_NAME"));
				passedList =
						(List<Map<String, String>>) extras.get("PASSED_LIST");
			} else {
                passedVocaName = null;
                passedList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private void checkProgramerClicked() {
        if (mIsProgramerClicked) {
            mIsProgramerClicked = false;
        }
    }

    /**
     * Counterpart of enableToolbarTop; the three word-level controls stay off until
     * playRobotWihoutThread turns them back on.
     */
    public void disableToolbarTop() {
        mButtonBlock.setEnabled(false);
        mButtonStar.setEnabled(false);
        mImageButtonSpeak.setEnabled(false);
    }

	
	/**
	 * Used when the list is empty. Alpha 50 of 255 dims the transport buttons to about a fifth,
	 * but only their backgrounds, unlike the play and pause state methods, which dim the icons
	 * too.
	 */
	private void disableUIButtons() {
		mButtonPlay.setEnabled(false);
		mButtonPlay.getBackground().setAlpha(50);
		
		mButtonPause.setEnabled(false);
		mButtonPause.getBackground().setAlpha(50);
		
		mButtonFF.setEnabled(false);
		mButtonFF.getBackground().setAlpha(50);	
		
		mButtonREW.setEnabled(false);
		mButtonREW.getBackground().setAlpha(50);

        // toolbar
        disableToolbarTop();
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed. The connection arrives later through
	 * mConnection, so mService is still null when this returns.
	 */
	void doBindService() {
		Intent i = new Intent(getActivity(), WordPlayService.class);
		bound = getActivity().bindService(i, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Looks for apps that handle the crop action for images. None found gives a toast and returns;
	 * exactly one is started directly; several are listed with their label and icon so the user
	 * can pick. The same URI is sent as input and as "output", so the crop result overwrites the
	 * picture it started from.
	 */
	private void doCrop() {
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

		/**
		 * Open image crop app by starting an intent
		 * ‘ com.android.camera.action.CROP’.
		 */
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		final List<ResolveInfo> list = getActivity().getPackageManager()
				.queryIntentActivities(intent, 0);

		final int size = list.size();

		/**
		 * If a crop app is found start it, otherwise show a message
		 */
		if (size == 0) {


			Toast.makeText(getActivity(), "Can not find image crop app",
					Toast.LENGTH_SHORT).show();

			return;
		} else {
			// The app query above used only the type; the data URI is attached afterwards to the
			// intent each chosen app receives.
			intent.setData(mImageCaptureUri);

			intent.putExtra("output", mImageCaptureUri);
			intent.putExtra("scale", false);

			if (size == 1) {
				// A copy with an explicit component, so only the one matching app is started.
				final Intent i = new Intent(intent);
				final ResolveInfo res = list.get(0);

				i.setComponent(new ComponentName(
					res.activityInfo.packageName,
					res.activityInfo.name));

				startActivityForResult(i, REQ_CODE_CROP_IMAGE);
			} else {
				for (final ResolveInfo res : list) {
					final CropOption co = new CropOption();

					co.title = getActivity().getPackageManager().getApplicationLabel(
									res.activityInfo.applicationInfo);
					co.icon = getActivity().getPackageManager().getApplicationIcon(
									res.activityInfo.applicationInfo);
					co.appIntent = new Intent(intent);

					co.appIntent
							.setComponent(new ComponentName(
								res.activityInfo.packageName,
								res.activityInfo.name));

					cropOptions.add(co);
				}

				final CropOptionAdapter adapter = new CropOptionAdapter(
					getActivity(), cropOptions);

				final AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity(),
						PrefKeyConsts.getTheme(getActivity()));

				builder.setTitle("Default Gallery App Only 기본앱만 100% 지원");
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						startActivityForResult(
							cropOptions.get(item).appIntent,
							REQ_CODE_CROP_IMAGE);
					}
				});

				// Cancelling the chooser clears the target so a later crop result does not write
				// to a stale file.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						mImageCaptureUri = null;
					}
				});

				final AlertDialog alert = builder.create();

				alert.show();
			}
		}
	}

	/**
	 * Unregisters with the same replyTo used at registration so the service can find this client,
	 * then unbinds. A failed unregister is only logged, an unbind failure is logged and printed,
	 * and bound is cleared either way.
	 */
	void doUnbindService() {
		if (bound) {
			// If we have received the service, and hence registered with it,
			// then now is the time to unregister.
			if (mService != null) {
				try {
					Message msg = Message.obtain(null, WordPlayService.MSG_UNREGISTER_CLIENT);
					msg.replyTo = mMessenger;
					mService.send(msg);
				} catch (RemoteException e) {
					// There is nothing special we need to do if the service has
					// crashed.
					Logger.e(TAG, e.getMessage() + " MSG_UNREGISTER_CLIENT - sendMessage");
				}
			}
			// Detach our existing connection.
			try {
				getActivity().unbindService(mConnection);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage() + " - unbindService");
				e.printStackTrace();
			}
			bound = false;
		}
	}

	public void enableToolbarTop() {
        mButtonBlock.setEnabled(true);
        mButtonStar.setEnabled(true);
        mImageButtonSpeak.setEnabled(true);
    }

	/**
	 * An empty list shows a toast and stops; an exception while checking also stops, silently. The
	 * shared status is set to 1 before the next-word command is sent, so the fragment treats
	 * playback as running even if the send fails, and the buttons switch to the playing state
	 * afterwards.
	 */
	private void ffRobot() {
        try {
            if (WordPlayService.Data.mMaxIndex < 0) {
                Toast.makeText(getActivity(), R.string.msg_noword_completed, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            return;
        }

        if (mInitOk) {
			WordPlayService.status = 1;

			// next word
			Message msg = Message.obtain(null, WordPlayService.MSG_FF_PLAYER);
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			playRobotWihoutThread();
		}
	}

	/**
	 * Returns <external storage>/repeat/image/<mSource>.jpg, creating an empty file when none
	 * exists. It returns null when storage is not mounted, or when creating the file throws, for
	 * instance because the folder does not exist; that case also shows a long toast with the error
	 * details.
	 */
	private File getTempFile() {
		Environment.getExternalStorageState();

		File file=null;
		if (isSDCARDMounted()) {
			File dirPath = Environment.getExternalStorageDirectory();
			File newDir = new File(dirPath, "repeat/image/" + mSource + ".jpg");

			file = newDir;

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(),
							e.getCause() + "\n"
							+ e.getLocalizedMessage() + "\n"
							+ e.getMessage()
							+ "\nfile error "
							+ RemoteFileDownloadUtil.IMAGE_PATH
							+ mSource
							+ ".jpg",
							Toast.LENGTH_LONG).show();

					file = null;
				}

			}
		}

		return file;
	}

	/**
	 * Null when no temp file could be made; the camera intent then carries a null output extra.
	 */
	private Uri getTempUri() {
		Uri retVal = null;
		final File f = getTempFile();

		if (f == null) {
			Environment.getExternalStorageState();
		} else {
			retVal = Uri.fromFile(getTempFile());
		}

		return retVal;
	}

	/**
	 * Order matters: the root views are bound, the intent extras read, the widgets bound and only
	 * then the listeners attached, since setClickListners uses the fields setWidgets fills. The
	 * word area stays hidden in both branches; only the intro text depends on the dictionary
	 * count, and playRobotWihoutThread later reveals the word area.
	 */
	private void initViews(View pView) {
        layoutRoot = (View) pView.findViewById(R.id.layout_root);
        layoutRoot.setClickable(false);

        layoutToolbar = (View) pView.findViewById(R.id.smart_voca_player_toolbar);

		checkPassedData();

		setWidgets(pView);
		setClickListners();

		if (MainActivity.dicCnt < 1) {
			mTextViewIntro.setVisibility(View.VISIBLE);
			mViewControl.setVisibility(View.GONE);
			mTextViewIntro.setText(getString(R.string.msg_no_item));
			mViewContents.setVisibility(View.GONE);
		} else {
			mTextViewIntro.setVisibility(View.VISIBLE);
			mTextViewIntro.setText(
					MainActivity.dicCnt
					+ getString(R.string.msg_items));

			mViewControl.setVisibility(View.VISIBLE);
			mViewContents.setVisibility(View.GONE);
		}

		WordPlayService.cPlayMode = Consts.PLAY_NORMAL_MODE;
	}

	/**
	 * Only fully mounted storage counts; read-only storage returns false.
	 */
	private boolean isSDCARDMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Results fall into three paths. With no data intent, only the camera request is handled,
	 * reading the picture the camera wrote to the temp file. With a data intent each request code
	 * has its own case. A dictionary selection without data is ignored.
	 */
	@Override
	public void onActivityResult(int pRequestCode, int pResultCode, Intent pIntent) {
		super.onActivityResult(pRequestCode, pResultCode, pIntent);

		if (pIntent == null && pRequestCode != REQ_CODE_DIC_SELECT) {
			if (pResultCode == Activity.RESULT_OK) {
				switch (pRequestCode) {
				case REQ_CODE_PICK_FROM_CAMERA:
					Bitmap myBitmap = null;

					final File f = getTempFile();

					if (f != null) {
						if (f.exists()) {
							try {
								myBitmap = getRightSizeBitmap(f.getAbsolutePath());
								mButtonImage.setImageBitmap(myBitmap);
								mImageFrame.setVisibility(View.VISIBLE);
								PrefKeyConsts.setImagePath(getActivity(), mSource, f.getAbsolutePath());
							} catch (OutOfMemoryError e) {
								System.gc();

								myBitmap = getRightSizeBitmap(f.getAbsolutePath());
								mButtonImage.setImageBitmap(myBitmap);
								mImageFrame.setVisibility(View.VISIBLE);
								PrefKeyConsts.setImagePath(getActivity(), mSource, f.getAbsolutePath());
							}
						}
					} else {
						new AlertDialog.Builder(getActivity(),
								PrefKeyConsts.getTheme(getActivity()))
								.setMessage(
										"External Storeage (SD Card) is required."
												+ "\n\nCurrent state: "
												+ Environment
														.getExternalStorageState())
								.setCancelable(true).create().show();
					}
					break;
				}
			}
		} else if (pIntent != null) {
			switch (pRequestCode) {
            // The chosen id is read as a long, falling back to the current selection, and stored
            // as an int. The list is then reloaded from the database with its saved position
            // before the buttons and titles are updated.
            case REQ_CODE_DIC_SELECT: {
                long selectedVocaId = pIntent.getLongExtra("SelectedVocaId", PrefKeyConsts.getSelectedVocaId(getActivity()));
                PrefKeyConsts.setSelectedVocaId(getActivity(), (int)selectedVocaId);

                setCurrentListAndInfo((int)selectedVocaId);
                checkDicSizeAndSetButtons();

                setCurrentVocaName(selectedVocaId);
                break;
            }
			// Only an OK result replaces the list. The name is turned into text by concatenation,
			// so a missing name shows as "null", and the new list starts at position 0.
			case REQ_CODE_CALENDAR: {
                if (pResultCode == Activity.RESULT_OK) {
                    Logger.e(TAG, pIntent.getExtras().get("CURRENT_DIC_NAME") + "");
                    Logger.e(TAG, pIntent.getExtras().get("PASSED_LIST") + "");

                    String dicName = pIntent.getExtras().get("CURRENT_DIC_NAME") + "";
                    List<Map<String, String>> data = (List<Map<String, String>>)pIntent.getExtras().get("PASSED_LIST");

                    setCurrentListAndInfo(dicName, data);
                    checkDicSizeAndSetButtons();

                    setCurrentVocaName(dicName, data.size());
                }
				break;
			}
			// The crop target is recorded as the word's picture before the result data is checked,
			// and the file is created if the crop app did not write it.
			case REQ_CODE_CROP_IMAGE:
				if (pResultCode != Activity.RESULT_OK) {
					return;
				}

				final Bundle extras = pIntent.getExtras();

				PrefKeyConsts.setImagePath(getActivity(), mSource, mImageCaptureUri.getPath());

				File f = new File(mImageCaptureUri.getPath());
				if (!f.exists()) {
					try {
						f.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Three outcomes: a bitmap in the "data" extra is written over the file as JPEG at
				// quality 100 and shown; no bitmap means the crop app wrote the file itself, so it
				// is decoded from disk; no extras at all means the file is deleted and the file
				// the result points to is renamed into its place.
				if (extras != null) {
					final Bitmap photo = extras.getParcelable("data");

					if (photo != null) {
						FileOutputStream out;
						try {
							out = new FileOutputStream(f);
							photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
						} catch (FileNotFoundException e) {
						}

						mButtonImage.setImageBitmap(photo);
					} else {
						try {
							Bitmap myBitmap = getRightSizeBitmap(f.getAbsolutePath());
							mButtonImage.setImageBitmap(myBitmap);
							mImageFrame.setVisibility(View.VISIBLE);
						} catch (Exception e) {
						}
					}
				} else {
					try {
						if (f.delete()) {
							final Uri newFileUri = pIntent.getData();
							new File(newFileUri.getPath()).renameTo(f);

							Bitmap myBitmap = getRightSizeBitmap(f.getAbsolutePath());
							mButtonImage.setImageBitmap(myBitmap);
							mImageFrame.setVisibility(View.VISIBLE);
						}

					} catch (Exception e) {

					}
				}
				break;
			// The picked picture is resolved to a file path. If that path is not the temp file,
			// the temp file is deleted and the picture copied over it, so the stored path points
			// into this app's image folder.
			case REQ_CODE_PICK_IMAGE:
				f = getTempFile();
				File returendFile = null;

				try {

					String str = getRealPathFromUri(getActivity(),
							pIntent.getData());
					returendFile = new File(str);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// This alert appears when the temp file is missing or when resolving the picked
				// path threw, so it can show even with storage mounted.
				if (returendFile != null && f != null) {
					if (returendFile != null && returendFile.exists()) {
						if (!TextUtils.equals(f.getAbsolutePath(),
								returendFile.getAbsolutePath())) {
							f.delete();

							fileCopy(returendFile.getAbsolutePath(),
									f.getAbsolutePath());
						}
					}

					if (f.exists()) {
						System.gc();

						Bitmap myBitmap = getRightSizeBitmap(f.getAbsolutePath());
						mButtonImage.setImageBitmap(myBitmap);
						mImageFrame.setVisibility(View.VISIBLE);
						PrefKeyConsts.setImagePath(getActivity(), mSource, f.getAbsolutePath());
					}
				} else {
					new AlertDialog.Builder(getActivity(),
							PrefKeyConsts.getTheme(getActivity()))
							.setMessage(
									"External Storeage (SD Card) is required."
											+ "\n\nCurrent state: "
											+ Environment
													.getExternalStorageState())
							.setCancelable(true).create().show();
				}

				break;
			// Same steps as the gallery case, for camera apps that return a data intent.
			case REQ_CODE_PICK_FROM_CAMERA:
				f = getTempFile();
				returendFile = null;

				try {
					String str = getRealPathFromUri(getActivity(),
							pIntent.getData());
					returendFile = new File(str);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (returendFile != null && f != null) {
					if (returendFile != null && returendFile.exists()) {
						if (!TextUtils.equals(f.getAbsolutePath(),
								returendFile.getAbsolutePath())) {
							// copy and delete

							f.delete();
							fileCopy(returendFile.getAbsolutePath(),
									f.getAbsolutePath());
            			}
					}

					if (f.exists()) {
						Bitmap myBitmap = getRightSizeBitmap(f.getAbsolutePath());
						mButtonImage.setImageBitmap(myBitmap);
						mImageFrame.setVisibility(View.VISIBLE);
						PrefKeyConsts.setImagePath(getActivity(), mSource, f.getAbsolutePath());
            		}
				} else {
					new AlertDialog.Builder(getActivity(),
							PrefKeyConsts.getTheme(getActivity()))
							.setMessage(
									"External Storeage (SD Card) is required."
											+ "\n\nCurrent state: "
											+ Environment
													.getExternalStorageState())
							.setCancelable(true).create().show();
				}

				break;
			}
		}
	}

    /**
     * The visible title uses the given id, while the title bar name and folder come from the
     * stored selection; callers store the id first, so both agree. A count below 1 shows the
     * no-item text and hides the controls. The word texts are cleared so the previous word does
     * not linger until the next DISPLAY_SOURCE.
     */
    private void setCurrentVocaName(Long selectedVocaId) {
        String title = DbUtils.getDicNameById(selectedVocaId);
        mTextViewCurrentVoca.setText(title);

        String dicNmae = DbUtils.getDicNameById((long)PrefKeyConsts.getSelectedVocaId(getActivity()));
        String folderName = DbUtils.getDicFolderNameByDicId((long)PrefKeyConsts.getSelectedVocaId(getActivity()));
        long cnt = DbUtils.getDicCount(selectedVocaId);
        ((MainActivity)getSupportActivity()).setTitleBarData(dicNmae, folderName, cnt + "");


        if (cnt < 1) {
            mTextViewIntro.setVisibility(View.VISIBLE);
            mViewControl.setVisibility(View.GONE);
            mTextViewIntro.setText(R.string.msg_no_item);
            mViewContents.setVisibility(View.GONE);
        } else {
            mTextViewIntro.setVisibility(View.VISIBLE);
            mTextViewIntro.setText(cnt + getString(R.string.msg_items));

            mViewControl.setVisibility(View.VISIBLE);
            mViewContents.setVisibility(View.GONE);
        }

        mTextViewSource.setText("");
        mTextViewTarget.setText("");
        mTextViewExample.setText("");
        mTextViewPronun.setText("");
    }

    /**
     * Same as the id version for a list that is not a stored vocabulary: the name is shown as
     * given, the folder is empty and the count comes from the caller.
     */
    private void setCurrentVocaName(String name, long cnt) {
        mTextViewCurrentVoca.setText(name);

        String dicNmae = name;
        String folderName = "";
        ((MainActivity)getSupportActivity()).setTitleBarData(dicNmae, folderName, cnt + "");

        if (cnt < 1) {
            mTextViewIntro.setVisibility(View.VISIBLE);
            mViewControl.setVisibility(View.GONE);
            mTextViewIntro.setText(R.string.msg_no_item);
            mViewContents.setVisibility(View.GONE);
        } else {
            mTextViewIntro.setVisibility(View.VISIBLE);
            mTextViewIntro.setText(cnt + getString(R.string.msg_items));

            mViewControl.setVisibility(View.VISIBLE);
            mViewContents.setVisibility(View.GONE);
        }

        mTextViewSource.setText("");
        mTextViewTarget.setText("");
        mTextViewExample.setText("");
        mTextViewPronun.setText("");
    }

	/**
	 * Detaching and reattaching makes the fragment build its view again, so layouts for the new
	 * configuration are used. commit() only schedules that, so checkConfig and the title update
	 * here still run on the current views.
	 */
	@Override
	public void onConfigurationChanged(Configuration pNewConfig) {
        Logger.e(TAG, "onConfigurationChanged");

        try {

            getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
            checkConfig();
            
            setCurrentVocaName(Long.valueOf(PrefKeyConsts.getSelectedVocaId(getActivity())));
        } catch (Exception e) {
            e.printStackTrace();
        }
		super.onConfigurationChanged(pNewConfig);
	}

	/**
	 * Retaining the instance keeps this object, and with it the service channel, bound flag and
	 * init flag, across activity recreation. Registering as observer lets update() be called. The
	 * guide dialog appears only while the first-play preference says so.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        Logger.e(TAG, "onCreate");

		super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        setRetainInstance(true);

		bitmapOptions = new BitmapFactory.Options();
		// Starting sample size; getRightSizeBitmap replaces it on each decode, except when the
		// size cannot be read, in which case the previous value is reused.
		bitmapOptions.inSampleSize = 4;
		
		((MainActivity)getSupportActivity()).registerObserver(this);
		
		if (PrefKeyConsts.isFirstPlay(getSupportActivity())) {
			GuideDialogFragment gf = new GuideDialogFragment(R.raw.guide_play);
			gf.show(getSupportFragmentManager(), "GuideDialogFragment_play");
		}
	}

	/**
	 * Playback pauses whenever the menu is built. The items are cached for later icon and title
	 * updates, and the toolbar icon follows the theme, with a mixed light theme getting the dark
	 * icon.
	 */
	@Override
	public void onCreateOptionsMenu(
			Menu pMenu,
			MenuInflater pInflater) {
        Logger.e(TAG, "onCreateOptionsMenu");

		pauseRobot();
		
		pInflater.inflate(
				R.menu.smart_voca_player_menu,
				pMenu);

		mRecentMenuItem = pMenu
				.findItem(R.id.menu_recent);
		mFailedMenuItem = pMenu
				.findItem(R.id.menu_fail);
		mBlockedMenuItem = pMenu
				.findItem(R.id.menu_blocked);
		mStarredMenuItem = pMenu
				.findItem(R.id.menu_starred);
		mQuizMenuItem = pMenu
				.findItem(R.id.menu_quiz);
		mSpeakMenuItem = pMenu
				.findItem(R.id.menu_speak);
		mPinMenuItem = pMenu
				.findItem(R.id.menu_pin);
		mStarMenuItem = pMenu
				.findItem(R.id.menu_star);

		try {
			if (ThemeManager.isLight((Activity) getActivity())
					&& !ThemeManager.isMixed((Activity) getActivity())) {
				pMenu.findItem(R.id.menu_toolbar)
						.setIcon(
								R.drawable.ic_action_toolbar_light);
			} else {
				pMenu.findItem(R.id.menu_toolbar)
						.setIcon(
								R.drawable.ic_action_toolbar_dark);
			}
		} catch (Exception e) {
            e.printStackTrace();
		}

		super.onCreateOptionsMenu(pMenu, pInflater);
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup container,
			Bundle savedInstanceState) {
        Logger.e(TAG, "onCreateView");

        View v = pInflater.inflate(
				R.layout.smartvoca_player_activity);

		return v;
	}

	@Override
	public void onDestroyView() {
		Logger.e(TAG, "onDestroyView");
		super.onDestroyView();
	}

	/**
	 * In background mode, playback is paused and the stop command broadcast only if already
	 * paused, so a running player continues in the service; otherwise playback is always paused.
	 * The binding is released in both cases.
	 */
	@Override
	public void onDestroy() {
        Logger.e(TAG, "onDestroy");
		super.onDestroy();

		if (PrefKeyConsts.isBackground(getActivity())) {
			if (WordPlayService.status == 0) {
				pauseRobot();
				stopForeground();
			}
		} else {
			pauseRobot();
		}

		doUnbindService();
	}

    /**
     * The five list cases follow one pattern: pause, store the special id as the selection, ask
     * the service to load that list with MSG_INIT_DATA carrying the id in arg1 and -1 in arg2,
     * toast, and play. The load and play commands reach the service's handler queue in the order
     * sent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        switch (item.getItemId()) {

            case R.id.menu_pin:
                onClickBlock();
                break;

            case R.id.menu_star:
                onClickStar();
                break;

            case R.id.menu_recent:
                WordPlayFragment.this.pauseRobot();
                PrefKeyConsts.setSelectedVocaId(getActivity(), WordPlayService.RECENT_VOCA_ID);

                try {
                    mService.send(Message.obtain(null, WordPlayService.MSG_INIT_DATA, WordPlayService.RECENT_VOCA_ID, -1));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(
                        getActivity(),
                        "최근학습 단어들이 선택되었습니다",
                        Toast.LENGTH_SHORT)
                        .show();

                WordPlayFragment.this.playRobot();
                break;

            case R.id.menu_fail:
                WordPlayFragment.this.pauseRobot();
                PrefKeyConsts.setSelectedVocaId(getActivity(), WordPlayService.FAILED_VOCA_ID);

                try {
                    mService.send(Message.obtain(null, WordPlayService.MSG_INIT_DATA, WordPlayService.FAILED_VOCA_ID, -1));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(
                        getActivity(),
                        "암기못한 단어들이 선택되었습니다",
                        Toast.LENGTH_SHORT)
                        .show();

                WordPlayFragment.this.playRobot();
                break;

            case R.id.menu_blocked:
                WordPlayFragment.this.pauseRobot();
                PrefKeyConsts.setSelectedVocaId(getActivity(), WordPlayService.BLOCKED_VOCA_ID);

                try {
                    mService.send(Message.obtain(null, WordPlayService.MSG_INIT_DATA, WordPlayService.BLOCKED_VOCA_ID, -1));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(getActivity(),
                        "암기한 단어들이 선택되었습니다",
                        Toast.LENGTH_SHORT).show();

                WordPlayFragment.this.playRobot();
                break;

            case R.id.menu_starred:
                WordPlayFragment.this.pauseRobot();
                PrefKeyConsts.setSelectedVocaId(getActivity(), WordPlayService.STARRED_VOCA_ID);

                try {
                    mService.send(Message.obtain(null, WordPlayService.MSG_INIT_DATA, WordPlayService.STARRED_VOCA_ID, -1));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(getActivity(),
                        "중요 단어들이 선택되었습니다",
                        Toast.LENGTH_SHORT).show();

                WordPlayFragment.this.playRobot();
                break;

            case R.id.menu_quiz:
                WordPlayFragment.this.pauseRobot();
                PrefKeyConsts.setSelectedVocaId(getActivity(), WordPlayService.INCORRECT_VOCA_ID);

                try {
                    mService.send(Message.obtain(null, WordPlayService.MSG_INIT_DATA, WordPlayService.INCORRECT_VOCA_ID, -1));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(getActivity(),
                        "퀴즈 틀린문제 단어장이 선택되었습니다",
                        Toast.LENGTH_SHORT).show();

                WordPlayFragment.this.playRobot();
                break;

            // The result comes back under REQ_CODE_CALENDAR in onActivityResult.
            case R.id.menu_calendar:
                WordPlayFragment.this.startActivityForResult(
                        new Intent(
                                getActivity(),
                                SmartVocaStatActivity.class),
                        REQ_CODE_CALENDAR);

                break;

            case R.id.menu_speak:
                WordPlayFragment.this.speak();
                break;

            // The panel is toggled first and its resulting visibility is what gets saved.
            case R.id.menu_toolbar:
                WordPlayFragment.this.toggleContextMenu();
                if (mViewConfig.getVisibility() == View.VISIBLE)
                    PrefKeyConsts.setShowToolBar(getActivity(), true);
                else PrefKeyConsts.setShowToolBar(getActivity(), false);

                break;

            case R.id.menu_seekbar:
                WordPlayFragment.this.toggleSeekbar();
                if (mViewSeekBar.getVisibility() == View.VISIBLE)
                    PrefKeyConsts.setShowSeekbar(getActivity(), true);
                else PrefKeyConsts.setShowSeekbar(getActivity(), false);

                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

	/**
	 * Same rule as onDestroy: with background play allowed, a running player is left alone.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (PrefKeyConsts.isBackground(getActivity())) {
			if (WordPlayService.status == 0) {
				pauseRobot();
			}
		} else {
			pauseRobot();
		}
	}

	/**
	 * Each time the menu is shown, the list titles get fresh counts.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu pMenu) {
        Logger.e(TAG, "onPrepareOptionsMenu");

		refreshMenuItem(pMenu);
	}

	/**
	 * Runs the same checks as onViewCreated again, so the screen follows any settings or position
	 * changed while it was in the background, then refreshes the counter from the service's
	 * position. The observer is registered on every resume.
	 */
	@Override
	public void onResume() {
		((MainActivity)getSupportActivity()).registerObserver(this);

		MainActivity.customNav.setVisibility(View.VISIBLE);

		super.onResume();

        getSupportActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (!getSupportActivity().getSupportActionBar().isShowing()) getSupportActivity().getSupportActionBar().show();

		checkBlind();

		checkFontSize();
		
		checkBackground();

		checkConfig();

        checkProgramerClicked();

        refreshCurrentInfo();
	}

	/**
	 * The service is started before binding so it keeps running after this fragment unbinds. The
	 * binding's callback arrives later on the main thread, after the views below are built, which
	 * the INIT_OK handler relies on.
	 */
	@Override
	public void onViewCreated(View pView) {
        if (!WordPlayService.running(getActivity())) {
            getActivity().startService(new Intent(getActivity(), WordPlayService.class));
            Logger.e(TAG, "foreground service is not running");
        } else {
            Logger.e(TAG, "foreground service is running");
        }

        doBindService();

        thisView = pView;

		Logger.e(TAG, "onViewCreated");

		initViews(pView);

        checkBlind();

		checkFontSize();
		
		checkBackground();

		checkConfig();

        checkProgramerClicked();

        setCurrentVocaName(Long.valueOf(PrefKeyConsts.getSelectedVocaId(getActivity())));
	}

	/**
	 * Sets the shared status to 0 and sends the pause command; any failure, including a missing
	 * channel, is printed. Does nothing before the service is ready.
	 */
	public void pauseRobot() {
		if (mInitOk) {
			WordPlayService.status = 0;

			// stop speaking
			Message msg = Message.obtain(null, WordPlayService.MSG_PAUSE_PLAYER);
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (Exception e2) {e2.printStackTrace();}
			
			pauseRobotWihoutThread();
		}
	}

	/**
	 * Changes only the buttons, used for MYACTION_STOP_OK and by pauseRobot and
	 * checkDicSizeAndSetButtons: play on, pause dimmed, forward and back on.
	 */
	public void pauseRobotWihoutThread() {
		if (mInitOk) {
			mButtonPlay.setEnabled(true);
			mButtonPlay.getBackground().setAlpha(255);
			mButtonPlay.getDrawable().setAlpha(255);

			mButtonPause.setEnabled(false);
			mButtonPause.getBackground().setAlpha(50);
			mButtonPause.getDrawable().setAlpha(50);

			mButtonFF.setEnabled(true);
			mButtonFF.getBackground().setAlpha(255);
			mButtonFF.getDrawable().setAlpha(255);

			mButtonREW.setEnabled(true);
			mButtonREW.getBackground().setAlpha(255);
			mButtonREW.getDrawable().setAlpha(255);
		}
	}

	/**
	 * An empty list gives a toast instead of a command. Otherwise the play command is sent and the
	 * buttons switch to the playing state.
	 */
	public void playRobot() {
		if (mInitOk) {
            if (WordPlayService.Data.mMaxIndex < 0) {
				Toast.makeText(getActivity(), R.string.msg_noword_completed, Toast.LENGTH_SHORT).show();
			} else {

				// start speaking
				Message msg = Message.obtain(null, WordPlayService.MSG_PLAY_PLAYER);
				msg.replyTo = mMessenger;

				try {
					mService.send(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

				playRobotWihoutThread();
			}
		}
	}

	/**
	 * Besides the transport buttons, this is where the word-level toolbar is enabled and the word
	 * area replaces the intro text.
	 */
	public void playRobotWihoutThread() {
		if (mInitOk) {
			mButtonPlay.setEnabled(false);
			mButtonPlay.getBackground().setAlpha(50);
			mButtonPlay.getDrawable().setAlpha(50);

			mButtonPause.setEnabled(true);
			mButtonPause.getBackground().setAlpha(255);
			mButtonPause.getDrawable().setAlpha(255);

			mButtonFF.setEnabled(true);
			mButtonFF.getBackground().setAlpha(255);
			mButtonFF.getDrawable().setAlpha(255);

			mButtonREW.setEnabled(true);
			mButtonREW.getBackground().setAlpha(255);
			mButtonREW.getDrawable().setAlpha(255);

            // toolbar
            enableToolbarTop();

			mViewContents.setVisibility(View.VISIBLE);
			mTextViewIntro.setVisibility(View.GONE);
		}
	}

	/**
	 * Each title becomes the condensed title plus the count, so a count of 3 gives "<condensed
	 * title>(3)". Failures, such as items not created yet, are logged.
	 */
	private void refreshMenuItem(Menu pMenu) {
        try {
            int nBlocked = WordPlayService.Data.mBlockedList.size();
            int nStarred = WordPlayService.Data.mStarredList.size();
            int nQuiz = WordPlayService.Data.mQuizList.size();

            mBlockedMenuItem.setTitle(mBlockedMenuItem.getTitleCondensed() + "(" + nBlocked + ")");
            mStarredMenuItem.setTitle(mStarredMenuItem.getTitleCondensed() + "(" + nStarred + ")");
            mQuizMenuItem.setTitle(mQuizMenuItem.getTitleCondensed() + "(" + nQuiz + ")");

        } catch (Exception e) {
            Logger.e(TAG, e.getMessage() + "");
        }
    }

	/**
	 * Mirror of ffRobot with the previous-word command.
	 */
	public void rewRobot() {
        try {
            if (WordPlayService.Data.mMaxIndex < 0) {
                Toast.makeText(getActivity(), R.string.msg_noword_completed, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            return;
        }

        if (mInitOk) {
			WordPlayService.status = 1;

			// previous word
			Message msg = Message.obtain(null, WordPlayService.MSG_REW_PLAYER);
			msg.replyTo = mMessenger;
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			playRobotWihoutThread();
		}
	}

    /**
     * Stores the current position under the selected vocabulary; the DISPLAY_SOURCE handler calls
     * it for each new word so checkBackground can restore it later.
     */
    private void savePrefs() {
        try {
            PrefKeyConsts.setDicPos(getActivity(), PrefKeyConsts.getSelectedVocaId(getActivity()), WordPlayService.Data.mIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires every control. All of them act through the robot methods, preferences or the shared
     * service data, so setWidgets must have run first.
     */
    private void setClickListners() {
        mButtonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pauseRobot();
            }
        });

        mButtonPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playRobot();
            }
        });

        // The button is disabled only for the duration of the speak() call itself.
        mImageButtonSpeak.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WordPlayFragment.this.mImageButtonSpeak.setEnabled(false);
                WordPlayFragment.this.speak();
                WordPlayFragment.this.mImageButtonSpeak.setEnabled(true);
            }
        });

        mButtonREW.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rewRobot();

                // CountDownTimer(1000, 1000) runs onFinish after one second, so the button accepts
                // about one tap per second. Only the icon is dimmed, not the background.
                mButtonREW.setEnabled(false);
                mButtonREW.getDrawable().setAlpha(50);

                new CountDownTimer(1000, 1000) {

                    @Override
                    public void onFinish() {
                        mButtonREW.setEnabled(true);
                        mButtonREW.getDrawable().setAlpha(255);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                }.start();
            }
        });

        mButtonFF.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ffRobot();

                mButtonFF.setEnabled(false);
                mButtonFF.getDrawable().setAlpha(50);

                new CountDownTimer(1000, 1000) {

                    @Override
                    public void onFinish() {
                        mButtonFF.setEnabled(true);
                        mButtonFF.getDrawable().setAlpha(255);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                }.start();
            }
        });

		// Pauses and offers four ways to deal with a missing sound file: sync this word, sync the
		// whole group, use speech synthesis, or ignore.
		mButtonDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pauseRobot();

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), PrefKeyConsts.getTheme(getActivity()));
                alertDialogBuilder.setTitle(R.string.msg_no_sound_file);
                alertDialogBuilder.setIcon(R.drawable.alert_dialog);
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);

                String[] strs = new String[]{
                        getString(R.string.label_this_word) + "(" + mSource + ")",
                        getString(R.string.label_this_group),
                        getString(R.string.label_use_tts),
                        getString(R.string.label_use_ignore)
                };

                alertDialogBuilder.setSingleChoiceItems(strs, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The path is lowercased and trimmed later, and trim only cuts the ends of
                        // the whole path: a word "Apple " gives "/repeat/sounds/apple .data",
                        // keeping the inner space.
                        String songPath = "/repeat/sounds/" + mSource
                                + ".data";

                        if (which == 0) { // 이 단어를 위해

                            // An empty word returns without dismissing the dialog.
                            if (TextUtils.isEmpty(mSource))
                                return;

                            Bundle bundle = new Bundle();
                            bundle.putString("ENG", mSource);
                            bundle.putString("HAN", mTarget);

                            Misc.showSyncDialog(getActivity(),
                                    PrefKeyConsts.getSelectedVocaId(getActivity()) * 1L, bundle);
                        } else if (which == 1) { // 이 그룹을 위해
                            Misc.showSyncDialog(getActivity(),
                                    PrefKeyConsts.getSelectedVocaId(getActivity()) * 1L, null);

                        } else if (which == 2) {
                            // An empty file, which speak() treats as "use speech synthesis"
                            // because its length is 0.
                            File sd = Environment.getExternalStorageDirectory();
                            File songFile = new File(sd, songPath.toLowerCase().trim());
                            if (songFile.exists())
                                songFile.delete();

                            try {
                                songFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (which == 3) {
                            // A single zero byte gives length 1, which speak() neither plays nor
                            // speaks, so the word stays silent.
                            File sd = Environment.getExternalStorageDirectory();
                            File songFile = new File(sd, songPath.toLowerCase().trim());
                            if (songFile.exists())
                                songFile.delete();

                            try {
                                songFile.createNewFile();
                                FileOutputStream os = new FileOutputStream(songFile);
                                os.write(0);
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        dialog.dismiss();
                    }

                });
                alertDialogBuilder.show();
			}

		});

        mButtonConfig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleContextMenu();
            }
        });

        // The setting is saved and the picture frame follows it at once.
        mButtonShowImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrefKeyConsts.setShowImage(getActivity(), mButtonShowImage.isChecked());
                if (mButtonShowImage.isChecked())
                    mImageFrame.setVisibility(View.VISIBLE);
                else
                    mImageFrame.setVisibility(View.GONE);
            }
        });

        // Swipes work as on the text areas; a tap pauses and opens a translucent menu dimmed at
        // 0.8 with search, camera, album, crop and close buttons.
        mButtonImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mDownXValue1 = event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float currentX = event.getX();
                        if (currentX - mDownXValue1 > 100) {
                            if (PrefKeyConsts.isPaid(getActivity())) {
                                rewRobot();
                            }
                        } else if (currentX - mDownXValue1 < -100) {
                            if (PrefKeyConsts.isPaid(getActivity())) {
                                ffRobot();
                            } else {
                                Toast.makeText(getActivity(),
                                        "모션은 정식판 기능입니다", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            pauseRobot();

                            // custom dialog
                            final Dialog dialog = new Dialog(getActivity(),
                                    android.R.style.Theme_Translucent_NoTitleBar);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            lp.dimAmount = 0.8f;
                            dialog.getWindow().setAttributes(lp);

                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            dialog.setContentView(R.layout.dialog_menu_image);

                            dialog.setTitle(null);

                            final ImageButton imageButtonSearch = (ImageButton) dialog
                                    .findViewById(R.id.imagebutton_search);
                            imageButtonSearch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // Every picture action needs mounted external storage because
                                    // the files are saved there.
                                    if (!isSDCARDMounted()) {
                                        new AlertDialog.Builder(getActivity(),
                                                PrefKeyConsts.getTheme(getActivity()))
                                                .setMessage(
                                                        "External Storeage (SD Card) is required."
                                                                + "\n\nCurrent state: "
                                                                + Environment
                                                                .getExternalStorageState())
                                                .setCancelable(true).create().show();
                                        return;
                                    }

                                    String s = "";
                                    if (!PrefKeyConsts.isReverseMode(getActivity()))
                                        s = "" + mTextViewSource.getText();
                                    else { // when reverse mode
                                        if (PrefKeyConsts.isBlindMode(getActivity()))
                                            s = "" + mTextViewTarget.getContentDescription();
                                        else
                                            s = "" + mTextViewTarget.getText();
                                    }

                                    // rUrl is reset so that a non-empty value after dismissal
                                    // means an image was chosen; only then is the dialog's loading
                                    // stopped and a download started for mSource, cancelling any
                                    // earlier download.
                                    mImageLoadDialog = new DialogLoadImages(getActivity(), mSource);
                                    mImageLoadDialog.rUrl = "";

                                    mImageLoadDialog
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                @Override
                                                public void onDismiss(
                                                        DialogInterface dialog) {
                                                    // if an image was chosen
                                                    if (!TextUtils.isEmpty(mImageLoadDialog.rUrl)) {
                                                        mImageLoadDialog.cancelLoading();
                                                        if (mRefreshImageTask != null)
                                                            mRefreshImageTask.cancel(true);

                                                        mRefreshImageTask = new RefreshImageTask(
                                                                mSource);
                                                        mRefreshImageTask.execute(null, null, null);
                                                    }
                                                }
                                            });
                                    mImageLoadDialog.show();
                                }
                            });

                            final ImageButton imageButtonCamera = (ImageButton) dialog
                                    .findViewById(R.id.imagebutton_camera);
                            imageButtonCamera.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (!isSDCARDMounted()) {
                                        new AlertDialog.Builder(getActivity(),
                                                PrefKeyConsts.getTheme(getActivity()))
                                                .setMessage(
                                                        "External Storeage (SD Card) is required."
                                                                + "\n\nCurrent state: "
                                                                + Environment
                                                                .getExternalStorageState())
                                                .setCancelable(true).create().show();
                                        return;
                                    }

                                    // The camera writes to the temp file for mSource, and
                                    // onActivityResult recomputes that path, so mSource must still
                                    // name the same word when the camera returns. A missing camera
                                    // app only prints the error.
                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);

                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());

                                    try {
                                        intent.putExtra("return-data", true);

                                        startActivityForResult(intent,
                                                REQ_CODE_PICK_FROM_CAMERA);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            final ImageButton imageButtonAlbum = (ImageButton) dialog
                                    .findViewById(R.id.imagebutton_album);
                            imageButtonAlbum.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();

                                    if (!isSDCARDMounted()) {
                                        new AlertDialog.Builder(getActivity(),
                                                PrefKeyConsts.getTheme(getActivity()))
                                                .setMessage(
                                                        "External Storeage (SD Card) is required."
                                                                + "\n\nCurrent state: "
                                                                + Environment
                                                                .getExternalStorageState())
                                                .setCancelable(true).create().show();
                                        return;
                                    }

                                    // mImageCaptureUri is set to the temp file before the picker
                                    // opens; onActivityResult copies the picked picture to that
                                    // file.
                                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                            android.provider.MediaStore.Images
                                                    .Media.EXTERNAL_CONTENT_URI);
                                    mImageCaptureUri = getTempUri();
                                    photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            mImageCaptureUri);
                                    startActivityForResult(
                                            Intent.createChooser(photoPickerIntent, "Supports default app"),
                                            REQ_CODE_PICK_IMAGE);
                                }
                            });

                            final ImageButton imageButtonCrop = (ImageButton) dialog
                                    .findViewById(R.id.imagebutton_crop);
                            imageButtonCrop.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (!isSDCARDMounted()) {
                                        new AlertDialog.Builder(getActivity(),
                                                PrefKeyConsts.getTheme(getActivity()))
                                                .setMessage(
                                                        "External Storeage (SD Card) is required."
                                                                + "\n\nCurrent state: "
                                                                + Environment
                                                                .getExternalStorageState())
                                                .setCancelable(true).create().show();
                                        return;
                                    }

                                    // Crops the picture stored for this word in place.
                                    File f = new File(PrefKeyConsts.getImagePath(getActivity(),
                                            mSource));
                                    mImageCaptureUri = Uri.fromFile(f);

                                    doCrop();
                                }
                            });

                            final ImageButton imageButtonClose = (ImageButton) dialog
                                    .findViewById(R.id.close);
                            imageButtonClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                        break;
                    }
                }// switch
                return false;
            }
        });

        // Only saved; the swap shows from the next DISPLAY_SOURCE.
        mButtonReverse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrefKeyConsts.setReverseMode(getActivity(), mButtonReverse.isChecked());

            }
        });

        // The list is rebuilt only when turning this on; turning it off keeps blocked words out of
        // the current list until it is next loaded.
        mButtonShowBlocked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrefKeyConsts.setShowBlocked(getActivity(), mButtonShowBlocked.isChecked());

                if (mButtonShowBlocked.isChecked()) {
                    setCurrentListAndInfo(PrefKeyConsts.getSelectedVocaId(getActivity()));
                    checkDicSizeAndSetButtons();
                }
            }
        });

        // Pauses and resets to the first position. Turning random on shuffles at once; turning it
        // off keeps the current order until the list is next loaded.
        mButtonRandom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrefKeyConsts.setRandomMode(getActivity(), mButtonRandom.isChecked());
                WordPlayFragment.this.pauseRobot();

                WordPlayService.Data.mIndex = 0;

                if (mButtonRandom.isChecked()) {
                    WordPlayService.makeRandomList();
                    Toast.makeText(getActivity(), R.string.msg_shuffle, Toast.LENGTH_SHORT).show();
                }

                refreshCurrentInfo();
            }
        });
        mButtonBlind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrefKeyConsts.setBlindMode(getActivity(), mButtonBlind.isChecked());

            }
        });

        // Mute is a static flag shared with the service and is not saved to preferences.
        mButtonSpeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WordPlayService.mute = !mButtonSpeak.isChecked();
            }
        });



        mButtonAutoplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrefKeyConsts.setAutoNext(getActivity(), mButtonAutoplay.isChecked());
            }
        });

        mButtonBlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mButtonBlock.toggle(); // onClickBlock takes the state before the click, as the menu item leaves it
                onClickBlock();
            }
        });

        mButtonStar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickStar();
            }
        });

        // Only the release of the thumb matters; the value is written straight into the shared
        // index, and no message is sent to the service here.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                WordPlayService.Data.mIndex = seekBar.getProgress();
                setProgressInfo(WordPlayService.Data.mIndex);
            }

        });
    }

	/**
	 * Loads every row of the vocabulary from dic_contents into fresh lists and restores the saved
	 * position for this id. Blocked words are dropped unless show-blocked is on. The list is
	 * always shuffled afterwards, whatever the random setting.
	 */
	private boolean setCurrentListAndInfo(long pVocaId) {
		boolean retVal = false;
		DbProvider.getOpenHelper().getReadableDatabase();

        WordPlayService.Data.mSelectedVocaName = DbUtils.getDicNameById(pVocaId);

		// Fresh list objects, unlike the in-place clear in setCurrentListAndInfo(String, List);
		// holders of the old lists keep their old content.
		WordPlayService.Data.mEngList = null;
		WordPlayService.Data.mEngList = new ArrayList<String>();

		WordPlayService.Data.mHanList = null;
		WordPlayService.Data.mHanList = new ArrayList<String>();

        try {
            int tBackVal;
                // The saved position for this vocabulary becomes the starting index once the list
                // is loaded.
                tBackVal = PrefKeyConsts.getDicPos(getActivity(), pVocaId);

            // Selects eng, han and _id where dic_id equals the id, with an empty ordering
            // argument; columns are read by position, 0 for eng and 1 for han.
            Cursor cur = DbUtils.DicContentsDao.getDicContentsCursor(DbProvider
                    .getOpenHelper().getWritableDatabase(), Arrays.asList(
                    "eng", "han", "_id"),
                    Arrays.asList("dic_id"), Arrays.asList((Object) pVocaId), "");

            if (!PrefKeyConsts.isShowBlocked(getActivity())) {
                while (cur.moveToNext()) {
                    if (!WordPlayService.Data.mBlockedList.contains(cur.getString(0))) {
                    WordPlayService.Data.mEngList.add(cur.getString(0)); // eng
                    WordPlayService.Data.mHanList.add(cur.getString(1)); // han
                    }
                }
            } else {
                while (cur.moveToNext()) {
                    WordPlayService.Data.mEngList.add(cur.getString(0)); // eng
                    WordPlayService.Data.mHanList.add(cur.getString(1)); // han
                }
            }

			cur.close();

			WordPlayService.makeRandomList();

			WordPlayService.setCurrentBlockedList();

            setAllCurrentInfo(WordPlayService.Data.mSelectedVocaName, tBackVal,WordPlayService.Data.mEngList.size() - 1);

            // An empty list still returns true; only an exception gives false.
            if (WordPlayService.Data.mEngList.size() == 0) {
                Toast.makeText(getActivity(), R.string.msg_noword_completed, Toast.LENGTH_LONG).show();
                disableUIButtons();
            }

			retVal = true;
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage()
					+ "");
		}

		return retVal;
	}

	/**
	 * Binds every view and sets the toggles from preferences. The block, star and speak toolbar
	 * buttons start disabled and are enabled by playRobotWihoutThread. Pronunciation uses the
	 * bundled lsansuni.ttf font, and the transport icons follow the light or dark theme.
	 */
	private void setWidgets(View pView) {
		mSeekBar = (SeekBar) pView.findViewById(R.id.seekBar); 
        mTextViewIntro = (TextView) pView
                .findViewById(R.id.textview_intro);
        mViewControl = pView
                .findViewById(R.id.view_controls);

        mViewContents = pView
                .findViewById(R.id.view_contents);

		mTextViewSource = (TextView) pView
			.findViewById(R.id.textview_source);
        
        mTextViewPronun = (TextView) pView
			.findViewById(R.id.textview_pronun);

        mTextViewExample = (TextView) pView
			.findViewById(R.id.textview_example);

        Typeface face= Typeface.createFromAsset(getActivity().getAssets(),
                "lsansuni.ttf");
        mTextViewPronun.setTypeface(face);

        mTextViewTarget = (TextView) pView
			.findViewById(R.id.textview_target);

        mLinearBottom = (View) pView
			.findViewById(R.id.linear_bottom);

        mLinearTop = (View) pView
			.findViewById(R.id.linear_top);

        mTextViewCurrentVoca = (TextView) pView
                .findViewById(R.id.textview_current_voca);
        // passedVocaName may be null here, which TextView shows as empty text.
        mTextViewCurrentVoca.setText(passedVocaName);

        mImageButtonSpeak = (ImageButton) pView
                .findViewById(R.id.ImageButtonSpeak);

        mButtonPlay = (ImageButton) pView
			.findViewById(R.id.buttonPlay);

        mButtonPause = (ImageButton) pView
			.findViewById(R.id.buttonPause);

        mButtonFF = (ImageButton) pView
			.findViewById(R.id.buttonFF);

        mButtonREW = (ImageButton) pView
			.findViewById(R.id.buttonREW);

		mButtonDialog = (ImageButton) pView
				.findViewById(R.id.buttonVolume);

        mButtonConfig = (ImageButton) pView
                .findViewById(R.id.button_config);

        mButtonImage = (ImageButton) pView
                .findViewById(R.id.smart_voca_player_image);
        
        mImageFrame = (View) pView
			.findViewById(R.id.smart_voca_image_canvas);

        mViewConfig = pView
                .findViewById(R.id.context_menu);

        mButtonBlock =  (ToggleButton) pView
                .findViewById(R.id.ImageButtonNo);

		mButtonShowImage = (ToggleButton) pView
			.findViewById(R.id.button_image);
        mButtonShowImage.setChecked(PrefKeyConsts.isShowImage(getActivity()));

        mButtonReverse = (ToggleButton) pView
                .findViewById(R.id.button_reverse);
        mButtonReverse.setChecked(PrefKeyConsts.isReverseMode(getActivity()));

        mButtonShowBlocked = (ToggleButton) pView
                .findViewById(R.id.button_showblocked);
        mButtonShowBlocked.setChecked(PrefKeyConsts.isShowBlocked(getActivity()));

        mButtonRandom = (ToggleButton) pView
                .findViewById(R.id.button_random);
        mButtonRandom.setChecked(PrefKeyConsts.isRandomMode(getActivity()));
        mButtonBlind = (ToggleButton) pView
			.findViewById(R.id.button_blind);
        mButtonBlind.setChecked(PrefKeyConsts.isBlindMode(getActivity()));
        mButtonSpeak = (ToggleButton) pView
			.findViewById(R.id.button_speak);
        mButtonSpeak.setChecked(!WordPlayService.mute);
        mButtonAutoplay = (ToggleButton) pView
			.findViewById(R.id.button_autoplay);
        mButtonAutoplay.setChecked(PrefKeyConsts.isAutoNext(getActivity()));

        mButtonStar = (StarToggleButton) pView
                .findViewById(R.id.ToggleButtonStarred);

        mButtonBlock.setEnabled(false);
        mButtonStar.setEnabled(false);
        mImageButtonSpeak.setEnabled(false);

        mSeekBar = (SeekBar) pView.findViewById(R.id.seekBar); 
        mViewSeekBar = pView.findViewById(R.id.view_seekbar);

        mBackText = (TextView) pView.findViewById(R.id.textBackValue); 
        mSlide= (View) pView  
                .findViewById(R.id.smart_voca_player_canvas);

		if (ThemeManager.isLight((Activity) getActivity())) {
			mButtonPlay.setImageResource(R.drawable.ic_action_play_light);
			mButtonPause.setImageResource(R.drawable.ic_action_pause_light);
			mButtonFF.setImageResource(R.drawable.ic_action_ff_light);
			mButtonREW.setImageResource(R.drawable.ic_action_rew_light);
		} else {
			mButtonPlay.setImageResource(R.drawable.ic_action_play_dark);
			mButtonPause.setImageResource(R.drawable.ic_action_pause_dark);
			mButtonFF.setImageResource(R.drawable.ic_action_ff_dark);
			mButtonREW.setImageResource(R.drawable.ic_action_rew_dark);
		}
	}

    /**
     * No case reads the bundle, so both overloads behave the same.
     */
    protected void showDialog(int pId) {
        showDialog(pId, null);
    }

    /**
     * Only some ids open anything. AUTOPLAY_FALSE builds a dialog with create() but never shows
     * it, and unknown ids fall through silently.
     */
    protected void showDialog(int pId, Bundle pBundle) {
		switch (pId) {
	    // Yes launches the system action for installing speech data; No only closes.
	    case DialogIds.TTS_INSTALL: {
	        new AlertDialog.Builder(getActivity(),
                    PrefKeyConsts.getTheme(getActivity()))
                    .setTitle(
                            getResources().getString(
                                    R.string.dialog_title_notice))
                    .setMessage(
                            getResources().getString(
                                    R.string.msg_tts_install_question))
                    .setPositiveButton(R.string.msg_yes,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    Intent installIntent = new Intent();
                                    installIntent
                                            .setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                                    startActivity(installIntent);
                                }
                            })
                    .setNegativeButton(R.string.msg_no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                }
                            }).show();
	        break;

	    }
	    case DialogIds.TTS_SETTING: {
            new AlertDialog.Builder(getActivity(),
                    PrefKeyConsts.getTheme(getActivity()))
                    .setTitle(
                            getResources().getString(R.string.msg_notice))
                    .setMessage(
                            getResources().getString(
                                    R.string.msg_invalid_tts_setting))
                    .setPositiveButton(R.string.msg_go,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();

                                    startActivity(IntentUtils.getTtsSettingIntent());
                                }
                            }).show();
	        break;

	    }

        // Not a dialog: opens the dictionary picker, whose result arrives as REQ_CODE_DIC_SELECT.
        case DialogIds.DIALOG_SELECTVOCA: {  // dic selection dialog
            Intent i = new Intent(getActivity(), DicSelectionActivity.class);
            startActivityForResult(i, REQ_CODE_DIC_SELECT);
            break;

        }

	    // The dialog is not stored, so nothing here dismisses it; the last argument makes it
	    // cancelable so the user can close it.
	    case DialogIds.DIALOG_LOADING: {
	        ProgressDialog.show(getActivity(), "", "Loading. Please wait...", true, true);
	        break;
	    }
        case DialogIds.DIALOG_CANNOT_CONNECT_ID: {
            AlertDialogUtils.showAlertDialog(getActivity(), R.string.cannot_connect_title, R.string.cannot_connect_message, android.R.drawable.stat_sys_warning, false);
            break;
        }
        case DialogIds.DIALOG_CANNOT_CONNECT_SERVICE: {
            AlertDialogUtils.showAlertDialog(getActivity(), R.string.cannot_init_title, R.string.cannot_init_message, android.R.drawable.stat_sys_warning, false);
            break;
        }
        case DialogIds.DIALOG_BILLING_NOT_SUPPORTED_ID: {
            AlertDialogUtils.showAlertDialog(getActivity(), R.string.billing_not_supported_title, R.string.billing_not_supported_message, android.R.drawable.stat_sys_warning, false);
            break;
        }
        case DialogIds.DIALOG_BACKGROUND: {
            AlertDialogUtils.showAlertDialog(getActivity(), android.R.string.dialog_alert_title,
                    R.string.msg_background, android.R.drawable.stat_sys_warning, false);
            break;
        }

        case DialogIds.TTS_DIALOG: {
            AlertDialogUtils.showAlertDialog(getActivity(), android.R.string.dialog_alert_title,
                    R.string.msg_tts_install_question, android.R.drawable.stat_sys_warning, false);
            break;
        }

        // Its buttons would turn autoplay off, show the config panel and animate the toggle (OK),
        // set mDonCare ("don't care"), or do nothing (go).
        case DialogIds.AUTOPLAY_FALSE: {
            new AlertDialog.Builder(getActivity(),
                    PrefKeyConsts.getTheme(getActivity()))
                    .setTitle(
                            getResources().getString(R.string.msg_notice))
                    .setMessage("Too short to play sounds ")
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PrefKeyConsts.setAutoNext(getActivity(), false);

                                    mViewConfig.setVisibility(View.VISIBLE);
                                    mButtonAutoplay.startAnimation(Animations.mAniSlideToLeft);
                                    mButtonAutoplay.setChecked(false);
                                }
                            })
                    .setNeutralButton("don't care",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    mDonCare = true;
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.msg_go,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
            break;

        }
        // Opens the web image search for the current word without the dismissal handling that the
        // picture menu adds.
        case DialogIds.DIALOG_IMAGE: {
            mImageLoadDialog = new DialogLoadImages(getActivity(), mSource);
            mImageLoadDialog.show();
            break;
        }
	    default : {

	    }
	    }
	}

	/**
	 * Chooses by the size of the word's file in /repeat/sounds: more than 1 byte plays the
	 * recording, falling back to English speech synthesis at normal rate if that throws; 0 bytes
	 * goes straight to speech; exactly 1 byte does nothing. A missing file pauses playback and
	 * offers to sync it. Both reverse branches act the same and always voice mSource, the English
	 * word.
	 */
	public void speak() {
		String songPath = "/repeat/sounds/" + mSource
				+ ".data";

		File sd = Environment.getExternalStorageDirectory();
        File songFile = new File(sd, songPath.toLowerCase().trim());


        if (songFile.exists()) {
			if (!PrefKeyConsts.isReverseMode(getActivity())) {
				if (songFile.length() > 1) {
					try {
						VoiceUtils.playSongWithThread("/repeat/sounds/" + mSource + ".data", 1);
					} catch (Exception e) {
						App.mTts.setLanguage(Locale.ENGLISH);
						App.mTts.setSpeechRate(1.0F); 
						App.mTts.speak(
								mSource + "",
								0, null);
					}
				} else if (songFile.length() == 0) {
					App.mTts.setLanguage(Locale.ENGLISH);
					App.mTts.setSpeechRate(1.0F); 
					App.mTts.speak(
							mSource + "",
							0, null);
				} else {
					// A one-byte marker file, made by the ignore option, leaves the word silent.
					songFile.length();
				}
			} else {
				if (songFile.length() > 1) {
					try {
						VoiceUtils.playSongWithThread("/repeat/sounds/" + mSource + ".data", 1);
					} catch (Exception e) {
						App.mTts.setLanguage(Locale.ENGLISH);
						App.mTts.setSpeechRate(1.0F); 
						App.mTts.speak(
								mSource + "",
								0, null);
					}
				} else if (songFile.length() == 0) {
					App.mTts.setLanguage(Locale.ENGLISH);
					App.mTts.setSpeechRate(1.0F); 
					App.mTts.speak(
							mSource + "",
							0, null);
				} else {
					songFile.length();
				}
			}
		} else {

			pauseRobot();
			Misc.showSyncChoiceDlg(
					getActivity(),
					PrefKeyConsts.getSelectedVocaId(getActivity())
					* 1,
					mSource,
					mTarget);
		}
	}

	/**
	 * No service method is called here; it only broadcasts action "REPEAT_ACTION" with the start
	 * command.
	 */
	public void startForeground() {
		Intent intent = new Intent("REPEAT_ACTION");
		intent.putExtra("REPEAT_ACTION_COMMAND",
				"REPEAT_ACTION_COMMAND_START");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Same broadcast with the stop command.
	 */
	public void stopForeground() {
		Intent intent = new Intent("REPEAT_ACTION");
		intent.putExtra("REPEAT_ACTION_COMMAND",
				"REPEAT_ACTION_COMMAND_STOP");
		getActivity().sendBroadcast(intent);
	}

    private void toggleContextMenu() {
        if (mViewConfig.getVisibility() != View.VISIBLE)
            mViewConfig.setVisibility(View.VISIBLE);
        else
            mViewConfig.setVisibility(View.GONE);
    }

    private void toggleSeekbar() {
        if (mViewSeekBar.getVisibility() != View.VISIBLE)
            mViewSeekBar.setVisibility(View.VISIBLE);
        else
            mViewSeekBar.setVisibility(View.GONE);
    }

    /**
     * Picks the English word s and meaning t from the views. In reverse mode the source view shows
     * the meaning, so the roles swap; in blind mode the target view holds a prompt, so its content
     * description, set by the handler, supplies the real text.
     */
    public void onClickStar() {
        String s, t;

        if (!PrefKeyConsts.isReverseMode(getActivity())) {
            s = mTextViewSource.getText() + "";
            if (PrefKeyConsts.isBlindMode(getActivity()))
                t = mTextViewTarget.getContentDescription() + "";
            else
                t = mTextViewTarget.getText() + "";
        } else {
            t = mTextViewSource.getText() + "";
            if (PrefKeyConsts.isBlindMode(getActivity()))
                s = mTextViewTarget.getContentDescription() + "";
            else
                s = mTextViewTarget.getText() + "";
        }

        // Starring writes to dic_starred and unstarring deletes from it. The DbUtils entries under
        // id 2 are kept in step in both directions.
        if (!mButtonStar.getChecked()) { // was false, will be true

            try {
                ContentValues cv = new ContentValues();
                cv.put("dic_id", PrefKeyConsts.getSelectedVocaId(getActivity()));
                cv.put("eng", s);
                cv.put("han", t);
                cv.put("create_date", DateUtil.getToday());
                DbProvider.getOpenHelper().getWritableDatabase().insert("dic_starred", null, cv);

                DbUtils.delWord(2L, s);
                DbUtils.addWord(2L, s, t);

                WordPlayService.Data.mStarredList.add(s);

                // Rotates from 180 to 0 degrees around the button's centre over 500 ms, the
                // reverse of the unstar animation.
                Ani3dRotate = new Rotate3dAnimation(180, 0, mButtonStar.getWidth() / 2, mButtonStar.getHeight() / 2, 0, false);
                Ani3dRotate.setDuration(500);

                mButtonStar.startAnimation(Ani3dRotate);
                mButtonStar.setChecked(true);
                mStarMenuItem.setIcon(R.drawable.star_on);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage() + "");
                Toast.makeText(getActivity(), getString(R.string.toastmsg_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                DbProvider.getOpenHelper().getWritableDatabase().delete("dic_starred", "eng = ?", new String[]{s});

                DbUtils.delWord(2L, s);
                WordPlayService.Data.mStarredList.remove(s);

                Ani3dRotate = new Rotate3dAnimation(0, 180, mButtonStar.getWidth() / 2, mButtonStar.getHeight() / 2, 0, false);
                Ani3dRotate.setDuration(500);

                mButtonStar.startAnimation(Ani3dRotate);
                mButtonStar.setChecked(false);
                mStarMenuItem.setIcon(R.drawable.star_off);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage() + "");
                Toast.makeText(getActivity(), getString(R.string.toastmsg_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads s and t the same way as onClickStar. Blocking replaces the word in DbUtils list 3,
     * deleting first so it is not added twice, and adds it to the shared blocked lists that filter
     * later loads and feed the blocked count in the position text. The word stays in the current
     * play list until the list is reloaded.
     */
    public void onClickBlock() {
        String s, t;

        if (!PrefKeyConsts.isReverseMode(getActivity())) {
            s = mTextViewSource.getText() + "";
            if (PrefKeyConsts.isBlindMode(getActivity()))
                t = mTextViewTarget.getContentDescription() + "";
            else
                t = mTextViewTarget.getText() + "";
        } else {
            t = mTextViewSource.getText() + "";
            if (PrefKeyConsts.isBlindMode(getActivity()))
                s = mTextViewTarget.getContentDescription() + "";
            else
                s = mTextViewTarget.getText() + "";
        }

        if (!mButtonBlock.isChecked()) { // was false, will be true

            try {
                DbUtils.delWord(3L, s);
                DbUtils.addWord(3L, s, t);

                WordPlayService.Data.mBlockedList.add(s);
                WordPlayService.Data.mBlockedCurrentList.add(s);

                mPinMenuItem.setIcon(R.drawable.ic_check_on);
                mButtonBlock.setChecked(true);

            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.toastmsg_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // Unblocking only removes the word from list 3 and from the shared lists.
                DbUtils.delWord(3L, s);

                WordPlayService.Data.mBlockedList.remove(s);
                WordPlayService.Data.mBlockedCurrentList.remove(s);
                mPinMenuItem.setIcon(R.drawable.ic_check_off);
                mButtonBlock.setChecked(false);

            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.toastmsg_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

	/**
	 * The value is ignored; posting an empty message makes the handler pause playback and open the
	 * dictionary picker.
	 */
	@Override
	public void update(float interest) {
        openDicHandler.sendEmptyMessage(0);
	}

	/**
	 * Handles the service's replies on mMessenger. The messages depend on one another:
	 * DISPLAY_SOURCE stores the word map that DISPLAY_TARGET reads, and INIT_OK must arrive before
	 * the robot methods do anything.
	 */
	class IncomingHandler extends Handler {

        public Context mContext;

        public IncomingHandler(Context ctx) {
            mContext = ctx;
        }

		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
				case WordPlayService.MSG_SET_VALUE: {
                    break;
                }
                // Suppressed once the user chose "don't care".
                case WordPlayService.MYACTION_AUTOPLAY_FALSE: { // autoplay interval too short
                    if (!mDonCare)
                        showDialog(DialogIds.AUTOPLAY_FALSE);
                    break;
                }
                // The message carries no position; both values are read from shared data.
                case WordPlayService.MYACTION_DISPLAY_STATE: { // position changed
                    setSeekBarInfo(WordPlayService.Data.mIndex, WordPlayService.Data.mMaxIndex);
					break;
                }
				// mInitOk is set first because checkDicSizeAndSetButtons and the robot methods
				// check it. A name from the intent means the intent's list was given at
				// registration, so position 0 is shown; otherwise the service's own position is
				// shown. Each count is read in its own try so one missing list does not block the
				// others.
				case WordPlayService.MYACTION_INIT_OK: { // service initialised
                    mInitOk = true;
                    layoutRoot.setClickable(true);

                    if (!TextUtils.isEmpty(passedVocaName)) {
                        WordPlayService.Data.mSelectedVocaName = passedVocaName;

                        setAllCurrentInfo(passedVocaName, 0, WordPlayService.Data.mEngList.size() - 1);
                    } else refreshCurrentInfo();

                    checkDicSizeAndSetButtons();

                    int nBlocked = 0, nStarred = 0, nQuiz = 0;
                    try {
                        nBlocked = WordPlayService.Data.mBlockedList.size();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(TAG, e.getMessage() + "");
                    }
                    try {
                        nStarred = WordPlayService.Data.mStarredList.size();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(TAG, e.getMessage() + "");
                    }
                    try {
                        nQuiz = WordPlayService.Data.mQuizList.size();
                    }  catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(TAG, e.getMessage() + "");
                    }

                    try {
                        mBlockedMenuItem.setTitle(mBlockedMenuItem.getTitleCondensed() + "(" + nBlocked + ")");
                        mStarredMenuItem.setTitle(mStarredMenuItem.getTitleCondensed() + "(" + nStarred + ")");
                        mQuizMenuItem.setTitle(mQuizMenuItem.getTitleCondensed() + "(" + nQuiz + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

					break;
				}

                case WordPlayService.MYACTION_STOP_OK: {
                    pauseRobotWihoutThread();
                    break;
                }
                // Saves the position, then shows the new word: the picture if pictures are on, the
                // source text, pronunciation, example and the star and block states. The meaning
                // is set but kept invisible until DISPLAY_TARGET.
                case WordPlayService.MYACTION_DISPLAY_SOURCE: { // current word data
                    savePrefs();

                    m = (HashMap<String, Object>) msg.obj;

                    Bitmap myBitmap = null;

                    mSource = (String) m.get("ENG");

                    // Starts as the English word for picture file names; in reverse mode it is
                    // later replaced by the meaning for display.
                    String tempSrc = mSource;

                    if (mButtonShowImage.isChecked()) {
                        String pathAtPref = PrefKeyConsts.getImagePath(getActivity(),
                        mSource);

                        File imgFile = new File(pathAtPref);
                        if (!imgFile.exists()) {

                        // When the stored path is missing, downloaded files are tried in the order
                        // jpg, png, gif, and the first one found becomes the stored path.
                        String[] imageExt = {"jpg", "png", "gif"};
                        for (String ext : imageExt) {
                        imgFile = new File(
                                RemoteFileDownloadUtil.IMAGE_PATH
                                        + tempSrc + "." + ext);
                        		if (imgFile.exists()) {
                        			PrefKeyConsts.setImagePath(getActivity(),
                        					mSource,
                        					RemoteFileDownloadUtil.IMAGE_PATH
                        							+ tempSrc
                        							+ "." + ext);
                        			break;
                        		}
                        	}
                        }

                        if (imgFile.exists()) {
                            try {

                                myBitmap = getRightSizeBitmap(imgFile.getAbsolutePath());

                                // A null bitmap means the file could not be decoded; it is
                                // deleted, its stored path cleared and a placeholder shown.
                                if (myBitmap != null) {
                                    mButtonImage.setImageBitmap(myBitmap);
                                    mImageFrame.setVisibility(View.VISIBLE);
                                } else {
                                    imgFile.delete();
                                    PrefKeyConsts.setImagePath(getActivity(),
                                    		mSource, "");
                                    mImageFrame.setVisibility(View.VISIBLE);
                                    mButtonImage.setImageDrawable(getResources()
                                            .getDrawable(android.R.drawable.ic_menu_gallery));

                                }
                            } catch (OutOfMemoryError e) {
                                // After an OutOfMemoryError one more decode is tried; if that
                                // throws, the file is dropped as above.
                                try {
                                    myBitmap = getRightSizeBitmap(imgFile.getAbsolutePath());
                                    mButtonImage.setImageBitmap(myBitmap);
                                    mImageFrame.setVisibility(View.VISIBLE);
                                } catch (Exception e1) {
                                    imgFile.delete();
                                    PrefKeyConsts.setImagePath(getActivity(),
                                    		mSource, "");
                                    mImageFrame.setVisibility(View.VISIBLE);
                                    mButtonImage.setImageDrawable(getResources()
                                            .getDrawable(android.R.drawable.ic_menu_gallery));

                                }
                            } catch (Exception e) {
                                System.gc();

                                Toast.makeText(getActivity(),
                                        "메모리가 부족하여 그림크기를 줄입니다. SdCard에서 사진을 제거하세요 (Out of memory)",
                                        Toast.LENGTH_LONG).show();

                                try {
                                    myBitmap = getRightSizeBitmap(imgFile.getAbsolutePath());
                                    mButtonImage.setImageBitmap(myBitmap);
                                    mImageFrame.setVisibility(View.VISIBLE);
                                } catch (Exception e1) {
                                    imgFile.delete();
                                    PrefKeyConsts.setImagePath(getActivity(),
                                    		mSource, "");
                                    mImageFrame.setVisibility(View.VISIBLE);
                                    mButtonImage.setImageDrawable(getResources()
                                            .getDrawable(android.R.drawable.ic_menu_gallery));

                                }
                            }
                        } else {
                            mImageFrame.setVisibility(View.VISIBLE);

                            mButtonImage.setImageDrawable(getResources()
                                    .getDrawable(android.R.drawable.ic_menu_gallery));
                        }
                    } else
                        mImageFrame.setVisibility(View.GONE);

                    // A missing pronunciation becomes an empty string; any other value is turned
                    // into text and later rendered as HTML.
                    String pronun = StringUtils.defaultString(m.get("PRONUN") == null ? "" : m.get("PRONUN") + "");
                    mBlindedPronun = pronun;

                    mTarget = (String) m.get("HAN");
                    Boolean starred = (Boolean) m.get("STARRED");
                    Boolean blocked = (Boolean) m.get("BLOCKED");
                    String target;
                    // In reverse mode the meaning becomes the source text and the English word the
                    // target, and pronunciation is always visible.
                    if (PrefKeyConsts.isReverseMode(getActivity())) {
                        tempSrc = (String) m.get("HAN");
                        target = (String) m.get("ENG");
                        mTextViewPronun.setVisibility(View.VISIBLE);
                    } else {
                        target = (String) m.get("HAN");

                        if (PrefKeyConsts.isShowPronun(getActivity()))
                        	mTextViewPronun.setVisibility(View.VISIBLE);
                        else mTextViewPronun.setVisibility(View.INVISIBLE);
                    }
                    int id = (Integer) m.get("ID");

                    mTextViewExample.setText((String) m.get("EXAMPLE"));
                    if (PrefKeyConsts.isShowExample(getActivity()))
                    	mTextViewExample.setVisibility(View.VISIBLE);
                    else mTextViewExample.setVisibility(View.INVISIBLE);

                    if (blocked) {
                    	mButtonBlock.setChecked(true);
                    	mPinMenuItem.setIcon(R.drawable.ic_check_on);
					} else {
						mButtonBlock.setChecked(false);
						mPinMenuItem.setIcon(R.drawable.ic_check_off);
					}

                    if (starred) {
                        mButtonStar.setChecked(true);
                        mStarMenuItem.setIcon(R.drawable.star_on);
                    } else {
                        mButtonStar.setChecked(false);
                        mStarMenuItem.setIcon(R.drawable.star_off);
                    }

                    mTextViewPronun.setText(Html.fromHtml(pronun));
                    mTextViewSource.setText(tempSrc);
                    // The database id travels in the source view's content description as text.
                    mTextViewSource.setContentDescription(String.valueOf(id));
                    mTextViewSource.setVisibility(View.VISIBLE);

                	PrefKeyConsts.isAnimate(getActivity());

                	mTextViewTarget.setText(target);
                    // The content description keeps the real target even when blind mode later
                    // shows a prompt; star, block and reverse-mode image search read it from
                    // there.
                    mTextViewTarget.setContentDescription(target);
                    mTextViewTarget.setVisibility(View.INVISIBLE);


                    break;
                }
				case 1008: { // repeat completed
                    showDialog(DialogIds.DIALOG_COMPLETE);
                    break;
                }
                case WordPlayService.MYACTION_TTS_INSTALL: { // TTS data missing
                    showDialog(DialogIds.TTS_INSTALL);
                    break;
                }

                case WordPlayService.MYACTION_LANG_NOT_SUPPORTED: { // invalid TTS setting
                    showDialog(DialogIds.TTS_SETTING);
                    break;
                }

                // Uses the map from the last DISPLAY_SOURCE. In blind mode a Korean prompt is
                // shown instead and the real meaning and pronunciation are held for the tap
                // reveal; otherwise the meaning is shown with pronunciation per setting.
                case WordPlayService.MYACTION_DISPLAY_TARGET: { // show the meaning after the word was spoken
                    try {
                        String target;
                        String pronun = StringUtils.defaultString(m.get("PRONUN") == null ? "" : m.get("PRONUN") + "");
                        if (PrefKeyConsts.isReverseMode(getActivity()))
                            target = (String) m.get("ENG");
                        else
                            target = (String) m.get("HAN");

                        if (PrefKeyConsts.isBlindMode(getActivity())) {
                            mTextViewTarget.setText("? 여기를 클릭하세요");
                            mTextViewTarget.setVisibility(View.VISIBLE);

                            mBlindedText = target;
                            mBlindedPronun = pronun;
                            mTextViewTarget.setContentDescription(mBlindedText);
                        } else {

                            mTextViewTarget.setText(target);
                            mTextViewTarget.setVisibility(View.VISIBLE);

                            if (PrefKeyConsts.isShowPronun(getActivity()))
                                mTextViewPronun.setVisibility(View.VISIBLE);
                            else mTextViewPronun.setVisibility(View.INVISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }


                default: {
                    super.handleMessage(msg);
                }
            }
        }
	}

    /**
     * Uses the same lowercased, trimmed path as speak() and only prompts to sync when no file
     * exists, without playing anything.
     */
    public void downVoiceFileIfNotExists() {
        String songPath = "/repeat/sounds/" + mSource + ".data";
        File sd = Environment.getExternalStorageDirectory();
        File songFile = new File(sd, songPath.toLowerCase().trim());

        if (!songFile.exists()) {

            pauseRobot();
            Misc.showSyncChoiceDlg(
                    getActivity(),
                    PrefKeyConsts.getSelectedVocaId(getActivity())
                            * 1,
                    mSource,
                    mTarget);
        }
    }

    /**
     * Action-mode callback whose item clicks are routed through onOptionsItemSelected, so its
     * actions match the menu. The mode's tag is true while it is open and false after;
     * onPrepareActionMode returning false reports no change.
     */
    private final class AnActionModeOfEpicProportions implements
            ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTag(true);
            mode.getMenuInflater().inflate(R.menu.dic_edit_menu_action_mode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return WordPlayFragment.this.onOptionsItemSelected(item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            mode.setTag(false);
        }
    }

    /**
     * Dialog ids passed to showDialog; only the ids with a case there open anything.
     */
    public static class DialogIds {
		public static final int BACK_PRESSED = 1; // 백버튼 을 눌렀을때
        public static final int DELETE_DIALOG = 9;
        public static final int DIALOG_BILLING_COMPLETED_ID = 4;
		public static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 3;
		public static final int DIALOG_CANNOT_CONNECT_ID = 2;
		public static final int PROGRESS_DATABASE_DIALOG_H = 13;



		public static final int DIALOG_BACKGROUND = 6;
		public static final int DIALOG_CANNOT_CONNECT_SERVICE = 8;

		public static final int DIALOG_COMPLETE = 15;
		public static final int DIALOG_LOADING = 5;
		public static final int DIALOG_NEWVERSION = 7;

		public static final int DIALOG_SELECTVOCA = 17;
		public static final int AUTOPLAY_FALSE = 14;
		public static final int NOTICE_DIALOG = 11;
		public static final int DELETE_SUCCESS_DIALOG = 9;
		public static final int FONTSIZE_SOURCE_DIALOG = 18;
		public static final int FONTSIZE_TARGET_DIALOG = 19;
		public static final int INTRO_DIALOG = 10;
		public static final int INTERVAL_DIALOG = 20;
		public static final int WEBLOADING_DIALOG = 27;
		public static final int INTERVAL_WORD_DIALOG = 21;



		public static final int TTS_DIALOG = 22;
		public static final int TTS_INSTALL = 23;
		public static final int TTS_RATE_DIALOG = 24;
		public static final int TTS_SETTING = 25;

		public static final int PROGRESS_DATABASE_DIALOG = 12;

		public static final int DIALOG_IMAGE = 16;
		public static final int VOLUME_DIALOG = 26;
	}

	/**
	 * One crop app: its label, icon and the explicit intent that starts it.
	 */
	public class CropOption {
		public Intent appIntent;
		public Drawable icon;
		public CharSequence title;
	}

	/**
	 * Rows for the crop chooser built from the crop_selector layout; a recycled row is reused when
	 * the list supplies one.
	 */
	public class CropOptionAdapter extends ArrayAdapter<CropOption> {
		private final ArrayList<CropOption> mOptions;

		private final LayoutInflater mInflater;

		public CropOptionAdapter(
				Context context,
				ArrayList<CropOption> options) {
			super(context, R.layout.crop_selector, options);

			mOptions = options;

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(
				int position,
				View convertView,
				ViewGroup group) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.crop_selector,
						null);
			}

			final CropOption item = mOptions.get(position);

			if (item != null) {
				((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(item.title);

				return convertView;
			}

			return null;
		}
	}

	/**
	 * Downloads the image chosen in the web search. onPreExecute shows the search's small
	 * thumbnail if present, stores it as the word's picture and shows a cancelable progress
	 * dialog; doInBackground copies the remote file in 8 KB chunks; onPostExecute stores the full
	 * file as the picture and shows it only if the word is still on screen.
	 */
	public class RefreshImageTask extends AsyncTask<Void, Void, Void> {
		String query, ext;

		public RefreshImageTask(String q) {
			query = q;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// The extension is whatever follows the last dot in the address: ".../cat.png" gives
			// "png", and an address with no dot gives "", so the file name ends in a bare dot.
			ext = StringUtils.substringAfterLast(mImageLoadDialog.rUrl, ".");

			InputStream input = null;

			try {
				URL url = new URL(mImageLoadDialog.rUrl);

				input = url.openStream();

				// The file is named after the dialog's mQuery, while the preference key used later
				// is query, the word given to the constructor.
				OutputStream output = new FileOutputStream(RemoteFileDownloadUtil.IMAGE_PATH + mImageLoadDialog.mQuery + "." + ext);

				try {
					byte[] buffer = new byte[8192];

					int bytesRead = 0;

					// read() returns -1 at the end of the stream, which ends the loop.
					while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
						output.write(buffer, 0, bytesRead);
					}
				} finally {
					output.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					input.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (mButtonShowImage.isChecked()) {
				File imgFile = new File(RemoteFileDownloadUtil.IMAGE_PATH + mImageLoadDialog.mQuery + "." + ext);
				if (imgFile.exists()) {
					PrefKeyConsts.setImagePath(getActivity(),
							query,
							RemoteFileDownloadUtil.IMAGE_PATH + mImageLoadDialog.mQuery + "." + ext);

					// The preference is updated either way, but the picture view changes only if
					// the same word is still showing.
					if (TextUtils.equals(query, mSource)) { // for current display
						Bitmap myBitmap = getRightSizeBitmap(imgFile.getAbsolutePath());
						mButtonImage.setImageBitmap(myBitmap);
						mImageFrame.setVisibility(View.VISIBLE);
					}
				} else {
					mImageFrame.setVisibility(View.VISIBLE);

					mButtonImage.setImageDrawable(getResources().getDrawable(
						android.R.drawable.ic_menu_gallery));
				}
			} else
				mImageFrame.setVisibility(View.GONE);

			mPdRefreshImages.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mPdRefreshImages = ProgressDialog.show(getActivity(), "",
					"이미지 가져오는 중...", true);
			mPdRefreshImages.setCancelable(true);
			mPdRefreshImages
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// A cancelled AsyncTask skips onPostExecute, so the full-size path is
							// not stored and the thumbnail path set in onPreExecute remains.
							mRefreshImageTask.cancel(true);
							Toast.makeText(getActivity(),
									"취소되었습니다",
									Toast.LENGTH_SHORT).show();
						}
					});

			if (mButtonShowImage.isChecked()) {
				File imgFile = new File(RemoteFileDownloadUtil.IMAGE_PATH
						+ query + "_small" + "." + mImageLoadDialog.mThumExt);

				if (imgFile.exists()) {
					Bitmap myBitmap = getRightSizeBitmap(imgFile
							.getAbsolutePath());
					mButtonImage.setImageBitmap(myBitmap);
					mImageFrame.setVisibility(View.VISIBLE);

					PrefKeyConsts.setImagePath(getActivity(), query, RemoteFileDownloadUtil.IMAGE_PATH
							+ query + "_small" + "." + mImageLoadDialog.mThumExt);
				} else {
					mImageFrame.setVisibility(View.VISIBLE);
					mButtonImage.setImageDrawable(getResources().getDrawable(
							android.R.drawable.ic_menu_gallery));
				}
			} else
				mImageFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies in 4 KB chunks; an IOException shows a toast and prints the error.
	 */
	public void fileCopy(String inFileName, String outFileName) {
		try {
			FileInputStream fis = new FileInputStream(inFileName);
			FileOutputStream fos = new FileOutputStream(outFileName);

			int nCount;
			byte[] buffer = new byte[4096];

			while ((nCount = fis.read(buffer)) != -1)
				fos.write(buffer, 0, nCount);

			fis.close();
			fos.close();

		} catch (IOException e) {
			Toast.makeText(getActivity(),
					"file copy error ", Toast.LENGTH_SHORT)
					.show();

			e.printStackTrace();
		}
	}

	public static String getRealPathFromUri(
			Context context,
			Uri contentUri) throws Exception {
		Cursor cursor = null;

		String fileName = "";

		String scheme = contentUri.getScheme();

		if (scheme.equals("file"))
			fileName = contentUri.getLastPathSegment();
		else if (scheme.equals("content")) {
			String[] proj = {
				MediaStore.Images.Media.DATA,
			};

			cursor = context.getContentResolver()
					.query(
							contentUri,
							proj,
							null,
							null,
							null);

			if (cursor == null || cursor.getCount() == 0) {
			} else {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				cursor.moveToFirst();

				fileName = cursor.getString(column_index);
			}

			cursor.close();
		}

		return fileName;
	}

	/**
	 * Reads only the size first, then decodes with a sample size chosen from the width: over 3200
	 * pixels uses 4, over 1600 uses 2, and 1 to 1600 uses 1. A 4000-pixel-wide picture thus
	 * decodes at 1000 pixels. A width of 0 or less means the size could not be read: a toast
	 * appears and the sample size from the previous call is reused. decodeFile returns null for a
	 * file it cannot decode.
	 */
	private Bitmap getRightSizeBitmap(String imgPath) {
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, bitmapOptions);

		if (bitmapOptions.outWidth > 3200)
			bitmapOptions.inSampleSize = 4;
		else if (bitmapOptions.outWidth > 1600)
			bitmapOptions.inSampleSize = 2;
		else if (bitmapOptions.outWidth <= 1600 && bitmapOptions.outWidth > 0)
			bitmapOptions.inSampleSize = 1;
		else Toast.makeText(getActivity(), "실패하였습니다", Toast.LENGTH_SHORT).show();

		// The bounds-only flag must be cleared before the real decode, or decodeFile would return
		// no pixels.
		bitmapOptions.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imgPath, bitmapOptions);
	}

}
