/*
 * Exposes a SQLite vocabulary database to other components through content URIs under AUTHORITY.
 * The static UriMatcher turns each URI path into an integer code. query, insert, delete and update
 * switch on that code and either run SQL directly or hand the database to the SmartVocaDaoSpace
 * DAOs, then notify the content resolver so observing cursors refresh. The nested DatabaseHelper
 * creates the tables and resets the default preferences when the database file is first created,
 * and onUpgrade tries to add one column. The helper is held in a static field set by onCreate, and
 * every provider method, plus outside callers of getOpenHelper, relies on that having happened
 * first.
 */
package com.evvovex.android.app.smartvoca_labs.module.other;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.evvovex.android.app.smartvoca_labs.misc.DateUtil;
import com.evvovex.android.app.smartvoca_labs.misc.RemoteFileDownloadUtil;
import com.evvovex.android.app.smartvoca_labs.misc.SmartVocaDaoSpace;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * Provides access to the vocabulary database: dictionaries, their words,
 * recent, blocked and starred words, quiz results and word suggestions.
 */
public class SmartVocaProvider extends ContentProvider {

	/**
	 * Tag for the DatabaseHelper log messages below.
	 */
	private static final String TAG = "NotePadProvider";

	private static final String DATABASE_NAME = "smart_voca.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file, so raising it
	 * makes onUpgrade run on existing installs.
	 */
	private static final int DATABASE_VERSION = 242;
	private static final String NOTES_TABLE_NAME = "notes";

	/**
	 * Filled once in the static block at the end; a path that matches nothing yields
	 * UriMatcher.NO_MATCH, which reaches the default branch of each switch and throws
	 * IllegalArgumentException.
	 */
	private static final UriMatcher sUriMatcher;

	private static HashMap<String, String> sNotesProjectionMap;

	private static HashMap<String, String> sLiveFolderProjectionMap;

	/**
	 * Path segments for the pronunciation, example and meaning tables, registered in the matcher;
	 * MEAN_PATH is also used to build the URI that insert returns for a new meaning.
	 */
	public static String PRONUN_PATH = "dicPronun";
	public static String EXAMPLE_PATH = "dicExample";
	public static String MEAN_PATH = "dicMean";

	public static final int NOTES = 1;
	public static final int NOTE_ID = 2;
	public static final int LIVE_FOLDER_NOTES = 3;
	public static final String AUTHORITY = "com.evvovex.android.app.smartvoca_labs.provider.SmartVoca";

	public static final String PATH_QUIZ_ALL = "all";
	public static final String PATH_QUIZ_INCORRECT = "incorrect";
	public static final String PATH_QUIZ_CORRECT = "correct";
	public static final String DIC_CONTENTS_PATH = "dicContents";

	public static final String DIC_CONTENTS_ALL_PATH = "dicContentsAll";

	/**
	 * Match codes returned by sUriMatcher; they must stay distinct because every switch below
	 * branches on them, and the numbering does not follow declaration order.
	 */
	public static final int DIC = 10;
	public static final int DIC_BY_ID = 11;
	public static final int DIC_QUIZ = 12;

	public static final int QUIZ_INCORRECT = 13;

	public static final int QUIZ_CORRECT = 14;

	public static final int QUIZ_ALL = 15;

	public static final int DIC_CONTENTS = 6;
	public static final int DIC_CONTENTS_BY_ID = 7;
	public static final int DIC_CONTENTS_BY_NAME = 8;
	public static final int RECENT = 9;
	public static final int STARRED = 5;
	public static final int BLOCKED = 4;

	public static final int PRONUN = 16;

	public static final int EXAMPLE = 17;

	public static final int MEAN = 18;

	public static final int DIC_CONTENTS_ALL = 19;

	/**
	 * Static, so all provider instances and getOpenHelper callers share one helper and its open
	 * connection; it stays null until onCreate runs.
	 */
	private static DatabaseHelper mOpenHelper;

	/**
	 * Returns null if called before the provider's onCreate has run.
	 */
	public static DatabaseHelper getOpenHelper() {
		return mOpenHelper;
	}

