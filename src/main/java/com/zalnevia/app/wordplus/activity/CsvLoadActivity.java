/*
 * Imports a CSV file opened through an intent into the word database. The file path is taken from
 * the intent's data string and checked for existence. A dialog then asks for a word-book name, a
 * split size from a spinner, and a target group from a cursor of folders. OK fills a
 * WordBookToSqliteDbSetting and runs CvsLoader with a progress dialog; the loader finishes the
 * activity in onPostExecute. The curPosForSingleChoice field carries the group choice from the
 * list listener to the OK handler.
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
import com.evvovex.lib.jxltosqlite.CsvToSqliteDB;
import com.evvovex.lib.jxltosqlite.WordBookToDbResult;
import com.evvovex.lib.jxltosqlite.WordBookToSqliteDbSetting;
import com.evvovex.lib.utils.AlertDialogUtils;
import com.evvovex.lib.utils.EditTextUtils;
import com.evvovex.lib.utils.SoftKeyboardUtils;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;

import java.io.File;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.Toast;

public class CsvLoadActivity extends Activity{
	File file;
	/**
	 * Row index of the checked group, starting at the first row until the user picks another.
	 */
	int curPosForSingleChoice = 0;
	String thePath = "";
	boolean isfail = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			thePath = Uri.decode(getIntent().getDataString().replace("file://", ""));
			file = new File(thePath);
		} catch (Exception e) {
			AlertDialogUtils
					.showAlertDialog(this,
							"파일이름에서 공백이나 특수기호를 빼 후 다시 시도하세요!");
			isfail = true;
		}
		
		// The file is null when parsing failed; isfail keeps the Fail toast from showing on top of
		// that alert.
		if (file == null || !file.exists()) {
			if (!isfail) {
				Toast.makeText(this, "Fail", Toast.LENGTH_LONG).show();
				finish();
			}
			isfail = true;
		}
		// A missing file ends the activity above; after the alert for a bad path it stays open.
		if (isfail || TextUtils.isEmpty(thePath)) {
			return;
		}
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle(R.string.label_import);
		alertDialogBuilder.setIcon(R.drawable.ic_action_add_light);

		View contentView = LayoutInflater.inflate(this,
				R.layout.custom_split_dialog);
		alertDialogBuilder.setView(contentView);

		final EditText editTextVocaName = (EditText) contentView
				.findViewById(R.id.edittext_vocaname);
		final Spinner spinnerSplit = (Spinner) contentView
				.findViewById(R.id.spinner1);

		ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter
				.createFromResource(this, R.array.split_numbers,
						android.R.layout.simple_spinner_dropdown_item);

		spinnerSplit.setAdapter(spinnerAdapter);

		// Preselects the sixth entry of split_numbers.
		spinnerSplit.setSelection(5);

		SoftKeyboardUtils.showKeyBoard(CsvLoadActivity.this,
				editTextVocaName);

		String fileName = file.getName();
		editTextVocaName.setText(fileName);
		EditTextUtils.cursorToEnd(editTextVocaName);
		SoftKeyboardUtils.showKeyBoard(CsvLoadActivity.this,
				editTextVocaName);

		// Cursor that backs the group list (labels come from the group_name column) and is read
		// again in the OK handler.
		final Cursor c = DbUtils.selectFoldersWithNew(CsvLoadActivity.this);

		alertDialogBuilder.setSingleChoiceItems(c, curPosForSingleChoice,
				"group_name", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {
						curPosForSingleChoice = pWhich;
					}
				});

		alertDialogBuilder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CsvLoadActivity.this.finish();
					}
				});

		alertDialogBuilder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {
						// With an empty name, the dialog closes without importing and the activity
						// is not finished.
						if (!TextUtils.isEmpty(editTextVocaName.getText())) {
							// Moves to the chosen row so that getLong(0) reads that group's id
							// from the first column.
							c.moveToPosition(curPosForSingleChoice);

							final WordBookToSqliteDbSetting setting = new WordBookToSqliteDbSetting();
							SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();

							setting.filePath = thePath;
							setting.dicName = editTextVocaName.getText() + "";

							try {
								// The spinner entry is parsed as the split size; text that is not
								// numeric gives 0.
								setting.dicSize = Integer
										.parseInt(spinnerSplit
												.getSelectedItem() + "");
							} catch (Exception e) {
								setting.dicSize = 0;
							}

							setting.groupId = c.getLong(0);
							// An id of -1 means a new group is created, named after the word book;
							// any other id imports into that existing group.
							if (setting.groupId == -1) {
								setting.createGroup = true;
								setting.groupName = editTextVocaName.getText()
										+ "";
							} else {
								setting.createGroup = false;
							}

							CvsLoader cl = new CvsLoader(CsvLoadActivity.this, db,
									new ProgressDialog(CsvLoadActivity.this));

							// Runs the import in the background with the settings; the name dialog
							// has already closed.
							cl.execute(setting);

							SoftKeyboardUtils.hideKeyBoard(
									CsvLoadActivity.this, editTextVocaName);
						}
					}
				});
		alertDialogBuilder.show();
	}
	/**
	 * Finishes the activity once the import completes, after the parent's own onPostExecute
	 * handling.
	 */
	class CvsLoader extends CsvToSqliteDB{

		public CvsLoader(Context pContext, SQLiteDatabase db,
				ProgressDialog pProgressDialog) {
			super(pContext, db, pProgressDialog);
		}
		
		@Override
		protected void onPostExecute(WordBookToDbResult pResult) {
			super.onPostExecute(pResult);
			CsvLoadActivity.this.finish();
		}
	}
}
