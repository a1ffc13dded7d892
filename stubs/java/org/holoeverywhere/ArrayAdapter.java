/* Stand-in for HoloEverywhere's ArrayAdapter (see HoloEverywhere.java). */
package org.holoeverywhere;

import android.content.Context;

import java.util.List;

/**
 * Hands every call straight to the framework ArrayAdapter and adds no behavior of its own.
 */
public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {
	public static ArrayAdapter<CharSequence> createFromResource(Context context, int textArrayResId, int textViewResId) {
		return new ArrayAdapter<CharSequence>(context, textViewResId, context.getResources().getTextArray(textArrayResId));
	}

	public ArrayAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}

	public ArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}

	public ArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
	}
}
