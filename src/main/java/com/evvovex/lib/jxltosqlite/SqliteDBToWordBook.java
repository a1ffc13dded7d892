/*
 * Exports selected dictionaries from the SQLite database into one Excel workbook with one sheet
 * per dictionary. It runs as an AsyncTask that drives a progress dialog. doInBackground runs the
 * same type-tagged UNION query as the CSV exporter and passes the cursor to export. export writes
 * each word, meaning and example row as cells on the current sheet, then writes and closes the
 * workbook at setting.file. Single-cell failures are counted and folded into the returned summary
 * rather than stopping the export; the dialog is shown before, updated during and dismissed after
 * the background work.
 */
package com.evvovex.lib.jxltosqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.WhereArgs;

import java.io.IOException;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.holoeverywhere.app.ProgressDialog;

/**
 * Save dictionary app SQLite database into Ms Excel file(*.xls). 
 */
public class SqliteDBToWordBook extends AsyncTask<SqliteDBToWordBookSetting, String, String> {

	private static final String TAG = null;

	private Context context;
	private SQLiteDatabase db;
	SqliteDBToWordBookSetting setting;
	public static final String DEFINITION = "DEFINITION";
	public static final String EXAMPLE = "EXAMPLE";
	public static final String MEAN = "MEANING";
	protected ProgressDialog progressDialog;

