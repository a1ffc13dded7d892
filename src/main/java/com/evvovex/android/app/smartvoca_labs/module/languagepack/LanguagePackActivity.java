/*
 * Lists the language packs named in string-array resources and loads a tapped pack's raw word file
 * into the "dic" and "dicContents" tables through the content provider. The adapter reads pack
 * titles, descriptions and the existing book names once, when it is built. Tapping a row shows a
 * confirmation dialog, and confirming starts DataBaseLoadTask with the row position as the pack
 * number. The task parses "word@meaning" lines and deletes books left by an earlier load of that
 * title. It then creates one book, or numbered books of "split" words each, and inserts the pairs
 * while a progress dialog shows how far it has got.
 */
package com.evvovex.android.app.smartvoca_labs.module.languagepack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.android.app.smartvoca_labs.interfaces.GoingActivity;
import com.evvovex.android.app.smartvoca_labs.misc.CommonSplitDialog;
import com.evvovex.android.app.smartvoca_labs.misc.SmartVocaDaoSpace;
import com.evvovex.android.app.smartvoca_labs.module.MyApplication;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.evvovex.android.app.smartvoca_labs.module.other.Theme;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LanguagePackActivity extends Activity implements GoingActivity {

    public final static String TAG = "LanguagePackActivity";

    public final static int DIALOG_LOADING = 33;

    public TextView mTextViewClose;
    public View mLayoutHelp;

    View mLayoutRoot  = null;
    View mLayoutHeader  = null;

    private ProgressDialog mProgressDialogDatabase;

    private ListView mListview;

    public LanguagePackAdapter mLanguagePackAdapter;

    /**
     * Position of the last tapped row; the same value is passed to startTask.
     */
    public static int clickedNum = 0;

    /**
     * Both orientation cases are empty, so a rotation only runs the superclass handling.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-bar feature must be requested before setContentView, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.languagepack_activity);
        // Views are looked up in these init methods, so they must run after setContentView.
        initButtons();
        setHandlers();
        initViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a theme chosen on another screen is applied when the user comes
        // back here.
        checkTheme();
    }

    private void checkTheme() {
        mLayoutRoot  = (View) findViewById(R.id.layout_root);
        mLayoutHeader  = (View) findViewById(R.id.layout_header);
        //현재 어플리케이션의 테마를 얻는다.
        final int apptheme =
                Integer.parseInt(MyApplication.mPref.getString("theme", "0"));

        // Theme.switchTheme sets the static Theme resource ids read on the next two lines and in
        // the adapter's getView.
        Theme.switchTheme(apptheme);
        mLayoutRoot.setBackgroundResource(Theme.COLOR_BACKGROUND);
        mLayoutHeader.setBackgroundResource(Theme.COLOR_HEADER);

    }


    @Override
    public void initButtons() {
        mTextViewClose =  (TextView) findViewById(R.id.textview_close);
        mLayoutHelp = (View) findViewById(R.id.layout_help);

        // The help panel starts visible and is hidden only when "showhelp" was saved as false.
        if( !MyApplication.mPref.getBoolean("showhelp", true) ) mLayoutHelp.setVisibility(View.GONE);
        mTextViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutHelp.setVisibility(View.GONE);
                // Both calls return the shared MyApplication.mEditor field, so the commit on the
                // next line writes the flag put here.
                getPreferenceEditor().putBoolean("showhelp", false);
                getPreferenceEditor().commit();
            }
        });
    }

    @Override
    public void setHandlers() {
    }

    @Override
    public void initViews() {
        // If the adapter cannot be built, for example when its database query fails outside its
        // own catch, the error is logged and the list stays empty.
        try {
            mLanguagePackAdapter = new LanguagePackAdapter(this);
            mListview = (ListView) findViewById(R.id.languagepack_list);
            mListview.setAdapter(mLanguagePackAdapter);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
    }


    /** The ui task. */
    private DataBaseLoadTask mDataBaseLoadTask;

    /**
     * The pack number is the row position; it picks the raw file and indexes the adapter's title
     * array.
     */
    private void startTask(final Integer packageNumber)
    {
        final CommonSplitDialog dialog = new CommonSplitDialog(LanguagePackActivity.this, "알림", R.layout.custom_split_dialog, "");
        dialog.setPositiveOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // An AsyncTask can be executed only once, so each confirmation creates a new task,
                // and any earlier task is cancelled first.
                if( mDataBaseLoadTask == null ) {
                    mDataBaseLoadTask = new DataBaseLoadTask();
                } else {
                    mDataBaseLoadTask.cancel(true);
                    mDataBaseLoadTask = new DataBaseLoadTask();
                }
                try {
                    mDataBaseLoadTask.execute(packageNumber);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage() + "");
                }
            }
        });
        dialog.show();
    }

    private class DataBaseLoadTask extends AsyncTask<Integer, Integer, Void>
    {
        /**
         * This field shadows the activity's TAG and is never assigned, so logs from this task use
         * a null tag.
         */
        private String TAG;

        /**
         * Read in the insert loop after each line; set from onCancelled, which also runs when the
         * user cancels the progress dialog.
         */
        private boolean interrupted = false;

        @Override
        protected void onPreExecute()
        {
            // One ProgressDialog is kept on the activity and reused across loads.
            if( mProgressDialogDatabase == null ) mProgressDialogDatabase = new ProgressDialog(LanguagePackActivity.this);
            mProgressDialogDatabase.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialogDatabase.setMessage(getResources().getString(R.string.msg_database_loading));
            mProgressDialogDatabase.setProgress(0);
            // The max stays 0 until the first onProgressUpdate supplies the line count.
            mProgressDialogDatabase.setMax(0);
            mProgressDialogDatabase.show();
            mProgressDialogDatabase.setOnCancelListener( new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface paramDialogInterface) {
                    // Calls onCancelled directly, setting the interrupted flag without cancelling
                    // the AsyncTask itself.
                    onCancelled();
                }
            });
        }

        @Override
        protected void onCancelled()
        {
            interrupted = true;
            mProgressDialogDatabase.dismiss();
        }

        @Override
        protected Void doInBackground(Integer... packageNumber)
        {
            final Resources r = getResources();
            InputStream is = null;
            BufferedReader reader = null;

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LanguagePackActivity.this);

            pref.edit();

            List<String[]> a = new ArrayList<String[]>();

            try {
                // Maps row positions 0 to 11 to raw word files; positions 9, 10 and 11 all open
                // wordfile012, and any other position loads nothing.
                if( packageNumber[0].intValue() == 0 ){
                    is = r.openRawResource(R.raw.wordfile000);
                } else if( packageNumber[0].intValue() == 2 ){
                    is = r.openRawResource(R.raw.wordfile002);
                } else if( packageNumber[0].intValue() == 3 ){
                    is = r.openRawResource(R.raw.wordfile003);
                } else if( packageNumber[0].intValue() == 4 ){
                    is = r.openRawResource(R.raw.wordfile004);
                } else if( packageNumber[0].intValue() == 5 ){
                    is = r.openRawResource(R.raw.wordfile006);
                } else if( packageNumber[0].intValue() == 6 ){
                    is = r.openRawResource(R.raw.wordfile009);
                } else if( packageNumber[0].intValue() == 7 ){
                    is = r.openRawResource(R.raw.wordfile010);
                } else if( packageNumber[0].intValue() == 1 ){
                    is = r.openRawResource(R.raw.wordfile007);
                } else if( packageNumber[0].intValue() == 8 ){
                    is = r.openRawResource(R.raw.wordfile011);
                } else if( packageNumber[0].intValue() == 9 ){
                    is = r.openRawResource(R.raw.wordfile012);
                } else if( packageNumber[0].intValue() == 10 ){
                    is = r.openRawResource(R.raw.wordfile012);
                } else if( packageNumber[0].intValue() == 11 ){
                    is = r.openRawResource(R.raw.wordfile012);
                } else  {
                    return null;
                }
                // Reads with an 8000-character buffer.
                reader = new BufferedReader(new InputStreamReader(is), 8 * 1000);
                while (true) {
                    String line = reader.readLine();
                    if (line == null)
                        break;
                    // Blank lines are skipped. Each line is split on "@": "apple@fruit" gives two
                    // parts; "a@b@c" gives three; "apple@" gives one, because split drops trailing
                    // empty strings.
                    if( !StringUtils.isBlank(line) ) a.add(line.split("@"));
                }
                reader.close();

                reader = new BufferedReader(new InputStreamReader(is), 8 * 1000);

                // "split" is the number of words per book; 0 puts every word of the pack into a
                // single book.
                int split = pref.getInt("split", 0);
                // Counts inserted words starting at 1, so its value before an insert is the number
                // of the word about to be added.
                int counter = 1;

                ContentValues cv = new ContentValues();

                // The book title is the pack name at the same index as the tapped row.
                String title = (mLanguagePackAdapter.getList())[packageNumber[0].intValue()];

                int insertedDicId = 0;
                SQLiteDatabase Db = DbProvider.getOpenHelper().getWritableDatabase();

                // Removes the single book and all numbered books like "title(001)" from an earlier
                // load.
                Db.delete("dic", SmartVocaDaoSpace.DicDao.WHERE_NAME_OR_PARTS, new String[]{title, title, title, title} );

                // Without splitting, a single book named after the pack is created before the
                // loop.
                if(split ==0) {
                    String splitedTitle = title;
                    ContentValues cVvs = new ContentValues();
                    cVvs.put("dic_name", splitedTitle);
                    cVvs.put("desc", splitedTitle);
                    Uri insertedDic = getContentResolver().insert(DIC_URI,
                            cVvs);
                    insertedDicId = Integer.parseInt(insertedDic.getPathSegments().get(1)); //insert한 사전번호 가져오기
                }
                for (String[] sArr : a)
                {
                    // A new numbered book is opened before word 1, split+1, 2*split+1, and so on.
                    // With split 100: counter 1 gives "(001)", and counter 101 gives (101-1)/100+1 =
                    // 2, so "(002)".
                    if(  split != 0 && (counter - 1) % split == 0 ) {
                        // %03d pads the book number to three digits, so book 7 is named
                        // "title(007)".
                        String splitedTitle = title + "(" + String.format("%03d",((counter - 1) / split) + 1) + ")";
                        ContentValues cVvs = new ContentValues();
                        cVvs.put("dic_name", splitedTitle);
                        cVvs.put("desc", splitedTitle);
                        Uri insertedDic = getContentResolver().insert(DIC_URI,
                                cVvs);
                        insertedDicId = Integer.parseInt(insertedDic.getPathSegments().get(1)); //insert한 사전번호 가져오기
                    }

                    // Only lines with exactly two parts are inserted, and only they advance
                    // counter, so lines of other shapes add no word.
                    if( sArr.length == 2 ) {
                        cv.clear();
                        cv.put("dic_id", insertedDicId);
                        cv.put("eng", StringUtils.trim(sArr[0]));
                        cv.put("han", StringUtils.trim(sArr[1]));
                        getContentResolver().insert(DIC_CONTENTS_URI, cv);
                        counter++;
                    }

                    // Progress is counter, one more than the words inserted so far, against the
                    // number of non-blank lines read.
                    publishProgress(counter, a.size() );

                    // Checked after each line, so a cancel keeps every word inserted up to that
                    // point.
                    if (interrupted)
                    {
                        break;
                    }
                }

            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage() + "");
            } finally {
                try {
                    is.close();
                    reader.close();
                } catch (IOException ioex) {
                    Log.e(TAG, ioex.getMessage() + "");
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            mProgressDialogDatabase.setProgress(progress[0]);
            mProgressDialogDatabase.setMax(progress[1]);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // The update flag is written only when the load was not interrupted.
            if (!interrupted)
            {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LanguagePackActivity.this);

                SharedPreferences.Editor e;
                e = pref.edit();

                // The flag's key is itself read from preferences; with no
                // "shared_pref_key_isupdated" entry, the key "isupdated" is set to true.
                String SHARED_PREF_KEY_ISUPDATED = pref.getString("shared_pref_key_isupdated","isupdated");

                e.putBoolean(SHARED_PREF_KEY_ISUPDATED, true);
                e.commit();
            }

            try {
                mProgressDialogDatabase.dismiss();
            } catch (java.lang.IllegalAccessError e) {
                Log.e(TAG, e.getMessage() + "");
            }
        }
    }

    /**
     * The adapter has one row per entry in languagepack_list; mListDesc is indexed by the same
     * positions.
     */
    public class LanguagePackAdapter extends BaseAdapter implements GoingActivity  {
        private Context mContext;
        private String[] mList;
        private String[] mListDesc;
        private List<String> mListFree;
        private List<String> mListMyVoca;

        /**
         * Returns the live title array, which the load task indexes by pack number.
         */
        public String[] getList() {
            return mList;
        }

        public LanguagePackAdapter(Context context) {
            mContext = context;
            mList = getResources().getStringArray(R.array.languagepack_list);
            mListDesc = getResources().getStringArray(R.array.languagepack_desc_list);
            mListFree = Arrays.asList(getResources().getStringArray(R.array.languagepack_free_list));
            // Holds the trimmed name of every book in "dic" when the adapter is built; later loads
            // do not refresh it.
            mListMyVoca = new ArrayList<String>();
            Cursor c = null;
            try {
                SQLiteDatabase Db = DbProvider.getOpenHelper().getWritableDatabase();
                c = Db.rawQuery("select dic_name from dic",null);
                while ( c.moveToNext() ) {
                    mListMyVoca.add(StringUtils.trim(c.getString(0)));
                }
                c.close();
            } catch (Exception e) {
                // A failed query leaves the list partly or wholly empty, so rows show the default
                // label.
                if( c != null ) c.close();
            } finally {
                if( c != null ) c.close();
            }
            Log.e(TAG, mList.length + "");
        }

        public static final String TAG = "EditorAdapter";

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's description, not its title.
            return  mListDesc[position];
        }

        /**
         * Replaces the description in place and returns the new text.
         */
        public Object setItem(int position, String desc) {
            mListDesc[position] = desc;
            return  desc;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View _v = convertView;

            Log.e(TAG, position + "");
            Log.e(TAG, position + "");
            Log.e(TAG, position + "");

            // A new row view is inflated for position 0 and whenever none is offered for reuse;
            // other rows reuse convertView.
            if (_v == null || position == 0) {

                _v = View.inflate(mContext, R.layout.languagepack_list_item, null);

            }

            ((TextView)_v.findViewById(R.id.textview_languagepacklist_desc)).setText("");

            // Default label, kept when no stored book name contains this pack's title.
            String s = "무료";
            for (String v : mListMyVoca) {
                // Substring match: a numbered book "title(002)" contains "title", so a pack that
                // was loaded with splitting still gets the second label.
                if( StringUtils.indexOf(v, mList[position]) > -1 ) {
                    s = "동일한 이름을 포함하는 단어장이 있음";
                    break;
                }
            }

            ((TextView)_v.findViewById(R.id.textview_languagepacklist_desc)).setText(s);

            ((TextView)_v.findViewById(R.id.textview_languagepacklist_title)).setText(mList[position]);

            ((TextView)_v.findViewById(R.id.textview_languagepacklist_title)).setTextColor(getResources().getColor(Theme.COLOR_TEXT));
            ((TextView)_v.findViewById(R.id.textview_languagepacklist_desc)).setTextColor(getResources().getColor(Theme.COLOR_TEXT));

            // The listener is set again on every bind, so a reused view always carries the
            // position of the row it shows now.
            _v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    clickedNum = position;
                    startTask(position);
                }
            });

            return _v;
        }

        @Override
        public SharedPreferences getPreference() {
            return null;
        }

        @Override
        public SharedPreferences.Editor getPreferenceEditor() {
            return null;
        }

        @Override
        public void initButtons() {
        }

        @Override
        public void initViews() {
        }

        @Override
        public void setHandlers() {
        }
    }

    @Override
    public SharedPreferences getPreference() {
        // Returns the shared MyApplication preferences, which also hold "theme" and "showhelp".
        return MyApplication.mPref;
    }

    @Override
    public SharedPreferences.Editor getPreferenceEditor() {
        return MyApplication.mEditor;
    }

    public static final String AUTHORITY = "com.evvovex.android.app.smartvoca_labs";
    public static final String DIC_PATH = "dic";
    /**
     * Rows in this table take "dic_name" and "desc"; the insert result URI carries the new book
     * id.
     */
    public static final Uri DIC_URI = Uri.parse("content://" + AUTHORITY +"/" + DIC_PATH);

    public static final String DIC_CONTENTS_PATH = "dicContents";
    /**
     * Rows in this table take "dic_id", "eng" and "han"; each one links a word pair to a book in
     * DIC_URI.
     */
    public static final Uri DIC_CONTENTS_URI = Uri.parse("content://" + AUTHORITY +"/" + DIC_CONTENTS_PATH);
}
