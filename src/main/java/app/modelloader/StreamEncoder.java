/*
 * Copies an InputStream into a file through a 64 KiB buffer borrowed from a shared array pool, and
 * reports success as a boolean instead of throwing.
 */
package app.modelloader;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An {@link Encoder} for {@link InputStream}s that writes data from the {@link InputStream} to
 * the {@link OutputStream}.
 */
public class StreamEncoder implements Encoder<InputStream> {
    private final ArrayPool byteArrayPool;

    public StreamEncoder(@NonNull ArrayPool byteArrayPool) {
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public boolean encode(@NonNull InputStream data, @NonNull File file, @NonNull Options options) {
        // The buffer goes back to the pool in the finally block on every path, so it must not be
        // kept or used after the method returns.
        byte[] buffer = byteArrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int read;
            while ((read = data.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            // Closing here lets a failure during close count as failure; the second close in
            // finally then has no further effect on a FileOutputStream.
            os.close();
            success = true;
        } catch (IOException e) {
            // On an IOException the method returns false, and any bytes already written stay in
            // the file; the input stream is never closed by this method.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }

        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            byteArrayPool.put(buffer);
        }
        return success;
    }
}
