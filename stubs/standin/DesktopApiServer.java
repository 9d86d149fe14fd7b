/*
 * Stand-in for the desktop API service: answers /1/desktopGetNetwork, /1/desktopContacts and
 * /1/desktopGetAgents in the service's wire format (a length-delimited ApiResponse header, then
 * the protobuf payload, LZ4-framed when the request asks for it with aenc=CODEC_LZ4). A request
 * whose bearer token is not the expected one gets AUTHFAIL; answerCode makes every other request
 * fail with that code.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import net.jpountz.lz4.LZ4FrameOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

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
    private final NetworkResponse network;
    private final List<ContactMessage> contacts;
    private final List<AgentMessage> agents;
    public volatile ApiResponse.ResponseCode answerCode = ApiResponse.ResponseCode.OK;
    public volatile ServerResponse.ServerRequestBuilder lastRequest;

    public DesktopApiServer(String token, NetworkResponse network, List<ContactMessage> contacts,
                            List<AgentMessage> agents) throws IOException {
        this.token = token;
        this.network = network;
        this.contacts = contacts;
        this.agents = agents;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String expected = "Bearer " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
        ApiResponse.ResponseCode code = expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                ? answerCode : ApiResponse.ResponseCode.AUTHFAIL;
        String path = exchange.getRequestURI().getPath();
        boolean lz4 = String.valueOf(exchange.getRequestURI().getQuery()).contains("aenc=CODEC_LZ4");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new ApiResponse(code, code.name(), lz4 ? ApiResponse.CodecType.CODEC_LZ4 : ApiResponse.CodecType.CODEC_NONE)
                .writeDelimitedTo(body);
        if (code == ApiResponse.ResponseCode.OK) {
            OutputStream payload = lz4 ? new LZ4FrameOutputStream(body) : body;
            if (path.endsWith("/desktopGetAgents")) {
                new AgentsResponse(agents).writeTo(payload);
            } else {
                lastRequest = ServerResponse.ServerRequestBuilder.parseFrom(readBody(exchange));
                ServerResponse answer = path.endsWith("/desktopGetNetwork")
                        ? new ServerResponse(network, null)
                        : new ServerResponse(null, new ContactsResponse(new ContactsPayload(contacts, contacts.size())));
                payload.write(answer.toByteArray());
            }
            payload.close();
        }
        reply(exchange, 200, body.toByteArray());
    }
}
