package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.talrivia.skt_lmc.storage.Storage;

/**
 * 서버 응답 스레드에서 받은 결과를 화면에 알리기 전에 앱 상태를 확인한다.
 * 확인과 콜백은 UI 스레드에서 실행되므로 콜백에서 바로 화면을 갱신할 수 있다.
 */
public class StateChecker {

    public interface Callback {
        void onPass();

        void onFail();
    }

    /**
     * 앱 저장소가 아직 살아 있으면(Context 가 있으면) onPass, 아니면 onFail 을 UI 스레드에서 호출한다.
     */
    public static void check(final Callback callback) {
        // A null callback drops the result without a log.
        if (callback == null) return;
        // Always posted, even from the main thread, so the callback runs later and never inside
        // check().
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Storage.getInstance().getCtx() != null) {
                    callback.onPass();
                } else {
                    Logger.warn(StateChecker.class, "app state lost, result dropped");
                    callback.onFail();
                }
            }
        });
    }
}
