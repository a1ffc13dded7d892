/*
 * Lists the stored word books and lets the user download native-speaker sound files and extra
 * dictionary data for one book or for all books, or delete every downloaded sound file. Tapping a
 * row or the download-all button records a dictionary id and shows the notice dialog. Confirming
 * it reads that book's words through the content provider and starts DataBaseLoadTask, which
 * downloads per word and fills the pronunciation, example and meaning tables. That task reports
 * progress both to a dialog and to MainActivity's shared progress bar. The delete button runs
 * DataBaseDeleteTask, and both tasks rebuild the list through initViews when they finish.
 */
package com.evvovex.android.app.smartvoca_labs.module.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.interfaces.GoingActivity;
import com.evvovex.android.app.smartvoca_labs.misc.CommonDialog;
import com.evvovex.android.app.smartvoca_labs.misc.RemoteFileDownloadUtil;
import com.evvovex.android.app.smartvoca_labs.misc.SmartVocaDaoSpace;
import com.evvovex.android.app.smartvoca_labs.module.MainActivity;
import com.evvovex.android.app.smartvoca_labs.module.MyApplication;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class VocaListActivity extends ListActivity implements GoingActivity{

	private final static String TAG = "VocaListActivity";
	
	/**
	 * Dialog ids passed to showDialog and dispatched in onCreateDialog; each must stay distinct,
	 * and removeDialog with the same id discards the cached instance.
	 */
	public static final int PROGRESS_DATABASE_DIALOG = 0;
	public static final int NOTICE_DIALOG = 1;
	public static final int INTRO_DIALOG = 2;
	public static final int DELETE_DIALOG = 3;
	public static final int DELETE_SUCCESS_DIALOG = 4;
	public static final int ERROR_DIALOG = 5;
	public static final int PROGRESS_DELETE_DIALOG = 8;

	private Button mButtonNegative;
	private Button mButtonDownloadAll;

	/**
	 * Id of the dictionary the next download works on, set by a row tap or by the download-all
	 * button and read only when the notice dialog's positive button is pressed.
	 */
	private String mClickedDicId ="";
	private View mClickedView;
	private int mClickedPos=0;
	/**
	 * Row count of the rejected dictionary, kept so the error dialog can show it.
	 */
	private int mCurrentDicCount=0;
	
	private ProgressDialog mProgressDialogDatabase;
	/**
	 * Source words (column 2 of the dictionary contents) handed to DataBaseLoadTask; it is rebuilt
	 * on every accepted download request.
	 */
	private List<String> mDataList;
	private DataBaseLoadTask mDataBaseLoadTask;
	private DataBaseDeleteTask mDataBaseDeleteTask;
	private Animation mAniFadeinout;
	
	private ProgressDialog mProgressDeleteDialog;
	private SharedPreferences mPref;
	private SharedPreferences.Editor mEditor;

	/** help 레이아웃뷰 */
	public View mLayoutHelp;
	public TextView mTextViewClose;
	
	public VocaListActivity() {
      }
	
	@Override
	public void onResume() {
        super.onResume();
        
        //theme
    	checkTheme();		
    }

	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	//theme
	View mLayoutRoot = null;
	View mLayoutHeader = null;
	
	/**
	 * 저장된 테마를 체크해서 배경화면을 바꾼다
	 */
	private void checkTheme(){

    	// Runs from onResume, so mPref set in onCreate and the content view both exist by then;
    	// the stored "theme" string is parsed to an int (default "0") and selects the background
    	// and header resources applied here.
    	mLayoutRoot   = findViewById(R.id.layout_root);
		mLayoutHeader = findViewById(R.id.layout_header);

		//theme
        Theme.switchTheme(Integer.parseInt(mPref.getString("theme", "0")));//설정 읽음.
        mLayoutRoot.setBackgroundResource(Theme.COLOR_BACKGROUND);
        mLayoutHeader.setBackgroundResource(Theme.COLOR_HEADER);
	}	
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title window feature has to be requested before setContentView, and the views and
        // buttons must exist before setHandlers attaches listeners to them.
        super.onCreate(savedInstanceState);
        
        //title없앰
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        //get pref
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        mEditor = mPref.edit();
		
		setContentView(R.layout.soundfile_activity);
        
        this.initViews();
        this.initButtons();
        this.setHandlers();
    }

    /**
     * Backing list shared with the adapter and the row click handler, so a tapped position maps
     * directly to the same entry's dicId.
     */
    private List<Map<String, String>> mVocaList = new ArrayList<Map<String, String>>();
    
    /**
     * Rebuilds the row data from the dictionary table, with column 0 as the id and column 1 as the
     * title; "isInstalled" always starts empty.
     */
    private List<Map<String, String>>  initVocaList(){
    	
    	// Cleared first because initViews runs again after each task finishes, and refilling
    	// without this would duplicate every row.
    	mVocaList.clear();
    	
		Cursor cur = SmartVocaDaoSpace.DicDao.getDicCursor(DbProvider.getOpenHelper().getWritableDatabase(), null, null);
        
        while (cur.moveToNext()){     
        	mVocaList.add(new HashMap<String, String>(){
				{
					put("dicId", cur.getString(0));
					put("title", cur.getString(1));
					put("isInstalled", "");
				}
        	});
        }
        cur.close();
		
        return mVocaList;
    }
    
	/**
	 * Both interface accessors return null; this activity reads preferences through its own mPref
	 * field instead.
	 */
	@Override
	public SharedPreferences getPreference() {		
		return null;
	}

	@Override
	public SharedPreferences.Editor getPreferenceEditor() {
		return null;
	}

	@Override
	public void initButtons() {
		mButtonNegative = (Button)findViewById(R.id.button_negative);
		mButtonDownloadAll = (Button)findViewById(R.id.button_downloadall);
	}

	@Override
	public void initViews() {

		//help 설정
		mTextViewClose= (TextView)findViewById(R.id.textview_close);
		mLayoutHelp   = findViewById(R.id.layout_help);
		// The help panel stays visible unless the app-wide "showhelp" flag was set to false by the
		// close link below, which persists the choice with commit.
		if(MyApplication.mPref.getBoolean("showhelp", true) == false){
			mLayoutHelp.setVisibility(RelativeLayout.GONE);	
		}
		mTextViewClose.setOnClickListener(new OnClickListener() {		
			@Override public void onClick(View v) {
				mLayoutHelp.setVisibility(RelativeLayout.GONE);
				MyApplication.mEditor.putBoolean("showhelp", false);
				MyApplication.mEditor.commit();
			}
		});
		
		//animation
        mAniFadeinout = AnimationUtils.loadAnimation(this, R.anim.fade_in_out);
        
	    // A new adapter is built on each call, so calling initViews after a task redraws the list
	    // from freshly read data.
	    setListAdapter(new MySimpleAdapter(this, initVocaList(), R.layout.soundfile_list_item, new String[] {"title", "isInstalled"}, new int[] { R.id.vocaName, R.id.isInstalled}));

	    ListView lv = getListView();
	    lv.setOnItemClickListener(new OnItemClickListener() {
	      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	
			  // Only the id, position and row view are recorded here; the download itself starts
			  // from the notice dialog.
			  mClickedDicId = mVocaList.get(position).get("dicId");
			  mClickedPos = position;
			  mClickedView = view;
			  
			  showDialog(NOTICE_DIALOG);
	      }	    	
	    });
	    lv.invalidate();
	}

	@Override
	public void setHandlers() {

		mButtonNegative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				showDialog(DELETE_DIALOG);
			}
		});
		
		mButtonDownloadAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				//DIC_ALL 강제세팅
				mClickedDicId ="999999";
				// Reuses the notice dialog with a fixed id instead of a row's id, so confirmation
				// follows the same path as a single book.
				showDialog(NOTICE_DIALOG);
			}
		});
		
		  
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}

	/**
	 * Android calls this once per id and then reuses the dialog until removeDialog, so anything
	 * baked into a dialog is fixed at creation time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DATABASE_DIALOG:
			// The same ProgressDialog instance is also configured in
			// DataBaseLoadTask.onPreExecute, so whichever runs first creates it and both refer to
			// one object.
			if (mProgressDialogDatabase == null) {
				mProgressDialogDatabase = new ProgressDialog(this);
			}
			mProgressDialogDatabase.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialogDatabase.setMessage(getResources().getString(R.string.msg_database_loading));
			mProgressDialogDatabase.setCancelable(true);
	
			dialog = mProgressDialogDatabase;
			break;
			
		case NOTICE_DIALOG:
			final CommonDialog dialog1 = new CommonDialog(VocaListActivity.this, "사전 동기화", R.layout.sync_notice_dialog, 
					"발음기호, 예문, 뜻 이 더 있을 경우 함께 다운로드 합니다\n"
					+"없는 것도 있습니다\n"
					+"네트워크 상태에 따라 시간이 다소 오래 걸릴 수 있습니다\n다운로드 하시겠습니까?");
			dialog1.setPositiveButtonText("다운로드");
			
			// The listener reads mClickedDicId when the button is pressed, not when the dialog is
			// built, so the cached dialog still targets the latest tapped book.
			dialog1.setPositiveOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					
					CheckBox checkBox = (CheckBox) dialog1.findViewById(R.id.checkbox_cover);					
					
					//단어 읽어와서 다운로드 태스크 실행
					Uri DIC_CONTENTS_URI = Uri.parse("content://com.evvovex.android.app.smartvoca_labs/dicContents/" 
							+ mClickedDicId);

					// Any earlier load task is cancelled so two download loops do not run over the
					// same lists at once.
					if(mDataBaseLoadTask != null){
						mDataBaseLoadTask.cancel(true);
					}
					mDataBaseLoadTask = new DataBaseLoadTask();
					
					//커버 시킬것인지 설정
					mDataBaseLoadTask.mIsCover = checkBox.isChecked();

					Cursor c = getContentResolver().query(DIC_CONTENTS_URI, null, null, null, null);
					// Up to 1000 rows are accepted; for example 1000 rows proceed, while 1200 rows
					// store 1200 in mCurrentDicCount and show the error dialog instead.
					if(c.getCount() <= 1000){

						mDataList = new ArrayList<String>();
						// Filled in step with mDataList, so index i of both lists belongs to the
						// same word; the task relies on this pairing.
						List<String> dataTargetList = new ArrayList<String>();
						while (c.moveToNext()){
							mDataList.add(c.getString(2));//eng
							dataTargetList.add(c.getString(3));//han
						}					
						// The two lists arrive in doInBackground as dataList[0] and dataList[1].
						mDataBaseLoadTask.execute(mDataList, dataTargetList);
						c.close();
						
					}else{//1000개를 넘을 경우

						mCurrentDicCount = c.getCount();
						c.close();
						showDialog(ERROR_DIALOG);
					}
				}
			});
			dialog = dialog1;
			break;
			
		case INTRO_DIALOG:
			
			dialog = new AlertDialog.Builder(this)
			.setTitle("원어민 발음 다운로드")
			.setCancelable(false)
			.setMessage("단어장 이름을 터치하면 다운로드를 시작합니다")
			.setPositiveButton("No" , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			})
			.create();
			break;
			
		case DELETE_DIALOG:
			
			//모든 설치 파일을 삭제하시겠습니까?
			final CommonDialog dialogDelete = new CommonDialog(VocaListActivity.this, "원어민발음 삭제", R.layout.custom_message_dialog, 
					"원어민 발음 파일을 삭제합니다\n"
					+"삭제 후 새로 받을 수 있습니다\n"
					+"삭제하시면 TTS음성으로 학습할 수 있습니다");			
			dialogDelete.setPositiveOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogDelete.dismiss();
				
					showDialog(PROGRESS_DELETE_DIALOG);
					
					if(mDataBaseDeleteTask != null){
						mDataBaseDeleteTask.cancel(true);
					}
					mDataBaseDeleteTask = new DataBaseDeleteTask();
					mDataBaseDeleteTask.execute(null, null, null);//background에서 call
					
				}
			});
			dialog = dialogDelete;
			break;
		
		case DELETE_SUCCESS_DIALOG:
			
			final CommonDialog dialogDeleteOk = new CommonDialog(VocaListActivity.this, "원어민발음 삭제", R.layout.custom_message_dialog, 
					"원어민 발음 파일을 모두 삭제하였습니다\n"
					+"삭제는 참 빠르네요 ^^;;");			
			dialog = dialogDeleteOk;
			break;
			
		case ERROR_DIALOG:
			
			// The word count is embedded in the message text when this dialog is first built.
			final CommonDialog dialog5 = new CommonDialog(VocaListActivity.this, "오류", R.layout.sync_notice_dialog, 
					mCurrentDicCount+"개의 단어가 있습니다\n\n"
					+"1000개 이상의 단어를 한번에 할 수 없습니다. 시간차를 두고 단어장별로 따로 하시거나 필요없는 단어장을 삭제하세요(동일시간내에 너무 많은 요청이 있을 시 일시적으로 IP가 차단됩니다)\n"
					+"이미 차단되었다면 3g를 이용하시거나 공유기 외부아이피를 변경해야합니다."
					);
			dialog5.setNegativeButtonText("");
			
			dialog = dialog5;
			break;

		case PROGRESS_DELETE_DIALOG:
			if (mProgressDeleteDialog == null) {
				mProgressDeleteDialog = new ProgressDialog(this);
			}
			mProgressDeleteDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDeleteDialog.setMessage("삭제 중입니다");
			mProgressDeleteDialog.setCancelable(true);
			dialog = mProgressDeleteDialog;
			break;	
		}
		return dialog;
	}

	/**
	 * Deletes the sounds folder off the UI thread, then swaps the spinner for the success dialog
	 * and redraws the list.
	 */
	public class DataBaseDeleteTask extends AsyncTask<Void, Integer, Void>{
		
		private boolean mIsOk;
		private int mOkCount;
    	private int  mRowIndex;
    	private boolean interrupted = false;
    	private String currentWordTitle = "";

		
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected void onCancelled(){
			interrupted = true;
		}
		@Override
		protected Void doInBackground(Void... params) {

			RemoteFileDownloadUtil.deleteSoundsFolderOnSdcard();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {		
			try {
				
				// The spinner is removed rather than dismissed so the next delete creates a fresh
				// one through onCreateDialog.
				removeDialog(PROGRESS_DELETE_DIALOG);
				showDialog(DELETE_SUCCESS_DIALOG);
				
				initViews(); //화면을 갱신된 데이터로 다시 그려준다.
				
			} catch (Exception e) {
				Log.e("VocaListActivity", e.getMessage()+"");	
			}
		}
		
	}
	
	/**
	 * Downloads a sound file for every word in dataList[0] and, for words that need it or when
	 * covering, fetches pronunciation, examples and meanings and writes them through the content
	 * provider.
	 */
	public class DataBaseLoadTask extends AsyncTask<List<String>, Integer, Void>{
		
		private boolean mIsOk;
		private boolean mIsOkForTarget;
		private int mOkCount;
    	private int  mRowIndex;
    	private boolean interrupted = false;
    	private String currentWordTitle = "";
    	/**
    	 * When true, existing pronunciation, example and meaning rows for a word are deleted
    	 * before new ones are inserted, every word is refreshed, and the Korean text is
    	 * overwritten.
    	 */
    	public boolean mIsCover = false;//덮어쓰기 여부
    	
		@Override
		protected void onPreExecute() {
			
			  // Shows MainActivity's shared bar before the work starts; onPostExecute hides it
			  // again.
			  MainActivity.progressbarGlobal.setVisibility(View.VISIBLE);
			  MainActivity.progressbarGlobal.startAnimation(MainActivity.mAniSlideToLeft);
			
			RemoteFileDownloadUtil.makeSoundsFolderOnSdcard();
			
			if (mProgressDialogDatabase == null) {
				mProgressDialogDatabase = new ProgressDialog(VocaListActivity.this);
			}
			mProgressDialogDatabase.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialogDatabase.setMessage(getResources().getString(R.string.msg_database_loading));
			mProgressDialogDatabase.setProgress(0);
			// Progress and max are reset so a previous run's values are not shown; the real max
			// arrives with the first two-value progress update.
			mProgressDialogDatabase.setMax(0);
			try {
				showDialog(PROGRESS_DATABASE_DIALOG);
			} catch (Exception e) {
				Log.e("VocaListActivity", e.getMessage()+"");	
			}
				
			mProgressDialogDatabase.setOnCancelListener(new OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			
		}
		@Override
		protected void onCancelled(){
			interrupted = true;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(List<String>... dataList) {

        	mRowIndex = 0;
			mOkCount = 0;
			//발음기호가 없거나 han이 비어있는 단어는 실시간 update(다운로드)
			SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
			// Collects words that have no pronunciation row (via the left join) or whose Korean
			// text is null or empty; these become the words whose extra data is downloaded.
			Cursor c = db.rawQuery("select A.eng, A.han from ("
					+ "\tselect dic_contents.eng AS eng, dic_contents.han AS han, dic_pronun.pronun AS pronun"
					+ " from dic_contents left join dic_pronun on dic_contents.eng = dic_pronun.eng) A "
					+ "\twhere A.pronun is null or A.han is null or A.han = ?"
					, new String[]{""});

			List<String> tempList = new ArrayList<String>();
			List<String> tempBlankList = new ArrayList<String>();
			while (c.moveToNext()){
				// Words in tempList are trimmed before being stored, while tempBlankList keeps
				// column 0 as read.
				String s = StringUtils.trim(c.getString(0));
				tempList.add(s);//업데이트 대상 단어 리스트
				
				if(StringUtils.isBlank(c.getString(1))){
					tempBlankList.add(c.getString(0));
				}
			}
			c.close();	
			//리스트에 포함되면 예문, 뜻도 업데이트 대상

			// 2. 다운로드 및 SQLite 데이터 넣기
			for (String sourceName : dataList[0]) {
			
				// The target list is read by the same running index as the source loop, relying on
				// both lists having equal length.
				String targetName = dataList[1].get(mRowIndex);

				if(interrupted || isCancelled()) break;
				
				  // For each word: a one-value progress update shows "trying...", the sound file
				  // is downloaded, then the word either gets its extra data fetched (it needs an
				  // update or cover is on) or only its target-language sound downloaded.
				  currentWordTitle = sourceName + ".mp3";
				  
				  //해당 row index 업데이트
				  publishProgress(mRowIndex);				  

				  //음성 파일 다운로드
				  mIsOk = RemoteFileDownloadUtil.downloadVoiceFileFromInternetWithLangChaek(sourceName, sourceName, mIsCover);
				  
				  //발음이 없다면, han을 올린다.
				  if(tempList.contains(sourceName) || mIsCover){

					  //발음기호, 예문, 뜻 가져오기 하면서 한글업데이트 하기
					  try{
						  Map<String, List<?>> m = RemoteFileDownloadUtil.htmlToMap(sourceName);
						  ContentValues cv = new ContentValues();	

						  cv.put("eng", 	sourceName);
						  
						  String pronun  = "";
						  try {
							  // Phonetic entries are joined with spaces; if the map entry is
							  // missing or not a list, pronunciation falls back to empty.
							  for(Object p : (List<?>)m.get("phonetic")){
								  pronun += p + " ";						  
							  }
						  } catch (Exception e) {
							  pronun = "";
							  e.printStackTrace();
						  }
						  // An empty or whitespace-only pronunciation is stored as "none", which
						  // also marks the word as processed for the left join above.
						  cv.put("pronun", 	StringUtils.defaultIfEmpty(StringUtils.trim(pronun), "none"));
	
						  Uri DIC_PRONUN_URI =    Uri.parse("content://com.evvovex.android.app.smartvoca_labs/" + DbProvider.PRONUN_PATH);
						  // Because of the "none" default, this check passes for every word, so a
						  // pronunciation row is always inserted.
						  if(StringUtils.isBlank(cv.getAsString("pronun")) == false){
							  if(mIsCover) getContentResolver().delete(DIC_PRONUN_URI,  "eng=?", new String[]{cv.getAsString("eng")});
							  getContentResolver().insert(DIC_PRONUN_URI,  cv);
						  }
						  
						  Uri DIC_EXAMPLE_URI =    Uri.parse("content://com.evvovex.android.app.smartvoca_labs/" + DbProvider.EXAMPLE_PATH);
						  // With cover on, old examples are removed even when the fetch returns
						  // none.
						  if(mIsCover) getContentResolver().delete(DIC_EXAMPLE_URI,  "eng=?", new String[]{cv.getAsString("eng")});
						  if(m.get("example") != null && m.get("example").size() > 0){
							  for(Object e : (List<?>)m.get("example")){
								  // Each example entry is itself a list of strings, and every
								  // non-blank string becomes its own row.
								  List<String>  el = (List<String>)e;
								  for(String em : el){
									  if(StringUtils.isBlank(em+"") == false){
										  cv.put("example",em+"");
										  getContentResolver().insert(DIC_EXAMPLE_URI,  cv);
									  }
								  }
							  }
						  }

						  
						  Uri DIC_MEAN_URI =    Uri.parse("content://com.evvovex.android.app.smartvoca_labs/" + DbProvider.MEAN_PATH);
						  Uri DIC_URI =    Uri.parse("content://com.evvovex.android.app.smartvoca_labs/dic");
						  Uri DIC_CONTENTS_URI =    Uri.parse("content://com.evvovex.android.app.smartvoca_labs/dicContents");

						  if(mIsCover) getContentResolver().delete(DIC_MEAN_URI,  "eng=?", new String[]{cv.getAsString("eng")});
						  
						  if(m.get("mean") != null && m.get("mean").size() > 0){
							  int n = 0;
							  for(Object mean : (List<?>)m.get("mean")){				  
								  if(StringUtils.isBlank(mean+"") == false){
									  
									  cv.put("mean",mean+"");
									  // han is dropped because the update below may have put it
									  // into the same ContentValues on an earlier meaning.
									  cv.remove("han");//필요없음								  
									  getContentResolver().insert(DIC_MEAN_URI,  cv);

									 
									  // Only the first non-blank meaning (n == 0) may become the
									  // word's Korean text, and only when that text was blank or
									  // cover is on.
									  if(n==0 && (tempBlankList.contains(sourceName) || mIsCover)){//한글이 비어있거나 덮어쓰기일 때
										  
										  // When the lookup returns its no-result marker, the
										  // existing target text is used for the sound file
										  // instead, if it is non-blank.
										  if(!StringUtils.equals("(결과가 없습니다)",mean+"")){										  
												  // The same ContentValues is reused, so keys from the
												  // meaning insert are removed to leave only eng and
												  // han for the dic_contents update.
												  cv.remove("mean");
												  cv.remove("pronun");
												  cv.remove("example");
												  cv.put("han", mean+"");
												  db.update("dic_contents",cv,"eng = ?",new String[]{sourceName});
												  
												  //음성파일 업데이트
												  mIsOkForTarget = RemoteFileDownloadUtil.downloadVoiceFileFromInternet(sourceName, mean+"", mIsCover);					  
												  
										  }else if(!StringUtils.isBlank(targetName)){

											  //음성파일 업데이트
											  mIsOkForTarget = RemoteFileDownloadUtil.downloadVoiceFileFromInternet(sourceName, targetName, mIsCover);			
											  
										  }									  
									  }
									  n++;
								  }
							  }
						  }	
					  
					} catch (Exception e) {
						// A failure while fetching or storing one word is logged, and the loop
						// goes on to the next word.
						e.printStackTrace();
					}
				  }else if(!StringUtils.isBlank(targetName) && !mIsCover){

					  //음성파일 업데이트
					  mIsOkForTarget = RemoteFileDownloadUtil.downloadVoiceFileFromInternet(sourceName, targetName, mIsCover);
				  }
				  
				// make results
				publishProgress(mRowIndex++, dataList[0].size());
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
																			
			MainActivity.progressbarGlobal.setVisibility(View.VISIBLE);

			// Each word sends two updates: one value (its index) before downloading and two values
			// (index and total) after. The loop posts the index and then increments mRowIndex, so
			// the first word reports 0 of its total.
			if (1 == progress.length) {
				
				mProgressDialogDatabase.setProgress(progress[0]);
				mProgressDialogDatabase.setMessage(StringUtils.replace(currentWordTitle, ".mp3", "")+"\n"
						+"trying..."+"\n다운로드 : "+mOkCount+"\n파일없음 : "+(mRowIndex-mOkCount)+"\n\n뒤로버튼 누르셔도 계속 진행됩니다"
						);
			} else {
				mProgressDialogDatabase.setProgress(progress[0]);
				mProgressDialogDatabase.setMax(progress[1]);   
				
				MainActivity.progressbarGlobal.setMax(progress[1]);     //mainActivity에 있는 progressbar를 쓴다.
				MainActivity.progressbarGlobal.setProgress(progress[0]);
				
				// Secondary progress alternates with the parity of the current progress; for
				// example, progress 4 of 10 fills secondary to 10, while progress 5 sets it to 5.
				if(MainActivity.progressbarGlobal.getProgress() % 2 == 0 ) MainActivity.progressbarGlobal.setSecondaryProgress(progress[1]); //2배수면 progressColor
				else MainActivity.progressbarGlobal.setSecondaryProgress(progress[0]); //홀수면 무채색

				String result;
				// mIsOk is written by the background loop just before the two-value update is
				// posted, and mOkCount is counted only here on the UI thread.
				if (!mIsOk) {
					result = getString(R.string.msg_download_fail);
				} else {
					result = getString(R.string.msg_download_ok);
					mOkCount++;
				}
				// Missing files are computed as rows done minus successes; for example, mRowIndex
				// 3 with mOkCount 2 shows 1.
				mProgressDialogDatabase.setMessage(currentWordTitle+"\n"+result+"\n다운로드 : "+mOkCount+"\n파일없음 : "+(mRowIndex-mOkCount)+"\n\n뒤로버튼 누르셔도 계속 진행됩니다");
			}
		}
	

	@Override
	protected void onPostExecute(Void result) {				
		try {

			//프로그레스탭 컬러바 안 보이게 하고 애니메이션 처리
		    MainActivity.progressbarGlobal.setProgress(MainActivity.progressbarGlobal.getMax());	
		    // The bar is filled to its maximum before it animates out and is hidden.
		    MainActivity.progressbarGlobal.startAnimation(MainActivity.mAniSlideToLeft);
		    MainActivity.progressbarGlobal.setVisibility(View.GONE);
			
			Toast.makeText(VocaListActivity.this, "구글사전 동기화가 완료되었습니다", Toast.LENGTH_LONG).show();
			
			// Removing the dialog lets the next run rebuild it; initViews then reloads the book
			// list.
			removeDialog(PROGRESS_DATABASE_DIALOG);
			initViews(); //화면을 갱신된 데이터로 다시 그려준다.
		} catch (Exception e) {
			Log.e("VocaListActivity", e.getMessage()+"");	
		}
	}
		
	}
	
	/**
	 * Overwrites the second child of the last tapped row with a saved-file count in cyan and plays
	 * the fade animation on it.
	 */
	private void setDescriptionText(String mOkCount, String mTotalCount) {
		
		TextView textView = (TextView) ((RelativeLayout) mClickedView).getChildAt(1);
		textView.setText(mOkCount + "개의 원어민 파일 저장됨");
		textView.setTextColor(Color.CYAN);
		textView.startAnimation(mAniFadeinout);
	}

	//테마 글자색을 적용하는 어댑터
	public class MySimpleAdapter extends SimpleAdapter{

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recoloured on every getView call because recycled views keep whatever text
			// colour they had before.
			View retVal = super.getView(position, convertView, parent);
			
			((TextView)retVal.findViewById(R.id.vocaName)).setTextColor(getResources().getColor(Theme.COLOR_TEXT));
			((TextView)retVal.findViewById(R.id.isInstalled)).setTextColor(getResources().getColor(Theme.COLOR_TEXT));
			
			return retVal;
		}		
	}
	

}
