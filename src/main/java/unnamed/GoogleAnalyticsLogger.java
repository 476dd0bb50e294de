/*
 * Turns app interactions into Firebase Analytics events. A logger is built by create, which
 * attaches the FirebaseAnalytics client; sendScreen and sendEvent pack their strings into a Bundle
 * and log it. The static sendCodeEvent maps an integer code to one fixed category, action and
 * label and sends them through a fresh logger. sendRoomEvent picks such a code from the room's
 * type, whether the caller owns the room, the caller-supplied mode, and whether the parent view
 * holds a MainPagerHistoryUI child. Codes with no matching case are dropped without logging.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talrivia.skt_lmc.storage.object.RoomObject;

/**
 * Instances can only send after create has set analytics; the static helpers build their own
 * instance on each call.
 */
public class GoogleAnalyticsLogger implements AnalyticsSink {

	/**
	 * Canonical class name, passed as the tag on each debug line in sendEvent.
	 */
	public final String tag = GoogleAnalyticsLogger.class.getCanonicalName();

	/**
	 * Left null by the constructor and assigned only in create; sendScreen and sendEvent
	 * dereference it, so an instance made with new alone fails on its first send.
	 */
	public FirebaseAnalytics analytics;

	/**
	 * The context argument is ignored here; create is the path that wires up the analytics client.
	 */
	public GoogleAnalyticsLogger(Context context) {}

	/**
	 * Builds the instance, then attaches the FirebaseAnalytics client obtained for the given
	 * context, so the returned logger is ready to send.
	 */
	public static GoogleAnalyticsLogger create(Context context) {
		GoogleAnalyticsLogger logger = new GoogleAnalyticsLogger(context);
		logger.analytics = FirebaseAnalytics.getInstance(context);
		return logger;
	}

	/**
	 * Logs one event whose bundle carries the screen name under a single key.
	 */
	@Override
	public void sendScreen(String name) {
		Bundle bundle = new Bundle();
		bundle.putString("ti_screen_name", name);
		// Uses the same event name as sendEvent, so both kinds of record share one event and
		// differ only in their bundle keys.
		analytics.logEvent("ti_screen_events", bundle);
	}

	/**
	 * Writes two debug lines, then logs the three strings as separate bundle parameters under one
	 * event name.
	 */
	@Override
	public void sendEvent(String category, String action, String label) {
		Logger.debug(tag, "google analytics send");
		// String concatenation turns a null argument into the text "null" here, while the bundle
		// below keeps the actual null.
		Logger.debug(tag, "category : " + category + ", action : " + action + ", label : " + label);

		Bundle bundle = new Bundle();
		bundle.putString("ti_catagory", category);
		bundle.putString("ti_action", action);
		bundle.putString("ti_label", label);
		analytics.logEvent("ti_screen_events", bundle);
	}

