/*
 * Holds an ExampleList that is created empty with each new instance.
 */
package com.evvovex.lib.daum;

public class Mean {
	private static final long serialVersionUID = 1L;
	private ExampleList examples = new ExampleList();
	
}
