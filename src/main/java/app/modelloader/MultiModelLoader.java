/*
 * Merges several Glide model loaders for one model into a single loader. buildLoadData asks each
 * loader that handles the model for load data, collects their fetchers and wraps them in one
 * MultiFetcher. MultiFetcher tries the fetchers in list order, moving on when one returns null
 * data or fails. It keeps the exceptions in a list taken from the pool and reports one
 * GlideException only after the last fetcher fails. cleanup returns that list to the pool and
 * cleans up every fetcher.
 */
package app.modelloader;

import androidx.annotation.NonNull;
import androidx.core.util.Pools.Pool;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.ModelLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Tries several loaders for one model: the load data of every loader that handles the model,
 * fetched in turn until one of them gives data.
 */
class MultiModelLoader<Model, Data> implements ModelLoader<Model, Data> {

    private final List<ModelLoader<Model, Data>> loaders;
    private final Pool<List<Throwable>> throwableListPool;

    MultiModelLoader(List<ModelLoader<Model, Data>> loaders, Pool<List<Throwable>> throwableListPool) {
        this.loaders = loaders;
        this.throwableListPool = throwableListPool;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options) {
        // The key comes from the first loader that gives load data, and later keys are ignored. So
        // the cache key follows that first loader even when a later fetcher delivers the data.
        Key sourceKey = null;
        List<DataFetcher<Data>> fetchers = new ArrayList<>();
        for (ModelLoader<Model, Data> loader : loaders) {
            if (loader.handles(model)) {
                LoadData<Data> loadData = loader.buildLoadData(model, width, height, options);
                // A loader that claims the model but builds no load data adds no fetcher.
                if (loadData != null) {
                    sourceKey = sourceKey == null ? loadData.sourceKey : sourceKey;
                    fetchers.add(loadData.fetcher);
                }
            }
        }
        // Returns null when no loader gave load data, for instance when no loader handles the
        // model.
        return fetchers.isEmpty() ? null : new LoadData<>(sourceKey, new MultiFetcher<>(fetchers, throwableListPool));
    }

    @Override
    public boolean handles(@NonNull Model model) {
        for (ModelLoader<Model, Data> loader : loaders) {
            if (loader.handles(model)) {
                return true;
            }
        }
        return false;
    }

    private static class MultiFetcher<Data> implements DataFetcher<Data>, DataFetcher.DataCallback<Data> {
        private final List<DataFetcher<Data>> fetchers;
        private final Pool<List<Throwable>> throwableListPool;
        /**
         * Index of the fetcher now loading. It starts at 0 and only next advances it.
         */
        private int current;
        private Priority priority;
        private DataCallback<? super Data> callback;
        private List<Throwable> exceptions;
        private boolean cancelled;

        MultiFetcher(List<DataFetcher<Data>> fetchers, Pool<List<Throwable>> throwableListPool) {
            this.fetchers = fetchers;
            this.throwableListPool = throwableListPool;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
            this.priority = priority;
            this.callback = callback;
            // The pool can be empty and return null, in which case a fresh list is used.
            exceptions = throwableListPool.acquire();
            if (exceptions == null) {
                exceptions = new ArrayList<>();
            }
            // This MultiFetcher is the callback, so each fetcher's result comes back through
            // onDataReady or onLoadFailed.
            fetchers.get(current).loadData(priority, this);
        }

        @Override
        public void onDataReady(Data data) {
            // Null data counts as a failure with no exception recorded, and the next fetcher is
            // tried.
            if (data != null) {
                callback.onDataReady(data);
            } else {
                next();
            }
        }

        @Override
        public void onLoadFailed(@NonNull Exception e) {
            exceptions.add(e);
            next();
        }

        private void next() {
            // After cancel, no further fetcher is started and no failure is reported.
            if (cancelled) {
                return;
            }
            // With three fetchers, a failure at index 2 fails the test 2 < 2, so the combined
            // failure is reported.
            if (current < fetchers.size() - 1) {
                current++;
                fetchers.get(current).loadData(priority, this);
            } else {
                // Passes a copy because cleanup clears the pooled list and hands it back.
                callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList<>(exceptions)));
            }
        }

        @Override
        public void cleanup() {
            if (exceptions != null) {
                exceptions.clear();
                throwableListPool.release(exceptions);
                exceptions = null;
            }
            // Cleans up every fetcher, including ones that were never started.
            for (DataFetcher<Data> fetcher : fetchers) {
                fetcher.cleanup();
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            for (DataFetcher<Data> fetcher : fetchers) {
                fetcher.cancel();
            }
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            // The class and the source both come from the first fetcher, whichever fetcher
            // actually delivered the data.
            return fetchers.get(0).getDataClass();
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return fetchers.get(0).getDataSource();
        }
    }
}
