/*
 * Fetches dictionary web pages through RemoteFileDownloadUtil, parses them with the Jericho HTML
 * parser and returns the findings as WordData or as text. The page parsers locate containers by id
 * or CSS class, then run TextExtractor subclasses that drop chosen tags such as links or
 * superscripts. They usually add a meaning and its example list together, so meanList and
 * exampleList share indexes. getSubPage chooses between a translation service for Hangul queries
 * and a dictionary page otherwise, falling back to a Wiktionary extract. Many parse failures are
 * printed and skipped, so results can be partial or empty.
 */
package com.evvovex.lib.dicparser;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.evvovex.lib.utils.RemoteFileDownloadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.MasonTagTypes;
import net.htmlparser.jericho.MicrosoftConditionalCommentTagTypes;
import net.htmlparser.jericho.PHPTagTypes;
import net.htmlparser.jericho.Segment;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.StartTag;
import net.htmlparser.jericho.TextExtractor;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * All members except the inner ExampleExtractor are static, so calls share no state here beyond
 * Jericho's global tag-type registry and the static fields of RemoteFileDownloadUtil.
 */
public class WebsiteHtmlParser {

	/**
	 * Drops link elements together with their text, the same rule most anonymous extractors below
	 * use; being a non-static inner class, it needs an enclosing WebsiteHtmlParser instance to be
	 * created.
	 */
	public class ExampleExtractor extends TextExtractor {

		public ExampleExtractor(Segment segment) {
			super(segment);
		}

		@Override
		public boolean excludeElement(StartTag startTag) {
			return "a".equalsIgnoreCase(startTag.getName()); 
		}
	}

	/**
	 * Fixed Korean status messages, public for callers; no method in this class returns them.
	 */
	public static final String S_NO_RESULT = "(결과가 없습니다)";
	public static final String S_BAD_NETWORK = "(네트워크 상태가 좋지 않습니다 다시 검색하세요)";

