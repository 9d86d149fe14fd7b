package app.modelloader;

import com.bumptech.glide.load.model.ModelLoader;

/** Builds the model loader of one model and data class pair for the registry. */
public interface ModelLoaderFactory<T, Y> {
    ModelLoader<T, Y> build(ModelLoaderRegistry multiFactory);
}
