package com.evvovex.android.app.smartvoca_labs.misc;

import com.evvovex.lib.dicparser.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The older screens' fetches: web dictionary pages read by MyHtmlParser into result maps, and voice
 * files. A word's pronunciation is saved as SOUND_PATH + word + ".data", the voice of its meaning
 * as SOUND_PATH + tl + "_" + word + ".data", the names the older players read.
 */
public class RemoteFileDownloadUtil {
	/**
	 * File names are appended straight to this, so it must end with '/'. It is relative, with no
	 * leading slash.
	 */
	public static String SOUND_PATH = "sdcard/repeat/sounds/";
	/** language of the meanings */
	public static String tl = "ko";
	/** text to speech; %tl% is the language, %q% the text */
	public static String TTS_URL = com.evvovex.lib.utils.RemoteFileDownloadUtil.URI_TTS;

	/** Returns the body of the page, or null when the answer is not 200. */
	public static InputStream getConnectionStream(String uri) throws IOException {
		return com.evvovex.lib.utils.RemoteFileDownloadUtil.getConnectionStream(uri);
	}

	public static String convertStreamToString(InputStream is) {
		return UrlUtil.convertStreamToString(is);
	}

	/** English-Korean meanings, examples, phonetic and star of a word. */
	public static Map<String, List<?>> htmlToMap(String query) throws Exception {
		return MyHtmlParser.extractText(dicUrl(com.evvovex.lib.utils.RemoteFileDownloadUtil.URI_DIC_EK, query));
	}

	/** English-English meanings with their examples. */
	public static Map<String, List<?>> htmlToMapEE(String query) throws Exception {
		return MyHtmlParser.extractTextMeanEE(dicUrl(com.evvovex.lib.utils.RemoteFileDownloadUtil.URI_DIC_EE, query));
	}

	/** Example sentences, each with its translation, as meanings. */
	public static Map<String, List<?>> htmlToMapExample(String query) throws Exception {
		return MyHtmlParser.extractTextEx(dicUrl(com.evvovex.lib.utils.RemoteFileDownloadUtil.URI_DIC_EXAMPLE, query));
	}

	public static void makeSoundsFolderOnSdcard() {
		new File(SOUND_PATH).mkdirs();
	}

	/** Deletes the sound folder with the files in it. */
	public static void deleteSoundsFolderOnSdcard() {
		File folder = new File(SOUND_PATH);
		// listFiles gives null when the folder is missing or can't be read. Then only the folder
		// delete is tried.
		File[] files = folder.listFiles();
		if (files != null) {
			// Only one level is emptied. File.delete fails on a folder that still holds anything,
			// and so does the final delete.
			for (File file : files) {
				file.delete();
			}
		}
		folder.delete();
	}

	/**
	 * Saves the spoken target: the word's English pronunciation when target is the word itself,
	 * else the meaning in tl. An existing file counts as success unless cover is set.
	 */
	public static boolean downloadVoiceFileFromInternet(String source, String target, boolean cover) {
		// The same word, with case and outer blanks ignored, is spoken in English; anything else
		// in tl. E.g. source "Apple" and target " apple " speak English into "Apple.data".
		return downloadVoice(isSameWord(source, target) ? "en" : tl, source, target, cover);
	}

	/** As above, but the language is Korean or English as target is written (else tl). */
	public static boolean downloadVoiceFileFromInternetWithLangChaek(String source, String target, boolean cover) {
		// The language comes from target's script, but the file name still comes from comparing
		// source with target, as in save.
		return downloadVoice(com.evvovex.lib.utils.RemoteFileDownloadUtil.langOf(target, tl), source, target, cover);
	}

	/** Saves the mp3 at the link as the voice file of target, named as above. */
	public static boolean downloadVoiceFileFromInternet(URL mp3, String source, String target, boolean cover) {
		return save(mp3, source, target, cover);
	}

	private static boolean downloadVoice(String lang, String source, String target, boolean cover) {
		// Any failure, a malformed link included, comes back as false and is not thrown.
		try {
			String uri = StringUtils.replace(TTS_URL, "%tl%", lang);
			return save(new URL(StringUtils.replace(uri, "%q%", encode(target))), source, target, cover);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static boolean save(URL url, String source, String target, boolean cover) {
		// The name is always taken from source, never from target, with case kept. E.g. source
		// "dog" and target "개" give "ko_dog.data".
		String name = StringUtils.trim(source);
		if (!isSameWord(source, target)) {
			name = tl + "_" + name;
		}
		// The folder is made before each save, as deleteSoundsFolderOnSdcard may have removed it.
		makeSoundsFolderOnSdcard();
		return UrlUtil.saveFileFromUrl(url, SOUND_PATH + name + ".data", cover);
	}

	private static boolean isSameWord(String source, String target) {
		return StringUtils.equalsIgnoreCase(StringUtils.trim(source), StringUtils.trim(target));
	}

	private static String dicUrl(String format, String query) throws UnsupportedEncodingException {
		return StringUtils.replace(format, "%q%", encode(query));
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		// Null reads as "". Trims, then turns URLEncoder's '+' for a space into %20. E.g. " ice
		// cream" gives "ice%20cream".
		return StringUtils.replace(URLEncoder.encode(StringUtils.trim(StringUtils.defaultString(s)), "UTF-8"), "+", "%20");
	}
}
