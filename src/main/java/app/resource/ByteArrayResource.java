/*
 * Wraps a non-null byte array as a Glide Resource whose reported size is the array length in
 * bytes.
 */
package app.resource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] data;
    public ByteArrayResource(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }
    @Override
    public byte[] get() {
        return data;
    }
    @Override
    public int getSize() {
        return data.length;
    }

    /**
     * Nothing is released, so the array stays usable afterwards.
     */
    @Override public void recycle() {}
}
