/*
 * Tests the word book editor, DicSelectionActivity, and the screens it opens. These cover
 * importing Excel and CSV files into folders, exporting checked books, copying, moving, merging,
 * splitting, hiding and deleting books and folders, and backing up and restoring the database.
 * State is read back through the BOOKS query over the books added after the first five. The helper
 * edit runs an editor menu item and fills its dialog. importFile goes through the file explorer to
 * the matching load screen. checkBox expands every folder so that a book's row exists before it is
 * checked.
 */
package com.zalnevia.app.wordplus;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.zalnevia.app.wordplus.AppRunner.query;
import static com.zalnevia.app.wordplus.AppRunner.waitFor;
import static com.zalnevia.app.wordplus.Ui.choose;
import static com.zalnevia.app.wordplus.Ui.next;
import static com.zalnevia.app.wordplus.Ui.press;
import static com.zalnevia.app.wordplus.Ui.row;
import static com.zalnevia.app.wordplus.Ui.tap;
import static com.zalnevia.app.wordplus.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.activity.BackupActivity;
import com.zalnevia.app.wordplus.activity.CsvLoadActivity;
import com.zalnevia.app.wordplus.activity.DbLoadActivity;
import com.zalnevia.app.wordplus.activity.DicSelectionActivity;
import com.zalnevia.app.wordplus.activity.ExcelLoadActivity;
import com.zalnevia.app.wordplus.activity.FileExploreActivity;
import com.zalnevia.app.wordplus.consts.GeneralConsts;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

/** Choosing, organising, importing, exporting, backing up and restoring word books. */
@RunWith(RobolectricTestRunner.class)
public class WordBooksTest {

	/** The word books made after the first run: folder/name(words) and the hidden flag. */
	private static final String BOOKS = "select group_concat(b, ' ') from (select g.group_name || '/' || d.dic_name || '(' "
			+ "|| (select count(*) from dic_contents where dic_id = d._id) || ')' || d.hidden b "
			+ "from dic_group g join dic d on d.group_id = g._id where d._id > 5 order by d._id)";

