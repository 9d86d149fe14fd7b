/* Stand-in for the Fing engine's contact model (the SDK is not served here): the fields the desktop API maps. */
package com.overlook.android.fing.engine.model.contacts;

public class Contact {
    public String id;
    public String name;
    public String email;
}
