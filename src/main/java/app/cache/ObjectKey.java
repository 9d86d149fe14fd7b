package app.cache;

import java.security.MessageDigest;

import d2.b_2;
import y2.k_2;

/**
 * The digest uses toString, while equals and hashCode use the object itself, so unequal objects
 * that print alike produce identical digests.
 */
public final class ObjectKey implements b_2 {
    private final Object object;

    public ObjectKey(Object object) {
        this.object = k_2.d(object);
    }

    @Override
    public void a(MessageDigest messageDigest) {
        messageDigest.update(this.object.toString().getBytes(b_2.a));
    }

    public boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.object.equals(((ObjectKey) obj).object);
        }
        return false;
    }

    public int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }
}
