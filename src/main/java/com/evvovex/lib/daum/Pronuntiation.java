/*
 * A list of strings that also keeps one pronunciation string, given at construction.
 */
package com.evvovex.lib.daum;

import java.util.ArrayList;

public class Pronuntiation extends ArrayList<String> {
	private static final long serialVersionUID = 1L;
	private String pronuntation;

	public Pronuntiation(String pPronuntation) {
		pronuntation = pPronuntation;
	}
}
