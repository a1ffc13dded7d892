/*
 * Takes the file URI in the launching Intent, asks the user to confirm a restore, then loads the
 * database from that file through SqliteDBUtils and reports Success or Fail. The activity sets no
 * content view; it exists for the confirm dialog and finishes once either button is pressed.
 */
package com.zalnevia.app.wordplus.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.SqliteDBUtils;

import java.io.File;
import java.net.URI;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Toast;

public class DbLoadActivity extends Activity {
	File dbfile;
	int curPosForSingleChoice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// File(URI) accepts only an absolute hierarchical file: URI; other schemes and null or
			// malformed data strings throw and end up in the catch.
			dbfile = new File(URI.create(getIntent().getDataString()));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "fail", Toast.LENGTH_SHORT).show();
			// finish() does not end onCreate; dbfile stays null, so the check below takes the else
			// branch.
			finish();
		}

		if (dbfile != null && dbfile.exists()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, PrefKeyConsts.getTheme(this));
			builder.setTitle("복구");
			builder.setMessage(getString(R.string.msg_warning_restore));
			builder.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					boolean success = false;
					try {
						// Any exception from the restore counts as failure, so exactly one of the
						// two toasts appears and the activity closes either way.
						success = SqliteDBUtils.sqliteLoadFrom(DbLoadActivity.this, getPackageName(), dbfile);
					} catch (Exception e) {
					}

					if (success) {
						Toast.makeText(DbLoadActivity.this, "Success", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(DbLoadActivity.this, "Fail", Toast.LENGTH_LONG).show();
					}

					DbLoadActivity.this.finish();
				}
			});

			builder.setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					DbLoadActivity.this.finish();
				}
			});
			builder.show();
		} else {
			Toast.makeText(this, "fail", Toast.LENGTH_SHORT).show();
		}

	}

}
