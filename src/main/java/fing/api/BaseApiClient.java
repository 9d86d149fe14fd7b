/*
 * Sends protobuf requests over HTTP and turns the service's answers into results or typed errors.
 * A handler fills a ServerRequestBuilder, and execute posts it with client and user-agent ids in
 * the query and the token in a header. It then parses the ApiResponse header, and on OK decodes
 * the rest of the body with ResponseParser, parses it as a ServerResponse and hands it back to the
 * handler. The interceptor built in the constructor is applied to every request sent through
 * httpClient.
 */
package fing.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Okio;

/**
 * The HTTP side of the desktop API: the client's credentials and the protobuf calls. The service's
 * host can be replaced through the "fing.api.endpoint" setting (a base URL such as
 * http://127.0.0.1:8080), which every call's URL is pointed at.
 */
public class BaseApiClient {

    /**
     * Content type of every request body that execute posts.
     */
    private static final MediaType PROTOBUF = MediaType.get("application/x-protobuf");

    /**
     * These three credentials are read on each execute call, so a call to setCredentials affects
     * the requests that follow it.
     */
    protected String clientId;
    protected String userAgentId;
    protected String authToken;
    protected final OkHttpClient httpClient;

    public BaseApiClient(String authToken) {
        this.authToken = authToken;
        httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            // The property is read again on every request, so changing it takes effect without
            // rebuilding the client. When it is unset, String.valueOf turns null into the text
            // "null", which HttpUrl.parse rejects by returning null, so the request goes through
            // unchanged.
            HttpUrl endpoint = HttpUrl.parse(String.valueOf(System.getProperty("fing.api.endpoint")));
            Request request = chain.request();
            if (endpoint != null) {
                // Only the scheme, host and port are replaced; the path and query of the original
                // URL are kept.
                request = request.newBuilder().url(request.url().newBuilder()
                        .scheme(endpoint.scheme()).host(endpoint.host()).port(endpoint.port()).build()).build();
            }
            return chain.proceed(request);
        }).build();
    }

    public void setCredentials(String clientId, String userAgentId, String authToken) {
        this.clientId = clientId;
        this.userAgentId = userAgentId;
        this.authToken = authToken;
    }

    /** Posts the request the handler builds and hands it the service's answer. */
    protected <T> T execute(String endpoint, RequestHandler<T> handler) throws ApiException, ProtocolException {
        ServerResponse.ServerRequestBuilder serverRequest = new ServerResponse.ServerRequestBuilder();
        handler.buildRequest(serverRequest);
        Request.Builder request = new Request.Builder();
        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed endpoint, and that
            // exception is reported as a ProtocolException together with serialization failures.
            HttpUrl.Builder url = HttpUrl.get(endpoint).newBuilder();
            // Empty or null ids are left out of the query rather than sent as empty parameters.
            if (clientId != null && !clientId.isEmpty()) {
                url.addQueryParameter("ci", clientId);
            }
            if (userAgentId != null && !userAgentId.isEmpty()) {
                url.addQueryParameter("uai", userAgentId);
            }
            request.url(url.build()).post(RequestBody.create(PROTOBUF, serverRequest.toByteArray()));
        } catch (IOException | IllegalArgumentException e) {
            throw new ProtocolException(e);
        }
        if (authToken != null) {
            // The token is sent Base64-encoded from its UTF-8 bytes; when the token is null, no
            // Authorization header is added.
            request.addHeader("Authorization", "Bearer " + Base64Util.encode(authToken.getBytes(StandardCharsets.UTF_8)));
        }
        byte[] body;
        try (Response response = httpClient.newCall(request.build()).execute()) {
            ResponseBody responseBody = response.body();
            // Non-2xx statuses and missing bodies are transport failures and become ApiException,
            // not ProtocolException.
            if (!response.isSuccessful() || responseBody == null) {
                throw new ApiException("HTTP response invalid (code=" + response.code() + ")");
            }
            // The whole body is buffered before the response is closed by try-with-resources,
            // because parsing happens after that.
            body = responseBody.bytes();
        } catch (IOException e) {
            throw new ApiException(e);
        }
        try {
            ByteArrayInputStream data = new ByteArrayInputStream(body);
            // After parseFrom the same stream points at the payload, which is why data, and not
            // body, is passed on to ResponseParser.
            ApiResponse apiResponse = ApiResponse.parseFrom(data);
            switch (apiResponse.getCode()) {
                case OK:
                    return handler.parseResponse(ServerResponse.parseFrom(Okio.buffer(Okio.source(ResponseParser.parse(apiResponse, data))).readByteArray()));
                case AUTHFAIL:
                    throw ApiErrors.authFailed("Auth error", apiResponse.getMessage());
                case ACCOUNTEXPIRED:
                    throw ApiErrors.accountExpired("Account expired", apiResponse.getMessage());
                case NETLIMITHIT:
                    throw ApiErrors.networkLimit("Network limit reached", apiResponse.getMessage());
                // Reached for ERROR, the only other code, and here the code's name is reported in
                // place of the server's message.
                default:
                    throw ApiErrors.apiError("Api error", String.valueOf(apiResponse.getCode()));
            }
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }
}
