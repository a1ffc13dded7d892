package com.zalnevia.app.wordplus.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;

import com.actionbarsherlock.view.MenuItem;
import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.fragments.DicEditFragment;
import com.zalnevia.app.wordplus.fragments.DicSelectionFragment;

import java.util.HashSet;
import java.util.Set;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.EditText;

/**
 * Picks a word book: the chosen one is returned with result code 1 and the long extra
 * "SelectedVocaId". With the extra "startAction" it opens on the folder editor instead. The
 * action bar holds a filter box whose text the editor's list is filtered by.
 */
public class DicSelectionActivity extends Activity implements Subject {

	/**
	 * Reassigned on every onCreate, so it always holds the box of the most recently created
	 * screen.
	 */
	public static EditText editTextSearch;

	/**
	 * A set, so an observer registered twice is still notified once per change.
	 */
	private final Set<Observer> observers = new HashSet<Observer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_dic_search);

		editTextSearch = new EditText(getSupportActionBar().getThemedContext());
		editTextSearch.setSingleLine(true);
		editTextSearch.setHint(R.string.hint_filter);
		// The saved filter is restored before the watcher is added, so restoring neither writes it
		// back nor notifies anyone.
		editTextSearch.setText(PrefKeyConsts.getDicFilter(this));
		editTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				PrefKeyConsts.setDicFilter(DicSelectionActivity.this, s.toString());
				// 1 asks the editor to reload its list; 0 would open its action mode.
				notifyObservers(1);
			}
		});
		getSupportActionBar().setCustomView(editTextSearch);
		// Without this the custom view set above is not shown.
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		// On recreation the fragment manager restores the fragment itself; replacing again would
		// reset it.
		if (savedInstanceState == null) {
			// The extra must be put as an int. If it is missing, the selected word book is used.
			long groupId = getIntent().getIntExtra("groupId", PrefKeyConsts.getSelectedVocaId(this));
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (getIntent().getBooleanExtra("startAction", false)) {
				ft.replace(R.id.content, DicEditFragment.newInstance(groupId, true));
			} else {
				ft.replace(R.id.content, DicSelectionFragment.newInstance(groupId));
			}
			ft.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void registerObserver(Observer observer) {
		observers.add(observer);
	}

	@Override
	public void removeObserver(Observer observer) {
		observers.remove(observer);
	}

	@Override
	public void notifyObservers() {
		// Sends 0, meaning "nothing in particular".
		notifyObservers(0);
	}

	public void notifyObservers(int interest) {
		// Iterates over a copy, so an observer may register or remove itself inside update.
		for (Observer observer : new HashSet<Observer>(observers))
			observer.update(interest);
	}
}
