/*
 * Data access for a vocabulary app's SQLite store: word books (dic), the folders that hold them
 * (dic_group), their words (dic_contents), and side tables for recent plays, blocked and starred
 * words, quiz results, pronunciations, meanings and a word list for suggestions. The top-level
 * static helpers fetch the database from DbProvider.getOpenHelper() on each call, while the nested
 * DAO classes act on a SQLiteDatabase the caller passes in, often building SQL through GoingBatis.
 * Books point at folders through dic.group_id and words at books through dic_contents.dic_id, so
 * folder rows should exist before books and books before words; deleteWrongItems prunes rows whose
 * parent is gone. Returned cursors belong to the caller to close, and many methods catch and log
 * errors, returning null, 0 or -1 instead.
 */
package com.zalnevia.app.wordplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.DateUtil;
import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.WhereArgs;
import com.zalnevia.app.wordplus.consts.GeneralConsts;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members. The top-level helpers reach the database through the shared open
 * helper on every call, so they need no handle; the nested classes take the handle as their first
 * argument.
 */
public class DbUtils {

	/**
	 * Log tag for the top-level helpers; each nested class keeps its own TAG field.
	 */
	public static final String TAG = "SmartVocaDaoSpace";


	
	/**
	 * Returns every word of book dicId with two extra columns. starred holds the word itself when
	 * the same eng also sits in word book 2, and blocked when it sits in word book 3; otherwise
	 * each is null. Example: book 5 holds apple, and apple is also in book 2, so the row reads
	 * apple, its meaning, its _id, 5, "apple", null. A word stored twice in book 2 comes back as
	 * two rows, because the LEFT JOIN matches each copy.
	 */
	public static Cursor getDicContentsWithStarBlockCursor( SQLiteDatabase pDB, int dicId, String orderBy) {
		Cursor retVal = null;
		
		String query =  " " +
		" SELECT A.eng AS eng, A.han as han, A._id AS _id, A.dic_id AS dic_id, STAR.eng AS starred, BLOCK.eng AS blocked ";
		query += " FROM (SELECT * ";
		query += " FROM dic_contents WHERE dic_id=? ) A ";
		query += " LEFT JOIN (select eng from dic_contents where dic_id= ? ) STAR ON A.eng = STAR.eng ";		
		query += " LEFT JOIN (select eng from dic_contents where dic_id= ? ) BLOCK ON A.eng = BLOCK.eng ";		
		// orderBy is pasted in unchanged, so it must be a whole clause such as "ORDER BY eng", or
		// an empty string for no ordering.
		query += " " + orderBy; 
				
		try {
			// The three placeholders are filled in the order they appear in the text: dicId for
			// the main set, then "2" for the STAR join and "3" for the BLOCK join. On any failure
			// the query and message are logged and null is returned, so callers must check for
			// null.
			retVal = pDB.rawQuery( query, new String[] {dicId + "", "2", "3"} );
		} catch (Exception e) {
			Log.e( TAG, query);
			Log.e( TAG, e.getMessage()+"");
		}
		
		return retVal;
	}
	
	/**
	 * Same as getDicContentsWithStarBlockCursor, with one more column, pronun, taken from
	 * dic_pronun by matching eng. The result has one row per matching pronunciation, so a word
	 * with two dic_pronun rows shows up twice; a word with none gets a null pronun.
	 */
	public static Cursor getDicContentsWithStarBlockPhoneticCursor( SQLiteDatabase pDB, int dicId, String orderBy) {
		Cursor retVal = null;
		
		String query =  " " +
		" SELECT A.eng AS eng, A.han as han, A._id AS _id, A.dic_id AS dic_id, STAR.eng AS starred, BLOCK.eng AS blocked, PRONUN.pronun AS pronun ";
		query += " FROM (SELECT * ";
		query += " FROM dic_contents WHERE dic_id=? ) A ";
		query += " LEFT JOIN (select eng from dic_contents where dic_id= ? ) STAR ON A.eng = STAR.eng ";		
		query += " LEFT JOIN (select eng from dic_contents where dic_id= ? ) BLOCK ON A.eng = BLOCK.eng ";		
		query += " LEFT JOIN dic_pronun PRONUN ON A.eng = PRONUN.eng ";		
		query += " " + orderBy; 
				
		try {
			retVal = pDB.rawQuery( query, new String[] {dicId + "", "2", "3"} );
		} catch (Exception e) {
			Log.e( TAG, query);
			Log.e( TAG, e.getMessage()+"");
		}
		
		return retVal;
	}	
	
	/**
	 * Returns the rows of one word book, or of a reserved list when dicId is one of the reserved
	 * ids. The recent lists read dic_recent instead of dic_contents; both tables have the columns
	 * _id, dic_id, eng, han and create_date, so a caller that reads by column name works for
	 * either. Returns null if the query throws.
	 */
	public static Cursor getDicContentsByDicId( SQLiteDatabase pDB, long dicId) {
		Cursor retVal = null;
		
		String query =  " SELECT * FROM dic_contents WHERE dic_id = ?";
		String[] args = new String[] {dicId + ""};
		// The lists the player's and quiz's menus pick by their reserved ids (see
		// PrefKeyConsts.getSelectedVocaName): starred, learned and missed quiz words are the word
		// books 2, 3 and 4; the recent words are the last ones played (a row a word, its newest
		// play), the failed ones those of them not learned yet.
		if( dicId == 99997 || dicId == 99998 || dicId == 99996 ) {
			// Only the bound id changes here; the query stays the plain dic_contents select.
			// Example: 99997 binds GeneralConsts.DIC_ID_STAR.
			args[0] = (dicId == 99997 ? GeneralConsts.DIC_ID_STAR : dicId == 99998 ? GeneralConsts.DIC_ID_COMPLETED : GeneralConsts.DIC_ID_QUIZ) + "";
		} else if( dicId == 99995 ) {
			// The subquery keeps, for each eng, the row with the highest _id. Under AUTOINCREMENT
			// that is the most recent insert. Example: rows (1, apple), (2, pear), (3, apple) keep
			// 2 and 3. The survivors are then sorted by create_date, newest first, and capped at
			// RECENT_VOCA_LIMIT rows.
			query = " SELECT * FROM dic_recent WHERE _id IN (SELECT MAX(_id) FROM dic_recent GROUP BY eng)"
					+ " ORDER BY create_date DESC LIMIT ?";
			args[0] = PrefKeyConsts.RECENT_VOCA_LIMIT + "";
		} else if( dicId == 99999 ) {
			query = " SELECT * FROM dic_recent WHERE _id IN (SELECT MAX(_id) FROM dic_recent GROUP BY eng)"
					+ " AND eng NOT IN (SELECT eng FROM dic_contents WHERE dic_id = ?)"
					+ " ORDER BY create_date DESC LIMIT ?";
			// Two values, bound in text order: the completed book's id feeds the NOT IN subquery,
			// and the limit feeds LIMIT.
			args = new String[] {GeneralConsts.DIC_ID_COMPLETED + "", PrefKeyConsts.RECENT_VOCA_LIMIT + ""};
		}
		
		try {
			retVal = pDB.rawQuery( query , args );
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");
		}
		
		return retVal;
	}
	
	/**
	 * Runs three deletes in order. The first removes words whose book is gone. The second removes
	 * books whose folder is gone. The third removes words whose book has no existing folder, which
	 * covers the words of the books the second step has just deleted. No transaction wraps them,
	 * so if one throws, the later ones are skipped while the earlier ones stay applied.
	 */
	public static void deleteWrongItems( SQLiteDatabase pDB) {
		try {
			pDB.execSQL("delete from dic_contents where dic_id   not in (select _id from dic)");
			pDB.execSQL("delete from dic " +
					 "\t\t  where group_id not in (select _id from dic_group)");
			pDB.execSQL("delete from dic_contents where dic_id not in (select _id from dic where group_id in (select _id from dic_group))");
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");
		}
	}
	
	/**
	 * Searches every book for rows where either condition built by GoingBatis.quoteLike holds, one
	 * against eng and one against han, and adds the book's name from dic. STAR and BLOCK match
	 * words in books 2 and 3. The starred and blocked columns have no alias, so read them by
	 * position: 0 eng, 1 han, 2 _id, 3 dic_id, 4 starred, 5 blocked, 6 dic_name.
	 */
	public static Cursor getDicContentsWithStarBlockCursor( SQLiteDatabase pDB, String eng) {
		Cursor retVal = null;
		
		String query =  " " +
		" SELECT A.eng , A.han "
		+ ", A._id, A.dic_id, STAR.eng , BLOCK.eng , DIC.dic_name ";
		query += " FROM dic_contents A ";
		query += " LEFT JOIN dic_contents STAR ON STAR.dic_id=2 AND A.eng = STAR.eng ";
		query += " LEFT JOIN dic_contents BLOCK ON BLOCK.dic_id=3 AND A.eng = BLOCK.eng ";
		query += " LEFT JOIN dic DIC ON A.dic_id = DIC._id ";
		query += " WHERE " + GoingBatis.quoteLike( eng, "A.eng" ) + " OR " + GoingBatis.quoteLike( eng, "A.han" ); 
				
		// Debug output is switched on just to log this query, then switched off. Afterwards it
		// stays off, even if it was on before the call.
		Logger.debug = true;
		Logger.e( TAG, query);
		Logger.debug = false;
		try {
			retVal = pDB.rawQuery( query , null );
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");
		}
		
		return retVal;
	}
	
