package app.modelloader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools.Pool;

import com.bumptech.glide.Registry;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.util.Preconditions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Ordered list of factory entries, each mapping a model class to a data class. Loaders are built
 * on demand for a model/data pair, and entry order decides the order loaders are tried in.
 */
public class ModelLoaderRegistry {

    private static final MultiModelLoaderFactory defaultFactory = new MultiModelLoaderFactory();
    /**
     * One shared instance is cast to every type pair. This works because it never returns load
     * data and handles no model.
     */
    private static final ModelLoader<Object, Object> EMPTY_MODEL_LOADER = new EmptyModelLoader();
    private final List<Entry<?, ?>> entries = new ArrayList<>();    // List to hold registered ModelLoader entries
    private final MultiModelLoaderFactory multiModelFactory;
    /**
     * Holds only the entries whose factory is building right now, so a factory that asks this
     * registry for its own types skips itself.
     */
    private final Set<Entry<?, ?>> activeEntries = new HashSet<>();    // Set to track entries that are currently being processed
    private final Pool<List<Throwable>> throwableListPool;

    public ModelLoaderRegistry(@NonNull Pool<List<Throwable>> throwableListPool) {
        this(throwableListPool, defaultFactory);
    }

    private <Model, Data> void add(
            @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory,
            boolean append) {
        Entry<Model, Data> entry = new Entry<>(modelClass, dataClass, factory);
        // With append true the entry goes at the end; otherwise it goes at index 0 and is matched
        // before every earlier entry.
        entries.add(append ? entries.size() : 0, entry);
    }

    @NonNull
    private <Model, Data> ModelLoader<Model, Data> buildModelLoader(@NonNull Entry<?, ?> entry) {
        // Unchecked cast. The types only line up because callers build an entry after its handles
        // check passes.
        return Preconditions.checkNotNull((ModelLoader<Model, Data>) entry.factory.build(this));
    }

    @NonNull
    private static <Model, Data> ModelLoader<Model, Data> emptyModelLoader() {
        return (ModelLoader<Model, Data>) EMPTY_MODEL_LOADER;
    }

    synchronized <Model, Data> void append(
            @NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass,
            @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        add(modelClass, dataClass, factory, true);
    }

    @NonNull
    public synchronized <Model, Data> ModelLoader<Model, Data> build(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
        try {
            List<ModelLoader<Model, Data>> loaders = new ArrayList<>();
            boolean ignoredAnyEntries = false;
            for (Entry<?, ?> entry : entries) {
                if (activeEntries.contains(entry)) {
                    ignoredAnyEntries = true;
                    continue;
                }
                if (entry.handles(modelClass, dataClass)) {
                    // Marked just before building and unmarked right after, so only entries on the
                    // current build stack are skipped.
                    activeEntries.add(entry);
                    loaders.add(this.<Model, Data>buildModelLoader(entry));
                    activeEntries.remove(entry);
                }
            }
            // Based on the size of the loaders, determine which ModelLoader to return:
            // - If more than one loader is found, create a MultiModelLoader that can handle multiple loaders.
            // - If exactly one loader is found, return that single loader.
            // - If no loaders are found and no entries were ignored, throw an exception indicating that no loader is available.
            // - If entries were ignored, return an empty loader as a placeholder.
            if (loaders.size() > 1) {
                // Two or more matches are merged into one loader, in entries-list order.
                return multiModelFactory.build(loaders, throwableListPool);
            } else if (loaders.size() == 1) {
                return loaders.get(0);
            } else if (ignoredAnyEntries) {
                // Some entries were skipped because they are already being built.
                return emptyModelLoader();
            } else {
                throw new Registry.NoModelLoaderAvailableException(modelClass, dataClass);
            }
        } catch (Throwable throwable) {
            // Any failure, including one thrown from a nested build, clears every mark. Later
            // builds then don't skip entries that are no longer in progress.
            activeEntries.clear();
            throw throwable;
        }
    }

