/*
 * Static helpers for a word-sound sync flow and for cleaning up meaning text. showSyncChoiceDlg
 * offers four choices for one word. The first two open showSyncDialog, either for that word or for
 * its whole dictionary. The last two replace a file under external storage. showSyncDialog gathers
 * options from checkboxes, saves five of them as preferences, and starts WordSyncService with the
 * options and a list of eng/han word maps. removeDirtyChar stands apart and reduces a meaning
 * string to its first cleaned meaning.
 */
package com.zalnevia.app.wordplus.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.WhereArgs;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.services.WordSyncService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;

public class Misc {
	
	protected static final String TAG = Misc.class.getSimpleName();
	
	/**
	 * 사운드 Sync 선택 다이얼로그
	 */
	public static void showSyncChoiceDlg(final Context context, final long vocaId, final String eng, final String han) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, PrefKeyConsts.getTheme(context));
		alertDialogBuilder.setTitle(R.string.msg_no_sound_file);
		alertDialogBuilder.setIcon(R.drawable.alert_dialog);
		alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);

		// Item positions 0 to 3 are the which values tested in the listener, so reordering this
		// array changes which branch each entry runs.
		String[] items = {"이단어("+eng+")", "이단어장..", "Text-To-Speech", "무시"};
		alertDialogBuilder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
		@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The path is relative to external storage and is lowercased before use, so for
				// eng "Apple" the file becomes /repeat/sounds/apple.data.
				String songPath = "/repeat/sounds/"+eng+".data";
				
				if(which == 0) {
					// Passing a non-null bundle makes showSyncDialog sync only this word instead
					// of the whole dictionary.
					Bundle bundle = new Bundle();
					bundle.putString("ENG", eng);
					bundle.putString("HAN", han);
					Misc.showSyncDialog(context, vocaId, bundle);
				} else if(which == 1) { // 단어장.. 
					Misc.showSyncDialog(context, vocaId, null);
				} else if(which == 2) { // Text-To-Speech
					File sd = Environment.getExternalStorageDirectory();
					File songFile = new File(sd, songPath.toString().toLowerCase().trim());
					// Any existing file is removed first so a fresh empty file is created; if
					// createNewFile throws, the exception is only printed and no file is left.
					if(songFile.exists()) songFile.delete();
					try {
						songFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if(which == 3) {
					
					File sd = Environment.getExternalStorageDirectory();
					File songFile = new File(sd, songPath.toString().toLowerCase().trim());
					if(songFile.exists()) songFile.delete();
					try {
						songFile.createNewFile();
						OutputStream os = new FileOutputStream(songFile);
						// Unlike the Text-To-Speech choice, the file here ends up holding a single
						// zero byte, so the two choices leave files of 0 and 1 byte.
						os.write(0);
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Runs for every choice, so the list closes even when a follow-up dialog has been
				// opened.
				dialog.dismiss();
			}
		});
		alertDialogBuilder.show();
	}
	
	/**
	 * 사운드 Sync 다이얼로그 
	 */
	public static void showSyncDialog(final Context context, final Long vocaId, final Bundle bundle) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, PrefKeyConsts.getTheme(context));

		// A null bundle means whole-dictionary mode, with the title taken from the dictionary name
		// of vocaId; otherwise the title is read from the bundle's title entry.
		if(bundle == null) {
			alertDialogBuilder.setTitle(DbUtils.getDicNameById(vocaId));
		} else {
			alertDialogBuilder.setTitle(bundle.getString("title"));
		}
		alertDialogBuilder.setIcon(R.drawable.ic_action_download_light);		
	
		View contentView = LayoutInflater.inflate(context, R.layout.sync_notice_dialog);
		alertDialogBuilder.setView(contentView);

		final CheckBox 	 checkBoxOverwrite = (CheckBox) contentView.findViewById(R.id.checkbox_cover),
								   checkBoxIsMan = (CheckBox) contentView.findViewById(R.id.checkbox_man),
									 checkBoxIsWoman = (CheckBox) contentView.findViewById(R.id.checkbox_woman),
								 checkBoxPronunEng = (CheckBox) contentView.findViewById(R.id.checkbox_pronun_eng),		 
								 checkBoxPronunHan = (CheckBox) contentView.findViewById(R.id.checkbox_pronun_han),			 
									 checkBoxMean = (CheckBox) contentView.findViewById(R.id.checkbox_mean),  	
									 checkBoxExample = (CheckBox) contentView.findViewById(R.id.checkbox_example);	 

		// Five of the seven boxes start from saved preferences; the two pronunciation boxes start
		// in whatever state the layout gives them.
		checkBoxOverwrite.setChecked(PrefKeyConsts.isOverrite(context));
		checkBoxIsMan.setChecked(PrefKeyConsts.isVoiceMan(context));
		checkBoxIsWoman.setChecked(PrefKeyConsts.isVoiceWoman(context));
		checkBoxMean.setChecked(PrefKeyConsts.isDownloadMeaning(context));
		checkBoxExample.setChecked(PrefKeyConsts.isDownloadExample(context));
		
		alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
				List<Map<String, String>> listViewData = new ArrayList<Map<String, String>>();
				
				if(bundle == null) {

					// 현재 다이얼로그의 voca_id 에 대한 단어 리스트 전체 다운로드
					SQLiteDatabase db=DbProvider.getOpenHelper().getReadableDatabase();
					Set<Long> set = new HashSet<Long>();
					set.add(vocaId);
					// A one-element id set builds the where clause and its arguments on dic_id, so
					// every row of that dictionary is selected.
					WhereArgs w = WhereArgs.createWhereArgs(" OR ", " dic_id ", set);
					Cursor cur=db.query("dic_contents",
							new String[]{ "eng", "han"}, 
							w.whereClause, 
							w.whereArgs.toArray(new String[0]),
							null, null, null);
		
					// Each row becomes a map with keys ENG and HAN, the same shape the single-word
					// branch builds, so the service gets one format in both modes; an empty
					// dictionary yields an empty list.
					while(cur.moveToNext()) {
						Map<String, String> row = new HashMap<String, String>();
						row.put("ENG", cur.getString(0));
						row.put("HAN", cur.getString(1));
						listViewData.add(row);
					}
				} else {
					Map<String, String> row = new HashMap<String, String>();
					row.put("ENG", bundle.getString("ENG"));
					row.put("HAN", bundle.getString("HAN"));
					listViewData.add(row);
				}
			
				Bundle options = new Bundle();
				// The dictionary name comes from vocaId in both modes, even when only a single
				// word is synced.
				options.putString(PrefKeyConsts.Sync.PREF_KEY_DIC_NAME.toString(), DbUtils.getDicNameById(vocaId));
				options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_OVERWRITE.toString(), checkBoxOverwrite.isChecked()); 
				options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_VOICE_MAN.toString(), checkBoxIsMan.isChecked()); 
				options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_VOICE_WOMAN.toString(), checkBoxIsWoman.isChecked());
				options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_PRONUNTIATION_ENG.toString(), checkBoxPronunEng.isChecked()); // 영어 발음
				options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_PRONUNTIATION_HAN.toString(), checkBoxPronunHan.isChecked()); // 한글 발음
				options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_MEAN.toString(), checkBoxMean.isChecked());
				options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_EXAMPLE.toString(), checkBoxExample.isChecked());
				
				// Only these five choices persist for the next dialog; the pronunciation choices
				// travel only in this request's options.
				PrefKeyConsts.setOverrite(context, checkBoxOverwrite.isChecked());
				PrefKeyConsts.setVoiceMan(context, checkBoxIsMan.isChecked());
				PrefKeyConsts.setVoiceWoman(context, checkBoxIsWoman.isChecked());
				PrefKeyConsts.setDownloadMeaning(context, checkBoxMean.isChecked());
				PrefKeyConsts.setDownloadExample(context, checkBoxExample.isChecked());
				
				// 단어 동기화 서비스 시작
				Intent syncServiceIntent = new Intent(context, WordSyncService.class);
				Bundle extras = new Bundle();
				
				// 전달 인자 1
			    extras.putBundle("options", options);
			    
			    // 전달인자 2
				extras.putSerializable("words", (Serializable)listViewData);

			    syncServiceIntent.putExtras(extras);			
				context.startService(syncServiceIntent);
				
			}
		});

		alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
		alertDialogBuilder.show();
	}
	
	/**
	 * 정규식을 이용하여 괄호 안의 내용, 영문자 등을 지우고 첫번째 뜻만 반환
	 */
	public static String removeDirtyChar(String paramStr){
		// Inside brackets the | characters are literal, so this matches any listed opening bracket
		// or a pipe, then lazily the shortest text up to a listed closing bracket or pipe.
		String regex = "[<|（|〈|(|《|\\[].+?[〉|)|》|\\]|）|>]";
		Pattern p = Pattern.compile(regex);
	    Matcher m = p.matcher(paramStr);
	    // Trace: "사과(沙果); 능금" loses "(沙果)", then ; becomes a comma, giving "사과, 능금". Latin letters
	    // are dropped entirely, … becomes a space, and ①②③ each become !.
	    String s = m.replaceAll("")
	    		.replaceAll("[A-Za-z]", "")
	    		.replaceAll("[…]", " ")
	    		.replaceAll("[①|②|③]", "!")
	    		.replaceAll("[\\n]", "")
	    		.replaceAll("[;]", ",");

		// 첫번째 뜻만 출력
	    String[] splitedText = s.split(",");
	    
	    // split never returns null; for s made only of commas, such as ",,", it returns an empty
	    // array and s itself is returned. Otherwise "사과, 능금" yields "사과". A null input already
	    // fails in matcher.
	    return splitedText != null && splitedText.length > 0 ? splitedText[0] : s;
	}
}
