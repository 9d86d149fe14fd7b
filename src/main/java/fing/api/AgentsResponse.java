/*
 * Holds a list of AgentMessage and writes each one as a length-prefixed bytes field numbered 1,
 * then reads them back the same way.
 */
package fing.api;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** The user's desktop agents. */
public final class AgentsResponse {

    private final List<AgentMessage> agents = new ArrayList<>();

    public AgentsResponse(List<AgentMessage> agents) {
        // The list is copied, so later changes to the passed list do not show here.
        this.agents.addAll(agents);
    }

    public int getCount() {
        return agents.size();
    }

    public AgentMessage getAgent(int index) {
        return agents.get(index);
    }

    public void writeTo(OutputStream stream) throws IOException {
        CodedOutputStream out = CodedOutputStream.newInstance(stream);
        for (AgentMessage agent : agents) {
            out.writeBytes(1, ByteString.copyFrom(agent.toByteArray()));
        }
        // Flushing pushes the buffered bytes into the stream without closing it.
        out.flush();
    }

    public static AgentsResponse parse(InputStream stream) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(stream);
        AgentsResponse message = new AgentsResponse(new ArrayList<>());
        // Tags for fields other than 1 are skipped, and the stream is read to its end.
        for (int tag; (tag = in.readTag()) != 0; ) {
            if (tag >>> 3 == 1) {
                message.agents.add(AgentMessage.parseFrom(in.readBytes().toByteArray()));
            } else {
                in.skipField(tag);
            }
        }
        return message;
    }
}
