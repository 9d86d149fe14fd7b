package app.wifi;

import java.io.Serializable;
import java.util.ArrayList;

/** One device found on the Wi-Fi network, by the Fing scan or by the subnet sweep. */
public class FingDeviceData implements Serializable {
    public String name;
    public String brand;
    public String model;
    public String type;
    public String os;
    public String macAddress;
    public ArrayList<String> ipAddresses = new ArrayList<>();
    /** When the device was last seen, in the Date.toString format that parseTimestamp reads. */
    public String lastSeen;
}
