/*
 * Exposes a vocabulary SQLite database as a ContentProvider. Content URIs are mapped to integer
 * codes by a static UriMatcher, and query, insert, delete and update switch on those codes to
 * reach tables through one static DatabaseHelper that onCreate builds. The helper seeds a default
 * group and five word lists on first creation. On upgrade it adds tables and columns step by step,
 * logging each failure and carrying on. When upgrading to the restore version, it copies starred,
 * completed and quiz words into dic_contents and starts a thread that writes every list to an .xls
 * file. Both the first-creation path and that thread end by posting to callback, which calls
 * MainActivity.initialzeDbIfNeeded.
 */
package com.zalnevia.app.wordplus.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.DateUtil;
import com.evvovex.lib.utils.Logger;
import com.zalnevia.app.wordplus.MainActivity;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.lang.StringUtils;

public class DbProvider extends ContentProvider {

	public static final String AUTHORITY = "com.evvovex.android.app.smartvoca_labs";

	public static final String DATABASE_NAME = "smart_voca.db";
	/**
	 * Both constants are equal, so the restore in onUpgrade runs only when the database is
	 * upgraded to exactly this version.
	 */
	private static final int DATABASE_VERSION = 614;
	private static final int DATABASE_VERSION_RESTORE_NEED = 614;
	private static final String NOTES_TABLE_NAME = "notes";

	/**
	 * Codes returned by sUriMatcher.match; each switch in this class routes on them, so each
	 * registered path needs its own value.
	 */
	public static final int NOTES = 1;
	public static final int NOTE_ID = 2;
	public static final int LIVE_FOLDER_NOTES = 3;
	public static final int BLOCKED = 4;
	public static final int STARRED = 5;
	public static final int DIC_CONTENTS = 6;
	public static final int DIC_CONTENTS_BY_ID = 7;
	public static final int DIC_CONTENTS_BY_NAME = 8;
	public static final int RECENT = 9;
	public static final int DIC = 10;
	public static final int DIC_BY_ID = 11;
	public static final int DIC_QUIZ = 12;
	public static final int QUIZ_INCORRECT = 13;
	public static final int QUIZ_CORRECT = 14;
	public static final int QUIZ_ALL = 15;
	public static final int PRONUN = 16;
	public static final int EXAMPLE = 17;
	public static final int MEAN = 18;
	public static final int DIC_CONTENTS_ALL = 19;

	private static final String TAG = "DbProvider";

	public static final String DIC_CONTENTS_PATH = "dicContents";
	public static final String DIC_CONTENTS_ALL_PATH = "dicContentsAll";
	public static final String PATH_QUIZ_INCORRECT = "incorrect";
	public static final String PATH_QUIZ_CORRECT = "correct";
	public static final String PATH_QUIZ_ALL = "all";

	/**
	 * These paths are read once by the static initializer, so assigning them later changes built
	 * URIs but not which URIs the matcher recognises.
	 */
	public static String PRONUN_PATH = "dicPronun";
	public static String EXAMPLE_PATH = "dicExample";
	public static String MEAN_PATH = "dicMean";

	private static final UriMatcher sUriMatcher;

	/**
	 * Set in onCreate and read by every CRUD method and by the backup thread through
	 * getOpenHelper, so all callers share one helper and its cached connection.
	 */
	public static DatabaseHelper mOpenHelper;

	public static DatabaseHelper getOpenHelper() {
		return mOpenHelper;
	}

