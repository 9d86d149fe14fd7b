/*
 * Holds one contact's id, name and email and converts it to and from protobuf bytes as fields 1 to
 * 3. ContactsPayload nests these bytes, one entry per contact.
 */
package fing.api;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** One contact of a network. */
public final class ContactMessage {

    /**
     * The empty defaults matter for parseFrom: a field missing from the bytes leaves "" rather
     * than null.
     */
    private String id = "";
    private String name = "";
    private String email = "";

    public ContactMessage(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    private ContactMessage() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // All three fields are written even when empty.
        out.writeString(1, id);
        out.writeString(2, name);
        out.writeString(3, email);
        out.flush();
        return bytes.toByteArray();
    }

    static ContactMessage parseFrom(byte[] data) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        ContactMessage message = new ContactMessage();
        // Fields may arrive in any order, and a repeated field number overwrites the earlier
        // value.
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: message.id = in.readString(); break;
                case 2: message.name = in.readString(); break;
                case 3: message.email = in.readString(); break;
                default: in.skipField(tag);
            }
        }
        return message;
    }
}
