package fing.api;

/** A request that could not be built or an answer that could not be read. */
public class ProtocolException extends Exception {
    public ProtocolException(Throwable cause) {
        super(cause);
    }
}