	/**
	 * Builds one word entry: the 'wrap_meaning' block gives a meaning, the first 'voice' element a
	 * phonetic entry, a width style the star rating, and every 'desc' under each 'list_exam' an
	 * example. Each of the first three sections has its own try, so one missing block does not
	 * stop the others.
	 */
	public static WordData extractText(String sourceUrlString) throws Exception {
		// Jericho keeps these registrations globally, so they affect every Source parsed
		// afterwards in the process, not only this call.
		MicrosoftConditionalCommentTagTypes.register();
		PHPTagTypes.register();
		PHPTagTypes.PHP_SHORT.deregister(); // prevent false positives
		MasonTagTypes.register();

		InputStream is = RemoteFileDownloadUtil.getConnectionStream(sourceUrlString);
		WordData wordData = new WordData();
		Source source = new Source(is);
		// Every later lookup except the star rating is scoped to this element.
		Element dicBodyElement = source.getElementById("mArticle");
		try {
			@SuppressWarnings("serial")
			TextExtractor textExtractor = new TextExtractor(dicBodyElement.getFirstElementByClass("wrap_meaning")) {
				@Override
				public boolean excludeElement(StartTag startTag) {
					// Returning false keeps every child element, so link text stays in the
					// meaning.
					return false;
				}
			};
			// setIncludeAttributes(true) also outputs the values of Jericho's default attribute
			// list, such as title and alt, inside the text.
			String mean = textExtractor.setIncludeAttributes(true).toString(); 
			// An empty extraction adds neither a meaning nor an example list, which keeps both
			// lists the same length.
			if(!TextUtils.isEmpty(mean)) {
				wordData.meanList.add(mean); 
				wordData.exampleList.add(new ArrayList<String>());
			}
		} catch(Exception e) {e.printStackTrace();}

		try {
			@SuppressWarnings("serial")
			TextExtractor textExtractor = new TextExtractor((Segment)dicBodyElement.getAllElementsByClass("voice").get(0)) {
				@Override
				public boolean excludeElement(StartTag startTag) {
					return "a".equalsIgnoreCase(startTag.getName()); 
				}
			};
			wordData.phoneticList.add(textExtractor.setIncludeAttributes(true).toString()); 
		} catch(Exception e) {e.printStackTrace();}

		// Stays 0 when no 'star' element exists or the first child's style is not one of the four
		// known widths.
		String starNum = "0";
		try {
			List<Element> starElements = source.getAllElementsByClass("star");
			if(starElements!=null && starElements.size()>0) {
				try {
					// The rating comes from the inline width of the first child of the first
					// 'star' element; for example 'width:66%;' gives 2 of 3 stars.
					String style = starElements.get(0).getChildElements().get(0).getAttributeValue("style");
					if(StringUtils.equals(style, "width:0%;")) {
						starNum = "0";
					} else  if(StringUtils.equals(style, "width:100%;")) {
						starNum = "3";	
					} else  if(StringUtils.equals(style, "width:66%;")) {
						starNum = "2";	
					} else  if(StringUtils.equals(style, "width:33%;")) {
						starNum = "1";	
					}
				} catch(Exception e) {e.printStackTrace();}
			}
		} catch(Exception e) {e.printStackTrace();}
		// Adds exactly one rating per call, so the rating is at starList index 0.
		wordData.starList.add(Integer.parseInt(starNum));


		// Unlike the blocks above, this loop has no try, so a missing 'mArticle' or 'tit_desc'
		// element reaches the caller as an exception.
		List<Element> dicBodyElements = dicBodyElement.getAllElementsByClass("list_exam");
		for(Element dicElement : dicBodyElements){
			Element dicSubElements = dicElement.getFirstElementByClass("tit_desc");
			// The examples of each "list_exam" section go with the meaning listed before them.
			new TextExtractor(dicSubElements.getContent()).toString();
			List<Element> dicExampleElements = dicElement.getAllElementsByClass("desc");
			for(Element dicValue : dicExampleElements){
				@SuppressWarnings("serial")
				TextExtractor textExtractor = new TextExtractor(dicValue){
					@Override
					public boolean excludeElement(StartTag startTag) {
						return "a".equalsIgnoreCase(startTag.getName());
					}
				};
				// Examples are kept only when a meaning was added above; every example from every
				// 'list_exam' then goes into that single list, otherwise they are dropped.
				if(wordData.exampleList.size()>0) wordData.exampleList.get(wordData.exampleList.size()-1).add(textExtractor.toString());
			}
		}
		return wordData;
	}

	/**
	 * Reads the first 'list_exam' block as a list of idioms; each 'desc' gives one meaning built
	 * from its 'txt' and 'trans' texts, paired with an empty example list. A null stream or a
	 * missing block returns an empty WordData.
	 */
	public static WordData extractTextEx(String sourceUrlString) throws Exception {
		MicrosoftConditionalCommentTagTypes.register();
		PHPTagTypes.register();
		PHPTagTypes.PHP_SHORT.deregister(); // prevent false positives
		MasonTagTypes.register();

		WordData wordData = new WordData();

		InputStream is = RemoteFileDownloadUtil.getConnectionStream(sourceUrlString);
		if(is==null) {
			return wordData;
		}
		Source source = new Source(is);
		Element dicIdiomElement = source.getFirstElementByClass("list_exam");
		if(dicIdiomElement==null) {
			return wordData;
		}
		List<Element> dicIdiomElements = dicIdiomElement.getAllElementsByClass("desc");
		for(Element dicElement : dicIdiomElements){
			Element wordElement = dicElement.getFirstElementByClass("txt");
			Element meanElement = dicElement.getFirstElementByClass("trans");
			String mean = "";

			@SuppressWarnings("serial")
			TextExtractor textExtractor1 = new TextExtractor(wordElement.getContent()){
				@Override
				public boolean excludeElement(StartTag startTag)
				{
					// The class test compares the whole attribute value, so an element carrying
					// several classes, such as 'txt_bar other', is not excluded.
					return "txt_bar".equalsIgnoreCase(startTag.getAttributeValue("class")) ||
							"txt_grade".equalsIgnoreCase(startTag.getAttributeValue("class")) ||
							StringUtils.equalsIgnoreCase(startTag.getName(), "a");
				}
			};
			// Attributes are left out so only the visible text goes into the idiom.
			mean += textExtractor1.setIncludeAttributes(false).toString();

			TextExtractor textExtractor2 = new TextExtractor(meanElement.getContent());
			// For example, 'txt' text 'take off' and 'trans' text 'to leave the ground' give the
			// meaning 'take off\nto leave the ground'.
			mean += "\n" + textExtractor2.setIncludeAttributes(false).toString();
			wordData.meanList.add(mean);
			wordData.exampleList.add(new ArrayList<String>());
		}

		return wordData;
	}

