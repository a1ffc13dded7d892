/*
 * Shows dictionary results for one query word in a fragment, and adds an action-bar search field
 * that autocompletes from the local word database. The query comes from the "query" extra, or from
 * the last path segment of the intent's data URI when one is present. The result fragment, ad
 * container and autocomplete adapter are set up only when that query is non-empty. Options-menu
 * items swap the fragment between three dictionary types, store a chosen dictionary URL and notify
 * registered observers, play a pronunciation file fetched in the background, or open a dialog that
 * saves chosen meanings of the word into a word list. currentDicType links the last
 * dictionary-type choice to the wordDataArrayDatas slot that the dialog reads meanings from.
 */
package com.zalnevia.app.wordplus.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.dicparser.WordData;
import com.evvovex.lib.utils.AlertDialogUtils;
import com.evvovex.lib.utils.EditTextUtils;
import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;
import com.evvovex.lib.utils.SoftKeyboardUtils;
import com.evvovex.lib.utils.VoiceUtils;
import com.evvovex.lib.wikitionary.VoiceFileParser;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mocoplex.adlib.AdlibAdViewContainer;
import com.mocoplex.adlib.AdlibManager;
import com.nbpcorp.mobilead.sdk.MobileAdListener;
import com.nbpcorp.mobilead.sdk.MobileAdView;
import com.zalnevia.app.wordplus.App;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.fragments.ListFragments;
import com.zalnevia.app.wordplus.fragments.SearchDicFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.AutoCompleteTextView;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.Switch;
import org.holoeverywhere.widget.Toast;

