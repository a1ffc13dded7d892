/*
 * Holds the SQLite schema and static data-access helpers for a vocabulary app: word books live in
 * dic, their words in dic_contents, and per-word lists in dic_recent, dic_blocked, dic_starred and
 * dic_quiz, with three more tables keyed by word. Setup runs createTables and then insertRows,
 * which parses a raw text resource into books and words through DicDao.addDic and
 * DicContentsDao.addDicContents. The nested Dao classes keep no instance state; every call takes
 * the SQLiteDatabase to use, and most reads pass their query text to GoingBatis.makeSelectQuery
 * and return a Cursor that the caller must close. Tables are linked by dic_id to dic._id, while
 * the starred, blocked and statistics joins match rows on eng text. Most methods log and swallow
 * exceptions, so -1, false or a null Cursor is often the only sign that something failed.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.evvovex.android.app.smartvoca_labs.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * <h2>SmartVoca - SQLite Entity and Dao classes</h2>
 * <h3>SmartVoca 에서 사용되는 SQLite Dao , Entity 클래스</h3>
 * <ul>
 * <li>DicContentsDao : 단어장내의 단어들</li>
 * <li>DicRecentDao : 최근 입력한단어</li>
 * </ul>
 */
public class SmartVocaDaoSpace {
	/**
	 * tag for logging
	 */
	public static final String TAG = "SmartVocaDaoSpace";

