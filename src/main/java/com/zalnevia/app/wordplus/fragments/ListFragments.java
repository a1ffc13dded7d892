/*
 * Lists the words of one selected vocabulary, a row of the SQLite dic table and its dic_contents
 * rows, and offers dialogs to add, edit, delete, move, copy, star, block, sort, merge, split and
 * sync them. onResume reads the selected id from preferences and calls reload. reload fills the
 * adapter's mTmpData and a title Holder on a worker thread, then posts to reloadCallback, which
 * swaps mTmpData into mData and redraws the title. Actions share mSelectedVocaId and mData,
 * writing the database first and then patching mData or reloading. Move and copy finish in
 * onActivityResult, using mCurrentData and currentPos stored on the adapter.
 */
package com.zalnevia.app.wordplus.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.AlertDialogUtils;
import com.evvovex.lib.utils.DateUtil;
import com.evvovex.lib.utils.EditTextUtils;
import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;
import com.evvovex.lib.utils.SoftKeyboardUtils;
import com.evvovex.lib.utils.VoiceUtils;
import com.evvovex.lib.utils.WhereArgs;
import com.zalnevia.app.wordplus.App;
import com.zalnevia.app.wordplus.MainActivity;
import com.zalnevia.app.wordplus.activity.DicSelectionActivity;
import com.zalnevia.app.wordplus.activity.Observer;
import com.zalnevia.app.wordplus.activity.SearchLocalDicActivity;
import com.zalnevia.app.wordplus.consts.Animations;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.services.WordPlayService;
import com.zalnevia.app.wordplus.services.WordSyncService;
import com.zalnevia.app.wordplus.utils.Misc;
import com.zalnevia.app.wordplus.widget.StarToggleButton;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

/**
 * Registers itself as an Observer with MainActivity in onCreate and onResume; update() answers by
 * opening the vocabulary picker.
 */
