/*
 * Holds one page of contacts and the cursor for the next page. It writes each contact as its own
 * length-delimited field 1 and the cursor as field 2, and parseFrom rebuilds the list in the order
 * the entries arrive.
 */
package fing.api;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A page of contacts and the cursor of the next page. */
public final class ContactsPayload {

    /**
     * The constructor copies the given list into this one, but getContactsList returns this list
     * itself, so changes made through it alter the payload.
     */
    private final List<ContactMessage> contacts = new ArrayList<>();
    private long nextCursor;

    public ContactsPayload(List<ContactMessage> contacts, long nextCursor) {
        this.contacts.addAll(contacts);
        this.nextCursor = nextCursor;
    }

    private ContactsPayload() {
    }

    public int getCount() {
        return contacts.size();
    }

    public List<ContactMessage> getContactsList() {
        return contacts;
    }

    public long getNextCursor() {
        return nextCursor;
    }

    byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        for (ContactMessage contact : contacts) {
            // Field 1 is repeated, once per contact. Two contacts produce two field-1 entries
            // followed by field 2.
            out.writeBytes(1, ByteString.copyFrom(contact.toByteArray()));
        }
        // The cursor is always written, including 0.
        out.writeInt64(2, nextCursor);
        out.flush();
        return bytes.toByteArray();
    }

    static ContactsPayload parseFrom(byte[] data) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        ContactsPayload message = new ContactsPayload();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                // Each field-1 entry appends one contact, so an empty page parses to an empty
                // list, not null.
                case 1: message.contacts.add(ContactMessage.parseFrom(in.readBytes().toByteArray())); break;
                case 2: message.nextCursor = in.readInt64(); break;
                default: in.skipField(tag);
            }
        }
        return message;
    }
}
