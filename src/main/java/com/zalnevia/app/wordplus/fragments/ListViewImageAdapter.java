package com.zalnevia.app.wordplus.fragments;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvovex.lib.google.imagebean.GoogleImageBean;
import com.evvovex.lib.google.imagebean.ImageLoader;
import com.zalnevia.app.wordplus.App;

import java.util.ArrayList;

/**
 * Shows the thumbnails of image search results (GoogleImageBean items) in a grid; each thumbnail
 * is fetched and cached by ImageLoader.
 */
public class ListViewImageAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final ArrayList<Object> mImages;
	private final ImageLoader mImageLoader = new ImageLoader();

	public ListViewImageAdapter(Activity activity, ArrayList<Object> images) {
		mActivity = activity;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position; the items have no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused and keeps its size and scale type.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// A square of 96 dp, so the grid's cells are all the same size.
			int size = (int) App.convertDpToPx(mActivity, 96);
			imageView = new ImageView(mActivity);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// shown until the thumbnail has arrived
		imageView.setImageResource(android.R.drawable.ic_menu_gallery);
		// Every item must be a GoogleImageBean, or this cast throws.
		mImageLoader.displayImage(((GoogleImageBean) mImages.get(position)).getThumbUrl(), imageView);
		return imageView;
	}
}
