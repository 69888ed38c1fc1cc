// Stand-in for the Estimote SDK's Region (com.estimote.sdk), not available here: the beacons to
// range (proximity UUID, major and minor; null means any). Sightings carry no UUID, so the stand-in
// keeps none of them.
package com.estimote.sdk;

public class Region {

    public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
    }
}