	static {
		// Unregistered URIs match as NO_MATCH, which every switch sends to its default branch and
		// an IllegalArgumentException.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, "blocked",
				DbProvider.BLOCKED);
		sUriMatcher.addURI(AUTHORITY, "starred",
				DbProvider.STARRED);
		sUriMatcher.addURI(AUTHORITY, "recent",
				DbProvider.RECENT);
		sUriMatcher.addURI(AUTHORITY, "dicQuiz",
				DbProvider.DIC_QUIZ);
		sUriMatcher.addURI(AUTHORITY, "dicQuiz"
				+ "/incorrect", DbProvider.QUIZ_INCORRECT);
		sUriMatcher.addURI(AUTHORITY, "dicQuiz"
				+ "/correct", DbProvider.QUIZ_CORRECT);
		sUriMatcher.addURI(AUTHORITY, "dicQuiz"
				+ "/all", DbProvider.QUIZ_ALL);
		sUriMatcher.addURI(AUTHORITY, "dic", DbProvider.DIC);
		sUriMatcher.addURI(AUTHORITY, "dic" + "/#",
				DbProvider.DIC_BY_ID);
		sUriMatcher.addURI(AUTHORITY, DIC_CONTENTS_PATH, DbProvider.DIC_CONTENTS);
		sUriMatcher.addURI(AUTHORITY, DIC_CONTENTS_PATH + "/#",
				DbProvider.DIC_CONTENTS_BY_ID);
		// With "/#" registered first, a numeric segment such as dicContents/12 resolves to
		// DIC_CONTENTS_BY_ID, while dicContents/Sample falls through to this name route.
		sUriMatcher.addURI(AUTHORITY, DIC_CONTENTS_PATH + "/*",
				DbProvider.DIC_CONTENTS_BY_NAME);
		sUriMatcher.addURI(AUTHORITY, PRONUN_PATH,
				DbProvider.PRONUN);
		sUriMatcher.addURI(AUTHORITY, EXAMPLE_PATH,
				DbProvider.EXAMPLE);
		sUriMatcher.addURI(AUTHORITY, MEAN_PATH,
				DbProvider.MEAN);
		sUriMatcher.addURI(AUTHORITY, DIC_CONTENTS_ALL_PATH,
				DbProvider.DIC_CONTENTS_ALL);
	}

	/**
	 * Inner rather than static so the lifecycle callbacks can reach DbProvider.this.callback and
	 * getContext().
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {

        private Context mContext;

		DatabaseHelper(Context context) {
			// SQLiteOpenHelper calls onCreate when the file does not exist and onUpgrade when the
			// stored version is lower than this one.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext	=	context;

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			DbUtils.createTables(db);
            // Stays 0 if the group insert throws, so the word lists below would then get group_id
            // 0.
            long retval = 0;
            try {
                ContentValues cv	=	new ContentValues();
                cv.put("group_name", mContext.getString(R.string.label_default_folder));
                retval	=	db.insert("dic_group", null, cv);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The same ContentValues is reused, and each put overwrites the previous value, so
                // each insert writes the shared group_id with a new dic_name. If _ids start at 1,
                // the insertion order gives the starred, completed and quiz lists ids 2, 3 and 4,
                // matching the fixed dic_id values used in restoreComplStarred.
                ContentValues cv	=	new ContentValues();
                cv.put("group_id", retval);
                cv.put("dic_name", mContext.getString(R.string.label_search_group));
                db.insert("dic", null, cv);
                cv.put("group_id", retval);
                cv.put("dic_name", mContext.getString(R.string.label_starred_group));
                db.insert("dic", null, cv);
                cv.put("group_id", retval);
                cv.put("dic_name", mContext.getString(R.string.label_completed_group));
                db.insert("dic", null, cv);
                cv.put("group_id", retval);
                cv.put("dic_name", mContext.getString(R.string.label_quiz_group));
                db.insert("dic", null, cv);
                cv.put("group_id", retval);
                cv.put("dic_name", "Sample");
                db.insert("dic", null, cv);

            } catch (Exception e) {
                e.printStackTrace();
            }
			// Posting rather than calling directly means initialzeDbIfNeeded runs only after
			// onCreate has returned, when the handler's looper processes the message.
			DbProvider.this.callback.sendEmptyMessage(0);
		}


        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Every step sits in its own try, so a step that fails, such as an ALTER for a column
			// that already exists, is only logged and the remaining steps still run, whatever the
			// old version.
			try{
				DbUtils.createTables(db);
			}catch (Exception e) {
				Logger.e(TAG, e.getMessage()+"");
			}

			try{
				db.execSQL("ALTER TABLE dic add group_id INTEGER DEFAULT (1);");
			}catch (Exception e) {
				Logger.e(TAG, e.getMessage()+"");
			}
			try{
				db.execSQL("ALTER TABLE dic add hidden CHAR(1) DEFAULT ('N');");
			}catch (Exception e) {
				Logger.e(TAG, e.getMessage()+"");
			}

			try{
				db.execSQL("ALTER TABLE dic add favoriate CHAR(1) DEFAULT ('N');");
			}catch (Exception e) {
				Logger.e(TAG, e.getMessage()+"");
			}

			try{
				db.execSQL("ALTER TABLE dic add create_date TIMESTAMP DEFAULT (CURRENT_TIMESTAMP);");
			}catch (Exception e) {
				Logger.e(TAG, e.getMessage()+"");
			}

			try{
                ContentValues cv	=	new ContentValues();
                cv.put("group_id", 1);
				db.update("dic", cv,
                        " group_id == null",
                        null);
			}catch (Exception e) {
				Logger.e(TAG, e.getMessage()+"");
			}

            try{
                db.execSQL("ALTER TABLE dic_mean add mean_type INTEGER DEFAULT (0);");
            }catch (Exception e) {
                Logger.e(TAG, e.getMessage()+"");
            }


			// 특정 버전으로 업그레이드 시에만 복구 해준다.
			if(oldVersion < DATABASE_VERSION_RESTORE_NEED && newVersion == DATABASE_VERSION_RESTORE_NEED && !PrefKeyConsts.isTableCreated(getContext())){
                // For example, upgrading from 600 to 614 with the table-created preference unset
                // triggers the restore, while 614 to 615, or any upgrade with the preference set,
                // skips it.
                restoreComplStarred(db);
            }

		}
	}

	/**
	 * Filled by restoreComplStarred with one map per word under the keys "eng" and "han", and
	 * replaced by new lists on every restore.
	 */
	public static List<Map<String,String>> starredBackup;
	public static List<Map<String,String>> cmpltBackup;

	/**
	 * Creates dic_starred and dic_quiz if absent, giving the INSERT ... SELECT statements a source
	 * table; when they already exist, the CREATE fails and is only logged.
	 */
	private void restoreComplStarred(SQLiteDatabase db){
		// 테이블 생성
		try{
			db.execSQL("CREATE TABLE dic_starred(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_id INTEGER, eng TEXT, han TEXT, create_date VARCHAR(17));");
		}catch (Exception e) {
			Logger.e(TAG, e.getMessage()+"");
		}

		try{
			db.execSQL("CREATE TABLE dic_quiz(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_name TEXT, eng TEXT, han TEXT, result INT, create_date VARCHAR(17));");
		}catch (Exception e) {
			Logger.e(TAG, e.getMessage()+"");
		}

		starredBackup = new ArrayList<Map<String, String>>();
		cmpltBackup = new ArrayList<Map<String, String>>();

		// 1. 스타드, 완료, 퀴즈 백업	->	dic_contents 로 백업
		String qry1 = "INSERT INTO dic_contents "
				+" ( dic_id, eng , han , create_date) "
				+" SELECT 2, eng , han, '" + DateUtil.getToday() + "' FROM dic_starred" ;
		// qry1 to qry3 copy the starred, completed and quiz words into dic_contents under dic_id
		// 2, 3 and 4. Each row is stamped with today's date, which is spliced into the SQL as a
		// literal.
		String qry2 = "INSERT INTO dic_contents "
				+" ( dic_id, eng , han , create_date) "
				+" SELECT 3, eng , han, '" + DateUtil.getToday() + "' FROM dic_blocked" ;
		String qry3 = "INSERT INTO dic_contents "
				+" ( dic_id, eng , han , create_date) "
				+" SELECT 4, eng , han, '" + DateUtil.getToday() + "' FROM dic_quiz" ;

		// 2. 스타드, 완료별도 백업	-> Cursor
		String qry4 = " SELECT  eng , han, '" + DateUtil.getToday() + "' FROM dic_starred" ;
		// The third selected column is never read; only columns 0 and 1 are copied into the maps.
		String qry5 = " SELECT  eng , han, '" + DateUtil.getToday() + "' FROM dic_blocked" ;

		// Unlike the INSERTs below, these two reads are not wrapped in try, so an exception from
		// either one leaves onUpgrade.
		Cursor curStarred = db.rawQuery(qry4, null);
		Map<String, String> item = new HashMap<String, String>();
		while(curStarred.moveToNext()){
			Map<String, String> tmp = new HashMap<String, String>();
			tmp.put("eng", curStarred.getString(0));
			tmp.put("han", curStarred.getString(1));
			starredBackup.add(tmp);
		}

		Cursor curCmplt = db.rawQuery(qry5, null);
		while(curCmplt.moveToNext()){
			Map<String, String> tmp = new HashMap<String, String>();
			tmp.put("eng", curCmplt.getString(0));
			tmp.put("han", curCmplt.getString(1));
			cmpltBackup.add(tmp);
		}

		// The snapshots above are taken before the copies run, so they hold only the rows from the
		// old tables.
		try{
			db.execSQL(qry1);
		}catch (Exception e) {
			Logger.e(TAG, e.getMessage()+"");
		}

		try{
			db.execSQL(qry2);
		}catch (Exception e) {
			Logger.e(TAG, e.getMessage()+"");
		}

		try{
			db.execSQL(qry3);
		}catch (Exception e) {
			Logger.e(TAG, e.getMessage()+"");
		}

		try {
			// backupVoca only starts a thread, so onUpgrade returns without waiting for the
			// export.
			backupVoca();
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		DatabaseHelper databaseHelper = mOpenHelper;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count;

		int index;
		switch (sUriMatcher.match(uri)) {
			case DIC_CONTENTS_BY_ID:
				// The "/#" pattern guarantees digits, but a value beyond int range still makes
				// parseInt throw. The path id is matched against dic_id, so dicContents/3 deletes
				// every word in list 3, and the caller's where clause is ignored.
				index = Integer.parseInt(uri.getPathSegments().get(1));
				count = db.delete("dic_contents",
						"dic_id=" + index,
						whereArgs);
				break;
			case RECENT:
				count = db.delete("dic_recent", where,
						whereArgs);
				break;
			case DIC_BY_ID:
				index = Integer.parseInt(uri.getPathSegments().get(1));
				count = db.delete("dic",
						"_id=" + index, whereArgs);
				break;
			case DIC_QUIZ:
				count = db.delete("dic_quiz", where,
						whereArgs);
				break;

			// These three routes return early without notifyChange and report 0 when the delete
			// throws.
			case PRONUN:
				try {
					count = db.delete("dic_pronun", where, whereArgs);
				} catch (Exception e) {
					count = 0;
					e.printStackTrace();
				}
				return count;

			case EXAMPLE:
				try {
					count = db.delete("dic_example", where, whereArgs);
				} catch (Exception e) {
					count = 0;
					e.printStackTrace();
				}
				return count;
			case MEAN:
				try {
                    count = db.delete("dic_mean", where, whereArgs);
				} catch (Exception e) {
					count = 0;
					e.printStackTrace();
				}
				return count;


			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Only the routes that break out of the switch notify observers of the URI.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Only these three codes have a MIME type; any other URI, even a registered one, throws.
		switch (sUriMatcher.match(uri)) {
			case BLOCKED:
			case STARRED:
			case DIC_CONTENTS:
				return "vnd.android.cursor.dir/vnd.google.note";

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		ContentValues values;
		if (initialValues != null) {
			// Works on a copy, so the column edits below do not change the caller's object.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		Long now = Long.valueOf(System.currentTimeMillis());

		DatabaseHelper databaseHelper = mOpenHelper;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		long rowId = 0;
		Uri retVal = null;

		switch (sUriMatcher.match(uri)) {
			case DIC:
				// 같은 이름의 단어장은 지우고 새로 추가
				String dicName = DatabaseUtils.sqlEscapeString(String.valueOf(values.getAsString("dic_name")));
				DbUtils.DicDao.existDic(db, "dic_name = " + dicName + " ");
				DbUtils.DicDao.removeDic(db, "WHERE dic_name = " + dicName + " ");
				rowId = (int) db.insert("dic", null, initialValues);
				if (rowId > 0) {
					retVal = ContentUris.withAppendedId(
							DbProviderConstants.Dic.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(retVal, null);
				}
				break;
			case DIC_CONTENTS:
				rowId = DbUtils.DicContentsDao.addDicContents(db,
						values.getAsInteger("dic_id"),
						values.getAsString("eng"),
						values.getAsString("han"));
				if (rowId > 0) {
					retVal = ContentUris.withAppendedId(
							DbProviderConstants.DicContents.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(retVal, null);
				}
				break;

			case RECENT:
				rowId = DbUtils.DicRecentDao.addDicRecent(db,
						values.getAsString("dic_id"),
						values.getAsString("eng"),
						values.getAsString("han"));
				if (rowId > 0) {
					retVal = ContentUris.withAppendedId(
							DbProviderConstants.DicContents.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(retVal, null);
				}
				break;

			case BLOCKED:
				// The row id is discarded, so these two routes return null and send no change
				// notification.
				db.insert("dic_blocked", null, values);
				break;
			case STARRED:
				db.insert("dic_starred", null, values);
				break;

			case DIC_QUIZ:
				rowId = DbUtils.DicQuizDao.addDicQuiz(
						db,
						values.getAsString("dic_name"),
						values.getAsString("eng"),
						values.getAsString("han"),
						values.getAsInteger("result"));
				if (rowId > 0) {
					retVal = ContentUris.withAppendedId(
							DbProviderConstants.DicQuiz.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(retVal, null);
				}
				break;

			case QUIZ_INCORRECT:
				// 같은 단어가 있으면 삭제 후 result 를 바꿔 추가
				db.delete("dic_quiz", "eng = ?", new String[]{values.getAsString("eng")});

				values.put("result", 0);
				values.put("create_date", DateUtil.getToday());
				rowId = db.insert("dic_quiz", null, values);
				if (rowId > 0) {
					retVal = ContentUris.withAppendedId(
							DbProviderConstants.DicQuiz.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(retVal, null);

				}
				break;

			case QUIZ_CORRECT:
				// 같은 단어가 있으면 삭제 후 result 를 바꿔 추가
				db.delete("dic_quiz", "eng = ?", new String[]{values.getAsString("eng")});

				values.put("result", 1);
				values.put("create_date", DateUtil.getToday());
				rowId = db.insert("dic_quiz", null, values);
				if (rowId > 0) {
					retVal = ContentUris.withAppendedId(
							DbProviderConstants.DicQuiz.CONTENT_URI, rowId);
					getContext().getContentResolver().notifyChange(retVal, null);
				}
				break;

			case PRONUN:
				try {
					// Columns that belong to the other tables are dropped first, so the insert
					// carries only dic_pronun columns. The earlier delete on eng keeps one
					// pronunciation per word.
					values.remove("han");
					values.remove("example");
					values.remove("mean");
					db.delete("dic_pronun", "eng=?", new String[]{values.getAsString("eng")});
					db.insert("dic_pronun", null, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
				retVal = null;
				break;

			case EXAMPLE:
				try {
					// The duplicate check is on the pair (example, eng), so a word can have
					// several different examples but not the same one twice.
					db.delete("dic_example", "example = ? and eng = ?", new String[]{values.getAsString("example"), values.getAsString("eng")});
					values.put("create_date", DateUtil.getToday());
					// example 테이블에서 필요없는 컬럼들 삭제
					values.remove("pronun");
					values.remove("mean");
					values.remove("han");
					db.insert("dic_example", null, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
				retVal = null;
				break;
			case MEAN:
				try {
                    db.delete("dic_mean", "mean = ? and eng = ?", new String[]{values.getAsString("mean"), values.getAsString("eng")});
					// mean 테이블에서 필요없는 컬럼들 삭제
                    values.remove("pronun");
					values.remove("example");
					values.remove("han");
					values.put("create_date", DateUtil.getToday());
					// rowId is appended without a check, so an insert that returns -1 yields a URI
					// ending in -1. An exception leaves retVal null.
					rowId = db.insert("dic_mean", null, values);
					Uri DIC_MEAN_URI = Uri.parse("content://" + AUTHORITY + "/" + MEAN_PATH);
					retVal = ContentUris.withAppendedId(DIC_MEAN_URI, rowId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return retVal;
	}

	@Override
	public boolean onCreate() {

		mOpenHelper = new DatabaseHelper(getContext());
		// Opening the database here makes the helper's onCreate or onUpgrade run when the provider
		// starts, rather than on the first query.
		mOpenHelper.getReadableDatabase();

		return true;
	}


	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		Cursor c = null;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(NOTES_TABLE_NAME);
		DatabaseHelper databaseHelper = mOpenHelper;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		switch (sUriMatcher.match(uri)) {

			case RECENT:
				// sortOrder is appended raw after the fixed ordering, so a caller adding a key
				// passes text such as ", eng ASC".
				c = DbUtils.DicRecentDao.getDicRecentCursor(db, " ORDER BY "
						+ "create_date" + " DESC "
						+ StringUtils.defaultString(sortOrder, ""));
				break;

			case STARRED:
				c = DbUtils.DicStarredDao.getDicStarredCursor(db);
				break;

			case BLOCKED:
				c = DbUtils.DicBlockedDao.getDicBlockedCursor(db);
				break;

			case DIC:
				c = DbUtils.DicDao.getDicCursor(db, sortOrder);
				break;

			case QUIZ_INCORRECT:
				c = DbUtils.DicQuizDao.getDicQuizIncorrect(db, StringUtils
						.defaultString(sortOrder, ""));
				break;

			case DIC_CONTENTS:
				c = DbUtils.DicContentsDao.getDicContentsCursor(db,
						"1 = 1 " + StringUtils.defaultString(sortOrder, ""));
				break;
			case DIC_CONTENTS_BY_ID:
				// 전체 단어 보기용 id
				if (StringUtils.equals(uri.getPathSegments().get(1),
						"999999")) {
					c = DbUtils.DicContentsDao.getDicContentsCursor(db, "1 = 1");
				} else {
					c = DbUtils
							.DicContentsDao
							.getDicContentsCursor(
									db,
									"dic_id"
											+ "="
											+ uri.getPathSegments().get(1)
											+ " "
											+ StringUtils
											.defaultString(
													sortOrder,
													""));
				}
				break;
			case DIC_CONTENTS_BY_NAME:
				// The name segment is escaped and used in a subquery, so the words of every list
				// with that name are returned.
				c = DbUtils.DicContentsDao.getDicContentsCursor(
						db,
						"dic_id IN (SELECT _id FROM dic WHERE dic_name = "
								+ DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1))
								+ ") "
								+ StringUtils.defaultString(sortOrder, ""));
				break;

			case DIC_CONTENTS_ALL:
				// This is the only route that passes the caller's projection and selection to
				// SQLite; if the query throws, the result is null.
				try {
					c = db.query("dic_contents",
							projection, selection, selectionArgs, null, null,
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case PRONUN:
				// No cursor is built for this route, so query returns null.
				break;

			case MEAN:
				// The SQL has one placeholder, so selectionArgs must hold exactly one value: the
				// word.
				c = db.rawQuery("SELECT mean, _id FROM dic_mean WHERE eng = ?", selectionArgs);
				break;

			case EXAMPLE:
				try {
					c = db.rawQuery("SELECT example, _id, create_date FROM dic_example WHERE eng = ? ORDER BY create_date, _id", selectionArgs);
				} catch(Exception e){
					e.printStackTrace();
				}
				break;

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Registering the request URI lets a later notifyChange on that URI re-trigger observers
		// of this cursor.
		if (c != null) {
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
					  String[] whereArgs) {
		DatabaseHelper databaseHelper = mOpenHelper;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
			case NOTES:
				count = db.update(NOTES_TABLE_NAME, values, where, whereArgs);
				break;

			case NOTE_ID:
				// The id comes from the second path segment and is ANDed with the caller's clause.
				// For example, id 5 with where "x=1" gives "_id=5 AND (x=1)".
				String noteId = uri.getPathSegments().get(1);
				count = db.update(
						NOTES_TABLE_NAME,
						values,
						"_id"
								+ "="
								+ noteId
								+ (!TextUtils.isEmpty(where) ? " AND (" + where
								+ ')' : ""), whereArgs);
				break;

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/////////////////////////////////////////////////////////////

	Handler callback = new Handler(new Handler.Callback() {
		// Handler(Callback) binds to the looper of the thread that constructs the provider, so
		// both the first-creation path and the backup thread run initialzeDbIfNeeded there.
		@Override
		public boolean handleMessage(Message message) {
			MainActivity.initialzeDbIfNeeded(getContext());
			return false;
		}
	});

	// 업그레이드 전 단어장들을 엑셀 파일로 백업
	private void backupVoca() {

		// For each list, writes one .xls file named after the list into a fixed upgrade directory,
		// then signals callback.
		Runnable convertVocaRunner = new Runnable() {
			public void run() {

				Cursor cur = null;
				Cursor cur2 = null ;
				try {
					cur = DbUtils.getAllDics(getContext());
					/////////////////////////////////////////
					// sdcard/repeat/excel/backup/upgrade 디렉토리 생성 : 디렉토리가 없으면 생성
					File pathBackup = new File("sdcard/repeat/excel/backup/upgrade");
					// Files left from an earlier run are removed, so the directory ends up holding
					// only the lists exported now.
					if(pathBackup.exists() && pathBackup.isDirectory()) {
						Log.e("Existing Dir...", "sdcard/repeat/excel/backup");
						// 이전에 생성된 파일 삭제
						for (File file: pathBackup.listFiles()){
							try {
								file.delete();
							} catch (Exception e  ) {
								e.printStackTrace();
							}
						}
					} else {
						pathBackup.mkdirs();
						Log.e("Create Dir...", "sdcard/repeat/excel/backup");
					}

					while( cur.moveToNext()){
						// Column 0 of the list cursor is used as the list id and column 1 as its
						// name; the name becomes the file name as it stands.
						cur2 = DbUtils.getDicContentsByDicId(getOpenHelper().getReadableDatabase(), cur.getInt(0));

						String fileName = cur.getString(1)+".xls";

						WritableWorkbook workbook = Workbook.createWorkbook(new File("sdcard/repeat/excel/backup/upgrade/" + fileName));
						WritableSheet sheet = workbook.createSheet("Sheet1", 0);
						WritableCellFormat format = new WritableCellFormat();
						WritableCellFormat formatNew = new WritableCellFormat();

						format.setBackground(Colour.GRAY_25);
						format.setBorder(Border.ALL, BorderLineStyle.THIN);
						format.setAlignment(Alignment.CENTRE);

						formatNew.setBackground(Colour.WHITE);
						formatNew.setBorder(Border.ALL, BorderLineStyle.THIN);
						formatNew.setAlignment(Alignment.CENTRE);

						// Only the width of the first column is set; the other columns keep the
						// default width.
						sheet.setColumnView(0, 8);

						// 한 행에 eng, han, 빈 코멘트 칸을 기록
						int i=0;
						// Each word fills row i: columns 2 and 3 of the contents cursor go into
						// cells 0 and 1, and cell 2 is left blank. Every cell uses the grey
						// bordered format.
						while(cur2.moveToNext()){
							String eng = cur2.getString(2);
							String han = cur2.getString(3);
							Label labelEng		= new Label(0, i,  eng , format);
							sheet.addCell(labelEng);

							Label labelHan		= new Label(1, i,  han , format);
							sheet.addCell(labelHan);

							Label labelCmmt		= new Label(2, i,  "" , format);
							sheet.addCell(labelCmmt);
							i++;
						}

						// Each workbook is written and closed before the next list starts, so a
						// later failure leaves the earlier files complete.
						workbook.write();
						workbook.close();

					}

					cur.close();
					cur2.close();

				} catch (FileNotFoundException e) {
					try {
						cur.close();
						cur2.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// 파일관련 예외
				} catch (IOException e) {
					try {
						cur.close();
						cur2.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (WriteException e) {
					// workbook 의 addCell 로 인한 예외
					e.printStackTrace();
					try {
						cur.close();
						cur2.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				// Sent after the three caught exception types as well, so initialzeDbIfNeeded
				// still runs when an export fails with one of them.
				callback.sendEmptyMessage(0);
			}
		};
		new Thread(convertVocaRunner).start();
	}

}