	/**
	 * Imports an Excel and a CSV file, exports two checked books to Excel and to zipped CSV,
	 * imports shared meanings and 100-word files, and picks a book from the main screen's title
	 * bar.
	 */
	@Test
	public void importsChoosesAndExportsWordBooks() throws Exception {
		MainActivity main = AppRunner.launch().get();
		File excel = GeneralConsts.getFileFromRepeatRoot("excel");
		WritableWorkbook xls = Workbook.createWorkbook(new File(excel, "fruits.xls"));
		WritableSheet sheet = xls.createSheet("fruits", 0);
		String[][] fruits = { { "apple", "사과" }, { "pear", "배" }, { "plum", "자두" } };
		// These rows have no type column. The export below adds DEFINITION to each of them.
		for (int r = 0; r < fruits.length; r++) {
			sheet.addCell(new Label(0, r, fruits[r][0]));
			sheet.addCell(new Label(1, r, fruits[r][1]));
		}
		xls.write();
		xls.close();
		// The CSV rows hold type, word, meaning and pronunciation. The first row has an empty
		// fifth cell followed by a sixth cell, and the expected pronunciation kæt shows that the
		// extra cells do not spill into earlier columns.
		Files.write(new File(excel, "animals.csv").toPath(), "DEFINITION,cat,고양이,kæt,,(cell past the example)\nDEFINITION,dog,개,dɔg\n".getBytes(StandardCharsets.UTF_8));

		// the dashboard's word book button opens the editor; its menu picks a file to import
		main.findViewById(R.id.button_global_menu_plugin).performClick();
		ActivityController<DicSelectionActivity> editor = Robolectric.buildActivity(DicSelectionActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// the guide of the first edit is shown again after a rotation, and its OK records it read
		editor.recreate();
		// Recreating the activity shows the first-edit guide again. Its OK calls
		// PrefKeyConsts.setFirstEdit with false, because the raw resource is guide_edit.
		press(BUTTON_POSITIVE);
		assertFalse(PrefKeyConsts.isFirstEdit(editor.get()));
		importFile(editor.get(), "fruits.xls", ExcelLoadActivity.class, 0); // into a new folder
		importFile(editor.get(), "animals.csv", CsvLoadActivity.class, 1); // into the first folder
		assertEquals("fruits/fruits(3)N 기본 폴더/animals.csv(2)N", query(BOOKS));
		// The expected string shows AppRunner.query joining columns with | and rows with ;.
		assertEquals("cat|고양이|kæt;dog|개|dɔg", query("select c.eng, c.han, p.pronun from dic_contents c "
				+ "join dic_pronun p on p.eng = c.eng where c.dic_id = (select _id from dic where dic_name = 'animals.csv')"));
		// a file that can't be read is reported, and later imports still write
		File unreadable = new File(excel, "folder.csv");
		// A directory named folder.csv passes the file name check but can't be read as a file.
		unreadable.mkdir();
		Activity load = Robolectric.buildActivity(CsvLoadActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(unreadable))).setup().get();
		EditText name = (EditText) Ui.dialog().findViewById(R.id.edittext_vocaname);
		assertEquals(name.length(), name.getSelectionStart()); // the cursor at the end of the offered name
		press(BUTTON_POSITIVE);
		waitFor("the report", load::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(unreadable.getPath()));

		// back on the editor: check both and export them to Excel (with examples) and to CSV (plain)
		editor.pause().stop().restart().start().resume();
		ExpandableListView books = (ExpandableListView) editor.get().findViewById(R.id.listview_voca);
		waitFor("the word books", () -> books.getVisibility() == View.VISIBLE);
		checkBox(books, "animals.csv");
		checkBox(books, "fruits");
		File backup = GeneralConsts.getFileFromRepeatRoot("backup");
		shadowOf(editor.get()).clickMenuItem(R.id.menu_export_sdcard_excel);
		AlertDialog style = Ui.dialog();
		press(BUTTON_NEGATIVE); // with examples and added meanings
		// The export replaces the style dialog first with a progress dialog and then with a
		// "saved" dialog. The wait ends when the dialog is neither the style dialog nor a progress
		// dialog, and pressing OK closes it.
		waitFor("the Excel export", () -> Ui.dialog() != style && !(Ui.dialog() instanceof ProgressDialog)); // "saved to ..."
		press(BUTTON_POSITIVE);
		Workbook read = Workbook.getWorkbook(backup.listFiles((d, n) -> n.endsWith(".xls"))[0]);
		// Sheets are named by position and book. fruits comes first although animals.csv was
		// checked first.
		assertEquals("0 fruits", read.getSheet(0).getName());
		assertEquals("1 animals.csv", read.getSheet(1).getName());
		assertEquals("DEFINITION apple 사과 | DEFINITION pear 배 | DEFINITION plum 자두", rows(read.getSheet(0)));
		assertEquals("DEFINITION cat 고양이 kæt | DEFINITION dog 개 dɔg", rows(read.getSheet(1)));
		shadowOf(editor.get()).clickMenuItem(R.id.menu_export_sdcard_csv);
		AlertDialog plain = Ui.dialog();
		press(BUTTON_POSITIVE); // plain
		waitFor("the CSV export", () -> Ui.dialog() != plain && !(Ui.dialog() instanceof ProgressDialog));
		List<String> csv = new ArrayList<>();
		try (ZipFile zip = new ZipFile(backup.listFiles((d, n) -> n.endsWith(".zip"))[0])) {
			// Entries are sorted by name because zip order is not fixed. Each entry is trimmed, so
			// the last line of each file has no trailing newline.
			zip.stream().sorted((a, b) -> a.getName().compareTo(b.getName()))
					.forEach(e -> csv.add(read(zip, e)));
		}
		assertEquals("[\"cat\",\"고양이\",\"\",\"kæt\"\n\"dog\",\"개\",\"\",\"dɔg\", "
				+ "\"apple\",\"사과\",\"\",\n\"pear\",\"배\",\"\",\n\"plum\",\"자두\",\"\",]", csv.toString());

		// words sharing a meaning or an example both keep it, also from a sheet without a pronunciation column
		WritableWorkbook pets = Workbook.createWorkbook(new File(excel, "pets.xls"));
		WritableSheet petSheet = pets.createSheet("pets", 0);
		String[][] petRows = { { "DEFINITION", "cat", "고양이" }, { "MEANING", "cat", "반려동물" }, { "EXAMPLE", "cat", "cat and dog" },
				{ "DEFINITION", "dog", "개" }, { "MEANING", "dog", "반려동물" }, { "EXAMPLE", "dog", "cat and dog" } };
		for (int r = 0; r < petRows.length; r++) {
			for (int c = 0; c < 3; c++) {
				petSheet.addCell(new Label(c, r, petRows[r][c]));
			}
		}
		pets.write();
		pets.close();
		Files.write(new File(excel, "birds.csv").toPath(), ("DEFINITION,owl,올빼미\nMEANING,owl,새\nEXAMPLE,owl,owl and hen\n"
				+ "DEFINITION,hen,암탉\nMEANING,hen,새\nEXAMPLE,hen,owl and hen\n").getBytes(StandardCharsets.UTF_8));
		importFile(editor.get(), "pets.xls", ExcelLoadActivity.class, 1);
		importFile(editor.get(), "birds.csv", CsvLoadActivity.class, 1);
		// Two books each share one meaning and one example between their two words. Every one of
		// the four words must still get its own meaning row and its own example row.
		assertEquals("cat;dog;hen;owl", query("select eng from dic_mean where mean in ('반려동물', '새') order by eng"));
		assertEquals("cat;dog;hen;owl", query("select eng from dic_example where example in ('cat and dog', 'owl and hen') order by eng"));
		// a CSV or a sheet of 100 words, each with a meaning row, becomes two books of 50 (the split offered)
		StringBuilder hundred = new StringBuilder();
		WritableWorkbook hundredXls = Workbook.createWorkbook(new File(excel, "hundred.xls"));
		WritableSheet hundredSheet = hundredXls.createSheet("hundred", 0);
		for (int w = 1; w <= 100; w++) {
			String[][] wordRows = { { "DEFINITION", "word" + w, "뜻" }, { "MEANING", "word" + w, "뜻" } };
			for (int r = 0; r < wordRows.length; r++) {
				hundred.append(String.join(",", wordRows[r])).append('\n');
				for (int c = 0; c < 3; c++) {
					// Word w fills rows 2w-2 and 2w-1. Word 1 takes rows 0 and 1, and word 100
					// takes rows 198 and 199.
					hundredSheet.addCell(new Label(c, 2 * w - 2 + r, wordRows[r][c]));
				}
			}
		}
		hundredXls.write();
		hundredXls.close();
		Files.write(new File(excel, "hundred.csv").toPath(), hundred.toString().getBytes(StandardCharsets.UTF_8));
		importFile(editor.get(), "hundred.csv", CsvLoadActivity.class, 1);
		importFile(editor.get(), "hundred.xls", ExcelLoadActivity.class, 1);
		// Each file is split into two books of 50 words. The CSV books keep the ".csv" in their
		// names, while the Excel books drop the extension.
		assertEquals("hundred.csv-001-(50);hundred.csv-002-(50);hundred-001-(50);hundred-002-(50)", query("select dic_name || '(' "
				+ "|| (select count(*) from dic_contents where dic_id = d._id) || ')' from dic d where dic_name like 'hundred%' order by _id"));

		// the list's title bar picks the word book: the pick is shown in the title bar and listed
		main.findViewById(R.id.imagebutton_global_menu_edit).performClick();
		AppRunner.idle();
		MainActivity.customNav.performClick();
		AppRunner.idle();
		// peek reads the started intent without taking it from the queue, so next can still build
		// the picker from it. The intent is kept to pass the result back.
		Intent pickIntent = shadowOf(main).peekNextStartedActivity();
		DicSelectionActivity picker = next(main, DicSelectionActivity.class);
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.listview_voca);
		// The first tap on the folder opens it. The second tap hits the book of the same name
		// listed inside it.
		tap(list, "fruits"); // the folder opens
		tap(list, "fruits"); // its word book is picked
		assertTrue(picker.isFinishing());
		shadowOf(main).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ListView words = (ListView) main.findViewById(R.id.listview_words);
		waitFor("the picked book's words", () -> words.getCount() == 3);
		// The title bar shows the folder name, the book name and the word count.
		assertEquals("fruits fruits 3", text(R.id.textview_group_name) + " " + text(R.id.textview_dicname) + " " + text(R.id.textview_count));
	}

	@Test
	public void organisesFoldersAndWordBooks() throws Exception {
		MainActivity main = AppRunner.launch().get();
		main.findViewById(R.id.button_global_menu_plugin).performClick();
		DicSelectionActivity editor = next(main, DicSelectionActivity.class);
		ExpandableListView books = (ExpandableListView) editor.findViewById(R.id.listview_voca);
		edit(editor, R.id.menu_add_folder, R.id.edittext_eng, "Folder B", -1);
		edit(editor, R.id.menu_add_group, R.id.edittext_eng, "Book A", -1); // in the first folder
		assertEquals("기본 폴더/Book A(0)N", query(BOOKS));
		checkBox(books, "Sample");
		edit(editor, R.id.menu_copy, 0, null, 1); // to Folder B
		checkBox(books, "Book A");
		edit(editor, R.id.menu_rename, R.id.edittext_eng, "Book A2", -1);
		edit(editor, R.id.menu_move, 0, null, 1); // Book A2, still checked, to Folder B
		assertEquals("Folder B/Sample(20)N Folder B/Book A2(0)N", query(BOOKS));
		checkBox(books, "Sample");
		checkBox(books, "Book A2");
		edit(editor, R.id.menu_merge, R.id.edittext_eng, "Merged", -1);
		checkBox(books, "Merged");
		// The merge keeps Sample and Book A2. Merged holds 20 words and 0 words, so at 50 words a
		// book the split turns it into a single Part-1- book of 20, and Merged is gone.
		edit(editor, R.id.menu_split, R.id.edittext_vocaname, "Part", -1); // 50 words a book, in Folder B
		waitFor("the split", () -> query(BOOKS).contains("Part") && !Ui.dialog().isShowing()); // its progress dialog closes
		assertEquals("Folder B/Sample(20)N Folder B/Book A2(0)N Folder B/Part-1-(20)N", query(BOOKS));

		// reserved word books are kept out of a deletion; hidden ones leave the list when asked
		waitFor("the word books", () -> books.getVisibility() == View.VISIBLE);
		checkBox(books, "검색한 단어");
		// Book 1 is a reserved book, so deleting it is refused with a toast and no dialog appears.
		shadowOf(editor).clickMenuItem(R.id.menu_delete);
		assertEquals(editor.getString(R.string.msg_cant_delete_reserved_items), ShadowToast.getTextOfLatestToast());
		checkBox(books, "Part-1-");
		edit(editor, R.id.menu_hide, 0, null, -1);
		shadowOf(editor).clickMenuItem(R.id.menu_dont_show_hidden_items);
		waitFor("the word books", () -> books.getVisibility() == View.VISIBLE && books.getCount() > 0);
		assertTrue(query(BOOKS).endsWith("Part-1-(20)Y"));
		checkBox(books, "Book A2");
		// With hidden books left out of the list, the hidden Part-1- no longer appears. The delete
		// below then removes only Book A2.
		assertEquals(-1, index(books, "Part-1-"));
		edit(editor, R.id.menu_delete, 0, null, -1);
		assertEquals("Folder B/Sample(20)N Folder B/Part-1-(20)Y", query(BOOKS));
		// a checked folder alone takes a new name
		checkBox(books, "Folder B");
		edit(editor, R.id.menu_rename, R.id.edittext_eng, "Folder C", -1);
		assertEquals("Folder C/Sample(20)N Folder C/Part-1-(20)Y", query(BOOKS));

		// the action bar's filter box narrows the list to matching word books
		DicSelectionActivity.editTextSearch.setText("samp");
		AppRunner.idle();
		// The filter reloads the list, and a warning appears above it while a filter is active.
		waitFor("the filtered word books", () -> books.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_filtering_warning).getVisibility());
		books.expandGroup(0);
		AppRunner.idle();
		assertEquals(-1, index(books, "별표 단어"));
		// Index 0 is the folder row, so the matching book appears after it.
		assertTrue(index(books, "Sample") > 0);

		// a deleted folder takes its word books' words with it
		DicSelectionActivity.editTextSearch.setText("");
		AppRunner.idle();
		String words = "select count(*) from dic_contents where dic_id > 5";
		// The two books left in Folder C hold 20 words each, giving 40.
		assertEquals("40", query(words));
		edit(editor, R.id.menu_delete, 0, null, -1); // Folder C, still checked
		assertEquals("0", query(words));
	}

	@Test
	public void backsUpAndRestoresTheDatabase() throws Exception {
		MainActivity main = AppRunner.launch().get();
		// the settings' backup and restore entries (R.xml.preferences) and the screens they open
		List<Intent> entries = new ArrayList<>();
		XmlResourceParser xml = main.getResources().getXml(R.xml.preferences);
		// Each <intent> tag is parsed with the framework's parser, in file order. Entry 0 opens
		// the backup screen and entry 1 opens the file explorer.
		for (int t = xml.next(); t != XmlPullParser.END_DOCUMENT; t = xml.next()) {
			if (t == XmlPullParser.START_TAG && xml.getName().equals("intent")) {
				entries.add(Intent.parseIntent(main.getResources(), xml, Xml.asAttributeSet(xml)));
			}
		}
		Activity backup = Robolectric.buildActivity(BackupActivity.class, entries.get(0)).setup().get();
		// The dialog's name field has no id used here, so the first EditText in its view tree is
		// taken.
		SearchTest.find(Ui.dialog().getWindow().getDecorView(), android.widget.EditText.class).setText("mine");
		press(BUTTON_POSITIVE);
		press(BUTTON_NEGATIVE); // no e-mail
		assertTrue(backup.isFinishing());
		File file = new File(GeneralConsts.getFileFromRepeatRoot("backup"), "mine.db");
		assertTrue(file.length() > 0);

		DbUtils.addDic(1, "after the backup");
		FileExploreActivity files = Robolectric.buildActivity(FileExploreActivity.class, entries.get(1)).setup().get();
		ListView list = (ListView) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
		// The explorer opens one level below the app's root, so ".." goes up before the backup
		// folder is entered.
		tap(list, "..");
		tap(list, "backup");
		tap(list, "mine.db");
		Activity restore = next(files, DbLoadActivity.class);
		press(BUTTON_POSITIVE);
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertTrue(restore.isFinishing());
		// The book added after the backup is gone, because the restore replaced the whole
		// database.
		assertEquals("검색한 단어,별표 단어,외운 단어,퀴즈 오답,Sample", query("select group_concat(dic_name) from dic"));
		assertEquals(20, DbUtils.getDicCount(5));

		// a backup file that is gone is not restored
		Robolectric.buildActivity(DbLoadActivity.class, new Intent().setData(Uri.fromFile(new File(file.getParent(), "gone.db")))).setup();
		assertEquals("fail", ShadowToast.getTextOfLatestToast());
	}

	/** Runs an editor menu item and fills its dialog: a text, a choice (-1: none), then OK. */
	private static void edit(Activity editor, int menu, int field, String text, int choice) throws Exception {
		// Waits for the list before and after the action, so the menu runs on a loaded list and
		// the next step sees the result.
		ExpandableListView books = (ExpandableListView) editor.findViewById(R.id.listview_voca);
		waitFor("the word books", () -> books.getVisibility() == View.VISIBLE);
		AlertDialog before = Ui.dialog();
		shadowOf(editor).clickMenuItem(menu);
		// Some items act without asking anything. The fields are filled and OK is pressed only
		// when a new dialog has appeared.
		if (Ui.dialog() != before) {
			if (text != null) {
				type(field, text);
			}
			if (choice >= 0) {
				choose(choice);
			}
			press(BUTTON_POSITIVE);
		}
		waitFor("the word books", () -> books.getVisibility() == View.VISIBLE);
	}

	private static int index(ExpandableListView list, String book) {
		for (int i = 0; i < list.getCount(); i++) {
			// Only positions holding a Map with an equal dicName count. The method returns -1 when
			// the book is not listed, for example when it is hidden.
			if (list.getItemAtPosition(i) instanceof java.util.Map && book.equals(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("dicName"))) {
				return i;
			}
		}
		return -1;
	}

	private static void importFile(Activity editor, String name, Class<? extends Activity> screen, int folder) throws Exception {
		// The Excel menu item opens the file explorer for CSV files too. The load screen that
		// follows depends on the file, so callers name it.
		shadowOf(editor).clickMenuItem(R.id.menu_add_group_from_excel);
		FileExploreActivity files = next(editor, FileExploreActivity.class);
		tap((ListView) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0), name);
		Activity load = next(files, screen);
		// folder is the position in the dialog's folder choice, and the import has finished when
		// the load screen finishes.
		choose(folder);
		press(BUTTON_POSITIVE);
		waitFor("the import", load::isFinishing);
	}

	/** Opens the folders and checks the word book's (or the folder's) box. */
	private static void checkBox(ExpandableListView list, String book) {
		// Child rows exist only for expanded groups, so every folder is opened before the book's
		// row is looked up.
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			list.expandGroup(g);
		}
		AppRunner.idle();
		row(list, book).findViewById(R.id.checkedtextview1).performClick();
		AppRunner.idle();
	}

	private static String rows(Sheet sheet) {
		List<String> rows = new ArrayList<>();
		for (int r = 0; r < sheet.getRows(); r++) {
			StringBuilder b = new StringBuilder();
			for (jxl.Cell cell : sheet.getRow(r)) {
				// A space is added only between non-empty cells, so empty cells leave no trace.
				// The cells DEFINITION, apple, 사과 and an empty one become "DEFINITION apple 사과".
				b.append(b.length() == 0 || cell.getContents().isEmpty() ? "" : " ").append(cell.getContents());
			}
			rows.add(b.toString());
		}
		return String.join(" | ", rows);
	}

	private static String read(ZipFile zip, ZipEntry e) {
		try {
			// The IOException is rethrown unchecked so that read can be called from the forEach
			// lambda.
			return new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8).trim();
		} catch (IOException x) {
			throw new IllegalStateException(x);
		}
	}

	private static String text(int id) {
		// customNav is the main screen's static title bar view, so the value comes from whichever
		// MainActivity set it last.
		return ((TextView) MainActivity.customNav.findViewById(id)).getText().toString();
	}
}