	/**
	 * Inserts one book named, and described, with the default_group string. group_id is not set,
	 * so it takes the column default of 1, and hidden takes 'N'. Failures are only logged.
	 */
	public static void addDefaultDic( Context context ) {
		try {
			ContentValues cv = new ContentValues();
			
			cv.put("dic_name"   , context.getString( R.string.default_group ) );
			cv.put("desc"   , context.getString( R.string.default_group ) );
			
			DbProvider.getOpenHelper().getWritableDatabase().insert( "dic", null, cv );
		} catch(Exception e) {
			Logger.e( TAG, e.getMessage()+"");
		}
	}
	

	/**
	 * Puts a made-up row first, with _id -1 and the name 'New Folder', ahead of the real folders,
	 * so a picker can offer a "create" choice that callers detect by the -1 id. Unlike
	 * selectFolders, hidden folders are not filtered out here.
	 */
	public static Cursor selectFoldersWithNew( Context context ) {
		
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		String where = "";
		Cursor c = db.rawQuery( " SELECT -1 AS _id, 'New Folder' AS group_name "
							  + " UNION ALL SELECT _id, group_name FROM dic_group " + where
				, null );
		
		return c;
	}
	
	
	/**
	 * When the hidden-flag preference is exactly "N", only folders marked hidden = 'N' are
	 * returned. Any other value, null included, returns every folder, because TextUtils.equals
	 * treats null without throwing.
	 */
	public static Cursor selectFolders( Context context ) {
		
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		String where = "";
		
		if( TextUtils.equals( PrefKeyConsts.getHiddenFlag( context ), "N" ) ) {
			where = "WHERE hidden = 'N' ";
		}
		
		Cursor c = db.rawQuery( "SELECT _id, group_name FROM dic_group " + where
				, null );
		
		return c;
	}
	

	/**
	 * Returns the pronun of the first dic_pronun row for the word, or "" when there is none; a
	 * stored NULL comes back as null. The cursor is closed here, unlike the cursor-returning
	 * helpers.
	 */
	public static String getPronun( String word ) {
		
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		Cursor c = db.rawQuery( "SELECT pronun FROM dic_pronun where eng = ?" 
				, new String[] { word });
		String retval = "";
		if( c.moveToNext() ) {
			retval = c.getString( 0 );
		}
		c.close();
		return retval;
	}
	
	
	/**
	 * Books counterpart of selectFolders: the same hidden-flag rule is applied to dic.hidden, and
	 * the result holds only _id and dic_name.
	 */
	public static Cursor selectDics(  Context context ) {
		
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		String where = "";
		
		if( TextUtils.equals( PrefKeyConsts.getHiddenFlag( context ), "N" ) ) {
			where = "WHERE hidden = 'N' ";
		}
		
		Cursor c = db.rawQuery( "SELECT _id, dic_name FROM dic " + where
				, null );
		
		return c;
	}
	
	

	/**
	 * Every book's _id and dic_name, with no hidden-flag filter.
	 */
	public static Cursor getAllDics( Context context ) {
		
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		
		String where = "";
		Cursor c = db.rawQuery( "SELECT _id, dic_name FROM dic " + where
				, null );
		
		return c;
	}
	
	
	/**
	 * Inserts a folder named, and described, with the default_group string. In a fresh, never-used
	 * dic_group table this first row gets _id 1 from AUTOINCREMENT, which is the value
	 * dic.group_id defaults to.
	 */
	public static void addDefaultGroup( Context context ) {
		try {
			ContentValues cv = new ContentValues();
			
			cv.put("group_name"   , context.getString( R.string.default_group ) );
			cv.put("description"   , context.getString( R.string.default_group ) );
			
			DbProvider.getOpenHelper().getWritableDatabase().insert( "dic_group", null, cv );
		} catch(Exception e) {
			Logger.e( TAG, e.getMessage()+"");
		}
	}
	
