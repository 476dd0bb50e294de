package unnamed;

import android.content.Context;

/**
 * Context 를 들고 있는 기본 클래스 (Storage, HTTP 연결, 센서).
 */
public class TiConnectionBase {
    /**
     * Null until given through the Context constructor or setCtx, so getCtx may return null.
     */
    private Context ctx = null;

    public TiConnectionBase() {
    }

    public TiConnectionBase(Context ctx) {
        this.ctx = ctx;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }
}