	/**
	 * Takes an optional first meaning from 'wrap_meaning', then turns each 'list_exam' into a
	 * meaning from its 'tit_desc' heading, with its 'desc' texts as examples. If anything in that
	 * loop throws, parsing switches to 'item' elements, whose 'txt_sense' gives the meaning.
	 */
	public static WordData extractTextMeanEE(String sourceUrlString) throws Exception {
		MicrosoftConditionalCommentTagTypes.register();
		PHPTagTypes.register();
		PHPTagTypes.PHP_SHORT.deregister(); // prevent false positives
		MasonTagTypes.register();

		WordData wordData = new WordData();

		InputStream is = RemoteFileDownloadUtil.getConnectionStream(sourceUrlString);
		if(is==null) {
			return wordData;
		}
		Source source = new Source(is);
		Element dicBodyElement = source.getElementById("mArticle");
		if(dicBodyElement!=null) {
			try {
				@SuppressWarnings("serial")
				TextExtractor textExtractor = new TextExtractor(dicBodyElement.getFirstElementByClass("wrap_meaning")) {
					@Override
					public boolean excludeElement(StartTag startTag) {
						return false;
					}
				};
				String mean = textExtractor.setIncludeAttributes(true).toString();
				if(!TextUtils.isEmpty(mean)) {
					wordData.meanList.add(mean);
					wordData.exampleList.add(new ArrayList<String>());
				}
			} catch(Exception e) {e.printStackTrace();}
			List<Element> dicBodyElements = new ArrayList<>();
			dicBodyElements = dicBodyElement.getAllElementsByClass("list_exam");

			try {
				for(Element dicElement : dicBodyElements){
					Element dicSubElements = dicElement.getFirstElementByClass("tit_desc");
					String mean = new TextExtractor(dicSubElements.getContent()).toString();
					// Sections under either of these two fixed headings are skipped whole, meaning
					// and examples alike.
					if(!TextUtils.equals(mean, "해석이 있는 예문") && !TextUtils.equals(mean, "해석이 없는 예문") ) {
						wordData.meanList.add(mean);
						List<String> subExampleList = new ArrayList<>();
						List<Element> dicExampleElements = dicElement.getAllElementsByClass("desc");
						for(Element dicValue : dicExampleElements){

							@SuppressWarnings("serial")
							TextExtractor textExtractor1 = new TextExtractor(dicValue){
								@Override
								public boolean excludeElement(StartTag startTag)
								{
									return "a".equalsIgnoreCase(startTag.getName());
								}
							};
							String	value = textExtractor1.toString();
							// Removes the first '|' followed by any one character and '급', so 'She
							// left early.|고급' becomes 'She left early.'.
							value = value.replaceFirst("[|]{1}.급", "");
							subExampleList.add(value);
						}
						// Added only after all examples are collected, so the list lines up with
						// the meaning added above.
						wordData.exampleList.add(subExampleList);

					}
				}
				// Because of this return, the 'item' pass runs only when the 'list_exam' pass
				// throws.
				return wordData;
			} catch (Exception e) {
				// Entries added before the failure are kept, and the 'item' results are appended
				// after them.
				dicBodyElements = dicBodyElement.getAllElementsByClass("item");
				for(Element dicElement : dicBodyElements) {
					try {
						// An item with no child element throws here and is skipped by the inner
						// catch, like any other failing item.
						if(dicElement.getFirstElement().getAllElements().size()<=1) {
							continue;
						}
						Element dicSubElements = dicElement.getFirstElementByClass("txt_sense");
						String mean = new TextExtractor(dicSubElements.getContent()).toString();
						wordData.meanList.add(mean);
						List<String> subExampleList = new ArrayList<>();
						List<Element> dicExampleElements = dicElement.getAllElementsByClass("desc");
						for(Element dicValue : dicExampleElements){

							@SuppressWarnings("serial")
							TextExtractor textExtractor1 = new TextExtractor(dicValue){
								@Override
								public boolean excludeElement(StartTag startTag)
								{
									return "a".equalsIgnoreCase(startTag.getName());
								}
							};
							String	value = textExtractor1.toString();
							value = value.replaceFirst("[|]{1}.급", "");
							subExampleList.add(value);
						}
						wordData.exampleList.add(subExampleList);
					} catch(Exception ee) {
						ee.printStackTrace();
					}
				}
				// The original failure is printed only after the fallback pass has finished.
				e.printStackTrace();
			}
		}
		return wordData;
	}

