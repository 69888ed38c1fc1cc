// Stand-in for the Estimote SDK's Beacon (com.estimote.sdk), not available here: one sighting of a
// beacon (major, minor, received signal and the signal measured at 1 m), handed in by a test or run.
package com.estimote.sdk;

public class Beacon {

    private final int major;
    private final int minor;
    final int rssi;
    final int measuredPower;

    public Beacon(int major, int minor, int rssi, int measuredPower) {
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.measuredPower = measuredPower;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
