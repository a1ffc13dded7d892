/*
 * Drives the home dashboard: its buttons switch MainActivity to other menus or start the
 * preferences and dictionary-selection activities, and its action bar shows a word and meaning
 * picked at random from the database. The word and meaning are kept in static fields, so after the
 * first successful pick every later resume shows the same pair without querying again. While the
 * fragment is visible it hides MainActivity's static custom navigation view and sets
 * MainActivity.isDashboard; onPause undoes both. Both search entry points expand the action view
 * held in MainActivity.searchMenu.
 */
package com.zalnevia.app.wordplus.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evvovex.android.app.smartvoca_labs.R;
import com.zalnevia.app.wordplus.MainActivity;
import com.zalnevia.app.wordplus.activity.DicSelectionActivity;
import com.zalnevia.app.wordplus.activity.PrefsActivity;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbUtils;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

public class DashBoardFragment extends Fragment {

	/**
	 * An empty value means no word has been picked yet, and onResume queries the database only in
	 * that case.
	 */
	public static String todayWord = "";
	public static String todayMean = "";

	private MenuItem mMenuSearch;

	@Override
  public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without this call, the options-menu callbacks below are not invoked for this fragment.
		setHasOptionsMenu(true);

		// Keeps this instance, and its fields, across configuration changes of the host activity.
		setRetainInstance(true);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		return inflater.inflate(R.layout.smartvoca_main_dashboard_activity,
		    container, false);
	}
	
	@Override
  public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
      MenuInflater inflater) {
    inflater.inflate(R.menu.home_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
    
    mMenuSearch = menu.findItem(R.id.menu_search_local);
		// Expands the search view instead of running a default action. If the host is not a
		// MainActivity or its searchMenu is null, the exception is printed and the click is still
		// reported as handled.
		mMenuSearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				try {
					MainActivity ma = (MainActivity) getSupportActivity();
					ma.searchMenu.expandActionView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return true;
			}
		});
  }

	@Override
	public void onPrepareOptionsMenu(Menu pMenu) {
		super.onPrepareOptionsMenu(pMenu);
	}

	@Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean retVal = true;

		switch (item.getItemId()) {
			case R.id.menu_search:
				// 검색메뉴: 검색 액션뷰를 펼침

				try {
					MainActivity ma = (MainActivity) getSupportActivity();
					ma.searchMenu.expandActionView();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				// Items other than menu_search fall through to the default handling, and its
				// result is returned.
				retVal = super.onOptionsItemSelected(item);
				break;
		}

		return retVal;
  }

	@Override
  public void onResume() {
		super.onResume();
		
		try {
			MainActivity.isDashboard = true;
			getSupportActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActivity().getSupportActionBar().setDisplayShowCustomEnabled(false);
			getSupportActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActivity().getSupportActionBar().setDisplayUseLogoEnabled(false);

			
			try{
				if(TextUtils.isEmpty(todayWord)){
					// Column 0 of the cursor is the word and column 1 is its meaning. When the
					// cursor is empty, the fields stay empty and placeholder texts are shown, so
					// the next resume queries again.
					Cursor c = DbUtils.getRandomWord();
					if(c.moveToNext()){
						todayWord = c.getString(0);
						todayMean = c.getString(1);
						getSupportActivity().getSupportActionBar().setTitle(" * " + todayWord);
						getSupportActivity().getSupportActionBar().setSubtitle(" * " + todayMean);
					}else{
						getSupportActivity().getSupportActionBar().setTitle(" * 무작위 단어");
						getSupportActivity().getSupportActionBar().setSubtitle(" * 뜻");
					}
					c.close();
				}else{
					getSupportActivity().getSupportActionBar().setTitle(" * " + todayWord);
					getSupportActivity().getSupportActionBar().setSubtitle(" * " + todayMean);
				}
			}catch (Exception e) {
				e.printStackTrace();
				// Any failure while reading or showing the word falls back to the same placeholder
				// title and subtitle.
				getSupportActivity().getSupportActionBar().setTitle(" * 무작위 단어");
				getSupportActivity().getSupportActionBar().setSubtitle(" * 뜻");
			}
			
			if(!getSupportActivity().getSupportActionBar().isShowing()){
				getSupportActivity().getSupportActionBar().show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			getSupportActivity().getSupportActionBar().setTitle(" * 무작위 단어");
			getSupportActivity().getSupportActionBar().setSubtitle(" * 뜻");
		}

	}
	
	@Override
  public void onViewCreated(View view) {
		super.onViewCreated(view);

		// 글로벌 메뉴 핸들러 설정
		view.findViewById(R.id.imagebutton_global_menu_player)
		    .setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		        // Each global menu button maps to a MainActivity.setMenu index; only the config
		        // button starts an activity instead.
		        MainActivity.setMenu(2);
		      }
		    });

		view.findViewById(R.id.imagebutton_global_menu_edit).setOnClickListener(
		    new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		        MainActivity.setMenu(1);
		      }
		    });

		view.findViewById(R.id.imagebutton_global_menu_quiz).setOnClickListener(
		    new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		        MainActivity.setMenu(3);
		      }
		    });
		
		view.findViewById(R.id.imagebutton_global_menu_config).setOnClickListener(
		    new View.OnClickListener() {
			      @Override
			      public void onClick(View v) {
			      	Intent i = new Intent(getActivity(), PrefsActivity.class);
							startActivity(i);
			      }
			    });

		view.findViewById(R.id.imagebutton_global_menu_agenda).setOnClickListener(
		    new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		        MainActivity.setMenu(4);
		      }
		    });

		// 플러그인 버튼 클릭 이벤트 핸들러 설정
		view.findViewById(R.id.button_global_menu_plugin).setOnClickListener(
				new View.OnClickListener() {
					@Override
                    public void onClick(View v) {
						
						// Opens dictionary selection with nothing checked, the vocabulary group id
						// currently selected in preferences, and the startAction flag set.
						Intent i = new Intent(DashBoardFragment.this.getActivity(), DicSelectionActivity.class);
						i.putExtra("checked", false);	
						i.putExtra("groupId", PrefKeyConsts.getSelectedVocaId(getActivity()));
						i.putExtra("startAction", true);
						
						DashBoardFragment.this.startActivity(i);
	                }
				});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Hidden here and made visible again in onPause, so the custom navigation view is absent
		// only while the dashboard is on screen.
		MainActivity.customNav.setVisibility(View.GONE);
	}

	public void setHandlers() {
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MainActivity.customNav.setVisibility(View.VISIBLE);
		// Cleared here and set again on every resume.
		MainActivity.isDashboard = false;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

} // end of class "DashBoardFragment"
