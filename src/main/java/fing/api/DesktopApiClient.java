/*
 * Calls desktop endpoints of a remote API and turns their replies into the app's model objects.
 * getNetwork and getContacts hand a RequestHandler to execute. The handler's buildRequest fills
 * one field of the server request, and its parseResponse picks the matching reply out of the
 * ServerResponse or returns null. Each method then maps that reply to a Network or a
 * ContactsResult, or returns null when the reply carries no data. getAgents goes through
 * executeRequest instead, which builds the URL and header itself, reads the whole body, and checks
 * an ApiResponse header before handing the rest of the stream to ResponseParser. Callers see
 * failures as ApiException.
 */
package fing.api;

import android.text.TextUtils;

import com.overlook.android.fing.engine.model.contacts.Contact;
import com.overlook.android.fing.engine.model.net.Network;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DesktopApiClient extends BaseApiClient {

    public DesktopApiClient() {
        super(null);
    }

    /**
     * Makes one blocking call and returns a stream over the payload that comes after the
     * ApiResponse header. The ci and uai query parameters are added only when their values are
     * non-empty, and the customizer runs after them and can add more. For example, clientId x with
     * the codec customizer gives ci=x followed by aenc. Any failure other than an ApiException is
     * wrapped in a new ApiException, including an I/O error or a body that cannot be parsed.
     */
    private InputStream executeRequest(String endpoint, RequestCustomizer customizer) throws ApiException {
        try {
            // HttpUrl.parse returns null for a string it cannot read as an http or https URL, so
            // this check reports it as an ApiException rather than a NullPointerException on the
            // next line.
            HttpUrl url = HttpUrl.parse(endpoint);
            if (url == null) {
                throw new ApiException("Invalid endpoint: " + endpoint);
            }
            HttpUrl.Builder builder = url.newBuilder();
            if (!TextUtils.isEmpty(clientId))
                builder.addQueryParameter("ci", clientId);
            if (!TextUtils.isEmpty(userAgentId))
                builder.addQueryParameter("uai", userAgentId);
            if (customizer != null)
                customizer.customize(builder);

            Request.Builder requestBuilder = new Request.Builder();
            if (authToken != null) {
                // The token is UTF-8 encoded, then passed through Base64Util, then sent after
                // "Bearer ". When authToken is null, no Authorization header is added at all.
                String authValue = Base64Util.encode(authToken.getBytes(StandardCharsets.UTF_8));
                requestBuilder.addHeader("Authorization", "Bearer " + authValue);
            }
            requestBuilder.url(builder.build());

            Request request = requestBuilder.build();
            // This is a synchronous OkHttp call, so it blocks the calling thread until the
            // response headers arrive or an IOException is thrown.
            Response response = httpClient.newCall(request).execute();
            // Non-2xx statuses close the response and become an IOException, which the outer
            // catch wraps in ApiException.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP response invalid (code=" + response.code() + ",message=" + response.message() + ")");
            }

            byte[] responseBytes;
            // The body is read fully into memory inside try-with-resources, so it is closed before
            // any parsing starts, and the parsers work on an in-memory stream.
            try (ResponseBody responseBody = response.body()) {
                if (responseBody == null) {
                    throw new IOException("HTTP response body is empty!");
                }
                responseBytes = responseBody.bytes();
            }
            ByteArrayInputStream dataStream = new ByteArrayInputStream(responseBytes);

            // The same dataStream goes to ResponseParser.parse after ApiResponse.parseFrom has
            // read from it, so the payload parser sees only what parseFrom left unread. The two
            // reads must stay in this order.
            ApiResponse apiResponse = ApiResponse.parseFrom(dataStream);
            if (apiResponse.getCode() == ApiResponse.ResponseCode.OK) {
                return ResponseParser.parse(apiResponse, dataStream);
            } else if (apiResponse.getCode() == ApiResponse.ResponseCode.AUTHFAIL) {
                throw ApiErrors.authFailed("Auth error", apiResponse.getMessage());
            } else if (apiResponse.getCode() == ApiResponse.ResponseCode.ACCOUNTEXPIRED) {
                throw ApiErrors.accountExpired("Account expired", apiResponse.getMessage());
            } else if (apiResponse.getCode() == ApiResponse.ResponseCode.NETLIMITHIT) {
                throw ApiErrors.networkLimit("Network limit reached", apiResponse.getMessage());
            } else {
                // Any code not matched above becomes a generic API error, with the code's string
                // form as its detail.
                throw ApiErrors.apiError("Api error", String.valueOf(apiResponse.getCode()));
            }
        } catch (ApiException e) {
            throw e;
        } catch (Throwable e) {
            throw new ApiException(e);
        }
    }

    /**
     * Customizer used by getAgents that adds an aenc query parameter naming CODEC_LZ4 from
     * ApiResponse.CodecType.
     */
    private static void setCodecParam(HttpUrl.Builder builder) throws Exception {
        builder.addQueryParameter("aenc", ApiResponse.CodecType.CODEC_LZ4.toString());
    }

    /**
     * Fetches one network. A lastChangeTime of zero or less sends no timestamp, and a positive
     * value is sent as given. Returns null when the reply carries no network, and a
     * ProtocolException is rethrown as ApiException.
     */
    public Network getNetwork(String networkId, long lastChangeTime, boolean needsDevices, int maxChanges) throws ApiException {
        try {
            NetworkResponse networkResponse = execute("https://api.service.example/1/desktopGetNetwork", new RequestHandler<NetworkResponse>() {

                @Override
                public void buildRequest(ServerResponse.ServerRequestBuilder serverRequest) {
                    NetworkRequest.NetworkRequestBuilder builder = NetworkRequest.newBuilder();
                    builder.setNetworkId(networkId);
                    builder.setFlag(needsDevices);
                    builder.setMode(maxChanges);
                    if (lastChangeTime > 0) {
                        builder.setTimestamp(lastChangeTime);
                    }

                    // Sends the start of today in the device's default time zone. For example, a
                    // call at 15:42:10.500 local time sends the epoch milliseconds for
                    // 00:00:00.000 of the same date.
                    Calendar day = Calendar.getInstance();
                    day.set(Calendar.HOUR_OF_DAY, 0);
                    day.set(Calendar.MINUTE, 0);
                    day.set(Calendar.SECOND, 0);
                    day.set(Calendar.MILLISECOND, 0);
                    builder.setDate(day.getTimeInMillis());

                    serverRequest.setNetworkRequest(builder);
                }

                @Override
                public NetworkResponse parseResponse(ServerResponse result) {
                    if (result.hasNetworkResponse())
                        return result.getNetworkResponse();
                    return null;
                }
            });

            return networkResponse.hasNetwork()
                    ? ModelMapper.toNetwork(
                    networkResponse.getId(),
                    networkResponse.getName(),
                    networkResponse.getLocation(),
                    networkResponse.getPublicAddress(),
                    networkResponse.getLastSeen(),
                    networkResponse.getStatus())
                    : null;
        } catch (ProtocolException e) {
            throw new ApiException(e);
        }
    }

    /**
     * Fetches one page of contacts. The cursor is sent in the timestamp field, and the reply's
     * next cursor comes back inside ContactsResult for the following call. desktopNetwork is
     * converted by ModelMapper and sent along. Returns null when the reply has no payload.
     */
    public ContactsResult getContacts(String networkId, Network desktopNetwork, long cursor) throws ApiException {
        try {
            ContactsResponse contactsResponse = execute("https://api.service.example/1/desktopContacts", new RequestHandler<ContactsResponse>() {

                @Override
                public void buildRequest(ServerResponse.ServerRequestBuilder serverRequest) {
                    ContactsRequest.ContactsRequestBuilder builder = ContactsRequest.newBuilder();
                    builder.setNetworkId(networkId);
                    builder.setTimestamp(cursor);
                    builder.setNetwork(ModelMapper.toNetworkMessage(desktopNetwork));

                    serverRequest.setContactsRequest(builder);
                }

                @Override
                public ContactsResponse parseResponse(ServerResponse result) {
                    if (result.hasContactsResponse())
                        return result.getContactsResponse();
                    return null;
                }
            });

            if (contactsResponse.hasPayload()) {
                final ContactsPayload p = contactsResponse.getPayload();

                // p.getCount() only sets the list's initial capacity. The list gets one Contact
                // per entry of getContactsList, in that order.
                List<Contact> contacts = new ArrayList<>(p.getCount());
                for (ContactMessage contactMessage : p.getContactsList()) {
                    Contact contact = ModelMapper.toContact(contactMessage);
                    contacts.add(contact);
                }

                return new ContactsResult(contacts, p.getNextCursor());
            }

            return null;
        } catch (ProtocolException e) {
            throw new ApiException(e);
        }
    }

    /**
     * Each AgentMessage becomes an Agent of type DESKTOP, kept in the order of the response. A
     * failure in AgentsResponse.parse reaches the caller wrapped in ApiException.
     */
    public List<Agent> getAgents() throws ApiException {
        try {
            InputStream data = executeRequest("https://api.service.example/1/desktopGetAgents", DesktopApiClient::setCodecParam);
            AgentsResponse agentsResponse = AgentsResponse.parse(data);

            List<Agent> agents = new ArrayList<>();
            for (int i = 0; i < agentsResponse.getCount(); i++) {
                AgentMessage agentMessage = agentsResponse.getAgent(i);

                Agent.AgentBuilder builder = Agent.newBuilder()
                        .setName(agentMessage.getName())
                        .setAddress(agentMessage.getAddress())
                        .setMacAddress(agentMessage.getMacAddress())
                        .setId(agentMessage.getId())
                        .setType(Agent.AgentType.DESKTOP);
                // Only DAS_ACTIVE, DAS_INACTIVE and DAS_NOT_RESPONDING set a status. Any other
                // value leaves the builder's status untouched.
                switch (agentMessage.getStatus()) {
                    case DAS_ACTIVE: builder.setStatus(Agent.AgentStatus.CONNECTED); break;
                    case DAS_INACTIVE: builder.setStatus(Agent.AgentStatus.DISCONNECTED); break;
                    case DAS_NOT_RESPONDING: builder.setStatus(Agent.AgentStatus.UNREACHABLE); break;
                }
                agents.add(builder.build());
            }

            return agents;
        } catch (ApiException e) {
            throw e;
        } catch (Throwable e) {
            throw new ApiException(e);
        }
    }

    /**
     * Lets each caller add query parameters before the URL is built. It may throw any Exception,
     * which executeRequest wraps in an ApiException unless it already is one.
     */
    private interface RequestCustomizer {
        void customize(HttpUrl.Builder builder) throws Exception;
    }

}
