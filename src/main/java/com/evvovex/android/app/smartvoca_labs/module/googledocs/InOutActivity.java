/*
 * Lists the .xls files in a folder on external storage and imports the first sheet of a chosen
 * workbook into the vocabulary database, as one dictionary or as several numbered ones. onResume
 * starts a worker thread that creates the folders and copies in sample workbooks, then signals the
 * handler, which fills the list on the UI thread. Tapping a file opens a name and description
 * dialog, then a confirmation dialog, and only then starts DataBaseLoadTask. vocaName and vocaDesc
 * carry the dialog input to the task, and the "split" preference decides how rows are grouped into
 * dictionaries.
 */
package com.evvovex.android.app.smartvoca_labs.module.googledocs;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.interfaces.GoingActivity;
import com.evvovex.android.app.smartvoca_labs.misc.CommonSplitDialog;
import com.evvovex.android.app.smartvoca_labs.misc.SmartVocaDaoSpace;
import com.evvovex.android.app.smartvoca_labs.module.MyApplication;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.commons.lang.StringUtils;

public final class InOutActivity extends ListActivity implements GoingActivity {
	private static final String TAG = "InOutActivity";
	private static List<String> fileNameList = new ArrayList<String>();
	private static List<File> fileList = new ArrayList<File>();

	private ProgressBar mProgressBarSearch;
	private MySimpleAdapter adapter;

	private Button mButtonHelp;
	private View mAdview;

	private List<String> whiteList = new ArrayList<String>() {
		{
			add(".xls");
		}
	};

