package net.daum.adam.publisher.impl.mraid;

import java.util.HashMap;
import java.util.Map;

import net.daum.adam.publisher.impl.AdCommon;

import org.json.JSONObject;

/**
 * custom mraid 명령들에 대한 처리기
 * 
 * 새로 추가된 MRAID command 들을 처리하기 위한 dispatcher 클래스(static) 전달된 mraid
 * command 중에서 새로 추가된 command 를 처리하기 위해 사용됨
 * 
 */
final class MraidCommandExecutor extends CommandDispatcher {
	private final static String TAG = MraidCommandExecutor.class.getSimpleName();

	/**
	 * custom MRAID command 들의 맵
	 */
	private final static Map<String, CommandHandler> commands = new HashMap<String, CommandHandler>();

	static {
		// MRAID commands 에 추가된 명령 추가
		commands.put("makeCall", new MakeCallCommand());
		// The key is "sendSMS" with capitals, which differs from the method name sendSms.
		commands.put("sendSMS", new SendSmsCommand());
		commands.put("recognizeVoice", new RecognizeVoiceCommand());
	}

	/**
	 * mraid command 를 처리할 핸들러를 검색하여 존재하면 commands map 에 등록된 클래스로 mraid command 처리를 위임함.
	 * 
	 * @param command
	 *            mraid command 이름
	 * @param params
	 *            JSON parameters
	 * @param viewController
	 *            Mraid 호출이 발생된 호출한 client (View)
	 */
	public static void dispatch(String command, JSONObject params, AdViewController viewController) {
		// viewController 가 없으면 실행 불가
		if (viewController == null) {
			// Without a controller there is no target and nowhere to report an error, so the
			// command is only logged.
			AdCommon.debug(TAG, "Cannot execute command. `viewController` doesn't exists.");
			return;
		}

		// custom mraid 명령 중 특화된 처리기를 검색
		CommandHandler handler = commands.get(command);
		if (handler == null) {
			// Commands not in the custom map go to the standard dispatcher, which handles the
			// completion event.
			CommandDispatcher.dispatch(command, params, viewController);
		} else {
			// 특화된 처리기가 있으면 실행
			handler.execute(params, viewController);
			// The completed event fires even if the handler reported an error or did nothing
			// because the controller was not a MraidBridge2.
			viewController.fireCommandCompleted(command);
		}
	}
}
