package app.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A named source with a path that can be opened as a stream. It extends Closeable, so callers must
 * close it after use.
 */
public interface ContentSource extends Closeable {
    /**
     * Get path of source
     * @return path
     */
    String getPath();

    /**
     * Get name of the source
     * @return name
     */
    String getName();

    /**
     * Open stream of source
     * @return Input stream of source content.
     * @throws IOException if the stream cannot be opened
     */
    InputStream openStream() throws IOException;

    /**
     * Check if source is valid and available
     * @return true if source is valid
     */
    boolean isValid();
}