	/**
	 * create the SQLite Tables
	 * 
	 * @param db
	 *            the instance of the SQLiteDatabase which the tables should be created in
	 */
	public static void createTables(Context ctx, SQLiteDatabase db) {
		// Each CREATE runs in its own try block, so one failure, such as the table already
		// existing, is logged and the remaining tables are still created.
		try {
			// The dic columns are, in order, _id, dic_name, desc, fixed and serverId; both addDic
			// overloads insert positionally and depend on this order.
			db.execSQL("CREATE TABLE dic(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_name TEXT, desc TEXT, fixed VARCHAR(1), serverId INTEGER );");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		try {
			// dic_contents, dic_recent, dic_blocked and dic_starred share the same five columns,
			// and the COL_NAME_LIST_FOR_SELECT arrays list them in this order.
			db.execSQL("CREATE TABLE dic_contents(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_id INTEGER, eng TEXT, han TEXT, create_date VARCHAR(17));");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		try {
			db.execSQL("CREATE TABLE dic_recent(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_id INTEGER, eng TEXT, han TEXT, create_date VARCHAR(17));");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		try {
			db.execSQL("CREATE TABLE dic_blocked(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_id INTEGER, eng TEXT, han TEXT, create_date VARCHAR(17));");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		try {
			db.execSQL("CREATE TABLE dic_starred(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_id INTEGER, eng TEXT, han TEXT, create_date VARCHAR(17));");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		try {
			// dic_quiz stores the book name as text rather than a dic_id, and its result column is
			// what getDicQuizIncorrect filters on with result = 0.
			db.execSQL("CREATE TABLE dic_quiz(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_name TEXT, eng TEXT, han TEXT, result INT, create_date VARCHAR(17));");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		try {
			// dic_pronun, dic_example and dic_mean are keyed by eng only and are created here but
			// not dropped by the rebuilding overload below.
			db.execSQL("CREATE TABLE dic_pronun(_id INTEGER PRIMARY KEY AUTOINCREMENT, eng TEXT, pronun TEXT, create_date VARCHAR(17));");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		try {
			db.execSQL("CREATE TABLE dic_example(_id INTEGER PRIMARY KEY AUTOINCREMENT, eng TEXT, example TEXT, create_date VARCHAR(17));");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		try {
			db.execSQL("CREATE TABLE dic_mean(_id INTEGER PRIMARY KEY AUTOINCREMENT, eng TEXT, mean TEXT, create_date VARCHAR(17));");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
	}

	/**
	 * drop the main tables and create all tables again
	 */
	public static void createTables(SQLiteDatabase db) {
		// Drops six of the nine tables, each in its own try block so that a missing table only
		// logs an error; dic_pronun, dic_example and dic_mean are left in place.
		try {
			db.execSQL("DROP TABLE dic;");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		try {
			db.execSQL("DROP TABLE dic_contents;");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		try {
			db.execSQL("DROP TABLE dic_recent;");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		try {
			db.execSQL("DROP TABLE dic_blocked;");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		try {
			db.execSQL("DROP TABLE dic_quiz;");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
		try {
			db.execSQL("DROP TABLE dic_starred;");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}

		// The creating overload never reads its Context, so null is accepted. The three tables
		// that were not dropped still exist at this point, so their CREATE fails, the error is
		// logged, and their rows survive the rebuild.
		createTables(null, db);
	}

	/**
	 * add default data
	 * 
	 * @param db
	 *            the instance of the SQLiteDatabase which datas should be inserted
	 */
	public static void insertRows(Context ctx, SQLiteDatabase db) {
		// ctx must not be null, because the raw word list and the default book name are both read
		// from its Resources.
		Resources r = ctx.getResources();
		{
			// toeic_1day
			try {

				// The resource holds one entry per line. A line containing "subject::" starts a
				// new book; any other non-empty line is a word and its meaning separated by "@".
				InputStream is = r.openRawResource(R.raw.toeic_1day);
				// The 8000-char buffer only affects read performance; lines are still returned one
				// at a time by readLine.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8000);
				String line;
				try {
					// Words that appear before the first subject line are stored under dic_id -1,
					// because no book has been created yet.
					int dicId = -1;
					while ((line = reader.readLine()) != null) {
						// Blank lines are skipped. A line of spaces is not empty, so it continues
						// on and ends up as an eng value that is empty after stripping.
						if (StringUtils.isEmpty(line)) {
							continue;
						}

						// Example: "apple @ 사과" splits into "apple " and " 사과", and the strips
						// below turn these into eng "apple" and han "사과". A line that is only "@"
						// splits into an empty array, so sArr[0] throws; the outer catch then logs
						// the error and the rest of the file is not imported.
						String[] sArr = line.split("@");

						// Single quotes are replaced by backticks in both fields, so stored words
						// and meanings never contain a quote character.
						String eng = StringUtils.strip(StringUtils.defaultString(sArr[0], "")).replaceAll("'", "`");
						String han = "";
						if (sArr.length > 1) {
							// A line without "@" keeps han as the empty string.
							han = StringUtils.strip(StringUtils.defaultString(sArr[1], "")).replaceAll("'", "`");
						}
						// The marker can appear anywhere in the eng part, not only at its start.
						if (StringUtils.contains(eng, "subject::")) {
							// Example: "subject::Day 1" gives the book name "Day 1".
							// StringUtils.remove deletes every occurrence of the marker, so the
							// name never contains it. The name is used as both the name and the
							// description, and the book is stored with fixed "Y".
							String dicName = StringUtils.remove(eng, "subject::");
							dicId = DicDao.addDic(db, dicName, dicName, "Y");
						} else {
							// addDicContents updates an existing row with the same dic_id and eng,
							// so a word repeated within one section keeps only its last meaning.
							DicContentsDao.addDicContents(db, dicId, eng, han);
						}

					}
				} catch (IOException e) {
					Log.e("SmartVocaDaoSpace WHAT", e.getMessage() + "");
				} finally {
					// The stream is closed in the finally block even when a runtime exception
					// escapes the loop, before the outer catch logs it.
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}
		}
		// This runs after the resource import whatever its outcome, adding one book named from
		// R.string.default_vaca5_name with fixed "N" and no words.
		try {
			DicDao.addDic(db, r.getString(R.string.default_vaca5_name), r.getString(R.string.default_vaca5_name), "N");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "");
		}
	}

	/**
	 * Dao of the "dic" table
	 */
	static public class DicDao {
		/**
		 * TABLE_NAME : 사전들의 정보 테이블명
		 */
		public static final String TABLE_NAME = "dic";
		public static final int ID_DIC_BLOCKED = 0;
		public static final int ID_DIC_RECENT = 1;
		public static final int ID_DIC_STARRED = 2;
		/**
		 * Where clause for a book and its numbered parts "name(001)", "name(002)" and so on; all
		 * four arguments are the name.
		 */
		public static final String WHERE_NAME_OR_PARTS = "dic_name = ? OR (substr(dic_name, 1, length(?)) = ? AND substr(dic_name, length(?) + 1) GLOB '([0-9][0-9][0-9])')";

		/**
		 * delete Dic from SQL TABLE
		 * 
		 * @exception SQLException
		 */
		public static void removeDic(SQLiteDatabase pDB, String pWhere) throws SQLException {
			// pWhere is appended as raw text right after the table name, so it must include the
			// WHERE keyword, for example "WHERE _id=3". An empty string deletes every book, and
			// SQLException is not caught here.
			pDB.execSQL("DELETE FROM " + TABLE_NAME + " " + pWhere);
			Log.d("DELETE", "DELETE FROM " + TABLE_NAME + " " + pWhere);
		}

		/**
		 * Create &quot;dic&quot; table into SQLite
		 */
		public static void createDic(SQLiteDatabase pDB) {
			// Drops and recreates only the dic table; each step is in its own try block, so a
			// missing table still gets created.
			try {
				pDB.execSQL("DROP TABLE dic;");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}
			try {
				pDB.execSQL("CREATE TABLE dic(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_name TEXT, desc TEXT, fixed VARCHAR(1), serverId INTEGER );");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}
		}

		/**
		 * add a new dic into SQL TABLE
		 * 
		 * @return the id of the dic with the given name, -1 on failure
		 */
		public static int addDic(SQLiteDatabase pDB, String pDicName, String pDicDesc) {
			int retVal = -1;
			try {
				// The _id is given explicitly as getMaxDicId, which is the current largest id plus
				// one, instead of null; fixed is always 'N' and serverId always -1. Example: with
				// books at ids 1 to 7, the new row gets id 8.
				pDB.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (?, ?, ?, 'N', -1)", new Object[] {
						getMaxDicId(pDB), pDicName, pDicDesc });

				// The new id is looked up by name. If several books share the name, the first row
				// this query yields is returned, which need not be the row just inserted.
				Cursor cur = pDB.rawQuery("SELECT _id FROM " + TABLE_NAME + " WHERE dic_name=?",
						new String[] { pDicName });
				if (cur.moveToFirst()) {
					retVal = cur.getInt(0);
				}
				cur.close();

				Log.d("SmartVocaDaoSpace DATABASE", "INSERT INTO " + TABLE_NAME + " VALUES (" + getMaxDicId(pDB)
						+ ", '" + pDicName + "','" + pDicDesc + "','N', -1)");

			} catch (Exception e) {
				Log.e("SmartVocaDaoSpace DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * add a new dic into SQL TABLE
		 * 
		 * @return the id of the dic with the given name, -1 on failure
		 */
		static public int addDic(SQLiteDatabase pDB, String pDicName, String pDicDesc, String pFixed) {
			int retVal = -1;
			try {
				// Passes null for _id, so SQLite assigns it through AUTOINCREMENT; pFixed is
				// stored as given. insertRows uses "Y" for imported books and "N" for the default
				// one.
				pDB.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (null, ?, ?, ?, -1)", new Object[] { pDicName,
						pDicDesc, pFixed });

				// The id is found by name as in the three-argument overload. A failure in the
				// insert or the lookup is logged and -1 is returned.
				Cursor cur = pDB.rawQuery("SELECT _id FROM " + TABLE_NAME + " WHERE dic_name=?",
						new String[] { pDicName });
				if (cur.moveToFirst()) {
					retVal = cur.getInt(0);
				}
				cur.close();

			} catch (Exception e) {
				Log.e("SmartVocaDaoSpace DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicCursor(SQLiteDatabase pDB, List<String> colNameListForWhere,
				List<Object> colValueListForWhere, String Extra) {
			Cursor retVal = null;
			String[] colNameListForSelect = { "_id", "dic_name", "desc", "fixed" };
			// The where names and values are passed to GoingBatis together with Extra. rawQuery
			// below binds no arguments, so the returned text must already contain every value.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(colNameListForSelect),
					colNameListForWhere, colValueListForWhere, Extra);

			try {
				// On an exception the method returns null rather than an empty Cursor, so callers
				// must check for null before reading.
				retVal = pDB.rawQuery(query, null);

			} catch (Exception e) {
				Log.e("SmartVocaDaoSpace DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicCursor(SQLiteDatabase pDB, String where) {
			// where is a condition passed to GoingBatis.makeSelectQuery. The result has the same
			// four columns as the list-based overloads.
			Cursor retVal = null;
			String[] colNameListForSelect = { "_id", "dic_name", "desc", "fixed" };
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(colNameListForSelect), where);

			try {
				retVal = pDB.rawQuery(query, null);

			} catch (Exception e) {
				Log.e("SmartVocaDaoSpace DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * Query에서 지정한 Dic의 존재를 확인하는 메소드
		 */
		public static boolean existDic(SQLiteDatabase pDB, String where) {
			// Returns false both when no row matches and when the query throws, so a broken where
			// clause looks the same as a book that is absent.
			boolean retVal = false;
			String[] colNameListForSelect = { "_id", "dic_name", "desc", "fixed" };
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(colNameListForSelect), where);

			try {
				Cursor cur = pDB.rawQuery(query, null);

				// Only the presence of a first row matters; no column values are read.
				if (cur != null && cur.moveToFirst()) {
					retVal = true;
				}
				if (cur != null)
					cur.close();
			} catch (Exception e) {
				Log.e("SmartVocaDaoSpace DATABASE", e.getMessage() + "");
			}

			return retVal;
		}

		/**
		 * dic 테이블의 마지막 id + 1 을 리턴하는 메소드
		 */
		public static int getMaxDicId(SQLiteDatabase pDB) {
			// Stays 0 if the query throws. The three-argument addDic then inserts with _id 0.
			int retVal = 0;
			String[] colNameListForSelect = { "max(_id) AS cnt" };
			// "1=1" is passed as the condition, so max is taken over the whole dic table.
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(colNameListForSelect), "1=1");

			try {
				Cursor cur = pDB.rawQuery(query, null);

				if (cur != null && cur.moveToFirst()) {
					// Example: if the largest _id is 12, this returns 13.
					retVal = cur.getInt(0) + 1;
				}
				if (cur != null)
					cur.close();
			} catch (Exception e) {
				Log.e("SmartVocaDaoSpace DATABASE", e.getMessage() + "");
			}

			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table, ordered by dic_name
		 */
		public static Cursor getDicCursor(SQLiteDatabase pDB, List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			Cursor retVal = null;
			String[] colNameListForSelect = { "_id", "dic_name", "desc", "fixed" };
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(colNameListForSelect),
					colNameListForWhere, colValueListForWhere);
			// Appends an ascending sort by book name to whatever the GoingBatis query ends with;
			// the caller's where lists must not add an ORDER BY of their own.
			query += " ORDER BY dic_name ASC";
			try {
				retVal = pDB.rawQuery(query, null);

			} catch (Exception e) {
				Log.e("SmartVocaDaoSpace DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor of all dics with their blocked and total word counts
		 */
		public static Cursor getDicCursorWithStat(SQLiteDatabase pDB, List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			Cursor retVal = null;
			String[] colNameListForSelect = { "_id", "dic_name", "desc", "fixed" };
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(colNameListForSelect),
					colNameListForWhere, colValueListForWhere);
			query += " ORDER BY dic_name ASC";
			try {

				// Builds one row per book: dic_name, dic_id, blocked_cnt, total_cnt and dicDesc.
				// total_cnt counts the book's dic_contents rows. The subquery A counts
				// dic_contents rows whose eng also appears in dic_blocked, grouped by dic_id, and
				// the LEFT JOIN with ifnull turns books with no such words into 0. Example: a book
				// holding apple, pear and plum, with only pear blocked, gives blocked_cnt 1 and
				// total_cnt 3. If pear appears twice in dic_blocked, the inner join counts it
				// twice and blocked_cnt is 2.
				query = " SELECT dic.dic_name, dic._id dic_id, ifnull(A.blocked_cnt, 0) blocked_cnt, (select count(*) from "
						+ DicContentsDao.TABLE_NAME
						+ " where dic_id = dic._id) total_cnt, dic.desc dicDesc FROM "
						+ TABLE_NAME
						+ " LEFT JOIN "
						+ " ( "
						+ " SELECT dic.dic_name AS dic_name, dic.desc AS desc, " + DicContentsDao.TABLE_NAME
						+ ".dic_id AS dic_id, count(" + DicContentsDao.TABLE_NAME
						+ ".dic_id) blocked_cnt  FROM " + DicBlockedDao.TABLE_NAME + " INNER join "
						+ DicContentsDao.TABLE_NAME + " on " + DicBlockedDao.TABLE_NAME + ".eng = "
						+ DicContentsDao.TABLE_NAME + ".eng LEFT JOIN " + TABLE_NAME + " on "
						+ DicContentsDao.TABLE_NAME + ".dic_id = dic._id GROUP BY dic.dic_name, dic.desc, "
						+ DicContentsDao.TABLE_NAME + ".dic_id" + " ) A ON dic._id = A.dic_id ";

				// The sort is by book name. The returned Cursor has the aliases dic_name, dic_id,
				// blocked_cnt, total_cnt and dicDesc.
				query += " ORDER BY dic.dic_name ASC";
				retVal = pDB.rawQuery(query, null);

			} catch (Exception e) {
				Log.e("SmartVocaDaoSpace DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor of the dics whose name is like the keyword, with their blocked and total word counts
		 */
		public static Cursor getDicCursorWithStat(SQLiteDatabase pDB, String keyword) {
			Cursor retVal = null;
			try {
				// Uses the same statistics query as the overload above, restricted by dic_name
				// LIKE the bound keyword.
				String query = " SELECT dic.dic_name, dic._id dic_id, ifnull(A.blocked_cnt, 0) blocked_cnt, "
						+ "(select count(*) from " + DicContentsDao.TABLE_NAME
						+ " where dic_id = dic._id) total_cnt, dic.desc dicDesc FROM " + TABLE_NAME + " LEFT JOIN "
						+ " ( " + " SELECT dic.dic_name AS dic_name, dic.desc AS desc, "
						+ DicContentsDao.TABLE_NAME + ".dic_id AS dic_id, count(" + DicContentsDao.TABLE_NAME
						+ ".dic_id) blocked_cnt  FROM " + DicBlockedDao.TABLE_NAME + " INNER join "
						+ DicContentsDao.TABLE_NAME + " on " + DicBlockedDao.TABLE_NAME + ".eng = "
						+ DicContentsDao.TABLE_NAME + ".eng LEFT JOIN " + TABLE_NAME + " on "
						+ DicContentsDao.TABLE_NAME + ".dic_id = dic._id GROUP BY dic.dic_name, dic.desc, "
						+ DicContentsDao.TABLE_NAME + ".dic_id" + " ) A ON dic._id = A.dic_id " + " WHERE "
						+ " dic.dic_name " + " like ? " + " ORDER BY dic.dic_name ASC";

				// The keyword is bound as is, so the caller supplies any wildcards; for example
				// "%toeic%" matches any book name containing it, while "toeic" matches only that
				// exact name, and SQLite LIKE ignores ASCII case.
				retVal = pDB.rawQuery(query, new String[] { keyword });

			} catch (Exception e) {
				Log.e("SmartVocaDaoSpace DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicCursor(SQLiteDatabase pDB, List<String> colNameListForSelect,
				List<String> colNameListForWhere, List<Object> colValueListForWhere, String Extra) {
			// The caller picks the selected columns, so the Cursor's column order follows
			// colNameListForSelect.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, colNameListForSelect, colNameListForWhere,
					colValueListForWhere, Extra);

			try {
				retVal = pDB.rawQuery(query, null);

			} catch (Exception e) {
				Log.e("SmartVocaDaoSpace DATABASE", e.getMessage() + "");
			}
			return retVal;
		}
	}

	/**
	 * Dao of the "dic_starred" table
	 */
	static public class DicStarredDao {
		/**
		 * TABLE_NAME : 즐겨찾기 단어 테이블명
		 */
		static final String TABLE_NAME = "dic_starred";

		/** The Constant TAG. */
		public static String TAG = "DicStarredDao";

		/**
		 * List of columns
		 */
		public static String[] COL_NAME_LIST_FOR_SELECT = { "_id", "dic_id", "eng", "han", "create_date", };

		/**
		 * Drop &quot;dic_starred&quot; table and create it again
		 */
		public static void createDicStarred(SQLiteDatabase pDB) {
			// Recreates dic_starred empty. A failed DROP is logged and the CREATE is still tried.
			try {
				pDB.execSQL("DROP TABLE dic_starred;");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

			try {
				pDB.execSQL("CREATE TABLE dic_starred(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_id INTEGER, eng TEXT, han TEXT, create_date VARCHAR(17));");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}
		}

		/**
		 * add a starred word into SQL TABLE
		 * 
		 * @return the id of a starred row with the given word, -1 on failure
		 */
		public static int addDicStarred(SQLiteDatabase pDB, int pDicId, String pEng, String pHan) {
			int retVal = -1;

			try {

				// query1 is used only for the debug log; the statement actually executed is the
				// parameterized one on the next line, with a null _id so SQLite assigns it.
				String query1 = "INSERT INTO " + TABLE_NAME + " VALUES (null, '" + pDicId + "','" + pEng + "','" + pHan
						+ "', '" + DateUtil.getToday() + "' )";
				pDB.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (null, ?, ?, ?, ?)", new Object[] { pDicId, pEng,
						pHan, DateUtil.getToday() });
				Log.d(TAG, query1);

				String query2 = "SELECT _id FROM " + TABLE_NAME + " WHERE eng='" + pEng + "'";
				// Returns the _id of the first dic_starred row with this eng, which may be an
				// older row if the word was starred before; a word already starred is inserted
				// again, not replaced.
				Cursor cur = pDB.rawQuery("SELECT _id FROM " + TABLE_NAME + " WHERE eng=?", new String[] { pEng });
				Log.d(TAG, query2);
				if (cur.moveToFirst()) {
					retVal = cur.getInt(0);
				}
				cur.close();

			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * Get all contents of the given table in a cursor
		 */
		public static Cursor getDicStarredCursor(SQLiteDatabase pDB) {
			// Passes null where lists and an empty Extra to GoingBatis, so every starred row is
			// returned.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(COL_NAME_LIST_FOR_SELECT), null, null,
					"");
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicQuizCursor(SQLiteDatabase pDB, String pWhere) {
			// Reads dic_starred, not dic_quiz, with pWhere passed to GoingBatis as the condition.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(COL_NAME_LIST_FOR_SELECT), pWhere);

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicStarredCursor(SQLiteDatabase pDB, List<String> colNameListForWhere,
				List<Object> colValueListForWhere, String Extra) {
			// Selects all five starred columns; the where lists and Extra go to GoingBatis
			// unchanged.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(COL_NAME_LIST_FOR_SELECT),
					colNameListForWhere, colValueListForWhere, Extra);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicStarredCursor(SQLiteDatabase pDB, List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			// Same as the overload above but without the Extra text.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(COL_NAME_LIST_FOR_SELECT),
					colNameListForWhere, colValueListForWhere);

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicStarredCursor(SQLiteDatabase pDB, List<String> colNameListForSelect,
				List<String> colNameListForWhere, List<Object> colValueListForWhere, String Extra) {
			// The caller chooses the selected columns, so the Cursor's columns follow
			// colNameListForSelect.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, colNameListForSelect, colNameListForWhere,
					colValueListForWhere, Extra);

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicStarredCursor(SQLiteDatabase pDB, List<String> colNameListForSelect,
				List<String> colNameListForWhere, List<Object> colValueListForWhere) {
			// Caller-chosen columns with no Extra text.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, colNameListForSelect, colNameListForWhere,
					colValueListForWhere);

			try {

				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * remove a starred row by its id
		 * 
		 * @return false if the deletion failed
		 */
		public static boolean removeDicStarred(SQLiteDatabase pDB, int _id) {
			// Starts true and becomes false only if execSQL throws, so deleting an id that has no
			// row still returns true.
			boolean retVal = true;

			try {
				// The int id is written straight into the statement text; being an int, it can
				// only produce a numeric comparison.
				String query = "DELETE FROM " + TABLE_NAME + " WHERE _id=" + _id;
				pDB.execSQL(query);
				Log.d("DELETE", query);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
				retVal = false;
			}
			return retVal;
		}

		/**
		 * Remove starred Word
		 * 
		 * @return false if the deletion failed
		 */
		public static boolean removeDicStarred(SQLiteDatabase pDB, String eng) {
			// Deletes every starred row with this eng, whichever book it came from. Deleting a
			// word that is not starred still returns true.
			boolean retVal = true;

			try {
				String query = "DELETE FROM " + TABLE_NAME + " WHERE eng=?";
				pDB.execSQL(query, new Object[] { eng });
				Log.d("DELETE", query);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
				retVal = false;
			}
			return retVal;
		}

	}

	/**
	 * Dao of the "dic_blocked" table
	 */
	static public class DicBlockedDao implements BaseColumns {
		public static final String AUTHORITY = "com.evvovex.android.app.smartvoca";
		public static final String COL_CREATE_DATE = "create_date";
		public static final String COL_DIC_ID = "dic_id";
		public static final String COL_ENG = "eng";
		public static final String COL_HAN = "han";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.note";
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.note";
		public static final String DEFAULT_SORT_ORDER = "create_date DESC";
		/**
		 * TABLE_NAME : 차단 단어 테이블명
		 */
		static final String TABLE_NAME = "dic_blocked";
		/** The Constant TAG. */
		public static String TAG = "DicBlockedDao";
		/** List of columns */
		public static String[] COL_NAME_LIST_FOR_SELECT = { _ID, COL_DIC_ID, COL_ENG, COL_HAN, COL_CREATE_DATE, };
		/**
		 * Built once when the class is initialised, from the AUTHORITY constant above.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");

		/**
		 * The private constructor stops instances from being created; every member is static.
		 */
		private DicBlockedDao() {
		}

		/**
		 * Drop &quot;dic_blocked&quot; table and create it again
		 */
		public static void createDicBlocked(SQLiteDatabase pDB) {
			// Recreates dic_blocked empty. A failed DROP is logged and the CREATE is still tried.
			try {
				pDB.execSQL("DROP TABLE " + TABLE_NAME + ";");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

			try {
				pDB.execSQL("CREATE TABLE " + TABLE_NAME
						+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_id INTEGER, eng TEXT, han TEXT, create_date VARCHAR(17));");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}
		}

		/**
		 * add a blocked word into SQL TABLE
		 * 
		 * @return the id of a dic_contents row with the given word, -1 on failure
		 */
		public static int addDicBlocked(SQLiteDatabase pDB, int pDicId, String pEng, String pHan) {
			int retVal = -1;

			try {
				String query1 = "INSERT INTO " + TABLE_NAME + " VALUES (null, '" + pDicId + "','" + pEng + "','" + pHan
						+ "', '" + DateUtil.getToday() + "' )";
				// Inserts the blocked word with a null _id, so SQLite assigns it; query1 above is
				// only the text written to the debug log.
				pDB.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (null, ?, ?, ?, ?)", new Object[] { pDicId, pEng,
						pHan, DateUtil.getToday() });
				Log.d(TAG, query1);

				String query2 = "SELECT _id FROM " + DicContentsDao.TABLE_NAME + " WHERE eng=" + pEng;
				// The id returned comes from dic_contents, not dic_blocked: it is the first
				// dic_contents row whose eng equals the blocked word, or -1 if no book holds that
				// word, even though the insert succeeded.
				Cursor cur = pDB.rawQuery("SELECT _id FROM " + DicContentsDao.TABLE_NAME + " WHERE eng=?",
						new String[] { pEng });
				Log.d(TAG, query2);
				if (cur.moveToFirst()) {
					retVal = cur.getInt(0);
				}
				cur.close();
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * Get all contents of the given table in a cursor
		 */
		public static Cursor getDicBlockedCursor(SQLiteDatabase pDB) {
			// Passes null where lists and an empty Extra, so every blocked row is returned.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(COL_NAME_LIST_FOR_SELECT), null, null,
					"");
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicBlockedCursor(SQLiteDatabase pDB, List<String> colNameListForWhere,
				List<Object> colValueListForWhere, String Extra) {
			// Selects all five blocked columns; the where lists and Extra go to GoingBatis
			// unchanged.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(COL_NAME_LIST_FOR_SELECT),
					colNameListForWhere, colValueListForWhere, Extra);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicBlockedCursor(SQLiteDatabase pDB, String pWhere) {
			// pWhere is passed to GoingBatis as the condition on dic_blocked.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(COL_NAME_LIST_FOR_SELECT), pWhere);

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicBlockedCursor(SQLiteDatabase pDB, List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			// Same as the four-argument overload but without Extra.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(COL_NAME_LIST_FOR_SELECT),
					colNameListForWhere, colValueListForWhere);

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicBlockedCursor(SQLiteDatabase pDB, List<String> colNameListForSelect,
				List<String> colNameListForWhere, List<Object> colValueListForWhere, String Extra) {
			// The caller chooses the selected columns, so the Cursor's columns follow
			// colNameListForSelect.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, colNameListForSelect, colNameListForWhere,
					colValueListForWhere, Extra);

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicBlockedCursor(SQLiteDatabase pDB, List<String> colNameListForSelect,
				List<String> colNameListForWhere, List<Object> colValueListForWhere) {
			// Caller-chosen columns with no Extra text.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, colNameListForSelect, colNameListForWhere,
					colValueListForWhere);

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * remove a blocked row by its id
		 * 
		 * @return false if the deletion failed
		 */
		public static boolean removeDicBlocked(SQLiteDatabase pDB, int _id) {
			// Returns false only if execSQL throws; an id with no matching row still gives true.
			boolean retVal = true;

			try {
				String query = "DELETE FROM " + TABLE_NAME + " WHERE _id=" + _id;
				pDB.execSQL(query);
				Log.d("DELETE", query);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
				retVal = false;
			}
			return retVal;
		}

		/**
		 * Remove blocked Word
		 * 
		 * @return false if the deletion failed
		 */
		public static boolean removeDicBlocked(SQLiteDatabase pDB, String eng) {
			// Unblocks the word everywhere, because every dic_blocked row with this eng is
			// deleted.
			boolean retVal = true;

			try {
				String query = "DELETE FROM " + TABLE_NAME + " WHERE eng=?";
				pDB.execSQL(query, new Object[] { eng });
				Log.d("DELETE", query);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
				retVal = false;
			}
			return retVal;
		}
	}

	/**
	 * 단어장 Contents Dao 클래스
	 */
	static public class DicContentsDao implements BaseColumns {

		/**
		 * dic_contents is read by name from the statistics and join queries in DicDao and by
		 * DicBlockedDao.addDicBlocked, so renaming it changes those queries too.
		 */
		public static final String TABLE_NAME = "dic_contents";
		/** The Constant TAG. */
		public static String TAG = "DicContentsDao";
		public static final String AUTHORITY = "com.evvovex.android.app.smartvoca";
		/** DIC Id ( INT type ) */
		public static final String COL_DIC_ID = "dic_id";
		/** ENG String ( TEXT type ) */
		public static final String COL_ENG = "eng";
		/** HAN String ( TEXT type ) */
		public static final String COL_HAN = "han";
		/** CREATE_DATE String ( TEXT type ) */
		public static final String COL_CREATE_DATE = "create_date";
		/** List of columns */
		public static String[] COL_NAME_LIST_FOR_SELECT = { _ID, COL_DIC_ID, COL_ENG, COL_HAN, COL_CREATE_DATE, };

		/**
		 * Drop &quot;dic_contents&quot; table and create it again
		 */
		public static void createDicContents(SQLiteDatabase pDB) {
			// Recreates dic_contents empty; the column order built here must stay the same as
			// COL_NAME_LIST_FOR_SELECT.
			try {
				pDB.execSQL("DROP TABLE " + TABLE_NAME + ";");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

			try {
				pDB.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_DIC_ID
						+ " INTEGER, " + COL_ENG + " TEXT, " + COL_HAN + " TEXT, " + COL_CREATE_DATE
						+ " VARCHAR(17));");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}
		}

		/**
		 * 단어 추가. 이미 있으면 업데이트
		 * 
		 * @return always 0
		 * @exception SQLException
		 */
		public static int addDicContents(SQLiteDatabase pDB, int pDicId, String pEng, String pHan)
				throws SQLException {
			// The result is never changed, so callers learn nothing from it; failures surface only
			// as a thrown SQLException.
			int retVal = 0;

			// Checks for an existing row with the same book and word using bound arguments. The
			// same word in another book does not count as a match.
			Cursor c = pDB.query(TABLE_NAME, COL_NAME_LIST_FOR_SELECT, COL_DIC_ID + "=? AND " + COL_ENG + "=?",
					new String[] { String.valueOf(pDicId), pEng }, null, null, null);
			if (c.getCount() > 0) {
				// On a match, only han and create_date change; eng is set to the same value. Every
				// row with this dic_id and eng is updated, so any earlier duplicates all take the
				// new meaning.
				pDB.execSQL("UPDATE " + TABLE_NAME + " SET " + COL_CREATE_DATE + "=?, " + COL_ENG + " =? , " + COL_HAN
						+ " = ? WHERE " + COL_DIC_ID + " = ? AND  " + COL_ENG + " = ?", new Object[] {
						DateUtil.getToday(), pEng, pHan, pDicId, pEng });
			} else {
				// With no match, a new row is added with a null _id, so SQLite assigns it.
				pDB.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (null,?,?,?,?)", new Object[] { pDicId, pEng, pHan,
						DateUtil.getToday() });
			}
			c.close();
			Log.d(TAG + " DATABASE", "INSERT INTO " + TABLE_NAME + " VALUES (null,?,?,?,?);  " + pEng);

			return retVal;
		}

		/**
		 * delete dic contents with the given where clause
		 * 
		 * @exception SQLException
		 */
		public static void removeDicContents(SQLiteDatabase pDB, String pWhere) throws SQLException {
			// pWhere is appended raw after the table name, so it must start with WHERE, for
			// example "WHERE dic_id=4"; an empty string deletes every word in every book.
			pDB.execSQL("DELETE FROM " + TABLE_NAME + " " + pWhere);
			Log.d("DELETE", "DELETE FROM " + TABLE_NAME + " " + pWhere);
		}

		/**
		 * Get dicContents rows as list
		 * 
		 * @return null if there are no rows
		 */
		public static List<Map<String, Object>> getDicContents(SQLiteDatabase pDB,
				List<String> colNameListForWhere, List<Object> colValueListForWhere) {
			// Returns null, not an empty list, both when no row matches and when an exception is
			// caught, so callers must check for null.
			List<Map<String, Object>> retVal = null;
			try {
				Cursor cur = getDicContentsCursor(pDB, colNameListForWhere, colValueListForWhere);
				// The cursor comes from the three-argument getDicContentsCursor, which selects
				// _id, dic_id, eng, han and create_date in that order; the index reads below
				// depend on that order.
				if (cur.moveToFirst()) {
					retVal = new ArrayList<Map<String, Object>>();

					do {
						Map<String, Object> row = new HashMap<String, Object>();
						// Each map is keyed by the column-name constants, so a row holds _id and
						// dic_id as Integer and eng, han and create_date as String.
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
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicContentsCursor(SQLiteDatabase pDB, List<String> colNameListForWhere,
				List<Object> colValueListForWhere, String Extra) {
			// Selects the five contents columns in table order; the where lists and Extra go to
			// GoingBatis.
			Cursor retVal = null;
			String[] colNameListForSelect = { _ID, COL_DIC_ID, COL_ENG, COL_HAN, COL_CREATE_DATE, };
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(colNameListForSelect),
					colNameListForWhere, colValueListForWhere, Extra);

			try {
				retVal = pDB.rawQuery(query, null);

			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicContentsCursor(SQLiteDatabase pDB) {
			// Passes null where lists and an empty Extra, so every word of every book is returned.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(COL_NAME_LIST_FOR_SELECT), null, null,
					"");
			try {
				retVal = pDB.rawQuery(query, null);

			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicContentsCursor(SQLiteDatabase pDB, String pWhere) {
			// pWhere is passed to GoingBatis as the condition on dic_contents.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(COL_NAME_LIST_FOR_SELECT), pWhere);

			try {
				retVal = pDB.rawQuery(query, null);

			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicContentsCursor(SQLiteDatabase pDB, List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			// The fixed column order here is the one getDicContents reads by index.
			Cursor retVal = null;
			String[] colNameListForSelect = { _ID, COL_DIC_ID, COL_ENG, COL_HAN, COL_CREATE_DATE, };
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(colNameListForSelect),
					colNameListForWhere, colValueListForWhere);

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicContentsCursor(SQLiteDatabase pDB, List<String> colNameListForSelect,
				List<String> colNameListForWhere, List<Object> colValueListForWhere, String Extra) {
			// The caller chooses the selected columns, so the Cursor's columns follow
			// colNameListForSelect.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, colNameListForSelect, colNameListForWhere,
					colValueListForWhere, Extra);

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * 단어장 id를 키로 하여 내용들을 즐겨찾기, 차단에 추가된 상태인지 포함하여 리턴
		 * 
		 * @param other
		 *            appended after the where clause
		 */
		public static Cursor getDicContentsJoinWithStarBlockCursor(SQLiteDatabase pDB, int dicId, String other) {
			Cursor retVal = null;

			// starred and blocked hold the matching word when it is in dic_starred or dic_blocked
			// and are null otherwise, so a caller can test them for null. The match is on eng text
			// alone, whatever book the starred or blocked row came from.
			String query = " SELECT A.eng AS eng, A.han as han, A._id AS _id, A.dic_id AS dic_id, STAR.eng AS starred, BLOCK.eng AS blocked ";
			query += " FROM " + TABLE_NAME + " A ";
			query += " LEFT JOIN " + DicStarredDao.TABLE_NAME + " STAR ON A.eng = STAR.eng ";
			query += " LEFT JOIN " + DicBlockedDao.TABLE_NAME + " BLOCK ON A.eng = BLOCK.eng ";
			// other is appended directly after the dic_id number, so it must begin with a space,
			// for example " ORDER BY A.eng". If a word appears twice in dic_starred or
			// dic_blocked, the joins return that word twice.
			query += " WHERE A.dic_id=" + dicId + other;

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * 단어나 뜻이 주어진 문자열과 일치하는 단어들을 즐겨찾기, 차단 상태와 단어장 이름을 포함하여 조회하는 쿼리
		 */
		public static Cursor getDicContentsJoinWithStarBlockCursor(SQLiteDatabase pDB, String eng) {
			Cursor retVal = null;

			// The columns are not aliased, and eng appears three times, so callers should read by
			// index: 0 eng, 1 han, 2 _id, 3 dic_id, 4 starred eng, 5 blocked eng, 6 dic_name.
			String query = " SELECT A.eng , A.han , A._id, A.dic_id, STAR.eng , BLOCK.eng , DIC.dic_name ";
			query += " FROM " + TABLE_NAME + " A ";
			query += " LEFT JOIN " + DicStarredDao.TABLE_NAME + " STAR ON A.eng = STAR.eng ";
			query += " LEFT JOIN " + DicBlockedDao.TABLE_NAME + " BLOCK ON A.eng = BLOCK.eng ";
			query += " LEFT JOIN dic DIC ON A.dic_id = DIC._id ";
			// A row matches when either the word or its meaning passes the condition that
			// GoingBatis.quoteLike builds for that column; the LEFT JOIN on dic keeps rows whose
			// dic_id has no book, with dic_name null.
			query += " WHERE " + GoingBatis.quoteLike(eng, "A.eng") + " OR " + GoingBatis.quoteLike(eng, "A.han");

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table, with an operator for each where column
		 */
		public static Cursor getDicContentsCursor(SQLiteDatabase pDB, List<String> colNameListForSelect,
				List<String> colNameListForWhere, List<Object> colValueListForWhere, List<String> operatorList,
				String Extra) {
			// operatorList goes to GoingBatis with the where names and values, so each where
			// column can be compared with its own operator.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, colNameListForSelect, colNameListForWhere,
					colValueListForWhere, operatorList, Extra);
			try {
				retVal = pDB.rawQuery(query, null);

			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}
	}

	/**
	 * Dao of the "dic_quiz" table
	 */
	static public class DicQuizDao implements BaseColumns {

		/**
		 * TABLE_NAME : 퀴즈 결과 테이블명
		 */
		static public final String TABLE_NAME = "dic_quiz";
		/** The Constant TAG. */
		public static String TAG = "DicBlockedDao";
		public static final String AUTHORITY = "com.evvovex.android.app.smartvoca";

		/** DIC_ID Id ( INT type ) */
		public static final String COL_DIC_ID = "dic_id";

		/** ENG String ( TEXT type ) */
		public static final String COL_ENG = "eng";

		/** HAN String ( TEXT type ) */
		public static final String COL_HAN = "han";

		/** 결과 ( INT type) */
		public static final String COL_RESULT = "result";

		/** CREATE_DATE 작성일 String ( TEXT type ) */
		public static final String COL_CREATE_DATE = "create_date";
		/** List of columns */
		public static String[] COL_NAME_LIST_FOR_SELECT = { _ID, COL_DIC_ID, COL_ENG, COL_HAN, COL_RESULT,
				COL_CREATE_DATE, };
		/** 기본 정렬: 작성일 */
		public static final String DEFAULT_SORT_ORDER = "create_date DESC";

		/**
		 * The private constructor stops instances from being created; every member is static.
		 */
		private DicQuizDao() {
		}

		/**
		 * Drop &quot;dic_quiz&quot; table and create it again
		 */
		public static void createDicQuiz(SQLiteDatabase pDB) {

			// Recreates dic_quiz empty. A failed DROP is logged and the CREATE is still tried.
			try {
				pDB.execSQL("DROP TABLE " + TABLE_NAME + ";");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

			try {
				pDB.execSQL("CREATE TABLE "
						+ TABLE_NAME
						+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, dic_name TEXT, eng TEXT, han TEXT, result INT, create_date VARCHAR(17));");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

		}

		/**
		 * Insert a new quiz result, replacing earlier results of the same word
		 * 
		 * @return always -1
		 */
		public static int addDicQuiz(SQLiteDatabase pDB, String pDicName, String pEng, String pHan, int result) {
			int retVal = -1;

			try {
				String query0 = "DELETE FROM " + TABLE_NAME + " WHERE (" + COL_ENG + " = '" + pEng + "' )";
				// Every earlier result for this eng is deleted first, whatever book name it was
				// stored under. As long as only this method records results, each word has at most
				// one quiz row.
				pDB.execSQL("DELETE FROM " + TABLE_NAME + " WHERE (" + COL_ENG + " = ? )", new Object[] { pEng });
				Log.d(TAG, query0);

				String query1 = "INSERT INTO " + TABLE_NAME + " VALUES (null, '" + pDicName + "','" + pEng + "','"
						+ pHan + "', '" + result + "','" + DateUtil.getToday() + "' )";
				// The new row stores the book name, word, meaning, result and today's date from
				// DateUtil.getToday. Example: answering a word wrong and then right leaves one row
				// with the later result. The -1 return does not change whether or not the
				// statements succeed.
				pDB.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (null, ?, ?, ?, ?, ?)", new Object[] { pDicName,
						pEng, pHan, result, DateUtil.getToday() });
				Log.d(TAG, query1);

			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * Insert a new quiz result
		 * 
		 * @return always -1
		 */
		public static int getDicQuizReport(SQLiteDatabase pDB, String pDicName, String pEng, String pHan, int result) {
			int retVal = -1;

			try {
				String query1 = "INSERT INTO " + TABLE_NAME + " VALUES (null, '" + pDicName + "','" + pEng + "','"
						+ pHan + "', '" + result + "','" + DateUtil.getToday() + "' )";
				// Unlike addDicQuiz, this inserts without deleting, so one word can end up with
				// several quiz rows, and the incorrect-word queries then return it once for each
				// row whose result is 0.
				pDB.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (null, ?, ?, ?, ?, ?)", new Object[] { pDicName,
						pEng, pHan, result, DateUtil.getToday() });
				Log.d(TAG, query1);

			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * Returns book name, word and meaning for every quiz row whose result is 0.
		 */
		public static Cursor getDicQuizIncorrect(SQLiteDatabase pDB, String extraString) {
			Cursor retVal = null;
			// extraString is appended after the result filter, so it must begin with a space, for
			// example " AND dic_name='x'" or " ORDER BY create_date DESC"; an empty string returns
			// all wrong answers.
			String query = "SELECT dic_name, " + COL_ENG + ", " + COL_HAN + " FROM " + TABLE_NAME
					+ " WHERE result = 0 " + extraString;
			Log.d(TAG, query);
			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * Returns an empty list, never null, when no quiz row has result 0.
		 */
		public static List<Map<String, String>> getDicQuizIncorrectList(SQLiteDatabase pDB) {
			List<Map<String, String>> retVal = new ArrayList<Map<String, String>>();
			Cursor c = null;
			String query = "SELECT dic_name, " + COL_ENG + ", " + COL_HAN + " FROM " + TABLE_NAME
					+ " WHERE result = 0";
			Log.d(TAG, query);
			try {
				c = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}

			// moveToNext on a new cursor moves to the first row, so the loop reads every row from
			// the start.
			while (c.moveToNext()) {
				Map<String, String> k = new HashMap<String, String>();
				// Appending "" turns a null column into the text "null", so every map value is a
				// non-null String.
				k.put("dic_name", c.getString(0) + "");
				k.put(COL_ENG, c.getString(1) + "");
				k.put(COL_HAN, c.getString(2) + "");
				retVal.add(k);
			}
			return retVal;
		}

	}

	/**
	 * 최근 데이터 Dao 클래스
	 */
	static public class DicRecentDao {
		/**
		 * TABLE_NAME : 최근데이터 정보 테이블명
		 */
		static final String TABLE_NAME = "dic_recent";
		/** The Constant TAG. */
		public static String TAG = "DicRecentDao";
		/** List of columns */
		public static String[] COL_NAME_LIST_FOR_SELECT = { BaseColumns._ID, DicContentsDao.COL_DIC_ID,
				DicContentsDao.COL_ENG, DicContentsDao.COL_HAN, DicContentsDao.COL_CREATE_DATE, };

		/**
		 * Drop &quot;dic_recent&quot; table and create it again
		 */
		public static void createDicRecent(SQLiteDatabase pDB) {
			// Recreates dic_recent empty; its columns reuse the DicContentsDao names, so the two
			// tables keep the same layout.
			try {
				pDB.execSQL("DROP TABLE " + TABLE_NAME + ";");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}

			try {
				pDB.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ DicContentsDao.COL_DIC_ID + " INTEGER, " + DicContentsDao.COL_ENG + " TEXT, "
						+ DicContentsDao.COL_HAN + " TEXT, " + DicContentsDao.COL_CREATE_DATE + " VARCHAR(17));");
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "");
			}
		}

		/**
		 * add recent data into SQL TABLE
		 * 
		 * @return always 0
		 */
		public static int addDicRecent(SQLiteDatabase pDB, String pDicId, String pEng, String pHan) {
			int retVal = 0;
			// Every call appends a new row, so a word entered twice appears twice. pDicId is bound
			// as a String into the INTEGER column, and a SQLException is not caught here. The
			// method always returns 0.
			pDB.execSQL("INSERT INTO " + DicRecentDao.TABLE_NAME + " VALUES (null,?,?,?,?)", new Object[] { pDicId,
					pEng, pHan, DateUtil.getToday() });
			Log.d(TAG + " DATABASE", "INSERT INTO " + DicRecentDao.TABLE_NAME + " VALUES (null,?,?,?,?);  " + pEng);
			return retVal;
		}

		/**
		 * get Cursor of Dic Recent
		 */
		public static Cursor getDicRecentCursor(SQLiteDatabase pDB, String extraString) {
			// No where lists are given, so every recent row is returned; extraString is handed to
			// GoingBatis as the trailing text, for example a sort order.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(COL_NAME_LIST_FOR_SELECT), null, null,
					extraString);

			try {
				retVal = pDB.rawQuery(query, null);

			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicRecentCursor(SQLiteDatabase pDB, List<String> colNameListForSelect,
				List<String> colNameListForWhere, List<Object> colValueListForWhere) {
			// The caller chooses the selected columns, so the Cursor's columns follow
			// colNameListForSelect.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, colNameListForSelect, colNameListForWhere,
					colValueListForWhere);

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicRecentCursor(SQLiteDatabase pDB, List<String> colNameListForWhere,
				List<Object> colValueListForWhere) {
			// This local list has the same names and order as COL_NAME_LIST_FOR_SELECT.
			Cursor retVal = null;
			String[] colNameListForSelect = { BaseColumns._ID, DicContentsDao.COL_DIC_ID, DicContentsDao.COL_ENG,
					DicContentsDao.COL_HAN, DicContentsDao.COL_CREATE_DATE, };
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, Arrays.asList(colNameListForSelect),
					colNameListForWhere, colValueListForWhere);

			try {
				retVal = pDB.rawQuery(query, null);

			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}

		/**
		 * get a Cursor instance of Given Table
		 */
		public static Cursor getDicRecentCursor(SQLiteDatabase pDB, List<String> colNameListForSelect,
				List<String> colNameListForWhere, List<Object> colValueListForWhere, String Extra) {
			// Caller-chosen columns, where lists and Extra go to GoingBatis together; on an
			// exception, null is returned.
			Cursor retVal = null;
			String query = GoingBatis.makeSelectQuery(TABLE_NAME, colNameListForSelect, colNameListForWhere,
					colValueListForWhere, Extra);

			try {
				retVal = pDB.rawQuery(query, null);
			} catch (Exception e) {
				Log.e(TAG + " DATABASE", e.getMessage() + "");
			}
			return retVal;
		}
	}

}
