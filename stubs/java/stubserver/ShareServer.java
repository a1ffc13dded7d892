/*
 * Stand-in, not part of the app: the word book share server (R.string.string_repeat_openapi_*_uri
 * on vocabapp.example), answered by StubServer. It keeps in memory what is put (user names, shared
 * word books and their words) and answers the gets in the JSON the share screens read.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ShareServer {

	/** A shared word book: the fields putdic sends, its words and how often they were fetched. */
	private static final class Book {
		final int id;
		final Map<String, String> fields = new HashMap<>();
		final List<String[]> words = new ArrayList<>();
		final String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
		int downloads;

		Book(int id) {
			this.id = id;
		}

		boolean shared() {
			return !"N".equals(fields.get("useYN"));
		}
	}

	private final Set<String> users = new HashSet<>();
	private final Map<Integer, Book> books = new LinkedHashMap<>();

	/** Answers /openapi/{putuser, putdic, putdiccontents, getdic, getdiccontents}; null for other paths. */
	synchronized String answer(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = StubServer.params(body.isEmpty() ? null : body);
		switch (path) {
		case "/openapi/putuser":
			String name = form.getOrDefault("username", "").trim();
			return result(!name.isEmpty() && users.add(name) ? "1" : "0");
		case "/openapi/putdic":
			return result(putDic(form));
		case "/openapi/putdiccontents":
			Book book = books.get(number(query.get("dicId")));
			if (book == null) {
				return result("-1");
			}
			book.words.clear();
			Object command = ((Map<?, ?>) new Json(form.getOrDefault("json", "{}")).value()).get("command");
			for (Object row : (List<?>) command) {
				book.words.add(new String[] { (String) ((Map<?, ?>) row).get("word"), (String) ((Map<?, ?>) row).get("mean") });
			}
			return result("1");
		case "/openapi/getdic":
			return list(query);
		case "/openapi/getdiccontents":
			StringBuilder rows = new StringBuilder();
			Book fetched = books.get(number(query.get("dicId")));
			if (fetched != null) {
				fetched.downloads++;
				for (String[] w : fetched.words) {
					rows.append(rows.length() == 0 ? "" : ",").append("{\"dicId\":").append(fetched.id)
							.append(",\"word\":").append(StubServer.js(w[0])).append(",\"mean\":").append(StubServer.js(w[1])).append('}');
				}
			}
			return "{\"result\":[" + rows + "]}";
		default:
			return null;
		}
	}

	/**
	 * Shares (a new book, or one known by its serverId or by its owner's localId) or, with useYN N,
	 * unshares; the book's id or -1.
	 */
	private String putDic(Map<String, String> form) {
		Book book = books.get(number(form.get("serverId")));
		for (Book b : books.values()) {
			if (book == null && b.fields.get("localId") != null && b.fields.get("localId").equals(form.get("localId"))
					&& String.valueOf(b.fields.get("owner")).equals(form.get("owner"))) {
				book = b;
			}
		}
		if ("N".equals(form.get("useYN"))) {
			if (book == null) {
				return "-1";
			}
			book.fields.put("useYN", "N");
			return String.valueOf(book.id);
		}
		if (form.getOrDefault("dicName", "").isEmpty()) {
			return "-1";
		}
		if (book == null) {
			book = new Book(books.size() + 1);
			books.put(book.id, book);
		}
		book.fields.putAll(form);
		book.fields.put("useYN", "Y");
		return String.valueOf(book.id);
	}

	/** Shared books of an owner, or those whose name holds the keyword in a group (all when empty); top: the 10 most fetched. */
	private String list(Map<String, String> query) {
		List<Book> found = new ArrayList<>();
		String keyword = query.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
		String group = query.getOrDefault("groupId", "");
		for (Book b : books.values()) {
			boolean match = query.containsKey("owner") ? query.get("owner").equals(b.fields.get("owner"))
					: b.fields.get("dicName").toLowerCase(Locale.ROOT).contains(keyword)
							&& (group.isEmpty() || group.equals(b.fields.get("groupId")));
			if (b.shared() && match) {
				found.add(b);
			}
		}
		if ("top".equals(query.get("top"))) {
			found.sort((x, y) -> y.downloads - x.downloads);
			found = found.subList(0, Math.min(10, found.size()));
		}
		StringBuilder rows = new StringBuilder();
		for (Book b : found) {
			rows.append(rows.length() == 0 ? "" : ",").append("{\"dicId\":").append(b.id)
					.append(",\"dicName\":").append(StubServer.js(b.fields.get("dicName")))
					.append(",\"owner\":").append(StubServer.js(b.fields.getOrDefault("owner", "")))
					.append(",\"description\":").append(StubServer.js(b.fields.getOrDefault("description", "")))
					.append(",\"createDate\":").append(StubServer.js(b.created)).append('}');
		}
		return "{\"result\":[" + rows + "]}";
	}

	private static String result(String value) {
		return "{\"result\":" + StubServer.js(value) + "}";
	}

	/** Reads JSON text: objects as maps, arrays as lists, strings, and other values as their text. */
	private static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				for (i++, skip(); s.charAt(i) != '}'; skip()) {
					String key = (String) value();
					skip();
					i++; // ':'
					map.put(key, value());
					skip();
					if (s.charAt(i) == ',') {
						i++;
					}
				}
				i++;
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<>();
				for (i++, skip(); s.charAt(i) != ']'; skip()) {
					list.add(value());
					skip();
					if (s.charAt(i) == ',') {
						i++;
					}
				}
				i++;
				return list;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					char d = s.charAt(i);
					if (d == '\\') {
						d = s.charAt(++i);
						if (d == 'u') {
							d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						} else {
							d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d;
						}
					}
					b.append(d);
				}
				i++;
				return b.toString();
			}
			int start = i;
			while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			return s.substring(start, i);
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(String.valueOf(s).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
