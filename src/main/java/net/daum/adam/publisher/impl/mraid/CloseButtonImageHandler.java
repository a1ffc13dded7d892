package net.daum.adam.publisher.impl.mraid;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import net.daum.adam.publisher.impl.AdCommon;

/**
 * 이미지 다운로드 상태를 처리하기 위한 핸들러
 * 
 */
final class CloseButtonImageHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		// what codes: 0 = downloading, 1 = fall back to built-in image, 2 = done with a Bitmap in
		// obj. Code 1 resets the shared image to null.
		switch (msg.what) {
		/**
		 * download in progress
		 */
		case 0: { // 다운로드중
			AdCommon.debug(SpeechMraidView.TAG, "DOWNLOADING CLOSE BUTTON IMAGE");
		}
			break;

		/**
		 * load default close button image
		 */
		case 1: { // 내부 기본 이미지 사용
			AdCommon.debug(SpeechMraidView.TAG, "USE INTERNAL BUTTON IMAGE");
			AdCommon.setCloseBtnImg(null);
		}
			break;

		/**
		 * download finished
		 */
		case 2: { // 다운로드 완료
			AdCommon.debug(SpeechMraidView.TAG, "CLOSE BUTTON DOWNLOADED");
			// The cast assumes the sender puts a Bitmap, or null, in obj for code 2.
			AdCommon.setCloseBtnImg((Bitmap) msg.obj);
		}
			break;
		}
	}
}
