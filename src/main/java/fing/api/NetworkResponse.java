/*
 * Describes one network: an id, name, location, public address, last-seen time and status. The id
 * doubles as the presence marker, because a null id means there is no network. It serves both as
 * the service's answer and as the network sent inside a ContactsRequest.
 */
package fing.api;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** One network as the service describes it; empty when the service has no such network. */
public final class NetworkResponse {

    /**
     * Unlike the other fields, the id has no "" default, so a parsed message without field 1 keeps
     * it null and hasNetwork returns false.
     */
    private String id;
    private String name = "";
    private String location = "";
    private String publicAddress = "";
    private long lastSeen;
    private int status;

    public NetworkResponse() {
    }

    public NetworkResponse(String id, String name, String location, String publicAddress, long lastSeen, int status) {
        this.id = id;
        this.name = name;
        this.location = location;
        this.publicAddress = publicAddress;
        this.lastSeen = lastSeen;
        this.status = status;
    }

    public boolean hasNetwork() {
        return id != null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getPublicAddress() {
        return publicAddress;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public int getStatus() {
        return status;
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // With a null id the whole message is empty, and it parses back with hasNetwork false. An
        // id of "" is still written, so it parses back as a present network.
        if (id != null) {
            out.writeString(1, id);
            out.writeString(2, name);
            out.writeString(3, location);
            out.writeString(4, publicAddress);
            out.writeInt64(5, lastSeen);
            out.writeInt32(6, status);
        }
        out.flush();
        return bytes.toByteArray();
    }

    static NetworkResponse parseFrom(byte[] data) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        NetworkResponse message = new NetworkResponse();
        for (int tag; (tag = in.readTag()) != 0; ) {
            // Fields other than the id keep their defaults ("" or 0) when they are missing.
            switch (tag >>> 3) {
                case 1: message.id = in.readString(); break;
                case 2: message.name = in.readString(); break;
                case 3: message.location = in.readString(); break;
                case 4: message.publicAddress = in.readString(); break;
                case 5: message.lastSeen = in.readInt64(); break;
                case 6: message.status = in.readInt32(); break;
                default: in.skipField(tag);
            }
        }
        return message;
    }
}
