package com.evvovex.lib.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Builds a SQL selection string with "?" placeholders and matching string arguments for one or
 * more ids.
 */
public class WhereArgs {
	public List<String> whereArgs;
	public String whereClause;

	public static WhereArgs createWhereArgs(String where, String key,
			Set<Long> set) {
		WhereArgs retval = new WhereArgs();
		List<String> whereArgs = new ArrayList<String>();
		String whereClause = "";

		if (set != null)   
			for (Long id : set) {
				whereClause = whereClause + ' ' + where + ' ' + key + " = ? ";
				whereArgs.add("" + id);
			}

		// replaceFirst treats where as a regex and removes its first match. With where "OR", key
		// "_id" and ids {3,7}, the result is "  _id = ?  OR _id = ? " with arguments ["3","7"].
		whereClause = whereClause.replaceFirst(where, "");
		retval.whereArgs = whereArgs;
		// A null or empty set yields the always-true " 1 = 1 " with no arguments.
		if (set == null || set.size() == 0) {
			retval.whereClause = " 1 = 1 ";
			whereArgs.clear();
		} else
			retval.whereClause = whereClause;
		return retval;
	}

	public static WhereArgs createWhereArgs(String where, String key, Long id) {
		WhereArgs retval = new WhereArgs();
		List<String> whereArgs = new ArrayList<String>();
		String whereClause = "";

		whereClause = whereClause + ' ' + where + ' ' + key + " = ? ";
		// A null id becomes the argument "null".
		whereArgs.add("" + id);

		whereClause = whereClause.replaceFirst(where, "");
		retval.whereArgs = whereArgs;
		retval.whereClause = whereClause;

		return retval;
	}
}
