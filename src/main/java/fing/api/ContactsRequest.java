/*
 * Asks for one network's contacts, using field 1 for the network id, field 2 for the timestamp and
 * an optional nested NetworkResponse in field 3. It is built through ContactsRequestBuilder, and
 * ServerResponse.ServerRequestBuilder nests it as its field 2.
 */
package fing.api;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Asks for a network's contacts from a cursor on, with the network as the app knows it. */
public final class ContactsRequest {

    private String networkId = "";
    private long timestamp;
    /**
     * Null means no network is sent; field 3 is then left out entirely.
     */
    private NetworkResponse network;

    public static ContactsRequestBuilder newBuilder() {
        return new ContactsRequestBuilder();
    }

    public String getNetworkId() {
        return networkId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public NetworkResponse getNetwork() {
        return network;
    }

    byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, networkId);
        // The timestamp is written even when it is 0, unlike in NetworkRequest.
        out.writeInt64(2, timestamp);
        if (network != null) {
            out.writeBytes(3, ByteString.copyFrom(network.toByteArray()));
        }
        out.flush();
        return bytes.toByteArray();
    }

    static ContactsRequest parseFrom(byte[] data) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        ContactsRequest message = new ContactsRequest();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: message.networkId = in.readString(); break;
                case 2: message.timestamp = in.readInt64(); break;
                // The nested bytes are copied out and parsed on their own, so unknown fields
                // inside them are skipped there.
                case 3: message.network = NetworkResponse.parseFrom(in.readBytes().toByteArray()); break;
                default: in.skipField(tag);
            }
        }
        return message;
    }

    /**
     * Every setter writes into the one instance that build returns, so setters called after build
     * still change that request.
     */
    public static final class ContactsRequestBuilder {
        private final ContactsRequest message = new ContactsRequest();

        public ContactsRequestBuilder setNetworkId(String networkId) {
            message.networkId = networkId;
            return this;
        }

        public ContactsRequestBuilder setTimestamp(long timestamp) {
            message.timestamp = timestamp;
            return this;
        }

        public ContactsRequestBuilder setNetwork(NetworkResponse network) {
            message.network = network;
            return this;
        }

        public ContactsRequest build() {
            return message;
        }
    }
}