	@Override
	public boolean onCreate() {

		mOpenHelper = new DatabaseHelper(getContext());
		// Opening the database here makes the helper's onCreate or onUpgrade run when the provider
		// starts instead of on the first query.
		mOpenHelper.getReadableDatabase();

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(NOTES_TABLE_NAME);

		Cursor c = null;

		// Open the database object in "read" mode.
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Each branch yields the cursor that is registered for change notification after the
		// switch.
		switch (sUriMatcher.match(uri)) {

		case BLOCKED:
			c = SmartVocaDaoSpace.DicBlockedDao
					.getDicBlockedCursor(db);
			break;

		case STARRED:
			c = SmartVocaDaoSpace.DicStarredDao
					.getDicStarredCursor(db);
			break;

		// The matcher only sends an all-digit second segment here, e.g. dicContents/3, and segment
		// 1 is that dictionary id.
		case DIC_CONTENTS_BY_ID:

			// "999999" selects the words of all dictionaries
			if (StringUtils.equals(uri.getPathSegments().get(1), "999999")) {
				c = SmartVocaDaoSpace.DicContentsDao.getDicContentsCursor(db,
						"1 = 1");
			} else {
				// sortOrder is appended as raw text after the filter, so a uri dicContents/3 with
				// sortOrder "ORDER BY eng" passes "dic_id=3 ORDER BY eng", and a null sortOrder
				// passes "dic_id=3 ".
				c = SmartVocaDaoSpace.DicContentsDao.getDicContentsCursor(db, "dic_id="
						+ uri.getPathSegments().get(1) + " "
						+ StringUtils.defaultString(sortOrder, ""));
			}
			break;
		case DIC_CONTENTS:
			// "1 = 1" is a condition that is always true, so any sortOrder text can follow it
			// unchanged.
			c = SmartVocaDaoSpace.DicContentsDao.getDicContentsCursor(db,
					"1 = 1 " + StringUtils.defaultString(sortOrder, ""));
			break;

		case DIC_CONTENTS_BY_NAME:

			// sqlEscapeString wraps the name in single quotes and doubles inner quotes, so Tom's
			// becomes 'Tom''s'; the subquery selects every dictionary id carrying that name.
			c = SmartVocaDaoSpace.DicContentsDao.getDicContentsCursor(db, "dic_id IN (SELECT _id FROM dic WHERE dic_name = "
					+ DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)) + ") "
					+ StringUtils.defaultString(sortOrder, ""));

			break;

		case RECENT:
			// defaultString on a non-null literal returns it as is, so the newest-first ordering
			// always comes first and a null sortOrder adds nothing.
			c = SmartVocaDaoSpace.DicRecentDao
					.getDicRecentCursor(db,StringUtils.defaultString(" ORDER BY create_date DESC ", "")+ StringUtils.defaultString(sortOrder, ""));
			break;

		case DIC:
			// sortOrder is passed unchanged and may be null.
			c = SmartVocaDaoSpace.DicDao.getDicCursor(db, sortOrder);
			break;

		case QUIZ_INCORRECT:
			// Here sortOrder carries a time value handed to the DAO rather than an ordering; null
			// becomes an empty string.
			String time = StringUtils.defaultString(sortOrder, "");
			c = SmartVocaDaoSpace.DicQuizDao.getDicQuizIncorrect(db, time);

			break;

		case PRONUN:
			// selectionArgs supplies the word bound to the single placeholder; projection,
			// selection and sortOrder are not used in this branch or in EXAMPLE and MEAN.
			String queryPronun = "SELECT pronun, _id FROM dic_pronun WHERE eng = ?";
			c = db.rawQuery(queryPronun, selectionArgs);
			break;

