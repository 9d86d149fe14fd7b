/*
 * Wraps an optional ContactsPayload as field 1. Its presence is what hasPayload reports to
 * callers, both after construction and after parsing.
 */
package fing.api;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** The answer to a contacts request: a payload, or none. */
public final class ContactsResponse {

    private ContactsPayload payload;

    public ContactsResponse(ContactsPayload payload) {
        this.payload = payload;
    }

    public boolean hasPayload() {
        return payload != null;
    }

    public ContactsPayload getPayload() {
        return payload;
    }

    byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // Without a payload nothing is written, so the message is empty.
        if (payload != null) {
            out.writeBytes(1, ByteString.copyFrom(payload.toByteArray()));
        }
        out.flush();
        return bytes.toByteArray();
    }

    static ContactsResponse parseFrom(byte[] data) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        // Starting from null keeps hasPayload false unless field 1 appears. A zero-length field 1
        // still sets a payload with no contacts and cursor 0.
        ContactsResponse message = new ContactsResponse(null);
        for (int tag; (tag = in.readTag()) != 0; ) {
            if (tag >>> 3 == 1) {
                message.payload = ContactsPayload.parseFrom(in.readBytes().toByteArray());
            } else {
                in.skipField(tag);
            }
        }
        return message;
    }
}
