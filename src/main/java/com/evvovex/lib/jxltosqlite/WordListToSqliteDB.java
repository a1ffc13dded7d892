/*
 * Loads a CSV word list from a raw Android resource into a dic_words table on a background thread.
 * The constructor creates the table, while doInBackground opens the resource whose id is the first
 * Integer argument and reads it line by line with CSVReader. It inserts the trimmed last field of
 * each line as eng inside one transaction and posts progress to a dialog that cannot be cancelled.
 * The result object comes back with nothing filled in.
 */
package com.evvovex.lib.jxltosqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.evvovex.lib.utils.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang.StringUtils;
import org.holoeverywhere.app.ProgressDialog;

public class WordListToSqliteDB extends
		AsyncTask<Integer, String, WordBookToDbResult> {

	protected ProgressDialog progressDialog;
	private SQLiteDatabase db;
	private Context context;

	private final int FLAG = 0;
	private final int WORD = 1;
	private final int MEAN = 2;
	private final int PHON = 3;
	private final int EXAM = 4;

	private final int WORD_OLD = 0;
	private final int MEAN_OLD = 1;
	private final int EXAM_OLD = 2;
	private final int PHON_OLD = 3;

	public WordListToSqliteDB(Context pContext, SQLiteDatabase pDb,
			ProgressDialog pProgressDialog) {
		db = pDb;
		context = pContext;
		progressDialog = pProgressDialog;
		// The user cannot cancel the dialog, so it stays up until onPostExecute dismisses it.
		progressDialog.setCancelable(false);

		try {
			// When the table already exists this throws, and the catch only logs it, so building
			// the task again is harmless.
			db.execSQL("CREATE TABLE dic_words" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + " eng TEXT" + ");");
		} catch (Exception ex) {
			Logger.e(TAG, ex.getMessage() + "");
		}
	}

	private static final String TAG = null;
	private String currentDicTitle;

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// A fixed warning line is appended to every progress message.
		progressDialog.setMessage(values[0] + "\n중간에 멈추거나 앱을 종료하면 안됩니다");
		try {
			if (progressDialog.isShowing() == false) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected WordBookToDbResult doInBackground(Integer... pSetting) {

		db.beginTransaction();

		WordBookToDbResult retval = new WordBookToDbResult();

		try {

			InputStream is = context.getResources()
					.openRawResource(pSetting[0]);

			BufferedReader breader = new BufferedReader(new InputStreamReader(
					is));

			CSVReader reader = new CSVReader(breader);

			int i = 0;

			String eng = "";

			String[] nextLine;

			ContentValues cv = new ContentValues();
			while ((nextLine = reader.readNext()) != null) {
				i++;

				int length = nextLine.length;
				// Leaves eng as the line's last field, so for the line "a,b" only "b" is stored.
				for (String val : nextLine) {
					eng = val;
				}

				cv.put("eng", StringUtils.trimToEmpty(eng));

				try {
					cv.put("eng", StringUtils.trimToEmpty(eng));
					// An exception here is printed and the loop goes on to the next line.
					db.insert("dic_words", null, cv);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if (i % 200 == 1) {
					publishProgress(eng);
				}
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage() + "");
			// After a read error the transaction ends here without being marked successful, so its
			// rows roll back. The calls below then find no open transaction, and their exceptions
			// are caught and printed.
			db.endTransaction();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage() + "");
			db.endTransaction();
		}

		try {
			db.setTransactionSuccessful();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			db.endTransaction();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return retval;
	}

	@Override
	protected void onPostExecute(WordBookToDbResult result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}
