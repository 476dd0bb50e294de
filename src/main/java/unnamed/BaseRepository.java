package unnamed;

import java.util.List;

/**
 * Receives the item list a history task produced, once the task has finished.
 */
public interface BaseRepository {
    void onResult(List<Object> items);
}
