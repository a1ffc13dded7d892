/*
 * Lists the local word books from the dic table in a pull-to-refresh list and lets the user share
 * or unshare each one with a remote service. reload reads the rows on the main thread and rebuilds
 * FriendAdapter, keeping the previous selection; it runs on create, on resume and on pull. Tapping
 * an allowed row stores the book in the adapter's selection fields and opens dialog 3. Choosing
 * option "0" there opens the category dialog 1; both the share and the unshare path then start a
 * worker thread that posts the book, updates its local row, posts its words, and reports back
 * through uploadHander.
 */
package com.evvovex.android.app.smartvoca_labs.module.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;
import com.zalnevia.app.wordplus.vo.Dic;
import com.zalnevia.app.wordplus.db.DbProvider;
import com.markupartist.android.widget.PullToRefreshListView;
import com.markupartist.android.widget.PullToRefreshListView.OnRefreshListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendActivity extends Activity {
	
	/**
	 * These static lists are replaced with new lists rather than cleared. mDicList is the list the
	 * adapter renders; mDicSharedList is filled only by DicListTask.
	 */
	public static List<Dic> mDicSharedList;
	public static List<Dic> mDicList;

	FriendAdapter mFriendAdapter;
	PullToRefreshListView mListViewFriend;
	ProgressBar mProgressSharing;	
	View mLayoutDesc;
	TextView mTextViewDesc;
	Button mButtonInstall;
	Button mGameStart;
	
    /**
     * The authority and paths build content URIs; the upload threads append a local book id to the
     * contents path to read that book's words.
     */
    final String AUTHORITY = "com.evvovex.android.app.smartvoca_labs";
	final String DIC_PATH = "dic";
    final String DIC_CONTENTS_PATH = "dicContents";
    Uri DIC_URI = Uri.parse("content://" + AUTHORITY + "/" + DIC_PATH);
    Uri DIC_CONTENTS_URI = Uri.parse("content://" + AUTHORITY + "/" + DIC_CONTENTS_PATH);
    
	/**
	 * Runs on the main thread after DicListTask posts message 0. It rebuilds the adapter from
	 * mDicList and finishes the pull animation. Unlike reload, it does not copy the old adapter's
	 * selection fields, so a selection made before this message is dropped.
	 */
	private final Handler mHandler = new Handler(new Callback() {
		
		public boolean handleMessage(Message msg) {

			mFriendAdapter = new FriendAdapter(FriendActivity.this,
					R.layout.friend_view, mDicList);

			mListViewFriend.setAdapter(mFriendAdapter);
			
			mLayoutDesc.setVisibility(View.GONE);
			
			mListViewFriend.setAdapter(mFriendAdapter);
			mListViewFriend.setItemsCanFocus(true);
			mListViewFriend.onRefreshComplete();
			mListViewFriend.requestFocusFromTouch();
			
			return false;
		}
	});
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_activity);

		mListViewFriend = (PullToRefreshListView) findViewById(R.id.listview_friend_list);

		mProgressSharing = (ProgressBar)findViewById(R.id.progress_share);
		
		// A pull gesture calls reload synchronously; reload ends with onRefreshComplete, which
		// resets the header.
		mListViewFriend.setOnRefreshListener(new OnRefreshListener() {

			public void onRefresh() {
				
				reload();
				
			}
		});
		
		mLayoutDesc = (View)findViewById(R.id.layout_desc);
		mTextViewDesc = (TextView)findViewById(R.id.desc);
		
		mButtonInstall = (Button)findViewById(R.id.button_install);
		
		// Opens the store details page through a market: URI. If no app handles that scheme,
		// startActivity throws ActivityNotFoundException.
		mButtonInstall.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.evvovex.android.app.smartvoca");
				Intent it = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(it);
			}
		});
		// onResume follows onCreate in the lifecycle, so the list is queried twice on first start.
		reload();
	}
    
    /**
     * Queries every book ordered by name and maps each row to a Dic whose owner is always
     * LoginActivity.user. Any exception, such as the open helper or table being unavailable, shows
     * the description layout and install button and leaves both lists empty. In either case a
     * fresh adapter is set, so the list never keeps stale rows.
     */
    private void reload(){
    	
    	SQLiteDatabase database=null;
    	Cursor c = null;
    	
		try {
			
			mLayoutDesc.setVisibility(View.GONE);
			database = DbProvider.getOpenHelper().getWritableDatabase();
			
			// The getInt and getString indexes below depend on this column order: 0 _id, 1
			// dic_name, 2 desc, 3 fixed, 4 serverId.
			c = database.rawQuery("SELECT _id, dic_name, desc, fixed, serverId FROM dic ORDER BY dic_name ASC", null);
			
			mDicList = new ArrayList<Dic>();
			mDicSharedList = new ArrayList<Dic>();
			
			while (c.moveToNext()) {
				
				Dic dic = new Dic();
				dic.setDicId(c.getInt(0));
				dic.setDicName(c.getString(1));
				dic.setDescription(c.getString(2));
				// getView reads fixed as follows: "U" together with a serverId above 0 marks a
				// shared book, and "D" marks a downloaded book.
				dic.setFixed(c.getString(3));
				dic.setOwner(LoginActivity.user);
				dic.setServerId(c.getInt(4));
				Log.e("test",c.getString(1)+"// "+c.getInt(4));
				mDicList.add(dic);
			}
			if(c!=null){
				c.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// The error layout set here stays shown until a later reload opens the database.
			mLayoutDesc.setVisibility(View.VISIBLE);
			mTextViewDesc.setText("단어장 플레이어(Repeat)가 설치되어있지 않습니다. 설치후 최초 1회 실행해야합니다");
			mButtonInstall.setVisibility(View.VISIBLE);
			if(c!=null){
				c.close();
			}
			mDicList = new ArrayList<Dic>();
			mDicSharedList = new ArrayList<Dic>();
			
		}

		// A new adapter is built each time, but the selection is copied over so the dialogs, which
		// read mFriendAdapter at click time, still find the chosen book. mSelectedView keeps
		// pointing at the row view from the old adapter.
		FriendAdapter adapter = new FriendAdapter(FriendActivity.this,
				R.layout.friend_view, mDicList);
		if (mFriendAdapter != null) {
			adapter.mSelectedDic = mFriendAdapter.mSelectedDic;
			adapter.mSelectedPos = mFriendAdapter.mSelectedPos;
			adapter.mSelectedView = mFriendAdapter.mSelectedView;
		}
		mFriendAdapter = adapter;

		mListViewFriend.setAdapter(mFriendAdapter);
		
		mListViewFriend.setAdapter(mFriendAdapter);
		mListViewFriend.setItemsCanFocus(true);
		mListViewFriend.onRefreshComplete();
		mListViewFriend.requestFocusFromTouch();

    }

	@Override
	protected void onResume() {
		super.onResume();
		reload();
	}

	/**
	 * Fetches the current user's shared books as a JSON object whose "result" array becomes
	 * mDicSharedList, then returns null. On an IOException json stays null, so getJSONArray throws
	 * a NullPointerException caught below, jsonArray stays null and size stays 0, giving an empty
	 * list.
	 */
	public class DicListTask extends AsyncTask<String, Integer, Map<String,List<String>>> {

		@Override
		protected Map<String, List<String>> doInBackground(String... keyword) {
			
				JSONObject json = null;
				JSONArray jsonArray = null;
				
				try {
					// The owner is appended to the resource URL as a raw query parameter without
					// encoding.
					json = RemoteFileDownloadUtil.getJsonFromUrl(getString(R.string.string_repeat_openapi_getdic_uri)+"?owner="+LoginActivity.user);
				} catch (IOException e) {
					e.printStackTrace();
				}
			
				try {
					
					jsonArray = json.getJSONArray("result");
					
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				
				// size stays 0 when jsonArray is null, because length() throws into the empty
				// catch.
				int size = 0;
			
				try{
					size = jsonArray.length();
				
				}catch(Exception e){
				
				}
			
				mDicSharedList = new ArrayList<Dic>();
			
				
				for(int i = 0; i < size; i++)
				{
				
					Dic d = new Dic();
					
					try {
						// Keys are read in order: dicName, dicId, owner, createDate, description.
						// A missing key stops filling at that field, but the partly filled Dic is
						// still added.
						JSONObject m = (JSONObject) jsonArray.get(i);
						d.setDicName(m.getString("dicName"));
						d.setDicId(m.getInt("dicId"));
						d.setOwner(m.getString("owner"));
						d.setCreateDate(m.getString("createDate"));
						d.setDescription(m.getString("description"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					mDicSharedList.add(d);
				
				}
				return null;
		}

		@Override
		protected void onPostExecute(Map<String, List<String>> result) {
			
			// onPostExecute runs on the main thread; message 0 makes mHandler rebuild the list.
			mHandler.sendEmptyMessage(0);
			super.onPostExecute(result);
		}
	}

	/**
	 * items is the same list object that was passed in, normally mDicList. The selection fields
	 * are written by row clicks and read by the dialogs and uploadHander.
	 */
	private class FriendAdapter extends ArrayAdapter<Dic> {

		private List<Dic> items;
		private List<String> dicNameList = new ArrayList<String>();;
		/**
		 * This initializer uses the enclosing activity's resources; its entries are name prefixes
		 * that block sharing.
		 */
		private List<String> blackList = Arrays.asList(getResources().getStringArray(R.array.blacklist));
		private List<Boolean> checkedList;
		public Dic mSelectedDic;
		public int mSelectedPos;
		public View mSelectedView;
		
		public FriendAdapter(Context context, int textViewResourceId,
				List<Dic> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
		@Override
		public Dic getItem(int position) {
			return super.getItem(position);
		}

		/**
		 * A newly inflated row stores its default text color and share label in view tags. Every
		 * call restores them before styling, so a recycled row does not keep the gray color or the
		 * downloaded label of the book it showed before.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (items == null)
				return null;

			if (v == null) {

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.friend_view, null);
				TextView nameView = (TextView) v.findViewById(R.id.textview_user_name);
				nameView.setTag(nameView.getTextColors());
				TextView shareView = (TextView) v.findViewById(R.id.textview_share);
				shareView.setTag(shareView.getText());

			}

			final Dic dic = items.get(position);
			
			if (dic != null) {
				
				TextView textviewDicName = (TextView) v.findViewById(R.id.textview_user_name);
				
				final TextView textviewShare = (TextView) v.findViewById(R.id.textview_share);
				textviewDicName.setTextColor((ColorStateList) textviewDicName.getTag());
				textviewShare.setText((CharSequence) textviewShare.getTag());
				textviewShare.setVisibility(View.INVISIBLE);
				
				// The share label is reset above and made visible here only for shared rows.
				if(dic.getServerId()>0 && TextUtils.equals(dic.getFixed(), "U")){
					
					textviewShare.setVisibility(View.VISIBLE);
				
				}
				
				textviewDicName.setText(dic.getDicName());
				
				// The "D" and prefix checks run inside this loop, so with an empty blacklist array
				// no row is grayed, even a "D" row. Example: with prefix "abc", the name "abc
				// words" gives indexOf 0 and is grayed, while "my abc" gives 3 and is not.
				for (String s : blackList) {

					if(TextUtils.equals("D", dic.getFixed())){
					
						textviewDicName.setTextColor(Color.parseColor("#ffd0d0d0"));
						textviewShare.setVisibility(View.VISIBLE);
						textviewShare.setText("다운받음");
						break;
					
					}
					if ((textviewDicName.getText() + "").indexOf(s) == 0 || TextUtils.equals("D", dic.getFixed())) {

						textviewDicName.setTextColor(Color.parseColor("#ffd0d0d0"));
						break;

					}

				}
				
				// A new listener is attached on each bind and captures this row's dic and
				// position.
				v.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
                        
						// This uses the same blacklist loop as the styling, so an empty blacklist
						// also lets downloaded books through.
						for (String s : blackList) {
							
							if(dic.getDicName().indexOf(s)==0 || TextUtils.equals("D", dic.getFixed())){
								
								Toast.makeText(FriendActivity.this, 
								"공유할 수 없는 단어장입니다(기본단어장 또는 다운받은 단어장)", Toast.LENGTH_SHORT).show();
								
								return;
							}
							
						}
						
						// Only the share path makes the progress bar visible, so this check blocks
						// new taps during a share upload but not during an unshare.
						if(mProgressSharing.getVisibility()==View.VISIBLE){
							
							Toast.makeText(FriendActivity.this, "job is progressing...", Toast.LENGTH_SHORT).show();
							
						}
						
						else {
							
							mSelectedDic = dic;
							mSelectedPos = position;
							mListViewFriend.setSelection(position);
							mSelectedView = v;
							
							// Activity.showDialog caches each id and calls onCreateDialog only the
							// first time. The dialog listeners are therefore built once, which is
							// why they read the book from mFriendAdapter.mSelectedDic instead of
							// capturing it.
							showDialog(3);
								
						}
					}
				});
				
				return v;
			}
			else{
				return v;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
	
	Dialog dialog = null;
	final CommonListDialog categoryDialog;

	switch(id){
		
		case 1:
			
			// Lists R.array.category; the chosen row's content description is sent as groupId.
			categoryDialog = new CommonListDialog(this, getString(R.string.label_select_cate),
					R.layout.custom_list_dialog, R.layout.custom_list_item, R.array.category, R.id.mylistview, -1);
			
			categoryDialog.getAdapter().setOnRowClickListener(new OnClickListener() {
	
				public void onClick(final View v) {
					categoryDialog.dismiss();
					
					// The bar shown here is hidden only by uploadHander, so each catch below posts
					// message 1 before returning.
					mProgressSharing.setVisibility(View.VISIBLE);
	
					// Network and database work runs on this raw thread. Views are touched only
					// through uploadHander, whose callback runs on the main thread.
					new Thread(new Runnable(){
						
						public void run() {
						
							HttpClient client = new DefaultHttpClient();
							HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
							HttpResponse response = null;
							InputStream in = null;
							final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							
							//1. send
							String insertedDicId = "";
	
							// Step one's form describes the selected book; localId is the local
							// _id, and fixed "U" marks it shared on the server.
							nameValuePairs.add(new BasicNameValuePair("dicName", mFriendAdapter.mSelectedDic.getDicName()));
							nameValuePairs.add(new BasicNameValuePair("groupId", v.getContentDescription()+""));
							nameValuePairs.add(new BasicNameValuePair("localId", mFriendAdapter.mSelectedDic.getDicId()+""));
							nameValuePairs.add(new BasicNameValuePair("serverId", mFriendAdapter.mSelectedDic.getServerId()+""));
							nameValuePairs.add(new BasicNameValuePair("description", mFriendAdapter.mSelectedDic.getDescription()));
							nameValuePairs.add(new BasicNameValuePair("owner", mFriendAdapter.mSelectedDic.getOwner()));
							nameValuePairs.add(new BasicNameValuePair("fixed", "U"));
							
							try {
								
								HttpPost post_dic = new HttpPost(getString(R.string.string_repeat_openapi_putdic_uri));
								UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
								post_dic.setEntity(entityRequest);
	
								// The reply is read in 4096-byte chunks and decoded as JSON. Its
								// "result" string is the server id for the book, and "-1" is
								// treated as a server error. Any other value, for example "42", is
								// stored in the local row as serverId with fixed "U", so the next
								// reload shows the share label for that row.
								response = client.execute(post_dic);
								
								//2. receive
								
								if(response != null)
								{
									in = response.getEntity().getContent();
									StringBuffer out = new StringBuffer();
									byte[] b = new byte[4096];
									
									for (int n; (n = in.read(b)) != -1;) 
										out.append(new String(b, 0, n));
									
									JSONObject json = new JSONObject(out.toString());
									
									insertedDicId = json.getString("result");
									
									if(TextUtils.equals(insertedDicId, "-1")){
										
										Toast.makeText(FriendActivity.this, R.string.msg_server_error, Toast.LENGTH_SHORT);
										uploadHander.sendEmptyMessage(1);
										return;
										
									}
									else{
										
										SQLiteDatabase database = DbProvider.getOpenHelper().getWritableDatabase();
										ContentValues cv = new ContentValues();
										cv.put("serverId", insertedDicId);
										cv.put("fixed", "U");
										database.update("dic", cv, "_id = ?", new String[]{mFriendAdapter.mSelectedDic.getDicId()+""});
										Log.e("test",mFriendAdapter.mSelectedDic.getDicId()+"");
									
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								uploadHander.sendEmptyMessage(1);
								return;
							}
	
							Log.e("dic TEST", insertedDicId);
							// Step two reads this book's words through the content provider,
							// sorted by the "han" column. Columns 2 and 3 become word and mean.
							// Two rows give
							// {"command":[{"word":..,"mean":..},{"word":..,"mean":..}]}.
							Uri DIC_CONTENTS_BY_ID = Uri.parse("content://" + AUTHORITY + "/" + 
								DIC_CONTENTS_PATH + "/"+mFriendAdapter.mSelectedDic.getDicId());
							
							Cursor c = getContentResolver().query(DIC_CONTENTS_BY_ID, null, null, null, "ORDER BY han ASC");			
							final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
							JSONObject jsonCommand = new JSONObject();
							JSONArray jsonRows = new JSONArray();
							
							while (c.moveToNext()) {
								
								try{
									final JSONObject jsonRow = new JSONObject();
									jsonRow.put("word", c.getString(2));
									jsonRow.put("mean", c.getString(3));
									jsonRows.put(jsonRow);
								}
								catch(JSONException e1){
									e1.printStackTrace();	
								}
							}
									
							try {
								
								jsonCommand.put("command", jsonRows);
								
							} catch (JSONException e1) {
								
								e1.printStackTrace();
								uploadHander.sendEmptyMessage(1);
								return;
							}
							
							// The list is reused for the second request, so it is cleared and only
							// the "json" field is sent.
							nameValuePairs.clear();
							
							nameValuePairs.add(new BasicNameValuePair("json", jsonCommand.toString()));
							
							try {
								
								// %dicId% in the URL template is replaced with the server id from
								// step one. If step one got no response, insertedDicId is still ""
								// and the placeholder becomes empty.
								HttpPost post_dicContents = new HttpPost(getString(R.string.string_repeat_openapi_putdiccontents_uri).replace("%dicId%", insertedDicId+""));
								UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
								post_dicContents.setEntity(entityRequest);
	
								response = client.execute(post_dicContents);
								
								if(response != null)
								{
								
									in = response.getEntity().getContent();
									
								}
							} catch (Exception e) {
								e.printStackTrace();
								uploadHander.sendEmptyMessage(1);
								return;
							}
							
							Log.e("JSON TEST", jsonCommand.toString());
							
							
							String msg = getString(R.string.msg_share_sucess);
							// what 0 reports success; arg1 1 tells uploadHander to show the share
							// label on the selected row.
							Message m = Message.obtain(uploadHander, 0, 1, 0, msg);
							uploadHander.sendMessage(m);
							
						}
	
					}).start();
				}
	
			});
			categoryDialog.show();
			categoryDialog.setPositiveText("");
			categoryDialog.setBottomVisible(true);
			dialog=categoryDialog;
			break;
	
		case 3:
			
			// Lists R.array.share_yn. A row whose content description is "0" opens the category
			// dialog to share; any other row unshares at once, without a category and without
			// showing the progress bar.
			categoryDialog = new CommonListDialog(this, getString(R.string.label_select_cate),
					R.layout.custom_list_dialog, R.layout.custom_list_item, R.array.share_yn, R.id.mylistview, -1);
			
			categoryDialog.getAdapter().setOnRowClickListener(new OnClickListener() {
	
				public void onClick(final View v) {
					categoryDialog.dismiss();
					
					if(TextUtils.equals(v.getContentDescription()+"","0")){
						showDialog(1);
					}
					else{
				// This thread has the same two steps as the share path, but it sends useYN "N" and
				// fixed "F". Locally it sets only fixed to "F" and keeps serverId, so the share
				// label goes away on the next reload because getView needs "U".
				new Thread(new Runnable(){
							
							public void run() {
							
								HttpClient client = new DefaultHttpClient();
								HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
								HttpResponse response = null;
								InputStream in = null;
								final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
								
								//1. send
								String insertedDicId = "";
								
								nameValuePairs.add(new BasicNameValuePair("useYN","N"));
								// groupId here is the chosen share_yn row's description, not a
								// category.
								nameValuePairs.add(new BasicNameValuePair("groupId", v.getContentDescription()+""));
								nameValuePairs.add(new BasicNameValuePair("localId", mFriendAdapter.mSelectedDic.getDicId()+""));
								nameValuePairs.add(new BasicNameValuePair("serverId", mFriendAdapter.mSelectedDic.getServerId()+""));
								nameValuePairs.add(new BasicNameValuePair("description", mFriendAdapter.mSelectedDic.getDescription()));
								nameValuePairs.add(new BasicNameValuePair("owner", mFriendAdapter.mSelectedDic.getOwner()));
								nameValuePairs.add(new BasicNameValuePair("fixed", "F"));
								
								try {
									
									HttpPost post_dic = new HttpPost(getString(R.string.string_repeat_openapi_putdic_uri));
									UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
									post_dic.setEntity(entityRequest);
	
									response = client.execute(post_dic);
									
									//2. receive
									
									if(response != null)
									{
										in = response.getEntity().getContent();
										StringBuffer out = new StringBuffer();
										byte[] b = new byte[4096];
										
										for (int n; (n = in.read(b)) != -1;) 
											out.append(new String(b, 0, n));
										
										JSONObject json = new JSONObject(out.toString());
										
										insertedDicId = json.getString("result");
										if(TextUtils.equals(insertedDicId, "-1")){
											
											Toast.makeText(FriendActivity.this, R.string.msg_server_error, Toast.LENGTH_SHORT);
											uploadHander.sendEmptyMessage(1);
											return;
											
										}
										else{
											
											SQLiteDatabase database = DbProvider.getOpenHelper().getWritableDatabase();
											ContentValues cv = new ContentValues();
											cv.put("fixed", "F");
											database.update("dic", cv, "_id = ?", 
													new String[]{mFriendAdapter.mSelectedDic.getDicId()+""});
											Log.e("test",mFriendAdapter.mSelectedDic.getDicId()+"");
										
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									uploadHander.sendEmptyMessage(1);
									return;
								}
	
								Log.e("dic TEST", insertedDicId);
								Uri DIC_CONTENTS_BY_ID = Uri.parse("content://" + AUTHORITY + "/" + 
									DIC_CONTENTS_PATH + "/"+mFriendAdapter.mSelectedDic.getDicId());
								
								Cursor c = getContentResolver().query(DIC_CONTENTS_BY_ID, null, null, null, "ORDER BY han ASC");			
								final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
								JSONObject jsonCommand = new JSONObject();
								JSONArray jsonRows = new JSONArray();
								while (c.moveToNext()) {
									try{
										final JSONObject jsonRow = new JSONObject();
										jsonRow.put("word", c.getString(2));
										jsonRow.put("mean", c.getString(3));
										jsonRows.put(jsonRow);
									}
									catch(JSONException e1){
										e1.printStackTrace();	
									}
								}
										
								try {
								
									jsonCommand.put("command", jsonRows);
								
								} catch (JSONException e1) {
									e1.printStackTrace();
									uploadHander.sendEmptyMessage(1);
									return;
								}
							
								nameValuePairs.clear();
							
								nameValuePairs.add(new BasicNameValuePair("json", jsonCommand.toString()));
							
								try {
								
									// The words are posted again under the server id returned by
									// this request.
									HttpPost post_dicContents = new HttpPost(getString(R.string.string_repeat_openapi_putdiccontents_uri)
										.replace("%dicId%", insertedDicId+""));
									UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
									post_dicContents.setEntity(entityRequest);
	
									response = client.execute(post_dicContents);
								
									if(response != null)
									{
								
										in = response.getEntity().getContent();
									
									}
								
								} catch (Exception e) {
									e.printStackTrace();
									uploadHander.sendEmptyMessage(1);
									return;
								}
							
								Log.e("JSON TEST", jsonCommand.toString());
						
								String msg = getString(R.string.msg_unshare_sucess);
								// arg1 0 tells uploadHander to hide the share label.
								Message m = Message.obtain(uploadHander, 0, 0, 0, msg);
								uploadHander.sendMessage(m);
							
							}

						}).start();
					}
				}

			});
			dialog=categoryDialog;
		break;
	}
	
	return dialog;
	}

	/**
	 * This handler is created during field initialization, so it uses the main thread's looper.
	 * Message 0 shows obj as a toast and switches the selected row's label by arg1. Any other
	 * message hides the progress bar and offers to close the activity.
	 */
	private final Handler uploadHander = new Handler(new Callback() {
		
		public boolean handleMessage(Message msg) {
			
			if(msg.what==0){
			
				Toast.makeText(FriendActivity.this, msg.obj+"", Toast.LENGTH_SHORT).show();
				mProgressSharing.setVisibility(View.GONE);
				// The label change only affects the view; the next reload redraws every row from
				// the fixed and serverId columns.
				TextView tv = (TextView) mFriendAdapter.mSelectedView.findViewById(R.id.textview_share);
				
				if(msg.arg1==1){
					tv.setVisibility(View.VISIBLE);
				}
				else{
					tv.setVisibility(View.INVISIBLE);
				}
			}
			else{
				
				Toast.makeText(FriendActivity.this, "오류가 발생하였습니다", Toast.LENGTH_SHORT).show();
				mProgressSharing.setVisibility(View.GONE);
				AlertDialog.Builder builder = new AlertDialog.Builder(FriendActivity.this);
				builder.setMessage(R.string.msg_network_error)
				.setCancelable(false).setPositiveButton(R.string.label_close, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						
						// Close ends the whole activity, not just the alert.
						finish();
						return;

					}
				}).setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
						return;

					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();
				
			}
			return false;
		}
	});
}