	/**
	 * 모든 테이블을 생성한다.
	 */
	public static void createTables( Context ctx, SQLiteDatabase db ) {
		createTables(db);
	}
	/**
	 * Each CREATE TABLE runs in its own try block. Without IF NOT EXISTS, an existing table makes
	 * its statement throw; the error is logged and the next table is still tried. Calling this on
	 * an existing database therefore adds only the missing tables and leaves existing ones and
	 * their rows alone.
	 */
	public static void createTables( SQLiteDatabase db ) {
		
		
		try {
			// Books: group_id defaults to folder 1, hidden and favorite to 'N', and create_date is
			// filled in by SQLite when the row is inserted.
			db.execSQL("CREATE TABLE dic" +
					"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"group_id INTEGER DEFAULT (1), " +
					"dic_name TEXT, " +
					"desc TEXT, " +
					"fixed VARCHAR(1), " +
					"serverId INTEGER, " +
					"hidden CHAR(1) DEFAULT ('N'), " +
					"favorite CHAR(1) DEFAULT ('N'), " +
					"create_date TIMESTAMP DEFAULT (CURRENT_TIMESTAMP)" +
					");");
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");	
		}
		
		try {
			// One row per word per book; the same eng may sit in several books. create_date holds
			// the text from DateUtil.getToday().
			db.execSQL("CREATE TABLE dic_contents" +
						"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"dic_id INTEGER, " +
						"eng TEXT, " +
						"han TEXT, " +
						"create_date VARCHAR(17)" +
						");");
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");	
		}

		try {
			// Same columns as dic_contents; that shared shape lets getDicContentsByDicId hand back
			// either table's rows.
			db.execSQL("CREATE TABLE dic_recent" +
						"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"dic_id INTEGER, " +
						"eng TEXT, " +
						"han TEXT, " +
						"create_date VARCHAR(17)" +
						");");
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");	
		}	
		
		try {
			// Separate store of blocked words, with the same columns as dic_contents.
			// getRandomWord and getDicCursorWithStat match it by eng only.
			db.execSQL("CREATE TABLE dic_blocked" +
						"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"dic_id INTEGER, " +
						"eng TEXT, " +
						"han TEXT, " +
						"create_date VARCHAR(17)" +
						");");
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");	
		}	
		
		try {
			// Separate store of starred words, read by
			// DicContentsDao.getDicContentsJoinWithStarBlockCursor.
			db.execSQL("CREATE TABLE dic_starred" +
						"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"dic_id INTEGER, " +
						"eng TEXT, " +
						"han TEXT, " +
						"create_date VARCHAR(17)" +
						");");
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");	
		}

		try {
			// Quiz answers hold the book's name, not its id. getDicQuizIncorrect treats a result
			// of 0 as a wrong answer.
			db.execSQL("CREATE TABLE dic_quiz" +
						"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"dic_name TEXT, " +
						"eng TEXT, " +
						"han TEXT, " +
						"result INT, " +
						"create_date VARCHAR(17)" +
						");");
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");	
		}	
		
		try {
			// Pronunciations keyed by eng; getPronun and the phonetic join look them up by that
			// text.
			db.execSQL("CREATE TABLE dic_pronun" +
						"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"eng TEXT, " +
						"pronun TEXT, " +
						"create_date VARCHAR(17), " +
						"star INTEGER" +
						");");
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");	
		}
		
		try {
			// Meanings per word, with mean_type defaulting to 0; dic_example rows point back to a
			// meaning through mean_id.
			db.execSQL("CREATE TABLE dic_mean" +
						"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"eng TEXT, " +
						"mean TEXT, " +
						"create_date VARCHAR(17), " +
						"mean_type INTEGER DEFAULT (0)" +
						");");
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");	
		}		
		
		try {
			db.execSQL("CREATE TABLE dic_example" +
						"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"mean_id INTEGER, " +
						"eng TEXT, " +
						"example TEXT, " +
						"create_date VARCHAR(17)" +
						");");
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");	
		}
		
		
		try {
			// Folders, referenced by dic.group_id; hidden uses the same 'N' flag that
			// selectFolders filters on.
			db.execSQL("CREATE TABLE dic_group" +
					"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"group_name TEXT, " +
					"description TEXT, " +
					"hidden CHAR(1) DEFAULT ('N'), " +
					"favorite CHAR(1) DEFAULT ('N'), " +
					"create_date TIMESTAMP DEFAULT (CURRENT_TIMESTAMP)" +
					");");	
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");	
		}

		
		try {
			// Plain key/value store with no uniqueness rule, so a key can appear more than once.
			db.execSQL("CREATE TABLE dic_settings" +
					"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"settings_key TEXT, " +
					"settings_value TEXT" +
					");");	
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");	
		}
		
		
		try {
			// Word list searched by getWordsLike for suggestions.
			db.execSQL("CREATE TABLE dic_words" +
					"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"eng TEXT" +
					");");	
		} catch (Exception e) {
			Logger.e( TAG, e.getMessage()+"");	
		}
	}
	
	
	/**
	 * Creates a book in folder groupId, named "Untitled" when the name is null or empty. Returns
	 * the new row id. SQLiteDatabase.insert returns -1 when the insert fails, and 0 is returned
	 * when some other exception escapes.
	 */
	public static long addDic( long groupId, String dicName ) {

		if( TextUtils.isEmpty( dicName ) ) {
			dicName = "Untitled";
		}
		
		long retval = 0;
		SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put( "group_id", groupId );
			cv.put( "dic_name", dicName );

			retval = db.insert( "dic", null, cv );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retval;
	}
	
	
	/**
	 * Same as the two-argument form, but with a caller-chosen _id. If that id is already taken,
	 * the insert fails and -1 is returned.
	 */
	public static long addDic( long groupId, long dicId, String dicName ) {

		if( TextUtils.isEmpty( dicName ) ) {
			dicName = "Untitled";
		}
		
		long retval = 0;
		SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put( "group_id", groupId );
			cv.put( "_id", dicId );
			cv.put( "dic_name", dicName );

			retval = db.insert( "dic", null, cv );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retval;
	}
	
	
	/**
	 * For the reserved ids 99995 to 99999, the count is the size of the list getDicContentsByDicId
	 * builds. The recent lists are therefore capped at RECENT_VOCA_LIMIT. Any other id is counted
	 * directly in dic_contents, and 0 is returned if that query throws.
	 */
	public static long getDicCount( long dicId) {
		
		long retval = 0;
		
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		if( dicId >= 99995 && dicId <= 99999 ) {
			// a list picked by its reserved id (see getDicContentsByDicId)
			Cursor c = getDicContentsByDicId( db, dicId );
			retval = c.getCount();
			c.close();
			return retval;
		}
		try {
			Cursor c = db.rawQuery( "select count(*) from dic_contents where dic_id = ?"
					, new String[] { dicId + "" });
			if( c.moveToNext() ) {
				retval = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retval;
	}
	
	
	/**
	 * Returns true when no book holds this exact eng. The + "" turns a null argument into the text
	 * "null", which is then looked up.
	 */
	public static boolean isEmptyWord( String query ) {
		
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		Cursor cur = db.rawQuery("select eng, han from dic_contents where eng = ? "
				,
				new String[] { query + ""});
		boolean retval = true;
		if( cur.getCount() > 0 ) {
			retval = false;
		}
		return retval;
	}
	
	/**
	 * Returns true when some row for the word has han equal to ''. A NULL han does not match, so a
	 * word stored with a null meaning yields false.
	 */
	public static boolean isEmptyMeaningWord( String query ) {
		
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		Cursor cur = db.rawQuery("select eng, han from dic_contents where eng = ? and han = ''"
				,
				new String[] { query + ""});
		boolean retval = false;
		if( cur.getCount() > 0 ) {
			retval = true;
		}
		return retval;
	}
	
	
	/**
	 * A null or empty word returns -1 without touching the database. There is no duplicate check,
	 * so adding the same word twice gives two rows; DicContentsDao.addDicContents updates instead.
	 * Returns the new row id, or -1 from insert on failure.
	 */
	public static long addWord( long dicId, String word, String meaning ) {
		
		if( TextUtils.isEmpty( word ) ) {
			return -1 ;
		}
		
		long retval = 0;
		SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put( "dic_id", dicId );
			cv.put( "eng", word );
			cv.put( "han", meaning );
			cv.put( "create_date", DateUtil.getToday() );

			retval = db.insert( "dic_contents", null, cv );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retval;
	}
	
	/**
	 * Deletes every row of this word in this book and returns how many went. A null or empty word
	 * returns -1, and an exception leaves 0.
	 */
	public static long delWord( long dicId, String word ) {
		
		if( TextUtils.isEmpty( word ) ) {
			return -1 ;
		}
		
		long retval = 0;
		SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
		try {
			retval = db.delete( "dic_contents"
					, "dic_id=? AND eng = ?"
					, new String[] {dicId+"", word });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retval;
	}
	

	/**
	 * Inserts a folder with the given name as is; unlike addDic, nothing replaces an empty name.
	 * Returns the new id, -1 from insert on failure, or 0 on exception.
	 */
	public static long addFolder( String groupName) {

		long retval = 0;
		SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put( "group_name", groupName );

			retval = db.insert( "dic_group", null, cv );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retval;
	}
	
	
	/**
	 * Copies a book into folder groupIdTo. An empty new name falls back to the source book's name.
	 * The new book is created first, then the words are copied in one INSERT ... SELECT. Returns
	 * the new book's id, or 0 if any step throws.
	 */
	public static long copyDic( Long fromDicId, Long groupIdTo, String newDicName) {
		long retval = 0;
		SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
		try {
			
			if( TextUtils.isEmpty( newDicName ) ) {
				newDicName = getDicNameById( fromDicId );
			}
			
			Long toDicId = addDic( groupIdTo, newDicName );
			
			WhereArgs whereAgrs = WhereArgs.createWhereArgs(" OR ", " dic_id ", fromDicId );
			// GROUP BY eng, han folds rows that repeat the same word and meaning into one.
			// Example: apple/x twice and apple/y once copy as two rows. Every copied row gets
			// today's date, and the new book id is written into the SQL as a number.
			String sql = "INSERT INTO dic_contents " +
					" (dic_id , eng , han , create_date) " +
					" SELECT " + 
						toDicId +
						", eng , han, '" + DateUtil.getToday() + "'" + 
					" FROM dic_contents" +
					" WHERE " + whereAgrs.whereClause
					+ " GROUP BY eng, han"
					;
			
			db.execSQL( sql, whereAgrs.whereArgs.toArray( new String[0] ) );
			
			whereAgrs = WhereArgs.createWhereArgs(" OR ", " _id ", toDicId );

			ContentValues cv = new ContentValues();
			cv.put( "group_id", groupIdTo );
			
			// Sets group_id on the new book to the folder addDic already stored there.
			db.update( "dic", cv, whereAgrs.whereClause, whereAgrs.whereArgs.toArray( new String[0] ) );
			retval = toDicId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retval;
	}
	
	
	/**
	 * Deletes every word of the book but leaves the dic row itself. Returns the number of words
	 * deleted, or 0 on error.
	 */
	public static int deleteDicContentsByDicId( long dicId ) {
		int retval = 0;
		SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
		
		try {
			ArrayList<String> whereArgs = new ArrayList<String>();
			String whereClause = "";
			whereClause += "dic_id=? ";
			whereArgs.add( dicId + "");
			retval = db.delete("dic_contents", whereClause,
					whereArgs.toArray(new String[0])); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retval;
	}
	
	
	/**
	 * Deletes a folder's books and their words. The dic_group row itself stays.
	 */
	public static int deleteDicsAndContentsByGroupId( long groupId ) {
		int retval = 0;
		SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
		
		try {
			ArrayList<String> whereArgs = new ArrayList<String>();
			String whereClause = "";
			whereClause += "group_id=? ";
			whereArgs.add( groupId + "");
			
			/**
			 * DIC_CONTENTS 테이블
			 */
			String contentsWhereClause = 
					"dic_id in (  " + 
							" SELECT dic._id" +
							" FROM dic" +
							" INNER JOIN dic_group ON (" + 
							"dic.group_id = " +
							"dic_group._id" +
							")" +
							" WHERE dic_group._id = ? " +
							" )";
			
			// The words go first because their subquery finds the books through dic. Once the dic
			// rows are deleted, their words could no longer be found this way. The join also needs
			// the folder row to exist.
			int deletedContents = db.delete("dic_contents", contentsWhereClause,
					new String[] { groupId + "" }); 
			
			/**
			 * DIC 테이블
			 */
			db.delete("dic", whereClause,
					whereArgs.toArray(new String[0])); 
			
			// The returned count is the number of words deleted, not the number of books.
			retval = deletedContents;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retval;
	}
	
	/**
	 * Returns the book's name, or null when no book has this id.
	 */
	public static String getDicNameById( Long dicId ) {

		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		Cursor cur = db.rawQuery( "select dic_name from dic where _id = ?" 
				, new String[] { dicId + ""});
		
		String string = null;
		if( cur.moveToNext() ) {
			string = cur.getString(0);
			cur.close();
		}
		return string;
	}
	
	/**
	 * Returns a cursor with at most one random word (eng, han) from the book, or an empty cursor.
	 * When blocked words are hidden, any eng found in dic_blocked is skipped, whatever book that
	 * blocked row names.
	 */
	public static Cursor getRandomWord( Long dicId, boolean isShowBlocked ) {

		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		Cursor cur = null;
		if( isShowBlocked ) {
			cur = db.rawQuery( "select eng, han from dic_contents where dic_id = ? "
			+ "ORDER BY RANDOM() LIMIT 1" 
			, new String[] { dicId + ""});	
			
		} else {
			cur = db.rawQuery( "select eng, han from dic_contents where dic_id = ? "
			+ "AND eng not in(select eng from dic_blocked) "
			+ "ORDER BY RANDOM() LIMIT 1" 
			, new String[] { dicId + ""});
		}
		
		return cur;
	}
	
	/**
	 * One random word (eng, han) drawn from all books together.
	 */
	public static Cursor getRandomWord(  ) {

		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		Cursor cur = db.rawQuery( "select eng, han from dic_contents "
		+ "ORDER BY RANDOM() LIMIT 1" 
		, null );
		
		return cur;
	}
	
	
	/**
	 * like is used as the LIKE pattern unchanged, so the caller supplies the wildcards, for
	 * example "ap%". At most limit rows come back, sorted case-insensitively. If that query
	 * throws, it is tried once more with plain ordering; a failure on the second try escapes to
	 * the caller.
	 */
	public static Cursor getWordsLike( String like, int limit ) throws Exception {
		
		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		Cursor cur = null;
		
		try {
			cur = db.rawQuery( "select  _id,  eng from dic_words where eng like ? "
			+ "ORDER BY eng COLLATE NOCASE ASC"
			+ " LIMIT ?"
			, new String[] { like, limit + "" } );
		} catch (Exception e) {
			// retry without the NOCASE collation
			cur = db.rawQuery( "select  _id,  eng from dic_words where eng like ? "
			+ "ORDER BY eng ASC"
			+ " LIMIT ?"
			, new String[] { like, limit + "" } );
		}
		
		return cur;
	}

	

	/**
	 * Returns the name of the folder holding the book. It is null when the book is missing, and
	 * also when its group_id matches no folder, because the LEFT JOIN then gives a null
	 * group_name.
	 */
	public static String getDicFolderNameByDicId( Long dicId ) {

		SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
		Cursor cur = db.rawQuery( "select group_name from dic"
				+ " left join dic_group"
				+ " on dic.group_id = dic_group._id"
				+ " where dic._id = ?" 
				, new String[] { "" + dicId});
		
		String retval = null;
		if( cur.moveToNext() ) {
			retval = cur.getString(0);
		}
		
		cur.close();
		
		return retval;
	}
	
	
	/**
	 * Copies the book with copyDic, then deletes only the source's dic row. The source words stay
	 * in dic_contents under the old id until deleteWrongItems clears them as orphans. Returns the
	 * new id, or 0 if the delete throws.
	 */
	public static long moveDic( Long fromDicId, Long groupIdTo, String newDicName) {
		
		SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
		long dicId = copyDic( fromDicId, groupIdTo, newDicName );
		try {
			WhereArgs w = WhereArgs.createWhereArgs(" OR ", " _id ", fromDicId );
			int deletedContentsRows = db.delete("dic", w.whereClause, w.whereArgs.toArray( new String[0] ));
			Logger.e( TAG,"deletedContentsRows: " + deletedContentsRows);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e( TAG,"deletedContentsRows: 0");
			dicId = 0;
		}
		
		return dicId;
	}

	/**
	 * Renames folder groupId. Returns true whenever update returns without throwing, even if no
	 * row matched; errors from update propagate to the caller.
	 */
	public static boolean renameFolder( Long groupId, String groupName ) {
		SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
		
			ContentValues cv = new ContentValues();
			cv.put( "group_name", groupName );
			
			WhereArgs w = WhereArgs.createWhereArgs(" OR ", " _id ", groupId );
			
			db.update( "dic_group", cv, w.whereClause, w.whereArgs.toArray( new String[0] ) );
			return true;
	}
	

	/**
	 * Sets dic.dic_name for book dicId and returns true whenever the update does not throw,
	 * whether or not a row matched.
	 */
	public static boolean renameGroup( Long dicId, String dicName ) {
		SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
		
			ContentValues cv = new ContentValues();
			cv.put( "dic_name", dicName );
			
			WhereArgs w = WhereArgs.createWhereArgs(" OR ", " _id ", dicId );
			
			db.update( "dic", cv, w.whereClause, w.whereArgs.toArray( new String[0] ) );
			return true;
	}
	
	
	/**
	 * Static helpers for the dic_blocked table; the private constructor prevents instances, and
	 * BaseColumns supplies _ID.
	 */
	public static class DicBlockedDao implements BaseColumns {

		// This class cannot be instantiated
		private DicBlockedDao() {
		}

		public static final String AUTHORITY = "com.evvovex.android.app.smartvoca";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/notes");

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of notes.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.note";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
		 * note.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.note";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "create_date DESC";

		/**
		 * Column names matching the table built by createDicBlocked.
		 */
		public static final String COL_DIC_ID = "dic_id";

		public static final String COL_ENG = "eng";

		public static final String COL_HAN = "han";

		public static final String COL_CREATE_DATE = "create_date";

		static final String TABLE_NAME = "dic_blocked";

		public static String TAG = "DicBlockedDao";

		/**
		 * Column list for selects; its order is the cursor's column order, from 0 for _ID to 4 for
		 * create_date.
		 */
		public static String[] COL_NAME_LIST_FOR_SELECT = {
				_ID, COL_DIC_ID, COL_ENG, COL_HAN, COL_CREATE_DATE };

		/**
		 * 테이블에 데이터를 ADD 합니다.
		 */
		public static int addDicBlocked(SQLiteDatabase pDB, int pDicId,
				String pEng, String pHan) {
			// Inserts a blocked word, then returns the _id of a dic_contents row with the same
			// eng, not the new dic_blocked row. It returns -1 when no such word exists or on
			// error.
			int retVal = -1;
			try {

				String query1 = "INSERT INTO " + TABLE_NAME + " VALUES " +
						"(null, ?, ?, ?, ? )";

				// The VALUES list is positional (_id, dic_id, eng, han, create_date), so it must
				// follow the table's column order. The null _id lets AUTOINCREMENT assign one.
				pDB.execSQL(query1, new Object[] { pDicId, pEng, pHan, DateUtil.getToday() });
				Log.d(TAG, query1);

				String query2 = "SELECT _id FROM dic_contents WHERE eng="
						+ pEng;
				Cursor cur = pDB.rawQuery(
						"SELECT _id FROM dic_contents WHERE eng=?",
						new String[] { pEng });
				Log.d(TAG, query2);

				if (cur.moveToFirst()) {
					retVal = cur.getInt(0);
				}
				cur.close();
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * 테이블을 생성 합니다.
		 */
		public static void createDicBlocked(SQLiteDatabase pDB) {
			/*
			 * 기존 테이블 삭제
			 */
			try {
				// Drops and rebuilds the table, discarding every blocked word. If the table does
				// not exist the DROP throws, the error is logged, and the CREATE still runs.
				pDB.execSQL("DROP TABLE " + TABLE_NAME + ";");
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			/*
			 * 테이블 생성
			 */
			try {
				String query = null;

				query = "CREATE TABLE "
						+ TABLE_NAME
						+ "("
						+ _ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_DIC_ID
						+ " INTEGER, " + COL_ENG + " TEXT, " + COL_HAN
						+ " TEXT, " + COL_CREATE_DATE + " VARCHAR(17)" +
						");";

				pDB.execSQL(query);

			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
		}

		/**
		 * 테이블의 데이터를 읽어 옵니다.
		 */
		public static Cursor getDicBlockedCursor(SQLiteDatabase pDB) {
			Cursor retVal = null;

			// All rows with the five listed columns. rawQuery gets no bind arguments, so any
			// values must already be in the text makeSelectQuery returns; on failure null is
			// returned.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(COL_NAME_LIST_FOR_SELECT), null, null, "");

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		/**
		 * 테이블의 데이터를 읽어 옵니다.
		 * 
		 * @param pDB
		 *            , colNameListForWhere , colValueListForWhere
		 * @return type : Cursor List
		 */
		public static Cursor getDicBlockedCursor(SQLiteDatabase pDB,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			Cursor retVal = null;

			// Same as the no-condition form, with the where-column and where-value lists handed to
			// makeSelectQuery.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(COL_NAME_LIST_FOR_SELECT), colNameListForWhere, colValueListForWhere);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		public static Cursor getDicBlockedCursor(SQLiteDatabase pDB,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere, String Extra) {
			Cursor retVal = null;

			// As above, also passing the Extra text to makeSelectQuery.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(COL_NAME_LIST_FOR_SELECT), colNameListForWhere,
					colValueListForWhere, Extra);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static Cursor getDicBlockedCursor(SQLiteDatabase pDB,
				List<String> colNameListForSelect,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			Cursor retVal = null;
			// Lets the caller choose the selected columns; the cursor's column order follows
			// colNameListForSelect.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					colNameListForSelect, colNameListForWhere,
					colValueListForWhere);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		public static Cursor getDicBlockedCursor(SQLiteDatabase pDB,
				List<String> colNameListForSelect,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere, String Extra) {
			Cursor retVal = null;

			// Caller-chosen columns plus the where lists and Extra text, all passed to
			// makeSelectQuery.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					colNameListForSelect, colNameListForWhere,
					colValueListForWhere, Extra);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		public static Cursor getDicBlockedCursor(SQLiteDatabase pDB,
				String pWhere) {
			Cursor retVal = null;
			// Passes a ready-made condition string to makeSelectQuery, whose text runs without
			// bind arguments.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(COL_NAME_LIST_FOR_SELECT), pWhere);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * 테이블의 데이터를 삭제합니다.
		 */
		public static boolean removeDicBlocked(SQLiteDatabase pDB, int _id) {
			// Deletes one blocked row by its _id, written into the SQL as a number. Returns false
			// only if the statement throws; a missing id still returns true.
			boolean retVal = true;
			try {
				String query = "DELETE FROM " + TABLE_NAME + " WHERE " + BaseColumns._ID
						+ "=" + _id;
				pDB.execSQL(query);
				Log.d("DELETE", query);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
				retVal = false;
			}

			return retVal;
		}

		/**
		 * Deletes every blocked row with this eng, whatever book it names, binding eng as a value.
		 * Returns false only when the statement throws.
		 */
		public static boolean removeDicBlocked(SQLiteDatabase pDB, String eng) {
			boolean retVal = true;
			try {
				String query = "DELETE FROM " + TABLE_NAME + " WHERE " + DicContentsDao.COL_ENG
						+ "=?";
				pDB.execSQL(query, new Object[] { eng });
				Log.d("DELETE", query);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
				retVal = false;
			}

			return retVal;
		}
	}

	/**
	 * Static helpers for dic_contents: a single-word upsert, table rebuild, the select variants, a
	 * join with the starred and blocked tables, and raw deletes.
	 */
	public static class DicContentsDao implements BaseColumns {

		public static final String AUTHORITY = "com.evvovex.android.app.smartvoca";

		public static final String COL_CREATE_DATE = "create_date";

		public static final String COL_DIC_ID = "dic_id";

		public static final String COL_ENG = "eng";

		public static final String COL_HAN = "han";

		public static final String TABLE_NAME = "dic_contents";

		public static String TAG = "DicContentsDao";

		/**
		 * Default select columns; getDicContents reads the cursor by these positions.
		 */
		public static String[] COL_NAME_LIST_FOR_SELECT = {
				_ID, COL_DIC_ID, COL_ENG, COL_HAN, COL_CREATE_DATE };

		/**
		 * 테이블에 데이터를 ADD 합니다. 같은 단어가 있으면 UPDATE 합니다.
		 *
		 * @return 1 : INSERT, 0 : UPDATE
		 * @throws SQLException
		 */
		public static int addDicContents(SQLiteDatabase pDB, int pDicId, String pEng, String pHan) throws SQLException {
			// Adds or updates a word keyed by book and eng. It returns 1 when a row was inserted
			// and 0 when the word already existed. Errors from the statements are not caught here;
			// SQLException propagates to the caller.
			int retVal = 0;
			
			Cursor c = pDB.query(TABLE_NAME, COL_NAME_LIST_FOR_SELECT, COL_DIC_ID + "=? AND " + COL_ENG + "=?",
					new String[]{String.valueOf(pDicId), pEng}, null, null, null);
			
			
			if( c.getCount() > 0 ) {
				// UPDATE
				retVal = 0;
				// Rewrites create_date to today and han to pHan for every row of this word in this
				// book, so existing duplicates are all updated together; eng is set to its own
				// value.
				String query = "UPDATE " + TABLE_NAME + " SET ";
				
				query += " " + COL_CREATE_DATE + "=?, ";
				query += " " + COL_ENG + " =? ,";
				query += " " + COL_HAN + " = ?";
				
				query += " WHERE " + COL_DIC_ID + " = ? ";
				query += " AND ";
				query += " " + COL_ENG + " = ?";
				
				pDB.execSQL(query, new Object[] { DateUtil.getToday(),  pEng,  pHan,
						pDicId, pEng });
				
			} else {
				// INSERT
				retVal = 1;
				// Positional VALUES (null _id, dic_id, eng, han, create_date); it must follow the
				// table's column order.
				String query = "INSERT INTO "
						+ TABLE_NAME + " VALUES " +
						"(null,?,?,?,?)";
				
				pDB.execSQL(query , new Object[] { pDicId, pEng , pHan , DateUtil.getToday() });
			}
			
			c.close();
			Log.d(TAG, "INSERT INTO "+ TABLE_NAME+" VALUES (null,?,?,?,?);" + "  " + pEng);

			return retVal;
		}


		/**
		 * 테이블을 생성 합니다.
		 */
		public static void createDicContents(SQLiteDatabase pDB) {
			/*
			 * 기존 테이블 삭제
			 */
			try {
				// Drop then create, like the other create methods: all words are lost. A missing
				// table only logs the DROP error.
				pDB.execSQL("DROP TABLE " + TABLE_NAME + ";");
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			/*
			 * 테이블 생성
			 */
			try {
				String query = null;

				query = "CREATE TABLE "
						+ TABLE_NAME
						+ "("
						+ _ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_DIC_ID
						+ " INTEGER, " + COL_ENG + " TEXT, " + COL_HAN
						+ " TEXT, " + COL_CREATE_DATE + " VARCHAR(17)" +
						");";

				pDB.execSQL(query);

			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
		}

		/**
		 * 테이블의 데이터를 읽어 옵니다.
		 *
		 * @param pDB
		 *            , colNameListForWhere , colValueListForWhere
		 * @return type : List of Map
		 */
		public static List<Map<String, Object>> getDicContents(SQLiteDatabase pDB,
				List<String> colNameListForWhere, List<Object> colValueListForWhere) {
			// Reads the filtered rows into maps keyed by column name. It returns null, not an
			// empty list, when there are no rows or the query fails. Example: one row (7, 5,
			// apple, x, date) gives one map with _id 7, dic_id 5, eng apple, han x and create_date
			// set to that date.
			List<Map<String, Object>> retVal = null;
			try {
				Cursor cur = getDicContentsCursor(pDB, colNameListForWhere, colValueListForWhere );
				if (cur.moveToFirst()) { // 레코드가 있음
					retVal = new ArrayList<Map<String, Object>>();
					do {
						Map<String, Object> row = new HashMap<String, Object>();
						row.put(_ID, cur.getInt(0));
						row.put(COL_DIC_ID, cur.getInt(1));
						row.put(COL_ENG, cur.getString(2));
						row.put(COL_HAN, cur.getString(3));
						row.put(COL_CREATE_DATE, cur.getString(4));
						retVal.add(row);
					} while (cur.moveToNext());
				}
				cur.close();
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * 테이블의 데이터를 읽어 옵니다.
		 *
		 * @param pDB
		 * @return type : Cursor List
		 */
		public static Cursor getDicContentsCursor(SQLiteDatabase pDB) {
			Cursor retVal = null;

			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(COL_NAME_LIST_FOR_SELECT), null, null, "");

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		/**
		 * 테이블의 데이터를 읽어 옵니다.
		 *
		 * @param pDB
		 *            , colNameListForWhere , colValueListForWhere
		 * @return type : Cursor List
		 */
		public static Cursor getDicContentsCursor(SQLiteDatabase pDB,
				List<String> colNameListForWhere, List<Object> colValueListForWhere) {
			Cursor retVal = null;
			// The fixed select order is what lets getDicContents read _id, dic_id, eng, han and
			// create_date at positions 0 to 4.
			String[] colNameListForSelect = new String[] { _ID, COL_DIC_ID, COL_ENG, COL_HAN, COL_CREATE_DATE };

			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(colNameListForSelect), colNameListForWhere, colValueListForWhere );
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		public static Cursor getDicContentsCursor(SQLiteDatabase pDB,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere, String Extra) {
			Cursor retVal = null;
			// Same fixed columns, with the Extra text also passed to makeSelectQuery.
			String[] colNameListForSelect = new String[] { _ID, COL_DIC_ID, COL_ENG, COL_HAN, COL_CREATE_DATE };

			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(colNameListForSelect), colNameListForWhere,
					colValueListForWhere, Extra);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		public static Cursor getDicContentsCursor(SQLiteDatabase pDB,
				List<String> colNameListForSelect,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere,
				List<String> operatorList,
				String Extra) {
			Cursor retVal = null;

			// The only variant that also passes an operator list to makeSelectQuery, beside the
			// caller's columns, where lists and Extra text.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					colNameListForSelect, colNameListForWhere,
					colValueListForWhere, operatorList, Extra);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static Cursor getDicContentsCursor(SQLiteDatabase pDB,
				List<String> colNameListForSelect,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere, String Extra) {
			Cursor retVal = null;

			// Caller-chosen columns with the where lists and Extra text; the query runs with no
			// bind arguments.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					colNameListForSelect, colNameListForWhere,
					colValueListForWhere, Extra);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static Cursor getDicContentsCursor(SQLiteDatabase pDB,
				String pWhere) {
			Cursor retVal = null;
			// Uses a prepared condition string with the default columns.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(COL_NAME_LIST_FOR_SELECT), pWhere);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}
		
		/**
		 * Unlike the top-level getDicContentsWithStarBlockCursor, this joins the separate
		 * dic_starred and dic_blocked tables, and dicId is written into the SQL as a number. A
		 * word found twice in either table yields extra rows.
		 */
		public static Cursor getDicContentsJoinWithStarBlockCursor( SQLiteDatabase pDB, int dicId, String orderBy) {
			Cursor retVal = null;
			
			String query =  " " +
			" SELECT A.eng AS eng, A.han as han, A._id AS _id, A.dic_id AS dic_id, STAR.eng AS starred, BLOCK.eng AS blocked ";
			query += " FROM dic_contents A ";
			query += " LEFT JOIN " + DicStarredDao.TABLE_NAME + " STAR "
					+ "ON A.eng = STAR.eng ";
			query += " LEFT JOIN " + DicBlockedDao.TABLE_NAME + " BLOCK "
					+ "ON A.eng = BLOCK.eng ";
			query += " WHERE A.dic_id=" + dicId; 
					
			// orderBy is appended with no leading space, so it must start with one, for example "
			// ORDER BY eng"; otherwise it runs into the number of the WHERE clause.
			query += orderBy;
					
			try {
				retVal = pDB.rawQuery( query, null );
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage()+"");
			}
			
			return retVal;
		}		

		/**
		 * 테이블의 데이터를 삭제합니다.
		 *
		 * @throws SQLException
		 */
		public static void removeDicContents(SQLiteDatabase pDB, String pWhere) throws SQLException {
			// pWhere must carry the WHERE keyword itself. An empty string deletes every row of the
			// table. SQLException propagates.
			pDB.execSQL("DELETE FROM " + TABLE_NAME + " " + pWhere);
			Log.d("DELETE", "DELETE FROM " + TABLE_NAME + " " + pWhere);
		}
	}

	// DIC
	public static class DicDao {

		public static final int ID_DIC_BLOCKED = 0;
		public static final int ID_DIC_RECENT = 1;
		public static final int ID_DIC_STARRED = 2;

		/**
		 * Table name shared by the queries in this class and by the stats join in
		 * getDicCursorWithStat.
		 */
		public static final String TABLE_NAME = "dic";

		/**
		 * 테이블에 데이터를 ADD 합니다.
		 */
		public static int addDic(SQLiteDatabase pDB, String pDicName,
				String pDicDesc) {
			// The new _id is the current maximum plus one. Example: a maximum of 7 inserts 8, and
			// an empty table inserts 1. The id is then read back by name, so when several books
			// share a name the first row found is returned. The log line calls getMaxDicId again
			// after the insert, so it shows one more than the id used. Returns -1 on error.
			int retVal = -1;
			try {

				pDB.execSQL("INSERT INTO " + TABLE_NAME + " (_id, dic_name, desc, fixed, serverId) VALUES " +
						"(" + getMaxDicId(pDB) + ", ?, ?,'N'"+ ", " + -1 + ")",
						new Object[] { pDicName, pDicDesc });

				// START :: 추가 된 레코드의 INDEX값을 찾는다.
				Cursor cur = pDB.rawQuery("SELECT _id FROM " + TABLE_NAME
						+ " WHERE dic_name=?", new String[] { pDicName });
				if (cur != null && cur.moveToFirst()) {
					retVal = cur.getInt(0);
				}
				cur.close();
				// END

				Log.d(TAG, "INSERT INTO " + TABLE_NAME
						+ " VALUES " +
						"(" + getMaxDicId(pDB) + ", ?, ?,'N'"+ ", " + -1 + ")");
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		/**
		 * 테이블에 데이터를 ADD 합니다.
		 */
		public static int addDic(SQLiteDatabase pDB, String pDicName,
				String pDicDesc, String pFixed) {
			// Leaves _id null so AUTOINCREMENT assigns it, sets fixed from pFixed and serverId to
			// -1, then reads the id back by name just as the other addDic does.
			int retVal = -1;
			try {
				 
				pDB.execSQL("INSERT INTO "
						+ TABLE_NAME
						+ " (_id, dic_name, desc, fixed, serverId) VALUES "
						+ "(null, ?, ?, ?"+ ", " + -1 + ")",
						new Object[] { pDicName, pDicDesc, pFixed });

				Logger.e( TAG,"INSERT INTO "
						+ TABLE_NAME
						+ " VALUES "
						+ "(null, ?, ?, ?"+ ", " + -1 + ")");
				// START :: 추가 된 레코드의 INDEX값을 찾는다.

				Cursor cur = pDB.rawQuery("SELECT _id FROM " + TABLE_NAME
						+ " WHERE dic_name=?", new String[] { pDicName });
				if (cur != null && cur.moveToFirst()) {
					retVal = cur.getInt(0);
				}
				cur.close();
				// END

			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		/*
		 * 테이블을 생성한다.
		 */
		public static void createDic(SQLiteDatabase pDB) {
			/*
			 * 기존 테이블 삭제
			 */
			try {
				// Unlike the dic table in createTables, the rebuilt table has only _id, dic_name,
				// desc, fixed and serverId; it has no group_id, hidden, favorite or create_date.
				// Existing books are lost.
				pDB.execSQL("DROP TABLE " + TABLE_NAME + ";");
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			/*
			 * 테이블 생성
			 */
			try {
				String query = null;

				query = "CREATE TABLE "
						+ TABLE_NAME + "(" + BaseColumns._ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "dic_name" + " TEXT, " + "desc" +
						" TEXT, " + "fixed" + " VARCHAR(1), " + "serverId" + " INTEGER "
								  +
						");";

				pDB.execSQL(query);

			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
		}

		/**
		 * 테이블에 RECORD가 존재하는지 확인 합니다.
		 * 
		 * @return type : boolean
		 */
		public static boolean existDic(SQLiteDatabase pDB, String where) {
			// Returns true when the condition matches at least one book. Query errors are logged
			// and give false.
			boolean retVal = false;

			String[] colNameListForSelect = new String[] { BaseColumns._ID, "dic_name",
					"desc",
					"fixed" };

			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(colNameListForSelect), where);

			try {
				Cursor cur = pDB.rawQuery(query, null);
				if (cur != null && cur.moveToFirst()) { // 레코드가 있음
					retVal = true;
				}
				if (cur != null)
					cur.close();
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * 테이블의 데이터를 읽어 온다.
		 *
		 * @param pDB
		 *            , colNameListForWhere , colValueListForWhere
		 * @return type : Cursor List
		 */
		public static Cursor getDicCursor(SQLiteDatabase pDB,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			Cursor retVal = null;
			String[] colNameListForSelect = new String[] { BaseColumns._ID, "dic_name",
					"desc",
					"fixed" };

			// Ordering by name is appended after the text makeSelectQuery returns.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(colNameListForSelect), colNameListForWhere, colValueListForWhere );
			query += " ORDER BY " + "dic_name" + " ASC";

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static Cursor getDicCursor(SQLiteDatabase pDB,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere, String Extra) {
			Cursor retVal = null;
			String[] colNameListForSelect = new String[] { BaseColumns._ID, "dic_name",
					"desc",
					"fixed" };

			// No ordering is added here; the Extra text goes to makeSelectQuery.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(colNameListForSelect), colNameListForWhere,
					colValueListForWhere, Extra);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static Cursor getDicCursor(SQLiteDatabase pDB,
				List<String> colNameListForSelect,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere, String Extra) {
			Cursor retVal = null;

			// Caller-chosen columns; the cursor's column order follows that list.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					colNameListForSelect, colNameListForWhere,
					colValueListForWhere, Extra);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		public static Cursor getDicCursor(SQLiteDatabase pDB, String where) {
			Cursor retVal = null;
			String[] colNameListForSelect = new String[] { BaseColumns._ID, "dic_name",
					"desc",
					"fixed" };

			// Default columns with a prepared condition string.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(colNameListForSelect), where);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static Cursor getDicCursorWithStat(SQLiteDatabase pDB,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			Cursor retVal = null;
			String[] colNameListForSelect = new String[] { BaseColumns._ID, "dic_name",
					"desc",
					"fixed" };

			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(colNameListForSelect), colNameListForWhere, colValueListForWhere );
			query += " ORDER BY " + "dic_name" + " ASC";

			try {
				// The result is the per-book stats cursor for the pattern "%", which LIKE matches
				// against every non-null book name.
				retVal = getDicCursorWithStat( pDB, "%" );
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}
		
		/**
		 * Per book, returns its name, its id as dic_id, blocked_cnt and total_cnt, and its desc as
		 * dicDesc, filtered by the LIKE pattern keyword and sorted by name. blocked_cnt counts the
		 * joins between dic_blocked and the book's words on eng, 0 when none match. Example: book
		 * 5 holds apple and pear, and apple is in dic_blocked twice, giving blocked_cnt 2 and
		 * total_cnt 2.
		 */
		public static Cursor getDicCursorWithStat( SQLiteDatabase pDB, String keyword ) {
			Cursor retVal = null;
			
			try {
				String query = " " + 
						" SELECT " +
						" dic.dic_name," +
						" dic." + BaseColumns._ID + " dic_id," +
						" ifnull(A.blocked_cnt, 0) blocked_cnt," +
						" (select count(*) from " + DicContentsDao.TABLE_NAME + " where " + DicContentsDao.COL_DIC_ID + " = dic." + BaseColumns._ID + ") total_cnt," +
						" dic.desc dicDesc" +
						" FROM dic " +
						" LEFT JOIN " + 
						" (" +
						    " SELECT dic.dic_name AS dic_name," +
						    		" dic.desc AS desc, " +
						    		" dic_contents.dic_id AS dic_id," +
						    		" count(dic_contents.dic_id) blocked_cnt " +
						    " FROM " + DicBlockedDao.TABLE_NAME +
						    " INNER join " + DicContentsDao.TABLE_NAME + " on " + DicBlockedDao.TABLE_NAME + "." + DicBlockedDao.COL_ENG + " = " + DicContentsDao.TABLE_NAME + "." + DicContentsDao.COL_ENG +
						    " LEFT JOIN " + DicDao.TABLE_NAME + " on " + DicContentsDao.TABLE_NAME + "." + DicContentsDao.COL_DIC_ID + " = " +
						    DicDao.TABLE_NAME + "." + BaseColumns._ID + 
						    " GROUP BY dic.dic_name, dic.desc, dic_contents.dic_id" +
						  ") A ON dic._id = A.dic_id" +
						  " WHERE " + DicDao.TABLE_NAME + ".dic_name like ? " +
						  " ORDER BY " + DicDao.TABLE_NAME + ".dic_name ASC";
				retVal = pDB.rawQuery( query, new String[] { keyword });
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			
			return retVal;
		}

		/**
		 * 최대 _id + 1 값을 리턴합니다.
		 */
		public static int getMaxDicId(SQLiteDatabase pDB) {
			// Returns max(_id) + 1. An empty table has a NULL maximum, which getInt reads as 0, so
			// the result is 1. If the query throws, 0 is returned.
			int retVal = 0;

			String[] colNameListForSelect = new String[] { "max(_id) AS cnt" };
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(colNameListForSelect), "1=1");
			try {
				Cursor cur = pDB.rawQuery(query, null);
				if (cur != null && cur.moveToFirst()) {
					retVal = cur.getInt(0) + 1;
				}
				if (cur != null)
					cur.close();
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		/**
		 * 테이블의 데이터를 삭제합니다.
		 *
		 * @throws SQLException
		 */
		public static void removeDic(SQLiteDatabase pDB, String pWhere) throws SQLException {
			// pWhere must include the WHERE keyword; an empty string deletes every book.
			pDB.execSQL("DELETE FROM " + TABLE_NAME + " " + pWhere);
			Log.d( "DELETE", "DELETE FROM " + TABLE_NAME + " " + pWhere);
		}
	}

	/**
	 * Static helpers for dic_quiz: record an answer, rebuild the table and read the wrong answers.
	 */
	public static class DicQuizDao implements BaseColumns {

		// This class cannot be instantiated
		private DicQuizDao() {
		}

		public static final String AUTHORITY = "com.evvovex.android.app.smartvoca";

		public static final String TABLE_NAME = "dic_quiz";

		public static String TAG = "DicBlockedDao";

		public static final String COL_DIC_ID = "dic_id";

		public static final String COL_ENG = "eng";

		public static final String COL_HAN = "han";

		public static final String COL_RESULT = "result";

		public static final String COL_CREATE_DATE = "create_date";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = COL_CREATE_DATE
				+ " DESC";

		/**
		 * Default select list; the table built by createTables and by createDicQuiz stores the
		 * book's name in its second column.
		 */
		public static String[] COL_NAME_LIST_FOR_SELECT = {
				_ID, COL_DIC_ID, COL_ENG, COL_HAN, COL_RESULT, COL_CREATE_DATE };

		/**
		 * 같은 단어의 기존 결과를 지우고 테이블에 데이터를 ADD 합니다.
		 * 
		 * @return type : int
		 */

		public static int addDicQuiz(SQLiteDatabase pDB, String pDicName,
				String pEng, String pHan, int result) {
			// Deletes every earlier result for this eng, whichever book it came from, then inserts
			// the new one, so each word keeps only its latest result. It returns -1 in every case.
			int retVal = -1;
			try {

				String query0 = "DELETE FROM " + TABLE_NAME + " WHERE ("
						+ COL_ENG + " = ? )";

				pDB.execSQL(query0, new Object[] { pEng });

				Log.d(TAG, query0);
				String query1 = "INSERT INTO " + TABLE_NAME + " VALUES " +
						"(null, ?, ?, ?, ?, ? )";

				// Positional VALUES: null _id, book name, eng, han, result, then today's date.
				pDB.execSQL(query1, new Object[] { pDicName, pEng, pHan, result, DateUtil.getToday() });
				Log.d(TAG, query1);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * 테이블을 생성 합니다.
		 */
		public static void createDicQuiz(SQLiteDatabase pDB) {
			/*
			 * 기존 테이블 삭제
			 */
			try {
				// Drop and recreate; all quiz history is lost.
				pDB.execSQL("DROP TABLE " + TABLE_NAME + ";");
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			/*
			 * 테이블 생성
			 */
			try {
				String query = null;

				query = "CREATE TABLE "
						+ TABLE_NAME
						+ "("
						+ _ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "dic_name TEXT, "
						+ COL_ENG
						+ " TEXT, "
						+ COL_HAN
						+ " TEXT, "
						+ COL_RESULT
						+ " INT, " + COL_CREATE_DATE + " VARCHAR(17)" +
						");";

				pDB.execSQL(query);

			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
		}

		public static Cursor getDicQuizIncorrect(SQLiteDatabase pDB,
				String extraString) {
			Cursor retVal = null;

			// Wrong answers are those with result 0. extraString follows after a space, so it must
			// be a full clause such as "ORDER BY " + DEFAULT_SORT_ORDER, because
			// DEFAULT_SORT_ORDER lacks the keyword.
			String query = "SELECT  _id, dic_name, eng, han"
					+ " FROM dic_quiz" + " WHERE result = 0" + " " + extraString;
			Log.d(TAG, query);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static List<Map<String, String>> getDicQuizIncorrectList( SQLiteDatabase pDB ) {

			// Returns one map per wrong answer, with dic_name, eng and han as strings. The + ""
			// turns a NULL column into the text "null". There are no rows when nothing is wrong,
			// giving an empty list.
			List<Map<String, String>> retVal = new ArrayList<Map<String, String>>();

			Cursor c = null;

			Log.d(TAG, "SELECT  _id, dic_name, eng, han FROM dic_quiz WHERE result = 0");
			try {
				c = pDB.rawQuery("SELECT  _id, dic_name, eng, han FROM dic_quiz WHERE result = 0", null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			while (c.moveToNext()) {
				Map<String, String> k = new HashMap<String, String>();
				k.put("dic_name", c.getString(1) + "");
				k.put("eng", c.getString(2) + "");
				k.put("han", c.getString(3) + "");

				retVal.add(k);
			}

			return retVal;
		}

		public static int getDicQuizReport(SQLiteDatabase pDB, String pDicName,
				String pEng, String pHan, int result) {

			try {

				// Inserts without deleting earlier results, so unlike addDicQuiz the history keeps
				// growing. It returns -1 in every case.
				String query1 = "INSERT INTO "
						+ TABLE_NAME
						+ " VALUES "
						+ "(null, ?, ?, ?, ?, ? )";

				pDB.execSQL(query1, new Object[] { pDicName, pEng, pHan, result, DateUtil.getToday() });
				Log.d(TAG, query1);

			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return -1;
		}

	}

	/**
	 * Static helpers for dic_recent, which logs each played word; getDicContentsByDicId reduces it
	 * to the newest row per word.
	 */
	public static class DicRecentDao {

		static final String TABLE_NAME = "dic_recent";

		public static String TAG = "DicRecentDao";

		public static String[] COL_NAME_LIST_FOR_SELECT = {
				BaseColumns._ID, DicContentsDao.COL_DIC_ID, DicContentsDao.COL_ENG,
				DicContentsDao.COL_HAN, DicContentsDao.COL_CREATE_DATE };

		/**
		 * 테이블에 데이터를 ADD 합니다.
		 * 
		 * @return type : int
		 */

		public static int addDicRecent(SQLiteDatabase pDB, String pDicId,
				String pEng, String pHan) {

			// Appends a row for each play with no duplicate check; errors from execSQL are not
			// caught here. pDicId is bound as given. Returns 0 when the insert succeeds.
			pDB.execSQL(
					"INSERT INTO " + TABLE_NAME + " VALUES " + "(null,?,?,?,?)",
					new Object[] { pDicId, pEng, pHan,
							DateUtil.getToday() });

			Log.d( TAG, "INSERT INTO " + TABLE_NAME + " VALUES "
					+ "(null,?,?,?,?);" + "  " + pEng);
			return 0;
		}


		/**
		 * 테이블을 생성 합니다.
		 */
		public static void createDicRecent(SQLiteDatabase pDB) {
			/*
			 * 기존 테이블 삭제
			 */
			try {
				// Drop and recreate; all play history is lost.
				pDB.execSQL("DROP TABLE " + TABLE_NAME + ";");
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			/*
			 * 테이블 생성
			 */
			try {
				String query = null;

				query = "CREATE TABLE "
						+ TABLE_NAME
						+ "("
						+ BaseColumns._ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ DicContentsDao.COL_DIC_ID
						+ " INTEGER, "
						+ DicContentsDao.COL_ENG
						+ " TEXT, "
						+ DicContentsDao.COL_HAN
						+ " TEXT, "
						+ DicContentsDao.COL_CREATE_DATE + " VARCHAR(17)" +
						");";

				pDB.execSQL(query);

			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
		}


		/**
		 * 테이블의 데이터를 읽어 온다.
		 * 
		 * @param colNameListForWhere
		 *            , colValueListForWhere
		 * @return type : Cursor List
		 */
		public static Cursor getDicRecentCursor(SQLiteDatabase pDB,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			Cursor retVal = null;

			String[] colNameListForSelect = new String[] {
			BaseColumns._ID, DicContentsDao.COL_DIC_ID, DicContentsDao.COL_ENG,
					DicContentsDao.COL_HAN, DicContentsDao.COL_CREATE_DATE };

			// The select columns match COL_NAME_LIST_FOR_SELECT, and the where lists go to
			// makeSelectQuery.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(colNameListForSelect), colNameListForWhere,
					colValueListForWhere);

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		public static Cursor getDicRecentCursor(SQLiteDatabase pDB,
				List<String> colNameListForSelect,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			Cursor retVal = null;

			// Caller-chosen columns with the where lists; no bind arguments are used.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					colNameListForSelect, colNameListForWhere, colValueListForWhere);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static Cursor getDicRecentCursor(SQLiteDatabase pDB,
				List<String> colNameListForSelect,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere, String Extra) {
			Cursor retVal = null;

			// As above, also passing the Extra text.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					colNameListForSelect, colNameListForWhere,
					colValueListForWhere, Extra);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static Cursor getDicRecentCursor(SQLiteDatabase pDB, String extraString) {
			Cursor retVal = null;

			// All rows with the default columns; extraString goes to makeSelectQuery as the extra
			// text, for example for ordering.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(COL_NAME_LIST_FOR_SELECT), null, null, extraString);

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}
	}

	/**
	 * Static helpers for the dic_starred table.
	 */
	public static class DicStarredDao {

		static final String TABLE_NAME = "dic_starred";

		public static String TAG = "DicStarredDao";

		public static String[] COL_NAME_LIST_FOR_SELECT = {
				BaseColumns._ID, DicContentsDao.COL_DIC_ID, DicContentsDao.COL_ENG,
				DicContentsDao.COL_HAN, DicContentsDao.COL_CREATE_DATE };

		/**
		 * 테이블에 데이터를 ADD 합니다.
		 * 
		 * @return type : int
		 */
		public static int addDicStarred(SQLiteDatabase pDB, int pDicId,
				String pEng, String pHan) {
			// Inserts a starred word, then returns the _id of the first dic_starred row found with
			// this eng. If the word was starred before, that may be the older row rather than the
			// new one. Returns -1 on error.
			int retVal = -1;
			try {
				String query1 = "INSERT INTO " + TABLE_NAME + " VALUES " +
						"(null, ?, ?, ?, ? )";

				pDB.execSQL(query1, new Object[] { pDicId, pEng, pHan, DateUtil.getToday() });
				Log.d(TAG, query1);

				String query2 = "SELECT _id FROM " + TABLE_NAME
						+ " WHERE eng='" + pEng + "'";
				Cursor cur = pDB.rawQuery("SELECT _id FROM " + TABLE_NAME
						+ " WHERE eng=?", new String[] { pEng });

				Log.d(TAG, query2);
				if (cur.moveToFirst()) {
					retVal = cur.getInt(0);
				}
				cur.close();
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * 기존 테이블을 삭제하고 테이블을 생성 합니다.
		 */
		@SuppressWarnings("unused")
		public static void createDicStarred(SQLiteDatabase pDB) {
			/*
			 * 기존 테이블 삭제
			 */
			try {
				// Drop and recreate; all starred words are lost. A missing table only logs the
				// DROP error.
				pDB.execSQL("DROP TABLE " + TABLE_NAME + ";");
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			/*
			 * 테이블 생성
			 */
			try {
				String query = "CREATE TABLE " + TABLE_NAME + "("
						+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ DicContentsDao.COL_DIC_ID + " INTEGER, " + DicContentsDao.COL_ENG + " TEXT, "
						+ DicContentsDao.COL_HAN + " TEXT, " + DicContentsDao.COL_CREATE_DATE + " VARCHAR(17)" +
						");";

				pDB.execSQL(query);

			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}
		}


		/**
		 * 테이블의 데이터를 읽어 온다.
		 * 
		 * @param pWhere
		 * @return type : Cursor List
		 */
		public static Cursor getDicQuizCursor(SQLiteDatabase pDB, String pWhere) {
			Cursor retVal = null;
			// Selects from dic_starred with the default columns and the given condition string.
			String query = GoingBatis .makeSelectQuery( TABLE_NAME,
					Arrays.asList(COL_NAME_LIST_FOR_SELECT), pWhere);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static Cursor getDicStarredCursor(SQLiteDatabase pDB) {
			Cursor retVal = null;

			// All starred rows with the default columns; null on failure.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(COL_NAME_LIST_FOR_SELECT), null, null, "");

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static Cursor getDicStarredCursor(SQLiteDatabase pDB,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			Cursor retVal = null;

			// Default columns with the where lists handed to makeSelectQuery.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(COL_NAME_LIST_FOR_SELECT), colNameListForWhere, colValueListForWhere);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static Cursor getDicStarredCursor(SQLiteDatabase pDB,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere, String Extra) {
			Cursor retVal = null;

			// As above, also passing the Extra text.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					Arrays.asList(COL_NAME_LIST_FOR_SELECT), colNameListForWhere,
					colValueListForWhere, Extra);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static Cursor getDicStarredCursor(SQLiteDatabase pDB,
				List<String> colNameListForSelect,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			Cursor retVal = null;

			// Caller-chosen columns; the cursor's column order follows that list.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					colNameListForSelect, colNameListForWhere, colValueListForWhere);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		public static Cursor getDicStarredCursor(SQLiteDatabase pDB,
				List<String> colNameListForSelect,
				List<String> colNameListForWhere,
				List<Object> colValueListForWhere, String Extra) {
			Cursor retVal = null;

			// Caller-chosen columns with the where lists and Extra text.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME,
					colNameListForSelect, colNameListForWhere,
					colValueListForWhere, Extra);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
			}

			return retVal;
		}

		/**
		 * 테이블의 데이터를 삭제합니다.
		 * 
		 * @return type : boolean
		 */
		public static boolean removeDicStarred(SQLiteDatabase pDB, int _id) {

			boolean retVal = true;
			try {
				// Deletes one starred row by _id, written into the SQL as a number. Returns false
				// only if the statement throws.
				String query = "DELETE FROM " + TABLE_NAME + " " + "WHERE "
						+ BaseColumns._ID + "=" + _id;

				pDB.execSQL(query);
				Log.d("DELETE", query);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
				retVal = false;
			}

			return retVal;
		}

		public static boolean removeDicStarred(SQLiteDatabase pDB, String eng) {

			boolean retVal = true;
			try {
				// Deletes every starred row with this eng, whatever book it names, binding eng as
				// a value.
				String query = "DELETE FROM " + TABLE_NAME + " WHERE "
						+ DicContentsDao.COL_ENG + "=?";

				pDB.execSQL(query, new Object[] { eng });
				Log.d("DELETE", query);
			} catch (Exception e) {
				Logger.e( TAG, e.getMessage() + "");
				retVal = false;
			}

			return retVal;
		}

	}

}
