/*
 * Imports a word-book CSV file into SQLite on a background thread, reading the same file twice.
 * The first pass only counts definition rows, so that the second knows when to cut the import into
 * numbered "dic" rows of at most dicSize definitions each. The second pass writes each row into
 * dic_contents, dic_pronun, dic_mean or dic_example, chosen by the tag in its first cell. A row
 * without one of the tags is read as word, meaning, example and phonetic cells. All writes share
 * one transaction begun at the start of doInBackground, and the progress dialog is shown before
 * the run, updated during it and dismissed after it.
 */
package com.evvovex.lib.jxltosqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Toast;

public class CsvToSqliteDB extends AsyncTask<WordBookToSqliteDbSetting, String, WordBookToDbResult> {
	private static final String TAG = null;

	/**
	 * Column indexes for tagged rows, whose first cell is DEFINITION, MEANING or EXAMPLE; EXAM + 1
	 * is also the width of the row buffer.
	 */
	private final int FLAG = 0;
	private final int WORD = 1;
	private final int MEAN = 2;
	private final int PHON = 3;
	private final int EXAM = 4;

	/**
	 * Column indexes for untagged rows, which hold word, meaning, example and phonetic in that
	 * order with no tag cell.
	 */
	private final int WORD_OLD = 0;
	private final int MEAN_OLD = 1;
	private final int EXAM_OLD = 2;
	private final int PHON_OLD = 3;

	private SQLiteDatabase db;
	private Context context;
	protected ProgressDialog progressDialog;

	public CsvToSqliteDB(Context pContext, SQLiteDatabase db,
	        ProgressDialog pProgressDialog) {
		this.db = db;
		context = pContext;
		progressDialog = pProgressDialog;
	}

	@Override
	protected void onProgressUpdate(String... pProgressValues) {
		super.onProgressUpdate(pProgressValues);
		// The dialog is shown again on each update, so a dialog dismissed mid-run comes back on
		// the next update.
		progressDialog.setMessage(pProgressValues[0]);
		progressDialog.show();
	}

