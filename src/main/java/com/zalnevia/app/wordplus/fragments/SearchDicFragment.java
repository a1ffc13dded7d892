/*
 * Shows dictionary results for one query and one dictionary type inside a WebView, and keeps the
 * parsed meanings in the host SearchDicActivity. onViewCreated registers with the activity as an
 * observer and configures the WebView, then calls search. search shows the progress bar and starts
 * a worker thread that fetches a sub page into the shared data field, then posts message 0 to
 * dicLoadHandler. That handler loads data into the WebView and starts DicLoadTask, which reads
 * meanings, examples and pronunciations from SQLite and calls a remote parser only when no meaning
 * is stored. The result goes into the activity's wordDataArrayDatas slot for dicType; new remote
 * results for types 0 and 1 are written back by DicInsertTask, which also fetches a voice file.
 * The activity sends back, close and open-in-browser commands through update(), which posts them
 * to the callback handler.
 */
package com.zalnevia.app.wordplus.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.dicparser.WebsiteHtmlParser;
import com.evvovex.lib.dicparser.WordData;
import com.evvovex.lib.utils.AlertDialogUtils;
import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.NetworkUtils;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;
import com.evvovex.lib.wikitionary.VoiceFileParser;
import com.zalnevia.app.wordplus.activity.DicResultAdapter;
import com.zalnevia.app.wordplus.activity.Observer;
import com.zalnevia.app.wordplus.activity.SearchDicActivity;
import com.zalnevia.app.wordplus.activity.SearchLocalDicActivity;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.zalnevia.app.wordplus.db.DbUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.MasonTagTypes;
import net.htmlparser.jericho.MicrosoftConditionalCommentTagTypes;
import net.htmlparser.jericho.PHPTagTypes;
import net.htmlparser.jericho.Source;

import org.apache.commons.lang.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.Toast;
import org.json.JSONException;

/**
 * Fragment that shows the dictionary result page for a query.
 */
public class SearchDicFragment extends Fragment  implements Observer, View.OnTouchListener,  Handler.Callback {
    static final String TAG = SearchDicFragment.class.getName();
    
    private WebView mWebviewDic;
    
    /**
     * Holds the query after percent-decoding. search encodes it again before fetching, and
     * DicLoadTask and DicInsertTask use this decoded form as the database key.
     */
    public String mQuery;
    /**
     * Index into the activity's wordDataArrayDatas. It is stored as mean_type in dic_mean and
     * picks the remote parser in DicLoadTask: 0, 1 or 2.
     */
    public int dicType;

    private TextView.OnEditorActionListener onSearch = new TextView.OnEditorActionListener() {
        
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // A null event means an IME action such as Done, and ACTION_UP means the Enter key was
            // released. The key-down half of Enter is skipped so one press submits only once; the
            // listener returns true in every case, consuming the event.
            if(event == null || event.getAction() == KeyEvent.ACTION_UP) {
                onQueryTextSubmit(v.getText().toString());
                InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return true;
        }
    };

    /**
     * Writes the arguments under the keys "query" and "dictype", which onCreate reads back;
     * dicEnKo becomes dicType.
     */
    public static SearchDicFragment newInstance(String query, int dicEnKo) {
        SearchDicFragment f = new SearchDicFragment();
        Bundle b = new Bundle();
        b.putCharSequence("query", query);
        b.putInt("dictype", dicEnKo);
        f.setArguments(b);
        return f;

    }
    
    public SearchDicFragment() {
    }
    
    private void initViews() {
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.e(TAG, "onConfigurationChanged" + dicType + mQuery);
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);;
        
        Bundle args = getArguments();
        if (args != null) {
            // Appending "" turns a missing query argument into the text "null" rather than a null
            // reference. Uri.decode then undoes percent encoding, so "ice%20cream" becomes "ice
            // cream".
            mQuery = args.getString("query") + "";
            mQuery = Uri.decode(mQuery);
            dicType = args.getInt("dictype");
        }
        
