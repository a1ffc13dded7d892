/*
 * Shows word-book folders as list groups and their dictionaries as list children, and runs bulk
 * operations on the ones the user checks: add, rename, move, copy, merge, split, delete, hide,
 * export, download and full backup. The checked ids live in the DicEditAdapter's two selection
 * sets; every operation reads them, and most clear them afterwards through resetSelectedSomthing.
 * A reload runs adapter.redraw on a plain thread and posts a code to dicloadHandler, which
 * rebuilds the list on the main thread; the visible progress bar also acts as the guard that drops
 * overlapping reloads. The adapter and the host activity report changes through update(), which
 * drives a contextual action mode whose item clicks go back into onOptionsItemSelected. Long jobs
 * run as task classes with the AsyncTask lifecycle, built on library converters between SQLite
 * rows and CSV or .xls files.
 */
package com.zalnevia.app.wordplus.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.jxltosqlite.SplitSetting;
import com.evvovex.lib.jxltosqlite.SplitSqliteTable;
import com.evvovex.lib.jxltosqlite.SqliteDBToCsv;
import com.evvovex.lib.jxltosqlite.SqliteDBToWordBook;
import com.evvovex.lib.jxltosqlite.SqliteDBToWordBookSetting;
import com.evvovex.lib.jxltosqlite.WordBookToDbResult;
import com.evvovex.lib.jxltosqlite.WordBookToSqliteDB;
import com.evvovex.lib.jxltosqlite.WordBookToSqliteDbSetting;
import com.evvovex.lib.utils.AlertDialogUtils;
import com.evvovex.lib.utils.DateUtil;
import com.evvovex.lib.utils.EditTextUtils;
import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.SoftKeyboardUtils;
import com.evvovex.lib.utils.WhereArgs;
import com.zalnevia.app.wordplus.App;
import com.zalnevia.app.wordplus.activity.DicEditAdapter;
import com.zalnevia.app.wordplus.activity.DicSelectionActivity;
import com.zalnevia.app.wordplus.activity.FileExploreActivity;
import com.zalnevia.app.wordplus.activity.Observer;
import com.zalnevia.app.wordplus.consts.GeneralConsts;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;
import com.zalnevia.app.wordplus.services.WordSyncService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.lang.StringUtils;
import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.CheckedTextView;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ExpandableListView;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

/**
 * Implements Observer so that both the adapter and the host DicSelectionActivity can push
 * selection changes into update(). State shared between the handlers and the menu actions sits in
 * instance fields, except expandedGroupPos, which is static.
 */
public class DicEditFragment extends Fragment implements Observer {

	public static final int PROGRESS_DATABASE_EXPORT_DIALOG = 0;

	/**
	 * Scroll position saved by refreshListView just before a reload. index is the first visible
	 * flat position and top is that row's pixel offset; message 1 of dicloadHandler restores both.
	 */
	int index;
	int top;
	/**
	 * Tracks the state of the expand/collapse toggle. It starts true, so the first press of
	 * menu_expand collapses every group and switches the icon to the expand icon.
	 */
	public boolean expanded = true;
	/**
	 * While true, refreshListView does not start a reload; it only updates the filter warning. It
	 * is cleared once the first load is posted back through dicloadHandler, and also in onResume.
	 */
	public boolean isFirst = true;
	public boolean force = false;
	/**
	 * Filled from the "startAction" argument in onCreate; newInstance writes that argument.
	 */
	public boolean startAction = false;
	private View actionView;
	private CheckedTextView checkActionView;
	private View customNav;

	private TextView textViewFilteringWarning;
	private View layoutFilteringWarning;

    private ProgressBar progressBarLoading;
	/**
	 * Row index of the last folder picked in any folder-choice dialog, shared by copy, add, merge,
	 * move, split and import so that the previous choice is preselected. It is not reset when
	 * folders change, so it can point past the end of a later folder cursor; each user checks
	 * moveToPosition or catches the failure.
	 */
	private int curPosForSingleChoice;
	private static final String TAG = DicEditFragment.class.getSimpleName();
    private MenuItem searchMenu;

    private Button buttonRemoveFiltering;

	private List<String> whiteList = new ArrayList<String>() {
		{
			add("xls");
		}
	};

	public String vocaName = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * The export task and its progress dialog are fields because the task's callbacks use the
	 * dialog. backupVoca must assign the dialog before it calls execute.
	 */
	private DataBaseExportTask mDataBaseExportTask;
	private ProgressDialog mProgressDialogDatabaseExport;
	
	
	@Override
	public void onConfigurationChanged(Configuration pNewConfig) {
		super.onConfigurationChanged(pNewConfig);
		
	}
	
	private ExpandableListView expandableListView;
	
	private DicEditAdapter adapter;


	/**
	 * Date pattern used to stamp export file names, split names and merged rows. It uses an
	 * underscore and no spaces or colons, so the result is usable as part of a file name.
	 */
	public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd_HHmm_ss";

