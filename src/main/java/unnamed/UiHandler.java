package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler that hands every message to its owner on the owner's looper, so a screen can post UI
 * work from background tasks.
 */
public class UiHandler extends Handler {
    public final MessageHandler owner;

    public UiHandler(Looper looper, MessageHandler owner) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the looper given to the constructor. A null owner makes every message throw
        // here.
        owner.handleMessage(msg);
    }
}