		case EXAMPLE:
			try {
				String queryExample = "SELECT example, _id FROM dic_example WHERE eng = ?";
				c = db.rawQuery(queryExample, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case MEAN:
			String queryMean = "SELECT mean, _id FROM dic_mean WHERE eng = ?";
			c = db.rawQuery(queryMean, selectionArgs);

			break;

		case DIC_CONTENTS_ALL: 

			try {
				
				String table = "dic_contents";

				// The only branch that honours the caller's projection and selection; sortOrder is
				// not passed on.
				c = db.query(table, projection, selection, selectionArgs, null,
						null, null);

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Tells the Cursor what URI to watch, so it knows when its source data
		// changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		/**
		 * Chooses the MIME type based on the incoming URI pattern
		 */
		switch (sUriMatcher.match(uri)) {

		case BLOCKED:
		case STARRED:
		case DIC_CONTENTS:
			// Only these three codes have a type; every other URI throws, including ones that
			// query and insert accept.
			return "vnd.android.cursor.dir/vnd.google.note";

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		ContentValues values;

		if (initialValues != null) {
			// Working on a copy keeps the puts and removes below from changing the caller's
			// ContentValues.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// Gets the current system time in milliseconds
		Long now = Long.valueOf(System.currentTimeMillis());

		// Calls the database helper object to return a SQLite database object.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		Uri retVal = null;

		long rowId = 0;

		switch (sUriMatcher.match(uri)) {

		case BLOCKED:
			// No URI is built for this branch or STARRED, PRONUN and EXAMPLE, so insert returns
			// null for them.
			db.insert("dic_blocked", null, values);
			break;

		case STARRED:
			db.insert("dic_starred", null, values);
			break;

		case DIC:

			// check if same exist. If same exist, clear old one before. 
			String dicName = StringUtils.replace(values.getAsString("dic_name"), "'", "''");
			SmartVocaDaoSpace.DicDao.existDic(db, "dic_name = '" + dicName + "' ");
			// remove existed dictionary
			SmartVocaDaoSpace.DicDao.removeDic(db, "WHERE dic_name = '" + dicName +"' ");
			
			rowId = (int) db.insert("dic", null, initialValues);
			// SQLiteDatabase.insert returns -1 on failure, so the positive check skips both the
			// URI and the notification.
			if (rowId > 0) {
				retVal = ContentUris.withAppendedId(SmartVoca.Dic.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(retVal, null);
			}
			break;

		case DIC_QUIZ:
			
			// The DAO receives the fields individually; any other keys in values are not stored by
			// this branch.
			rowId = SmartVocaDaoSpace.DicQuizDao.addDicQuiz(db, 
					values.getAsString("dic_name"), 
					values.getAsString("eng"), 
					values.getAsString("han"), 
					values.getAsInteger("result"));
			
			if (rowId > 0) {
				retVal = ContentUris.withAppendedId(SmartVoca.DicQuiz.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(retVal, null);
			}
			break;
			
		case QUIZ_INCORRECT:
			// Deleting by eng alone, whatever dic_name is, leaves only the newest result row per
			// word after the insert below.
			db.delete("dic_quiz", "eng = ?", new String[] { values.getAsString("eng")});
			 
			// 0 marks this word as answered incorrectly; QUIZ_CORRECT stores 1 the same way.
			values.put("result", 0);
			values.put("create_date", DateUtil.getToday());
			rowId = db.insert("dic_quiz", null, values);
			
			if (rowId > 0) {
				retVal = ContentUris.withAppendedId(SmartVoca.DicQuiz.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(retVal, null);
			}
			break;		
				
		case QUIZ_CORRECT:
			db.delete("dic_quiz", "eng = ?", new String[] { values.getAsString("eng")});
			values.put("result", 1);
			values.put("create_date", DateUtil.getToday());
			rowId = db.insert("dic_quiz", null, values);
			
			if (rowId > 0) {
				retVal = ContentUris.withAppendedId(SmartVoca.DicQuiz.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(retVal, null);
			}
			break;			
					
		case DIC_CONTENTS:
			
			// The row id from the DAO decides, as in the other branches, whether a URI is returned
			// and observers are notified.
			rowId = SmartVocaDaoSpace.DicContentsDao.addDicContents(db,
					values.getAsInteger("dic_id"),
					values.getAsString("eng"),
					values.getAsString("han"));
			
			if (rowId > 0) {
				retVal = ContentUris.withAppendedId(SmartVoca.DicContents.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(retVal, null);
			}
			break;

		case RECENT:

			rowId = SmartVocaDaoSpace.DicRecentDao.addDicRecent(db,
					values.getAsString("dic_id"),
					values.getAsString("eng"),
					values.getAsString("han"));
			if (rowId > 0) {
				// The returned URI is built on the DicContents content URI with the new recent-row
				// id.
				retVal = ContentUris.withAppendedId(SmartVoca.DicContents.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(retVal, null);
			}
			break;
		
		case PRONUN:
			// add 
			try {
				// remove extra data
				values.remove("han");
				values.remove("example");
				values.remove("mean");
				
				// Removing the word's earlier rows first keeps one pronunciation row per word.
				db.delete("dic_pronun",
						"eng=?",				
						 new String[] {values.getAsString("eng")}); 
				
				db.insert("dic_pronun", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case EXAMPLE:
			// add 
			try {			
				// The delete matches both example and eng, so only an identical pair is replaced
				// and different examples for the same word accumulate.
				db.delete("dic_example", 
						"example = ? and eng = ?",	
						 new String[] {values.getAsString("example"),
					values.getAsString("eng")}); 
						 
				values.put("create_date", DateUtil.getToday());
				// remove extra data
				values.remove("pronun");
				values.remove("mean");
				values.remove("han");
				
				db.insert("dic_example", null, values);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MEAN:
			// add 
			try {			
				// As with examples, only an identical meaning for the same word is replaced.
				db.delete("dic_mean", 
						"mean = ? and eng = ?",	
						 new String[] {values.getAsString("mean"),
					values.getAsString("eng")}); 
				
				// remove extra data
				values.remove("pronun");
				values.remove("example");
				values.remove("han");
				
				values.put("create_date", DateUtil.getToday());
				long meanId = db.insert("dic_mean", null, values);
				Uri DIC_MEAN_URI = Uri.parse("content://" + AUTHORITY + "/" + SmartVocaProvider.MEAN_PATH);
				retVal = ContentUris.withAppendedId(DIC_MEAN_URI, meanId);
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
	public int delete(Uri uri, String where, String[] whereArgs) {

		int _id;
		// Opens the database object in "write" mode.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count;

		// Does the delete based on the incoming URI pattern.
		switch (sUriMatcher.match(uri)) {

		case RECENT:

			// SQLite deletes every row of the table when where is null; the same holds for
			// DIC_QUIZ, PRONUN, EXAMPLE and MEAN.
			count = db.delete(
					"dic_recent", // The database
					// table name
					where, whereArgs);
			break;			
		
		case DIC_BY_ID:

			// The matcher guarantees digits, but a value above Integer.MAX_VALUE makes parseInt
			// throw NumberFormatException.
			_id = Integer.parseInt(uri.getPathSegments().get(
					1));

			count = db.delete("dic", "_id="
					+ _id, whereArgs);

			break;

		case DIC_QUIZ:

			count = db.delete("dic_quiz", where, whereArgs);

			break;

		case DIC_CONTENTS_BY_ID:

			_id = Integer.parseInt(uri.getPathSegments().get(
					1));

			// The id selects by dic_id, so this removes every word of that dictionary rather than
			// one row.
			count = db.delete("dic_contents",
					"dic_id=" + _id, whereArgs);

			break;
			
		case PRONUN:

			try {
				count = db.delete("dic_pronun", where, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
				count = 0;
			}

			// These three branches return directly and so skip the notifyChange after the switch;
			// a failed delete is reported as 0 rows.
			return count;

		case EXAMPLE:

			try {
				count = db.delete("dic_example", where,
						whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
				count = 0;
			}

			return count;

		case MEAN:

			try {
				count = db.delete("dic_mean", where,
						whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
				count = 0;
			}

			return count;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		/*
		 * Gets a handle to the content resolver
		 * 
		 */
		getContext().getContentResolver()
		/*
		 * Notifies observers registered against this provider that the data
		 * changed.
		 */
		.notifyChange(uri,
				null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;

		switch (sUriMatcher.match(uri)) {
		case NOTES:
			count = db.update(NOTES_TABLE_NAME, values, where, whereArgs);
			break;

		case NOTE_ID:
			String noteId = uri.getPathSegments().get(1);

			/*
			 * Starts creating the final WHERE clause by restricting it to the
			 * incoming note ID.
			 */
			count = db.update(NOTES_TABLE_NAME, values, "_id" + "=" + noteId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;

		default:
			// If the incoming pattern is invalid, throws an exception.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		/*
		 * Gets a handle to the content resolver object for the current context,
		 * and notifies it that the incoming URI changed. The object passes this
		 * along to the resolver framework, and observers that have registered
		 * themselves for the provider are notified.
		 */
		getContext().getContentResolver().notifyChange(uri, null);

		// Returns the number of rows updated.
		return count;
	}

	/**
	 * Public and static so getOpenHelper can hand it out; its constructor is package-private, so
	 * only this package creates it.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Static and overwritten by each new helper; onCreate reads it to reach the default
		 * preferences.
		 */
		private static Context mContext;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

			mContext = context;

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			mContext.getResources();

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor edit = pref.edit();
			// The stored strings become the key names used below; with nothing stored, the
			// defaults "iscreated", "isupdated" and "isupgraded" are used as keys.
			String SHARED_PREF_KEY_ISCREATED = pref.getString("shared_pref_key_iscreated", "iscreated");
			String SHARED_PREF_KEY_ISUPDATED = pref.getString("shared_pref_key_isupdated", "isupdated");
			String SHARED_PREF_KEY_ISUPGRADED = pref.getString("shared_pref_key_isupgraded", "isupgraded");

			// clear wipes every default preference, so only the values put after it remain once
			// commit runs.
			edit.clear();
			edit.putInt("SelectedVoca", 0);
			edit.putBoolean("showblocked", true);

			edit.putBoolean("blindmode", false);

			edit.putString("theme", "0");

			edit.putBoolean("continue", true);
			edit.putBoolean("repeat", true);
			edit.putBoolean("speak_target", true);

			edit.putString("source_lang",
					RemoteFileDownloadUtil.sl);
			edit.putString("target_lang",
					RemoteFileDownloadUtil.tl);

			edit.putBoolean("animation", false);
			edit.putString("interval", "2500");
			edit.putString("interval_word", "3000");
			// This second put for SelectedVoca replaces the 0 set earlier, so the committed value
			// is 1.
			edit.putInt("SelectedVoca", 1);
			edit.putInt("lastDicId", 0);
			edit.putString("orientation", "2");

			edit.putString("fontsizeSource","20");
			edit.putString("fontsizeTarget","15");
			edit.putString("fontsizeExample","11");
			edit.putString("fontsizePronun","11");
			edit.putString("fontsizeQuizSource","20");
			edit.putString("fontsizeQuizTarget","11");

			edit.putBoolean(SHARED_PREF_KEY_ISCREATED, true);
			edit.putBoolean(SHARED_PREF_KEY_ISUPDATED, false);
			edit.putBoolean(SHARED_PREF_KEY_ISUPGRADED, false);
			// commit writes synchronously, so the preferences are in place before the tables are
			// created.
			edit.commit();

			// create dic table
			try {

				// Each table is created in its own try so one failure is logged and the remaining
				// tables are still attempted.
				String CREATE_TABLE_QUERY = "CREATE TABLE dic(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_name TEXT, desc TEXT, fixed VARCHAR(1), serverId INTEGER );";

				db.execSQL(CREATE_TABLE_QUERY);

			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

			// create dic_contents table
			try {

				// SQLite does not enforce the VARCHAR length, so longer create_date strings are
				// still stored.
				String CREATE_TABLE_QUERY = "CREATE TABLE dic_contents(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_id INTEGER, eng TEXT, han TEXT, create_date VARCHAR(17));";
				
				db.execSQL(CREATE_TABLE_QUERY);

			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

			// create dic_recent table
			try {

				String CREATE_TABLE_QUERY = "CREATE TABLE dic_recent(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_id INTEGER, eng TEXT, han TEXT, create_date VARCHAR(17));";

				db.execSQL(CREATE_TABLE_QUERY);

			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

			// create dic_blocked table
			try {

				String CREATE_TABLE_QUERY = "CREATE TABLE dic_blocked(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_id INTEGER, eng TEXT, han TEXT, create_date VARCHAR(17));";

				db.execSQL(CREATE_TABLE_QUERY);

			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

			//create dic_starred
			try {

				String CREATE_TABLE_QUERY = "CREATE TABLE dic_starred(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_id INTEGER, eng TEXT, han TEXT, create_date VARCHAR(17));";

				db.execSQL(CREATE_TABLE_QUERY);

			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

			// create dic_quiz table
			try {

				String CREATE_TABLE_QUERY = "CREATE TABLE dic_quiz(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_name TEXT, eng TEXT, han TEXT, result INT, create_date VARCHAR(17));";

				db.execSQL(CREATE_TABLE_QUERY);

			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

			// create dic_pronun table
			try {

				String CREATE_TABLE_QUERY = "CREATE TABLE dic_pronun(_id INTEGER PRIMARY KEY AUTOINCREMENT, eng TEXT, pronun TEXT, create_date VARCHAR(17));";

				db.execSQL(CREATE_TABLE_QUERY);

			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

			// create dic_mean table
			try {

				String CREATE_TABLE_QUERY = "CREATE TABLE dic_mean(_id INTEGER PRIMARY KEY AUTOINCREMENT, eng TEXT, mean TEXT, create_date VARCHAR(17));";

				db.execSQL(CREATE_TABLE_QUERY);

			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

			// create dic_example table
			try {

				// mean_id is set only if the caller's values for an EXAMPLE insert include it.
				String CREATE_TABLE_QUERY = "CREATE TABLE dic_example(_id INTEGER PRIMARY KEY AUTOINCREMENT, mean_id INTEGER, eng TEXT, example TEXT, create_date VARCHAR(17));";

				db.execSQL(CREATE_TABLE_QUERY);

			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");

			try {
				// Databases created by onCreate already have serverId, so on them this ALTER
				// throws and is only logged, letting the upgrade finish.
				db.execSQL("ALTER TABLE dic add column serverId INTEGER;");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

		}
	}

	/*
	 * A block that instantiates and sets static objects
	 */
	static {

		/*
		 * Creates and initializes the URI matcher
		 */
		// Create a new instance
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, "blocked", BLOCKED);
		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, "starred", STARRED);
		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, "recent", RECENT);
		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, "dicQuiz", DIC_QUIZ);
		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, "dicQuiz/"
				+ SmartVocaProvider.PATH_QUIZ_INCORRECT, QUIZ_INCORRECT);
		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, "dicQuiz/"
				+ SmartVocaProvider.PATH_QUIZ_CORRECT, QUIZ_CORRECT);
		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, "dicQuiz/"
				+ SmartVocaProvider.PATH_QUIZ_ALL, QUIZ_ALL);
		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, "dic", DIC);
		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, "dic/#", DIC_BY_ID);
		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, SmartVocaProvider.DIC_CONTENTS_PATH,
				DIC_CONTENTS);
		// UriMatcher tries patterns in the order added, so an all-digit segment is caught by "/#"
		// first and only other names reach DIC_CONTENTS_BY_NAME.
		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, SmartVocaProvider.DIC_CONTENTS_PATH
				+ "/#", DIC_CONTENTS_BY_ID);
		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, SmartVocaProvider.DIC_CONTENTS_PATH
				+ "/*", DIC_CONTENTS_BY_NAME);

		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, SmartVocaProvider.PRONUN_PATH,
				PRONUN);
		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, SmartVocaProvider.EXAMPLE_PATH,
				EXAMPLE);
		sUriMatcher.addURI(SmartVocaProvider.AUTHORITY, SmartVocaProvider.MEAN_PATH,
				MEAN);
		// The only registration that uses the shorter unqualified AUTHORITY name; it resolves to
		// the same constant.
		sUriMatcher.addURI(AUTHORITY, DIC_CONTENTS_ALL_PATH,
				DIC_CONTENTS_ALL);

		// Creates and initializes a projection map that returns all columns
		sNotesProjectionMap = new HashMap<String, String>();
		sNotesProjectionMap.put("_id", "_id");
		sNotesProjectionMap.put("title", "title");
		sNotesProjectionMap.put("note", "note");
		sNotesProjectionMap.put("created", "created");
		sNotesProjectionMap.put("modified", "modified");

		// Maps "_id" to "_id AS _id" and "name" to "title AS name" for a live folder
		sLiveFolderProjectionMap = new HashMap<String, String>();
		sLiveFolderProjectionMap.put("_id", "_id AS _id");

		sLiveFolderProjectionMap.put("name", "title AS name");

	}
}