@SuppressWarnings("deprecation")
public class SearchDicActivity extends Activity implements ActionBar.OnNavigationListener,
		MenuItem.OnActionExpandListener, Subject, MobileAdListener {
	
	/**
	 * Static, so every instance shares it. onCreate loads it from preferences with a built-in
	 * default, and the dictionary menu items replace it and then notify observers.
	 */
	public static String dictionaryUrl;

	private static final String TAG = SearchDicActivity.class.getSimpleName();

	private ActionMode mMode;
	private MenuItem searchMenu;
	private View customNav;
	private View actionView;
	private Switch switchActionView;
	private AutoCompleteTextView editTextActionView;
	private ImageButton ImageButtonClear;
	private ProgressDialog mPorgressDialog;
	/**
	 * Index 0 to 2 into wordDataArrayDatas, set by the three dictionary-type menu items. It starts
	 * at 0, matching the type of the fragment onCreate shows first.
	 */
	private int currentDicType;
	protected int curPosForSingleChoice;
	List<List<String>> orignalExDatas;
	List<String> orignalMeanDatas;
	/**
	 * One slot per dictionary type. This class only reads it, in showAddWordDialog. A null slot
	 * makes the meaning loop throw, the exception is caught there, and the dialog opens with an
	 * empty list.
	 */
	public WordData[] wordDataArrayDatas = new WordData[3];

	/**
	 * Keyboard action handler for the search field. A null event means the soft-keyboard action
	 * button was used. Filtering on ACTION_UP for hardware keys means one Enter press submits once
	 * rather than on both down and up.
	 */
	private TextView.OnEditorActionListener onSearch = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {

			if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
				if (TextUtils.isEmpty(v.getText().toString())) {
					AlertDialogUtils.showAlertDialog(SearchDicActivity.this, "Empty keyword!", false);
				} else {
					SearchDicActivity.this.onQueryTextSubmit(v.getText().toString());
					// hide soft keyboard
					((InputMethodManager) SearchDicActivity.this.getSystemService(
							Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							v.getWindowToken(), 0);
				}
			}
			// Returning true even for ACTION_DOWN consumes that event, so the field does not
			// handle Enter itself.
			return true;
		}
	};

	private AdlibManager adlibManager;

	public boolean onQueryTextChange(String newText) {
		return false;
	}

	/**
	 * Routes a query by the saved search switch. For 0, this screen finishes and a fresh instance
	 * starts with the new query, so the back stack keeps only one search screen. For 1, the local
	 * dictionary screen opens on top without finishing this one. Any other value does nothing.
	 */
	public boolean onQueryTextSubmit(String query) {
		int checkedId = PrefKeyConsts.getSwithForDicSearch(SearchDicActivity.this);
		if (checkedId == 0) {	// online
			SearchDicActivity.this.finish();
			Intent i = new Intent(SearchDicActivity.this, SearchDicActivity.class);
			i.putExtra("query", query);
			SearchDicActivity.this.startActivity(i);
		} else if (checkedId == 1) {	// local
			Intent i = new Intent(SearchDicActivity.this, SearchLocalDicActivity.class);
			i.putExtra("query", query);
			SearchDicActivity.this.startActivity(i);
		}
		return false;
	}

	/**
	 * Creates an action-bar tab whose bundle carries the current mQuery and the given type, so
	 * mQuery must be set first. The fragment itself is built only when the tab is first selected.
	 */
	private void addTab(Class<? extends Fragment> clazz, String title, int dicType) {
		ActionBar.Tab tab = getSupportActionBar().newTab();
		tab.setText(title);
		Bundle b = new Bundle();
		b.putString("query", mQuery);
		b.putInt("dictype", dicType);
		tab.setTag(title);
		tab.setTabListener(new FragmentListener(clazz, b));
		getSupportActionBar().addTab(tab);
	}

	private Bundle createBundle(String key, String val) {
		Bundle b = new Bundle();
		b.putString(key, val);
		return b;
	}

	
	/**
	 * Inflates the custom action-bar view. Its search button toggles the search menu item's action
	 * view, which relies on searchMenu having been assigned in onCreateOptionsMenu.
	 */
	private View getCustomActionBar() {
		View retval = LayoutInflater.from(this).inflate(R.layout.custom_view, null);

		ImageButton imageButtonSearch = (ImageButton) retval.findViewById(R.id.imagebutton_search);
		imageButtonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchMenu.isActionViewExpanded()) {
					searchMenu.collapseActionView();
				} else {
					searchMenu.expandActionView();
				}
			}
		});

		return retval;
	}

	/**
	 * Closes the autocomplete cursor opened in onCreate, which is non-null only when a query was
	 * present.
	 */
	@Override
	protected void onDestroy() {
		adlibManager.onDestroy(this);
		if (mCursor != null)
			mCursor.close();

		super.onDestroy();
		if ( wordDataArrayDatas != null ) {
			for (WordData data : wordDataArrayDatas) {
			}	
		}
	}
	
	private String mQuery;
	CursorAdapter mAdapter;
	Cursor mCursor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.e(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		
		// Created before anything else because onResume, onPause and onDestroy all call into it
		// unconditionally.
		adlibManager = new AdlibManager();
		adlibManager.onCreate(this);

		setContentView(R.layout.content_dic_search);
		
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Broadcasts a stop command on the REPEAT_ACTION action, so any receiver of that action is
		// told to stop as this screen opens.
		Intent intent = new Intent(
				"REPEAT_ACTION");
		intent.putExtra("REPEAT_ACTION_COMMAND",
				"REPEAT_ACTION_COMMAND_STOP");
		sendBroadcast(intent);

		if (getIntent() != null)
			mQuery = getIntent().getStringExtra("query");

		// A data URI overrides the extra. For example, a URI whose path ends in "/apple" sets
		// mQuery to "apple".
		try {
			Intent i = getIntent();
			Uri uri = i.getData();
			if (uri != null) {
				mQuery = uri.getLastPathSegment();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Makes the hardware volume keys act on the music stream, matching the stream that
		// dispatchKeyEvent adjusts.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		customNav = getCustomActionBar();
		getSupportActionBar().setCustomView(customNav,
				new ActionBar.LayoutParams(Gravity.RIGHT));
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().show();

		Bundle b = new Bundle();
		b.putString("query", mQuery);
		b.putInt("dictype", 0);
		
		// Everything below depends on a query. With none, mAdapter stays null and the search field
		// later gets no suggestions.
		if (!TextUtils.isEmpty(mQuery)) {
			// Type 0 here agrees with the initial currentDicType of 0.
			replaceFragment(R.id.content, SearchDicFragment.newInstance(mQuery, 0));
			
			// Only unpaid users get the ad container. createAdlibLayout must run first because it
			// gives the container the R.id.adlib id that setAdsContainer looks up.
			if (!PrefKeyConsts.isPaid(this)) {
				// setup layout for ads
				createAdlibLayout();
				setAdsContainer(R.id.adlib);
			}

			// The fallback is used only when no dictionary has been saved in preferences yet.
			dictionaryUrl = PrefKeyConsts.getDictionary(this, "http://m.endic.naver.com/search.nhn?searchOption=all&query=#q#"); // default dic
			
			try {
				// Initial cursor for the suggestion adapter, fetched with the same arguments as
				// the null-constraint case below.
				mCursor = DbUtils.getWordsLike("", 0);
				String[] from = {"eng"}; 
	            int[] to = {android.R.id.text1}; 
	            mAdapter = new MyCursorAdapter(this, android.R.layout.simple_dropdown_item_1line, mCursor, from, to);
	            
	            // Re-queries on every change to the typed text. A constraint of "app" is passed on
	            // as "app%" with 100 as the second argument. If the query throws, null is returned
	            // as the cursor.
	            mAdapter.setFilterQueryProvider(new FilterQueryProvider() { 
					public Cursor runQuery(CharSequence constraint) { 
						Cursor cursor = null;
						try { 
							if ( constraint == null ) {
								cursor = DbUtils.getWordsLike("", 0);
							}else { 
								String s = constraint.toString() + '%'; 
								cursor = DbUtils.getWordsLike(s, 100);
							} 
						}catch (Exception e) {
							e.printStackTrace();
						}
						return cursor; 
					}	 
	            }); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	LinearLayout adLayout;

	/**
	 * Delegates to the ad manager. The id must belong to a view already in the hierarchy, such as
	 * the one added by createAdlibLayout.
	 */
	public void setAdsContainer(int rid) {
		adlibManager.setAdsContainer(rid);
	}

	private AudioManager audio;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		case KeyEvent.KEYCODE_MENU:
			try {
				openOptionsMenu();
			} catch (Exception e) {
				Toast.makeText(this, "메뉴키 대신 우측 상단 혹은 하단의 사각형 3개가 세로로 배치된 아이콘을 눌러주세요", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private AdlibAdViewContainer adlibLayout;

	/**
	 * Looks for the nearest ancestor of view_root that is a holoeverywhere LinearLayout and adds
	 * the ad container to it at full width. If view_root's direct parent is already an android
	 * LinearLayout, or the walk runs out of parents, view_root itself is used. Any exception, such
	 * as a failed cast, falls back to adding the container to view_root.
	 */
	private void createAdlibLayout() {

		adlibLayout = new AdlibAdViewContainer(this);
		org.holoeverywhere.widget.LinearLayout rootView = (org.holoeverywhere.widget.LinearLayout) findViewById(R.id.view_root);
		try {
			ViewParent parentView = rootView.getParent();
			if (!(parentView instanceof LinearLayout)) {
				do {
					parentView = parentView.getParent();
					if (parentView == null) {
						parentView = rootView;
						break;
					}
				} while (!(parentView instanceof org.holoeverywhere.widget.LinearLayout));
			} else {
				parentView = rootView;
			}
			((LinearLayout) parentView).addView(adlibLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} catch (Exception e) {
			rootView.addView(adlibLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		adlibLayout.setBackgroundColor(Color.parseColor("#ff000000"));
		// This id is what setAdsContainer(R.id.adlib) in onCreate refers to.
		adlibLayout.setId(R.id.adlib);
		// Reserves at least 50 dp, converted to pixels, so the container keeps its height before
		// an ad loads.
		adlibLayout.setMinimumHeight((int) App.convertDpToPx(SearchDicActivity.this, 50));

	}

	private MobileAdView adpost = null;
	private AdView admob = null;
	
	/**
	 * Builds two banners stacked in one layout. The second stays GONE until onReceive reports one
	 * of its listed codes. Its start is delayed by a 100 ms one-shot timer. The walk up from
	 * view_root checks at least two levels up before testing for an android LinearLayout.
	 */
	public void addAds() {
        admob = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID"); // 배너 입니다.
        AdRequest adRequest = new AdRequest();
        adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        admob.loadAd(adRequest);

        adpost = new MobileAdView(this);
        adpost.setListener(this);
        adpost.setChannelID("YOUR_ADPOST_CHANNEL_ID");
        adpost.setTest(false);
        adpost.setVisibility(View.GONE);

        new CountDownTimer(100, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                adpost.start();
            }
        }.start();

		adLayout = new LinearLayout(this);
		adLayout.addView(admob, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 구글에드몹을 먼저 넣어준다. 이후 포스트를 넣어줘서 넣는 것.
		adLayout.addView(adpost, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		adLayout.setBackgroundColor(Color.parseColor("#ff000000"));
		adLayout.setPadding(0, (int) App.convertDpToPx(this, 1), 0, 0);
		
		org.holoeverywhere.widget.LinearLayout rootView = (org.holoeverywhere.widget.LinearLayout) findViewById(R.id.view_root);
		ViewParent parentView = rootView.getParent();
		do {
			parentView = parentView.getParent();
		} while (!(parentView instanceof LinearLayout));
		((LinearLayout) parentView).addView(adLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onReceive(int err) {
		if (err == 0
				|| err == 104
				|| err == 105) {
			admob.setVisibility(View.GONE);
			admob.stopLoading();
			adpost.setVisibility(View.VISIBLE);
		}

		Logger.e(TAG, "" + err);
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		editTextActionView.setText("");
		SoftKeyboardUtils.hideKeyBoard(this, editTextActionView);
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Posted so focus and the keyboard are requested after the expanded view is attached. The
		// action bar is re-shown first in case it was hidden.
		editTextActionView.post(new Runnable() {
			@Override
			public void run() {
				if ( !getSupportActionBar().isShowing() ) {
					getSupportActionBar().show();
				}
				editTextActionView.requestFocus();
				SoftKeyboardUtils.showKeyBoard(SearchDicActivity.this, editTextActionView);
			}
		});
		return true;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		switch (itemPosition) {
		case 0:
			replaceFragment(R.id.content, ListFragments.newInstance());
			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.dic_search_act_menu, menu);

		searchMenu = menu.findItem(R.id.menu_search);

		actionView = searchMenu.getActionView();
		switchActionView = (Switch) actionView.findViewById(R.id.switch_dic_type);

		/***
		 * Switch 값 저장
		 */
		int checkedId = PrefKeyConsts.getSwithForDicSearch(SearchDicActivity.this); 
		if (checkedId == 0) {
			switchActionView.setChecked(true);
		} else if (checkedId == 1) {
			switchActionView.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so restoring the switch state
		// does not write the preference back.
		switchActionView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					PrefKeyConsts.setSwithForDicSearch(SearchDicActivity.this, 0);	
				} else {
					PrefKeyConsts.setSwithForDicSearch(SearchDicActivity.this, 1);
				}				
			}
		});
		
		// The field's id comes from the library's R class, not the app's.
		editTextActionView = (AutoCompleteTextView) actionView.findViewById(com.evvovex.lib.wikitionary.R.id.title);

		ImageButtonClear = (ImageButton) actionView.findViewById(R.id.imagebutton_clear);

		// mAdapter is null when the screen opened without a query.
		editTextActionView.setAdapter(mAdapter);
		
		editTextActionView.setOnEditorActionListener(onSearch);
		searchMenu.setOnActionExpandListener(this);
		
	      // Submits the field's text the same way as the keyboard action, or alerts when it is
	      // empty, and then empties the field in either case.
	      ImageButtonClear.setOnClickListener(new View.OnClickListener() { 
	    	  public void onClick(View v) {
	    		  if (TextUtils.isEmpty(editTextActionView.getText())) {
	    			  AlertDialogUtils.showAlertDialog(SearchDicActivity.this, "Empty keyword!", false);
	    		  } else {
	    			  onQueryTextSubmit(editTextActionView.getText() + "");
	    			  // hide soft keyboard
	    			  ((InputMethodManager) SearchDicActivity.this.getSystemService(
	    					  Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
	    							  v.getWindowToken(), 0);	    			  
	    		  }  
	    		  editTextActionView.setText("");
	    	  } 
	      });

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	public void showProgressBar(MenuItem item) {
		item.setActionView(R.layout.refresh_menu_item);
	}
	
	/**
	 * The dialog is indeterminate and cancelable. Cancelling it re-shows the action bar and
	 * finishes the whole screen.
	 */
	public void showProgressBar() {
		mPorgressDialog = ProgressDialog.show(this, mQuery, "Loading...", true, true,
				 new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						getSupportActionBar().show();
						finish();
					}
				}
		); 
	}
	
	/**
	 * Returns false when no dialog has been created yet, because the resulting exception is
	 * caught.
	 */
	public boolean isShowProgressBar() {
		boolean show = false;
		try {
			show = mPorgressDialog.isShowing();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return show;
	}

	public void hideProgressBar(MenuItem item) {
		item.setActionView(null);
	}

	public void hideProgressBar() {
		if ( mPorgressDialog != null ) {
			mPorgressDialog.dismiss();	
		}
	}

	/**
	 * Home finishes the screen. Each of the three dictionary-type items needs a non-empty mQuery,
	 * records its type in currentDicType for the add-word dialog, and swaps the fragment. Unknown
	 * items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Bundle b = new Bundle();
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_en_ko:
			if (TextUtils.isEmpty(mQuery)) {
				AlertDialogUtils.showAlertDialog(SearchDicActivity.this, "Empty keyword!", false);
			} else {
				currentDicType = 0;
				b.clear();
				b.putString("query", mQuery);
				b.putInt("dictype", 0);
				replaceFragment(R.id.content, SearchDicFragment.newInstance(mQuery, 0));
			}
			break;
			
		case R.id.menu_en_en:
			if (TextUtils.isEmpty(mQuery)) {
				AlertDialogUtils.showAlertDialog(SearchDicActivity.this, "Empty keyword!", false);
			} else {
				currentDicType = 1;
				b.clear();
				b.putString("query", mQuery);
				b.putInt("dictype", 1);
				replaceFragment(R.id.content, SearchDicFragment.newInstance(mQuery, 1));
			}
			break;
			
		case R.id.menu_examples:
			if (TextUtils.isEmpty(mQuery)) {
				AlertDialogUtils.showAlertDialog(SearchDicActivity.this, "Empty keyword!", false);
			} else {
				currentDicType = 2;
				b.clear();
				b.putString("query", mQuery);
				b.putInt("dictype", 2);
				replaceFragment(R.id.content, SearchDicFragment.newInstance(mQuery, 2));
			}
			break;
			
		case R.id.menu_speaker:
			// Pronunciation playback. onPreExecute swaps the menu item for a spinner and
			// onPostExecute restores it. doInBackground stops early if the word would resolve
			// outside the sound folder. Otherwise it tries the mp3 fetch, falls back to the
			// wiktionary download, falls back again to the other downloader if that throws, and
			// then plays the file.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					showProgressBar(item);
				}
				
				protected Void doInBackground(Void... arg0) {
					// The path check runs before any download or playback, since mQuery is used
					// directly in file names.
					if (!isInSoundFolder(mQuery)) {
						return null;
					}
					// 파일 존재 하면 play
					boolean isPronunOk = false;
					isPronunOk = RemoteFileDownloadUtil.getFileFromMp3(mQuery, mQuery, false);
					if (!isPronunOk) {
						try {
							VoiceFileParser.downloadFileFromWiktionary(mQuery, RemoteFileDownloadUtil.SOUND_PATH + mQuery + ".data", false);
						} catch (Exception e) {
							RemoteFileDownloadUtil.downloadVoiceFileFromInternetWithLangChaek(mQuery, mQuery, false);
						}
					}
					
					VoiceUtils.playSong("/repeat/sounds/" + mQuery + ".data", 1);
					
					return null;
				}
				
				@Override
		        protected void onPostExecute(Void v) {
					hideProgressBar(item);
				}
				
			}.execute(null, null, null);
			break;
		case R.id.menu_wiktionary:
			// These six dictionary items carry their URL in the condensed title. Each one persists
			// it and notifies observers so they can react to the new dictionary.
			dictionaryUrl = (String) item.getTitleCondensed();
			PrefKeyConsts.setDictionary(SearchDicActivity.this, dictionaryUrl);
			notifyObservers();
			break;
		case R.id.menu_wiktionary_en:
			dictionaryUrl = (String) item.getTitleCondensed();
			PrefKeyConsts.setDictionary(SearchDicActivity.this, dictionaryUrl);
			notifyObservers();
			break;
		case R.id.menu_daum:
			dictionaryUrl = (String) item.getTitleCondensed();
			PrefKeyConsts.setDictionary(SearchDicActivity.this, dictionaryUrl);
			notifyObservers();
			break;
		case R.id.menu_daum_en:
			dictionaryUrl = (String) item.getTitleCondensed();
			PrefKeyConsts.setDictionary(SearchDicActivity.this, dictionaryUrl);
			notifyObservers();
			break;
		case R.id.menu_naver:
			dictionaryUrl = (String) item.getTitleCondensed();
			PrefKeyConsts.setDictionary(SearchDicActivity.this, dictionaryUrl);
			notifyObservers();
			break;
		case R.id.menu_naver_en:
			dictionaryUrl = (String) item.getTitleCondensed();
			PrefKeyConsts.setDictionary(SearchDicActivity.this, dictionaryUrl);
			notifyObservers();
			break;
		case R.id.menu_add_word:
			showAddWordDialog();
			break;

	    default:
	    	return super.onOptionsItemSelected(item);
	    }

	    return true;
	}
	
	/**
	 * Resolves both the sound folder and the target file to canonical paths. It returns true only
	 * when the target lies strictly inside that folder. For example, "apple" stays inside, while a
	 * name such as "../x" resolves to the parent folder and gives false. Failure to resolve also
	 * gives false.
	 */
	private static boolean isInSoundFolder(String name) {
		try {
			File base = new File(RemoteFileDownloadUtil.SOUND_PATH + ".data").getCanonicalFile().getParentFile();
			File target = new File(RemoteFileDownloadUtil.SOUND_PATH + name + ".data").getCanonicalFile();
			return base != null && target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	final int REQ_CODE_DIC_SELECT = 1;
	org.holoeverywhere.widget.TextView textViewDicName;
	CheckBox checkboxFix;
	MeaningAdapter meaningAdapter;
	ListView meaningListview;
	
	@Override
	public void onActivityResult(int pRequestCode, int pResultCode, Intent pIntent) {
		super.onActivityResult(pRequestCode, pResultCode, pIntent);

		switch (pRequestCode) {
		case REQ_CODE_DIC_SELECT:
			/**
			 * 1. dic select
			 * 2. dic id
			 */
			try {
				long selectedVocaId = pIntent.getLongExtra("SelectedVocaId",
						PrefKeyConsts.getSelectedVocaId(SearchDicActivity.this));
				PrefKeyConsts.setSelectedVocaId(SearchDicActivity.this, (int) selectedVocaId);
				textViewDicName.setText(DbUtils.getDicNameById(selectedVocaId));
				textViewDicName.setContentDescription(selectedVocaId  + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
		}
	}
	
	/**
	 * Builds the add-word dialog. It shows the target word list, which the user can change through
	 * DicSelectionActivity. It lists the current dictionary type's meanings, which can be edited,
	 * deleted, checked or added to. On save, the checked meanings are written for mQuery.
	 */
	private void showAddWordDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		View contentView = LayoutInflater.inflate(this, R.layout.add_word_dialog);
		
		textViewDicName = (org.holoeverywhere.widget.TextView) contentView.findViewById(R.id.textview_dicname);
		checkboxFix = (CheckBox) contentView.findViewById(R.id.checkbox_fix);
		meaningListview = (ListView) contentView.findViewById(R.id.listview1);
		
		
		textViewDicName.setText(PrefKeyConsts.getSelectedVocaName(SearchDicActivity.this, PrefKeyConsts.getSelectedVocaId(SearchDicActivity.this)));
		// The content description carries the list id as text, because the save button reads the
		// id back from here.
		textViewDicName.setContentDescription(PrefKeyConsts.getSelectedVocaId(SearchDicActivity.this)  + "");
		textViewDicName.setOnClickListener(new View.OnClickListener() { 
	          public void onClick(View arg0) { 
	                Intent intent = new Intent(SearchDicActivity.this, 
		        		  DicSelectionActivity.class); 
	        
	                startActivityForResult(intent, REQ_CODE_DIC_SELECT); 
	          }	 
	       }); 

		List<Meaning> meaningList = new ArrayList<Meaning>();
		
		// meanings
		try {
			// Reads meanings from the slot for the type last chosen in the options menu, 0 if none
			// was chosen.
			for (String s :wordDataArrayDatas[currentDicType].meanList ) {
				Meaning m = new Meaning();
				m.meaning = s;
				meaningList.add(m);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		meaningAdapter = new MeaningAdapter(SearchDicActivity.this,
				R.layout.listview_row_means, R.id.textview_title, meaningList);
		meaningListview.setAdapter(meaningAdapter);
		
		// Tapping a row opens a non-cancelable editor prefilled with that meaning. OK writes the
		// edited text into the same Meaning object and refreshes the list. Cancel only hides the
		// keyboard.
		meaningListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View rowView, final int pos,
					long id) {
				AlertDialog.Builder modifyDialogBuilder = new org.holoeverywhere.app.AlertDialog.Builder(SearchDicActivity.this, PrefKeyConsts
						.getTheme(SearchDicActivity.this));
				modifyDialogBuilder.setCancelable(false);
				modifyDialogBuilder
						.setTitle("Modify this meaning");
				modifyDialogBuilder.setIcon(R.drawable.alert_dialog);
				View contentView = LayoutInflater.inflate(
						SearchDicActivity.this,
						R.layout.smartvoca_editor_activity_dialog_addword);
				modifyDialogBuilder.setView(contentView);
				final EditText etEng = (EditText) contentView
						.findViewById(R.id.edittext_eng);
				EditText etHan = (EditText) contentView
						.findViewById(R.id.edittext_han);
				// Only the first field is used to edit a meaning, so the second is hidden.
				etHan.setVisibility(View.GONE);

				org.holoeverywhere.widget.TextView editTitle = (org.holoeverywhere.widget.TextView) contentView.findViewById(com.evvovex.lib.wikitionary.R.id.title);
				editTitle.setText(getString(R.string.label_edit_word));
				
				etEng.setText(((Meaning) listView.getItemAtPosition(pos)).meaning);
				EditTextUtils.cursorToEnd(etEng);
				SoftKeyboardUtils.showKeyBoard(SearchDicActivity.this, etEng);

				modifyDialogBuilder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface pDialog,
									int pWhich) {
								SoftKeyboardUtils.hideKeyBoard(SearchDicActivity.this,
										etEng);
							}
						});
				modifyDialogBuilder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface pDialog,
									int pWhich) {
								((Meaning) meaningAdapter.getItem(pos)).meaning = etEng
										.getText() + "";
								meaningAdapter.notifyDataSetChanged();
							}
						});
				modifyDialogBuilder.show();
			}
		});

		ImageButton add = (ImageButton) contentView.findViewById(R.id.imagebutton_add);
		final EditText newMeaning = (EditText) contentView.findViewById(R.id.edittext_meaning);

		List<Dic> dicList;
		Cursor dicCur;
		
		dicCur = DbUtils.getAllDics(this);
		dicList = new ArrayList<Dic>();
		while (dicCur.moveToNext()) {
			Dic d = new Dic();
			d.dicId = dicCur.getLong(0);
			d.dicName = dicCur.getString(1);
			dicList.add(d);
		}
		dicCur.close();
		
		alertDialogBuilder.setView(contentView);

		// Appends non-empty text as a new unchecked Meaning with id -1. The scroll to the last row
		// is posted so it runs after the list has taken in the new item.
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(newMeaning.getText())) {
					Meaning m = new Meaning();
					m.meaning = newMeaning.getText() + "";
					m.meaningId = -1;
					meaningAdapter.add(m);
					meaningAdapter.notifyDataSetChanged();
					meaningListview.post(new Runnable() {
						@Override
						public void run() {
							meaningListview.setSelection(meaningListview.getCount()-1);
						}
					});
					newMeaning.setText("");
					SoftKeyboardUtils.hideKeyBoard(SearchDicActivity.this, newMeaning);
				}
			}
		});
		
		alertDialogBuilder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		
		// dicId stays 1 if the content description cannot be parsed. Checked meanings are joined
		// in list order with newlines, so checking "a" and "c" out of "a", "b", "c" saves "a\nc".
		alertDialogBuilder.setPositiveButton("선택저장", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface pDialog, int pWhich) {
				long dicId = 1;
				
				try {
					dicId = Integer.parseInt(textViewDicName.getContentDescription() + "");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				try {
					String meaning = "";
					for (int i=0; i<meaningListview.getCount(); i++) {
						if (((Meaning)meaningListview.getItemAtPosition(i)).checked) {
							if (!TextUtils.isEmpty(meaning)) {
								meaning += "\n";
							}
							meaning += ((Meaning)meaningListview.getItemAtPosition(i)).meaning;
						}
					}
					
					
					// 체크한게 하나도 없으면 첫번째것을 저장.
					if (TextUtils.isEmpty(meaning)) {
						Toast.makeText(SearchDicActivity.this, "선택하지 않으면 첫번째 뜻이 자동으로 입력됩니다", Toast.LENGTH_SHORT).show();
						// With nothing checked, the first meaning is saved. With an empty list
						// this throws, the exception is caught, and nothing is saved.
						meaning += ((Meaning)meaningListview.getItemAtPosition(0)).meaning;
					}
					
					// Saves mQuery with the joined meanings into the chosen list. Any failure is
					// caught and reported with an error toast instead.
					DbUtils.DicContentsDao.addDicContents(DbProvider.getOpenHelper().getWritableDatabase(), (int) dicId, mQuery, meaning);
					Toast.makeText(SearchDicActivity.this, R.string.msg_database_ok, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SearchDicActivity.this, R.string.toastmsg_error, Toast.LENGTH_LONG).show();
				}
			}
		});

		alertDialogBuilder.show();
		
	}
	
	/**
	 * One editable meaning row. checked is flipped by the row's checkbox and read by the save
	 * button. meaningId starts at -1 through the instance initializer.
	 */
	class Meaning {
		long meaningId;
		String meaning;
		boolean checked = false;
		{	
			meaningId = -1;
		}
	}
	
	class Dic {
		long dicId;
		String dicName;
		{	
			dicId = -1;
		}
	}
	
	/**
	 * Adapter for the editable meaning rows. It rebinds every row on each getView call because
	 * rows are recycled.
	 */
	class MeaningAdapter extends ArrayAdapter<Meaning> {
	    public final String TAG = MeaningAdapter.class.getSimpleName();
	    public int seletedPos = -1;

		public MeaningAdapter(Context context, int resource,
				int textViewResourceId, List<Meaning> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh Holder is filled on every call. For a recycled row its fields are copied
			// from the holder stored in the tag, which is the one that keeps the row's views.
			Holder holder = new Holder();
			if (convertView == null) {
				convertView = View.inflate(SearchDicActivity.this, R.layout.listview_row_means, null);
				holder.textview_title = (org.holoeverywhere.widget.TextView) convertView.findViewById(R.id.textview_title);
				holder.button_delete = (Button) convertView.findViewById(R.id.button_delete);
				holder.checkbox_select = (CheckBox) convertView.findViewById(R.id.checkbox_select);
				convertView.setTag(holder);
			} else {
				Holder h = (Holder) convertView.getTag();
				holder.textview_title = h.textview_title;
				holder.button_delete = h.button_delete;
				holder.checkbox_select = h.checkbox_select;
			}
			
			// Listeners are reattached on each bind so a recycled row acts on its new position.
			// Delete removes that Meaning from the adapter.
			holder.button_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					meaningAdapter.remove(getItem(position));
					notifyDataSetChanged();
				}
			});
			
			holder.textview_title.setText(this.getItem(position).meaning);
			// Restores the model state, since a recycled checkbox may still show the previous
			// row's state.
			holder.checkbox_select.setChecked(this.getItem(position).checked);
			
			holder.checkbox_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The checkbox toggles its own display, so flipping the model flag here keeps
					// view and model equal.
					getItem(position).checked = !getItem(position).checked;
				}
			});
			
			return convertView;
		}

		class Holder {
			org.holoeverywhere.widget.TextView textview_title;			// 단어
			Button button_delete;
			CheckBox checkbox_select;
		}
	}

	/**
	 * Adapter showing each Dic by name. It reuses the holder stored in a recycled row's tag.
	 */
	class DicAdapter extends ArrayAdapter<Dic> {
		public final String TAG = MeaningAdapter.class.getSimpleName();
		
		public DicAdapter(Context context, int resource,
				int textViewResourceId, List<Dic> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = new Holder();
			if (convertView == null) {
				convertView = View.inflate(SearchDicActivity.this, R.layout.listview_row_dics, null);
				holder.textview_title = (org.holoeverywhere.widget.TextView) convertView.findViewById(R.id.textview_title);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.textview_title.setText(this.getItem(position).dicName);
			return convertView;
		}

		class Holder {
			org.holoeverywhere.widget.TextView textview_title;			// 단어
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Replaces the fragment without adding a back-stack entry.
	 */
	public void replaceFragment(int resId, Fragment fragment) {
		replaceFragment(resId, fragment, null);
	}
	
	/**
	 * With a back-stack name, a fragment already registered under that tag is reused in place of
	 * the one passed in. The transaction is then added to the back stack, so Back returns to the
	 * previous fragment. Without a name, there is no back-stack entry.
	 */
	public void replaceFragment(int resId, Fragment fragment, String backStackName) {
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		if (backStackName != null) {
			android.support.v4.app.Fragment newFrag = getSupportFragmentManager()
					.findFragmentByTag(backStackName);
			if (newFrag != null)
				ft.replace(resId, newFrag, backStackName);
			else
				ft.replace(resId, fragment, backStackName);
		} else {
			ft.replace(resId, fragment);
		}

		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		if (backStackName != null)
			ft.addToBackStack(backStackName);
		ft.commit();
	}

	/**
	 * A HashSet, so registering the same observer twice keeps one entry, and the notification
	 * order is not fixed.
	 */
	Set<Observer> observers = new HashSet<Observer>();

	@Override
	public void registerObserver(Observer observer) {
		observers.add(observer);
	}

	@Override
	public void removeObserver(Observer observer) {
		observers.remove(observer);
	}

	/**
	 * Sends 0.0f to every observer after a dictionary URL change.
	 */
	@Override
	public void notifyObservers() {
		for (Observer observer : observers)
			observer.update(0.0f);
	}
	
	/**
	 * Same as notifyObservers but passes the given int to each observer.
	 */
	public void notifyObservers(int intrest) {
		for (Observer ob : observers) {
			ob.update(intrest);
		}
	}

	/**
	 * Tab listener that creates its fragment once, on first selection, applies the stored
	 * arguments, and reuses that instance on later selections. If instantiation fails, fragment
	 * stays null.
	 */
	private final class FragmentListener implements ActionBar.TabListener {
		private Fragment fragment;
		private final Class<? extends Fragment> clazz;
		private Bundle arguments;

		public FragmentListener(Class<? extends Fragment> clazz) {
			this.clazz = clazz;
		}
		
		public FragmentListener(Class<? extends Fragment> clazz, Bundle bundle) {
			this.clazz = clazz;
			arguments = bundle;
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Check if the fragment is already initialized
			if (fragment == null) {
				// If not, instantiate it
				try {
					fragment = clazz.newInstance();
					if (arguments != null)
						fragment.setArguments(arguments);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			replaceFragment(R.id.content, fragment);
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}


		public Bundle getArguments() {
			return arguments;
		}

		public void setArguments(Bundle arguments) {
			this.arguments = arguments;
		}
	}

	
	/**
	 * Action-mode menu that adds Save, Search and Refresh twice, picking light or dark icons from
	 * the theme. Any click shows a toast and ends the mode.
	 */
	private final class AnActionModeOfEpicProportions implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			
		    boolean isLight = ThemeManager.isLight(SearchDicActivity.this) && !ThemeManager.isMixed(SearchDicActivity.this);
		    menu.add("Save")
		        .setIcon(isLight ? R.drawable.ic_compose_inverse : R.drawable.ic_compose)
		        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		    menu.add("Search")
		        .setIcon(isLight ? R.drawable.ic_search_inverse : R.drawable.ic_search)
		        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		    int refresh = isLight ? R.drawable.ic_refresh_inverse : R.drawable.ic_refresh;
		    menu.add("Refresh")
		        .setIcon(refresh)
		        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		    int refreshInverse = R.drawable.ic_refresh_inverse;
		    int composInverse = R.drawable.ic_compose_inverse;
		    menu.add("Save")
	        .setIcon(!isLight ? R.drawable.ic_compose : composInverse)
	        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

	    menu.add("Search")
	        .setIcon(isLight ? R.drawable.ic_search_inverse : R.drawable.ic_search)
	        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

	    menu.add("Refresh")
	        .setIcon(!isLight ? R.drawable.ic_refresh :refreshInverse )
	        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			
		    return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		    return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			Toast.makeText(SearchDicActivity.this, "Got click: " + item, Toast.LENGTH_SHORT).show();
			 // 여기에서는 액션모드를 종료함.
			mode.finish(); 
			
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}
	}
	
	/**
	 * Suggestion adapter that shows the "eng" column. convertToString returns that column, so
	 * picking a suggestion puts the word itself into the field instead of a cursor description.
	 */
	class MyCursorAdapter extends SimpleCursorAdapter {     
		public MyCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to);
		}

		@Override
		public CharSequence convertToString(Cursor cursor) {
			return cursor.getString(cursor.getColumnIndex("eng")); 
		}
	}
	
	/**
	 * Collapses the search item on every resume, which also clears its text through
	 * onMenuItemActionCollapse. It is skipped before the options menu exists.
	 */
	@Override
	protected void onResume() {
		adlibManager.onResume(this);
		super.onResume();
		if (searchMenu != null) {
			try {
				searchMenu.collapseActionView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		adlibManager.onPause();
		super.onPause();
	}
	
	
	/**
	 * Plain string adapter whose getView adds nothing to the default behavior.
	 */
	class MeanArrayAdapter extends ArrayAdapter<String> {
		public MeanArrayAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}
	}
}
