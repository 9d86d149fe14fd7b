package fing.api;

/** Fills one call's request and picks its part out of the service's answer. */
public interface RequestHandler<T> {
    void buildRequest(ServerResponse.ServerRequestBuilder serverRequest);

    T parseResponse(ServerResponse result);
}