    /**
     * This method retrieves a list of ModelLoader instances specifically for the specified model class, regardless of the data class.
     *
     * <p>Unlike the {@link #build(Class, Class)} method, this one does not use the {@link MultiModelLoaderFactory}.
     * Instead, it simply builds a new ModelLoader for each Entry that is responsible for the given model type.
     */
    synchronized <Model> List<ModelLoader<Model, ?>> getModelLoaders(@NonNull Class<Model> clazz) {
        // In-progress entries are dropped without notice. No match gives an empty list, not an
        // exception.
        try {
            List<ModelLoader<Model, ?>> loaders = new ArrayList<>();
            for (Entry<?, ?> entry : entries) {
                if (activeEntries.contains(entry)) {
                    // Ignore this entry as we're already building it.
                    continue;
                }
                if (entry.handlesModel(clazz)) {
                    activeEntries.add(entry);
                    loaders.add(this.<Model, Object>buildModelLoader(entry));
                    activeEntries.remove(entry);
                }
            }
            return loaders;
        } catch (Throwable throwable) {
            activeEntries.clear();
            throw throwable;
        }
    }

    /**
     * Retrieves a list of data classes associated with the registered model loaders
     * corresponding to the specified model class. This method ensures that the data classes
     * are returned without duplicates.
     */
    @SuppressWarnings("PMD.CompareObjectsWithEquals")
    synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
        List<Class<?>> result = new ArrayList<>();
        for (Entry<?, ?> entry : entries) {
            // Class equality is identity, so contains drops repeats and keeps first-seen order.
            // Two entries with data class InputStream yield one InputStream.
            if (!result.contains(entry.dataClass) && entry.handlesModel(modelClass)) {
                result.add(entry.dataClass);
            }
        }
        return result;
    }

    ModelLoaderRegistry(
            @NonNull Pool<List<Throwable>> throwableListPool,
            @NonNull MultiModelLoaderFactory multiModelLoaderFactory) {
        this.throwableListPool = throwableListPool;
        this.multiModelFactory = multiModelLoaderFactory;
    }

    /**
     * A ModelLoader implementation that returns null for all load data and false for all handles calls.
     */
    private static class EmptyModelLoader implements ModelLoader<Object, Object> {
        @Nullable
        @Override
        public LoadData<Object> buildLoadData(@NonNull Object o, int width, int height, @NonNull Options options) {
            return null;
        }

        @Override
        public boolean handles(@NonNull Object o) {
            return false;
        }
    }

    /**
     * Factory that builds {@link MultiModelLoader}s.
     */
    static class MultiModelLoaderFactory {
        public <Model, Data> MultiModelLoader<Model, Data> build(
                @NonNull List<ModelLoader<Model, Data>> loaders,
                @NonNull Pool<List<Throwable>> throwableListPool) {
            return new MultiModelLoader<>(loaders, throwableListPool);
        }
    }

    /**
     * The entry for a factory that can generate {@link ModelLoader}s
     * for a given {@link Model} and {@link Data} type.
     *
     * @param <Model> The type of model loaded through the factory that can be converted to a data
     *                type.
     * @param <Data>  The type of data produced by the loaders built by the factory.
     */
    private static class Entry<Model, Data> {
        final Class<Data> dataClass;
        final ModelLoaderFactory<? extends Model, ? extends Data> factory;
        private final Class<Model> modelClass;

        public Entry(
                @NonNull Class<Model> modelClass,
                @NonNull Class<Data> dataClass,
                @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }

        public boolean handlesModel(@NonNull Class<?> modelClass) {
            // Matches the registered class and any subclass. An entry for Object handles a String
            // query; an entry for String does not handle Object.
            return this.modelClass.isAssignableFrom(modelClass); // check if assignable or same class
        }

        public boolean handles(@NonNull Class<?> modelClass, @NonNull Class<?> resourceClass) {
            return handlesModel(modelClass)
                    && this.dataClass.isAssignableFrom(resourceClass); // check if assignable or same class
        }
    }
}
