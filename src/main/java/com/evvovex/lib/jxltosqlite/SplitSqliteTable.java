/*
 * Splits the rows one dic holds in dic_contents across several new dics of at most dicSize rows
 * each, then deletes the original dic row, all on a background thread. The optional group is
 * inserted first, and then the rows are counted. The new dic inserts, the row moves and the final
 * delete share one transaction, which commits only if every step succeeds.
 */
package com.evvovex.lib.jxltosqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.evvovex.lib.utils.DateUtil;

import java.util.HashSet;
import java.util.Set;

import org.holoeverywhere.app.ProgressDialog;

public class SplitSqliteTable extends AsyncTask<SplitSetting, String, String> {
	private final int WORD = 0;
	private final int MEAN = 1;
	private final int PHON = 2;
	private final int EXAM = 3;

	private SQLiteDatabase db;
	private Context context;
	protected ProgressDialog progressDialog;

	private static final String TAG = null;
	private String currentDicTitle;

	public SplitSqliteTable(Context pContext, SQLiteDatabase  db,
			ProgressDialog pProgressDialog) {
		this.db = db;

		context = pContext;
		progressDialog = pProgressDialog;
	}

	@Override
	protected void onProgressUpdate(String... pProgressValues) {
		super.onProgressUpdate(pProgressValues);
		progressDialog.setMessage(pProgressValues[0]);
	}

	@Override
	protected String doInBackground(SplitSetting... pSetting) {
		WordBookToDbResult retval = new WordBookToDbResult();
		Set<Long> newDicIds = new HashSet<Long>();
		boolean began = false;

		try {
			// 폴더 생성하기.
			SplitSetting setting = pSetting[0];
			// The group row is inserted before the count and outside the transaction, so it stays
			// even when the source dic is empty or the split fails.
			if (setting.createGroup) {
				createGroup(retval, pSetting);
			}

			int totalRowsCnt = selectDicCounts(setting.dicId);
			// An empty source dic returns null, with nothing split and no transaction opened.
			if (totalRowsCnt == 0) {
				return null;
			}
			db.beginTransaction();
			began = true;
			// 일단 단어장을 생성한다.
			int numNewDics = (totalRowsCnt - 1) / setting.dicSize + 1;
			for (int i=0; i<numNewDics; i++) {
				ContentValues cv = new ContentValues();
				// Names are numbered from 1 without zero padding, e.g. dicName-1-, dicName-2-.
				cv.put("dic_name", (setting.dicName + "-" + (i + 1) + "-"));
				cv.put("desc", (setting.dicName + "-" + (i + 1) + "-"));
				cv.put("create_date", DateUtil.getToday());
				// The id from createGroup is used when a group was created; otherwise setting.groupId is.
				if (setting.createGroup) {
					cv.put("group_id", retval.groupId);
				} else {
					cv.put("group_id", setting.groupId);
				}
				long newDicId = db.insert("dic", null, cv);

				String param1 = newDicId+"";
				String param2 = setting.dicId+"";
				String param3 = setting.dicSize+"";
				// Each UPDATE moves up to dicSize rows still in the source dic. Moved rows no
				// longer match its dic_id, so the next pass takes the next batch and the last dic
				// gets the rest.
				String sql = "UPDATE "
						+ "dic_contents" + " "
						+ "SET " + "dic_id" + " = ? "
						+ "WHERE " + "_id" + " in "
						+ "(SELECT " + "_id" + " "
						+ "FROM " + "dic_contents" + " "
						+ "WHERE " + "dic_id" +" = ? LIMIT ?);";
				
				db.execSQL(sql, new String[]{param1, param2, param3});
				newDicIds.add(newDicId);
			}

			// The source dic row is deleted only after all its rows have moved.
			db.delete("dic", "_id" + "=?",
			        new String[] { setting.dicId + "" });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		// began keeps endTransaction from running when an exception came before beginTransaction.
		// After a logged exception inside the transaction, ending it rolls everything back.
		if (began) {
			db.endTransaction();
		}

		String s = "0";
		try {
			// Returns one new dic id as text, or "0" when none was made; it is taken from a
			// HashSet, so it is not necessarily the first one created.
			s = newDicIds.iterator().next().toString();
		} catch (Exception e) {
		}
		
		return s;
	}

	/**
	 * Returns the dic_contents row count for the dic, or 0 when the query gives no row.
	 */
	private int selectDicCounts(Long pDicId) {
		Cursor cur = db.rawQuery("SELECT count(*) FROM "
		        + "dic_contents" + " WHERE " + "dic_id" + " = ?",
		        new String[] { pDicId + "" });
		if (cur.moveToFirst()) {
			return cur.getInt(0);
		} else {
			return 0;
		}
	}

	/**
	 * Inserts the dic_group row and records its id, name and description in retval, whose groupId
	 * the caller then uses for each new dic.
	 */
	private WordBookToDbResult createGroup(WordBookToDbResult retval,
	        SplitSetting... pSetting) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("group_name", pSetting[0].groupName);
		initialValues.put("description",
		        pSetting[0].groupDescription);
		long groupId = db.insert("dic_group", null,
		        initialValues);
		retval.groupId = groupId;
		retval.groupName = pSetting[0].groupName;
		retval.groupDescription = pSetting[0].groupDescription;
		return retval;
	}

	@Override
	protected void onPostExecute(String pResult) {
		super.onPostExecute(pResult);
		progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
}
