package unnamed;

import android.os.Message;

/**
 * UI 스레드의 Handler 가 받은 메시지를 넘겨받는다.
 */
public interface MessageHandler {
    /**
     * Runs on the UI thread, so work done here holds up drawing until it returns.
     */
    void handleMessage(Message msg);
}
