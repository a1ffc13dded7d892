package net.daum.adam.publisher.impl.mraid;

import org.json.JSONObject;

/**
 * 추가된 커맨드만을 처리하기 위한 인터페이스 MraidBridge2 에서 상속됨
 * 
 * internal use 에 추가된 커맨드 처리를 위한 인터페이스
 */
public interface MraidCommandTarget {
	/**
	 * adam client 를 인식하도록 property 설정
	 */
	public void setAdamProperties();

	/**
	 * Move to calling application with telephone number
	 * 
	 * @param url
	 *            telephone number ("tel:" uri)
	 */
	public void makeCall(String url);

	/**
	 * Move to SMS application with recipient and message body
	 * 
	 * @param jsonObj
	 *            { "body" : "content", "recipient" : "telephone no" }
	 */
	public void sendSms(JSONObject jsonObj);

	/**
	 * 음성 인식 시작
	 */
	public void recognizeVoice();
}
