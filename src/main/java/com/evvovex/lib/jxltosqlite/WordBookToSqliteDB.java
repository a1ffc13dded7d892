/*
 * Imports a spreadsheet word book, read with JXL, into SQLite on a background thread, with all
 * writes in one transaction. A first pass counts the word rows on each sheet. A second pass
 * creates one "dic" row per sheet, or one per dicSize words, and writes word, meaning, example and
 * pronunciation rows beneath it. The first cell of a row selects its kind: DEFINITION, MEANING or
 * EXAMPLE, or, when it is none of these, an older layout with the word in column 0. Progress
 * strings update the dialog, and the result carries the ids and titles of the dics created.
 */
package com.evvovex.lib.jxltosqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.evvovex.lib.utils.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import org.apache.commons.lang.StringUtils;
import org.holoeverywhere.app.ProgressDialog;

/**
 * Only the first setting passed to execute is read, and each progress value is one message string
 * for the dialog.
 */
public class WordBookToSqliteDB extends
		AsyncTask<WordBookToSqliteDbSetting, String, WordBookToDbResult> {

	/**
	 * Shown in onPreExecute and on every progress update, and dismissed in onPostExecute.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * The caller's open database, which this task writes to inside its own transaction.
	 */
	private SQLiteDatabase db;
	private Context context;

	/**
	 * Column indices for rows whose first cell holds a row-kind flag.
	 */
	private final int FLAG = 0;
	private final int WORD = 1;
	private final int MEAN = 2;
	private final int PHON = 3;
	private final int EXAM = 4;

	/**
	 * Column indices for rows with no recognised flag, where the word itself sits in column 0.
	 */
	private final int WORD_OLD = 0;
	private final int MEAN_OLD = 1;
	private final int EXAM_OLD = 2;
	private final int PHON_OLD = 3;

	public WordBookToSqliteDB(Context pContext, SQLiteDatabase pDb,
			ProgressDialog pProgressDialog) {
		db = pDb;
		context = pContext;
		progressDialog = pProgressDialog;
	}

	private static final String TAG = null;
	/**
	 * Title of the dic being filled, used both as its stored name and in progress messages.
	 */
	private String currentDicTitle;

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// values[0] is the message built in doInBackground, and show() is called again on each
		// update.
		progressDialog.setMessage(values[0]);
		progressDialog.show();
	}

	@Override
	protected WordBookToDbResult doInBackground(WordBookToSqliteDbSetting... pSetting) {

		// Every return path below ends this transaction, but only a full pass marks it successful,
		// so a read error or an empty workbook keeps no rows at all.
		db.beginTransaction();
		WordBookToDbResult retval = new WordBookToDbResult();

		try {
			// The setting's groupId is used unless createGroup is set, in which case the id of the
			// new dic_group row replaces it.
			long groupId = pSetting[0].groupId;
			if (pSetting[0].createGroup) {
				// 새로운 그룹을 생성할경우
				ContentValues initialValues = new ContentValues();
				initialValues.put("group_name", pSetting[0].groupName);
				initialValues.put("description", pSetting[0].groupDescription);

				groupId = db.insert("dic_group", null, initialValues);
				retval.newItemFolderList.add(groupId);
				retval.groupId = groupId;
				retval.groupName = pSetting[0].groupName;
				retval.groupDescription = pSetting[0].groupDescription;
			}

			retval.newItemFolderList.add(groupId);

			ContentValues cv = new ContentValues();

			// 기본적으로 단어장은 50개로 나눠진다.
			int split = pSetting[0].dicSize;

			Workbook myWorkbook;
			WorkbookSettings ws = new WorkbookSettings();
			ws.setEncoding("Cp1252");
			myWorkbook = Workbook.getWorkbook(pSetting[0].wordBookStream, ws);

			int rowTotal = 0;
			int rowTotalIndex = 0;
			int rowIndex = 0;
			int sheetRowIndex = 0;
			int currentDefRows;
			int sheetProcessed = 1;
			List<Integer> sheetNums = new ArrayList<Integer>();

			// First pass, which counts only word rows. A DEFINITION row counts when its word cell
			// is non-blank, MEANING and EXAMPLE rows never count, and any other row counts when
			// its first cell is non-blank. For example, the rows DEFINITION/apple, MEANING,
			// EXAMPLE and pear give 2.
			for (Sheet sheet : myWorkbook.getSheets()) {
				int currentSheetsRows = sheet.getRows();
				int definitNumbers = 0;
				for (rowIndex = 0; rowIndex < currentSheetsRows; rowIndex++) {
					if (TextUtils.equals(sheet.getCell(FLAG, rowIndex)
							.getContents(), "DEFINITION")) {
						if (!TextUtils.isEmpty(StringUtils.trimToEmpty(sheet
								.getCell(WORD, rowIndex).getContents()))) {
							definitNumbers++;
						}
					} else if (TextUtils.equals(sheet.getCell(FLAG, rowIndex)
							.getContents(), "MEANING")) {
					} else if (TextUtils.equals(sheet.getCell(FLAG, rowIndex)
							.getContents(), "EXAMPLE")) {
					} else {
						if (!TextUtils.isEmpty(StringUtils.trimToEmpty(sheet
								.getCell(FLAG, rowIndex).getContents()))) {
							definitNumbers++;
						}
					}
				}
				rowTotal += definitNumbers;
				// Per-sheet counts in sheet order, read back through sheetRowIndex in the second
				// pass.
				sheetNums.add(definitNumbers);
			}

			if (rowTotal == 0) {
				// 아무것도 없다면 그냥 리턴
				db.endTransaction();
				return null;
			}

			rowIndex = 0;
			// Second pass over the same sheets, in the same order.
			for (Sheet sheet : myWorkbook.getSheets()) {

				long currentDicId = 0;

				String currentDicName;

				// A dicName in the settings replaces the sheet name, so every sheet's dics then
				// share that base name.
				if (pSetting[0].dicName == null) {
					currentDicName = sheet.getName();
				} else {
					currentDicName = pSetting[0].dicName;
				}

				currentDicTitle = currentDicName + "-001-";

				int current = 1;
				int lastOpened = 0;
				currentDefRows = sheetNums.get(sheetRowIndex);

				// With 50 per dic, a sheet of 40 words gets the plain name, while a sheet of 120
				// words gets "-001-", "-002-" and "-003-" dics as rows are written.
				if (currentDefRows <= split) {
					currentDicTitle = currentDicName;
				}

				int currentSheetsRows = sheet.getRows();

				// When the sheet fits in one dic, that dic is inserted before any of its rows, so
				// currentDicId is set for all of them.
				if (split == 0 || currentDefRows <= split) {

					// 한권에 해당하는 단어장을 디비에 삽입
					currentDicTitle = currentDicName;

					ContentValues initialValues = new ContentValues();
					initialValues.put("group_id", groupId);
					initialValues.put("dic_name", currentDicTitle);
					initialValues.put("desc", currentDicTitle);

					currentDicId = db.insert("dic", null, initialValues);
					retval.newItemDicList.add(currentDicId);
					retval.dicList.put((int) currentDicId, currentDicTitle);
				}

				for (rowIndex = 0; rowIndex < currentSheetsRows; rowIndex++) {
					rowTotalIndex++;
					// current starts at 1 and advances only when a word row is inserted, so with
					// split=50 a new book opens at current 1, 51, 101. Because the value of current
					// that opened the last book is remembered, rows that insert nothing
					// cannot open the same book twice, and rows after the sheet's last word open
					// none. The suffix is (current/split)+1, for example 51/50+1 = 2 gives "-002-".
					if (split != 0 && currentDefRows > split
							&& current % split == 1 && current != lastOpened
							&& current <= currentDefRows) {
						sheetProcessed = 0;
						lastOpened = current;
						currentDicTitle = currentDicName
								+ "-"
								+ String.format("%03d", (current / split) + 1)
								+ "-";

						ContentValues initialValues = new ContentValues();
						initialValues.put("group_id", groupId);
						initialValues.put("dic_name", currentDicTitle);
						initialValues.put("desc", currentDicTitle);
						currentDicId = db.insert("dic", null, initialValues);
						retval.newItemDicList.add(currentDicId);
						retval.dicList.put((int) currentDicId, currentDicTitle);
					}

					// A DEFINITION row writes a dic_contents row with dic_id, word and meaning,
					// and a dic_pronun row for the same word.
					if (TextUtils.equals(sheet.getCell(FLAG, rowIndex)
							.getContents(), "DEFINITION")) {
						cv.clear();

						cv.put("dic_id", currentDicId);
						cv.put("eng", StringUtils.trimToEmpty(sheet.getCell(
								WORD, rowIndex).getContents()));
						// If reading the cell throws, the meaning is stored as an empty string
						// rather than dropping the word.
						try {
							cv.put("han", StringUtils.trimToEmpty(sheet
									.getCell(MEAN, rowIndex).getContents()));
						} catch (Exception ex) {
							cv.put("han", "");
							Log.e(TAG, ex.getMessage() + "");
						}

						if (!TextUtils.isEmpty(cv.getAsString("eng"))) {
							// Any row with the same word in the same dic is deleted first, so a
							// re-import replaces it instead of duplicating it.
							db.delete("dic_contents", "dic_id=? AND eng=?",
									new String[] { cv.getAsString("dic_id"),
											cv.getAsString("eng") });
							db.insert("dic_contents", null, cv);
							// Only an inserted word advances current, which drives the
							// book-splitting check above.
							current++;
						}

						// cv is reused, and pronunciations are keyed by word alone, so each word
						// keeps one pronunciation across all dics.
						cv.clear();

						cv.put("eng", StringUtils.trimToEmpty(sheet.getCell(
								WORD, rowIndex).getContents()));
						try {
							cv.put("pronun", StringUtils.trimToEmpty(sheet.getCell(
									PHON, rowIndex).getContents()));
						} catch (Exception ex) {
							cv.put("pronun", "");
							Log.e(TAG, ex.getMessage() + "");
						}
						if (!TextUtils.isEmpty(cv.getAsString("eng"))) {
							int n = db.delete("dic_pronun", "eng = ?",
									new String[] { cv.getAsString("eng") });
							db.insert("dic_pronun", null, cv);
							Logger.e(TAG, n + " pronun deleted");
						}
					} else if (TextUtils.equals(sheet.getCell(FLAG, rowIndex)
							.getContents(), "MEANING")) {
						cv.clear();
						// MEANING and EXAMPLE rows read columns 1 and 2 as word and text, and
						// carry no dic_id.
						cv.put("eng", StringUtils.trimToEmpty(sheet.getCell(
								1, rowIndex).getContents()));
						cv.put("mean", StringUtils.trimToEmpty(sheet.getCell(2,
								rowIndex).getContents()));
						if (!TextUtils.isEmpty(cv.getAsString("eng"))) {
							// Meanings and examples are replaced by matching the word and their own
							// text, so the same text under another word is kept.
							db.delete("dic_mean", "eng = ? AND mean = ?",
									new String[] { cv.getAsString("eng"),
											cv.getAsString("mean") });
							db.insert("dic_mean", null, cv);
						}
					} else if (TextUtils.equals(sheet.getCell(FLAG, rowIndex)
							.getContents(), "EXAMPLE")) {
						cv.clear();
						// Every example from an EXAMPLE row is stored with mean_id -1.
						cv.put("mean_id", -1);

						cv.put("eng", StringUtils.trimToEmpty(sheet.getCell(1,
								rowIndex).getContents()));
						cv.put("example", StringUtils.trimToEmpty(sheet
								.getCell(2, rowIndex).getContents()));

						if (!TextUtils.isEmpty(cv.getAsString("eng"))) {
							db.delete("dic_example", "eng = ? AND example = ?",
									new String[] { cv.getAsString("eng"),
											cv.getAsString("example") });
							db.insert("dic_example", null, cv);
						}
					} else {

						// Older layout: word in column 0, meaning in 1, example in 2 and
						// pronunciation in 3.
						cv.clear();
						cv.put("dic_id", currentDicId);

						cv.put("eng", StringUtils.trimToEmpty(sheet.getCell(
								WORD_OLD, rowIndex).getContents()));
						try {
							cv.put("han", StringUtils.trimToEmpty(sheet
									.getCell(MEAN_OLD, rowIndex).getContents()));
						} catch (Exception ex) {
							cv.put("han", "");
							Log.e(TAG, ex.getMessage() + "");
						}

						if (!TextUtils.isEmpty(cv.getAsString("eng"))) {
							db.delete("dic_contents", "eng = ? AND dic_id = ?",
									new String[] { cv.getAsString("eng"),
											cv.getAsString("dic_id") });

							// Put after the delete and before the insert, so only a stored
							// contents row carries create_date.
							cv.put("create_date", getToday("yyyy-MM-dd HH:mm:ss"));

							db.insert("dic_contents", null, cv);
							current++;
						}

						cv.clear();

						try {
							// An example is stored only when its cell is non-blank and not
							// "starred". All earlier examples for the word are deleted first, so
							// this layout leaves one example per word, unlike EXAMPLE rows, which
							// delete only an exact match.
							if (!TextUtils.isEmpty(StringUtils
									.trimToEmpty(sheet.getCell(EXAM_OLD, rowIndex)
											.getContents()))
									&& !TextUtils.equals(
											"starred",
											StringUtils.trimToEmpty(sheet
													.getCell(EXAM_OLD, rowIndex)
													.getContents()))) {
								cv.put("eng", StringUtils.trimToEmpty(sheet
										.getCell(WORD_OLD, rowIndex).getContents()));
								cv.put("example", StringUtils
										.trimToEmpty(sheet
												.getCell(EXAM_OLD, rowIndex)
												.getContents()));
								db.delete(
										"dic_example",
										"eng=?",
										new String[] { StringUtils
												.trimToEmpty(sheet
														.getCell(WORD_OLD, rowIndex)
														.getContents()) });
								long id = db.insert("dic_example", null, cv);
								Log.e(TAG, id + "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							if (!TextUtils.isEmpty(StringUtils
									.trimToEmpty(sheet.getCell(PHON_OLD, rowIndex)
											.getContents()))
									&& !TextUtils.equals(
											"starred",
											StringUtils.trimToEmpty(sheet
													.getCell(PHON_OLD, rowIndex)
													.getContents()))) {
								cv.put("eng", StringUtils.trimToEmpty(sheet
										.getCell(WORD_OLD, rowIndex).getContents()));
								cv.put("pronun", StringUtils
										.trimToEmpty(sheet
												.getCell(PHON_OLD, rowIndex)
												.getContents()));
								db.delete(
										"dic_pronun",
										"eng=?",
										new String[] { StringUtils
												.trimToEmpty(sheet
														.getCell(WORD_OLD, rowIndex)
														.getContents()) });
								// cv may still hold the example from the step above, which
								// dic_pronun must not receive.
								cv.remove("example");
								long id = db.insert("dic_pronun", null, cv);
								Log.e(TAG, id + "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					sheetProcessed++;

					// The message holds the title, the word last put in cv, and "row/total", where
					// row is 1-based within the current sheet and total is the word count of the
					// whole workbook. Since current advances only on inserts, consecutive rows
					// that insert nothing can publish again.
					if (current % 10 == 0) {
						publishProgress(currentDicTitle + "\n" + cv.get("eng")
								+ "\n" + (rowIndex + 1) + "/" + rowTotal);
					}
				}
				rowIndex = 0;
				// Moves to the next sheet's count in sheetNums.
				sheetRowIndex++;
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.getMessage() + "");
			// The transaction is ended here, rolling back every row written so far, and null is
			// returned as for an empty workbook.
			db.endTransaction();
			return null;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage() + "");
			db.endTransaction();
			return null;
		} catch (BiffException e) {
			e.printStackTrace();
			db.endTransaction();
			return null;
		}

		try {
			// Reached only after a normal pass; a caught read error returns above.
			db.setTransactionSuccessful();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			// Commits, because the transaction was marked successful just above.
			db.endTransaction();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Group fields are filled only when a group was created. The dic ids are listed, and
		// dicList maps each id, cast to int, to its title.
		return retval;
	}

	@Override
	protected void onPostExecute(WordBookToDbResult result) {
		super.onPostExecute(result);
		// Runs for a null result too, so the dialog also closes after an empty or failed import.
		progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	/**
	 * Formats the current time with the given SimpleDateFormat pattern in the default locale and
	 * time zone, building a new formatter on each call.
	 */
	public static String getToday(String strFormat) {

		Date today = new Date();

		SimpleDateFormat dateFormat = new SimpleDateFormat(strFormat);

		return dateFormat.format(today);
	}
}
