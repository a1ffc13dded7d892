/*
 * Runs a dialog-driven database backup without a layout of its own. The first dialog offers an
 * editable file name prefilled with backup_ and a timestamp. OK copies the app's SQLite database
 * to /repeat/backup/<name>.db on external storage, then a second dialog asks whether to email it.
 * Choosing OK there opens a share chooser with the file attached. Each cancel finishes the
 * activity. The bkfile field is shared between steps: the OK handler writes it and the share
 * handler reads it.
 */
package com.zalnevia.app.wordplus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.evvovex.lib.utils.AlertDialogUtils;
import com.evvovex.lib.utils.DateUtil;
import com.evvovex.lib.utils.SoftKeyboardUtils;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.SqliteDBUtils;

import java.io.File;
import java.util.ArrayList;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;

public class BackupActivity extends Activity {
	/**
	 * Backup path relative to the external storage root, joined with that root only when the share
	 * URI is built.
	 */
	String bkfile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Backup");

		final EditText et = new EditText(this);

		// This value is replaced in the OK handler before it is used; the pattern yields date,
		// then hours and minutes run together, then seconds after an underscore.
		bkfile = "/repeat/backup/backup_" + DateUtil.getToday("yyyy-MM-dd_HHmm_ss");
		et.setText("backup_" + DateUtil.getToday("yyyy-MM-dd_HHmm_ss"));

		builder.setView(et);

		// The Korean text says backups go to /sdcard/repeat/backup/ and to leave symbols out of
		// the file name if the backup fails.
		builder.setMessage("생성되는 폴더는 /sdcard/repeat/backup/ 입니다.\n백업생성이 안될때는 파일이름에 기호를 넣지마세요!");
		
		
		SoftKeyboardUtils.showKeyBoard(this, et);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					/* backup 할 파일 생성 */
					bkfile = "/repeat/backup/" + et.getText() + ".db";
					// Any exception from the copy or from building the follow-up dialog lands in
					// the catch below, which shows Fail without finishing the activity.
					SqliteDBUtils.sqliteBackupTo(BackupActivity.this, BackupActivity.this.getPackageName(), bkfile);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this, PrefKeyConsts.getTheme(BackupActivity.this));
					builder.setTitle("백업이 완료되었습니다");
					builder.setMessage("Email전송 하시겠습니까?");
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							Intent shareIntent = 
									new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
							shareIntent.setType("text/plain");
							// Empty-string recipient and CC arrays leave the email addresses for
							// the user to fill in.
							shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
							shareIntent.putExtra(android.content.Intent.EXTRA_CC, new String []{""});
							ArrayList<Uri> uris = new ArrayList<Uri>();

							File sd = Environment.getExternalStorageDirectory();

							// Uri.fromFile produces a file URI for the backup in the external
							// storage folder.
							Uri u = Uri.fromFile(new File(sd, bkfile));
							uris.add(u);
							
							shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
							//Create explicit Chooser
							startActivity(Intent.createChooser(shareIntent, "Share Groups..."));
							
							// Finishes right after launching the chooser, so the activity does not
							// stay behind the share screen.
							BackupActivity.this.finish();
						}
					});
					
					builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BackupActivity.this.finish();
						}
					});
					
					builder.show();
					
				} catch (Exception e) {
					AlertDialogUtils.showAlertDialog(BackupActivity.this, "Backup", "Fail", false);
				}
			}
		});
		
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BackupActivity.this.finish();
			}
		});
		
		builder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
