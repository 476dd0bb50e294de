package unnamed;

import android.os.Message;

/**
 * 탭(페이지) 화면 공통 인터페이스 - UI 핸들러가 받은 메시지를 화면에 전달한다.
 */
public interface TabLifecycle {
    /**
     * Runs on the UI handler's thread with the message it received.
     */
    void handleMessage(Message msg);
}
