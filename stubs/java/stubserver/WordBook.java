/*
 * Stand-in, not part of the app: the word data behind the stub server (StubServer), read from
 * stubs/data/words.tsv, in place of the outside dictionaries the app asks.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Words with their phonetic, star, part of speech, meanings and examples. */
public class WordBook {

	public static class Entry {
		public final String word;
		public String phon = "";
		public String pos = "";
		public int star;
		/** English->Korean meanings. */
		public final List<String> ek = new ArrayList<>();
		/** English->English senses, each {sense, example or ""}. */
		public final List<String[]> ee = new ArrayList<>();
		/** Example sentences, each {sentence, Korean translation}. */
		public final List<String[]> ex = new ArrayList<>();

		Entry(String word) {
			this.word = word;
		}
	}

	private final Map<String, Entry> words = new LinkedHashMap<>();

	/** Reads lines "word TAB kind TAB text [TAB text2]"; # starts a comment. */
	public static WordBook load(File tsv) throws IOException {
		WordBook book = new WordBook();
		for (String line : Files.readAllLines(tsv.toPath(), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			if (f.length < 3) {
				throw new IOException("bad line in " + tsv + ": " + line);
			}
			Entry e = book.words.computeIfAbsent(key(f[0]), k -> new Entry(f[0].trim()));
			String text2 = f.length > 3 ? f[3] : "";
			switch (f[1]) {
			case "phon": e.phon = f[2]; break;
			case "pos": e.pos = f[2]; break;
			case "star": e.star = Integer.parseInt(f[2].trim()); break;
			case "ek": e.ek.add(f[2]); break;
			case "ee": e.ee.add(new String[] {f[2], text2}); break;
			case "ex": e.ex.add(new String[] {f[2], text2}); break;
			default: throw new IOException("unknown kind in " + tsv + ": " + line);
			}
		}
		return book;
	}

	/** The entry of a word, any case; null when the word is unknown. */
	public Entry get(String word) {
		return word == null ? null : words.get(key(word));
	}

	/** Entries that have the given Korean text as one of their meanings. */
	public List<Entry> byMeaning(String mean) {
		List<Entry> found = new ArrayList<>();
		for (Entry e : words.values()) {
			if (mean != null && e.ek.contains(mean.trim())) {
				found.add(e);
			}
		}
		return found;
	}

	private static String key(String word) {
		return word.trim().toLowerCase(Locale.ROOT);
	}
}
