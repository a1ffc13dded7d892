/*
 * Stand-in for HoloEverywhere's LayoutInflater (see HoloEverywhere.java). Layouts may name a remapped
 * view class by its short name; other short names are framework classes.
 */
package org.holoeverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a layout tag's short name to a view class remapped through remap() first, then tries
 * android.widget, android.webkit and android.view in that order. A name found in none of these
 * throws ClassNotFoundException.
 */
public class LayoutInflater extends android.view.LayoutInflater {
	private static final Map<String, String> REMAP = new HashMap<String, String>();
	private static final String[] PREFIXES = { "android.widget.", "android.webkit.", "android.view." };

	public static void remap(Class<? extends View> clazz) {
		REMAP.put(clazz.getSimpleName(), clazz.getName());
	}

	public static LayoutInflater from(Context context) {
		return from(android.view.LayoutInflater.from(context), context);
	}

	public static LayoutInflater from(android.view.LayoutInflater original, Context context) {
		return original instanceof LayoutInflater ? (LayoutInflater) original : new LayoutInflater(original, context);
	}

	public static View inflate(Context context, int resource) {
		return from(context).inflate(resource, null);
	}

	protected LayoutInflater(android.view.LayoutInflater original, Context newContext) {
		super(original, newContext);
	}

	public View inflate(int resource) {
		return inflate(resource, null);
	}

	@Override
	public android.view.LayoutInflater cloneInContext(Context newContext) {
		return new LayoutInflater(this, newContext);
	}

	@Override
	protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
		String remapped = REMAP.get(name);
		if (remapped != null) {
			return createView(remapped, null, attrs);
		}
		for (String prefix : PREFIXES) {
			try {
				return createView(name, prefix, attrs);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new ClassNotFoundException(name);
	}
}
