/*
 * Asks for one network through five protobuf fields: the network id, a flag, a mode, an optional
 * timestamp and a date. It is built through NetworkRequestBuilder and nested by
 * ServerResponse.ServerRequestBuilder as its field 1.
 */
package fing.api;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Asks for one network: its id, whether devices are wanted, how many changes, and since when. */
public final class NetworkRequest {

    private String networkId = "";
    private boolean flag;
    /**
     * Sent as int32 field 3 and passed through without being checked.
     */
    private int mode;
    private long timestamp;
    private long date;

    public static NetworkRequestBuilder newBuilder() {
        return new NetworkRequestBuilder();
    }

    public String getNetworkId() {
        return networkId;
    }

    public boolean getFlag() {
        return flag;
    }

    public int getMode() {
        return mode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDate() {
        return date;
    }

    byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, networkId);
        out.writeBool(2, flag);
        out.writeInt32(3, mode);
        // A zero timestamp leaves out field 4. parseFrom then restores the default 0, so a round
        // trip keeps the value, but the service cannot tell an explicit 0 from no timestamp.
        if (timestamp != 0) {
            out.writeInt64(4, timestamp);
        }
        // Unlike the timestamp, the date is always written, even when it is 0.
        out.writeInt64(5, date);
        out.flush();
        return bytes.toByteArray();
    }

    static NetworkRequest parseFrom(byte[] data) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        NetworkRequest message = new NetworkRequest();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: message.networkId = in.readString(); break;
                case 2: message.flag = in.readBool(); break;
                case 3: message.mode = in.readInt32(); break;
                case 4: message.timestamp = in.readInt64(); break;
                case 5: message.date = in.readInt64(); break;
                default: in.skipField(tag);
            }
        }
        return message;
    }

    /**
     * As in ContactsRequest, build returns the shared instance rather than a copy.
     */
    public static final class NetworkRequestBuilder {
        private final NetworkRequest message = new NetworkRequest();

        public NetworkRequestBuilder setNetworkId(String networkId) {
            message.networkId = networkId;
            return this;
        }

        public NetworkRequestBuilder setFlag(boolean flag) {
            message.flag = flag;
            return this;
        }

        public NetworkRequestBuilder setMode(int mode) {
            message.mode = mode;
            return this;
        }

        public NetworkRequestBuilder setTimestamp(long timestamp) {
            message.timestamp = timestamp;
            return this;
        }

        public NetworkRequestBuilder setDate(long date) {
            message.date = date;
            return this;
        }

        public NetworkRequest build() {
            return message;
        }
    }
}
