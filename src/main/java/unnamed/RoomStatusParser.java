package unnamed;

import com.talrivia.skt_lmc.storage.object.RoomBaseObject;

/**
 * 방 상태 문자열("0"~"3") 해석 - 0: 예약, 1: 개설, 2: 통화중, 3: 종료.
 */
public class RoomStatusParser {

    /**
     * @return 상태 코드, 비었거나 숫자가 아니면 -1
     */
    public static int parse(String status) {
        if (status == null) {
            return -1;
        }
        try {
            // Surrounding spaces are allowed, so " 2 " gives 2. Any integer parses: "7" gives 7,
            // not -1.
            return Integer.parseInt(status.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 로그용 상태 이름, 예) "2" -> "START(2)".
     */
    public static String format(String status) {
        String name;
        switch (parse(status)) {
            case RoomBaseObject.ROOM_STATUS_RESERVE: name = "RESERVE"; break;
            case RoomBaseObject.ROOM_STATUS_CREATE: name = "CREATE"; break;
            case RoomBaseObject.ROOM_STATUS_START: name = "START"; break;
            case RoomBaseObject.ROOM_STATUS_END: name = "END"; break;
            default: name = "UNKNOWN"; break;
        }
        // The raw string is kept, so null gives "UNKNOWN(null)" and " 9" gives "UNKNOWN( 9)".
        return name + "(" + status + ")";
    }
}
