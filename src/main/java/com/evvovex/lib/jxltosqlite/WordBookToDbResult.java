/*
 * Plain public-field holder for a group's id, name and description, file and database paths, new
 * dictionary and folder ids, and an integer-keyed name map.
 */
package com.evvovex.lib.jxltosqlite;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WordBookToDbResult {
	public long groupId;
	public String filePath;
	public String dbPath;
	public String groupName;
	public String groupDescription;
	public Set<Long> newItemDicList = new HashSet<Long>(); 
	public Set<Long> newItemFolderList = new HashSet<Long>(); 
	public Map<Integer, String> dicList = new HashMap<Integer, String>();
}
