package com.zalnevia.app.wordplus.consts;

/**
 * Values for the word player's mode.
 */
public class Consts {
	/** The word player plays the chosen word book in order. */
	public static final int PLAY_NORMAL_MODE = 0;
	/** The older player service feeds the quiz screen: random order, blocked words included. */
	public static final int PLAY_QUIZ_MODE = 1;
}