	/**
	 * Returns an HTML fragment for a possibly URL-encoded query. Decoded text that contains Hangul
	 * is sent to the translation service as Korean to English, and its JSON is formatted; any
	 * other query scrapes 'more' elements from a dictionary page. An empty string means no result.
	 */
	public static String getSubPage(String query) throws Exception {
		String retval="";

		String decoded = URLDecoder.decode(query, "utf-8");
		// The class spans from 'ㄱ' to '힣', so 'apple사과' matches and 'apple' does not.
		if (decoded.matches(".*[ㄱ-힣]+.*")) { //한글 포함
			String uri = "http://www.google.com/translate_a/t?ie=UTF-8&oe=UTF8&client=ig&text=%q%&sl=%sl%&tl=%tl%&hl=ko";
			// These are static fields of RemoteFileDownloadUtil, so the values persist after this
			// call for any code that reads them.
			RemoteFileDownloadUtil.sl = "ko";
			RemoteFileDownloadUtil.tl = "en";
			RemoteFileDownloadUtil.IS_REVERSE = true;
			// The query is inserted as given, without the encoding that the other branch applies.
			uri = StringUtils.replace(uri, "%q%", query);
			uri = StringUtils.replace(uri, "%sl%", RemoteFileDownloadUtil.sl);
			String s = StringUtils.replace(uri, "%tl%", RemoteFileDownloadUtil.tl);
			try {
				String result = RemoteFileDownloadUtil.getConnectSimple(s);
				JSONArray resultJson = new JSONArray(result);
				// Element 1 of the top-level array is read as a list of groups; in each group,
				// index 0 is a label and indices from 1 on are entries.
				JSONArray resultJson1 = resultJson.getJSONArray(1);
				for(int i=0; i < resultJson1.length(); i++){
					JSONArray means = resultJson1.getJSONArray(i);
					for(int j=1; j < means.length(); j++){
						if(!TextUtils.isEmpty(means.getString(0))) {
							// For example, the group ['noun','apple','apple tree'] adds
							// '[noun]apple<br/>[noun]apple tree<br/>'.
							retval += "["+means.getString(0) +"]" + means.getString(j) + "<br/>";
						} else {
							retval += means.getString(j) + "<br/>";
						}
					}
				}
			} catch (MalformedURLException e) {
				// A malformed URL or unexpected JSON gives an empty result; other exceptions
				// propagate to the caller.
				retval = "";
			} catch (JSONException e) {retval = "";}
		} else { // 한글 미포함

			String urigoogle = "http://chenguo.net/dic/query.aspx?q=%q%&dic=2";
			urigoogle = StringUtils.replace(urigoogle, "%q%", URLEncoder.encode(query, "utf-8"));


			MicrosoftConditionalCommentTagTypes.register();
			PHPTagTypes.register();
			PHPTagTypes.PHP_SHORT.deregister(); // prevent false positives
			MasonTagTypes.register();

			WordData wordData = new WordData();

			// A null stream goes straight to the Wiktionary extract.
			InputStream is = RemoteFileDownloadUtil.getConnectionStream(urigoogle);
			if(is==null) {
				retval = getMeaningHtmlAtWiktionary(query);
			} else {
				Source source = new Source(is);
				try {
					List<Element> dicBodyElements = source.getAllElementsByClass("more");
					for(Element e : dicBodyElements) {
						// Each 'more' element keeps its markup and is followed by two line breaks,
						// so the result is HTML.
						retval += e.toString() + "<br/><br/>";
					}
				}catch(Exception e){
					e.printStackTrace();
					retval = "";
				}
				// Covers both a page with no 'more' elements and a parse failure.
				if(StringUtils.isEmpty(retval)) {
					retval = getMeaningHtmlAtWiktionary(query);
				}
			}
		}


		return retval;
	}

