/*
 * Plain holder for one word entry of a dictionary: its two ids, the word and its meaning. The int
 * ids read 0 until set, and no value is checked.
 */
package com.zalnevia.app.wordplus.vo;

public class DicContents {
	int contentsId;
	int dicId;
	String mean;
	String word;
	public int getContentsId() {
		return contentsId;
	}
	public int getDicId() {
		return dicId;
	}
	public String getMean() {
		return mean;
	}
	public String getWord() {
		return word;
	}
	public void setContentsId(int contentsId) {
		this.contentsId = contentsId;
	}
	public void setDicId(int dicId) {
		this.dicId = dicId;
	}
	public void setMean(String mean) {
		this.mean = mean;
	}
	public void setWord(String word) {
		this.word = word;
	}
	
}
