package com.zalnevia.app.wordplus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalnevia.app.wordplus.consts.GeneralConsts;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.app.Activity;

/**
 * Chooses a file under the sdcard's repeat folder, starting in its Excel folder. A word book file
 * (.xls, .csv) opens its import screen and a backup (.db) the restore screen, each with the file's
 * URI as data.
 */
public class FileExploreActivity extends Activity {

	/**
	 * Listed first in every folder but the repeat root; choosing it goes up one level.
	 */
	private static final String PARENT = "..";

	private File mCurrentDir;
	private ArrayAdapter<String> mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ListView listView = new ListView(this);
		setContentView(listView);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = mAdapter.getItem(position);
				File file = PARENT.equals(name) ? mCurrentDir.getParentFile() : new File(mCurrentDir, name);
				if (file.isDirectory()) {
					showFolder(file);
				} else {
					open(file);
				}
			}
		});

		// Browsing starts in the Excel folder but may climb to the repeat root.
		showFolder(GeneralConsts.getFileFromRepeatRoot("excel"));
	}

	private void showFolder(File dir) {
		mCurrentDir = dir;
		setTitle(dir.getPath());
		List<String> names = new ArrayList<String>();
		// File.equals compares paths, so the root must be built the same way here as when climbing
		// up to it.
		if (!dir.equals(GeneralConsts.getFileFromRepeatRoot(""))) {
			names.add(PARENT);
		}
		// null when the folder cannot be read; then only ".." is offered.
		String[] files = dir.list();
		if (files != null) {
			// Sorted by name only, case-sensitively, with folders and files mixed.
			Arrays.sort(files);
			names.addAll(Arrays.asList(files));
		}
		mAdapter.clear();
		mAdapter.addAll(names);
	}

	private void open(File file) {
		Class<?> screen;
		if (StringUtils.endsWithIgnoreCase(file.getName(), ".xls")) {
			screen = ExcelLoadActivity.class;
		} else if (StringUtils.endsWithIgnoreCase(file.getName(), ".csv")) {
			screen = CsvLoadActivity.class;
		} else if (StringUtils.endsWithIgnoreCase(file.getName(), ".db")) {
			screen = DbLoadActivity.class;
		} else {
			// Any other file is ignored and the chooser stays open.
			return;
		}
		startActivity(new Intent(this, screen).setData(Uri.fromFile(file)));
		// Closed, so Back from the opened screen does not return to the chooser.
		finish();
	}
}