	/**
	 * Loads the page through Jericho's own URL loading rather than RemoteFileDownloadUtil, renders
	 * it as plain text and also prints it to standard output.
	 */
	public static String renderToText(String sourceUrlString) throws MalformedURLException, IOException {
		Source source = new Source(new URL(sourceUrlString));
		String retVal = source.getRenderer().toString();
		System.out.println(retVal);
		return retVal;
	}


	/**
	 * Each 'li' inside the first 'li3' element gives a meaning from its 'tx6' text and one example
	 * joining its 'tk1' and 'te1' texts with ' / '. A failure inside one 'li' is printed and
	 * parsing moves to the next; a failure after the meaning was added leaves it with an empty
	 * example list.
	 */
	public static WordData extractTextMeanKO4(String sourceUrlString) throws Exception {
		MicrosoftConditionalCommentTagTypes.register();
		PHPTagTypes.register();
		PHPTagTypes.PHP_SHORT.deregister(); // prevent false positives
		MasonTagTypes.register();

		WordData wordData = new WordData();

		InputStream is = RemoteFileDownloadUtil.getConnectionStream(sourceUrlString);
		if(is!=null) {
			Source source = new Source(is);
			Element li3Element = source.getFirstElementByClass("li3");
			// This lookup is outside any try, so a page without an 'li3' element fails here and
			// the exception reaches the caller.
			List<Element> dicBodyElements = li3Element.getAllElements("li");
			if(dicBodyElements==null || dicBodyElements.size()==0) {
				return wordData;
			}

			for(int k=0; k<dicBodyElements.size(); k++){
				Element dicBodyElement = dicBodyElements.get(k);

				try {
					@SuppressWarnings("serial")
					TextExtractor textExtractorMean = new TextExtractor(dicBodyElement.getFirstElementByClass("tx6")) {
						@Override
						public boolean excludeElement(StartTag startTag) {
							return "sup".equalsIgnoreCase(startTag.getName());
						}
					};
					// Html.fromHtml decodes entities and markup left in the extracted text;
					// concatenating with "" turns the result into a String.
					wordData.meanList.add("" + Html.fromHtml(textExtractorMean.toString()));
					wordData.exampleList.add(new ArrayList<String>());

					@SuppressWarnings("serial")
					TextExtractor textExtractorExamEn = new TextExtractor(dicBodyElement.getFirstElementByClass("tk1")) {
						@Override
						public boolean excludeElement(StartTag startTag) {
							// Both example extractors also drop span elements, so text inside
							// spans is omitted.
							return "sup".equalsIgnoreCase(startTag.getName()) || "span".equalsIgnoreCase(startTag.getName()); 
						}
					};

					@SuppressWarnings("serial")
					TextExtractor textExtractorExamkr = new TextExtractor(dicBodyElement.getFirstElementByClass("te1")) {
						@Override
						public boolean excludeElement(StartTag startTag) {
							return "sup".equalsIgnoreCase(startTag.getName()) || "span".equalsIgnoreCase(startTag.getName()); 
						}
					};

					// Every example goes into the list of its own meaning, the one added just
					// above.
					wordData.exampleList.get(wordData.exampleList.size()-1).add(Html.fromHtml(textExtractorExamEn.toString()) + " / " +  Html.fromHtml(textExtractorExamkr.toString())); 
				} catch(Exception e) {e.printStackTrace();}
			}
		}
		return wordData;
	}

