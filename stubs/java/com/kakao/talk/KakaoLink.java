/*
 * Stand-in for the KakaoTalk link SDK (not served by any registry): builds the view intent that
 * hands an app link to the KakaoTalk messenger, and tells whether an installed app takes it.
 */
package com.kakao.talk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class KakaoLink {
	private final Context mContext;
	private final Intent mIntent;

	public KakaoLink(Context context, String url, String appId, String appVer, String message, String appName,
			List<Map<String, String>> metaInfo, String encoding) throws UnsupportedEncodingException {
		mContext = context;
		String link = "kakaolink://sendurl?msg=" + URLEncoder.encode(message, encoding)
				+ "&url=" + URLEncoder.encode(url, encoding)
				+ "&appid=" + URLEncoder.encode(appId, encoding)
				+ "&appver=" + URLEncoder.encode(appVer, encoding)
				+ "&appname=" + URLEncoder.encode(appName, encoding)
				+ "&metainfo=" + URLEncoder.encode(new JSONArray(metaInfo).toString(), encoding);
		mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	}

	/** True when an installed app handles the link. */
	public boolean isAvailable() {
		return !mContext.getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public Intent getIntent() {
		return mIntent;
	}
}