	/**
	 * Chooses an event code for opening a room and hands it to sendCodeEvent; mode matters only
	 * for group-call rooms. A null room or parent returns at once without logging.
	 */
	public static void sendRoomEvent(RoomObject roomObject, ViewGroup parent, Context context, int mode) {
		if (roomObject == null || parent == null) {
			return;
		}

		// True when any direct child of parent is a MainPagerHistoryUI; the loop keeps scanning
		// after a match, which leaves the result unchanged, and deeper descendants are not
		// examined.
		boolean isRoomList = false;
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof MainPagerHistoryUI) {
				isRoomList = true;
			}
		}

		// Outside that list view, LiveCast and LiveChat rooms are split by ownership. Example: a
		// LiveChat room whose owner check succeeds sends code 70, the "라이브챗 방장 참여" label;
		// otherwise it sends 56.
		if (!isRoomList) {
			// Computed for every room type in this branch, though the group-call branch below does
			// not use it.
			boolean isOwner = roomObject.isOwner(PhoneInfo.getCachedPhoneNumber(context));
			// The type checks run in this order and stop at the first match, so a room answering
			// true to more than one type is logged as the earlier one; a room matching none sends
			// nothing.
			if (roomObject.isRoomType_LiveCast()) {
				if (isOwner) {
					GoogleAnalyticsLogger.sendCodeEvent(79, context);
				} else {
					GoogleAnalyticsLogger.sendCodeEvent(63, context);
				}
			} else if (roomObject.isRoomType_LiveChat()) {
				if (isOwner) {
					GoogleAnalyticsLogger.sendCodeEvent(70, context);
				} else {
					GoogleAnalyticsLogger.sendCodeEvent(56, context);
				}
			} else if (roomObject.isRoomType_GroupCall()) {
				// Each mode from 0 to 3 maps to one code; e.g. mode 2 sends 96, which
				// sendCodeEvent files under the "개인설정" category with the "그룹상세 통화" label. Any
				// other mode sends nothing.
				switch (mode) {
					case 0:
						GoogleAnalyticsLogger.sendCodeEvent(48, context);
						break;
					case 1:
						GoogleAnalyticsLogger.sendCodeEvent(47, context);
						break;
					case 2:
						GoogleAnalyticsLogger.sendCodeEvent(96, context);
						break;
					case 3:
						GoogleAnalyticsLogger.sendCodeEvent(95, context);
						break;
					default:
						break;
				}
			}
		} else {
			// Inside the list view ownership is not consulted: LiveCast sends 14, LiveChat 12 and
			// GroupCall 10, all under the "main page" category.
			if (roomObject.isRoomType_LiveCast()) {
				GoogleAnalyticsLogger.sendCodeEvent(14, context);
			} else if (roomObject.isRoomType_LiveChat()) {
				GoogleAnalyticsLogger.sendCodeEvent(12, context);
			} else if (roomObject.isRoomType_GroupCall()) {
				GoogleAnalyticsLogger.sendCodeEvent(10, context);
			}
		}
	}

	/**
	 * Looks up a fixed category, action and label for the code and sends them through sendEvent.
	 * Unknown codes reach default and log nothing; the numbering has gaps, e.g. 6, 32, 53, 68 and
	 * 88 have no case.
	 */
	public static void sendCodeEvent(int code, Context context) {
		// A new logger is built on every call and not kept, so each code sent creates its own
		// instance.
		GoogleAnalyticsLogger logger = GoogleAnalyticsLogger.create(context);
		switch (code) {
			// Codes 1 to 5 share the first category; codes 7 to 31 all use "main page" with
			// "button Tap", except 5 and 7, which send "scene change".
			case 1:
				logger.sendEvent("신규가입", "button Tap", "인증 가이드");
				break;
			case 2:
				logger.sendEvent("신규가입", "button Tap", "인증 약관동의");
				break;
			case 3:
				logger.sendEvent("신규가입", "button Tap", "인증번호인증");
				break;
			case 4:
				logger.sendEvent("신규가입", "button Tap", "인증 완료");
				break;
			case 5:
				logger.sendEvent("신규가입", "scene change", "메인");
				break;
			case 7:
				logger.sendEvent("main page", "scene change", "메인");
				break;
			case 8:
				logger.sendEvent("main page", "button Tap", "최근사용 메인");
				break;
			case 9:
				logger.sendEvent("main page", "button Tap", "최근사용 그룹통화");
				break;
			case 10:
				logger.sendEvent("main page", "button Tap", "최근사용 그룹통화 접속");
				break;
			case 11:
				logger.sendEvent("main page", "button Tap", "최근사용 라이브챗");
				break;
			case 12:
				logger.sendEvent("main page", "button Tap", "최근사용 라이브챗 접속");
				break;
			case 13:
				logger.sendEvent("main page", "button Tap", "최근사용 라이브캐스트");
				break;
			case 14:
				logger.sendEvent("main page", "button Tap", "최근사용 라이브캐스트 접속");
				break;

			case 15:
				logger.sendEvent("main page", "button Tap", "쪽지함");
				break;
			case 16:
				logger.sendEvent("main page", "button Tap", "쪽지함 그룹통화");
				break;
			case 17:
				logger.sendEvent("main page", "button Tap", "쪽지함 그룹통화 접속");
				break;
			case 18:
				logger.sendEvent("main page", "button Tap", "쪽지함 라이브챗");
				break;
			case 19:
				logger.sendEvent("main page", "button Tap", "쪽지함 라이브챗 접속");
				break;
			case 20:
				logger.sendEvent("main page", "button Tap", "쪽지함 라이브캐스트");
				break;
			case 21:
				logger.sendEvent("main page", "button Tap", "쪽지함 라이브캐스트 접속");
				break;

			case 22:
				logger.sendEvent("main page", "button Tap", "알림");
				break;
			case 23:
				logger.sendEvent("main page", "button Tap", "알림 그룹통화");
				break;
			case 24:
				logger.sendEvent("main page", "button Tap", "알림 그룹통화 거절");
				break;
			case 25:
				logger.sendEvent("main page", "button Tap", "알림 그룹통화 접속");
				break;
			case 26:
				logger.sendEvent("main page", "button Tap", "알림 라이브챗");
				break;
			case 27:
				logger.sendEvent("main page", "button Tap", "알림 라이브챗 접속 거절");
				break;
			case 28:
				logger.sendEvent("main page", "button Tap", "알림 라이브챗 접속");
				break;
			case 29:
				logger.sendEvent("main page", "button Tap", "알림 라이브캐스트");
				break;
			case 30:
				logger.sendEvent("main page", "button Tap", "알림 라이브캐스트 접속");
				break;
			case 31:
				logger.sendEvent("main page", "button Tap", "알림 라이브캐스트 접속 거절");
				break;


			// Codes 33 to 52 share one category and all use "button Tap".
			case 33:
				logger.sendEvent("그룹통화", "button Tap", "신규 그룹통화");
				break;
			case 34:
				logger.sendEvent("그룹통화", "button Tap", "신규 그룹통화 연락처");
				break;
			case 35:
				logger.sendEvent("그룹통화", "button Tap", "신규 그룹통화 연락처 문자");
				break;
			case 36:
				logger.sendEvent("그룹통화", "button Tap", "신규 그룹통화 연락처 통화");
				break;
			case 37:
				logger.sendEvent("그룹통화", "button Tap", "신규 그룹통화 그룹");
				break;
			case 38:
				logger.sendEvent("그룹통화", "button Tap", "신규 그룹통화 그룹 문자");
				break;
			case 39:
				logger.sendEvent("그룹통화", "button Tap", "신규 그룹통화 그룹 통화");
				break;
			case 40:
				logger.sendEvent("그룹통화", "button Tap", "신규 그룹통화 최근");
				break;
			case 41:
				logger.sendEvent("그룹통화", "button Tap", "신규 그룹통화 최근 문자");
				break;
			case 42:
				logger.sendEvent("그룹통화", "button Tap", "신규 그룹통화 최근 통화");
				break;
			case 43:
				logger.sendEvent("그룹통화", "button Tap", "기존 그룹통화");
				break;
			case 44:
				logger.sendEvent("그룹통화", "button Tap", "기존 그룹통화 바로문자");
				break;
			case 45:
				logger.sendEvent("그룹통화", "button Tap", "기존 그룹통화 바로통화");
				break;
			case 46:
				logger.sendEvent("그룹통화", "button Tap", "기존 그룹통화 상세");
				break;
			case 47:
				logger.sendEvent("그룹통화", "button Tap", "기존 그룹통화 상세문자");
				break;
			case 48:
				logger.sendEvent("그룹통화", "button Tap", "기존 그룹통화 상세통화");
				break;
			case 49:
				logger.sendEvent("그룹통화", "button Tap", "그룹통화 녹음");
				break;
			case 50:
				logger.sendEvent("그룹통화", "button Tap", "그롭통화 배경음악");
				break;
			case 51:
				logger.sendEvent("그룹통화", "button Tap", "그룹통화 그룹생성");
				break;
			case 52:
				logger.sendEvent("그룹통화", "button Tap", "그룹통화 참여자추가");
				break;


			// Codes 54 to 67 share this category, with LiveChat labels first and LiveCast labels
			// after.
			case 54:
				logger.sendEvent("그룹채널 참여", "button Tap", "그룹채널 리스트");
				break;
			case 55:
				logger.sendEvent("그룹채널 참여", "button Tap", "라이브챗 방상세");
				break;
			case 56:
				logger.sendEvent("그룹채널 참여", "button Tap", "라이브챗 방참여");
				break;
			case 57:
				logger.sendEvent("그룹채널 참여", "button Tap", "라이브챗 참여중 쪽지");
				break;
			case 58:
				logger.sendEvent("그룹채널 참여", "button Tap", "라이브챗 참여중 참여자");
				break;
			case 59:
				logger.sendEvent("그룹채널 참여", "button Tap", "라이브챗 참여중 친구등록");
				break;
			case 60:
				logger.sendEvent("그룹채널 참여", "button Tap", "라이브챗 참여중 차단");
				break;
			case 61:
				logger.sendEvent("그룹채널 참여", "button Tap", "라이브캐스트 방상세");
				break;
			case 62:
				logger.sendEvent("그룹채널 참여", "button Tap", "라이브캐스트 예약방참여");
				break;
			case 63:
				logger.sendEvent("그룹채널 참여", "button Tap", "라이브캐스트 방참여");
				break;
			case 64:
				logger.sendEvent("그룹채널 참여", "button Tap", "라이브캐스트 참여중 쪽지");
				break;
			case 65:
				logger.sendEvent("그룹채널 참여", "button Tap", "라이브캐스트 참여중 참여자");
				break;
			case 66:
				logger.sendEvent("그룹채널 참여", "button Tap", "라이브캐스트 참여중 친구등록");
				break;
			case 67:
				logger.sendEvent("그룹채널 참여", "button Tap", "라이브캐스트 참여중 차단");
				break;


			// Codes 69 to 87 share this category; code 761 further down uses it too.
			case 69:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브챗 방개설");
				break;
			case 70:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브챗 방장 참여");
				break;
			case 71:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브챗 방장 쪽지");
				break;
			case 72:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브챗 방장 녹음");
				break;
			case 73:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브챗 방장 배경음악");
				break;
			case 74:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브챗 방장 강퇴");
				break;
			case 75:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브챗 방장 참여자");
				break;
			case 76:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브챗 방장 친구등록");
				break;
			case 77:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브캐스트 방개설");
				break;
			case 78:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브캐스트 예약방개설");
				break;
			case 79:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브캐스트 방장 참여");
				break;
			case 80:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브캐스트 방장 쪽지");
				break;
			case 81:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브캐스트 방장 녹음");
				break;
			case 82:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브캐스트 방장 배경음악");
				break;
			case 83:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브캐스트 방장 강퇴");
				break;
			case 84:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브캐스트 방장 참여자");
				break;
			case 85:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브캐스트 방장 친구등록");
				break;
			case 86:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브캐스트 방장 차단");
				break;
			case 87:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브캐스트 통화연결");
				break;

			// Codes 89 to 121 share this category. Most use "button Tap", but 103, 104 and 120
			// send "button on" and 105, 106 and 121 send "button off" with matching labels, so one
			// setting logs a separate code for each direction.
			case 89:
				logger.sendEvent("개인설정", "button Tap", "개인설정");
				break;
			case 90:
				logger.sendEvent("개인설정", "button Tap", "프로필 편집");
				break;
			case 91:
				logger.sendEvent("개인설정", "button Tap", "그룹관리");
				break;
			case 92:
				logger.sendEvent("개인설정", "button Tap", "그룹등록");
				break;
			case 93:
				logger.sendEvent("개인설정", "button Tap", "그룹편집");
				break;
			case 94:
				logger.sendEvent("개인설정", "button Tap", "그룹상세");
				break;
			case 95:
				logger.sendEvent("개인설정", "button Tap", "그룹상세 문자");
				break;
			case 96:
				logger.sendEvent("개인설정", "button Tap", "그룹상세 통화");
				break;
			case 97:
				logger.sendEvent("개인설정", "button Tap", "친구관리");
				break;
			case 98:
				logger.sendEvent("개인설정", "button Tap", "친구관리 내가등록");
				break;
			case 99:
				logger.sendEvent("개인설정", "button Tap", "친구관리 나를등록");
				break;
			case 100:
				logger.sendEvent("개인설정", "button Tap", "친구관리 차단친구");
				break;
			case 101:
				logger.sendEvent("개인설정", "button Tap", "휴대폰연락처동기화");
				break;
			case 102:
				logger.sendEvent("개인설정", "button Tap", "휴대폰연락처그룹선택");
				break;
			case 103:
				logger.sendEvent("개인설정", "button on", "참여/예약 알림설정");
				break;
			case 104:
				logger.sendEvent("개인설정", "button on", "기능 알림설정");
				break;
			case 105:
				logger.sendEvent("개인설정", "button off", "참여/예약 알림설정");
				break;
			case 106:
				logger.sendEvent("개인설정", "button off", "기능 알림설정");
				break;
			case 107:
				logger.sendEvent("개인설정", "button Tap", "공지사항");
				break;
			case 108:
				logger.sendEvent("개인설정", "button Tap", "사용안내");
				break;
			case 109:
				logger.sendEvent("개인설정", "button Tap", "FAQ");
				break;
			case 110:
				logger.sendEvent("개인설정", "button Tap", "App버전정보");
				break;
			case 111:
				logger.sendEvent("개인설정", "button Tap", "서비스탈퇴");
				break;
			case 112:
				logger.sendEvent("개인설정", "button Tap", "T그룹통화 탈퇴");
				break;
			case 113:
				logger.sendEvent("개인설정", "button Tap", "추천하기 kakao");
				break;
			case 114:
				logger.sendEvent("개인설정", "button Tap", "추천하기 band");
				break;
			case 115:
				logger.sendEvent("개인설정", "button Tap", "추천하기 facebook");
				break;
			case 116:
				logger.sendEvent("개인설정", "button Tap", "추천하기 sms");
				break;
			case 117:
				logger.sendEvent("개인설정", "button Tap", "추천하기 more");
				break;
			case 118:
				logger.sendEvent("개인설정", "button Tap", "추천하기(종료) kakao");
				break;
			case 119:
				logger.sendEvent("개인설정", "button Tap", "추천하기(종료) sms");
				break;
			case 120:
				logger.sendEvent("개인설정", "button on", "혜택 알림설정");
				break;
			case 121:
				logger.sendEvent("개인설정", "button off", "혜택 알림설정");
				break;
			// Lies outside the numbered runs but is matched by value like any other case; the
			// order of cases in a switch has no effect.
			case 761:
				logger.sendEvent("그룹채널 개설", "button Tap", "라이브챗 방장 차단");
				break;
			// Reached for every code without a case, including negative ones; the logger built
			// above is then discarded without sending anything.
			default:
				break;
		}
	}

}
