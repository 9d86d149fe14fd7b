package fing.api;

import com.overlook.android.fing.engine.model.contacts.Contact;

import java.util.List;

/** A page of contacts and the cursor to ask for the next one with. */
public class ContactsResult {

    private final List<Contact> contacts;
    private final long nextCursor;

    public ContactsResult(List<Contact> contacts, long nextCursor) {
        this.contacts = contacts;
        this.nextCursor = nextCursor;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public long getNextCursor() {
        return nextCursor;
    }
}