public class ListFragments extends Fragment
	implements Observer {
	public static final String TAG=ListFragments.class.getSimpleName();

	public List<String> mWordsList = new ArrayList<String>(); 

	public static final int PROGRESS_DATABASE_DIALOG = 0    ;
	public static boolean mProgressing = false          ;

	private static final int DIALOG_LOADING         = 48;

	/**
	 * Title data built by getDataForTitles and consumed by displaySelectedDicTitle: the resolved
	 * dic id, its name and its word count.
	 */
	class Holder {
		int vocaId;
		String vocaName;
		int count;
	}

	/**
	 * Static, so it outlives this fragment; onPause replaces it with a fresh map holding the
	 * current list view under the key "mListview".
	 */
	private static HashMap<String, Object> savedViews          ;

	private View rootView;

	/**
	 * Request codes passed to startActivityForResult when DicSelectionActivity is opened;
	 * onActivityResult branches on them to switch the listed vocabulary, copy a word or move a
	 * word.
	 */
	private static final int REQ_DIC_SELECTION_FOR_LIST = 1;
	private static final int REQ_DIC_SELECTION_FOR_COPY = 2;
	protected static final int REQ_DIC_SELECTION_FOR_MOVE = 3;
	/**
	 * Rebound by each dialog that inflates an edit box (add word, rename, new vocabulary, merge
	 * name), so a dialog's OK handler reads whichever views were bound last.
	 */
	private EditText mEditTextHan;
	private EditText mEditTextEng;

	private ImageButton mButtonAddWords;
	private ImageButton mButtonDelWords;
	private ImageButton mButtonModWords;
	private ImageButton mButtonSearch;
	private ImageButton mButtonSort;
	private ImageButton mImageButtonSync;

	private ListView mListView;
	private TextView mTextViewCount;
	private TextView mTextviewVocaname;
	/**
	 * Global meaning visibility: getView shows or hides each bound row's meaning from it, and the
	 * no-argument toggleMeanButton flips it together with the attached rows.
	 */
	private boolean isShowMean = false;
	public EditorAdapter mEditorAdapter;
	/**
	 * Text size in pixels for the header and rows; the initial 8 is replaced in onResume and by
	 * the font menu with the stored dp size converted by App.convertDpToPx.
	 */
	private float mFontSize = 8;
	/**
	 * Id of the dic whose words are listed. onViewCreated and onResume reload it from preferences,
	 * and displaySelectedDicTitle overwrites it with the id the Holder resolved, which can be a
	 * fallback id.
	 */
	private int mSelectedVocaId = 2;
	private ProgressDialog mLoadingDialog;

	public List<String> mSpeechList;
	private ProgressDialog mProgressDialogDatabaseExport;
	private View viewNoItems;
	private ImageButton mButtonAddAWord;

	/**
	 * Case labels for the switch in showDialog; Java rejects duplicate case labels, so a new id
	 * must not reuse one of these values or 0.
	 */
	private static final int DIALOG_SELECTVOCA      = 21;
	private static final int DIALOG_DELVOCA         = 41;
	private static final int DIALOG_ADDWORD         = 43;
	private static final int DIALOG_MODVOCA         = 47;
	private static final int DIALOG_ADDVOCA         = 49;
	private static final int DIALOG_DELETE_MULTIPLE_GROUP = 58;
	private static final int DIALOG_MERGE = 2542;
	private static final int DIALOG_SPLIT = 2543;
	public final static int DIALOG_SYNC = 13452;

	/**
	 * Stored in Holder.vocaId when the dic table has no rows at all, so displaySelectedDicTitle
	 * then sets mSelectedVocaId to -1.
	 */
	private static final int S_FAILED_DIC_ID = -1;
	/**
	 * Case label in showDialog for the horizontal progress dialog; its value 0 equals
	 * PROGRESS_DATABASE_DIALOG.
	 */
	private static final int PROGRESS_DATABASE_EXPORT_DIALOG = 0;
	/**
	 * Id selected after a multi-delete removes the current vocabulary, or after "delete
	 * unselected"; if that dic no longer exists, getDataForTitles falls back to the first
	 * remaining dic.
	 */
	private static final int S_DEFAULT_DIC_ID = 2;
	private String[] MenuItems = new String[]{"Edit","Delete"};
	private Button mButtonMergeWords;
	private Button mButtonSplitWords;
	/**
	 * Holds the most recent split task started from DIALOG_SPLIT; a new task is created for every
	 * split because an AsyncTask can be executed only once.
	 */
	private DataBaseLoadTask mDataBaseLoadTask;
	private Dialog syncDialog;
	/**
	 * First visible position and pixel offset of the first child, captured in reloadCallback
	 * before the data swap so the scroll position can be restored afterwards.
	 */
	int index;
	int top;

	/**
	 * Factory with no arguments; all state is set up later in onCreate, onViewCreated and
	 * onResume.
	 */
	public static ListFragments newInstance(){
		ListFragments l=new ListFragments();
		return l;
	}

	/**
	 * Resolves the title for a dic id with three queries on the readable database. If no dic row
	 * has that id, it falls back to the first row returned by an unordered select. If the table is
	 * empty, it returns S_FAILED_DIC_ID with an empty name. reload calls it on a worker thread,
	 * while the dialog handlers call it on the main thread.
	 */
	private Holder getDataForTitles(int vocaId) {
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();

		int originalId = vocaId;

		int count = 0;
		String vocaName = "";

		Holder holder = new Holder();
		holder.vocaId = originalId;
		String where = "_id = ? ";
		String[] whereArgs = new String[] { "" + originalId };
		// The id is bound as an argument rather than written into the SQL text; it is turned into
		// a string because rawQuery takes String arguments only.
		Cursor cursor = db.rawQuery("select dic_name from dic where "+ where, whereArgs);

		// Fallback branch: asking for id 9 after dic 9 was deleted returns the _id and dic_name of
		// whichever row the unordered query yields first.
		if (cursor == null || !cursor.moveToFirst()) {
			Cursor c = db.rawQuery("select _id, dic_name from dic ", null);
			if (c.moveToFirst()) {
				holder.vocaId = c.getInt(0);
				vocaName = c.getString(1);
			} else {
				vocaName = "";
				holder.vocaId = S_FAILED_DIC_ID;
			}
			if (c != null) { c.close(); }

		} else {

			vocaName = cursor.getString(0);
		}

		holder.vocaName = vocaName;

		String querystatement = "select count(*) cnt from dic_contents where dic_id = ? ";
		// The count is taken with the id that was passed in, not with a fallback id chosen above,
		// so it counts dic_contents rows still carrying the requested id.
		Cursor countCursor = db.rawQuery(querystatement, new String[] { "" + originalId });
		if (countCursor.moveToFirst()) {
			count = countCursor.getInt(0);
		}
		holder.count = count;
		// Both cursors are closed only after their values are read; the fallback cursor c was
		// already closed inside its branch.
		if (cursor!=null)cursor.close();
		if (countCursor!=null)countCursor.close();
		return holder;
	}
	/**
	 * Writes the Holder to the header views and the title bar; it must run on the main thread. It
	 * also copies holder.vocaId into mSelectedVocaId, so a fallback chosen by getDataForTitles
	 * becomes the selected dic for later actions. Always returns true.
	 */
	private boolean displaySelectedDicTitle(Holder holder) {
		boolean retval = true;

		mTextviewVocaname.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mTextViewCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mTextviewVocaname.setText(holder.vocaName);
		mTextviewVocaname.setContentDescription(holder.vocaName);
		mSelectedVocaId = holder.vocaId;
		mTextViewCount.setText(holder.count+"");

		mTextviewVocaname.startAnimation(Animations.sAnimationFadeIn);				
		mTextViewCount.startAnimation(Animations.sAnimationFadeIn);

		// Only hides the empty-state view; reloadCallback is where it is shown again when the list
		// is empty.
		if(mListView.getCount()>0)viewNoItems.setVisibility(View.GONE);

		// The title bar name and folder come from the id stored in preferences, not from
		// holder.vocaId. They therefore change only on paths that also save the id, such as the
		// picker result and performMenuAddDic.
		String dicNmae=DbUtils.getDicNameById((long) PrefKeyConsts.getSelectedVocaId(getActivity()));
		String folderName=DbUtils.getDicFolderNameByDicId((long) PrefKeyConsts.getSelectedVocaId(getActivity()));
		((MainActivity) getSupportActivity()).setTitleBarData(dicNmae, folderName, holder.count+"");
		return retval;
	}
	/**
	 * Read by EditorAdapter.reloadData on the worker thread to choose which dic's contents to
	 * query.
	 */
	private int getSelectedItemId() {
		return mSelectedVocaId;
	}
	/**
	 * Handles the results of DicSelectionActivity; a missing "SelectedVocaId" extra falls back to
	 * the id stored in preferences. Only the list branch persists the chosen id.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Move: the word in mCurrentData is added to the chosen dic, deleted from its own dic by
		// dic id and English text, and its row at currentPos is dropped from mData without a
		// reload.
		if (requestCode == REQ_DIC_SELECTION_FOR_MOVE) {
			if (data != null) {
				long selectedVocaId = data.getLongExtra("SelectedVocaId", PrefKeyConsts.getSelectedVocaId(getActivity()));
				DbUtils.DicContentsDao.addDicContents(
						DbProvider.getOpenHelper().getWritableDatabase(),
						(int)selectedVocaId,
						mEditorAdapter.mCurrentData.get(EditorAdapter.S_ENG),
						mEditorAdapter.mCurrentData.get(EditorAdapter.S_HAN)
						);
				// The source dic id comes from the row map, which reloadData filled from the
				// query, not from mSelectedVocaId.
				DbUtils.delWord((Long.parseLong(mEditorAdapter.mCurrentData.get(EditorAdapter.S_DIC_ID))), mEditorAdapter.mCurrentData.get(EditorAdapter.S_ENG));
				
				mEditorAdapter.getView(mEditorAdapter.currentPos, null, null).startAnimation(Animations.sAnimationFadeIn);

				// currentPos was stored by the move entry of showContextMenu when the picker was
				// opened.
				mEditorAdapter.mData.remove(mEditorAdapter.currentPos) ;
				mEditorAdapter.notifyDataSetChanged();
				// The adapter is notified as soon as the row is removed from mData, and the title
				// is refreshed a few milliseconds later by a short timer.
				CountDownTimer mCountDown = new CountDownTimer(10, 5) {
					public void onTick(long millisUntilFinished) {}
					public void onFinish() {
						mEditorAdapter.notifyDataSetChanged();
						displaySelectedDicTitle(getDataForTitles(mSelectedVocaId));
					}
				}.start();

				// mCurrentData can still be read after the row was removed because it is a
				// separate copy of the row map.
				Toast.makeText(getActivity(), mEditorAdapter.mCurrentData.get(EditorAdapter.S_ENG)+" "+getString(R.string.msg_has_moved), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQ_DIC_SELECTION_FOR_COPY) {
			if (data != null) {
				long selectedVocaId = data.getLongExtra("SelectedVocaId", PrefKeyConsts.getSelectedVocaId(getActivity()));
				DbUtils.DicContentsDao.addDicContents(
						DbProvider.getOpenHelper().getWritableDatabase(),
						(int)selectedVocaId,
						mEditorAdapter.mCurrentData.get(EditorAdapter.S_ENG),
						mEditorAdapter.mCurrentData.get(EditorAdapter.S_HAN)
						);				
				Toast.makeText(getActivity(), mEditorAdapter.mCurrentData.get(EditorAdapter.S_ENG)+" "+getString(R.string.msg_has_copied), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQ_DIC_SELECTION_FOR_LIST) { 
			if (data == null) {
				mSelectedVocaId = PrefKeyConsts.getSelectedVocaId(getActivity());
			} else {
				mSelectedVocaId = (int) data.getLongExtra("SelectedVocaId", PrefKeyConsts.getSelectedVocaId(getActivity()));
				
				PrefKeyConsts.setSelectedVocaId(getActivity(), mSelectedVocaId);
				try {
					reload(mSelectedVocaId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Starts an asynchronous refresh of the title and word list. The worker thread reads
	 * mSelectedVocaId when it runs, so callers set that field first; the id argument itself is not
	 * read.
	 */
	private void reload(final int id) {
		start = System.currentTimeMillis();
		// The list view's tag doubles as a busy flag, set here and cleared in reloadCallback. A
		// call made while a load is running is dropped, not queued: onActivityResult followed at
		// once by onResume starts only one load.
		if(mListView.getTag() == null){
			mListView.setTag("loading");
			// Hidden during the load while mData is about to be replaced; reloadCallback makes it
			// visible again.
			mListView.setVisibility(View.INVISIBLE);
			Thread mThread = new Thread(new Runnable(){
				public void run(){	
					Holder holder = getDataForTitles(mSelectedVocaId);
					initializeListView();
					// The Holder travels as the message object, so the title shown comes from the
					// same load as the rows; the UI work then runs in reloadCallback on the
					// handler's thread, not on this worker.
					reloadCallback.sendMessage(Message.obtain(reloadCallback, 0, holder));
				}
			});
			mThread.start();
		}
	}
	/**
	 * Completes reload: it shows the title, saves the scroll position, swaps in the freshly loaded
	 * rows, restores the position, toggles the empty view and clears the busy tag. If reloadData
	 * matched a searched word, it also scrolls to and animates that row. The scroll position is
	 * read before notifyDataSetChanged because the children are rebuilt afterwards.
	 */
	Handler reloadCallback = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			displaySelectedDicTitle((Holder)msg.obj);
			index = mListView.getFirstVisiblePosition();
			//뷰의 맨 첫번째 위치 값을 받는 다
			View v = mListView.getChildAt(0);
			top = (v == null) ? 0 : v.getTop();
			//좌표이동시킴(현재 포지션을 유지하기 위해~~)
			mEditorAdapter.copyTmpDataToData();
			mEditorAdapter.notifyDataSetChanged();
			
			mListView.setSelectionFromTop(index, top);
			mListView.startAnimation(Animations.sAnimationFadeIn);
			// Decided after notifyDataSetChanged so getCount reflects the new mData.
			if(mListView.getCount()==0){
				viewNoItems.setVisibility(View.VISIBLE);
			}else{
				viewNoItems.setVisibility(View.GONE);
			}
			// Clearing the tag re-enables reload; without this line every later reload call would
			// be ignored.
			mListView.setTag(null);
			mListView.setVisibility(View.VISIBLE);
			// selectedItemNum is the row index reloadData found for SearchLocalDicActivity.word;
			// resetting it to -1 makes the jump happen once per search.
			if(selectedItemNum>=0){
				mListView.setSelection(selectedItemNum);
				animateRow(selectedItemNum);
				selectedItemNum =-1;
			}
			return true;
		}
	});     
 
	/**
	 * -1 means no searched row to show; values of 0 or more are written by reloadData on the
	 * worker thread and read in reloadCallback.
	 */
	public int selectedItemNum = -1;
	/**
	 * Runs on the reload worker thread and only fills mTmpData; mData, which the list draws from,
	 * is left for reloadCallback to replace on the handler's thread.
	 */
	private void initializeListView() {
		mEditorAdapter.reloadData();
		Log.e(TAG, "initializeListView..."+(System.currentTimeMillis()-start));
	}
	/**
	 * Start time of the latest reload, used only for the elapsed time logged by
	 * initializeListView.
	 */
	long start;
	/**
	 * setRetainInstance keeps this instance across configuration changes, so fields such as
	 * mSelectedVocaId and the adapter's mData survive while the view is rebuilt. Clearing
	 * SearchLocalDicActivity.word stops a search word from an earlier visit from selecting a row
	 * on the first load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		selectedItemNum = -1;
		setHasOptionsMenu(true);
		setRetainInstance(true);

		((MainActivity)getSupportActivity()).registerObserver(this);
		SearchLocalDicActivity.word = "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflates with the single-argument overload, so the view is created without a parent;
		// view lookups happen in onViewCreated.
		return inflater.inflate(R.layout.smartvoca_editor_activity);
	}

	/**
	 * Binds the views and click handlers and creates a new EditorAdapter every time the view is
	 * built, which also happens after the font menu detaches and reattaches the fragment. No data
	 * is loaded here; onResume starts the first reload.
	 */
	@Override
	public void onViewCreated(View view)
	{
		rootView = view;
		viewNoItems = (View)rootView.findViewById(R.id.view_noitems);
		mListView = (ListView) rootView.findViewById(R.id.listview_words);
		mImageButtonSync = (ImageButton) rootView.findViewById(R.id.imagebutton_sync);
		mTextViewCount = (TextView) rootView.findViewById(R.id.textview_count);

		mButtonSearch = (ImageButton) rootView.findViewById(R.id.searchWords);
		mButtonAddWords = (ImageButton) rootView.findViewById(R.id.addWords);
		mButtonModWords = (ImageButton) rootView.findViewById(R.id.modWords);
		mButtonDelWords = (ImageButton) rootView.findViewById(R.id.delWords);
		mButtonMergeWords = (Button) rootView.findViewById(R.id.mergeWords);
		mButtonSplitWords = (Button) rootView.findViewById(R.id.splitWords);
		mButtonAddAWord = (ImageButton) rootView.findViewById(R.id.addAWord);
		mButtonSort = (ImageButton) rootView.findViewById(R.id.sort);

		mTextviewVocaname = (TextView) rootView.findViewById(R.id.textview_vocaname);
		// Tapping the word count forces a refresh of the title and list.
		mTextViewCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reload(mSelectedVocaId);
			}});
		mImageButtonSync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(getActivity(), DIALOG_SYNC);
			}});
		mButtonSort.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				showSortDialog();
			}	
		});
		mButtonSearch.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			}	
		});
		mButtonAddAWord.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				onClickAddWord();
			}
		});
		mButtonAddWords.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickAddVoca();
			}
		});
		mButtonModWords.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickModVoca();
			}
		});
		mButtonDelWords.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				onClickDelVoca();
			}
		});

		mTextviewVocaname.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View paramView) {
				showDialog(getActivity(), DIALOG_SELECTVOCA);
			}
		});
		// A long press on delete offers deleting several vocabularies at once, while a short press
		// deletes only the current one.
		mButtonDelWords.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				showDialog(getActivity(), DIALOG_DELETE_MULTIPLE_GROUP);
				return false;
			}
		});

		mButtonMergeWords.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(getActivity(), DIALOG_MERGE);
			}
		});
		mButtonSplitWords.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(getActivity(), DIALOG_SPLIT);
			}			 
		});
		// Toggles only the tapped row's meaning view. isShowMean is unchanged, so the row returns
		// to the global setting when getView rebinds it after scrolling or a data change.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View thisView,
					int pos, long id) {
				View v = thisView.findViewById(R.id.textview_editorlist_text2);
				if(v.getVisibility() == View.VISIBLE){
					v.setVisibility(View.GONE);
				}
				else{
					v.setVisibility(View.VISIBLE);
				}
			}
		});

		// Created before mSelectedVocaId is read; the adapter reads the id only through
		// getSelectedItemId when reloadData runs.
		mEditorAdapter = new EditorAdapter(getActivity());

		mSelectedVocaId = PrefKeyConsts.getSelectedVocaId(getActivity());

		mListView.setAdapter(mEditorAdapter);
	}

	/**
	 * Shortcut for dialogs that need no bundle; only DIALOG_SYNC reads one.
	 */
	protected void showDialog(final Context context, final int id) {
		showDialog(context, id, null);
	}
	/**
	 * Builds and shows the dialog, or starts the activity, for the given id. Every call makes a
	 * fresh builder with the stored theme and a fresh checkedList. The listener closures of the
	 * multi-choice dialogs keep that checkedList, so each open dialog tracks its own ticks.
	 * Unknown ids fall through to default and do nothing.
	 */
	@SuppressWarnings("deprecation")
	protected void showDialog(final Context context, final int id, final Bundle bundle) {
		final Dialog dlg = new Dialog(context);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, PrefKeyConsts.getTheme(getActivity()));
		final List<Boolean> checkedList = new ArrayList<Boolean>();
		switch (id) {
		// ProgressDialog.show displays it as indeterminate and cancelable; the lines below restyle
		// it as horizontal and non-cancelable and call show again.
		case PROGRESS_DATABASE_EXPORT_DIALOG : {
			mProgressDialogDatabaseExport = ProgressDialog.show(context, "Processing", "Please Wait...", true, true);
			if (mProgressDialogDatabaseExport == null) {
				mProgressDialogDatabaseExport = new ProgressDialog(context);
			}
			mProgressDialogDatabaseExport.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialogDatabaseExport.setMessage(getResources().getString(R.string.msg_database_loading));
			mProgressDialogDatabaseExport.setCancelable(false);
			mProgressDialogDatabaseExport.show();
			break;
		}
		// The picker gets the current id as "groupId" and "checked" as false; its answer arrives
		// in onActivityResult under REQ_DIC_SELECTION_FOR_LIST.
		case DIALOG_SELECTVOCA : {
			Intent i = new Intent(context, DicSelectionActivity.class);
			i.putExtra("checked", false);
			i.putExtra("groupId", mSelectedVocaId);
			startActivityForResult(i, REQ_DIC_SELECTION_FOR_LIST);
			break;
		}
		// Deletes the current vocabulary after confirmation. A blank header name means nothing is
		// selected, so an alert is shown instead.
		case DIALOG_DELVOCA : {
			if (StringUtils.isBlank(mTextviewVocaname.getText() + "")){
				AlertDialogUtils.showAlertDialog(context, getString(R.string.msg_no_group));
				break;
			}
			String selectedVoca = "";
			try{
				selectedVoca = mTextviewVocaname.getText() + "";
			}catch(Exception e){
				Logger.e("e", e.getMessage()+"");
				break;
			}
			alertDialogBuilder.setTitle(R.string.label_delete_group);
			alertDialogBuilder.setIcon(R.drawable.alert_dialog);
			alertDialogBuilder.setMessage("["+ selectedVoca + "] \n" + getString(R.string.msg_delete)+"\n\nTip! 방금 누르신 삭제버튼을 길게 누르면 여러개의 단어장을 한번에 삭제할 수 있습니다");
			alertDialogBuilder.setPositiveButton(android.R.string.ok,	new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
					// Id 1 is refused here and is also left out of the multi-delete list, so it
					// cannot be deleted through this fragment.
					if (mSelectedVocaId == 1) {
						AlertDialogUtils.showAlertDialog(context, "Cannot delete the Default Group");
					} else {
						try{
							// Contents are deleted before the dic row; a failure in either is only
							// logged, and the list is still cleared below.
							db.delete("dic_contents", "dic_id=?", new String[] { "" + mSelectedVocaId });
							db.delete("dic", "_id=?", new String[] { mSelectedVocaId + "" });
						} catch (Exception e) {
							Log.i("WORDINFO", e.getMessage()+"");
						}
						// Only the in-memory id changes; preferences keep the deleted id until the
						// picker opened next returns a choice.
						mSelectedVocaId = 1;
						mTextviewVocaname.setText("");
						mEditorAdapter.mData.clear();
						mEditorAdapter.notifyDataSetChanged();
						mListView.startAnimation(Animations.sAnimationFadeIn);
						showDialog(getActivity(), DIALOG_SELECTVOCA);
					}
				}
			});
			alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int pArg1) {
					dialog.dismiss();
				}
			});
			alertDialogBuilder.show();
			break;
		}
		case DIALOG_DELETE_MULTIPLE_GROUP: {
			// The loop below reads column 0 as the display name and column 1 as the id, both as
			// strings.
			Cursor cur = DbUtils.DicDao.getDicCursorWithStat(DbProvider.getOpenHelper().getWritableDatabase(), null, null);

			final List<String> dicList = new ArrayList<String>();
			final List<String> dicIdList = new ArrayList<String>();
			while (cur.moveToNext()) {
				// Id 1 is skipped, so dicList, dicIdList and checkedList stay index-aligned with
				// the dialog's items and never include it.
				if (!TextUtils.equals("1", cur.getString(1))) {
					dicList.add(cur.getString(0));
					dicIdList.add(cur.getString(1));
					checkedList.add(false);
				}
			}

			cur.close();

			alertDialogBuilder.setTitle(R.string.label_delete_voca);
			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			// A null checked array starts every item unticked, matching the false entries in
			// checkedList; each tick updates the entry at the same index.
			alertDialogBuilder.setMultiChoiceItems(dicList.toArray(new String[0]), null, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface pDialog, int pWhich, boolean pIsChecked) {
					checkedList.set(pWhich, pIsChecked);
				}
			});
			// Deletes the ticked vocabularies after a second confirmation. If the current one was
			// among them, the selection moves to S_DEFAULT_DIC_ID and the picker is opened.
			alertDialogBuilder.setPositiveButton(R.string.label_delete_selected,	new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					AlertDialog.Builder confirmDelBuilder = new AlertDialog.Builder(getActivity(), PrefKeyConsts.getTheme(context));
					confirmDelBuilder.setTitle(R.string.label_delete_voca);
					confirmDelBuilder.setIcon(android.R.drawable.ic_dialog_alert);
					confirmDelBuilder.setMessage(R.string.msg_continue);
					confirmDelBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface pDialog, int pWhich) {
							// DIALOG_LOADING builds mLoadingDialog and sets its message but does
							// not call show.
							showDialog(getActivity(), DIALOG_LOADING);
							SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
							boolean curVocaDel = false;
							for (int i = 0; i < checkedList.size(); ++i) {
								if (checkedList.get(i)) {
									db.delete("dic_contents", "dic_id = ?", new String[] { dicIdList.get(i) });
									db.delete("dic", "_id = ?", new String[] { dicIdList.get(i) });
									// Compared as strings because dicIdList holds the cursor's
									// text values; for example, mSelectedVocaId 12 matches the
									// entry "12".
									if (TextUtils.equals(mSelectedVocaId + "", dicIdList.get(i))) {
										//삭제 대기.
										curVocaDel = true;
									}
								}
							}
							if (curVocaDel) {
								mSelectedVocaId = S_DEFAULT_DIC_ID;
								mTextviewVocaname.setText("");
								mEditorAdapter.mData.clear();
								mEditorAdapter.notifyDataSetChanged();
								mListView.startAnimation(Animations.sAnimationFadeIn);
								displaySelectedDicTitle(getDataForTitles(mSelectedVocaId));
								showDialog(getActivity(), DIALOG_SELECTVOCA);
							}
						}
					});
					confirmDelBuilder.setNegativeButton(android.R.string.cancel, null);
					confirmDelBuilder.show();
				}
			});
			// Deletes every listed vocabulary that is not ticked, after confirmation, then always
			// selects S_DEFAULT_DIC_ID. If dic 2 was itself unticked and deleted, getDataForTitles
			// falls back to the first remaining dic, which becomes the selection.
			alertDialogBuilder.setNeutralButton(R.string.label_delete_unselected, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					AlertDialog.Builder confirmDelBuilder = new AlertDialog.Builder(getActivity(), PrefKeyConsts.getTheme(context));
					confirmDelBuilder.setTitle(R.string.label_delete_voca);
					confirmDelBuilder.setIcon(android.R.drawable.ic_dialog_alert);
					confirmDelBuilder.setMessage(R.string.msg_continue);
					confirmDelBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface pDialog, int pWhich) {
							showDialog(getActivity(), DIALOG_LOADING);
							SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
							for (int i = 0; i < checkedList.size(); ++i) {
								if (!checkedList.get(i)) {
									db.delete("dic_contents", "dic_id = ?", new String[] { dicIdList.get(i) });
									db.delete("dic", "_id = ?", new String[] { dicIdList.get(i) });
								}
							}
							mSelectedVocaId = S_DEFAULT_DIC_ID;
							mTextviewVocaname.setText("");
							mEditorAdapter.mData.clear();
							mEditorAdapter.notifyDataSetChanged();
							mListView.startAnimation(Animations.sAnimationFadeIn);
							displaySelectedDicTitle(getDataForTitles(mSelectedVocaId));
							pDialog.dismiss();
						}
					});
					confirmDelBuilder.setNegativeButton(android.R.string.cancel, null);
					confirmDelBuilder.show();
				}
			});
			alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
			alertDialogBuilder.show();
			break;
		}
		// Merges the ticked vocabularies into a new one named in a second dialog. Unlike the
		// multi-delete list, this list includes every dic, id 1 too.
		case DIALOG_MERGE : {
			//중복단어 처리모드
			final List<String> dicList = new ArrayList<String>();
			final List<String> dicIdList = new ArrayList<String>();

			Cursor cur = DbUtils.DicDao.getDicCursorWithStat(DbProvider.getOpenHelper().getWritableDatabase(), null, null);
			checkedList.clear();
			while (cur.moveToNext()) {
				dicList.add(cur.getString(0));
				dicIdList.add(cur.getString(1));
				checkedList.add(false);
			}
			cur.close();

			alertDialogBuilder.setTitle(R.string.label_merge);
			alertDialogBuilder.setIcon(R.drawable.alert_dialog);
			alertDialogBuilder.setMultiChoiceItems(dicList.toArray(new String[0]), null, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface pDialog, int pWhich, boolean pIsChecked) {
					checkedList.set(pWhich, pIsChecked);
				}
			});
			alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					// The name field is bound to mEditTextEng, which the OK handler below reads.
					final View contentView = LayoutInflater.inflate(context, R.layout.smartvoca_editor_activity_dialog_addvoca);
					AlertDialog.Builder confirmNewVocaBuilder = new AlertDialog.Builder(getActivity(), PrefKeyConsts.getTheme(context));
					confirmNewVocaBuilder.setTitle(R.string.label_add_word);
					confirmNewVocaBuilder.setIcon(R.drawable.alert_dialog);
					confirmNewVocaBuilder.setView(contentView);
					mEditTextEng = (EditText) contentView.findViewById(R.id.edittext_eng);
					mEditTextEng.setHint(R.string.msg_type_new_vocaname);
					confirmNewVocaBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface pDialog, int pWhich) {
							String newVoca = mEditTextEng.getText() + "".trim();
							// isBlank rejects an empty or whitespace-only name, and then nothing
							// is written.
							if (StringUtils.isBlank(newVoca))return;
							showDialog(getActivity(), DIALOG_LOADING);
							String where = "";
							// Builds an OR chain from the ticked ids: ticks on ids 4 and 7 give "
							// dic_id = 4 OR  dic_id = 7" once the trailing " OR " is removed. With
							// no ticks the clause is empty, the INSERT fails, and the catch shows
							// "fail".
							for (int i = 0; i < checkedList.size(); ++i) {
								if (checkedList.get(i)) {
									where += " dic_id = " +dicIdList.get(i) +" OR ";
								}
							}
							where = StringUtils.removeEndIgnoreCase(where, " OR ");
							SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
							int oldVocaId = mSelectedVocaId;

							try {
								// addDic, the copy and the clean-up run in one transaction.
								// endTransaction without setTransactionSuccessful in the catch
								// rolls all of them back, including the new dic row.
								db.beginTransaction();
								int tmpId = DbUtils.DicDao.addDic(db, newVoca, newVoca+"", "N");
								// INSERT ... SELECT with GROUP BY eng, han copies each distinct
								// word-and-meaning pair from the ticked dics once into the new
								// dic, stamped with today's date.
								DbProvider.getOpenHelper().getWritableDatabase().execSQL
									(
										"INSERT INTO dic_contents"
											+"  (dic_id"
											+" , eng"
											+" , han"
											+" , create_date"
											+")"
											+" "
										+" SELECT "+tmpId
											+", eng"
											+" , han, '"+DateUtil.getToday()+"'" 
											+" FROM dic_contents WHERE " 
											+ where
											+ " GROUP BY eng, han"
									);
								// Then keeps only the row with the smallest _id for each English
								// word in the new dic, so a word with two meanings in the sources
								// is kept once: "run" with meaning A and "run" with meaning B
								// leave only the row inserted first.
								DbProvider.getOpenHelper().getWritableDatabase().delete("dic_contents", 
									"dic_id=? AND _id NOT IN "
									+"(SELECT MIN(_id) FROM dic_contents WHERE dic_id=? GROUP BY eng) ",
									new String[]{tmpId+"", tmpId+""}
								);

								// reload is called with the unchanged mSelectedVocaId, so the
								// screen stays on the vocabulary that was open; the merged one has
								// to be picked to be seen.
								db.setTransactionSuccessful();
								db.endTransaction();
								reload(mSelectedVocaId);
								
								Toast.makeText(context, "정상 처리되었습니다", Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								Toast.makeText(context, "fail", Toast.LENGTH_LONG).show();
								e.printStackTrace();
								db.endTransaction();
							}

						}
					});
					confirmNewVocaBuilder.setNegativeButton(android.R.string.cancel, null);
					confirmNewVocaBuilder.show();
				}
			});
			alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
			alertDialogBuilder.show();
			break;
		}
		// Splits the words currently in mData into new vocabularies of 50 words named after the
		// entered title. The two lists are filled in the same order and passed to
		// WordPlayService.shuffleArray before DataBaseLoadTask inserts them.
		case DIALOG_SPLIT : {
			//분할
			alertDialogBuilder.setTitle(R.string.label_split);
			alertDialogBuilder.setIcon(R.drawable.alert_dialog);
			final View contentView = LayoutInflater.inflate(context, R.layout.custom_split_dialog);
			alertDialogBuilder.setView(contentView);

			final EditText editTextVocaName = (EditText) contentView.findViewById(R.id.edittext_vocaname);

			alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
			alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					if (TextUtils.isEmpty(editTextVocaName.getText()))return;
					String title = editTextVocaName.getText() + "";
					List<String> engList = new ArrayList<String>();
					List<String> hanList = new ArrayList<String>();
					// Reads the keys "ENG" and "HAN", the same strings as EditorAdapter.S_ENG and
					// S_HAN.
					for (Map m : mEditorAdapter.mData) {
						engList.add(m.get("ENG") + "");
						hanList.add("" + m.get("HAN"));
					}

					WordPlayService.shuffleArray(engList, hanList);
					mDataBaseLoadTask = new DataBaseLoadTask(title, engList, hanList);
					// The nulls fill the Void varargs; the task ignores its parameters and uses
					// the lists given to its constructor.
					mDataBaseLoadTask.execute(null, null, null);
				}
			});
			alertDialogBuilder.show();
			break;
		}
		// Adds one word to the current vocabulary. Both fields get the keyboard request and the
		// cursor-to-end call, the meaning field last.
		case DIALOG_ADDWORD : {
			alertDialogBuilder.setTitle(R.string.label_add_word);
			alertDialogBuilder.setIcon(R.drawable.alert_dialog);
			final View contentView = LayoutInflater.inflate(context, R.layout.smartvoca_editor_activity_dialog_addword);
			alertDialogBuilder.setView(contentView);

			mEditTextEng = (EditText) contentView.findViewById(R.id.edittext_eng);
			mEditTextHan = (EditText) contentView.findViewById(R.id.edittext_han);
			mEditTextEng.setHint(getString(R.string.label_word));
			mEditTextHan.setHint(getString(R.string.label_mean));
			SoftKeyboardUtils.showKeyBoard(context, mEditTextEng);
			SoftKeyboardUtils.showKeyBoard(context, mEditTextHan);
			EditTextUtils.cursorToEnd(mEditTextEng);
			EditTextUtils.cursorToEnd(mEditTextHan);

			alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SoftKeyboardUtils.hideKeyBoard(context, mEditTextEng);
					SoftKeyboardUtils.hideKeyBoard(context, mEditTextHan);
				}
			});
			alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					// Only the word is required; an empty meaning is stored as an empty string.
					if (StringUtils.isBlank(mEditTextEng.getText().toString()))return;
					try {
						long insertedId = DbUtils.addWord(mSelectedVocaId, 
								mEditTextEng.getText().toString(), 
								mEditTextHan.getText().toString());

						// The row map mirrors the keys reloadData writes, with blank starred and
						// blocked markers, so getView can bind it without a reload.
						Map<String, String> m = new HashMap<String, String>();
						m.put(EditorAdapter.S_ENG, mEditTextEng.getText() + "");
						m.put(EditorAdapter.S_HAN, mEditTextHan.getText() + "");
						m.put(EditorAdapter.S_ID, insertedId + "");
						m.put(EditorAdapter.S_DIC_ID, (mSelectedVocaId) + "");
						m.put(EditorAdapter.S_BLOCKED, "");
						m.put(EditorAdapter.S_STARRED, "");
						// Inserted at index 0 whatever the sort order, then scrolled to and
						// animated; the next reload puts it where the sort places it.
						mEditorAdapter.mData.add(0, m);
						mEditorAdapter.notifyDataSetChanged();
						mListView.startAnimation(Animations.sAnimationFadeIn);
						// Re-queries the title so the count includes the new word.
						displaySelectedDicTitle(getDataForTitles(mSelectedVocaId));
						mListView.setSelection(0);
						animateRow(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SoftKeyboardUtils.hideKeyBoard(context, mEditTextEng);
					SoftKeyboardUtils.hideKeyBoard(context, mEditTextHan);

				}
			});
			alertDialogBuilder.show();
			break;
		}
		// Renames the current vocabulary. The name field is prefilled from the header text, and
		// the description field from the header's content description, which
		// displaySelectedDicTitle also sets to the name.
		case DIALOG_MODVOCA : {
			alertDialogBuilder.setTitle(R.string.label_edit_groupname);
			alertDialogBuilder.setIcon(R.drawable.alert_dialog);
			final View contentView = LayoutInflater.inflate(context, R.layout.smartvoca_editor_activity_dialog_addvoca);
			alertDialogBuilder.setView(contentView);

			mEditTextEng = (EditText) contentView.findViewById(R.id.edittext_eng);
			mEditTextHan = (EditText) contentView.findViewById(R.id.edittext_han);
			mEditTextEng.setHint(getString(R.string.label_word));
			mEditTextHan.setHint(getString(R.string.label_mean));
			String sEng = mTextviewVocaname.getText() + "";
			String sHan = mTextviewVocaname.getContentDescription() + "";

			mEditTextEng.setText(sEng);
			mEditTextHan.setText(sHan);

			alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
			alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					if (StringUtils.isBlank(mEditTextEng.getText() + ""))return;

					SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();

					// Writes both dic_name and desc for mSelectedVocaId, with bound arguments.
					db.execSQL("UPDATE dic SET dic_name = ?, desc = ? WHERE _id = ?", 
							new String[] { mEditTextEng.getText() + "", mEditTextHan.getText() + "", mSelectedVocaId + "" }
							);

					// Only the header is updated here; the title bar changes on the next call to
					// displaySelectedDicTitle.
					mTextviewVocaname.setText(mEditTextEng.getText());
					mTextviewVocaname.setContentDescription(mEditTextHan.getText());
					dlg.dismiss();
				}
			});
			alertDialogBuilder.show();
			break;
		}
		case DIALOG_LOADING : {
			mLoadingDialog = new ProgressDialog(context);
			mLoadingDialog.setMessage("deleting.. plz wait");
			break;
		}
		// Reached from the import menu's fourth choice. It creates an empty vocabulary with the
		// typed name as both name and description, selects it in memory and clears the list.
		case DIALOG_ADDVOCA : {
			alertDialogBuilder.setTitle(R.string.label_menual);
			alertDialogBuilder.setIcon(R.drawable.alert_dialog);
			final View contentView = LayoutInflater.inflate(context, R.layout.smartvoca_editor_activity_dialog_addvoca);
			alertDialogBuilder.setView(contentView);
			mEditTextEng = (EditText) contentView.findViewById(R.id.edittext_eng);
			mEditTextEng.setHint(R.string.msg_type_vocaname);
			alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
			alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					if (StringUtils.isBlank(mEditTextEng.getText() + ""))return;
					SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();

					// addDic returns the new id; preferences are not updated here, so the next
					// onResume loads the previously saved id again.
					mSelectedVocaId = DbUtils.DicDao.addDic(db, mEditTextEng.getText().toString(), mEditTextEng.getText().toString(), "N");
					mTextviewVocaname.setText(mEditTextEng.getText());
					mTextviewVocaname.setContentDescription(mEditTextEng.getText());

					mEditorAdapter.mData.clear();
					mEditorAdapter.notifyDataSetChanged();
					mListView.startAnimation(Animations.sAnimationFadeIn);
					displaySelectedDicTitle(getDataForTitles(mSelectedVocaId));

				}
			});
			alertDialogBuilder.show();
			break;
		}
		// Asks which extras to fetch and starts WordSyncService. With no bundle the whole current
		// vocabulary is sent. With a bundle from the row menu, only the row at its "position" is
		// sent, and the dialog takes its "title".
		case DIALOG_SYNC : {
			if(bundle == null){
				alertDialogBuilder.setTitle(mTextviewVocaname.getText());
			}else{
				alertDialogBuilder.setTitle(bundle.getString("title"));
			}
			alertDialogBuilder.setIcon(R.drawable.alert_dialog);
			final View contentView = LayoutInflater.inflate(context,R.layout.sync_notice_dialog);
			alertDialogBuilder.setView(contentView);
			final CheckBox checkBoxOverwrite = (CheckBox) contentView.findViewById(R.id.checkbox_cover);
			final CheckBox checkBoxIsMan = (CheckBox) contentView.findViewById(R.id.checkbox_man);
			final CheckBox checkBoxIsWoman = (CheckBox) contentView.findViewById(R.id.checkbox_woman);

			final CheckBox checkBoxPronunEng = (CheckBox) contentView.findViewById(R.id.checkbox_pronun_eng);
			final CheckBox checkBoxPronunHan = (CheckBox) contentView.findViewById(R.id.checkbox_pronun_han);
			final CheckBox checkBoxMean = (CheckBox) contentView.findViewById(R.id.checkbox_mean);
			final CheckBox checkBoxExample = (CheckBox) contentView.findViewById(R.id.checkbox_example);

			// Five checkboxes start from the stored preferences; the two pronunciation boxes keep
			// the layout's default state.
			checkBoxOverwrite.setChecked(PrefKeyConsts.isOverrite(context));
			checkBoxIsMan.setChecked(PrefKeyConsts.isVoiceMan(context));
			checkBoxIsWoman.setChecked(PrefKeyConsts.isVoiceWoman(context));
			checkBoxMean.setChecked(PrefKeyConsts.isDownloadMeaning(context));
			checkBoxExample.setChecked(PrefKeyConsts.isDownloadExample(context));

			alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final List< Map<String, String >> listViewData = new ArrayList< Map<String, String >>(); 
					if(bundle == null){
						SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
						Set<Long> ids = new HashSet<Long>();
						// A one-element id set makes WhereArgs build a clause for the current dic
						// only.
						ids.add(Long.parseLong(mSelectedVocaId+""));
						WhereArgs w = WhereArgs.createWhereArgs(" OR ", " dic_id ", ids);

						Cursor cur = db.query("dic_contents", 
								new String[]{"eng", "han"}, 
								w.whereClause, w.whereArgs.toArray(new String[0]), 
								null, null, "RANDOM()");
						while(cur.moveToNext()){
							Map<String, String> row = new HashMap<String, String>();
							row.put("ENG", cur.getString(0));
							row.put("HAN", cur.getString(1));
							listViewData.add(row);
						}
						cur.close();
					}else{
						// getItem returns the row map held in mData at that position, read when OK
						// is pressed.
						listViewData.add( (Map<String, String >)mEditorAdapter.getItem( bundle.getInt("position") ));
					}
					//key, title, overwrite, voiceset, pronun, mean, example

					Bundle options = new Bundle();
					// The dic name always comes from the header, also when a single word is sent.
					options.putString(PrefKeyConsts.Sync.PREF_KEY_DIC_NAME.toString(), mTextviewVocaname.getText() + "");
					options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_OVERWRITE.toString(), checkBoxOverwrite.isChecked());
					options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_VOICE_MAN.toString(), checkBoxIsMan.isChecked());
					options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_VOICE_WOMAN.toString(), checkBoxIsWoman.isChecked());
					options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_PRONUNTIATION_ENG.toString(), checkBoxPronunEng.isChecked());
					options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_PRONUNTIATION_HAN.toString(), checkBoxPronunHan.isChecked());
					options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_MEAN.toString(), checkBoxMean.isChecked());
					options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_EXAMPLE.toString(), checkBoxExample.isChecked());

					// Only these five choices are saved for next time; the pronunciation choices
					// reach the service through options only.
					PrefKeyConsts.setOverrite(context, checkBoxOverwrite.isChecked());
					PrefKeyConsts.setVoiceMan(context, checkBoxIsMan.isChecked());
					PrefKeyConsts.setVoiceWoman(context, checkBoxIsWoman.isChecked());
					PrefKeyConsts.setDownloadMeaning(context, checkBoxMean.isChecked());
					PrefKeyConsts.setDownloadExample(context, checkBoxExample.isChecked());

					Intent that = new Intent(context, WordSyncService.class);
					Bundle extras = new Bundle();
					extras.putBundle("options", options);
					// The cast relies on listViewData being an ArrayList of HashMaps, both of
					// which are Serializable.
					extras.putSerializable("words", (Serializable)listViewData);
					that.putExtras(extras);
					context.startService(that);
				}
			});
			alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);                                        
			alertDialogBuilder.show();
			break;
		}
		default :
			break;
		}
	}		
	/**
	 * Offers the sort methods with the stored one checked. Choosing one saves it, pushes it into
	 * the adapter's ORDER BY, and reloads synchronously on the main thread with reloadData then
	 * copyTmpDataToData, outside the reload busy flag.
	 */
	private void showSortDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), PrefKeyConsts.getTheme(getActivity()));
		alertDialogBuilder.setTitle(R.string.label_sort);
		alertDialogBuilder.setIcon(R.drawable.alert_dialog);
		alertDialogBuilder.setSingleChoiceItems(getResources().getStringArray(R.array.sort_methods), PrefKeyConsts.getSort(getActivity()),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface pDlg, int pPosition) {
				PrefKeyConsts.setSort(getActivity(), pPosition);
				// setOrderBy must run before reloadData, which reads orderBy when it builds its
				// cursor.
				mEditorAdapter.setOrderBy(pPosition);
				mEditorAdapter.reloadData();
				mEditorAdapter.copyTmpDataToData();
				mEditorAdapter.notifyDataSetChanged();
				mListView.startAnimation(Animations.sAnimationFadeIn);
				pDlg.dismiss();
			}
		});
		alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
		alertDialogBuilder.show();
	}
	/**
	 * Flips isShowMean and applies it to the row views currently attached. getChildAt covers only
	 * visible children, so the loop up to getCount stops at the first null child; rows bound later
	 * take the new value in getView.
	 */
	private void toggleMeanButton() {
		int m = mListView.getCount();
		if (isShowMean) {
			isShowMean = false;
			for (int i = 0; i < m; i++) {
				View v = mListView.getChildAt(i);
				if (v == null)return;
				View v1 = v.findViewById(R.id.textview_editorlist_text2);
				v1.setVisibility(View.GONE);
			}

		}
		else {										
			isShowMean = true;
			for (int i = 0; i < m; i++) {
				View v = mListView.getChildAt(i);
				if(v == null)break;
				View v1 = v.findViewById(R.id.textview_editorlist_text2);
				v1.setVisibility(View.VISIBLE);
			}
		}
	}

	private void onClickDelVoca() {
		showDialog(getActivity(), DIALOG_DELVOCA);
	}
		
	/**
	 * The header text stands for the current selection: a blank header means no vocabulary, so an
	 * alert is shown instead of the rename dialog.
	 */
	private void onClickModVoca() {
		if (StringUtils.isBlank(mTextviewVocaname.getText() + ""))
			AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_no_group));
		else
			showDialog(getActivity(), DIALOG_MODVOCA);
	}
	/**
	 * Same blank-header guard as renaming, applied before the add-word dialog.
	 */
	protected void onClickAddWord(){
		final String vocaname = mTextviewVocaname.getText()+"";
		if (
				StringUtils.isBlank(vocaname)
				)
			AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_no_group));

		else
			showDialog(getActivity(), DIALOG_ADDWORD);		
	}

	/**
	 * Shows the import methods; only position 3, which opens DIALOG_ADDVOCA, has an action, and
	 * any choice closes the list.
	 */
	private void onClickAddVoca() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), PrefKeyConsts.getTheme(getActivity()));
		alertDialogBuilder.setIcon(R.drawable.alert_dialog);
		alertDialogBuilder.setSingleChoiceItems(getResources().getStringArray(R.array.import_methods), 0,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface pDlg, int pPosition) {
				switch (pPosition) {
				case 3 :
					showDialog(getActivity(), DIALOG_ADDVOCA);
					break;
				default:
					break;
				}
				pDlg.dismiss();
			}

		});
		alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
		alertDialogBuilder.show();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	/**
	 * menu_font_size only ticks the submenu entry matching the stored size: 8, 10, 14, 18, 22, 26
	 * and 30 map to entries 0 to 6, so 14 ticks entry 2, and any other value ticks none. Each size
	 * entry stores its size, recomputes mFontSize and detaches and reattaches this fragment.
	 * Unhandled ids go to the superclass.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {	 
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			reload(mSelectedVocaId);
			break;
		case R.id.menu_add_word:
			onClickAddWord();
			break;
		case R.id.menu_download:
			showDialog(getActivity(), DIALOG_SYNC);
			break;
		case R.id.menu_sort:
			showSortDialog();
			break;
		case R.id.menu_add_voca:
			performMenuAddDic();
			break;
		case R.id.menu_font_size:
			int size = PrefKeyConsts.getWordListTextSize(getActivity());
			switch(size){
			case 8:
				item.getSubMenu().getItem(0).setChecked(true);
				break;
			case 10:
				item.getSubMenu().getItem(1).setChecked(true);
				break;
			case 14:
				item.getSubMenu().getItem(2).setChecked(true);
				break;
			case 18:
				item.getSubMenu().getItem(3).setChecked(true);
				break;
			case 22:
				item.getSubMenu().getItem(4).setChecked(true);
				break;
			case 26:
				item.getSubMenu().getItem(5).setChecked(true);
				break;
			case 30:
				item.getSubMenu().getItem(6).setChecked(true);
				break;
			}
			break;
		case R.id.menu_font_size_8:
			PrefKeyConsts.setWordListTextSize(getActivity(), 8);
			mFontSize = App.convertDpToPx(getActivity(), PrefKeyConsts.getWordListTextSize(getActivity()));
			// Detach then attach in one transaction rebuilds the view through onCreateView and
			// onViewCreated, so the header and rows are drawn again with the new mFontSize.
			getSupportFragmentManager().beginTransaction()
				.detach(this)
				.attach(this)
				.commit();
			break;
		case R.id.menu_font_size_10:
			PrefKeyConsts.setWordListTextSize(getActivity(), 10);
			mFontSize = App.convertDpToPx(getActivity(), PrefKeyConsts.getWordListTextSize(getActivity()));
			getSupportFragmentManager().beginTransaction()
				.detach(this)
				.attach(this)
				.commit();
			break;
		case R.id.menu_font_size_14:
			PrefKeyConsts.setWordListTextSize(getActivity(), 14);
			mFontSize = App.convertDpToPx(getActivity(), PrefKeyConsts.getWordListTextSize(getActivity()));
			getSupportFragmentManager().beginTransaction()
				.detach(this)
				.attach(this)
				.commit();
			break;
		case R.id.menu_font_size_18:
			PrefKeyConsts.setWordListTextSize(getActivity(), 18);
			mFontSize = App.convertDpToPx(getActivity(), PrefKeyConsts.getWordListTextSize(getActivity()));
			getSupportFragmentManager().beginTransaction()
				.detach(this)
				.attach(this)
				.commit();
			break;
		case R.id.menu_font_size_22:
			PrefKeyConsts.setWordListTextSize(getActivity(), 22);
			mFontSize = App.convertDpToPx(getActivity(), PrefKeyConsts.getWordListTextSize(getActivity()));
			getSupportFragmentManager().beginTransaction()
				.detach(this)
				.attach(this)
				.commit();
			break;
		case R.id.menu_font_size_26:
			PrefKeyConsts.setWordListTextSize(getActivity(), 26);
			mFontSize = App.convertDpToPx(getActivity(), PrefKeyConsts.getWordListTextSize(getActivity()));
			getSupportFragmentManager().beginTransaction()
				.detach(this)
				.attach(this)
				.commit();
			break;
		case R.id.menu_font_size_30:
			PrefKeyConsts.setWordListTextSize(getActivity(), 30);
			mFontSize = App.convertDpToPx(getActivity(), PrefKeyConsts.getWordListTextSize(getActivity()));
			getSupportFragmentManager().beginTransaction()
				.detach(this)
				.attach(this)
				.commit();
			break;
		default : return super.onOptionsItemSelected(item);
		}	
		return true;
	}
	/**
	 * Re-registers as observer, reloads the id saved in preferences, and recomputes mFontSize from
	 * the stored text size. It then sets up the action bar, showing it if it is hidden.
	 */
	@Override
	public void onResume()
	{
		((MainActivity)getSupportActivity()).registerObserver(this);
		MainActivity.customNav.setVisibility(View.VISIBLE);
		super.onResume();

		mSelectedVocaId = PrefKeyConsts.getSelectedVocaId(getActivity());
		reload(mSelectedVocaId);

		mFontSize = App.convertDpToPx(getActivity(), PrefKeyConsts.getWordListTextSize(getActivity()));
		getSupportActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActivity().getSupportActionBar().setDisplayShowCustomEnabled(true); 
		getSupportActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);

		if ( !getSupportActivity().getSupportActionBar().isShowing() )
			getSupportActivity().getSupportActionBar().show();
	}

	/**
	 * Inflates the word menu and picks the refresh and add icons for the theme: light icons only
	 * for a light, non-mixed theme, dark ones otherwise. Any exception from the theme checks is
	 * printed and the default icons stay.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, com.actionbarsherlock.view.MenuInflater inflater)
	{
		inflater.inflate(R.menu.word_edit_menu, menu);

		try {
			if(ThemeManager.isLight((Activity) getActivity()) && !ThemeManager.isMixed((Activity) getActivity())) {
				menu.findItem(R.id.menu_refresh).setIcon(R.drawable.ic_action_refresh_light);
				menu.findItem(R.id.menu_add_voca).setIcon(R.drawable.ic_action_add_light);
			}
			else {
				menu.findItem(R.id.menu_refresh).setIcon(R.drawable.ic_action_refresh_dark);
				menu.findItem(R.id.menu_add_voca).setIcon(R.drawable.ic_action_add_dark);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
	}

	/**
	 * Stores the current list view in the static savedViews map after the superclass pause.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		savedViews = new HashMap<String, Object>();
		savedViews.put("mListview", mListView);
	}
	/**
	 * Slides in the row at an adapter position after a 100 ms timer, giving setSelection time to
	 * lay out the rows. The position is turned into a child index: with first visible position 10,
	 * no headers and pos 12, the child is 2.
	 */
	public void animateRow(final int pos){
		CountDownTimer mCountDown = new CountDownTimer(100, 100) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				mListView.setSelected(true);
				int wantedPosition = pos;
				int firstPosition = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount(); // This is the same as child #0
				int wantedChild = wantedPosition - firstPosition;

				// Only rows currently on screen have a child view to animate
				if (wantedChild < 0 || wantedChild >= mListView.getChildCount()) {
					Log.w(TAG, "Unable to get view for desired position, because it's not being displayed on screen.");
					return;
				}

				View wantedView = mListView.getChildAt(wantedChild);

				wantedView.startAnimation(Animations.mAniSlideToLeft);
			}
		}.start();

	}
	/**
	 * Observer callback; the value is ignored. Posting to openDicHandler runs the picker launch on
	 * the handler's thread, whichever thread calls update.
	 */
	@Override
	public void update(float interest)
	{
		openDicHandler.sendEmptyMessage(0);
	}
	Handler openDicHandler  = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {	
			showDialog(getActivity(), DIALOG_SELECTVOCA);
			return true;
		}
	});

	/**
	 * Shows the per-word action list from R.array.edit_word_methods and acts on the chosen index,
	 * 0 to 8, so that array's order must match the cases below. ENG and HAN are captured when the
	 * menu opens, and currentData is a copy of the row map.
	 */
	public void showContextMenu(final int position){
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), PrefKeyConsts.getTheme(getActivity()));

		final String ENG = mEditorAdapter.mData.get(position).get(EditorAdapter.S_ENG);
		final String HAN = mEditorAdapter.mData.get(position).get(EditorAdapter.S_HAN);

		// A copy, so the edit case can change it without touching mData; move and copy store a
		// further copy in mCurrentData.
		final Map<String, String> currentData = new HashMap<String, String>(mEditorAdapter.mData.get(position));

		alertDialogBuilder.setTitle(ENG);
		alertDialogBuilder.setIcon(R.drawable.alert_dialog);
		alertDialogBuilder.setSingleChoiceItems(getResources().getStringArray(R.array.edit_word_methods), -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface pDlg, int pPosition) { 
				pDlg.dismiss();
				Intent i;
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),	PrefKeyConsts.getTheme(getActivity()));
				switch (pPosition) {
				// Index 8 opens the dic_url string resource with the word appended.
				case 8 :
					goUrl(currentData.get(EditorAdapter.S_ENG));
					break;
				case 7 : {
					String query = ENG.trim();
					String definePage = String.format("%s://%s/%s", "wordplus", "search",	query);
					Intent defineIntent = new Intent(Intent.ACTION_VIEW,	Uri.parse(definePage));
					try
					{
						startActivity(defineIntent);
					} catch (Exception e){
						try
						{
							Logger.e("Widget Text", e.getCause() + "");
							definePage = String.format("%s://%s/%s","wordplus_widget", "search", query);
							defineIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(definePage));
							startActivity(defineIntent);
						} catch (Exception e1){
							Toast.makeText(getActivity(), "Can't execute!", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				// Index 6 plays a downloaded sound file whose path joins
				// RemoteFileDownloadUtil.tl, an underscore and the word, lowercased. A file longer
				// than 1 byte is played, falling back to speech on error. An empty file makes the
				// speech engine read the meaning with an English locale. A missing file, or one of
				// exactly 1 byte, shows a toast.
				case 6 : {
					String songPath = "/repeat/sounds/" + RemoteFileDownloadUtil.tl
							+ "_"+ ENG + ".data";
					File sd = Environment.getExternalStorageDirectory();
					File songFile = new File(sd, (songPath + "").toLowerCase().trim());

					if (songFile.exists()&&songFile.length()>1) {
						try {
							VoiceUtils.playSong(songPath, 1, App.mTts, ENG + "");
						} catch (Exception e) {
							try {
								App.mTts.setLanguage(Locale.ENGLISH);
								App.mTts.setSpeechRate(1);
								App.mTts.speak(Misc.removeDirtyChar(HAN) + "", 0, null);
							} catch (Exception e1) {
								e1.printStackTrace();
							}

						}
					} else if (songFile.exists()&&songFile.length()==0) {
						try {
							App.mTts.setLanguage(Locale.ENGLISH);
							App.mTts.setSpeechRate(1);
							App.mTts.speak(Misc.removeDirtyChar(HAN) + "", 0, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getActivity(), "파일이 없습니다.", Toast.LENGTH_LONG).show();
					}

					break;
				}
				// Index 5 hands the word and meaning to Misc.showSyncChoiceDlg with the current
				// dic id.
				case 5 :
					Misc.showSyncChoiceDlg(getActivity(), mSelectedVocaId, ENG, HAN);
					break;
				// Index 4 opens DIALOG_SYNC for this row only: the bundle carries its position and
				// the word as the title, and DIALOG_SYNC reads the row again from the adapter by
				// that position.
				case 4 : {
					final List< Map<String, String >> listViewData = new ArrayList< Map<String, String >>(); 
					listViewData.add((Map<String, String>) mEditorAdapter.getItem(position));
					final Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putString("title", ENG);
					showDialog(getActivity(), DIALOG_SYNC, bundle);                                                                                            
					break;
				}
				// Index 3 deletes the word after confirmation.
				case 3 :
					alertDialogBuilder.setTitle(R.string.msg_notice);
					alertDialogBuilder.setIcon(R.drawable.alert_dialog);
					alertDialogBuilder.setMessage("[" + currentData.get(EditorAdapter.S_ENG) + "] \n" + getString(R.string.msg_delete));
					alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
					alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface pDialog, int pWhich) {
							SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
							// The row is matched by the dic id and row id read from mData at
							// confirm time. Meaning and example entries are then deleted by
							// English text alone, so every dic_mean and dic_example row with that
							// text goes.
							db.execSQL("DELETE FROM dic_contents"
									+ " WHERE "
									+"dic_id=? AND "
									+"_id =?", new String[] { mEditorAdapter.mData.get(position).get(EditorAdapter.S_DIC_ID),
											mEditorAdapter.mData.get(position).get(EditorAdapter.S_ID) });
							db.execSQL("DELETE FROM dic_mean WHERE eng = ?", new String[] { ENG });
							db.execSQL("DELETE FROM dic_example WHERE eng = ?", new String[] { ENG });

							Log.d("EditorAdapter", "DELETE FROM dic_contents WHERE dic_id=? AND _id =?");
							Log.d("EditorAdapter", "DELETE FROM dic_mean WHERE eng = ?");
							Log.d("EditorAdapter", "DELETE FROM dic_example WHERE eng = ?");

							// The row is removed from mData and the adapter notified straight away;
							// the title is refreshed when the 500 ms timer ends.
							mEditorAdapter.getView(position, null, null).startAnimation(Animations.sAnimationFadeIn);

							mEditorAdapter.mData.remove(position) ;
							mEditorAdapter.notifyDataSetChanged();
							CountDownTimer mCountDown = new CountDownTimer(500, 500) {
								public void onTick(long millisUntilFinished) {}
								public void onFinish() {
									mEditorAdapter.notifyDataSetChanged();
									displaySelectedDicTitle(getDataForTitles(mSelectedVocaId));
								}
							}.start();
						}
					});
					alertDialogBuilder.show();
					break;
				// Index 2 edits the word and meaning, with focus and keyboard on the meaning
				// field.
				case 2 : {
					alertDialogBuilder.setTitle(R.string.label_edit_word);
					alertDialogBuilder.setIcon(R.drawable.alert_dialog);
					final View contentView = LayoutInflater.inflate(getActivity(), R.layout.smartvoca_editor_activity_dialog_addword);
					alertDialogBuilder.setView(contentView);

					final EditText etEng = (EditText) contentView.findViewById(R.id.edittext_eng);
					final EditText etHan = (EditText) contentView.findViewById(R.id.edittext_han);
					TextView title = (TextView)contentView.findViewById(com.evvovex.lib.wikitionary.R.id.title);
					title.setText(getString(R.string.label_edit_word));
					etEng.setText(currentData.get(EditorAdapter.S_ENG));
					etHan.setText(currentData.get(EditorAdapter.S_HAN));
					etHan.setFocusable(true);
					etHan.setFocusableInTouchMode(true);
					etHan.requestFocus();
					EditTextUtils.cursorToEnd(etHan);

					SoftKeyboardUtils.showKeyBoard(getActivity(), etHan);

					alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SoftKeyboardUtils.hideKeyBoard(getActivity(), etHan);
						}
					});
					alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface pDialog, int pWhich) {
							// Updated by _id alone; the list is refreshed by the delayed reload
							// below, not from the edited copy.
							SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
							db.execSQL("UPDATE "
									+"dic_contents"
									+" SET "
									+"eng = ?, "
									+"han = ? "
									+" WHERE "
									+"_id = ?", 
									new String[] { etEng.getText().toString(), etHan.getText().toString(),currentData.get(EditorAdapter.S_ID) }
									);

							// These puts only touch the local copy; the later ones write back the
							// values already there.
							currentData.put(EditorAdapter.S_ENG, etEng.getText()+"");
							currentData.put(EditorAdapter.S_HAN, etHan.getText()+"");
							currentData.put(EditorAdapter.S_ID,currentData.get(EditorAdapter.S_ID));
							currentData.put(EditorAdapter.S_DIC_ID,currentData.get(EditorAdapter.S_DIC_ID));
							currentData.put(EditorAdapter.S_STARRED,currentData.get(EditorAdapter.S_STARRED));
							currentData.put(EditorAdapter.S_BLOCKED,currentData.get(EditorAdapter.S_BLOCKED));
							// Posts reload and the row animation 100 ms later on this thread;
							// animateRow finds the row again by position, not by id.
							Handler mHandler = new Handler();
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									reload(mSelectedVocaId);
									animateRow(position);
								}
							}, 100);

							SoftKeyboardUtils.hideKeyBoard(getActivity(), etEng);
							SoftKeyboardUtils.hideKeyBoard(getActivity(), etHan);
						}

					});
					alertDialogBuilder.show();
					break;
				}
				// Index 1 moves the word: the row copy, and after the picker starts its position,
				// are stored on the adapter for onActivityResult.
				case 1 :																												
					mEditorAdapter.mCurrentData = new HashMap<String, String>(currentData);
					i = new Intent(getActivity(), DicSelectionActivity.class);

					i.putExtra("checked", false);
					i.putExtra("groupId", mSelectedVocaId);

					startActivityForResult(i, REQ_DIC_SELECTION_FOR_MOVE);
					// Setting currentPos after startActivityForResult is enough, because the
					// result is delivered in a later callback.
					mEditorAdapter.currentPos = position;
					break;
				// Index 0 copies the word; only mCurrentData is needed, so currentPos is left as
				// it is.
				case 0 :																												
					mEditorAdapter.mCurrentData = new HashMap<String, String>(currentData);
					i = new Intent(getActivity(), DicSelectionActivity.class);

					i.putExtra("checked", false);
					i.putExtra("groupId", mSelectedVocaId);

					startActivityForResult(i, REQ_DIC_SELECTION_FOR_COPY);
					break;
				default :
					break;
				}
			}
		});
		alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
		alertDialogBuilder.show();

	}
	/**
	 * Appends the raw word to the dic_url string resource without encoding it and opens the result
	 * with a view intent; startActivity throws if nothing can handle the URI.
	 */
	private void goUrl(String pParam) {
		String u = getString(R.string.dic_url) + pParam;

		Uri uri = Uri.parse(u);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}


	private void toggleMeanButton(View v) {
		View v1 = v.findViewById(R.id.textview_editorlist_text2);
		if(v1.getVisibility() == View.VISIBLE){
			v1.setVisibility(View.GONE);
		}
		else{
			v1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cursor position of the folder chosen last, kept across calls so the next new-vocabulary
	 * dialog starts on the same folder.
	 */
	private int curPosForSingleChoice;

	/**
	 * Creates a vocabulary inside a chosen folder. The folder cursor from DbUtils.selectFolders
	 * stays open while the dialog is shown, backs the folder picker, and is closed by cancel,
	 * dismiss or OK. The new id is saved to preferences and loaded.
	 */
	private void performMenuAddDic() {
		final View contentView = LayoutInflater.inflate(getActivity(), R.layout.dialog_add_group_new);
		final Cursor c = DbUtils.selectFolders(getActivity());
		long initId = 0;
		String initDicName = "-선택하세요-";
		try {
			// If the stored position is not on a row, the getters throw and the catch tries the
			// next row; with no row, the button shows the placeholder and its tag holds 0.
			c.moveToPosition(curPosForSingleChoice);
			initId = c.getLong(0);
			initDicName = c.getString(1);

		} catch (Exception e) {
			if (c!=null && c.moveToNext()) {
				initId = c.getLong(0);
				initDicName = c.getString(1);
			}
		}
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), PrefKeyConsts.getTheme(getActivity()));
		alertDialogBuilder.setTitle(R.string.msg_add_group);
		alertDialogBuilder.setIcon(R.drawable.alert_dialog);
		alertDialogBuilder.setView(contentView);
		final EditText editTextEng = (EditText) contentView.findViewById(R.id.edittext_eng);

		editTextEng.setHint(R.string.msg_type_new_vocaname);
		// The prefilled text is not blank, so pressing OK without typing creates a vocabulary with
		// that text as its name.
		editTextEng.setText("이름을 입력하세요");
		EditTextUtils.cursorToEnd(editTextEng);
		SoftKeyboardUtils.showKeyBoard(getActivity(), editTextEng);

		final Button s = (Button) contentView.findViewById(R.id.spinner_folders);
		s.setText(initDicName);
		s.setTag(initId);

		s.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(getActivity(), PrefKeyConsts.getTheme(getActivity()));
				// The cursor-backed list labels items with the group_name column; in the handler,
				// column 0 is read as the folder id and column 1 as its name.
				alertDialogBuilder1.setSingleChoiceItems(c, curPosForSingleChoice, "group_name", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {
						curPosForSingleChoice = pWhich;
						c.moveToPosition(curPosForSingleChoice);
						long groupId = c.getLong(0);
						s.setText(c.getString(1));
						// The Button's tag carries the chosen folder id, as a Long, to the OK
						// handler.
						s.setTag(groupId);
						pDialog.dismiss();
					}
				});
				alertDialogBuilder1.show();
			}
		});

		alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				SoftKeyboardUtils.hideKeyBoard(getActivity(), editTextEng);
			}
		});
		alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				SoftKeyboardUtils.hideKeyBoard(getActivity(), editTextEng);
			}
		});
		alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface pDialog, int pWhich) {
				// Unboxes the tag set above; it is always a Long because initId and groupId are
				// longs.
				long groupId = (Long) s.getTag();
				c.close();
				if(StringUtils.isBlank(editTextEng.getText()+"")){
					Toast.makeText(getActivity(), "Input your group name!", Toast.LENGTH_LONG).show();
					return;
				}
				// The id is narrowed to int to fit mSelectedVocaId, then saved so onResume reloads
				// the same vocabulary.
				long dicId = DbUtils.addDic(groupId, editTextEng.getText()+"");
				mSelectedVocaId = (int) dicId;
				PrefKeyConsts.setSelectedVocaId(getActivity(), mSelectedVocaId);
				reload(mSelectedVocaId);
				SoftKeyboardUtils.hideKeyBoard(getActivity(), editTextEng);

			}
		});
		alertDialogBuilder.show();
	}

	/**
	 * Backs the word list with row maps keyed by the S_ constants. mData is what the list draws.
	 * reloadData fills mTmpData off the main thread, and copyTmpDataToData swaps it in.
	 * mCurrentData and currentPos carry the row chosen for a move or copy.
	 */
	public class EditorAdapter extends BaseAdapter {
		public static final String TAG = "EditorAdapter";
		private static final String S_DIC_ID = "DIC_ID";
		private static final String S_ENG = "ENG";
		private static final String S_HAN = "HAN";
		private static final String S_ID = "ID";
		private static final String S_BLOCKED = "BLOCKED";
		private static final String S_STARRED = "STARRED";
		private static final String S_PRONUN = "PRONUN";

		Map<String, String> mCurrentData = new HashMap<String, String>();
		public List<Map<String, String>> mData = new ArrayList<Map<String,String>>();
		/**
		 * Filled only by reloadData and emptied only by copyTmpDataToData, so each reloadData must
		 * be followed by exactly one copy, or the next load appends duplicate rows.
		 */
		public List<Map<String, String>> mTmpData = new ArrayList<Map<String,String>>();
		private Context mContext;

		private static final String S_MSG_HAVE_COPIED = " 를  복사하였습니다";
		private String postfix = ".data";
		/**
		 * Applies the stored sort index; with the defaults this shifts " A.eng DESC" into second
		 * place.
		 */
		public EditorAdapter(Context ctx) {
			mContext = ctx;
			setOrderBy(PrefKeyConsts.getSort(getActivity()));
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		/**
		 * Positions double as ids; nothing here relies on stable ids.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one row, using a ViewHolder kept in the view's tag. It rewrites the row map's
		 * starred and blocked values to the word text or an empty string and sets strike-through
		 * for blocked words. It also installs fresh listeners that capture this position, the row
		 * map and the holder, so a recycled view acts on the row it was last bound to.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.smartvoca_editor_list_item, null);																			

				holder = new ViewHolder();

				holder.iBMore = (ImageButton) convertView.findViewById(R.id.imagebutton_editorlist_more);
				holder.iBMean = (ImageButton) convertView.findViewById(R.id.imagebutton_toggle_mean);
				holder.iBStar = (StarToggleButton) convertView.findViewById(R.id.imagebutton_editorlist_star);
				holder.iBSpeak = (ImageButton) convertView.findViewById(R.id.imagebutton_speak);
				holder.textViewPro = (TextView) convertView.findViewById(R.id.textview_editorlist_text3);
				holder.textViewEng = (TextView) convertView.findViewById(R.id.textview_editorlist_text1);
				holder.textViewHan = (TextView) convertView.findViewById(R.id.textview_editorlist_text2);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder h = holder;
			final Map<String, String> currentData = mData.get(position);

			if (isShowMean) {
				h.textViewHan.setVisibility(View.VISIBLE);
			}else{
				h.textViewHan.setVisibility(View.GONE);
			}
			// A content description of "show" keeps the meaning visible regardless of isShowMean.
			if (TextUtils.equals(h.textViewHan.getContentDescription(), "show"))
				h.textViewHan.setVisibility(View.VISIBLE);

			try {
				// Phonetics show only when the preference is on and the row has a non-empty
				// PRONUN, which reloadData stores only when the same preference was on at load
				// time.
				if(PrefKeyConsts.isShowPhoneticInLists(getSupportActivity())) {
					h.textViewPro.setText((String)currentData.get(S_PRONUN));
					if(TextUtils.isEmpty(h.textViewPro.getText())) {
						h.textViewPro.setVisibility(View.GONE);
					}
					else {
						h.textViewPro.setVisibility(View.VISIBLE);
					}
				}
				else {
					h.textViewPro.setVisibility(View.GONE);
				}

				h.textViewEng.setText((String)currentData.get(S_ENG));
				h.textViewHan.setText((String)currentData.get(S_HAN));
				h.iBMore.setContentDescription(position+"");

				h.iBMean.setContentDescription(position+"");
				// A blank or null marker means not blocked; reloadData stores the raw cursor
				// value, which may be null.
				boolean isBlocked = StringUtils.isBlank((String) currentData.get(S_BLOCKED)) ? false : true;

				boolean isStarred = StringUtils.isBlank((String) currentData.get(S_STARRED)) ? false : true;
				//booksmark
				if (isStarred) {
					h.iBStar.setChecked(true);
					currentData.put(S_STARRED, h.textViewEng.getText().toString());
				} else {
					h.iBStar.setChecked(false);
					currentData.put(S_STARRED, "");
				}

				if (isBlocked) {
					currentData.put(S_BLOCKED, h.textViewEng.getText().toString());
					h.textViewEng.setPaintFlags(h.textViewEng.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					h.textViewHan.setPaintFlags(h.textViewHan.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					h.textViewEng.setPaintFlags(h.textViewEng.getPaintFlags() & (~(Paint.STRIKE_THRU_TEXT_FLAG)));
					h.textViewHan.setPaintFlags(h.textViewHan.getPaintFlags() & (~(Paint.STRIKE_THRU_TEXT_FLAG)));
					currentData.put(S_BLOCKED, "");
				}

				// Speaks the word, with the view disabled while the click is handled so a repeated
				// click is ignored. The path has no language prefix, unlike the row menu's index
				// 6. A file over 1 byte plays, an empty file is spoken by the speech engine, and a
				// missing file opens the sync dialog. A 1-byte file matches no branch, so nothing
				// happens.
				h.iBSpeak.setOnClickListener(new View.OnClickListener() {							 
					@Override
					public void onClick(View v) {
						Logger.e(TAG, v.isEnabled()+"");
						if(!v.isEnabled())return;
						v.setEnabled(false);

						String songPath = "/repeat/sounds/" + h.textViewEng.getText() + ".data";
						File sd = Environment.getExternalStorageDirectory();
						File songFile = new File(sd, (songPath + "").toLowerCase().trim());

						if (songFile.exists() && songFile.length() > 1) {
							try {
								VoiceUtils.playSong(songPath, 1, App.mTts, ""+h.textViewEng.getText());
							} catch (Exception e) {
								try {
									App.mTts.setSpeechRate(1);
									App.mTts.speak(""+h.textViewEng.getText(), 0, null);
								} catch (Exception e1) {
									e1.printStackTrace();
								}

							}
						} else if (songFile.exists() && songFile.length() == 0 ) {
							try {
								App.mTts.setSpeechRate(1);
								App.mTts.speak(""+h.textViewEng.getText(), 0, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (!songFile.exists() || songFile.length() != 1) {
							Misc.showSyncChoiceDlg(getActivity(), mSelectedVocaId, ""+h.textViewEng.getText(), ""+h.textViewHan.getText());
						}
						v.setEnabled(true);
					}
				});
				h.textViewEng.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
				h.textViewHan.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
				// Tapping the word toggles blocking. Blocking records the word in the blocked
				// table and adds it to the dic with id 3 after a delWord there. Unblocking removes
				// it from both. The stored marker and the strike-through change without a reload.
				h.textViewEng.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!v.isEnabled())return;
						v.setEnabled(false);
						boolean isBlocked = StringUtils.isBlank((String) currentData.get(S_BLOCKED)) ? false : true;
						if (!isBlocked) {
							DbUtils.DicBlockedDao.addDicBlocked(DbProvider.getOpenHelper().getWritableDatabase(), Integer.parseInt((String) currentData.get(S_DIC_ID)), (String) currentData.get(S_ENG), (String) currentData.get(S_HAN));
							DbUtils.delWord(3, (String) currentData.get(S_ENG));
							DbUtils.addWord(3, (String) currentData.get(S_ENG), (String) currentData.get(S_HAN));
							currentData.put(S_BLOCKED, h.textViewEng.getText().toString());

							h.textViewEng.setPaintFlags(h.textViewEng.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							h.textViewHan.setPaintFlags(h.textViewHan.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							h.textViewEng.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
							h.textViewHan.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
							h.textViewHan.invalidate();//이게 새로고침인듯ㅋ
							h.textViewEng.invalidate();
						} else {
							DbUtils.DicBlockedDao.removeDicBlocked(DbProvider.getOpenHelper().getWritableDatabase(), (String) currentData.get(S_ENG));
							DbUtils.delWord(3, (String) currentData.get(S_ENG));
							currentData.put(S_BLOCKED, "");

							h.textViewEng.setPaintFlags(h.textViewEng.getPaintFlags() & (~(Paint.STRIKE_THRU_TEXT_FLAG)));
							h.textViewHan.setPaintFlags(h.textViewHan.getPaintFlags() & (~(Paint.STRIKE_THRU_TEXT_FLAG)));
							h.textViewEng.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
							h.textViewHan.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
							h.textViewHan.invalidate();
							h.textViewEng.invalidate();
						}

						v.setEnabled(true);
					}
				});
				// Tapping the meaning toggles blocking the same way as the word; only the order of
				// the two deletes when unblocking differs.
				h.textViewHan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!v.isEnabled())return;
						v.setEnabled(false);
						boolean isBlocked = StringUtils.isBlank((String) currentData.get(S_BLOCKED)) ? false : true;
						if (!isBlocked) {
							DbUtils.DicBlockedDao.addDicBlocked(DbProvider.getOpenHelper().getWritableDatabase(), Integer.parseInt((String) currentData.get(S_DIC_ID)), (String) currentData.get(S_ENG), (String) currentData.get(S_HAN));
							DbUtils.delWord(3, (String) currentData.get(S_ENG));
							DbUtils.addWord(3, (String) currentData.get(S_ENG), (String) currentData.get(S_HAN));
							currentData.put(S_BLOCKED, h.textViewEng.getText().toString());

							h.textViewEng.setPaintFlags(h.textViewEng.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							h.textViewHan.setPaintFlags(h.textViewHan.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							h.textViewEng.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
							h.textViewHan.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
							h.textViewHan.invalidate();//이게 새로고침인듯ㅋ
							h.textViewEng.invalidate();
						} else {
							DbUtils.delWord(3, (String) currentData.get(S_ENG));
							DbUtils.DicBlockedDao.removeDicBlocked(DbProvider.getOpenHelper().getWritableDatabase(), (String) currentData.get(S_ENG));
							currentData.put(S_BLOCKED, "");

							h.textViewEng.setPaintFlags(h.textViewEng.getPaintFlags() & (~(Paint.STRIKE_THRU_TEXT_FLAG)));
							h.textViewHan.setPaintFlags(h.textViewHan.getPaintFlags() & (~(Paint.STRIKE_THRU_TEXT_FLAG)));
							h.textViewEng.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
							h.textViewHan.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
							h.textViewHan.invalidate();
							h.textViewEng.invalidate();
						}

						v.setEnabled(true);
					}
				});

				// Toggles only this row's meaning; a long press toggles all visible rows and
				// isShowMean.
				h.iBMean.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!v.isEnabled())return;
						v.setEnabled(false);
						if(h.textViewHan.getVisibility() == View.VISIBLE)
						{
							h.textViewHan.setVisibility(View.GONE);
						}
						else
						{
							h.textViewHan.setVisibility(View.VISIBLE);
						}

						v.setEnabled(true);
					}
				});
				h.iBMean.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						if(!v.isEnabled())return true;
						v.setEnabled(false);
						toggleMeanButton();

						v.setEnabled(true);
						return true;
					}
				});

				// Opens the action list for the position this view was last bound to.
				h.iBMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!v.isEnabled())return;
						v.setEnabled(false);
						showContextMenu(position);

						v.setEnabled(true);
					}
				});

				// Starring follows the blocking pattern with dic 2: the starred table gets the
				// word and dic 2 gets it after a delWord there, while unstarring removes both.
				// setChecked and the marker update are reached only when the database calls
				// succeed; errors are logged.
				h.iBStar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!v.isEnabled())return;
						v.setEnabled(false);
						if (!h.iBStar.getChecked()) {
							try {
								DbUtils.DicStarredDao.addDicStarred(DbProvider.getOpenHelper().getWritableDatabase(), Integer.parseInt((String) currentData.get(S_DIC_ID)), (String) currentData.get(S_ENG), (String) currentData.get(S_HAN));
								DbUtils.delWord(2, (String) currentData.get(S_ENG));
								DbUtils.addWord(2, (String) currentData.get(S_ENG), (String) currentData.get(S_HAN));
								h.iBStar.setChecked(true);
								currentData.put(S_STARRED, h.textViewEng.getText().toString());
								getString(R.string.toastmsg_starred);
							} catch (Exception e) {
								Logger.e("EditorAdapter",  e.getMessage()+"");
							}
						} else {
							try {
								DbUtils.DicStarredDao.removeDicStarred(DbProvider.getOpenHelper().getWritableDatabase(), (String) currentData.get(S_ENG));
								DbUtils.delWord(2, (String) currentData.get(S_ENG));
								h.iBStar.setChecked(false);
								getString(R.string.toastmsg_not_starred);
								currentData.put(S_STARRED, "");
							} catch (Exception e) {
								Logger.e("EditorAdapter",  e.getMessage()+"");
							}
						}

						v.setEnabled(true);
					}
				});

			} catch (Exception e) {
				Logger.e(TAG, e.getMessage()+"");
			}

			return convertView;
		}


		/**
		 * Views of one row, looked up once per inflated view and reused through its tag.
		 */
		class ViewHolder {
			TextView textViewPro;
			ImageButton iBSpeak;
			StarToggleButton iBStar;
			ImageButton iBMore;
			TextView textViewEng;
			TextView textViewHan;
			ImageButton iBMean;	
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		/**
		 * A snapshot of mTmpData becomes mData, and mTmpData is emptied for the next load; callers
		 * run this on the main thread because mData is what the list draws.
		 */
		public  void copyTmpDataToData() {
			mData = new ArrayList<Map<String,String>>(mTmpData);
			mTmpData.clear();
		}

		/**
		 * Queries the selected dic with the current orderBy and appends one map per row to
		 * mTmpData. Columns are read by position: 0 word, 1 meaning, 2 row id, 3 dic id, 4 starred
		 * marker, 5 blocked marker and, for the phonetic query, 6 pronunciation, stored as an
		 * empty string when null. A null cursor leaves mTmpData unchanged.
		 */
		public  void reloadData() {

			Cursor cur;

			if (PrefKeyConsts.isShowPhoneticInLists(getSupportActivity()))
				cur = DbUtils.getDicContentsWithStarBlockPhoneticCursor(DbProvider.getOpenHelper().getReadableDatabase(), getSelectedItemId(), orderBy);
			else
				cur = DbUtils.getDicContentsWithStarBlockCursor(DbProvider.getOpenHelper().getReadableDatabase(), getSelectedItemId(), orderBy);
			//Temp data 채우기..
			if (cur!=null) {
				int i = 0;
				while (cur.moveToNext()) {
					Map<String, String> m = new HashMap<String, String>();
					m.put(S_ENG, cur.getString(0));
					m.put(S_HAN, cur.getString(1));
					m.put(S_ID, String.valueOf(cur.getInt(2)));
					m.put(S_DIC_ID, String.valueOf(cur.getInt(3)));
					m.put(S_STARRED, cur.getString(4));
					m.put(S_BLOCKED, cur.getString(5));
					if (PrefKeyConsts.isShowPhoneticInLists(getSupportActivity()))
						m.put(S_PRONUN, cur.getString(6) == null ? "" : cur.getString(6));
					mTmpData.add(m);
					// The first row whose word equals SearchLocalDicActivity.word is marked and
					// its index saved in selectedItemNum; clearing the word stops later rows and
					// loads from matching. The index holds in mData because copyTmpDataToData
					// keeps the order: a search found as the fifth row gives 4.
					if (TextUtils.equals("" + (String) m.get(S_ENG), SearchLocalDicActivity.word)) {
						m.put("selected", "true");
						SearchLocalDicActivity.word = "";
						selectedItemNum = i;
						Logger.debug = true;
						Logger.e("", SearchLocalDicActivity.word + " : Searched");
						Logger.e("", "Searched");
						Logger.debug = false;
					}
					i++;
				}
				cur.close();
			}
		}

		/**
		 * orderBy is the full clause passed to the query; orderBy1 and orderBy2 are the latest and
		 * previous sort keys that setOrderBy combines.
		 */
		private String orderBy = " ORDER BY A.eng DESC, STAR.eng DESC";
		private String orderBy1 = " A.eng DESC";
		private String orderBy2 = " STAR.eng DESC";
		/**
		 * Indexed by the position chosen in the sort dialog, so R.array.sort_methods must list its
		 * entries in this order; an index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
		 */
		private final String[] orderByList = {
				" RANDOM() ",
				" A.eng ASC",
				"A.eng DESC",
				" A.create_date DESC",
				" A.create_date ASC", 
				" STAR.eng DESC",
				" STAR.eng ASC",
				" BLOCK.eng DESC",
				" BLOCK.eng ASC"
		};
		/**
		 * Makes the chosen key primary and the previous primary secondary. After the constructor
		 * with stored index 1, orderBy is " ORDER BY  A.eng ASC ,  A.eng DESC"; choosing 3 next
		 * gives " ORDER BY  A.create_date DESC ,  A.eng ASC".
		 */
		public  void setOrderBy(int index) {
			orderBy2 = orderBy1;
			orderBy1 = orderByList[index];
			orderBy = " ORDER BY " +orderBy1 +" , "+ orderBy2;
		}
		/**
		 * Replaces the whole clause, which must then include " ORDER BY ", and leaves orderBy1 and
		 * orderBy2 untouched.
		 */
		public  void setOrderBy(String pOrderBy) {
			orderBy = pOrderBy;
		}

		/**
		 * Index in mData of the row being moved, written by showContextMenu and read by
		 * onActivityResult.
		 */
		public int currentPos;
		public String filter;

	}
	/**
	 * Splits a word list into new vocabularies on a background thread, inserting dic and
	 * dic_contents rows through the content resolver at DIC_URI and DIC_CONTENTS_URI, while a
	 * progress dialog tracks the rows. The Boolean result only chooses which toast onPostExecute
	 * shows.
	 */
	public class DataBaseLoadTask extends AsyncTask<Void, Integer, Boolean> {
		private ProgressDialog pd;
		String message;
		final private String TAG = "hello";
		public final static String AUTHORITY = "com.evvovex.android.app.smartvoca_labs";
		public final static String DIC_PATH = "dic";
		public final static String DIC_CONTENTS_PATH = "dicContents";

		/**
		 * DIC_URI ends in /dic and DIC_CONTENTS_URI in /dicContents, both under AUTHORITY.
		 */
		public final Uri DIC_URI = Uri.parse("content://" + AUTHORITY + "/" + DIC_PATH);
		public final Uri DIC_CONTENTS_URI = Uri.parse("content://" + AUTHORITY + "/" + DIC_CONTENTS_PATH);
		String mTitle;
		List<String> mEngList;
		List<String> mHanList;
		public DataBaseLoadTask(String title, List<String> engList, List<String> hanList) {
			mTitle = title;
			mEngList = engList;
			mHanList = hanList;

		}
		@Override
		protected Boolean doInBackground(Void... v) {
			// An empty list returns false at once, so only the failure toast appears, and nothing
			// is deleted or inserted.
			if (mEngList.size() == 0) {
				message = "[" + mTitle + "] 단어가 없습니다";
				return false;
			}
			else {
				try {
					ContentValues cv = new ContentValues();
					String title = mTitle;
					String dicName = title + "(001)";

					SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
					// Deletes every dic named the title followed by a three digit part number
					// before the split, so running the split twice with the same title replaces
					// the earlier parts, while their dic_contents rows are left in place.
					db.delete("dic", "substr(dic_name, 1, length(?)) = ? AND substr(dic_name, length(?) + 1) GLOB '([0-9][0-9][0-9])'", new String[] {title, title, title});
					int tempVocaId = 0;

					int rowTotal = mEngList.size();
					int current = 1;
					// a new vocabulary is started every 50 words
					for (int rowIndex = 0; rowIndex < rowTotal; rowIndex++) {
						// current counts from 1, so 1, 51 and 101 open parts; the part number is
						// current / 50 + 1, and 51 / 50 + 1 = 2 gives "(002)". 120 words make part
						// 001 with words 1 to 50, 002 with 51 to 100 and 003 with 101 to 120.
						if (current % 50 == 1) {
							String splitedTitle = title + "(" + String.format("%03d", (current / 50 + 1)) + ")";

							ContentValues initialValues = new ContentValues();
							initialValues.put("dic_name", splitedTitle);
							initialValues.put("desc", splitedTitle);
							Uri uri = getActivity().getContentResolver().insert(DIC_URI, initialValues);
							// Expects the returned URI's second path segment to be the new id, as
							// in .../dic/42, and parses it as an int; a null URI or another shape
							// throws into the catch, which returns false.
							tempVocaId = Integer.parseInt(uri.getPathSegments().get(1));
						}
						cv.clear();
						cv.put("dic_id", tempVocaId);
						cv.put("eng", StringUtils.trimToEmpty(mEngList.get(rowIndex)));
						cv.put("create_date", DateUtil.getToday());
						try {
							// A missing meaning at this index falls back to an empty string
							// instead of ending the split.
							cv.put("han", StringUtils.trimToEmpty(mHanList.get(rowIndex)));
						} catch (Exception e) {
							cv.put("han", "");
							Logger.e(TAG, e.getMessage()+"");
						}

						getActivity().getContentResolver().insert(DIC_CONTENTS_URI, cv);

						// Reports the zero-based row index with the total, so the bar's maximum is
						// set on every update and the last value shown is the total minus one.
						this.publishProgress(rowIndex, rowTotal);
						current++;

					}

				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				message = "[" + mTitle + "] 을 생성하였습니다";
			}
			return true;
		}

		/**
		 * Empty; the dialog's cancel listener calls it directly, which does not stop
		 * doInBackground.
		 */
		@Override
		protected void onCancelled() {
		}

		/**
		 * Dismisses the progress dialog and toasts the outcome; exceptions, such as when the
		 * fragment is no longer attached, are logged.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			try {
				pd.dismiss();
				if (result) {
					Toast.makeText(getActivity(), "단어장을 정상적으로 분할하였습니다", Toast.LENGTH_LONG).show();
				} else {

					Toast.makeText(getActivity(), "fail", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage()+"");
			}
		}

		/**
		 * Shows a cancelable progress dialog on the main thread before the background work,
		 * restyled as horizontal so onProgressUpdate can drive it.
		 */
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.msg_database_loading), true, true);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface paramDialogInterface) {
					onCancelled();
				}
			});
		}
		/**
		 * progress[0] is the row index and progress[1] the total, as passed to publishProgress.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			pd.setProgress(progress[0]);
			pd.setMax(progress[1]);
		}
	}

}
