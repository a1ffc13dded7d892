/*
 * Options for an import of a word book: the source stream, a target group or details for a new
 * one, an optional dic name, and words per dic.
 */
package com.evvovex.lib.jxltosqlite;

import java.io.InputStream;

public class WordBookToSqliteDbSetting {

	public long groupId;
	public int dicSize;
	public String filePath;

	public String groupName;
	public String groupDescription;

	public String dicName;

	public String dbPath;
	public boolean createGroup;
	public InputStream wordBookStream;
	
	public WordBookToSqliteDbSetting() {
		// Unless changed, rows go to group 1 in dics of 50 words.
		this.groupId = 1;
		this.dicSize = 50;
		createGroup = false;
	}

}
