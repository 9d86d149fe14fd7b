package app.modelloader;

import androidx.annotation.NonNull;

import app.cache.ObjectKey;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

/**
 * A {@link ModelLoader} that simply echoes back the model passed to it.
 */
public class IdentityModelLoader<Model> implements ModelLoader<Model, Model> {
    /**
     * One shared instance serves every type, since the loader holds no state.
     */
    private static final IdentityModelLoader<?> instance = new IdentityModelLoader<>();

    @Deprecated
    public IdentityModelLoader() {

    }

    @SuppressWarnings("unchecked")
    public static <T> IdentityModelLoader<T> get() {
        return (IdentityModelLoader<T>) instance;
    }

    @Override
    public LoadData<Model> buildLoadData(Model model, int width, int height, Options options) {
        // The model itself serves both as the cache key source and as the data handed out.
        return new LoadData<>(new ObjectKey(model), new IdentityDataFetcher<>(model));
    }

    @Override
    public boolean handles(Model model) {
        // Accepts every model without checking it.
        return true;
    }

    /**
     * Factory for building instances of {@link IdentityModelLoader}.
     *
     * @param <Model> The type of the input model. The type of the output data will always be the same
     *                as the type of the input model.
     */
    public static class IdentityModelLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {
        private static final IdentityModelLoaderFactory<?> instance =
                new IdentityModelLoaderFactory<>();

        @SuppressWarnings("unchecked")
        public static <T> IdentityModelLoaderFactory<T> get() {
            return (IdentityModelLoaderFactory<T>) instance;
        }

        @Deprecated()
        public IdentityModelLoaderFactory() {
        }

        @Override
        public ModelLoader<Model, Model> build(ModelLoaderRegistry multiFactory) {
            // Always returns the shared loader. The registry argument is not used.
            return IdentityModelLoader.get();
        }
    }

    /**
     * A trivial {@link DataFetcher} that returns the model as the data.
     *
     * @param <Model> The type of the model.
     */
    @SuppressWarnings("PMD.AvoidThrowingRawExceptionTypes")
    private static class IdentityDataFetcher<Model> implements DataFetcher<Model> {
        private final Model model;

        IdentityDataFetcher(Model model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Model> callback) {
            // Delivers the model right away on the calling thread. No work is pending, so cancel
            // and cleanup have nothing to do.
            callback.onDataReady(model);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @NonNull
        @Override
        public Class<Model> getDataClass() {
            // Uses the runtime class, so a subclass model reports the subclass. A null model
            // throws NullPointerException here.
            @SuppressWarnings("unchecked") Class<Model> result = (Class<Model>) model.getClass();
            return result;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
