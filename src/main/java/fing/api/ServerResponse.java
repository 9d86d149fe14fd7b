/*
 * Holds the answer to a request, with an optional network part as field 1 and an optional contacts
 * part as field 2; each is written only when set. ServerRequestBuilder mirrors the same layout for
 * the request that BaseApiClient.execute serializes and posts after a RequestHandler has filled
 * it. The answer is parsed in execute from the decoded payload and handed to the handler, which
 * picks out its part.
 */
package fing.api;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The service's answer to a request: the network or the contacts part, whichever was asked for.
 * The request itself is built with ServerRequestBuilder.
 */
public final class ServerResponse {

    /**
     * Null means that part is absent, and the has methods test for exactly that.
     */
    private NetworkResponse networkResponse;
    private ContactsResponse contactsResponse;

    public ServerResponse(NetworkResponse networkResponse, ContactsResponse contactsResponse) {
        this.networkResponse = networkResponse;
        this.contactsResponse = contactsResponse;
    }

    public boolean hasNetworkResponse() {
        return networkResponse != null;
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public boolean hasContactsResponse() {
        return contactsResponse != null;
    }

    public ContactsResponse getContactsResponse() {
        return contactsResponse;
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        if (networkResponse != null) {
            // Each part is nested as length-delimited bytes, so its size is known before it is
            // written.
            out.writeBytes(1, ByteString.copyFrom(networkResponse.toByteArray()));
        }
        if (contactsResponse != null) {
            out.writeBytes(2, ByteString.copyFrom(contactsResponse.toByteArray()));
        }
        out.flush();
        return bytes.toByteArray();
    }

    static ServerResponse parseFrom(byte[] data) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        // Starts with both parts null, so a part the service did not send stays absent.
        ServerResponse message = new ServerResponse(null, null);
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: message.networkResponse = NetworkResponse.parseFrom(in.readBytes().toByteArray()); break;
                case 2: message.contactsResponse = ContactsResponse.parseFrom(in.readBytes().toByteArray()); break;
                default: in.skipField(tag);
            }
        }
        return message;
    }

    /** The request: a network request or a contacts request. */
    public static final class ServerRequestBuilder {
        /**
         * When both are set, both are sent, field 1 first.
         */
        private NetworkRequest networkRequest;
        private ContactsRequest contactsRequest;

        public ServerRequestBuilder setNetworkRequest(NetworkRequest.NetworkRequestBuilder builder) {
            // build returns the builder's own instance, so later setter calls on that builder
            // still change what is sent.
            networkRequest = builder.build();
            return this;
        }

        public ServerRequestBuilder setContactsRequest(ContactsRequest.ContactsRequestBuilder builder) {
            contactsRequest = builder.build();
            return this;
        }

        public NetworkRequest getNetworkRequest() {
            return networkRequest;
        }

        public ContactsRequest getContactsRequest() {
            return contactsRequest;
        }

        byte[] toByteArray() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            if (networkRequest != null) {
                out.writeBytes(1, ByteString.copyFrom(networkRequest.toByteArray()));
            }
            if (contactsRequest != null) {
                out.writeBytes(2, ByteString.copyFrom(contactsRequest.toByteArray()));
            }
            out.flush();
            return bytes.toByteArray();
        }

        /**
         * Parses the request layout back into a builder.
         */
        public static ServerRequestBuilder parseFrom(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            ServerRequestBuilder message = new ServerRequestBuilder();
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: message.networkRequest = NetworkRequest.parseFrom(in.readBytes().toByteArray()); break;
                    case 2: message.contactsRequest = ContactsRequest.parseFrom(in.readBytes().toByteArray()); break;
                    default: in.skipField(tag);
                }
            }
            return message;
        }
    }
}
