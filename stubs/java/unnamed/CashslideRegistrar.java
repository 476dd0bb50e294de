// Stand-in for the Cashslide SDK registration the intro screen makes once per install (Cashslide,
// proprietary, not served): keeps the app id and registers nothing.
package unnamed;

import android.content.Context;

public class CashslideRegistrar {
    public final Context context;
    public final String appId;

    public CashslideRegistrar(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void register() {
    }
}
