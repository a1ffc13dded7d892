/*
 * Mutable options shared by both exporters: the output file and folder, the dictionary ids to
 * export, and a layout style that defaults to STYLE_NEW. The CSV exporter refills fileList.
 */
package com.evvovex.lib.jxltosqlite;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SqliteDBToWordBookSetting {
	public static int STYLE_OLD =0;
	public static int STYLE_NEW =1;

	public File file;
	public String filePath;
	public String folderPath;
	public List<File> fileList;
	public int style = STYLE_NEW;
	public Set<Long> dicIds;
	public Set<Long> folderIds;
	public SqliteDBToWordBookSetting() {
		fileList = new ArrayList<File>();
		dicIds = new LinkedHashSet<Long>();
		folderIds = new LinkedHashSet<Long>();
	}
}