	/**
	 * The match is by substring, not by suffix, so "book.xlsx" is accepted too: it contains
	 * ".xls".
	 */
	FilenameFilter fileFilter = new FilenameFilter() {
		@Override
		public boolean accept(File paramFile, String name) {
			for (String e : whiteList) {
				if (StringUtils.contains(name, e)) {
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * Written by the worker thread in onResume and read by the handler once the worker's message
	 * arrives.
	 */
	File dir = null;

	/**
	 * This handler is created on the main thread, so handleMessage runs there and may touch the
	 * views after the worker has finished with the file system.
	 */
	final Handler h = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			getFolerContents(dir);
			mProgressBarSearch.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			return false;
		}
	});

	View mLayoutRoot = null;
	View mLayoutHeader = null;
	TextView mTextViewFolder = null;
	
	/**
	 * Runs on every resume, so the folders and samples are checked again and the list is rebuilt
	 * each time the screen comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		checkTheme();
		
		mProgressBarSearch.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				dir = makeDefaultFolderOnSdcard();
				h.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Views are looked up again on each call, and the background colours are reapplied from Theme
	 * after switchTheme, so a theme chosen elsewhere shows up on resume.
	 */
	private void checkTheme() {
		mLayoutRoot = findViewById(R.id.layout_root);
		mLayoutHeader = findViewById(R.id.layout_header);
		mTextViewFolder = (TextView)findViewById(R.id.textview_folder);
		
		// The theme preference is stored as a numeric string, so a value that is not a number
		// throws NumberFormatException here.
		Theme.switchTheme(Integer.parseInt(MyApplication.mPref.getString("theme", "0")));

		mLayoutRoot.setBackgroundResource(Theme.COLOR_BACKGROUND);
		mLayoutHeader.setBackgroundResource(Theme.COLOR_HEADER);
		mTextViewFolder.setBackgroundResource(Theme.COLOR_WIDGET_BACKGROUND_BOX);
		mTextViewFolder.setTextColor(getResources().getColor(Theme.COLOR_WIDGET_TEXT));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inout_activity);

		// initButtons must run before setHandlers, because setHandlers attaches a listener to
		// mButtonHelp, which initButtons looks up.
		initViews();
		initButtons();
		setHandlers();

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, final int position, long paramLong) {
				final Dialog dlg = new Dialog(InOutActivity.this);
				// The folder is listed again with the same filter, so position only picks the
				// tapped file if listFiles returns names in the same order as the list() call
				// behind the adapter and the folder has not changed since.
				final File f = mCurrentDir.listFiles(fileFilter)[position];
				dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dlg.getWindow().setLayout(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT);
				dlg.setContentView(R.layout.smartvoca_editor_activity_dialog_addvoca);
				((TextView) dlg.findViewById(R.id.title)).setText("단어장 이름을 입력하세요");

				final EditText mEditTextEng = (EditText) dlg.findViewById(R.id.edittext_eng);
				// The file name, extension included, is offered as the default dictionary name.
				mEditTextEng.setText(f.getName());
				final EditText mEditTextHan = (EditText) dlg.findViewById(R.id.edittext_han);

				dlg.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A blank name leaves the dialog open and starts nothing.
						if (!StringUtils.isBlank(mEditTextEng.getText().toString())) {
							vocaName = mEditTextEng.getText().toString();
							// The description goes into the dictionary that the import creates.
							vocaDesc = mEditTextHan.getText().toString();
							excelToDb(f);

							dlg.dismiss();
						}
					}
				});

				dlg.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dlg.dismiss();
					}
				});

				dlg.show();
			}
		});

		// The list stays hidden until the handler has loaded the first folder contents.
		lv.setVisibility(android.view.View.GONE);
	}

	/**
	 * The import runs only when the notice dialog's positive button is pressed; closing the notice
	 * any other way imports nothing.
	 */
	private void excelToDb(final File f) {
		final CommonSplitDialog dialog = new CommonSplitDialog(this, 
				getString(R.string.label_notice), R.layout.custom_split_dialog, "");
		dialog.setPositiveOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				mDataBaseLoadTask = new DataBaseLoadTask();
				mDataBaseLoadTask.execute(f);
			}
		});
		dialog.show();
	}

	private File makeDefaultFolderOnSdcard() {
		// A relative path, resolved against the process working directory.
		File path = new File("sdcard/repeat/excel");
		if (!path.isDirectory()) {
			path.mkdirs();
			Log.e("Create Dir...", "sdcard/repeat/excel");
		} else {
			Log.e("Existing Dir...", "sdcard/repeat/excel");
		}

		File pathBackup = new File("sdcard/repeat/excel/backup");
		if (!pathBackup.isDirectory()) {
			pathBackup.mkdirs();
			Log.e("Create Dir...", "sdcard/repeat/excel/backup");
		} else {
			Log.e("Existing Dir...", "sdcard/repeat/excel/backup");
		}

		// Samples that already exist are kept, and the first copy that fails skips the remaining
		// ones; the folder is returned either way.
		try {
			makeSampleFiles("sdcard/repeat/excel/", "sample_english.xls");
			makeSampleFiles("sdcard/repeat/excel/", "sample_japaness.xls");
			makeSampleFiles("sdcard/repeat/excel/", "sample_hanja.xls");
		} catch (IOException e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			// This runs on the worker started in onResume, so the toast is shown on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(InOutActivity.this, "sd카드를 사용할 수 없습니다. usb저장소 사용을 해제 하세요", Toast.LENGTH_LONG).show();
				}
			});
		}

		return path;
	}

	/**
	 * Copies one bundled raw resource to root/file, but only if the file is absent. Only the three
	 * sample names have a matching resource.
	 */
	private void makeSampleFiles(String root, String file) throws IOException {
		File f = new File(root, file);
		if (!f.exists()) {
			OutputStream os = new FileOutputStream(f);
			InputStream is = null;
			if (StringUtils.equalsIgnoreCase(file, "sample_english.xls")) {
				is = getResources().openRawResource(R.raw.sample_english);
			} else if (StringUtils.equalsIgnoreCase(file, "sample_japaness.xls")) {
				is = getResources().openRawResource(R.raw.sample_japaness);
			} else if (StringUtils.equalsIgnoreCase(file, "sample_hanja.xls")) {
				is = getResources().openRawResource(R.raw.sample_hanja);
			}

			int i;
			// Copies one byte per read until read returns -1 at the end of the resource.
			while (true) {
				i = is.read();
				if (i == -1)
					break;
				os.write(i);
			}

			os.close();
			is.close();
		}
	}

	private File mCurrentDir;

	private void getFolerContents(File fileOrDirectory) {
		// Remembered so that the click listener can list the same folder again to find the tapped
		// File.
		mCurrentDir = fileOrDirectory;
		// An unreadable folder lists null, shown as no files.
		String[] names = mCurrentDir.list(fileFilter);
		setListAdapter(new MySimpleAdapter(this, R.layout.inout_list_item, names == null ? new String[0] : names));
	}
	
	private DataBaseLoadTask mDataBaseLoadTask;
	public static final int PROGRESS_DATABASE_DIALOG = 0;
	private ProgressDialog mProgressDialogDatabase;
	
	/**
	 * Called by showDialog the first time the id is shown. removeDialog drops the cached dialog,
	 * so each import passes through here again while reusing the same ProgressDialog object.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case PROGRESS_DATABASE_DIALOG:
			if(mProgressDialogDatabase == null) { 
				mProgressDialogDatabase = new ProgressDialog(this);
			}
			mProgressDialogDatabase.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialogDatabase.setMessage(getResources().getString(R.string.msg_database_loading));
			mProgressDialogDatabase.setCancelable(false);
			
			dialog = mProgressDialogDatabase;
			break;
		}
		return dialog;
	}

	/**
	 * The text colour is set on each getView call, so recycled rows also take the current theme's
	 * colour.
	 */
	public class MySimpleAdapter extends ArrayAdapter<String> {
		public MySimpleAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retVal = super.getView(position, convertView, parent);
			
			TextView tv = ((TextView) retVal.findViewById(R.id.textview_filename));
			tv.setTextColor(getResources().getColor(Theme.COLOR_TEXT));

			return retVal;
		}
	}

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
		mButtonHelp = (Button) findViewById(R.id.button_help);
	}

	@Override
	public void initViews() {
		mProgressBarSearch = (ProgressBar) findViewById(R.id.progressbar_search);
	}

	@Override
	public void setHandlers() {
		mButtonHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://help.example/1475878");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);				
			}
		});
	}

	private EditText inputText;
	private Button inputButton;
	private ArrayList<String> list;
	
	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
		};
	};

	/**
	 * Set by the name dialog just before the task starts and read by the task off the UI thread.
	 */
	public String vocaName = "";
	public String vocaDesc = "";

	public class DataBaseLoadTask extends AsyncTask<File, Integer, Void>
	{
		public static final String AUTHORITY = "com.evvovex.android.app.smartvoca_labs";
		public static final String DIC_PATH = "dic";
		public static final String DIC_CONTENTS_PATH = "dicContents";

		private String TAG = "hello";
		private boolean interrupted = false;
		/**
		 * Set only when the workbook cannot be read; it chooses the error toast in onPostExecute.
		 */
		private boolean failed = false;
		public final Uri DIC_URI = Uri.parse("content://" + AUTHORITY + "/" + DIC_PATH);
		public final Uri DIC_CONTENTS_URI = Uri.parse("content://" + AUTHORITY + "/" + DIC_CONTENTS_PATH);

		@Override
		protected void onPreExecute() {
			// Prepares the same ProgressDialog object that onCreateDialog hands to showDialog, so
			// these settings apply to the dialog that appears.
			if(mProgressDialogDatabase == null) { 
				mProgressDialogDatabase = new ProgressDialog(InOutActivity.this);
			}
			mProgressDialogDatabase.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialogDatabase.setMessage(getResources().getString(R.string.msg_database_loading));
			mProgressDialogDatabase.setProgress(0);
			// Max stays 0 until the first progress update arrives.
			mProgressDialogDatabase.setMax(0);
			
			try {
				showDialog(PROGRESS_DATABASE_DIALOG);
			} catch (Exception e2) {
				Log.e(TAG, String.valueOf(e2.getMessage()));
			}
			
			mProgressDialogDatabase.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface paramDialogInterface) {
					onCancelled();
				}
			});
		}

		@Override
		protected void onCancelled() {
			interrupted = true;
			removeDialog(PROGRESS_DATABASE_DIALOG);
		}

		@Override
		protected Void doInBackground(File... arg0) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(InOutActivity.this);
			pref.edit();	
			try {
				ContentValues cv = new ContentValues();
				ContentValues cv2 = new ContentValues();
				new ContentValues();
				// 0 means one dictionary for the whole sheet; a positive N puts N rows in each
				// numbered dictionary.
				int split = pref.getInt("split", 0);
				
				String title = "";
				// The name dialog does not allow a blank name, so the file name is only a fallback
				// here.
				if(StringUtils.isBlank(vocaName)) {
					title = arg0[0].getName();						
				} else {
					title = vocaName;
				}
												
				String splitedTitle = title;
				
				SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
				// The file is read before anything is deleted, so a file that is no workbook
				// leaves the earlier dictionaries in place.
				Workbook myWorkbook = Workbook.getWorkbook(arg0[0]);
				// Deletes the dictionary named the title and the "(001)", "(002)" parts of an
				// earlier split import.
				db.delete("dic", SmartVocaDaoSpace.DicDao.WHERE_NAME_OR_PARTS, new String[]{ title, title, title, title });

				// Only the first sheet is read, and every row, the first included, becomes a word.
				Sheet mySheet = myWorkbook.getSheet(0);

				int rowTotal = mySheet.getRows();
				int WORD = 0;// 첫번째는 단어
				int MEAN = 1;// 두번째는 뜻
				int EXAM = 2;// 세번째는 예문
				// Counts rows from 1 for the split arithmetic, while rowIndex counts from 0.
				int current = 1;
				int currentDicId = 0;

				if(split == 0) {
					ContentValues initialValues = new ContentValues();
					initialValues.put("dic_name", splitedTitle);
					initialValues.put("desc", vocaDesc);
					
					Uri result = InOutActivity.this.getContentResolver().insert(DIC_URI, initialValues);
					currentDicId = Integer.parseInt(result.getPathSegments().get(1));
				}
				
				for (int rowIndex = 0; rowIndex < rowTotal; rowIndex++) {			
					// With split N > 0, a new dictionary starts at rows 1, N+1, 2N+1… (counted
					// from 1 by current). For N = 50, row 51 gives current 51, (51 - 1) % 50 == 0,
					// and the suffix is "(002)" from (51 - 1)/50 + 1.
					if(split != 0 && (current - 1) % split == 0) {
						splitedTitle = title + "(" + String.format("%03d", (current - 1)/split + 1) + ")";
						
						ContentValues initialValues = new ContentValues();
						initialValues.put("dic_name", splitedTitle);
						// Split parts store their own title as the description; vocaDesc is used
						// only when there is no split.
						initialValues.put("desc", splitedTitle);

						Uri result = InOutActivity.this.getContentResolver().insert(DIC_URI, initialValues);
						currentDicId = Integer.parseInt(result.getPathSegments().get(1));
					}
					
					cv.clear();
					cv.put("dic_id", currentDicId);
					cv.put("eng", StringUtils.trimToEmpty(mySheet.getCell(WORD, rowIndex).getContents()));

					// A row without a meaning cell is still imported, with an empty meaning.
					try {
						cv.put("han", StringUtils.trimToEmpty(mySheet.getCell(MEAN, rowIndex).getContents()));
					} catch (Exception e2) {
						cv.put("han", "");
						Log.e(TAG, String.valueOf(e2.getMessage()));
					}
					
					// A non-empty example is also stored in dic_example, keyed by the word. cv2 is
					// reused across rows, but both of its keys are overwritten each time.
					try {
						cv.put("example", StringUtils.trimToEmpty(mySheet.getCell(EXAM, rowIndex).getContents()));
						
						cv2.put("eng", StringUtils.trimToEmpty(mySheet.getCell(WORD, rowIndex).getContents()));
						cv2.put("example", StringUtils.trimToEmpty(mySheet.getCell(EXAM, rowIndex).getContents()));

						if(!TextUtils.isEmpty(cv2.getAsString("example"))) {
							db.insertOrThrow("dic_example", null, cv2);
						}						
					} catch (Exception e2) {
						Log.e(TAG, String.valueOf(e2.getMessage()));
					}
					
					// The word row goes to whichever dictionary currentDicId names, so rows after
					// a split boundary land in the new part.
					InOutActivity.this.getContentResolver().insert(DIC_CONTENTS_URI, cv);
					// onProgressUpdate turns these into progress and max on the UI thread; the
					// last row shows rowTotal - 1 of rowTotal.
					publishProgress(new Integer[]{rowIndex, rowTotal});
					current++;
				}	

			} catch (FileNotFoundException e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				failed = true;
			} catch (IOException e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				failed = true;
			} catch (BiffException e) {
				e.printStackTrace();
				failed = true;
			}
			return null;			
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mProgressDialogDatabase.setProgress(progress[0]);
			mProgressDialogDatabase.setMax(progress[1]);
		}

		/**
		 * Runs on the UI thread once the rows are done; the dialog is removed before the result
		 * toast is shown.
		 */
		@Override
		protected void onPostExecute(Void arg0) {
			try {
				removeDialog(PROGRESS_DATABASE_DIALOG);				
				Toast.makeText(InOutActivity.this, failed ? getString(R.string.toastmsg_error) : "'" + vocaName + "' 을 생성하였습니다. [단어장편집] 메뉴에서 확인하세요", Toast.LENGTH_LONG).show();
			} catch (Exception e2) {
				Log.e(TAG, String.valueOf(e2.getMessage()));
			}
		}
	}
}