	/**
	 * Splits the 'more' element with id 'exp_exp' at '<br>' into text lines and drops empty ones.
	 * A line starting with a digit or '|' and followed by text becomes a meaning, with that first
	 * character stripped. A line starting with '▶' becomes an example of the latest meaning. Any
	 * other line is skipped, including the headline unless it starts with such a character.
	 */
	public static WordData extractTextMeanKO3(String sourceUrlString) throws Exception {
		MicrosoftConditionalCommentTagTypes.register();
		PHPTagTypes.register();
		PHPTagTypes.PHP_SHORT.deregister(); // prevent false positives
		MasonTagTypes.register();

		WordData wordData = new WordData();

		InputStream is = RemoteFileDownloadUtil.getConnectionStream(sourceUrlString);
		if(is!=null) {
			Source source = new Source(is);
			List<Element> dicBodyElements = source.getAllElementsByClass("more");
			if(dicBodyElements==null || dicBodyElements.size()==0) {
				return wordData;
			}
			String imean = "";

			// Walks the 'more' elements from last to first; only those with id 'exp_exp' are
			// parsed.
			for(int k=dicBodyElements.size()-1; k>=0; k--){
				Element dicBodyElement = dicBodyElements.get(k);
				boolean equals = TextUtils.equals("exp_exp", dicBodyElement.getAttributeValue("id"));

				try {
					if(equals) {
						// Splits only on the literal '<br>' in the element source; '<br/>' or
						// '<BR>' would not split.
						List<String> means = new LinkedList<String>(Arrays.asList(dicBodyElement.toString().split("<br>")));
						int i = 0;
						// i advances only for kept items, so it always indexes the item the
						// iterator just returned; set is not a structural change, so it does not
						// disturb the iterator.
						for(Iterator<String> it = means.iterator(); it.hasNext();){
							String value = Html.fromHtml(it.next()).toString().replace("\n", "");
							means.set(i, value);
							if(TextUtils.isEmpty(value)) {
								it.remove();
							} else {
								// The first kept line in the whole call that starts with '1' is
								// recorded once; for example, lines ['run', '1 to move fast'] give
								// '*run / 1 to move fast'.
								if(value.startsWith("1") && TextUtils.isEmpty(imean)) {
									String present;
									if(means.get(i - 1).startsWith("━")) {
										present = means.get(i - 1);
									} else {
										present = means.get(0).replace("", "");
									}
									imean = "*" + present + " / " + value;
								}
								i++;
							}
						}
						
						// append the first numbered meaning to the headline entry
						if(means.size()>=2 && !means.get(1).startsWith("▶")) {
							// In that example, the first line becomes 'run;*run / 1 to move fast';
							// with no line starting with '1', only ';' is appended.
							means.set(0,means.get(0) + ";" + imean);
						}
						
						for(String mean : means) {
							// Splitting on a start-anchored '▶', '|' or digit gives more than one
							// piece only when the line starts with one and has text after it: '2
							// fast' gives ['', ' fast'] and is kept, while 'run' gives ['run'] and
							// is skipped.
							if(mean.split("^[▶|0-9]").length>1) {
								if(mean.startsWith("▶")) {
									// When an example comes before any meaning, its text also
									// becomes a meaning, so the example has a list to join.
									if(wordData.exampleList.size()==0) {
										wordData.meanList.add(StringUtils.trim(mean).replaceAll("^[▶|0-9]",""));
										wordData.exampleList.add(new ArrayList<String>());
									}
									// replace removes every '▶' in the line, not only the leading
									// one.
									wordData.exampleList.get(Math.max(0, wordData.exampleList.size()-1)).add(mean.replace("▶", ""));
								} else {
									// Only one leading character is stripped, so '12 fast' becomes
									// '2 fast'.
									wordData.meanList.add(mean.replaceAll("^[▶|0-9]",""));
									wordData.exampleList.add(new ArrayList<String>());
								}
							}
						}
					}
				}catch(Exception e){e.printStackTrace();}
			}
		}
		return wordData;
	}