	/**
	 * Cursor column positions of the union query. VALUE3 holds a word's pronunciation because
	 * union column names come from the first SELECT.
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

	public SqliteDBToWordBook(Context pContext, SQLiteDatabase db, ProgressDialog pProgressDialog) {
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
		// The setting is kept in a field as well as being passed to export.
		setting = pSetting[0];
		// Filters value0, the dictionary id, by setting.dicIds through a clause joined with OR and
		// its bound arguments.
		WhereArgs w = WhereArgs.createWhereArgs(" OR ", " value0", setting.dicIds);
		String query = " SELECT * FROM ( SELECT 0 AS dataType, _id AS value0, dic_name AS value1," + " '' AS value2, '' AS value3 , 0 AS title FROM dic UNION ALL"
				+ " SELECT 1 AS t, dic_id AS dId, dic_contents.eng, dic_contents.han, dic_pronun.pronun AS value2 , dic_contents._id AS title"
				+ " FROM dic_contents LEFT JOIN dic_pronun ON dic_contents.eng = dic_pronun.eng ";
		// Meaning and example rows are included only for STYLE_NEW on API level 11 or later.
		// Ordering by value0 and then title places each dictionary row (title 0) before its words
		// with positive _id, and a word's meaning and example rows right after its own row.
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
		// With no rows the workbook is never created and an empty string is returned.
		if (cur.getCount() != 0) {
			retVal = export(cur, setting);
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
	 * Returns a text summary: the last dictionary name with success, total, error and dangling
	 * counts, plus any workbook write or close errors. If the workbook cannot be created, it
	 * returns an error naming filePath instead. prcssSheetRowNum is the next row on the current
	 * sheet and resets for each dictionary.
	 */
	private String export(Cursor cur, SqliteDBToWordBookSetting setting) {
		WritableWorkbook workbook = null;
		WritableSheet sheet = null;
		String retVal = "";
		CharSequence prevExample = "";
		int currentSheedNum = -1;
		int prcssSheetRowNum = 0;
		int prcssTotalRowNum = 0;
		int errorRowNum = 0;
		int danglingRows = 0;
		long currentDicId = -1;
		String currentDicName = "Not Set";
		jxl.write.Label label;
		jxl.write.Label labelExample;
		// Word rows use a sky-blue format and meaning and example rows use a white one. If setting
		// a property throws, the export goes on with whatever was set before the exception.
		WritableCellFormat cfWhite = new WritableCellFormat();
		WritableCellFormat cf = new WritableCellFormat();

		try {
			cfWhite.setBackground(Colour.WHITE);
			cfWhite.setBorder(Border.ALL, BorderLineStyle.NONE);
			cfWhite.setAlignment(Alignment.LEFT); 

			cf.setBackground(Colour.SKY_BLUE);
			cf.setBorder(Border.ALL, BorderLineStyle.NONE);
			cf.setAlignment(Alignment.LEFT);
		} catch (WriteException e1) {
			e1.printStackTrace();
		}

		try {
			workbook = Workbook.createWorkbook(setting.file);
		} catch (IOException e) {
			e.printStackTrace();
			retVal = "Error : Workbook.createWorkbook" + setting.filePath;
			return retVal;
		}

		while (cur.moveToNext()) {
			if (cur.getInt(ColNames.DATA_TYPE) == DataType.DIC) { // dic
				// Each dictionary row starts a new sheet at the next index, named with that index
				// and the dictionary name, e.g. "0 Basic" then "1 Travel". Writing restarts at row
				// 0.
				currentSheedNum++;
				prcssSheetRowNum = 0;
				currentDicId = cur.getLong(ColNames.VALUE0);
				currentDicName =  cur.getString(ColNames.VALUE1);
				sheet = workbook.createSheet(currentSheedNum + " " +  currentDicName, currentSheedNum);
				// Column 0, which holds the DEFINITION, MEANING and EXAMPLE labels in STYLE_NEW,
				// is given width 8.
				sheet.setColumnView(0, 8);
			} else if (currentDicId != -1) { // word
				if (cur.getInt(ColNames.DATA_TYPE) == DataType.MEAN_PRONUN) {
					// STYLE_NEW puts DEFINITION, English, translation and pronunciation in columns
					// 0 to 3. STYLE_OLD puts English and translation in columns 0 and 1, leaves
					// column 2 empty and keeps pronunciation in column 3.
					if (setting.style == SqliteDBToWordBookSetting.STYLE_NEW) {
						label = new jxl.write.Label(0, prcssSheetRowNum, DEFINITION, cf);
						try {
							sheet.addCell(label);
						} catch (jxl.write.biff.RowsExceededException e) {
							// Every failed cell adds one to errorRowNum, so one word row can count
							// up to four errors.
							errorRowNum ++;
							retVal = retVal + "\n RowsExceededException: sheet.addCell";
							e.printStackTrace();
						} catch (WriteException e) {
							errorRowNum ++;
							e.printStackTrace();
						}
					}
					label = new jxl.write.Label(setting.style == SqliteDBToWordBookSetting.STYLE_NEW ? 1 : 0, prcssSheetRowNum, cur.getString(ColNames.VALUE1), cf);
					try {
						sheet.addCell(label);
					} catch (jxl.write.biff.RowsExceededException e) {
						errorRowNum ++;
						retVal = retVal + "\n RowsExceededException: sheet.addCell";
						e.printStackTrace();
					} catch (WriteException e) {
						errorRowNum ++;
						e.printStackTrace();
					}

					label = new jxl.write.Label(setting.style == SqliteDBToWordBookSetting.STYLE_NEW ? 2 : 1, prcssSheetRowNum, cur.getString(ColNames.VALUE2), cf);
					try {
						sheet.addCell(label);
					} catch (jxl.write.biff.RowsExceededException e) {
						errorRowNum ++;
						retVal = retVal + "\n RowsExceededException: sheet.addCell";
						e.printStackTrace();
					} catch (WriteException e) {
						errorRowNum ++;
						retVal = retVal + "\n WriteException: sheet.addCell";
						e.printStackTrace();
					}

					label = new jxl.write.Label(3, prcssSheetRowNum, cur.getString(ColNames.VALUE3), cf);
					try {
						sheet.addCell(label);
					} catch (jxl.write.biff.RowsExceededException e) {
						errorRowNum ++;
						retVal = retVal + "\n RowsExceededException: sheet.addCell";
						e.printStackTrace();
					} catch (WriteException e) {
						errorRowNum ++;
						retVal = retVal + "\n WriteException: sheet.addCell";
						e.printStackTrace();
					}
				} else if ((cur.getInt(ColNames.DATA_TYPE) == DataType.MEANS)) {
					// A meaning row puts MEANING in column 0 and the text in column 1, then merges
					// columns 1 to 3 of that row so the text spans the table width.
					label = new jxl.write.Label(0, prcssSheetRowNum, MEAN, cfWhite); 	// MEANS
					try {
						sheet.addCell(label);
					} catch (jxl.write.biff.RowsExceededException e) {
						errorRowNum ++;
						retVal = retVal + "\n RowsExceededException: sheet.addCell";
						e.printStackTrace();
					} catch (WriteException e) {
						errorRowNum ++;
						e.printStackTrace();
					}

					label = new jxl.write.Label(1, prcssSheetRowNum, cur.getString(ColNames.VALUE1), cfWhite); 
					try {
						sheet.addCell(label);
					} catch (jxl.write.biff.RowsExceededException e) {
						errorRowNum ++;
						retVal = retVal + "\n RowsExceededException: sheet.addCell";
						e.printStackTrace();
					} catch (WriteException e) {
						errorRowNum ++;
						retVal = retVal + "\n WriteException: sheet.addCell";
						e.printStackTrace();
					}

					try {
						sheet.mergeCells(1, prcssSheetRowNum, 3, prcssSheetRowNum);
					} catch (jxl.write.biff.RowsExceededException e) {
						e.printStackTrace();
					} catch (WriteException e) {
						e.printStackTrace();
					}
				} else if (cur.getInt(ColNames.DATA_TYPE) == DataType.EXAMPLE) {
					label = new jxl.write.Label(0, prcssSheetRowNum, EXAMPLE, cfWhite);
					try {
						sheet.addCell(label);
					} catch (jxl.write.biff.RowsExceededException e) {
						errorRowNum ++;
						retVal = retVal + "\n RowsExceededException: sheet.addCell";
						e.printStackTrace();
					} catch (WriteException e) {
						errorRowNum ++;
						e.printStackTrace();
					}
					labelExample = new jxl.write.Label(1, prcssSheetRowNum, cur.getString(ColNames.VALUE1), cfWhite); 

					try {
						// The example text cell is added only when it differs from prevExample;
						// the EXAMPLE label and the merge happen either way.
						if (!TextUtils.equals(prevExample, cur.getString(ColNames.VALUE1))) {
							sheet.addCell(labelExample);
						}
					} catch (jxl.write.biff.RowsExceededException e) {
						errorRowNum ++;
						retVal = retVal + "\n RowsExceededException: sheet.addCell";
						e.printStackTrace();
					} catch (WriteException e) {
						errorRowNum ++;
						retVal = retVal + "\n WriteException: sheet.addCell";
						e.printStackTrace();
					}
					try {
						sheet.mergeCells(1, prcssSheetRowNum, 3, prcssSheetRowNum);
					} catch (jxl.write.biff.RowsExceededException e) {
						e.printStackTrace();
					} catch (WriteException e) {
						e.printStackTrace();
					}
				}
				// Both counters advance for every word-type row, even if some of its cells failed.
				prcssSheetRowNum++;
				prcssTotalRowNum++;
				// The summary is rebuilt after each row from the current counts, e.g. Travel,
				// success 25, total 40, errors 0, danglings 0, where total is the cursor count
				// including dictionary rows.
				retVal = currentDicName
					+ "\nsuccess ::: " + prcssTotalRowNum
					+ "\ntotal ::: " + cur.getCount()
					+ "\nerrors ::: " + errorRowNum
					+ "\ndanglings ::: " + danglingRows;
				if (prcssTotalRowNum % 1 == 10) {
					publishProgress(retVal);
				}

				// A row under a dictionary with an empty name is still written but is also counted
				// as dangling.
				if (TextUtils.isEmpty(currentDicName)) {
					danglingRows ++ ;
					Logger.e(TAG, "dangling row::: " + currentDicName + " ");
				}
				// Progress is published after the 10th, 20th and later processed rows in that
				// pattern.
				if (prcssTotalRowNum % 10 == 0) {
					publishProgress(retVal);
				}
			} else {
				// Rows seen before any dictionary row are only counted and logged.
				danglingRows ++ ;
				Logger.e(TAG, "dangling row::: " + currentDicName + " ");
			}
		}

		try {
			// The workbook is written once all sheets are filled and is then closed. Errors from
			// either step are appended to the summary.
			workbook.write();
		} catch (IOException e) {
			retVal = retVal + "\n Error : workbook IOException: workbook.write" + setting.filePath;
			e.printStackTrace();
		}
		try {
			workbook.close();
		} catch (WriteException e) {
			retVal = retVal + "\n workbook WriteException: sheet.addCell";
			e.printStackTrace();;
		} catch (IOException e) {
			retVal = retVal + "\n workbook IOException: sheet.addCell";
			e.printStackTrace();
		}	
		// Any dangling row adds a fixed warning to the end of the summary.
		if(danglingRows > 0){
			retVal = retVal + " You have " + " dangling words";
		}
		return retVal;
	}

}
