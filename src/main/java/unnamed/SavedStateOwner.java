package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * Implementors also provide getLifecycle through LifecycleOwner.
 */
public interface SavedStateOwner extends LifecycleOwner {

  /**
    * Return the {@link SavedStateRegistry} owned by this SavedStateOwner.
    *
    * @return The owned SavedStateRegistry
    */
  SavedStateRegistry getSavedStateRegistry();
}
