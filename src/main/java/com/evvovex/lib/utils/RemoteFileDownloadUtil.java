package com.evvovex.lib.utils;

import com.evvovex.lib.dicparser.UrlUtil;
import com.evvovex.lib.dicparser.WebsiteHtmlParser;
import com.evvovex.lib.dicparser.WordData;
import com.evvovex.lib.wikitionary.VoiceFileParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches pages, JSON and voice files from the internet. Sound files are saved as
 * SOUND_PATH + word + ".data" (pronunciation) and SOUND_PATH + tl + "_" + word + ".data" (the voice
 * of a meaning), lower-cased, the names the players read.
 */
public class RemoteFileDownloadUtil {

	private static final String TAG = RemoteFileDownloadUtil.class.getSimpleName();

	// English-Korean, English-English and example pages of the Daum dictionary; WebsiteHtmlParser
	// extractText, extractTextMeanEE and extractTextEx read them.
	public static final String URI_DIC_EK = "http://dic.daum.net/search.do?q=%q%&dic=eng";
	public static final String URI_DIC_EE = "http://dic.daum.net/search.do?q=%q%&dic=ee";
	public static final String URI_DIC_EXAMPLE = "http://dic.daum.net/search.do?q=%q%&dic=eng&t=example";
	// recorded pronunciation of an English word
	public static final String URI_MP3 = "http://ssl.gstatic.com/dictionary/static/sounds/de/0/%q%.mp3";
	// text to speech in the language %tl%
	public static final String URI_TTS = "http://translate.google.com/translate_tts?ie=UTF-8&tl=%tl%&q=%q%";

	/**
	 * Names are appended straight to this by soundFile, so it must end with '/'.
	 */
	public static String SOUND_PATH = "sdcard/repeat/sounds/";
	public static String IMAGE_PATH = "sdcard/repeat/image/";
	// target and source language; WebsiteHtmlParser.getSubPage turns them round for Korean queries
	public static String tl = "ko";
	public static String sl = "en";
	public static boolean IS_REVERSE = false;

	/**
	 * Returns the body of the page, or null when the answer is not 200.
	 */
	public static InputStream getConnectionStream(String uri) throws IOException {
		return UrlUtil.getStreamFromUrl(uri);
	}

	/**
	 * Returns the body of the page as text, or "" when the answer is not 200.
	 */
	public static String getConnectSimple(String uri) throws IOException {
		InputStream is = getConnectionStream(uri);
		// Null means a non-200 answer. The "" then fails JSON parsing in getJsonFromUrl, which
		// gives null.
		if(is==null) {
			return "";
		}
		return UrlUtil.convertStreamToString(is);
	}

	/**
	 * Returns the JSON object the url answers, or null when the answer is not 200 or not JSON.
	 */
	public static JSONObject getJsonFromUrl(String uri) throws IOException {
		String s = getConnectSimple(uri);
		try {
			return new JSONObject(s);
		} catch (JSONException e) {
			Logger.e(TAG, "no json from " + uri);
			return null;
		}
	}

	public static void makeSoundsFolderOnSdcard(String path) {
		new File(path).mkdirs();
	}

	/**
	 * Saves the recorded pronunciation of word as SOUND_PATH + fileName + ".data". An existing file
	 * counts as success unless cover is set; false when the host has no recording.
	 */
	public static boolean getFileFromMp3(String word, String fileName, boolean cover) {
		try {
			// The link uses the trimmed, lower-cased word. E.g. " Apple" asks for "apple.mp3",
			// saved as soundFile(fileName), lower-cased too.
			return saveFromUrl(StringUtils.replace(URI_MP3, "%q%", encode(StringUtils.lowerCase(StringUtils.trim(word)))),
					soundFile(fileName), cover);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Saves the spoken text of target, in Korean or English as the text is written (else in tl).
	 * When target is the word itself the file is its pronunciation, SOUND_PATH + source + ".data";
	 * otherwise it is the voice of a meaning, SOUND_PATH + tl + "_" + source + ".data".
	 */
	public static boolean downloadVoiceFileFromInternetWithLangChaek(String source, String target, boolean cover) {
		String lang = langOf(target, tl);
		// Language follows target's script, the name the source/target comparison. With tl "ko":
		// target "개" speaks Korean into "ko_dog.data", target "Dog" English into "dog.data".
		String name = StringUtils.equalsIgnoreCase(StringUtils.trim(source), StringUtils.trim(target)) ? source : tl + "_" + source;
		try {
			String uri = StringUtils.replace(URI_TTS, "%tl%", lang);
			uri = StringUtils.replace(uri, "%q%", encode(StringUtils.trim(target)));
			return saveFromUrl(uri, soundFile(name), cover);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The language to speak text in: Korean or English as it is written, else fallback. */
	public static String langOf(String text, String fallback) {
		// Korean is checked first, so any Hangul letter makes mixed text Korean.
		if(VoiceFileParser.isKoreanLiteral(text)) {
			return "ko";
		}
		return VoiceFileParser.isEnglishLiteral(text) ? "en" : fallback;
	}

	/** English-Korean meanings, phonetic and star of a word. */
	public static WordData htmlToMap(String query) throws IOException {
		WordData wordData;
		try {
			wordData = WebsiteHtmlParser.extractText(StringUtils.replace(URI_DIC_EK, "%q%", encode(query)));
		} catch (Exception e) {
			throw new IOException(e);
		}
		return noResultIfEmpty(wordData);
	}

	/** English-English meanings with their examples. */
	public static WordData htmlToMapEE(String query) throws IOException {
		WordData wordData;
		try {
			wordData = WebsiteHtmlParser.extractTextMeanEE(StringUtils.replace(URI_DIC_EE, "%q%", encode(query)));
		} catch (Exception e) {
			throw new IOException(e);
		}
		return noResultIfEmpty(wordData);
	}

	/** Example sentences, each with its translation, as meanings. */
	public static WordData htmlToMapExample(String query) throws IOException {
		WordData wordData;
		try {
			wordData = WebsiteHtmlParser.extractTextEx(StringUtils.replace(URI_DIC_EXAMPLE, "%q%", encode(query)));
		} catch (Exception e) {
			throw new IOException(e);
		}
		return noResultIfEmpty(wordData);
	}

	// a page without meanings gives the no-result text as its one meaning
	private static WordData noResultIfEmpty(WordData wordData) {
		// Callers always get at least one meaning. An empty example list is added alongside to
		// pair with the added meaning.
		if(wordData.meanList.size()==0) {
			wordData.meanList.add(WebsiteHtmlParser.S_NO_RESULT);
			wordData.exampleList.add(new ArrayList<String>());
		}
		return wordData;
	}

	private static String soundFile(String name) {
		// E.g. " Apple " gives SOUND_PATH + "apple.data".
		return SOUND_PATH + StringUtils.lowerCase(StringUtils.trim(name)) + ".data";
	}

	private static boolean saveFromUrl(String uri, String path, boolean cover) throws IOException {
		// getParentFile is null for a bare file name, which then has no folder to make.
		File parent = new File(path).getParentFile();
		if(parent!=null) {
			parent.mkdirs();
		}
		boolean ok = UrlUtil.saveFileFromUrl(new URL(uri), path, cover);
		// Logged at error level whatever the result, with link, path and outcome.
		Logger.e(TAG, uri + " -> " + path + " " + ok);
		return ok;
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		// No trimming here; callers trim what needs it. E.g. "ice cream" gives "ice%20cream".
		return StringUtils.replace(URLEncoder.encode(StringUtils.defaultString(s), "UTF-8"), "+", "%20");
	}
}
