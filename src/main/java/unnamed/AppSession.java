package unnamed;

import java.util.Observable;

/**
 * The app-wide event hub (one per process, held by APP). Observers registered through EventBus
 * receive each posted EventMessage in update(AppSession, EventMessage).
 */
public class AppSession extends Observable {

    public void post(EventMessage message) {
        // notifyObservers does nothing unless setChanged was called first, so every post needs
        // both calls.
        setChanged();
        notifyObservers(message);
    }
}
