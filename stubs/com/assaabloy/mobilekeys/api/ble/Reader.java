// Stand-in for ASSA ABLOY Mobile Keys SDK (com.assaabloy.mobilekeys.api.ble.Reader): one BLE reader
// (lock) the SDK sees.
package com.assaabloy.mobilekeys.api.ble;

public class Reader {
    private final String address;
    private final String name;

    public Reader(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String address() { return address; }

    public String getName() { return name; }

    @Override
    public String toString() { return "Reader{" + name + " " + address + "}"; }
}
