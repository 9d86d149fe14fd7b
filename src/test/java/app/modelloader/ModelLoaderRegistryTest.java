/*
 * Exercises the model-loading pieces under Robolectric. It checks that the registry returns the
 * single loader for one matching factory, merges several matches into a MultiModelLoader and
 * throws when none match. It also covers the object key, the byte-array resource and the stream
 * encoder.
 */
package app.modelloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import app.cache.ObjectKey;
import app.resource.ByteArrayResource;

/** The Glide model-loading pieces kept in the tree. */
@RunWith(RobolectricTestRunner.class)
public class ModelLoaderRegistryTest {

    /**
     * The pool keeps at most four lists for reuse. JUnit builds a new test instance per method, so
     * each test starts with an empty registry.
     */
    private final ModelLoaderRegistry registry = new ModelLoaderRegistry(new Pools.SimplePool<List<Throwable>>(4));

    @Test
    public void oneMatchingFactoryGivesItsLoaderAndItEchoesTheModel() throws Exception {
        registry.append(String.class, String.class, IdentityModelLoader.IdentityModelLoaderFactory.<String>get());
        ModelLoader<String, String> loader = registry.build(String.class, String.class);
        // assertSame, not assertEquals: the factory hands back the one shared identity loader.
        assertSame(IdentityModelLoader.get(), loader);
        ModelLoader.LoadData<String> data = loader.buildLoadData("page", 1, 1, new Options());
        assertEquals(new ObjectKey("page"), data.sourceKey);
        List<String> got = new ArrayList<>();
        // The callback must run before loadData returns, because got is read on the next line with
        // no waiting.
        data.fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<String>() {
            @Override
            public void onDataReady(String value) {
                got.add(value);
            }

            @Override
            public void onLoadFailed(Exception e) {
            }
        });
        assertEquals("page", got.get(0));
    }

    @Test
    public void severalMatchesMergeAndNoneFails() {
        registry.append(Object.class, Object.class, IdentityModelLoader.IdentityModelLoaderFactory.get());
        // Appending the same pair twice gives two matching factories, which build wraps in one
        // merged loader.
        registry.append(Object.class, Object.class, IdentityModelLoader.IdentityModelLoaderFactory.get());
        ModelLoader<Object, Object> merged = registry.build(Object.class, Object.class);
        assertTrue(merged instanceof MultiModelLoader);
        assertTrue(merged.handles("anything"));
        ModelLoaderRegistry strings = new ModelLoaderRegistry(new Pools.SimplePool<List<Throwable>>(4));
        strings.append(String.class, String.class, IdentityModelLoader.IdentityModelLoaderFactory.<String>get());
        try {
            // A separate registry with only String to String shows that matching is per model
            // class: Integer has no factory, so build throws rather than returning a loader.
            strings.build(Integer.class, String.class);
            throw new AssertionError("built a loader for an unregistered pair");
        } catch (Registry.NoModelLoaderAvailableException expected) {
            // no factory handles Integer to String
        }
    }

    @Test
    public void keysResourcesAndTheStreamEncoder() throws Exception {
        ObjectKey key = new ObjectKey("abc");
        assertEquals(new ObjectKey("abc").hashCode(), key.hashCode());
        assertNotEquals(new ObjectKey("abd"), key);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // SHA-256 output is 32 bytes whatever is fed in, so this only shows that adding the key to
        // the digest does not fail.
        key.updateDiskCacheKey(digest);
        assertEquals(32, digest.digest().length);

        ByteArrayResource resource = new ByteArrayResource(new byte[]{1, 2, 3});
        assertEquals(3, resource.getSize());

        File file = File.createTempFile("encoded", ".bin");
        // A 7 placed only in the last byte makes a truncated copy show up as either a short file
        // or a zero at index 99,999.
        byte[] data = new byte[100_000];
        data[99_999] = 7;
        assertTrue(new StreamEncoder(new LruArrayPool()).encode(new ByteArrayInputStream(data), file, new Options()));
        byte[] written = Files.readAllBytes(file.toPath());
        assertEquals(100_000, written.length);
        assertEquals(7, written[99_999]);
        // A file in a directory that does not exist cannot be opened, and encode reports this as
        // false instead of throwing.
        assertFalse(new StreamEncoder(new LruArrayPool()).encode(new ByteArrayInputStream(data), new File("/no/such/dir/x"), new Options()));
    }
}
