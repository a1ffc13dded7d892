/*
 * Builds SELECT statements as plain strings from a column list, a FROM clause, an optional WHERE
 * clause of column-value pairs joined by AND, and caller text appended verbatim. WHERE names and
 * values are read as parallel lists by index. String values are quoted with addUpperStro, and
 * other values are written in their string form. One variant takes an operator per pair, and the
 * shorter overloads pass an empty tail. Errors are raised as android.database.SQLException, which
 * is unchecked.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.database.SQLException;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DHBatis {
	public static String TAG = "DHBatis";

	/**
	 * @param Extra ( ORDER BY ... , Like : (Extra == " ORDER BY " + SampleColumn.id + ",  " + SampleColumn.title + " ASC" + "," +  " LIMIT 1");
	 * @throws SQLException
	 */
	public static String makeSql(String tableName,
			List<String> colNameListForSelect, List<String> colNameListForWhere,List<Object> colValueListWhere,
			String Extra) throws SQLException {

		String 
		whereClo = " ", fromClo = " FROM ",  selectClo = " SELECT ";
		// Counts items so that only the first column gets no leading comma.
		int i = 0;

		// build the select clause
		if (colNameListForSelect == null) {
			// A null select list is rejected, but an empty one yields a SELECT with no columns.
			throw new SQLException("column is null");
		} else {
			for (String c : colNameListForSelect) {
				if (i > 0) {
					selectClo += ", " + c + " ";
				} else {
					selectClo += " " + c + " ";
				}
				i++;
			}
		}

		// build the where clause
		if (colNameListForWhere != null && colValueListWhere != null) {
			// WHERE is emitted only when both lists are non-null. The value list must be at least
			// as long as the name list, or get(i) throws IndexOutOfBoundsException, and extra
			// values are ignored.
			whereClo += " WHERE ";
			i = 0;
			for (String c : colNameListForWhere) {
				Object obj = colValueListWhere.get(i);

				String v = "";

				// Only String values are quoted; a null value becomes the bare text null, and
				// numbers and other objects become their toString output.
				if (obj instanceof String) {
					v = addUpperStro("" + obj);
				} else {
					v = "" + obj;
				}

				if (i > 0) {
					whereClo += " AND " + c + " =  " + v + " ";
				} else {
					whereClo += c + " =  " + v + " ";
				}
				i++;
			}
		}

		// Null, empty or whitespace-only table names are rejected, after the other clauses have
		// been built.
		if (!StringUtils.isBlank(tableName)) {
			fromClo += " " + tableName + " ";
		} else {
			throw new SQLException("table name is blank");
		}

		// Example: table word, select [id, title], where [id] with [3] and an empty Extra gives
		// SELECT id, title FROM word WHERE id = 3, with extra spaces. A null Extra is appended as
		// the text null.
		return selectClo + fromClo + whereClo + Extra;

	}
	
	/**
	 * @param Extra ( ORDER BY ... , Like : (Extra == " ORDER BY " + SampleColumn.id + ",  " + SampleColumn.title + " ASC" + "," +  " LIMIT 1");
	 * @throws SQLException
	 */
	public static String makeSql(String tableName,
			List<String> colNameListForSelect, List<String> colNameListForWhere,List<Object> colValueListWhere,
			List<String> operatorList,
			String Extra) throws SQLException {

		String 
		whereClo = " ", fromClo = " FROM ",  selectClo = " SELECT ";
		int i = 0;

		// build the select clause
		if (colNameListForSelect == null) {
			throw new SQLException("column is null");
		} else {
			for (String c : colNameListForSelect) {
				if (i > 0) {
					selectClo += ", " + c + " ";
				} else {
					selectClo += " " + c + " ";
				}
				i++;
			}
		}

		// build the where clause
		if (colNameListForWhere != null && colValueListWhere != null) {
			whereClo += " WHERE ";
			i = 0;
			for (String c : colNameListForWhere) {
				Object obj = colValueListWhere.get(i);

				String v = "";

				if (obj instanceof String) {
					v = addUpperStro("" + obj);
				} else {
					v = "" + obj;
				}

				// A null entry in operatorList falls back to =; operatorList must be non-null and
				// at least as long as the name list whenever a WHERE clause is built.
				if (i > 0) {
					whereClo += " AND " + c + " " + StringUtils.defaultString(operatorList.get(i),  " = ") + " " + v + " ";
				} else {
					whereClo += c + " " + StringUtils.defaultString(operatorList.get(i),  " = ") + " " + v + " ";
				}
				i++;
			}
		}

		if (!StringUtils.isBlank(tableName)) {
			fromClo += " " + tableName + " ";
		} else {
			throw new SQLException("table name is blank");
		}

		return selectClo + fromClo + whereClo + Extra;

	}

	// quotes a string literal, doubling embedded single quotes
	private static String addUpperStro(String str) {
		return "'" + str.replace("'", "''") + "'";
	}

	public static String makeSql(String tableName,
			List<String> colNameListForSelect,
			List<String> colNameListForWhere, List<Object> colValueListWhere)
					throws SQLException {
		// Delegates with an empty tail, so nothing follows the WHERE clause.
		return makeSql(tableName, colNameListForSelect, colNameListForWhere,
				colValueListWhere, "");
	}

	public static String makeSql(String tableName,
			List<String> colNameListForSelect,
			List<String> colNameListForWhere, List<Object> colValueListWhere,
			List<String> opertorList)
					throws SQLException {
		return makeSql(tableName, colNameListForSelect, colNameListForWhere,
				colValueListWhere, opertorList, "");
	}

}
