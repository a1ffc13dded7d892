/*
 * Shows a word list searched from the dic_contents table and lets the user star, block, edit,
 * delete or look up each entry. A query comes either from a search intent or from the on-screen
 * search button. onCreate hands the launching intent to onNewIntent, which passes ACTION_SEARCH
 * intents to doSearchQuery and then to startSearch; the search button calls startSearch directly.
 * A query is accepted only when its trimmed length exceeds one, and a new SearchAdapter is then
 * installed. Row actions write through DbProvider's writable database and report back with toast
 * messages posted to mHandler, while the shared flag isShowSubToolBar decides whether each row's
 * inline toolbar is shown.
 */
package com.evvovex.android.app.smartvoca_labs.module.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.misc.SmartVocaDaoSpace.DicBlockedDao;
import com.evvovex.android.app.smartvoca_labs.misc.SmartVocaDaoSpace.DicContentsDao;
import com.evvovex.android.app.smartvoca_labs.misc.SmartVocaDaoSpace.DicStarredDao;
import com.evvovex.android.app.smartvoca_labs.misc.StarToggleButton;
import com.zalnevia.app.wordplus.db.DbProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SmartVocaSearchActivity extends Activity {
	private final static String Tag = "SmartVocaSearchActivity";
	private AlertDialog mAlertDialog;
	private AlertDialog mMessageDialog;
	private TextView mTextViewSearch;
	private ImageButton mImageButtonSearch;
	private ImageButton mImageButtonClear;
	/**
	 * mSpeechList is replaced wholesale by the recognizer's result list in onActivityResult.
	 */
	public SimpleCursorAdapter mSpinnerAdapter;
	public List<String> mSpeechList;
	public List<String> mWordsList = new ArrayList<String>();
	/**
	 * Dialog ids for onCreateDialog; only PROGRESS_COMMON_DIALOG and PROGRESS_MESSAGE_DIALOG
	 * produce a dialog there, every other id yields null.
	 */
	public static final int PROGRESS_DATABASE_DIALOG = 0;
	public static final int PROGRESS_TTS_DIALOG = 1;
	public static final int PROGRESS_COMMON_DIALOG = 2;
	public static final int PROGRESS_ALERT_DIALOG = 3;
	public static final int PROGRESS_MESSAGE_DIALOG = 4;
	private ProgressDialog mProgressDialogDatabase;
	private ProgressDialog mProgressDialogTTS;
	private ProgressDialog mProgressDialogCommon;
	/**
	 * Request code passed to startActivityForResult and checked again in onActivityResult to pick
	 * out the speech recognizer's reply.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	/**
	 * Visibility state shared by getView and both toggle methods; every row bound by getView
	 * copies it, and installing a new adapter resets it to false.
	 */
	private boolean isShowSubToolBar = false;
	private boolean isShowLineToolBar = false;
	private ListView mListview;
	private EditText mEditTextEng;
	/**
	 * Current list adapter; the no-argument initializeListView reads its mKeyword to rebuild the
	 * list with the same query.
	 */
	public SearchAdapter mSearchAdapter;

	/**
	 * Created in onCreate, so it runs on the UI thread; the click handlers post MYACTION_TOAST
	 * messages whose obj is the toast text.
	 */
	private Handler mHandler;

	private static final int MYACTION_TOAST = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(Tag, "onDestory");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(Tag, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(Tag, "onResume");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(Tag, "onCreate");

		setContentView(R.layout.smartvoca_search_activity);

		// Only MYACTION_TOAST is acted on; any other what value is ignored.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MYACTION_TOAST:
						String s = (String) msg.obj;
						Toast.makeText(SmartVocaSearchActivity.this, s,
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		};

		mTextViewSearch = (TextView) findViewById(R.id.textview_search);
		// The hint states the same minimum that startSearch enforces, which is more than one
		// character after trimming.
		mTextViewSearch.setHint("2글자 이상 입력하세요");
		mImageButtonSearch = (ImageButton) findViewById(R.id.imagebutton_search);
		mImageButtonClear = (ImageButton) findViewById(R.id.imagebutton_clear);
		mImageButtonClear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clearing the box does not touch the list; the previous results stay until a new
				// search runs.
				mTextViewSearch.setText("");
			}
		});
		mImageButtonSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Raw box text is passed on; startSearch does the trimming and the length check.
				startSearch(mTextViewSearch.getText().toString());
			}
		});

		// The launching intent's search runs once, when the screen is made.
		onNewIntent(getIntent());
	}

	/**
	 * Starts a free-form speech recognizer; its answer arrives in onActivityResult under
	 * VOICE_RECOGNITION_REQUEST_CODE. If no app handles the intent, the exception is only logged.
	 */
	private void startVoiceRecognitionActivity() {
		try {
			Intent intent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					"Speech recognition demo");
			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			Log.d(Tag, e.getMessage() + "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful recognizer reply is used; its first entry, the recognizer's top match,
		// goes into mEditTextEng.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			mSpeechList.clear();
			mSpeechList = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			mEditTextEng.setText(mSpeechList.get(0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case PROGRESS_COMMON_DIALOG:
				if (mProgressDialogCommon == null) {
					mProgressDialogCommon = ProgressDialog.show(
							this,
							"",
							getResources().getString(
									R.string.msg_search_progressing), true);
				}
				dialog = mProgressDialogCommon;
				break;
			case PROGRESS_MESSAGE_DIALOG:
				dialog = new AlertDialog.Builder(this)
						.setMessage(
								getResources().getString(
										R.string.msg_search_required))
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
									}
								}).create();
				break;
			default:
				dialog = null;
				break;
		}
		return dialog;
	}

	/**
	 * toggle style of inline button for this row only
	 */
	private void toggleInlineButton(View v) {
		// The row's content description doubles as its per-row toggle state: "show" means the
		// toolbar is open. Any other value, null included, counts as closed.
		if ("show".equalsIgnoreCase((String) v.getContentDescription())) {
			v.setContentDescription("");
			v.findViewById(R.id.layout_toolbar).setVisibility(View.GONE);
		} else {
			v.setContentDescription("show");
			v.findViewById(R.id.layout_toolbar).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * toggle style of inline button for all rows
	 */
	private void toggleInlineButton() {
		// Flips the shared flag and applies it to the rows now on screen. getChildAt only covers
		// attached children, so with 50 matches and 8 visible rows the loop stops at i = 8 on the
		// first null; off-screen rows pick up the flag when getView binds them.
		int count = mListview.getCount();
		if (isShowSubToolBar == true) {
			isShowSubToolBar = false;
		} else {
			isShowSubToolBar = true;
		}
		for (int i = 0; i < count; i++) {
			View v = mListview.getChildAt(i);
			if (v == null)
				break;
			View v1 = v.findViewById(R.id.layout_toolbar);
			if (isShowSubToolBar == true) {
				v1.setVisibility(View.VISIBLE);
			} else {
				v1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * toggle the top toolbar and the inline buttons of all rows
	 */
	private void toggleButton() {
		// Same walk as the all-rows toggle, but it also shows or hides the top editor toolbar from
		// the same flag, so both always end up in the same state.
		int i = 0;
		int m = mListview.getCount();
		View toolbarTop = findViewById(R.id.layout_editor_toolbar_top);
		if (isShowSubToolBar == true) {
			isShowSubToolBar = false;
		} else {
			isShowSubToolBar = true;
		}
		if (isShowSubToolBar == false) {
			toolbarTop.setVisibility(View.GONE);
		} else {
			toolbarTop.setVisibility(View.VISIBLE);
		}
		for (i = 0; i < m; i++) {
			View v = mListview.getChildAt(i);
			if (v == null)
				break;
			View v1 = v.findViewById(R.id.layout_toolbar);
			if (isShowSubToolBar == true) {
				v1.setVisibility(View.VISIBLE);
			} else {
				v1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds the list with the keyword of the adapter being replaced, so mSearchAdapter must
	 * already exist; any failure is logged and the old list stays. The new adapter starts with
	 * both dirty flags set, so it re-reads the table.
	 */
	private void initializeListView() {
		try {
			mSearchAdapter = new SearchAdapter(this, mSearchAdapter.mKeyword);
			mListview = (ListView) findViewById(R.id.test_list);
			mListview.setAdapter(mSearchAdapter);
			isShowSubToolBar = false;
		} catch (Exception e) {
			Log.e(Tag, e.getMessage() + "");
		}

	}

	/**
	 * Installs a fresh adapter for the given query and closes all inline toolbars.
	 */
	private void initializeListView(String query) {
		try {
			mSearchAdapter = new SearchAdapter(this, query);
			mListview = (ListView) findViewById(R.id.test_list);
			mListview.setAdapter(mSearchAdapter);
			isShowSubToolBar = false;
		} catch (Exception e) {
			Log.e(Tag, e.getMessage() + "");
		}
	}

	/**
	 * Each row lives in mData as a map with keys ENG, HAN, ID, DIC_ID, STARRED and BLOCKED, plus
	 * DIC_NAME. STARRED and BLOCKED hold the word text when set and an empty string when not, so
	 * handlers test them with isBlank.
	 */
	public class SearchAdapter extends BaseAdapter {

		public static final String TAG = "EditorAdapter";
		private List<Map<String, String>> mData;
		private Context mContext;
		private String mKeyword = "";
		private String mQueryString = "";
		/**
		 * mIsDirtyCount makes getCount re-run its count query; mIsDirtyView is only ever set to
		 * true, so the reload in getView runs every time its branch is taken.
		 */
		private boolean mIsDirtyCount = true;
		private boolean mIsDirtyView = true;
		private int mCount = 0;

		public SearchAdapter(Context context) {
			super();
			this.mContext = context;
		}

		public SearchAdapter(Context context, String query) {
			super();
			this.mContext = context;
			// Wraps the query for a substring LIKE match, so "app" becomes "%app%".
			mQueryString = "%" + query + "%";
			mKeyword = query;
		}

		/**
		 * Counts matches once and caches the result in mCount until mIsDirtyCount is set again.
		 * For "app" the han pattern becomes "%%app%%", which LIKE treats the same as "%app%". An
		 * empty cursor leaves mCount at its last value, 0 on a fresh adapter.
		 */
		public int getCount() {
			if (mIsDirtyCount) {
				Cursor cur = DbProvider
						.getOpenHelper()
						.getWritableDatabase()
						.rawQuery(
								"select count(*) from dic_contents where eng like ? or han like ?",
								new String[] { mQueryString, "%" + mQueryString + "%" });
				if (cur.moveToFirst()) {
					mCount = cur.getInt(0);
				}
				cur.close();
				mIsDirtyCount = false;
			}
			return mCount;
		}

		/**
		 * Returns the row map, or an empty string when the lookup throws, for example before
		 * getView has loaded mData.
		 */
		public Object getItem(int position) {
			Object o = "";
			try {
				o = mData.get((int) position);
			} catch (Exception e) {
				Log.e(Tag, e.getMessage() + "");
			}
			return o;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final View retVal;
			final TextView t1, t2, t3;
			// Rows are reloaded from the joined cursor whenever no view can be recycled or the
			// first row is drawn, so scrolling back to the top refreshes star and block state from
			// the database.
			if (convertView == null || position == 0) {
				if (mIsDirtyCount || mIsDirtyView) {
					mData = null;
					mData = new ArrayList<Map<String, String>>();
					DbProvider.getOpenHelper().getWritableDatabase();
					Cursor cur = DicContentsDao
							.getDicContentsJoinWithStarBlockCursor(
									DbProvider.getOpenHelper()
											.getWritableDatabase(), mQueryString);
					// Cursor columns are read by position, in the order the DAO's join returns
					// them: eng, han, id, dic id, starred, blocked, dictionary name.
					if (cur.moveToFirst()) {
						do {
							Map<String, String> map = new HashMap<String, String>();
							map.put("ENG", cur.getString(0));
							map.put("HAN", cur.getString(1));
							map.put("ID", String.valueOf(cur.getInt(2)));
							map.put("DIC_ID", String.valueOf(cur.getInt(3)));
							map.put("STARRED", cur.getString(4));
							map.put("BLOCKED", cur.getString(5));
							map.put("DIC_NAME", cur.getString(6));
							mData.add(map);
						} while (cur.moveToNext());
					}
					cur.close();
				}
				// In this branch a new row view is always inflated, even for position 0 with a
				// recyclable view.
				retVal = View.inflate(mContext, R.layout.smartvoca_search_list_item, null);
			} else {
				retVal = convertView;
			}
			t1 = (TextView) retVal.findViewById(R.id.textview_editorlist_text1);
			t2 = (TextView) retVal.findViewById(R.id.textview_editorlist_text2);
			t3 = (TextView) retVal.findViewById(R.id.textview_editorlist_text3);
			View layout = retVal.findViewById(R.id.layout_toolbar);
			// The shared flag overrides any per-row toggle the recycled view carried.
			if (isShowSubToolBar) {
				layout.setVisibility(View.VISIBLE);
			} else {
				layout.setVisibility(View.GONE);
			}
			t1.setText(mData.get(position).get("ENG"));
			t2.setText(mData.get(position).get("HAN"));
			t3.setText(mData.get(position).get("DIC_NAME"));
			ImageButton iBSearch = (ImageButton) retVal
					.findViewById(R.id.imagebutton_editorlist_search);
			ImageButton iBDelete = (ImageButton) retVal
					.findViewById(R.id.imagebutton_editorlist_delete);
			ImageButton iBEdit = (ImageButton) retVal
					.findViewById(R.id.imagebutton_editorlist_edit);
			ImageButton iBMore = (ImageButton) retVal
					.findViewById(R.id.imagebutton_editorlist_more);
			final StarToggleButton iBStar = (StarToggleButton) retVal
					.findViewById(R.id.imagebutton_editorlist_star);

			iBMore.setContentDescription(String.valueOf(position));
			// A null or blank joined value means the word is not blocked or starred.
			boolean isBlocked = (StringUtils.isBlank(mData.get(position)
					.get("BLOCKED"))) ? false : true;
			boolean isStarred = (StringUtils.isBlank(mData.get(position)
					.get("STARRED"))) ? false : true;
			// Normalizes STARRED to the word text or "" so the click handlers below can rely on
			// isBlank.
			if (isStarred) {
				iBStar.setChecked(true);
				mData.get(position).put("STARRED", t1.getText().toString());
			} else {
				iBStar.setChecked(false);
				mData.get(position).put("STARRED", "");
			}
			// Blocked words are drawn grey; unblocked ones use green for the English word and
			// white for the rest.
			if (isBlocked) {
				t1.setTextColor(Color.GRAY);
				t2.setTextColor(Color.GRAY);
				t3.setTextColor(Color.GRAY);
				mData.get(position).put("BLOCKED", t1.getText().toString());
			} else {
				t1.setTextColor(Color.GREEN);
				t2.setTextColor(Color.WHITE);
				t3.setTextColor(Color.WHITE);
				mData.get(position).put("BLOCKED", "");
			}
			// Tapping the English text toggles the block. It writes to the table, recolours the
			// row, updates the map and posts a toast, so the row stays in step without a reload.
			t1.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					String msg;
					DbProvider.getOpenHelper().getWritableDatabase();
					boolean isBlocked = (StringUtils.isBlank(mData
							.get(position).get("BLOCKED"))) ? false : true;
					if (!isBlocked) {
						// Blocking records dictionary id, English and Korean text; unblocking
						// below removes by English text alone.
						DicBlockedDao.addDicBlocked(
								DbProvider.getOpenHelper()
										.getWritableDatabase(),
								Integer.parseInt(mData.get(position).get(
										"DIC_ID")), mData.get(position).get(
										"ENG"), mData.get(position).get("HAN"));

						t1.setTextColor(Color.GRAY);
						t2.setTextColor(Color.GRAY);
						t3.setTextColor(Color.GRAY);
						mData.get(position).put("BLOCKED",
								t1.getText().toString());
						msg = mContext.getResources().getString(
								R.string.toastmsg_blocked);
					} else {
						DicBlockedDao.removeDicBlocked(
								DbProvider.getOpenHelper()
										.getWritableDatabase(),
								mData.get(position).get("ENG"));
						t1.setTextColor(Color.GREEN);
						t2.setTextColor(Color.WHITE);
						t3.setTextColor(Color.WHITE);
						mData.get(position).put("BLOCKED", "");
						msg = mContext.getResources().getString(
								R.string.toastmsg_not_blocked);
					}
					// Message.obtain takes a pooled message; mHandler turns it into a toast.
					Message message = Message.obtain();
					message.what = MYACTION_TOAST;
					message.obj = msg;
					mHandler.sendMessage(message);
				}
			});

			// Tapping the Korean text behaves exactly like tapping the English text.
			t2.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					DbProvider.getOpenHelper().getWritableDatabase();
					String msg;
					boolean isBlocked = (StringUtils.isBlank(mData
							.get(position).get("BLOCKED"))) ? false : true;
					if (!isBlocked) {
						DicBlockedDao.addDicBlocked(
								DbProvider.getOpenHelper()
										.getWritableDatabase(),
								Integer.parseInt(mData.get(position).get(
										"DIC_ID")), mData.get(position).get(
										"ENG"), mData.get(position).get("HAN"));
						t1.setTextColor(Color.GRAY);
						t2.setTextColor(Color.GRAY);
						t3.setTextColor(Color.GRAY);
						mData.get(position).put("BLOCKED",
								t1.getText().toString());
						msg = mContext.getResources().getString(
								R.string.toastmsg_blocked);
					} else {
						DicBlockedDao.removeDicBlocked(
								DbProvider.getOpenHelper()
										.getWritableDatabase(),
								mData.get(position).get("ENG"));
						t1.setTextColor(Color.GREEN);
						t2.setTextColor(Color.WHITE);
						t3.setTextColor(Color.WHITE);
						mData.get(position).put("BLOCKED", "");
						msg = mContext.getResources().getString(
								R.string.toastmsg_not_blocked);
					}
					Message message = Message.obtain();
					message.what = MYACTION_TOAST;
					message.obj = msg;
					mHandler.sendMessage(message);
				}
			});

			// The button's parent is the row layout holding layout_toolbar, so only this row's
			// toolbar opens or closes.
			iBMore.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					View parent = (View) v.getParent();
					toggleInlineButton(parent);
				}
			});

			// Returning true consumes the long press, so the plain click toggle does not also
			// fire.
			iBMore.setOnLongClickListener(new OnLongClickListener() {

				public boolean onLongClick(View v) {
					toggleInlineButton();
					return true;
				}
			});

			iBEdit.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// requestFeature has to run before setContentView, or the window rejects it.
					final Dialog dlg = new Dialog(SmartVocaSearchActivity.this);
					// no title
					dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					dlg.getWindow().setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					dlg.setContentView(R.layout.smartvoca_editor_activity_dialog_addword);

					final EditText etEng = (EditText) dlg
							.findViewById(R.id.edittext_eng);
					final EditText etHan = (EditText) dlg
							.findViewById(R.id.edittext_han);
					TextView title2 = (TextView) dlg.findViewById(R.id.title);
					title2.setText(getString(R.string.label_edit_word));
					etEng.setText(mData.get(position).get("ENG"));
					etHan.setText(mData.get(position).get("HAN"));

					dlg.findViewById(R.id.button_ok).setOnClickListener(
							new OnClickListener() {

								public void onClick(View arg0) {
									SQLiteDatabase db = DbProvider
											.getOpenHelper()
											.getWritableDatabase();
									// The row is updated by its _id. A new adapter with the same
									// keyword then replaces this one, so the list reloads the
									// edited text from the table.
									db.execSQL(
											"UPDATE dic_contents SET eng = ?, han = ?  WHERE _id = ?",
											new String[] {
													etEng.getText().toString(),
													etHan.getText().toString(),
													mData.get(position).get(
															"ID") });
									initializeListView();
									mIsDirtyView = true;
									dlg.dismiss();
								}
							});

					dlg.findViewById(R.id.button_cancel).setOnClickListener(
							new OnClickListener() {

								public void onClick(View arg0) {
									dlg.dismiss();
								}
							});
					dlg.show();

				}
			});

			// The button's checked state, not the map, decides whether to add or remove the star.
			// On failure an error toast is shown at once, and the button and map stay unchanged.
			iBStar.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					String msg = "";
					DbProvider.getOpenHelper().getWritableDatabase();

					if (iBStar.getChecked() == false) {
						try {
							DicStarredDao.addDicStarred(
									DbProvider.getOpenHelper()
											.getWritableDatabase(),
									Integer.parseInt(mData.get(position).get(
											"DIC_ID")), mData.get(position)
											.get("ENG"), mData.get(position)
											.get("HAN"));
							iBStar.setChecked(true);
							mData.get(position).put("STARRED", t1.getText().toString());
							msg = mContext.getResources().getString(
									R.string.toastmsg_starred);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage() + "");
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.toastmsg_error),
									Toast.LENGTH_SHORT).show();
						}

					} else {
						try {
							DicStarredDao
									.removeDicStarred(DbProvider
											.getOpenHelper()
											.getWritableDatabase(),
											mData.get(position).get("ENG"));
							iBStar.setChecked(false);
							mData.get(position).put("STARRED", "");
							msg = mContext.getResources().getString(
									R.string.toastmsg_not_starred);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage() + "");
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.toastmsg_error),
									Toast.LENGTH_SHORT).show();
						}
					}
					Message message = Message.obtain();
					message.what = MYACTION_TOAST;
					message.obj = msg;
					mHandler.sendMessage(message);
				}
			});

			// Opens the external dictionary page for the row's English word.
			iBSearch.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					goUrl(mData.get(position).get("ENG"));
				}
			});

			iBDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(SmartVocaSearchActivity.this)
							.setMessage("삭제하시겠습니까?")
							.setIcon(
									android.R.drawable.ic_menu_close_clear_cancel)
							.setPositiveButton("예",
									new DialogInterface.OnClickListener() {

										// The instance initializer copies the final position into
										// p, so the confirm handler deletes the row that was
										// tapped.
										int p;

										{
											p = position;
										}

										public void onClick(
												DialogInterface dialog,
												int which) {

											SQLiteDatabase db = DbProvider
													.getOpenHelper()
													.getWritableDatabase();
											// Deletes only the entry matching both its dictionary
											// id and its row id, then rebuilds the list so it is
											// redrawn from the table.
											String sql = "DELETE FROM dic_contents WHERE dic_id="
													+ mData.get(p)
															.get("DIC_ID")
													+ " AND _id = '"
													+ mData.get(p).get("ID")
													+ "'";
											db.execSQL(sql);
											Log.d(Tag, sql);
											initializeListView();
											mIsDirtyCount = true;
											dialog.dismiss();
										}
									})
							.setNegativeButton("아니오",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}
			});

			return retVal;
		}

	}

	private void goUrl(String pParam) {
		// The word is appended straight to the dic_url resource string, and the result opens in
		// whichever app handles ACTION_VIEW for that URI.
		String u = getResources().getString(R.string.dic_url) + pParam;
		Uri uri = Uri.parse(u);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * The new intent becomes the one the activity holds, and its query is searched.
	 */
	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		setIntent(newIntent);

		Intent queryIntent = getIntent();
		final String queryAction = queryIntent.getAction();

		// Only search intents run a query; a plain launch intent leaves the list empty until the
		// user searches.
		if (Intent.ACTION_SEARCH.equals(queryAction)) {

			doSearchQuery(queryIntent, "onNewIntent()");
		}
	}

	private void doSearchQuery(Intent queryIntent, String entryPoint) {
		// The query is trimmed before it is saved as a recent suggestion and before it is
		// searched.
		String queryString = StringUtils.trim(queryIntent
				.getStringExtra(SearchManager.QUERY));

		// Authority and mode 1 (queries only) must match the ones the suggestion provider was set
		// up with, or the saved queries will not show as suggestions.
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
				"com.evvovex.android.app.smartvoca_labs.misc.SearchSuggestionSampleProvider",
				1);
		suggestions.saveRecentQuery(queryString, null);

		Bundle appData = queryIntent
				.getBundleExtra(SearchManager.APP_DATA);
		if (appData == null) {
			Toast.makeText(this, "<no app data bundle>",
					Toast.LENGTH_SHORT);
		}
		if (appData != null) {
			String testStr = appData.getString("demo_key");
			Toast.makeText(this, testStr + "", Toast.LENGTH_SHORT);
		}
		startSearch(queryString);

	}

	private void startSearch(String queryString) {
		// A query needs at least two characters after trimming: "a" only updates the box, while "
		// ab " searches for "ab". The box always shows the untrimmed text.
		if (StringUtils.trim(queryString).length() > 1) {
			mTextViewSearch.setText(queryString);
			initializeListView(StringUtils.trim(queryString));
		} else {
			mTextViewSearch.setText(queryString);
		}

	}

}
