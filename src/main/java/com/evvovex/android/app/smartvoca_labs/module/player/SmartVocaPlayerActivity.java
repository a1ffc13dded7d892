/*
 * Shows a word-study player screen. A playback service, reached through MainActivity.mService,
 * drives it, and it sends that service play, pause, skip and list-change commands as Messenger
 * messages. The service replies into IncomingHandler, which fills the source, target,
 * pronunciation and example views and the progress bar. The static GoingPlayerService.Data fields
 * (word lists, mIndex, mMaxIndex) and the default SharedPreferences are the shared state that both
 * sides read and write. The private onCreate() must run before any check, listener or dialog code,
 * because it inflates the layout and loads mPref. A WebView panel is built as HTML from
 * content-provider queries and calls back into JsInterface; two AsyncTasks fetch and store
 * dictionary data, then post to mWebViewHandler so the panel is rebuilt.
 */
package com.evvovex.android.app.smartvoca_labs.module.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.services.PlayerServiceState;
import com.evvovex.android.app.smartvoca_labs.misc.CommonDialog;
import com.evvovex.android.app.smartvoca_labs.misc.DateUtil;
import com.evvovex.android.app.smartvoca_labs.misc.ExpandableDialog;
import com.evvovex.android.app.smartvoca_labs.misc.RemoteFileDownloadUtil;
import com.evvovex.lib.utils.Rotate3dAnimation;
import com.evvovex.android.app.smartvoca_labs.misc.SmartVocaDaoSpace;
import com.zalnevia.app.wordplus.widget.StarToggleButton;
import com.evvovex.android.app.smartvoca_labs.module.MainActivity;
import com.zalnevia.app.wordplus.activity.DicSelectionActivity;
import com.evvovex.android.app.smartvoca_labs.module.editor.VocaListActivity;
import com.zalnevia.app.wordplus.consts.Consts;
import com.evvovex.android.app.smartvoca_labs.module.other.GoingPlayerService;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;
import com.evvovex.android.app.smartvoca_labs.module.pref.SmartVocaPrefActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class SmartVocaPlayerActivity extends Activity implements
        SeekBar.OnSeekBarChangeListener, PlayerServiceState {

    /**
     * Public dialog ids. PROGRESS_DATABASE_DIALOG and PROGRESS_DATABASE_DIALOG_H are the ones
     * onCreateDialog builds, shown by the download buttons in the example page.
     */
    public static final int NOTICE_DIALOG = 1;
    public static final int INTRO_DIALOG = 2;
    public static final int DELETE_DIALOG = 3;
    public static final int DELETE_SUCCESS_DIALOG = 4;
    /**
     * The horizontal-progress id 888 has the same value as the message code ASK_INSTALL_TTS_DATA.
     * Dialog ids and message codes are matched in separate switches, so the two never meet.
     */
    public static final int PROGRESS_DATABASE_DIALOG = 0;
    public static final int PROGRESS_DATABASE_DIALOG_H = 888;

    /**
     * Private dialog ids dispatched in onCreateDialog. Some share a number with the public ids
     * above (ALERT_DIALOG and NOTICE_DIALOG are both 1), and the switch only handles one meaning
     * per number.
     */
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
    private static final int AUTOPLAY_FALSE = 13;
    private static final int WEBLOADING_DIALOG = 14;
    private static final int DIALOG_SELECTVOCA = 21;
    private static final int DIALOG_BACKGROUND = 27;
    private static final int DIALOG_COMPLETE = 28;
    private static final String TAG = "SmartVocaPlayerActivity";

    public static final int MYACTION_CHECK_TTS_DATA = 0;
    public static int mPlayerState = 2;
    /**
     * Reset to false by checkProgramerClicked on every resume, so a set value lasts at most until
     * the next onResume or onResumeLocally.
     */
    public static boolean mIsProgramerClicked = false;
    /**
     * Set by the "don't care" button of the AUTOPLAY_FALSE dialog. Because it is static, it keeps
     * TTS_IS_INVALID messages from reopening that dialog for the rest of the process, across new
     * instances of this activity.
     */
    private static boolean mDonCare = false;
    Rotate3dAnimation Ani3dRotate;
    private String BLOCKED_VOCA_NAME;
    private String RECENT_VOCA_NAME;
    private String STARRED_VOCA_NAME;
    private String MSG_CONNECTION_ERROR;
    private Animation mAniFadeout;
    private Animation mAniFadeinout;
    private Animation mAniShake;
    private Animation mAniSlideToLeft;
    private Animation mAniSlideToRight;
    private boolean mIsBound;
    private TextView mTextViewSource, mTextViewTarget, mTextViewExample,
            mTextViewMore2, mTextviewPlay2;
    private TextView mTextviewNotice;
    private TextView mTextViewPronun;
    /**
     * Static so that the static progress helpers below can update the views. After every
     * re-inflation (private onCreate) they point at the newest layout's views.
     */
    private static TextView mTextViewCurrentVoca;
    private static TextView mBackText;
    private ImageButton mButtonPlay, mButtonPause, mButtonFF, mButtonREW,
            mButtonDialog, mButtonConfig;
    private ImageButton buttonMore2, mButtonPlay2;
    private ImageButton mImageButtonSpeak;
    private ToggleButton mButtonReverse, mButtonRandom, mButtonSpeak,
            mButtonAutoplay;
    private ToggleButton mButtonBlock, mButtonBlind;
    private Button mButtonSearch;
    private StarToggleButton mButtonStar;
    /**
     * Message codes received from the service through mMessenger and dispatched in
     * IncomingHandler. They share one "what" space with the GoingPlayerService codes handled
     * there.
     */
    private static final int DISPLAY_DICT_SEARCH_RESULT_PRONUN = 1001;
    private static final int IS_PLAYING_NOW = 99;
    private static final int REQUEST_PASS_CURRENT_DATA = 1000;
    private static final int REFRESH_SEEKBAR = 1002;
    private static final int TTS_IS_INVALID = 778;
    private static final int ASK_INSTALL_TTS_DATA = 888;
    private static final int DIC_COMPLETE = 1008;
    private static final int DISPLAY_DIC_INVALID = 1009;
    public View layoutRoot;
    public View layoutProgress;
    public View mLinearBottom;
    public View layoutToolbar;
    private View mViewConfig;
    private View mExampleView;
    private View mSlide;
    private WebView mExample;
    /**
     * Static for the same reason as the current-list label: setSeekBarInfo and refreshCurrentInfo
     * are static. setClickListners looks it up again after setWidgets.
     */
    private static SeekBar mSeekBar;
    Theme mTheme;
    /**
     * Loaded in the private onCreate. Static so the static setCurrentListAndInfo(String, List) can
     * read "showblocked" without an instance.
     */
    private static SharedPreferences mPref;
    /**
     * One player reused for every speak() call. playSong resets it before loading each new file,
     * so only one local sound plays at a time.
     */
    private MediaPlayer mp = new MediaPlayer();
    /**
     * Pronunciation text for the word on screen. The service handler, both download tasks and the
     * blind-mode touch listener write it; showExample prints it at the top of the example page.
     */
    private String mBlindedPronun;
    /**
     * Real target text held back while blind mode shows a prompt in its place. The touch listener
     * installed by checkBlind puts it back into the target view.
     */
    private String mBlindedText;
    /**
     * Word list taken from the parent's intent extra "PASSED_LIST". It is handed to the service as
     * msg.obj of MSG_REGISTER_CLIENT in onResume.
     */
    private List<Map<String, String>> passedList;
    private Dialog mSelectvocaDialog;
    /**
     * When extras exist, checkPassedData stores the name through defaultString, so it is "" rather
     * than null if the name is missing. It stays null only when the parent intent carries no
     * extras.
     */
    private String passedVocaName;
    MenuItem mBlockedMenuItem;
    MenuItem mStarredMenuItem;
    MenuItem mRecentMenuItem;
    MenuItem mFailedMenuItem;
    MenuItem mQuizMenuItem;
    ExpandableListView li;
    private View mCanvas;
    private View mAdViewLayout;
    List<String> passedListEng = null;
    List<String> passedListHan = null;
    List<Map<String, String>> passedListBoth = null;
    private ProgressDialog mProgressDialogDatabase;
    private ProgressDialog mProgressDialogDatabaseAll;
    private ProgressDialog mWebLoadingDialog;
    /**
     * Index saved when the example panel is opened or the word is opened externally.
     * MYACTION_INIT_OK copies it back into Data.mIndex unless the "continue" preference is on.
     */
    private int mLastIndex = 0;
    private DataBaseLoadTask mDataBaseLoadTask;
    private DataBaseLoadAllTask mDataBaseLoadAllTask;
    private View mHelp;
    /**
     * Holds the full HTML string of the last generated example page, not a URL.
     */
    String mExampleUrl = "";
    /**
     * English words handed to the current download task as its first list. It is replaced with a
     * new list on every downloadGoogleDic call, so a running task keeps the list it was given.
     */
    List<String> mDataList = new ArrayList<String>();

    /**
     * Passed as replyTo with every command, so service replies arrive in IncomingHandler on the
     * main thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler(this));

    /**
     * Message 0 rebuilds the example page: hideExample closes whatever panel is showing, then
     * showExample requeries and reloads. The download tasks and every edit dialog post it after
     * writing to the database.
     */
    final Handler mWebViewHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    hideExample();
                    showExample();
                    break;
            }
        }
    };
    /**
     * Last word map received with REQUEST_PASS_CURRENT_DATA. DISPLAY_DICT_SEARCH_RESULT_PRONUN
     * reads from it, so that message only shows the right word if the data message for the same
     * word came first.
     */
    HashMap<String, Object> m = new HashMap<String, Object>();

    /**
     * Created in a field initializer during construction on the main thread, so it handles
     * messages on the main looper and may touch views directly. mContext is stored but the handler
     * calls the outer activity's methods.
     */
    class IncomingHandler extends android.os.Handler {
        public Context mContext;

        public IncomingHandler(Context ctx) {
            mContext = ctx;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DIC_COMPLETE:
                    showDialog(DIALOG_COMPLETE);
                    break;
                case IS_PLAYING_NOW:
                    // When autoplay is off the service stops after each word. Fading the forward
                    // button in and out hints that the user must advance by hand, and the buttons
                    // are then set to the paused state.
                    if (!mPref.getBoolean("autoplay", true)) {
                        mButtonFF.startAnimation(mAniFadeinout);
                    }
                    pauseRobotWihoutThread();
                    break;
                case DISPLAY_DIC_INVALID:
                    showDialog(TTS_SETTING);
                    break;
                case REQUEST_PASS_CURRENT_DATA:
                    // Unchecked cast of the service's map. The keys ID, STARRED and BLOCKED are
                    // unboxed to primitives below, so they must be present; ENG, HAN, PRONUN and
                    // EXAMPLE may be missing and show as empty.
                    m = (HashMap<String, Object>) msg.obj;

                    String source = (String) m.get("ENG");
                    // PRONUN may be null or a non-String value. It becomes "" or its string form,
                    // and mBlindedPronun keeps it so blind mode can reveal it later.
                    String pronun = StringUtils
                            .defaultString(m.get("PRONUN") == null ? ""
                                    : "" + m.get("PRONUN"));
                    mBlindedPronun = pronun;
                    String target = (String) m.get("HAN");
                    Boolean starred = (Boolean) m.get("STARRED");
                    Boolean blocked = (Boolean) m.get("BLOCKED");
                    // Reverse mode shows the second-language text as the question and the English
                    // word as the answer. The pronunciation belongs to the English word, so it is
                    // hidden while the question is shown.
                    if (mPref.getBoolean("reverse", false)) {
                        source = (String) m.get("HAN");
                        target = (String) m.get("ENG");
                        mTextViewPronun.setVisibility(View.INVISIBLE);
                    } else {
                        if (mPref.getBoolean("showpronun", true)) {
                            mTextViewPronun.setVisibility(View.VISIBLE);
                        } else {
                            mTextViewPronun.setVisibility(View.GONE);
                        }
                    }

                    // The row id is stored as the source view's content description, which keeps
                    // it with the word on screen without a separate field.
                    int id = (Integer) m.get("ID");
                    mTextViewExample.setTextColor(getResources().getColor(
                            Theme.COLOR_TEXT));
                    mTextViewExample.setText((String) m.get("EXAMPLE"));
                    if (mPref.getBoolean("showexample", true)) {
                        mTextViewExample.setVisibility(View.VISIBLE);
                    } else {
                        mTextViewExample.setVisibility(View.GONE);
                    }

                    // The blocked flag only drives the block toggle's checked state; both branches
                    // set the same text color.
                    if (blocked) {
                        mTextViewSource.setTextColor(getResources().getColor(
                                Theme.COLOR_TEXT));
                        mButtonBlock.setChecked(true);
                    } else {
                        mTextViewSource.setTextColor(getResources().getColor(
                                Theme.COLOR_TEXT));
                        mButtonBlock.setChecked(false);
                    }
                    if (starred) {
                        mTextViewSource.setTextColor(getResources().getColor(
                                Theme.COLOR_TEXT));
                        mButtonStar.setChecked(true);
                    } else {
                        mButtonStar.setChecked(false);
                    }

                    mTextViewPronun.setTextColor(getResources().getColor(
                            Theme.COLOR_TEXT));
                    // Pronunciation strings may contain HTML markup, so they are rendered through
                    // Html.fromHtml rather than set as plain text.
                    mTextViewPronun.setText(Html.fromHtml(pronun));

                    mTextViewSource.setText(source);
                    mTextViewSource.setContentDescription(String.valueOf(id));
                    mTextViewSource.setVisibility(View.VISIBLE);
                    if (mPref.getBoolean("animation", true)) {
                        mTextViewSource
                                .startAnimation(mAniSlideToRight);
                    }
                    // The answer is put in place but kept INVISIBLE until
                    // DISPLAY_DICT_SEARCH_RESULT_PRONUN arrives. Its content description holds the
                    // real text, which getEng, getHan and the toggles read when the visible text
                    // is a blind-mode prompt.
                    mTextViewTarget.setText(target);
                    mTextViewTarget.setContentDescription(target);
                    mTextViewTarget.setVisibility(View.INVISIBLE);

                    break;

                // Second stage of a word: the answer is revealed. It is read from the map stored
                // by the previous data message, with ENG or HAN chosen by reverse mode.
                case DISPLAY_DICT_SEARCH_RESULT_PRONUN:
                    String pronunOnly = StringUtils
                            .defaultString(m.get("PRONUN") == null ? ""
                                    : "" + m.get("PRONUN"));
                    String targetOnly;
                    if (mPref.getBoolean("reverse", false)) {
                        targetOnly = (String) m.get("ENG");
                    } else {
                        targetOnly = (String) m.get("HAN");
                    }

                    // In blind mode the target view shows a fixed prompt instead of the answer.
                    // The answer and pronunciation go into mBlindedText and mBlindedPronun, and a
                    // touch on the bottom area (checkBlind) brings them back.
                    if (mPref.getBoolean("blind", false)) {
                        mTextViewTarget.setText("? 여기를 클릭하세요");
                        mTextViewTarget.setVisibility(View.VISIBLE);
                        mBlindedText = targetOnly;
                        mBlindedPronun = pronunOnly;
                        mTextViewTarget
                                .setContentDescription(mBlindedText);
                    } else {
                        mTextViewTarget.setText(targetOnly);
                        mTextViewTarget.setVisibility(View.VISIBLE);
                        if (mPref.getBoolean("showpronun", true)) {
                            mTextViewPronun.setVisibility(View.VISIBLE);
                        } else {
                            mTextViewPronun.setVisibility(View.GONE);
                        }

                        if (mPref.getBoolean("animation", true)) {
                            mTextViewTarget
                                    .startAnimation(mAniSlideToLeft);
                        }
                    }

                    break;

                // The service has moved Data.mIndex. The bar and the "n/m" label are redrawn from
                // the shared index and last index.
                case REFRESH_SEEKBAR:
                    setSeekBarInfo(GoingPlayerService.Data.mIndex,
                            GoingPlayerService.Data.mMaxIndex);
                    break;
                case TTS_IS_INVALID:
                    if (!mDonCare)
                        showDialog(AUTOPLAY_FALSE);
                    break;

                // The service finished loading a list. Without "continue" the index saved in
                // mLastIndex is restored first. With a passed list name, setAllCurrentInfo then
                // resets the index to 0: for example, mLastIndex 7 and a passed name give mIndex 7
                // and then 0.
                case GoingPlayerService.MYACTION_INIT_OK:
                    if (!mPref.getBoolean("continue", false)) {
                        GoingPlayerService.Data.mIndex = mLastIndex;
                    }
                    if (passedVocaName != null) {
                        GoingPlayerService.Data.mSelectedVocaName = passedVocaName;
                        setAllCurrentInfo(passedVocaName, 0,
                                GoingPlayerService.Data.mEngList.size() - 1);
                    } else {
                        refreshCurrentInfo();
                    }
                    // Picks the button state from the loaded list: an empty list (mMaxIndex below
                    // 0) disables playback, status 1 shows playing controls, anything else shows
                    // paused ones.
                    checkDicSizeAndSetButtons();
                    // Each count starts at 0 and stays 0 if its shared list throws, for instance
                    // while it has not been created yet.
                    int nBlocked = 0;
                    int nStarred = 0;
                    int nQuiz = 0;
                    try {
                        nBlocked = GoingPlayerService.Data.mBlockedList
                                .size();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("SmartVocaPlayerActivity", new StringBuilder()
                                .append(e.getMessage()).toString());
                    }
                    try {
                        nStarred = GoingPlayerService.Data.mStarredList
                                .size();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("SmartVocaPlayerActivity", new StringBuilder()
                                .append(e.getMessage()).toString());
                    }

                    try {
                        nQuiz = GoingPlayerService.Data.mQuizList.size();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("SmartVocaPlayerActivity", new StringBuilder()
                                .append(e.getMessage()).toString());
                    }
                    // Menu items are only assigned in onCreateOptionsMenu, so before the menu is
                    // first built this throws and is swallowed. Titles are the condensed title
                    // plus the count, for example "Starred" with 4 gives "Starred(4)".
                    try {
                        mBlockedMenuItem
                                .setTitle(mBlockedMenuItem.getTitleCondensed()
                                        + "(" + nBlocked + ")");
                        mStarredMenuItem
                                .setTitle(mStarredMenuItem.getTitleCondensed()
                                        + "(" + nStarred + ")");
                        mQuizMenuItem
                                .setTitle(mQuizMenuItem.getTitleCondensed()
                                        + "(" + nQuiz + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Accepted and ignored; onResume sends MSG_SET_VALUE to the service, and an echo
                // of it needs no handling.
                case GoingPlayerService.MSG_SET_VALUE:
                    break;
                case ASK_INSTALL_TTS_DATA:
                    showDialog(TTS_INSTALL);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Closes whichever overlay covers the main word canvas. If the example panel is up it turns
     * 180 to 360 degrees about its centre and then gives way to the canvas. If only the help layer
     * is up, the help layer is hidden and the canvas slides in.
     */
    private void hideExample() {
        if (mSlide.getVisibility() != View.VISIBLE
                && mExampleView.getVisibility() == View.VISIBLE) {
            mButtonSearch.setText(getString(R.string.label_more));
            Ani3dRotate = new Rotate3dAnimation(180,
                    360, mExampleView.getWidth() / 2, mExampleView.getHeight() / 2, 0,
                    false);
            Ani3dRotate.setDuration(500);
            Ani3dRotate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The final state (panel and WebView gone, canvas visible, help hidden) is
                    // applied only when the rotation ends, so the panel stays visible while it
                    // turns.
                    mExampleView.startAnimation(mAniFadeout);
                    mExampleView.setVisibility(View.GONE);
                    mExample.setVisibility(View.GONE);
                    mSlide.setVisibility(View.VISIBLE);
                    mHelp.setVisibility(View.GONE);
                }
            });
            // With the "animation" preference off, the same final state is applied at once with
            // just the fade-out.
            if (mPref.getBoolean("animation", true)) {
                mExampleView.startAnimation(Ani3dRotate);
            } else {
                mExampleView.startAnimation(mAniFadeout);
                mExampleView.setVisibility(View.GONE);
                mExample.setVisibility(View.GONE);
                mSlide.setVisibility(View.VISIBLE);
                mHelp.setVisibility(View.GONE);
            }
        } else if (mHelp.getVisibility() == View.VISIBLE) {
            mButtonSearch.setText(getString(R.string.label_more));
            Ani3dRotate = new Rotate3dAnimation(180,
                    360, mSlide.getWidth() / 2, mSlide.getHeight() / 2, 0,
                    false);
            Ani3dRotate.setDuration(500);
            Ani3dRotate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });

            // Help-layer case: no rotation is started here; the canvas simply slides in from the
            // side.
            mHelp.setVisibility(View.GONE);
            mSlide.setVisibility(View.VISIBLE);
            mSlide.startAnimation(mAniSlideToLeft);

        }

    }

    /**
     * Same as hideExample, but the example panel always rotates out whatever the "animation"
     * preference says.
     */
    private void hideExample2() {
        if (mSlide.getVisibility() != View.VISIBLE
                && mExampleView.getVisibility() == View.VISIBLE) {
            mButtonSearch.setText(getString(R.string.label_more));
            Ani3dRotate = new Rotate3dAnimation(180,
                    360, mExampleView.getWidth() / 2, mExampleView.getHeight() / 2, 0,
                    false);
            Ani3dRotate.setDuration(500);
            Ani3dRotate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mExampleView.startAnimation(mAniFadeout);
                    mExampleView.setVisibility(View.GONE);
                    mExample.setVisibility(View.GONE);
                    mSlide.setVisibility(View.VISIBLE);
                    mHelp.setVisibility(View.GONE);
                }
            });
            mExampleView.startAnimation(Ani3dRotate);
        } else if (mHelp.getVisibility() == View.VISIBLE) {
            mButtonSearch.setText(getString(R.string.label_more));
            Ani3dRotate = new Rotate3dAnimation(180,
                    360, mSlide.getWidth() / 2, mSlide.getHeight() / 2, 0,
                    false);
            Ani3dRotate.setDuration(500);
            Ani3dRotate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });

            mHelp.setVisibility(View.GONE);
            mSlide.setVisibility(View.VISIBLE);
            mSlide.startAnimation(mAniSlideToLeft);

        }

    }

    /**
     * The search button's handler. If the word canvas is showing, the example page opens;
     * otherwise the panel rotates out. Unlike hideExample, the help layer is left as it is.
     */
    private void toggleExample() {

        if (mSlide.getVisibility() == View.VISIBLE) {
            showExample();
        } else {
            mButtonSearch.setText(getString(R.string.label_more));

            Ani3dRotate = new Rotate3dAnimation(180,
                    360, mExampleView.getWidth() / 2, mExampleView.getHeight() / 2, 0,
                    false);
            Ani3dRotate.setDuration(500);
            Ani3dRotate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mExampleView.startAnimation(mAniFadeout);
                    mExampleView.setVisibility(View.GONE);
                    mExample.setVisibility(View.GONE);
                    mSlide.setVisibility(View.VISIBLE);
                }
            });
            // Without animation the panel is hidden immediately, reaching the same end state as
            // the rotation's end listener.
            if (mPref.getBoolean("animation", true)) {
                mExampleView.startAnimation(Ani3dRotate);
            } else {
                mExampleView.startAnimation(mAniFadeout);
                mExampleView.setVisibility(View.GONE);
                mExample.setVisibility(View.GONE);
                mSlide.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Loads a fixed remote start page into the example WebView.
     */
    private void showNaver() {
        // A remote page runs no script, so it cannot reach the "runActivity" interface.
        mExample.getSettings().setJavaScriptEnabled(false);
        mExample.loadUrl("http://www.naver.com");
    }

    /**
     * Builds and shows the example page for the current word. The page holds the word, its
     * pronunciation, its main meaning with an edit link, and every stored extra meaning and
     * example with edit and add links. It is loaded as local HTML, and its links call back into
     * JsInterface through window.runActivity.
     */
    private void showExample() {
        mButtonSearch.setText(getString(R.string.label_back));
        mExampleView.setVisibility(View.VISIBLE);
        mExample.setVisibility(View.VISIBLE);
        // Before the first layout the panel width is 0, so 480 is used to find the pivot: a width
        // of 0 gives a pivot x of 240, a measured width of 720 gives 360.
        Ani3dRotate = new Rotate3dAnimation(180,
                0, (mExampleView.getWidth() == 0 ? 480 : mExampleView.getWidth()) / 2,
                mExampleView.getHeight() / 2, 0, false);
        Ani3dRotate.setDuration(500);
        Ani3dRotate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        if (mPref.getBoolean("animation", true)) {
            mExampleView.startAnimation(Ani3dRotate);
        }
        // getEng and getHan read whichever view holds each language for the current reverse and
        // blind settings, so the page always describes the English word and its meaning.
        String q = getEng();
        String h = getHan();
        // Both URIs go to this app's own content provider. The last path segment from DbProvider
        // picks the meaning or example table.
        final Uri DIC_EXAMPLE_URI = Uri
                .parse("content://com.evvovex.android.app.smartvoca_labs/"
                        + DbProvider.EXAMPLE_PATH);
        final Uri DIC_MEAN_URI = Uri
                .parse("content://com.evvovex.android.app.smartvoca_labs/"
                        + DbProvider.MEAN_PATH);
        try {

            ContentValues cv;
            cv = new ContentValues();
            cv.put("example", StringUtils.trim(q));
            String header = "<head><meta charset='utf-8' /><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=yes\" />"
                    + "<style>@font-face {font-family:'pronun' ;src: url('file:///android_asset/lsansuni.ttf');} "
                    + " body{font-family:'pronun'; background-color: "
                            + "#fffcfdfd"
                            + "; color:#ff222222"
                            + ";font-size:12px"
                            + "}</style></head>";
            String br = "<br/>";
            String hr = "<hr/>";

            String s1 = "<a style='margin: 3px;margin-left: 3px' target='_blank' href=\""
                    + getString(R.string.dic_url) + StringEscapeUtils.escapeHtml(q) + "\">네이버 사전</a>";
            // The two buttons call downloadGoogleDic with "one" (fetch everything for this word)
            // or "pronun" (sound and pronunciation only). The word is HTML-escaped. The
            // pronunciation passes through fromHtml and toHtml, so its markup is re-serialised
            // instead of inserted raw.
            String dataHeader = "<body> <div>길게 누르면 네이버 사전으로 이동합니다 <br/>"
                    + getString(R.string.label_link_twice)
                    + "<br/>"
                    + "<button onclick='javascript:window.runActivity.downloadGoogleDic(\"one\");'>현재단어 동기화</button>"
                    + "<button onclick='javascript:window.runActivity.downloadGoogleDic(\"pronun\");'>발음만 동기화</button>"
                    + "<div>"
                    + "<b style='font-size:19px'>" + StringEscapeUtils.escapeHtml(q) + "</b>" + br
                    + Html.toHtml(Html.fromHtml(StringUtils.defaultString(mBlindedPronun)));

            // The main meaning comes from the view, not the database, and its edit link opens
            // onEditMeanClick.
            dataHeader += "<p><b style='font-size:15px'>" + StringEscapeUtils.escapeHtml(h) + "</b>"
                    + "&nbsp;<a href='javascript:window.runActivity.onEditMeanClick();'>["
                    + getString(R.string.label_edit) + "]</a></p>";

            String contents = "";
            int dataCount = 0;
            contents += "<p>뜻"
                    + "&nbsp;<a "
                    + "href='javascript:window.runActivity.onAddAdditionalMeanClick();"
                    + "return false;'>[" + getString(R.string.label_add)
                    + "]</a></p>";
            // The word is the only selection argument with a null selection, so the provider's
            // query for this path decides how it filters. Column 0 is the text and column 1 the
            // row id used by the edit link.
            Cursor c2 = getContentResolver().query(
                    DIC_MEAN_URI,
                    null,
                    null,
                    new String[] {
                        q
                    }, null);

            // stored text is escaped for the HTML body and for the JS string argument
            while (c2.moveToNext()) {
                // Order matters for a value like It's: escapeJavaScript gives It\'s, escapeHtml
                // leaves the apostrophe alone, and the replace gives It\&#39;s. The browser
                // decodes the single-quoted attribute back to It\'s, and the script sees It's. The
                // id in column 1 is appended unquoted, so it arrives as the numeric _id argument.
                contents +=
                "<p>-<span>"
                        + StringEscapeUtils.escapeHtml(c2.getString(0))
                        + "</span>"
                        + "&nbsp;<a "
                        + "href='javascript:window.runActivity.onEditAdditionalMeanClick(\""
                        + StringUtils.replace(StringEscapeUtils.escapeHtml(
                                StringEscapeUtils.escapeJavaScript(c2.getString(0))), "'", "&#39;")
                        + "\""
                        + "," + c2.getString(1) + "" + ");'>["
                        + getString(R.string.label_edit) + "]</a></p>";
            }
            // Counts meaning rows and example rows together; only when both are zero is the
            // "nothing" body used.
            dataCount += c2.getCount();
            contents += "<hr/><p>" + getString(R.string.label_example)
                    + " &nbsp;<a "
                    + "href='javascript:window.runActivity.onAddAdditionalExampleClick();"
                    + "return false;'>[" + getString(R.string.label_add)
                    + "]</a></p>";
            // Example rows are queried and linked in the same way as the meanings above, with
            // their edit links going to onEditAdditionalExampleClick.
            Cursor c = getContentResolver().query(
                    DIC_EXAMPLE_URI,
                    null,
                    null,
                    new String[] {
                        q
                    }, null);

            while (c.moveToNext()) {
                contents +=
                "<p>-<span>"
                        + StringEscapeUtils.escapeHtml(c.getString(0))
                        + "</span>"
                        + "&nbsp;<a "
                        + "href='javascript:window.runActivity.onEditAdditionalExampleClick(\""
                        + StringUtils.replace(StringEscapeUtils.escapeHtml(
                                StringEscapeUtils.escapeJavaScript(c.getString(0))), "'", "&#39;")
                        + "\""
                        + "," + c.getString(1) + "" + ");'>["
                        + getString(R.string.label_edit) + "]</a></p>";
            }
            dataCount += c.getCount();
            c.close();
            c2.close();
            String etcDic = "";
            etcDic += br;

            String dataFooter = "</body>";
            // When there are no meanings and no examples, contents is replaced outright, so the
            // page also loses its two add links: 0 meanings plus 0 examples shows only "nothing".
            if (dataCount == 0) {
                contents = "<span style='color:red'>nothing<span>" + br;
            }

            if (dataCount != 0) {
                contents += br;
            }
            // The same HTML is kept in mExampleUrl and loaded below.
            mExampleUrl = header + dataHeader + hr + contents + hr + etcDic
                    + dataFooter;

            // The generated page's buttons need script again after a remote page.
            mExample.getSettings().setJavaScriptEnabled(true);
            // Loaded with an asset base URL so the font URL in the header resolves; scrollTo puts
            // the reader back at the top after a rebuild.
            mExample.loadDataWithBaseURL("file:///android_asset/",
                    header + dataHeader + hr + contents + hr + etcDic
                            + dataFooter, "text/html", "utf-8", null);
            mExample.scrollTo(0, 0);

        } catch (Exception e) {
            // Any failure while querying or building (for example a null cursor) leaves the
            // WebView with its previous page, but the canvas is still hidden below.
            e.printStackTrace();
        }

        // Hiding the canvas is what later makes toggleExample and hideExample treat the example
        // panel as open.
        mSlide.setVisibility(View.GONE);
    }

    /**
     * Variant of toggleExample that opens the external dictionary page for the word in the WebView
     * instead of the local page. The word is the dictionary URL resource plus the source text, or
     * the target's content description in reverse mode so blind prompts are not searched.
     */
    private void toggleExample2() {

        if (mSlide.getVisibility() == View.VISIBLE) {
            mButtonSearch.setText(getString(R.string.label_back));

            mExampleView.setVisibility(View.VISIBLE);
            mExample.setVisibility(View.VISIBLE);
            Ani3dRotate = new Rotate3dAnimation(180,
                    0,
                    (mExampleView.getWidth() == 0 ? 480 : mExampleView
                            .getWidth()) / 2,
                    mExampleView.getHeight() / 2, 0, false);
            Ani3dRotate.setDuration(500);
            String u = getString(R.string.dic_url)
                    + mTextViewSource.getText().toString();
            if (mPref.getBoolean("reverse", false)) {
                u = getString(R.string.dic_url)
                        + mTextViewTarget.getContentDescription().toString();
            }
            Uri uri = Uri.parse(u);

            mSlide.setVisibility(View.GONE);
            mExample.setBackgroundColor(0xFFFFFFFF);
            // A remote page runs no script, so it cannot reach the "runActivity" interface.
            mExample.getSettings().setJavaScriptEnabled(false);
            mExample.loadUrl(uri.toString());
            // The rotation starts at 180 degrees and ends at 0, so the panel turns into view while
            // the page loads.
            mExampleView.startAnimation(Ani3dRotate);
        } else {
            mButtonSearch.setText(getString(R.string.label_more));

            Ani3dRotate = new Rotate3dAnimation(180,
                    360, mExampleView.getWidth() / 2, mExampleView.getHeight() / 2, 0,
                    false);
            Ani3dRotate.setDuration(500);
            Ani3dRotate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mExampleView.startAnimation(mAniFadeout);
                    mExampleView.setVisibility(View.GONE);
                    mExample.setVisibility(View.GONE);
                    mSlide.setVisibility(View.VISIBLE);
                }
            });

            mExampleView.startAnimation(Ani3dRotate);
        }

    }

    /**
     * The layout is rebuilt for the new configuration by calling the private onCreate(), which
     * inflates fresh views. The visible texts are copied out first and written back at the end,
     * because the new views start empty.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String source = "" + mTextViewSource.getText();
        String target = "" + mTextViewTarget.getText();
        String example = "" + mTextViewExample.getText();
        String pronun = "" + mTextViewPronun.getText();

        // Saves the current index under the selected list's id before the rebuild, as onPause
        // does.
        savePrefs();
        // onResumeLocally then reapplies fonts, theme and toggles to the new views without
        // registering with the service again.
        onCreate();
        onResumeLocally();
        if (mViewConfig.getVisibility() == View.VISIBLE)
            mViewConfig.setVisibility(View.VISIBLE);

        // Status 1 restores the playing controls. Otherwise play and then pause runs hideExample
        // and enables the top toolbar, then leaves the paused button states.
        if (1 == GoingPlayerService.status)
            playRobotWihoutThread();
        else {
            playRobotWihoutThread();
            pauseRobotWihoutThread();
        }

        refreshCurrentInfo();

        mTextViewSource.setText(source);
        mTextViewTarget.setText(target);
        mTextViewExample.setText(example);
        mTextViewPronun.setText(pronun);

    }

    /**
     * Window features must be requested before any content view is set. setContentView only
     * happens inside the private onCreate() called after these two lines.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        onCreate();
    }

    /**
     * Opens the options menu as soon as the window is attached and closes it after 1.5 s. The
     * timer's tick interval equals its length, so only onFinish does anything. onCreateOptionsMenu
     * calls pauseRobot, so this first opening also pauses playback.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.openOptionsMenu();

        mViewConfig.setVisibility(View.GONE);

        new CountDownTimer(1500, 1500) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // 카운트가 종료되면 실행됩니다.
                closeOptionsMenu();
            }
        }.start();
    }

    /**
     * Reapplies every preference to the views, then registers this activity with the service
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();

        checkBlind();
        checkFontSize();
        checkBackground();
        checkTheme();
        checkConfig();
        checkProgramerClicked();

        // Unregister comes first so the service does not hold an older registration from an
        // earlier resume. The register message carries mMessenger as replyTo and passedList as
        // obj. MSG_SET_VALUE carries this instance's hashCode in arg1.
        try {
            MainActivity.mService
                    .send(android.os.Message.obtain(null, GoingPlayerService.MSG_UNREGISTER_CLIENT));

            android.os.Message msg = android.os.Message.obtain(null, GoingPlayerService.MSG_REGISTER_CLIENT);
            msg.replyTo = mMessenger;
            // Send the content list
            msg.obj = passedList;
            MainActivity.mService.send(msg);
            msg = android.os.Message.obtain(null, GoingPlayerService.MSG_SET_VALUE,
                    hashCode(), 0);
            MainActivity.mService.send(msg);

        } catch (Exception e) {
            Log.e("SmartVocaPlayerActivity", new StringBuilder().append(
                    e.getMessage()).toString());
            // Any failure, including a null MainActivity.mService, ends here. The toast duration 1
            // is Toast.LENGTH_LONG.
            Toast.makeText(
                            this,
                            "Repeat 서비스를 초기화할 수 없습니다. 지원하지 않는 기종이거나 일시적으로 사용할 수 없습니다. 재시작을 해보세요",
                            1).show();
        }

        Log.d("Activity", "onResume()");
    }

    /**
     * Same view refresh as onResume but without the service messages. onConfigurationChanged uses
     * it after rebuilding the layout.
     */
    public void onResumeLocally() {
        super.onResume();

        checkBlind();
        checkFontSize();
        checkBackground();
        checkTheme();
        checkConfig();
        checkProgramerClicked();

        Log.d("Activity", "onResumeLocally()");
    }

    /**
     * Saves the index first. Playback is paused unless the "background" preference is on and the
     * service is running; with background on and status 0 it is paused anyway.
     */
    @Override
    public void onPause() {
        super.onPause();
        savePrefs();
        if (!mPref.getBoolean("background", false)) {
            pauseRobot();
        } else {
            if (GoingPlayerService.status == 0) {
                pauseRobot();
            }
        }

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
        Log.d("SmartVocaPlayerActivity", "onDestory");
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
    }

    /**
     * The activity runs embedded in a parent activity, so the extras come from the parent's
     * intent. If there is no parent, the exception is swallowed and both fields keep their
     * previous values.
     */
    private void checkPassedData() {
        try {
            Intent intent = getParent().getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                passedVocaName = StringUtils.defaultString((String) extras
                        .get("CURRENT_DIC_NAME"));
                passedList = (List<Map<String, String>>) extras
                        .get("PASSED_LIST");
            } else {
                passedVocaName = null;
                passedList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These resource names are compared with the selected list's name in
     * setCurrentListAndInfo(int) to choose the blocked or recent table.
     */
    private void setDefaultStrings() {
        RECENT_VOCA_NAME = getString(R.string.name_recent_voca);
        STARRED_VOCA_NAME = getString(R.string.name_starred_voca);
        BLOCKED_VOCA_NAME = getString(R.string.name_blocked_voca);
        MSG_CONNECTION_ERROR = getString(R.string.msg_connection_error);
    }

    /**
     * Loads the animations and binds every view of the freshly inflated layout. The top toolbar
     * (search, block, star, speak) starts disabled; playRobotWihoutThread enables it.
     */
    private void setWidgets() {

        mAniSlideToRight = AnimationUtils.loadAnimation(this,
                R.anim.slide_right);
        mAniSlideToLeft = AnimationUtils.loadAnimation(this, R.anim.slide_left);
        mAniFadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        mAniFadeinout = AnimationUtils.loadAnimation(this, R.anim.fade_in_out);
        mAniShake = AnimationUtils.loadAnimation(this, R.anim.shake);

        mTextViewSource = (TextView) findViewById(R.id.textview_source);
        mTextViewPronun = (TextView) findViewById(R.id.textview_pronun);
        mTextViewExample = (TextView) findViewById(R.id.textview_example);

        // The pronunciation view uses the same asset font as the example page, so phonetic symbols
        // look the same in both.
        Typeface face = Typeface.createFromAsset(getAssets(), "lsansuni.ttf");
        mTextViewPronun.setTypeface(face);

        mTextViewTarget = (TextView) findViewById(R.id.textview_target);
        mLinearBottom = (View) findViewById(R.id.linear_bottom);

        mTextViewMore2 = (TextView) findViewById(R.id.textviewMore2);
        mTextviewPlay2 = (TextView) findViewById(R.id.textviewPlay2);

        mTextviewNotice = (TextView) findViewById(R.id.textview_notice);
        mTextViewCurrentVoca = (TextView) findViewById(R.id.textview_current_voca);

        // The header starts with the passed list name; setSeekBarInfo later replaces it with the
        // loaded list's name.
        mTextViewCurrentVoca.setText(passedVocaName);

        mButtonPlay = (ImageButton) findViewById(R.id.buttonPlay);
        mImageButtonSpeak = (ImageButton) findViewById(R.id.ImageButtonSpeak);
        mButtonPlay2 = (ImageButton) findViewById(R.id.buttonPlay2);
        buttonMore2 = (ImageButton) findViewById(R.id.buttonMore2);
        mButtonPause = (ImageButton) findViewById(R.id.buttonPause);
        mButtonFF = (ImageButton) findViewById(R.id.buttonFF);
        mButtonREW = (ImageButton) findViewById(R.id.buttonREW);
        mButtonDialog = (ImageButton) findViewById(R.id.buttonVolume);
        mButtonConfig = (ImageButton) findViewById(R.id.button_config);
        mViewConfig = (View) findViewById(R.id.context_menu);
        mExampleView = (View) findViewById(R.id.smart_voca_player_example);
        mExample = (WebView) findViewById(R.id.example);
        mExample.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mExample.setScrollContainer(true);
        mButtonSearch = (Button) findViewById(R.id.ImageButtonYes);
        mButtonSearch.setEnabled(false);

        mButtonBlock = (ToggleButton) findViewById(R.id.ImageButtonNo);
        mButtonReverse = (ToggleButton) findViewById(R.id.button_reverse);
        // These initial checked states use false as the default for speak and autoplay.
        // checkConfig, run on every resume, sets them again with default true.
        mButtonReverse.setChecked(mPref.getBoolean("reverse", false));
        mButtonRandom = (ToggleButton) findViewById(R.id.button_random);
        mButtonRandom.setChecked(mPref.getBoolean("random", false));
        mButtonBlind = (ToggleButton) findViewById(R.id.button_blind);
        mButtonBlind.setChecked(mPref.getBoolean("blind", false));
        mButtonSpeak = (ToggleButton) findViewById(R.id.button_speak);
        mButtonSpeak.setChecked(mPref.getBoolean("speak", false));
        mButtonAutoplay = (ToggleButton) findViewById(R.id.button_autoplay);
        mButtonAutoplay.setChecked(mPref.getBoolean("autoplay", false));

        mButtonStar = (StarToggleButton) findViewById(R.id.ToggleButtonStarred);

        mButtonBlock.setEnabled(false);
        mButtonStar.setEnabled(false);

        mImageButtonSpeak.setEnabled(false);

        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mBackText = (TextView) findViewById(R.id.textBackValue);
        mHelp = findViewById(R.id.help_layer);
        mSlide = findViewById(R.id.smart_voca_player_canvas);

        // Script stays on for the locally generated page, whose buttons and links call
        // window.runActivity; the remote-page loaders turn it off.
        mExample.getSettings().setJavaScriptEnabled(true);

        // Built before layout, so the pivot is 0,0. Every later use replaces it with a new
        // rotation measured at that moment.
        Ani3dRotate = new Rotate3dAnimation(-90, 0,
                mExampleView.getWidth() / 2, mExampleView.getHeight() / 2, 0,
                false);
    }

    /**
     * Returns the English word of the current card. Normally it is the source text. In reverse
     * mode it is the target, taken from the content description in blind mode because the visible
     * text may be the prompt: reverse plus blind with "apple" stored gives "apple".
     */
    private String getEng() {
        String q;
        if (mPref.getBoolean("reverse", false)) {
            if (mPref.getBoolean("blind", false)) {
                q = "" + mTextViewTarget.getContentDescription();
            } else {
                q = "" + mTextViewTarget.getText();
            }
        } else {
            q = "" + mTextViewSource.getText();
        }
        return q;
    }

    /**
     * Inverse of getEng. In reverse mode it also updates mBlindedText, so a later blind reveal
     * shows the new word.
     */
    private void setEng(String q) {
        if (mPref.getBoolean("reverse", false)) {
            mTextViewTarget.setText(q);
            mTextViewTarget.setContentDescription(q);
            mBlindedText = q;
        } else {
            mTextViewSource.setText(q);
        }
    }

    /**
     * Returns the meaning side of the card, mirroring getEng.
     */
    private String getHan() {
        String q;
        if (!mPref.getBoolean("reverse", false)) {
            if (mPref.getBoolean("blind", false)) {
                q = "" + mTextViewTarget.getContentDescription();
            } else {
                q = "" + mTextViewTarget.getText();
            }
        } else {
            q = "" + mTextViewSource.getText();
        }
        // When the text holds a fixed prompt phrase instead of a real meaning, it returns "", so
        // that phrase is never stored or searched as a meaning.
        if (StringUtils.contains(q, "구글사전 동기화를 하세요")) {
            q = "";
        }
        return q;
    }

    /**
     * Writes the meaning into the right view for the current mode and into the service's mHanList
     * at Data.mIndex, so replay shows the new text. mIndex must be a valid index of mHanList or
     * set() throws.
     */
    private void setHan(String q) {
        if (mPref.getBoolean("reverse", false)) {
            mTextViewSource.setText(q);
        } else {
            mBlindedText = q;
            mTextViewTarget.setText(q);
            mTextViewTarget.setContentDescription(q);
        }
        GoingPlayerService.Data.mHanList.set(GoingPlayerService.Data.mIndex, q);
    }

    /**
     * Shows or hides the settings toggle panel.
     */
    private void toggleContextMenu() {
        if (mViewConfig.getVisibility() != View.VISIBLE) {
            mViewConfig.setVisibility(View.VISIBLE);
        } else {
            mViewConfig.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every control. Playback buttons only send commands to the service; the toggles write
     * preferences; block and star write the database and the shared lists.
     */
    private void setClickListners() {

        mButtonPause.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                pauseRobot();
            }
        });

        // Starting playback also reveals the settings toggle panel.
        mButtonPlay.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                mViewConfig.setVisibility(View.VISIBLE);
                playRobot();
            }
        });

        mImageButtonSpeak.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {

                speak();

            }
        });

        mButtonPlay2.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {

                mViewConfig.setVisibility(View.VISIBLE);
                playRobot();
            }
        });

        mButtonREW.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                rewRobot();
            }
        });

        mButtonFF.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                ffRobot();
            }
        });

        // Pauses, saves the current index under the selected list id (the same key savePrefs
        // uses), then removes and re-shows the list dialog. Removing it forces onCreateDialog to
        // rebuild it with the current "choiceItem".
        mButtonDialog.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {

                pauseRobot();
                SharedPreferences.Editor edit = mPref.edit();
                edit.putInt(String.valueOf(mPref.getInt("SelectedVoca", 0)),
                        GoingPlayerService.Data.mIndex);
                edit.commit();
                removeDialog(DIALOG_SELECTVOCA);
                showDialog(DIALOG_SELECTVOCA);
            }
        });

        mButtonConfig.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                toggleContextMenu();
            }
        });

        buttonMore2.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View view) {
                pauseRobot();
                SharedPreferences.Editor edit = mPref.edit();
                edit.putInt(String.valueOf(mPref.getInt("SelectedVoca", 0)),
                        GoingPlayerService.Data.mIndex);
                edit.commit();
                removeDialog(DIALOG_SELECTVOCA);
                showDialog(DIALOG_SELECTVOCA);
            }
        });

        // Each toggle commits its checked state to the preference of the same name. The message
        // handler and the other methods read that preference the next time they run.
        mButtonReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor edit = mPref.edit();
                edit.putBoolean("reverse", mButtonReverse.isChecked());
                edit.commit();
            }
        });

        mButtonRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor edit = mPref.edit();
                edit.putBoolean("random", mButtonRandom.isChecked());
                edit.commit();
            }
        });

        mButtonBlind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor edit = mPref.edit();
                edit.putBoolean("blind", mButtonBlind.isChecked());
                edit.commit();
            }
        });

        mButtonSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor edit = mPref.edit();
                edit.putBoolean("speak", mButtonSpeak.isChecked());
                edit.commit();
            }
        });

        mButtonAutoplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor edit = mPref.edit();
                edit.putBoolean("autoplay", mButtonAutoplay.isChecked());
                edit.commit();
            }
        });

        // By the time onClick runs, ToggleButton has already flipped its state, so isChecked() is
        // the new state. s is always the English word and t the meaning, whatever reverse and
        // blind mode are showing.
        mButtonBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = null;
                String t = null;
                if (!mPref.getBoolean("reverse", false)) {
                    s = mTextViewSource.getText().toString();
                    if (mPref.getBoolean("blind", false)) {
                        t = mTextViewTarget.getContentDescription().toString();
                    } else {
                        t = mTextViewTarget.getText().toString();
                    }
                } else {
                    t = mTextViewSource.getText().toString();
                    if (mPref.getBoolean("blind", false)) {
                        s = mTextViewTarget.getContentDescription().toString();
                    } else {
                        s = mTextViewTarget.getText().toString();
                    }

                }
                // Blocking inserts a dic_blocked row tagged with the list id and today's date, and
                // adds the word to mBlockedList. The next list build then leaves it out unless
                // "showblocked" is on.
                if (mButtonBlock.isChecked()) {
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put("dic_id",
                                mPref.getInt("SelectedVoca", -1));
                        cv.put("eng", s);
                        cv.put("han", t);
                        cv.put("create_date", DateUtil.getToday());
                        DbProvider.getOpenHelper().getWritableDatabase()
                                .insert("dic_blocked",
                                        null, cv);
                        GoingPlayerService.Data.mBlockedList.add(s);
                        Ani3dRotate = new Rotate3dAnimation(180, 0,
                                mButtonBlock.getWidth() / 2, mButtonBlock.getHeight()
                                        / 2, 0, false);
                        Ani3dRotate.setDuration(500);
                        mButtonBlock.startAnimation(Ani3dRotate);
                    } catch (Exception e) {
                        Toast.makeText(SmartVocaPlayerActivity.this,
                                getString(R.string.toastmsg_error),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        // Unblocking deletes by English word only, with no list id in the
                        // condition, and removes the word from the shared list.
                        DbProvider
                                .getOpenHelper()
                                .getWritableDatabase()
                                .delete("dic_blocked",
                                        "eng = ?",
                                        new String[] {
                                            s
                                        });
                        GoingPlayerService.Data.mBlockedList.remove(s);
                        Ani3dRotate = new Rotate3dAnimation(180, 360,
                                mButtonBlock.getWidth() / 2, mButtonBlock.getHeight()
                                        / 2, 0, false);
                        Ani3dRotate.setDuration(500);
                        mButtonBlock.startAnimation(Ani3dRotate);
                    } catch (Exception e) {
                        Toast.makeText(SmartVocaPlayerActivity.this,
                                getString(R.string.toastmsg_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Starring mirrors blocking but with dic_starred. The branch is chosen by getChecked()
        // before any change, and the toggle state is set by the code after the write, so a failed
        // write leaves it unchanged.
        mButtonStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = null;
                String t = null;
                if (!mPref.getBoolean("reverse", false)) {
                    s = "" + mTextViewSource.getText();
                    if (mPref.getBoolean("blind", false)) {
                        t = "" + mTextViewTarget.getContentDescription();
                    } else {
                        t = "" + mTextViewTarget.getText();
                    }
                } else {
                    t = "" + mTextViewSource.getText();
                    if (mPref.getBoolean("blind", false)) {
                        s = "" + mTextViewTarget.getContentDescription();
                    } else {
                        s = "" + mTextViewTarget.getText();
                    }
                }

                if (!mButtonStar.getChecked()) {
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put("dic_id",
                                mPref.getInt("SelectedVoca", -1));
                        cv.put("eng", s);
                        cv.put("han", t);
                        cv.put("create_date", DateUtil.getToday());
                        DbProvider.getOpenHelper().getWritableDatabase()
                                .insert("dic_starred",
                                        null, cv);
                        GoingPlayerService.Data.mStarredList.add(s);
                        Ani3dRotate = new Rotate3dAnimation(180, 0,
                                mButtonStar.getWidth() / 2,
                                mButtonStar.getHeight() / 2, 0, false);
                        Ani3dRotate.setDuration(500);
                        mButtonStar.startAnimation(Ani3dRotate);
                        mButtonStar.setChecked(true);
                    } catch (Exception e) {
                        Log.e("SmartVocaPlayerActivity", new StringBuilder()
                                .append(e.getMessage()).toString());
                        Toast.makeText(SmartVocaPlayerActivity.this,
                                getString(R.string.toastmsg_error),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        DbProvider
                                .getOpenHelper()
                                .getWritableDatabase()
                                .delete("dic_starred",
                                        "eng = ?",
                                        new String[] {
                                            s
                                        });
                        GoingPlayerService.Data.mStarredList.remove(s);
                        Ani3dRotate = new Rotate3dAnimation(0, 180,
                                mButtonStar.getWidth() / 2,
                                mButtonStar.getHeight() / 2, 0, false);
                        Ani3dRotate.setDuration(500);
                        mButtonStar.startAnimation(Ani3dRotate);
                        mButtonStar.setChecked(false);
                    } catch (Exception e) {
                        Log.e("SmartVocaPlayerActivity", new StringBuilder()
                                .append(e.getMessage()).toString());
                        Toast.makeText(SmartVocaPlayerActivity.this,
                                getString(R.string.toastmsg_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Pauses, opens or closes the example page, and remembers the index so MYACTION_INIT_OK
        // can bring it back.
        mButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseRobot();
                toggleExample();
                mLastIndex = GoingPlayerService.Data.mIndex;
            }
        });

        // A long press opens the dictionary page for the word in another app. "continue" is set to
        // true first, so the list position is kept when this screen comes back. In reverse mode
        // the visible target text is used here.
        mButtonSearch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pauseRobot();
                mLastIndex = GoingPlayerService.Data.mIndex;
                SharedPreferences.Editor edit = mPref.edit();
                edit.putBoolean("continue", true);
                edit.commit();
                String u = getString(R.string.dic_url)
                        + mTextViewSource.getText().toString();
                if (mPref.getBoolean("reverse", false)) {
                    u = getString(R.string.dic_url)
                            + mTextViewTarget.getText().toString();
                }
                Uri uri = Uri.parse(u);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
        });

        // Only drags by the user move the shared index; programmatic setProgress calls from the
        // helpers have fromUser false and are ignored. The bar's progress is the 0-based word
        // index.
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (fromUser) {
                    GoingPlayerService.Data.mIndex = progress;
                    setProgressInfo(GoingPlayerService.Data.mIndex);
                }
            }
        });

    }

    /**
     * Rebuilds the whole screen and is run again on every configuration change. mPref must be
     * loaded and checkPassedData run before setWidgets, which reads both. The JS interface name
     * "runActivity" is the name the generated page calls through window.runActivity.
     */
    private void onCreate() {
        mTheme = new Theme();
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.smartvoca_player_activity);

        layoutRoot = findViewById(R.id.layout_root);
        layoutToolbar = findViewById(R.id.smart_voca_player_toolbar);
        layoutProgress = findViewById(R.id.layout_progress);

        checkPassedData();
        setDefaultStrings();
        setWidgets();
        setClickListners();

        // Puts the service's play mode back to normal every time this screen is built.
        GoingPlayerService.cPlayMode = Consts.PLAY_NORMAL_MODE;

        mExample.getSettings().setAllowFileAccess(true);
        mExample.addJavascriptInterface(new JsInterface(), "runActivity");
    }

    /**
     * The activity's own seek-bar listener, attached to the seek bars built in onCreateDialog. It
     * sets the music stream volume to the bar's progress and plays the feedback sound.
     */
    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        ((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(
                AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Explicit component for the system text-to-speech settings screen. The new-task flag lets it
     * be started from the TTS_SETTING dialog button.
     */
    public Intent getTtsSettingIntent() {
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
     * Builds the dialog for an id passed to showDialog; unknown ids return null. The local
     * variable shares its name with a field, so the field is written as
     * this.mProgressDialogDatabase where it is meant.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog mProgressDialogDatabase = null;
        switch (id) {
            case TTS_SETTING:
                // Shown when the service reports DISPLAY_DIC_INVALID; its one button opens the TTS
                // settings screen.
                mProgressDialogDatabase = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.msg_notice))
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
                                }).create();
                break;
            // Shown for ASK_INSTALL_TTS_DATA. "Yes" fires the standard TextToSpeech action that
            // asks the engine to install its voice data.
            case TTS_INSTALL:
                mProgressDialogDatabase = new AlertDialog.Builder(this)
                        .setTitle(
                                getResources().getString(
                                        R.string.dialog_title_notice))
                        .setMessage(
                                getResources().getString(
                                        R.string.msg_tts_install_question))
                        .setPositiveButton(R.string.msg_yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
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
                                            int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).create();
                break;
            // Shown for TTS_IS_INVALID unless mDonCare is set. OK turns autoplay off and shakes
            // its toggle, "don't care" silences this dialog for the process, and the third button
            // opens the preference screen.
            case AUTOPLAY_FALSE:
                mProgressDialogDatabase = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.msg_notice))
                        .setMessage("Too short to play sound ")
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {

                                        dialog.dismiss();
                                        SharedPreferences.Editor e = mPref
                                                .edit();
                                        e.putBoolean("autoplay", false);
                                        e.commit();
                                        mViewConfig.setVisibility(View.VISIBLE);
                                        mButtonAutoplay
                                                .startAnimation(mAniShake);
                                        mButtonAutoplay.setChecked(false);
                                    }
                                })
                        .setNeutralButton("don't care",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        mDonCare = true;
                                        dialog.dismiss();

                                    }
                                })
                        .setNegativeButton(R.string.msg_go,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        dialog.dismiss();
                                        Intent i = new Intent(
                                                SmartVocaPlayerActivity.this,
                                                SmartVocaPrefActivity.class);
                                        startActivity(i);

                                    }
                                }).create();
                break;
            // Spinner shown while a web page loads; cancelling it stops the WebView load.
            case WEBLOADING_DIALOG:
                mWebLoadingDialog = new ProgressDialog(this);
                mWebLoadingDialog.setProgress(0);
                mWebLoadingDialog.setMax(100);
                mWebLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mWebLoadingDialog.setMessage("단어정보를 가져오고 있습니다\n사전 동기화를 하시면 인터넷 접속없이 가져올 수 있습니다\nWIFI를 이용하시면 빠르게 결과를 보여줍니다");
                mWebLoadingDialog.setCancelable(true);
                mWebLoadingDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                mExample.stopLoading();
                            }
                        });
                mProgressDialogDatabase = mWebLoadingDialog;
                break;

            // Lists the name in column 1 of every word-list row. A click stores the list's id as
            // "SelectedVoca" and the position plus one as "choiceItem", then loads that list.
            case ALERT_DIALOG: {
                AlertDialog.Builder b = new AlertDialog.Builder(this);

                b.setTitle(getString(R.string.dialog_title_select_voca));
                DialogInterface.OnClickListener itemListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AlertDialog d = (AlertDialog) dialogInterface;
                        ((SQLiteCursor) d.getListView().getAdapter().getItem(i)).getString(1);
                        int selecteVocaId = ((SQLiteCursor) d.getListView()
                                .getAdapter().getItem(i)).getInt(0);
                        SharedPreferences.Editor edit = mPref.edit();
                        edit.putInt("SelectedVoca", selecteVocaId);
                        edit.putInt("choiceItem", i + 1);
                        edit.commit();
                        setCurrentListAndInfo(selecteVocaId);
                        checkDicSizeAndSetButtons();
                        dialogInterface.dismiss();
                    }
                };
                Cursor cur = SmartVocaDaoSpace.DicDao.getDicCursor(
                        DbProvider.getOpenHelper().getWritableDatabase(),
                        null, null);

                List<String> voca_ = new ArrayList<String>();
                while (cur.moveToNext()) {
                    voca_.add(cur.getString(1));
                }
                cur.close();

                ListAdapter adapter = new ArrayAdapter<String>(this,
                        R.layout.voca_list_item, R.id.vocaName, voca_);

                b.setAdapter(adapter, itemListener);
                b.setIcon(android.R.drawable.ic_menu_slideshow);
                AlertDialog ad = b.create();
                ad.setOnDismissListener(new Dialog.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
                ad.setOnShowListener(new Dialog.OnShowListener() {
                    public void onShow(DialogInterface dialogInterface) {
                    }

                });
                mProgressDialogDatabase = ad;
            }
                break;
            // The bar runs from 0 to the music stream's maximum and starts at the current volume;
            // dragging it changes the volume through onProgressChanged.
            case VOLUME_DIALOG: {
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(6, 6, 6, 6);
                SeekBar s = new SeekBar(this);
                s.setId(VOLUME_DIALOG);
                s.setOnSeekBarChangeListener(this);
                layout.addView(s, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));

                int max = ((AudioManager) getSystemService(AUDIO_SERVICE))
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                s.setMax(max);
                s.setProgress(((AudioManager) getSystemService(AUDIO_SERVICE))
                        .getStreamVolume(AudioManager.STREAM_MUSIC));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout);
                builder.setIcon(android.R.drawable.ic_lock_silent_mode_off);
                builder.setTitle(R.string.label_volume);

                builder.setNeutralButton(R.string.msg_close, null);
                AlertDialog dialog = builder.create();
                mProgressDialogDatabase = dialog;
            }
                break;
            // Pitch and speed dialogs use a 0 to 100 bar starting at 50, with the same activity
            // listener as the volume bar.
            case TTS_DIALOG: {
                LinearLayout l = new LinearLayout(this);
                l.setOrientation(LinearLayout.VERTICAL);
                l.setPadding(6, 6, 6, 6);
                SeekBar sb = new SeekBar(this);
                sb.setId(TTS_DIALOG);
                sb.setOnSeekBarChangeListener(this);
                l.addView(sb, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));

                sb.setMax(100);
                sb.setProgress(50);
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setView(l);
                b.setIcon(android.R.drawable.ic_menu_sort_by_size);
                b.setTitle(R.string.label_tts_pitch);
                b.setNeutralButton(R.string.msg_close, null);
                AlertDialog d = b.create();

                mProgressDialogDatabase = d;
            }
                break;
            case TTS_RATE_DIALOG: {
                LinearLayout l = new LinearLayout(this);
                l.setOrientation(LinearLayout.VERTICAL);
                l.setPadding(6, 6, 6, 6);
                SeekBar sb = new SeekBar(this);
                sb.setId(TTS_RATE_DIALOG);
                sb.setOnSeekBarChangeListener(this);
                l.addView(sb, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));

                sb.setMax(100);
                sb.setProgress(50);
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setView(l);
                b.setIcon(android.R.drawable.ic_menu_sort_by_size);
                b.setTitle(R.string.label_tts_speed);
                b.setNeutralButton(R.string.msg_close, null);
                final AlertDialog d = b.create();

                mProgressDialogDatabase = d;
            }
                break;
            // The checked item is the position of the stored value in the values array. If the
            // stored value is not in the array, indexOf gives -1 and no item is checked. Choosing
            // an item stores the value at the same position.
            case INTERVAL_DIALOG: {
                AlertDialog.Builder b = new AlertDialog.Builder(this);

                b.setTitle(getString(R.string.dialog_title_interval_preference));
                b.setSingleChoiceItems(
                        R.array.entries_interval_preference,
                        Arrays.asList(
                                getResources().getStringArray(
                                        R.array.entryvalues_interval_preference))
                                .indexOf(mPref.getString("interval", "1500")),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                String[] t = getResources()
                                        .getStringArray(
                                                R.array.entryvalues_interval_preference);
                                SharedPreferences.Editor edit = mPref.edit();
                                edit.putString("interval", t[arg1]);
                                edit.commit();
                                arg0.dismiss();
                            }
                        });

                AlertDialog ad = b.create();
                ad.setOnDismissListener(new Dialog.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
                ad.setOnShowListener(new Dialog.OnShowListener() {
                    public void onShow(DialogInterface dialogInterface) {
                    }

                });

                mProgressDialogDatabase = ad;
            }
                break;
            // Same single-choice pattern for the "interval_word" preference, preselected from its
            // own values array.
            case INTERVAL_WORD_DIALOG: {
                AlertDialog.Builder b = new AlertDialog.Builder(this);

                b.setTitle(getString(R.string.dialog_title_interval_word_preference)
                        + " ^^");
                b.setSingleChoiceItems(
                        R.array.entries_interval_word_preference,
                        Arrays.asList(
                                getResources()
                                        .getStringArray(
                                                R.array.entryvalues_interval_word_preference))
                                .indexOf(mPref.getString("interval_word",
                                        "1500")),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                String[] t = getResources()
                                        .getStringArray(
                                                R.array.entryvalues_interval_preference);
                                SharedPreferences.Editor edit = mPref.edit();
                                edit.putString("interval_word", t[arg1]);
                                edit.commit();
                                arg0.dismiss();
                            }
                        });

                AlertDialog ad = b.create();
                ad.setOnDismissListener(new Dialog.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
                ad.setOnShowListener(new Dialog.OnShowListener() {
                    public void onShow(DialogInterface dialogInterface) {
                    }

                });

                mProgressDialogDatabase = ad;
            }
                break;

            // Saves the source font size and applies it at once through checkFontSize, without
            // waiting for a resume.
            case FONTSIZE_SOURCE_DIALOG: {
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle(getString(R.string.dialog_title_fontsource_preference)
                        + " ^^");
                b.setSingleChoiceItems(
                        R.array.entries_font_preference,
                        Arrays.asList(
                                getResources().getStringArray(
                                        R.array.entryvalues_font_preference))
                                .indexOf(mPref.getString("fontsizeSource", "25")),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                String[] t = getResources()
                                        .getStringArray(
                                                R.array.entryvalues_font_preference);
                                SharedPreferences.Editor edit = mPref.edit();
                                edit.putString("fontsizeSource", t[arg1]);
                                edit.commit();
                                checkFontSize();
                                arg0.dismiss();
                            }
                        });
                AlertDialog ad = b.create();
                ad.setOnDismissListener(new Dialog.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
                ad.setOnShowListener(new Dialog.OnShowListener() {
                    public void onShow(DialogInterface dialogInterface) {
                    }

                });

                mProgressDialogDatabase = ad;
            }
                break;
            // Saves the chosen value as "fontsizeTarget" and applies it at once; the preselection
            // is looked up with indexOf as above.
            case FONTSIZE_TARGET_DIALOG: {
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle(getString(R.string.dialog_title_fonttarget_preference)
                        + " ^^");
                b.setSingleChoiceItems(
                        R.array.entries_font_preference,
                        Arrays.asList(
                                getResources().getStringArray(
                                        R.array.entryvalues_font_preference))
                                .indexOf(mPref.getString("fontsizeSource", "15")),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                String[] t = getResources()
                                        .getStringArray(
                                                R.array.entryvalues_font_preference);
                                SharedPreferences.Editor edit = mPref.edit();
                                edit.putString("fontsizeTarget", t[arg1]);
                                edit.commit();
                                checkFontSize();
                                arg0.dismiss();
                            }
                        });
                AlertDialog ad = b.create();
                ad.setOnDismissListener(new Dialog.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
                ad.setOnShowListener(new Dialog.OnShowListener() {
                    public void onShow(DialogInterface dialogInterface) {
                    }

                });

                mProgressDialogDatabase = ad;
            }
                break;
            // One horizontal progress dialog is kept and reused, and an old one is cancelled
            // before it is configured again. Its close button cancels the all-words task and
            // removes the dialog so the next showDialog builds it afresh. downloadGoogleDic
            // creates the task before showing the dialog, so the field is set when the button is
            // pressed.
            case PROGRESS_DATABASE_DIALOG_H:
                if (mProgressDialogDatabaseAll == null) {
                    mProgressDialogDatabaseAll = new ProgressDialog(this);
                } else {
                    mProgressDialogDatabaseAll.cancel();
                }
                mProgressDialogDatabaseAll
                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialogDatabaseAll.setMessage(getResources().getString(
                        R.string.msg_database_loading));
                mProgressDialogDatabaseAll.setCancelable(true);
                mProgressDialogDatabaseAll.setButton2("닫기",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface,
                                    int i) {

                                mDataBaseLoadAllTask.cancel(true);
                                dialogInterface.cancel();

                                removeDialog(PROGRESS_DATABASE_DIALOG_H);
                            }
                        });
                mProgressDialogDatabase = mProgressDialogDatabaseAll;
                break;
            // Same arrangement for the single-word task. DataBaseLoadTask writes its progress into
            // this same field.
            case PROGRESS_DATABASE_DIALOG:
                if (this.mProgressDialogDatabase == null) {
                    this.mProgressDialogDatabase = new ProgressDialog(this);
                } else {
                    this.mProgressDialogDatabase.cancel();
                }
                this.mProgressDialogDatabase
                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                this.mProgressDialogDatabase.setMessage(getResources().getString(
                        R.string.msg_database_loading));
                this.mProgressDialogDatabase.setCancelable(true);
                this.mProgressDialogDatabase.setButton2("닫기",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface,
                                    int i) {

                                mDataBaseLoadTask.cancel(true);
                                dialogInterface.cancel();

                                removeDialog(PROGRESS_DATABASE_DIALOG);
                            }
                        });
                mProgressDialogDatabase = this.mProgressDialogDatabase;

                break;
            // Notice that playback continues in the background; its negative button pauses
            // playback.
            case DIALOG_BACKGROUND: {
                final CommonDialog dialogBackground = new CommonDialog(this,
                        "알림",
                        R.layout.custom_message_dialog, "백그라운드 기능이 실행중입니다. 프로그램을 종료해도 계속 발음이 들립니다");
                mProgressDialogDatabase = dialogBackground;
                dialogBackground
                        .setNegativeOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                pauseRobot();
                                dialogBackground.dismiss();
                            }
                        });
            }
                break;
            // Shown when the service sends DIC_COMPLETE. Its button rewinds the shared index to 0
            // and pauses.
            case DIALOG_COMPLETE: {
                final CommonDialog dialogComplete = new CommonDialog(this,
                        "Notice", R.layout.custom_message_dialog, "Nothing remain");

                dialogComplete.setNegativeButtonText("");
                dialogComplete
                        .setPositiveOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                GoingPlayerService.Data.mIndex = 0;
                                pauseRobot();
                                dialogComplete.dismiss();
                            }
                        });
                mProgressDialogDatabase = dialogComplete;
            }
                break;
            // Expandable list of word lists, built fresh each time because callers remove it
            // first. ExpandableDialog receives the stored "choiceItem" position.
            case DIALOG_SELECTVOCA: {
                mSelectvocaDialog = new ExpandableDialog(this,
                        "Select", R.layout.voca_list_dialog,
                        mPref.getInt("choiceItem", -1));

                li = (ExpandableListView) mSelectvocaDialog
                        .findViewById(R.id.listview_voca);
                int width = mSelectvocaDialog.getWindow().getWindowManager()
                        .getDefaultDisplay().getWidth();
                // Group indicators are placed past the screen width so they are not drawn on
                // screen: a width of 480 puts both bounds at 780.
                li.setIndicatorBounds(width + 300, width + 300);
                li.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                            View v, int groupPosition, long id) {

                        // A group's id is taken as the list id. The service's indexHistoryList is
                        // cleared first, then the id and position are saved, the list is loaded
                        // and the buttons are set for its size.
                        GoingPlayerService.indexHistoryList.clear();
                        SharedPreferences.Editor edit = mPref.edit();
                        edit.putInt("SelectedVoca", (int) id);
                        edit.putInt("choiceItem", groupPosition);
                        edit.commit();
                        setCurrentListAndInfo((int) id);
                        checkDicSizeAndSetButtons();
                        mSelectvocaDialog.dismiss();

                        mTextViewCurrentVoca.startAnimation(mAniFadeinout);
                        return true;
                    }

                });
                mProgressDialogDatabase = mSelectvocaDialog;
            }
                break;

        }

        return mProgressDialogDatabase;
    }

    /**
     * A touch on the bottom area reveals the held-back answer and pronunciation in blind mode.
     * Returning false leaves the touch to the view's other handlers.
     */
    private void checkBlind() {
        try {
            mLinearBottom.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (mPref.getBoolean("blind", false)) {
                        mTextViewTarget.setText(mBlindedText);
                        if (mPref.getBoolean("showpronun", true)) {
                            mTextViewPronun.setVisibility(View.VISIBLE);
                        } else {
                            mTextViewPronun.setVisibility(View.GONE);
                        }

                        mTextViewPronun.setText(mBlindedPronun);
                    }

                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Font sizes are stored as strings and parsed here. A non-numeric value throws and is logged,
     * and the sizes set before the failing call stay in place.
     */
    private void checkFontSize() {
        try {
            mTextViewSource.setTextSize(Integer.parseInt(mPref.getString(
                    "fontsizeSource", "25")));
            mTextViewTarget.setTextSize(Integer.parseInt(mPref.getString(
                    "fontsizeTarget", "15")));
            if (mPref.getBoolean("showexample", true)) {
                mTextViewExample.setVisibility(View.VISIBLE);
            } else {
                mTextViewExample.setVisibility(View.GONE);
            }

            if (mPref.getBoolean("showpronun", true)) {
                mTextViewPronun.setVisibility(View.VISIBLE);
            } else {
                mTextViewPronun.setVisibility(View.GONE);
            }

            mTextViewExample.setTextSize(Integer.parseInt(mPref.getString(
                    "fontsizeExample", "11")));
            mTextViewPronun.setTextSize(Integer.parseInt(mPref.getString(
                    "fontsizePronun", "11")));
        } catch (Exception e) {
            Log.e("SmartVocaPlayerActivity",
                    new StringBuilder().append(e.getMessage()).toString());
        }
    }

    /**
     * Restores the index only when "continue" is on (default true), background play is off and the
     * service is idle (status 0). The key is the list name string stored as "SelectedVocaName".
     */
    private void checkBackground() {
        if (mPref.getBoolean("continue", true)
                && !mPref.getBoolean("background", false)
                && GoingPlayerService.status == 0) {
            String v = mPref.getString("SelectedVocaName", "");
            GoingPlayerService.Data.mIndex = mPref.getInt(v, 0);
        }
    }

    /**
     * Switches Theme's resource ids for the chosen theme number and reapplies colours and
     * backgrounds to every view.
     */
    private void checkTheme() {
        mTheme.switchTheme(Integer.parseInt(mPref.getString("theme", "0")));
        layoutRoot.setBackgroundResource(Theme.COLOR_BACKGROUND);
        mTextViewSource.setTextColor(getResources()
                .getColor(Theme.COLOR_TEXT));
        mTextViewTarget.setTextColor(getResources()
                .getColor(Theme.COLOR_TEXT));
        mTextViewExample.setTextColor(getResources().getColor(
                Theme.COLOR_TEXT));
        mTextViewPronun.setTextColor(getResources()
                .getColor(Theme.COLOR_TEXT));
        mTextViewMore2.setTextColor(getResources()
                .getColor(Theme.COLOR_TEXT));
        mTextviewPlay2.setTextColor(getResources().getColor(
                Theme.COLOR_TEXT));
        mTextViewCurrentVoca.setTextColor(getResources().getColor(
                Theme.COLOR_TEXT));
        mBackText.setTextColor(getResources()
                .getColor(Theme.COLOR_TEXT));
        mTextviewNotice.setTextColor(getResources().getColor(
                Theme.COLOR_TEXT));
        mExampleView
                .setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND_BOX);
        mTextViewCurrentVoca.setTextColor(getResources().getColor(
                Theme.COLOR_TEXT));
        mBackText.setTextColor(getResources()
                .getColor(Theme.COLOR_TEXT));
        mTextviewNotice.setTextColor(getResources().getColor(
                Theme.COLOR_HIGHLIGHT_TEXT));
        mTextviewNotice
                .setBackgroundResource(Theme.COLOR_HIGHLIGHT);
        layoutToolbar.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
        mButtonBlock.setBackgroundResource(Theme.COLOR_TOGGLE_BACKGROUND);
        mButtonBlock.setTextColor(getResources().getColor(
                Theme.COLOR_WIDGET_TEXT));
        mButtonConfig
                .setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
        mButtonAutoplay
                .setBackgroundResource(Theme.COLOR_TOGGLE_BACKGROUND);
        mButtonAutoplay.setTextColor(getResources().getColor(
                Theme.COLOR_WIDGET_TEXT));
        mButtonBlind.setBackgroundResource(Theme.COLOR_TOGGLE_BACKGROUND);
        mButtonBlind.setTextColor(getResources().getColor(
                Theme.COLOR_WIDGET_TEXT));
        mButtonRandom.setBackgroundResource(Theme.COLOR_TOGGLE_BACKGROUND);
        mButtonRandom.setTextColor(getResources().getColor(
                Theme.COLOR_WIDGET_TEXT));
        mButtonSpeak.setBackgroundResource(Theme.COLOR_TOGGLE_BACKGROUND);
        mButtonSpeak.setTextColor(getResources().getColor(
                Theme.COLOR_WIDGET_TEXT));
        mButtonReverse.setBackgroundResource(Theme.COLOR_TOGGLE_BACKGROUND);
        mButtonReverse.setTextColor(getResources().getColor(
                Theme.COLOR_WIDGET_TEXT));
        mButtonSearch.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
        mButtonSearch.setTextColor(getResources().getColor(
                Theme.COLOR_WIDGET_TEXT));
        mButtonStar.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);
        mImageButtonSpeak
                .setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND);

        // A replacement progress drawable starts with empty bounds. Copying the old bounds lets
        // the bar draw at its current size before the next layout pass.
        Rect bounds = mSeekBar.getProgressDrawable().getBounds();
        mSeekBar.setProgressDrawable(getResources().getDrawable(
                Theme.COLOR_PROGRESSBAR));
        mSeekBar.getProgressDrawable().setBounds(bounds);
    }

    /**
     * Syncs the five toggles with their preferences on every resume, using true as the default for
     * speak and autoplay.
     */
    private void checkConfig() {
        mButtonReverse.setChecked(mPref.getBoolean("reverse", false));
        mButtonRandom.setChecked(mPref.getBoolean("random", false));
        mButtonBlind.setChecked(mPref.getBoolean("blind", false));
        mButtonSpeak.setChecked(mPref.getBoolean("speak", true));
        mButtonAutoplay.setChecked(mPref.getBoolean("autoplay", true));
    }

    private void checkProgramerClicked() {
        if (mIsProgramerClicked) {
            mIsProgramerClicked = false;
        }
    }

    /**
     * Stores the current index under the selected list id as a string key: list 3 at index 12
     * stores "3" = 12. setCurrentListAndInfo(int) reads that same key when "continue" is on.
     */
    private void savePrefs() {
        SharedPreferences.Editor edit = mPref.edit();
        String v = String.valueOf(mPref.getInt("SelectedVoca", 0));
        edit.putInt(v, GoingPlayerService.Data.mIndex);
        edit.commit();
    }

    /**
     * Refreshes the counts each time the menu is prepared. Titles are rebuilt from the condensed
     * title so that the counts do not pile up. Any failure, such as items not created yet or a
     * null list, is only logged.
     */
    private void refreshMenuItem(Menu menu) {
        try {
            int nBlocked = GoingPlayerService.Data.mBlockedList.size();
            int nStarred = GoingPlayerService.Data.mStarredList.size();
            int nQuiz = GoingPlayerService.Data.mQuizList.size();

            mBlockedMenuItem.setTitle(mBlockedMenuItem.getTitleCondensed()
                    + "(" + nBlocked + ")");
            mStarredMenuItem.setTitle(mStarredMenuItem.getTitleCondensed()
                    + "(" + nStarred + ")");
            mQuizMenuItem.setTitle(mQuizMenuItem.getTitleCondensed() + "("
                    + nQuiz + ")");

        } catch (Exception e) {
            Log.e("SmartVocaPlayerActivity", new StringBuilder().append(
                    e.getMessage()).toString());
        }
    }

    @Override
    // called when the menu button is pressed.
    public boolean onPrepareOptionsMenu(Menu menu) {
        refreshMenuItem(menu);
        return true;
    }

    /**
     * Building the menu pauses playback. The five items are fetched by position in the first
     * submenu, so their order in the menu resource must stay recent, failed, blocked, starred,
     * quiz.
     */
    @Override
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
     * Volume keys are acted on when released: first the music volume is raised or lowered with the
     * volume UI shown, then an ADJUST_SAME call with FLAG_PLAY_SOUND plays the feedback sound.
     * Key-down events also return true, so the system does not change the volume a second time.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        boolean state = false;
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_UP) {
                    ((AudioManager) getSystemService(AUDIO_SERVICE))
                            .adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    ((AudioManager) getSystemService(AUDIO_SERVICE))
                            .adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                    AudioManager.ADJUST_SAME,
                                    AudioManager.FLAG_PLAY_SOUND);
                }
                state = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_UP) {
                    ((AudioManager) getSystemService(AUDIO_SERVICE))
                            .adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    ((AudioManager) getSystemService(AUDIO_SERVICE))
                            .adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                    AudioManager.ADJUST_SAME,
                                    AudioManager.FLAG_PLAY_SOUND);
                }
                state = true;
                break;
            // Back closes the example panel by clicking the search button (on key up only) and
            // consumes the event. Otherwise the host switches to tab 0, and with no break the
            // event also goes on to the default dispatch.
            case KeyEvent.KEYCODE_BACK:
                if (mExampleView.getVisibility() == View.VISIBLE) {
                    if (action == KeyEvent.ACTION_UP) {
                        mButtonSearch.performClick();
                    }

                    return true;
                } else {
                    MainActivity.mTabHost.setCurrentTab(0);

                }

            default:
                state = super.dispatchKeyEvent(event);
                break;
        }
        return state;
    }

    /**
     * Before any menu action, the current index is saved under the selected list's name. The
     * single commit at the end covers that write and the list id written by the chosen branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        SharedPreferences.Editor edit = mPref.edit();
        edit.putInt(mPref.getString("SelectedVocaName", ""), GoingPlayerService.Data.mIndex);

        switch (item.getItemId()) {
            // Each special-list item pauses, saves that list's service id as "SelectedVoca", asks
            // the service to load it with MSG_INIT_DATA (arg1 the id, arg2 -1), shows a toast and
            // resumes playback.
            case R.id.menu_recent:
                pauseRobot();
                edit.putInt("SelectedVoca", GoingPlayerService.RECENT_VOCA_ID);

                try {
                    MainActivity.mService.send(android.os.Message.obtain(null,
                            GoingPlayerService.MSG_INIT_DATA, GoingPlayerService.RECENT_VOCA_ID, -1));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                Toast.makeText(this, "최근학습 단어들이 선택되었습니다", Toast.LENGTH_SHORT).show();

                playRobot();

                break;

            case R.id.menu_fail:
                pauseRobot();
                edit.putInt("SelectedVoca", GoingPlayerService.FAILED_VOCA_ID);
                try {
                    MainActivity.mService.send(android.os.Message.obtain(null,
                            GoingPlayerService.MSG_INIT_DATA, GoingPlayerService.FAILED_VOCA_ID, -1));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                Toast.makeText(this, "암기못한 단어들이 선택되었습니다", Toast.LENGTH_SHORT).show();

                playRobot();

                break;
            case R.id.menu_blocked:
                pauseRobot();
                edit.putInt("SelectedVoca", GoingPlayerService.BLOCKED_VOCA_ID);
                try {
                    MainActivity.mService.send(android.os.Message.obtain(null,
                            GoingPlayerService.MSG_INIT_DATA, GoingPlayerService.BLOCKED_VOCA_ID, -1));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Toast.makeText(this, "암기한 단어들이 선택되었습니다", Toast.LENGTH_SHORT).show();

                playRobot();

                break;
            case R.id.menu_starred:
                pauseRobot();
                edit.putInt("SelectedVoca", GoingPlayerService.STARRED_VOCA_ID);
                try {
                    MainActivity.mService.send(android.os.Message.obtain(null,
                            GoingPlayerService.MSG_INIT_DATA, GoingPlayerService.STARRED_VOCA_ID, -1));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Toast.makeText(this, "중요 단어들이 선택되었습니다", Toast.LENGTH_SHORT).show();

                playRobot();

                break;
            case R.id.menu_quiz:
                pauseRobot();
                edit.putInt("SelectedVoca", GoingPlayerService.INCORRECT_VOCA_ID);
                try {
                    MainActivity.mService.send(android.os.Message.obtain(null,
                            GoingPlayerService.MSG_INIT_DATA, GoingPlayerService.INCORRECT_VOCA_ID, -1));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                Toast.makeText(this, "퀴즈 틀린문제 단어장이 선택되었습니다", Toast.LENGTH_SHORT).show();
                playRobot();

                break;
            case R.id.menu_setting:
                MainActivity.mTabHost.setCurrentTab(1);

                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        edit.commit();
        return retVal;
    }

    /**
     * Rebuilds the shared English and meaning lists from maps with keys "eng" and "han", keeping
     * them the same length and order. Blocked words are left out unless "showblocked" is on. Three
     * maps with one blocked word give two entries and mMaxIndex 1; no entries gives -1, which
     * checkDicSizeAndSetButtons and playRobot treat as empty.
     */
    public static boolean setCurrentListAndInfo(String pVocaName,
            List<Map<String, String>> pPlayListBoth) {
        boolean retVal = true;
        GoingPlayerService.Data.mSelectedVocaName = pVocaName;

        GoingPlayerService.Data.mEngList.clear();
        GoingPlayerService.Data.mHanList.clear();
        if (!mPref.getBoolean("showblocked", false)) {
            for (Map<String, String> m : pPlayListBoth) {
                if (!GoingPlayerService.Data.mBlockedList.contains(m.get("eng"))) {
                    GoingPlayerService.Data.mEngList.add(m.get("eng"));
                    GoingPlayerService.Data.mHanList.add(m.get("han"));
                }
            }
        } else {
            for (Map<String, String> m : pPlayListBoth) {
                GoingPlayerService.Data.mEngList.add(m.get("eng"));
                GoingPlayerService.Data.mHanList.add(m.get("han"));
            }
        }

        setAllCurrentInfo(pVocaName, 0, GoingPlayerService.Data.mEngList.size() - 1);
        return retVal;
    }

    /**
     * Loads a list by its _id and returns false if the id is unknown or loading fails. The name
     * picks the source: the blocked table, the recent table newest first limited by "recentlimit"
     * (default 50), or the list's own rows by dic_id. The shared lists are replaced with new
     * objects, not cleared.
     */
    private boolean setCurrentListAndInfo(int pVocaId) {
        boolean z = false;
        boolean retVal = true;
        Cursor cur = SmartVocaDaoSpace.DicDao.getDicCursor(
                DbProvider.getOpenHelper().getWritableDatabase(),
                Arrays.asList(new String[] {
                    "_id"
                }),
                Arrays.asList(new Object[] {
                    Integer.valueOf(pVocaId)
                }), "");

        if (cur.moveToFirst()) {
            GoingPlayerService.Data.mSelectedVocaName = cur.getString(1);
            cur.close();
            GoingPlayerService.Data.mEngList = null;
            GoingPlayerService.Data.mEngList = new ArrayList<String>();
            GoingPlayerService.Data.mHanList = null;
            GoingPlayerService.Data.mHanList = new ArrayList<String>();
            try {
                int tBackVal;
                if (GoingPlayerService.Data.mSelectedVocaName.equals(BLOCKED_VOCA_NAME)) {
                    tBackVal = 0;
                    cur = SmartVocaDaoSpace.DicBlockedDao.getDicBlockedCursor(
                                    DbProvider.getOpenHelper().getWritableDatabase(),
                                    Arrays.asList(new String[] {
                                            "eng",
                                            "han"
                                    }), null,
                                    null, "");
                } else if (GoingPlayerService.Data.mSelectedVocaName.equals(RECENT_VOCA_NAME)) {
                    tBackVal = 0;
                    cur = SmartVocaDaoSpace.DicRecentDao.getDicRecentCursor(
                                    DbProvider.getOpenHelper().getWritableDatabase(),
                                    Arrays.asList(new String[] {
                                            "eng",
                                            "han"
                                    }), null, null,
                                    "ORDER BY create_date DESC Limit "
                                            + mPref.getString("recentlimit", "50"));
                } else {

                    // Only ordinary lists resume; blocked and recent always start at 0. The resume
                    // index is whatever savePrefs last stored under this id.
                    if (mPref.getBoolean("continue", true)) {
                        tBackVal = mPref.getInt(String.valueOf(pVocaId), 0);
                    } else {
                        tBackVal = 0;
                    }
                    cur = SmartVocaDaoSpace.DicContentsDao
                            .getDicContentsCursor(
                                    DbProvider.getOpenHelper().getWritableDatabase(),
                                    Arrays.asList(new String[] {
                                            "eng",
                                            "han",
                                            "_id"
                                    }),
                                    Arrays.asList(new String[] {
                                            "dic_id"
                                    }),
                                    Arrays.asList(new Object[] {
                                        Integer.valueOf(pVocaId)
                                    }), "");
                }

                // Same blocked filter as the static overload, applied to cursor columns 0
                // (English) and 1 (meaning).
                if (!mPref.getBoolean("showblocked", false)) {
                    if (cur.moveToFirst()) {
                        do {
                            if (!GoingPlayerService.Data.mBlockedList.contains(cur.getString(0))) {
                                GoingPlayerService.Data.mEngList.add(cur.getString(0));
                                GoingPlayerService.Data.mHanList.add(cur.getString(1));
                            }
                        } while (cur.moveToNext());
                    }
                } else {

                    if (cur.moveToFirst()) {
                        do {
                            GoingPlayerService.Data.mEngList.add(cur.getString(0));
                            GoingPlayerService.Data.mHanList.add(cur.getString(1));
                        } while (cur.moveToNext());
                    }
                }

                cur.close();
                setAllCurrentInfo(GoingPlayerService.Data.mSelectedVocaName, tBackVal,
                        GoingPlayerService.Data.mEngList.size() - 1);

                // An empty result leaves mMaxIndex at -1; the user is told, and playback and
                // toolbar buttons are disabled.
                if (GoingPlayerService.Data.mEngList.size() == 0) {
                    Toast.makeText(SmartVocaPlayerActivity.this, R.string.msg_noword_completed, Toast.LENGTH_LONG).show();
                    disableUIButtons();
                }
            } catch (Exception e) {
                Log.e("SmartVocaPlayerActivity",
                        new StringBuilder().append(e.getMessage())
                                .toString());
                retVal = false;
            }

            z = retVal;
        } else {
            cur.close();
        }
        return z;
    }

    /**
     * Sets the shared index and last index, then redraws the list name, bar and label.
     */
    private static void setAllCurrentInfo(String pVocaName, int pBackValue,
            int pMaxValue) {
        GoingPlayerService.Data.mIndex = pBackValue;
        GoingPlayerService.Data.mMaxIndex = pMaxValue;
        setSeekBarInfo(pVocaName, pBackValue, pMaxValue);
    }

    /**
     * The label shows a 1-based position. mMaxIndex 9 and mIndex 4 give "5/10" with a bar maximum
     * of 10. A single-word list (mMaxIndex 0) or an empty one (-1) shows "0/0".
     */
    private static void refreshCurrentInfo() {
        int max = GoingPlayerService.Data.mMaxIndex == -1 ? 0 : GoingPlayerService.Data.mMaxIndex;
        int val = GoingPlayerService.Data.mMaxIndex <= 0 ? 0 : GoingPlayerService.Data.mIndex + 1;
        max = GoingPlayerService.Data.mMaxIndex <= 0 ? 0 : max + 1;
        mTextViewCurrentVoca.setText(GoingPlayerService.Data.mSelectedVocaName);
        mSeekBar.setMax(max);
        mSeekBar.setProgress(GoingPlayerService.Data.mIndex);
        mSeekBar.setSecondaryProgress(GoingPlayerService.Data.mIndex);
        mBackText.setText(val + "/" + max);
    }

    /**
     * Names the list in the header, then updates the bar and label.
     */
    private static void setSeekBarInfo(String pVocaName, int pBackValue,
            int pMaxValue) {
        mTextViewCurrentVoca.setText(pVocaName);
        setSeekBarInfo(pBackValue, pMaxValue);
    }

    /**
     * Here the bar maximum is the last index itself (pMaxValue), unlike refreshCurrentInfo, which
     * uses the word count.
     */
    private static void setSeekBarInfo(int pBackValue, int pMaxValue) {
        mSeekBar.setMax(pMaxValue);
        mSeekBar.setProgress(pBackValue);
        mSeekBar.setSecondaryProgress(pBackValue);
        setProgressInfo(pBackValue);
    }

    /**
     * The label is computed from Data.mIndex and Data.mMaxIndex, not from val, so callers set the
     * shared index first. mMaxIndex 4 and mIndex 0 give "1/5".
     */
    private static void setProgressInfo(int val) {
        int max = GoingPlayerService.Data.mMaxIndex == -1 ? 0 : GoingPlayerService.Data.mMaxIndex;

        int i = GoingPlayerService.Data.mMaxIndex <= 0 ? 0 : GoingPlayerService.Data.mIndex + 1;

        max = GoingPlayerService.Data.mMaxIndex <= 0 ? 0 : max + 1;
        mBackText.setText(i + "/" + max);
    }

    /**
     * mMaxIndex below 0 means the list is empty: playback is paused and every control disabled.
     * Otherwise the buttons follow the service status, where 1 means playing.
     */
    private void checkDicSizeAndSetButtons() {
        if (GoingPlayerService.Data.mMaxIndex < 0) {
            pauseRobot();
            disableUIButtons();
        } else if (1 == GoingPlayerService.status) {
            playRobotWihoutThread();
        } else {
            pauseRobotWihoutThread();
        }
    }

    /**
     * Alpha 50 out of 255 dims the disabled buttons; the top toolbar is disabled too.
     */
    private void disableUIButtons() {
        mButtonPlay.setEnabled(false);
        mButtonPlay.setAlpha(50);
        mButtonPause.setEnabled(false);
        mButtonPause.setAlpha(50);
        mButtonFF.setEnabled(false);
        mButtonFF.setAlpha(50);
        mButtonREW.setEnabled(false);
        mButtonREW.setAlpha(50);
        disableToolbarTop();
    }

    /**
     * Paused layout: play enabled, pause dimmed, skipping still allowed. Only the buttons change;
     * no message is sent.
     */
    public void pauseRobotWihoutThread() {
        mButtonPlay.setEnabled(true);
        mButtonPlay.setAlpha(255);
        mButtonPause.setEnabled(false);
        mButtonPause.setAlpha(50);
        mButtonFF.setEnabled(true);
        mButtonFF.setAlpha(255);
        mButtonREW.setEnabled(true);
        mButtonREW.setAlpha(255);
    }

    /**
     * Playing layout: any open example or help overlay is closed, play is dimmed, and the top
     * toolbar is enabled for the word on screen.
     */
    public void playRobotWihoutThread() {
        hideExample();
        mButtonPlay.setEnabled(false);
        mButtonPlay.setAlpha(50);
        mButtonPause.setEnabled(true);
        mButtonPause.setAlpha(255);
        mButtonFF.setEnabled(true);
        mButtonFF.setAlpha(255);
        mButtonREW.setEnabled(true);
        mButtonREW.setAlpha(255);
        enableToolbarTop();
    }

    /**
     * Message code 4 asks the service to start. The buttons switch to the playing layout right
     * away, without waiting for a reply; an empty list only shows a toast.
     */
    public void playRobot() {
        if (GoingPlayerService.Data.mMaxIndex < 0) {
            Toast.makeText(this, R.string.msg_noword_completed, Toast.LENGTH_SHORT).show();
        } else {
            android.os.Message msg = android.os.Message
                    .obtain(null, 4);
            msg.replyTo = mMessenger;
            try {
                MainActivity.mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            playRobotWihoutThread();

        }
    }

    /**
     * Plays a stored sound file named after the English word if one exists. Any failure, such as a
     * missing file, falls back to the service's TextToSpeech. Reverse mode uses the visible target
     * text as the word.
     */
    public void speak() {
        if (mPref.getBoolean("speak", true)) {
            if (!mPref.getBoolean("reverse", false)) {
                try {
                    String dataFolderPath = RemoteFileDownloadUtil.SOUND_PATH;
                    playSong(dataFolderPath + mTextViewSource.getText()
                            + ".data");
                } catch (Exception e) {
                    GoingPlayerService.mTts.speak("" + mTextViewSource.getText(),
                            TextToSpeech.QUEUE_FLUSH, null);
                }

            } else {
                try {
                    String dataFolderPath = RemoteFileDownloadUtil.SOUND_PATH;
                    playSong(dataFolderPath + mTextViewTarget.getText()
                            + ".data");
                } catch (Exception e) {
                    GoingPlayerService.mTts.speak("" + mTextViewTarget.getText(),
                            TextToSpeech.QUEUE_FLUSH, null);
                }

            }
        }

    }

    /**
     * reset() must come before setDataSource on a reused player. prepare() is synchronous, so a
     * missing or unreadable file throws here and speak() falls back to text-to-speech.
     */
    private void playSong(String songPath) throws IllegalArgumentException,
            IllegalStateException, IOException {
        mp.reset();
        mp.setDataSource(songPath);
        mp.prepare();
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
            }
        });
    }

    public void enableToolbarTop() {
        mButtonSearch.setEnabled(true);
        mButtonBlock.setEnabled(true);
        mButtonStar.setEnabled(true);
        mImageButtonSpeak.setEnabled(true);
    }

    public void disableToolbarTop() {
        mButtonSearch.setEnabled(false);
        mButtonBlock.setEnabled(false);
        mButtonStar.setEnabled(false);
        mImageButtonSpeak.setEnabled(false);
    }

    /**
     * Message code 5 asks the service to pause. Every exception is caught, including a null
     * service reference, so the buttons still switch to the paused layout.
     */
    public void pauseRobot() {
        android.os.Message msg = android.os.Message.obtain(null,
                5);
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
     * Message code 6 steps back and code 7 (ffRobot) steps forward. Both show the playing layout
     * afterwards.
     */
    public void rewRobot() {
        android.os.Message msg = android.os.Message.obtain(null,
                6);
        msg.replyTo = mMessenger;
        try {
            MainActivity.mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        playRobotWihoutThread();
    }

    public void ffRobot() {
        android.os.Message msg = android.os.Message.obtain(null,
                7);
        msg.replyTo = mMessenger;
        try {
            MainActivity.mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        playRobotWihoutThread();
    }

    /**
     * Fetches dictionary data for the words in dataList[0], whose meanings are at the same
     * positions in dataList[1]. For each word it downloads voice files, parses the fetched entry,
     * stores pronunciation, examples and meanings, and reports progress. When it finishes, the
     * example page is rebuilt.
     */
    public class DataBaseLoadTask extends AsyncTask<List<String>, String, Void> {

        private boolean mIsOk;
        private int mRowIndex;
        private int mOkCount;
        private boolean interrupted = false;
        private String currentWordTitle = "";
        private boolean mIsTOk;
        /**
         * Set by the caller before execute. The task then downloads only the word and meaning
         * sounds for the first word, reports 1 of 1, and stops without parsing.
         */
        protected boolean mPronunOnly = false;

        /**
         * Makes sure the sound folder exists before the background thread writes files into it.
         */
        @Override
        protected void onPreExecute() {
            RemoteFileDownloadUtil.makeSoundsFolderOnSdcard();
        }

        /**
         * Cancellation only sets a flag. The loop checks it once per word after the first progress
         * report, so a word already being processed is finished first.
         */
        @Override
        protected void onCancelled() {
            interrupted = true;
        }

        @Override
        protected Void doInBackground(List<String>... dataList) {
            mRowIndex = 0;
            mOkCount = 0;
            mIsTOk = false;
            Integer rowIndex = 0;
            SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
            for (String sourceName : dataList[0]) {
                String targetName = dataList[1].get(rowIndex);
                // Progress text is always seven lines: word, stage, file result, loading step,
                // parse result, update result and a blank line, filled in as each step completes.
                String message = String.format("%1$s\n%2$s\n%3$s\n%4$s\n%5$s\n%6$s\n%7$s", sourceName, "" + "\n"
                        + "checking sound file...", "",
                        "",
                        "",
                        "",
                        "");
                publishProgress(new String[] {
                        message, String.valueOf(rowIndex),
                        String.valueOf(dataList[0].size())
                });
                if (interrupted) {
                    break;
                } else {
                    currentWordTitle = sourceName + ".dat";
                    // Downloads the English sound first. In pronunciation-only mode with a
                    // non-blank meaning, the meaning's sound is downloaded too.
                    mIsOk = RemoteFileDownloadUtil
                            .downloadVoiceFileFromInternet(sourceName, sourceName, true);
                    if (!StringUtils.isBlank(dataList[1].get(rowIndex))
                            && mPronunOnly) {
                        mIsTOk = RemoteFileDownloadUtil
                                .downloadVoiceFileFromInternet(sourceName, targetName, true);
                    }

                    String fileExist = "error";
                    if (true == mIsOk) {
                        fileExist = "ok";
                    }

                    message = String.format("%1$s\n%2$s\n%3$s\n%4$s\n%5$s\n%6$s\n%7$s", sourceName, "\n"
                            + "checking sound file",
                            fileExist,
                            "loading...",
                            "",
                            "",
                            "");
                    publishProgress(message);

                    // In pronunciation-only mode, progress is set to 1 of 1 and the loop ends
                    // after the first word; onPostExecute still rebuilds the page.
                    if(mPronunOnly) {
                    	publishProgress(message, "1", "1");
                    	break;
                    }
                    String errmsg;
                    try {

                        errmsg = "ok";
                        // The parsed entry maps "phonetic", "example" and "mean" to lists; any
                        // missing key or parse error sends the word to the "failed" message below.
                        Map<String, List<?>> m = RemoteFileDownloadUtil
                                .htmlToMap(sourceName);

                        message = String.format(
                                "%1$s\n%2$s\n%3$s\n%4$s\n%5$s\n%6$s\n%7$s",
                                sourceName, "\n"
                                        + "checking sound file",
                                fileExist,
                                "loading...",
                                "ok",
                                "updating...",
                                "");

                        publishProgress(message);
                        ContentValues cv;
                        cv = new ContentValues();
                        cv.put("eng", sourceName);
                        String pronun = "";
                        try {
                            // Phonetic parts are joined with spaces and trimmed: ["a", "b"]
                            // becomes "a b". If there are none, "none" is stored as the
                            // pronunciation.
                            for (Object p : m.get("phonetic")) {
                                pronun += p + " ";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            pronun = "";
                        }
                        cv.put("pronun",
                                StringUtils.defaultIfEmpty(
                                        StringUtils.trim(pronun),
                                        "none"));
                        // The pronunciation label is set on the UI thread, so it shows the fetched
                        // value before the web view is rebuilt.
                        mBlindedPronun = StringUtils.trim(pronun);
                        final String fetchedPronun = mBlindedPronun;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mTextViewPronun.setText(fetchedPronun);
                            }
                        });
                        // dic_pronun
                        Uri DIC_PRONUN_URI = Uri
                                .parse("content://com.evvovex.android.app.smartvoca_labs/"
                                        + DbProvider.PRONUN_PATH);
                        if (!StringUtils.isBlank(cv
                                .getAsString("pronun"))) {
                            getContentResolver().insert(
                                    DIC_PRONUN_URI, cv);
                        }
                        // dic_example
                        Uri DIC_EXAMPLE_URI = Uri
                                .parse("content://com.evvovex.android.app.smartvoca_labs/"
                                        + DbProvider.EXAMPLE_PATH);
                        // Here each example entry is itself a list of strings. Every non-blank
                        // string is inserted with the same values, so each row also carries the
                        // English word and the pronunciation.
                        if (m.get("example") != null
                                && m.get("example").size() > 0) {
                            for (Object ex : m.get("example")) {
                                List<String> exList = (List<String>) ex;
                                for (String em : exList) {
                                    if (!StringUtils.isBlank(em + "")) {
                                        cv.put("example", em + "");
                                        getContentResolver()
                                                .insert(DIC_EXAMPLE_URI,
                                                        cv);
                                    }
                                }
                            }
                        }
                        // dic_mean
                        Uri DIC_MEAN_URI = Uri
                                .parse("content://com.evvovex.android.app.smartvoca_labs/"
                                        + DbProvider.MEAN_PATH);
                        // Every meaning is inserted into the meaning table. The first one also
                        // becomes the word's main meaning: it is written to dic_contents, pushed
                        // to the screen and the shared list through setHan, and its sound is
                        // downloaded.
                        if (m.get("mean") != null
                                && m.get("mean").size() > 0) {
                            int n = 0;
                            for (Object mean : m.get("mean")) {
                                cv.remove("han");
                                cv.put("mean", mean + "");


                                getContentResolver().insert(
                                        DIC_MEAN_URI, cv);
                                // After the first meaning, the values are cut down to eng and han,
                                // so later meanings are inserted with only eng and mean. Meanings
                                // [m1, m2] give a first row with eng, pronun and mean, then a
                                // second row with just eng and m2.
                                if (n == 0) {
                                    cv.remove("mean");
                                    cv.remove("pronun");
                                    cv.remove("example");
                                    cv.put("han", mean + "");
                                    db.update("dic_contents", cv, "eng = ?", new String[] {
                                        sourceName
                                    });
                                    setHan(mean + "");
                                    mIsTOk = RemoteFileDownloadUtil
                                            .downloadVoiceFileFromInternet(
                                                    sourceName,
                                                    getHan(), true);
                                }

                                n++;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        errmsg = "실패하였습니다";
                    }

                    message = String.format("%1$s\n%2$s\n%3$s\n%4$s\n%5$s\n%6$s\n%7$s", sourceName, "\n"
                            + "checking sound file...",
                            fileExist,
                            "loading...",
                            "ok",
                            errmsg,
                            "");
                }
                // The index sent with a finished word is one past the next word's index, and the
                // total is the size of the English list.
                rowIndex++;
                publishProgress(new String[] {
                        message, String.valueOf(rowIndex + 1),
                        String.valueOf(dataList[0].size())
                });

            }
            return null;
        }

        /**
         * Runs on the UI thread. Three-part updates set progress and maximum, a parse failure
         * there is ignored, and the first part is always shown as the dialog message.
         */
        @Override
        protected void onProgressUpdate(String... message) {
            try {
                if (message.length >= 3) {
                    mProgressDialogDatabase.setProgress(Integer
                            .parseInt(message[1]));
                    mProgressDialogDatabase
                            .setMax(Integer.parseInt(message[2]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mProgressDialogDatabase.setMessage(message[0]);

        }

        /**
         * Posts message 0 so the example page is rebuilt from the newly stored data.
         */
        @Override
        protected void onPostExecute(Void result) {
            android.os.Message msg = mWebViewHandler.obtainMessage();
            msg.what = 0;
            mWebViewHandler.sendMessage(msg);

        }

    }

    /**
     * Variant of the download task for a whole list. It first collects which words lack a
     * pronunciation or a meaning, and only parses entries for those when more than one word is
     * being processed.
     */
    public class DataBaseLoadAllTask extends AsyncTask<List<String>, String, Void> {

        private boolean mIsOk;
        private int mRowIndex;
        private int mOkCount;
        private boolean interrupted = false;
        private String currentWordTitle = "";

        @Override
        protected void onPreExecute() {
            RemoteFileDownloadUtil.makeSoundsFolderOnSdcard();
        }

        @Override
        protected void onCancelled() {
            interrupted = true;
        }

        @Override
        protected Void doInBackground(List<String>... dataList) {
            mRowIndex = 0;
            mOkCount = 0;
            Integer rowIndex = 0;
            SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();

            // Joins the contents table with the pronunciation table and keeps rows with no
            // pronunciation, a null meaning or an empty meaning; the single argument is that empty
            // string.
            Cursor c = db
                    .rawQuery(
                            "select eng, han from (" +
                                    "	select dic_contents.eng, dic_contents.han, dic_pronun.pronun from dic_contents left join dic_pronun on dic_contents.eng = dic_pronun.eng" +
                                    ") A " +
                                    "	where pronun is null or han is null or han = ?",
                            new String[] {
                                ""
                            });
            List<String> tempList = new ArrayList<String>();
            List<String> tempBlankList = new ArrayList<String>();
            // Words containing a space never enter tempList: "give up" is never parsed in a run of
            // several words. Words with a blank meaning go into tempBlankList.
            while (c.moveToNext()) {
                String s = StringUtils.trim(c.getString(0));
                if (StringUtils.indexOf(s, " ") < 0)
                    tempList.add(s);
                
                if(StringUtils.isBlank(c.getString(1))) {
                	tempBlankList.add(c.getString(0));
                }
            }
            c.close();

            for (String sourceName : dataList[0]) {
                String message = String.format("%1$s\n%2$s\n%3$s\n%4$s\n%5$s\n%6$s\n%7$s", sourceName, "" + "\n"
                        + "checking sound file...", "",
                        "",
                        "",
                        "",
                        "");
                publishProgress(message);

                // The second download (meaning sound, with false as the last argument) replaces
                // mIsOk, so the reported file result is that of the meaning sound when a meaning
                // exists.
                mIsOk = RemoteFileDownloadUtil
                        .downloadVoiceFileFromInternet(sourceName, sourceName, true);
                if (!StringUtils
                        .isBlank(dataList[1].get(rowIndex))) {
                    mIsOk = RemoteFileDownloadUtil
                            .downloadVoiceFileFromInternet(sourceName,
                                    dataList[1].get(rowIndex),
                                    false);
                }
                
                String fileExist = "ok";
                if (!mIsOk) {
                    fileExist = "파일이 없는 단어입니다";
                }

                message = String.format("%1$s\n%2$s\n%3$s\n%4$s\n%5$s\n%6$s\n%7$s", sourceName, "\n"
                        + "checking sound file...",
                        fileExist,
                        "loading...",
                        "",
                        "",
                        "");
                publishProgress(message);

                // With more than one word, a word not in tempList only gets one more sound
                // download and is not parsed. A one-word run, or a word that needs data, goes on
                // to the full fetch.
                if (dataList[0].size() != 1 && !tempList.contains(sourceName)) {
                    mIsOk = RemoteFileDownloadUtil
                            .downloadVoiceFileFromInternet(sourceName,
                                    dataList[1].get(rowIndex),
                                    false);
                    message = String.format("%1$s\n%2$s\n%3$s\n%4$s\n%5$s\n%6$s\n%7$s", sourceName,
                            "\n" + "checking sound file...",
                            fileExist,
                            "loading...",
                            "ok",
                            "ok",
                            "");
                } else {
                    message = String.format("%1$s\n%2$s\n%3$s\n%4$s\n%5$s\n%6$s\n%7$s", sourceName,
                            "\n" + "checking sound file...",
                            "",
                            "",
                            "",
                            "",
                            "");
                    publishProgress(new String[] {
                            message, String.valueOf(rowIndex),
                            String.valueOf(dataList[0].size())
                    });
                    // The cancellation flag is only checked on this branch, so skipped words keep
                    // going until a word that needs parsing comes up.
                    if (interrupted) {
                        break;
                    } else {
                        currentWordTitle = sourceName + ".dat";

                        String errmsg;
                        try {

                            errmsg = "ok";
                            Map<String, List<?>> m = RemoteFileDownloadUtil
                                    .htmlToMap(sourceName);

                            message = String
                                    .format("%1$s\n%2$s\n%3$s\n%4$s\n%5$s\n%6$s\n%7$s",
                                            sourceName,
                                            "\n" + "checking sound file...",
                                            fileExist,
                                            "loading...",
                                            "ok",
                                            "",
                                            "");

                            publishProgress(message);
                            ContentValues cv;
                            cv = new ContentValues();
                            cv.put("eng", sourceName);
                            String pronun = "";
                            try {
                                for (Object p : m.get("phonetic")) {
                                    pronun += p + " ";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                pronun = "";
                            }
                            cv.put("pronun",
                                    StringUtils.defaultIfEmpty(
                                            StringUtils.trim(pronun),
                                            "none"));
                            mBlindedPronun = StringUtils.trim(pronun);
                            final String fetchedPronun = mBlindedPronun;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    mTextViewPronun.setText(fetchedPronun);
                                }
                            });
                            // dic_pronun
                            Uri DIC_PRONUN_URI = Uri
                                    .parse("content://com.evvovex.android.app.smartvoca_labs/"
                                            + DbProvider.PRONUN_PATH);
                            if (!StringUtils.isBlank(cv
                                    .getAsString("pronun"))) {
                                getContentResolver().insert(
                                        DIC_PRONUN_URI, cv);
                            }
                            // dic_example
                            Uri DIC_EXAMPLE_URI = Uri
                                    .parse("content://com.evvovex.android.app.smartvoca_labs/"
                                            + DbProvider.EXAMPLE_PATH);
                            if (m.get("example") != null
                                    && m.get("example").size() > 0) {

                                // In this task the example entries are treated as plain values,
                                // each converted with toString and inserted if not blank.
                                for (Object ex : m.get("example")) {
                                    if (!StringUtils.isBlank(ex + "")) {
                                        cv.put("example", ex + "");
                                        getContentResolver()
                                                .insert(DIC_EXAMPLE_URI,
                                                        cv);
                                    }
                                }
                            }
                            // dic_mean
                            Uri DIC_MEAN_URI = Uri
                                    .parse("content://com.evvovex.android.app.smartvoca_labs/"
                                            + DbProvider.MEAN_PATH);
                            if (m.get("mean") != null
                                    && m.get("mean").size() > 0) {
                                int n = 0;
                                for (Object mean : m.get("mean")) {
                                    if (!StringUtils.isBlank(mean + "")) {
                                        cv.remove("han");
                                        cv.put("mean", mean + "");
                                        getContentResolver().insert(
                                                DIC_MEAN_URI, cv);

                                        // The first non-blank meaning replaces the word's main
                                        // meaning only when its stored meaning was blank, and the
                                        // word's view and list are not touched.
                                        if (n == 0 && tempBlankList.contains(sourceName)) {
                                            cv.remove("mean");
                                            cv.remove("pronun");
                                            cv.remove("example");
                                            cv.put("han", mean + "");
                                            db.update("dic_contents", cv, "eng = ?", new String[] {
                                                sourceName
                                            });
                                            mIsOk = RemoteFileDownloadUtil
                                                    .downloadVoiceFileFromInternet(
                                                            sourceName,
                                                            mean + "", false);
                                        }
                                        n++;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            errmsg = "실패하였습니다";
                        }

                        message = String.format("%1$s\n%2$s\n%3$s\n%4$s\n%5$s\n%6$s\n%7$s",
                                sourceName, "\n"
                                        + "checking sound file...",
                                fileExist,
                                "loading...",
                                "ok",
                                errmsg,
                                "");
                    }
                }
                rowIndex++;
                publishProgress(new String[] {
                        message, String.valueOf(rowIndex + 1),
                        String.valueOf(dataList[0].size())
                });

            }
            return null;
        }

        /**
         * Same progress handling as the single-word task, but it writes into the horizontal dialog
         * shown for "all".
         */
        @Override
        protected void onProgressUpdate(String... message) {
            try {
                if (message.length >= 3) {
                    mProgressDialogDatabaseAll.setProgress(Integer
                            .parseInt(message[1]));
                    mProgressDialogDatabaseAll.setMax(Integer
                            .parseInt(message[2]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mProgressDialogDatabaseAll.setMessage(message[0]);

        }

        @Override
        protected void onPostExecute(Void result) {
            android.os.Message msg = mWebViewHandler.obtainMessage();
            msg.what = 0;
            mWebViewHandler.sendMessage(msg);

        }

    }

    /**
     * Methods called by the generated page through window.runActivity. WebView calls them on a
     * background thread, so each one posts its work with runOnUiThread before touching views or
     * dialogs.
     */
    private final class JsInterface {

        /**
         * The payload argument is not read; both launch methods just start their screen (the
         * editor one with "startAction" set to true).
         */
        public void launchIntent(String payload) {
            runOnUiThread(new Runnable() {
                public void run() {
                    startActivity(new android.content.Intent(
                            SmartVocaPlayerActivity.this, VocaListActivity.class));
                }
            });
        }

        public void launchEditor(String payload) {
            runOnUiThread(new Runnable() {
                public void run() {
                    startActivity(new android.content.Intent(
                            SmartVocaPlayerActivity.this,
                            DicSelectionActivity.class).putExtra("startAction", true));
                }
            });
        }

        /**
         * Opens the word-list dialog from the page.
         */
        public void launchDialog(String payload) {
            runOnUiThread(new Runnable() {
                public void run() {
                    showDialog(DIALOG_SELECTVOCA);
                }
            });
        }

        /**
         * The payload picks the job. "voca" runs the single-word task over every stored word with
         * no dialog. "one" runs it for the current word, and "pronun" for its sounds only. "all"
         * runs the whole-list task with the horizontal dialog. Any other payload creates the tasks
         * without starting them.
         */
        public void downloadGoogleDic(final String payload) {
            runOnUiThread(new Runnable() {
                public void run() {
                    final Uri DIC_CONTENTS_URI = Uri
                            .parse("content://com.evvovex.android.app.smartvoca_labs/dicContentsAll");
                    String q = getEng();
                    String r = getHan();

                    // An AsyncTask can only be executed once, so a running task is cancelled and
                    // fresh instances are created for every call.
                    if (mDataBaseLoadTask != null) {
                        mDataBaseLoadTask.cancel(true);
                    }
                    mDataBaseLoadTask = new DataBaseLoadTask();

                    if (mDataBaseLoadAllTask != null) {
                        mDataBaseLoadAllTask.cancel(true);
                    }
                    mDataBaseLoadAllTask = new DataBaseLoadAllTask();

                    // Columns 2 and 3 of the all-contents cursor give the English words and their
                    // trimmed meanings, kept in the same order.
                    if (StringUtils.equals(payload, "voca")) {
                        Cursor c = getContentResolver().query(
                                DIC_CONTENTS_URI,
                                null,
                                null,
                                null,
                                null);

                        mDataList = new ArrayList<String>();
                        List<String> dataList = new ArrayList<String>();
                        while (c.moveToNext()) {
                            mDataList.add(c.getString(2));
                            dataList.add(StringUtils.trim(c.getString(3)));
                        }

                        c.close();
                        mDataBaseLoadTask.execute(mDataList, dataList);

                        return;
                    } else if (StringUtils.equals(payload, "one")) {
                        // The current word and its meaning are taken from the views through getEng
                        // and getHan.
                        mDataList = new ArrayList<String>();
                        List<String> dataList = new ArrayList<String>();
                        mDataList.add(q);
                        dataList.add(StringUtils.trim(r));
                        mDataBaseLoadTask.execute(mDataList, dataList);

                        // The progress dialog is shown after the task starts; onProgressUpdate
                        // writes into the dialog kept in this.mProgressDialogDatabase.
                        showDialog(PROGRESS_DATABASE_DIALOG);

                    } else if (StringUtils.equals(payload, "pronun")) {
                        mDataList = new ArrayList<String>();
                        List<String> dataList = new ArrayList<String>();
                        mDataList.add(q);
                        dataList.add(StringUtils.trim(r));
                        // Must be set before execute, because doInBackground reads the flag on the
                        // first word.
                        mDataBaseLoadTask.mPronunOnly = true;
                        mDataBaseLoadTask.execute(mDataList, dataList);

                        showDialog(PROGRESS_DATABASE_DIALOG);

                    } else if (StringUtils.equals(payload, "all")) {

                        Cursor c = getContentResolver().query(
                                DIC_CONTENTS_URI,
                                null,
                                null,
                                null,
                                null);

                        mDataList = new ArrayList<String>();
                        List<String> dataList = new ArrayList<String>();
                        while (c.moveToNext()) {
                            mDataList.add(c.getString(2));
                            dataList.add(StringUtils.trim(c.getString(3)));
                        }

                        c.close();
                        mDataBaseLoadAllTask.execute(mDataList, dataList);
                        showDialog(PROGRESS_DATABASE_DIALOG_H);

                        return;
                    }

                }
            });
        }

        /**
         * Edit dialog for the main meaning, with the English field locked. OK updates dic_contents
         * for the current English word, the shared meaning list at Data.mIndex and the views, then
         * rebuilds the page. A blank English field does nothing and leaves the dialog open.
         */
        public void onEditMeanClick() {
            runOnUiThread(new Runnable() {
                public void run() {
            final Dialog dlg = new Dialog(SmartVocaPlayerActivity.this);
            // The no-title feature must be requested before setContentView below; each dialog here
            // does the same.
            dlg.getWindow().requestFeature(dlg.getWindow().FEATURE_NO_TITLE);
            dlg.getWindow().setLayout(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            dlg.setContentView(R.layout.smartvoca_editor_activity_dialog_addword);
            final EditText editTextEng = (EditText) dlg
                    .findViewById(R.id.edittext_eng);
            final EditText editTextHan = (EditText) dlg
                    .findViewById(R.id.edittext_han);
            editTextEng.setEnabled(false);
            editTextEng.setText(getEng());

            editTextHan.setText(getHan());

            dlg.findViewById(R.id.button_ok)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            if (!StringUtils.isBlank(editTextEng.getText()
                                    .toString())) {
                                try {
                                    SQLiteDatabase db = DbProvider
                                            .getOpenHelper()
                                            .getWritableDatabase();
                                    ContentValues cv = new ContentValues();
                                    cv.put("eng", "" + editTextEng.getText());
                                    cv.put("han", "" + editTextHan.getText());
                                    db.update(
                                            "dic_contents",
                                            cv, "eng = ?", new String[] {
                                                getEng()
                                            });
                                    GoingPlayerService.Data.mHanList.set(
                                            GoingPlayerService.Data.mIndex, "" + editTextHan.getText());
                                    setEng("" + editTextEng.getText());
                                    setHan("" + editTextHan.getText());

                                    android.os.Message msg = mWebViewHandler
                                            .obtainMessage();
                                    msg.what = 0;
                                    mWebViewHandler.sendMessage(msg);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dlg.dismiss();
                            }
                        }
                    });
            dlg.findViewById(R.id.button_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            dlg.dismiss();
                        }
                    });
            dlg.show();
                }
            });
        }

        /**
         * _id is the row id the page built into the edit link. OK updates only that dic_mean row
         * by id and then rebuilds the page so the edit shows.
         */
        public void onEditAdditionalMeanClick(final String orginalText, final int _id) {
            runOnUiThread(new Runnable() {
                public void run() {
            final Dialog dlg = new Dialog(SmartVocaPlayerActivity.this);
            dlg.getWindow().requestFeature(dlg.getWindow().FEATURE_NO_TITLE);
            dlg.getWindow().setLayout(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            dlg.setContentView(R.layout.smartvoca_editor_activity_dialog_addword);
            final EditText editTextEng = (EditText) dlg
                    .findViewById(R.id.edittext_eng);
            editTextEng.setEnabled(false);
            final EditText editTextHan = (EditText) dlg
                    .findViewById(R.id.edittext_han);
            editTextEng.setText(getEng());
            editTextHan.setText(orginalText);
            dlg.findViewById(R.id.button_ok)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            if (!StringUtils.isBlank(editTextEng.getText()
                                    .toString())) {
                                try {
                                    SQLiteDatabase db = DbProvider
                                            .getOpenHelper()
                                            .getWritableDatabase();
                                    ContentValues cv = new ContentValues();
                                    cv.put("mean", "" + editTextHan.getText());
                                    db.update(
                                            "dic_mean",
                                            cv, "_id = ?", new String[] {
                                                _id + ""
                                            });
                                    Log.e(TAG, cv + "\n" + getEng() + "\n" + orginalText);

                                    android.os.Message msg = mWebViewHandler
                                            .obtainMessage();
                                    msg.what = 0;
                                    mWebViewHandler.sendMessage(msg);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dlg.dismiss();
                            }
                        }
                    });
            dlg.findViewById(R.id.button_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            dlg.dismiss();
                        }
                    });
            dlg.show();
                }
            });
        }

        /**
         * OK inserts a new dic_mean row with the current English word and the entered text, then
         * rebuilds the page.
         */
        public void onAddAdditionalMeanClick() {
            runOnUiThread(new Runnable() {
                public void run() {
            final Dialog dlg = new Dialog(SmartVocaPlayerActivity.this);
            dlg.getWindow().requestFeature(dlg.getWindow().FEATURE_NO_TITLE);
            dlg.getWindow().setLayout(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            dlg.setContentView(R.layout.smartvoca_editor_activity_dialog_addword);
            final EditText editTextEng = (EditText) dlg
                    .findViewById(R.id.edittext_eng);
            editTextEng.setEnabled(false);
            final EditText editTextHan = (EditText) dlg
                    .findViewById(R.id.edittext_han);
            editTextEng.setText(getEng());
            editTextHan.setText("");
            dlg.findViewById(R.id.button_ok)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            if (!StringUtils.isBlank(editTextEng.getText()
                                    .toString())) {
                                try {
                                    SQLiteDatabase db = DbProvider
                                            .getOpenHelper()
                                            .getWritableDatabase();
                                    ContentValues cv = new ContentValues();
                                    cv.put("mean", "" + editTextHan.getText());
                                    cv.put("eng", getEng());
                                    db.insert(
                                            "dic_mean",
                                            null, cv);
                                    Log.e(TAG, cv + "\n" + getEng());

                                    android.os.Message msg = mWebViewHandler
                                            .obtainMessage();
                                    msg.what = 0;
                                    mWebViewHandler.sendMessage(msg);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dlg.dismiss();
                            }
                        }
                    });
            dlg.findViewById(R.id.button_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            dlg.dismiss();
                        }
                    });
            dlg.show();
                }
            });
        }

        /**
         * Same as editing a meaning, but the dic_example row with this _id gets the new text.
         */
        public void onEditAdditionalExampleClick(final String orginalText, final int _id) {
            runOnUiThread(new Runnable() {
                public void run() {
            final Dialog dlg = new Dialog(SmartVocaPlayerActivity.this);
            dlg.getWindow().requestFeature(dlg.getWindow().FEATURE_NO_TITLE);
            dlg.getWindow().setLayout(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            dlg.setContentView(R.layout.smartvoca_editor_activity_dialog_addword);
            final EditText editTextEng = (EditText) dlg
                    .findViewById(R.id.edittext_eng);
            editTextEng.setEnabled(false);
            final EditText editTextHan = (EditText) dlg
                    .findViewById(R.id.edittext_han);
            editTextEng.setText(getEng());
            editTextHan.setText(orginalText);
            dlg.findViewById(R.id.button_ok)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            if (!StringUtils.isBlank(editTextEng.getText()
                                    .toString())) {
                                try {
                                    SQLiteDatabase db = DbProvider
                                            .getOpenHelper()
                                            .getWritableDatabase();
                                    ContentValues cv = new ContentValues();
                                    cv.put("example", "" + editTextHan.getText());
                                    db.update(
                                            "dic_example",
                                            cv, "_id = ?", new String[] {
                                                _id + ""
                                            });
                                    Log.e(TAG, cv + "\n" + getEng() + "\n" + orginalText);

                                    android.os.Message msg = mWebViewHandler
                                            .obtainMessage();
                                    msg.what = 0;
                                    mWebViewHandler.sendMessage(msg);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dlg.dismiss();
                            }
                        }
                    });
            dlg.findViewById(R.id.button_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            dlg.dismiss();
                        }
                    });
            dlg.show();
                }
            });
        }

        /**
         * OK inserts a new dic_example row for the current English word and rebuilds the page.
         */
        public void onAddAdditionalExampleClick() {
            runOnUiThread(new Runnable() {
                public void run() {
            final Dialog dlg = new Dialog(SmartVocaPlayerActivity.this);
            dlg.getWindow().requestFeature(dlg.getWindow().FEATURE_NO_TITLE);
            dlg.getWindow().setLayout(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            dlg.setContentView(R.layout.smartvoca_editor_activity_dialog_addword);
            final EditText editTextEng = (EditText) dlg
                    .findViewById(R.id.edittext_eng);
            editTextEng.setEnabled(false);
            final EditText editTextHan = (EditText) dlg
                    .findViewById(R.id.edittext_han);
            editTextEng.setText(getEng());
            editTextHan.setText("");
            dlg.findViewById(R.id.button_ok)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            if (!StringUtils.isBlank(editTextEng.getText()
                                    .toString())) {
                                try {
                                    SQLiteDatabase db = DbProvider
                                            .getOpenHelper()
                                            .getWritableDatabase();
                                    ContentValues cv = new ContentValues();
                                    cv.put("example", "" + editTextHan.getText());
                                    cv.put("eng", getEng());
                                    db.insert(
                                            "dic_example",
                                            null, cv);
                                    Log.e(TAG, cv + "\n" + getEng());

                                    android.os.Message msg = mWebViewHandler
                                            .obtainMessage();
                                    msg.what = 0;
                                    mWebViewHandler.sendMessage(msg);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dlg.dismiss();
                            }
                        }
                    });
            dlg.findViewById(R.id.button_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            dlg.dismiss();
                        }
                    });
            dlg.show();
                }
            });
        }

    }
}
