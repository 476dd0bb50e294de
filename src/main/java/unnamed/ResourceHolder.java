/*
 * Keeps named resources in a map so that closeAll can close every Closeable value under the map's
 * lock and then run the onCleared hook, which subclasses may override.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class ResourceHolder {
    public final Map<String, Object> resources = new HashMap<>();

    public static void closeQuietly(Object data) {
        // Values that are not Closeable are ignored.
        if (data instanceof Closeable) {
            try {
                ((Closeable) data).close();
            } catch (IOException e) {
                // A failed close is rethrown unchecked, which stops the loop and skips onCleared.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 보관 중인 Closeable 리소스를 모두 닫은 뒤 onCleared()를 호출한다.
     */
    public final void closeAll() {
        Map<String, Object> __resources = resources;
        if (__resources != null) {
            synchronized (__resources) {
                for (Object value : resources.values()) {
                    closeQuietly(value);
                }
            }
        }
        onCleared();
    }

    /**
     * closeAll() 마지막에 호출된다. 추가 정리가 필요하면 오버라이드 한다.
     */
    public void onCleared() {
    }

}
