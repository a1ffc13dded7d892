package com.evvovex.lib.wikitionary;

import com.evvovex.lib.dicparser.UrlUtil;
import com.evvovex.lib.utils.Logger;
import com.evvovex.lib.utils.RemoteFileDownloadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Finds the recorded US pronunciation of a word on Wiktionary ("En-us-word.ogg") and saves it,
 * and tells Korean and English text apart.
 */
public class VoiceFileParser {

	private static final String TAG = VoiceFileParser.class.getSimpleName();

	// where the audio file of a title is, as "imageinfo" url
	public static final String URI_WIKTIONARY_FILE = "http://en.wiktionary.org/w/api.php?action=query&prop=imageinfo&iiprop=url&format=json&titles=%q%";

	/**
	 * Saves the Wiktionary recording of word at path; the file name is lower-cased as the players
	 * read it. An existing file is kept unless overwrite is set. Throws when Wiktionary has no
	 * recording or it can't be fetched, so that callers can try another source.
	 */
	public static void downloadFileFromWiktionary(String word, String path, boolean overwrite) throws Exception {
		File file = new File(path);
		// Only the file name is lower-cased, so the folder keeps its case. E.g.
		// "sounds/Apple.data" becomes "sounds/apple.data".
		file = new File(file.getParentFile(), StringUtils.lowerCase(file.getName()));
		if(file.exists() && !overwrite) {
			return;
		}
		// E.g. "apple" gives "File:En-us-apple.ogg". The word's case is kept.
		String title = "File:En-us-" + StringUtils.trim(word) + ".ogg";
		String json = RemoteFileDownloadUtil.getConnectSimple(StringUtils.replace(URI_WIKTIONARY_FILE, "%q%", URLEncoder.encode(title, "UTF-8")));
		JSONObject pages = new JSONObject(json).getJSONObject("query").getJSONObject("pages");
		String url = null;
		// A title without a file has no imageinfo, so url stays null. With several pages, the last
		// one holding imageinfo wins.
		for(Iterator<?> it = pages.keys(); it.hasNext();) {
			JSONObject page = pages.getJSONObject((String) it.next());
			if(page.has("imageinfo")) {
				url = page.getJSONArray("imageinfo").getJSONObject(0).getString("url");
			}
		}
		if(url==null) {
			throw new FileNotFoundException(title);
		}
		// the api gives the upload host without a scheme
		if(url.startsWith("//")) {
			url = "http:" + url;
		}
		if(file.getParentFile()!=null) {
			file.getParentFile().mkdirs();
		}
		if(!UrlUtil.saveFileFromUrl(new URL(url), file.getPath(), overwrite)) {
			throw new IOException("can't save " + url);
		}
		Logger.e(TAG, url + " -> " + file);
	}

	/** True when the text holds a Hangul letter. */
	public static boolean isKoreanLiteral(String s) {
		// (?s) lets . match newlines, so a Hangul letter on any line counts. The range runs from
		// the first jamo to the last syllable.
		return s!=null && s.matches("(?s).*[ㄱ-힣]+.*");
	}

	/** True when the text is English: latin letters with digits, spaces and punctuation only. */
	public static boolean isEnglishLiteral(String s) {
		// At least one letter is required, so digits or punctuation alone, or "", are not English.
		// \p{Alpha} is ASCII only, so accented letters fail.
		return s!=null && s.matches("[\\p{Alpha}\\p{Digit}\\p{Punct}\\s]*\\p{Alpha}[\\p{Alpha}\\p{Digit}\\p{Punct}\\s]*");
	}

	/**
	 * The English one of a word and its meaning, trimmed, for naming its sound file; "" when
	 * neither is English.
	 */
	public static String englishLiteral(String word, String mean) {
		// word wins when both are English.
		if(isEnglishLiteral(word)) {
			return StringUtils.trim(word);
		}
		if(isEnglishLiteral(mean)) {
			return StringUtils.trim(mean);
		}
		return "";
	}
}
