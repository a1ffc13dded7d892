/*
 * A plain list of example strings, kept by Mean as its examples field.
 */
package com.evvovex.lib.daum;

import java.util.ArrayList;

public class ExampleList extends ArrayList<String> {
	private static final long serialVersionUID = 1L;
}