	/**
	 * Uses the same line splitting as extractTextMeanKO3, but keeps every line: lines starting
	 * with '▶' become examples of the latest meaning, and all others, including the headline,
	 * become meanings unchanged.
	 */
	public static WordData extractTextMeanKO(String sourceUrlString) throws Exception {
		MicrosoftConditionalCommentTagTypes.register();
		PHPTagTypes.register();
		PHPTagTypes.PHP_SHORT.deregister(); // prevent false positives
		MasonTagTypes.register();

		WordData wordData = new WordData();

		InputStream is = RemoteFileDownloadUtil.getConnectionStream(sourceUrlString);
		if(is!=null) {
			Source source = new Source(is);
			List<Element> dicBodyElements = source.getAllElementsByClass("more");
			if(dicBodyElements==null || dicBodyElements.size()==0) {
				return wordData;
			}
			String imean = "";

			for(int k=dicBodyElements.size()-1; k>=0; k--){
				Element dicBodyElement = dicBodyElements.get(k);
				boolean equals = TextUtils.equals("exp_exp", dicBodyElement.getAttributeValue("id"));

				try {
					if(equals) {
						List<String> means = new LinkedList<String>(Arrays.asList(dicBodyElement.toString().split("<br>")));
						int i = 0;
						for(Iterator<String> it = means.iterator(); it.hasNext();){
							String value = Html.fromHtml(it.next()).toString().replace("\n", "");
							means.set(i, value);
							if(TextUtils.isEmpty(value)) {
								it.remove();
							} else {
								if(value.startsWith("1") && TextUtils.isEmpty(imean)) {
									String present;
									if(means.get(i - 1).startsWith("━")) {
										present = means.get(i - 1);
									} else {
										present = means.get(0).replace("", "");
									}
									imean = "*" + present + " / " + value;
								}
								i++;
							}
						}
						
						// append the first numbered meaning to the headline entry
						if(means.size()>=2 && !means.get(1).startsWith("▶")) {
							means.set(0,means.get(0) + ";" + imean);
						}
						
						for(String mean : means) {
							if(mean.startsWith("▶")) {
								// An example before any meaning makes the index -1; the exception
								// is caught below and ends parsing of this element.
								wordData.exampleList.get(wordData.exampleList.size()-1).add(mean.replace("▶", "")); 
							} else {
								wordData.meanList.add(mean); 
								wordData.exampleList.add(new ArrayList<String>());
							}
						}
					}
				}catch(Exception e){e.printStackTrace();}
			}
		}
		return wordData;
	}
	
