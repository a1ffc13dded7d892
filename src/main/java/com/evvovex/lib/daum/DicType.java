/*
 * Names the four dictionary kinds that a WordSet or a lookup can be tagged with.
 */
package com.evvovex.lib.daum;

public enum DicType {
	ENG,
	KOR,
	EXAMPLE,
	SYNONIM
}
