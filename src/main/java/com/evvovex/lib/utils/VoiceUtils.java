/*
 * Plays voice files stored under external storage a set number of times, or speaks a word with
 * TextToSpeech when the file is missing. The core playSong is synchronized on the class and blocks
 * its thread through the loop, so playSongWithThread runs it on a new thread. Files shorter than
 * 300 ms are deleted instead of played. removeDirtyChar cleans Korean text before TTS by removing
 * bracketed notes and Latin letters.
 */
package com.evvovex.lib.utils;

import android.media.MediaPlayer;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import com.evvovex.lib.wikitionary.VoiceFileParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoiceUtils {

	private static final String TAG = VoiceUtils.class.getSimpleName();
	public static MediaPlayer mp = new MediaPlayer();
	public static int defaultLoop = 1;
	public static int loop = 1;

	public static void playSong(String songPath) {

		playSong(songPath, defaultLoop);
	}

	public static void playSongWithThread(final String songPath, final int n) {
		loop = n;
		new Thread(new Runnable() {
			public void run() {
				playSong(songPath, n);
			}
		}).start();
	}

	/**
	 * Synchronized on the class, so concurrent calls play one after another instead of sharing mp
	 * at the same moment.
	 */
	public static synchronized void playSong(String songPath, final int n) {

		loop = n;


		FileInputStream fis = null;
		try {
			// mp starts non-null and is only ever reassigned to a new player, so every call gets a
			// fresh MediaPlayer here.
			if (mp != null) {
				mp = new MediaPlayer();
			}

			File sd = Environment.getExternalStorageDirectory();
			// The path is lowercased and trimmed and resolved under external storage, so
			// "Voice/Apple.MP3 " becomes "voice/apple.mp3".
			File songFile = new File(sd,
					new StringBuilder(String.valueOf(songPath)).toString().toLowerCase().trim());

			if (songFile.exists() == false) {
				Logger.e(TAG, songFile + " not exists");
				return;
			}

			fis = new FileInputStream(songFile);
			mp.setDataSource(fis.getFD());

			mp.prepare();
			Logger.e(TAG, mp.getDuration() + "");

			// 너무 짧은 파일은 삭제한다
			if (mp.getDuration() < 300) {
				songFile.delete();
				mp.release();
				fis.close();
				if (songFile.exists() == false) {
					Logger.e(TAG, songFile + " too short to play");
				}
				return;
			}

			mp.start();
			// Sleeps one full duration per pass and restarts from zero between passes. With n = 3
			// the clip plays three times. With n ≤ 0, playback starts and the player is released
			// right away.
			for (int i = 0; i < n; i++) {
				Thread.sleep(mp.getDuration());
				if (i + 1 < n) {
					mp.seekTo(0);
					mp.start();
				}
			}

			mp.release();
			fis.close();

		} catch (Exception fnfe) {
			if (fis != null) {
				try {
					fis.close();
					mp.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			fnfe.printStackTrace();

		}

	}

	public static void playSong(String songPath, int n, TextToSpeech tts,
			String word) {

		File sd = Environment.getExternalStorageDirectory();
		File filecheck = null;

		filecheck = new File(sd,
				new StringBuilder(String.valueOf(songPath)).toString().toLowerCase().trim());
		if (filecheck.exists()) {
			// The file-exists branch blocks the caller for the whole loop, because it calls the
			// synchronized playSong directly.
			playSong(songPath.toLowerCase(), n);
		} else {
			try {
				// Speak TTS
				if (VoiceFileParser.isKoreanLiteral(word)) {
					tts.setLanguage(Locale.KOREAN);
					word = removeDirtyChar(word);
				} else {
					tts.setLanguage(Locale.ENGLISH);
				}

				String ttsString = new StringBuilder(String.valueOf(word)).toString()
						.toLowerCase().trim();
				tts.speak(ttsString, 0, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}



	// 특수문자 제거
	public static String removeDirtyChar(String message) {

		// Removes each shortest bracketed run opened by one listed opener and closed by any listed
		// closer. The classes also contain '|'. Later steps strip ASCII letters, turn "…" into a
		// space and ①②③ into "!", remove newlines, and turn ';' into ','. For example, "사과
		// (apple); 과일" becomes "사과 , 과일".
		Pattern p = Pattern
				.compile("[<|（|〈|(|《|\\[].+?[〉|)|》|\\]|）|>]");
		Matcher m = p.matcher(message);
		message = m.replaceAll("");
		message = message.replaceAll("[A-Za-z]", "");
		message = message.replaceAll("[…]", " ");
		message = message.replaceAll("[①|②|③]", "!");
		message = message.replaceAll("[\\n]", "");
		message = message.replaceAll("[;]", ",");

		return message;
	}



}
