/*
 * Pairs a word with the DicType it belongs to; the constructor takes the type first and stores
 * both values through the public setters.
 */
package com.evvovex.lib.daum;

public class WordSet {
	private static final long serialVersionUID = 1L;
	private String word;
	private DicType dicType;
	private Mean meanList;
	
	public WordSet(DicType pDicType,final String pWord) {
		setWord(pWord);
		setDicType(pDicType);
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public DicType getDicType() {
		return dicType;
	}

	public void setDicType(DicType dicType) {
		this.dicType = dicType;
	}
}
