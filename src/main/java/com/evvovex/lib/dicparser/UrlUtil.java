/*
 * Fetches HTTP resources as a stream, page text, JSON or a saved file. Each fetch parses the
 * address, opens an HttpURLConnection and reads the body only on a 200 status; a malformed address
 * or any other status gives null, or false when saving. The text and JSON paths share
 * convertStreamToString, which reads and closes the stream, and convertUTF8Units, which rebuilds
 * literal \xHH byte escapes into UTF-8 characters and can strip HTML tags and entities.
 */
package com.evvovex.lib.dicparser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class UrlUtil {
	/*
	 * 파라미터의 URL이 맞으면 stream을 가져와서 return 한다. 
	 */
	public static InputStream getStreamFromUrl(final String uri) throws IOException {
		// The caller owns the returned stream and the connection behind it.
		InputStream stream = null;
		URL url;
		try {
			url = new URL(uri);
		} catch (MalformedURLException e) {
			return stream;
		}
			
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		
		// Only this method sends the cookie; the other fetchers send plain requests.
		conn.addRequestProperty("Cookie", "DaumDicEndicKind=ee;domain=engdic.daum.net");
				
		// getResponseCode sends the request, so a network failure surfaces here as an IOException
		// to the caller.
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			stream = conn.getInputStream();
		}
		return stream;
	 }//End of getStreamFromUrl()
	 
	 /*
	  * 지정된 페이지의 소스를 UTF-8로 변환한다. 
	  */
	 public static String getUtf8ConvertedStringFromUrl(final String uri) throws IOException {
		String s = null;
		URL url;
		try {
			 url = new URL(uri);
		 } catch (MalformedURLException e) {
			 return s;
		 }
			
		 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					
		 if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			try {
				// The whole body is read, its escapes are decoded and its markup is stripped; any
				// exception makes the method return null.
				s = UrlUtil.convertUTF8Units(UrlUtil.convertStreamToString(conn.getInputStream()), true);
			} catch (Exception e) {
				return s;
			}
			conn.disconnect();
		 } else {
			 conn.disconnect();
			 return null;
		 }
		 
		return s;

	 }

	 /*
	  * 지정된 페이지의 소스를 UTF-8로 변환한다. 
	  */
	 public static JSONObject getJsonObectFromUrl(final String uri) throws IOException {
		 JSONObject jsonObject = null;
		URL url;
		try {
			url = new URL(uri);
		} catch (MalformedURLException e) {
			return jsonObject;
		}

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			try {
				String iData = UrlUtil.convertStreamToString(conn.getInputStream());
				// The JSON is cut out of a callback wrapper as the text between the prefix and the
				// first ",200"; if either marker is missing, the null that results makes the next
				// step throw, and the method returns null.
				iData = StringUtils.substringBetween(iData, "dict_api.callbacks.id100(", ",200");
				// With false, tags and newlines are kept and only the \xHH escapes change.
				iData = UrlUtil.convertUTF8Units(iData, false);
				jsonObject = new JSONObject(iData);
			} catch (Exception e) {
				return jsonObject;
			}

			conn.disconnect();
		} else {
			conn.disconnect();
			return null;
		}

		return jsonObject;
	 }

	 
	 public static String convertStreamToString(InputStream is) {
		 // Bytes are decoded with the platform default charset, and every line, including the
		 // last, is re-ended with \n, so "a\r\nb" becomes "a\nb\n"; after an IOException the text
		 // read so far is returned.
		 BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8000);
		 
		 StringBuilder sb = new StringBuilder();

		 String line = null;
		 try {
			 while ((line = reader.readLine()) != null) {
				 sb.append(line + "\n");
			 }
		 } catch (IOException e) {
			 e.printStackTrace();
		 } finally {
			try {
				// The input stream is closed whether reading succeeded or not.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		 }
		 return sb.toString();
	 }

	 /*
	  * 아래의 메소드는 ANDROID의 JSON파서에서 UTF-8로 문자열을 읽을때,
	  * 2{byte char}x{BE01}x{A0}와 같은 문자열을 처리하기 위한 메소드로 
	  * 위와 같은 값에서 x가 없어지고 byte값으로 환산된 정수(연산자 +)가 표시되게 변경한다.
	  */
	 public static String convertUTF8Units(String str, boolean extractOnlyText) {
		 String output = str; 
		 // Each window of four chars is tested; a run of escapes such as "\xEA\xB0\x80" becomes
		 // bytes decoded together as UTF-8.
		 for (int i = 0; i <= str.length()-4; i++) {
			 String p = str.substring(i, i + 4);
			 if (p.startsWith("\\x")) {
				 int end = i + 4;
				 // The run grows in steps of four chars while the next unit starts with \x and
				 // fits fully in the string.
				 while (end + 4 <= str.length() && str.startsWith("\\x", end)) {
					 end += 4;
				 }
				 p = str.substring(i, end);
				 byte[] rawByte = new byte[p.length() / 4];
				 for (int j = 0; j < rawByte.length; j++) {
					 // The two hex digits at offsets 2 and 3 of each unit give one byte, and a
					 // non-hex pair throws NumberFormatException to the caller.
					 rawByte[j] = (byte) (Integer.parseInt(p.substring(j * 4 + 2, j * 4 + 4), 16) & 0x0FF);
				 }
				 String raw = new String(rawByte, Charset.forName("UTF-8"));
				 // For a run starting at i=1 with three units, end is 13 and i becomes 12, so the
				 // loop's i++ resumes at 13.
				 i = end - 1;
				 output = output.replace(p, raw);
			 }
		}
		 
		 if (extractOnlyText) {
			 // Removes opening, closing and self-closing tags whose names are letters only, with
			 // optional attributes, so "<b>hi</b>" gives "hi", while "<h1>" stays.
			 output = output.replaceAll("<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>", "");
			 output = output.replaceAll("\n", "");
			 output = output.replaceAll("&#39;", "'");
			 output = output.replaceAll("&apos;", "'");
			 // "&quot;" is turned into a single quote, not a double quote.
			 output = output.replaceAll("&quot;", "'");
			 // "&amp;" is decoded after the other entities, so "&amp;lt;" ends as "&lt;" and not
			 // "<".
			 output = output.replaceAll("&amp;", "&");
			 output = output.replaceAll("&lt;", "<");
			 output = output.replaceAll("&gt;", ">");
	 	}
			 
		 return output;
	 }
	 
	 /*
	  * 지정된 URI의 파일을 지정된 PathName으로 저장한다. 
	  */
	 public static boolean saveFileFromUrl(final URL remoteUrl, final String pathIncludesName, final boolean force) {
		// An existing file with force false returns true without any network access.
		boolean retVal = true;
		File sampleFile = new File(pathIncludesName);
		
		/*
		 * 0. 지정된 경로의 파일이 이미 존재하면 무시하고 성공 return
		 * 1. 그러나 force = true이면 존재하더라도 다시 저장한다.
		 */
		if (!sampleFile.exists() || force) {
			HttpURLConnection conn = null;
			// The code stays 0 if opening or requesting throws, which leads to the false branch.
			int code = 0;
			try {
				conn = (HttpURLConnection) remoteUrl.openConnection();
				code = conn.getResponseCode();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = null;
				OutputStream os = null;
				try {
					retVal = true;				
					is = conn.getInputStream();
					// With force, an existing file is overwritten from its start.
					os = new FileOutputStream(sampleFile);
 				
					while (true) {
						int line = is.read();
						if (line == -1) {
							os.close();
								break;
						}
						os.write(line);
					}
				} catch (Exception e) {
					// The partial file is removed when copying fails.
					if (os != null) {
						try { os.close(); } catch (IOException ignored) { }
					}
					// The finally block still closes the input and disconnects before false is
					// returned.
					sampleFile.delete();
					return false;
				} finally {
					if (is != null) {
						try { is.close(); } catch (IOException ignored) { }
					}
					conn.disconnect();
				}
			} else {
				// conn is null here when openConnection itself threw.
				if (conn != null) {
					conn.disconnect();
				}
				retVal = false;
			}
		} else {
			retVal = true;
		}
 	
		return retVal;
	 }//End of saveFileFromUrl
}
