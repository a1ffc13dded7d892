/*
 * Exports selected dictionaries from the SQLite database to CSV files, one file per dictionary,
 * then zips the export folder into one archive. It runs as an AsyncTask that drives a progress
 * dialog. doInBackground builds one UNION query whose rows are tagged by a type column and sorted
 * so that each dictionary row comes before its words. export walks that cursor, switching to a new
 * writer at each dictionary row and turning each word, meaning or example row into a CSV line.
 * After a non-empty export, zip packs the files in the settings' folder into setting.file; the
 * dialog is shown before, updated during and dismissed after the background work.
 */
package com.evvovex.lib.jxltosqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import au.com.bytecode.opencsv.CSVWriter;

import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.WhereArgs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.holoeverywhere.app.ProgressDialog;

public class SqliteDBToCsv extends AsyncTask<SqliteDBToWordBookSetting, String, String> {

	@SuppressWarnings("unused")
	private static final String TAG = SqliteDBToCsv.class.getSimpleName();

	private Context context;
	private SQLiteDatabase db;
	public static final String DEFINITION = "DEFINITION";
	public static final String EXAMPLE = "EXAMPLE";
	public static final String MEAN = "MEANING";
	protected ProgressDialog progressDialog;

	/**
	 * Cursor column positions of the union query. Union column names come from its first SELECT,
	 * so VALUE3 holds a word's pronunciation even though that column is aliased value2 there.
	 */
	public class ColNames {
		public static final int DATA_TYPE = 0;
		public static final int VALUE0 = 1;
		public static final int VALUE1 = 2;
		public static final int VALUE2 = 3;
		public static final int VALUE3 =4;
	}

	/**
	 * Values of the dataType column that tell which SELECT of the union produced a row.
	 */
	public class DataType {
		public static final int DIC = 0;
		public static final int MEAN_PRONUN = 1;
		public static final int MEANS =2; 
		public static final int EXAMPLE =3; 
	}

	public SqliteDBToCsv(Context pContext, SQLiteDatabase db, ProgressDialog pProgressDialog) {
		this.db = db;
		this.context = pContext;
		this.progressDialog = pProgressDialog;
	}

	@Override
	protected void onProgressUpdate(String... pProgressValues) {
		super.onProgressUpdate(pProgressValues);
		progressDialog.setMessage(pProgressValues[0]);
	}

	protected String doInBackground(SqliteDBToWordBookSetting... pSetting) {
		String retVal = "";
		SqliteDBToWordBookSetting setting = pSetting[0];
		// The filter on value0 (the dictionary id) and its bound arguments are built from
		// setting.dicIds, joined with OR.
		WhereArgs w = WhereArgs.createWhereArgs(" OR ", " value0", setting.dicIds);
		// Type-0 rows carry a dictionary id and name, with title 0. Type-1 rows carry a word's
		// dictionary id, English, translation and pronunciation, with the word's _id as title;
		// pronunciation is null when the LEFT JOIN finds no match.
		String query = " SELECT * FROM ( SELECT 0 AS dataType, _id AS value0, dic_name AS value1," + " '' AS value2, '' AS value3 , 0 AS title FROM dic UNION ALL"
				+ " SELECT 1 AS t, dic_id AS dId, dic_contents.eng, dic_contents.han, dic_pronun.pronun AS value2 , dic_contents._id AS title"
				+ " FROM dic_contents LEFT JOIN dic_pronun ON dic_contents.eng = dic_pronun.eng ";
		// Meaning (type 2) and example (type 3) rows are added only for STYLE_NEW on API level 11
		// or later. Sorting by value0 and then title puts each dictionary row (title 0) ahead of
		// its words with positive _id, and each word's own rows follow it in type order.
		if (Build.VERSION.SDK_INT >= 11) {
			if(setting.style == SqliteDBToWordBookSetting.STYLE_NEW) {
				query = query
						+ " UNION ALL "
						+ " SELECT 2 AS t, dic_id AS dId, dic_mean.mean, '' , '' , dic_contents._id AS title FROM dic_contents INNER JOIN dic_mean ON dic_contents.eng = dic_mean.eng "

						+ " UNION ALL SELECT 3 AS t, dic_id AS dId, dic_example.example, '', '' AS value2, dic_contents._id AS title "

						+ " FROM dic_contents INNER JOIN dic_example ON dic_contents.eng = dic_example.eng ) a WHERE " + w.whereClause + " ORDER BY value0, title, dataType, value1;";

			} else {
				query = query + ") a WHERE " + w.whereClause + " ORDER BY value0, title, dataType, value1;";
			}
		} else {
			query = query + ") a WHERE " + w.whereClause + " ORDER BY value0, title, dataType, value1;";
		}
		Cursor cur = db.rawQuery(query, w.whereArgs.toArray(new String[0]));
		// An empty result writes no files, skips zipping and returns an empty string.
		if (cur.getCount() != 0) {
			retVal = export(cur, setting);
			zip(new File(setting.folderPath), setting.file);
		}
		return retVal;
	}

