/*
 * Searches the web for images matching a word, shows the hits in a grid, and on a tap moves the
 * tapped result's cached thumbnail into the image folder and records an image path for that word
 * in preferences. The search runs on an AsyncTask: it fetches the Google AJAX image search JSON in
 * the background, then, back on the UI thread, turns the results into GoogleImageBean items for
 * the grid adapter. The search box starts with the dialog title, which also becomes the query name
 * used for saved files, and a search runs automatically each time the dialog starts. Each new
 * search cancels the task still running and starts a fresh one.
 */
package com.zalnevia.app.wordplus.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.google.imagebean.GoogleImageBean;
import com.evvovex.lib.google.imagebean.ImageLoader;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;
import com.zalnevia.app.wordplus.consts.PrefKeyConsts;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ProgressBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogLoadImages extends Dialog implements
		View.OnClickListener {

	private GridView listViewImages;

	private EditText txtSearchText;

	String strSearch = null;

	getImagesTask imageLoadTask;

	ProgressDialog dialog;

	private Button mButtonSearch;

	private ListViewImageAdapter adapter;

	private ProgressBar mProgressBarLoading;

	private ArrayList<Object> listImages;

	public String rUrl;

	private final String mTitle;
	public String mThumExt;
	public String mQuery;

	/**
	 * The context must be an Activity, since it is cast and kept for the grid adapter; any other
	 * context throws ClassCastException.
	 */
	public DialogLoadImages(Context context, String title) {
		super(context);
		activity = (Activity) context;
		mTitle = title;
	}

	public DialogLoadImages(Context context, String title, String message) {
		super(context);
		activity = (Activity) context;
		mTitle = title;
	}

	public void cancelLoading() {
		try {
			imageLoadTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The text is percent-encoded with Uri.encode before it goes into the query string. A fresh
	 * task is built each time because an AsyncTask can be executed only once. A cancelled task
	 * gets onCancelled instead of onPostExecute, so its result never reaches the grid.
	 */
	public void btnSearchClick() {
		strSearch = txtSearchText.getText().toString();
		strSearch = Uri.encode(strSearch);
		System.out.println("Search string => " + strSearch);
		mProgressBarLoading.setVisibility(View.VISIBLE);
		if (imageLoadTask == null) {
			imageLoadTask = new getImagesTask();
		} else {
			imageLoadTask.cancel(true);
			imageLoadTask = new getImagesTask();
		}
		imageLoadTask.execute();
	}

	/**
	 * Writes the bitmap as a JPEG at full quality to the root of external storage under fileName
	 * and returns that path. Returns null when the file cannot be created or written.
	 */
	public String getFilePath(Bitmap img, String fileName) {

		String filePath = null;

		try {
			String path = Environment.getExternalStorageDirectory().toString();
			OutputStream fOut = null;
			File file = new File(path, fileName);
			fOut = new FileOutputStream(file);

			img.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();

			filePath = file.getPath();
		} catch (FileNotFoundException e) {
			e.getMessage();
		} catch (IOException e) {

		}

		return filePath;
	}

	/**
	 * Each result must have title, tbUrl and url. One missing key makes the whole call return null
	 * rather than a partial list.
	 */
	public ArrayList<Object> getImageList(JSONArray resultArray) {

		ArrayList<Object> listImages = new ArrayList<Object>();

		try {
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject obj = resultArray.getJSONObject(i);
				GoogleImageBean bean = new GoogleImageBean();
				bean.setTitle(obj.getString("title"));
				bean.setThumbUrl(obj.getString("tbUrl"));
				bean.setUrl(obj.getString("url"));
				System.out.println("Thumb URL => " + obj.getString("tbUrl"));
				listImages.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			listImages = null;
		}

		return listImages;
	}

	public class getImagesTask extends AsyncTask<Void, Void, Void> {

		JSONObject json;

		@Override
		protected Void doInBackground(Void... params) {
			try {

				URL url = new URL(
						"https://ajax.googleapis.com/ajax/services/search/images?"
								+ "v=1.0&q=" + strSearch
								+ "&rsz=8&userip=192.168.0.172");

				URLConnection connection = url.openConnection();

				String line;
				StringBuilder builder = new StringBuilder();
				// Reads the whole response as lines joined without separators, then parses it as
				// one JSON object. On any error, json stays null for this task.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream()));
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				System.out.println("Builder string => " + builder.toString());

				json = new JSONObject(builder.toString());

			} catch (MalformedURLException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null json, or a response without responseData.results, raises an exception here
			// that is printed, and the grid is left as it was.
			mProgressBarLoading.setVisibility(View.GONE);
			try {
				JSONObject allJson = json.getJSONObject("responseData");
				JSONArray resultArray = allJson.getJSONArray("results");
				listImages = getImageList(resultArray);
				SetListViewAdapter(listImages);
				System.out.println("Result array length => "
						+ resultArray.length());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	private final Activity activity;

	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.getimage_activity);

		listViewImages = (GridView) findViewById(R.id.lviewImages);
		txtSearchText = (EditText) findViewById(R.id.txtViewSearch);
		mButtonSearch = (Button) findViewById(R.id.btnSearch);
		mProgressBarLoading = (ProgressBar) findViewById(R.id.progressbar_loading);

		mButtonSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnSearchClick();
			}
		});
		
		// Seeds the search box and sets mQuery, which names the saved files, from the title.
		txtSearchText.setText(mTitle);
		mQuery = mTitle;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The search runs here so the first one starts without a tap; onCreate has already found
		// the views it needs.
		btnSearchClick();
	}

	public void setCenterButtonText(String text) {
	}

	View.OnClickListener positiveOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};
	View.OnClickListener negativeOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};
	View.OnClickListener centerOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};

	public void setCenterOnClickListener(View.OnClickListener onClick) {
		centerOnClickListener = onClick;
	}

	public void SetListViewAdapter(ArrayList<Object> images) {
		adapter = new ListViewImageAdapter(activity, images);
		listViewImages.setAdapter(adapter);
		listViewImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				GoogleImageBean gg = (GoogleImageBean) arg0.getItemAtPosition(arg2);
				rUrl = gg.getUrl();
				// Derives the extension from the full image URL. For ".../photo.JPG?size=2", the
				// text after the last dot is "JPG?size=2"; cutting at the last question mark
				// leaves "JPG", and lowercasing gives "jpg". Without a question mark, the text is
				// kept whole.
				mThumExt = StringUtils.substringAfterLast(rUrl, ".");
				try {
					mThumExt = URLDecoder.decode(mThumExt,"utf-8");
					mThumExt = StringUtils.substringBeforeLast(mThumExt,"?");
					mThumExt = StringUtils.lowerCase(mThumExt);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
	            
	            // The thumbnail is looked up in ImageLoader.cacheDir under the decimal string of
	            // its URL's hashCode.
	            String filename = String.valueOf(gg.getThumbUrl().hashCode());
	            
	            File f = new File(ImageLoader.cacheDir, filename);
	            
				// If the last dot lies before a slash, as in a URL ending "host.com/img", the
				// extension is "com/img". Such values are skipped, and nothing is moved or
				// recorded.
				if (!StringUtils.contains(mThumExt, '/')
						&& !StringUtils.contains(mThumExt, File.separatorChar)) {
					File dest = new File(RemoteFileDownloadUtil.IMAGE_PATH+mQuery+"_small."+mThumExt);
					
					

					// The moved file is named query_small.ext, while the path stored in
					// preferences is query.ext under the same folder.
					f.renameTo(dest);
					
					PrefKeyConsts.setImagePath(activity, mQuery,RemoteFileDownloadUtil.IMAGE_PATH+mQuery+"."+mThumExt);
				}

				dismiss();
			}
		});
	}

	public void setNegativeButtonText(String text) {
	}

	public void setNegativeOnClickListener(View.OnClickListener onClick) {
		negativeOnClickListener = onClick;
	}

	public void setPositiveButtonText(String text) {
	}

	public void setPositiveOnClickListener(View.OnClickListener onClick) {

		positiveOnClickListener = onClick;

	}
}
