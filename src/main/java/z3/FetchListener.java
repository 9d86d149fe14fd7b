package z3;

/** Told how a request to the store's version service went. */
public interface FetchListener {
    void onDataFetched(Object data, int code, boolean flag);

    void onErrorObtained(String error, int code);
}