	@Override
	protected void onPostExecute(String pResult) {
		super.onPostExecute(pResult);
		progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	/**
	 * Returns a summary of the last dictionary name with success, total, error and dangling
	 * counts, or an empty string if no word row reached a writer. setting.fileList is reset here
	 * and collects each CSV file that is created.
	 */
	private String export(Cursor cur, SqliteDBToWordBookSetting setting) {
		CSVWriter writer = null;
		String retVal = "";
		String prevExample = "";
		int prcssTotalRowNum = 0;
		int errorRowNum = 0;
		int danglingRows = 0;
		long currentDicId = -1;
		String currentDicName  = "";
		List<String> entries = new ArrayList<String>(5);
		setting.fileList = new ArrayList<File>();
		while (cur.moveToNext()) {
			entries.clear();
			if (cur.getInt(ColNames.DATA_TYPE) == DataType.DIC) { // dic
				currentDicId = cur.getLong(ColNames.VALUE0);
				currentDicName = cur.getString(ColNames.VALUE1);
				try {
					// Each dictionary gets a file named from its name and the current time. The
					// writer is switched only when createNewFile reports that a new file was made.
					File f1 = new File(setting.folderPath, currentDicName + "_" + System.currentTimeMillis() + ".csv");
					if (f1.createNewFile()) {
						setting.fileList.add(f1);
						closeWriter(writer);
						writer = new CSVWriter(new FileWriter(f1));
					} 						
				} catch (Exception e) {
					try {
						// If the file cannot be created from the dictionary name, a timestamp-only
						// name is tried instead. The earlier writer is closed when it is replaced.
						File file = new File(setting.folderPath, System.currentTimeMillis() + ".csv");
						if (file.createNewFile()) {
							setting.fileList.add(file);
							closeWriter(writer);
							writer = new CSVWriter(new FileWriter(file));
						}						
					} catch (Exception e1) {
						// When both names fail, the writer is cleared, so this dictionary's word
						// rows fall into the dangling branch below.
						Logger.e(TAG, e1.getMessage());
						closeWriter(writer);
						writer = null;
						e.printStackTrace();
					}

				} 
			} else if(currentDicId != -1 && writer != null) { // word
				// STYLE_NEW gives DEFINITION, English, translation and pronunciation. STYLE_OLD
				// gives English, translation, an empty example column and pronunciation, e.g.
				// apple, its translation, "", its pronunciation.
				if (cur.getInt(ColNames.DATA_TYPE) == DataType.MEAN_PRONUN) {
					if(setting.style == SqliteDBToWordBookSetting.STYLE_NEW) {
						entries.add(DEFINITION);
					}
					entries.add(cur.getString(ColNames.VALUE1)); // eng
					entries.add(cur.getString(ColNames.VALUE2)); // mean
					if(setting.style == SqliteDBToWordBookSetting.STYLE_OLD) {
						entries.add("");	// example	
					}
					entries.add(cur.getString(ColNames.VALUE3)); // pronun												
				} else if ((cur.getInt(ColNames.DATA_TYPE) == DataType.MEANS)) {
					entries.add(MEAN); 	
					entries.add(cur.getString(ColNames.VALUE1)); 				
				} else if (cur.getInt(ColNames.DATA_TYPE) == DataType.EXAMPLE) {
					// skip an example identical to the previous one
					if (!TextUtils.equals(prevExample, cur.getString(ColNames.VALUE1))) {
						entries.add(EXAMPLE); 		// fixed column
						entries.add(cur.getString(ColNames.VALUE1)); 				
					}
					// prevExample is updated for every example row, so only consecutive repeats
					// are skipped.
					prevExample = cur.getString(ColNames.VALUE1);
				}
				try {
					// A row whose writeNext throws is counted in errorRowNum and does not add to
					// prcssTotalRowNum.
					writer.writeNext(entries.toArray(new String[0]));
					prcssTotalRowNum ++;
				} catch (Exception e) {
					errorRowNum++;
					Logger.e(TAG, e.getMessage());
				}

				if (TextUtils.isEmpty(currentDicName)) {
					danglingRows++;
					Logger.e(TAG, "dangling row::: " + currentDicName + " ");
				}
				retVal = currentDicName
					+ "\nsuccess ::: " + prcssTotalRowNum
					+ "\ntotal ::: " + cur.getCount()
					+ "\nerrors ::: " + errorRowNum
					+ "\ndanglings ::: " + danglingRows;
				// Progress is published after the 1st, 11th, 21st and later written rows in that
				// pattern, so the dialog shows the running summary.
				if (prcssTotalRowNum % 10 == 1) {
					publishProgress(retVal);
				}
			} else {
				// Rows before any dictionary row, or while no writer is open, are only counted and
				// logged.
				danglingRows++;
				Logger.e(TAG, "dangling row::: " + currentDicName + " ");
			}
		}
		// Only the final dictionary's writer is still open at this point.
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return retVal;
	}

	/** Closes the writer of the previous dictionary, if any, when it is replaced. */
	private static void closeWriter(CSVWriter writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Zip it with a zip output stream
	 * @param inFolder
	 * @param outFolder
	 */
	public void zip(File inFolder, File outFolder) {
		try {
			BufferedInputStream origin = null;
			// Copies each name returned by inFolder.list() into the archive at outFolder as its
			// own entry, reading each file in 1000-byte chunks. Any exception is printed and ends
			// the zip.
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(outFolder)));
			byte data[] = new byte[1000];
			String files[] = inFolder.list();

			for (int i = 0; i < files.length; i++) {
				FileInputStream fi = new FileInputStream(inFolder.getPath() + "/" + files[i]);
				origin = new BufferedInputStream(fi, 1000);

				ZipEntry entry = new ZipEntry(files[i]);
				out.putNextEntry(entry);
				int count;

				while ((count = origin.read(data, 0, 1000)) != -1) {
					out.write(data, 0, count);
				}
				out.closeEntry();
			}

			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
