/* Stand-in for the Fing engine's network model (the SDK is not served here): the fields the desktop API maps. */
package com.overlook.android.fing.engine.model.net;

public class Network {
    public String id;
    public String name;
    public String location;
    public String publicAddress;
    public long lastSeen;
    public int status;
}
