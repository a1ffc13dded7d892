package com.zalnevia.app.wordplus.db;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backs the word database (DbProvider.DATABASE_NAME) up to a file and restores it from one. The
 * open database is closed first, so the file holds every committed change and the next query
 * opens the copied file.
 */
public class SqliteDBUtils {

	/**
	 * Copies the database to path, which is relative to the external storage, e.g.
	 * "/repeat/backup/backup_1.db".
	 */
	public static void sqliteBackupTo(Context context, String pkg, String path) throws IOException {
		// Closing first makes the file hold every committed change before it is copied.
		DbProvider.getOpenHelper().close();
		File target = new File(Environment.getExternalStorageDirectory(), path);
		// The mkdirs result is ignored; if the folder is missing, copy fails with an IOException.
		target.getParentFile().mkdirs();
		copy(context.getDatabasePath(DbProvider.DATABASE_NAME), target);
	}

	/**
	 * Replaces the database with the given backup file; returns false if it could not be read.
	 */
	public static boolean sqliteLoadFrom(Context context, String pkg, File dbfile) throws IOException {
		if (!dbfile.canRead()) {
			// The current database is left untouched.
			return false;
		}
		DbProvider.getOpenHelper().close();
		File db = context.getDatabasePath(DbProvider.DATABASE_NAME);
		// SQLite would replay a leftover write-ahead log onto the restored file, so the log and
		// its index are removed before copying.
		new File(db.getPath() + "-wal").delete();
		new File(db.getPath() + "-shm").delete();
		copy(dbfile, db);
		return true;
	}

	/**
	 * Overwrites to. Both streams are closed even when reading or writing fails, and the
	 * IOException goes to the caller.
	 */
	private static void copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				int n;
				// read returns -1 at the end of the file, which ends the loop.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
