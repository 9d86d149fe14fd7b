/*
 * Copies field by field between the service's message classes and the engine's Network and Contact
 * models.
 */
package fing.api;

import com.overlook.android.fing.engine.model.contacts.Contact;
import com.overlook.android.fing.engine.model.net.Network;

/** Turns the service's messages into the engine's models and back. */
public class ModelMapper {

    public static Network toNetwork(String id, String name, String location, String publicAddress, long lastSeen, int status) {
        Network network = new Network();
        network.id = id;
        network.name = name;
        network.location = location;
        network.publicAddress = publicAddress;
        network.lastSeen = lastSeen;
        network.status = status;
        return network;
    }

    public static NetworkResponse toNetworkMessage(Network network) {
        // Null maps to null, so ContactsRequest then leaves out its network field.
        return network == null ? null : new NetworkResponse(network.id, network.name, network.location,
                network.publicAddress, network.lastSeen, network.status);
    }

    /**
     * The engine contact gets the message's strings as they are, which are "" for fields that were
     * missing from a parsed message.
     */
    public static Contact toContact(ContactMessage message) {
        Contact contact = new Contact();
        contact.id = message.getId();
        contact.name = message.getName();
        contact.email = message.getEmail();
        return contact;
    }
}
