/*
 * Stand-in for the desktop API service: answers /1/desktopGetNetwork, /1/desktopContacts and
 * /1/desktopGetAgents in the service's wire format (a length-delimited ApiResponse header, then
 * the protobuf payload, LZ4-framed when the request asks for it with aenc=CODEC_LZ4). It holds
 * networks by id and pages the contacts from the request's cursor, pageSize at a time; an unknown
 * network id gets ERROR. A request whose bearer token is not the expected one gets AUTHFAIL;
 * answerCode makes every other request fail with that code.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import net.jpountz.lz4.LZ4FrameOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fing.api.AgentMessage;
import fing.api.AgentsResponse;
import fing.api.ApiResponse;
import fing.api.ContactMessage;
import fing.api.ContactsPayload;
import fing.api.ContactsResponse;
import fing.api.NetworkResponse;
import fing.api.ServerResponse;

public class DesktopApiServer extends StandInServer {

    private final String token;
    private final Map<String, NetworkResponse> networks = new HashMap<>();
    private final List<ContactMessage> contacts;
    public volatile int pageSize = 100;
    private final List<AgentMessage> agents;
    public volatile ApiResponse.ResponseCode answerCode = ApiResponse.ResponseCode.OK;
    public volatile ServerResponse.ServerRequestBuilder lastRequest;

    public DesktopApiServer(String token, List<NetworkResponse> networks, List<ContactMessage> contacts,
                            List<AgentMessage> agents) throws IOException {
        this.token = token;
        for (NetworkResponse network : networks) {
            this.networks.put(network.getId(), network);
        }
        this.contacts = contacts;
        this.agents = agents;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String expected = "Bearer " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
        ApiResponse.ResponseCode code = expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                ? answerCode : ApiResponse.ResponseCode.AUTHFAIL;
        String path = exchange.getRequestURI().getPath();
        ServerResponse answer = null;
        if (code == ApiResponse.ResponseCode.OK && !path.endsWith("/desktopGetAgents")) {
            lastRequest = ServerResponse.ServerRequestBuilder.parseFrom(readBody(exchange));
            answer = answer(lastRequest);
            code = answer == null ? ApiResponse.ResponseCode.ERROR : code;
        }
        boolean lz4 = String.valueOf(exchange.getRequestURI().getQuery()).contains("aenc=CODEC_LZ4");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new ApiResponse(code, code.name(), lz4 ? ApiResponse.CodecType.CODEC_LZ4 : ApiResponse.CodecType.CODEC_NONE)
                .writeDelimitedTo(body);
        if (code == ApiResponse.ResponseCode.OK) {
            OutputStream payload = lz4 ? new LZ4FrameOutputStream(body) : body;
            if (answer == null) {
                new AgentsResponse(agents).writeTo(payload);
            } else {
                payload.write(answer.toByteArray());
            }
            payload.close();
        }
        reply(exchange, 200, body.toByteArray());
    }

    /** The network asked for, or the page of contacts from the cursor on; null for an unknown network. */
    private ServerResponse answer(ServerResponse.ServerRequestBuilder request) {
        if (request.getNetworkRequest() != null) {
            NetworkResponse network = networks.get(request.getNetworkRequest().getNetworkId());
            return network == null ? null : new ServerResponse(network, null);
        }
        if (request.getContactsRequest() == null || !networks.containsKey(request.getContactsRequest().getNetworkId())) {
            return null;
        }
        int from = (int) Math.min(request.getContactsRequest().getTimestamp(), contacts.size());
        int to = Math.min(from + pageSize, contacts.size());
        long nextCursor = to < contacts.size() ? to : 0;
        return new ServerResponse(null, new ContactsResponse(new ContactsPayload(contacts.subList(from, to), nextCursor)));
    }
}
