/*
 * Result holder the page parsers fill; they usually add a meaning and its example list together,
 * so both lists share indexes.
 */
package com.evvovex.lib.dicparser;

import java.util.ArrayList;
import java.util.List;

public class WordData {
	public final List<String> meanList = new ArrayList<String>();
	public final List<List<String>> exampleList = new ArrayList<List<String>>();
	public final List<String> soundList = new ArrayList<String>();
	public final List<String> phoneticList = new ArrayList<String>();
	public final List<Integer> starList = new ArrayList<Integer>();
    final public ArrayList<String> synonymList = new ArrayList<String>();
}
