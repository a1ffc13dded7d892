/*
 * Lists shared dictionaries fetched from a remote JSON service and filters the list as the user
 * types. onViewCreated builds an empty SharedDicAdapter, attaches the search box's TextWatcher,
 * and starts DicDownTask through getJsonFromServer. The task downloads and parses the JSON off the
 * UI thread, then appends each Dic to the adapter and updates the empty view. A progress dialog
 * stays up from onPreExecute until onPostExecute cancels it.
 */
package com.zalnevia.app.wordplus.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.evvovex.android.app.smartvoca_labs.R;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;
import com.zalnevia.app.wordplus.vo.Dic;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SharedDicFragment extends Fragment {

	private ListView mListViewDic;
	private View mEmptyView;
	private ImageButton mImageButtonSearch;
	private EditText mEditTextSearch;
	private SharedDicAdapter mAdapterShared;

	/**
	 * Assigned by the constructor, so it refers to the most recently created fragment.
	 */
	private static SharedDicFragment instance;

	public static SharedDicFragment getInstance() {
		return (SharedDicFragment) (instance == null ? new SharedDicFragment()
				: instance);
	}

	/**
	 * Only onTextChanged acts: each edit passes the whole current text to the adapter's filter,
	 * which ArrayAdapter matches against each item's toString.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mAdapterShared.getFilter().filter(s);
		}
	};

	class SharedDicAdapter extends ArrayAdapter<Dic> {
		public final String TAG = SharedDicAdapter.class.getSimpleName();

		class Holder {
			TextView title;
			TextView createdTime;
			TextView description;
		}

		public SharedDicAdapter(Context context, int resource,
				int textViewResourceId, List<Dic> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * Inflates the row layout only when no recycled view is given and keeps its three
		 * TextViews in a Holder tag, so a reused row skips findViewById. Every call then fills the
		 * title, description and creation date from the Dic at position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = new Holder();
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.listview_row_shared_dic, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.textview_title);
				holder.description = (TextView) convertView
						.findViewById(R.id.textview_description);
				holder.createdTime = (TextView) convertView
						.findViewById(R.id.textview_create_time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.title.setText(getItem(position).getDicName());
			holder.description.setText(getItem(position).getDescription());
			holder.createdTime.setText(getItem(position).getCreateDate());

			return convertView;
		}

	}

	public SharedDicFragment() {
		instance = this;
	};

	/**
	 * Must be called after the adapter's contents change, because nothing here ties the empty view
	 * to the list automatically. It runs once when the view is created and again after downloaded
	 * items are added.
	 */
	private void checkEmptyAdapter() {
		if (mAdapterShared.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	class DicInsertTask extends AsyncTask<List<Dic>, String, Set<Long>> {
		ProgressDialog pd;

		@Override
		protected Set<Long> doInBackground(final List<Dic>... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Set<Long> result) {
			pd.cancel();
		}

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(getActivity(), "Loading", "Loading");
		}
	}

	/**
	 * Expects two parameters: an already URL-encoded keyword and a top value, both appended as
	 * query parameters to the URI from the string resource.
	 */
	class DicDownTask extends AsyncTask<String, String, List<Dic>> {
		ProgressDialog pd;

		@Override
		protected List<Dic> doInBackground(String... keyword) {
			JSONObject json = null;
			List<Dic> result = new ArrayList<Dic>();
			String url = getString(R.string.string_repeat_openapi_getdic_uri);
			try {
				// If this throws IOException, json stays null, and the getJSONArray call below
				// throws; the outer catch absorbs that, so the empty list is returned.
				json = RemoteFileDownloadUtil.getJsonFromUrl(url + "?keyword="
						+ keyword[0] + "&top=" + keyword[1]);
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				JSONArray jsonArray = json.getJSONArray("result");

				final int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					Dic d = new Dic();
					// A JSONException is caught per element, so that Dic is still added with only
					// the fields set before the failing lookup.
					try {
						JSONObject m = (JSONObject) jsonArray.get(i);
						d.setDicName(m.getString("dicName"));
						d.setDicId(m.getInt("dicId"));
						d.setOwner(m.getString("owner"));
						d.setCreateDate(m.getString("createDate"));
						d.setDescription(m.getString("description"));
						// The server's dicId fills both the dic id and the server id.
						d.setServerId(m.getInt("dicId"));

					} catch (JSONException e) {
						e.printStackTrace();
					}

					result.add(d);
				}

				return result;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		/**
		 * Runs on the UI thread, where changing the adapter is allowed. Results are appended to
		 * any items already present, not swapped in for them.
		 */
		@Override
		protected void onPostExecute(List<Dic> result) {

			for (Dic d : result) {
				mAdapterShared.add(d);
			}
			mAdapterShared.notifyDataSetChanged();
			checkEmptyAdapter();
			pd.cancel();
		}

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(getActivity(), "Loading", "Loading");
		}
	}

	/**
	 * Encodes the keyword as UTF-8 form text before starting the task, so "a b" becomes "a+b"; top
	 * is passed unencoded. If encoding throws, no task is started.
	 */
	private void getJsonFromServer(String keyword, String top) {
		try {
			keyword = URLEncoder.encode(keyword, "utf-8");

			DicDownTask downTask = new DicDownTask();
			downTask.execute(keyword, top);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shared_fragment);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the watcher added in onViewCreated, so the destroyed view's text box no longer
		// drives the adapter's filter.
		mEditTextSearch.removeTextChangedListener(filterTextWatcher);
	}

	@Override
	public void onViewCreated(View view) {
		mListViewDic = (ListView) view.findViewById(R.id.listview1);
		mAdapterShared = new SharedDicAdapter(getActivity(),
				R.layout.listview_row_shared_dic, R.id.textView1,
				new ArrayList<Dic>());
		// The empty view id comes from the com.evvovex.lib.wikitionary R class, not the app's own R.
		mEmptyView = view.findViewById(com.evvovex.lib.wikitionary.R.id.empty);
		mEditTextSearch = (EditText) view.findViewById(R.id.edittext_search);
		mImageButtonSearch = (ImageButton) view
				.findViewById(R.id.imagebutton_search);

		mListViewDic.setAdapter(mAdapterShared);
		mImageButtonSearch.setVisibility(View.GONE);
		mEditTextSearch.addTextChangedListener(filterTextWatcher);

		checkEmptyAdapter();

		// The empty view stays visible until the download task posts its items.
		getJsonFromServer("", "top");

	}

}
