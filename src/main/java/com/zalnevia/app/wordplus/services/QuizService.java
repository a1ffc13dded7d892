/*
 * Builds four-choice quiz questions from a shared word list and sends them as Messages to one
 * client. The word pairs and the cursor live in the static Data class. A client first registers
 * with MSG_REGISTER_CLIENT, so that replies go to its replyTo Messenger. MSG_START_QUIZ then
 * resets the cursor and runs GoingPlayerTask, which calls GenerateExample and replies
 * MYACTION_QUESTION. MSG_FF_PLAYER moves the cursor to an index the client supplies, and an index
 * past the end yields MYACTION_QUIZ_COMPLETED. A broadcast receiver, together with the
 * text-to-speech engine in App.mTts, lives from onCreate to onDestroy.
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
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.VoiceUtils;
import com.zalnevia.app.wordplus.App;
import com.zalnevia.app.wordplus.MainActivity;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class QuizService extends Service {
	/**
	 * A plain list of QuizExample; it adds no members of its own.
	 */
	public static class QuizResult extends ArrayList<QuizExample> {
	}

    /**
     * One question: answerNum is the slot in examples that holds the answer, each slot text is "i:
     * text", and currentIndex is the Data.mIndex it was built from.
     */
    public static class QuizExample {
        public int currentIndex;
        public String question;
        public String answer;
        public int    answerNum;
        public String[] examples;
    }

    /*****************************************************************************************
     * 일반 로컬 Binder
     */
    public class LocalBinder extends Binder {
        /**
         * Only in-process callers holding the object from getBinder reach this, because onBind
         * hands out the Messenger's binder instead.
         */
        public QuizService getService() {
            // Return this instance of LocalService so clients can call public methods
            return QuizService.this;
        }
    }


    /**
     * Static state shared across the process, and by every instance of the service. mEngList and
     * mHanList are parallel lists: entry k of one pairs with entry k of the other, and addWord,
     * removeWord and shuffleArray keep them aligned. Neither list is created here, so they must be
     * assigned before addWord or a quiz uses them.
     */
    static public class Data {
		/**
		 * 암기장 항목 정보 등록 
		 */
		static public List<String> mEngList;				// 영어 단어 리스트
		static public List<String> mHanList;				// 해석 단어 리스트
		/**
		 *	진행 정보 등록
		 */
		static public Integer mIndex = 0;					// 현재 페이지 정보
		/**
		 * Kept equal to mEngList.size() by addWord and removeWord; it is sent as arg2 of
		 * MYACTION_INIT_OK.
		 */
		static public int mMaxIndex = 0;					// 최대 페이지 정보
		
		static public int nRecent;
		static public String mSelectedVocaName;

	}
    
    /************************************************************************************************
     * The service interface commands
     */
    public static final String COMMAND = "REPEAT_QUIZ_ACTION_COMMAND";
    public static final String COMMAND_START = "REPEAT_QUIZ_ACTION_COMMAND_START";
    public static final String COMMAND_STOP = "REPEAT_QUIZ_ACTION_COMMAND_STOP";
    public static final String COMMAND_PLAYER_PAUSE = "REPEAT_QUIZ_ACTION_COMMAND_PLAYER_PAUSE";

    /**
     * Handles SERVICE_ACTION broadcasts by the string in their COMMAND extra. START shows the
     * foreground notification, STOP leaves the foreground and removes the notification, and
     * PLAYER_PAUSE only sends MYACTION_STOP_OK to the client.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getStringExtra(COMMAND).equals(COMMAND_START)) {
                Logger.e(TAG, "foreground start");
                startForeground();
            }
            else if(intent.getStringExtra(COMMAND).equals(COMMAND_STOP)) {
                Logger.e(TAG, "foreground stop");
                stopForeground(true);
            }
            else if(intent.getStringExtra(COMMAND).equals(COMMAND_PLAYER_PAUSE)) {
                stopPlayer();
            }
        }
    };

    // Setting values
    public static final short STATE_STOP    = 0;
    public static final short STATE_PLAYING = 1;

    /**
     * Static, so it is visible without a service instance. startQuiz and ffPlayer set it to
     * STATE_PLAYING; endQuiz, completeQuiz and onDestroy set it back to STATE_STOP.
     */
    public static short status = STATE_STOP;


    /************************************************************************************************
     * 서비스 메시지 프로토콜
     */
    // 가상 암기장 ID 값
    public static final int INCORRECT_VOCA_ID = 99996;
    public static final int RECENT_VOCA_ID    = 99995;
    public static final int BLOCKED_VOCA_ID   = 99998;
    public static final int STARRED_VOCA_ID   = 99997;
    public static final int FAILED_VOCA_ID    = 99999;

    /**
     * what codes a client sends. IncomingHandler has a case for some of them; any code without a
     * case goes to Handler's default handling.
     */
    public final static int MSG_INIT_DATA       = 0;
    public final static int MSG_REGISTER_CLIENT = 1;
    public final static int MSG_UNREGISTER_CLIENT = 2;
    public final static int MSG_SET_VALUE       = 3;
    public final static int MSG_PLAY_PLAYER     = 4;
    public final static int MSG_PAUSE_PLAYER    = 5;
    public final static int MSG_REW_PLAYER      = 6;
    public final static int MSG_FF_PLAYER       = 7;

    public final static int MSG_BLOCK_WORD    = 8;
    public final static int MSG_STAR_WORD    = 9;

    /**
     * MYACTION_ codes are the what values of replies sent to mClient, and arg1 mostly carries
     * Data.mIndex.
     */
    public final static int MSG_START_QUIZ      = 4878;
    public static final short MYACTION_QUIZ_START = 1349;
    public static final short MYACTION_QUIZ_COMPLETED = 18712;
    public static final short MYACTION_QUIZ_END = 1303;
    public static final short MYACTION_QUESTION = 1002;
    public static final int MYACTION_PLAY_OK = 2485;

    public static final short MYACTION_NEXT_SOURCE = 1006;
    public static final short MYACTION_DISPLAY_SOURCE = 1000;
    public static final short MYACTION_STOP_OK = 99;
    public final static int MSG_END_QUIZ      = 4879;

    public final static short MYACTION_INIT_OK = 999;

    public static final String TAG = QuizService.class.getSimpleName();
    public static final String SERVICE_ACTION = "REPEAT_QUIZ_ACTION";
    public static final short MYACTION_TTS_INSTALL = 888;

    public static final short MYACTION_DISPLAY_TARGET = 0x03e9;

    public static final short MYACTION_SPEECH_SOURCE_START = 0x03ed;

    public static final short MYACTION_ROBOT_STOP = 0x03eb;

    public static final short MYACTION_ROBOT_START = 0x03ec;

    public static final short MYACTION_UPDATE_DB = 0x03ef;

    public static final short MYACTION_SHOW_TOAST = 0x03f0;

    public static final short MYACTION_AUTOPLAY_FALSE = 0x030a;

    public static final short MYACTION_DISPLAY_ANSWER = 0x038f;

    public static final short MYACTION_LANG_NOT_SUPPORTED = 0x03f1;


    private final LocalBinder mBinder = new LocalBinder();

    private ContentValues cv = new ContentValues();
    /**
     * Single reply target: each MSG_REGISTER_CLIENT overwrites it, so only the latest client
     * receives replies.
     */
    private Messenger mClient = null;
    private final Messenger mMessenger;
    private long mLastTime = 0;
    /**
     * Count of register messages minus unregister messages; mClient is cleared only when it
     * reaches zero.
     */
    public int nClient;

    private NotificationManager mNM;

    /**
     * Notification id passed to the platform startForeground, and therefore the one
     * stopForeground(true) removes.
     */
    private final int ID_ = 1345;

    /**
     * Blocks the calling thread; an interruption only prints its stack trace.
     */
    private void sleep(long time){
        try {   
            Thread.sleep(time);   
        } catch(InterruptedException e) {   
            e.printStackTrace();   
        }
    }

    public Context mCtx;

    /**
     * Inserts the pair at offset in both lists and shifts later entries right; offset must lie in
     * 0..size. For example, with 3 words, addWord(1, ...) leaves 4 words and mMaxIndex 4. mIndex
     * is not adjusted, so the word under the cursor can change.
     */
    public static void addWord(int offset, String engName, String hanName){
        Data.mEngList.add(offset,engName);
        Data.mHanList.add(offset,hanName);

        Data.mMaxIndex = Data.mEngList.size();;
    }

    /**
     * Permutes the pairs in place, keeping each English entry beside its translation.
     */
    public static void makeRandomList() {
        shuffleArray(Data.mEngList, Data.mHanList);
    }
    
    /**
     * Removes the pair at offset from both lists and shifts later entries left; offset must be
     * below size.
     */
    public static void removeWord(int offset){
        Data.mEngList.remove(offset);
        Data.mHanList.remove(offset);

        Data.mMaxIndex = Data.mEngList.size();
    }

    /**
     * Scans every running service the ActivityManager reports and returns true as soon as one has
     * this class's name.
     */
    public static boolean running(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (QuizService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the client the quiz has ended
     */
    public void endQuiz(){
        // The reply goes out first, then status drops to STATE_STOP; arg1 tells the client where
        // the quiz stopped.
        Message smsg = Message.obtain(null, QuizService.MYACTION_QUIZ_END, QuizService.Data.mIndex.intValue(), 0, null);
        reply(smsg);
        status = STATE_STOP;
    }


    /**
     * Tells the client the quiz has been completed
     */
    public void completeQuiz(){
        // Same reply shape as endQuiz but with MYACTION_QUIZ_COMPLETED; it is sent when the
        // requested index is past the list end.
        Message smsg = Message.obtain(null, QuizService.MYACTION_QUIZ_COMPLETED, QuizService.Data.mIndex.intValue(), 0, null);
        reply(smsg);

        status = STATE_STOP;
    }

    public QuizService() {
        // Handler() binds to the looper of the constructing thread, which for a service is the
        // main thread, so every client message is handled there.
        mMessenger = new Messenger(new IncomingHandler());
    }

    /**
     * The question for the current Data.mIndex is built on a background thread, while
     * MYACTION_PLAY_OK is sent right away. So PLAY_OK can reach the client before the
     * MYACTION_QUESTION reply.
     */
    public void ffPlayer() {
        new GoingPlayerTask().execute(null, null, null);
        status = STATE_PLAYING;
        Message smsg = Message.obtain(null, QuizService.MYACTION_PLAY_OK, QuizService.Data.mIndex.intValue(), 0, null);
        reply(smsg);
    }

    /**
     * Synchronized on the service, so concurrent tasks build examples one at a time. It picks a
     * random answer slot in [0, count), puts ans there and fills every other slot with a random
     * candidate. i only advances when a slot is filled, so candidate must hold at least count-1
     * distinct trimmed entries other than ans. Example: count 4, answerNum 2, ans "dog" gives slot
     * 2 "2: dog" and slots 0, 1 and 3 filled with other words.
     */
    private synchronized QuizExample GenerateExample(List<String> candidate, String question, String ans, int count) {
        QuizExample retval = new QuizExample();
        retval.question= question;
        retval.examples = new String[count];
        int len = candidate.size();

        // 전체 임의의 수
        retval.answerNum = RandomUtils.nextInt(count);
        retval.answer = ans;

        Logger.e(TAG, "\n\n\nAnswer is " + ans + "  " + retval.answerNum);
        
        // i is not incremented in the header because a rejected draw must retry the same slot.
        for(int i=0;i<count;) {
            if (i == retval.answerNum) {
                // On the first visit no slot holds the answer yet, so it is written and i moves
                // past the answer slot.
                if (!contains(retval.examples, ans)) {
                    retval.examples[i] = i + ": " + ans;
                    Logger.e(TAG, "examples " + retval.examples.length + " ==> " + ans);
                    i++;
                }

                continue;
            }

            // Draws with replacement; len is at least 1 here because doInBackground returns early
            // on an empty list.
            String cand = candidate.get(RandomUtils.nextInt(len));

            // A null entry becomes an empty string, and trimming lets the comparison with ans
            // ignore surrounding spaces.
            cand = StringUtils.trim(StringUtils.defaultString(cand));

            // Rejects the answer itself and repeats.
            if (!StringUtils.equals(ans, cand) && !contains(retval.examples, cand) && !contains(retval.examples, cand)) {
                // The index prefix is what contains matches on; for example, slot 1 holding "cat"
                // is stored as "1: cat".
                retval.examples[i] = i + ": "+cand;
                Logger.e(TAG, "examples " + retval.examples.length + " ==> " + cand);

                i++;
            }
        }

        return retval;
    }

    /**
     * Whether a slot holds the text q; slot i holds "i: text".
     */
    private boolean contains(String[] v, String q) {
        // Slot j is compared with "j: " + q, so any text is found in whichever slot holds it.
        // Empty (null) slots never match.
        for( int i = 0; i < v.length; i++)
            if(TextUtils.equals(v[i], i + ": " + q))
                return true;

        return false;
    }

    /**
     *
     * 시작 처리 부분
     */
    public IBinder getBinder() {
        // Returns the LocalBinder for direct method calls, which is separate from what onBind
        // returns.
        return mBinder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients get the Messenger, so they talk to the service only through the MSG_
        // codes.
        return mMessenger.getBinder();
    }

    /**
     *
     * TTS 처리 부분
     */
    @Override
    public void onCreate() {
        Logger.e(TAG, "onCreate");
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        try {
            // TextToSpeech starts asynchronously: onInit runs later and sets US English only on
            // SUCCESS. Until then App.mTts exists but is not ready, and a failed construction
            // leaves App.mTts as it was.
            App.mTts = new TextToSpeech(QuizService.this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        try {
                            App.mTts.setLanguage(Locale.US);
                        }
                        catch(Exception e) {
                            Logger.e(TAG, "" + e.getMessage());
                        }
                    }
                }
            });
        }catch(Exception e) {
            e.printStackTrace();
        }

        /**
         * Start receiver
         */
        registerReceiver(broadcastReceiver, new IntentFilter(SERVICE_ACTION));
    }



    @Override
    public void onDestroy() {
        Logger.e(TAG, "onDestroy");
        // The receiver registered in onCreate is removed here. The cancel targets the id
        // R.string.local_service_started, while the foreground notification under ID_ is removed
        // by stopForeground(true).
        super.onDestroy();
        /**
         * Stop receiver
         */
        unregisterReceiver(broadcastReceiver);
        mNM.cancel(R.string.local_service_started); // Cancel the persistent notification.
        stopForeground(true);
        // Null when construction failed or the service was already destroyed; setting it to null
        // stops later users from reaching a shut-down engine.
        if (App.mTts != null) {
            App.mTts.stop();
            App.mTts.shutdown();
            App.mTts = null;
        }
        status = STATE_STOP;
        Logger.e(TAG, "foreground service destroyed");
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        // Service.onStartCommand's default calls onStart, so the super call in onStartCommand
        // triggers these log lines.
        Logger.e(TAG, "onStart");
        super.onStart(intent, startId);
        Logger.e("", "service is onStart");
        Logger.e("", "service is onStart");
        Logger.e("", "service is onStart");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.e(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // Assumes onCreate already assigned App.mTts; a rate of 1 is normal speed.
        App.mTts.setSpeechRate(1);
        // Restart with the last intent if the system kills this service.
        return START_REDELIVER_INTENT;
    }

    /**
     * Puts the service in the foreground with a persistent notification
     */
    private void startForeground() {
        // Uses the legacy Notification constructor and setLatestEventInfo. Tapping the
        // notification opens MainActivity, and FLAG_NO_CLEAR keeps it from being cleared by the
        // user.
        CharSequence text = getText(R.string.local_service_started);
        Notification notification = new Notification(R.drawable.ic_play, text, System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.setLatestEventInfo(this, getText(R.string.local_service_label), text, contentIntent);
        startForeground(ID_, notification);
    }

    /**
     * Service 내부의 Message Handler
     */
    class IncomingHandler extends Handler {
        /**
         * Runs on the main thread and replies through reply, so each reply goes to the current
         * mClient.
         */
        @Override
        public void handleMessage(Message msg) {
            Message smsg;
            switch (msg.what) {
                // The new client replaces any earlier one; arg1 is the cursor and arg2 is the list
                // size.
                case MSG_REGISTER_CLIENT:
                    // 클라이언트 등록
                    nClient++;
                    mClient = msg.replyTo;

                    smsg = Message.obtain(null, QuizService.MYACTION_INIT_OK, QuizService.Data.mIndex.intValue(), Data.mMaxIndex, null);
                    reply(smsg);
                    break;
                case MSG_INIT_DATA:
                    // Another list was chosen: the client loads it when told the service is ready.
                    smsg = Message.obtain(null, QuizService.MYACTION_INIT_OK, QuizService.Data.mIndex.intValue(), Data.mMaxIndex, null);
                    reply(smsg);
                    break;
                // The stop reply is sent to the current mClient before any clearing, and mClient
                // stays set while nClient is above zero.
                case MSG_UNREGISTER_CLIENT:
                    // 클라이언트 해제
                    nClient--;

                    stopPlayer();
                    if (nClient == 0)
                        mClient = null;
                    break;

                case MSG_FF_PLAYER:
                    // -1 means "no index" and is ignored. Otherwise the cursor jumps to arg1: with
                    // 10 words, arg1 9 asks the last question, while arg1 10 completes the quiz.
                    if (msg.arg1 != -1) {
                        Data.mIndex = msg.arg1;
                        if( Data.mIndex < Data.mEngList.size()) {
                            ffPlayer();
                        }
                        else {
                            completeQuiz();
                        }
                    }
                    break;

                // mIndex is left unchanged, so the question at the current index is rebuilt with
                // fresh random choices.
                case MSG_BLOCK_WORD:
                    ffPlayer();
                    break;

                case MSG_STAR_WORD:
                    ffPlayer();
                    break;

                case MSG_START_QUIZ:
                    startQuiz();
                    break;

                case MSG_END_QUIZ:
                    endQuiz();
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    private void reply(Message msg) {
        // Any send failure is swallowed, including having no registered client: a null mClient
        // throws inside the try and the reply is dropped.
        try {
            mClient.send(msg);
        } catch( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 동작 함수들
     */

    static public void shuffleArray(List<String> ar, List<String> ar2)
    {
        // Fisher–Yates shuffle seeded from the clock, applying every swap to both lists so the
        // pairs stay aligned; ar2 must be at least as long as ar. Example with size 3: i=2 swaps
        // slot 2 with a random slot in 0..2, i=1 with a slot in 0..1, and i=0 swaps with itself.
        Random rnd = new Random(new Date().getTime());
        for (int i = ar.size() - 1; i >= 0; i--)
        {
            int index = rnd.nextInt(i + 1);

            // Simple swap
            String a = ar.get(index);
            ar.set(index, ar.get(i));
            ar.set(i, a);


            String b = ar2.get(index);
            ar2.set(index, ar2.get(i));
            ar2.set(i, b);
        }
    }

    /**
     * Quiz start
     */
    public void startQuiz() {

        // The task's argument is ignored, because doInBackground reads Data.mIndex, which is set
        // to 0 here. status turns to PLAYING and QUIZ_START (arg1 = word count) is sent before the
        // first question is built.
        Data.mIndex = 0;
        new GoingPlayerTask().execute(0);
        status = STATE_PLAYING;
        Message smsg = Message.obtain(null, QuizService.MYACTION_QUIZ_START, QuizService.Data.mEngList.size(), 0, null);
        reply(smsg);
    }

    /**
     * 현재 단어로 문제를 만들어 클라이언트에 보냅니다.
     */
    public class GoingPlayerTask extends AsyncTask<Integer, Integer, Void> {
        /** 메인 UI 스레드에 의해서 실행됩니다. */
        @Override
        protected void onPreExecute() {
        }

        /** 이 부분이 메인 스레드와는 다른,  별도의 스레드로 실행됩니다. */
        @Override
        protected Void doInBackground(Integer... str) {
            // Runs on a background thread and reads the shared cursor, so a cursor change before
            // it runs alters which word it uses. In reverse mode the translation becomes the
            // question and the English word the answer.
            String engName;
            String korName;
            QuizExample qe;

            try {
                // With no words, nothing is sent, not even a question.
                if (Data.mEngList == null || Data.mEngList.size() == 0)
                    return null;

                engName = StringUtils.defaultString(Data.mEngList.get(QuizService.Data.mIndex));
                korName = StringUtils.trim(StringUtils.defaultString(Data.mHanList.get(QuizService.Data.mIndex)));

                if (PrefKeyConsts.isQuizReverse(QuizService.this)) {
                    engName = StringUtils.trim(StringUtils.defaultString(Data.mHanList.get(QuizService.Data.mIndex)));
                    korName = StringUtils.defaultString(Data.mEngList.get(QuizService.Data.mIndex));
                }
            } catch (Exception e) {
                // Any failure reading the pair, such as a cursor past the end, makes both question
                // and answer this fixed message.
                engName = "Repeat가 제대로 동작하지 않습니다. 재실행 부탁드립니다";
                korName = "Repeat가 제대로 동작하지 않습니다. 재실행 부탁드립니다";
            }

            if (!PrefKeyConsts.isQuizReverse(QuizService.this)) {
                // Forward mode draws wrong choices from the translations, and reverse mode draws
                // them from the English words, so the choices always come from the answer's own
                // language.
                qe = GenerateExample(Data.mHanList, engName, korName, 4);
            } else {
                qe = GenerateExample(Data.mEngList, engName, korName, 4);
            }

            // Lets the client tie the question to the position it was built for.
            qe.currentIndex = QuizService.Data.mIndex;

            Message smsg = Message.obtain(null, QuizService.MYACTION_QUESTION, QuizService.Data.mIndex.intValue(), 0, qe);
            reply(smsg);

            // Audio is played only in forward mode and when WordPlayService's static mute flag is
            // false; the file path is built from the question word.
            if (!WordPlayService.mute && !PrefKeyConsts.isQuizReverse(QuizService.this)){
                VoiceUtils.playSongWithThread("/repeat/sounds/" + engName + ".data", 1);
            }

            return null;
        }

        /** Background 스레드가 진행중일 때, 계속적으로 UI스레드에서 호출됩니다. */
        @Override
        protected void onProgressUpdate(Integer... progresses) {
        }

        /** Background 스레드의 doInBackground()의 종료 후에 UI스레드에서 호출됩니다. */
        @Override
        protected void onPostExecute(Void str) {

        }

        /** 사용자가 thread를 취소할 때 실행됩니다. */
        @Override
        protected void onCancelled() {
        }
    }

    public void stopPlayer() {
        // Only reports the cursor with STOP_OK; it cancels no running task and leaves status
        // unchanged.
        Message smsg = Message.obtain(null, QuizService.MYACTION_STOP_OK, QuizService.Data.mIndex.intValue(), 0, null);
        reply(smsg);
    }

    public void setLastPlayedIndexIfNeeded() {
        // Outside background mode, as the preferences report it, the cursor is restored from the
        // saved position of the selected list.
        if( !PrefKeyConsts.isBackground(this))
            QuizService.Data.mIndex = PrefKeyConsts.getDicPos(this, PrefKeyConsts.getSelectedVocaId(this));
    }
}
