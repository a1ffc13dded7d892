/*
 * Builds SQL query strings by concatenation from a table name, select columns, and
 * where-column/value lists that are paired by index. String values are escaped with
 * DatabaseUtils.sqlEscapeString, and other values are inserted through their string form. In the
 * list-based builders, a null select list is rejected before a blank table name, both with
 * SQLException, and the finished query is logged. quoteLike turns the placement of '%' into a
 * like() call with an escaped pattern.
 */
package com.zalnevia.app.wordplus.db;

import android.database.DatabaseUtils;
import android.database.SQLException;
import android.util.Log;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GoingBatis {
	public static final int POS_BEFORE = 0;
	public static final int POS_AFTER = 1;
	public static final int POS_BOTH = 2;
	public static String TAG = "DHBatis";

	public GoingBatis() {
	}

	/**
	 * Delegates with an empty Extra, so the where clause uses only '=' comparisons.
	 */
	public static String makeSelectQuery(String tableName, List<String> colNameListForSelect, List<String> colNameListForWhere, List<Object> colValueListWhere) throws SQLException {
		return makeSelectQuery(tableName, colNameListForSelect, colNameListForWhere, colValueListWhere, "");
	}

	/**
	 * Delegates with an empty Extra to the overload that takes operators.
	 */
	public static String makeSelectQuery(String tableName, List<String> colNameListForSelect, List<String> colNameListForWhere, List<Object> colValueListWhere, List<String> opertorList) throws SQLException {
		return makeSelectQuery(tableName, colNameListForSelect, colNameListForWhere, colValueListWhere, opertorList, "");
	}

	/**
	 * WHERE is added only when all three lists are non-null, and each list is read at the index of
	 * the where column. Example: names [word, id], values ["a%", 5], operators ["like", null]
	 * gives " like( 'a%' ,word) " followed by " AND id  = 5".
	 */
	public static String makeSelectQuery(String tableName, List<String> colNameListForSelect, List<String> colNameListForWhere, List<Object> colValueListWhere, List<String> operatorList, String Extra) throws SQLException {
		String whereClo = " ";
		String fromClo = " FROM ";
		String selectClo = " SELECT ";
		int i = 0;
		if (colNameListForSelect == null) {
			throw new SQLException("column is null");
		}
		for (String c : colNameListForSelect) {
			if (i > 0) {
				selectClo += ", " + c + " ";
			} else {
				selectClo += " " + c + " ";
			}
			i++;
		}
		if (colNameListForWhere != null && colValueListWhere != null && operatorList != null) {
			whereClo += " WHERE ";
			i = 0;
			for (String name : colNameListForWhere) {
				Object obj = colValueListWhere.get(i);
				String str = "";
				if (obj instanceof String) {
					// A "like" operator, in any case, routes Strings through quoteLike, which
					// already embeds the column. Any other operator gets an escaped literal.
					if (StringUtils.equalsIgnoreCase(operatorList.get(i), "like")) {
						str = quoteLike("" + obj, name);
					} else {
						str = quote("" + obj);
					}
				} else {
					str = "" + obj;
				}
				if (i > 0) {
					if (StringUtils.equalsIgnoreCase(operatorList.get(i), "like")) {
						whereClo += " AND " + str;
					} else {
						// A null operator falls back to " = ", and any other operator text is
						// inserted as given.
						whereClo += " AND " + name + " " + StringUtils.defaultString(operatorList.get(i), " = ") + str;
					}
				} else {
					if (StringUtils.equalsIgnoreCase(operatorList.get(i), "like")) {
						whereClo += str;
					} else {
						whereClo += name + " " + StringUtils.defaultString(operatorList.get(i), " = ") + str;
					}
				}
				i++;
			}
		}
		// The table is checked only after the clauses are built, so a null column list is reported
		// first.
		if (StringUtils.isBlank(tableName)) {
			throw new SQLException("table name is blank");
		}
		fromClo += " " + tableName + " ";
		// Extra is appended unchanged, for example an ORDER BY clause.
		String retVal = selectClo + fromClo + whereClo + Extra;
		Log.d(TAG, retVal);
		return retVal;
	}

	public static String makeSelectQuery(String tableName, List<String> colNameListForSelect, List<String> colNameListForWhere, List<Object> colValueListWhere, String Extra) throws SQLException {
		String whereClo = " ";
		String fromClo = " FROM ";
		String selectClo = " SELECT ";
		int i = 0;
		if (colNameListForSelect == null) {
			throw new SQLException("column is null");
		}
		for (String c : colNameListForSelect) {
			if (i > 0) {
				selectClo += ", " + c + " ";
			} else {
				selectClo += " " + c + " ";
			}
			i++;
		}
		// Equality only. Unlike the operator overload, WHERE here needs only the names and the
		// values.
		if (colNameListForWhere != null && colValueListWhere != null) {
			whereClo += " WHERE ";
			i = 0;
			for (String name : colNameListForWhere) {
				Object obj = colValueListWhere.get(i);
				String str;
				if (obj instanceof String) {
					str = quote("" + obj);
				} else {
					str = "" + obj;
				}
				if (i > 0) {

					whereClo += " AND " + name + " = " + str;

				} else {
					whereClo += name + " = " + str;
				}
				i++;
			}
		}
		if (StringUtils.isBlank(tableName)) {
			throw new SQLException("table name is blank");
		}
		fromClo += " " + tableName + " ";
		String retVal = selectClo + fromClo + whereClo + Extra;
		Log.d(TAG, retVal);
		return retVal;
	}

	/**
	 * The where text is inserted as given, and this overload neither checks the table name nor
	 * logs the query.
	 */
	public static String makeSelectQuery(String tableName, List<String> colNameListForSelect, String where) throws SQLException {
		String whereClo = "WHERE " + where + " ";
		String fromClo = " FROM " + tableName + " ";
		String selectClo = " SELECT ";
		int i = 0;
		if (colNameListForSelect == null) {
			throw new SQLException("column is null");
		}
		for (String c : colNameListForSelect) {
			if (i > 0) {
				selectClo += ", " + c + " ";
			} else {
				selectClo += " " + c + " ";
			}
			i++;
		}
		return selectClo + fromClo + whereClo;
	}

	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any inner quote, so "it's"
	 * becomes " 'it''s' " with padding spaces.
	 */
	public static String quote(String str) {
		return wrapBlank(" " + DatabaseUtils.sqlEscapeString(str) + " ");
	}

	// Position of the '%' wildcard decides whether the pattern matches prefix, suffix or both
	public static String quoteLike(String str, String col) {
		// With one '%', a leading position gives a suffix match and any other position a prefix
		// match. With two '%', the pattern matches anywhere. Any other count matches the text as
		// given. All '%' are removed before being placed again, so "a%b" becomes the pattern
		// "ab%".
		return wrapBlank(StringUtils.countMatches(str, "%") == 1 ? StringUtils.indexOf(str, "%") == 0 ? "like(" + wrapPercentAndEscape(StringUtils.remove(str, "%"), POS_BEFORE) + "," + col + ")" : "like(" + wrapPercentAndEscape(StringUtils.remove(str, "%"), POS_AFTER) + "," + col + ")" : StringUtils.countMatches(str, "%") == 2 ? "like(" + wrapPercentAndEscape(StringUtils.remove(str, "%"), POS_BOTH) + "," + col + ")" : "like(" + DatabaseUtils.sqlEscapeString(str) + "," + col + ")");
	}

	/**
	 * The wildcard is added before escaping, so it ends up inside the quoted literal.
	 */
	private static String wrapPercentAndEscape(String str, int pos) {
		String pattern;
		switch (pos) {
			case POS_BEFORE:
				pattern = "%" + str;
				break;
			case POS_AFTER:
				pattern = str + "%";
				break;
			default:
				pattern = "%" + str + "%";
		}
		return wrapBlank(DatabaseUtils.sqlEscapeString(pattern));
	}

	public static String wrapBlank(String str) {
		return " " + str + " ";
	}

	public static String wrapDoubleQuote(String str) {
		return "\"" + str + "\"";
	}

	/**
	 * Positions 0, 1 and 2 match POS_BEFORE, POS_AFTER and POS_BOTH, and any other value acts like
	 * 2. The text is wrapped in double quotes without escaping.
	 */
	public static String wrapPercentAndDoubleQuote(String str, int pos) {
		String retVal;
		switch (pos) {
			case 0:
				retVal = "\"%" + str + "\"";
				break;
			case 1:
				retVal = "\"" + str + "%\"";
				break;
			case 2:
				retVal = "\"%" + str + "%\"";
				break;
			default:
				retVal = "\"%" + str + "%\"";
		}
		return wrapBlank(retVal);
	}

	public static String wrapQuote(String str) {
		return "'" + str + "'";
	}

	/**
	 * Builds the same equality clause as the builders but returns "" when either list is null.
	 */
	public String makeWhereQuery(List<String> colNameListForWhere, List<Object> colValueListWhere) {
		String whereClo = "";
		int i = 0;
		if (colNameListForWhere != null && colValueListWhere != null) {
			whereClo += " WHERE ";
			for (String name : colNameListForWhere) {
				Object obj = colValueListWhere.get(i);
				String str;
				if (obj instanceof String) {
					str = quote("" + obj);
				} else {
					str = "" + obj;
				}
				if (i > 0) {

					whereClo += " AND " + name + " = " + str;

				} else {
					whereClo += name + " = " + str;
				}
				i++;
			}
		} else {
			return whereClo;
		}
		return whereClo;
	}
}
