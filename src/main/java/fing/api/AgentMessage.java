/*
 * Stores one agent's fields and converts them to and from protocol buffer bytes by hand with
 * CodedOutputStream and CodedInputStream, using field numbers 1 to 5. AgentsResponse nests these
 * bytes, one block per agent.
 */
package fing.api;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** One desktop agent as the service lists it. */
public final class AgentMessage {

    public enum Status { DAS_ACTIVE, DAS_INACTIVE, DAS_NOT_RESPONDING, DAS_UNKNOWN }

    /**
     * Fields start as empty strings and DAS_UNKNOWN, and parseFrom keeps these values for any
     * field missing from the bytes.
     */
    private String id = "";
    private String name = "";
    private String address = "";
    private String macAddress = "";
    private Status status = Status.DAS_UNKNOWN;

    public AgentMessage(String id, String name, String address, String macAddress, Status status) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.macAddress = macAddress;
        this.status = status;
    }

    private AgentMessage() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public Status getStatus() {
        return status;
    }

    byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, id);
        out.writeString(2, name);
        out.writeString(3, address);
        out.writeString(4, macAddress);
        // The status is written as its ordinal, so reordering the Status constants changes what
        // goes on the wire.
        out.writeEnum(5, status.ordinal());
        out.flush();
        return bytes.toByteArray();
    }

    static AgentMessage parseFrom(byte[] data) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        AgentMessage message = new AgentMessage();
        // readTag returns 0 at the end of the data, which ends the loop.
        for (int tag; (tag = in.readTag()) != 0; ) {
            // A tag holds the field number above three wire-type bits; field 2 as a string has tag
            // 18, and 18 >>> 3 is 2.
            switch (tag >>> 3) {
                case 1: message.id = in.readString(); break;
                case 2: message.name = in.readString(); break;
                case 3: message.address = in.readString(); break;
                case 4: message.macAddress = in.readString(); break;
                // Maps the number back to a Status by ordinal, matching toByteArray.
                case 5: message.status = Status.values()[in.readEnum()]; break;
                // Unknown fields are skipped.
                default: in.skipField(tag);
            }
        }
        return message;
    }
}