	@Override
	protected WordBookToDbResult doInBackground(
	        WordBookToSqliteDbSetting... pSetting) {
		// The transaction begins before the group insert, so a new group row commits or rolls back
		// together with the import.
		db.beginTransaction();
		WordBookToDbResult retval = new WordBookToDbResult();

		try {
			String currentDicTitle;

			// The groupId from the setting is used as is unless createGroup replaces it with the
			// id of a newly inserted dic_group row.
			long groupId = pSetting[0].groupId;

			if (pSetting[0].createGroup) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("group_name",
				        pSetting[0].groupName);
				initialValues.put("description",
				        pSetting[0].groupDescription);
				groupId = db.insert("dic_group", null,
				        initialValues);
				retval.newItemFolderList.add(groupId);
				retval.groupId = groupId;
				retval.groupName = pSetting[0].groupName;
				retval.groupDescription = pSetting[0].groupDescription;
			}

			retval.newItemFolderList.add(groupId);

			ContentValues cv = new ContentValues();

			long currentDicId;

			int current = 1, split = pSetting[0].dicSize, rowTotalIndex = 0;
			int defRowTotal = 0, defRowIndex = 1;

			CSVReader reader;

			try {
				reader = new CSVReader(new FileReader(new File(
				        pSetting[0].filePath)));
			} catch (Exception e) {
				e.printStackTrace();
				// This runs off the main thread, so the toast is posted to the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(
						        context,
						        pSetting[0].filePath
						                + "\n파일이름에서 공백이나 특수기호를 뺀 후 다시 시도하세요!",
						        Toast.LENGTH_LONG).show();
					}
				});
				// Ending without setTransactionSuccessful rolls back any new group row, and the
				// caller gets a retval with no dic entries.
				db.endTransaction();
				return retval;
			}

			// One buffer reused for every row; cells past EXAM are left out, and shorter rows are
			// padded with "" so column reads never see a stale cell.
			String[] nextLine = new String[EXAM + 1];

			while (true) {
				String[] line = reader.readNext();
				if (line == null) {
					break;
				}

				int i = 0;
				for (; i < line.length && i < EXAM + 1; i++) {
					nextLine[i] = line[i];
				}
				for (; i < EXAM + 1; i++) {
					nextLine[i] = "";
				}

				// Only definitions are counted: a DEFINITION row with a non-empty word cell, or a
				// non-empty first cell that is not a tag. MEANING, EXAMPLE and blank rows are
				// skipped.
				if (TextUtils.equals(nextLine[FLAG], "DEFINITION")) {
					if (!TextUtils.isEmpty(nextLine[FLAG + 1])) {
						defRowTotal++;
					}
				} else if (TextUtils.equals(nextLine[FLAG], "MEANING")) {
					// pass for scanning
				} else if (TextUtils.equals(nextLine[FLAG], "EXAMPLE")) {
					// pass for scanning
				} else if (!TextUtils.isEmpty(nextLine[FLAG])) {
					defRowTotal++;
				} else {
					// pass for scanning
				}
			}

			// With no definitions the rollback drops any new group row, and null is returned
			// instead of retval.
			if (defRowTotal == 0) {
				db.endTransaction();
				return null;
			}

			String title;
			// Without a dicName the title falls back to the CSV file's name, extension included.
			if (TextUtils.isEmpty(pSetting[0].dicName)) {
				File tempFile = new File(pSetting[0].filePath);
				title = tempFile.getName();
			} else {
				title = pSetting[0].dicName;
			}

			currentDicTitle = title + "-001-";

			// The -001- suffix is kept only when a split will happen; e.g. with split 50, 120
			// definitions give title-001- and 40 give the plain title.
			if (split == 0 || defRowTotal <= split)
				currentDicTitle = title;

			ContentValues initialValues = new ContentValues();
			initialValues.put("group_id", groupId);
			initialValues.put("dic_name", currentDicTitle);
			initialValues.put("desc", currentDicTitle);

			currentDicId = db.insert("dic", null,
			        initialValues);
			retval.newItemDicList.add(currentDicId);
			retval.dicList.put((int) currentDicId, currentDicTitle);

			CSVReader csvReader = new CSVReader(new FileReader(new File(
			        pSetting[0].filePath)));

			// Counts definitions written plus one, so a new "dic" starts once split definitions
			// have been written, e.g. split 50 switches at currentDefRows 51, 101, ...
			int currentDefRows = 1; // 1을 base로 한다.

			while (true) {
				String[] line = csvReader.readNext();
				if (line == null) {
					break;
				}

				int i = 0;
				for (; i < line.length && i < EXAM + 1; i++) {
					nextLine[i] = line[i];
				}
				for (; i < EXAM + 1; i++) {
					nextLine[i] = "";
				}

				// defRowIndex keeps the currentDefRows that opened the current "dic", so rows that
				// write no definition cannot open another one while currentDefRows is unchanged, and
				// rows after the last definition open none.
				if (split != 0 && (currentDefRows - 1) % split == 0 && defRowIndex != currentDefRows
				        && currentDefRows <= defRowTotal) {
					defRowIndex = currentDefRows;
					// The suffix is the dic's 1-based position: currentDefRows 101 with split 50
					// gives 1 + 100 / 50 = 3, so title-003-.
					currentDicTitle = title + "-"
					        + String.format("%03d", (1 + (currentDefRows - 1) / split))
					        + "-";
					initialValues.clear();
					initialValues.put("group_id", groupId);
					initialValues.put("dic_name", currentDicTitle);
					initialValues.put("desc", currentDicTitle);
					currentDicId = db.insert("dic", null,
					        initialValues);
					retval.newItemDicList.add(currentDicId);
					retval.dicList.put((int) currentDicId, currentDicTitle);

				}

				if (TextUtils.equals(nextLine[FLAG], "DEFINITION")) {
					cv.clear();

					cv.put("dic_id", currentDicId);
					cv.put("eng",
					        StringUtils.trimToEmpty(nextLine[WORD]));
					try {
						cv.put("han",
						        StringUtils.trimToEmpty(nextLine[MEAN]));
					} catch (Exception e) {
						cv.put("han", "");
						Log.e(TAG, e.getMessage() + "");
					}

					// A blank word writes nothing to dic_contents and does not advance
					// currentDefRows, so it never counts toward the split.
					if (!TextUtils.isEmpty(cv.getAsString("eng"))) {
						currentDefRows++;

						// Delete then insert replaces an earlier row with the same word in the
						// same dic, so a repeated word keeps only its last meaning.
						db.delete("dic_contents", "dic_id"
						        + "=? AND " + "eng" + "=?",
						        new String[] { cv.getAsString("dic_id"),
						                cv.getAsString("eng") });
						db.insert("dic_contents", null, cv);
					}

					// 발음 저장하기.
					cv.clear();
					cv.put("eng",
					        StringUtils.trimToEmpty(nextLine[WORD]));
					cv.put("pronun",
					        StringUtils.trimToEmpty(nextLine[PHON]));
					if (!TextUtils.isEmpty(cv.getAsString("eng"))) {
						// Pronunciations are keyed by word alone across all dics, so the last row
						// for a word wins, even when its phonetic cell is empty.
						db.delete("dic_pronun",
						        "eng" + " = ?",
						        new String[] { cv.getAsString("eng") });
						db.insert("dic_pronun", null, cv);
					}
				} else if (TextUtils.equals(nextLine[FLAG], "MEANING")) {
					cv.clear();
					cv.put("eng",
					        StringUtils.trimToEmpty(nextLine[WORD]));
					cv.put("mean", StringUtils.trimToEmpty(nextLine[MEAN]));

					if (!TextUtils.isEmpty(cv.getAsString("eng"))) {
						// Deleting by word and meaning text, so an identical meaning under
						// another word is kept.
						db.delete("dic_mean",
						        "eng = ? AND mean = ?",
						        new String[] { cv.getAsString("eng"),
						                cv.getAsString("mean") });
						db.insert("dic_mean", null, cv);
					}
				} else if (TextUtils.equals(nextLine[FLAG], "EXAMPLE")) {
					cv.clear();
					// Examples from tagged rows are stored with mean_id -1 and are tied only to
					// the word.
					cv.put("mean_id", -1);
					cv.put("eng",
					        StringUtils.trimToEmpty(nextLine[WORD]));
					cv.put("example",
					        StringUtils.trimToEmpty(nextLine[MEAN]));

					if (!TextUtils.isEmpty(cv.getAsString("eng"))) {
						db.delete("dic_example",
						        "eng = ? AND example = ?",
						        new String[] { cv.getAsString("eng"),
						                cv.getAsString("example") });
						db.insert("dic_example", null, cv);
					}
				} else {
					// Any row whose first cell is not one of the three tags lands here. A blank
					// first cell gives an empty word and adds no definition.
					cv.clear();
					cv.put("dic_id", currentDicId);
					cv.put("eng",
					        StringUtils.trimToEmpty(nextLine[WORD_OLD]));
					try {
						cv.put("han",
						        StringUtils.trimToEmpty(nextLine[MEAN_OLD]));
					} catch (Exception e) {
						cv.put("han", "");
						Log.e(TAG, e.getMessage() + "");
					}

					if (!TextUtils.isEmpty(cv.getAsString("eng"))) {
						db.delete("dic_contents", "eng"
						        + " = ? AND " + "dic_id" + " = ?",
						        new String[] {
						                cv.getAsString("eng"),
						                cv.getAsString("dic_id") });
						db.insert("dic_contents", null, cv);
						currentDefRows++;
					}

					try {
						// An example cell holding only "starred" is treated as empty and is not
						// stored.
						if (!TextUtils.isEmpty(StringUtils
						        .trimToEmpty(nextLine[EXAM_OLD]))
						        && !TextUtils.equals(
						                "starred",
						                StringUtils.trimToEmpty(nextLine[EXAM_OLD])))

						{
							cv.put("eng",
							        StringUtils.trimToEmpty(nextLine[WORD_OLD]));
							cv.put("example",
							        StringUtils.trimToEmpty(nextLine[EXAM_OLD]));
							// Untagged examples replace every example stored for the word, while
							// the tagged branch replaces only an identical one.
							db.delete("dic_example",
							        "eng" + "=?",
							        new String[] { StringUtils
							                .trimToEmpty(nextLine[WORD_OLD]) });
							db.insert("dic_example", null, cv);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						if (!TextUtils
						        .isEmpty(StringUtils
						                .trimToEmpty(nextLine[PHON_OLD]))
						        && !TextUtils
						                .equals("starred", StringUtils
						                        .trimToEmpty(nextLine[PHON_OLD])))
						{
							cv.put("eng",
							        StringUtils.trimToEmpty(nextLine[WORD_OLD]));
							cv.put("pronun",
							        StringUtils.trimToEmpty(nextLine[PHON_OLD]));
							db.delete("dic_pronun",
							        "eng" + "=?",
							        new String[] { StringUtils
							                .trimToEmpty(nextLine[WORD_OLD]) });
							// The example is dropped before the pronunciation insert because cv
							// may still hold it from the example step above.
							cv.remove("example");
							db.insert("dic_pronun", null, cv);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				rowTotalIndex++;
				current++;
				// current starts at 1 and is bumped after each row, so updates fire after rows 9,
				// 19, 29 and so on. The count shown is currentDefRows, one more than the
				// definitions written.
				if (current % 10 == 0) {
					// 10줄마다 표시하기.
					publishProgress(currentDicTitle + "\n" + cv.get("eng")
					        + "\n" + currentDefRows + "/" + defRowTotal);

				}
			}

		} catch (FileNotFoundException e) {
			// After a read error the code falls through to the commit steps below, and retval is
			// still returned.
			Log.e(TAG, e.getMessage() + "");
			db.endTransaction();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage() + "");
			db.endTransaction();
		}

		// Each step has its own try, so a failure in one is only logged and neither skips the
		// other nor escapes the task.
		try {
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// retval lists the group and each dic created, with dicList mapping each dic id, cast to
		// int, to its title.
		return retval;
	}

	@Override
	protected void onPostExecute(WordBookToDbResult pResult) {
		super.onPostExecute(pResult);
		progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
}
