/*
 * Lists shared vocabulary books from a remote JSON service, filtered by a category button, a
 * search keyword and a top flag, and installs a chosen book into the local SQLite "dic" and
 * "dic_contents" tables. Every list load goes through reload(keyword, top), which runs
 * DicListTask; its onPostExecute builds a new ChatroomAdapter and signals handler h to attach it.
 * Tapping a row runs download(), which asks to install, sets mFixed and starts DicDownloadTask,
 * whose result reaches previewHandler; confirming there starts DicInsertTask. Shared fields such
 * as mDic, mFixed and mProcessingWord carry state between these steps.
 */
package com.evvovex.android.app.smartvoca_labs.module.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;
import com.zalnevia.app.wordplus.vo.Dic;
import com.zalnevia.app.wordplus.vo.DicContents;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.markupartist.android.widget.PullToRefreshListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomActivity extends Activity {
    ChatroomAdapter mChatroomAdapter;
    /**
     * Replaced by a new list on every DicListTask run in the background, then handed to the
     * adapter built in onPostExecute.
     */
    List<Dic> mDicList;
    /**
     * Copy of the book last given to DicDownloadTask; previewHandler uses it for the title and
     * passes it to DicInsertTask, and progressHandler compares its id with the tapped row.
     */
    private Dic mDic;
    Button buttonJoin;
    
    ImageButton mButtonSearch;
    AutoCompleteTextView mTextViewSearch;
    PullToRefreshListView mListViewDic;
    Button mButtonCateTot;
    Button mButtonCateEng;
    Button mButtonCateJap;
    Button mButtonCateChi;
    Button mButtonCateLan;
    Button mButtonCateCer;
    Button mButtonCateInc;
    Button mButtonCateSch;
    Button mButtonCateUni;
    Button mButtonCateEtc;
    ProgressBar mProgressbarLoading;
    /**
     * groupId sent with every list request: empty for the all and top buttons, otherwise the code
     * stored by the pressed category button. DicListTask reads this field when it runs instead of
     * taking it as a parameter.
     */
    String mCate = "";
    /**
     * "top" after the top button, empty after any category button; search and pull-to-refresh
     * resend it, so a search keeps the top filter until a category is chosen.
     */
    String mTop = "";
    
    /**
     * Built with the activity on the main thread, so the signal from DicListTask.onPostExecute
     * attaches mChatroomAdapter as it is at that moment and ends the pull-to-refresh state there.
     */
    private final Handler h = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mListViewDic.setAdapter(mChatroomAdapter);
            mListViewDic.onRefreshComplete();
            return false;
        }
    });
    
    /**
     * Both tasks start PENDING so the first reload or download can execute them directly; an
     * AsyncTask runs once, so later calls replace them only when FINISHED.
     */
    DicListTask mDicListTask = new DicListTask();
    DicDownloadTask mDicDownloadTask = new DicDownloadTask();
    /**
     * Fixed flag for the next DicInsertTask, written by the Yes handlers in download() before the
     * contents are fetched and read when the book row is inserted.
     */
    public String mFixed = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatroom_activity);
        
        mButtonCateTot = (Button) findViewById(R.id.button_cate_tot);
        mButtonCateEng = (Button) findViewById(R.id.button_cate_eng);
        mButtonCateJap = (Button) findViewById(R.id.button_cate_jap);
        mButtonCateChi = (Button) findViewById(R.id.button_cate_chi);
        mButtonCateLan = (Button) findViewById(R.id.button_cate_lan);
        mButtonCateCer = (Button) findViewById(R.id.button_cate_cer);
        mButtonCateInc = (Button) findViewById(R.id.button_cate_inc);
        mButtonCateSch = (Button) findViewById(R.id.button_cate_sch);
        mButtonCateUni = (Button) findViewById(R.id.button_cate_uni);
        mButtonCateEtc = (Button) findViewById(R.id.button_cate_etc);
        
        // The top button has no field of its own and is reached only through this list, which lets
        // every click handler clear the selection of all eleven buttons before marking the pressed
        // one.
        mButtonList.add((Button) findViewById(R.id.button_cate_top10));
        mButtonList.add(mButtonCateTot);
        mButtonList.add(mButtonCateEng);
        mButtonList.add(mButtonCateJap);
        mButtonList.add(mButtonCateChi);
        mButtonList.add(mButtonCateLan);
        mButtonList.add(mButtonCateCer);
        mButtonList.add(mButtonCateInc);
        mButtonList.add(mButtonCateSch);
        mButtonList.add(mButtonCateUni);
        mButtonList.add(mButtonCateEtc);
        
        // top
        findViewById(R.id.button_cate_top10).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Top clears the category, so the request carries an empty groupId together with
                // top=top.
                mCate = "";
                mTop = "top";
                // Category buttons call the one-argument reload instead, which sends no top
                // parameter at all.
                reload(mTextViewSearch.getText() + "", "top");
                for (Button button : mButtonList)
                    button.setSelected(false);
                v.setSelected(true);
            }
        });
        
        mButtonCateTot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCate = "";
                mTop = "";
                reload(mTextViewSearch.getText() + "");
                for (Button button : mButtonList)
                    button.setSelected(false);
                v.setSelected(true);
            }
        });
        mButtonCateEng.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each category button differs only in the groupId code it stores; mTop is cleared
                // so later searches and refreshes also omit top.
                mCate = "0";
                mTop = "";
                reload(mTextViewSearch.getText() + "");
                for (Button button : mButtonList)
                    button.setSelected(false);
                v.setSelected(true);
            }
        });
        mButtonCateJap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCate = "1";
                mTop = "";
                reload(mTextViewSearch.getText() + "");
                for (Button button : mButtonList)
                    button.setSelected(false);
                v.setSelected(true);
            }
        });
        mButtonCateChi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCate = "2";
                mTop = "";
                reload(mTextViewSearch.getText() + "");
                for (Button button : mButtonList)
                    button.setSelected(false);
                v.setSelected(true);
            }
        });
        mButtonCateLan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCate = "3";
                mTop = "";
                reload(mTextViewSearch.getText() + "");
                for (Button button : mButtonList)
                    button.setSelected(false);
                v.setSelected(true);
            }
        });
        mButtonCateCer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCate = "4";
                mTop = "";
                reload(mTextViewSearch.getText() + "");
                for (Button button : mButtonList)
                    button.setSelected(false);
                v.setSelected(true);
            }
        });
        mButtonCateInc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCate = "5";
                mTop = "";
                reload(mTextViewSearch.getText() + "");
                for (Button button : mButtonList)
                    button.setSelected(false);
                v.setSelected(true);
            }
        });
        mButtonCateSch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCate = "6";
                mTop = "";
                reload(mTextViewSearch.getText() + "");
                for (Button button : mButtonList)
                    button.setSelected(false);
                v.setSelected(true);
            }
        });
        mButtonCateUni.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCate = "7";
                mTop = "";
                reload(mTextViewSearch.getText() + "");
                for (Button button : mButtonList)
                    button.setSelected(false);
                v.setSelected(true);
            }
        });
        mButtonCateEtc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCate = "8";
                mTop = "";
                reload(mTextViewSearch.getText() + "");
                for (Button button : mButtonList)
                    button.setSelected(false);
                v.setSelected(true);
            }
        });
        
        mButtonSearch = (ImageButton) findViewById(R.id.imagebutton_search);
        mTextViewSearch = (AutoCompleteTextView) findViewById(R.id.auto_search);
        mListViewDic = (PullToRefreshListView) findViewById(R.id.listview_chatroom_list);
        mProgressbarLoading = (ProgressBar) findViewById(R.id.progress_relaod);
        
        // Pulling to refresh reuses the current keyword, category and top flag.
        mListViewDic.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload(mTextViewSearch.getText() + "", mTop);
            }
        });
        
        mButtonSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(mTextViewSearch.getText() + "", mTop);
            }
        });
        
        // The all button starts selected, matching the empty mCate and mTop of the first request.
        mButtonCateTot.setSelected(true);
        mListViewDic.setItemsCanFocus(true);
        mListViewDic.onRefreshComplete();
        
        mListViewDic.requestFocusFromTouch();
        mListViewDic.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        // First load, with an empty keyword, no category and no top filter.
        reload(mTextViewSearch.getText() + "");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground refetches the list with the current filters; on first
        // start this click is dropped because the task started in onCreate is already RUNNING.
        mButtonSearch.performClick();
    }
    
    /**
     * Sends an empty top value, so DicListTask leaves out the top parameter.
     */
    private void reload(String keyword) {
        reload(keyword, "");
    }
    
    /**
     * Reloads with an empty keyword and no top filter.
     */
    private void reload() {
        reload("");
    }
    
    /**
     * Encodes the keyword as UTF-8 form data, e.g. "red car" becomes "red+car", then runs a
     * DicListTask with {keyword, top}. A call made while the task is RUNNING matches neither
     * branch and is dropped, not queued.
     */
    private void reload(String keyword, String top) {
        try {
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        
        // After this execute the status is RUNNING, so the FINISHED branch below cannot start a
        // second task in the same call.
        if (mDicListTask.getStatus() == AsyncTask.Status.PENDING) {
            try {
                mDicListTask.execute(new String[] {keyword, top});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A finished task cannot execute again, so it is replaced with a new instance first.
        if (mDicListTask.getStatus() == AsyncTask.Status.FINISHED) {
            mDicListTask = new DicListTask();
            try {
                mDicListTask.execute(new String[] {keyword, top});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Field initializers run when the activity is constructed, so this list exists when onCreate
     * fills it even though it is declared here.
     */
    List<Button> mButtonList = new ArrayList<Button>();
    
    /**
     * Row adapter over the list from DicListTask; each row shows name, description and owner,
     * keeps its Dic as the view tag and starts download() when clicked.
     */
    private class ChatroomAdapter extends ArrayAdapter<Dic> {
        private List<Dic> items;
        /**
         * Row last tapped; progressHandler reads it to show the installed label while an insert
         * runs.
         */
        public View mSelectedView;
        
        public ChatroomAdapter(Context context, int textViewResourceId, List<Dic> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Without a list every position yields a null view.
            if (items == null) {
                v = null;
            } else {
                // Inflates a new row only when no recycled view is passed in.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.chatroom_view, null);
                }
                final Dic d = items.get(position);
                // The tag lets progressHandler learn which Dic the tapped row holds.
                v.setTag(d);
                if (null != d) {
                    TextView textviewDicName = (TextView) v.findViewById(R.id.textview_dic_name);
                    TextView textviewDicDesc = (TextView) v.findViewById(R.id.textview_dic_description);
                    TextView textviewOwner = (TextView) v.findViewById(R.id.textview_owner);
                    TextView textviewInstalled = (TextView) v.findViewById(R.id.textview_installed);
                    
                    // 다운로드 된 단어장은 체크 표시 하기
                    textviewInstalled.setVisibility(View.INVISIBLE);
                    // Marks the row installed when any entry in FriendActivity.mDicList has a
                    // server id whose string form equals this row's dicId; comparing strings lets
                    // ids of different number types match.
                    for (Dic dic : FriendActivity.mDicList) {
                        if (TextUtils.equals(String.valueOf(dic.getServerId()), String.valueOf(d.getDicId()))) {
                            textviewInstalled.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    
                    // The listener is set on every bind, so a recycled row downloads the Dic it
                    // now shows rather than the one it showed before.
                    v.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            download(d);
                            Log.e("DIC TEST", d.getDicId() + "");
                            mSelectedView = v;
                        }
                    });
                    
                    textviewDicName.setText(d.getDicName());
                    textviewDicDesc.setText(d.getDescription());
                    textviewOwner.setText(d.getOwner());
                    
                }
            }
            return v;
        }
    }
    
    /**
     * Counts local "dic" rows whose serverId equals the book's dicId to choose between a reinstall
     * prompt and a plain install prompt. Both Yes handlers read the stored fixed flag into mFixed
     * and start DicDownloadTask; only the reinstall path deletes the old row first. A Yes while a
     * download is RUNNING starts nothing.
     */
    private void download(final Dic dic) {
        SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
        Cursor cur = db.query("dic", new String[] {"count(*)"}, "serverId = ?", new String[] {dic.getDicId() + ""}, null, null, null);
        int result = 0;
        try {
            // An empty cursor or a read error keeps the count at 0, which takes the plain install
            // branch.
            if (cur.moveToNext()) {
                result = cur.getInt(0);
            }
        } catch (Exception e) {
        }
        cur.close();
        
        if (result > 0) {
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("이미 설치했습니다\n재설치 하시겠습니까?\n(기존 단어장을 덮어씁니다)").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // 기존 단어장의 Flag U != D 이면
                    Cursor cur = db.query("dic", new String[] {"fixed"}, "serverId = ?", new String[] {dic.getDicId() + ""}, null, null, null);
                    // A stored "U" is kept; any other value, null, or no row at all leaves mFixed
                    // as "D".
                    mFixed = "";
                    try {
                        if (cur.moveToNext()) {
                            mFixed = cur.getString(0);
                        }
                    } catch (Exception e) {
                        mFixed = "";
                    }
                    cur.close();
                    if (!TextUtils.equals("U", mFixed))
                        mFixed = "D";
                    
                    SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
                    // Removes the existing "dic" rows for this server id before fetching, so
                    // DicInsertTask later adds a new book row in their place.
                    db.delete("dic", "serverId = ?", new String[] {dic.getDicId() + ""});
                    
                    // Same reuse rule as reload: PENDING runs directly, FINISHED is replaced,
                    // RUNNING is ignored.
                    if (mDicDownloadTask.getStatus() == AsyncTask.Status.PENDING) {
                        try {
                            mDicDownloadTask.execute(dic);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mDicDownloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                        mDicDownloadTask = null;
                        mDicDownloadTask = new DicDownloadTask();
                        try {
                            mDicDownloadTask.execute(dic);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("설치하시겠습니까?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // 기존 단어장의 Flag U != D 이면
                    Cursor cur = db.query("dic", new String[] {"fixed"}, "serverId = ?", new String[] {dic.getDicId() + ""}, null, null, null);
                    // The count was 0 on this path, so normally no row is found and mFixed ends as
                    // "D".
                    mFixed = "";
                    try {
                        if (cur.moveToNext()) {
                            mFixed = cur.getString(0);
                        }
                    } catch (Exception e) {
                        mFixed = "";
                    }
                    cur.close();
                    if (!TextUtils.equals("U", mFixed))
                        mFixed = "D";
                    
                    // Same PENDING/FINISHED reuse rule as the reinstall path.
                    if (mDicDownloadTask.getStatus() == AsyncTask.Status.PENDING) {
                        try {
                            mDicDownloadTask.execute(dic);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mDicDownloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                        mDicDownloadTask = null;
                        mDicDownloadTask = new DicDownloadTask();
                        try {
                            mDicDownloadTask.execute(dic);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            
            alert.show();
        }
        
    }
    
    /**
     * Id 1 builds a list dialog from the download_method array whose row click only dismisses it;
     * id 2 returns the horizontal progress dialog used by DicInsertTask. Any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1: {
                CommonListDialog dialog = new CommonListDialog(this, getString(R.string.label_select_method), R.layout.custom_list_dialog, R.layout.custom_list_item, R.array.download_method, R.id.mylistview, -1);
                dialog.getAdapter().setOnRowClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.setPositiveText("");
                dialog.setBottomVisible(true);
                return dialog;
            }
            case 2: {
                // One ProgressDialog object is reused; after removeDialog(2) the activity calls
                // here again on the next showDialog(2), and the message is reset to empty.
                if (mProgressDialogDatabase == null) {
                    mProgressDialogDatabase = new ProgressDialog(this);
                }
                mProgressDialogDatabase.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialogDatabase.setMessage("");
                return mProgressDialogDatabase;
            }
            default:
                break;
        }
        return null;
    }
    
    private ProgressDialog mProgressDialogDatabase;
    
    /**
     * Fetches a book's word list for the preview, taking the Dic as its only argument; it gives
     * null when no "result" array can be read, and previewHandler then shows nothing.
     */
    public class DicDownloadTask extends AsyncTask<Object, Integer, List<DicContents>> {
        private String TAG;
        private boolean interrupted = false;
        
        @Override
        protected void onPreExecute() {
        }
        
        @Override
        protected void onCancelled() {
            interrupted = true;
            this.cancel(true);
            removeDialog(2);
        }
        
        @Override
        @SuppressWarnings("unchecked")
        protected List<DicContents> doInBackground(Object... m) {
            
            try {
                // Kept in the shared mDic because previewHandler receives only the word list and
                // needs to know which book it belongs to.
                mDic = ((Dic) m[0]).clone();
            } catch (CloneNotSupportedException e1) {
                e1.printStackTrace();
            }
            List<DicContents> dicContentsList = new ArrayList<DicContents>();
            JSONObject json = null;
            JSONArray jsonArray = null;
            
            try {
                // The address comes from a string resource with %dicId% replaced by the book's id.
                // A failed fetch leaves json null; the next step's exception is caught, jsonArray
                // stays null and the length check returns null.
                json = RemoteFileDownloadUtil.getJsonFromUrl(getString(R.string.string_repeat_openapi_getdiccontents_uri).replace("%dicId%", mDic.getDicId() + ""));
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                jsonArray = json.getJSONArray("result");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int size;
            try {
                size = jsonArray.length();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // An entry with a missing field is still added, holding whatever was set before the
            // failure.
            for (int i = 0; i < size; i++) {
                DicContents d = new DicContents();
                try {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                    d.setDicId(jsonObj.getInt("dicId"));
                    d.setWord(jsonObj.getString("word"));
                    d.setMean(jsonObj.getString("mean"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dicContentsList.add(d);
            }
            
            return dicContentsList;
        }
        
        @Override
        protected void onProgressUpdate(Integer... progress) {
            Message msg = progressHandler.obtainMessage(0, progress[0], progress[1]);
            progressHandler.sendMessage(msg);
        }
        
        @Override
        protected void onPostExecute(List<DicContents> dicContentsList) {
            // Hands the list to previewHandler on the main message loop; a null list skips the
            // preview.
            Message msg = Message.obtain(previewHandler, 0, 0, 0, dicContentsList);
            previewHandler.sendMessage(msg);
            
        }
    }
    
    /**
     * Params are {encoded keyword, top}; the return value is always null and the parsed books are
     * left in mDicList for onPostExecute.
     */
    public class DicListTask extends AsyncTask<String, Integer, Map<String, List<String>>> {
        @Override
        protected Map<String, List<String>> doInBackground(String... keyword) {
            JSONObject json = null;
            JSONArray jsonArray = null;
            try {
                Log.e("URL", getString(R.string.string_repeat_openapi_getdic_uri));
                // top is appended only when non-empty, e.g. keyword "abc", mCate "2" and top "top"
                // give the resource URI followed by ?keyword=abc&groupId=2&top=top.
                if (!TextUtils.isEmpty(keyword[1])) {
                    json = RemoteFileDownloadUtil.getJsonFromUrl(getString(R.string.string_repeat_openapi_getdic_uri) + "?keyword=" + keyword[0] + "&groupId=" + mCate + "&top=" + keyword[1]);
                } else {
                    json = RemoteFileDownloadUtil.getJsonFromUrl(getString(R.string.string_repeat_openapi_getdic_uri) + "?keyword=" + keyword[0] + "&groupId=" + mCate);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                jsonArray = json.getJSONArray("result");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any fetch or parse failure leaves size at 0, so the list shows empty instead of
            // failing.
            int size = 0;
            try {
                size = jsonArray.length();
            } catch (Exception e) {
            }
            mDicList = new ArrayList<Dic>();
            for (int i = 0; i < size; i++) {
                Dic d = new Dic();
                try {
                    JSONObject m = (JSONObject) jsonArray.get(i);
                    d.setDicName(m.getString("dicName"));
                    d.setDicId(m.getInt("dicId"));
                    d.setOwner(m.getString("owner"));
                    d.setCreateDate(m.getString("createDate"));
                    d.setDescription(m.getString("description"));
                    // serverId repeats dicId; DicInsertTask stores it in the local serverId
                    // column, which download() later queries.
                    d.setServerId(m.getInt("dicId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mDicList.add(d);
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Map<String, List<String>> result) {
            // A new adapter each run; h attaches it and ends the refresh state.
            mChatroomAdapter = new ChatroomAdapter(ChatRoomActivity.this, R.layout.chatroom_view, mDicList);
            h.sendEmptyMessage(0);
            super.onPostExecute(result);
        }
    }
    
    /**
     * Word of the content row being inserted, written on the background thread by DicInsertTask
     * and shown as the progress dialog message.
     */
    public String mProcessingWord = "";
    
    /**
     * arg1 is the number of rows done and arg2 the total, e.g. the third of 50 words sets max 50,
     * progress 3 and that word as the message. When the tapped row holds the same book as mDic,
     * its installed label is shown at once.
     */
    final Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mProgressDialogDatabase.setMax(msg.arg2);
            mProgressDialogDatabase.setProgress(msg.arg1);
            mProgressDialogDatabase.setMessage(mProcessingWord);
            View selected = mChatroomAdapter.mSelectedView;
            if (selected != null && selected.getTag() instanceof Dic && mDic != null
                    && TextUtils.equals(String.valueOf(((Dic) selected.getTag()).getDicId()), String.valueOf(mDic.getDicId()))) {
                TextView tv = (TextView) selected.findViewById(R.id.textview_installed);
                tv.setVisibility(View.VISIBLE);
            }
            return false;
        }
    });
    
    final Handler previewHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            final CharSequence[] color = new CharSequence[] {"Red", "Green", "Blue"};
            final List<DicContents> dicContentsList = (List<DicContents>) msg.obj;
            
            if (dicContentsList != null) {
                List<String> itemList = new ArrayList<String>();
                // Lists at most 30 entries as "word\nmean" while the title gives the full count,
                // e.g. 120 words show 30 rows and a total of 120.
                int n = 0;
                for (DicContents dc : dicContentsList) {
                    itemList.add(dc.getWord() + "\n" + dc.getMean());
                    if (++n >= 30) {
                        break;
                    }
                }
                
                AlertDialog.Builder builder = new AlertDialog.Builder(ChatRoomActivity.this);
                builder.setIcon(android.R.drawable.ic_menu_crop);
                builder.setTitle(mDic.getDicName() + "\n총단어수 : " + dicContentsList.size() + " 개");
                builder.setItems(itemList.toArray(new String[0]), null);
                builder.setNegativeButton("닫기", null);
                
                builder.setPositiveButton("다운로드", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty but non-null list still opens the preview; Download then only
                        // removes the progress dialog and shows the empty message.
                        if (dicContentsList != null && dicContentsList.size() > 0) {
                            // Passes mDic and the full word list, not just the rows shown.
                            new DicInsertTask().execute(mDic, dicContentsList);
                        } else {
                            removeDialog(2);
                            Toast.makeText(ChatRoomActivity.this, R.string.msg_empty_dic, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                
                try {
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            return false;
        }
    });
    
    /**
     * Args are {Dic, List<DicContents>}; progress dialog 2 is shown before the inserts and removed
     * when they finish or the task is cancelled.
     */
    public class DicInsertTask extends AsyncTask<Object, Integer, Map<String, List<String>>> {
        private String TAG;
        private boolean interrupted = false;
        
        @Override
        protected void onPreExecute() {
            try {
                showDialog(2);
                // Placeholder scale until the first progress update sets max to the word count.
                mProgressDialogDatabase.setMax(100);
                mProgressDialogDatabase.setProgress(0);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() + "");
            }
        }
        
        @Override
        protected void onCancelled() {
            interrupted = true;
            this.cancel(true);
            removeDialog(2);
        }
        
        @Override
        @SuppressWarnings("unchecked")
        protected Map<String, List<String>> doInBackground(Object... m) {
            SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
            
            Dic dic = null;
            try {
                dic = ((Dic) m[0]).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            List<DicContents> dicContentsList = (List<DicContents>) m[1];
            
            ContentValues cv = new ContentValues();
            cv.clear();
            cv.put("dic_name", dic.getDicName());
            cv.put("desc", dic.getDescription());
            cv.put("serverId", dic.getServerId());
            cv.put("fixed", mFixed);
            // The book row is inserted first with the current mFixed; the new local row id then
            // replaces dicId on this copy, so every content row links to it through dic_id.
            String insertedId = Long.toString(db.insert("dic", null, cv));
            dic.setDicId(Integer.parseInt(insertedId));
            int i = 0;
            for (DicContents dc : dicContentsList) {
                
                cv.clear();
                cv.put("dic_id", dic.getDicId() + "");
                cv.put("eng", dc.getWord());
                cv.put("han", dc.getMean() + "");
                // Set before the insert so the progress message names the word just written.
                mProcessingWord = dc.getWord();
                db.insert("dic_contents", null, cv);
                // i counts rows inserted so far, so with 50 words the last update reports 50 of
                // 50.
                publishProgress(new Integer[] {++i, dicContentsList.size()});
            }
            
            return null;
        }
        
        @Override
        protected void onProgressUpdate(Integer... progress) {
            Message msg = progressHandler.obtainMessage(0, progress[0], progress[1]);
            progressHandler.sendMessage(msg);
        }
        
        @Override
        protected void onPostExecute(Map<String, List<String>> map) {
            // Closes the progress dialog once every row is written; the list itself is not
            // reloaded here.
            removeDialog(2);
        }
    }
    
}
