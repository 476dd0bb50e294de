package unnamed;

import java.util.List;

/**
 * Told when a background load (MAIN's ConfigLoadTask) has finished.
 */
public interface LoadCompleteListener {
    /**
     * Called once the load has finished, with the loaded results.
     */
    void onCompleteFLoader(List<Object> result);
}
