/*
 * Holds the Daum English dictionary search address, where %q% marks the place of the query, and a
 * class-locked static lookup declared to yield a WordSet.
 */
package com.evvovex.lib.dicparser;

import com.evvovex.lib.daum.DicType;
import com.evvovex.lib.daum.WordSet;

import java.io.IOException;

import org.json.JSONException;

public class DicParser {
	// http://dic.daum.net/search.do?q={검색어}&dic=eng
	public static final String S_URI_DAUM = "http://dic.daum.net/search.do?q=%q%&dic=eng";
	
	public static synchronized WordSet daumToWordSet(final DicType pDicType,final String pQuery) throws IOException, JSONException {
		return null;
	}
}