	/**
	 * Runs on the thread that created the fragment and finishes every background reload. Code 0
	 * reattaches the adapter and jumps to the selected item, code 1 keeps the scroll position, and
	 * any other code only hides the spinner. All three paths make the list visible again and clear
	 * isFirst.
	 */
	Handler dicloadHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0) {
				// Code 0 is the full rebuild used by the first load and by operations that create
				// a new dictionary. setAdapter is called again so that the expandable list picks
				// up the group and child structure that redraw has just rebuilt.
				adapter.redraw();
                expandableListView.setAdapter(adapter);

                progressBarLoading.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
				
				// Reopens the groups the user had expanded before the reload, using the static set
				// that the group-click listener and expandAll maintain.
				for (Integer pos : expandedGroupPos) {
					expandableListView.expandGroup(pos);
				}
				
				// The adapter's "selected folder position" is used as the group index and its
				// "selected group position" as the child index. The folder that holds the selected
				// dictionary is expanded, and the list scrolls to that dictionary.
				int gpos = adapter.getSelectedFolderPosition();
				expandableListView.expandGroup(gpos);
				expandableListView.setSelectedChild(adapter.getSelectedFolderPosition(), adapter.getSelectedGroupPosition(), true);
			   
            } else if(msg.what == 1) {

				// Code 1 is a quiet refresh: the data is redrawn in place and the list returns to
				// the index/top pair that refreshListView stored just before the load.
				adapter.redraw();
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();

				// A failed scroll restore is only printed, so the spinner is still hidden and the
				// list is still shown after it.
				try {
					expandableListView.setSelectionFromTop(index, top);
				} catch (Exception e) {
					e.printStackTrace();
				}

                progressBarLoading.setVisibility(View.GONE);
			} else {
                progressBarLoading.setVisibility(View.GONE);
			}

			expandableListView.setVisibility(View.VISIBLE);
			isFirst = false;
			return true;
		}
	});
	
	 @Override
	    public void onCreate(android.os.Bundle pSavedInstanceState) {
	        // Asks for options-menu callbacks. It then registers with the host activity; the cast
	        // means this fragment must be hosted by DicSelectionActivity or onCreate throws
	        // ClassCastException.
	        super.onCreate(pSavedInstanceState);
	        setHasOptionsMenu(true);
			Bundle b = getArguments();
			if(b!=null) {
				startAction = b.getBoolean("startAction");
			}
			((DicSelectionActivity) getSupportActivity()).registerObserver(this);

			// Shows the editing guide dialog when the first-edit preference says it has not been
			// seen.
			if(PrefKeyConsts.isFirstEdit(getSupportActivity())) {
                GuideDialogFragment gf = new GuideDialogFragment(R.raw.guide_edit);
                gf.show(getSupportFragmentManager(), "GuideDialogFragment_edit");
            }
	    }

	    @Override
	    public void onCreateOptionsMenu(Menu pMenu, MenuInflater pInflater) {

	        pInflater.inflate(R.menu.dic_edit_menu, pMenu);
	    }

	    @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
	       return inflater.inflate(R.layout.folder_edit_list, container, false);
	    }

	    /**
	     * Receives the codes sent by update(). Code 0 means the selection changed: an action mode
	     * is started if none is active, and its title is refreshed. Any other code reloads the
	     * list.
	     */
	    Handler callback = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				if(msg.what ==0) {

					// The mode's tag is the active flag. It is set true on creation and false in
					// onDestroyActionMode, so a mode that has already finished is replaced by a
					// new one instead of being reused.
					if(mMode==null||!(Boolean)mMode.getTag()) {
						mMode = getSupportActivity().
								startActionMode(new AnActionModeOfEpicProportions());
						mMode.setTag(true);
					}
					refreshActionBar();
			   } else {
				   refreshListView();
			   }
				return false;
			}
		});

	    private ActionMode mMode;
	    /**
	     * Group positions the user has expanded. The set is static, so it is shared by every
	     * instance and survives the fragment being recreated. collapseAll and both
	     * resetSelectedSomthing overloads empty it.
	     */
	    protected static Set<Integer> expandedGroupPos = new HashSet<Integer>();
	    public static Set<Integer> getExpandedGroupPos() {
			return expandedGroupPos;
		}

	    public static void setExpandedGroupPos(Set<Integer> expandedGroupPos) {
			DicEditFragment.expandedGroupPos = expandedGroupPos;
		}
	    
	    /**
	     * Builds the fragment with its arguments. Both "selectedGroupId" and "startAction" are
	     * stored, but this class reads back only startAction.
	     */
	    public static DicEditFragment newInstance(long l, boolean startAction) {
	    	DicEditFragment f = new DicEditFragment();
	    	Logger.e(TAG, l+"");
	        Bundle args = new Bundle();
	        args.putLong("selectedGroupId", l);
	        args.putBoolean("startAction", startAction);
	        f.setArguments(args);
	        return f;
	    }
	    
		/**
		 * Callback for the contextual action bar shown while items are checked. It inflates the
		 * action-mode menu, routes every item to onOptionsItemSelected so both menus share one
		 * dispatch, and clears the whole selection when the mode ends.
		 */
		private final class AnActionModeOfEpicProportions implements ActionMode.Callback {

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {


				mode.setTag(true);
			    mode.getMenuInflater().inflate(R.menu.dic_edit_menu_action_mode, menu);

				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the action mode that the menu was not changed, so no
				// redraw of it is needed.
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return onOptionsItemSelected(item);

				
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {


				mode.setTag(false);
				// Closing the bar, for example with its done button, unchecks everything and
				// reloads the list. The check boxes therefore stay in step with the bar.
				resetSelectedSomthing();

	        }
		}


	    /**
	     * Updates the action-mode title with the number of checked folders and dictionaries, for
	     * example "2 <folders>, 3 <groups> <selected>". It closes the mode once nothing is
	     * checked, except during the first load. The adapter's "group list" holds folder ids and
	     * its "children list" holds dictionary ids.
	     */
	    private void refreshActionBar() {
			if (mMode != null) {


				if((Boolean)mMode.getTag()) {
					mMode.setTitle(adapter.getSelectedGroupList().size() + " " + getString(R.string.label_folders) + ", " +adapter.getSelectedChidrenList().size() +  " " +getString(R.string.label_groups) +" " +getString(R.string.label_selected));

				}

				// The mode is ended only when it is active, the selection is empty and the first
				// load has finished. The tag is set false before finish so the callback handler
				// starts a fresh mode on the next check.
				if((Boolean)mMode.getTag()&&!somethingSelected()&&!isFirst) {
					mMode.setTag(false);
					mMode.finish();
				}

			}
		}


		/**
		 * Collapses every group and forgets all remembered expansions, so the next reload does not
		 * reopen them.
		 */
		private void collapseAll() {

			int len = adapter.getGroupCount();
		 	for (int i = 0; i < len; i++) {
		 	    expandableListView.collapseGroup(i);
		 	}
		 	expandedGroupPos.clear();
		}

		/**
		 * Expands every group and records each position, so the expansion survives later reloads
		 * through dicloadHandler.
		 */
		public void expandAll() {

			int len = adapter.getGroupCount();
		 	for (int i = 0; i < len; i++) {
		 	    expandableListView.expandGroup(i);
		 	    expandedGroupPos.add(i);
		 	 	
		 	}
		}

		@Override
		public void onResume() {
			// On the first resume isFirst is still true, so this only updates the filter warning;
			// the initial load started in onViewCreated. Clearing isFirst afterwards lets later
			// refreshes reload.
			super.onResume();
			refreshListView();
			isFirst = false;
		}

	 /**
	  * Removes the reserved dics (1-4) and the reserved folder (1) from the selection.
	  * @return true if something reserved was selected
	  */
	 private boolean excludeReservedDicsAndFolders() {

		 // The ids are removed from the adapter's live sets, so every caller afterwards sees the
		 // pruned selection. For example, checked dictionaries {2, 7} become {7} and the method
		 // returns true. One toast is shown for reserved dictionaries and another for the reserved
		 // folder.
		 boolean retval = false;
		 if (adapter.getSelectedChidrenList().contains(1L)
		 ||adapter.getSelectedChidrenList().contains(2L)
		 ||adapter.getSelectedChidrenList().contains(3L)
		 ||adapter.getSelectedChidrenList().contains(4L)) {
			 adapter.getSelectedChidrenList().remove(1L) ;
			 adapter.getSelectedChidrenList().remove(2L) ;
			 adapter.getSelectedChidrenList().remove(3L) ;
			 adapter.getSelectedChidrenList().remove(4L) ;
			 retval = true;
			 adapter.notifyDataSetChanged();
			 refreshActionBar();
			 Toast.makeText(getActivity(), R.string.msg_cant_delete_reserved_items, Toast.LENGTH_SHORT).show();
		 }

		 if (adapter.getSelectedGroupList().contains(1L)) {
			 adapter.getSelectedGroupList().remove(1L) ;
			 retval = true;
			 adapter.notifyDataSetChanged();
			 refreshActionBar();
			 Toast.makeText(getActivity(), R.string.msg_cant_delete_reserved_items, Toast.LENGTH_SHORT).show();
		 }
		 return retval;
	 }
	 
	/**
	 * Deletes the checked dictionaries and their words. It returns only the number of dic rows
	 * removed, not the number of word rows. Reserved ids are pruned first. Any database exception
	 * is printed and the count stays 0.
	 */
	private int deleteSelectedDicsAndContents() {

		int retval = 0;
		SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
		excludeReservedDicsAndFolders();
		if(adapter.getSelectedChidrenList().size()>0){
			try {
				
				// The same id set feeds two clauses: one matches the dictionaries by _id, the
				// other matches their rows in dic_contents by dic_id.
				WhereArgs whereArg1 = WhereArgs.createWhereArgs(" OR ", "_id", adapter.getSelectedChidrenList());
				WhereArgs whereArg2 = WhereArgs.createWhereArgs(" OR ", "dic_id", adapter.getSelectedChidrenList());

			    retval = db.delete("dic", whereArg1.whereClause , whereArg1.whereArgs.toArray(new String[0])); //delete query
			    
			    int deletedContentsRows = db.delete("dic_contents", whereArg2.whereClause , whereArg2.whereArgs.toArray(new String[0])); //delete query

			    Logger.e(TAG, "deletedContentsRows: "+deletedContentsRows);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return  retval ;
	}
	
	/**
	 * Deletes the checked folders. For each folder, DbUtils first removes its dictionaries and
	 * their words; one OR clause then deletes all the dic_group rows. It returns the number of
	 * folder rows deleted, or 0 when nothing is checked or an exception is caught.
	 */
	private int deleteSelectedGroups() {

		int retval = 0;
		SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
		excludeReservedDicsAndFolders();
		int size = adapter.getSelectedGroupList().size();
		try {
			if(size>0) {
				ArrayList<String> whereArgs = new ArrayList<String>();
				String whereClause = "";
				for (Long groupId : adapter.getSelectedGroupList()) {

					// For each folder id, " OR _id=? " is appended and the id is added as a string
					// argument. The placeholders and arguments therefore line up one to one, in
					// the set's iteration order.
					whereClause = whereClause + " OR _id=? ";
					whereArgs.add(groupId + "");

					int deletedContentsRows = DbUtils.deleteDicsAndContentsByGroupId(groupId);
					Logger.e(TAG, "deletedContentsRows: "+deletedContentsRows);

				}
				// Removes the leading OR that the loop always produces. For ids 5 and 9, " OR
				// _id=?  OR _id=? " becomes "  _id=?  OR _id=? ".
				whereClause = whereClause.replaceFirst("OR", "");
				retval= db.delete("dic_group", whereClause, whereArgs.toArray(new String[0]));



			}

		} catch (Exception e) {

			e.printStackTrace();

		}
		return  retval ;
	}

	    @Override
	    public boolean onOptionsItemSelected(MenuItem pItem) {
	        // Handles both the options menu and the action-mode menu. It always returns true, so
	        // every item, even an unknown one, counts as handled.
	        switch (pItem.getItemId()) {



				// An empty hidden flag means hidden items are shown; setShowOrHiddenThenSetUi
				// checks the matching item from the same value. The reset clears the selection and
				// reloads with the new filter.
				case R.id.menu_show_hidden_items:

					pItem.setChecked(true);
					PrefKeyConsts.setHiddenFlag(getActivity(), "");
					resetSelectedSomthing();

					break;

				case R.id.menu_dont_show_hidden_items:
					pItem.setChecked(true);
					// The flag "N" makes later loads leave out hidden items. redraw receives it as
					// its hidden argument.
					PrefKeyConsts.setHiddenFlag(getActivity(), "N");
					resetSelectedSomthing();
					break;

				case R.id.menu_export_sdcard_csv_all:
					performMenuExportSdcardCsvAll(true);
		   			break;

				case R.id.menu_donwload_dic:
					
					popSyncDialog();
		   			break;
		      
				case R.id.menu_add_group:
		      	
	        		performMenuAddDic();
					break;
				case R.id.menu_add_folder:

					performMenuAddFolder();
					break;

				// Opens a fixed web page in the browser through ACTION_VIEW.
				case R.id.menu_add_group_from_web: {
					Uri uri = Uri.parse("http://vocabapp.example/downloads"); 
					Intent it  = new Intent(Intent.ACTION_VIEW,uri );
					startActivity(it);
					
					break;
				}
				// Starts the file browser with request code 1.
				case R.id.menu_add_group_from_excel: {

					Intent i = new Intent(new Intent(getActivity(), FileExploreActivity.class));
					startActivityForResult(i, 1);
					break;
				}
				case R.id.menu_rename:
					
					performMenuRename();
					break;
					
				case R.id.menu_move:
					
					performMenuMove();
					break;
					
				case R.id.menu_copy:
					
					performCopy();
					break;
					
				case R.id.menu_merge:
					
					performMenuMerge();
					break;
					
				case R.id.menu_split:
					
					performMenuSplitGroup();
					break;
				case R.id.menu_delete_wrong:
					
					// Runs the DbUtils cleanup on the writable database and reports success with
					// no further check.
					DbUtils.deleteWrongItems(DbProvider.getOpenHelper().getWritableDatabase());
					Toast.makeText(getActivity(), R.string.msg_database_ok, Toast.LENGTH_LONG).show();
					
					break;

				case R.id.menu_delete:
					
					performMenuDelete();
	   				break;
	   				
	   		// Toggles between expandAll and collapseAll. The icon shows the action the next press
	   		// will take.
	   		case R.id.menu_expand:
	   			if(!expanded) {
	   			    expandAll();
					pItem.setIcon(R.drawable.ic_action_collapse_light);
				} else {
	   			    collapseAll();
					pItem.setIcon(R.drawable.ic_action_expand_light);
				}
				// Flips the flag, equivalent to expanded = !expanded.
				expanded = !expanded? true: false;
	   			break;
	        case R.id.menu_refresh:
	        	refreshListView();
	   			
	   			break;
	   			
	        case R.id.menu_help: {
	        	String url = "http://vocabapp.example/tutorial";
	        	Intent i = new Intent(Intent.ACTION_VIEW);
	        	i.setData(Uri.parse(url));
	        	startActivity(i);
	        
	        	break;
	        }
	        case R.id.menu_export_sdcard_csv:

				performMenuExportSdcardCsv(false);
				break;

			case R.id.menu_export_sdcard_excel:
				performMenuExportSdcardExcel(false);
				break;

			case R.id.menu_export_sdcard_csv_share:

				performMenuExportSdcardCsv(true);
			    break;

			case R.id.menu_export_sdcard_excel_share:
				performMenuExportSdcardExcel(true);
				break;


			// "N" and "Y" are written into the hidden column of the checked folders and
			// dictionaries. The selection is then reset, which also reloads the list.
			case R.id.menu_show:
				performMenuHide("N");
				resetSelectedSomthing();
				break;

			case R.id.menu_hide:
				performMenuHide("Y");
				resetSelectedSomthing();
				break;

			default:
	            break;
	        }
	        
	        return true;
	    }
	    
	    @Override
	    public void onPrepareOptionsMenu(final Menu pMenu) {

	    	// A NullPointerException here, for example from a missing menu item, is printed and
	    	// reported with an escaped toast message instead of crashing the menu.
	    	try {
				setShowOrHiddenThenSetUi(pMenu, PrefKeyConsts.getHiddenFlag(getActivity()));

			} catch(NullPointerException ne) {
                ne.printStackTrace();
                Toast.makeText(getActivity(), "\uba54\ub274\uc124\uc815\uc5d0 \ubb38\uc81c\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4. \uc0ac\uc6a9\uc5d0 \ubb38\uc81c\uac00 \uc788\uc744\uacbd\uc6b0 [\uc124\uc815] - [\ubc84\uadf8\uc54c\ub9ac\uae30]\ub97c \uc774\uc6a9\ud574 \uc811\uc218\ud574\uc8fc\uc138\uc694", Toast.LENGTH_SHORT).show();
            }
	    	
	    	
			// When the hidden-items submenu is opened, the checked radio item is synced again from
			// the stored flag.
			pMenu.findItem(R.id.menu_group_show_hidden)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem pItem) {
					setShowOrHiddenThenSetUi(pMenu, PrefKeyConsts.getHiddenFlag(getActivity()));
 					return true;
				}
				
			});
	    	
	    }

	/**
	 * Checks the menu item that matches the current hidden-items flag.
	 * @param pMenu
	 * @param hiddenFlag
	 */
	private void setShowOrHiddenThenSetUi(Menu pMenu, String hiddenFlag) {

		// A non-empty flag checks "don't show hidden", for example "N". null or "" checks "show
		// hidden", the same values that the two menu handlers write.
		if(hiddenFlag!=null&&!TextUtils.isEmpty(hiddenFlag)) {
			    pMenu.findItem(R.id.menu_dont_show_hidden_items).setChecked(true);
		} else {
				pMenu.findItem(R.id.menu_show_hidden_items).setChecked(true);
		}


	}

	@Override
		    public void onViewCreated(View pView) {

		    	super.onViewCreated(pView);
		    	// Looks up the views first, because the loading thread started at the end of this
		    	// method and the handlers both use these fields.
		    	textViewFilteringWarning = (TextView)pView.findViewById(R.id.textview_filtering_warning);
				layoutFilteringWarning = pView.findViewById(R.id.layout_filtering_warning);
				buttonRemoveFiltering = (Button)pView.findViewById(R.id.button_remove_filtering);




                progressBarLoading = (ProgressBar)pView.findViewById(R.id.progressbar_loading);
                // The spinner starts visible. refreshListView uses a visible spinner to mean a
                // load is running, so it does nothing until the first load is posted back.
                progressBarLoading.setVisibility(View.VISIBLE);
		    	
	            expandableListView = (ExpandableListView)pView.findViewById(R.id.listview_voca);

	        	// The adapter starts from the stored selected position, selected dictionary id and
	        	// hidden flag. Registering this fragment lets the adapter report check-box changes
	        	// through update().
	        	adapter = new DicEditAdapter(getActivity(), PrefKeyConsts.getSelectedPosition(getActivity()),
						PrefKeyConsts.getSelectedVocaId(getActivity()),
						PrefKeyConsts.getHiddenFlag(getActivity()), null, "");
	        	adapter.registerObserver(this);

				buttonRemoveFiltering.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View pView) {

						// Clearing both the shared search box and the stored filter before the
						// reload makes redraw run with an empty keyword, which also hides the
						// warning bar.
						DicSelectionActivity.editTextSearch.setText("");
						PrefKeyConsts.setDicFilter(getActivity(), "");
						refreshListView();
					}
				});
	            
				expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,long id) {
			           // Reads the Boolean expansion state from the tag of the view the adapter
			           // returns for this group, and records or forgets the position to match.
			           // Returning false lets the list perform its normal expand or collapse.
			           View thisView = adapter.getGroupView(groupPosition, true, v, null);
					   boolean expanded  = (Boolean) thisView.getTag();
					   if (expanded) {
						   getExpandedGroupPos().add(groupPosition);
						} else {
							getExpandedGroupPos().remove(groupPosition);
						}
					    return false;
					}
				});
				
	           
	           
	            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					
					@Override
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long pId) {
						
						boolean result = true;
						
						// With nothing checked, tapping a dictionary picks it: its id is returned
						// to the caller under "SelectedVocaId" with result code 1 and the activity
						// closes. While items are checked, the tap is consumed and does nothing
						// here.
						if(!somethingSelected()) {
							
							result = false;
							
							Intent returnIntent = new Intent();
					    	returnIntent.putExtra("SelectedVocaId", pId);
					    	getActivity().setResult(1,returnIntent);
					        getActivity().finish();
						}
						
						return result;
					}
				});
	          
	         
	          // The hidden flag is read on the main thread before the worker starts. The worker
	          // calls redraw with the search text as the keyword, then posts code 0 for the full
	          // rebuild.
	          final String hflag = PrefKeyConsts.getHiddenFlag(getActivity());
			    new Thread(new Runnable() {
			    @Override
				public void run() {
			    	adapter.redraw(null, null, null, null, hflag, null, DicSelectionActivity.editTextSearch.getText()+"");
					dicloadHandler.sendEmptyMessage(0);
				}}).start();
			    
			    // On the first view the adapter has an empty selection and isFirst is true, so an
			    // existing action mode keeps its title and is not closed.
			    refreshActionBar();

		  }
	    
		/**
		 * Copies every checked dictionary into one folder chosen from a single-choice list. The id
		 * returned by the last copy becomes the selected dictionary, and the list is rebuilt with
		 * code 0 so it jumps to it.
		 */
		private void performCopy() {


			if(adapter.getSelectedChidrenList().size()==0) {
				AlertDialogUtils.showAlertDialog(getActivity(), "\uc54c\ub9bc", getString(R.string.msg_select_group), false);
			} else {
				final Cursor c = DbUtils.selectFolders(getActivity());
				
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
				alertDialogBuilder.setTitle(R.string.label_copy);
				alertDialogBuilder.setIcon(R.drawable.alert_dialog);
				
				alertDialogBuilder.setSingleChoiceItems(c, curPosForSingleChoice, "group_name", new DialogInterface.OnClickListener() {
		            
		            @Override
		            public void onClick(DialogInterface pDialog, int pWhich) {
		            	curPosForSingleChoice = pWhich;
		            }
		        });
		        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
		        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {
						// If no folder row was chosen, or the stored index is past the end of the
						// cursor, the copy is skipped without a message.
						if(!c.moveToPosition(curPosForSingleChoice)) return;
						long groupIdTo = c.getLong(0);
						int lastDicId = 0;
						
						// When several dictionaries are checked, only the id of the last one
						// copied, in set order, is kept for the selection.
						for (Long dicId : adapter.getSelectedChidrenList()) {
							lastDicId = (int) DbUtils.copyDic(dicId, groupIdTo, null);
						}
						
                        Toast.makeText(getActivity(), R.string.msg_database_ok, Toast.LENGTH_LONG).show();
                        PrefKeyConsts.setSelectedVocaId(getActivity(), lastDicId);
						adapter.setSelectedGroupId(lastDicId);
						refreshListView(0);
						resetSelectedSomthing(0);

					}
				});
		        alertDialogBuilder.show();
			}

		}

		private void performMenuAddDic() {

			// Dialog for a new dictionary. It has a name field and a button that opens a folder
			// picker; the chosen folder id is kept in the button's tag. The cursor c backs both
			// the button's first value and the nested picker.
			final View contentView = LayoutInflater.inflate(getActivity(), R.layout.dialog_add_group_new);
            final Cursor c = DbUtils.selectFolders(getActivity());
            long initId = 0;
            String initDicName = "-\ub2e8\uc5b4\uc7a5\uc744 \uc0dd\uc131\ud560 \ud3f4\ub354\ub97c \uc120\ud0dd\ud558\uc138\uc694-";

			// The stored position can be past the end after folders change. moveToPosition then
			// fails and getLong throws, and the catch falls back to the first row.
			try {
				c.moveToPosition(curPosForSingleChoice);
				initId = c.getLong(0);
				initDicName = c.getString(1);
			} catch(Exception e) {

				if(c!=null&&c.moveToFirst()) {
					initId = c.getLong(0);
					initDicName = c.getString(1);
				}
			}

                    
            // The title, field hint and preset name text are shown before the keyboard opens.
            // cursorToEnd places the caret after the preset text.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(R.string.msg_add_group);
            alertDialogBuilder.setIcon(R.drawable.alert_dialog);
            alertDialogBuilder.setView(contentView);
            final EditText editTextEng = (EditText)contentView.findViewById(R.id.edittext_eng);

			editTextEng.setHint(R.string.msg_type_new_vocaname);
			editTextEng.setText("\uc774\ub984\uc744 \uc785\ub825\ud558\uc138\uc694");
			EditTextUtils.cursorToEnd(editTextEng);
            SoftKeyboardUtils.showKeyBoard(getActivity(), editTextEng);
            
			final Button s = (Button)contentView.findViewById(R.id.spinner_folders);
	                    s.setText((initDicName));
	                    s.setTag(initId);
	                    s.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
								// The nested picker reuses the same cursor. Choosing a row stores
								// the index, writes that folder's name and id to the button, and
								// closes only the picker.
								alertDialogBuilder.setSingleChoiceItems(c, curPosForSingleChoice, "group_name", new DialogInterface.OnClickListener() {
						            
						            @Override
						            public void onClick(DialogInterface pDialog, int pWhich) {
						            	
						            	curPosForSingleChoice = pWhich;
						            	c.moveToPosition(curPosForSingleChoice);
						            	long groupId = c.getLong(0);
						            	s.setText(c.getString(1));
						            	s.setTag(groupId);
						            	
						            	pDialog.dismiss();
						            }
						        });
								alertDialogBuilder.show();
							}
						});

            // Both cancel and dismiss close the cursor. A second close on an already-closed cursor
            // is caught, so the order in which these callbacks run does not matter.
            alertDialogBuilder.setNegativeButton(android.R.string.cancel, new  DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						c.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					SoftKeyboardUtils.hideKeyBoard(getActivity(), editTextEng);
				}
			});

			alertDialogBuilder.setOnDismissListener(new  DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SoftKeyboardUtils.hideKeyBoard(getActivity(), editTextEng);
				}
			});
            alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface pDialog, int pWhich) {

						// The folder id comes from the button's tag, which always holds a long:
						// either the initial row's id or 0 when the folder list is empty.
						long groupId = (Long)s.getTag();
						c.close();

				    	// A blank name only shows a toast. The dialog's own button still closes
				    	// it, so nothing is created.
				    	if(org.apache.commons.lang.StringUtils.isBlank(editTextEng.getText()+"")) {
				    		Toast.makeText(getActivity(), "Input your group name!", Toast.LENGTH_LONG).show();
				    	} else {

                            // addDic returns the new row id, which becomes the stored and adapter
                            // selection. Resetting with code 0 then rebuilds the list and scrolls
                            // to the new dictionary.
                            int vocaId = (int)DbUtils.addDic(groupId, editTextEng.getText()+"");
                            PrefKeyConsts.setSelectedVocaId(getActivity(), vocaId);
                            adapter.setSelectedGroupId(vocaId);
                            resetSelectedSomthing(0);
                            SoftKeyboardUtils.hideKeyBoard(getActivity(), editTextEng);

				    	}
						
	            
					}
				});
            alertDialogBuilder.show();
		    
		}

		/**
		 * Creates a folder from the typed name. A blank name does nothing, and the dialog closes
		 * through its button.
		 */
		private void performMenuAddFolder() {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setTitle(R.string.msg_add_folder);
			alertDialogBuilder.setIcon(R.drawable.ic_action_add_light);
			final View contentView = LayoutInflater.inflate(getActivity(), R.layout.dialog_add_group);
			alertDialogBuilder.setView(contentView);

			final EditText editTextEng = (EditText)contentView.findViewById(R.id.edittext_eng);
			editTextEng.setHint(R.string.msg_type_vocaname);
			SoftKeyboardUtils.showKeyBoard(getActivity(), editTextEng);

			alertDialogBuilder.setNegativeButton(android.R.string.cancel, new  DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SoftKeyboardUtils.hideKeyBoard(getActivity(), editTextEng);
				}
			});
			alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					if(!org.apache.commons.lang.StringUtils.isBlank(editTextEng.getText()+"")) {
						DbUtils.addFolder(editTextEng.getText() + "");
						resetSelectedSomthing();
						SoftKeyboardUtils.hideKeyBoard(getActivity(), editTextEng);
					}
				}
			});
			alertDialogBuilder.show();
		}

		/**
		 * Imports a workbook stream as a new dictionary in a chosen folder. createGroup is false,
		 * so the chosen folder id is used. The import runs in DataBaseLoadTask, which resets and
		 * reloads the list when it ends.
		 */
		private void performMenuAddFolderFromExcel(final InputStream inputStream, String dicName) {

			final View contentView = LayoutInflater.inflate(getActivity(), R.layout.dialog_add_group);
			final Cursor c = DbUtils.selectFolders(getActivity());
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setTitle(R.string.msg_add_group);
			alertDialogBuilder.setIcon(R.drawable.alert_dialog);
			alertDialogBuilder.setView(contentView);
			final EditText editTextEng = (EditText)contentView.findViewById(R.id.edittext_eng);
			editTextEng.setHint(R.string.msg_type_new_vocaname);
			editTextEng.setText(dicName);
			alertDialogBuilder.setSingleChoiceItems(c, curPosForSingleChoice, "group_name", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					curPosForSingleChoice = pWhich;
				}
			});
			alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
			alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					try {
						// The whole handler is wrapped in a try, so a bad cursor position or a
						// failure while setting up the import is only printed. The cursor is
						// closed right after the folder id is read.
						c.moveToPosition(curPosForSingleChoice);
						Long groupId = c.getLong(0);
						c.close();

						if(!org.apache.commons.lang.StringUtils.isBlank(editTextEng.getText()+"")) {
							WordBookToSqliteDbSetting settings = new WordBookToSqliteDbSetting();
							settings.createGroup = false;
                            settings.groupId = groupId;
							settings.groupName = "Default Folder";
							settings.dicName = editTextEng.getText()+"";
							settings.wordBookStream = inputStream;

							ProgressDialog progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							new DataBaseLoadTask(getActivity(), DbProvider.getOpenHelper().getWritableDatabase(), progressDialog).execute(settings);
						}

					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
			alertDialogBuilder.show();
		}



		private void performMenuDelete() {
		    
			// Deleting needs at least one checked item; otherwise an escaped notice is shown.
			// Reserved items are then pruned, and if that empties the selection no confirmation
			// dialog appears.
			if(adapter.getSelectedChidrenList().size() + adapter.getSelectedGroupList().size() ==0) {
				AlertDialogUtils.showAlertDialog(getActivity(), "\uc54c\ub9bc", "\uccb4\ud06c\ubc15\uc2a4\ub97c \ub20c\ub7ec \uc0ad\uc81c\ud558\uace0\uc790\ud558\ub294 \uc544\uc774\ud15c\uc744 \uc120\ud0dd\ud558\uc138\uc694", false);
			} else {
								
				excludeReservedDicsAndFolders();
				     

			    if(somethingSelected()) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage("Continue?");
                    alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface pDialog, int pWhich) {

							adapter.getSelectedChidrenList().contains(PrefKeyConsts.getSelectedVocaId(getActivity()));
                            // Dictionaries are deleted before folders. Both methods prune reserved
                            // ids again, which changes nothing at this point because they are
                            // already gone.
                            int nDics = deleteSelectedDicsAndContents();
							int nGroups = deleteSelectedGroups();
							resetSelectedSomthing();
							String message = nGroups+ " Folders, "+nDics+" \ub2e8\uc5b4\uc7a5 deleted!";
							AlertDialogUtils.showAlertDialog(getActivity(), message);

							// The stored and adapter selection are cleared with -1, because the
							// selected dictionary may have just been deleted.
							adapter.setSelectedGroupPosition(-1);
							PrefKeyConsts.setSelectedVocaId(getActivity(), -1);
						}
					});
                    alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
	                alertDialogBuilder.setTitle("Delete");
	                alertDialogBuilder.show();
				}
			}

		}

		
		/**
		 * Writes the hidden flag to whichever of the two selections is non-empty. Reserved items
		 * are not pruned here, so they can be hidden as well.
		 */
		private void performMenuHide(String flag) {
		   
			if(adapter.getSelectedChidrenList().size() + adapter.getSelectedGroupList().size() ==0) {
				AlertDialogUtils.showAlertDialog(getActivity(), "\uc54c\ub9bc", "\uccb4\ud06c\ubc15\uc2a4\ub97c \ub20c\ub7ec \uc228\uae30\ub824\ub294 \uc544\uc774\ud15c\uc744 \uc120\ud0dd\ud558\uc138\uc694", false);
			} else {

				    if(adapter.getSelectedGroupList().size() > 0)  updateGroupHidden(flag);
					if(adapter.getSelectedChidrenList().size() > 0)   updateDicHidden(flag);
						
				}
			
		}
		
		private void performMenuMerge() {
			
			// Merging needs at least two checked dictionaries. Folder checks are ignored; only the
			// children set is copied.
			if(adapter.getSelectedChidrenList().size() < 2) {
				AlertDialogUtils.showAlertDialog(getActivity(), "\uc54c\ub9bc", "\uccb4\ud06c\ubc15\uc2a4\ub97c \ub20c\ub7ec \ud569\uce58\ub824\ub294 \uc544\uc774\ud15c\uc744 \uc120\ud0dd\ud558\uc138\uc694", false);
			} else  if(childSelected()) {

                // The dialog is built like the one in performMenuAddDic: a name field plus a
                // folder button whose tag holds the target folder id. The cursor is closed on
                // cancel, on dismiss and on OK.
                final View contentView = LayoutInflater.inflate(getActivity(), R.layout.dialog_add_group_new);
                final Cursor c = DbUtils.selectFolders(getActivity());
                long initId = 0;
                String initDicName = "-\ub2e8\uc5b4\uc7a5\uc744 \uc0dd\uc131\ud560 \ud3f4\ub354\ub97c \uc120\ud0dd\ud558\uc138\uc694-";

                try {
                    c.moveToPosition(curPosForSingleChoice);
                    initId = c.getLong(0);
                    initDicName = c.getString(1);
                } catch (Exception e) {

                    if (c != null && c.moveToNext()) {
                        initId = c.getLong(0);
                        initDicName = c.getString(1);
                    }
                }


                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle(R.string.label_merge);
                alertDialogBuilder.setIcon(R.drawable.alert_dialog);
                alertDialogBuilder.setView(contentView);
                final EditText editTextEng = (EditText) contentView.findViewById(R.id.edittext_eng);

                editTextEng.setHint(R.string.msg_type_new_vocaname);
                editTextEng.setText("\uc774\ub984\uc744 \uc785\ub825\ud558\uc138\uc694");
                EditTextUtils.cursorToEnd(editTextEng);
                SoftKeyboardUtils.showKeyBoard(getActivity(), editTextEng);

                final Button s = (Button) contentView.findViewById(R.id.spinner_folders);
                s.setText((initDicName));
                s.setTag(initId);
                s.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setSingleChoiceItems(c, curPosForSingleChoice, "group_name", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface pDialog, int pWhich) {

                                curPosForSingleChoice = pWhich;
                                c.moveToPosition(curPosForSingleChoice);
                                long groupId = c.getLong(0);
                                s.setText(c.getString(1));
                                s.setTag(groupId);

                                pDialog.dismiss();
                            }
                        });
                        alertDialogBuilder.show();
                    }
                });

                alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            c.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SoftKeyboardUtils.hideKeyBoard(getActivity(), editTextEng);
                    }
                });

                alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            c.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SoftKeyboardUtils.hideKeyBoard(getActivity(), editTextEng);
                    }
                });
                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {

                        try {
                            long groupId = (Long) s.getTag();
                            c.close();

                            if (StringUtils.isBlank(editTextEng.getText() + "")) {
                                Toast.makeText(getActivity(), "Input your group name!", Toast.LENGTH_LONG).show();
                            } else {

                                // Creates the target dictionary first, then copies every (eng,
                                // han) pair of the checked dictionaries into it in one INSERT ...
                                // SELECT with today's stamp. GROUP BY removes duplicate pairs. For
                                // example, {apple/a, pear/p} and {apple/a, plum/m} give three
                                // rows. Other columns are not copied, and the source dictionaries
                                // stay in place.
                                int vocaId = (int) DbUtils.addDic(groupId, editTextEng.getText() + "");
                                WhereArgs whereArgs = WhereArgs.createWhereArgs("OR", "dic_id", adapter.getSelectedChidrenList());
                                String sql = "INSERT INTO dic_contents  (dic_id , eng , han , create_date)  SELECT " + vocaId + ", eng , han, '" + DateUtil.getToday(YYYY_MM_DD_HH_MM_SS) + "' FROM dic_contents WHERE " + whereArgs.whereClause + " GROUP BY eng, han";
                                DbProvider.getOpenHelper().getWritableDatabase().execSQL(sql, whereArgs.whereArgs.toArray(new String[0]));
                                PrefKeyConsts.setSelectedVocaId(getActivity(), vocaId);

                                adapter.setSelectedGroupId(vocaId);
                                refreshListView(0);
                                resetSelectedSomthing(0);
                                SoftKeyboardUtils.hideKeyBoard(getActivity(), editTextEng);
                                pDialog.dismiss();
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
                alertDialogBuilder.show();
			}
			
		    
		}

		/**
		 * Moves every checked dictionary, after reserved ones are pruned, into one chosen folder.
		 * The id returned for the last move becomes the selection, and a code-0 reload scrolls to
		 * it.
		 */
		private void performMenuMove() {
			
			if(adapter.getSelectedChidrenList().size() ==0) {
				AlertDialogUtils.showAlertDialog(getActivity(), "\uc54c\ub9bc", "\uccb4\ud06c\ubc15\uc2a4\ub97c \ub20c\ub7ec \uc774\ub3d9\ud558\ub824\ub294 \ub2e8\uc5b4\uc7a5\uc744 \uc120\ud0dd\ud558\uc138\uc694", false);
			} else {
				
			
				excludeReservedDicsAndFolders();
				     
				if(childSelected()) {
					final Cursor c = DbUtils.selectFolders(getActivity());
					
			        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder.setTitle(R.string.label_move);
					alertDialogBuilder.setIcon(R.drawable.alert_dialog);
					
					alertDialogBuilder.setSingleChoiceItems(c, curPosForSingleChoice, "group_name", new DialogInterface.OnClickListener() {
			            
			            @Override
			            public void onClick(DialogInterface pDialog, int pWhich) {
			            	curPosForSingleChoice = pWhich;
			            }
			        });
			        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
			        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface pDialog, int pWhich) {
							if(!c.moveToPosition(curPosForSingleChoice)) return;
							long groupIdTo = c.getLong(0);
							int lastDicId = 0;
							

							
							for (Long dicId : adapter.getSelectedChidrenList()) {
								lastDicId = (int) DbUtils.moveDic(dicId, groupIdTo, null);
							}

                            Toast.makeText(getActivity(), R.string.msg_database_ok, Toast.LENGTH_LONG).show();
                            PrefKeyConsts.setSelectedVocaId(getActivity(), lastDicId);
                            adapter.setSelectedGroupId(lastDicId);
                            refreshListView(0);
                            resetSelectedSomthing(0);
						}

						
					});
			        alertDialogBuilder.show();
				}
			}
		    
		    
		}
		
		/**
		 * Renames exactly one item, a dic or a folder.
		 */
		private void performMenuRename() {
		    
			
			 // The first check catches an empty selection and the second catches more than one
			 // checked item. Each shows its own escaped notice.
			 if(adapter.getSelectedChidrenList().size() + adapter.getSelectedGroupList().size() < 1) {
				AlertDialogUtils.showAlertDialog(getActivity(), "\uc54c\ub9bc", "\uc774\ub984\uc744 \ubcc0\uacbd\ud560 \ub2e8\uc5b4\uc7a5 \ud639\uc740 \ud3f4\ub354\ub97c \uc120\ud0dd\ud558\uc138\uc694", false);
			} else if(adapter.getSelectedChidrenList().size() + adapter.getSelectedGroupList().size() !=1) {
				AlertDialogUtils.showAlertDialog(getActivity(), "\uc54c\ub9bc", "\ud55c\uac1c\ub9cc \uc120\ud0dd\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4", false);
			} else {
				// With exactly one item checked, a true result means that item was reserved.
				// excludeReservedDicsAndFolders has already shown its toast and removed the item,
				// so no rename dialog opens.
				boolean isTheSelectedGroupAndChild=   excludeReservedDicsAndFolders();
				     
		        if(!isTheSelectedGroupAndChild) {
		        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		        	alertDialogBuilder.setTitle("\uc774\ub984\ubcc0\uacbd");
		            alertDialogBuilder.setIcon(R.drawable.alert_dialog);
		            final View contentView = LayoutInflater.inflate(getActivity(), R.layout.dialog_add_group);
					alertDialogBuilder.setView(contentView);

					final EditText editTextEng = (EditText)contentView.findViewById(R.id.edittext_eng);
					editTextEng.setHint(R.string.msg_type_vocaname);
					alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
					alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							
						@Override
						public void onClick(DialogInterface pDialog, int pWhich) {
				            
								if(!org.apache.commons.lang.StringUtils.isBlank(editTextEng.getText()+"")) {
								
									// A checked dictionary is renamed through renameGroup;
									// otherwise the single checked folder goes through
									// renameFolder. A blank name changes nothing.
									if(adapter.getSelectedChidrenList().size() == 1) {
										DbUtils.renameGroup(adapter.getSelectedChidrenList().iterator().next(), editTextEng.getText()+"");
									} else if(adapter.getSelectedGroupList().size() == 1){
										DbUtils.renameFolder(adapter.getSelectedGroupList().iterator().next(), editTextEng.getText()+"");
									}
									refreshListView();
								}
							}
					});
					alertDialogBuilder.show();
		        }      
			}
		    
		}
		
		/**
		 * Splits one checked dictionary into new dictionaries in a chosen folder, with a chosen
		 * number of words per part. Only the first id in the set's order is split, even when more
		 * are checked.
		 */
		private void performMenuSplitGroup() {
		    
			
			if(adapter.getSelectedChidrenList().size() ==0) {
				AlertDialogUtils.showAlertDialog(getActivity(), "\uc54c\ub9bc", "\uccb4\ud06c\ubc15\uc2a4\ub97c \ub20c\ub7ec \ubd84\ud560\ud558\ub824\ub294 \uc544\uc774\ud15c\uc744 \uc120\ud0dd\ud558\uc138\uc694", false);
			} else {
			
				excludeReservedDicsAndFolders();
				     
		        if(childSelected()) {
		        	
		        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		        	alertDialogBuilder.setTitle(R.string.label_split);
		            alertDialogBuilder.setIcon(R.drawable.alert_dialog);
		            View contentView = LayoutInflater.inflate(getActivity(), R.layout.custom_split_dialog);
					alertDialogBuilder.setView(contentView);
					final EditText editTextVocaName = (EditText)contentView.findViewById(R.id.edittext_vocaname);
					final Spinner spinnerSplit = (Spinner)contentView.findViewById(R.id.spinner1);
					final ArrayAdapter<CharSequence> spinnerAdapter= ArrayAdapter.createFromResource(this.getActivity(), R.array.split_numbers, android.R.layout.simple_spinner_dropdown_item);
					spinnerSplit.setAdapter(spinnerAdapter);
					// Preselects index 5 of the split_numbers array. The name is prefilled with
					// "Splited_" and the current timestamp.
					spinnerSplit.setSelection(5);
					editTextVocaName.setText("Splited_"+DateUtil.getToday(YYYY_MM_DD_HH_MM_SS));
					EditTextUtils.cursorToEnd(editTextVocaName);
					SoftKeyboardUtils.showKeyBoard(getActivity(), editTextVocaName);
					final Cursor c = DbUtils.selectFolders(getActivity());
					alertDialogBuilder.setSingleChoiceItems(c, curPosForSingleChoice, "group_name", new DialogInterface.OnClickListener() {
						
						             
			            @Override
			            public void onClick(DialogInterface pDialog, int pWhich) {
							
			            	curPosForSingleChoice = pWhich;
			            	
			            }
			        });
			        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
			        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface pDialog, int pWhich) {
							
							// An empty name or an invalid folder row cancels the split without a
							// message.
							if(!TextUtils.isEmpty(editTextVocaName.getText())) {
								
								if(!c.moveToPosition(curPosForSingleChoice)) return;

								SplitSetting setting = new SplitSetting();
								setting.createGroup = false;
								setting.groupId = c.getLong(0);
								setting.dicId = adapter.getSelectedChidrenList().iterator().next();
								setting.dicName = editTextVocaName.getText()+"";
								
								// The spinner item is parsed as the part size. If it is not a
								// number, 999999 is used.
								try {
									setting.dicSize = Integer.parseInt(""+spinnerSplit.getSelectedItem());
								} catch(Exception e) {
                                    setting.dicSize = 999999;
                                    e.printStackTrace();
                                }
								
								
								// The split runs in TableSplitTask. Its onPostExecute selects the
								// resulting dictionary and reloads.
								TableSplitTask splitTask = new TableSplitTask(getActivity(), DbProvider.getOpenHelper().getWritableDatabase(), new ProgressDialog(getActivity()));
								splitTask.execute(setting);
					            

							}
						}
					});
			        alertDialogBuilder.show();
		        }      
			}
			                
		}
		
		/**
		 * Collects the words of the checked dictionaries and folders, and of all dictionaries
		 * inside those folders. It then starts WordSyncService with them and the options from the
		 * check boxes. At least one item must be checked.
		 */
		private void popSyncDialog() {
			
			if(adapter.getSelectedChidrenList().size() ==0 && adapter.getSelectedGroupList().size() ==0) {
				
				AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_select_group), false);
			} else {
			 
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());


                // The title joins the folder count and its label with no space, then the
                // dictionary count and its label.
                alertDialogBuilder.setTitle(adapter.getSelectedGroupList().size() +getString(R.string.label_folders) +" " +adapter.getSelectedChidrenList().size()+" "+ getString(R.string.label_groups));
				alertDialogBuilder.setIcon(R.drawable.alert_dialog);
				View contentView = LayoutInflater.inflate(getActivity(), R.layout.sync_notice_dialog);
				alertDialogBuilder.setView(contentView);
				alertDialogBuilder.setMessage("\uc120\ud0dd\ud55c \ub2e8\uc5b4\uc7a5\ub4e4\uc744 \ub2e4\uc6b4\ub85c\ub4dc \ubc1b\uc2b5\ub2c8\ub2e4. \ub124\ud2b8\uc6cc\ud06c\uac00 \ub04a\uae30\uc9c0 \uc54a\ub3c4\ub85d \uc8fc\uc758\ud558\uc138\uc694");
				final CheckBox checkBoxOverwrite= (CheckBox)contentView.findViewById(R.id.checkbox_cover);
				final CheckBox checkBoxIsMan= (CheckBox)contentView.findViewById(R.id.checkbox_man);
				final CheckBox checkBoxIsWoman= (CheckBox)contentView.findViewById(R.id.checkbox_woman);
				final CheckBox checkBoxPronunEng= (CheckBox)contentView.findViewById(R.id.checkbox_pronun_eng);
				final CheckBox checkBoxPronunHan= (CheckBox)contentView.findViewById(R.id.checkbox_pronun_han);
                final CheckBox checkBoxMean= (CheckBox)contentView.findViewById(R.id.checkbox_mean);
				final CheckBox checkBoxExample= (CheckBox)contentView.findViewById(R.id.checkbox_example);
				checkBoxOverwrite.setChecked(PrefKeyConsts.isOverrite(getActivity()));
				checkBoxIsMan.setChecked(PrefKeyConsts.isVoiceMan(getActivity()));
				checkBoxIsWoman.setChecked(PrefKeyConsts.isVoiceWoman(getActivity()));
				checkBoxMean.setChecked(PrefKeyConsts.isDownloadMeaning(getActivity()));
				checkBoxExample.setChecked(PrefKeyConsts.isDownloadExample(getActivity()));

				alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Each word becomes a map with keys "ENG" and "HAN". The list is sent to
						// the service as a Serializable extra.
						List<Map<String, String>> listViewData = new ArrayList<Map<String,String>>();
						Map<String, String> row = null;
						SQLiteDatabase db = DbProvider.getOpenHelper().getReadableDatabase();
						WhereArgs w = null, w2 = null;
						String where1 = "", where2 = "", where  = "";
						
						if(adapter.getSelectedChidrenList().size()>0) {
							w = WhereArgs.createWhereArgs(" OR ", " dic_id ", adapter.getSelectedChidrenList());
							where1 = w.whereClause;
						} 
						
						if(adapter.getSelectedGroupList().size() > 0) {
							w2 = WhereArgs.createWhereArgs(" OR ", " group_id ", adapter.getSelectedGroupList());
							
							if(!TextUtils.isEmpty(where1)) {
								where2 = " OR "+ w2.whereClause;
								
							} else {
								where2 = w2.whereClause;
							}
						}
						
						where = where1 + where2;

						// Arguments are appended in the same order as the clauses in the SQL
						// below, dictionary ids first and folder ids second, so the placeholders
						// line up.
						List<String> args = new ArrayList<String>();
						
						if(w!=null) {
							for (String arg : w.whereArgs) {
								args.add(arg);
							}
						}
						if(w2!=null) {
							for (String arg : w2.whereArgs) {
								args.add(arg);
							}
						}
						
						// The query matches words by their own dic_id, or by any dictionary whose
						// group_id is one of the checked folders, through a subquery on dic. When
						// both sets are non-empty the two parts are joined by OR.
						String sql = "select eng, han from dic_contents where ";
						
						if(w!=null) sql = sql + w.whereClause;
						
						if(w2!=null)  {

                            if(w!=null) sql = sql + " OR ";
							sql = sql + " dic_id in (select _id from dic where " + w2.whereClause+") ";
						}
						
						Cursor cur = db.rawQuery(sql, args.toArray(new String[0]));
						String strEng = "";
						String strHan = "";
						
						while(cur.moveToNext()) {
							row = new HashMap<String, String>();
						
							strEng = (cur.getString(0));
							strHan = (cur.getString(1));
							
							row.put("ENG", strEng);
							row.put("HAN", strHan);
							listViewData.add(row);
						}

						// Sends the check-box choices to the service in an "options" bundle. Five
						// of them are also saved as preferences so the dialog opens with them next
						// time.
						Bundle options = new Bundle();
						options.putString(PrefKeyConsts.Sync.PREF_KEY_DIC_NAME.toString(), adapter.getSelectedGroupList().size() +getString(R.string.label_folders) +" " +adapter.getSelectedChidrenList().size()+" "+ getString(R.string.label_groups));
						options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_OVERWRITE.toString(), checkBoxOverwrite.isChecked());
						options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_VOICE_MAN.toString(), checkBoxIsMan.isChecked());
						options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_VOICE_WOMAN.toString(), checkBoxIsWoman.isChecked());
						options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_PRONUNTIATION_ENG.toString(), checkBoxPronunEng.isChecked());
						options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_PRONUNTIATION_HAN.toString(), checkBoxPronunHan.isChecked());
						options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_MEAN.toString(), checkBoxMean.isChecked());
						options.putBoolean(PrefKeyConsts.Sync.PREF_KEY_DOWNLOAD_EXAMPLE.toString(), checkBoxExample.isChecked());
						PrefKeyConsts.setOverrite(getActivity(), checkBoxOverwrite.isChecked());
						PrefKeyConsts.setVoiceMan(getActivity(), checkBoxIsMan.isChecked());
						PrefKeyConsts.setVoiceWoman(getActivity(), checkBoxIsWoman.isChecked());
						PrefKeyConsts.setDownloadMeaning(getActivity(), checkBoxMean.isChecked());
						PrefKeyConsts.setDownloadExample(getActivity(), checkBoxExample.isChecked());

						Intent syncServiceIntent = new Intent(getActivity(), WordSyncService.class);
						Bundle extras = new Bundle();
						extras.putBundle("options", options);
						extras.putSerializable("words",(Serializable)listViewData);
						syncServiceIntent.putExtras(extras);
						getActivity().startService(syncServiceIntent);

						cur.close();
					}});
	            alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);
	            alertDialogBuilder.show();
		        
			}
			                
		}

	
	    

		/**
		 * Saves the scroll position and reopens remembered groups. It shows or hides the filter
		 * warning from the search text, then starts a background redraw that posts code 1. A
		 * redraw is started only when the spinner is hidden, so a refresh requested during a
		 * running load is dropped. Any exception posts code 2, which hides the spinner.
		 */
		protected void refreshListView() {
		
			 refreshActionBar();
			
			 try {
				if(!isFirst) {
				
					 index = expandableListView.getFirstVisiblePosition();
					 // The pixel offset of the first visible row is kept so the list returns to
					 // the same spot, not just to the same item. With no rows, 0 is used.
					 top = (expandableListView.getChildAt(0) == null) ? 0 : expandableListView.getChildAt(0).getTop();
					 
				    	for (Integer pos : expandedGroupPos) {
							expandableListView.expandGroup(pos);
				        }
					 
				    	final String hidden = PrefKeyConsts.getHiddenFlag(getActivity());
						final String keyword = DicSelectionActivity.editTextSearch.getText()+"";

						if(TextUtils.isEmpty(keyword)) {
							layoutFilteringWarning.setVisibility(View.GONE);
						} else {
							layoutFilteringWarning.setVisibility(View.VISIBLE);
						}

                         if(progressBarLoading.getVisibility()!=View.VISIBLE) {
                             progressBarLoading.setVisibility(View.VISIBLE);
                             // The list is hidden while the spinner shows. Every handler code
                             // makes it visible again.
                             expandableListView.setVisibility(View.INVISIBLE);
							 new Thread(new Runnable() {
								 @Override
								 public void run() {
									 adapter.redraw(null, null, null, null, hidden, null, keyword);
									 dicloadHandler.sendEmptyMessage(1);
								 }
							 }).start();
                         }
				}  else {
					final String keyword = DicSelectionActivity.editTextSearch.getText()+"";

					if(TextUtils.isEmpty(keyword)) {
						layoutFilteringWarning.setVisibility(View.GONE);
					} else {
						layoutFilteringWarning.setVisibility(View.VISIBLE);
					}


				}
			 } catch(Exception e) {
				 e.printStackTrace();
				 dicloadHandler.sendEmptyMessage(2);
			 }
		 }

		/**
		 * Same reload as refreshListView(), but it posts the given code to dicloadHandler and does
		 * not touch the filter warning. Code 0 rebuilds the list and scrolls to the selection;
		 * code 1 keeps the scroll position.
		 */
		protected void refreshListView(final int method) {
			refreshActionBar();

			try {
				if(!isFirst) {

					index = expandableListView.getFirstVisiblePosition();
					top = (expandableListView.getChildAt(0) == null) ? 0 : expandableListView.getChildAt(0).getTop();

					for (Integer pos : expandedGroupPos) {
						expandableListView.expandGroup(pos);
					}

					final String hidden = PrefKeyConsts.getHiddenFlag(getActivity());
					final String keyword = DicSelectionActivity.editTextSearch.getText()+"";


					if(progressBarLoading.getVisibility()!=View.VISIBLE) {
						progressBarLoading.setVisibility(View.VISIBLE);
						expandableListView.setVisibility(View.INVISIBLE);
						new Thread(new Runnable() {
							@Override
							public void run() {
								adapter.redraw(null, null, null, null, hidden, null, keyword);
								dicloadHandler.sendEmptyMessage(method);
							}
						}).start();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				dicloadHandler.sendEmptyMessage(2);
			}
		}

	    /**
	     * Sets the hidden column of every checked dictionary through an OR clause over their ids,
	     * and returns the number of rows updated.
	     */
	    private int updateDicHidden(String hidden) {
	        ContentValues cv = new ContentValues();
	        cv.put("hidden", hidden);
			WhereArgs whereArg1 = WhereArgs.createWhereArgs(" OR ", "_id", adapter.getSelectedChidrenList());
			int updCnt = DbProvider.getOpenHelper().getWritableDatabase().update("dic", cv, whereArg1.whereClause, whereArg1.whereArgs.toArray(new String[0]));
	                return updCnt;
	    }
	    
	    
	     
	    /**
	     * Same update on dic_group for the checked folders.
	     */
	    private int updateGroupHidden(String hidden) {
	            ContentValues cv = new ContentValues();
	            cv.put("hidden", hidden);
                WhereArgs whereArg1 = WhereArgs.createWhereArgs(" OR ", "_id", adapter.getSelectedGroupList());
                int updCnt = DbProvider.getOpenHelper().getWritableDatabase().update("dic_group", cv, whereArg1.whereClause , whereArg1.whereArgs.toArray(new String[0]));
                return updCnt;
		}
	    
	    /**
	     * Clears remembered expansions and the check-box selection, then reloads. Callers that
	     * change several rows call this so that the list and the action-mode title start fresh.
	     */
	    private void resetSelectedSomthing(){
	    	
	    	DicEditFragment.expandedGroupPos.clear();
	        
	        adapter.resetSelectedList();
	        
	        refreshListView();
	    }

	
		/**
		 * Same as the no-argument version, but the reload posts the given handler code, for
		 * example 0 to scroll to a newly selected dictionary.
		 */
		private void resetSelectedSomthing(int method){

			DicEditFragment.expandedGroupPos.clear();

			adapter.resetSelectedList();

			refreshListView(method);
		}


	@Override
	public void update(float i) {
		// The float is cut to an int and queued on callback, so the work runs later on the looper
		// of the thread that created the fragment. 0.0f starts or refreshes the action mode; 1.0f
		// reloads the list.
		callback.sendEmptyMessage((int)i);

	}

	/**
	 * Selection predicates built on the adapter's two sets: children are dictionary ids and groups
	 * are folder ids. For example, one checked folder and nothing else makes oneSelected,
	 * somethingSelected, folderSelected and folderOnlySelected true.
	 */
	public boolean oneSelected() {
		return adapter.getSelectedChidrenList().size() + adapter.getSelectedGroupList().size() == 1 ?  true : false;
	}

	public boolean somethingSelected() {
		return adapter.getSelectedChidrenList().size() + adapter.getSelectedGroupList().size() > 0 ?  true : false;
	}

	public boolean childSelected() {
		return adapter.getSelectedChidrenList().size() > 0?  true : false;
	}

	public boolean childOnlySelected() {
		return adapter.getSelectedChidrenList().size() > 0 && adapter.getSelectedGroupList().size()==0?  true : false;
	}

	public boolean folderOnlySelected() {
		return adapter.getSelectedChidrenList().size() == 0 && adapter.getSelectedGroupList().size()>0?  true : false;
	}

	public boolean folderSelected() {
		return adapter.getSelectedGroupList().size()>0 ?  true : false;
	}

	/**
	 * Exports the checked dictionaries, and the checked folders passed in the setting, to one
	 * timestamped .xls file under backup/. At least one dictionary must be checked and the card
	 * must be available. The positive button picks the simple STYLE_OLD layout and the negative
	 * button STYLE_NEW.
	 */
	private void performMenuExportSdcardExcel(final boolean share) {
		App.initDefaultFoldersOnSdcard();

		if(adapter.getSelectedChidrenList().size() ==0) {
			AlertDialogUtils.showAlertDialog(getActivity(), "\uc54c\ub9bc", "\uccb4\ud06c\ubc15\uc2a4\ub97c \ub20c\ub7ec \ub0b4\ubcf4\ub0b4\uae30 \ud558\ub824\ub294 \ub2e8\uc5b4\uc7a5\uc744 \uc120\ud0dd\ud558\uc138\uc694", false);
		} else 	if(!App.availableSdcard()){
			AlertDialogUtils.showAlertDialog(getActivity(), "\uc54c\ub9bc", getString(R.string.msg_usb_in_use), false);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("\uc800\uc7a5\ud560 \uc591\uc2dd\uc744 \uc120\ud0dd\ud558\uc138\uc694");
			builder.setMessage("[\uac04\ub2e8\ud558\uac8c] : \ub2e8\uc5b4/\ub73b/\ubc1c\uc74c\uae30\ud638 \ub9cc \uc800\uc7a5\n" +
					"[\uc608\ubb38,\ucd94\uac00\ub73b \ud3ec\ud568] : \ub2e8\uc5b4/\ub73b/\ubc1c\uc74c\uae30\ud638 \uc678 \uc608\ubb38, \ucd94\uac00\ub73b\uc744 \ubaa8\ub450 \uc800\uc7a5");
			builder.setPositiveButton("\uac04\ub2e8\ud558\uac8c", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					SqliteDBToWordBookSetting setting = new SqliteDBToWordBookSetting();

					setting.style = SqliteDBToWordBookSetting.STYLE_OLD;
					setting.dicIds = adapter.getSelectedChidrenList();
					setting.folderIds = adapter.getSelectedGroupList();

					setting.file = GeneralConsts.getFileFromRepeatRoot("backup/"+ DateUtil.getToday(YYYY_MM_DD_HH_MM_SS)+".xls");


					try {
						// createNewFile returns false when the file already exists. For example,
						// two exports in the same second produce the same name, and the second one
						// shows the in-use alert instead of overwriting.
						if(setting.file.createNewFile()) {

							setting.filePath = setting.file.getPath();
							ExportExcelTask task = new ExportExcelTask(getActivity(), DbProvider.getOpenHelper().getWritableDatabase(), new ProgressDialog(getActivity()), share);
							task.execute(setting);
						} else {
							AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_usb_in_use));
						}
					} catch (IOException e) {
						AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_usb_in_use));
					}

				}
			});
			builder.setNegativeButton("\uc608\ubb38,\ucd94\uac00\ub73b \ud3ec\ud568", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {


					SqliteDBToWordBookSetting setting = new SqliteDBToWordBookSetting();

					setting.style = SqliteDBToWordBookSetting.STYLE_NEW;
					setting.dicIds = adapter.getSelectedChidrenList();
					setting.folderIds = adapter.getSelectedGroupList();

					setting.file = GeneralConsts.getFileFromRepeatRoot("backup/"+ DateUtil.getToday(YYYY_MM_DD_HH_MM_SS)+".xls");

					try {
						if(setting.file.createNewFile()) {

							setting.filePath = setting.file.getPath();
							ExportExcelTask task = new ExportExcelTask(getActivity(), DbProvider.getOpenHelper().getWritableDatabase(), new ProgressDialog(getActivity()), share);
							task.execute(setting);
						} else {
							AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_usb_in_use));
						}
					} catch (IOException e) {
						AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_usb_in_use));
					}

				}
			});
			builder.show();
		}
	}

	/**
	 * Exports to CSV files in a new timestamped folder under backup/. The task is given a .zip
	 * path with the same stem, for example csv_<stamp>/ and csv_<stamp>.zip. The buttons choose
	 * the same two styles as the Excel export.
	 */
	private void performMenuExportSdcardCsv(final boolean share) {
		App.initDefaultFoldersOnSdcard();
		if(adapter.getSelectedChidrenList().size() ==0) {
			AlertDialogUtils.showAlertDialog(getActivity(), "\uc54c\ub9bc", "\uccb4\ud06c\ubc15\uc2a4\ub97c \ub20c\ub7ec \ub0b4\ubcf4\ub0b4\uae30 \ud558\ub824\ub294 \ub2e8\uc5b4\uc7a5\uc744 \uc120\ud0dd\ud558\uc138\uc694", false);
		} else if(!App.availableSdcard()){
			AlertDialogUtils.showAlertDialog(getActivity(), "Warning", getString(R.string.msg_usb_in_use), false);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("\uc800\uc7a5\ud560 \uc591\uc2dd\uc744 \uc120\ud0dd\ud558\uc138\uc694");
			builder.setMessage("[\uac04\ub2e8\ud558\uac8c] : \ub2e8\uc5b4/\ub73b/\ubc1c\uc74c\uae30\ud638 \ub9cc \uc800\uc7a5\n" +
					"[\uc608\ubb38,\ucd94\uac00\ub73b \ud3ec\ud568] : \ub2e8\uc5b4/\ub73b/\ubc1c\uc74c\uae30\ud638 \uc678 \uc608\ubb38, \ucd94\uac00\ub73b\uc744 \ubaa8\ub450 \uc800\uc7a5");
			builder.setPositiveButton("\uac04\ub2e8\ud558\uac8c", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SqliteDBToWordBookSetting setting = new SqliteDBToWordBookSetting();
					setting.style = SqliteDBToWordBookSetting.STYLE_OLD;
					setting.dicIds = adapter.getSelectedChidrenList();
					setting.folderIds = adapter.getSelectedGroupList();
					setting.folderPath = GeneralConsts.getFileFromRepeatRoot("backup/csv_"+ DateUtil.getToday(YYYY_MM_DD_HH_MM_SS)).toString()+"/";
					setting.file  = new File(GeneralConsts.getFileFromRepeatRoot("backup/csv_"+ DateUtil.getToday(YYYY_MM_DD_HH_MM_SS)).toString()+".zip");

					try {
						// mkdir returns false if the folder already exists or its parent is
						// missing. Either case shows the in-use alert and no task starts.
						if(new File(setting.folderPath).mkdir()) {
							ExportCsvTask task = new ExportCsvTask(getActivity(), DbProvider.getOpenHelper().getWritableDatabase(), new ProgressDialog(getActivity()), share);
							task.execute(setting);
						} else {
							AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_usb_in_use));
						}
					} catch (Exception e) {
						AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_usb_in_use));
					}
				}
			});
			builder.setNegativeButton("\uc608\ubb38,\ucd94\uac00\ub73b \ud3ec\ud568", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SqliteDBToWordBookSetting setting = new SqliteDBToWordBookSetting();
					setting.style = SqliteDBToWordBookSetting.STYLE_NEW;
					setting.dicIds = adapter.getSelectedChidrenList();
					setting.folderIds = adapter.getSelectedGroupList();
					setting.folderPath = GeneralConsts.getFileFromRepeatRoot("backup/csv_"+ DateUtil.getToday(YYYY_MM_DD_HH_MM_SS)).toString()+"/";
					setting.file  = new File(GeneralConsts.getFileFromRepeatRoot("backup/csv_"+ DateUtil.getToday(YYYY_MM_DD_HH_MM_SS)).toString()+".zip");
					try {
						if(new File(setting.folderPath).mkdir()) {

							ExportCsvTask task = new ExportCsvTask(getActivity(), DbProvider.getOpenHelper().getWritableDatabase(), new ProgressDialog(getActivity()), share);
							task.execute(setting);
						} else {
							AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_usb_in_use));
						}
					} catch (Exception e) {
						AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_usb_in_use));
					}
				}
			});
			builder.show();
		}
	}

	/**
	 * Exports every dictionary, because no ids are set in the settings, to CSV under folders named
	 * from epoch milliseconds. Before Honeycomb it runs the older per-dictionary .xls backup in
	 * backupVoca instead.
	 */
	private void performMenuExportSdcardCsvAll(final boolean share) {
		App.initDefaultFoldersOnSdcard();
		if(!App.availableSdcard()){
			AlertDialogUtils.showAlertDialog(getActivity(), "Warning", getString(R.string.msg_usb_in_use), false);
		} else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			backupVoca();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("\uc800\uc7a5\ud560 \uc591\uc2dd\uc744 \uc120\ud0dd\ud558\uc138\uc694");
			builder.setMessage("[\uac04\ub2e8\ud558\uac8c] : \ub2e8\uc5b4/\ub73b/\ubc1c\uc74c\uae30\ud638 \ub9cc \uc800\uc7a5\n" +
					"[\uc608\ubb38,\ucd94\uac00\ub73b \ud3ec\ud568] : \ub2e8\uc5b4/\ub73b/\ubc1c\uc74c\uae30\ud638 \uc678 \uc608\ubb38, \ucd94\uac00\ub73b\uc744 \ubaa8\ub450 \uc800\uc7a5");
			builder.setPositiveButton("\uac04\ub2e8\ud558\uac8c", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SqliteDBToWordBookSetting setting = new SqliteDBToWordBookSetting();
					setting.style = SqliteDBToWordBookSetting.STYLE_OLD;
					setting.folderPath =  GeneralConsts.getFileFromRepeatRoot("backup/csv_"+new Date().getTime()).toString()+"/";
					setting.file  = new File( GeneralConsts.getFileFromRepeatRoot("backup/csv_"+new Date().getTime()).toString()+".zip");

					try {
						if(new File(setting.folderPath).mkdir()) {
							ExportCsvTask task = new ExportCsvTask(getActivity(), DbProvider.getOpenHelper().getWritableDatabase(), new ProgressDialog(getActivity()), share);
							task.execute(setting);
						} else {
							AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_usb_in_use));
						}
					} catch (Exception e) {
						AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_usb_in_use));
					}
				}
			});
			builder.setNegativeButton("\uc608\ubb38,\ucd94\uac00\ub73b \ud3ec\ud568", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SqliteDBToWordBookSetting setting = new SqliteDBToWordBookSetting();
					setting.style = SqliteDBToWordBookSetting.STYLE_NEW;

					setting.folderPath =  GeneralConsts.getFileFromRepeatRoot("backup/csv_"+new Date().getTime()).toString()+"/";
					setting.file  = new File( GeneralConsts.getFileFromRepeatRoot("backup/csv_"+new Date().getTime()).toString()+".zip");
					try {
						if(new File(setting.folderPath).mkdir()) {
							ExportCsvTask task = new ExportCsvTask(getActivity(), DbProvider.getOpenHelper().getWritableDatabase(), new ProgressDialog(getActivity()), share);
							task.execute(setting);
						} else {
							AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_usb_in_use));
						}
					} catch (Exception e) {
						AlertDialogUtils.showAlertDialog(getActivity(), getString(R.string.msg_usb_in_use));
					}
				}
			});
			builder.show();
		}
	}

	/**
	 * CSV export task. It keeps the setting it was run with so the result dialog can show the
	 * output file and, when share is set, offer the .zip through a chooser.
	 */
	public class ExportCsvTask extends SqliteDBToCsv {

		boolean share = false;
        SqliteDBToWordBookSetting setting ;
		public ExportCsvTask(Context pContext, SQLiteDatabase db, ProgressDialog pProgressDialog, boolean share) {
			super(pContext, db, pProgressDialog);

			pProgressDialog.setMessage("\ub9e4\uc6b0 \uc624\ub798 \uac78\ub9b4 \uc218 \uc788\uc2b5\ub2c8\ub2e4. \uae30\ub2e4\ub824\uc8fc\uc138\uc694");
			pProgressDialog.setCancelable(true);
			// Cancelling the progress dialog cancels the task with interruption allowed.
			pProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true); // cancel AsyncTask
                }
            });
			this.share = share;
		}

		@Override
		protected String doInBackground(SqliteDBToWordBookSetting... pSetting) {
            // The setting is saved on the worker thread, before the library call; onPostExecute
            // reads it afterwards.
            this.setting = pSetting[0];
			return super.doInBackground(pSetting);
		}
		@Override
		protected void onPostExecute(final String pResult) {
			super.onPostExecute(pResult);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.msg_database_ok);
            builder.setMessage(setting.file+"\n\uc5d0 \uc800\uc7a5\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With share set, a chooser opens with ACTION_SEND_MULTIPLE, a text/plain
                    // type, empty address arrays and a one-item stream list holding the output
                    // file.
                    if(share) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                        shareIntent.putExtra(Intent.EXTRA_CC,new String[]{""});

                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        Uri u = Uri.fromFile(setting.file);
                        uris.add(u);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        startActivity(Intent.createChooser(shareIntent, "\ub2e8\uc5b4\uc7a5 \uc804\uc1a1"));
                    }
                }
            });
            builder.show();
        // A non-empty result string from the converter is also shown as a long toast; 1 is the
        // value of Toast.LENGTH_LONG.
        if(!TextUtils.isEmpty(pResult)){
					Toast.makeText(getActivity(), pResult,1).show();
                }
		    }
	}

	/**
	 * Excel export task. It keeps its setting and offers sharing the same way as ExportCsvTask,
	 * but the output is the single .xls file.
	 */
	public class ExportExcelTask extends SqliteDBToWordBook {

		boolean share = false;

        SqliteDBToWordBookSetting setting ;
		public ExportExcelTask(Context pContext, SQLiteDatabase db, ProgressDialog pProgressDialog, boolean share) {
			super(pContext, db, pProgressDialog);
			this.share = share;
			pProgressDialog.setMessage("\ub9e4\uc6b0 \uc624\ub798 \uac78\ub9b4 \uc218 \uc788\uc2b5\ub2c8\ub2e4. \uae30\ub2e4\ub824\uc8fc\uc138\uc694");
			pProgressDialog.setCancelable(true);
			pProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true); // cancel AsyncTask
				}
			});
		}

		@Override
		protected String doInBackground(SqliteDBToWordBookSetting... pSetting) {
            this.setting = pSetting[0];
			return super.doInBackground(pSetting);
		}
		@Override
		protected void onPostExecute(final String pResult) {
			super.onPostExecute(pResult);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.msg_database_ok);
            builder.setMessage(setting.file+"\n\uc5d0 \uc800\uc7a5\ub418\uc5c8\uc2b5\ub2c8\ub2e4");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(share) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                        shareIntent.putExtra(Intent.EXTRA_CC,new String[]{""});

                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        Uri u = Uri.fromFile(setting.file);
                        uris.add(u);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        startActivity(Intent.createChooser(shareIntent, "Share \ub2e8\uc5b4\uc7a5..."));
                    }
                }
            });
            builder.show();
        if(!TextUtils.isEmpty(pResult)){
					Toast.makeText(getActivity(), pResult,1).show();
                }
		    }
	}

	/**
	 * Import task for performMenuAddFolderFromExcel. The progress dialog is made cancellable
	 * before the import, and the list is reset when it ends.
	 */
	public class DataBaseLoadTask extends WordBookToSqliteDB {

		 public DataBaseLoadTask(Context pContext, SQLiteDatabase db, ProgressDialog pProgressDialog) {
				super(pContext, db, pProgressDialog);
				
			}
		 
		 @Override
		 protected WordBookToDbResult doInBackground(WordBookToSqliteDbSetting... pSetting) {
			
			 return super.doInBackground(pSetting);
		 }
		 
		 @Override
		protected void onPostExecute(WordBookToDbResult pResult) {
			super.onPostExecute(pResult);
            // resetSelectedSomthing already starts a reload and shows the spinner, so the
            // following refreshListView sees the spinner visible and starts nothing further.
            resetSelectedSomthing();
			refreshListView();
		 }
		 
		 @Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setCancelable(true);
		}
		 

		 @Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
		}
		
	     
    }


	/**
	 * Full backup used before Honeycomb. The progress dialog is assigned to the field before the
	 * task starts, because the task's onPreExecute, progress and finish callbacks all use it.
	 * DbUtils cleans the database before export.
	 */
	private void backupVoca() {
		mProgressDialogDatabaseExport = ProgressDialog.show(getActivity(), "\uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694", "");
		mProgressDialogDatabaseExport.setProgress(0);
		mProgressDialogDatabaseExport.setMax(0);
		DbUtils.deleteWrongItems(DbProvider.getOpenHelper().getWritableDatabase());

        mDataBaseExportTask = new DataBaseExportTask();
        mDataBaseExportTask.execute();
       
	}

	 /**
	  * Split task. When it ends, the result string is read as the id of the dictionary to select.
	  */
	 public class TableSplitTask extends SplitSqliteTable {

		public TableSplitTask(Context pContext, SQLiteDatabase pDb, ProgressDialog pProgressDialog) {
			super(pContext, pDb, pProgressDialog);

		}

		@Override
		protected String doInBackground(SplitSetting... pSetting) {
			return super.doInBackground(pSetting);
		}

		@Override
		protected void onPostExecute(String pResult) {
			super.onPostExecute(pResult);

			int lastDicId = PrefKeyConsts.getSelectedVocaId(getActivity());

			try {
				// A non-numeric or null result keeps the stored selection. For example, "42"
				// selects dictionary 42.
				lastDicId = Integer.parseInt(pResult);
			} catch(Exception e){
                lastDicId = PrefKeyConsts.getSelectedVocaId(getActivity());
            }
			PrefKeyConsts.setSelectedVocaId(getActivity(), lastDicId);

			adapter.setSelectedGroupId(lastDicId);
            // The code-0 reload scrolls to the new selection. The reset after it finds the spinner
            // visible and only clears the selection.
            refreshListView(0);
            resetSelectedSomthing(0);
            progressDialog.cancel();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle("Split");
            progressDialog.setMessage("Processing...");
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }
    }

	/**
	 * Backup task that writes each dictionary to its own .xls workbook with the jxl library. It
	 * reports the current dictionary and word through the progress dialog and shows a success or
	 * error alert at the end.
	 */
	public class DataBaseExportTask extends AsyncTask<Integer, Integer, Void> {
		/**
		 * Set by cancellation or by a file or write failure. onPostExecute then shows the error
		 * message instead of the success message.
		 */
		private boolean interrupted = false;
		/**
		 * Time of the last progress report. It starts at 0, so the first word always publishes.
		 */
		long last;
		private String TAG;

		public static final String AUTHORITY = "com.evvovex.android.app.smartvoca_labs.provider.SmartVoca";
		public static final String DIC_PATH = "dic";
		public static final String DIC_CONTENTS_PATH = "dicContents";
		public final Uri DIC_URI = Uri.parse("content://" + AUTHORITY + "/" + DIC_PATH);
		public final Uri DIC_CONTENTS_URI = Uri.parse("content://" + AUTHORITY + "/" + DIC_CONTENTS_PATH);
		public int totalDicCnt = 0;
		int dicNum = 0;
		String curDicName = "";
		String curWord = "";

		@Override
		protected void onPreExecute() {
			// Cancelling the dialog calls onCancelled directly, which marks the run as interrupted
			// and dismisses the dialog.
			mProgressDialogDatabaseExport.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					DataBaseExportTask.this.onCancelled();
				}
			});
		}

		@Override
		protected void onCancelled() {
			interrupted = true;
			mProgressDialogDatabaseExport.dismiss();
		}

		private void exportExcel(String fileName) throws IOException, WriteException {



		}

		/**
		 * Writes every dic into its own .xls file under sdcard/repeat/backup/&lt;date&gt;/.
		 */
		@Override
		protected Void doInBackground(Integer... dicId) {

			Cursor cur = null;
			Cursor cur2 = null;
			try {
				Map<String, String> row = null;


				List<Map<String, String>> items = new ArrayList<Map<String, String>>();

				cur = DbUtils.getAllDics(getActivity());
				
				// One timestamped folder name, using an escaped pattern, is computed once, so
				// every workbook of this run lands in the same folder.
				String folderName = DateUtil.getToday("yyyy\ub144MM\uc6d4dd\uc77chh\uc2dcmm\ubd84ss\ucd08");
				List<ContentValues> cvStarredList = new ArrayList<ContentValues>();
				List<ContentValues> cvCheckedList = new ArrayList<ContentValues>();
				totalDicCnt = cur.getCount();
				
				
				while (cur.moveToNext())  {
									   
					 dicNum++;
					 row = new HashMap<String, String>();
					 // For each dictionary, its word rows are fetched with the star and check
					 // columns. The file name is the dictionary name plus ".xls".
					 cur2 = DbUtils.DicContentsDao.getDicContentsJoinWithStarBlockCursor(DbProvider.getOpenHelper().getWritableDatabase(), cur.getInt(0), "");

				     curDicName = ""+cur.getString(1)+".xls";

					File pathBackup = new File("sdcard/repeat/backup/"+folderName);

					// The backup folder is created on the first dictionary; later ones find it
					// already present.
					if(!(pathBackup.exists()&&pathBackup.isDirectory())) {
						pathBackup.mkdirs();
						Log.e("Create Dir...", "sdcard/repeat/excel/backup");


					} else {
						Log.e("Existing Dir...", "sdcard/repeat/excel/backup");

					}

					WritableWorkbook workbook = Workbook.createWorkbook(new File("sdcard/repeat/backup/"+folderName+"/"+curDicName));

					WritableSheet sheet = workbook.createSheet("Sheet1", 0);

			        // format gives grey, thin-bordered, centred cells and is the one used for
			        // every cell written below.
			        WritableCellFormat format = new WritableCellFormat();
					WritableCellFormat format0 = new WritableCellFormat();
			        
			        format.setBackground(Colour.GRAY_25);
			        format.setBorder( Border.ALL , BorderLineStyle.THIN);
			        format.setAlignment(Alignment.CENTRE);
			        
			        format0.setBackground(Colour.WHITE);
			        format0.setBorder( Border.ALL , BorderLineStyle.THIN);
			        format0.setAlignment(Alignment.CENTRE);
			        
					// Column 0 is given width 8 in jxl's character units.
					sheet.setColumnView(0, 8); // first column width
															 
			        int cnt = cur2.getCount();
				    int i = 0;
				    
					// Row i starts at 0 and goes up once per word. Each row holds the word, its
					// meaning and an empty third cell.
					for(i = 0;cur2.moveToNext();) {
						String eng = cur2.getString(0);
						String han = cur2.getString(1);
						curWord = eng;

						// Columns 4 and 5 of the contents cursor are read as the star and check
						// markers. Rows with a non-empty value are copied into the two lists.
						if(!TextUtils.isEmpty(cur2.getString(4))) {
							ContentValues cvStarred = new ContentValues();
							cvStarred.put("eng", eng);
							cvStarred.put("han", han);
							cvStarredList.add(cvStarred);
						}

						if(!TextUtils.isEmpty(cur2.getString(5))) {
							ContentValues cvChecked = new ContentValues();
							cvChecked.put("eng", eng);
							cvChecked.put("han", han);
							cvCheckedList.add(cvChecked);
						}


						
						Label label = new Label(0, i, eng, format);  sheet.addCell(label);
						Label label1 = new Label(1, i, han,format);  sheet.addCell(label1);
						Label label2 = new Label(2, i, "", format);  sheet.addCell(label2);
						i++;
						
							// Progress is published at most about once every 30 ms, so large
							// dictionaries do not flood the main thread. The count sent is already
							// increased, so the first word of 120 shows as (1/120).
							if(System.currentTimeMillis() - last  > 30) {
							
							last = System.currentTimeMillis();
							publishProgress(i, cnt);
							
						}  
					}
					
					// Each workbook is written and closed before the next dictionary starts, so a
					// failure keeps the files already finished.
					workbook.write();
					workbook.close();
				 }
				
				 
				cur.close();
				cur2.close();

			} catch (final FileNotFoundException e) {
				interrupted = true;

                // The closes are wrapped because cur2 is still null if the failure came before the
                // first dictionary.
                try {
                    cur.close();
                    cur2.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

			} catch (final IOException e) {
				interrupted = true;

                try {
                    cur.close();
                    cur2.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

			} catch (WriteException e) {
				interrupted = true;
				e.printStackTrace();
                try {
                    cur.close();
                    cur2.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			
			// The message reads like "words.xls(2/5)" followed by "apple(1/120)" on a second line:
			// the dictionary counter, then the word counter from publishProgress.
			mProgressDialogDatabaseExport.setMessage(""+curDicName+ "("+dicNum+"/"+totalDicCnt+")"+"\n"+curWord+"("+progress[0]+"/"+progress[1]+")");
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// interrupted is true after a cancel or after a write failure inside doInBackground.
			if(!interrupted) {
				try {
	                AlertDialogUtils.showAlertDialog(getActivity(), "\ubc31\uc5c5\uc644\ub8cc",  "\ubc31\uc5c5\ud3f4\ub354\ub294 '/sdcard/repeat/backup/\ub0a0\uc9dc/' \uc785\ub2c8\ub2e4\n" +
	                        "\ud30c\uc77c\ud0d0\uc0c9\uae30 \uc5b4\ud50c\uc744 \uc774\uc6a9\ud558\uc5ec \uc9c0\uae08 \ud655\uc778\ud574\ubcf4\uc138\uc694\n" +
	                        "/sdcard/repeat/backup \ud3f4\ub354\ub97c \uc9c0\uc6b0\uc2dc\uba74 \ubc31\uc5c5\ud30c\uc77c\ub4e4\ub3c4 \ubaa8\ub450 \uc0ac\ub77c\uc9c0\uba70 \ubcf5\uad6c\uac00 \ubd88\uac00\ub2a5\ud569\ub2c8\ub2e4", false);
	            } catch (Exception e) {
	                Log.e(TAG, String.valueOf(e.getMessage()));
	            }
			} else {
				AlertDialogUtils.showAlertDialog(getActivity(), "\ubc31\uc5c5 \ub3c4\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4 sd\uce74\ub4dc\uac00 \uc0ac\uc6a9\uc911\uc778\uc9c0, sd\uce74\ub4dc \uc6a9\ub7c9\uc740 \ubd80\uc871\ud558\uc9c0 \uc54a\uc740\uc9c0 "
								+ "\ud655\uc778\ud574\ubcf4\uc138\uc694");
			}
			// The dialog is dismissed in both branches, after the result alert has been shown.
			mProgressDialogDatabaseExport.dismiss();
			 

		}
	}


}
