/*
 * Builds SQL SELECT text by string concatenation from a table name, column lists and parallel
 * lists of where-column names, values and operators. The full makeSelectQuery overloads assemble
 * the SELECT, FROM and WHERE parts, append a trailing fragment and log the result under TAG. The
 * shorter overloads pass an empty trailing fragment. String values go through quote, or through
 * quoteLike for a "like" operator, while other values are inserted through their string form.
 * Nothing is executed here; callers receive the query text.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.database.SQLException;
import android.util.Log;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GoingBatis {
	/**
	 * Not final, so callers can reassign the log tag.
	 */
	public static String TAG = "DHBatis";
	
	/**
	 * Tell wrapPercentAndDoubleQuote where to place the % wildcard; any other value behaves like
	 * POS_BOTH.
	 */
	public static final int POS_BEFORE = 0;
	public static final int POS_AFTER = 1;
	public static final int POS_BOTH = 2;

	public GoingBatis() {

	}
	
	/**
	 * Returns "" when either list is null. Otherwise it returns " WHERE " plus name = value pairs
	 * joined by AND. An empty name list yields " WHERE " alone. Values are read by the same index
	 * as names, so the value list must be at least as long. Example: names [id, word] and values
	 * [3, "it's"] give " WHERE id = 3 AND word =   'it''s'  ".
	 */
	public String makeWhereQuery(List<String> colNameListForWhere, 
			List<Object> colValueListWhere)
	{
		String whereClo = "";
		if (colNameListForWhere != null && colValueListWhere != null) {
			whereClo = whereClo + " WHERE ";
			int i = 0;
			String valueStr = null;
			for (String colObject: colNameListForWhere)
			{
				if (colValueListWhere.get(i) instanceof String)
					valueStr = quote(colValueListWhere.get(i) + "");
				else
					valueStr = colValueListWhere.get(i) + "";
				if (i > 0)
					whereClo = whereClo + " AND " + colObject + " = " + valueStr;
				else
					whereClo = whereClo + colObject + " = " + valueStr;
				i++;
			}
		}
		return whereClo;
	}
	
	/**
	 * Throws SQLException when the select list is null or the table name is blank. Where pairs are
	 * built as in makeWhereQuery, and Extra is appended unchanged after the WHERE part, for
	 * example an ORDER BY.
	 */
	public static String makeSelectQuery(String tableName, 
			List<String> colNameListForSelect, 
			List<String> colNameListForWhere, 
			List<Object> colValueListWhere,
			String Extra) throws SQLException {
		String whereClo = " ";
		String fromClo = " FROM ";
		String selectClo = " SELECT ";
		int i = 0;
		
		//  Create [SELECT] 
		String valueStr = null;
		// An empty list passes this check and yields a SELECT with no columns.
		if (colNameListForSelect == null)
			throw new SQLException("column is null");
		for (String colName: colNameListForSelect)
		{
			if (i > 0)
				selectClo = selectClo + ", " + colName + " ";
			else
				selectClo = selectClo + " " + colName + " ";
			i++;
		}
		
		//  Create [WHERE]
		if (colNameListForWhere != null && colValueListWhere != null) {
			whereClo = whereClo + " WHERE ";
			i = 0;
			valueStr = null;
			for (String colObject: colNameListForWhere)
			{
				if (colValueListWhere.get(i) instanceof String)
					valueStr = quote(colValueListWhere.get(i) + "");
				else
					valueStr = colValueListWhere.get(i) + "";
				if (i > 0)
					whereClo = whereClo + " AND " + colObject + " = " + valueStr;
				else
					whereClo = whereClo + colObject + " = " + valueStr;
				i++;
			}
		}
		
		// The table is checked only after the SELECT and WHERE parts are already built.
		if (!StringUtils.isBlank(tableName))
			fromClo = fromClo + " " + tableName + " ";
		else
			throw new SQLException("table name is blank");
		String retVal = selectClo + fromClo + whereClo + Extra;
		Log.d(TAG, retVal);
		return retVal;
	}	

	/**
	 * Works like the overload without operators, except that each where pair uses
	 * operatorList.get(i), and a null operator falls back to " = ". All three where lists must be
	 * non-null, or the WHERE part is left out entirely.
	 */
	public static String makeSelectQuery(String tableName, 
			List<String> colNameListForSelect, 
			List<String> colNameListForWhere, 
			List<Object> colValueListWhere,
			List<String> operatorList,
			String Extra) throws SQLException {
		String whereClo = " ";
		String fromClo = " FROM ";
		String selectClo = " SELECT ";
		int i = 0;
		
		//  1. Create [SELECT] 
		String valueStr = null;
		if (colNameListForSelect == null)
			throw new SQLException("column is null");
		for (String colName: colNameListForSelect)
		{
			if (i > 0)
				selectClo = selectClo + ", " + colName + " ";
			else
				selectClo = selectClo + " " + colName + " ";
			i++;
		}
		
		//  2. Create [WHERE]
		if (colNameListForWhere != null && colValueListWhere != null && operatorList != null) {
			whereClo = whereClo + " WHERE ";
			i = 0;
			for (String colObject: colNameListForWhere)
			{
				valueStr = "";
				// A String value with operator "like", in any case, becomes a complete like(...)
				// expression that already names the column.
				if (colValueListWhere.get(i) instanceof String) {
					if (StringUtils.equalsIgnoreCase(operatorList.get(i), "like"))
						valueStr = quoteLike(colValueListWhere.get(i) + "", colObject);
					else
						valueStr = quote(colValueListWhere.get(i) + "");
				}
				else
					valueStr = colValueListWhere.get(i) + "";

				if (i > 0) {
					// For like, neither the column nor the operator is written again, because
					// valueStr already holds both.
					if (StringUtils.equalsIgnoreCase(operatorList.get(i), "like"))
						whereClo = whereClo + " AND " + valueStr;
					else
						whereClo = whereClo + " AND " + colObject + " " + StringUtils.defaultString(operatorList.get(i), " = ") + valueStr;
				} else {
					if (StringUtils.equalsIgnoreCase(operatorList.get(i), "like"))
						whereClo = whereClo + valueStr;
					else
						whereClo = whereClo + colObject + " " + StringUtils.defaultString(operatorList.get(i), " = ") + valueStr;
				}			
				i++;
			}
		}
		
		// 3. Create [FROM]
		if (!StringUtils.isBlank(tableName))
			fromClo = fromClo + " " + tableName + " ";
		else
			throw new SQLException("table name is blank");
		
		// 4. Concatenate all clauses and Extra
		String retVal = selectClo + fromClo + whereClo + Extra;
		Log.d(TAG, retVal);
		return retVal;
	}
	
	/**
	 * Chooses the wildcard position from the % count, strips the % signs and rebuilds the pattern.
	 * Example: "ab%" has one % not at index 0, so POS_AFTER gives "like( \"ab%\" ,word)" padded
	 * with blanks. With no % or more than two, str is kept unchanged inside double quotes.
	 */
	public static String quoteLike(String str, String col) {
		String retVal = "";
		if (StringUtils.countMatches(str, "%") == 1) {
			if (StringUtils.indexOf(str, "%") == 0) { // '%'가 맨 앞에 있는 경우
				retVal = "like(" + wrapPercentAndDoubleQuote(
						StringUtils.remove(str, "%"), POS_BEFORE) + "," + col + ")";
			} else { // '%'가 맨 앞이 아닌 곳에 있는 경우
				retVal = "like(" + wrapPercentAndDoubleQuote(
						StringUtils.remove(str, "%"), POS_AFTER) + "," + col + ")";
			}
		} else if (StringUtils.countMatches(str, "%") == 2) { // '%'가 2개 있는 경우
			retVal = "like(" + wrapPercentAndDoubleQuote(
					StringUtils.remove(str, "%"), POS_BOTH) + "," + col + ")";
		} else { // '%'가 없거나 2개보다 많은 경우
			retVal = "like(" + wrapDoubleQuote(
					str) + "," + col + ")";
		}
		return wrapBlank(retVal);
	}
	
	public static String quote(String str) {
		return wrapBlank(" " + wrapQuote(str) + " ");
	}
	
	public static String wrapQuote(String str) {
		// Doubles each single quote so the value stays one SQL string literal: it's becomes
		// 'it''s'.
		return "'" + StringUtils.replace(str, "'", "''") + "'";
	}
	
	public static String wrapDoubleQuote(String str) {
		return "\"" + escapeDoubleQuote(str) + "\"";
	}
	
	private static String escapeDoubleQuote(String str) {
		return StringUtils.replace(str, "\"", "\"\"");
	}
	
	public static String wrapPercentAndDoubleQuote(String str, int pos) {
		String retVal = "";
		// Double quotes are escaped before the % is added, so the wildcard itself is never
		// escaped.
		str = escapeDoubleQuote(str);
		switch (pos) {
		case POS_BEFORE:
			retVal = "\"%" + str + "\"";break;
		case POS_AFTER:
			retVal = "\"" + str + "%\"";break;
		case POS_BOTH:
			retVal = "\"%" + str + "%\"";break;
		default:
			retVal = "\"%" + str + "%\"";break;
		}
		return wrapBlank(retVal);
		
	}
	
	public static String wrapBlank(String str) {
		return " " + str + " ";
	}

	/**
	 * Delegates with an empty trailing fragment so nothing follows the WHERE part.
	 */
	public static String makeSelectQuery(String tableName, 
			List<String> colNameListForSelect, 
			List<String> colNameListForWhere, 
			List<Object> colValueListWhere) throws SQLException {
		return makeSelectQuery(tableName, 
				colNameListForSelect, colNameListForWhere, colValueListWhere, "");		
	}
	
	public static String makeSelectQuery(String tableName, 
			List<String> colNameListForSelect, 
			List<String> colNameListForWhere, 
			List<Object> colValueListWhere,
			List<String> opertorList) throws SQLException {
		return makeSelectQuery(tableName, 
				colNameListForSelect, colNameListForWhere, colValueListWhere, opertorList, "");
	}
	
	public static String makeSelectQuery(String tableName, 
			List<String> colNameListForSelect, 
			String where) throws SQLException {
		// The caller's where text is inserted verbatim after WHERE, and unlike the other overloads
		// this result is not logged.
		String whereClo = "WHERE " + where + " "; 
		String fromClo = " FROM " + tableName + " ";
		String selectClo = " SELECT ";
		int i = 0;
		
		//  Create [SELECT] 
		if (colNameListForSelect == null)
			throw new SQLException("column is null");
		for (String colName: colNameListForSelect)
		{
			if (i > 0)
				selectClo = selectClo + ", " + colName + " ";
			else
				selectClo = selectClo + " " + colName + " ";
			i++;
		}
		
		return selectClo + fromClo + whereClo;
	}
	
}
