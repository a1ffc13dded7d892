/*
 * Holds shared constants: folder paths under a "repeat" root on external storage, numeric ids for
 * sources and dictionaries, and a helper that turns a relative path into a File under that root.
 */
package com.zalnevia.app.wordplus.consts;

import android.os.Environment;

import com.zalnevia.app.wordplus.App;

import java.io.File;

public class GeneralConsts {
	public static final String PATH_REPEAT = "/repeat/";
	public static final String PATH_REPEAT_IMAGE = PATH_REPEAT + "image/";
	public static final String PATH_REPEAT_SOUND = PATH_REPEAT + "sounds/";
	public static final String PATH_REPEAT_BACKUP = PATH_REPEAT + "backup/";
	public static final String PATH_REPEAT_EXCEL = PATH_REPEAT + "excel/";

	/**
	 * Returns null when App.availableSdcard() reports no card, so callers must check the result.
	 * "image/a.png" and "/image/a.png" both resolve to <external>/repeat/image/a.png, since
	 * java.io.File collapses the doubled separator.
	 */
	public static File getFileFromRepeatRoot(String path) {
		if (!App.availableSdcard()) {
			return null;
		}
		final File path_Extern = Environment.getExternalStorageDirectory();
		final String DIR_DIVIDER = (path.startsWith("/") ? "" : "/");
		File imgFile = new File(path_Extern, PATH_REPEAT + DIR_DIVIDER + path);
		return imgFile;
	}

	public static String PATH_SDCARD = "sdcard";
	public final static int FROM_INTERNET = 0;
	public final static int FROM_LOCAL = 1;

	/**
	 * Fixed ids for the built-in word lists.
	 */
	public final static long DIC_ID_SEARCHED = 1;
	public final static long DIC_ID_STAR = 2;
	public final static long DIC_ID_COMPLETED = 3;
	public final static long DIC_ID_QUIZ = 4;

	public final static int DIC_EN_KO = 0;
	public final static int DIC_EN_EN = 1;
	public final static int DIC_EXAMPLE = 2;
}
