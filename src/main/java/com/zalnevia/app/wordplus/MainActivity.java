package com.zalnevia.app.wordplus;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.AlertDialogUtils;
import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.SoftKeyboardUtils;
import com.zalnevia.app.wordplus.activity.Observer;
import com.zalnevia.app.wordplus.activity.SearchDicActivity;
import com.zalnevia.app.wordplus.activity.SearchLocalDicActivity;
import com.zalnevia.app.wordplus.activity.Subject;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.fragments.ChartFragment;
import com.zalnevia.app.wordplus.fragments.DashBoardFragment;
import com.zalnevia.app.wordplus.fragments.ListFragments;
import com.zalnevia.app.wordplus.fragments.QuizFragment;
import com.zalnevia.app.wordplus.fragments.SharedDicFragment;
import com.zalnevia.app.wordplus.fragments.WordPlayFragment;

import jxl.Sheet;
import jxl.Workbook;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.AutoCompleteTextView;
import org.holoeverywhere.widget.Switch;

/**
 * The launcher: hosts the dashboard and the screens it opens (word list, player, quiz, agenda) in
 * R.id.content, and shows the chosen word book in the action bar's custom view. Its menu opens the
 * word books shared on the share server.
 */
public class MainActivity extends Activity implements Subject {

	private static final String TAG = MainActivity.class.getSimpleName();

	/** Id of the "Sample" word book that DbProvider creates with the database. */
	private static final long DIC_ID_SAMPLE = 5;

	/** Action-bar view showing the chosen word book; a click asks the observers to choose another. */
	public static View customNav;
	public static boolean isDashboard;
	/** Words in the chosen word book. */
	public static int dicCnt;

	/**
	 * setMenu does nothing while this is null.
	 */
	private static MainActivity sInstance;

	public MenuItem searchMenu;
	private AutoCompleteTextView editTextSearch;

	/** The screen registered last (each registers when it resumes); a click on customNav goes to it. */
	private Observer observer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		setContentView(R.layout.content_dic_search);
		// Volume keys change the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The widget's logo opens the app on the word book it shows.
		long selectedVocaId = getIntent().getLongExtra("selectedVocaId", -1);
		// Only positive ids are taken. The default -1 for a missing extra is skipped. The long is
		// narrowed to int, as the preference stores it.
		if (selectedVocaId > 0) {
			PrefKeyConsts.setSelectedVocaId(this, (int) selectedVocaId);
		}