	/**
	 * Returns the text of all 'voice' elements as one string, or an empty string when the stream
	 * or the elements are missing.
	 */
	public static String extractPhonetics(String sourceUrlString) throws Exception {
		MicrosoftConditionalCommentTagTypes.register();
		PHPTagTypes.register();
		PHPTagTypes.PHP_SHORT.deregister(); // prevent false positives
		MasonTagTypes.register();
		WordData wordData = new WordData();
		String retval = "";
		
		InputStream is = RemoteFileDownloadUtil.getConnectionStream(sourceUrlString);
		if(is==null) {
			return retval;
		}
		Source source = new Source(is);
		List<Element> dicBodyElements = source.getAllElementsByClass("voice");
		if(dicBodyElements==null || dicBodyElements.size()==0) {
			return retval;
		}
		// toString here is the List's, so its brackets and ', ' separators pass through fromHtml
		// too. All spaces are then removed, two Korean words are deleted, and '미' and '영' become
		// 'US' and 'UK' wherever they occur.
		retval = Html.fromHtml(dicBodyElements.toString()).toString().replace("\n", "").replace("\t", "").replace("반복","").replace("듣기","").replace(" ","").replace("미","US").replace("영","UK");

		return retval;
	}

	/**
	 * Asks the Wiktionary API for the raw wikitext of the page titled by the query, appended as
	 * given, and hands the stream to parseWiktionaryPage.
	 */
	public static WordData getMeaningAtWiktionary(String query) throws Exception {
		String uri = "http://ko.wiktionary.org/w/api.php?action=query&prop=revisions&rvprop=content&titles="+query;
		InputStream is = RemoteFileDownloadUtil.getConnectionStream(uri);

		return parseWiktionaryPage(is);
	}

	/**
	 * Asks for the XML plain extract of the page and returns it as text through getWikiHtml; an
	 * empty string means no extract was found.
	 */
	public static String getMeaningHtmlAtWiktionary(String query) throws Exception {
		String uri = "http://ko.wiktionary.org/w/api.php?action=query&format=xml&prop=extracts&rvprop=content&titles="+query;
		InputStream is = RemoteFileDownloadUtil.getConnectionStream(uri);
		return getWikiHtml(convertStreamToString(is));
	}

	/**
	 * The '\A' delimiter matches only at the start of input, so next() returns the whole stream as
	 * one token; an empty stream gives "".
	 */
	private static String convertStreamToString(InputStream is) {
		@SuppressWarnings("resource")
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	private static String getWikiText(String content) {
		// The markers are HTML-escaped and the first ends with '</span>', so only content showing
		// the XML as escaped HTML matches; the first match wins and null means none.
		String[] wikiTexts = StringUtils.substringsBetween(content, "&lt;rev contentformat=&quot;text/x-wiki&quot; contentmodel=&quot;wikitext&quot; xml:space=&quot;preserve&quot;&gt;</span>", "&lt;/rev&gt;");
		if(wikiTexts==null || wikiTexts.length==0) {
			return null;
		}

		return wikiTexts[0];
	}

	private static String getWikiHtml(String content) {
		// Takes the first <extract> body and converts its HTML to plain text; an empty string
		// means no extract.
		String[] wikiTexts = StringUtils.substringsBetween(content, "<extract xml:space=\"preserve\">", "</extract>");
		if(wikiTexts==null || wikiTexts.length==0) {
			return "";
		}

		String wikiText = wikiTexts[0]; 
		return android.text.Html.fromHtml(wikiText).toString();
	}

	/**
	 * Splits the wikitext into lines and logs each at error level, with the line as its own tag;
	 * the returned WordData never receives entries.
	 */
	public static WordData parseWiktionaryPage(InputStream is) throws Exception {

		WordData wordData = new WordData();
		if(is!=null) {
			String contentText = convertStreamToString(is);
			String wikiText = getWikiText(contentText);
			if(StringUtils.isEmpty(wikiText)) {
				return wordData;
			}

			String[] lines = wikiText.split("\n");
			for(String  line : lines) {
				Log.e(line, line);
			}
		}

		return wordData;
	}
}
