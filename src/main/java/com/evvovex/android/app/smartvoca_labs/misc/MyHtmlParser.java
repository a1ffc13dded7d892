/*
 * Fetches dictionary web pages and turns them into a map of lists keyed "mean", "example",
 * "phonetic", "synonym", "mp3file" and "star", except for renderToText, which returns a whole page
 * as plain text. Each extract method registers extra Jericho tag types, opens a stream through
 * RemoteFileDownloadUtil, parses the whole page once, and then pulls text out of elements found by
 * id "mArticle" or by class name. Each meaning is added together with its own example list, so
 * index i of "example" belongs to meaning i. An empty result gets a placeholder message, and the
 * synonym and mp3file lists are never filled. The two private helpers read a page title and a meta
 * tag value from an already built Source.
 */
package com.evvovex.android.app.smartvoca_labs.misc;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.htmlparser.jericho.CharacterReference;
import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.MasonTagTypes;
import net.htmlparser.jericho.MicrosoftConditionalCommentTagTypes;
import net.htmlparser.jericho.PHPTagTypes;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.StartTag;
import net.htmlparser.jericho.TextExtractor;

import org.apache.commons.lang.StringUtils;

public class MyHtmlParser {
	// html url to text
	public static String renderToText(String sourceUrlString) throws MalformedURLException, IOException {
		Source source = new Source(new URL(sourceUrlString));

		String retVal = source.getRenderer().toString();
		System.out.println(retVal);
		return retVal;

	}

