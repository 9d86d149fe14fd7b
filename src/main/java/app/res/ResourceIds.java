package app.res;

/**
 * Holds a resource ID as a constant.
 */
public final class ResourceIds {
    /**
     * Compile-time constant, so callers inline it and must be recompiled when it changes.
     */
    public final static int resourceId = 2131886180;
}
