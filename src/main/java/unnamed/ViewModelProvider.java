/*
 * Returns a cached ResourceHolder for a key from a ModelStore, creating one through the factory
 * when needed. If the object stored under the key is not an instance of the requested class, a new
 * one is created and stored in its place. A KeyedFactory receives the key as well; calling its
 * one-argument create throws.
 */
package unnamed;

public class ViewModelProvider {

    public interface Factory {
        <T extends ResourceHolder> T create(Class<T> modelClass);
    }

    public abstract static class KeyedFactory implements Factory {
        @Override
        public <T extends ResourceHolder> T create(Class<T> modelClass) {
            throw new UnsupportedOperationException("create(String, Class<?>) must be called"
                    + " on implementaions of KeyedFactory");
        }

        public abstract <T extends ResourceHolder> T create(String key,
                                                            Class<T> modelClass);
    }

    public final Factory factory;
    public final ModelStore store;

    public ViewModelProvider(ModelStore store, Factory factory) {
        this.factory = factory;
        this.store = store;
    }

    public <T extends ResourceHolder> T get(Class<T> modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The default key is the fixed prefix plus the class's canonical name, so every call for
        // the same class shares one entry.
        return get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, modelClass);
    }

    public <T extends ResourceHolder> T get(String key, Class<T> modelClass) {
        ResourceHolder viewModel = store.get(key);

        // A stored object that is null or of another class falls through to creation and is then
        // overwritten in the store.
        if (modelClass.isInstance(viewModel)) {
            //noinspection unchecked
            return (T) viewModel;
        }
        if (factory instanceof KeyedFactory) {
            viewModel = (((KeyedFactory) (factory)).create(key, modelClass));
        } else {
            viewModel = (((Factory) factory).create(modelClass));
        }
        store.put(key, viewModel);
        //noinspection unchecked
        return (T) viewModel;
    }

}