	/**
	 * Parses a dictionary article page into the six-key map, including a star rating taken from
	 * anywhere in the page. Unlike extractTextMeanEE and extractTextMeanKO, it has no branch for a
	 * null stream or a missing "mArticle" element.
	 */
	public static Map<String, List<?>> extractText(String sourceUrlString) throws Exception {
		// Tag-type registration changes the library's global set of recognised tags, so
		// conditional comments and PHP and Mason blocks are parsed as tags rather than as text.
		MicrosoftConditionalCommentTagTypes.register();
		PHPTagTypes.register();
		PHPTagTypes.PHP_SHORT.deregister(); // remove PHP short tags, otherwise they
											// override processing instructions
		MasonTagTypes.register();
		InputStream inputStream = RemoteFileDownloadUtil.getConnectionStream(sourceUrlString);
		Source source;
		Map<String, List<?>> result = new HashMap<String, List<?>>();

		List<String> meanList = new ArrayList<String>();
		List<List<String>> exampleList = new ArrayList<List<String>>();

		List<String> soundList = new ArrayList<String>();
		List<String> phoneticList = new ArrayList<String>();
		List<String> synonymList = new ArrayList<String>();
		List<Integer> starList = new ArrayList<Integer>();
		
		// A full sequential parse up front lets the later lookups by id and class use the cached
		// parse of the whole document.
		source = new Source(inputStream);
		source.fullSequentialParse();
		// Every later lookup except the star search is scoped to this article container.
		Element dicBodyElement = source.getElementById("mArticle");
		
		try {
			// The headline meaning is the text of the first "wrap_meaning" element, with attribute
			// values included. It gets an empty example list so that the two lists stay
			// index-aligned. Any exception is printed and leaves both lists unchanged.
			String mean = new TextExtractor(dicBodyElement.getFirstElementByClass("wrap_meaning")).setIncludeAttributes(true).toString();
			if(!TextUtils.isEmpty(mean)) {
				meanList.add(mean);
				exampleList.add(new ArrayList<String>());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// The phonetic text comes from the first "voice" element, with anchor elements left
			// out. If there is no such element, get(0) throws and the catch leaves phoneticList
			// empty.
			TextExtractor textExtractor = new TextExtractor(dicBodyElement.getAllElementsByClass("voice").get(0)) {
			  @Override
			  public boolean excludeElement(StartTag startTag) {
				  return "a".equalsIgnoreCase(startTag.getName());
			  }
			};
			phoneticList.add(textExtractor.setIncludeAttributes(true).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// the star rating is given by the width style of the first child of the "star" element
		String starNum = "0";
		try {
			// The star element is searched across the whole source, not just the article, and only
			// its first child's style attribute is read.
			List<Element> starElements = source.getAllElementsByClass("star");
			if(starElements != null && starElements.size() > 0) {
				try {
					String style = starElements.get(0).getChildElements().get(0).getAttributeValue("style");
					// Only four exact style strings map to a rating: 0% gives 0, 33% gives 1, 66%
					// gives 2 and 100% gives 3. Any other value, for example "width:50%;", or a
					// missing attribute keeps the default "0".
					if(StringUtils.equals(style, "width:0%;")) {
						starNum = "0";
					} else if(StringUtils.equals(style, "width:100%;")) {
						starNum = "3";
					} else if(StringUtils.equals(style, "width:66%;")) {
						starNum = "2";
					} else if(StringUtils.equals(style, "width:33%;")) {
						starNum = "1";
					}
				} catch (Exception e) {
					e.printStackTrace();		
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// starNum is always one of the four digit strings, so parsing it cannot fail, and starList
		// ends with exactly one value.
		starList.add(Integer.parseInt(starNum));
		
		// Each "list_explan" block holds senses as its direct children. Only children whose class
		// attribute contains "item" are used, and contains returns false when the class is null.
		List<Element> dicIdiomElements = dicBodyElement.getAllElementsByClass("list_explan");
		for(Element dicIdiomElement : dicIdiomElements) {
			List<Element> dicElements = dicIdiomElement.getChildElements();
			for(Element dicElement : dicElements) {
				String clazz = dicElement.getAttributeValue("class");
				if(StringUtils.contains(clazz, "item")) {
					String mean = "";
					// A sense's text is the concatenation of all its "txt_sense" fragments.
					List<Element> meanfragList = dicElement.getAllElementsByClass("txt_sense");
					if(meanfragList != null) {
						for(Element meanfrag : meanfragList) {
							// Span elements inside each fragment are left out of the extracted
							// text.
							TextExtractor textExtractor = new TextExtractor(meanfrag.getContent()) {
							  @Override
							  public boolean excludeElement(StartTag startTag) {
								  return "span".equalsIgnoreCase(startTag.getName());
							  }
							};
							String meanfragText = textExtractor.setIncludeAttributes(false).toString();
							mean += meanfragText;
						}
						// The literal marker is removed only after all fragments are joined. An
						// item whose text is then empty is skipped together with its examples.
						mean = StringUtils.replace(mean, "[불]", "");
						if(!TextUtils.isEmpty(mean)) {
							meanList.add(mean);
							List<String> subExampleList = new ArrayList<String>();
							// Every "desc" element under the item becomes one example string. The
							// list is appended at the same index as the meaning just added.
							List<Element> descElements = dicElement.getAllElementsByClass("desc");
							for(Element descElement : descElements) {
								TextExtractor textExtractor = new TextExtractor(descElement.getContent());
								String desc = textExtractor.setIncludeAttributes(false).toString();
								subExampleList.add(desc);
							}
							exampleList.add(subExampleList);
						}
					}
				}
			}
		}
		// If no meaning was found, a placeholder message and an empty example list are added so
		// that both lists have one entry. If exactly one meaning exists and it starts with a
		// double quote, it is replaced by the same placeholder, and exampleList keeps its existing
		// entry. defaultString turns a null into an empty string before the check.
		if(meanList.size()==0) {
			meanList.add("(결과가 없습니다)");
			exampleList.add(new ArrayList<String>());
		} else if(meanList.size()==1 && StringUtils.defaultString(meanList.get(0)).startsWith("\"")) {
			meanList.clear();
			meanList.add("(결과가 없습니다)");
		}
		// The same six keys are filled by every extract method, so callers can read them without
		// null checks.
		result.put("mean", meanList);
		result.put("example", exampleList);
		result.put("phonetic", phoneticList);
		result.put("synonym", synonymList);
		result.put("mp3file", soundList);
		result.put("star", starList);
		
		return result;
	}
	
	/**
	 * Does the same meaning, example and phonetic extraction as extractText, but never reads a
	 * star rating, so starList stays empty. It also handles a missing stream and a missing
	 * article.
	 */
	public static Map<String, List<?>> extractTextMeanEE(String sourceUrlString) throws Exception {
		MicrosoftConditionalCommentTagTypes.register();
		PHPTagTypes.register();
		PHPTagTypes.PHP_SHORT.deregister(); // remove PHP short tags, otherwise they
											// override processing instructions
		MasonTagTypes.register();
		Map<String, List<?>> result = new HashMap<String, List<?>>();

		List<String> meanList = new ArrayList<String>();
		List<List<String>> exampleList = new ArrayList<List<String>>();

		List<String> soundList = new ArrayList<String>();
		List<String> phoneticList = new ArrayList<String>();
		List<Integer> starList = new ArrayList<Integer>();
		
		InputStream inputStream = RemoteFileDownloadUtil.getConnectionStream(sourceUrlString);
		// When no stream is available, the method skips parsing and returns the map with a single
		// network-error message and one empty example list.
		if (inputStream == null) {
			List<String> synonymList = new ArrayList<String>();
			meanList.add("(네트워크 상태가 좋지 않습니다 다시 검색하세요)");
			exampleList.add(new ArrayList<String>());
			result.put("mean", meanList);
			result.put("example", exampleList);
			result.put("phonetic", phoneticList);
			result.put("synonym", synonymList);
			result.put("mp3file", soundList);
			result.put("star", starList);
		} else {
			Source source = new Source(inputStream);
			source.fullSequentialParse();
			Element dicBodyElement = source.getElementById("mArticle");
			// The article container is required here. If it is missing, the method falls to the
			// else branch below instead of throwing.
			if(dicBodyElement != null) {

				try {
					String mean = new TextExtractor(dicBodyElement.getFirstElementByClass("wrap_meaning")).setIncludeAttributes(true).toString();
					if(!TextUtils.isEmpty(mean)) {
						meanList.add(mean);
						exampleList.add(new ArrayList<String>());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					TextExtractor textExtractor = new TextExtractor(dicBodyElement.getAllElementsByClass("voice").get(0)) {
					  @Override
					  public boolean excludeElement(StartTag startTag) {
						  return "a".equalsIgnoreCase(startTag.getName());
					  }
					};
					phoneticList.add(textExtractor.setIncludeAttributes(true).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The sense loop matches the one in extractText: "item" children of "list_explan",
				// joined "txt_sense" fragments, and "desc" examples.
				List<Element> dicIdiomElements = dicBodyElement.getAllElementsByClass("list_explan");
				for(Element dicIdiomElement : dicIdiomElements) {
					List<Element> dicElements = dicIdiomElement.getChildElements();
					for(Element dicElement : dicElements) {
						String clazz = dicElement.getAttributeValue("class");
						if(StringUtils.contains(clazz, "item")) {
							String mean = "";
							List<Element> meanfragList = dicElement.getAllElementsByClass("txt_sense");
							if(meanfragList != null) {
								for(Element meanfrag : meanfragList) {
									TextExtractor textExtractor = new TextExtractor(meanfrag.getContent()) {
									  @Override
									  public boolean excludeElement(StartTag startTag) {
										  return "span".equalsIgnoreCase(startTag.getName());
									  }
									};
									String meanfragText = textExtractor.setIncludeAttributes(false).toString();
									mean += meanfragText;
								}
								mean = StringUtils.replace(mean, "[불]", "");
								if(!TextUtils.isEmpty(mean)) {
									meanList.add(mean);
									List<String> subExampleList = new ArrayList<String>();
									List<Element> descElements = dicElement.getAllElementsByClass("desc");
									for(Element descElement : descElements) {
										TextExtractor textExtractor = new TextExtractor(descElement.getContent());
										String desc = textExtractor.setIncludeAttributes(false).toString();
										subExampleList.add(desc);
									}
									exampleList.add(subExampleList);
								}
							}
						}
					}
				}
				List<String> synonymList = new ArrayList<String>();
				// The placeholder rules are the same as in extractText.
				if(meanList.size()==0) {
					meanList.add("(결과가 없습니다)");
					exampleList.add(new ArrayList<String>());
				} else if(meanList.size()==1 && StringUtils.defaultString(meanList.get(0)).startsWith("\"")) {
					meanList.clear();
					meanList.add("(결과가 없습니다)");
				}
				result.put("mean", meanList);
				result.put("example", exampleList);
				result.put("phonetic", phoneticList);
				result.put("synonym", synonymList);
				result.put("mp3file", soundList);
				result.put("star", starList);
				
				return result;
			} else {
				List<String> synonymList = new ArrayList<String>();
				meanList.add("(네트워크 상태가 좋지 않습니다 다시 검색하세요)");
				exampleList.add(new ArrayList<String>());
				result.put("mean", meanList);
				result.put("example", exampleList);
				result.put("phonetic", phoneticList);
				result.put("synonym", synonymList);
				result.put("mp3file", soundList);
				result.put("star", starList);
			}
		}
		return result;
	}
	
	/**
	 * Works like extractTextMeanEE, but it also reads the star rating and strips spaces from the
	 * phonetic text.
	 */
	public static Map<String, List<?>> extractTextMeanKO(String sourceUrlString) throws Exception {
		MicrosoftConditionalCommentTagTypes.register();
		PHPTagTypes.register();
		PHPTagTypes.PHP_SHORT.deregister(); // remove PHP short tags, otherwise they
											// override processing instructions
		MasonTagTypes.register();
		Map<String, List<?>> result = new HashMap<String, List<?>>();

		List<String> meanList = new ArrayList<String>();
		List<List<String>> exampleList = new ArrayList<List<String>>();

		List<String> soundList = new ArrayList<String>();
		List<String> phoneticList = new ArrayList<String>();
		List<Integer> starList = new ArrayList<Integer>();
		
		InputStream inputStream = RemoteFileDownloadUtil.getConnectionStream(sourceUrlString);
		if (inputStream == null) {
			List<String> synonymList = new ArrayList<String>();
			meanList.add("(네트워크 상태가 좋지 않습니다 다시 검색하세요)");
			exampleList.add(new ArrayList<String>());
			result.put("mean", meanList);
			result.put("example", exampleList);
			result.put("phonetic", phoneticList);
			result.put("synonym", synonymList);
			result.put("mp3file", soundList);
			result.put("star", starList);
		} else {
			Source source = new Source(inputStream);
			source.fullSequentialParse();
			Element dicBodyElement = source.getElementById("mArticle");
			if(dicBodyElement != null) {

				try {
					String mean = new TextExtractor(dicBodyElement.getFirstElementByClass("wrap_meaning")).setIncludeAttributes(true).toString();
					if(!TextUtils.isEmpty(mean)) {
						meanList.add(mean);
						exampleList.add(new ArrayList<String>());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					TextExtractor textExtractor = new TextExtractor(dicBodyElement.getAllElementsByClass("voice").get(0)) {
					  @Override
					  public boolean excludeElement(StartTag startTag) {
						  return "a".equalsIgnoreCase(startTag.getName());
					  }
					};
					// replaceAll with a single-space pattern removes every ASCII space. For
					// example, "[ a b ]" becomes "[ab]". Other whitespace characters are kept.
					phoneticList.add(textExtractor.setIncludeAttributes(true).toString().replaceAll(" ", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// the star rating is given by the width style of the first child of the "star" element
				String starNum = "0";
				try {
					List<Element> starElements = source.getAllElementsByClass("star");
					if(starElements != null && starElements.size() > 0) {
						try {
							String style = starElements.get(0).getChildElements().get(0).getAttributeValue("style");
							if(StringUtils.equals(style, "width:0%;")) {
								starNum = "0";
							} else if(StringUtils.equals(style, "width:100%;")) {
								starNum = "3";
							} else if(StringUtils.equals(style, "width:66%;")) {
								starNum = "2";
							} else if(StringUtils.equals(style, "width:33%;")) {
								starNum = "1";
							}
						} catch (Exception e) {
							e.printStackTrace();		
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				starList.add(Integer.parseInt(starNum));
				
				// The sense and example extraction is the same as in the other meaning methods.
				List<Element> dicIdiomElements = dicBodyElement.getAllElementsByClass("list_explan");
				for(Element dicIdiomElement : dicIdiomElements) {
					List<Element> dicElements = dicIdiomElement.getChildElements();
					for(Element dicElement : dicElements) {
						String clazz = dicElement.getAttributeValue("class");
						if(StringUtils.contains(clazz, "item")) {
							String mean = "";
							List<Element> meanfragList = dicElement.getAllElementsByClass("txt_sense");
							if(meanfragList != null) {
								for(Element meanfrag : meanfragList) {
									TextExtractor textExtractor = new TextExtractor(meanfrag.getContent()) {
									  @Override
									  public boolean excludeElement(StartTag startTag) {
										  return "span".equalsIgnoreCase(startTag.getName());
									  }
									};
									String meanfragText = textExtractor.setIncludeAttributes(false).toString();
									mean += meanfragText;
								}
								mean = StringUtils.replace(mean, "[불]", "");
								if(!TextUtils.isEmpty(mean)) {
									meanList.add(mean);
									List<String> subExampleList = new ArrayList<String>();
									List<Element> descElements = dicElement.getAllElementsByClass("desc");
									for(Element descElement : descElements) {
										TextExtractor textExtractor = new TextExtractor(descElement.getContent());
										String desc = textExtractor.setIncludeAttributes(false).toString();
										subExampleList.add(desc);
									}
									exampleList.add(subExampleList);
								}
							}
						}
					}
				}
				List<String> synonymList = new ArrayList<String>();
				// The placeholder rules are the same as in the other extract methods.
				if(meanList.size()==0) {
					meanList.add("(결과가 없습니다)");
					exampleList.add(new ArrayList<String>());
				} else if(meanList.size()==1 && StringUtils.defaultString(meanList.get(0)).startsWith("\"")) {
					meanList.clear();
					meanList.add("(결과가 없습니다)");
				}
				result.put("mean", meanList);
				result.put("example", exampleList);
				result.put("phonetic", phoneticList);
				result.put("synonym", synonymList);
				result.put("mp3file", soundList);
				result.put("star", starList);
				
				return result;
			} else {
				List<String> synonymList = new ArrayList<String>();
				meanList.add("(네트워크 상태가 좋지 않습니다 다시 검색하세요)");
				exampleList.add(new ArrayList<String>());
				result.put("mean", meanList);
				result.put("example", exampleList);
				result.put("phonetic", phoneticList);
				result.put("synonym", synonymList);
				result.put("mp3file", soundList);
				result.put("star", starList);
			}
		}
		return result;
	}
	
	/**
	 * Reads an example-sentence page. Each "desc" element under the first "list_exam" element
	 * becomes one meaning, made of its sentence, a newline and its translation, paired with an
	 * empty example list. Phonetic, star, synonym and sound lists stay empty.
	 */
	public static Map<String, List<?>> extractTextEx(String sourceUrlString) throws Exception {
		MicrosoftConditionalCommentTagTypes.register();
		PHPTagTypes.register();
		PHPTagTypes.PHP_SHORT.deregister(); // remove PHP short tags, otherwise they
											// override processing instructions
		MasonTagTypes.register();
		Map<String, List<?>> result = new HashMap<String, List<?>>();

		List<String> meanList = new ArrayList<String>();
		List<List<String>> exampleList = new ArrayList<List<String>>();

		List<String> soundList = new ArrayList<String>();
		List<String> phoneticList = new ArrayList<String>();
		List<Integer> starList = new ArrayList<Integer>();
		
		InputStream inputStream = RemoteFileDownloadUtil.getConnectionStream(sourceUrlString);
		if (inputStream == null) {
			List<String> synonymList = new ArrayList<String>();
			meanList.add("(네트워크 상태가 좋지 않습니다 다시 검색하세요)");
			exampleList.add(new ArrayList<String>());
			result.put("mean", meanList);
			result.put("example", exampleList);
			result.put("phonetic", phoneticList);
			result.put("synonym", synonymList);
			result.put("mp3file", soundList);
			result.put("star", starList);
		} else {
			Source source = new Source(inputStream);
			source.fullSequentialParse();
			Element dicIdiomElement = source.getFirstElementByClass("list_exam");
			if(dicIdiomElement != null) {
				// The desc elements are searched at any depth under list_exam, not only among its
				// direct children.
				List<Element> dicIdiomElements = dicIdiomElement.getAllElementsByClass("desc");
				for(Element dicElement : dicIdiomElements) {
					// No try block guards this loop. A desc without a "txt" or "trans" child makes
					// getContent throw on null, and the exception leaves the method.
					Element wordElement = dicElement.getFirstElementByClass("txt");
					Element meanElement = dicElement.getFirstElementByClass("trans");
					String mean = "";
					
					TextExtractor textExtractor = new TextExtractor(wordElement.getContent()) {
					  @Override
					  public boolean excludeElement(StartTag startTag) {
						  // Elements whose class attribute is exactly "txt_grade", ignoring case,
						  // are left out of the sentence text. A null class never matches.
						  return "txt_grade".equalsIgnoreCase(startTag.getAttributeValue("class"));
					  }
					};
					String meanfragText = textExtractor.setIncludeAttributes(false).toString();
					mean += meanfragText;
					
					textExtractor = new TextExtractor(meanElement.getContent());
					meanfragText = textExtractor.setIncludeAttributes(false).toString();
					mean += "\n" + meanfragText;
					
					meanList.add(mean);
					exampleList.add(new ArrayList<String>());
				}
				List<String> synonymList = new ArrayList<String>();

				// An empty "list_exam" element gives the no-result placeholder. The quote rule
				// applies as in the other methods.
				if(meanList.size()==0) {
					meanList.add("(결과가 없습니다)");
					exampleList.add(new ArrayList<String>());
				} else if(meanList.size()==1 && StringUtils.defaultString(meanList.get(0)).startsWith("\"")) {
					meanList.clear();
					meanList.add("(결과가 없습니다)");
				}
				result.put("mean", meanList);
				result.put("example", exampleList);
				result.put("phonetic", phoneticList);
				result.put("synonym", synonymList);
				result.put("mp3file", soundList);
				result.put("star", starList);
				
				return result;
			} else {
				// A page without "list_exam" counts as no result, not as a network error.
				List<String> synonymList = new ArrayList<String>();
				meanList.add("(결과가 없습니다)");
				exampleList.add(new ArrayList<String>());
				result.put("mean", meanList);
				result.put("example", exampleList);
				result.put("phonetic", phoneticList);
				result.put("synonym", synonymList);
				result.put("mp3file", soundList);
				result.put("star", starList);
			}
		}
		return result;
	}

	/**
	 * Returns the content of the first title element, with character references decoded and
	 * whitespace collapsed, or null when the page has no title.
	 */
	private static String getTitle(Source source){
		Element titleElement=source.getFirstElement("title");
		if (titleElement==null) return null;
		return CharacterReference.decodeCollapseWhiteSpace(titleElement.getContent());
		}
	/**
	 * Walks forward through start tags that carry a "name" attribute equal to key. It returns the
	 * "content" attribute of the first such tag recognised as meta, or null when none remains.
	 */
	private static String getMetaValue(Source source,String key){
		int pos=0;
		while (pos<source.length()){
		StartTag startTag=source.getNextStartTag(pos,"name",key,false);
		if (startTag==null) return null;
		if (startTag.getName() == "meta") return
		startTag.getAttributeValue("content"); // Attribute values are automatically decoded
		// Moving pos to the end of the tag just examined ensures the search always advances, so
		// the loop ends once no matching tag is left.
		pos=startTag.getEnd();
		}
		return null;
		}
}