        // Needs the fragment to be attached to an activity with a support action bar, because the
        // decoded query is shown as the title.
        getSupportActivity().getSupportActionBar().setTitle(mQuery);
        setHasOptionsMenu(true);
        
        Logger.e(TAG, "onCreate()" + dicType + mQuery);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e(TAG, "onCreateView()" + dicType + mQuery);
        View v = inflater.inflate(R.layout.dic_result_activity, container, false);
        return v;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHasOptionsMenu(false);
        Logger.e(TAG, "onDestroyView()" + dicType + mQuery);
        ((SearchDicActivity)getActivity()).removeObserver(this);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        return super.onOptionsItemSelected(item);
    }
    
    public boolean onQueryTextSubmit(String query) {
        // The saved switch picks the target: 0 opens SearchDicActivity, 1 opens
        // SearchLocalDicActivity, and any other value starts nothing. Both get the raw query under
        // "query", and the method always returns false.
        int checkedId = PrefKeyConsts.getSwithForDicSearch(getActivity());
        if(checkedId==0) {
            Intent i = new Intent(getActivity(), SearchDicActivity.class);
            i.putExtra("query", query);
            startActivity(i);
        }
        else if(checkedId==1) {
            Intent i = new Intent(getActivity(), SearchLocalDicActivity.class);
            i.putExtra("query", query);
            startActivity(i);
        }
        return false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Logger.e(TAG, "onResume()" + dicType + mQuery);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.e(TAG, "onSaveInstanceState" + dicType + mQuery);
    }
    
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        Logger.e(TAG, "onViewCreated()" + dicType + mQuery);
        ((SearchDicActivity)getSupportActivity()).registerObserver(this);
        
        mWebviewDic = (WebView) view.findViewById(R.id.webview_dic);
        mWebviewDic.getSettings().setJavaScriptEnabled(true);
        mWebviewDic.getSettings().setPluginsEnabled(true);
        mWebviewDic.setWebViewClient(new WebViewClientCallback());
        mWebviewDic.setWebChromeClient(new WebChromeClientCallback());
        
        // Both branches call search, so the page and DicLoadTask always run again. When the
        // activity already cached a WordData for this dicType, it is rendered at once, and the
        // running DicLoadTask later overwrites that slot.
        if((((SearchDicActivity)getActivity()).wordDataArrayDatas[dicType] == null)) {
            search(mQuery);
        }
        else {
            search(mQuery);
            setupWordsView(((SearchDicActivity)getActivity()).wordDataArrayDatas[dicType]);
        }
        
    }
    

    protected void search(String query) {
        // A null or empty query does nothing: no progress bar, no page and no DicLoadTask.
        if(!TextUtils.isEmpty(query)) {
            try {
                // Shows the bar only when it is not already visible. Failures from the cast or
                // from a detached activity are printed and ignored, so the search still runs.
                if(!((SearchDicActivity)getActivity()).isShowProgressBar()) ((SearchDicActivity)getActivity()).showProgressBar();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            Logger.e(TAG, "search()");
            // Percent-encodes before fetching, so "ice cream" is passed to gotoPage as
            // "ice%20cream".
            gotoPage(Uri.encode(query));
        }
    }
    
    /**
     * 사전 서브 페이지를 불러오는 함수
     */
    private void gotoPage(final String query) {
        // The network fetch runs on a plain thread because getSubPage blocks. The WebView must
        // only be used on the main thread, so the result is handed back through dicLoadHandler.
        mWebviewDic.setVisibility(View.VISIBLE);
        WebSettings webSettings = mWebviewDic.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebviewDic.getSettings().setDefaultTextEncodingName("utf-8");
        ((SearchDicActivity)getActivity()).isShowProgressBar();
        
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    String html = WebsiteHtmlParser.getSubPage(query);
                    // If the page is empty or the fetch throws, data keeps its earlier value,
                    // which at first is "Network Error", and that text is what the WebView shows.
                    if(!StringUtils.isEmpty(html)) {
                        String css="<style>body,h1,h2,h3,h4,h5,th,td,ul,ol,li,dl,dd,dt,label,div,span,fieldset,img,p,blockquote,form,input,select,textarea,iframe{font-family: Verdana, Geneva, Arial, Helvetica, sans-serif;font-size:1em;color:#444;line-height:150%;margin:0;padding:0;</style>";
                        // the whole page, wrapping markup and sub page html, is percent-encoded
                        data = Uri.encode("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" + css + "</head><body>"
                            + html + "</body></html>");
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                // Sent after success and after failure alike, so DicLoadTask always starts even
                // when the web page could not be fetched.
                dicLoadHandler.sendEmptyMessage(0);
            }
        }).start();
    }
    
    /**
     * Shared between the worker thread, which writes it, and dicLoadHandler, which reads it.
     * DicLoadTask case 0 also passes it on, but htmlToMap does not read it.
     */
    String data = "Network Error";
    /**
     * Created while the fragment is constructed, so its messages are handled on that thread's
     * looper, where the WebView is also used. DicLoadTask is started here, so it begins only after
     * gotoPage's fetch has finished.
     */
    Handler dicLoadHandler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            try {
                mWebviewDic.loadData(data, "text/html; charset=UTF-8",
                    "UTF-8");
                
                try {
                    // A second check keeps the bar visible for DicLoadTask even if WebView
                    // progress already hid it.
                    if(!((SearchDicActivity)getActivity()).isShowProgressBar()) ((SearchDicActivity)getActivity()).showProgressBar();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                new DicLoadTask().execute(mQuery);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
    /**
     * 사전 페이지를 불러오는 함수
     */
    private void gotoUrl(String query) {
        // The dictionary URL template comes from preferences, with a default when none is saved.
        // Only the first literal "#q#" in it is replaced: with the default template, query "apple"
        // gives "...&query=apple#ct". The URL is opened in an external viewer through ACTION_VIEW.
        String u = PrefKeyConsts.getDictionary(getActivity(), "http://m.endic.naver.com/search.nhn?searchOption=all"
            + "&query=#q##ct");
        
        u = u.replace("#q#", query);
        
        Uri uri = Uri.parse(u);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    
    private class WebViewClientCallback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps link navigation inside this WebView, which builds the history
            // that onKeyDown and callback walk with goBack.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }
    
    
    
    private class WebChromeClientCallback extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                // Progress 100 hides the bar; any lower value shows it if it is hidden.
                // Exceptions, such as getActivity returning null after the fragment detaches, are
                // printed and ignored.
                if(newProgress==100) ((SearchDicActivity)getActivity()).hideProgressBar();
                else {
                    if(!((SearchDicActivity)getActivity()).isShowProgressBar()) ((SearchDicActivity)getActivity()).showProgressBar();
                }
                
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delivers messages to this fragment's own handleMessage.
     */
    private final Handler handler = new Handler(this);
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.webview_dic) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press on the WebView schedules CLICK_ON_WEBVIEW 500 ms later; a CLICK_ON_URL
                // message arriving first removes it. Returning false lets the WebView still
                // receive the touch.
                handler.sendEmptyMessageDelayed(CLICK_ON_WEBVIEW, 500);
            }
        }
        return false;
    }
    
    private static final int CLICK_ON_WEBVIEW = 1;
    private static final int CLICK_ON_URL = 2;

    /**
     * CLICK_ON_URL removes any pending CLICK_ON_WEBVIEW, so a tap on a link shows no toast.
     * CLICK_ON_WEBVIEW shows the toast, and any other code returns false.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == CLICK_ON_URL) {
            handler.removeMessages(CLICK_ON_WEBVIEW);
            
            return true;
        } else if (msg.what == CLICK_ON_WEBVIEW) {
            Toast.makeText(getActivity(), "WebView clicked", Toast.LENGTH_SHORT).show();
            
            return true;
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        // Back walks the WebView history and consumes the key. Back with no history returns false
        // so the caller can handle it. Every other key returns true.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebviewDic.canGoBack())  
        {  
            mWebviewDic.goBack();  
            return true;  
        }  
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !mWebviewDic.canGoBack())  
        {  
            
            return false;  
        }  
        return true;  
    }
    
    /**
     * Runs commands sent through update(). 0 opens the external dictionary page, but only after
     * setupWordsView has created the adapter. 1 steps back in WebView history if possible. 2 steps
     * back, or finishes the activity when there is no history. Other codes are ignored.
     */
    Handler callback = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            if(dicResultAdapter!=null && msg.what==0) {
                gotoUrl(mQuery);
            }
            else if(msg.what==1) {
                
                if (mWebviewDic.canGoBack()) {
                    mWebviewDic.goBack();  
                }
            }
            else if(msg.what==2) {
                if (mWebviewDic.canGoBack()) {
                    mWebviewDic.goBack();  
                }
                else {
                    try {
                        getActivity().finish();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            
            return false;
        }
    });

    @Override
    public void update(float interest) {
        // The float is cut to an int, so 2.7 becomes command 2. Posting instead of acting directly
        // keeps the WebView calls on the handler's thread, whatever thread the caller is on.
        callback.sendEmptyMessage((int) interest);
    }

    /**
     * Null until setupWordsView runs, so it also marks whether results have been shown, which
     * gates command 0 in callback.
     */
    private DicResultAdapter dicResultAdapter=null;

    public class DicLoadTask extends AsyncTask<String, Integer, WordData> {
        private String TAG;
        
        /**
         * Set only when the local tables had no meaning and the remote parser returned at least
         * one; onPostExecute writes back only in that case.
         */
        boolean mustSave = false;
        boolean online = false;
        @Override
        protected void onPreExecute() {
            // Only warns: the task goes on and still reads the local tables.
            if(!NetworkUtils.isNetworkAvailable(getActivity())){
                AlertDialogUtils.showAlertDialog(getActivity(), "Network is disconnected", false);
            }
        }
        
        protected WordData doInBackground(String... q) {
            publishProgress(0);
            String query = q[0];
            WordData wordData = new WordData();
            
            try {
                SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
                Cursor c = null;
                
                try {
                    // The LEFT JOIN yields one row per example, or a single row with a null
                    // example when a meaning has none. The loop groups rows by meaning text: rows
                    // (1,"run",ex1), (1,"run",ex2), (2,"flee",null) give meanList [run, flee] and
                    // exampleList [[ex1, ex2], []]. Blank examples are skipped, and two meaning
                    // rows with equal text merge into one entry. mean_type is bound as text, for
                    // example "1".
                    c =  db.rawQuery(" SELECT dic_mean._id, mean, example FROM dic_mean "
                        + " LEFT JOIN dic_example ON dic_mean._id = dic_example.mean_id"
                        + " WHERE dic_mean.eng=? AND mean_type=?",
                        new String[] {query, dicType+""});
                    while(c.moveToNext()) {
                        if(!wordData.meanList.contains(c.getString(1))) {
                            wordData.meanList.add(c.getString(1));
                            wordData.exampleList.add(new ArrayList<String>(){});
                            if(!StringUtils.isBlank(c.getString(2))) wordData.exampleList.get(wordData.exampleList.size()-1).add(c.getString(2));
                        }
                        else {
                            if(!StringUtils.isBlank(c.getString(2))) wordData.exampleList.get(wordData.exampleList.size()-1).add(c.getString(2));
                        }
                    }
                    
                    c.close();
                }
                catch(Exception e) {e.printStackTrace();}
                
                try {
                    // Pronunciations are read for the word whatever the dicType. A null column
                    // becomes "null" through the + "", and the literal "none" is shown as "-".
                    // phoneticList and starList stay parallel, one entry each per row.
                    c =  db.rawQuery(" SELECT pronun, star FROM dic_pronun "
                        + " WHERE dic_pronun.eng=? ",
                        new String[] {query});
                    while(c.moveToNext()) {
                        String pronun = c.getString(0)+"";
                        wordData.phoneticList.add(StringUtils.replace(pronun, "none", "-"));
                        wordData.starList.add(c.getInt(1));
                    }
                    
                    c.close();
                }
                catch(Exception e) {e.printStackTrace();}
                
                // The remote fallback replaces wordData entirely, so pronunciations just read from
                // dic_pronun are dropped in that case. A dicType other than 0, 1 or 2 keeps the
                // local, meaning-less data and never sets mustSave.
                if(wordData.meanList.size()<=0) {
                    switch (dicType) {
                    case 0: 
                        wordData = htmlToMap(query, data);
                    break;
                    case 1: wordData = RemoteFileDownloadUtil.htmlToMapEE(query);
                    break;
                    case 2: wordData = RemoteFileDownloadUtil.htmlToMapExample(query);
                    break;
                    }
                    
                    if(wordData.meanList.size()>0) mustSave=true;
                }
                
            }
            catch(Exception e) {
                e.printStackTrace();
                Logger.e(TAG, e.getMessage()+"");
            }
            
            return wordData;
        }
        
        /**
         * Trims the query and delegates to the remote parser. The data argument is not read, and
         * the WordData made first is overwritten.
         */
        public WordData htmlToMap(String query, String data) throws IOException, JSONException {
            String s = StringUtils.trim(query);
            WordData wordData = new WordData();

            wordData = com.evvovex.lib.utils.RemoteFileDownloadUtil.htmlToMap(s);
            
            return wordData;
        }
        
        public WordData extractTextMeanKO3(String data) throws Exception {
            // Jericho's tag type registration is global to the library, so these calls affect any
            // later Source parsing in the process.
            MicrosoftConditionalCommentTagTypes.register();
            PHPTagTypes.register();
            PHPTagTypes.PHP_SHORT.deregister(); // prevent replacing attempts of each line starting with <? (like in
                                                // XML declarations) by unsupported short php tag processing
            MasonTagTypes.register();
            WordData wordData = new WordData();
            if(data!=null) {
                Source source = new Source(data);
                List<Element> dicBodyElements;
                
                // Only elements with class "more" are read, from last to first, and of those only
                // ones whose id is "exp_exp" are parsed. A page without such elements returns an
                // empty WordData.
                dicBodyElements = source.getAllElementsByClass("more");
                if(dicBodyElements==null || dicBodyElements.size()==0) return wordData;
                String imean = "";
                
                for(int k=dicBodyElements.size()-1 ; k>=0 ; k--) {
                    Element dicBodyElement = dicBodyElements.get(k);

                    boolean equals = TextUtils.equals("exp_exp", dicBodyElement.getAttributeValue("id"));
                    try {
                        if(equals) {
                            // Splits the element's markup at "<br>", strips tags through
                            // Html.fromHtml and removes newlines. Empty pieces are removed through
                            // the iterator. i counts only kept pieces, so means.set(i) writes into
                            // the compacted list at the right slot.
                            List<String> means = new LinkedList<String>(Arrays.asList(dicBodyElement.toString().split("<br>")));
                            String value;
                            int i = 0;
                            for (Iterator<String> it = means.iterator(); it.hasNext(); ) {
                                value = it.next();
                                value = Html.fromHtml(value).toString().replace("\n", "");
                                means.set(i, value);
                                
                                if(TextUtils.isEmpty(value)){
                                    it.remove();
                                }
                                else {
                                    // The first piece starting with "1" builds imean as "*" +
                                    // present + " / " + the piece. present is the previous kept
                                    // piece when that one starts with "━", and otherwise the first
                                    // piece.
                                    if(value.startsWith("1") && TextUtils.isEmpty(imean)) {
                                        String present = "";
                                        if(means.get(i-1).startsWith("━")) present = means.get(i-1);
                                        else present = means.get(0).replace("", "");
                                        imean = "*"+present + " / "+value;
                                    }
                                    
                                    i++;
                                }
                            }
                            // When the second piece is not an example line starting with "▶", the
                            // first piece gets ";" plus imean appended.
                            if(means.size()>=2 && !means.get(1).startsWith("▶")) {
                                means.set(0, means.get(0) + ";" + imean);
                            }
                            
                            for (String mean : means) {
                                // The split has more than one part only when the text starts with
                                // "▶", "|" or a digit and has more after it, so other lines are
                                // dropped. A "▶" line is added to the latest meaning's examples
                                // with every "▶" removed. Any other kept line becomes a new
                                // meaning with only its first character removed, so "12 x" becomes
                                // "2 x", and it gets an empty example list.
                                if(mean.split("^[▶|0-9]").length>1) {
                                    if(mean.startsWith("▶")) {
                                        wordData.exampleList.get(wordData.exampleList.size()-1).add(mean.replace("▶", ""));
                                    }
                                    else {
                                        wordData.meanList.add(mean.replaceAll("^[▶|0-9]", ""));
                                        wordData.exampleList.add(new ArrayList<String>());
                                    }
                                }
                            }
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            
            return wordData;
        }
        
        protected void onProgressUpdate(Integer... progress) {
            
        }

        @Override
        protected void onCancelled() {
            cancel(true);
        }
        
        protected void onPostExecute(WordData wordData) {
            try {
                ((SearchDicActivity)getActivity()).wordDataArrayDatas[dicType] = wordData;
                
                // A null result returns from the whole method, so neither the save nor hiding the
                // progress bar happens.
                if(wordData==null) return;
                setupWordsView(((SearchDicActivity)getActivity()).wordDataArrayDatas[dicType]);
                
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
            // Only remote results for types 0 and 1 are written back; type 2 results are shown but
            // not stored. 1 is passed as currentDicId.
            if(mustSave) {
                if(dicType!=2)
                new DicInsertTask(dicType, 1, mQuery).execute(wordData);
            }
            
            
            try {
                if(((SearchDicActivity)getActivity()).isShowProgressBar()) ((SearchDicActivity)getActivity()).hideProgressBar();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Writes one WordData into dic_pronun, dic_mean and dic_example, and for type 0 also into the
     * word list through DbUtils, then fetches a voice file. It copies type, id and query when
     * built, but the voice file download below uses the fragment's mQuery.
     */
    public class DicInsertTask extends AsyncTask<WordData, Integer, WordData> {
        private int dicType;
        private int currentDicId;
        private String query;
        public DicInsertTask(int type, int currentDicId, String query) {
            this.dicType = type;
            this.currentDicId = currentDicId;
            this.query = query;
        }
        @Override
        protected void onPreExecute() {
            
        }

        protected WordData doInBackground(WordData... wordData) {
            WordData wd = wordData[0];
            if(wd != null) {
                SQLiteDatabase db = DbProvider.getOpenHelper().getWritableDatabase();
                // One transaction wraps every insert. Each insert catches its own exception, so
                // one bad row does not undo the rest, and setTransactionSuccessful is still
                // reached.
                db.beginTransaction();
                
                ContentValues cv= new ContentValues();
                // meanList.get(0) needs at least one meaning; the caller starts this task only
                // when mustSave is set, which guarantees that.
                if(dicType==0 && !TextUtils.isEmpty(wd.meanList.get(0))) {
                    // If the word is absent from the word list it is added with its first meaning.
                    // If it is present with an empty meaning, it is deleted and added again with
                    // that meaning.
                    if(DbUtils.isEmptyWord(query)) {
                        DbUtils.addWord(currentDicId, query, wd.meanList.get(0));
                        cv.clear();
                    }
                    if(DbUtils.isEmptyMeaningWord(query)) {
                        DbUtils.delWord(currentDicId, query);
                        DbUtils.addWord(currentDicId, query, wd.meanList.get(0));
                        cv.clear();
                    }
                }
                cv.clear();
                
                try {
                    cv.put("eng", query);
                    // Only the first pronunciation is stored, and the star value is not. An empty
                    // phoneticList throws here and is caught, so no pronunciation row is written.
                    cv.put("pronun", wd.phoneticList.get(0));
                    db.insert("dic_pronun", null, cv);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                // n pairs each meaning with its example list at the same index, because meanList
                // and exampleList are parallel. Each example row points to its meaning through the
                // id returned by that meaning's insert.
                int n =0;
                for (String mean : wd.meanList) {
                    cv.clear();
                    try {
                        cv.put("eng", query);
                        cv.put("mean", mean);
                        cv.put("mean_type", dicType);
                        int meanId = (int) db.insert("dic_mean", null, cv);
                        
                        for(String example : wd.exampleList.get(n)){
                            cv.clear();
                            try {
                                cv.put("mean_id", meanId);
                                cv.put("eng", query);
                                cv.put("example", example);
                                long insnum = db.insert("dic_example", null, cv);
                                Logger.e(TAG, insnum+"");
                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    n++;
                }
                
                db.setTransactionSuccessful();
                db.endTransaction();
        
                // The query is joined into a file path, so the download is skipped when the
                // resolved file would fall outside SOUND_PATH.
                if(!isInSoundPath(mQuery)) {
                    return null;
                }
                // For non-Korean text the mp3 source is tried first, and Wiktionary is used,
                // writing SOUND_PATH + query + ".data", only when that returns false. Korean text
                // uses a separate downloader. The task always returns null.
                if(!VoiceFileParser.isKoreanLiteral(query)) {
                    try {
                        boolean isPronunOk = RemoteFileDownloadUtil.getFileFromMp3(mQuery, mQuery, false);
                        if(isPronunOk == false)  VoiceFileParser.downloadFileFromWiktionary(mQuery, RemoteFileDownloadUtil.SOUND_PATH+mQuery+".data", false);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    RemoteFileDownloadUtil.downloadVoiceFileFromInternetWithLangChaek(mQuery, mQuery, false);
                }
            }
            return null;
        }
        protected void onProgressUpdate(Integer... progress) {
            
        }

        @Override
        protected void onCancelled() {
            cancel(true);
        }

        protected void onPostExecute(WordData wordData) {
        }

    }
    
    /**
     * Both paths are made canonical so "." and ".." are resolved before they are compared.
     * Example: if SOUND_PATH is "/s/snd/", "cat" gives "/s/snd/cat.data", which starts with
     * "/s/snd/", so true; "../cat" gives "/s/cat.data", so false. A null base, when the directory
     * is the file system root, allows everything, and an IOException rejects.
     */
    private static boolean isInSoundPath(String name) {
        try {
            File base = new File(RemoteFileDownloadUtil.SOUND_PATH + "a.data").getCanonicalFile().getParentFile();
            File target = new File(RemoteFileDownloadUtil.SOUND_PATH + name + ".data").getCanonicalFile();
            if (base == null) {
                return true;
            }
            String basePath = base.getPath();
            // The trailing separator stops "/s/snd" from matching a sibling such as
            // "/s/sndx/cat.data".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getPath().startsWith(basePath);
        }
        catch (IOException e) {
            return false;
        }
    }
    
    private void setupWordsView(WordData wordData) {
        // Builds the adapter that marks results as shown for callback; -1 and the two setters make
        // it read-only.
        dicResultAdapter = new DicResultAdapter(getActivity(), wordData.meanList, wordData.exampleList, -1);
        dicResultAdapter.setCheckable(false);
        dicResultAdapter.setEditorble(false);
        wordData.meanList.size();

        String pronun = "";
        try {
            // Joins pronunciations with a trailing space each, so ["a", "b"] gives "a b ". When
            // the list is empty, the subtitle falls back to DbUtils.getPronun(mQuery), and it is
            // left unchanged if that is empty too.
            for(Object p : wordData.phoneticList) {
                pronun = pronun + p + " ";
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            pronun = "";
        }
        
        if(!TextUtils.isEmpty(pronun)){
            getSupportActivity().getSupportActionBar().setSubtitle(pronun);
        }
        else {
            try {
                pronun =  DbUtils.getPronun(mQuery);
                if(!TextUtils.isEmpty(pronun)){
                    getSupportActivity().getSupportActionBar().setSubtitle(pronun);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        
    }
}
