package net.daum.adam.publisher.impl.mraid;

import android.os.Handler;
import android.os.Message;

import net.daum.adam.publisher.impl.AdCommon;

/**
 * JavaScript 다운로드 상태를 처리하기 위한 핸들러
 * 
 */
final class MraidJsHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		/**
		 * download in progress
		 */
		case 0: { // 다운로드중
			AdCommon.debug(SpeechMraidView.TAG, "DOWNLOADING MRAID.JS");
		}
			break;

		/**
		 * load default js source
		 */
		case 1: { // 내부 기본 스크립트 사용
			AdCommon.debug(SpeechMraidView.TAG, "USE INTERNAL JS SOURCE");
		}
			break;

		/**
		 * download finished
		 */
		case 2: { // 다운로드 완료
			// Only a String payload replaces the shared mraidJs; any other payload keeps whatever
			// source is already there.
			if (msg.obj instanceof String) {
				AdContainer.mraidJs = (String) msg.obj;
				AdCommon.debug(SpeechMraidView.TAG, "DOWNLOADED MRAID.JS : " + AdContainer.mraidJs);
			} else {
				AdCommon.debug(SpeechMraidView.TAG, "USE INTERNAL JS SOURCE");
			}
		}
			break;
		}
	}
}
