/*
 * Imports a spreadsheet file, opened through the intent's file URI, as a new word book. The URI is
 * turned into a path, and when the file exists a dialog asks for the word book name, a split size
 * and a target folder from DbUtils.selectFoldersWithNew. On OK, the choices go into a
 * WordBookToSqliteDbSetting, which ExcelLoader runs against the writable database. The activity
 * finishes when the loader delivers its result, when the user cancels, or when the file is
 * missing.
 */
package com.zalnevia.app.wordplus.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.jxltosqlite.WordBookToDbResult;
import com.evvovex.lib.jxltosqlite.WordBookToSqliteDB;
import com.evvovex.lib.jxltosqlite.WordBookToSqliteDbSetting;
import com.evvovex.lib.utils.AlertDialogUtils;
import com.evvovex.lib.utils.EditTextUtils;
import com.evvovex.lib.utils.SoftKeyboardUtils;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.Toast;

public class ExcelLoadActivity extends Activity {

	File file;
	/**
	 * Position of the chosen folder row in the dialog's cursor, starting at the first row.
	 */
	int curPosForSingleChoice = 0;
	String thePath = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean isfail = false;
		try {
			thePath = Uri.decode(getIntent().getDataString().replace("file://", ""));

			file = new File(thePath);
		}catch (Exception e){
			// After this failure the file stays null. The check below then skips its toast, and
			// the activity stays open behind the alert.
			AlertDialogUtils.showAlertDialog(ExcelLoadActivity.this, "파일이름에서 공백이나 특수기호를 뺀 후 다시 시도하세요!");
			isfail = true;
		}
		if (file == null || !file.exists()){
			// Shows the toast and finishes only when no alert has been shown yet.
			if (!isfail) {
				Toast.makeText(ExcelLoadActivity.this, "Fail", Toast.LENGTH_LONG).show();
				finish();
			}
			isfail = true;
		}

		if (!isfail && !TextUtils.isEmpty(getIntent().getDataString())) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			alertDialogBuilder.setTitle(R.string.label_import);

			alertDialogBuilder.setIcon(R.drawable.ic_action_add_light);
			final View contentView = LayoutInflater.inflate(this, R.layout.custom_split_dialog);

			alertDialogBuilder.setView(contentView);
			final EditText editTextVocaName = (EditText) contentView.findViewById(R.id.edittext_vocaname);

			Spinner spinnerSplit = (Spinner) contentView.findViewById(R.id.spinner1);

			ArrayAdapter<CharSequence> spinnerAdapter =
					ArrayAdapter.createFromResource(
							this,
							R.array.split_numbers,
							android.R.layout.simple_spinner_dropdown_item);


			spinnerSplit.setAdapter(spinnerAdapter);
			// Preselects the sixth entry of split_numbers.
			spinnerSplit.setSelection(5);

			// replaceAll takes a regular expression, so the dot matches any character. For
			// example, words.xls becomes words.
			editTextVocaName.setText(file.getName().replaceAll(".xls", ""));
			EditTextUtils.cursorToEnd(editTextVocaName);

			SoftKeyboardUtils.showKeyBoard(this, editTextVocaName);

			final Cursor cur = DbUtils.selectFoldersWithNew(ExcelLoadActivity.this);
			// The cursor supplies the group_name labels. Each tap stores the row position used
			// when OK is pressed.
			alertDialogBuilder.setSingleChoiceItems(cur, curPosForSingleChoice, "group_name", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					curPosForSingleChoice = pWhich;
				}
			});


			alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					finish();
				}
			});

			alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface pDialog, final int pWhich) {
					if (!TextUtils.isEmpty(editTextVocaName.getText())) {
						// Moves to the chosen folder row, so column 0 read below is that folder's
						// id.
						cur.moveToPosition(curPosForSingleChoice);

						final SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();

						WordBookToSqliteDbSetting setting = new WordBookToSqliteDbSetting();

						try {
							InputStream ins = new FileInputStream(ExcelLoadActivity.this.file);
							setting.wordBookStream = ins;
						} catch (FileNotFoundException e) {
							Toast.makeText(ExcelLoadActivity.this, "Fail", Toast.LENGTH_LONG).show();
							ExcelLoadActivity.this.finish();
							return;
						}

						setting.filePath = getIntent().getDataString();
						setting.dicName = editTextVocaName.getText() + "";
						try {
							// Parses the spinner text as the split size, and falls back to 0 when
							// the text is not a number.
							setting.dicSize = Integer.parseInt(spinnerSplit.getSelectedItem() + "");
						} catch (Exception e) {
							setting.dicSize = 0;
						}
						setting.groupId = cur.getLong(0);
						setting.createGroup = false;
						// An id of -1 marks the row for a new folder, which is then created with
						// the word book's name.
						if (setting.groupId == -1l) {
							setting.createGroup = true;
							setting.groupName = "" + editTextVocaName.getText();
						} else {
							setting.createGroup = false;
						}

						// The loader shows progress in its own dialog and writes through the
						// database opened above.
						new ExcelLoader(ExcelLoadActivity.this, db, new ProgressDialog(ExcelLoadActivity.this)).execute(setting);

						SoftKeyboardUtils.hideKeyBoard(ExcelLoadActivity.this, editTextVocaName);
					}

				}
			});

			alertDialogBuilder.show();


		}

	}

	/**
	 * Runs the library's import and finishes the activity after the superclass has handled the
	 * result.
	 */
	class ExcelLoader extends WordBookToSqliteDB {
		public ExcelLoader(final Context pContext, final SQLiteDatabase pDb, final ProgressDialog pProgressDialog) {
			super(pContext, pDb, pProgressDialog);
		}

		@Override
		protected void onPostExecute(final WordBookToDbResult pResult) {
			super.onPostExecute(pResult);
			finish();
		}
	}
}