		customNav = LayoutInflater.inflate(this, R.layout.custom_nav);
		customNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyObservers();
			}
		});
		// Right-aligned. It shows only because custom display is enabled next.
		getSupportActionBar().setCustomView(customNav, new ActionBar.LayoutParams(Gravity.RIGHT));
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		// On recreation the fragment manager restores the shown fragments, so the dashboard is
		// added only on a fresh start.
		if (savedInstanceState == null) {
			replaceFragment(R.id.content, new DashBoardFragment(), null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets onResume read the new intent's "menu" extra rather than the starting one.
		setIntent(intent);
	}

	/**
	 * The extra "menu" (see setMenu) opens that screen once the activity is running again. A new
	 * word list clears SearchLocalDicActivity.word when it is created, so the word is set again
	 * before the list resumes and loads (fragments resume after onResume); a word list already
	 * shown just reloads.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		int menu = getIntent().getIntExtra("menu", 0);
		if (menu != 0) {
			// Removed so the screen opens once, not on every later resume.
			getIntent().removeExtra("menu");
			if (menu != 1 || !(getSupportFragmentManager().findFragmentById(R.id.content) instanceof ListFragments)) {
				String word = SearchLocalDicActivity.word;
				setMenu(menu);
				// Runs the replace now, so the new list's creation, which clears word, happens
				// before word is put back.
				getSupportFragmentManager().executePendingTransactions();
				SearchLocalDicActivity.word = word;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared only if still this instance, so an older activity's destroy keeps a newer one's
		// reference.
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens a screen over the dashboard: 1 word list, 2 player, 3 quiz, 4 agenda. Back returns to
	 * the dashboard.
	 */
	public static void setMenu(int menu) {
		MainActivity activity = sInstance;
		if (activity == null) {
			return;
		}
		// Refreshed before the switch, so even an unknown number updates dicCnt.
		dicCnt = (int) DbUtils.getDicCount(PrefKeyConsts.getSelectedVocaId(activity));

		Fragment fragment;
		switch (menu) {
		case 1:
			fragment = ListFragments.newInstance();
			break;
		case 2:
			fragment = WordPlayFragment.newInstance();
			break;
		case 3:
			fragment = QuizFragment.newInstance();
			break;
		case 4:
			fragment = new ChartFragment();
			break;
		default:
			return;
		}
		// The name, e.g. "menu2" for the player, is both the fragment's tag and its back stack
		// entry.
		activity.replaceFragment(R.id.content, fragment, "menu" + menu);
	}

	public void setTitleBarData(String dicName, String folderName, String count) {
		((TextView) customNav.findViewById(R.id.textview_dicname)).setText(dicName);
		((TextView) customNav.findViewById(R.id.textview_group_name)).setText(folderName);
		setTitleBarCount(count);
		// dicCnt changes only when count parses. E.g. " 42 " gives 42, while "-" keeps the old
		// value.
		try {
			dicCnt = Integer.parseInt(count.trim());
		} catch (NumberFormatException e) {
			Logger.e(TAG, count);
		}
	}

	public void setTitleBarCount(String count) {
		((TextView) customNav.findViewById(R.id.textview_count)).setText(count);
	}

	/**
	 * With a back stack name, the transaction goes on the back stack under that name; without one,
	 * the content is replaced with no back entry.
	 */
	public void replaceFragment(int resId, Fragment fragment, String backStackName) {
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The back stack name doubles as the fragment tag; both are null for a replace with no
		// back entry.
		ft.replace(resId, fragment, backStackName);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		if (backStackName != null)
			ft.addToBackStack(backStackName);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		searchMenu = menu.findItem(R.id.menu_search);

		View actionView = searchMenu.getActionView();
		// Checked searches the online dictionary (stored as 0), unchecked the word books (1).
		Switch switchDicType = (Switch) actionView.findViewById(R.id.switch_dic_type);
		switchDicType.setChecked(PrefKeyConsts.getSwithForDicSearch(this) == 0);
		switchDicType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PrefKeyConsts.setSwithForDicSearch(MainActivity.this, isChecked ? 0 : 1);
			}
		});

		// The text field's id comes from the wikitionary library's R.
		editTextSearch = (AutoCompleteTextView) actionView.findViewById(com.evvovex.lib.wikitionary.R.id.title);
		editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Soft keyboards may send no event. A hardware Enter sends down then up and only
				// up searches, so one press searches once. Both are consumed.
				if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
					search(v.getText().toString());
				}
				return true;
			}
		});
		actionView.findViewById(R.id.imagebutton_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(editTextSearch.getText().toString());
			}
		});

		searchMenu.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Posted so focus and the keyboard are asked for after the expanded view is in
				// place.
				editTextSearch.post(new Runnable() {
					@Override
					public void run() {
						editTextSearch.requestFocus();
						SoftKeyboardUtils.showKeyBoard(MainActivity.this, editTextSearch);
					}
				});
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Cleared on collapse, so the next expand starts empty.
				editTextSearch.setText("");
				SoftKeyboardUtils.hideKeyBoard(MainActivity.this, editTextSearch);
				return true;
			}
		});
		return true;
	}

	/** Looks the word up online or in the word books, as the search box's switch says. */
	private void search(String query) {
		// Null or empty shows an alert and opens nothing.
		if (TextUtils.isEmpty(query)) {
			AlertDialogUtils.showAlertDialog(this, "Empty keyword!", false);
			return;
		}
		Intent i = new Intent(this, PrefKeyConsts.getSwithForDicSearch(this) == 0 ? SearchDicActivity.class
				: SearchLocalDicActivity.class);
		i.putExtra("query", query);
		startActivity(i);
		// Collapsing also clears the box and hides the keyboard.
		searchMenu.collapseActionView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Pops one entry; on the dashboard with an empty stack nothing changes.
			getSupportFragmentManager().popBackStack();
			return true;
		}
		if (item.getItemId() == R.id.menu_shared_dic) {
			// Goes on the back stack as "shared", so back returns to the previous screen.
			replaceFragment(R.id.content, new SharedDicFragment(), "shared");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void registerObserver(Observer observer) {
		// Only one observer is kept; registering replaces the previous one.
		this.observer = observer;
	}

	@Override
	public void removeObserver(Observer observer) {
		// Clears whatever is registered, whichever observer is passed.
		this.observer = null;
	}

	@Override
	public void notifyObservers() {
		// The value is always 0.0f.
		if (observer != null)
			observer.update(0.0f);
	}

	/**
	 * Fills the Sample word book from the bundled sample workbook (a word and its meaning a row) the
	 * first time the database is there; DbProvider calls it after creating or upgrading the database.
	 */
	public static void initialzeDbIfNeeded(Context context) {
		// Runs once. After success the created flag is set; with no open helper yet, it waits for
		// a later call.
		if (PrefKeyConsts.isTableCreated(context) || DbProvider.getOpenHelper() == null) {
			return;
		}
		Resources r = context.getResources();
		try {
			Workbook workbook = Workbook.getWorkbook(r.openRawResource(R.raw.sample_english));
			Sheet sheet = workbook.getSheet(0);
			// Every row from 0 is a word, so the sheet has no header row. Without a second column
			// the meaning is "".
			for (int row = 0; row < sheet.getRows(); row++) {
				DbUtils.addWord(DIC_ID_SAMPLE, sheet.getCell(0, row).getContents().trim(),
						sheet.getColumns() > 1 ? sheet.getCell(1, row).getContents().trim() : "");
			}
			workbook.close();
			// Set only after every row is added. A failure midway leaves the flag unset, so the
			// next call adds all rows again, including those already stored.
			PrefKeyConsts.setSelectedVocaId(context, (int) DIC_ID_SAMPLE);
			PrefKeyConsts.setTableCreated(context, true);
		} catch (Exception e) {
			// Any failure is only logged.
			Logger.e(TAG, e.getMessage() + "");
		}
	}
}
